/*
 * Provides the abstract base for a lesson-recording screen that shows pages in a SlideSwitcher and
 * lets the user draw, erase, undo and clear strokes on the current TouchView, insert images
 * downloaded from a URL and pick imported documents. The hosting context must be an Activity that
 * implements IRecorderActivity, because the constructor asks it for a record expander and
 * getActivity casts it. Much of the work is passed on: RecorderViewWrap handles dialogs, pause and
 * stop, RecordExpander also receives messages, view lookups and button toggles, and subclasses
 * supply the Recorder, page ids and navigation. mPageList, mBmpLoader and files in temp folders
 * hold the per-page state these methods share, and stroke and clear changes are sent to the
 * connected device through MircoConnHandler.
 */
package com.iflytek.mcv.app.view.recorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.ManageLog;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.data.CoursewareIni;
import com.iflytek.mcv.data.ImgFromNetPackage;
import com.iflytek.mcv.data.ImportedFileInfo;
import com.iflytek.mcv.data.MircoGlobalVariables;
import com.iflytek.mcv.mcvrecorder.R;
import com.iflytek.mcv.net.MircoConnHandler;
import com.iflytek.mcv.ooshare.MyShareManager;
import com.iflytek.mcv.record.Recorder;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.widget.EraserSettingDialog;
import com.iflytek.mcv.widget.ImportedListDialog;
import com.iflytek.mcv.widget.PaintView;
import com.iflytek.mcv.widget.PenSettingDialog;
import com.iflytek.mcv.widget.SlideSwitcher;
import com.iflytek.mcv.widget.TouchView;
import com.iflytek.mcv.widget.WBPathBuffer;
import com.iflytek.online.net.BatchUpload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Subclasses must provide the Recorder, the page-id lookups, navigation and the lifecycle hooks.
 * findViews fills the view fields that most other methods read.
 */
public abstract class RecorderView extends RelativeLayout {
	protected SeekChange mSeekChanged = null;

	/**
	 * Callbacks the hosting Activity offers; the constructor casts its Context to this type, so
	 * any other Context type fails with a ClassCastException.
	 */
	public interface IRecorderActivity {
		TouchView getCurrentTouchView();

		int getCurrentPageId();

		int getCurrentPageIndex();

		int getPageCount();

		int getNextPageNo();

		void setImageBtnShow();

		void pageChange(int oldPageIndex, int newPageIndex, int newPageId, int newDrawMode, boolean from_user);

		void insertImage(final int pageNo, int imageType, String path);
		
		void htmlisReady();

		void initRecorderPlay(JSONArray err, int beginTime, int pid, boolean aHasRecorded);

		BaseFloatServiceHelper createFloatServiceHelper();

		int getLayoutId(RecorderView rv);

		Handler getHandler();

		Bitmap creatThumbnailBitmap();

		String getThumbnailImg();

		void onDraftUploadFinish(BatchUpload.FileUploadInfo info);

		void addPageById(int pageId, PageInfo pi);

		void setFrom(String from);

		String getFrom();

		RecordExpander.IRecordExpander createRecordExpander(RecorderView recorderView);

		void dismissFloatWindowService();
	}

	/**
	 * Listener set through setRecoderChange and kept in mSeekChanged; it carries page changes and
	 * inserts for PDF pages and page/progress changes for H5 pages.
	 */
	public interface SeekChange {

		public void PDFchangePage(int newPageIndex);

		public void PDFInsert();

		public void H5changePage(int pageNo, int nprogress);

	}

	public RecorderView(Context context) {
		super(context);
		// Field initializers declared at the bottom of the class run before this body, so the null
		// defaults of mViewWrap and mRecordProxy are replaced here.
		mCoursewareIni = new CoursewareIni();
		mViewWrap = new RecorderViewWrap(this);
		mPageList = new ArrayList<PageInfo>();
		// The expander is made by the Activity with this view already passed in, then wrapped in a
		// RecordExpander that is returned by getRecordProxy.
		RecordExpander.IRecordExpander recordExpander = ((IRecorderActivity) context).createRecordExpander(this);
		mRecordProxy = new RecordExpander(this, recordExpander);
	}	
	public void setRecoderChange(SeekChange sk) {
		mSeekChanged = sk;

	}


    /**
     * Handle messages from service or other threads
     *
     * @param message
     *            Message to process
     */
    public boolean handleMessage(Context context, int message, Object object) {
    	// The record proxy sees every message first, whatever its id; only the insert id is also
    	// handled here, and the method always returns false.
    	getRecordProxy().handleMessage(context, message, object);
        // Process the message
        switch (message) {
        case R.id.mcv_deskshare_insert: //发送插入图片命令，无背景的图片插入到画面中
        	// For the insert message the payload is expected to be the image path; toString on a
        	// null object would throw here.
        	String path = object.toString();
            insertImageToActivity(path);	        
	        break;
        default:
        	break;
        }
        return false;
    }
    
    private void insertImageToActivity(
			String path) {
    	getRecordProxy().insertImageToActivity(path);
	}

    public void onPauseView() {
    	// The "return to record" flag is set before pausing, because after recorderPause
    	// isRecording may no longer be true and the flag could not be set.
    	setRePlayFormResource();
        recorderPause();
        Utils.outLog("SlideActivity", "onPause");
        if (mViewWrap != null)
        	mViewWrap.closeDlg();
        this.getFloatWindowHelper().pause();
	}
    
    public void onDestroyView(){
        // Bitmaps and the page list are freed first, then the MP3 recording is stopped if there is
        // a Recorder, then the pen dialog and the switcher data source are released.
        clearBitmaps();
        if (mPageList != null) {
            mPageList.clear();
        }

        if (getRecorder() != null) {
            getRecorder().stopMp3Record();
        }

        // 关闭画笔
        closeLineDialog();

        // 销毁ViewPager数据源
        mSwitcher.release();
    }

