/*
 * Connects FilesMangerActivity's eight view fields to views found by id in the given source, and
 * clears them again on unbind. Each lookup is a required one, so a missing id or wrong view type
 * fails while binding, with the quoted field name in the error message. Typed lookups cast to the
 * declared class; viewEmpty and lnlInfoFilesSelect are plain Views.
 */
package com.renlefen.fastemail.ui.compose;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.compose.customview.EmptyRecyclerView;

public class FilesMangerActivity_ViewBinding implements Unbinder {
    private FilesMangerActivity target;

    public FilesMangerActivity_ViewBinding(FilesMangerActivity target, View source) {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.viewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
        target.viewLargeNativeAds = Utils.findRequiredViewAsType(source, R.id.view_large_native_ads, "field 'viewLargeNativeAds'", FrameLayout.class);
        target.lnlInfoFilesSelect = Utils.findRequiredView(source, R.id.lnl_info_select, "field 'lnlInfoFilesSelect'");
        target.tvQuantitySelect = Utils.findRequiredViewAsType(source, R.id.tv_quantity, "field 'tvQuantitySelect'", TextView.class);
        target.tvAllSizeSelect = Utils.findRequiredViewAsType(source, R.id.tv_all_size, "field 'tvAllSizeSelect'", TextView.class);
        target.rvFiles = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'rvFiles'", EmptyRecyclerView.class);
        target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // unbind works once: target is nulled at the start, so a second call throws
        // IllegalStateException.
        FilesMangerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mToolbar = null;
        target.viewEmpty = null;
        target.viewLargeNativeAds = null;
        target.lnlInfoFilesSelect = null;
        target.tvQuantitySelect = null;
        target.tvAllSizeSelect = null;
        target.rvFiles = null;
        target.viewBannerAds = null;
    }
}
