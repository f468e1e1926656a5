package com.iflytek.commonlibrary.module.checkwork.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.iflytek.commonlibrary.dialogs.PaintSetDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.PageInfo;
import com.iflytek.commonlibrary.models.PicQuesInfo;
import com.iflytek.commonlibrary.module.checkwork.canvas.PaintView;
import com.iflytek.commonlibrary.module.checkwork.canvas.SlideSwitcher;
import com.iflytek.commonlibrary.module.checkwork.canvas.TouchView;
import com.iflytek.commonlibrary.module.checkwork.canvas.WBPathBuffer;
import com.iflytek.commonlibrary.module.checkwork.canvas.WBPathEx;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bither.util.NativeUtil;

/// image and canvas process class
/// add or remove image and canvas function
public class PaintCanvasProcesser implements PaintSetDialog.PaintSetListener
{
	final String PENCOLOR = "pencolor";
	final String PENWIDTH = "penwidth";
	// touchview paint canvas assistent
	public class PaintCanvasAssistent extends SlideSwitcher.BaseAssistent
	{
		private Context mContext = null;
		// image path list
		// list带原路径
		private List<PageInfo> mPageList = null;
		
		/**
		 * constructor
		 * @param context assistent context
		 * @param infos  page info list
		 */
		public PaintCanvasAssistent(Context context, List<PageInfo> infos)
		{
			mContext = context;
			// The list is shared with the outer class, not copied, so clearing or refilling it
			// there changes what this assistant shows.
			mPageList = infos;
		}
		
		/**
		 * get page count, here also image count
		 * @return the page count
		 */
		@Override
		public int getCount()
		{
			return mPageList.size();
		}
		
		/**
		 * get the page item by position
		 * @param position index to get
		 * @return  the PageInfo at the position
		 */
		@Override
		public PageInfo getItem(int position)
		{
			return mPageList.get(position);
		}
		
		@Override
		public View getView(int position, View convertView)
		{
			TouchView tv = null;
			if (convertView == null)
				tv = new TouchView(mContext);
			else
				tv = (TouchView) convertView;
			// init touchview and paint view
			tv.setDrawMode(0);
			tv.setLineColor(mPenColor);
			tv.setLineWidth(mPenWidth);
			tv.setBackgroundColor(Color.WHITE);
			// Pen color and width are reapplied on every call, so a recycled view picks up the
			// latest settings from the pen dialog.
			tv.setPageIndex(position);	
			// 保存当前的touchview
			mCurTouchView = tv;
			// set image
			tv.setImageBitmap(getItem(position).getResourcePath());
			// set paint view
			tv.getPaintView().initSavePathCount();
			return tv;
		}
	}
	
	// SlideSwitcher switcher
	private SlideSwitcher  mSwitcher = null;
	// Context context
	private Context  mContext = null;
	// 图片与笔迹组合，listimages + paths
	private ArrayList<PageInfo> mPageList = new ArrayList<PageInfo>();
	private int mPenColor = Color.RED;
	private int mPenWidth = 2;
	private PaintSetDialog mPaintSetDialog = null;
	// image path list
	private List<PicQuesInfo> mQuesImgPathInfos = null;
	// 存储题域图片名字与笔迹图片地址
	private HashMap<String, String> mQuesSaveNames = new HashMap<String, String>();
	// canvas hold assistent
	private PaintCanvasAssistent mAssistent = null;
	/**
	 * 设置画笔颜色、宽度后的msghandler
	 */
	private Handler mMsgHandler = null;
	// current touch view
	private TouchView mCurTouchView = null;
	
