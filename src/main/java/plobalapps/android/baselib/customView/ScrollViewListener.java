/*
 * Receives the new and old scroll offsets of a PlobalScrollView.
 */
package plobalapps.android.baselib.customView;

/**
 * Told of every scroll of a PlobalScrollView.
 */
public interface ScrollViewListener {
    void onScrollChanged(int x, int y, int oldX, int oldY);
}
