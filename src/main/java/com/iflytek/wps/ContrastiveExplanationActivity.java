/*
 * Shows students' answer images for side-by-side explanation in a vertical pager, with a drawing
 * overlay on top and a bottom bar for page number and navigation. The image source comes from
 * intent extras read in onCreate or onNewIntent: camera or album paths, or a serialized web model.
 * onResume rebuilds the page views from the active source and registers with the event bus, and
 * onPause saves local page state and unregisters. Toolbar actions arrive as bus events, and a
 * quadrant tap or an Integer event opens ExplanationBoardActivity at a flat image index.
 */
package com.iflytek.wps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.module.checkwork.canvas.TouchView;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.online.net.LightClassConnectManger;
import com.iflytek.wps.event.BackEvent;
import com.iflytek.wps.event.ChooseEvent;
import com.iflytek.wps.event.CleanEvent;
import com.iflytek.wps.event.CommentEvent;
import com.iflytek.wps.event.EraserEvent;
import com.iflytek.wps.event.NextPageEvent;
import com.iflytek.wps.event.PaintEvent;
import com.iflytek.wps.event.PrePageEvent;
import com.iflytek.wps.event.ShareEvent;
import com.iflytek.wps.event.ToggleEvent;
import com.iflytek.wps.event.UndoEvent;
import com.iflytek.wps.event.ViewAnswerEvent;
import com.iflytek.wps.event.ViewTopicEvent;
import com.iflytek.wps.model.ContrastiveModel;
import com.iflytek.wps.util.ContrastiveExplanationViewManager;
import com.iflytek.wps.util.ShareUtils;
import com.iflytek.wps.util.ShotUtils;
import com.iflytek.wps.widget.ContrastiveBottomView;
import com.iflytek.wps.widget.ContrastiveExplanationView;
import com.iflytek.wps.widget.VerticalViewPager;
import com.iflytek.wps.widget.WhiteBoardActionBarView;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;

/**
 * @desc: 对比讲解学生答案界面 <br>
 * @FileName com.iflytek.wps.ContrastiveExplanationActivity.java <br>
 */

public class ContrastiveExplanationActivity extends BaseShell {

    /**
     * Source tags for whereDataFrom. Local means a list of image paths, and web means a
     * ContrastiveModel.
     */
    private static int  DATA_FROM_LOCAL = 0;
    private static int  DATA_FROM_WEB   = 1;

    private TouchView             touchView;

    /**
     * Starts empty, so with no path extra the local page list and the tap count in
     * startExplanationBoardActivity are both zero.
     */
    private ArrayList<String>     imgPathList = new ArrayList<>();
    private CommonDialog          commonDialog;

