/*
 * Full-screen board for one source of answer images: a local path list or, for web data, a
 * ContrastiveModel of student answers. The extra that is present builds one TouchView per image,
 * restoring earlier strokes from NoteSaveManager, and the pager opens at the passed position.
 * onNewIntent reruns the same setup when the activity is reused, and web mode shows the current
 * student's name through setPageIndexInfo. onPause stores strokes back into NoteSaveManager so the
 * next build can restore them.
 */
package com.iflytek.wps;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.iflytek.commonlibrary.module.checkwork.canvas.TouchView;
import com.iflytek.commonlibrary.module.checkwork.canvas.WBPathEx;
import com.iflytek.online.net.LightClassConnectManger;
import com.iflytek.wps.event.ViewAnswerEvent;
import com.iflytek.wps.event.ViewTopicEvent;
import com.iflytek.wps.model.ContrastiveModel;
import com.iflytek.wps.model.StudentAnswerEntity;
import com.iflytek.wps.util.NoteSaveManager;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 相片课堂讲解界面 <br>
 * @FileName com.iflytek.wps.ExplanationBoardActivity.java <br>
 */

public class ExplanationBoardActivity extends CommonBoardActivity {

    private ContrastiveModel contrastiveModel;
    private ArrayList<String> imgPathList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rotateImageView.setVisibility(View.VISIBLE);

        whiteBoardNavView.setPlusBtnVisibility(false)
                                .setSubBtnVisibility(false)
                                .setToggleNavImgVisibility(true);

        boardActionBarView.setWhiteBoardLayoutVisibility(true);

        contrastiveBottomView.setPageNavImage(false);

        // The path list wins over web data, and the other source is cleared so createTouchView
        // builds from one only. With neither extra, the list stays empty, the model stays null and
        // no pages are built. Local mode shows the nav view, while web mode shows the bottom bar
        // and the student name.
        if(getIntent().getStringArrayListExtra("image_path_list")!=null) {
            contrastiveModel = null;
            imgPathList = getIntent().getStringArrayListExtra("image_path_list");

            contrastiveBottomView.setVisibility(View.GONE);
            studentNameTv.setVisibility(View.GONE);
            whiteBoardNavView.setVisibility(View.VISIBLE);
        }else if(getIntent().getSerializableExtra("data_from_web")!=null){
            contrastiveModel = (ContrastiveModel) getIntent().getSerializableExtra("data_from_web");
            imgPathList = null;

            whiteBoardNavView.setVisibility(View.GONE);
            contrastiveBottomView.setVisibility(View.VISIBLE);
            studentNameTv.setVisibility(View.VISIBLE);
        }

        createTouchView();

        // The position is the flat index sent by ContrastiveExplanationActivity, defaulting to 0.
        // Here it is set before notifyDataSetChanged, while onNewIntent sets it after.
        viewPager.setCurrentItem(getIntent().getIntExtra("position",0),true);

