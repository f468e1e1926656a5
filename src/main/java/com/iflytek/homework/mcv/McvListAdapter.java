/*
 * Backs a list of lessons with one inflated row per item, each row driven by an McvListView holder
 * kept in the row view's tag. getView builds a holder for a fresh row or rebinds the tagged holder
 * of a recycled one, and setPosition fills the texts, cover image, visibility and listeners from
 * mList at that index. Clicks on a row's parts act on the item at the holder's current position:
 * they open a player, an owner-only action sheet, the comments screen or a statistics popup.
 * setData must supply both the list and the mode string before any row is bound, and the mode
 * "normal" hides the per-row delete checkbox.
 */
package com.iflytek.homework.mcv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.comment.CommentShell;
import com.iflytek.commonlibrary.dialogs.ActionSheetDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.AcceptorInfo;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.StatisticsPopupWindow;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.mcv_dialog.AnalysisRecordInfoDialog;
import com.iflytek.homework.model.McvListInfo;
import com.iflytek.homework.model.SimpleStudentInfo;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class McvListAdapter extends BaseAdapter {
	private Context mContext = null;
	/**
	 * Starts as an empty list, so getCount returns 0 until setData or setmList replaces it.
	 */
	private List<McvListInfo> mList = new ArrayList<McvListInfo>();
	private String mType;
	private List<ClassInfo> classInfos=new ArrayList<ClassInfo>();
	private List<AcceptorInfo> mAcceptors=new ArrayList<AcceptorInfo>();
	private List<SimpleStudentInfo> mStuInfo=new ArrayList<SimpleStudentInfo>();
	private AnalysisRecordInfoDialog mRecordInfoDialog;
	
	public McvListAdapter() {

	}
	public McvListAdapter(Context context,List<SimpleStudentInfo> mStuInfos,List<AcceptorInfo> mAcceptorlist,AnalysisRecordInfoDialog mAnalysisRecordInfoDialog){
		this.mContext = context;
		this.mStuInfo=mStuInfos;
		this.mAcceptors=mAcceptorlist;
		this.mRecordInfoDialog=mAnalysisRecordInfoDialog;
	}
	public void setmAcceptors(List<AcceptorInfo> mAcceptors) {
		this.mAcceptors = mAcceptors;
	}
	
	public void setmStuInfo(List<SimpleStudentInfo> mStuInfo) {
		this.mStuInfo = mStuInfo;
	}
	public void setmRecordInfoDialog(AnalysisRecordInfoDialog mRecordInfoDialog) {
		this.mRecordInfoDialog = mRecordInfoDialog;
	}
	public void setClassInfos(List<ClassInfo> classInfos) {
		this.classInfos = classInfos;
	}
	public void setmList(List<McvListInfo> mList) {
		this.mList = mList;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Neither this nor setmList calls notifyDataSetChanged, so the caller must do that after
	 * swapping data.
	 */
	public void setData(List<McvListInfo> mcvListInfo, String type) {
		this.mList=mcvListInfo;
		this.mType = type;
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes whenever items before it are added
		// or removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row gets a new holder that inflates and binds itself; a recycled row must carry
		// an McvListView tag, which getTag is cast to before rebinding it to the new position.
		if(convertView==null){
			McvListView mcvListView = new McvListView(mContext,position);
			convertView=mcvListView.getView();
		}else{
			((McvListView)convertView.getTag()).setPosition(position);
		}
		return convertView;
	}
	
	/**
	 * Row holder and click listener in one; one instance lives per inflated row and is rebound as
	 * the row is recycled.
	 */
	class McvListView implements View.OnClickListener{
		private View mView=null;
		private TextView mSubject;
		private TextView mMcvTime;
		private TextView mMcvTitle;
		private TextView mCreatetime;
		private TextView mPlayCount;
		private TextView mIsKnow;
		private TextView mSmatter;
		private TextView mLike;
		private TextView mStar;
		private ImageView mMcvCover;
		private TextView mStatistics;
		private CheckBox mDelCheckBox;
		private RelativeLayout mMcvrly;
		private TextView mCommentsCount;
		/**
		 * Holds -1 until the first bind; every click handler reads mList at this index, so clicks
		 * always act on the item the row currently shows.
		 */
		private int mPostion=-1;
		private TextView mAuthor;
		private TextView mSetteing;
		public McvListView(Context context,int position){
			View v=LayoutInflater.from(mContext).inflate(R.layout.base_mcvlist_item, null);
			mView=v;
			mView.setTag(this);
			setPosition(position);
		}
		@SuppressLint("SimpleDateFormat")
		public void setPosition(int index) {
			mPostion=index;
			mSubject=(TextView) mView.findViewById(R.id.subject);
			mMcvTime=(TextView) mView.findViewById(R.id.mcv_time);
			mMcvTitle=(TextView) mView.findViewById(R.id.mcv_title);
			mCreatetime=(TextView) mView.findViewById(R.id.createtime);
			mPlayCount=(TextView) mView.findViewById(R.id.play_count);
			mIsKnow = (TextView)mView.findViewById(R.id.IsKnow);
			mSmatter = (TextView)mView.findViewById(R.id.smatter);
			mLike = (TextView)mView.findViewById(R.id.like);
			mStar = (TextView)mView.findViewById(R.id.star);
			mCommentsCount = (TextView)mView.findViewById(R.id.commentscount);
			mMcvCover=(ImageView) mView.findViewById(R.id.mcv_cover);
			mMcvrly=(RelativeLayout) mView.findViewById(R.id.mcv_rly);
			mStatistics=(TextView) mView.findViewById(R.id.statistics);
			mDelCheckBox=(CheckBox) mView.findViewById(R.id.delcheckbox);
			mAuthor=(TextView) mView.findViewById(R.id.author);
			mSetteing=(TextView) mView.findViewById(R.id.mcv_setting);
			
			// The setting button appears only when the signed-in user's id equals the item's
			// teacher id.
			if(GlobalVariables.getCurrentUserInfo().getUserId().equals(mList.get(index).getTeacherID())){
				mSetteing.setVisibility(View.VISIBLE);
			}else{
				mSetteing.setVisibility(View.GONE);
			}
			String subject=mList.get(index).getmSubject().toString();
			
			// The cover is reset to the loading drawable before the loader call, so a recycled row
			// shows that drawable instead of the previous item's picture while the new image
			// loads.
			mMcvCover.setImageResource(R.drawable.loading);
			mMcvTitle.setText(""+mList.get(index).getChapter());
			mSubject.setText(""+subject);

			String createtime=mList.get(index).getmDate();   
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
			// The stored date must be a decimal string of epoch milliseconds; a non-numeric value
			// makes Long.parseLong throw NumberFormatException. For example "0" formats as the
			// epoch instant in the device's default time zone.
			long t  =Long.parseLong(createtime);
			String time = formatter.format(t);              
			mCreatetime.setText(""+time);
			
			mPlayCount.setText(""+mList.get(index).getmPlayCount());
			mAuthor.setText("发布者:"+mList.get(index).getmAuthor());
			mMcvTime.setText(""+mList.get(index).getmMcvLength());
			
			mCommentsCount.setText(""+mList.get(index).getmComment());
			mIsKnow.setText(""+mList.get(index).getStandcount());
			mLike.setText(""+mList.get(index).getmPrisenum());
			mStar.setText(""+mList.get(index).getmCollectionnum());
			mSmatter.setText(""+mList.get(index).getUnderstandcount());
			// Marks the user's own items; the comments and statistics clicks pass this flag on. It
			// is only ever set to true here, never cleared.
			if(mList.get(index).getTeacherID().equals(GlobalVariables.getCurrentUserInfo().getUserId())){
				mList.get(index).setIsmymcv(true);
			}

			ImageLoader.getInstance().displayImage(mList.get(index).getThumbpath(), mMcvCover, HomeworkApplication.getDisplayOption(), null);
			
			// mType is dereferenced here, so setData must have supplied a non-null type before the
			// first row is bound.
			if(mType.equals("normal")){
				mDelCheckBox.setVisibility(View.GONE);
			}else{
				mDelCheckBox.setVisibility(View.VISIBLE);
			}
			
			mStatistics.setOnClickListener(this);
			mMcvrly.setOnClickListener(this);
			mCommentsCount.setOnClickListener(this);
			mSetteing.setOnClickListener(this);
			// When this runs, the listener from the previous bind is still attached, but mPostion
			// already points at the new row, so any callback it fires writes the new item's own
			// value back to it.
			mDelCheckBox.setChecked(mList.get(mPostion).isIsdel());
			mDelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				/**
				 * 每次划到这个位置的时候，都要记录一下checkbox的状态。。。
				 */
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mList.get(mPostion).setIsdel(isChecked);
				}
			
			});
		}
		public View getView(){
			return mView;
		}
		@Override
		public void onClick(View v) {
			// Dispatches on the id of the clicked child view; all four were given this holder as
			// listener in setPosition.
			switch (v.getId()) {
			case R.id.mcv_rly:
				clickMcv();
				break;
			case R.id.mcv_setting:
				// Builds a two-item sheet: the first item opens McvSettings with the title and
				// lesson id, and the second opens McvSelectClassStus, which reads the "lessonId"
				// extra.
				ActionSheetDialog dialog=new ActionSheetDialog(mContext);
				dialog.addSheetItem("设置基本信息",ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						Intent intent=new Intent(mContext,McvSettings.class);
						intent.putExtra("title", mList.get(mPostion).getChapter());
						// The lesson id is sent as a string, which is the form the receiving
						// screens read with getStringExtra.
						intent.putExtra("lessonId", String.valueOf(mList.get(mPostion).getMcvID()));
						mContext.startActivity(intent);
					}
				}).addSheetItem("发送给学生", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent=new Intent(mContext,McvSelectClassStus.class);
								intent.putExtra("lessonId", String.valueOf(mList.get(mPostion).getMcvID()));
								mContext.startActivity(intent);
							}
				}).builder().show();
				break;
			case R.id.commentscount:
				String lessonId = String.valueOf(mList.get(mPostion).getMcvID());
				Intent intent = new Intent();
				intent.setClass(mContext, CommentShell.class);
				intent.putExtra("lessonId", lessonId);
				// Passes the ownership flag set during binding, so the comments screen knows
				// whether the lesson is the user's own.
				intent.putExtra("ismy", mList.get(mPostion).isIsmymcv());
				mContext.startActivity(intent);
				break;
			case R.id.statistics:
				StatisticsPopupWindow popup = new StatisticsPopupWindow(mContext,
						mList.get(mPostion), mList.get(mPostion).isIsmymcv());
				popup.setFocusable(true);
				popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
				popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				// The popup is anchored to this row's statistics view and shown at the bottom
				// centre of the window.
				popup.showAtLocation((View) mView.findViewById(R.id.statistics), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						0);
				break;
			default:
				break;
			}
		}
		private void clickMcv() {
			// A play type of 1 goes to the plain video player; any other value opens the
			// courseware player with the path and lesson id.
			if(mList.get(mPostion).getPlayType()==1){
				//普通视频
				CommonUtilsEx.startPlayVideoActivity(mContext, mList.get(mPostion).getmMcvPath());
			}else{
				//播放mcv文件
				String path=mList.get(mPostion).getmMcvPath();
				CommonUtils.startCoursewareBasePlayerActivity(mContext, false, path, String.valueOf(mList.get(mPostion).getMcvID()));
			}
		}
	}
}
