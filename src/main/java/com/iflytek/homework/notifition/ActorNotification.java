/*
 * Switches the notification screen between its list, create and select fragments, based on the
 * integer extra notification_frame_id in the intent passed to loadFrame. The constructor builds
 * the three fragments once, and every switch reuses them, all shown in the
 * notification_content_fragm container. Each call opens one fragment transaction, fills it
 * according to the id, and commits it with state loss allowed. Unknown ids are logged and their
 * transaction is never committed.
 */
package com.iflytek.homework.notifition;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.homework.R;

public class ActorNotification extends BaseViewWrapper {

    //我给谁 - 列表
    private FrameNotifyList mFrameNotifyList = null;

    //我给谁 - 创建
    private FrameNotifyCreate mFrameNotifyCreate = null;

    //我给谁 - 学生选择
    private FrameNotifySelectList mFrameNotifySelect = null;

    //fragmgr
    private FragmentManager mFManager;

    //fragmtransaction
    private FragmentTransaction fragmTransation;

    private Fragment mCurrentFragment;

    /**
     * The context must be an Activity, because its fragment manager is reached through a cast; any
     * other context throws ClassCastException here.
     */
    public ActorNotification(Context context, int layoutId) {
        super(context, layoutId);

        mFrameNotifyList = new FrameNotifyList();
        mFrameNotifyCreate = new FrameNotifyCreate();
        mFrameNotifySelect = new FrameNotifySelectList();
        mFManager = ((Activity) getContext()).getFragmentManager();
    }

    public void loadFrame(Intent intent) {
        // A missing extra reads as 0, so a plain intent opens the list.
        int frameId = intent.getIntExtra("notification_frame_id", 0);
        fragmTransation = mFManager.beginTransaction();
        switch (frameId) {
            case 0: {
                Fragment tmp = mFManager.findFragmentByTag("mFrameNotifyList");
                fragmTransation.replace(R.id.notification_content_fragm, mFrameNotifyList, "mFrameNotifyList");
                // If a fragment with this tag already exists, the back stack is popped at once
                // instead of adding a new entry, so reopening a screen does not grow the stack.
                if (tmp != null) {
                    mFManager.popBackStackImmediate();
                } else {
                    fragmTransation.addToBackStack(null);
                }
                mCurrentFragment = mFrameNotifyList;
                break;
            }
            case 1: {
                Fragment tmp = mFManager.findFragmentByTag("mFrameNotifyCreate");
                fragmTransation.replace(R.id.notification_content_fragm, mFrameNotifyCreate, "mFrameNotifyCreate");
                if (tmp != null) {
                    mFManager.popBackStackImmediate();
                } else {
                    fragmTransation.addToBackStack(null);
                }
                mCurrentFragment = mFrameNotifyCreate;
                break;
            }
            // Only records the select fragment; the transaction committed below stays empty.
            case 2:
                mCurrentFragment = mFrameNotifySelect;
                break;
            // The context must be a ShellNotification here; popBackStack is asynchronous, and the
            // empty transaction is still committed afterwards.
            case 272:
                // 返回：只剩一个碎片时关闭页面，否则回退
                if (mFManager.getBackStackEntryCount() == 1) {
                    ((ShellNotification) getContext()).finish();
                } else {
                    mFManager.popBackStack();
                }
                break;
            default:
                Log.e("debug", "未知的通知碎片id : " + frameId);
                return;
        }
        fragmTransation.commitAllowingStateLoss();
    }

    private void loadFrameNotifyList() {
    }

    private void loadFrameNotifyCreate() {
    }

    private void loadFrameNotifySelect() {
    }

    @Override
    public int getLayoutId() {
        return R.id.notification_main_xml;
    }

    @Override
    public void onLoadView() {

    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {

    }
}