	/**
	 * 构造函数
	 * @param context
	 * @param switcher
	 * @param msghander 执行过程中会有设置画笔颜色、宽度这样的消息事件，标识可能出现的消息
	 */
	public PaintCanvasProcesser(Context context, SlideSwitcher switcher, Handler msghander)
	{
		this.mContext  = context;
		this.mSwitcher = switcher;
		this.mMsgHandler = msghander;
		this.mPaintSetDialog = new PaintSetDialog(this.mContext);
		this.mPaintSetDialog.setPaintSetLinstener(this);
		// 初始化颜色宽度
		initColorWidth();
	}
	/**
	 * 初始化颜色宽度
	 */
	private void initColorWidth(){
		String key = GlobalVariables.getCurrentUserInfo().getUserId();
		// The key is "<userId>,penwidth". -1 means "not stored" and keeps the default. The same
		// Color is read with the default red as its fallback, so a stored -1 (Color.WHITE) is kept.
		int widthtemp = IniUtils.getInt(key+","+PENWIDTH, -1);
		if(-1 != widthtemp){
			mPenWidth = widthtemp;
		}
		key = GlobalVariables.getCurrentUserInfo().getUserId();
		int colortemp = IniUtils.getInt(key+","+PENCOLOR, mPenColor);
		if(mPenColor != colortemp){
			mPenColor = colortemp;
		}
	}
	
	/**
	 * 清理上一次存入的数据
	 */
	public void clearData(){
		// mPageList is the list the assistant holds, so after this the assistant reports zero
		// pages.
		if(mQuesSaveNames != null)
			mQuesSaveNames.clear();
		// 清理page中的数据
		if(mPageList != null)
			mPageList.clear();
		// 清理原图地址
		if(mQuesImgPathInfos != null)
			mQuesImgPathInfos.clear();
	}
	
	/**
	 * 准备好当前页面
	 */
	public void setCurPage(){
		// 重新加载当前touch view
		mSwitcher.setAssistant(mAssistent, mCurTouchView.getPageIndex());
	}
	
	/**
	 * reload switchers data
	 */
	// questation pic info
	public void loadView(List<PicQuesInfo> quesImgList)
	{
		// clear and reload images
		if (mQuesImgPathInfos != null)
			mQuesImgPathInfos.clear();
		else
			mQuesImgPathInfos = new ArrayList<PicQuesInfo>();
		// The elements are copied into this class's own list, so later changes to the caller's
		// list do not affect it. quesImgList must not be null.
		mQuesImgPathInfos.addAll(quesImgList);
		// On an empty list, loadQuesImgList returns early, so the previous pages are cleared here
		// and the assistant, which holds the same list, reports none.
		if(mSwitcher != null && quesImgList.size() == 0){
			mPageList.clear();
			mSwitcher.setBackgroundColor(Color.WHITE);
		}
		// 获取screen的高宽
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		mScreenWidth = display.getWidth();
		// A negative display size is clamped to 0.
		mScreenWidth = (mScreenWidth > 0) ? mScreenWidth : 0;
		mScreenHeight = display.getHeight();
		mScreenHeight = (mScreenHeight > 0) ? mScreenHeight : 0;
		
		// 按横屏处理，宽取较大值
		if (mScreenWidth < mScreenHeight) {
			int temp = mScreenWidth;
			mScreenWidth = mScreenHeight;
			mScreenHeight = temp;
		}
		// 清理缓存中的笔迹数据
		WBPathBuffer.instance().clear();
		//  reload images and paints info 
		loadQuesImgList();
	}

	/**
	 * load page info list
	 */
	private void loadQuesImgList()
	{
		// set paint canvas assistent and page data list
		if(null == mQuesImgPathInfos || mQuesImgPathInfos.size() == 0){
			return;
		}
		// The page list is cleared and refilled in place because the assistant, created only once,
		// keeps a reference to this same list.
		mPageList.clear();
		for (int i = 0; i < mQuesImgPathInfos.size(); i++) 
		{
			Logging.writeLog("------picpath------respic"+i+":"+mQuesImgPathInfos.get(i).getPicPath());
			PageInfo info = new PageInfo(PageInfo.PAGE_TYPE.IMAGE);
			info.setResourcePath(mQuesImgPathInfos.get(i).getPicPath());
			info.setPageWidth(mScreenWidth);
			info.setPageHeight(mScreenHeight);
			mPageList.add(info);
		}
		// set assistent and data list
		if (mAssistent == null)
			mAssistent = new PaintCanvasAssistent(mContext, mPageList);
		mSwitcher.setAssistant(mAssistent, 0);
	}

