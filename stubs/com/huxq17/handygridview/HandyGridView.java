/*
 * Stand-in for the drag grid com.huxq17.handygridview, which no registry serves here: a GridView
 * whose tiles are dragged to new places. In TOUCH mode a press captures the tile under it, moving
 * over another tile that is not fixed moves the item there through the adapter's
 * OnItemMovedListener, dragging near the top or bottom edge scrolls, and lifting releases it. In
 * LONG_PRESS mode touches go to the GridView itself; NONE moves nothing.
 */
package com.huxq17.handygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.huxq17.handygridview.listener.OnItemCapturedListener;
import com.huxq17.handygridview.scrollrunner.OnItemMovedListener;

public class HandyGridView extends GridView {
    public enum MODE { TOUCH, LONG_PRESS, NONE }

    private MODE mode = MODE.LONG_PRESS;
    private int scrollSpeed;
    private OnItemCapturedListener capturedListener;
    private View capturedView;
    private int capturedPos = INVALID_POSITION;
    private int downPos = INVALID_POSITION;

    public HandyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public boolean isTouchMode() {
        return mode == MODE.TOUCH;
    }

    public boolean isNoneMode() {
        return mode == MODE.NONE;
    }

    /** Pixels scrolled per second while a tile is dragged near the top or bottom edge. */
    public void setScrollSpeed(int speed) {
        scrollSpeed = speed;
    }

    public void setOnItemCapturedListener(OnItemCapturedListener listener) {
        capturedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downPos = pos;
        }
        if (!isTouchMode()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (capturedView == null) {
                    // The long press that switched to TOUCH mode began in the GridView: end it there
                    // and capture the tile it was on.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    capture(downPos);
                }
                if (capturedView != null) {
                    moveTo(pos);
                }
                int edge = getHeight() / 8;
                if (ev.getY() < edge) {
                    smoothScrollBy(-scrollSpeed, 1000);
                } else if (ev.getY() > getHeight() - edge) {
                    smoothScrollBy(scrollSpeed, 1000);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    private void capture(int pos) {
        if (pos == INVALID_POSITION) {
            return;
        }
        capturedPos = pos;
        capturedView = getChildAt(pos - getFirstVisiblePosition());
        if (capturedListener != null) {
            capturedListener.onItemCaptured(capturedView, pos);
        }
    }

    private void moveTo(int pos) {
        OnItemMovedListener movedListener = (OnItemMovedListener) getAdapter();
        if (pos == INVALID_POSITION || pos == capturedPos || movedListener.isFixed(pos)) {
            return;
        }
        movedListener.onItemMoved(capturedPos, pos);
        release();
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        layoutChildren();
        // The moved item is now drawn by the tile at its new place, which stays captured.
        capture(pos);
    }

    private void release() {
        if (capturedView != null && capturedListener != null) {
            capturedListener.onItemReleased(capturedView, capturedPos);
        }
        capturedView = null;
        capturedPos = INVALID_POSITION;
    }
}
