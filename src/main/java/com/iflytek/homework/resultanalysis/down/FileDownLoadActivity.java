/*
 * Screen that can be opened through start(). Its base-class hooks are filled in as a layout id of
 * 0, a null header view and empty UI setup and intent handling.
 */
package com.iflytek.homework.resultanalysis.down;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;

public class FileDownLoadActivity extends ZYPTBaseActivity {


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup headerView) {
        return null;
    }

    /**
     * Uses an explicit Intent with no extras, so handleIntent has nothing to read.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FileDownLoadActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initUI() {


    }

    @Override
    protected void handleIntent(Intent intent) {

    }

}
