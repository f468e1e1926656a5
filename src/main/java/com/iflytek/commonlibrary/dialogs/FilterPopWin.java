/*
 * Shows a dropdown filter panel with five tappable grids: state, range, a second range, grade and
 * subject. Each grid's chosen index is kept in a position field. On confirm the selection goes to
 * an ItemClickListener and is saved through IniUtils with the current user id. State and range
 * choices come from string-array resources. Grade and subject lists start with one placeholder
 * entry at index 0 and are filled by a network request, whose success callback restores the saved
 * positions and only then creates the adapters. Index 0 of grade or subject reaches the listener
 * as null.
 */
package com.iflytek.commonlibrary.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.BankInfo;
import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.CommonAdapter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选框
 * 
 */
public class FilterPopWin extends PopupWindow {

	/**
	 * Used for resources, the inflater and toasts, and kept for the life of the window.
	 */
	private Context mCtx = null;

	/**
	 * Section containers whose visibility showPopupWindow switches between the query and share
	 * layouts.
	 */
	private LinearLayout mState_llt;
	private LinearLayout mSubjectInfos_llt;
	private LinearLayout mGradeInfos_llt;
	private LinearLayout mRange_llt;
	private LinearLayout mRangeTwo_llt;

	private GridView mStateView;
	private GridView mRangeView;
	private GridView mRangeTwoView;
	private GridView mGradeView;
	private GridView mSubjectView;

	private CommonAdapter<String> mStateAdapter;
	private CommonAdapter<String> mRangeAdapter;
	private CommonAdapter<String> mRangeTwoAdapter;
	private CommonAdapter<GradeInfo> mGradeAdapter;
	private CommonAdapter<BankInfo> mSubjectAdapter;

	private Button ok_but;
	private Button off_but;	

	private ItemClickListener mListener = null;

	private View conentView;
	/**
	 * Selected index for each grid. All start at 0, are updated by taps and are restored by
	 * getSPferencesList.
	 */
	private int mStatePostion = 0;
	private int mRangePostion = 0;
	private int mRangeTwoPostion = 0;
	private int mSubjectPostion = 0;
	private int mGradePostion = 0;

	/**
	 * Index 0 always holds the placeholder entry added in initGradeSubjectList. Real entries come
	 * after it.
	 */
	private List<GradeInfo> mGradeInfos;
	private List<BankInfo> mSubjectInfos;
	private List<String> mState;
	private List<String> mRange;

	/**
	 * Receives the confirmed filter. Grade and subject are null when their placeholder at index 0
	 * is selected.
	 */
	public interface ItemClickListener {
		/**
		 * @param State
		 * @param StatePostion
		 * @param RangeTwoPostion
		 * @param RangePostion
		 * @param GradeInfo
		 * @param SubjectInfo
		 */
		void itemGradeClick(String State, int StatePostion, int RangeTwoPostion, int RangePostion, GradeInfo GradeInfo,
				BankInfo SubjectInfo);
	}

	/**
	 * Inflates the filter layout and sets up the window: full width, height from content,
	 * focusable and outside touchable with a fully transparent ColorDrawable background. init()
	 * then binds views and starts loading data.
	 */
	public FilterPopWin(Context context) {
		mCtx = context;
	    LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = mLayoutInflater.inflate(R.layout.filter_post, null);
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的 高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		init();
	}

