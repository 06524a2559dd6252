/*
 * Connects DetailContactActivity's bound fields and its onClick method to the inflated layout. The
 * constructor looks up each view by id and assigns it to the target's fields. It also attaches
 * click listeners to the thumbnail, the address text and the search button, and each listener
 * calls target.onClick. unbind reverses this by clearing the fields and listeners, and it may run
 * only once.
 */
package com.renlefen.fastemail.ui.detail.contact;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class DetailContactActivity_ViewBinding implements Unbinder {
    private DetailContactActivity target;

    private View viewImvThumbnail;
    private View viewTvAddressMail;
    private View viewBtnSearch;

    public DetailContactActivity_ViewBinding(DetailContactActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired calls fail when the id is absent from the layout, and the description
        // string names the field or method involved.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.imv_thumbnail, "field 'imvThumbnail' and method 'onClick'");
        target.imvThumbnail = Utils.castView(view, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
        viewImvThumbnail = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before they reach the
        // activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvDisplayName = Utils.findRequiredViewAsType(source, R.id.tv_display_name, "field 'tvDisplayName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_address_mail, "field 'tvAddressMail' and method 'onClick'");
        target.tvAddressMail = Utils.castView(view, R.id.tv_address_mail, "field 'tvAddressMail'", TextView.class);
        viewTvAddressMail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.viewBannerAds = Utils.findRequiredViewAsType(source, R.id.view_banner_ads_bottom, "field 'viewBannerAds'", FrameLayout.class);
        // The search button has a click method but no field in the activity, so only its view
        // reference is kept here, for unbinding.
        view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
        viewBtnSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        DetailContactActivity target = this.target;
        // The first unbind clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.imvThumbnail = null;
        target.tvDisplayName = null;
        target.tvAddressMail = null;
        target.viewBannerAds = null;

        // Removing the listeners stops these views from keeping a reference to the activity
        // through the anonymous listeners.
        viewImvThumbnail.setOnClickListener(null);
        viewImvThumbnail = null;
        viewTvAddressMail.setOnClickListener(null);
        viewTvAddressMail = null;
        viewBtnSearch.setOnClickListener(null);
        viewBtnSearch = null;
    }
}
