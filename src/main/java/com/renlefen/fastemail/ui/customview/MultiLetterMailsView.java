/*
 * Lays out a list of contact chips in wrapped horizontal rows. setData builds one MyLetterTextView
 * per value and hands them to measureItems. measureItems parks the chips in an invisible container
 * and waits for one layout pass. In that pass each chip caches its width and this view records its
 * own width, then layoutRows packs the chips into ItemRowLayout rows. The items, rowLayouts,
 * currentRowIndex and containerWidth fields carry this state between steps, so layoutRows must
 * only run after measurement.
 */
package com.renlefen.fastemail.ui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailAccount;

import java.util.ArrayList;
import java.util.List;

public class MultiLetterMailsView extends LinearLayout {

    private String TAG = "MultiLetterMailsView";
    private boolean styledFlag;

    private List<ItemRowLayout> rowLayouts;
    /**
     * -1 means no row exists. addRow increments it before adding, so it always indexes the last
     * entry of rowLayouts.
     */
    private int currentRowIndex = -1;
    private List<MyLetterTextView> items;
    private HashtagItemClickListener hashtagClickListener;
    private ItemTransformer transformer;
    /**
     * This view's width captured in the layout pass; layoutRows compares chip widths against it.
     */
    private int containerWidth;


    public MultiLetterMailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyledAttributes(attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        initLists();
    }

    private void readStyledAttributes(AttributeSet attrs) {
        TypedArray styled = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MultiLetterMailsView,
                0, 0);
        try {
            // Index 0 is the first attribute of the MultiLetterMailsView styleable; it defaults to
            // false when absent.
            styledFlag = styled.getBoolean(0, false);
        } finally {
            styled.recycle();
        }
    }

    private void initLists() {
        items = new ArrayList<>();
        rowLayouts = new ArrayList<>();
    }

    public interface ItemTransformer<T> {
    }

    public interface HashtagItemClickListener<T> {
        void onHashtagItemClick(T item);
    }

    /**
     * The listener receives the chip view itself, not the value it came from. hashtagClickListener
     * is read at click time, so a listener set after setData still applies.
     */
    private <T> void setListenerHashtagItem(final MyLetterTextView item) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hashtagClickListener != null)
                    hashtagClickListener.onHashtagItemClick(item);
            }
        });
    }

    /**
     * Removes every row, resets the row index, and detaches any chip still held by a row or the
     * hidden container, so those views can be added to a parent again.
     */
    private void clearItems() {
        for (ItemRowLayout itemRowLayout : rowLayouts) {
            removeView(itemRowLayout);
        }
        rowLayouts.clear();
        currentRowIndex = -1;
        for (MyLetterTextView item : items) {
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
        }
    }

    private void addRow() {
        currentRowIndex++;
        ItemRowLayout row = new ItemRowLayout(getContext());
        rowLayouts.add(row);
        addView(row);
    }

    public List<MyLetterTextView> getListItems() {
        return items;
    }

    /**
     * The hidden container is INVISIBLE rather than GONE, so it still takes part in layout and the
     * chips get real widths. Each call adds its own container and its own one-shot listener.
     */
    private void measureItems() {
        final RelativeLayout hiddenContainer = new RelativeLayout(getContext());
        hiddenContainer.setVisibility(View.INVISIBLE);
        for (MyLetterTextView item : items) {
            hiddenContainer.addView(item);
        }
        addView(hiddenContainer);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so measurement runs once per
                // measureItems call; removeOnGlobalLayoutListener exists only from API 16, and
                // older releases use the older method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                containerWidth = getWidth();
                for (MyLetterTextView item : items) {
                    item.updateSize();
                    // A view can have only one parent, so each chip must leave the hidden
                    // container before layoutRows adds it to a row.
                    if (item.getParent() != null) {
                        ((ViewGroup) item.getParent()).removeView(item);
                    }
                }

                removeView(hiddenContainer);
                layoutRows();
            }
        });
    }

    /**
     * Fills rows greedily. Example with containerWidth 300 and chip widths 120, 150 and 100: 120
     * fits (total 120), 150 fits in the remaining 180 (total 270), and 100 exceeds the remaining
     * 30, so it starts a new row. A first chip wider than the container opens a second row and
     * leaves the first row empty.
     */
    private void layoutRows() {
        addRow();
        int currentWidth = 0;
        for (MyLetterTextView item : items) {
            setListenerHashtagItem(item);

            if (item.getSize() > containerWidth - currentWidth) {
                addRow();
                currentWidth = item.getSize();
            } else {
                currentWidth += item.getSize();
            }

            rowLayouts.get(currentRowIndex).addView(item);
        }
    }

    public <T> void setData(List<T> values) {
        items.clear();
        clearItems();
        // values must be non-null. An empty list removes every child, including rows and any
        // pending hidden container.
        if (values.isEmpty()) {
            removeAllViews();
            return;
        }
        for (T value : values) {
            MyLetterTextView item = new MyLetterTextView(getContext());
            // EmailAccount and String values get text. Any other type yields a chip with no label.
            if (value instanceof EmailAccount) {
                EmailAccount emailAccount = (EmailAccount) value;
                item.setText(emailAccount);
            } else if (value instanceof String) {
                item.setText((String) value);
            }
            // Margins are turned on so neighbouring chips are spaced apart inside a row.
            item.setMarginsVisible(true);
            items.add(item);
        }
        measureItems();
    }

    public void setTransformer(ItemTransformer transformer) {
        this.transformer = transformer;
    }

    public void setOnClickHashTagItemListener(HashtagItemClickListener listener) {
        hashtagClickListener = listener;
    }

}
