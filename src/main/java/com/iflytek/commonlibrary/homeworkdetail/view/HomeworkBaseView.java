package com.iflytek.commonlibrary.homeworkdetail.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;

/**
 * Row holder of the homework detail list. Each subclass inflates its own layout (passed in by
 * the adapter from the subclass's static getLayoutId) and binds one model.
 */
public abstract class HomeworkBaseView<T> extends RecyclerView.ViewHolder {

    public HomeworkBaseView(ViewGroup parent, @LayoutRes int resId) {
        super(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
    }

    public abstract void onBind(T data, int position, HomeworkState state);

    @SuppressWarnings("unchecked")
    protected <V extends View> V getView(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
