/*
 * Shows a floating toolbar that switches the ink tool over an opened office document and launches
 * related screens. Every click goes through onClick, which updates which button is selected, the
 * mode in state and the toolbar icons. It then calls OpenOfficeFileManager to turn on the pen, the
 * eraser or no finger ink. Popups are opened and closed through FloatingFunc: the pen popup
 * reports width and color back through callback, which stores them and applies the pen again, and
 * the eraser popup forwards clean and undo clicks. Pen and eraser only work when
 * FloatingFunc.IS_PPT is true; otherwise a notice is posted through the main-thread handler.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.wps.HomeWorkPresentationActivity;
import com.iflytek.wps.R;
import com.iflytek.wps.ScreenShotActivity;
import com.iflytek.wps.WhiteBoardActivity;
import com.iflytek.wps.util.AppUtil;
import com.iflytek.wps.util.FloatingFunc;
import com.iflytek.wps.util.OpenOfficeFileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * WPS操作工具栏悬浮窗
 */

public class WpsFloatingView extends LinearLayout implements View.OnClickListener, WpsPaintSelectorView.CallBack, WpsEraserView.CallBack {
    /**
     * Message code that the handler turns into a toast; messages with any other code are ignored.
     */
    private static final int SHOW_TOAST_MSG = 1;

    //0红色，1蓝色 2黑色
    private int colorType;
    //0最细 1中等 2最粗
    private int widthType;
    /**
     * Starts as normal; onClick and setToolbarPaintResource change it, and setActiveByState reads
     * it to apply the matching tool again.
     */
    private WpsState state = WpsState.normal;
    //工具栏按钮集合
    private List<View> viewList;
    //不同颜色，不同资源图集合
    private int[][] paintImageResource = {
            {R.mipmap.wps_paint_red01, R.mipmap.wps_paint_red02, R.mipmap.wps_paint_red03},
            {R.mipmap.wps_paint_blue01, R.mipmap.wps_paint_blue02, R.mipmap.wps_paint_blue03},
            {R.mipmap.wps_paint_black01, R.mipmap.wps_paint_black02, R.mipmap.wps_paint_black03},
    };

    //主线程handler
    private Handler mHandler;



    public enum WpsState {
        normal,//普通操作选择模式 箭头
        paint,//画笔
        eraser,//橡皮
        clean//清屏
    }



