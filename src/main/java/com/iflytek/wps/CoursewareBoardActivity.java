/*
 * Opens courseware page images, with optional PPT thumbnails, on the board screen shared through
 * CommonBoardActivity, one drawable TouchView per image. start() packs the path list and PPT flag
 * into the intent, and onCreate reads them back, configures navigation and builds the views before
 * asking the base class to refresh. Each resume sends a cast switch command through doResume.
 */
package com.iflytek.wps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.iflytek.commonlibrary.module.checkwork.canvas.TouchView;
import com.iflytek.online.net.LightClassConnectManger;

import java.util.ArrayList;

/**
 * @desc: 课件讲解界面<br>
 * @FileName com.iflytek.wps.CoursewareBoardActivity.java <br>
 */

public class CoursewareBoardActivity extends CommonBoardActivity {

    public static final String COURSEWARE_THUMB_PATH = "courseware_thumb_path";
    protected static final String IS_PPT = "isPPt";
    protected ArrayList<String> imgPathList = new ArrayList<>();

    /**
     * Puts in the extras that onCreate and isPPT read back.
     */
    public static void start(Context context, ArrayList<String> list, boolean isPPT) {
        Intent intent = new Intent(context, CoursewareBoardActivity.class);
        intent.putExtra(COURSEWARE_THUMB_PATH, list);
        intent.putExtra(IS_PPT, isPPT);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // doResume is protected, so a subclass can override the resume step alone.
        doResume();
    }

    protected void doResume() {
        LightClassConnectManger.getInstance().sendSwitchCastCommand(0);
    }

    private boolean isPPT() {
        // Read from the intent on each call, and false when the extra is absent.
        return getIntent().getBooleanExtra(IS_PPT, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        whiteBoardNavView.setPlusBtnVisibility(false)
                .setSubBtnVisibility(false)
                .setToggleNavImgVisibility(true)
                .setPPtThumbImgVisibility(isPPT());

        boardActionBarView.setWhiteBoardLayoutVisibility(true);

        // Without a path list, no views are built and no refresh is requested.
        if(getIntent().getStringArrayListExtra(COURSEWARE_THUMB_PATH)!=null) {
            imgPathList = getIntent().getStringArrayListExtra(COURSEWARE_THUMB_PATH);

            if (isPPT()) {
                pptThumbView.setPPtThumbImgs(imgPathList);
            }

            createTouchView();
            notifyDataSetChanged();
        }
    }

    private void createTouchView(){
        // Cleared first so a rebuild does not append to the inherited list. Each view takes the
        // base class's current mode, width and color. It loads its image with null where
        // ExplanationBoardActivity passes saved note paths.
        touchViewList.clear();
        for(String path:imgPathList){
            TouchView view = new TouchView(CoursewareBoardActivity.this);
            view.setBackgroundColor(Color.WHITE);
            view.setDrawMode(currentMode);
            view.setLineWidth(currentPaintWidth);
            view.setLineColor(Color.parseColor(currentPaintColor));
            view.getPaintView().initSavePathCount();
            view.setImageBitmapWithNoCache(path,null,true);
            touchViewList.add(view);
        }
    }

}
