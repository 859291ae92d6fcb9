// Stand-in for TwoWayView, whose RecyclerView-based release no reachable registry serves: the
// RecyclerView stand-in with its rows laid out side by side.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TwoWayView extends RecyclerView {

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LinearLayout) getChildAt(0)).setOrientation(LinearLayout.HORIZONTAL);
    }
}