	/**
	 * 获取当前的图片信息
	 * @return 当前的图片信息
	 */
	public PicQuesInfo getCurImgInfo(){
		if(mQuesImgPathInfos == null || mQuesImgPathInfos.size() == 0){
			return null;
		}
		return mQuesImgPathInfos.get(mCurTouchView.getPageIndex());
	}
	
	/**
	 * 获取当前图片的题域地址
	 * @return 题域地址
	 */
	public String getCurImgUrl(){
		if(mQuesImgPathInfos == null || mQuesImgPathInfos.size() == 0 ||  mCurTouchView.getPageIndex() >= mQuesImgPathInfos.size()){
			return null;
		}
		return mQuesImgPathInfos.get(mCurTouchView.getPageIndex()).getPicPath();
	}
	
	public List<PageInfo> getPageList(){
		return mPageList;
	}
	
	public PageInfo getCurPageInfo(){
		if(mPageList == null || mPageList.size() == 0 || mCurTouchView.getPageIndex() >= mPageList.size() ){
			return null;
		}
		return mPageList.get(mCurTouchView.getPageIndex());
	}
	
	/**
	 * 获取笔迹页码中的存储名字
	 * @return
	 */
	public HashMap<String, String> getSaveImgNames(){
		return mQuesSaveNames;
	}
	
	/*
	 * show the pen width and color setting dialog
	 */
	public void showPenSetDialog(){
		if(mPaintSetDialog != null){
			mPaintSetDialog.showPenSetting(mPenWidth, mPenColor);
		}
	}
	
	/*
	 * set draw mode of the current touchview
	 * @param mode draw mode
	 */
	public void setDrawMode(int mode)
	{
		TouchView tv = getCurrentTouchView();
		if (tv != null){
			Log.i("paintcanvas", "setDrawMode"+tv.getPageIndex()+","+mode);
			tv.setDrawMode(mode);
		}
	}
	
	/**
	 * undo pen
	 */
	public void undoPen(){
		try {
			// When there is no current view, the exception is swallowed and the call does nothing.
			getCurrentTouchView().setDrawMode(4);
		} catch (Exception e) {
		}
	}
	
	/**
	 * do pen 
	 */
	public void doPen(){
		// do pen
		try {
			getCurrentTouchView().setDrawMode(2);
		} catch (Exception e) {
		}
	}
	
	/*
	 * clear current selected page path data
	 */
	public void clearPath()
	{
		TouchView tv = getCurrentTouchView();
		if (tv != null)
		{
			PaintView pv = tv.getPaintView();
			if (pv != null)
				pv.clearCanvas();
		}
	}
	
	/**
	 * clear script
	 * 清理笔迹
	 */
	public void clearAllWritePath(){
		TouchView tv = getCurrentTouchView();
		if (tv != null)
		{
			PaintView pv = tv.getPaintView();
			if (pv != null)
				pv.clearCanvas();
			// 恢复图片的位置角度
			tv.resetRotate();
			// 记录touchview的页码，由于此页有存储地址，需要清理此处的数据信息
			int page = mSwitcher.getCurrentIndex();
			// 清理已保存的方法
			mQuesSaveNames.remove(getSaveResName());
			// 恢复为原图地址
			String oriurl = mQuesImgPathInfos.get(page).getOldPicPath();
			// Together with removing the save-name entry, this makes the page show the unedited
			// original again.
			mPageList.get(page).setResourcePath(oriurl);
			// reset current tab view
			mSwitcher.setAssistant(mAssistent, page);
		}
	}
	
	/**
	 * 当前页面是否是第二页
	 * @return
	 */
	public boolean isStartSecondCanvas()
	{
		TouchView current = getCurrentTouchView();
		return (current.getPageIndex() == 1);
	}
	
