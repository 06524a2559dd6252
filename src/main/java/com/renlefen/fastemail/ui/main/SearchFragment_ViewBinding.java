/*
 * Binds the search_view layout view into SearchFragment.searchView, on top of the bindings made by
 * MailFragment_ViewBinding, and unbind later clears it before the parent's bindings.
 */
package com.renlefen.fastemail.ui.main;

import android.view.View;

import butterknife.internal.Utils;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.main.customview.SearchView;

public class SearchFragment_ViewBinding extends MailFragment_ViewBinding {
    private SearchFragment target;

    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        super(target, source);

        this.target = target;

        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'",
                SearchView.class);
    }

    @Override
    public void unbind() {
        SearchFragment target = this.target;
        // target is set to null on the first unbind, so a second call throws instead of clearing
        // views twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.searchView = null;
            super.unbind();
        }
    }
}
