/*
 * Adds a divider below each list row except the last. getItemOffsets reserves a gap of
 * dividerHeight pixels under each row, and onDraw fills that same gap, so the two must use the
 * same test for the last row.
 */
package plobalapps.android.baselib.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.normevo.store60.R;

/**
 * Draws a thin divider below every row of a vertical list but the last.
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int dividerHeight;

    public ListItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.divider_gray_color));
        // About one density-independent pixel, rounded and never below 1 px. Example: density
        // 2.625 gives 3 px, and 0.75 rounds to 1.
        dividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares with the adapter's item count, so only the row at the last adapter position
        // gets no gap.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The divider spans the list's width inside its padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            // Drawn from the child's bottom edge, inside the gap reserved by getItemOffsets.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
