/*
 * Mirrors a slide-image courseware board with a PC through LightClassConnectManger, in both
 * directions. Local touches in pen, eraser or cursor mode are sent as coordinates divided by the
 * on-screen board size. Incoming JSON commands are parsed with Gson and either replayed onto the
 * matching page's PaintView or used to switch tools, pages and animation steps. The board size
 * comes from intent extras and is fitted to the screen in onCreate, and every coordinate
 * conversion reads the resulting boardWidth and boardHeight. The command listener lives from
 * onCreate to onDestroy, and AppUtil's list of pc-sync activities decides what back presses tell
 * the PC.
 */
package com.iflytek.wps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.module.checkwork.canvas.PaintView;
import com.iflytek.commonlibrary.module.checkwork.canvas.TouchView;
import com.iflytek.commonlibrary.module.checkwork.canvas.WBPathEx;
import com.iflytek.online.net.LightClassConnectManger;
import com.iflytek.online.net.model.AnimationStateMsgModel;
import com.iflytek.online.net.model.BaseMsgModel;
import com.iflytek.online.net.model.GoToMsgModel;
import com.iflytek.online.net.model.PenStateMsgModel;
import com.iflytek.online.net.model.TrailMsgModel;
import com.iflytek.wps.event.PaintEvent;
import com.iflytek.wps.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The before*, goTo*, afterGoToPage and openWhiteBoard overrides are hooks of
 * CoursewareBoardActivity; here each one forwards the matching action to the PC under the "ppt"
 * target.
 */
public class PcSyncCoursewareBoardActivity extends CoursewareBoardActivity {

    /**
     * Intent extra keys written by start and read back by getBoardSize.
     */
    private static final String BOARD_WIDTH = "board_width";
    private static final String BOARD_HEIGHT = "board_height";
    /**
     * Eraser width in board pixels. It is sent to the PC as a fraction of boardWidth and is also
     * the width of erase paths drawn from PC commands.
     */
    private static final int ERASE_WIDTH = 80;
    /**
     * Pixel size of the laid-out board, set only by setBoardLayoutParam. Incoming normalized
     * coordinates are multiplied by these fields and outgoing ones are divided by them.
     */
    private int boardWidth;
    private int boardHeight;
    /**
     * Id shared by every point of one local pen stroke; it goes up by one only on the end point,
     * so the first stroke is 0 and the next is 1.
     */
    private int strokeIndex = 0;
    private int eraseIndex = 0;
    /**
     * Path currently being built from PC trail messages. It is kept across onCommand calls, so a
     * start message must arrive before the points that extend it.
     */
    private WBPathEx pathEx;
    /**
     * Last animation state reported by the PC. While it is null, the page buttons move whole
     * pages.
     */
    private AnimationStateMsgModel animationStateMsgModel;

    /**
     * When isPPt is set, the PC is told to wipe its "ppt" data before the board opens; w and h
     * travel as extras for getBoardSize.
     */
    public static void start(Context context, ArrayList<String> imgPathList, boolean isPPt, int w, int h) {
        if (isPPt) {
            LightClassConnectManger.getInstance().sendWipeDataCommand("ppt");
        }
        Intent intent = new Intent(context, PcSyncCoursewareBoardActivity.class);
        intent.putExtra("courseware_thumb_path", imgPathList);
        intent.putExtra("isPPt", isPPt);
        intent.putExtra(BOARD_WIDTH, w);
        intent.putExtra(BOARD_HEIGHT, h);
        context.startActivity(intent);
    }

    @Override
    protected void doResume() {
        LightClassConnectManger.getInstance().sendSwitchCastCommand(1);
    }

