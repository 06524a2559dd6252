/*
 * A reusable dialog fragment with a title, one editable text field and two buttons. Subclasses set
 * it up through its setters and get button presses back through a DialogListener. onCreateView
 * inflates dialog_base and binds the views with ButterKnife, and that binding sends both buttons
 * to onClick. onClick passes the left button to onCancel and the right button to onConfirm,
 * together with the field's current text. The setters read the bound view fields, so they work
 * only after onCreateView has run. onResume stretches the window to the screen width each time the
 * dialog comes back to the foreground.
 */
package com.renlefen.fastemail.ui.setting.signature;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlefen.fastemail.R;

public class BaseDialog extends DialogFragment {
    /**
     * Callback for the two buttons. onConfirm gets the field's text as it is at the moment of the
     * click, not a value saved earlier.
     */
    public interface DialogListener {
        void onCancel();

        void onConfirm(String content);
    }

    @BindView(R.id.tv_title)
    TextView tvTile;

    @BindView(R.id.edt_content)
    EditText edtContent;

    @BindView(R.id.btn_left)
    Button btnLeft;

    @BindView(R.id.btn_right)
    Button btnRight;

    /**
     * Set to null in the onDetach() override. Every call through it is null-checked, so clicks
     * before setDialogListener or after onDetach() do nothing.
     */
    private DialogListener listener;

    /**
     * Assigned in onAttach and kept after detach, because only the listener is cleared there.
     */
    public Context context;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the full width is set again after a rotation or after
        // coming back from another screen.
        fitWidthToScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the window gets its content, which is why
        // this is done here and not after the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Only touches outside the dialog are blocked from dismissing it; the back key can still
        // cancel it.
        getDialog().setCanceledOnTouchOutside(false);
        // attachToRoot is false because the DialogFragment adds the returned view to the dialog
        // itself.
        View rootView = inflater.inflate(R.layout.dialog_base, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Called through the binding's debouncing listeners. The null checks make clicks do nothing
     * when no listener is set.
     */
    @OnClick({R.id.btn_left, R.id.btn_right})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                if (listener != null)
                    listener.onCancel();
                break;

            case R.id.btn_right:
                if (listener != null)
                    listener.onConfirm(edtContent.getText().toString());
                break;
        }
    }

    /**
     * Has the same effect as tapping the left button, for callers that need it from code.
     */
    public void onClickLeft() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void bindViews(View rootView) {
        ButterKnife.bind(this,rootView);
    }

    // Stretch the dialog window to the full screen width
    public void fitWidthToScreen() {
        // Takes the host activity's display width, so on a display 1080 px wide the window is 1080
        // px wide and as tall as its content. getActivity() and getDialog() must be non-null, so
        // call this only while the dialog is attached and showing.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        Window window = getDialog().getWindow();
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }


    /**
     * Like the other setters, this dereferences a bound view and throws a NullPointerException if
     * it is called before onCreateView has bound the views.
     */
    public void setTitle(String title) {
        tvTile.setText(title);
    }

    public void setLeftVisible(boolean visible) {
        btnLeft.setVisibility(visible  ? View.VISIBLE : View.GONE);
    }

    public void setRightVisible(boolean visible) {
        btnRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Also makes the button visible, so setting a label always shows the button.
     */
    public void setRightText(String rightText) {
        setRightVisible(true);
        btnRight.setText(rightText);
    }

    public void setLeftText(String leftText) {
        setLeftVisible(true);
        btnLeft.setText(leftText);
    }

    public void setContent(String content) {
        edtContent.setText(content);
        // Move the cursor to the end once the text is laid out
        edtContent.post(new Runnable() {
            @Override
            public void run() {
                edtContent.setSelection(edtContent.length());
            }
        });
    }


    /**
     * Replaces any listener set before. Only the latest one gets clicks.
     */
    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

}
