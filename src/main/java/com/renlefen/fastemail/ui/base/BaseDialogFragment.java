/*
 * Base dialog fragment that shows its dialogs without a title while keeping the current theme.
 */
package com.renlefen.fastemail.ui.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }
}
