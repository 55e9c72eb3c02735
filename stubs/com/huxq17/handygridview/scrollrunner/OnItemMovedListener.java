/*
 * Part of the stand-in for the drag grid com.huxq17.handygridview (see HandyGridView): the grid's
 * adapter implements it.
 */
package com.huxq17.handygridview.scrollrunner;

public interface OnItemMovedListener {
    boolean isFixed(int pos);

    void onItemMoved(int startPosition, int endPosition);
}
