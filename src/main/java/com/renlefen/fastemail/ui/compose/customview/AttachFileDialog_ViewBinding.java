/*
 * Binds the attachment dialog's six buttons so each click is forwarded to the dialog's onClick,
 * and undoes that binding on unbind. The constructor finds every view by id, failing if any is
 * missing, and keeps each view in a field so unbind can clear its listener. After unbind the
 * object cannot be unbound again.
 */
package com.renlefen.fastemail.ui.compose.customview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class AttachFileDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and the check there relies on that to detect a second call.
     */
    private AttachFileDialog target;
    private View imageVideoView;
    private View takePhotoView;
    private View fromCloudView;
    private View fileView;
    private View fromOtherAppView;
    private View closeDialogView;

    public AttachFileDialog_ViewBinding(final AttachFileDialog target, View source) {
        this.target = target;

        View view;
        // Throws when the id is missing from the layout. The text names the method that needed the
        // view and is used in the error message.
        view = Utils.findRequiredView(source, R.id.btn_image_video, "method 'onClick'");
        imageVideoView = view;
        // ButterKnife's debouncing listener filters out rapid repeated clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All six buttons share one handler, which switches on the clicked view's id.
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_take_photo, "method 'onClick'");
        takePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_from_cloud, "method 'onClick'");
        fromCloudView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_file, "method 'onClick'");
        fileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_from_other_app, "method 'onClick'");
        fromOtherAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_close_dialog, "method 'onClick'");
        closeDialogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {

                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws instead of touching the released
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing each listener drops the anonymous listeners' references to the dialog, and
        // nulling the fields releases the views.
        imageVideoView.setOnClickListener(null);
        imageVideoView = null;
        takePhotoView.setOnClickListener(null);
        takePhotoView = null;
        fromCloudView.setOnClickListener(null);
        fromCloudView = null;
        fileView.setOnClickListener(null);
        fileView = null;
        fromOtherAppView.setOnClickListener(null);
        fromOtherAppView = null;
        closeDialogView.setOnClickListener(null);
        closeDialogView = null;
    }
}
