/*
 * Switches between this RecyclerView and a separate empty view depending on whether the adapter
 * has items. An observer on the current adapter re-checks the count on every full change,
 * insertion or removal. setAdapter and setEmptyView also re-check at once.
 */
package com.renlefen.fastemail.ui.compose.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only these notifications can change the item count, so item changes and moves are not
     * watched.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int fromPosition, int toPosition) {
            super.onItemRangeRemoved(fromPosition, toPosition);
            updateEmptyState();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Read before super.setAdapter replaces it, so the observer comes off the old adapter and
        // that adapter stops updating this view.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        // Runs after super so getAdapter returns the new adapter.
        updateEmptyState();
    }


    public void setEmptyView(View emptyView) {
        if (this.emptyView != null) {
            // The replaced empty view is hidden so it does not stay on screen.
            this.emptyView.setVisibility(GONE);
        }
        this.emptyView = emptyView;
        updateEmptyState();
    }

    private void updateEmptyState() {
        // Does nothing until both an adapter and an empty view are set. Then 0 items shows the
        // empty view and hides the list, and 1 or more does the reverse.
        if (emptyView != null && getAdapter() != null) {
            boolean hasItems = getAdapter().getItemCount() > 0;
            emptyView.setVisibility(hasItems ? GONE : VISIBLE);
            setVisibility(hasItems ? VISIBLE : GONE);
        }
    }
}
