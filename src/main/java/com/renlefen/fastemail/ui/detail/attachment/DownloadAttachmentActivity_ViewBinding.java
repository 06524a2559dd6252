/*
 * Binds the download screen's views, click handler and message strings onto a
 * DownloadAttachmentActivity. The constructor fills the target's fields from the source view tree
 * and its resources. unbind clears the view fields and detaches the click listener, and it may run
 * only once per binding.
 */
package com.renlefen.fastemail.ui.detail.attachment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class DownloadAttachmentActivity_ViewBinding implements Unbinder {
    /**
     * Held so that unbind can clear the target's fields. unbind sets it to null, which is how a
     * second unbind call is detected and rejected.
     */
    private DownloadAttachmentActivity target;

    /**
     * Kept separately because unbind must still reach this button to remove its click listener
     * after the target's button field has been nulled.
     */
    private View actionView;

    public DownloadAttachmentActivity_ViewBinding(DownloadAttachmentActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing from the layout or the view has the
        // wrong type; the quoted text names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
        target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvFileName'", TextView.class);
        target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
        target.prgDownload = Utils.findRequiredViewAsType(source, R.id.progress_download, "field 'prgDownload'", ProgressBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_action, "field 'btnAction' and method 'onClick'");
        target.btnAction = Utils.castView(view, R.id.btn_action, "field 'btnAction'", Button.class);
        actionView = view;
        // The debouncing listener drops clicks that arrive right after an accepted one, then
        // forwards the accepted click to the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);

        // The three strings are read once, at bind time, from the source view's context, and
        // unbind leaves them set.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.moveFileErrorText = res.getString(R.string.msg_error_save_file_to_new_folder_1);
        target.moveFileSuccessPrefix = res.getString(R.string.msg_save_file_to_new_folder_success_1);
        target.moveFileSuccessSuffix = res.getString(R.string.msg_save_file_to_new_folder_success_2);
    }

    @Override
    public void unbind() {
        DownloadAttachmentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.imvThumbnail = null;
        target.tvFileName = null;
        target.tvPercent = null;
        target.prgDownload = null;
        target.btnAction = null;
        target.viewBannerAds = null;

        actionView.setOnClickListener(null);
        actionView = null;
    }
}
