/*
 * Layout params for FlowLayout children: a size and margins, built in code or read from XML.
 */
package plobalapps.android.baselib.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params of a FlowLayout child: a size and margins.
 */
public class FlowLayoutParams extends ViewGroup.MarginLayoutParams {

    public FlowLayoutParams(int width, int height) {
        super(width, height);
    }

    /**
     * Reads layout_width, layout_height and the margin attributes from XML.
     */
    public FlowLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
