package com.renlefen.fastemail.ui.main.folder;

import com.renlefen.fastemail.ui.main.MailFragment;

/**
 * Archive folder list; it only supplies its own list type.
 */
public class ArchiveFragment extends MailFragment {
    /**
     * Distinct from the values the other folder fragments return (1 through 6).
     */
    @Override
    protected int getListType() {
        return 7;
    }
}
