// Stand-in for TwoWayView, whose RecyclerView-based release no reachable registry serves: the
// RecyclerView stand-in with its rows laid out side by side, scrolling sideways.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class TwoWayView extends RecyclerView {

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout rows = (LinearLayout) getChildAt(0);
        rows.setOrientation(LinearLayout.HORIZONTAL);
        removeView(rows);
        // The rows keep their full width, and the user scrolls sideways to reach the last ones.
        HorizontalScrollView sideways = new HorizontalScrollView(context);
        sideways.addView(rows, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(sideways, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