	/**
	 * Looks up all views, then loads data through groupInIt before the click handlers are
	 * attached. The adapters themselves are only created later, in the network callback.
	 */
	private void init() {

		mState_llt = (LinearLayout) conentView.findViewById(R.id.state_llt);
		mSubjectInfos_llt = (LinearLayout) conentView.findViewById(R.id.subject_llt);
		mGradeInfos_llt = (LinearLayout) conentView.findViewById(R.id.grade_llt);
		mRange_llt = (LinearLayout) conentView.findViewById(R.id.range_llt);
		mRangeTwo_llt = (LinearLayout) conentView.findViewById(R.id.range_llt_Two);

		mStateView = (GridView) conentView.findViewById(R.id.state_gv);
		mRangeView = (GridView) conentView.findViewById(R.id.range_gv);
		mRangeTwoView = (GridView) conentView.findViewById(R.id.range_gv_two);
		mGradeView = (GridView) conentView.findViewById(R.id.grade_gv);
		mSubjectView = (GridView) conentView.findViewById(R.id.subject_gv);
		ok_but = (Button) conentView.findViewById(R.id.filter_ok_but);
		off_but = (Button) conentView.findViewById(R.id.filter_off_but);
        groupInIt();

		// Each tap stores the position and moves the adapter's highlight. Nothing goes to the
		// listener until OK is pressed.
		mStateView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				mStatePostion = position;
				mStateAdapter.setSelectedPosition(position);
				mStateAdapter.notifyDataSetChanged();
			}
		});

		mRangeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
					mRangePostion = position;
					mRangeAdapter.setSelectedPosition(position);
					mRangeAdapter.notifyDataSetChanged();
			}
		});

		mRangeTwoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
					mRangeTwoPostion = position;
					mRangeTwoAdapter.setSelectedPosition(position);
					mRangeTwoAdapter.notifyDataSetChanged();
			}
		});
		mGradeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
					// A grade or subject tap is recorded only once a listener has been set; before
					// that the highlight and position stay unchanged.
					if (mListener != null) {
						mGradePostion = position;
						mGradeAdapter.setSelectedPosition(position);
						mGradeAdapter.notifyDataSetChanged();
					}
			}
		});

		mSubjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					mSubjectPostion = position;
					mSubjectAdapter.setSelectedPosition(position);
					mSubjectAdapter.notifyDataSetChanged();
				}
			}
		});

		ok_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order matters: the listener gets the selection first, then it is saved, then the
				// window closes. Cancel closes without either step.
				okClick();
				setSPferencesList();
				dismiss();
			}
		});

		off_but.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 *确定回调
	 */
	public void okClick() {
		GradeInfo gradeInfo = null;
		BankInfo subjectInfo = null;
		if (mGradePostion != 0) {
			gradeInfo = mGradeInfos.get(mGradePostion);
		}
		if (mSubjectPostion != 0) {
			subjectInfo = mSubjectInfos.get(mSubjectPostion);
		}

		if (mListener != null) {
			mListener.itemGradeClick(mState.get(mStatePostion), mStatePostion, mRangeTwoPostion, mRangePostion,
					gradeInfo, subjectInfo);
		}
	}

	/**
	 *存取SharedPreferences的值
	 */
	public void setSPferencesList() {
		IniUtils.putInt("state", mStatePostion);
		IniUtils.putInt("range", mRangePostion);
		IniUtils.putInt("rangetwo", mRangeTwoPostion);
		IniUtils.putInt("subject", mSubjectPostion);
		IniUtils.putInt("KEY_GRADE_POSTION", mGradePostion);
	    IniUtils.putString("dquserId", GlobalVariables.getCurrentUserInfo().getUserId());
	}

	/**
	 *取出SharedPreferences的值
	 */
	public void getSPferencesList() {
		String userId = IniUtils.getString("dquserId", null);
		if(userId!=null&& userId.equals(GlobalVariables.getCurrentUserInfo().getUserId())){
		mStatePostion = IniUtils.getInt("state", 0);		
		mRangePostion = IniUtils.getInt("range", 0);
		mRangeTwoPostion = IniUtils.getInt("rangetwo", 0);
		mSubjectPostion = IniUtils.getInt("subject", 0);
		mGradePostion = IniUtils.getInt("KEY_GRADE_POSTION", 0);
		// Grade and subject lists come from the server and can shrink between sessions. Example:
		// saved subject 5 with only 3 entries falls back to 0.
		if (mSubjectPostion >= mSubjectInfos.size()) mSubjectPostion = 0;
		if (mGradePostion >= mGradeInfos.size()) mGradePostion = 0;
		}else{
			 mStatePostion = 0;		
			 mRangePostion = 0;
			 mSubjectPostion = 0;
			 mRangeTwoPostion = 0;
			 mGradePostion = 0;	
		}
		okClick();
	}

	/**
	 *数据分组
	 */
	private void groupInIt() {
		mState = new ArrayList<String>();
		String[] State = mCtx.getResources().getStringArray(R.array.filter_state);
		for (int i = 0; i < State.length; i++) {
			mState.add(i, State[i]);
		}

		mRange = new ArrayList<String>();
		String[] Range = mCtx.getResources().getStringArray(R.array.filter_range);
		for (int i = 0; i < Range.length; i++) {
			mRange.add(i, Range[i]);
		}
		initGradeSubjectList();
	}

	/**
	* 获取年级、学科
	*/
	public void initGradeSubjectList() {

		// 初始化之前解析的数据
		mGradeInfos = new ArrayList<GradeInfo>();
		if (mGradeInfos.isEmpty()) {
			GradeInfo info = new GradeInfo();
			info.setGradeName("全部");
			mGradeInfos.add(0, info);
		}

		// 初始化之前解析的数据
		mSubjectInfos = new ArrayList<BankInfo>();
		if (mSubjectInfos.isEmpty()) {
			BankInfo info = new BankInfo();
			info.setTitle("全部");
			mSubjectInfos.add(0, info);
		}

		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		// The callback runs after the constructor has returned. Until it succeeds, no adapters
		// exist and the grids stay empty.
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getGradeandsubject(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						int requestCode = CommonJsonParse.getRequestCode(result);
						// Only a request code of 1 is treated as success; any other code shows a
						// toast and builds no adapters.
						if (requestCode != 1) {
							ToastUtil.showShort(mCtx, "年级科目信息获取失败");
						} else {
							// Passes both lists and the raw response to JsonParse.ScreenAll, then
							// builds the adapters on top of them.
							JsonParse.ScreenAll(mGradeInfos, mSubjectInfos, result);
							initAdapter();
						}
					}

					@Override
					public void fail(String errorMsg) {
						ToastUtil.showShort(mCtx, "数据请求失败，请稍后再试");
						
					}

				});

	
	}

	/**
	 *初始化Adapter
	 */
	private void initAdapter() {
		getSPferencesList();
		try {
			mStateAdapter = new CommonAdapter<String>(mCtx, mState, R.layout.filter_item) {

				@Override
				public void convert(com.iflytek.commonlibrary.director.ViewHolder helper, String item,
						boolean isSelected) {
					repeat(helper, mStateView, isSelected, item);
				}

			};
			mStateAdapter.setSelectedPosition(mStatePostion);
			mStateView.setAdapter(mStateAdapter);

			mRangeAdapter = new CommonAdapter<String>(mCtx, mRange, R.layout.filter_item) {

				@Override
				public void convert(ViewHolder helper, String item, boolean isSelected) {
					repeat(helper, mRangeView, isSelected, item);
				}

			};
			mRangeAdapter.setSelectedPosition(mRangePostion);
			mRangeView.setAdapter(mRangeAdapter);

			// Both range grids share the mRange list but keep separate adapters and separate
			// selected positions.
			mRangeTwoAdapter = new CommonAdapter<String>(mCtx, mRange, R.layout.filter_item) {

				@Override
				public void convert(ViewHolder helper, String item, boolean isSelected) {
					repeat(helper, mRangeTwoView, isSelected, item);
				}

			};
			mRangeTwoAdapter.setSelectedPosition(mRangeTwoPostion);
			mRangeTwoView.setAdapter(mRangeTwoAdapter);

			mGradeAdapter = new CommonAdapter<GradeInfo>(mCtx, mGradeInfos, R.layout.filter_item) {

				@Override
				public void convert(ViewHolder helper, GradeInfo item, boolean isSelected) {
					repeat(helper, mGradeView, isSelected, item.getGradeName());
				}

			};
			mGradeAdapter.setSelectedPosition(mGradePostion);
			mGradeView.setAdapter(mGradeAdapter);
			mSubjectAdapter = new CommonAdapter<BankInfo>(mCtx, mSubjectInfos, R.layout.filter_item) {

				@Override
				public void convert(ViewHolder helper, BankInfo info, boolean isSelected) {
					repeat(helper, mSubjectView, isSelected, info.getTitle());
				}

			};
			mSubjectAdapter.setSelectedPosition(mSubjectPostion);
			mSubjectView.setAdapter(mSubjectAdapter);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重用Adapter的进一步封装
	 * 
	 * @param helper
	 * @param GridView
	 * @param isSelect
	 * @param textName
	 */

	private void repeat(ViewHolder helper, GridView GridView, boolean isSelect, String textName) {
		GridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 取消GridViewitem点击默认颜色
		TextView text = (TextView) helper.getView(R.id.subject_item_text);
		if (isSelect) {
			text.setTextColor(Color.WHITE);
			text.setBackgroundResource(R.drawable.subject_blue_round_rect);
		} else {
			// Resource 0 removes the highlight background that a recycled cell may still have from
			// an earlier selected state.
			text.setBackgroundResource(0);
			text.setTextColor(Color.parseColor("#7E8283"));
		}
		text.setText(textName);
	}

	/**
	 *筛选查询、筛选分享时显示或隐藏筛选框
	 * 
	 * @param parent
	 * @param currType
	 */
	public void showPopupWindow(View parent, String currType) {
		// 如果菜单成没有显示，则显示
		if (!this.isShowing()) {
			if ("share".equals(currType)) {
				mState_llt.setVisibility(View.GONE);
				mSubjectInfos_llt.setVisibility(View.GONE);
				mGradeInfos_llt.setVisibility(View.GONE);
				mRange_llt.setVisibility(View.GONE);
				mRangeTwo_llt.setVisibility(View.VISIBLE);
			} else {
				mState_llt.setVisibility(View.VISIBLE);
				mSubjectInfos_llt.setVisibility(View.VISIBLE);
				mGradeInfos_llt.setVisibility(View.VISIBLE);
				mRange_llt.setVisibility(View.VISIBLE);
				mRangeTwo_llt.setVisibility(View.GONE);
			}
			// The x offset is half of the anchor's layout-params width. Example: width 200 gives
			// 100, while MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1 by integer
			// division.
			this.showAsDropDown(parent, (parent.getLayoutParams().width / 2), 18);// 设置弹框的位置偏移量
		} else {
			this.dismiss();
		}
	}

	/**
	 *请求回调接口方法
	 * 
	 * @param listener
	 */
	public void setItemClickListener(ItemClickListener listener) {
		// A null argument is ignored, so the earlier listener stays in place.
		if (listener != null) {
			this.mListener = listener;
		}
	}
}