    /**
     * Inflates the toolbar layout. In a layout editor preview the rest is skipped, so mHandler and
     * viewList stay null and no button reacts.
     */
    public WpsFloatingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.white_board_action_bar_view, this);
        if (!isInEditMode()) {
            // Bound to the main looper, so a toast posted from any thread is shown on the UI
            // thread, using the application context.
            mHandler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == SHOW_TOAST_MSG) {
                        Toast.makeText(AppUtil.getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            };



            // Holds every toolbar button so clearViewState can deselect all of them before one is
            // marked; a new button must be added here as well as given a listener.
            viewList = new ArrayList<>();
            viewList.add(this.findViewById(R.id.backLayout));
            viewList.add(this.findViewById(R.id.cameraLayout));
            viewList.add(this.findViewById(R.id.whiteBoardLayout));
            viewList.add(this.findViewById(R.id.paintLayout));
            viewList.add(this.findViewById(R.id.eraserLayout));
            viewList.add(this.findViewById(R.id.chooseLayout));
            viewList.add(this.findViewById(R.id.shareLayout));
            viewList.add(this.findViewById(R.id.commentLayout));

            this.findViewById(R.id.backLayout).setOnClickListener(this);
            this.findViewById(R.id.chooseLayout).setOnClickListener(this);
            this.findViewById(R.id.cameraLayout).setOnClickListener(this);
            this.findViewById(R.id.whiteBoardLayout).setOnClickListener(this);
            this.findViewById(R.id.paintLayout).setOnClickListener(this);
            this.findViewById(R.id.eraserLayout).setOnClickListener(this);
            this.findViewById(R.id.shareLayout).setOnClickListener(this);
            this.findViewById(R.id.commentLayout).setOnClickListener(this);
        }
    }

    /**
     * Pushes the current mode to the document again: paint resends the pen with the stored width
     * and color, eraser turns the eraser on again, and normal or clean turn finger ink off.
     */
    public void setActiveByState() {
        if (state == WpsState.normal) {
            OpenOfficeFileManager.getInstance().forbiddenInkFinger();
        } else if (state == WpsState.paint) {
            setToolbarPaintResource();
        } else if (state == WpsState.eraser) {
            toggleToEraser();
        } else if (state == WpsState.clean) {
            OpenOfficeFileManager.getInstance().forbiddenInkFinger();
        }
    }

    /**
     * Sends the fixed notice text through mHandler instead of creating the toast directly.
     */
    private void toastMsg() {
        Message msg = Message.obtain();
        msg.what = SHOW_TOAST_MSG;
        msg.obj = "\u5f53\u524d\u6a21\u5f0f\u4e0b\uff0c\u4e0d\u652f\u6301\u753b\u7b14\u529f\u80fd\uff0c\u8bf7\u60a8\u4f7f\u7528\u767d\u677f\u8fdb\u884c\u6f14\u793a";
        mHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backLayout) {
            // 返回
            OpenOfficeFileManager.getInstance().closeOfficeFile();
        } else if (v.getId() == R.id.chooseLayout) {
            // 选择
            clearViewState();
            // Choose mode: mark only this button, close all three popups, stop finger ink, reset
            // the pen icon to its gray form for the current width, and light up only the choose
            // icon.
            v.setSelected(true);
            state = WpsState.normal;
            FloatingFunc.closeImageSelectView(getContext());
            FloatingFunc.closePaintSelectView(getContext());
            FloatingFunc.closeWpsEraserView(getContext());
            OpenOfficeFileManager.getInstance().forbiddenInkFinger();
            restoreToolbarPaintResource();
            setToolbarChooseResource(true);
            setToolbarEraserResource(false);
        } else if (v.getId() == R.id.cameraLayout) {
            // 摄像头
            clearViewState();
            v.setSelected(true);
            // Toggles the image source popup; the selection moves here but state and the ink tool
            // stay as they were.
            FloatingFunc.toggleImageSelectView(getContext());
        } else if (v.getId() == R.id.whiteBoardLayout) {
            // 切换到白板模式
            FloatingFunc.closeImageSelectView(getContext());
            FloatingFunc.closePaintSelectView(getContext());
            FloatingFunc.closeWpsEraserView(getContext());
            WhiteBoardActivity.start(getContext());
        } else if (v.getId() == R.id.paintLayout) {
            // 画笔 （只支持ppt）
            if (!FloatingFunc.IS_PPT) {
                // Non-presentation documents only get the notice; selection and tool stay as they
                // were.
                toastMsg();
            } else{
                FloatingFunc.closeImageSelectView(getContext());
                FloatingFunc.closeWpsEraserView(getContext());
                // The first click only selects the pen; a second click on the already selected pen
                // toggles the width and color popup. In both cases setToolbarPaintResource then
                // sets state to paint and sends the pen to the document.
                if (!v.isSelected()) {
                    clearViewState();
                    v.setSelected(true);
                } else {//已选中时再次点击，切换画笔选择框
                    FloatingFunc.togglePaintSelectView(getContext(), this);
                }
                setToolbarPaintResource();
                setToolbarChooseResource(false);
                setToolbarEraserResource(false);
            }
        } else if (v.getId() == R.id.eraserLayout) {
            // 橡皮(只支持ppt）
            if (!FloatingFunc.IS_PPT) {
                toastMsg();
            } else {
                FloatingFunc.closeImageSelectView(getContext());
                FloatingFunc.closePaintSelectView(getContext());
                if (!v.isSelected()) {
                    clearViewState();
                    v.setSelected(true);
                } else {
                    FloatingFunc.toggleWpsEraserView(getContext(), this);
                }
                // Same first-click and second-click rule as the pen. The eraser is switched on,
                // the pen icon goes back to gray, and the eraser icon is lit.
                toggleToEraser();
                state = WpsState.eraser;
                restoreToolbarPaintResource();
                setToolbarChooseResource(false);
                setToolbarEraserResource(true);
            }
        } else if (v.getId() == R.id.shareLayout) {
            // 截屏
            Intent intent = new Intent(getContext(), ScreenShotActivity.class);
            // This flag lets startActivity work even when the view's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.commentLayout) {
            // 作业展示
            Intent intent = new Intent(getContext(), HomeWorkPresentationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    /**
     * Shows the hover icon while in choose mode and the plain icon otherwise.
     */
    private void setToolbarChooseResource(boolean isChooseMode) {
        ImageView chooseImg = (ImageView) this.findViewById(R.id.chooseImg);
        chooseImg.setImageResource(isChooseMode ? R.mipmap.wps_choose_hover : R.mipmap.wps_choose);
    }

    private void setToolbarEraserResource(boolean isEraserMode) {
        ImageView chooseImg = (ImageView) this.findViewById(R.id.eraserImg);
        chooseImg.setImageResource(isEraserMode ? R.mipmap.wps_eraser_hover : R.mipmap.wps_eraser);
    }

    /**
     * 切换到橡皮功能
     */
    private void toggleToEraser() {
        OpenOfficeFileManager.getInstance().toggleToEraser();
    }

    /**
     * 恢复画笔按钮状态
     */
    private void restoreToolbarPaintResource() {
        // Chooses the gray pen icon that matches the stored width; any value other than 0 or 1
        // gets the thickest icon.
        ImageView wpsToolbarPaint = (ImageView) this.findViewById(R.id.wpsToolbarPaint);
        if (widthType == 0) {
            wpsToolbarPaint.setImageResource(R.mipmap.wps_paint_normal01);
        } else if (widthType == 1) {
            wpsToolbarPaint.setImageResource(R.mipmap.wps_paint_normal02);
        } else {
            wpsToolbarPaint.setImageResource(R.mipmap.wps_paint_normal03);
        }
    }

    /**
     * 切换画笔功能，并改变新的画笔颜色和粗细
     */
    private void setToolbarPaintResource() {
        // Sets state before anything else, so a call from callback also counts as paint mode.
        // Example: colorType 1 and widthType 2 pick paintImageResource[1][2], the third blue icon,
        // and send toggleToPen(2, 1) with the width first. WpsPaintSelectorView only sends 0 to 2,
        // which keeps both indexes in range.
        state = WpsState.paint;
        ImageView wpsToolbarPaint = (ImageView) this.findViewById(R.id.wpsToolbarPaint);
        wpsToolbarPaint.setImageResource(paintImageResource[colorType][widthType]);
        OpenOfficeFileManager.getInstance().toggleToPen(widthType, colorType);
    }

    /**
     * Deselects every button in viewList before the caller marks the chosen one.
     */
    private void clearViewState() {
        for (View view : viewList) {
            view.setSelected(false);
        }
    }


    //---------------------------画笔功能逻辑-------------------------------------
    @Override
    public void callback(int widthType, int colorType) {
        // WpsPaintSelectorView calls this on every width or color click, so each choice is stored,
        // closes the popup and takes effect at once.
        this.widthType = widthType;
        this.colorType = colorType;
        FloatingFunc.closePaintSelectView(getContext());
        setToolbarPaintResource();
    }

    @Override
    public void onCleanClick() {//清屏
        // Clear-screen click from the eraser popup goes straight to the document.
        OpenOfficeFileManager.getInstance().clear();
    }

    @Override
    public void onUndoClick() {//撤销
        // Undo click from the eraser popup goes straight to the document.
        OpenOfficeFileManager.getInstance().undo();
    }
}
