package com.renlefen.fastemail.ui.main.folder;

import com.renlefen.fastemail.ui.main.MailFragment;

/**
 * List of any folder that is not one of the special ones; it only supplies its own folder type.
 */
public class ArchiveFragment extends MailFragment {
    /**
     * Distinct from the values the other folder fragments return (1 through 6).
     */
    @Override
    protected int getFolderType() {
        return 7;
    }
}
