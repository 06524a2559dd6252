// Stand-in for com.daimajia.swipe.SimpleSwipeListener (AndroidSwipeLayout, not served here):
// a SwipeLayout.SwipeListener whose methods do nothing, for callers that override a few.
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onStartOpen(SwipeLayout layout) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onStartClose(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
