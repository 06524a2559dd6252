// Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout, not served here), written from
// the app's calls. A FrameLayout whose last child is the surface and whose other children are the
// bottom views (a row's action buttons). While closed the bottom views wait just past the right
// edge; a horizontal drag to the left, or open(), slides the surface left and the bottom views in
// by their width; close() slides both back. No XML attributes are read.
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    /** Told when a row starts to open, is open, starts to close and is closed. */
    public interface SwipeListener {
        /**
         * The library's SwipeListener also declares onUpdate and onHandRelease; this one has only
         * these four callbacks, so a listener cannot override those two against it.
         */
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private static final int CLOSED = 0, OPEN = 1, MOVING = 2;
    private static final long ANIMATION_MS = 200;

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private final int minFlingVelocity;
    private boolean swipeEnabled = true;
    private int state = CLOSED;
    /** The surface's horizontal shift: 0 when closed, -(bottom width) when open. */
    private float offset;
    private ValueAnimator animator;

    private boolean dragging;
    private boolean tapWhileOpen;
    private float downX, downY, startOffset;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** While false, drags are left to the children; open() and close() still work. */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        if (state == OPEN) {
            return;
        }
        stopDrag();
        if (state == CLOSED) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onStartOpen(this);
        }
        // Only a bottom view on the right edge is ever opened here, whereas the library can also
        // pull one in from the left, top or bottom edge.
        moveTo(-bottomWidth(), OPEN, smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        if (state == CLOSED) {
            return;
        }
        stopDrag();
        if (state == OPEN) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onStartClose(this);
        }
        moveTo(0, CLOSED, smooth);
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int bottomWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            width = Math.max(width, getChildAt(i).getMeasuredWidth());
        }
        return width;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(width - getPaddingRight() - w, child.getTop(), width - getPaddingRight(), child.getBottom());
        }
        if (state == OPEN && animator == null) {
            offset = -bottomWidth();
        }
        applyOffset(offset);
    }

    /** The surface moves by value; the bottom views, which sit just past the right edge while
     *  closed, move in with it. */
    private void applyOffset(float value) {
        offset = value;
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(value);
        }
        int width = bottomWidth();
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setTranslationX(width + value);
        }
    }

    private void moveTo(float target, final int endState, boolean smooth) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!smooth || offset == target || getWidth() == 0) {
            applyOffset(target);
            finish(endState);
            return;
        }
        state = MOVING;
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    animator = null;
                    finish(endState);
                }
            }
        });
        animator.start();
    }

    private void finish(int endState) {
        int before = state;
        state = endState;
        if (endState == OPEN && before != OPEN) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onOpen(this);
        } else if (endState == CLOSED && before != CLOSED) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onClose(this);
        }
    }

    // Touch: a horizontal move past the touch slop is taken from the children and drags the
    // surface; a tap on the surface of an open row closes it.

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                // Here a tap on the surface of an open row always closes it while swiping is on,
                // whereas the library closes on a tap only when clickToClose is set, which is off
                // by default.
                tapWhileOpen = state == OPEN && ev.getX() < getWidth() + offset;
                return tapWhileOpen;
            case MotionEvent.ACTION_MOVE:
                track(ev);
                return maybeStartDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                track(ev);
                maybeStartDrag(ev);
                if (dragging) {
                    float value = startOffset + ev.getX() - downX;
                    applyOffset(Math.max(-bottomWidth(), Math.min(0, value)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                track(ev);
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    settle(velocityTracker.getXVelocity());
                } else if (tapWhileOpen) {
                    close(true);
                }
                endGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(0);
                }
                endGesture();
                return true;
            default:
                return true;
        }
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startOffset = offset;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    private void track(MotionEvent ev) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
    }

    private boolean maybeStartDrag(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy) || bottomWidth() == 0) {
            return false;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (state == CLOSED) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onStartOpen(this);
        } else if (state == OPEN) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onStartClose(this);
        }
        dragging = true;
        tapWhileOpen = false;
        startOffset = offset;
        downX = ev.getX();
        state = MOVING;
        return true;
    }

    private void settle(float velocityX) {
        dragging = false;
        boolean open;
        if (velocityX < -minFlingVelocity) {
            open = true;
        } else if (velocityX > minFlingVelocity) {
            open = false;
        } else {
            open = -offset > bottomWidth() / 2f;
        }
        moveTo(open ? -bottomWidth() : 0, open ? OPEN : CLOSED, true);
    }

    private void stopDrag() {
        dragging = false;
        tapWhileOpen = false;
    }

    private void endGesture() {
        dragging = false;
        tapWhileOpen = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