    private ContrastiveBottomView contrastiveBottomView;
    private VerticalViewPager     verticalViewPager;
    private ArrayList<ContrastiveExplanationView>    viewList;
    private DisplayMetrics outMetrics;
    private ContrastiveModel contrastiveModel;
    /**
     * Defaults to local. onCreate and onNewIntent switch it, and onResume, onPause and
     * startExplanationBoardActivity all branch on it.
     */
    private int whereDataFrom    = DATA_FROM_LOCAL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contrastive_explanation);

        // The overlay starts visible in pen mode, using the first width and color of the action
        // bar arrays and the same draw mode 2 that onPaintMode sets.
        touchView = (TouchView) findViewById(R.id.touchView);
        touchView.setVisibility(View.VISIBLE);
        touchView.setLineWidth(WhiteBoardActionBarView.painWidthArray[0]);
        touchView.setLineColor(Color.parseColor(WhiteBoardActionBarView.paintColorArray[0]));
        touchView.setDrawMode(2);

        commonDialog = new CommonDialog(this);
        commonDialog.setCancelable(false);
        commonDialog.setMessage("确定退出课堂讲解？");
        commonDialog.setMessageGravity(Gravity.CENTER);
        // Confirm goes to the superclass back handling, because onKeyDown in this class consumes
        // the back key only to show this dialog.
        commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(View view) {
                ContrastiveExplanationActivity.super.onBackPressed();
            }
        });


        // 点击屏幕的四个象限，打开当前页对应位置的图片
        touchView.setTouchViewClickListener(new TouchView.TouchViewClickListener(){
            @Override
            public void onClick(float x,float y) {
                // Maps a tap to an image index as if each page held four images, top row first. On
                // page 1, a tap in the lower right gives 1*4+3 = 7. The halves come from the full
                // display size, not the view's bounds.
                int currentIndex = verticalViewPager.getCurrentItem();
                int tmpPosition;
                if(y < outMetrics.heightPixels/2) {
                    if(x < outMetrics.widthPixels/2){
                        tmpPosition = 0;
                    }else{
                        tmpPosition = 1;
                    }
                }else{
                    if(x < outMetrics.widthPixels/2){
                        tmpPosition = 2;
                    }else{
                        tmpPosition = 3;
                    }
                }
                startExplanationBoardActivity(currentIndex*4+tmpPosition);
            }
        });

        // Filled here, before any tap can arrive. The quadrant listener above reads these pixel
        // sizes at click time.
        outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        contrastiveBottomView = (ContrastiveBottomView) findViewById(R.id.bottomView);
        contrastiveBottomView.setPageNavImage(true);

        // Extras are checked in the order camera, album, web, and the first one present wins. With
        // none, the screen stays local with an empty list.
        if(getIntent().getStringArrayListExtra("pic_from_camera_result")!=null){
            whereDataFrom = DATA_FROM_LOCAL;
            imgPathList = getIntent().getStringArrayListExtra("pic_from_camera_result");
        }else if(getIntent().getStringArrayListExtra("pic_from_album_result")!=null){
            whereDataFrom = DATA_FROM_LOCAL;
            imgPathList = getIntent().getStringArrayListExtra("pic_from_album_result");
        }else if(getIntent().getSerializableExtra("data_from_web")!=null){
            whereDataFrom = DATA_FROM_WEB;
            contrastiveModel = (ContrastiveModel) getIntent().getSerializableExtra("data_from_web");
        }

        verticalViewPager = (VerticalViewPager) findViewById(R.id.verticalViewPager);
        verticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                // Refreshes the 1-based page label on every scroll callback, with the total taken
                // from the current viewList. For example, position 0 of 3 pages shows 1/3.
                contrastiveBottomView.setupView(position+1,viewList.size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        verticalViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Zero until onResume has built viewList.
                return viewList==null?0:viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object
                    object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and re-instantiate every page on
                // notifyDataSetChanged. This is needed because onResume replaces viewList with new
                // view objects.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are the prebuilt views themselves, added on demand and removed in
                // destroyItem. isViewFromObject relies on that identity.
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Android calls onNewIntent before onResume when the activity is reused. Only the source
        // fields change here, and onResume then rebuilds the pages from them.
        super.onNewIntent(intent);

        if(intent.getStringArrayListExtra("pic_from_camera_result")!=null){
            whereDataFrom = DATA_FROM_LOCAL;
            imgPathList = intent.getStringArrayListExtra("pic_from_camera_result");
        }else if(intent.getStringArrayListExtra("pic_from_album_result")!=null){
            whereDataFrom = DATA_FROM_LOCAL;
            imgPathList = intent.getStringArrayListExtra("pic_from_album_result");
        }else if(intent.getSerializableExtra("data_from_web")!=null){
            whereDataFrom = DATA_FROM_WEB;
            contrastiveModel = (ContrastiveModel) intent.getSerializableExtra("data_from_web");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LightClassConnectManger.getInstance().sendSwitchCastCommand(0);

        // Registered here and unregistered in onPause, so bus events reach this screen only while
        // it is in the foreground.
        EventBus.getDefault().register(this);

        // Rebuilt on each resume so that new extras from onNewIntent take effect. The bottom bar
        // is set only when at least one page exists, and the check layout shows only for web data.
        if(whereDataFrom == DATA_FROM_LOCAL) {
            viewList = ContrastiveExplanationViewManager.getContrastiveExplanationViewList(this, imgPathList);
        }else{
            viewList = ContrastiveExplanationViewManager.getContrastiveExplanationViewList(this, contrastiveModel);
        }
        verticalViewPager.getAdapter().notifyDataSetChanged();

        if(viewList!=null&&viewList.size()>0) {
            contrastiveBottomView.setupView(verticalViewPager.getCurrentItem()+1,viewList.size());
        }

        contrastiveBottomView.setCheckLayoutVisibility(whereDataFrom == DATA_FROM_WEB?true:false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only local pages save their image state, before onResume replaces them with new views.
        if(whereDataFrom == DATA_FROM_LOCAL){
            for(ContrastiveExplanationView itemView: viewList){
                itemView.saveImageState();
            }
        }

        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onImageClick(Integer position){
        startExplanationBoardActivity(position);
    }

    private void startExplanationBoardActivity(int position){


        Intent intent = new Intent(this,ExplanationBoardActivity.class);

        // count is the number of images in the active source, and an index at or past it is
        // ignored. With three local images, a tap in the lower right of page 0 gives index 3 and
        // does nothing. ExplanationBoardActivity reads these same extras.
        int count = 0;
        if(whereDataFrom == DATA_FROM_WEB) {
            intent.putExtra("data_from_web",contrastiveModel);
            count = contrastiveModel.getContrastStu().size();
        }else if(whereDataFrom == DATA_FROM_LOCAL){
            intent.putExtra("image_path_list",imgPathList);
            count = imgPathList.size();
        }

        if(position<count) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed to show the confirm dialog. Other keys go to the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            commonDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscriber
    public void onBackClick(BackEvent eventData) {
        // Calls onBackPressed directly, so this path does not pass through onKeyDown.
        onBackPressed();
    }

    /**
     * Hides the drawing overlay. The pen and eraser handlers make it visible again.
     */
    @Subscriber
    public void onChooseMode(ChooseEvent eventData) {
        //选择
        touchView.setVisibility(View.GONE);

    }

    @Subscriber
    public void onPaintMode(PaintEvent eventData) {
        //画笔
        touchView.setVisibility(View.VISIBLE);
        // Pen mode takes its width and color from the event. Color.parseColor throws on a
        // malformed color string.
        touchView.setLineWidth(eventData.paintWidth);
        touchView.setLineColor(Color.parseColor(eventData.paintColor));
        touchView.setDrawMode(2);
    }

    @Subscriber
    public void onEraserMode(EraserEvent eraserEvent) {
        //橡皮
        touchView.setVisibility(View.VISIBLE);
        touchView.setDrawMode(4);
        touchView.getPaintView().setEraserWidth(80);

    }

    @Subscriber
    public void onCleanMode(CleanEvent eventData) {
        //清除
        if (touchView.getPaintView() != null) {
            touchView.getPaintView().clearCanvas();
        }
    }

    @Subscriber
    public void onUndoMode(UndoEvent eventData) {
        //撤销
        if (touchView.getPaintView() != null) {
            touchView.getPaintView().chexiaoLastPaths();
        }
    }

    @Subscriber
    public void toggleView(ToggleEvent eventData) {
        //显示或隐藏action bar
        findViewById(R.id.action_bar_view).setVisibility(eventData.viewOpenState ?
                View.VISIBLE : View.GONE);
    }

    @Subscriber
    public void share(ShareEvent shareEvent) {
        ShareUtils shareUtils = ShareUtils.getInstance();
        // Only one share runs at a time, and while ShareUtils is busy a toast is shown instead.
        // The pager is captured to a bitmap and passed to touchView.savePath. It is then written
        // as a quality-100 JPEG to the share path, and only after that shared, since sharePic
        // takes the file path.
        if (shareUtils.isIdle()) {
            String path = ShotUtils.getShareFilePath();
            Bitmap bitmap = ShotUtils.getViewBitmap(verticalViewPager);
            touchView.savePath(bitmap, false);
            BitmapUtils.saveFile(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
            shareUtils.sharePic(path);
        } else {
            Toast.makeText(this, "上个课件正在努力分享中，请稍后尝试本次分享...", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscriber
    public void comment(CommentEvent commentEvent) {
        //在线评价
        Intent intent = new Intent(this, HomeWorkPresentationActivity.class);
        // Opens the online comment screen in a new task. The event carries no data.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**查看本题答案*/
    @Subscriber
    public void viewAnswer(ViewAnswerEvent viewAnswerEvent) {

        // Checks only the answer list. The fragment gets both lists, and setQueSelect(false) is
        // the only difference from viewTopic.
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

        // Mirror of viewAnswer: it checks the question list instead and selects with true.
        if(contrastiveModel.getContrastQue()==null||contrastiveModel.getContrastQue().size()==0) {
            Toast.makeText(this,"老师暂无上传题目",Toast.LENGTH_SHORT).show();
            return;
        }
        ViewAnswerOrTopicFragment viewAnswerOrTopicFragment = ViewAnswerOrTopicFragment.newInstance(contrastiveModel.getContrastQue(),contrastiveModel.getContrastAnswer());
        viewAnswerOrTopicFragment.setQueSelect(true);
        viewAnswerOrTopicFragment.show(getFragmentManager(), "");
    }

    @Subscriber
    public void prePage(PrePageEvent prePageEvent) {
        // Moves back only when not on the first page, then sets the label from the pager's
        // resulting item. On page 0 the label stays 1/n.
        int currentIndex = verticalViewPager.getCurrentItem();
        if(currentIndex > 0){
            verticalViewPager.setCurrentItem(currentIndex-1,true);
        }

        contrastiveBottomView.setupView(verticalViewPager.getCurrentItem()+1,viewList.size());
    }

    @Subscriber
    public void nextPage(NextPageEvent nextPageEvent) {
        int currentIndex = verticalViewPager.getCurrentItem();
        // On the last page, for example index 2 of 3, the check fails, no move happens and the
        // label stays 3/3.
        if(currentIndex < viewList.size() -1){
            verticalViewPager.setCurrentItem(currentIndex+1,true);
        }

        contrastiveBottomView.setupView(verticalViewPager.getCurrentItem()+1,viewList.size());
    }
}
