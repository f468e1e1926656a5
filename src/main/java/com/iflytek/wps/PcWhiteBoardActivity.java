/*
 * Keeps a whiteboard in step between this device and a remote PC through LightClassConnectManger.
 * Local page, mode and drawing actions go out as "wb" commands, and commands received by
 * callBackListener replay the same actions here. Coordinates travel as fractions of boardWidth and
 * boardHeight, which setBoardLayoutParam computes in onCreate from the PC's aspect ratio: outgoing
 * points are divided by them and incoming points multiplied. onCreate and onNewIntent register the
 * activity with AppUtil and add the listener, and destroy_2 removes both when the board closes
 * from either side. setListener must run again whenever pages are rebuilt, so every PaintView
 * reports touches.
 */
package com.iflytek.wps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.module.checkwork.canvas.PaintView;
import com.iflytek.commonlibrary.module.checkwork.canvas.TouchView;
import com.iflytek.commonlibrary.module.checkwork.canvas.WBPathEx;
import com.iflytek.online.net.LightClassConnectManger;
import com.iflytek.online.net.model.BaseMsgModel;
import com.iflytek.online.net.model.GoToMsgModel;
import com.iflytek.online.net.model.PenStateMsgModel;
import com.iflytek.online.net.model.TrailMsgModel;
import com.iflytek.wps.event.PaintEvent;
import com.iflytek.wps.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PcWhiteBoardActivity extends WhiteBoardActivity {

    private static final String BOARD_WIDTH = "board_width";
    private static final String BOARD_HEIGHT = "board_height";
    /**
     * Eraser width in pixels. It sets the width of replayed remote erase trails, and divided by
     * boardWidth it is the width sent with local erase commands.
     */
    private static final int ERASE_WIDTH = 80;

    /**
     * Pixel size of the drawing area, set once in setBoardLayoutParam. It divides every outgoing
     * coordinate and scales every incoming one.
     */
    private int boardWidth;
    private int boardHeight;
    /**
     * Sequence number of local pen strokes. It is advanced only in onEndPoint, so the start, move
     * and end points of one stroke share a number; eraseIndex works the same way for erase
     * gestures.
     */
    private int strokeIndex = 0;
    private int eraseIndex = 0;
    /**
     * Path of the remote trail being replayed. It is created by a state-1 message and extended by
     * the following messages, so it is shared across callbacks.
     */
    private WBPathEx pathEx;
    /**
     * Static flag read in onNewIntent: when true, the reused instance resets its board once and
     * clears the flag. onCreate clears it for a fresh instance.
     */
    public static boolean isNeedRest = false;

    /**
     * With send true, the PC is first told to switch to the whiteboard window.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context launch it, and the width and height
     * extras carry the PC board's proportions for layout.
     */
    public static void start(Context context, int width, int height, boolean send) {
        if (send)
            LightClassConnectManger.getInstance().sendSwitchwndCommand("gotowb");
        Intent intent = new Intent(context, PcWhiteBoardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(BOARD_WIDTH, width);
        intent.putExtra(BOARD_HEIGHT, height);
        context.startActivity(intent);
    }

    protected void doResume() {
    }

    /**
     * A new page brings a new PaintView, so the touch listener is attached to every page again.
     */
    protected void afterAddPage() {
        setListener();
    }

    @Override
    protected void scrollPage(int item) {
        super.scrollPage(item);
        LightClassConnectManger.getInstance().sendAddPageCommand("wb", item);
        LightClassConnectManger.getInstance().sendGoToCommand("wb", item + 1);
    }

    /**
     * The PC goes to the page before the deleted one, clamped at 0: deleting 3 sends goto 2, and
     * deleting 0 sends goto 0.
     */
    protected void afterDelPage(int selectPosition) {
        super.afterDelPage(selectPosition);
        LightClassConnectManger.getInstance().sendDelPageCommand("wb", selectPosition);
        LightClassConnectManger.getInstance().sendGoToCommand("wb", (selectPosition - 1 >= 0) ? selectPosition - 1 : 0);
    }

    @Override
    protected void beforeChooseMode() {
        LightClassConnectManger.getInstance().toggleToCursorMode("wb");
    }

    @Override
    protected void beforePaintMode(PaintEvent eventModel) {
        if (eventModel.isFirst) {
            LightClassConnectManger.getInstance().toggleToPenMode("wb");
        } else {
            LightClassConnectManger.getInstance().sendPenColorAndSize("wb", eventModel.paintWidthIndex, eventModel.paintColorIndex);
        }
    }

    @Override
    protected void beforeEraserMode() {
        LightClassConnectManger.getInstance().toggleToEraseMode("wb");
    }

    @Override
    protected void beforeCleanMode() {
        LightClassConnectManger.getInstance().doClear("wb");
    }

    @Override
    protected void beforeUndoMode() {
        LightClassConnectManger.getInstance().undo("wb");
    }


    /**
     * Parses currentPaintColor and masks out the channels, dropping alpha. For example "#FF8000"
     * gives 0xFFFF8000, so red 255, green 128 and blue 0.
     */
    private List<Integer> getRGBValue() {
        List<Integer> values = new ArrayList<>();
        int color = Color.parseColor(currentPaintColor);
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        values.add(red);
        values.add(green);
        values.add(blue);
        return values;
    }

    /**
     * Every message is parsed as a BaseMsgModel and dispatched on its sortid. A switchwnd
     * "gotoppt" sends the board to the back and unregisters this listener. Any other message not
     * targeted at "wb" is dropped, while switchwnd messages skip that check and reach the chain
     * below. Any exception, such as malformed JSON or a page index out of range, is printed and
     * the message is ignored.
     */
    private LightClassConnectManger.CallBackListener callBackListener = new LightClassConnectManger.CallBackListener() {
        @Override
        public void onCommand(String msg) {
            try {
                Gson gson = new Gson();
                BaseMsgModel msgModel = gson.fromJson(msg, BaseMsgModel.class);
                if (TextUtils.equals(msgModel.getSortid(), "switchwnd")) {
                    if (TextUtils.equals(msgModel.getTarget(), "gotoppt")) {
                        moveTaskToBack(true);
                        AppUtil.removePcSyncActivity(PcWhiteBoardActivity.this);
                        LightClassConnectManger.getInstance().removeCallBackListener(callBackListener);
                    }
                } else if (!TextUtils.equals(msgModel.getTarget(), "wb")) {
                    return;
                }
                if (TextUtils.equals(msgModel.getSortid(), "close")) {
                    // Calls the base back handling directly, bypassing this class's onBackPressed,
                    // so no close command is sent back to the PC. destroy_2 then unregisters.
                    PcWhiteBoardActivity.super.onBackPressed();
                    destroy_2();
                } else if (TextUtils.equals(msgModel.getSortid(), "penclick")) {
                    setPaintMode(true);
                } else if (TextUtils.equals(msgModel.getSortid(), "cursorclick")) {
                    setChooseMode(true);
                } else if (TextUtils.equals(msgModel.getSortid(), "eraseclick")) {
                    setEraserMode(true);
                } else if (TextUtils.equals(msgModel.getSortid(), "clear")) {
                    clear();
                } else if (TextUtils.equals(msgModel.getSortid(), "undo")) {
                    undo();
                } else if (TextUtils.equals(msgModel.getSortid(), "add")) {
                    // For add and del, the page index is read from the raw JSON.
                    JSONObject json_new = new JSONObject(msg);
                    doAddPage(json_new.getInt("index"), false);
                } else if (TextUtils.equals(msgModel.getSortid(), "del")) {
                    JSONObject json_del = new JSONObject(msg);
                    doDeletePage(json_del.getInt("index"), false);
                } else if (TextUtils.equals(msgModel.getSortid(), "goto")) {
                    GoToMsgModel gotoMsgModle = gson.fromJson(msg, GoToMsgModel.class);
                    // Jumps with animation, then refreshes the page indicator.
                    viewPager.setCurrentItem(gotoMsgModle.getIndex(), true);
                    setPageIndexInfo();
                } else if (TextUtils.equals(msgModel.getSortid(), "penstate")) {
                    PenStateMsgModel stateModel = gson.fromJson(msg, PenStateMsgModel.class);
                    setPenState(stateModel.getColor(), stateModel.getThickness());
                } else if (TextUtils.equals(msgModel.getSortid(), "pen") || TextUtils.equals(msgModel.getSortid(), "erase")) {
                    // State 1 starts a new path, with the current paint width for pen or
                    // ERASE_WIDTH for erase, and with mode and colour taken from the local current
                    // state. Any other state extends it. Fractions scale to pixels: x 0.5 on a
                    // 1000-pixel board is 500. The page field selects which TouchView draws.
                    TrailMsgModel trailModelModel = gson.fromJson(msg, TrailMsgModel.class);
                    if (trailModelModel.getState() == 1) {
                        pathEx = new WBPathEx();
                        if(TextUtils.equals(msgModel.getSortid(), "pen")){
                            pathEx.mWidth = currentPaintWidth;
                        }else{
                            pathEx.mWidth = ERASE_WIDTH;
                        }
                        pathEx.mMode = currentMode;
                        pathEx.mColor = Color.parseColor(currentPaintColor);
                        pathEx.mIndex = trailModelModel.getIndex();
                        pathEx.moveTo(trailModelModel.getX() * boardWidth, trailModelModel.getY() * boardHeight);
                        touchViewList.get(trailModelModel.getPage()).getPaintView().addPath(pathEx);
                    } else {
                        // The control point is the previous point, so each segment runs from the
                        // last point to the new one. The path was added to the view at state 1, so
                        // only a redraw is needed.
                        pathEx.quadTo(pathEx.getLastX(), pathEx.getLastY(), trailModelModel.getX() * boardWidth, trailModelModel.getY() * boardHeight);
                        touchViewList.get(trailModelModel.getPage()).getPaintView().invalidate();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first: the board size below reads screenWidth and
        // screenHeight, and touch callbacks divide by boardWidth, so the layout is computed before
        // the listener is attached.
        super.onCreate(savedInstanceState);
        isNeedRest = false;
        AppUtil.addPcSyncActivity(this);
        setBoardLayoutParam();
        LightClassConnectManger.getInstance().addCallBackListener(callBackListener);
        setListener();
    }

    /**
     * Converts each local touch into fractions of the board. In mode 2, pen points go out with
     * phase 1, 2 or 3 for start, move and end, plus the RGB and the width as a fraction (width 10
     * on a 1000-pixel board sends 0.01). Mode 4 sends erase points the same way, and mode 0 sends
     * the cursor position. Other modes send nothing.
     */
    private PaintView.TouchPointListener touchPointListener = new PaintView.TouchPointListener() {
        @Override
        public void onStartPoint(float x, float y) {
            if (currentMode == 2) {
                List<Integer> rgbValue = getRGBValue();
                LightClassConnectManger.getInstance().sendStrokeCommand("wb",
                        viewPager.getCurrentItem(), x / boardWidth, y / boardHeight,
                        strokeIndex, 1, rgbValue.get(0), rgbValue.get(1), rgbValue.get(2),
                        (float) currentPaintWidth / boardWidth);
            } else if (currentMode == 4) {
                LightClassConnectManger.getInstance().sendEraseCommand("wb", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight, eraseIndex, 1, (float) ERASE_WIDTH / boardWidth);
            } else if (currentMode == 0) {
                LightClassConnectManger.getInstance().sendCursorCommand("wb", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight);
            }
        }

        @Override
        public void onMovePoint(float x, float y) {
            if (currentMode == 2) {
                List<Integer> rgbValue = getRGBValue();
                LightClassConnectManger.getInstance().sendStrokeCommand("wb", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight, strokeIndex, 2, rgbValue.get(0), rgbValue.get(1), rgbValue.get(2), (float) currentPaintWidth / boardWidth);
            } else if (currentMode == 4) {
                LightClassConnectManger.getInstance().sendEraseCommand("wb", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight, eraseIndex,2,(float) ERASE_WIDTH / boardWidth);
            } else if (currentMode == 0) {
                LightClassConnectManger.getInstance().sendCursorCommand("wb", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight);
            }
        }

        @Override
        public void onEndPoint(float x, float y) {
            if (currentMode == 2) {
                List<Integer> rgbValue = getRGBValue();
                LightClassConnectManger.getInstance().sendStrokeCommand("wb", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight, strokeIndex, 3, rgbValue.get(0), rgbValue.get(1), rgbValue.get(2), (float) currentPaintWidth / boardWidth);
                // Incremented after the end point, so the next stroke gets a new number.
                strokeIndex++;
            } else if (currentMode == 4) {
                LightClassConnectManger.getInstance().sendEraseCommand("wb", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight, eraseIndex, 3,(float) ERASE_WIDTH / boardWidth);
                eraseIndex++;
            } else if (currentMode == 0) {
                LightClassConnectManger.getInstance().sendCursorCommand("", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight);
            }
        }
    };

    private void setListener() {
        for (TouchView touchView : touchViewList) {
            touchView.getPaintView().setTouchPointListener(touchPointListener);
        }
    }

    /**
     * When this is the last sync activity, the PC is told to close the whiteboard. Otherwise, if
     * the next sync activity is the courseware board, the PC switches to ppt. In both cases this
     * activity then unregisters.
     */
    private void doBackPressed() {
        if (AppUtil.isLastPcSyncActivity()) {
            LightClassConnectManger.getInstance().close("wb");
        } else {
            // 处理界面切换
            Activity activity = AppUtil.getNextPcSyncActivity(this);
            if (activity instanceof PcSyncCoursewareBoardActivity) {
                LightClassConnectManger.getInstance().sendSwitchwndCommand("gotoppt");
            }
        }
        destroy_2();
    }

    private void destroy_2() {
        AppUtil.removePcSyncActivity(this);
        LightClassConnectManger.getInstance().removeCallBackListener(callBackListener);
    }

    @Override
    public void onBackPressed() {
        doBackPressed();
        super.onBackPressed();
    }

    protected void doPhysicalBackPressed() {
        doBackPressed();
        super.doPhysicalBackPressed();
    }

    @Override
    protected void goToNextPage() {
        super.goToNextPage();
        // Reads the index after the base class has moved, so the PC gets the new page.
        int index = viewPager.getCurrentItem();
        LightClassConnectManger.getInstance().sendGoToCommand("wb", index);
    }

    @Override
    protected void goToPrePage() {
        super.goToPrePage();
        int index = viewPager.getCurrentItem();
        LightClassConnectManger.getInstance().sendGoToCommand("wb", index);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance is re-registered and relistened, because destroy_2 and the gotoppt
        // path remove the listener and the AppUtil entry.
        if (isNeedRest) {
            reset();
            isNeedRest = false;
        }
        AppUtil.addPcSyncActivity(this);
        LightClassConnectManger.getInstance().addCallBackListener(callBackListener);
        setListener();
    }

    /**
     * Missing extras read as 0, which setBoardLayoutParam treats as "keep the default layout", the
     * board then taking the width beside the toolbar and the full height.
     */
    private int[] getBoardSize() {
        return new int[]{
                getIntent().getIntExtra(BOARD_WIDTH, 0),
                getIntent().getIntExtra(BOARD_HEIGHT, 0)
        };
    }

    /**
     * Fits a board of the requested ratio into the area left of the toolbar (screenWidth -
     * paddingWidth by screenHeight) and centres it with equal margins, count splitting the
     * leftover in two. On 1920x1080 with a 120 toolbar, 4:3 gives width 1440 ≤ 1800 and margins of
     * 180. 16:9 gives 1920 > 1800, so the height becomes 1800 / 1.777 = 1012 with margins of 34.
     */
    private void setBoardLayoutParam() {
        int count = 2;
        int[] size = getBoardSize();
        int paddingWidth = getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_width);
        if (size[0] == 0 || size[1] == 0) {
            boardWidth = screenWidth - paddingWidth;
            boardHeight = screenHeight;
            return;
        }
        float ratio = (float) size[0] / (float) size[1];
        // 宽度不足
        int board_temp_width = (int) (screenHeight * ratio);
        if (board_temp_width <= (screenWidth - paddingWidth)) {
            int temp = ((screenWidth - paddingWidth) - board_temp_width) / count;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(board_temp_width, screenHeight);
            layoutParams.setMargins(temp, 0, temp, 0);
            boardWidth = board_temp_width;
            boardHeight = screenHeight;
            boardLayout.setLayoutParams(layoutParams);

        } else {// 高度不足
            int board_temp_height = (int) ((screenWidth - paddingWidth) / ratio);
            int temp = (screenHeight - board_temp_height) / count;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth - paddingWidth, board_temp_height);
            layoutParams.setMargins(0, temp, 0, temp);
            boardWidth = screenWidth - paddingWidth;
            boardHeight = board_temp_height;
            boardLayout.setLayoutParams(layoutParams);
        }

    }

}
