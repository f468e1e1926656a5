/*
 * Forwards the recording screen's UI actions to a pluggable IRecordExpander proxy, so another mode
 * can swap in its own behaviour. The default constructor uses HomeRecordProxy, which leaves most
 * calls as no-ops. Its active methods insert an image page and, on start or pause of recording,
 * set the draw mode, the focus state of the curve button and which control buttons are enabled.
 * getViewWrap and getResources read straight from the RecorderView rather than the proxy.
 */
package com.iflytek.mcv.app.view.recorder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.mcvrecorder.R;

public class RecordExpander {

	public static final String CTRL_VIEW="ctrl";
	
	private IRecordExpander mProxy=null;
	private RecorderView mView=null;
	
	/**
	 * Uses the plain recording proxy, bound to the same view.
	 */
	public RecordExpander(RecorderView view){
		mProxy=new HomeRecordProxy(view);
		mView=view;
	}
	
	/**
	 * Every forwarding method calls mProxy, so a null proxy would make them throw
	 * NullPointerException.
	 */
	public RecordExpander(RecorderView view,IRecordExpander proxy){
		mProxy=proxy;
		mView=view;
	}
	
	protected void findViews(){
		mProxy.findViews();
	}
	
	public void toggleBtnStatus(View btn){
		mProxy.toggleBtnStatus(btn);
	}
	
	public RecorderViewWrap getViewWrap(){
		return mView.getViewWrap();
	}
	
	public Resources getResources() {
		return mView.getResources();
	}

	public void notifyFinish(){
		mProxy.notifyFinish();
	}
	
	public void openVideo(){
		mProxy.openVideo();
	}
	
	public IRecordExpander getProxy(){
		return this.mProxy;
	}
	/**
	 * HomeRecordProxy always returns false here.
	 */
	public boolean handleMessage(Context context,int what, Object obj) {
		return mProxy.handleMessage(context, what, obj);
	}
	public void insertImageToActivity(String imgPath){
		mProxy.insertImageToActivity(imgPath);
	}
	public static String getHomeworkTag(){
		return "HomeworkInteraction";
	}
	public void onResumeView(){
		mProxy.onResumeView();
	}
	public void handleMessage(Message msg){
		mProxy.handleMessage(msg);
	}
	public void closeDlg(){
		mProxy.closeDlg();
	}
	public void showJudgeDialog(String answer,String curQuesId){
		mProxy.showJudgeDialog(answer,curQuesId);
	}
	public void showChoiceDialog(String answer,String optionNum){
		mProxy.showChoiceDialog(answer,optionNum);
	}
	/**
	 * HomeRecordProxy returns null for every name.
	 */
	public View getView(String view) {
		return mProxy.getView(view);
	}
	public void setPresenterUI(boolean openRecord) {
		mProxy.setPresenterUI(openRecord);
	}
	public void setPauseRecordUI(boolean openPause) {
		mProxy.setPauseRecordUI(openPause);
	}
	
	public interface IRecordExpander{
		public void findViews();
		public void toggleBtnStatus(View btn);
		public void notifyFinish();
		public void openVideo();
		public boolean handleMessage(Context context, int what, Object obj);
		public void insertImageToActivity(String imgPath);
		public void onResumeView();
		public void handleMessage(Message msg);
		public void closeDlg();
		public void showJudgeDialog(String answer,String curQuesId);
		public void showChoiceDialog(String answer,String optionNum);
		public View getView(String view);
		public void setPresenterUI(boolean openRecord);
		public void setPauseRecordUI(boolean openPause);
	}
	
	/**
	 * 普通录课模式的代理类
	 */
	public static class HomeRecordProxy implements IRecordExpander{
		
		/**
		 * View whose buttons and draw mode this proxy changes; findViewById lookups go through it.
		 */
		private RecorderView mView=null;
		public HomeRecordProxy(RecorderView view){
			mView=view;
		}
		protected ImageView mBtnBackReport = null;
		protected View mEraserBtn = null;

		@Override
		public void findViews() {
			
		}

		public void qrCodeView(){
			
		}
		
		public void qrCodeReturn(Intent data) {
			
		}

		@Override
		public void toggleBtnStatus(View v) {

		}
		
		@Override
		public void notifyFinish() {
			
		}
		
		@Override
		public void openVideo() {
			
		}
		@Override
		public boolean handleMessage(Context context, int what, Object obj) {
			return false;
		}
		@Override
		public void insertImageToActivity(String imgPath) {
			// Adds the image as a media page on the view's current page.
			mView.insertMediaPageToCurrent(PageInfo.PAGE_TYPE.IMAGE, imgPath);
		}
		@Override
		public void onResumeView() {}
		@Override
		public void handleMessage(Message msg) {}
		@Override
		public void closeDlg() {}
		@Override
		public void showJudgeDialog(String answer, String curQuesId) {}
		@Override
		public void showChoiceDialog(String answer,String optionNum) {}
		@Override
		public View getView(String view) {return null;}
		@Override
		public void setPresenterUI(boolean openRecord) {
			// openRecord is not read; this always enables the controls, sets draw mode 2 and
			// presses the curve button, the same as resuming from pause.
			setPresenterUIStatus(true);
			mView.setDrawMode(2);
			mView.getViewWrap().setCurveButtonPressedState();
			
		}
		@Override
		public void setPauseRecordUI(boolean openPause) {
			// Pausing disables the controls and sets draw mode 0, so every button loses focus,
			// while the record button stays enabled. Resuming repeats setPresenterUI.
			if (openPause) {
				setPresenterUIStatus(false);
				setViewEnabled(R.id.record_btn, true);
				mView.setDrawMode(0);
				mView.getViewWrap().setButtonLoseFocusedState();
			} else {
				setPresenterUIStatus(true);
				mView.setDrawMode(2);
				mView.getViewWrap().setCurveButtonPressedState();
			}
		}
		
		/**
		 * 录课或暂停后，右侧按钮的状态，是否是开启状态
		 * @param enabled 普通模式下，录课时是true.暂停时是false
		 * 固定按钮为录制/暂停
		 */
		public void setPresenterUIStatus(boolean enabled){
			// Each id goes through setViewEnabled, so buttons that are hidden in the current
			// layout keep their state; the record button is enabled last, whatever the flag.
			setViewEnabled(R.id.prev_btn,enabled);
			setViewEnabled(R.id.next_btn, enabled);
			setViewEnabled(R.id.clear_btn, enabled);
			setViewEnabled(R.id.board_btn, enabled);
			setViewEnabled(R.id.image_btn, enabled);
			setViewEnabled(R.id.undo_btn, enabled);
			setViewEnabled(R.id.laser_btn, enabled);   //激光笔
			setViewEnabled(R.id.eraser_btn, enabled);  //橡皮擦
			setViewEnabled(R.id.interaction_btn, enabled);
			setViewEnabled(R.id.revert_btn,enabled);   //恢复
			setViewEnabled(R.id.changepage_seekbar, enabled); 
			setViewEnabled(R.id.record_btn, true); 
		}
		public void setViewEnabled(int id,boolean enable){
			// Missing ids and views that are not VISIBLE are skipped, so a hidden button keeps its
			// old enabled state when it is shown again.
			View view=mView.findViewById(id);
			if(view!=null && view.getVisibility()==View.VISIBLE){
				view.setEnabled(enable);
			}
		}
	}
	
}
