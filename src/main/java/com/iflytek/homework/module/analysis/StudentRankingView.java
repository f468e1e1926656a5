/*
 * Shows a class's student ranking for one homework and lets the user open any student's answers.
 * The constructor inflates a header-plus-list layout into this view and sends an HTTP request for
 * the current homework and class. A successful response is parsed into a new StudentsRankInfo and
 * bound through MyAdapter. Tapping a row opens AnswerPreviewNewShell with the whole ranking
 * serialized as JSON and the tapped index. The homework and class IDs are shared state: handleMsg
 * and a class-switch event received while attached can change them, and each then triggers a fresh
 * request. The voicetype string chooses which columns the header and rows show.
 */
package com.iflytek.homework.module.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CommonAdapter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.answerpreview.AnswerPreviewNewShell;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.StudentsRankInfo;
import com.iflytek.homework.model.StudentsRankTopfiveInfo;
import com.iflytek.homework.module.analysis.no_voice_work_analysis.event.RefershDataByClassId;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.AnalysisJsonParse;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentRankingView extends LinearLayout {

	private boolean mIsLoaded = false;
	/**
	 * Replaced by a new instance on each successful response, so the adapter and the click handler
	 * read the latest ranking.
	 */
	private StudentsRankInfo mRankInfo = new StudentsRankInfo(); // 学生结果排序
	private String mCurrHomeWorkID = "";
	private String mCurrClassID = "";
	private ToggleButton mHideRankingTb;
	private TextView mTbText;
	private View mHeadTitleVeiw;
	private MyAdapter mAdapter;
	private ListView mStudnetsRankLv;
	private boolean isLanHw = false;
	private String voicetype;
	private TextView tv_count;
	private TextView tv_time;
	private TextView tv_obj;
	private TextView tv_sub;
	private Context mContext;
	/**
	 * Set only by the five-argument constructor; the Bundle constructor leaves it false.
	 */
	private boolean mIsHeadShow;

    /**
     * Reads workid, classid, islan and voicetype from the bundle, with islan defaulting to false
     * and voicetype to "0", then builds the view and sends the first request at once.
     */
    public StudentRankingView(Context context, Bundle bundle) {
        super(context);
        mContext = context;
        mCurrHomeWorkID = bundle.getString("workid");
        mCurrClassID = bundle.getString("classid");
        isLanHw = bundle.getBoolean("islan", false);
        voicetype = bundle.getString("voicetype", "0");
        if (!mIsLoaded) {
            initView();
            httpRequest();
        }
        mIsLoaded = true;
    }

    /**
     * isLanHw stays false here, so requests from a view built this way use the workid/classid
     * endpoint.
     */
    public StudentRankingView(Context context, String workid, String classid,String voicetype,boolean isHeadShow) {
        super(context);
        mContext = context;
        mCurrHomeWorkID = workid;
        mCurrClassID = classid;
        this.voicetype = voicetype;
        mIsHeadShow = isHeadShow;
        if (!mIsLoaded) {
            initView();
            httpRequest();
        }
        mIsLoaded = true;
    }
    
    /**
     * Called only from the ranking toggle, so a host that shows the head must set it before the
     * user switches the toggle on.
     */
    private ScrollerToRowsListenner mScrollerListener;
    
	@Override
	protected void onAttachedToWindow() {
		// Registering only while attached means a detached view receives no class-switch events,
		// and unregistering on detach lets the bus drop its reference to the view.
		EventBus.getDefault().register(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		 EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}
	
    /**
     * 创建后由宿主请求使用
     * @param listener
     */
    public void setScrollerToRowsListener(ScrollerToRowsListenner listener){
    	mScrollerListener = listener;
    }
    
    /**
     * 控制列表行展示
     */
    public interface ScrollerToRowsListenner{
    	 void clickToRow(int row);
    }

	private void httpRequest() {

		// The default endpoint takes workid and classid; for isLanHw both the URL and the params
		// are replaced, and the homework ID is sent under "homeworkid".
		String url = UrlFactoryEx.getReportStudentRank();
		RequestParams params = new RequestParams();
		params.put("workid", mCurrHomeWorkID);
		params.put("classid", mCurrClassID);
		if (isLanHw) {
			url = UrlFactoryEx.getReportStuRank();
			params = new RequestParams();
			params.put("homeworkid", mCurrHomeWorkID);
			params.put("classid", mCurrClassID);
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				// The response can arrive after the host activity is gone; returning early avoids
				// touching views or showing a toast on a destroyed activity.
				if (getContext() == null) {
					return;
				} else if (getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext())) {
					return;
				} else if (CommonJsonParse.getRequestCode(result) == 1) {
					mRankInfo = new StudentsRankInfo();
					AnalysisJsonParse.parseReportStudentRank(mRankInfo, result);
					setListview();
				} else {
					ToastUtil.showShort(getContext(), "数据获取失败，请重试");
				}
			}

			@Override
			public void fail(String result) {
				if (getContext() == null) {
					return;
				} else if (getContext() instanceof Activity && CommonUtils.isActivityDestroyed((Activity) getContext())) {
					return;
				} else {
					ToastUtil.showShort(getContext(), "数据获取失败，请重试");
				}
			}
		});

	}

	// 将学生排名封装成字符串，用于跳转页面
	private String setStudentString() {
		// Each ranking entry becomes an object with "shwid" and a nested "student" holding id,
		// name and avator; if a put throws, the loop stops and the entries added so far are
		// returned.
		JSONArray arr = null;
		try {
			arr = new JSONArray();
			for (StudentsRankTopfiveInfo info : mRankInfo.getStudentsRank()) {
				JSONObject obj = new JSONObject();
				obj.put("shwid", info.getShwid());
				JSONObject json = new JSONObject();
				json.put("id", info.getStudentID());
				json.put("name", info.getName());
				json.put("avator", info.getPhoto());
				obj.put("student", json);
				arr.put(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr.toString();
	}

	private void setListview() {
		// A new adapter is built on every response, and the list passed in is the one
		// setStudentString later serializes.
		mAdapter = new MyAdapter(getContext(), mRankInfo.getStudentsRank(), R.layout.studentsranking_item);
		mStudnetsRankLv.setAdapter(mAdapter);
		mStudnetsRankLv.setFocusable(false);
		mStudnetsRankLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				CommonUtils.prepareBigData(BigDataEventID.newInstance().clickCheckOutEveryoneAnswers(), BigDataModulelID
						.newInstance().getModuleIdPart1006(), true);
				Intent it = new Intent(getContext(), AnswerPreviewNewShell.class);
				it.putExtra("list", setStudentString());
				// The position indexes the same list that setStudentString serializes, so the
				// preview opens on the tapped student.
				it.putExtra("index", position);
				it.putExtra("islan",isLanHw);
				it.putExtra("workid",mCurrHomeWorkID);
				// A voicetype that does not parse as an integer falls back to 0 for the preview
				// screen.
				int voice = 0;
				try {
					voice = Integer.parseInt(voicetype);
				} catch (Exception e) {
					e.printStackTrace();
				}
				it.putExtra("voiceType", voice);
				getContext().startActivity(it);				
			}
		});
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.analysis_studentrank_fragment,null);
		tv_count = (TextView)view. findViewById(R.id.tv_count);
		tv_time = (TextView)view.findViewById(R.id.tv_time);
		tv_obj = (TextView) view.findViewById(R.id.tv_obj);
		tv_sub = (TextView)view. findViewById(R.id.tv_sub);
		// Any voicetype other than "0" drops the time heading; the rows hide their time cell to
		// match.
		if (!voicetype.equals("0")) {
			view.findViewById(R.id.time_title).setVisibility(GONE);
		}
		mStudnetsRankLv = (ListView)view. findViewById(R.id.studentsrank_lv);
		mStudnetsRankLv.setVisibility(VISIBLE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		addView(view,layoutParams);
		// In head-show mode the list starts hidden, and only the toggle reveals it.
		if(mIsHeadShow){
		    mHeadTitleVeiw = view.findViewById(R.id.hide_rl);
		    mTbText = (TextView) view.findViewById(R.id.tb_text);
		    mStudnetsRankLv.setVisibility(View.GONE);
		    mHeadTitleVeiw.setVisibility(View.VISIBLE);
		    mHideRankingTb = (ToggleButton) view.findViewById(R.id.switch_ranking);
		    mHideRankingTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		        @Override
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		            // Switching the toggle on with no ranking data keeps the list hidden.
		            // Otherwise the host is asked to show at most three rows: a ranking of 7
		            // students gives clickToRow(3), and one of 2 gives clickToRow(2).
		            if(isChecked && !CommonUtils.isEmpty(mRankInfo.getStudentsRank())){
		            	mStudnetsRankLv.setVisibility(View.VISIBLE); 
		            	if(mRankInfo.getStudentsRank().size() > 3){
		            		 mScrollerListener.clickToRow(3);
		            	}else{
		            		mScrollerListener.clickToRow(mRankInfo.getStudentsRank().size());
		            	}
		            }else{
		            	mStudnetsRankLv.setVisibility(View.GONE); 
		            }
		        }
		    });
		}
		// "0" labels the columns for total, objective and subjective scores; any other voicetype
		// shows a duration, a count and a score instead.
		if (!voicetype.equals("0")) {
			tv_time.setText("时长");
			tv_count.setVisibility(VISIBLE);
			tv_obj.setVisibility(GONE);
			tv_sub.setText("得分");
		} else {
			tv_time.setText("总分");
			tv_obj.setVisibility(VISIBLE);
			tv_count.setVisibility(GONE);
			tv_sub.setText("主观题");
		}
		AppModule.instace().broadcast(mContext, 281, null);
	}

	class MyAdapter extends CommonAdapter<StudentsRankTopfiveInfo> {

		public MyAdapter(Context context, List<StudentsRankTopfiveInfo> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, StudentsRankTopfiveInfo item, boolean isselected) {
			if (!voicetype.equals("0")) {
				helper.getConvertView().findViewById(R.id.objscore).setVisibility(GONE);
				helper.getConvertView().findViewById(R.id.count).setVisibility(VISIBLE);
				helper.getConvertView().findViewById(R.id.time).setVisibility(GONE);
				helper.setText(R.id.name, item.getName()).setText(R.id.objscore, "" + CommonUtilsEx.getNumber(Float.parseFloat(item.getObjScore()), 1)).setText(R.id.subjscore, "" + CommonUtilsEx.getNumber(Float.parseFloat(item.getScore()), 1)).setText(R.id.total, String.valueOf(item.getTimes()) + "s").setText(R.id.count, String.valueOf(item.getCount()) + "次");
				TextView ranking = helper.getView(R.id.stu_ranking_btn);
				LinearLayout rank_item = helper.getView(R.id.rank_item);
				// Striping follows the item's rank rather than its list position.
				if (item.getRanking() % 2 == 0) {
					rank_item.setBackgroundColor(Color.parseColor("#F9F9F9"));
				} else {
					rank_item.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				initRanking(ranking, item.getRanking());
			} else {
				helper.getConvertView().findViewById(R.id.count).setVisibility(GONE);
				helper.setText(R.id.name, item.getName()).setText(R.id.time, handleTimeFormat(item.getExecuteTime())).setText(R.id.objscore, "" + CommonUtilsEx.getNumber(Float.parseFloat(item.getObjScore()), 1)).setText(R.id.subjscore, "" + CommonUtilsEx.getNumber(Float.parseFloat(item.getSubjScore()), 1)).setText(R.id.total, "" + CommonUtilsEx.getNumber(Float.parseFloat(item.getScore()), 1));
				TextView ranking = helper.getView(R.id.stu_ranking_btn);
				LinearLayout rank_item = helper.getView(R.id.rank_item);
				if (item.getRanking() % 2 == 0) {
					rank_item.setBackgroundColor(Color.parseColor("#F9F9F9"));
				} else {
					rank_item.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				initRanking(ranking, item.getRanking());
			}
		}

		/**
		 * Ranks 1 to 3 show an image badge with no text, and 4 or above show the number with no
		 * background. For a rank below 1 neither is set, so a recycled row keeps its previous
		 * badge.
		 */
		private void initRanking(TextView ranking, int rank) {
			if (1 == rank) {
				ranking.setText("");
				ranking.setBackgroundResource(R.drawable.top1);
			} else if (2 == rank) {
				ranking.setText("");
				ranking.setBackgroundResource(R.drawable.top2);
			} else if (3 == rank) {
				ranking.setText("");
				ranking.setBackgroundResource(R.drawable.top3);
			} else if (4 <= rank) {
				ranking.setText(rank + "");
				ranking.setBackgroundResource(0);
			}
		}

	}

	/**
	 * For 2102787 the object's toString must be JSON. A missing workid or classid becomes an empty
	 * string, and on a parse failure the old IDs are kept; the request is sent either way. Other
	 * codes are ignored.
	 */
	public void handleMsg(Context context, int what, Object object) {
		switch (what) {
			// 切换作业
			case 2102787:
				try {
					JSONObject json = new JSONObject(object.toString());
					mCurrHomeWorkID = json.optString("workid", "");
					mCurrClassID = json.optString("classid", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				httpRequest();
				break;
		}
	}
    /**
     * Converts seconds to minutes and seconds with ' and '' marks, without zero padding: 125 gives
     * 2'5'', and 42 gives 0'42''.
     */
    private String handleTimeFormat(int i) {
        String str = "";
        if (i>=60) {
            int min = i/60;
            int sec = i%60;
            str = min + "'"+sec+"''";

        }else {
            str = "0'"+i+"''";

        }
        return str;
    }

	/**
	 * 切换班级接受刷新数据
	 * @param refreshEvent
	 */
    @Subscriber
	public void onEventMainThread(RefershDataByClassId refreshEvent) {
		// Only the class changes; the current homework ID is kept, and the ranking reloads for the
		// new class.
		this.mCurrClassID = refreshEvent.getClassId();
		httpRequest();
	}
	  
}
