// Stand-in for com.daimajia.swipe.adapters.RecyclerSwipeAdapter (AndroidSwipeLayout, not served
// here), written from the app's calls: a RecyclerView adapter whose subclasses name the id of each
// row's SwipeLayout and pass each bound row to mItemManger.bindView, which closes a recycled row
// when it is bound to another position, so an open row does not carry over to other mail.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** The field name is the one the callers use. */
    protected final ItemManager mItemManger = new ItemManager();

    /** The id of the SwipeLayout in the row shown at position. */
    public abstract int getSwipeLayoutResourceId(int position);

    /** Keeps each row's SwipeLayout in step with the position bound to it. */
    public class ItemManager {
        private final Map<SwipeLayout, Integer> positions = new WeakHashMap<>();

        public void bindView(View view, int position) {
            View found = view.findViewById(getSwipeLayoutResourceId(position));
            if (!(found instanceof SwipeLayout)) {
                return;
            }
            SwipeLayout layout = (SwipeLayout) found;
            Integer before = positions.put(layout, position);
            if (before != null && before != position) {
                layout.close(false);
            }
        }
    }
}
