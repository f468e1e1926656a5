/*
 * Hosts a handwriting pad whose recognition results become tappable candidate buttons, and reports
 * one chosen candidate through resultSelectDataInterface. The SimplePaintView posts results to
 * MyHandler as message 2 with a float array. The handler turns each value into a string, redraws
 * the candidate row with the first entry highlighted, and schedules message 20. Message 20 reports
 * that first entry unless a newer result arrives within 300 ms. Tapping a candidate reports it at
 * once and wipes pad, list and row through clickDelData. The open and close buttons toggle the
 * pad's visibility and persist the choice, and dragging the move icon shifts the whole view.
 */
package com.iflytek.commonlibrary.module.checkwork.helpers;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.module.checkwork.canvas.SimplePaintView;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RecognitionView extends RelativeLayout implements View.OnClickListener,View.OnTouchListener{
	
	private View mRootView = null;
	private SimplePaintView mRecognitionPView = null;
	private LinearLayout mHLinearLayout = null;
	private List<String> mRecoSelectDatas = null;
	private resultSelectDataInterface mInterface = null;
	/**
	 * Delay in ms, used both to auto-report the first candidate and to decide that two results
	 * arrived close together.
	 */
	private static final int TIME_INTERVAL = 300;
	/**
	 * Arrival time of the previous message-2 result. It starts at 0, so the first result always
	 * counts as a slow one and cancels nothing.
	 */
	private long mPreTime = 0;
	private MyHandler mMsgHandler = null;
	
	public interface resultSelectDataInterface{
		public void resultData(String selectdata);
	}
	public RecognitionView(Context context) {
		super(context);
		initView();
	}
	public RecognitionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public void setInterface(resultSelectDataInterface interf){
		this.mInterface = interf;
	}
	public void setPenWidth(int pwidth){
		if(mRecognitionPView!=null){
			mRecognitionPView.setPenWidth(pwidth);
		}
	}
	public void setPenColor(int pcolor){
		if(mRecognitionPView!=null){
			mRecognitionPView.setPenColor(pcolor);
		}
	}
	/**
	 * Inflates the layout and wires the buttons, the drag icon and the handler. The paint view is
	 * given the handler here, so its results reach MyHandler.
	 */
	public void initView(){
		mRootView = ActivityCenter.getView(getContext(), R.layout.recognition_layout);
		mRootView.findViewById(R.id.del_iv).setOnClickListener(this);
		mRootView.findViewById(R.id.open_recognition_btn).setOnClickListener(this);
		mRootView.findViewById(R.id.close_recognition_btn).setOnClickListener(this);
		mRootView.findViewById(R.id.translate_recognition_iv).setOnTouchListener(this);
		mRecognitionPView = (SimplePaintView)mRootView.findViewById(R.id.recognition_pv);
		mMsgHandler = new MyHandler();
		mRecognitionPView.setMsgHandler(mMsgHandler);
		mRecognitionPView.setIsCanvas(true);
		mHLinearLayout = (LinearLayout)mRootView.findViewById(R.id.show_data_ll);
		mRecoSelectDatas = new ArrayList<String>();
		// Restores the open or closed state last saved by clickOpenRecoView or clickCloseRecoView.
		// With nothing saved, the pad opens.
		boolean onoff = IniUtils.getBoolean(getContext().getString(R.string.reco_onoff), true);
		if(onoff){
			clickOpenRecoView();
		}else{
			clickCloseRecoView();
		}
		addView(mRootView);
		WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mOriPWidth = manager.getDefaultDisplay().getWidth();
		mOriPHeight = manager.getDefaultDisplay().getHeight();
	}
	/**
	 * Detaches the click listeners and drops every child view. Setting the candidate list to null
	 * makes MyHandler ignore any later message, and makes clickDelData skip clearing the list.
	 */
	public void clearView(){
		mRootView.findViewById(R.id.del_iv).setOnClickListener(null);
		mRootView.findViewById(R.id.open_recognition_btn).setOnClickListener(null);
		mRootView.findViewById(R.id.close_recognition_btn).setOnClickListener(null);
		mRecoSelectDatas = null;
		this.removeAllViews();
	}
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mCurPWidth = manager.getDefaultDisplay().getWidth();
		mCurPHeight = manager.getDefaultDisplay().getHeight();
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	private float mOriPWidth = -1.f,mOriPHeight = -1.f;
	private float mX = 0,mY = 0;
	private float mCurLeft = -1,mCurTop = -1;
	private float mCurPWidth = 0f,mCurPHeight = 0f;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	if(mCurLeft == -1){
        		mCurLeft = this.getX();
        	}
        	if(mCurTop == -1){
        		mCurTop = this.getY();
        	}
            mX = x;
            mY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            float offsetx = x - mX;
            float offsety = y - mY;
            moveSelf(offsetx, offsety);
            mX = x;
            mY = y;
            break;
        default:
                break;
        }
        return true;
	}
	/**
	 * Adds the offsets to the current translation through a zero-duration animator pair, so the
	 * view jumps rather than glides. A translation of 10 plus an offset of 5 ends at 15. The
	 * layout position itself is untouched.
	 */
	private void moveSelf(float offsetx,float offsety){
		float curx = getTranslationX();
		float cury = getTranslationY();
		float tox = curx + offsetx;
		float toy = cury + offsety;
		ObjectAnimator anix = ObjectAnimator.ofFloat(this, "translationX", curx,tox);  
		ObjectAnimator aniy = ObjectAnimator.ofFloat(this, "translationY", cury,toy);
		AnimatorSet animatorSet = new AnimatorSet();  
        animatorSet.play(anix).with(aniy);  
        animatorSet.setDuration(0);  
        animatorSet.start(); 
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.del_iv){
			clickDelData();
		}else if(v.getId() == R.id.open_recognition_btn){
			clickOpenRecoView();
		}else if(v.getId() == R.id.close_recognition_btn){
			clickCloseRecoView();
		}
	}
	int count = 0;
	/**
	 * Resets the pad: clears the strokes, the candidate list and the row. It also removes a
	 * pending message 20, so no auto-report fires for input that was just wiped.
	 */
	public void clickDelData(){
		count = 0;
		mRecognitionPView.clearCanvas();
		if(mRecoSelectDatas != null){
			mRecoSelectDatas.clear();
		}
		mMsgHandler.removeMessages(20);
		mHLinearLayout.removeAllViews();
	}
	private void clickOpenRecoView(){
		mRootView.findViewById(R.id.show_datelist_rl).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.recognition_rela).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.recognition_pv).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.close_recognition_btn).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.translate_recognition_iv).setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.open_recognition_btn).setVisibility(View.INVISIBLE);
		IniUtils.putBoolean(getContext().getString(R.string.reco_onoff), true);
	}
	private void clickCloseRecoView(){
		mRootView.findViewById(R.id.show_datelist_rl).setVisibility(View.INVISIBLE);
		mRootView.findViewById(R.id.recognition_rela).setVisibility(View.INVISIBLE);
		mRootView.findViewById(R.id.recognition_pv).setVisibility(View.INVISIBLE);
		mRootView.findViewById(R.id.close_recognition_btn).setVisibility(View.INVISIBLE);
		mRootView.findViewById(R.id.translate_recognition_iv).setVisibility(View.INVISIBLE);
		mRootView.findViewById(R.id.open_recognition_btn).setVisibility(View.VISIBLE);
		IniUtils.putBoolean(getContext().getString(R.string.reco_onoff), false);
	}
	/**
	 * Rebuilds the candidate row from mRecoSelectDatas. Each TextView's tag holds its index, which
	 * the click listener parses back to look up the string, so the tags must follow the list
	 * order. Index 0 is styled apart because it is the entry that message 20 reports
	 * automatically.
	 */
	private void addShowData(){
		mHLinearLayout.removeAllViews();
		int size = mRecoSelectDatas.size();
		for(int i = 0;i < size;i++){
			String data = mRecoSelectDatas.get(i);
			TextView tv = new TextView(getContext());
			tv.setText(data);
			tv.setTag(i);
			if(i == 0){
				tv.setBackgroundResource(R.drawable.grey_bg);
				tv.setTextColor(Color.parseColor("#ffffff"));
			}else{
				tv.setBackgroundResource(R.drawable.white_bg);
				tv.setTextColor(Color.parseColor("#cc830a"));
			}
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = StringUtils.parseInt(v.getTag().toString());
					String data = mRecoSelectDatas.get(index);
					if(mInterface != null){
						mInterface.resultData(data);
					}
					// Clearing after a tap also cancels the pending auto-report, so the same input
					// is not reported twice.
					clickDelData();
				}
			});
			// setWidth pins the text width to 100 px. The layout params then ask for wrap-content
			// width and the full row height.
			tv.setWidth(100);
			tv.setHeight(-1);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(20);
			LayoutParams temp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			mHLinearLayout.addView(tv,temp);
		}
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// A null list means clearView has run, so every message is dropped.
			if(mRecoSelectDatas == null){
				return;
			}
			if(msg.what == 2){
				mRecoSelectDatas.clear();
				// Each new result replaces the old candidates entirely.
				float[]result = (float[])msg.obj;
				for(float data : result){
					mRecoSelectDatas.add(String.valueOf(data));
				}
				addShowData();
				long curtime = System.currentTimeMillis();
				long interval = curtime - mPreTime;
				mPreTime = curtime;
				// a quick follow-up result cancels the pending selection and restarts the delay
				if(interval < TIME_INTERVAL){
					mMsgHandler.removeMessages(20);
					count++;
				}
				// Whether or not a pending report was cancelled, a fresh one is queued 300 ms out.
				// Results at 0 and 200 ms give a single report near 500 ms.
				mMsgHandler.sendEmptyMessageDelayed(20, TIME_INTERVAL);
			}else if(msg.what == 20){
				// Reports the highlighted first candidate. The list and row stay as they are until
				// the user clears the pad or a new result arrives.
				String data = mRecoSelectDatas.get(0);
				if(mInterface != null){
					mInterface.resultData(data);
				}
			}
		}
	}
}
