/*
 * Callback that receives the clicked view, its bound item and adapter position.
 */
package com.iflytek.commonlibrary.views.recyclerview.stikyitem.callback;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View v, T bean, int position);
}
