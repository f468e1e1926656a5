/*
 * Stand-in for a helper of iFlytek's smartbook module (com.iflytek.smartbook), which is not among
 * this project's sources and no registry serves: finds a list row's child views once and keeps
 * them in the row's tag.
 */
package com.iflytek.smartbook.app.util;

import android.util.SparseArray;
import android.view.View;

public final class ViewHolder {

    private ViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
