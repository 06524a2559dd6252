package com.renlefen.fastemail.ui.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlefen.fastemail.R;

/**
 * The mail list: a RecyclerView with a full-screen loading view, an empty-state view and an ads
 * slot below it. The state follows the adapter: rows replace the loading or empty view as soon as
 * the adapter reports a change.
 */
public class CustomRecyclerView extends FrameLayout {

    public enum State {
        LOADING,
        CONTENT,
        EMPTY
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.fl_loading_view)
    ViewGroup flLoadingView;

    @BindView(R.id.tv_empty_text)
    TextView tvEmptyText;

    @BindView(R.id.ll_empty_view_container)
    View llEmptyViewContainer;

    @BindView(R.id.fl_ads_container)
    ViewGroup flAdsContainer;

    private State state = State.CONTENT;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateFromAdapter();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateFromAdapter();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateFromAdapter();
        }
    };

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_recycler_view, this, true);
        ButterKnife.bind(this);
        setState(State.CONTENT);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    /**
     * LOADING covers the list with the loading view, EMPTY with the empty text, CONTENT shows the
     * list.
     */
    public void setState(State state) {
        this.state = state;
        flLoadingView.setVisibility(state == State.LOADING ? VISIBLE : GONE);
        llEmptyViewContainer.setVisibility(state == State.EMPTY ? VISIBLE : GONE);
    }

    public State getState() {
        return state;
    }

    /**
     * Ends the loading state; the empty text shows only while the list has no rows, so rows
     * already shown stay.
     */
    public void showContentOrEmpty() {
        setState(getItemCount() > 0 ? State.CONTENT : State.EMPTY);
    }

    /**
     * Back to the top of the list, with the state the adapter's rows call for.
     */
    public void reset() {
        recyclerView.scrollToPosition(0);
        showContentOrEmpty();
    }

    /**
     * Lets a SwipeRefreshLayout around this view know whether the list can still scroll up.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return recyclerView.canScrollVertically(direction);
    }

    private int getItemCount() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Each change of the adapter's rows shows them, or the empty text when there are none; a load
     * started after it sets LOADING again.
     */
    private void updateFromAdapter() {
        showContentOrEmpty();
    }
}
