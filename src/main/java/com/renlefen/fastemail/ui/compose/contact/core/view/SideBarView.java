/*
 * Draws a vertical index strip of '#' and A to Z. While a finger is down or moving on it, the
 * touch height picks a letter, which is shown in the hint view, and the list view scrolls to that
 * letter's section through the adapter's SectionIndexer. setListView and setTextView must both be
 * called before the first touch, since both fields are used on it.
 */
package com.renlefen.fastemail.ui.compose.contact.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class SideBarView extends View {
    private static final char[] SECTION_LETTERS = {'#', 'A', 'B', 'C',
            'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    };
    private ListView listView;
    private SectionIndexer indexer;
    private TextView hintView;

    public SideBarView(Context context) {
        super(context);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        // Each letter gets an equal slice of the height. For example, a 540 px strip over 27
        // letters gives 20 px cells, and letter i's baseline sits at the bottom of its cell, 20 *
        // (i + 1).
        int cellHeight = getHeight() / SECTION_LETTERS.length;
        int width = getWidth();

        for (int i = 0; i < SECTION_LETTERS.length; i++) {
            paint.setColor(Color.GRAY);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(24);
            float posX = width / 2 - paint.measureText(String.valueOf(SECTION_LETTERS[i])) / 2;
            canvas.drawText(String.valueOf(SECTION_LETTERS[i]), posX, cellHeight
                    * i + cellHeight, paint);
            // Clears the paint so the next letter starts from the settings applied above rather
            // than leftovers.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        int x = (int) event.getY();
        // Scales the touch y to a letter index. With a 540 px strip, y = 100 gives 100 / 540 * 27
        // = 5, which is 'E'.
        int i = (int) (((float) x / getHeight()) * (SECTION_LETTERS.length));

        // Dragging past either end gives an index outside the array, so it is clamped to the first
        // or last letter.
        if (i >= SECTION_LETTERS.length) {
            i = SECTION_LETTERS.length - 1;
        } else if (i < 0) {
            i = 0;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            hintView.setVisibility(VISIBLE);
            hintView.setText(String.valueOf(SECTION_LETTERS[i]));

            // The list may have had no adapter when setListView ran, so the indexer is fetched
            // again on first use.
            if (indexer == null) {
                indexer = (SectionIndexer) listView.getAdapter();
            }

            // The section argument is the letter's char code (65 for 'A'), not its array index, so
            // the adapter must read it that way. A result of -1 leaves the list where it is.
            int position = indexer.getPositionForSection(SECTION_LETTERS[i]);
            if (position == -1) {
                return true;
            }
            listView.setSelection(position);
        } else {
            // Up and cancel events hide the hint.
            hintView.setVisibility(INVISIBLE);
        }
        // Consuming every event keeps the rest of the gesture's move events coming to this view.
        return true;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        indexer = (SectionIndexer) listView.getAdapter();
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

}
