/*
 * WebView that decides whether parent views may intercept its touches by counting the pointers
 * that are down. With two fingers it always keeps the gesture. With one finger it lets the parent
 * intercept only when the content fits inside the view. After an over-scroll that hits an edge, it
 * hands the gesture back to the parent.
 */
package com.renlefen.fastemail.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchyWebView extends WebView {
	private int pointerCount = 0;

	public TouchyWebView(Context context) {
		super(context);
	}

	public TouchyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Masking makes secondary-pointer actions, which carry the pointer index in their upper
		// bits, match these cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				pointerCount++;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				pointerCount--;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture resets the count, so later events start from zero.
				pointerCount = 0;
				break;
		}


		if (pointerCount == 2) {
			requestDisallowInterceptTouchEvent(true);
		} else {
			if (computeVerticalScrollRange() <= getMeasuredHeight() && computeHorizontalScrollRange() <= getMeasuredWidth()) {
				requestDisallowInterceptTouchEvent(false);
			} else {
				requestDisallowInterceptTouchEvent(true);
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		if (pointerCount == 2) {
			requestDisallowInterceptTouchEvent(true);
		} else {
			if (computeVerticalScrollRange() > getMeasuredHeight() + scrollY
					&& computeHorizontalScrollRange() > getMeasuredWidth() + scrollX) {
				// When the view is scrolled away from the origin on both axes and content remains
				// beyond it on both, the view keeps the gesture.
				if (scrollX != 0 && scrollY != 0) {
					requestDisallowInterceptTouchEvent(true);
					return;
				}
			}

			if (clampedX || clampedY) {
				requestDisallowInterceptTouchEvent(false);

			}
		}
	}
}