	/**
	 * 判断当前领域是否是第一个界面且是画笔的时候
	 * @return
	 */
	public boolean isStartCanvas(){
		TouchView current = getCurrentTouchView();
		return (current.getPageIndex() == 0);
	}
	
	/**
	 * 获取当前页码是否是倒数第二个页码
	 * @return
	 */
	public boolean isEndSecondCanvas(){
		TouchView current = getCurrentTouchView();
		// With a single page this compares against -1, so it is never true.
		return (current.getPageIndex() == mPageList.size()-2);
	}
	
	/**
	 * 获得当前的页面是否是最后一页
	 * @return
	 */
	public boolean isEndCanvas()
	{
		TouchView current = getCurrentTouchView();
		return (current.getPageIndex() == mPageList.size()-1);
	}
	
	/**
	 * 当前页码是否需要保存
	 * @return
	 */
	public boolean isNeedSave(){
		// 当前页面是否存在
		TouchView current = getCurrentTouchView();
		PaintView pv = current.getPaintView();
		// 保存笔迹时有可能没有存在笔迹，但是存在原始的旋转角度
		return pv.isNeedSave() || current.isRotate();
	}
	
	/**
	 * 保存旋转的图片
	 * @return
	 */
	public boolean saveRotePic(){
		// 当前页面是否存在
		boolean result = true;
		TouchView current = getCurrentTouchView();
		if(current == null || mPageList == null || current.getPageIndex() > mPageList.size()-1){
			// Returns true when there is no current view or page to save, so callers treat that as
			// success.
			return true;
		}
		// 在存储之前我们必须调用此方法 设置一次signRotateDegree、mRotateDegree
		current.setRotateDegree();
		// If the page has neither strokes nor rotation, nothing is written and the method returns
		// false.
		result = false;
		PaintView pv = current.getPaintView();
		try {
			// Temp file names come from the current time in milliseconds, so two saves in the same
			// millisecond share a name.
			String desPath = GlobalVariables.getTempPath()+System.currentTimeMillis()+".jpg";
			// 保存在一定范围内，保存区域内的所有手写
	 		if(pv.isNeedSave()){
	 			result = current.savePathBitmap(current.getWidth(), current.getHeight(), desPath,false);
	 		}else if(current.isRotate()){
	 			result = current.saveOnlyRotateImg(desPath);
	 		}
	 		
	 		if(result){
	 			// The new path is recorded only when the file was written.
	 			updateSaveDesPath(current, desPath);
	 		}
		} catch (Exception e) {
			result = false;
		}finally{
			// 释放整个时间段内的内存
			System.gc();
		}
		// 我们已经重新加载过图片了，需要重新设置记录下当前的角度
		setCurPage();
		return result;
	}

	/**
	 * 获取当前图片的保存名字
	 * @return
	 */
	private String getSaveResName(){
		String resourcePath = getCurImgUrl();
		String [] paths = null;
		// 带？后缀的兼容处理
		if(resourcePath.contains("?")){
			paths = resourcePath.split("\\?");
		}
		if(paths != null && paths.length >= 0){
			resourcePath = paths[0];
		}
		String[] names = resourcePath.split("/");
		return names[names.length - 1];
	}
	
	/**
	 * 刷新当前页面地址
	 * @param current
	 * @param desPath
	 */
	private void updateSaveDesPath(TouchView current,String desPath){
		// The key is the file name of the original picture URL, which saving never changes.
		// Pictures in different folders with the same file name share one entry.
		String respath = getSaveResName();
		// 保存名字与地址做对应关系
		mQuesSaveNames.put(respath, desPath);
		// Pointing the page at the saved file makes the next getView load the image with strokes.
		// clearAllWritePath restores the original path.
		mPageList.get(current.getPageIndex()).setResourcePath(desPath);
	}
	
