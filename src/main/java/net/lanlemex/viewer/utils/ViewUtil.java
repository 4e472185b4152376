package net.lanlemex.viewer.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /**
     * Removes each child whose id differs from the given one.
     */
    public static void removeAllChildViewsExceptId(ViewGroup viewGroup, int id) {
        for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
            View child = viewGroup.getChildAt(i);
            if (child.getId() != id) {
                viewGroup.removeViewAt(i);
            }
        }
    }
}
