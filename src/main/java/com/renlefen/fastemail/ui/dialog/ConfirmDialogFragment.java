/*
 * A confirmation dialog with a title, an optional checkbox, and OK and Cancel actions. The title
 * arrives in the "BUNDLE_KEY_TITLE" argument, set by the subclasses' newInstance methods.
 * onCreateView binds the views, writes the title and calls setupConfirmCheckBox, a hook that
 * subclasses override to hide the checkbox. OK notifies the listener and then dismisses, and
 * Cancel only dismisses. Subclasses extend onTvOkClicked to act on the checkbox after calling
 * super.
 */
package com.renlefen.fastemail.ui.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.base.SafeDismissDialogFragment;

public class ConfirmDialogFragment extends SafeDismissDialogFragment {

    Unbinder unbinder;
    @BindView(R.id.tv_title_confirm) TextView tvTitleConfirm;
    @BindView(R.id.cb_confirm) public CheckBox cbConfirm;
    private OnConfirmListener listener;
    /**
     * Stays empty when the dialog has no arguments, and becomes null when the arguments lack the
     * title key.
     */
    private String title = "";

    // Reads the dialog title from the arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("BUNDLE_KEY_TITLE");
        }
    }

    // Full width, wrapped height, centred on screen.
    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Tapping outside the dialog cancels it, and the OK listener is not called.
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_confirm, container, false);
        // The unbinder is kept so onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(this, view);
        // Must come after binding, because the title and checkbox fields are unset until then.
        setupViews(view);
        return view;
    }

    public void setupViews(View view) {
        tvTitleConfirm.setText(title);
        setupConfirmCheckBox();
    }

    public void setupConfirmCheckBox() {
        // Shows the checkbox by default, and subclasses override this hook to hide it.
        cbConfirm.setVisibility(View.VISIBLE);
    }

    // Releases the view bindings.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.tv_ok)
    public void onTvOkClicked() {
        // The listener is optional, and the dialog is dismissed either way, after the callback has
        // run.
        if (listener != null) {
            listener.onClickOk();
        }
        dismiss();
    }

    @OnClick(R.id.tv_cancel)
    public void onTvCancelClicked() {
        dismiss();
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onClickOk();
    }
}
