/*
 * Shows a full-width dialog of attachment sources, pinned to the bottom, and reports the chosen
 * source to an AttachFileListener before closing. The listener comes from the host context when it
 * implements the interface, or from setAttachListener. ButterKnife binds the buttons in
 * onCreateView and unbinds them in onDestroyView, and the listener is dropped on detach.
 */
package com.renlefen.fastemail.ui.compose.customview;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.base.SafeDismissDialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

public class AttachFileDialog extends SafeDismissDialogFragment {
    private Unbinder unbinder;
    private AttachFileListener listener;

    /**
     * Attaches an empty argument bundle, so getArguments() returns a bundle rather than null.
     */
    public static AttachFileDialog newInstance() {
        AttachFileDialog attachFileDialog = new AttachFileDialog();
        Bundle bundle = new Bundle();
        attachFileDialog.setArguments(bundle);
        return attachFileDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The catch covers a missing activity, dialog or window. In that case the dialog keeps its
        // default size and position.
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Window window = getDialog().getWindow();
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Full width and content height, placed at the bottom edge.
            window.setLayout(width, height);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } catch (NullPointerException e) {
            Log.d("AttachFileDialog", "onResume NullPointerException");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content view is set, which
        // happens after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.dialog_attach_file, container, false);
        // This sets unbinder, which onDestroyView() relies on, so onDestroyView() must not run
        // before this method.
        bindViews(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves any listener given through
        // setAttachListener in place. A host that does implement it replaces that listener when
        // the fragment attaches.
        if (context instanceof AttachFileListener) {
            listener = (AttachFileListener) context;
        }
    }

    @OnClick({R.id.btn_image_video, R.id.btn_take_photo, R.id.btn_from_cloud, R.id.btn_file, R.id.btn_from_other_app, R.id.img_close_dialog})
    void onClick(View view) {
        // The listener can be null because it is cleared in onDetach(), so every callback is
        // null-checked.
        switch (view.getId()) {
            case R.id.btn_image_video:
                if (listener != null) listener.onImageVideoSelected();
                break;
            case R.id.btn_take_photo:
                if (listener != null) listener.onTakePhotoSelected();
                break;
            case R.id.btn_from_cloud:
                if (listener != null) listener.onCloudSelected();
                break;
            case R.id.btn_file:
                if (listener != null) listener.onFileSelected();
                break;
            case R.id.btn_from_other_app:
                if (listener != null) listener.onOtherAppSelected();
                break;
            case R.id.img_close_dialog:
                dismiss();
                break;
            default:
                break;
        }
        // Runs after every case, so each button closes the dialog once its callback has run.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Call this after the fragment attaches if the host also implements the interface, or onAttach
     * overwrites it. onDetach clears it, so it must be set again after each reattach.
     */
    public void setAttachListener(AttachFileListener attachListener) {
        this.listener = attachListener;
    }

    private void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps clicks from reaching a host that is no longer attached.
        listener = null;
    }

    /**
     * Each method matches one button. The close button has no callback.
     */
    public interface AttachFileListener {
        void onImageVideoSelected();

        void onTakePhotoSelected();

        void onCloudSelected();

        void onFileSelected();

        void onOtherAppSelected();
    }
}
