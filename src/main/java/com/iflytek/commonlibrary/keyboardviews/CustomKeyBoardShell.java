/*
 * Activity that hosts CustomKeyBoardActor and launches it for a result with the editing options
 * stored as intent extras.
 */
package com.iflytek.commonlibrary.keyboardviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

public class CustomKeyBoardShell extends BaseShellEx {
    // maxBlankCount最多可以填写空数量; title标题; iscanadd标识是否可以添加空
    private static final String REQ_CODE = "req";
    private CustomKeyBoardActor mActor;

    /**
     * @param data          传入的数据
     */
    public static void startForResult(Activity activity, int maxBlankCount, String title, boolean iscanadd, String data, int requestCode) {
        Intent intent = new Intent(activity, CustomKeyBoardShell.class);
        intent.putExtra("maxBlankCount", maxBlankCount);
        intent.putExtra("title", title);
        intent.putExtra("iscanadd", iscanadd);
        intent.putExtra("data", data);
        // The request code is also stored as an extra, because the started activity cannot
        // otherwise read the code it was launched with.
        intent.putExtra(REQ_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baselinelayout);
        mActor = new CustomKeyBoardActor(this, R.id.baselinelayout);
        // The request code is passed on before registerViewGroup, so it is set before the actor
        // builds its views.
        mActor.setReqCode(getIntent().getIntExtra(REQ_CODE, 0));
        registerViewGroup(mActor);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mActor != null) {
            // The actor's return value is ignored, and the key event still goes to the superclass.
            mActor.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

}
