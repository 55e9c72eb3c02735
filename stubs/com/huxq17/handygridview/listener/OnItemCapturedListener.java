/* Part of the stand-in for the drag grid com.huxq17.handygridview (see HandyGridView). */
package com.huxq17.handygridview.listener;

import android.view.View;

public interface OnItemCapturedListener {
    void onItemCaptured(View itemView, int pos);

    void onItemReleased(View itemView, int pos);
}
