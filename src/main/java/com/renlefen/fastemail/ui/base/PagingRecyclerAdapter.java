/*
 * Adapts a paged list of email conversations to a RecyclerView and adds one footer row. The footer
 * shows loading while a load runs, or a retry row after a failure. The loading and loadFailed
 * flags decide whether that footer exists, and countItems adds it to the row count.
 * getItemViewType picks each row's type, which onCreateViewHolder and onBindViewHolder map to the
 * subclass's layouts and holders. setItems swaps the list, and when both the old and new lists are
 * non-empty it diffs them with DiffUtil.
 */
package com.renlefen.fastemail.ui.base;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.renlefen.fastemail.data.entity.EmailConversation;

import java.util.List;

public abstract class PagingRecyclerAdapter<T extends EmailConversation, BasicVH extends RecyclerView.ViewHolder,
        LoadingVH extends RecyclerView.ViewHolder, RetryVH extends RecyclerView.ViewHolder>
        extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    /**
     * These are the view type codes. The last item of a short final page gets its own type so it
     * can use a separate layout.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_LOADING = 1;
    private final int TYPE_LAST_ITEM = 2;
    private final int TYPE_RETRY = 3;
    private boolean loading = false, loadFailed = false;
    private List<T> items;


    public void setItems(List<T> newItems) {
        // With no old items, or with an empty new list, there is nothing to diff, so the whole
        // list is redrawn.
        if (items == null || items.isEmpty() || newItems.isEmpty()) {
            items = newItems;
            notifyDataSetChanged();
        } else {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    // Both sizes include the footer row when loading or loadFailed is set, so
                    // position items.size() in either list is that footer.
                    return countItems(items);
                }

                @Override
                public int getNewListSize() {
                    return countItems(newItems);
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

                    // Two footer rows count as the same item, but a footer never matches a data
                    // row.
                    if (oldItemPosition == items.size() && newItemPosition == newItems.size()) {
                        return true;
                    }

                    if (oldItemPosition == items.size() || newItemPosition == newItems.size()) {
                        return false;
                    }

                    EmailConversation newItem = newItems.get(newItemPosition);
                    EmailConversation oldItem = items.get(oldItemPosition);

                    // Conversations are matched by emailId, ignoring case.
                    return oldItem.emailId.equalsIgnoreCase(newItem.emailId);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    if (oldItemPosition == items.size() && newItemPosition == newItems.size()) {
                        return true;
                    }

                    if (oldItemPosition == items.size() || newItemPosition == newItems.size()) {
                        return false;
                    }
                    EmailConversation newItem = newItems.get(newItemPosition);
                    EmailConversation oldItem = items.get(oldItemPosition);
                    // Every string except snippet is compared ignoring case, so a change only in
                    // case counts as unchanged. snippet goes through TextUtils.equals, which also
                    // treats two nulls as equal.
                    return newItem.emailId.equalsIgnoreCase(oldItem.emailId)
                            && newItem.folderApiName.equalsIgnoreCase(oldItem.folderApiName)
                            && newItem.subject.equalsIgnoreCase(oldItem.subject)
                            && newItem.isFlagged == oldItem.isFlagged
                            && newItem.isUnRead == oldItem.isUnRead
                            && newItem.timestamp == oldItem.timestamp
                            && TextUtils.equals(newItem.snippet, oldItem.snippet);

                }
            });
            // Assigned only after calculateDiff, because the callback reads the old list through
            // the items field.
            items = newItems;
            diffResult.dispatchUpdatesTo(this);
        }
    }

    public PagingRecyclerAdapter(List<T> items) {
        this.items = items;
    }


    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        if (items == null) {
            // A null list is an error. A position past the end, such as the footer row, returns
            // null instead.
            throw new IllegalArgumentException("DataSet is null");
        }
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void showLoading() {
        loading = true;
        // A new load clears any earlier failure, which turns a retry footer back into a loading
        // one.
        loadFailed = false;
        notifyDataSetChanged();
    }

    public void hideLoading() {
        loading = false;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // a size that is not a multiple of the page size (15) marks the last page
        if (items != null && items.size() % 15 != 0 && position == items.size() - 1 && !loading && !loadFailed) {
            // For example, 32 items gives 32 % 15 = 2, so position 31 uses the last-item layout
            // when nothing is loading or failed. With 30 items the remainder is 0 and no row gets
            // this type.
            return TYPE_LAST_ITEM;
        }
        // A position with no item is the footer: a retry row after a failure, and a loading row
        // otherwise.
        if (getItem(position) != null) {
            return TYPE_ITEM;
        }
        if (loadFailed) return TYPE_RETRY;
        return TYPE_LOADING;
    }

    @Override
    public int getItemCount() {
        return countItems(items);
    }

    private int countItems(List<T> itemList) {
        // An empty list shows no rows at all, not even the footer while loading.
        if (itemList == null || itemList.isEmpty())
            return 0;
        // For example, 15 items while loading gives 16 rows, with the footer at position 15.
        return loading || loadFailed ? itemList.size() + 1 : itemList.size();
    }

    protected abstract int getBasicLayoutId();

    protected abstract int getLastItemLayoutId();

    protected abstract int getRetryLayoutId();

    protected abstract int getLoadingLayoutId();

    public int getDataSize() {
        // Counts data rows only, without the footer.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            return createBasicViewHolder(LayoutInflater.from(parent.getContext()).inflate(getBasicLayoutId(), parent, false));
        } else if (viewType == TYPE_LAST_ITEM) {
            // The last item reuses the basic holder with a different layout.
            return createBasicViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLastItemLayoutId(), parent, false));
        } else if (viewType == TYPE_LOADING) {
            return createLoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLoadingLayoutId(), parent, false));
        } else if (viewType == TYPE_RETRY) {
            return createRetryViewHolder(LayoutInflater.from(parent.getContext()).inflate(getRetryLayoutId(), parent, false));
        } else {
            throw new IllegalStateException("Invalid type, this type ot items " + viewType + " can't be handled");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts hold because each view type was created by the matching factory in
        // onCreateViewHolder.
        if (getItemViewType(position) == TYPE_LOADING) {
            bindLoadingViewHolder((LoadingVH) holder, position);
        } else if (getItemViewType(position) == TYPE_ITEM) {
            bindBasicViewHolder((BasicVH) holder, position);
        } else if (getItemViewType(position) == TYPE_LAST_ITEM) {
            bindBasicViewHolder((BasicVH) holder, position);
        } else if (getItemViewType(position) == TYPE_RETRY) {
            bindRetryViewHolder((RetryVH) holder, position);
        }

    }

    public int indexOf(T item) {
        // Relies on the list's indexOf, so matching follows the entity's equals.
        return items.indexOf(item);
    }

    public void onLoadFailed() {
        // Ignored unless a load is in progress. The row count stays the same because the footer
        // turns from loading into retry.
        if (loading) {
            loadFailed = true;
            loading = false;
            notifyDataSetChanged();
        }
    }

    public abstract RetryVH createRetryViewHolder(View view);

    public abstract BasicVH createBasicViewHolder(View view);

    public abstract LoadingVH createLoadingViewHolder(View view);

    public abstract void bindBasicViewHolder(BasicVH viewholder, int position);

    public abstract void bindRetryViewHolder(RetryVH viewholder, int position);

    public abstract void bindLoadingViewHolder(LoadingVH viewholder, int position);


}
