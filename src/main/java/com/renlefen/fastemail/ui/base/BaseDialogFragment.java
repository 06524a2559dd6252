package com.renlefen.fastemail.ui.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // style 1 is DialogFragment.STYLE_NO_TITLE
        setStyle(1, h());
    }
}
