/*
 * A full-screen whiteboard built on CommonBoardActivity. onCreate shows the add, remove and toggle
 * navigation buttons, hides the action bar's whiteboard layout, and adds one white TouchView page
 * to the shared touchViewList. Each resume sends a cast switch command. Both back paths move the
 * task to the background instead of finishing, so the drawing survives.
 */
package com.iflytek.wps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.iflytek.commonlibrary.module.checkwork.canvas.TouchView;
import com.iflytek.online.net.LightClassConnectManger;

/**
 * 整个空间都是白板，用于白板功能
 */
public class WhiteBoardActivity extends CommonBoardActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, WhiteBoardActivity.class);
        // NEW_TASK allows starting from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        whiteBoardNavView.setPlusBtnVisibility(true).
                setSubBtnVisibility(true).
                setToggleNavImgVisibility(true);
        boardActionBarView.setWhiteBoardLayoutVisibility(false);
        initTouchView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        doResume();
    }

    /**
     * Runs on every resume and is protected so subclasses can change what a resume sends.
     */
    protected void doResume() {
        //切换全屏plugin
        LightClassConnectManger.getInstance().sendSwitchCastCommand(0);
    }

    /**
     * 初始化白板的画图区域
     */
    private void initTouchView() {
        TouchView touchView = new TouchView(this);
        touchView.setBackgroundColor(Color.WHITE);
        // The new page takes the parent's current mode, width and color, so it matches the
        // selected tool. Color.parseColor throws if the color string is not a valid color.
        touchView.setDrawMode(currentMode);
        touchView.setLineWidth(currentPaintWidth);
        touchView.setLineColor(Color.parseColor(currentPaintColor));
        touchView.getPaintView().initSavePathCount();
        // The page joins the parent's list, and notifyDataSetChanged tells the parent to show it.
        touchViewList.add(touchView);
        notifyDataSetChanged();
    }

    protected void reset() {
        // Drops every existing page, leaving exactly one new blank page.
        touchViewList.clear();
        initTouchView();
    }

    @Override
    public void onBackPressed() {
        // The activity stays alive in the background, so returning to it shows the same drawing.
        moveTaskToBack(true);
    }

    @Override
    protected void doPhysicalBackPressed() {
        moveTaskToBack(true);
    }
}
