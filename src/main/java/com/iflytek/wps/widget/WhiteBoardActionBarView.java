/*
 * Builds the whiteboard toolbar. Each tool button in the inflated layout reports to onClick, which
 * updates the buttons' selected state and icons and posts an event on the EventBus for the chosen
 * action. Choose, paint and eraser act as modes: the first tap selects the mode, and a tap on the
 * already selected button opens its popup. While a popup shows, its button is unclickable until
 * the popup's dismiss listener restores it 100 ms later. The paint popup and the eraser panel
 * report back through callback, onCleanClick and onUndoClick, which update the pen state in
 * paintWithType and paintColorType or forward events. The public set...Select methods let the host
 * switch modes without posting events.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CastUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.wps.R;
import com.iflytek.wps.event.BackEvent;
import com.iflytek.wps.event.ChooseEvent;
import com.iflytek.wps.event.CleanEvent;
import com.iflytek.wps.event.CommentEvent;
import com.iflytek.wps.event.EraserEvent;
import com.iflytek.wps.event.PaintEvent;
import com.iflytek.wps.event.ShareEvent;
import com.iflytek.wps.event.UndoEvent;
import com.iflytek.wps.event.WhiteBoardEvent;
import com.iflytek.wps.util.AppUtil;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WhiteBoardActionBarView extends LinearLayout implements View.OnClickListener, WpsPaintSelectorView.CallBack, WpsEraserView.CallBack, WpsImageSelectorView.CallBack {

    /**
     * Pen widths indexed by paintWithType; every width index used in this class must be 0 to 2.
     */
    public static int[] painWidthArray = {4, 6, 10};

    /**
     * Pen colors indexed by paintColorType, in the same order as the rows of paintImageResource.
     */
    public static String[] paintColorArray = {"#f04042", "#287fe0", "#1b1b1b"};

    /**
     * One popup per tool; each is created once in init and reused on every show.
     */
    private PopupWindow cameraPopupWindow;

    private PopupWindow paintPopupWindow;

    private PopupWindow eraserPopupWindow;

    private PopupWindow otherPopupWindow;

    /**
     * Popup content views, created once in init and kept so their measured width can place the
     * popups.
     */
    private WpsPaintSelectorView paintSelectorView;

    private WpsEraserView eraserView;

    private WpsImageSelectorView imageSelectorView;

    private WpsOtherSelectorView otherSelectorView;

    /**
     * Toolbar pen icons indexed [color type][width type]; for example color type 1 with width type
     * 2 gives wps_paint_blue03.
     */
    private int[][] paintImageResource = {{
            R.mipmap.wps_paint_red01,
            R.mipmap.wps_paint_red02,
            R.mipmap.wps_paint_red03
    }, {
            R.mipmap.wps_paint_blue01,
            R.mipmap.wps_paint_blue02,
            R.mipmap.wps_paint_blue03
    }, {
            R.mipmap.wps_paint_black01,
            R.mipmap.wps_paint_black02,
            R.mipmap.wps_paint_black03}
    };

    /**
     * Current width index, 0 to 2; it selects both the stroke width and the icon column.
     */
    private int paintWithType = 0;

    private int paintColorType = 0;

    /**
     * Derived from the two indices, so these fields must stay declared after them; at start index
     * 0 gives width 4 and the first color string. Any change of an index must recompute both
     * values, as callback and setPenState do.
     */
    private int paintWidth = painWidthArray[paintWithType];

    private String paintColor = paintColorArray[paintColorType];

    /**
     * Bound to the Looper of the constructing thread, normally the UI thread, so the delayed
     * runnables in init touch views on that thread.
     */
    private Handler handler = new Handler();

    public WhiteBoardActionBarView(Context context) {
        super(context);
        // Inflating with this as the root adds the layout's children directly to this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.white_board_action_bar_view, this);
        // In the layout editor only the inflated layout is shown; no listeners or popups are set
        // up.
        if (!isInEditMode()) {
            init();
        }
    }

    public WhiteBoardActionBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.white_board_action_bar_view, this);
        if (!isInEditMode()) {
            init();
        }
    }

    /**
     * Wires the buttons to onClick, fills viewList, creates the four popups with their content
     * views and callbacks, and starts in paint mode. commentLayout is not put in viewList, so
     * clearViewSelectedState never changes its selected state.
     */
    private void init() {
        findViewById(R.id.backLayout).setOnClickListener(this);
        findViewById(R.id.chooseLayout).setOnClickListener(this);
        findViewById(R.id.paintLayout).setOnClickListener(this);
        findViewById(R.id.cameraLayout).setOnClickListener(this);
        findViewById(R.id.whiteBoardLayout).setOnClickListener(this);
        findViewById(R.id.eraserLayout).setOnClickListener(this);
        findViewById(R.id.shareLayout).setOnClickListener(this);
        findViewById(R.id.commentLayout).setOnClickListener(this);
        // The whiteboard button stays hidden until setWhiteBoardLayoutVisibility(true) is called.
        findViewById(R.id.whiteBoardLayout).setVisibility(GONE);

        // viewList is declared further down, but field initializers run before the constructor
        // body, so it already exists here.
        viewList.add(findViewById(R.id.backLayout));
        viewList.add(findViewById(R.id.chooseLayout));
        viewList.add(findViewById(R.id.paintLayout));
        viewList.add(findViewById(R.id.cameraLayout));
        viewList.add(findViewById(R.id.whiteBoardLayout));
        viewList.add(findViewById(R.id.eraserLayout));
        viewList.add(findViewById(R.id.shareLayout));

        imageSelectorView = new WpsImageSelectorView(getContext());
        paintSelectorView = new WpsPaintSelectorView(getContext());
        otherSelectorView = new WpsOtherSelectorView(getContext());
        eraserView = new WpsEraserView(getContext());
        paintSelectorView.setListener(this);
        imageSelectorView.setCallBack(this);
        eraserView.setCallback(this);

        // createPopupWindow makes each popup focusable; the calls further down switch that off
        // again.
        cameraPopupWindow = createPopupWindow(imageSelectorView);
        paintPopupWindow = createPopupWindow(paintSelectorView);
        eraserPopupWindow = createPopupWindow(eraserView);
        otherPopupWindow = createPopupWindow(otherSelectorView);

        // Each dismiss listener makes its button clickable again 100 ms after the popup closes, so
        // the button ignores taps until shortly after its popup is gone.
        otherPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.chooseLayout).setClickable(true);
                    }
                }, 100);

            }
        });

        // The camera button is also deselected here, so its highlight lasts only while its popup
        // is open.
        cameraPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.cameraLayout).setClickable(true);
                        findViewById(R.id.cameraLayout).setSelected(false);
                    }
                }, 100);

            }
        });
        paintPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.paintLayout).setClickable(true);
                    }
                }, 100);

            }
        });

        eraserPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.eraserLayout).setClickable(true);
                    }
                }, 100);

            }
        });

        // Not focusable but touchable outside: a touch outside a popup dismisses it, which fires
        // the listeners above.
        cameraPopupWindow.setOutsideTouchable(true);
        cameraPopupWindow.setFocusable(false);

        paintPopupWindow.setOutsideTouchable(true);
        paintPopupWindow.setFocusable(false);

        eraserPopupWindow.setOutsideTouchable(true);
        eraserPopupWindow.setFocusable(false);

        otherPopupWindow.setOutsideTouchable(true);
        otherPopupWindow.setFocusable(false);

        // Start in paint mode with the icon for the default pen, width index 0 and color index 0.
        findViewById(R.id.paintLayout).setSelected(true);
        setToolbarPaintResource();
    }

    /**
     * to set the MA-cast whiteboard is showing or not
     *
     * @param isVisibility show = true; hide = false
     */
    public void setWhiteBoardLayoutVisibility(boolean isVisibility) {
        findViewById(R.id.whiteBoardLayout).setVisibility(isVisibility ? VISIBLE : GONE);
    }

    /**
     * create a PopupWindow by view
     *
     * @param contentView the contentView will add to popupWindow
     * @return a popupWindow
     */
    private PopupWindow createPopupWindow(View contentView) {
        // Size follows the content view; the focusable flag given here is turned off in init for
        // each popup made by this method.
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        return popupWindow;
    }

    /**
     * dismiss all popupWindow
     */
    private void dismissAllPopupWindow() {
        // Only the camera, eraser and paint popups are checked; each dismissal runs its listener
        // from init.
        if (cameraPopupWindow.isShowing()) {
            cameraPopupWindow.dismiss();
        }
        if (eraserPopupWindow.isShowing()) {
            eraserPopupWindow.dismiss();
        }
        if (paintPopupWindow.isShowing()) {
            paintPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Back and share leave selection alone. Camera, whiteboard and comment clear the list and
        // select themselves. Choose, paint and eraser clear the others only when not yet selected,
        // so isSelected in the branches below still tells whether this is a repeat tap. Example:
        // with paint selected, tapping eraser clears paint, posts EraserEvent and opens nothing;
        // tapping eraser again finds it selected and opens the eraser popup.
        int id = v.getId();
        // update the selected state before the events are posted
        if (id != R.id.backLayout && id != R.id.shareLayout) {
            if (id != R.id.chooseLayout && id != R.id.paintLayout && id != R.id.eraserLayout) {
                clearViewSelectedState();
                v.setSelected(true);
            } else if (!v.isSelected()) {
                clearViewSelectedState();
            }
        }
        if (id == R.id.backLayout) {
            EventBus.getDefault().post(new BackEvent());
        } else if (id == R.id.whiteBoardLayout) {
            EventBus.getDefault().post(new WhiteBoardEvent());
        } else if (id == R.id.chooseLayout) {
            // True only when the button was already selected before this tap, since the code above
            // left its state untouched.
            if (v.isSelected()) {
                // 再次点击时弹出
                v.setClickable(false);
                showWpsOtherSelectorView(v);
            }
            v.setSelected(true);
            // Choose mode shows the neutral pen icon and the plain eraser icon.
            resetToolbarPaintResource();
            setToolbarEraserResource(false);
            setToolbarChooseResource(true);
            EventBus.getDefault().post(new ChooseEvent());
        } else if (id == R.id.paintLayout) {
            // A repeat tap opens the pen popup and posts nothing here; its callback posts the new
            // pen later.
            if (v.isSelected()) {
                // 再次点击时弹出
                v.setClickable(false);
                showWpsPaintSelectorView(v);
            } else {
                // 当从其它模式选择画笔时需要进行画笔状态操作，不能只有在弹出时才需要进行操作
                EventBus.getDefault().post(new PaintEvent(paintWidth, paintColor, true, paintWithType, paintColorType));
            }
            v.setSelected(true);
            setToolbarPaintResource();
            setToolbarEraserResource(false);
            setToolbarChooseResource(false);
        } else if (id == R.id.cameraLayout) {
            // Analytics are recorded only while CastUtils reports RTMP running; the popup opens
            // either way.
            if (CastUtils.isRTMPRunning(getContext())) {
                // 白板：打开摄像头弹窗
                CommonUtils.prepareBigData(
                        BigDataEventID.newInstance().getTeaOpenCameraCompare(),
                        BigDataModulelID.newInstance().getModuleIdPart1002(),
                        true);
            }
            // Camera has no first-tap stage: every tap opens its popup, and its dismiss listener
            // restores clickability and clears the selection.
            v.setClickable(false);
            showWpsImageSelectorView(v);
        } else if (id == R.id.eraserLayout) {
            if (v.isSelected()) {
                // 再次点击时弹出
                v.setClickable(false);
                showEraserLayout(v);
            }
            v.setSelected(true);
            EventBus.getDefault().post(new EraserEvent());
            resetToolbarPaintResource();
            setToolbarEraserResource(true);
            setToolbarChooseResource(false);
        } else if (id == R.id.shareLayout) {
            EventBus.getDefault().post(new ShareEvent());
        } else if (id == R.id.commentLayout) {
            // Same RTMP check as the camera branch, made before CommentEvent is posted.
            if (CastUtils.isRTMPRunning(getContext())) {
                // 白板：查看AI解题结果
                CommonUtils.prepareBigData(
                        BigDataEventID.newInstance().getTeaOpenWorkAnalysis(),
                        BigDataModulelID.newInstance().getModuleIdPart1002(),
                        true);
            }
            EventBus.getDefault().post(new CommentEvent());
        }
    }


    /**
     * set the eraser mode resource by click state
     *
     * @param isEraserMode true is seleted state
     */
    private void setToolbarEraserResource(boolean isEraserMode) {
        ImageView eraserImg = (ImageView) findViewById(R.id.eraserImg);
        eraserImg.setImageResource(isEraserMode ? R.mipmap.wps_eraser_hover : R.mipmap.wps_eraser);
    }

    /**
     * to set the comment TopBar is showing or not
     *
     * @param visibility show = true; hide = false
     */
    public void setCommentLayoutVisibility(boolean visibility) {
        findViewById(R.id.commentLayout).setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * set the choose mode resource by click state
     *
     * @param isChooseMode true is seleted state
     */
    private void setToolbarChooseResource(boolean isChooseMode) {
        ImageView chooseImg = (ImageView) findViewById(R.id.chooseImg);
        chooseImg.setImageResource(isChooseMode ? R.mipmap.wps_choose_hover : R.mipmap.wps_choose);
    }

    private List<View> viewList = new ArrayList<View>();

    /**
     * clear the selected state of all the action bar views
     */
    private void clearViewSelectedState() {
        // Only the seven views added in init are touched.
        for (View view : viewList) {
            view.setSelected(false);
        }
    }

    /**
     * show WpsOtherSelectorView
     *
     * @param v click view
     */
    private void showWpsOtherSelectorView(View v) {
        // Places the popup so its left edge sits the content's measured width left of the button's
        // screen x, top aligned with the button; a button at x 900 with content 300 wide opens the
        // popup at x 600.
        int[] outLocation = new int[2];
        v.getLocationOnScreen(outLocation);
        otherPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                outLocation[0] - AppUtil.getViewMeasuredWidth(otherSelectorView), outLocation[1]);
    }


    /**
     * show WpsImageSelectorView
     *
     * @param v click view
     */
    private void showWpsImageSelectorView(View v) {
        // Same placement rule as showWpsOtherSelectorView, using the image selector's width.
        int[] outLocation = new int[2];
        v.getLocationOnScreen(outLocation);

        cameraPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                outLocation[0] - AppUtil.getViewMeasuredWidth(imageSelectorView), outLocation[1]);

    }

    /**
     * show WpsPaintSelectorView
     *
     * @param v click view
     */
    private void showWpsPaintSelectorView(View v) {
        // Same placement rule, using the paint selector's width.
        int[] outLocation = new int[2];
        v.getLocationOnScreen(outLocation);

        paintPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                outLocation[0] - AppUtil.getViewMeasuredWidth(paintSelectorView), outLocation[1]);
    }

    /**
     * show EraserLayout
     *
     * @param v click view
     */
    private void showEraserLayout(View v) {
        // Same placement rule, using the eraser panel's width.
        int[] outLocation = new int[2];
        v.getLocationOnScreen(outLocation);
        eraserPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                outLocation[0] - AppUtil.getViewMeasuredWidth(eraserView), outLocation[1]);
    }

    /**
     * set ToolbarPaint resource
     */
    private void setToolbarPaintResource() {
        ImageView wpsToolbarPaint = (ImageView) findViewById(R.id.wpsToolbarPaint);
        // Color type picks the row and width type the column.
        wpsToolbarPaint.setImageResource(paintImageResource[paintColorType][paintWithType]);
    }

    /**
     * reset ToolbarPaint resource
     */
    private void resetToolbarPaintResource() {
        ImageView wpsToolbarPaint = (ImageView) findViewById(R.id.wpsToolbarPaint);
        // The neutral icon depends only on width; any value other than 0 or 1 gets the third icon.
        if (paintWithType == 0) {
            wpsToolbarPaint.setImageResource(R.mipmap.wps_paint_normal01);
        } else if (paintWithType == 1) {
            wpsToolbarPaint.setImageResource(R.mipmap.wps_paint_normal02);
        } else {
            wpsToolbarPaint.setImageResource(R.mipmap.wps_paint_normal03);
        }
    }

    /**
     * set the paintWidth and paintColor to PaintView
     *
     * @param widthType paintWidth  type
     * @param colorType paintColor  type
     */
    @Override
    public void callback(int widthType, int colorType) {
        // Indices come from the paint popup and must be 0 to 2, or the lookups below throw. Both
        // are stored before the icon, width and color are refreshed; then the popup closes and the
        // pen is posted with the flag false, where onClick posts true.
        paintWithType = widthType;
        paintColorType = colorType;
        setToolbarPaintResource();
        paintWidth = painWidthArray[paintWithType];
        paintColor = paintColorArray[paintColorType];
        if (paintPopupWindow.isShowing()) {
            paintPopupWindow.dismiss();
        }
        EventBus.getDefault().post(new PaintEvent(paintWidth, paintColor, false, paintWithType, paintColorType));
    }

    /**
     * if user click clean button the paintView will be clean
     * and the eraserPopupWindow will be dismissed
     */
    @Override
    public void onCleanClick() {
        // The eraser panel closes before the clean event is posted; undo below leaves it open.
        if (eraserPopupWindow.isShowing()) {
            eraserPopupWindow.dismiss();
        }
        EventBus.getDefault().post(new CleanEvent());
    }

    /**
     * undo the paintView
     */
    @Override
    public void onUndoClick() {
        EventBus.getDefault().post(new UndoEvent());
    }

    /**
     * Camera, album and physical booth taps only close the popup here; this class posts no event
     * for them.
     */
    @Override
    public void onCameraClick() {
        if (cameraPopupWindow.isShowing()) {
            cameraPopupWindow.dismiss();
        }
    }

    @Override
    public void onAlbumClick() {
        if (cameraPopupWindow.isShowing()) {
            cameraPopupWindow.dismiss();
        }
    }

    @Override
    public void onPhysicalBoothClick() {
        if (cameraPopupWindow.isShowing()) {
            cameraPopupWindow.dismiss();
        }
    }

    /**
     * 设置选择栏选中（清除画笔选中效果）
     */
    public void setChooseLayoutSelect() {
        // Mirrors a choose-mode tap without posting ChooseEvent; dismissing the popups runs their
        // listeners, which restore clickability 100 ms later.
        clearViewSelectedState();
        dismissAllPopupWindow();
        findViewById(R.id.chooseLayout).setSelected(true);
        resetToolbarPaintResource();
        setToolbarEraserResource(false);
        setToolbarChooseResource(true);
    }

    /**
     * 设置画笔栏选中
     */
    public void setPaintLayoutSelect() {
        // Paint counterpart: restores the pen icon from the current indices and posts no event.
        dismissAllPopupWindow();
        View paintLayout = findViewById(R.id.paintLayout);
        clearViewSelectedState();
        paintLayout.setSelected(true);
        setToolbarPaintResource();
        setToolbarEraserResource(false);
        setToolbarChooseResource(false);
    }

    /**
     * 设置当前画笔状态，主要是复位当前选中的画笔类型
     */
    public void setPenState(int color, int thickness) {
        // The width and color follow the type indices. The toolbar icon reflects them on the next
        // setToolbarPaintResource call.
        paintColorType = color;
        // Values outside 0 to 2 throw at the lookups below after the indices have already been
        // overwritten.
        paintWithType = thickness;
        paintWidth = painWidthArray[paintWithType];
        paintColor = paintColorArray[paintColorType];
    }

    /**
     * 设置橡皮栏选中（清除画笔选中效果）
     */
    public void setEraserLayoutSelect() {
        // Eraser counterpart: neutral pen icon, highlighted eraser icon, no event posted.
        dismissAllPopupWindow();
        View eraserLayout = findViewById(R.id.eraserLayout);
        clearViewSelectedState();
        eraserLayout.setSelected(true);
        resetToolbarPaintResource();
        setToolbarEraserResource(true);
        setToolbarChooseResource(false);
    }

    /**
     * Valid indices are 0 to 2; other values throw ArrayIndexOutOfBoundsException.
     */
    public int getPaintWidth(int index) {
        return painWidthArray[index];
    }

    public String getPaintColor(int index) {
        return paintColorArray[index];
    }
}
