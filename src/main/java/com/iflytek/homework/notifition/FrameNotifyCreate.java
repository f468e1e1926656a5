/*
 * Shows the create-notification screen: a spinner for choosing recipients, a content editor and
 * title-bar controls. The root view is inflated once and kept, so later onCreateView calls reuse
 * it. initView runs after the activity is created and wires the spinner, the editor's focus
 * behavior and the click targets. Clicks go through onClick to the inherited back action or to the
 * select step, which only writes a log line.
 */
package com.iflytek.homework.notifition;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.modules.common.BaseFragment;

//创建通知碎片
public class FrameNotifyCreate extends BaseFragment {
    private View mRootView;
    //选择按钮
    private View mNotifySelect;
    //选择学生列表
    private Spinner mSpinnerNotifySelect;
    //通知内容
    private EditText mNotificationContentEdit;

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("debug", "通知 - 列表碎片 - 创建视图");
        // Inflating only while mRootView is null keeps the same view and its contents across
        // repeated onCreateView calls.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.notification_create_frame, null);
        }
        // A view can have only one parent, so the kept root is detached from any earlier container
        // before it is returned; Android throws if a view that still has a parent is added again.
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
        mSpinnerNotifySelect = (Spinner) findViewById(R.id.select_student);

        // Position 0 means all students and position 1 means free choice; the selection listener
        // ignores both.
        String[] arr = {"全体学生", "自由选择"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arr);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        mSpinnerNotifySelect.setAdapter(arrayAdapter);
        mSpinnerNotifySelect.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        mNotificationContentEdit = (EditText) findViewById(R.id.edit_notification_content);
        mNotificationContentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // Text is left-aligned while it is being edited and centered when the field loses
                // focus.
                if (focus) {
                    mNotificationContentEdit.setGravity(Gravity.LEFT);
                } else {
                    mNotificationContentEdit.setGravity(Gravity.CENTER);
                }
            }
        });
        // The title bar's back button and the select target both call into onClick below, and the
        // finish button is hidden on this screen.
        setOnClickListener(R.id.fh, this);
        ((TextView) findViewById(R.id.center_title)).setText("创建通知");
        //发布控件消失
        findViewById(R.id.finish).setVisibility(View.GONE);

        //选择通知对象
        setOnClickListener(R.id.select_noti_obj, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fh:
                clickBack();
                break;
            case R.id.select_noti_obj:
                clickGoSelectFragmet();
                break;
        }
    }

    private void clickGoSelectFragmet() {
        Log.d("debug", "去选择学生碎片页面");
    }


}
