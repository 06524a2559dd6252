/*
 * Inflates a text view and adds it to the window manager as a floating overlay. The overlay starts
 * invisible and never takes touch or focus, and the attached view is returned so the caller
 * decides when to show it.
 */
package com.renlefen.fastemail.ui.compose.contact.core.view;

import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renlefen.fastemail.R;

public class SelectionOverlayFactory {

    public static View createOverlayView(LayoutInflater inflater, WindowManager windowManager) {
        // Inflated without a parent because the window manager hosts it. The layout's root must be
        // a TextView or the cast fails.
        TextView overlayView = (TextView) inflater.inflate(R.layout.selection_overlay_textview, null);

        overlayView.setVisibility(View.INVISIBLE);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        windowManager.addView(overlayView, layoutParams);
        return overlayView;
    }
}
