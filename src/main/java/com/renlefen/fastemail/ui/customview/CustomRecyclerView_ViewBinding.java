/*
 * Looks up the five child views CustomRecyclerView uses and stores them in its fields: the list,
 * the loading overlay, the empty-state text and its container, and the ads container. If any id is
 * missing from the source, it fails with an exception naming the field. unbind nulls the same
 * fields and refuses a second call.
 */
package com.renlefen.fastemail.ui.customview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class CustomRecyclerView_ViewBinding implements Unbinder {
    private CustomRecyclerView target;

    public CustomRecyclerView_ViewBinding(CustomRecyclerView target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.flLoadingView = Utils.findRequiredViewAsType(source, R.id.fl_loading_view, "field 'flLoadingView'", ViewGroup.class);
        target.tvEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'tvEmptyText'", TextView.class);
        // Looked up without a type cast, so any kind of view is accepted for the empty-state
        // container.
        target.llEmptyViewContainer = Utils.findRequiredView(source, R.id.ll_empty_view_container, "field 'llEmptyViewContainer'");
        target.flAdsContainer = Utils.findRequiredViewAsType(source, R.id.fl_ads_container, "field 'flAdsContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        CustomRecyclerView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;
        target.flLoadingView = null;
        target.tvEmptyText = null;
        target.llEmptyViewContainer = null;
        target.flAdsContainer = null;
    }
}
