/*
 * Base for wrapper objects that hold the logic for one view group. Each constructor either binds
 * the wrapper to an IBaseViewGroup or, failing that, keeps a plain Context. Most methods then
 * delegate to the group, falling back to null, an empty string, false or a no-op when no group is
 * bound. getContext prefers the group's Activity over the stored context.
 */
package com.iflytek.elpmobile.framework.ui.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseViewGroup;
import com.iflytek.elpmobile.framework.ui.interfaces.IViewWrapper;

public abstract class BaseViewWrapper implements IViewWrapper, View.OnClickListener {

    /**
     * 上下文和容器
     */
    protected Context mContext = null;

    /**
     * 视图组
     */
    protected IBaseViewGroup mViewGroup = null;


    /**
     * @param context 上下文
     * @param id      view ID
     */
    public BaseViewWrapper(Context context, int id) {
        // Binds only when the context is an Activity whose view with this id implements
        // IBaseViewGroup; in every other case the context is kept and mViewGroup stays null.
        if (!(context instanceof Activity)) {
            mContext = context;
        } else {
            View view = ((Activity) context).findViewById(id);
            if (view instanceof IBaseViewGroup) {
                mViewGroup = (IBaseViewGroup) view;
            } else {
                mContext = context;
            }
        }
    }

    /**
     * @param context 上下文
     * @param id      view ID
     */
    public BaseViewWrapper(ViewGroup context, int id) {
        View view = context.findViewById(id);
        if (view instanceof IBaseViewGroup) {
            mViewGroup = (IBaseViewGroup) view;
        } else if (id == 0 && context instanceof IBaseViewGroup) {
            mViewGroup = (IBaseViewGroup) context;
        } else {
            mContext = context.getContext();
        }
    }

    /**
     * @param viewGroup 视图组
     */
    public BaseViewWrapper(IBaseViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }


    @Override
    public IBaseViewGroup getViewGroup() {
        return mViewGroup;
    }


    public Intent getIntent() {
        // Returns the hosting Activity's intent, or null when the context is not an Activity.
        Context context = getContext();
        if (context instanceof Activity) {
            return ((Activity) context).getIntent();
        }
        return null;
    }

    public View getView(ViewGroup.LayoutParams params) {
        View view = null;
        if (mViewGroup != null && mViewGroup instanceof ViewGroup) {
            // Inflates the layout into the group. The view is added and the wrapper's create and
            // load steps run only when inflation returned a view. Returns null if the group is not
            // a ViewGroup.
            view = ActivityCenter.getView(mViewGroup.getActivity(), getLayoutId());
            if (view != null) {
                ((ViewGroup) mViewGroup).addView(view, params);
                onCreateView();
                onLoadView();
            }
        }
        return view;
    }


    @Override
    public void onCreateView() {
    }


    public boolean isLoadView() {
        // Without a group this reports false, the same as a group that is not loaded.
        return mViewGroup == null ? false : mViewGroup.isLoadView();
    }


    public String getViewName() {
        return mViewGroup == null ? "" : mViewGroup.getViewName();
    }


    public String getInstanceName() {
        return mViewGroup == null ? "" : mViewGroup.getInstanceName();
    }

    public void AddChildView(View view) {
        if (mViewGroup != null) {
            mViewGroup.AddChildView(view);
        }
    }


    public void AttachView(int ctrl_id) {
        if (mViewGroup != null) {
            mViewGroup.AttachView(ctrl_id);
        }
    }


    public View getLastView() {
        return mViewGroup == null ? null : mViewGroup.getLastView();
    }

    public Context getContext() {
        // The group's Activity wins whenever a group is bound; mContext is used only otherwise,
        // and it stays null when a constructor bound a group.
        return mViewGroup != null ? mViewGroup.getActivity() : mContext;
    }

    public View findViewById(int id) {
        return mViewGroup == null ? null : mViewGroup.findView(id);
    }

    public Resources getResources() {
        return mViewGroup == null ? null : mViewGroup.getResourcesManager();
    }


    public void setAnimation(Animation animation) {
        if (mViewGroup != null) {
            mViewGroup.setAnim(animation);
        }
    }

    public void startActivity(Intent intent) {
        // Starts the activity from whichever context getContext returns.
        getContext().startActivity(intent);
    }


    @Override
    public void onClick(View view) {
    }

    public void setOnClickListener(int id) {
        // Registers this wrapper as the click listener, so subclasses handle clicks by overriding
        // onClick; a missing group or an unknown id is ignored.
        if (mViewGroup != null) {
            View view = mViewGroup.findView(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void removeAllViews() {
        if (mViewGroup != null) {
            mViewGroup.removeAllViews();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