	/**
	 * 保存当前的笔迹到sd卡中
	 * @return
	 */
	public boolean savePicToPhoto(){
		// 当前页面是否存在
		TouchView current = getCurrentTouchView();
		if(current == null || mPageList == null || current.getPageIndex() > mPageList.size()-1){
			return true;
		}
		current.getPaintView();
		boolean result = false;
		try {
			String fileName = System.currentTimeMillis()+".jpg";
			String desPath = GlobalVariables.getSavePhotoPath()+fileName;
			// 保存在一定范围内
			result = current.savePathBitmap(current.getWidth(), current.getHeight(), desPath, false);
			if(result){
				try {   
			         //其次把文件插入到系统图库  
			         MediaStore.Images.Media.insertImage(mContext.getContentResolver(),desPath,fileName,null);
			         // 最后通知图库更新  
			         mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.parse("file://"+desPath))); 
				   } catch (Exception e) {
					   // The file stays written even when inserting it into the gallery fails.
					   // Only the result turns false.
					   result = false;
				   }
			}
			} catch (Exception e) {
				   result = false;
			} finally{
				   System.gc();
			}
		return result;
	}
	
	/**
	 * 保留当前笔迹，更新笔迹当前地址
	 * @return
	 */
	public boolean saveWritePath(boolean isclear){
		// 当前页面是否存在
		boolean result = true;
		TouchView current = getCurrentTouchView();
		if(current == null || mPageList == null || current.getPageIndex() > mPageList.size()-1){
			return true;
		}
		PaintView pv = current.getPaintView();
		try {
			// 需要保存，或者旋转操作后
			if(pv.isNeedSave() || current.isRotate()){
				String desPath = GlobalVariables.getTempPath()+System.currentTimeMillis()+".jpg";
				// 保存在一定范围内
				result = current.savePathBitmap(current.getWidth(), current.getHeight(), desPath,isclear);
				if(result){
 					// The file is compressed in place before its path is recorded.
 					NativeUtil.compressBitmap(desPath, desPath);
 					updateSaveDesPath(current, desPath);
				}
			}
		} catch (Exception e) {
			result = false;
		}finally{
			System.gc();
		}
		return result;
	} 
	
	private int mScreenWidth;
	private int mScreenHeight;
	
	/*
	 * get current canvas paint view pathes
	 * @return current canvas paint view pathes
	 */
	public List<WBPathEx> getWbPaths()
	{
		//  get Writing Board paths
		if (mCurTouchView == null || mCurTouchView.getPaintView() == null)
			return null;
		return mCurTouchView.getPaintView().getWritePath();
	}
	
	public Matrix getPathMatrix(){
		return mCurTouchView.getImageViewMatrix();
	}
	
	/**
	 * check page switcher can switch
	 * @param direction
	 * @return
	 */
	public boolean isCanSwitch(int direction){
		boolean result = false;
		if(mSwitcher != null){
			// 当前索引
			int page = mSwitcher.getCurrentIndex();
			// 前一页:判断在首页
			if ((direction == 1006) && (page <= 0))
				result = false;
			// 后一页:判断在尾页
			else if ((direction == 1007) && (page >= mPageList.size()-1))
				result = false;
			else{
				result = true;
			}
		}
		// Without a switcher, no switch is ever allowed.
		return result;
	}
	
	/*
	 * switch to next or previous page
	 * @param direction   switch direction, previous or next
	 */
	public void pageSwitch(int direction)
	{
		System.gc();
		if (mPageList == null || mPageList.size() == 0)
			return;
		// 当前索引
		int page = mSwitcher.getCurrentIndex();
		// Before leaving a WHITEBOARD page, a page with no resource path gets a time-based name.
		if(isCanSwitch(direction) && page <= mPageList.size()-1){
			PageInfo pageInfo = mPageList.get(page);
			// 获取页码名字
			if(pageInfo.mPageType.equals(PageInfo.PAGE_TYPE.WHITEBOARD))
				saveTouchViewName(page);
			// 前一页
			if (direction == 1006)
				mSwitcher.switchToPrevious(null);
			// 后一页
			else if (direction == 1007)
				mSwitcher.switchToNext(null);
		}
	}
	
	/**
	 * get the write paths of all pages that have any
	 */
	public List<ArrayList<WBPathEx>> getAllWBPaths(){
		int count = (mPageList == null) ? 0 : mPageList.size();
		if (count == 0){
		  return null;
		}else{
			// Only pages that have strokes are added, so an index in this list does not match the
			// page index.
			List<ArrayList<WBPathEx>> mWritePaths = new ArrayList<ArrayList<WBPathEx>>();
			for (int i=0; i<count; i++)
			{
			    TouchView tv = getTouchViewByIndex(i);
			    if (tv != null)
			    {
			        PaintView pv = tv.getPaintView();
			        if (pv != null && pv.getWritePath() != null && pv.getWritePath().size() > 0){
			        	mWritePaths.add(pv.getWritePath());
			        }
			    }
			}
			return mWritePaths;
		}
	}
	
	/**
	 * get touchview by child index
	 * @param index page index
	 * @return  TouchView
	 */
	private TouchView getTouchViewByIndex(int index)
	{
		View child = null;
		try {
			// Any failure here, such as a missing child or a view that is not a RelativeLayout,
			// leaves child null.
			child = ((RelativeLayout) mSwitcher.getCurrentView()).getChildAt(index);
		} catch (Exception e) {
		}
		if ((child != null) && (child instanceof TouchView))
			child = (TouchView) child;
		else
			child = null;
		return (TouchView) child;
	}
	
	/*
	 * get current selected touchview page index
	 * @return current page index
	 */
	public int getCurrentIndex()
	{
		// Returns 0 before any page view has been built.
		return (mCurTouchView == null) ? 0 : mCurTouchView.getPageIndex();
	}
	
	/**
	 * get current touckview
	 * @return TouchView
	 */
	public TouchView getCurrentTouchView(){
		return mCurTouchView;
	}
	
	/**
	 * set touch view file name
	 * @param pageIndex  page index
	 */
	private void saveTouchViewName(int pageIndex)
	{
		PageInfo pageInfo = mPageList.get(pageIndex);
		if (pageInfo.getResourcePath() == null)
			pageInfo.setResourcePath(String.valueOf(System.currentTimeMillis()));
	}
	
	/*
	 * get paint view data width
	 * @return current page paint width
	 */
	public int getPenWidth()
	{
		return mPenWidth;
	}
	
	/*
	 * get paint view data color
	 * @return current page paint color
	 */
	public int getPenColor()
	{
		return mPenColor;
	}

	@Override
	public void setPenWidth(int width) {
		mPenWidth = width;
		// The in-memory width always changes, but it is persisted and applied to a view only when
		// a current view exists.
		TouchView tv = getCurrentTouchView();
		if (tv != null)
		{
			String key = GlobalVariables.getCurrentUserInfo().getUserId();
			key += ",";
			IniUtils.putInt(key+PENWIDTH, width);
			tv.setLineWidth(width);
		}
		if(mMsgHandler != null){
			Message msg = new Message();
			msg.what = 1063;
			// The message carries the new width as a boxed Integer. The handler is notified even
			// when no view exists.
			msg.obj = mPenWidth;
			mMsgHandler.sendMessage(msg);
		}
	}

	@Override
	public void setPenColor(int color) {
		mPenColor = color;
		TouchView tv = getCurrentTouchView();
		if (tv != null)
		{
			String key = GlobalVariables.getCurrentUserInfo().getUserId();
			key += ",";
			// Stored under "<userId>,pencolor", the same key that initColorWidth reads.
			IniUtils.putInt(key+PENCOLOR, color);
			tv.setLineColor(color);
		}
		if(mMsgHandler != null){
			Message msg = new Message();
			msg.what = 1067;
			msg.obj = mPenColor;
			mMsgHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 分页存储
	 *
	 */
	public class PageShowData
	{
		int mPosition;
		String mPath = null;
		float mDecodeRatio = 0.0f;
		PageInfo.PAGE_TYPE mType = PageInfo.PAGE_TYPE.PDF_IMAGE;
	}
}