	/**
	 * The wrap finds its own views before the base fields are filled, and the record proxy runs
	 * last, after every button field here has been set.
	 */
	protected void findViews(){
		mViewWrap.findViews();
        mSwitcher = (SlideSwitcher) findViewById(R.id.switcher);

        mDuration = (TextView) findViewById(R.id.duration);
        mRecBtn = findViewById(R.id.record_btn);
        mPauseBtn = findViewById(R.id.pause_btn);
        mStopBtn = findViewById(R.id.stop_btn);

        mImportBtn = (ImageView) findViewById(R.id.import_btn);
        mLaserBtn = findViewById(R.id.laser_btn);
        mCurveBtn = findViewById(R.id.curve_btn);
        mBack_btn = findViewById(R.id.back_btn);

        mRecordProxy.findViews();

	}
	/**
	 * Starts a 1-second loop on mHandler that flips the record button's alpha every other tick and
	 * refreshes the duration text on every tick; it stops rescheduling once the Activity is
	 * finishing. mHandler must already be set.
	 */
	protected void initRecordBtnFlicker() {
        mHandler.postDelayed(new Runnable() {

            boolean isFlicker = false;

            @Override
            public void run() {

                if (!getActivity().isFinishing()) {
                    // Only on ticks where isFlicker is true: while the pause button is showing the
                    // record button is hidden; otherwise a presenter's visible record button
                    // toggles between alpha 0 and 1, which makes it blink.
                    if (isFlicker) {
                        if (mPauseBtn != null && mRecBtn != null) {
                            if (mPauseBtn.isShown()) {
                                mRecBtn.setVisibility(View.GONE);
                            } else if (MircoGlobalVariables.isPresenter() && mRecBtn.getVisibility() == View.VISIBLE) {
                                mRecBtn.setVisibility(View.VISIBLE);
                                if (mRecBtn.getAlpha() == 0) {
                                    mRecBtn.setAlpha(1);
                                } else {
                                    mRecBtn.setAlpha(0);
                                }
                            }
                        } else {
                            // 按钮尚未初始化，稍后重试
                            mHandler.postDelayed(this, 1000L);
                            return;
                        }
                    }

                    if (isRecording()) {
                        // Elapsed time is now minus total paused time minus start; e.g. start
                        // 10000 ms, now 70000 ms and 5000 ms paused gives 55000 ms to format.
                        mDuration.setText(Utils.getDateFormat(System.currentTimeMillis()
                                - getRecorder().getmPauseTimeTotal() - getRecorder().getmStart()));
                    }
                    isFlicker = !isFlicker;
                    mHandler.postDelayed(this, 1000L);

                }
            }
        }, 1000L);
    }

