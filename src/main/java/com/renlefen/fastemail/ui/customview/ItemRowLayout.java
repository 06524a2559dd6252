/*
 * Horizontal LinearLayout with wrap-content size in both directions, used as one row that chips
 * are added to side by side.
 */
package com.renlefen.fastemail.ui.customview;

import android.content.Context;
import android.widget.LinearLayout;

public class ItemRowLayout extends LinearLayout {

    public ItemRowLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

}