    /**
     * Routes each command by sortid and target. "switchwnd" is checked first whatever its target,
     * and every other sortid is acted on only when the target is "ppt". A parse failure or a bad
     * page index throws, and the catch block only prints it.
     */
    private LightClassConnectManger.CallBackListener callBackListener = new LightClassConnectManger.CallBackListener() {
        @Override
        public void onCommand(String commandStr) {
            try {
                Gson gson = new Gson();
                BaseMsgModel baseMsgModel = gson.fromJson(commandStr, BaseMsgModel.class);
                if (TextUtils.equals(baseMsgModel.getSortid(), "switchwnd")) {
                    if (TextUtils.equals(baseMsgModel.getTarget(), "gotowb")) {
                        int[] boardSize = getBoardSize();
                        // A PC-initiated switch opens the whiteboard with false, while
                        // openWhiteBoard passes true.
                        PcWhiteBoardActivity.start(PcSyncCoursewareBoardActivity.this, boardSize[0], boardSize[1], false);
                    }

                } else if (TextUtils.equals(baseMsgModel.getTarget(), "ppt")) {
                    if (TextUtils.equals(baseMsgModel.getSortid(), "close")) {
                        finish();
                    } else if (TextUtils.equals(baseMsgModel.getSortid(), "penclick")) {
                        setPaintMode(true);
                    } else if (TextUtils.equals(baseMsgModel.getSortid(), "cursorclick")) {
                        setChooseMode(true);
                    } else if (TextUtils.equals(baseMsgModel.getSortid(), "eraseclick")) {
                        setEraserMode(true);
                    } else if (TextUtils.equals(baseMsgModel.getSortid(), "clear")) {
                        clear();
                    } else if (TextUtils.equals(baseMsgModel.getSortid(), "undo")) {
                        undo();
                    } else if (TextUtils.equals(baseMsgModel.getSortid(), "penstate")) {
                        PenStateMsgModel penStateMsgModel = gson.fromJson(commandStr, PenStateMsgModel.class);
                        setPenState(penStateMsgModel.getColor(), penStateMsgModel.getThickness());
                    } else if (TextUtils.equals(baseMsgModel.getSortid(), "pen")
                            || TextUtils.equals(baseMsgModel.getSortid(), "erase")) {
                        TrailMsgModel penTrailMsgModel= gson.fromJson(commandStr, TrailMsgModel.class);
                        // State 1 starts a new path; any other state extends the current pathEx.
                        // For example, x 0.5 and y 0.25 on a 1000x600 board give moveTo(500, 150).
                        if (penTrailMsgModel.getState() == 1) {
                            pathEx = new WBPathEx();
                            if (TextUtils.equals(baseMsgModel.getSortid(), "pen")) {
                                pathEx.mWidth = currentPaintWidth;
                            } else {
                                pathEx.mWidth = ERASE_WIDTH;
                            }
                            pathEx.mMode = currentMode;
                            // Colour and mode come from the local tool state, not from the
                            // message.
                            pathEx.mColor = Color.parseColor(currentPaintColor);
                            pathEx.mIndex = penTrailMsgModel.getIndex();
                            pathEx.moveTo(penTrailMsgModel.getX() * boardWidth, penTrailMsgModel.getY() * boardHeight);
                            // The message's page number picks the TouchView, so strokes land on
                            // that page even if another page is showing.
                            touchViewList.get(penTrailMsgModel.getPage()).getPaintView().addPath(pathEx);
                        } else {
                            // Using the last point as the control point makes each new segment a
                            // straight line to the new point; invalidate then redraws the page.
                            pathEx.quadTo(pathEx.getLastX(), pathEx.getLastY(), penTrailMsgModel.getX() * boardWidth, penTrailMsgModel.getY() * boardHeight);
                            touchViewList.get(penTrailMsgModel.getPage()).getPaintView().invalidate();
                        }
                    //动画步骤
                    } else if (TextUtils.equals(baseMsgModel.getSortid(), "animationstate")) {
                        animationStateMsgModel = gson.fromJson(commandStr, AnimationStateMsgModel.class);
                        // The step indicator is shown only when the slide has more than one
                        // animation step.
                        pptAnimationCircleView.setVisibility(animationStateMsgModel.getCount() > 1 ? View.VISIBLE : View.GONE);
                        pptAnimationCircleView.setAnimationNum(animationStateMsgModel.getIndex(), animationStateMsgModel.getCount());
                        // Passes true only when index equals count, which is the last step.
                        viewPager.setSureDoTouch(animationStateMsgModel.getCount() == animationStateMsgModel.getIndex());
                    } else if (TextUtils.equals(baseMsgModel.getSortid(), "goto")) {
                        GoToMsgModel goToMsgModel = gson.fromJson(commandStr, GoToMsgModel.class);
                        // A PC "goto" moves the pager and refreshes the page label without sending
                        // anything back.
                        viewPager.setCurrentItem(goToMsgModel.getIndex(), true);
                        setPageIndexInfo();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Branches on currentMode: 2 sends pen strokes, 4 sends erase trails and 0 sends cursor moves.
     * The phase argument is 1 for start, 2 for move and 3 for end. Coordinates are divided by the
     * board size, so x 250 on a 1000-pixel board is sent as 0.25.
     */
    private PaintView.TouchPointListener touchPointListener = new PaintView.TouchPointListener() {
        @Override
        public void onStartPoint(float x, float y) {
            if (currentMode == 2) {
                List<Integer> rgbList = getRGBValue();
                // The pen colour goes out as three 0–255 components and the width as a fraction of
                // boardWidth.
                LightClassConnectManger.getInstance().sendStrokeCommand("ppt", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight, strokeIndex, 1, rgbList.get(0), rgbList.get(1), rgbList.get(2), currentPaintWidth / (float) boardWidth);
            } else if (currentMode == 4) {
                LightClassConnectManger.getInstance().sendEraseCommand("ppt", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight, eraseIndex, 1, ERASE_WIDTH / (float) boardWidth);
            } else if(currentMode == 0){
                LightClassConnectManger.getInstance().sendCursorCommand("ppt", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight);
            }
        }

        @Override
        public void onMovePoint(float x, float y) {
            if (currentMode == 2) {
                List<Integer> rgbList = getRGBValue();
                LightClassConnectManger.getInstance().sendStrokeCommand("ppt", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight, strokeIndex, 2, rgbList.get(0), rgbList.get(1), rgbList.get(2), currentPaintWidth / (float) boardWidth);
            } else if (currentMode == 4) {
                LightClassConnectManger.getInstance().sendEraseCommand("ppt", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight, eraseIndex, 2, ERASE_WIDTH / (float) boardWidth);
            } else if(currentMode == 0){
                LightClassConnectManger.getInstance().sendCursorCommand("ppt", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight);
            }
        }

        @Override
        public void onEndPoint(float x, float y) {
            if (currentMode == 2) {
                List<Integer> rgbList = getRGBValue();
                LightClassConnectManger.getInstance().sendStrokeCommand("ppt", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight, strokeIndex, 3, rgbList.get(0), rgbList.get(1), rgbList.get(2), currentPaintWidth / (float) boardWidth);
                strokeIndex++;
            } else if (currentMode == 4) {
                LightClassConnectManger.getInstance().sendEraseCommand("ppt", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight, eraseIndex, 3, ERASE_WIDTH / (float) boardWidth);
                // Counted separately from strokeIndex, so erase ids and pen ids advance
                // independently.
                eraseIndex++;
            }
            else if(currentMode == 0){
                LightClassConnectManger.getInstance().sendCursorCommand("", viewPager.getCurrentItem(), x / boardWidth, y / boardHeight);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in AppUtil's list, which doBackPressed checks.
        AppUtil.addPcSyncActivity(this);
        actionBarToggleView.setVisibility(View.GONE);
        // Runs before setListener and before any command arrives, so conversions see the fitted
        // size.
        setBoardLayoutParam();

        // Starts receiving PC commands, puts the PC in pen mode and clears its "ppt" data.
        LightClassConnectManger.getInstance().addCallBackListener(callBackListener);
        LightClassConnectManger.getInstance().toggleToPenMode("ppt");
        LightClassConnectManger.getInstance().sendWipeDataCommand("ppt");

        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback so PC commands no longer reach this finished activity.
        LightClassConnectManger.getInstance().removeCallBackListener(callBackListener);
        AppUtil.removePcSyncActivity(this);
    }

    /**
     * Fits the board's aspect ratio into the screen minus the toolbar width, trying full screen
     * height first. For example, a 1600x900 board on a 1920x1080 screen with a 120-pixel toolbar
     * needs 1920 width, which is more than 1800. The width branch then gives a height of 1012 and
     * top and bottom margins of 34.
     */
    private void setBoardLayoutParam() {
        int[] boardSize = getBoardSize();
        // With a zero width or height the layout is left as it is, and boardWidth and boardHeight
        // stay 0.
        if(boardSize[0] != 0 && boardSize[1] != 0) {
            float boardRatio = (float) boardSize[0] / (float) boardSize[1];
            LinearLayout.LayoutParams layoutParams;
            int toolBarWidth = getResources().getDimensionPixelSize(R.dimen.wps_toolbar_item_width);
            int realBoardWidth = (int) (screenHeight * boardRatio);
            if(realBoardWidth <= screenWidth - toolBarWidth) {
                int marginWidth = (screenWidth - toolBarWidth - realBoardWidth) / 2;
                layoutParams = new LinearLayout.LayoutParams(realBoardWidth, screenHeight);
                layoutParams.setMargins(marginWidth, 0, marginWidth, 0);
                boardWidth = realBoardWidth;
                boardHeight = screenHeight;
            } else {
                int realBoardHeight = (int) ((screenWidth - toolBarWidth) / boardRatio);
                int marginHeight = (screenHeight - realBoardHeight) / 2;
                layoutParams = new LinearLayout.LayoutParams(screenWidth - toolBarWidth, realBoardHeight);
                layoutParams.setMargins(0, marginHeight, 0, marginHeight);
                boardWidth = screenWidth - toolBarWidth;
                boardHeight = realBoardHeight;
            }
            boardLayout.setLayoutParams(layoutParams);
        }
    }

    private void setListener() {
        // Every page shares one touch listener. A click sends the last touch position, normalized,
        // with the page's index from indexOf.
        for (final TouchView touchView:touchViewList) {
            touchView.getPaintView().setTouchPointListener(touchPointListener);
            touchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LightClassConnectManger.getInstance().sendViewClickCommand("ppt", touchView.getLastMotionX() / boardWidth, touchView.getLastMotionY() / boardHeight,touchViewList.indexOf(touchView));
                }
            });
        }
    }

    /**
     * Masks out the red, green and blue bytes of the parsed colour and drops alpha; "#FF8000"
     * yields 255, 128 and 0.
     */
    private List<Integer> getRGBValue() {
        List<Integer> rgbList = new ArrayList<>();
        int color = Color.parseColor(currentPaintColor);
        //获得R值
        int R = (color & 0x00FF0000) >> 16;
        //获得G值
        int G = (color & 0x0000FF00) >> 8;
        //获得B值
        int B = (color & 0x000000FF);
        rgbList.add(R);
        rgbList.add(G);
        rgbList.add(B);
        return rgbList;
    }

    /**
     * Each entry is 0 when its extra was not supplied.
     */
    private int[] getBoardSize() {
        int[] boardSize = new int[2];
        boardSize[0] = getIntent().getIntExtra(PcSyncCoursewareBoardActivity.BOARD_WIDTH, 0);
        boardSize[1] = getIntent().getIntExtra(PcSyncCoursewareBoardActivity.BOARD_HEIGHT, 0);
        return boardSize;
    }

    @Override
    public void onBackPressed() {
        doBackPressed();
        super.onBackPressed();
    }

    /**
     * Shared by the on-screen and physical back paths. If no other pc-sync screen remains, the
     * PC's "ppt" session is closed. Otherwise, when the screen underneath is the whiteboard, the
     * PC is told to switch to it as well.
     */
    private void doBackPressed() {
        if(AppUtil.isLastPcSyncActivity()) {
            LightClassConnectManger.getInstance().close("ppt");
        } else {
            Activity activity = AppUtil.getNextPcSyncActivity(this);
            if (activity instanceof PcWhiteBoardActivity) {
                LightClassConnectManger.getInstance().sendSwitchwndCommand("gotowb");
            }
        }
    }

    @Override
    protected void doPhysicalBackPressed() {
        doBackPressed();
        super.doPhysicalBackPressed();
    }

    @Override
    protected void beforeChooseMode() {
        LightClassConnectManger.getInstance().toggleToCursorMode("ppt");
    }

    @Override
    protected void beforePaintMode(PaintEvent paintEvent) {
        if(paintEvent.isFirst) {
            LightClassConnectManger.getInstance().toggleToPenMode("ppt");
        } else {
            LightClassConnectManger.getInstance().sendPenColorAndSize("ppt", paintEvent.paintWidthIndex, paintEvent.paintColorIndex);
        }
    }

    @Override
    protected void beforeEraserMode() {
        LightClassConnectManger.getInstance().toggleToEraseMode("ppt");
    }

    @Override
    protected void beforeCleanMode() {
        LightClassConnectManger.getInstance().doClear("ppt");
    }

    @Override
    protected void beforeUndoMode() {
        LightClassConnectManger.getInstance().undo("ppt");
    }

    @Override
    protected void openWhiteBoard() {
        int[] boardSize = getBoardSize();
        PcWhiteBoardActivity.start(PcSyncCoursewareBoardActivity.this, boardSize[0], boardSize[1], true);
    }

    /**
     * Moves a whole page when no animation state has arrived or the last step is showing, and then
     * stays within the last page. Otherwise, for example at step 2 of 3, it asks the PC to play
     * the next step instead.
     */
    @Override
    protected void goToNextPage() {
        if (animationStateMsgModel == null || animationStateMsgModel.getIndex() == animationStateMsgModel.getCount()) {
            int index = viewPager.getCurrentItem();
            if (index < touchViewList.size() - 1) {
                viewPager.setCurrentItem(index + 1, true);
                setPageIndexInfo();
                LightClassConnectManger.getInstance().sendGoToCommand("ppt", index + 1);
            }
        } else {
            LightClassConnectManger.getInstance().sendNextCommand("ppt");
        }
    }

    @Override
    protected void afterGoToPage(int index) {
        // Reports a page change made locally so the PC shows the same page.
        LightClassConnectManger.getInstance().sendGoToCommand("ppt", index);
    }

    @Override
    protected void goToPrePage() {
        // Mirrors goToNextPage: at step 1, or with no animation state, it goes back a page if one
        // exists; otherwise it asks the PC for the previous step.
        if (animationStateMsgModel == null || animationStateMsgModel.getIndex() == 1) {
            int index = viewPager.getCurrentItem();
            if (index > 0) {
                viewPager.setCurrentItem(index - 1, true);
                setPageIndexInfo();
                LightClassConnectManger.getInstance().sendGoToCommand("ppt", index - 1);
            }
        } else {
            LightClassConnectManger.getInstance().sendPreCommand("ppt");
        }
    }

}