    /**
     * 显示保存返回激活窗口
     */
    protected void showSaveBackDialog() {
        // 弹出框
        new AlertDialog.Builder(getActivity()).setMessage(R.string.record_stop_alert)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Confirming stops the recording with the finish flag set; cancelling only
                    	// closes the alert.
                    	recorderStop(true);

                    }
                }).setNegativeButton(R.string.cancel, null).setCancelable(true).show();
    }

    public ImportedFileInfo getDocumentInfo() {
        return mDocumentInfo;
    }

    public Activity getActivity() {
        // Valid only because the view is built with an Activity as its context.
        return (Activity) getContext();
    }

    public String getThumbnailImg() {
        return mThumbnailImg;
    }

	public Handler getHandler() {
		return mHandler;
	}

 	public Intent getIntent() {
        return getActivity().getIntent();
    }
	/**
	 * Returns null when the switcher has no current view, when that view is not a RelativeLayout
	 * (the cast throws and is caught), or when its first child is not a TouchView.
	 */
	public TouchView getCurrentTouchView() {
		View child = null;
		try {
			child = (((RelativeLayout) mSwitcher.getCurrentView()).getChildAt(0));
		} catch (Exception e) {
		}

		if (child != null && child instanceof TouchView) {
			child = (TouchView) child;
		} else {
			child = null;
		}
		return (TouchView) child;
	}


    /**
     * 生成绘图缓冲图片
     * 
     * @return
     */
    protected Bitmap getViewCacheBitmap(View v) {
    	return mViewWrap.getViewCacheBitmap(v);
     }

    protected void clearBitmaps() {
    	// Releases every bitmap held by the page image loader.
    	mBmpLoader.release();

    }
	public int getNextPageNo() {
		// Pre-increments, so with mNextPageNo at 0 the first call returns 1 and the next returns
		// 2; each call uses up a number.
		return ++mNextPageNo;
	}

	public void setNextPageNo(int nextPageNo) {
		this.mNextPageNo = nextPageNo;
	}

	public int getmScreenWidth() {
		return mScreenWidth;
	}
	public Handler getmHandler() {
		return mHandler;
	}
	public SlideSwitcher getSwitcher() {
		return mSwitcher;
	}
	public ArrayList<PageInfo> getmPageList() {
		return mPageList;
	}
	public void setmPageList(ArrayList<PageInfo> mPageList) {
		this.mPageList = mPageList;
	}
	public BaseFloatServiceHelper getFloatWindowHelper() {
		return mViewWrap.getFloatWindowHelper();
	}
	/**
	 * The checks and the send run on the UI thread: no connection or an empty answer only shows a
	 * toast, otherwise the dialog is closed and the current screen capture is sent as a thumbnail
	 * path plus an original path.
	 */
	protected void sendQuestionThread(final String uuid,final String type,final String answer,final String count) {

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (!MircoConnHandler.getInstance().isMircoAlive()) {
                    Toast.makeText(getActivity(), R.string.please_connectmirco, Toast.LENGTH_SHORT).show();

                } else {

                    if (StringUtils.isEmpty(answer)) {
                        Toast.makeText(getActivity(), R.string.answer_is_null, Toast.LENGTH_SHORT).show();
                    } else {
                    	if(mViewWrap != null)
                    		mViewWrap.closeDlg();
                        String paths[] = getCurrentImgPath();
                        // getCurrentImgPath returns null when there are no pages, and then nothing
                        // is sent.
                        if (paths != null) {

                            // path and oriPath
                            getFloatWindowHelper().sendPicUrl(uuid,
                                    paths[0],
                                    paths[1],
                                    type,
                                    answer,
                                    count);
                        }
                    }
                }
            }
        });

    }

    protected void showJudgeDialog(final String uuid,final String type) {
    	mViewWrap.showJudgeDialog(uuid, type);
	}
	public abstract Recorder getRecorder();

	public abstract void clickRecord();

	public abstract void clickPrev();

	public abstract void clickNext();

	public abstract void onResumeView();

	public void sendQuestion(final String uuid, final String type) {
		mViewWrap.sendQuestion(uuid, type);
	}

	public abstract void onCreateView();

	public RecordExpander getRecordProxy() {
		return mRecordProxy;
	}


	/**
	 * Captures the switcher into a bitmap and writes two files sharing one timestamp name, e.g.
	 * 12345.jpg as a thumbnail and 12345_ori.jpg as the full image, then recycles the capture.
	 * With an empty page list it posts a toast and returns null.
	 */
	protected String[] getCurrentImgPath() {
        Bitmap bitmap;
        String path;
        String[] paths = { "", "" };
        // 抓屏
        if (mPageList.size() == 0) {
            // The toast is posted to the UI thread because this method is also reached from a
            // Runnable that may not already be on it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.not_find_img, Toast.LENGTH_SHORT).show();
                }
            });
            paths = null;
        } else {
            bitmap = getViewCacheBitmap(mSwitcher);
            String fileName = String.valueOf(System.currentTimeMillis());
            // 用于缩略图
            path = Utils.TEMP_FOLDER_SAVE_HOMEWORK + fileName + ".jpg";
            // 用于传送给小黑板的原图
            String path_ori = Utils.TEMP_FOLDER_SAVE_HOMEWORK + fileName + "_ori.jpg";

            Utils.creatThumbnail(bitmap, path);
            Utils.writeToCacheJPEG(bitmap, path_ori);
            // Safe to recycle only after both files are written, since both writes read this
            // bitmap.
            bitmap.recycle();
            paths[0] = path;
            paths[1] = path_ori;
        }

        return paths;
    }


    /**
     * Maps a numeric type to a page type: 0 PDF_IMAGE, 1 IMAGE, 2 WHITEBOARD, 3 VIDEO; any other
     * value keeps the IMAGE default.
     */
    public static PageInfo.PAGE_TYPE getPageType(int type) {

        PageInfo.PAGE_TYPE pt = PageInfo.PAGE_TYPE.IMAGE;

        switch (type) {
        case 0:
            pt = PageInfo.PAGE_TYPE.PDF_IMAGE;
            break;
        case 1:
            pt = PageInfo.PAGE_TYPE.IMAGE;
            break;
        case 2:
            pt = PageInfo.PAGE_TYPE.WHITEBOARD;
            break;
        case 3:
            pt = PageInfo.PAGE_TYPE.VIDEO;
            break;
        default:
            break;
        }

        return pt;
    }
	protected void setDrawMode(int type) {
		// The mode is stored even when no TouchView is current, so getDrawMode stays in step with
		// the chosen tool.
		mDrawMode = type;
		TouchView child = getCurrentTouchView();
		if (child != null)
			child.setDrawMode(mDrawMode);
	}
	/**
	 * Width and color setters only reach the current TouchView; they store nothing, so the callers
	 * keep mPenWidth and mPenColor themselves.
	 */
	protected void setDrawWidth(int size) {
		TouchView child = getCurrentTouchView();
		if (child != null) {
			child.setLineWidth(size);
		}
	}
	protected void setEraserWidth(int size) {
		TouchView child = getCurrentTouchView();
		if (child != null) {
			child.setEraserWidth(size);
		}
	}
	protected void setDrawColor(int color) {
		TouchView child = getCurrentTouchView();
		if (child != null) {
			child.setLineColor(color);
		}
	}
	public int getDrawMode() {
		return mDrawMode;
	}
	public int getPenWidth() {
		return mPenWidth;
	}
	public int getPenColor() {
		return mPenColor;
	}
	public RecorderViewWrap getViewWrap() {
		return mViewWrap;
	}

    // ///////////////////按钮处理/////////////////////////////////////////////

    // for flicker record tag
	public boolean isRecording() {
		Recorder recorder = getRecorder();
		return recorder != null && recorder.getRecorderStatus() == 1;
	}

	public boolean isRecordPause() {
		Recorder recorder = getRecorder();
		return recorder != null && recorder.getRecorderStatus() == 2;
	}

	public boolean isRecordStop() {
		Recorder recorder = getRecorder();
		return recorder != null && recorder.getRecorderStatus() == 0;
	}

    /**
     * 显示笔设置窗口
     * 
     * @param view
     */
    public void showPenSetting(View view) {
        // The dialog is built once with the width and color at that time; later calls reuse it and
        // only re-set the listeners.
        if (mLineDialog == null) {
            mLineDialog = new PenSettingDialog(getActivity().getLayoutInflater(), mPenWidth, mPenColor);
        }

        mLineDialog.setPenColorChangeListener(mPenColorChangeListener);
        mLineDialog.setPenWidthChangeListener(mPenWidthChangeListener);
        if (!getActivity().isFinishing())
            mLineDialog.showAsDropDown(view);
    }
    /**
     * 显示橡皮擦设置窗口
     * 
     * 
     */
    public void showEraserSetting(View view) {
        if (mLineEraDialog == null) {
            // The eraser dialog starts from the pen width, since no eraser width field is kept.
            mLineEraDialog = new EraserSettingDialog(getActivity().getLayoutInflater(), mPenWidth);
        }
        mLineEraDialog.setEraserWidthChangeListener(mEraserWidthChangeListener);
        if (!getActivity().isFinishing())
        	mLineEraDialog.showAsDropDown(view);
    }
	protected void closeLineDialog() {
        // Only the pen dialog is destroyed and cleared here, and only while the Activity is not
        // finishing.
        if (mLineDialog != null && !getActivity().isFinishing()) {
            mLineDialog.destroy();
            mLineDialog = null;
        }
    }
    /**
     * 笔设置启动位置
     * 
     * @param dialog
     */
    public void setDialogPosition(Dialog dialog) {
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Places the dialog at the left edge, centered vertically, with no offset.
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lp.x = 0;
        lp.y = 0;
        // Assigning flags rather than OR-ing them replaces every flag the window already had with
        // dim-behind alone.
        lp.flags = 0x00000002; // dim
        // screen
        // behind
        lp.dimAmount = 0.5f; // dark
    }

    protected void recorderPause() {
    	mViewWrap.recorderPause();

    }

	protected void recorderStop(boolean bFinish) {
		mViewWrap.recorderStop(bFinish);
	}

	/**
	 * Gives a page without a path a timestamp name; no file is written, so callers that check the
	 * file's existence still find none.
	 */
	protected void saveWhiteBoardName(final int pageIndex) {

        PageInfo pageInfo = mPageList.get(pageIndex);
        if (pageInfo.mPath == null) {
            pageInfo.mPath = String.valueOf(System.currentTimeMillis());
        }
    }
	public void showImportDialog() {
   	 // Does nothing when there are no imported files; otherwise remembers whether recording was
   	 // active before it pauses for the dialog.
   	 if (mImportedList != null && mImportedList.size() > 0) {
   		 setRePlayFormResource();
   		 mCurrentImporteds.clear();
   		 
			for (ImportedFileInfo info : mImportedList) {
				// When mImportedMedia is false every entry is offered; when true only entries with
				// exactly one page are kept.
				if (!mImportedMedia) {
					mCurrentImporteds.add(info);
					continue;
				}
				if (info.getmPageCount() == 1) {
					mCurrentImporteds.add(info);
				}
			}
			
			int size = mCurrentImporteds.size();
			if (size == 0) {
				// An empty filtered list disables the import button by changing its image and
				// removing its click listener.
				mImportBtn.setImageResource(R.drawable.import_disable);
				mImportBtn.setOnClickListener(null);
			} else {
				 String[] names = new String[size];
				 for(int i = 0; i < size; i++){
					 names[i] = mCurrentImporteds.get(i).getmName();
				 }
				 
				// Recording is paused while the list is open; the dismiss listener resumes it
				// through clickRecord only if it is still paused.
				recorderPause();
				ImportedListDialog dialog = new ImportedListDialog(getActivity(), names, mItemClickListener);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dif) {
						if(isRecordPause())
							clickRecord();
						
					}
				});
				dialog.show();
			}
   	 }
    }
    /**
     * Bakes the current page's edited strokes into a PNG in the temp folder and points the page's
     * mPath at it; pages with no edits are left alone. The current page must have a TouchView,
     * since its paint view is read without a null check.
     */
    protected void cachePaintView(final int pageIndex) {
        PageInfo pageInfo = mPageList.get(pageIndex);
        TouchView tv = getCurrentTouchView();
        PaintView pv = tv.getPaintView();

        if (pv.isEdited()) {

            Bitmap newbmp = getViewCacheBitmap(pv);
            // 如果存储老图缓存路径
            String cache_name = String.valueOf(System.currentTimeMillis()) + ".png";
            Bitmap oldBmp;
            // When the page already has an image, the strokes are drawn over it: the cached bitmap
            // is taken from the loader first, the file on disk is the fallback, and the old bitmap
            // is recycled after combining.
            if (pageInfo.mPath != null) {
                // 从cache中获取bitmap
                oldBmp = mBmpLoader.releaseBitmap(pageIndex);
                // cache中没有并已保存，则从sd卡中获取
                if (oldBmp == null) {
                    if (new File(pageInfo.mPath).exists())
                        oldBmp = Utils.loadBitmap(pageInfo.mPath, mScreenWidth, 0, 0);
                }
                // 将画笔Bitmap与老图合成
                if (oldBmp != null) {
                    newbmp = Utils.combineBitmap(oldBmp, newbmp);
                    oldBmp.recycle();
                }
            }

            Utils.writeToCachePNG(newbmp,Utils.getTempFolder(getActivity()) + cache_name, 100);
            newbmp.recycle();
            // The path is set only after the PNG is written, so mPath does not name a file that is
            // still missing.
            pageInfo.mPath = Utils.getTempFolder(getActivity()) + cache_name;
            Utils.outLog("pageSwitch", "cache new white file " + cache_name);
        }
    }
    protected void setWhiteBg() {
        // Switches the background to white only the first time; later calls see the flag and skip.
        if (!mIsWhiteBg) {
            mIsWhiteBg = true;

            if(mSwitcher!=null)
            mSwitcher.setBackgroundColor(Color.WHITE);
        }
    }

    protected void initScreenSize() {
        // 获取屏幕分辨率
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        // Negative sizes are clamped to 0, then the two values are swapped when needed so width is
        // always the longer side; e.g. 1080x1920 becomes 1920x1080.
        mScreenWidth = display.getWidth();
		mScreenWidth = (mScreenWidth > 0) ? mScreenWidth : 0;
        mScreenHeight = display.getHeight();
		mScreenHeight = (mScreenHeight > 0) ? mScreenHeight : 0;
        // 横竖屏
        if (mScreenWidth < mScreenHeight) {
            int temp = mScreenWidth;
            mScreenWidth = mScreenHeight;
            mScreenHeight = temp;
        }
    }
	protected PageInfo.COMMAND_TYPE getCommandType() {

		// Every subclass other than PdfRecorderView is treated as an H5 page source, and this name
		// goes with each sync command sent.
		return (this instanceof PdfRecorderView) ? PageInfo.COMMAND_TYPE.pdf : PageInfo.COMMAND_TYPE.h5;
	}
    /**
     * 撤销画笔事件处理
     */
    public void clickRedo() {

        TouchView tv = null;
        PaintView pv = null;
        try {
            tv = getCurrentTouchView();
        } catch (Exception e) {

        }
        if (tv != null)
            pv = tv.getPaintView();
        if (pv != null) {
            // 发送撤销事件
            int[] arr = pv.undo();
            if (arr[0] >= 0)
                MircoConnHandler.getInstance().sendPenshowContent(getCommandType().name(), getCurrentPageId(), 0,
                        arr[1]);
        }
    }
	public void toggleBtnStatus(View view) {
        if (view == null) {
            Log.e(getClass().getName() + " toggleBtnStatus", "view is null");
            return;
        }

        // Button clicks are ignored while the current TouchView is zoomed; with no TouchView they
        // still go through.
        TouchView tv = getCurrentTouchView();
        if (tv == null || !tv.isZoom()) {
            if (view.getId() == R.id.laser_btn) {
                // Laser (mode 5), curve (mode 2) and eraser (mode 4) each toggle: pressing an
                // active tool returns to mode 0 and clears the button highlight.
                if (mDrawMode == 5) {
                    setDrawMode(0);
                    mViewWrap.setButtonLoseFocusedState();
                } else {
                    // 激光笔 笔迹
                    setDrawMode(5);
                    mViewWrap.setLaserButtonPressedState();
                }
            } else if (view.getId() == R.id.curve_btn) {
                // 曲线
                if (mDrawMode == 2) {
                    setDrawMode(0);
                    mViewWrap.setButtonLoseFocusedState();
                } else {
                    // Width and color are pushed to the current view before the curve mode is
                    // turned on, so the first stroke uses the stored pen settings.
                    setDrawWidth(mPenWidth);

                    setDrawColor(mPenColor);

                    setPresenterDraw(true);

                    showPenSetting(view);
                }
            } else if (view.getId() == R.id.revert_btn) {
                // 撤销
                revertView();
            }else if (view.getId() == R.id.eraser_btn) {
            	if (mDrawMode == 4) {
                    setDrawMode(0);
                    mViewWrap.setButtonLoseFocusedState();
                    
                } else {
                	setDrawWidth(mPenWidth);
                    setDrawColor(mPenColor);                    
                	
                    setDrawMode(4);
                    mViewWrap.setEraserButtonPressedState();

                    showEraserSetting(view);
                    }          
        	}
            // The record proxy receives every click that passes the zoom check, including ids not
            // handled above.
            mRecordProxy.toggleBtnStatus(view);
        }
	}
	protected void setPresenterDraw(boolean canClearBeforeDraw) {

        // A presenter asking for a clear switches to curve mode at once. Otherwise this device
        // claims presenter rights by sending its token, and one second later it switches to curve
        // mode, records itself as presenter owner and updates the proxy's presenter UI.
        if (canClearBeforeDraw && MircoGlobalVariables.isPresenter()) {
            // 画曲线
            setDrawMode(2);
            mViewWrap.setCurveButtonPressedState();

        } else {

            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    setDrawMode(2);
                    mViewWrap.setCurveButtonPressedState();
                    MircoGlobalVariables.setPreSenterOwner(MircoGlobalVariables.getUserToken());

                    getRecordProxy().setPresenterUI(MircoGlobalVariables.isPresenter());
                }
            }, 1000);

         MircoConnHandler.getInstance().sendCurrentPresenterCommand(getCommandType().name(),
                    MircoGlobalVariables.getUserToken());

        }

    }
	protected void revertView() {

        // Posted to the UI thread because the TouchView must be changed on the thread that owns
        // it.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                TouchView touchView = getCurrentTouchView();
                if (touchView != null) {
                    touchView.revertView(true);
                }
            }
        });
    }
    //清空所有白板
	public void clearAllPage(final boolean send) {
        // 处理白板图片
        for (int i = 0; i < mPageList.size(); i++) {

            PageInfo pageInfo = mPageList.get(i);
            if (pageInfo.mPageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD)) {
                if (pageInfo.mPath != null) {

                    File file = new File(pageInfo.mPath);
                    if (file.exists())
                        file.delete();
                    pageInfo.mPath = null;
                }
            }
        }

        // 清空已画笔迹
        clearCurrentCanvas();

        // 清空图片缓存
      mBmpLoader.clear();

        // 清空笔迹缓存
        getWBPathBuffer().clear();
        
        if (send) {//重新清空该页
			MircoConnHandler.getInstance().sendClearPageDatasCommand(getCommandType().name());
        }
    }

    //清空当前白板
	public void clearPage() {
        // 清空已画笔迹
        TouchView tv = clearCurrentCanvas();

        // 如果当前页是白板，同时删除sd卡上的文件
        int page = mSwitcher.getCurrentIndex();
        if (page >= 0 && page < mPageList.size()) {
            PageInfo pageInfo = mPageList.get(page);
            if (pageInfo.mPageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD)) {

                // 清除图片背景
                if (tv != null)
                    tv.setImageBitmap(null, 1);

                // 删除文件
                if (pageInfo.mPath != null) {
                    File file = new File(pageInfo.mPath);
                    if (file.exists())
                        file.delete();
                    pageInfo.mPath = null;
                }

                // 清空图片缓存
                mBmpLoader.clearPage(page);
            }

				// The clear is sent for any page in range, not only whiteboards; for other pages
				// only strokes are wiped locally.
				MircoConnHandler.getInstance().sendPenclearContent(getCommandType().name(), getCurrentPageId(), 0);
        }



    }
	private TouchView clearCurrentCanvas() {
		// 清空已画笔迹
		TouchView tv = getCurrentTouchView();
		PaintView pv;
		if (tv != null) {
			pv = tv.getPaintView();
			if (pv != null)
				pv.clearCanvas();
		}
		return tv;
	}

	/**
	 * 清空缓冲目录及其下的所有文件
	 */
	protected void clearTemp() {
        // Deletes the temp folder with its contents and then recreates it empty, so later writes
        // into it have a folder to write to.
        File file = new File(Utils.getTempFolder(getActivity()));
        if (file.exists()) {
            Utils.deleteDirectory(Utils.getTempFolder(getActivity()));
        }
        file.mkdirs();
    }

	/**
	 * 清空临时文件
	 */
	protected void clearAppTemp() {
		// 清空缓冲目录
		clearTemp();

		// 清空二维码保存目录
		Utils.cleanupFolder(Utils.QRCODE_IMAGE_FOLDER);

		// 清空拍照保存目录
		Utils.cleanupFolder(Utils.TEMP_FOLDER_SAVE_HOMEWORK);
	}

	protected void openVideo() {
    	mViewWrap.openVideo();

    }

    protected void photoView() {
    	mViewWrap.photoView();

    }

    /**
     * 异步获取网络图片
     * 
     * @param url
     *            图片的网络路径
     * @param rotate
     *            旋转角度
     * @param resultData
     */
	protected void asynInsertImgFromNet(final String url, final int rotate, final Intent resultData) {
		// Downloads on a background thread and then sends the insert-complete message, which is
		// sent after failures too, since insertImgFromNet reports errors and returns normally.
		new Thread() {
			public void run() {				
				insertImgFromNet(url, rotate, resultData);
				
				mHandler.sendMessage(mHandler.obtainMessage(R.id.mcv_insert_complete));
			};
		}.start();
	}

	/**
	 * A null or empty list is logged and skipped; otherwise images are fetched one after another
	 * on one thread, null entries are logged and skipped, and one completion message follows the
	 * whole batch.
	 */
	protected void asynBatchInsertImgFromNet(final ArrayList<ImgFromNetPackage> pcks) {
		if (pcks == null || pcks.size() == 0) {
			ManageLog.E("asynBatchInsertImgFromNet", "没有可插入图片");
			return;
		}
		new Thread() {
			public void run() {
				for (int i = 0; i < pcks.size(); i++) {
					ImgFromNetPackage pck = pcks.get(i);
					if (pck != null) {
						insertImgFromNet(pck.getUrl(), pck.getRotate(), pck.getResultData());
					} else {
						ManageLog.E("asynBatchInsertImgFromNet", "待插入图片为空 ");
					}
				}
				
				mHandler.sendMessage(mHandler.obtainMessage(R.id.mcv_insert_complete));
			};
		}.start();
	}

	/**
	 * Downloads an image, draws it over white, rotates it, saves it as JPEG in the QR-code folder
	 * and sends the file path to the handler. Runs off the UI thread, so it talks to the UI only
	 * through mHandler messages.
	 */
	private void insertImgFromNet(final String url, final int rotate, final Intent resultData) {
		InputStream in = null;
		ByteArrayOutputStream bos = null;
		FileOutputStream out = null;
		URLConnection conn;
		try {
			try {
				URL realUrl = new URL(url);
				conn = realUrl.openConnection();
				in = conn.getInputStream();
				bos = new ByteArrayOutputStream();
				int maxSize = conn.getContentLength();
				byte[] buffer = new byte[1024];
				int len = 0;
				int record = 0;
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
					bos.flush();
					record += len;
					Message msg = new Message();
					msg.what = R.id.mcv_qrcode_loading;
					// Progress is the percent read so far; e.g. 1024 of 2048 bytes gives 50. An
					// unknown length (-1) or 0 reports 0.
					msg.arg1 = maxSize > 0 ? (int) (record * 100.0 / maxSize) : 0;
					mHandler.sendMessage(msg);
				}
				byte[] imgBytes = bos.toByteArray();
				Bitmap image = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
				// Bytes that do not decode as an image send the failure message and stop here; the
				// finally block still closes the streams.
				if (image == null) {
					Message msg = mHandler.obtainMessage(R.id.mcv_insert_failed);
					mHandler.sendMessage(msg);
					return;
				}
				Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				// The white fill under the image gives transparent pixels a white background,
				// since JPEG keeps no alpha channel.
				paint.setColor(Color.WHITE);
				canvas.drawRect(new Rect(0, 0, image.getWidth(), image.getHeight()), paint);
				canvas.drawBitmap(image, 0, 0, null);
				bitmap = BitmapUtils.getRotateBitmap(bitmap, rotate);
				final String file = Utils.QRCODE_IMAGE_FOLDER + System.currentTimeMillis() + ".jpg";
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

				Message msg = mHandler.obtainMessage();
				msg.what = R.id.mcv_insert_qrcode_url;
				// arg1 of 1 goes with the saved file path to the handler.
				msg.arg1 = 1;
				msg.obj = file;
				mHandler.sendMessage(msg);
				
				// Question fields from the result are taken only when no category and no question
				// id are set yet, so the first inserted image wins.
				if (resultData != null && TextUtils.isEmpty(mCoursewareIni.getCate())
						&& TextUtils.isEmpty(mCoursewareIni.getQuesid())) {
					mCoursewareIni.setBankid(resultData.getStringExtra("bankid"));
					mCoursewareIni.setCate("");
					mCoursewareIni.setQuesid(resultData.getStringExtra("quesid"));
					mCoursewareIni.setStatus(resultData.getStringExtra("status"));
					mCoursewareIni.setHtmlUrl("");
					mCoursewareIni.setVersion("");
				
				}
				
				image.recycle();
			} catch (IOException e) {
				// Only IOExceptions from the download or file write are turned into the failure
				// message.
				Message msg = mHandler.obtainMessage(R.id.mcv_insert_failed);
				mHandler.sendMessage(msg);
			}
		} finally {
			FileUtils.closeCloseable(in);
			FileUtils.closeCloseable(out);
			FileUtils.closeCloseable(bos);
		}
	}

	protected ImgFromNetPackage parseImgFormNetPck(Intent resultData) {
		// Takes one image URL and its rotation, 0 when absent, with no result data, so no question
		// fields are copied for it.
		return new ImgFromNetPackage(resultData.getStringExtra("insertImage"), 
				resultData.getIntExtra("rotate", 0),null);
	}

	protected ArrayList<ImgFromNetPackage> parseImgFormNetPckList(Intent resultData) {
		ArrayList<ImgFromNetPackage> pcks = new ArrayList<ImgFromNetPackage>();

		if (resultData != null) {
			ArrayList<String> pics = resultData.getStringArrayListExtra("batchInsertImage");
			// Each non-null URL becomes a package with rotation 0 and no result data; null entries
			// are dropped.
			for (int i = 0; i < pics.size(); i++) {
				if (pics.get(i) != null) {
					pcks.add(new ImgFromNetPackage(pics.get(i), 0,null));

				}
			}
		}

		return pcks;
	}

	public void dismissFloatWindowService() {
		mViewWrap.dismissFloatWindowService();
		
	}

    public void finishView() {

        // The float window service is stopped before the record proxy is told the view is
        // finishing.
        getFloatWindowHelper().stopFloatWindowService(getActivity());
        mRecordProxy.notifyFinish();
    }

	protected void creatThumbnail(String path) {
		// Only acts when recording is stopped. A null path clears mLoadFilePath; on failure the
		// previous value is kept, and on success it points at the fixed thumbnail file, which each
		// call overwrites.
		if (isRecordStop()) {
			if (path == null) {
				mLoadFilePath = null;
				return;
			}

			boolean isCreatThumbnailSuccess = Utils.creatThumbnail(
					path, Utils.RECORD_THUMBNAIL_FOLDER_TEMP + "thumbnail.jpg");
			if (isCreatThumbnailSuccess) {
				mLoadFilePath = Utils.RECORD_THUMBNAIL_FOLDER_TEMP + "thumbnail.jpg";
			}

		}
	}
    protected  void setRePlayFormResource() {
		// Only sets the flag; onBackPressed is where it is reset.
		if (isRecording()) {
			mIsReturnToRecord = true;
		}
	}
    // ////////////////////////////播放文件选取////////////////////////////////////

		public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
			mViewWrap.onActivityResult(requestCode, resultCode, resultData);
		}

    protected void initCourseware(ImportedFileInfo info) {

        // Skipped when a question id is already set, so fields copied from an inserted question
        // image are not overwritten by document info.
        if (TextUtils.isEmpty(mCoursewareIni.getQuesid())) {
            mCoursewareIni.initCourseware(info);
            getRecorder().setCourseware(mCoursewareIni);
        }
    }
	/**
	 * Builds a non-cancelable horizontal progress dialog; it is only set up here, not shown.
	 */
	protected void initProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(getResources().getString(R.string.progressdialog_msg));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
    }

    public void onBackPressed() {

        // Once the record button has been clicked, back leaves at once; before that a confirm
        // alert is shown first.
        if (mHasClickRecodeBtn) {
			onMcvBack();
        } else {
            new AlertDialog.Builder(getActivity()).setTitle("提醒").setMessage("确定退出吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
				public void onClick(DialogInterface dialog, int which) {
					onMcvBack();
                }

            }).setNegativeButton("取消", null).show();
        }
        // Cleared right away, before the alert is answered.
        mIsReturnToRecord = false;
    }
	public abstract void onMcvBack();

	public abstract Bitmap creatThumbnailBitmap();
    public abstract PageInfo insertMediaPageToCurrent(PageInfo.PAGE_TYPE pt, String path);
    public abstract int getCurrentPageId();
    public abstract int getCurrentPageIndex();
	public abstract WBPathBuffer getWBPathBuffer();
	public abstract void clickQRCode(Intent resultData);
	public abstract void clickInsertWb();

	public abstract void clickImport(int pos);
	public int getPageIndex(int pageId) {
		if (mPageList != null) {
			for (int i = 0; i < mPageList.size(); i++) {
				// Linear search for the first page with this number; -1 when none matches or the
				// list is null.
				if (mPageList.get(i).getPageNo() == pageId) {
					return i;
				}
			}
		}
		return -1;
	}

	public PageInfo getPageInfo(int pageIndex) {
		if (mPageList != null && pageIndex >= 0 && pageIndex < mPageList.size()) {
			return mPageList.get(pageIndex);
		}
		return null;
	}

	public void addPageById(int pageId, PageInfo pi) {
		int index = pageId;

		// PDF pages use the id as the list index directly; H5 pages look up the index, and an
		// unknown id gives -1, which addPage turns into an append.
		if (getCommandType() == PageInfo.COMMAND_TYPE.h5) {
			index = getPageIndex(pageId);
		}
		addPage(index, pi);

	}
	
	public int getPageCount() {
		return mPageCount;
	}

	public void addPage(int index, PageInfo pageInfo) {
		if (mPageList != null) {
			if (index >= 0 && index < mPageList.size()) {

				// Inserts after the given index; e.g. with 3 pages and index 1 the new page
				// becomes position 2. Any index out of range appends to the end.
				mPageList.add(index + 1, pageInfo);
			} else {
				mPageList.add(pageInfo);
			}
			// The count tracks the list size after each add.
			mPageCount = mPageList.size();
		}
	}
	public boolean isPageLoaded(int pageIndex) {
		return mBmpLoader.isPageLoaded(pageIndex);
	}

	public PaintView getPaintView() {
		TouchView tv = getCurrentTouchView();
		if (tv != null) {
			return tv.getPaintView();
		}
		return null;
	}

	public void setCalledByZdj(boolean calledByZdj) {
		this.calledByZdj = calledByZdj;
	}
	
	protected RecorderViewWrap mViewWrap = null;
	
	// 用于缓冲显示的图片和白板
	protected ImportedLoader mBmpLoader = new ImportedLoader();
	
	// 下一页页码
	protected int mNextPageNo = 0;

	// 屏幕的宽和高
	protected int mScreenWidth;
	protected int mScreenHeight;

	// 白板背景大小
	protected int mBoardWidth = 0;
	protected int mBoardHeight = 0;

	// slide主view
	protected SlideSwitcher mSwitcher = null;

	// 录制时长
	protected TextView mDuration;

	// 当前播放文件的页信息，包括video和图片
	protected ArrayList<PageInfo> mPageList = null;
	
	/**
	 * Used for the flicker loop, delayed presenter switches and download messages; it stays null
	 * until something assigns it.
	 */
	protected Handler mHandler = null;

	// 绘图模式
	protected int mDrawMode = 0;

	// 画笔粗细
	protected int mPenWidth = 2;

	// 画笔颜色
	protected int mPenColor = Color.RED;
	
	// 文件共享管理器
	protected MyShareManager mShareManager = null;
	
	// 加载文件路径
	protected String mLoadFilePath = null;

	// 页数
	protected int mPageCount = 0;
	
	// 引入文档信息
	protected ImportedFileInfo mDocumentInfo = null;

	// 缩略图
	protected String mThumbnailImg;

	protected boolean calledByZdj;

	// 课件信息
	protected CoursewareIni mCoursewareIni = null;

	// 录音管理类
	protected RecordExpander mRecordProxy = null;

	// 进度对话框
	protected ProgressDialog mProgressDialog;

	protected View mBack_btn;// 返回按钮

	protected View mImageBtn; // 插入图片按钮

	protected View mRecBtn; // 录制按钮

	protected View mPauseBtn; // 暂停按钮

	protected View mStopBtn; // 停止按钮

	protected ImageView mImportBtn; // 导入按钮

	protected View mLaserBtn; // 激光笔

	protected View mCurveBtn; // 曲线画笔

	// ////////////////////////////播放文件笔迹设置////////////////////////////////////
	protected PenSettingDialog mLineDialog = null;
	protected EraserSettingDialog mLineEraDialog = null;

	protected PenSettingDialog.PenWidthChangeListener mPenWidthChangeListener = new PenSettingDialog.PenWidthChangeListener() {

		@Override
		public void onWidthChange(int size) {
			int width = size;
			// A width of 0 or less falls back to 6, which is both stored and applied to the
			// current view.
			if (size <= 0) {
				width = 6; //默认值
			}
			
			mPenWidth = width;
			setDrawWidth(mPenWidth);
		}
	};

	protected PenSettingDialog.PenColorChangeListener mPenColorChangeListener = new PenSettingDialog.PenColorChangeListener() {

		@Override
		public void onColorChange(int color) {
			int newColor = color;
			// A color of 0 (fully transparent) falls back to red.
			if (color == 0) {
				newColor = Color.RED;
			}
			mPenColor = newColor;
			setDrawColor(mPenColor);
		}
	};
	protected EraserSettingDialog.EraserWidthChangeListener mEraserWidthChangeListener = new EraserSettingDialog.EraserWidthChangeListener() {

		@Override
		public void onWidthChange(int size) {
			int width = size;
			// A width of 0 or less falls back to 12; the eraser width goes straight to the current
			// view and is not stored.
			if (size <= 0) {
				width = 12; //默认值
			}
			
			setEraserWidth(width);
		}
	};

	// 白板编辑状态白色背景
	// 是否为白板编辑绘制状态
	protected boolean mIsWhiteBg = false;

	// 是否是进入小黑板录制，再返回到播放
	protected boolean mIsReturnToRecord = false;
	// 播放文件选取
	protected boolean mImportedMedia = false;
	/**
	 * All imported files; showImportDialog copies into mCurrentImporteds the subset listed in the
	 * dialog.
	 */
	protected ArrayList<ImportedFileInfo> mImportedList = new ArrayList<ImportedFileInfo>();
	protected ArrayList<ImportedFileInfo> mCurrentImporteds = new ArrayList<ImportedFileInfo>();

    private ImportedListDialog.ItemClickListener mItemClickListener = new ImportedListDialog.ItemClickListener() {

        @Override
		public void onItemClick(int position) {
			// The position indexes mCurrentImporteds, the filtered list whose names the dialog
			// shows, not mImportedList.
			clickImport(position);
        }
    };
    
    /**
     * Chooses in onBackPressed between leaving at once and asking first.
     */
    protected boolean mHasClickRecodeBtn = false;
}
