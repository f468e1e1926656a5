/*
 * Shows the automatic-marking analysis for one fill-in-the-blank question: a right/wrong chart
 * built from the score rate passed in the intent, and lists of the students behind each answer.
 * onCreate reads the intent extras and wires the views, then asks GetBlankScoreRatePresenter for
 * the per-blank data. The result arrives in onGetBlankScoreRateReturned, which fills a sorted map
 * from answer keys to student lists and builds the list of wrong students. The two tabs then
 * switch the ListView between the selected key's students and the wrong students, and tapping a
 * student can open that student's work detail.
 */
package com.iflytek.homework.auto_alter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.viewmodel.entity.FillAutoQuestionEntity;
import com.iflytek.commonlibrary.volumedetaillook.activity.VolumeDetailLookActivity;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.auto_alter.auto_alter_adapter.KeyAdapter;
import com.iflytek.homework.auto_alter.auto_alter_adapter.StuHomeWorkMessageAdapter;
import com.iflytek.homework.auto_alter.auto_alter_view.AntoChartView;
import com.iflytek.homework.auto_alter.iview.IGetBlankScoreRateView;
import com.iflytek.homework.auto_alter.model.GetBlankScoreRateModel;
import com.iflytek.homework.auto_alter.presenter.GetBlankScoreRatePresenter;
import com.iflytek.homework.model.OptionModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * @Description： 自动批改页面
 */
