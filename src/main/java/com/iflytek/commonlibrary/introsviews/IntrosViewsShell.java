/*
 * Hosts the intro guide: startForResult puts the role and drawable ids into the intent that
 * IntrosViewActor reads, and onCreateShell attaches that actor to the base layout. The back key is
 * consumed, so pressing back does not leave the guide; the actor's enter button finishes it.
 */
package com.iflytek.commonlibrary.introsviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

/**
 * 引导页
 */

public class IntrosViewsShell extends BaseShellEx {
    private IntrosViewActor mActor = null;

    /**
     * 引导页显示区分：老师和学生
     */
    public static final String EXTRA_WHERE = "where";
    /**
     * 引导页图片资源id
     */
    public static final String EXTRA_INTRO_DRAWABLE_RES_ID = "introDrawableResId";


    /**
     * 启动引导页
     *
     * @param act         启动activity
     * @param where       使用者
     * @param drawableIds 显示的图片资源id
     * @param requestCode 请求码
     */
    public static void startForResult(Activity act, @NonNull String where, @NonNull int[] drawableIds, int requestCode) {
        // The actor enables teacher mode only when where equals "teacher"; any other value shows
        // the student guide.
        Intent intent = new Intent(act, IntrosViewsShell.class);
        intent.putExtra(EXTRA_WHERE, where);
        intent.putExtra(EXTRA_INTRO_DRAWABLE_RES_ID, drawableIds);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreateShell(Bundle bundle) {
        super.onCreateShell(bundle);

        setContentView(R.layout.baselinelayout);
        mActor = new IntrosViewActor(this, R.id.baselinelayout);
        registerViewGroup(mActor);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //处理back响应
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        // Other keys are reported as unhandled without passing through the superclass onKeyDown.
        return false;
    }
}