        notifyDataSetChanged();
    }

    private void createTouchView(){
        touchViewList.clear();
        // Each source is guarded, so only the non-null one adds views. Each view starts with the
        // current pen settings and loads strokes looked up by its image path or src.
        if(imgPathList!=null) {
            for (String path : imgPathList) {
                TouchView view = new TouchView(ExplanationBoardActivity.this);
                view.setBackgroundColor(Color.WHITE);
                view.setDrawMode(currentMode);
                view.setLineWidth(currentPaintWidth);
                view.setLineColor(Color.parseColor(currentPaintColor));
                view.getPaintView().initSavePathCount();
                view.setImageBitmapWithNoCache(path, NoteSaveManager.getPath(path));
                touchViewList.add(view);
            }
        }

        if(contrastiveModel!=null){
            List<StudentAnswerEntity> list = contrastiveModel.getContrastStu();

            for(StudentAnswerEntity entity:list){
                TouchView view = new TouchView(ExplanationBoardActivity.this);
                view.setBackgroundColor(Color.WHITE);
                view.setDrawMode(currentMode);
                view.setLineWidth(currentPaintWidth);
                view.setLineColor(Color.parseColor(currentPaintColor));
                view.getPaintView().initSavePathCount();
                view.setImageBitmapWithNoCache(entity.getSrc(), NoteSaveManager.getPath(entity.getSrc()));
                touchViewList.add(view);
            }
        }
    }

    @Subscriber
    public void viewAnswer(ViewAnswerEvent viewAnswerEvent) {
        // Reached only with web data. It checks just the answers, and setQueSelect(false) is the
        // only difference from viewTopic.
        if(contrastiveModel.getContrastAnswer()==null||contrastiveModel.getContrastAnswer().size()==0){
            Toast.makeText(this,"老师暂无上传答案",Toast.LENGTH_SHORT).show();
            return;
        }
        ViewAnswerOrTopicFragment viewAnswerOrTopicFragment = ViewAnswerOrTopicFragment.newInstance(contrastiveModel.getContrastQue(),contrastiveModel.getContrastAnswer());
        viewAnswerOrTopicFragment.setQueSelect(false);
        viewAnswerOrTopicFragment.show(getFragmentManager(), "");
    }

    /**查看本题题目*/
    @Subscriber
    public void viewTopic(ViewTopicEvent viewTopicEvent) {
        if(contrastiveModel.getContrastQue()==null||contrastiveModel.getContrastQue().size()==0) {
            Toast.makeText(this,"老师暂无上传题目",Toast.LENGTH_SHORT).show();
            return;
        }
        ViewAnswerOrTopicFragment viewAnswerOrTopicFragment = ViewAnswerOrTopicFragment.newInstance(contrastiveModel.getContrastQue(),contrastiveModel.getContrastAnswer());
        viewAnswerOrTopicFragment.setQueSelect(true);
        viewAnswerOrTopicFragment.show(getFragmentManager(), "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the same cast switch command as the other board screens, after the base resume.
        LightClassConnectManger.getInstance().sendSwitchCastCommand(0);
    }

    @Override
    public void setPageIndexInfo() {
        super.setPageIndexInfo();

        // Pages are built in getContrastStu order, so the pager index is also the student index;
        // page 2 shows the name of the third entry. Local mode leaves the name untouched.
        int index = viewPager.getCurrentItem();
        if(contrastiveModel!=null) {
            List<StudentAnswerEntity> list = contrastiveModel.getContrastStu();
            studentNameTv.setText(list.get(index).getStuname());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same source selection as onCreate. Here the views are rebuilt and refreshed before the
        // new position is applied, and the label and name are then updated explicitly.
        if(intent.getStringArrayListExtra("image_path_list")!=null) {
            contrastiveModel = null;
            imgPathList = intent.getStringArrayListExtra("image_path_list");

            contrastiveBottomView.setVisibility(View.GONE);
            studentNameTv.setVisibility(View.GONE);
            whiteBoardNavView.setVisibility(View.VISIBLE);
        }else if(intent.getSerializableExtra("data_from_web")!=null){
            contrastiveModel = (ContrastiveModel) intent.getSerializableExtra("data_from_web");
            imgPathList = null;


            contrastiveBottomView.setVisibility(View.VISIBLE);
            studentNameTv.setVisibility(View.VISIBLE);
            whiteBoardNavView.setVisibility(View.GONE);
        }

        createTouchView();
        notifyDataSetChanged();

        viewPager.setCurrentItem(intent.getIntExtra("position",0),true);

        setPageIndexInfo();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only views holding an inserted image and a paint view save their strokes, keyed by
        // getImgUrl(). createTouchView looks them up again with NoteSaveManager.getPath on the
        // image path or src.
        for(TouchView touchView:touchViewList){
            if(touchView.isInsertImageView()) {
                if (touchView.getPaintView() != null){
                    ArrayList<WBPathEx> pathList = touchView.getPaintView().getPathList();
                    NoteSaveManager.addPath(touchView.getImgUrl(), pathList);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