public class AutoAlterRightWrongStuListShell extends BaseShellEx implements
		View.OnClickListener, IGetBlankScoreRateView {
	private ImageButton mBack;

	private AntoChartView mView;
	private TextView mCenter_title;

	private LinearLayout mLl_view;
	private TextView mTv_score, mTv_right_num, mTv_right, mTv_error;
	private RecyclerView mHorizon_listview;
	private ListView mListView;
	/**
	 * Server total of fully right students, shown in the right tab header; zero until data
	 * arrives.
	 */
	private int rightCount;
	private Button finish;
	private String rightRate;
	/**
	 * Wrong share in percent, computed as 100 minus rightRate.
	 */
	private float erroRate;
	private String intdex;

	private StuHomeWorkMessageAdapter mRightAdapter;
	private StuHomeWorkMessageAdapter mWrongAdapter;

	private GetBlankScoreRatePresenter mGetBlankScoreRatePresenter;
	private KeyAdapter adapter;
	/**
	 * Replaced by the key set view of datas once data arrives, so the key strip follows the map's
	 * sorted order.
	 */
	private Set<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean> mDatas = new HashSet<>();
	private String optionId, workid, classId;

	/**
	 * Points at the student list stored in datas for the selected key, so it is the same list
	 * object, not a copy.
	 */
	private List<GetBlankScoreRateModel.StuAnswerBean> rightStus = new ArrayList<>();
	private List<GetBlankScoreRateModel.StuAnswerBean> errorStus = new ArrayList<>();
	/**
	 * Collects the students of every non-standard answer into one group under the "其他" key.
	 */
	private List<GetBlankScoreRateModel.StuAnswerBean> otherStus = new ArrayList<>();
	/**
	 * Sorted by the keys' natural order, so the answer bean type must be comparable; keys that
	 * compare equal share one entry, and the later list replaces the earlier one.
	 */
	private Map<FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean, List<GetBlankScoreRateModel.StuAnswerBean>> datas = new TreeMap<>();

	private List<OptionModel> mOptionModel = new ArrayList<OptionModel>();
	protected RequestParams mParams = new RequestParams();
	private String workType;
	/**
	 * Question and sub-question positions, passed on unchanged to the detail page.
	 */
	private int mBigIndex = 0;
	private int mSmallIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_alter);
		initView();
		getInitData();
	}

	private void initView() {
		Intent intent = getIntent();
		optionId = intent.getStringExtra("optionId");
		workid = intent.getStringExtra("workid");
		classId = intent.getStringExtra("classId");

		rightRate = intent.getStringExtra("rightRate");
		mBigIndex = intent.getIntExtra("bindex", 0);
		mSmallIndex = intent.getIntExtra("sindex", 0);
		// The rightRate extra must be a numeric string such as "72.5", which gives erroRate 27.5;
		// parseFloat throws if it is missing or not a number.
		erroRate = 100 - Float.parseFloat(rightRate);
		workType = intent.getStringExtra("worktype");

		// Must run after erroRate is set, because the wrong slice reads it.
		initChartData();
		intdex = intent.getStringExtra("intdex");

		mBack = (ImageButton) findViewById(R.id.fh);
		finish = (Button) findViewById(R.id.finish);
		finish.setVisibility(View.GONE);
		mCenter_title = (TextView) findViewById(R.id.center_title);
		mCenter_title.setText("填空题自动批改分析");

		mTv_score = (TextView) findViewById(R.id.tv_score);
		mTv_right = (TextView) findViewById(R.id.tv_right);
		mTv_error = (TextView) findViewById(R.id.tv_error);
		mTv_right_num = (TextView) findViewById(R.id.tv_right_num);

		mListView = (ListView) findViewById(R.id.listview);
		mHorizon_listview = (RecyclerView) findViewById(R.id.horizon_listview);

		@SuppressWarnings("static-access")
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// Horizontal orientation lays the answer keys out in a single row.
		layoutManager.setOrientation(layoutManager.HORIZONTAL);
		mHorizon_listview.setLayoutManager(layoutManager);

		mLl_view = (LinearLayout) findViewById(R.id.ll_view);
		mTv_score.setText("得分率：" + rightRate + "%");
		mTv_right_num.setTextColor(Color.parseColor("#595959"));
		initListener();
	}

	/**
	 * Builds two slices out of a total of 100, right then wrong, for example 72.5 and 27.5, which
	 * initChartView later hands to the chart.
	 */
	private void initChartData() {
		OptionModel rightinfo = new OptionModel();
		rightinfo.setLabel("正确");
		rightinfo.setCount(Float.parseFloat(rightRate));
		rightinfo.setIsRight(true);
		rightinfo.setTotalCount(100);
		mOptionModel.add(rightinfo);

		OptionModel erroinfo = new OptionModel();
		erroinfo.setLabel("错误");
		erroinfo.setCount(erroRate);
		erroinfo.setTotalCount(100);
		erroinfo.setIsRight(false);
		mOptionModel.add(erroinfo);
	}

	/**
	 * Each call appends one more chart to mLl_view, and it runs when a successful response is
	 * handled; the chart sits in a screen-sized RelativeLayout, centered inside a FrameLayout.
	 */
	private void initChartView() {
		mView = new AntoChartView(this);
		mView.isStatic(true);
		mView.initView(mOptionModel);
		FrameLayout content = new FrameLayout(this);
		FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		clp.gravity = Gravity.BOTTOM | Gravity.RIGHT;

		@SuppressWarnings("static-access")
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int scrWidth = dm.widthPixels;
		int scrHeight = dm.heightPixels;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				scrWidth, scrHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout chartLayout = new RelativeLayout(this);
		chartLayout.addView(mView, layoutParams);
		content.addView(chartLayout);

		// Color 0 is fully transparent, so the layout behind the chart shows through.
		content.setBackgroundColor(0);
		mLl_view.addView(content);
	}

	private void getInitData() {
		// The presenter is created lazily and reused for any later request.
		if (mGetBlankScoreRatePresenter == null) {
			mGetBlankScoreRatePresenter = new GetBlankScoreRatePresenter(this);
		}
		mGetBlankScoreRatePresenter.getGetBlankScoreRate(workid, optionId,
				intdex, classId);
	}

	/**
	 * Selecting a key highlights it in the strip and swaps the list to the students stored under
	 * the key the adapter returns for that position.
	 */
	private void setAdapterOnItemClick() {
		adapter.setKeyAdapterOnItemClickListener(new KeyAdapter.KeyAdapterOnItemClickListener() {
			@Override
			public void onItemClick(int position, View itemView) {
				adapter.setclick(position);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				rightStus = datas.get(adapter.getItem(position));
				mRightAdapter = new StuHomeWorkMessageAdapter(getContext(),
						rightStus);
				mListView.setAdapter(mRightAdapter);
			}
		});
	}

	private void initListener() {
		mBack.setOnClickListener(this);
		mTv_right.setOnClickListener(this);
		mTv_error.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			mHorizon_listview.setVisibility(View.VISIBLE);
			// The right tab shows the server's total right count, while the wrong tab counts the
			// entries of its own list.
			mTv_right_num.setText("正确共" + rightCount + "人");
			mTv_right.setTextColor(Color.parseColor("#2ed0ab"));
			mTv_error.setTextColor(Color.parseColor("#595959"));
			// the key adapter only exists once the data has been loaded
			if (adapter != null) {
				// Coming back to the right tab always resets the selection to the first key.
				adapter.setclick(0);
				adapter.notifyDataSetChanged();
				rightStus = datas.get(adapter.getItem(0));
				mRightAdapter = new StuHomeWorkMessageAdapter(getContext(),
						rightStus);
				mListView.setAdapter(mRightAdapter);
			}
			break;
		case R.id.tv_error:
			// Wrong answers have no per-key grouping, so the key strip is hidden.
			mHorizon_listview.setVisibility(View.GONE);
			mTv_right_num.setText("错误共" + errorStus.size() + "人");
			mTv_right.setTextColor(Color.parseColor("#595959"));
			mTv_error.setTextColor(Color.parseColor("#2ed0ab"));
			mWrongAdapter = new StuHomeWorkMessageAdapter(this, errorStus);
			mListView.setAdapter(mWrongAdapter);
			break;
		case R.id.fh:
			finish();
			break;
		default:
			break;
		}
	}

	private void setListViewOnItemClick() {
		if (mListView != null) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tap opens the detail page only for work types "6" and "7". Nothing happens
					// while the shown list is empty.
					if (StringUtils.isEqual("6", workType)
							|| StringUtils.isEqual("7", workType)) {
						// An identity check against the wrong adapter tells which list is on
						// screen; any other adapter is treated as the selected key's list.
						List<GetBlankScoreRateModel.StuAnswerBean> shown = parent
								.getAdapter() == mWrongAdapter ? errorStus : rightStus;
						if (shown != null && shown.size() != 0) {
							GetBlankScoreRateModel.StuAnswerBean studentVo = shown
									.get(position);
							VolumeDetailLookActivity.startFromAnalysis(
									getContext(), studentVo.stuName,
									mBigIndex, mSmallIndex,
									String.valueOf(studentVo.stuWorkId));
						}
					}
				}
			});
		}
	}

	@Override
	public void onGetBlankScoreRateStart() {

	}

	@Override
	public void onGetBlankScoreRateReturned(BaseModel baseModel) {
		if (baseModel.isOk()) {
			final GetBlankScoreRateModel model = (GetBlankScoreRateModel) baseModel;
			// Posting to a view runs the whole update on the UI thread, where the views may be
			// touched.
			mTv_right_num.post(new Runnable() {

				@Override
				public void run() {
					rightCount = model.allRightCount;
					initChartView();
					if (!CommonUtils.isEmpty(model.rightAnswer)) {
						// Each right answer becomes a key that holds its address, its text and its
						// student count, and it is mapped to its own students.
						int size = model.rightAnswer.size();
						for (int i = 0; i < size; i++) {
							FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean bean = new FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean();
							GetBlankScoreRateModel.RightAnswerBean rightAnswerBean = model.rightAnswer
									.get(i);
							bean.setAnswerAddress(rightAnswerBean.answerAddress);
							bean.setBlankAnswer(rightAnswerBean.answer);
							bean.size = rightAnswerBean.stuRightAnswer.size();
							datas.put(bean, rightAnswerBean.stuRightAnswer);
						}
					}

					// Other answers are merged into a single "其他" key whose size is the merged
					// total; for example, groups of 2 and 3 students give a key of size 5.
					if (!CommonUtils.isEmpty(model.otherAnswer)) {
						int size = model.otherAnswer.size();
						for (int i = 0; i < size; i++) {
							otherStus.addAll(model.otherAnswer.get(i).stuRightAnswer);
						}
						FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean otherBean = new FillAutoQuestionEntity.Answer.AnswerBean.DetailAnswerBean();
						otherBean.setAnswerAddress("其他");
						otherBean.setBlankAnswer("其他");
						otherBean.size = otherStus.size();
						datas.put(otherBean, otherStus);
					}

					// keySet returns a live view of datas rather than a copy.
					mDatas = datas.keySet();

					// The model's wrongAnswer list must be present, because the mapper reads its
					// size.
					errorStus = mapper2StuAnswerBeanList(model.wrongAnswer);
					mTv_right_num.setText("正确共" + rightCount + "人");
					adapter = new KeyAdapter(getContext(), mDatas);
					setAdapterOnItemClick();
					mHorizon_listview.setAdapter(adapter);

					// The first key is shown by default, which matches the selection the right tab
					// resets to.
					rightStus = datas.get(adapter.getItem(0));
					mRightAdapter = new StuHomeWorkMessageAdapter(getContext(),
							rightStus);
					mListView.setAdapter(mRightAdapter);

					// Row taps are wired only now, so the click handler runs only after the
					// student lists are filled.
					setListViewOnItemClick();
				}
			});

		} else {
			// On failure nothing is filled and adapter stays null, which is why the right tab
			// checks it before use.
			XrxToastUtil.showErrorToast(getContext(), "获取数据失败");
		}
	}

	/**
	 * Copies only the id, name and work id of each wrong answer into the shared student type, so
	 * the same list adapter can show both tabs; an empty input gives an empty list.
	 */
	private List<GetBlankScoreRateModel.StuAnswerBean> mapper2StuAnswerBeanList(
			List<GetBlankScoreRateModel.WrongAnswerBean> wrongAnswer) {
		List<GetBlankScoreRateModel.StuAnswerBean> result = new ArrayList<>();
		int size = wrongAnswer.size();
		for (int i = 0; i < size; i++) {
			GetBlankScoreRateModel.StuAnswerBean bean = new GetBlankScoreRateModel.StuAnswerBean();
			GetBlankScoreRateModel.WrongAnswerBean wrongAnswerBean = wrongAnswer
					.get(i);

			bean.stuId = wrongAnswerBean.stuId;
			bean.stuName = wrongAnswerBean.stuName;
			bean.stuWorkId = wrongAnswerBean.stuWorkId;

			result.add(bean);
		}
		return result;
	}

}
