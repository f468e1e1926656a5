/*
 * Shows the notification list screen with a title bar whose back button goes back and whose finish
 * button is relabeled as new notification. The root view is inflated once and detached from any
 * former parent on each onCreateView, and initView runs once the activity is created.
 */
package com.iflytek.homework.notifition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.modules.common.BaseFragment;

//通知列表碎片
public class FrameNotifyList extends BaseFragment {
    private ListView listview = null;
    private View mRootView;

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("debug", "通知 - 列表碎片 - 创建视图");
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.notification_list_frame, null);
        }
        // Detaching is needed because the kept view may still belong to the previous container.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        setOnClickListener(R.id.fh, this);
        ((TextView) findViewById(R.id.center_title)).setText("通知列表");
        //创建通知
        Button btn = (Button) findViewById(R.id.finish);
        // The title bar's finish button is reused as the entry point for creating a notification.
        btn.setText("新通知");
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                clickBack();
                break;
            case R.id.finish:
                clickCreateNotification();
                break;

        }
    }

    private void clickCreateNotification() {
        // Starts ShellNotification with notification_frame_id 1, which ActorNotification.loadFrame
        // maps to the create fragment.
        Intent intent = new Intent(getActivity(), ShellNotification.class);
        intent.putExtra("notification_frame_id", 1);
        startActivity(intent);
    }
}
