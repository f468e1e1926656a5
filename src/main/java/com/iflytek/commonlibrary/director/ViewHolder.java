/*
 * Extends the framework's list item holder in two ways. get(Context, View, ViewGroup, int, int)
 * reuses the holder stored as a convertView's tag and updates its position, or else creates a new
 * one. get(View, int) caches findViewById results in a SparseArray kept as the view's own tag.
 * Both use the same tag slot, so any one view should use only one of them.
 */
package com.iflytek.commonlibrary.director;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项视图持有者（同elpmobile的ViewHolder），另提供按convertView缓存子视图的get(View, int)
 */
public class ViewHolder extends com.iflytek.elpmobile.framework.ui.entity.ViewHolder {

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        super(context, parent, layoutId, position);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
                                 int position) {
        // A missing view, or one whose tag is not this subclass's holder, gets a new holder from
        // the superclass constructor.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A reused holder keeps its views but has to report the row it now shows.
        holder.mPosition = position;
        return holder;
    }

    /**
     * 在view内查找id对应的子视图，结果缓存在view的tag里
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder;
        Object tag = view.getTag();
        if (tag instanceof SparseArray) {
            viewHolder = (SparseArray<View>) tag;
        } else {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // An id that findViewById cannot find is looked up again on every call, because a stored
        // null reads back as absent.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
