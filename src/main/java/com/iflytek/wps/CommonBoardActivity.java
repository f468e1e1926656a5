/*
 * Runs a paged drawing board: a ViewPager whose pages are the TouchView instances in
 * touchViewList, with a navigation bar, thumbnail strip and bottom view that show the current
 * page. Commands arrive as event-bus events only between onResume and onPause. Each handler calls
 * an empty before… hook and then a set…, do… or go… method that subclasses can also call directly
 * with byClientCmd or byLocalCmd set. The tool mode, pen width and pen color are shared fields
 * that are pushed to the listed pages and copied into each page made by createTouchView. Adding or
 * deleting a page changes touchViewList first and then calls notifyDataSetChanged, which rebuilds
 * the pager pages and refreshes the page counters.
 */
package com.iflytek.wps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.module.checkwork.canvas.PaintView;
import com.iflytek.commonlibrary.module.checkwork.canvas.TouchView;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.online.net.LightClassConnectManger;
import com.iflytek.online.net.ScreenUtils;
import com.iflytek.wps.event.BackEvent;
import com.iflytek.wps.event.ChooseEvent;
import com.iflytek.wps.event.CleanEvent;
import com.iflytek.wps.event.CommentEvent;
import com.iflytek.wps.event.EraserEvent;
import com.iflytek.wps.event.GoToPageEvent;
import com.iflytek.wps.event.NextPageEvent;
import com.iflytek.wps.event.PaintEvent;
import com.iflytek.wps.event.PlusPageEvent;
import com.iflytek.wps.event.PrePageEvent;
import com.iflytek.wps.event.ShareEvent;
import com.iflytek.wps.event.ShowPptThumbEvent;
import com.iflytek.wps.event.SubPageEvent;
import com.iflytek.wps.event.ToggleEvent;
import com.iflytek.wps.event.UndoEvent;
import com.iflytek.wps.event.WhiteBoardEvent;
import com.iflytek.wps.util.ShareUtils;
import com.iflytek.wps.util.ShotUtils;
import com.iflytek.wps.widget.ContrastiveBottomView;
import com.iflytek.wps.widget.CursorFrameLayout;
import com.iflytek.wps.widget.NoScrollViewPager;
import com.iflytek.wps.widget.PPtThumbView;
import com.iflytek.wps.widget.PptAnimationCircleView;
import com.iflytek.wps.widget.WhiteBoardActionBarToggleView;
import com.iflytek.wps.widget.WhiteBoardActionBarView;
import com.iflytek.wps.widget.WpsWhiteBoardNavView;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class CommonBoardActivity extends BaseShell {
    /**
     * Preference key read through IniUtils. It defaults to true, so the new-function dialog
     * appears on each launch until the user taps its image and the key is stored as false.
     */
    private static final String SP_NEW_FUNC = "sp_new_func";

    private CommonDialog quitPromptDialog;
    private CommonDialog deletePromptDialog;

    protected NoScrollViewPager viewPager;
    protected PptAnimationCircleView pptAnimationCircleView;
    protected PPtThumbView pptThumbView;
    protected CursorFrameLayout boardLayout;
    protected WhiteBoardActionBarToggleView actionBarToggleView;
    protected WhiteBoardActionBarView boardActionBarView;
    protected WpsWhiteBoardNavView whiteBoardNavView;
    protected ContrastiveBottomView contrastiveBottomView;
    protected TextView studentNameTv;
    protected ImageView rotateImageView;
    protected int screenWidth;
    protected int screenHeight;

    /**
     * Mode codes as the setters here use them: 0 for choose, 2 for paint and 4 for eraser. It
     * starts at 2, so the first pages are created in paint mode.
     */
    protected int currentMode = 2;
    protected int currentPaintWidth = WhiteBoardActionBarView.painWidthArray[0];
    /**
     * Held as a string and turned into a color with Color.parseColor wherever it is applied, so
     * any value stored here must be in a format that method accepts.
     */
    protected String currentPaintColor = WhiteBoardActionBarView.paintColorArray[0];

    protected MyPagerAdapter pagerAdapter;
    protected List<TouchView> touchViewList;

    /**
     * Only ever set to 90. Each rotation starts from the bitmap currently shown, so every tap
     * turns the image one more quarter turn clockwise.
     */
    private int degrees = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_board);
        initView();

        // Records the display size in pixels once the layout has been inflated.
        Point outPoint = new Point();
        getWindowManager().getDefaultDisplay().getSize(outPoint);
        screenWidth = outPoint.x;
        screenHeight = outPoint.y;
    }

    private void initView() {
        viewPager = (NoScrollViewPager)findViewById(R.id.viewPager);
        // Swiping is turned off, so pages change only through the setCurrentItem calls made by the
        // event handlers.
        viewPager.setCanScroll(false);
        pptAnimationCircleView = (PptAnimationCircleView) findViewById(R.id.pptAnimationCircleView);
        pptThumbView = (PPtThumbView) findViewById(R.id.pptThumbView);
        pptThumbView.setVisibility(View.GONE);
        rotateImageView = (ImageView) findViewById(R.id.rotate);
        rotateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Gets the image of the current page and pulls its bitmap out of either a
                    // BitmapDrawable or a GlideBitmapDrawable. Any other drawable type leaves
                    // bitmap null, and the image is not rotated.
                    Drawable drawable = touchViewList.get(viewPager.getCurrentItem()).getmImageView().getDrawable();
                    Bitmap bitmap = null;
                    if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    } else if (drawable instanceof GlideBitmapDrawable) {
                        bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
                    }
                    if (bitmap != null) {
                        degrees = 90;
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degrees);
                        // Creates a new bitmap through the rotation matrix, which swaps its width
                        // and height (800x600 becomes 600x800). The filter flag smooths the
                        // resampled pixels.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                        touchViewList.get(viewPager.getCurrentItem()).getmImageView().setImageBitmap(bitmap);
                    }
                    // A path that is not a URL is treated as a local file and overwritten with the
                    // rotated image as a JPEG at quality 100, so the rotation lasts when the file
                    // is loaded again. Any exception in this listener is only printed.
                    String path = touchViewList.get(viewPager.getCurrentItem()).getImgUrl();
                    if (!CommonUtils.isURL(path)) {
                        BitmapUtils.saveFile(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        boardLayout = (CursorFrameLayout) findViewById(R.id.board_layout);
        boardLayout.setShowCursor(false);
        actionBarToggleView = (WhiteBoardActionBarToggleView) findViewById(R.id.action_bar_toggle_view);
        studentNameTv = (TextView) findViewById(R.id.tv_student_name);
        studentNameTv.setVisibility(View.GONE);
        contrastiveBottomView = (ContrastiveBottomView) findViewById(R.id.contrastiveBottomView);
        contrastiveBottomView.setVisibility(View.GONE);
        boardActionBarView = (WhiteBoardActionBarView) findViewById(R.id.action_bar_view);
        whiteBoardNavView = (WpsWhiteBoardNavView) findViewById(R.id.whiteBoardNavView);

        touchViewList = new ArrayList<>();
        pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Refreshes the counters first. Then it shows the selected page's PaintView and
                // hides the one on the next page, which the pager may have kept attached next to
                // the current page.
                setPageIndexInfo();
                PaintView currentView = touchViewList.get(position).getPaintView();
                if(currentView != null){
                    currentView.setVisibility(View.VISIBLE);
                }
                if((position+1)<touchViewList.size()){
                    PaintView nextView = touchViewList.get(position+1).getPaintView();
                    if(nextView != null){
                        nextView.setVisibility(View.GONE);
                    }

                }
            }
        });
        quitPromptDialog = new CommonDialog(this);
        quitPromptDialog.setCancelable(false);
        // The back-key prompt cannot be dismissed by tapping outside it. Only its confirm action
        // leaves, through doPhysicalBackPressed.
        quitPromptDialog.setMessage("确定退出课堂讲解？");
        quitPromptDialog.setMessageGravity(Gravity.CENTER);
        quitPromptDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(View view) {
                doPhysicalBackPressed();
            }
        });
        deletePromptDialog = new CommonDialog(this);
        deletePromptDialog.setCancelable(false);
        deletePromptDialog.setMessage("确定删除此页白板吗");
        deletePromptDialog.setMessageGravity(Gravity.CENTER);
        deletePromptDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(View view) {
                int currentIndex = viewPager.getCurrentItem();
                // Deletes whichever page is current when the user confirms, with byLocalCmd true,
                // so the selection moves as afterDelPage decides.
                doDeletePage(currentIndex, true);
            }
        });

        // The dialog is shown with an empty tag. Its callback stores the flag before dismissing,
        // so it is not shown again on later launches.
        if(IniUtils.getBoolean(SP_NEW_FUNC,true)){
            final NewFuncDialogFragment newFuncDialogFragment = new NewFuncDialogFragment();
            newFuncDialogFragment.setCallBack(new NewFuncDialogFragment.CallBack() {
                @Override
                public void onImageClick() {
                    IniUtils.putBoolean(SP_NEW_FUNC, false);
                    newFuncDialogFragment.dismissAllowingStateLoss();

                }
            });
            newFuncDialogFragment.show(getFragmentManager(),"");
        }
    }

    /**
     * Makes the adapter rebuild its pages before the counters are refreshed, so the counters read
     * the new list size.
     */
    protected void notifyDataSetChanged() {
        pagerAdapter.notifyDataSetChanged();
        setPageIndexInfo();
    }

    public void setPageIndexInfo() {
        // The counters are shown 1-based while the thumbnail selection stays 0-based. With item 0
        // of 3 pages, the nav view shows 1 of 3 and thumbnail 0 is selected.
        whiteBoardNavView.setPageInfo(viewPager.getCurrentItem()+1, touchViewList.size());
        contrastiveBottomView.setupView(viewPager.getCurrentItem()+1, touchViewList.size());
        pptThumbView.setSelectPosition(viewPager.getCurrentItem());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so commands reach this board only while it is in the
        // foreground.
        EventBus.getDefault().register(this);
    }

    @Subscriber
    public void goToPage(GoToPageEvent event) {
        // The index is passed to the pager as given, with a smooth scroll, and then handed to the
        // afterGoToPage hook for subclasses.
        viewPager.setCurrentItem(event.index, true);
        setPageIndexInfo();
        afterGoToPage(event.index);
    }

    protected void afterGoToPage(int index){

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Calls the base back handling directly. This finishes the activity without passing through
     * the prompt that onKeyDown shows for the back key.
     */
    protected void doPhysicalBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume;
        // The hardware back key is always consumed and only opens the quit prompt. Other keys
        // follow the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            quitPromptDialog.show();
            consume = true;
        }else{
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    @Subscriber
    public void onBackClick(BackEvent event) {
        // Calls onBackPressed, which this class does not override, so a BackEvent leaves the board
        // without the quit prompt.
        onBackPressed();
    }

    @Subscriber
    public void onChooseMode(ChooseEvent event) {
        beforeChooseMode();
        setChooseMode(false);
    }

    protected void beforeChooseMode(){
    }

    protected void setChooseMode(boolean byClientCmd){
        // Choose and eraser modes show the board cursor, while paint mode hides it.
        boardLayout.setShowCursor(true);
        currentMode = 0;
        for (TouchView view : touchViewList) {
            view.setDrawMode(currentMode);
        }
        // The event handlers pass false. Passing true also moves the action bar's selection to
        // match the mode set from code.
        if (byClientCmd)
            boardActionBarView.setChooseLayoutSelect();
    }

    @Subscriber
    public void onPaintMode(PaintEvent event) {
        beforePaintMode(event);
        // Stores the color and width carried by the event before setPaintMode pushes them, with
        // the paint mode, to each page in the list.
        currentPaintColor = event.paintColor;
        currentPaintWidth = event.paintWidth;
        setPaintMode(false);
    }

    protected void beforePaintMode(PaintEvent paintEvent){
    }

    protected void setPaintMode(boolean byClientCmd){
        boardLayout.setShowCursor(false);
        currentMode = 2;
        for (TouchView view : touchViewList) {
            view.setDrawMode(currentMode);
            view.setLineWidth(currentPaintWidth);
            view.setLineColor(Color.parseColor(currentPaintColor));
        }
        if (byClientCmd)
            boardActionBarView.setPaintLayoutSelect();
    }

    protected void setPenState(int paintColor, int lineWidth) {
        // The two arguments are looked up through the action bar to get the real color string and
        // line width, and they also set the action bar's own pen state. After that, paint mode is
        // applied with byClientCmd true.
        currentPaintColor = boardActionBarView.getPaintColor(paintColor);
        currentPaintWidth = boardActionBarView.getPaintWidth(lineWidth);
        boardActionBarView.setPenState(paintColor, lineWidth);
        setPaintMode(true);
    }

    @Subscriber
    public void onEraserMode(EraserEvent eraserEvent) {
        beforeEraserMode();
        setEraserMode(false);
    }

    protected void beforeEraserMode(){
    }

    protected void setEraserMode(boolean byClientCmd){
        boardLayout.setShowCursor(true);
        // Eraser mode uses a fixed eraser width of 80, set on each page's PaintView.
        currentMode = 4;
        for (TouchView view : touchViewList) {
            view.setDrawMode(4);
            view.getPaintView().setEraserWidth(80);
        }
        if (byClientCmd)
            boardActionBarView.setEraserLayoutSelect();
    }

    @Subscriber
    public void onCleanMode(CleanEvent event) {
        beforeCleanMode();
        clear();
    }

    protected void beforeCleanMode(){

    }

    protected void clear(){
        // Clears only the page that is current, and only when it has a PaintView.
        int currentIndex = viewPager.getCurrentItem();
        TouchView touchView = touchViewList.get(currentIndex);
        if(touchView.getPaintView() != null)
            touchView.getPaintView().clearCanvas();
    }

    @Subscriber
    public void onUndoMode(UndoEvent event) {
        beforeUndoMode();
        undo();
    }

    protected void beforeUndoMode(){
    }

    /**
     * Removes the last stroke path of the current page through its PaintView. Other pages are not
     * affected.
     */
    protected void undo(){
        int currentIndex = viewPager.getCurrentItem();
        TouchView touchView = touchViewList.get(currentIndex);
        if(touchView.getPaintView() != null)
            touchView.getPaintView().chexiaoLastPaths();

    }

    @Subscriber
    public void share(ShareEvent event) {
        // Uses a single ShareUtils instance. A new share starts only when that instance is idle;
        // otherwise the user gets a toast asking them to retry later.
        ShareUtils shareUtils = ShareUtils.getInstance();
        if(shareUtils.isIdle()) {
            TouchView touchView = touchViewList.get(viewPager.getCurrentItem());
            String path = ShotUtils.getShareFilePath();
            // Renders the current page at its present on-screen size into the share file path. A
            // failed save shows a toast instead of sharing.
            boolean success = touchView.savePathBitmap(touchView.getWidth(), touchView.getHeight(), path, false);
            if (success) {
                shareUtils.sharePic(path);
            } else {
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "上个课件正在努力分享中，请稍后尝试本次分享...", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscriber
    public void comment(CommentEvent event) {
        Intent i = new Intent(this, HomeWorkPresentationActivity.class);
        // Starts the presentation screen with FLAG_ACTIVITY_NEW_TASK. The board itself stays in
        // place.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Subscriber
    public void prePage(PrePageEvent event) {
        goToPrePage();
    }

    @Subscriber
    public void nextPage(NextPageEvent event) {
        goToNextPage();
    }

    protected void goToNextPage() {
        int currentIndex = viewPager.getCurrentItem();
        // Stops at the last page. With 3 pages and index 2 nothing moves, but the counters are
        // still refreshed.
        if (currentIndex < touchViewList.size() - 1)
            viewPager.setCurrentItem(currentIndex + 1, true);
        setPageIndexInfo();
    }

    protected void goToPrePage() {
        int currentIndex = viewPager.getCurrentItem();
        // Stops at the first page, so index 0 stays where it is.
        if (currentIndex > 0)
            viewPager.setCurrentItem(currentIndex - 1, true);
        setPageIndexInfo();
    }

    @Subscriber
    public void plusPage(PlusPageEvent evnet){
        int currentIndex = viewPager.getCurrentItem();
        // Inserts a new page after the current one and scrolls to it.
        doAddPage(currentIndex, true);
    }

    @Subscriber
    public void toggleView(ToggleEvent event) {
        // Looks the action bar up again by id instead of using boardActionBarView. The event flag
        // decides only whether the bar is visible or gone.
        findViewById(R.id.action_bar_view).setVisibility(event.viewOpenState ? View.VISIBLE : View.GONE);
    }

    protected void doAddPage(int position, boolean byLocalCmd){
        // The new page goes right after position. With 3 pages and position 1, it becomes index 2
        // and the old page 2 moves to index 3.
        touchViewList.add(position + 1, createTouchView());
        notifyDataSetChanged();
        afterAddPage();
        // Only local commands move the pager to the new page. Otherwise the current index stays
        // where it was.
        if (byLocalCmd)
            scrollPage(position);
        setPageIndexInfo();
    }

    protected void afterAddPage(){

    }

    protected void scrollPage(int position) {
        viewPager.setCurrentItem(position + 1, true);
    }

    @Subscriber
    public void subPage(SubPageEvent event) {
        // The prompt is shown only when more than one page exists, so the last remaining page
        // cannot be deleted from here.
        if(touchViewList.size() > 1){
            deletePromptDialog.show();
        }
    }

    protected void doDeletePage(int positon, boolean byLocalCmd){
        // Keeps at least one page. A delete on a single-page board does nothing, even when called
        // directly.
        if (touchViewList.size() == 1) {
            return;
        }
        touchViewList.remove(positon);
        notifyDataSetChanged();
        if(byLocalCmd){
            afterDelPage(positon);
        }
        setPageIndexInfo();
    }

    protected void afterDelPage(int position){
        // Deleting page 0 stays on index 0, where the following page has moved. Deleting any other
        // index goes to the page before it, so deleting index 2 shows index 1.
        if (position == 0) {
            viewPager.setCurrentItem(position, true);
        } else {
            viewPager.setCurrentItem(position - 1, true);
        }
        // The page that ends up selected has its PaintView made visible, since onPageSelected may
        // have hidden it earlier.
        PaintView currentView = touchViewList.get(viewPager.getCurrentItem()).getPaintView();
        if(currentView != null){
            currentView.setVisibility(View.VISIBLE);
        }
    }

    private TouchView createTouchView() {
        // The new page copies the current mode, line width and color and gets a white background.
        // initSavePathCount is called on its PaintView before it is returned.
        TouchView touchView = new TouchView(CommonBoardActivity.this);
        touchView.setDrawMode(currentMode);

        touchView.setBackgroundColor(Color.WHITE);
        touchView.setLineWidth(currentPaintWidth);
        touchView.setLineColor(Color.parseColor(currentPaintColor));
        touchView.getPaintView().initSavePathCount();
        return touchView;
    }

    @Subscriber
    public void showPPtThumb(ShowPptThumbEvent event) {
        pptThumbView.setVisibility(View.VISIBLE);
        // Shows the thumbnail strip with the current page already selected.
        pptThumbView.setSelectPosition(viewPager.getCurrentItem());
    }

    @Subscriber
    public void openWhiteBoard(WhiteBoardEvent event) {
        openWhiteBoard();
    }

    protected void openWhiteBoard(){
        // When connected, registers a start listener and sends a start command with the real
        // screen size. The reply's template and selection values then open PcWhiteBoardActivity.
        // Without a connection, the local WhiteBoardActivity opens instead.
        if(LightClassConnectManger.getInstance().isConnect()){
            LightClassConnectManger.getInstance().setStartListener(new LightClassConnectManger.StartListener() {
                @Override
                public void onOpenStart(int templet, int select) {
                    PcWhiteBoardActivity.start(CommonBoardActivity.this, templet, select, true);
                }
            });
            int[] screenSize = ScreenUtils.getRealScreenSize(this);
            LightClassConnectManger.getInstance().sendStartCommand("", screenSize[0], screenSize[1]);
        }else{
            WhiteBoardActivity.start(this);
        }
    }

    protected class MyPagerAdapter extends PagerAdapter {
        /**
         * Number of getItemPosition calls still owed POSITION_NONE after the last data change.
         */
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // The count is set before the base call so that the pager's getItemPosition pass
            // during that call sees it. With 3 pages, the first 3 calls return POSITION_NONE, and
            // later calls fall back to the base result.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return touchViewList.size();
        }

        // After a data change, report every page as changed so the pager rebuilds them
        @Override
        public int getItemPosition(Object object) {
            if ( mChildCount > 0) {
                mChildCount --;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page objects are the TouchViews themselves, so a view matches only its own
            // instance.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A TouchView may still be attached, for example after a rebuild caused by
            // POSITION_NONE. It is detached from its current parent first, because addView refuses
            // a child that already has a parent.
            if (touchViewList.get(position).getParent() != null) {
                ((ViewGroup) touchViewList.get(position).getParent()).removeView(touchViewList.get(position));
                container.removeView(touchViewList.get(position));
            }
            container.addView(touchViewList.get(position));
            // Returns the view itself as the page key, which is what isViewFromObject and
            // destroyItem rely on.
            return touchViewList.get(position);
        }
    }

}
