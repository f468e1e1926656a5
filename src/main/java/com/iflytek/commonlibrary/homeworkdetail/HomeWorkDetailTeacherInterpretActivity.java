/*
 * Shows a list of the teacher's explanation attachments, taken from a serialized model passed in
 * the launching intent. onCreate inflates the layout, then initView reads the model, sets the
 * title and back button, and hands the attachment list to initAdapter. initAdapter builds the list
 * adapter on first use and otherwise only replaces its data.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.homeworkdetail.adapter.HomeWorkDetailTeacherInterpretAdapter;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMcvModel;
import com.iflytek.commonlibrary.homeworkdetail.vo.HomeworkDetailAttachModel;
import com.iflytek.commonlibrary.views.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师讲解列表
 */
public class HomeWorkDetailTeacherInterpretActivity extends BaseShellEx implements View.OnClickListener {


    private ImageButton mBack;
    private MarqueeTextView mCenter_title;
    private ListView class_listview;
    private HomeWorkDetailTeacherInterpretAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkdetailteacherinterpretactivity);
        initView();
    }

    private void initView() {
        // The intent must carry a HomeworkDetailMcvModel under "model"; if the extra is absent
        // this is null and the next line throws.
        HomeworkDetailMcvModel mDetailMcvModel = (HomeworkDetailMcvModel) getIntent().getSerializableExtra("model");
        List<HomeworkDetailAttachModel> attachList = mDetailMcvModel.getAttachList();//老师讲解集合

        mBack = (ImageButton) findViewById(R.id.back);
        mCenter_title = (MarqueeTextView) findViewById(R.id.center_title);
        mCenter_title.setText("老师讲解");
        class_listview = (ListView) findViewById(R.id.class_listview);

        mBack.setOnClickListener(this);

        // The cast succeeds only when getAttachList returns an ArrayList or null; any other List
        // implementation throws ClassCastException here.
        initAdapter((ArrayList<HomeworkDetailAttachModel>) attachList);

    }

    private void initAdapter(ArrayList<HomeworkDetailAttachModel> attachList) {
        // The adapter is created and bound once; later calls reuse it and only swap the data.
        if (adapter == null) {
            adapter = new HomeWorkDetailTeacherInterpretAdapter(this, attachList);
            class_listview.setAdapter(adapter);
        } else {
            adapter.setData(attachList);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, and it closes the screen.
        if (view.getId() == R.id.back) {
            finish();
        }
    }


}
