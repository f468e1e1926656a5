/*
 * Shows a homework answer card one question per page, with a header naming the current section and
 * the question's place in it, and lets a student submit correction photos. Sections come either
 * from the intent or from a detail request that parseMainModel turns into models, and parseData
 * then flattens every section's questions into questionList and questionAdditionalList while
 * filling bigTitles, bigNums and mHashMap. The adapter's page count and refreshTitle both read
 * bigNums, so those counts must match the flattened lists. Submitting corrections runs in order:
 * an archive check, doCorrect counting what is done, uploadAliba uploading local images, then
 * uploadCorrect posting the result and closing the screen.
 */
package com.iflytek.commonlibrary.bank;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.bank.fragment.BankCardItemDetailWithAnswerFragment;
import com.iflytek.commonlibrary.bank.model.BankQuestionAdditionalModel;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.EventHomeworkDetail;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailData;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoCorrect;
import com.iflytek.commonlibrary.homeworkdetail.vo.MongoResource;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaCardOption;
import com.iflytek.commonlibrary.homeworkdetail.vo.TeaMainTitle;
import com.iflytek.commonlibrary.http.CheckStuHomeWorkIsOverHttp;
import com.iflytek.commonlibrary.http.CheckStuHomeWorkIsOverModel;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.ChooseDialog;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 答题卡 公共 分页
 */
public class BankCardPageWithAnswerShell extends FragmentBaseShellEx implements
		ViewPager.OnPageChangeListener {

	/**
	 * Stays null until parseData has built the lists; the right arrow checks for null so it cannot
	 * step before data arrives.
	 */
	private BankCardItemAdapter adapter;
	private ViewPager view_pager;
	/**
	 * Global index of the shown page across all sections; parseData seeds it from mSubId,
	 * onPageSelected keeps it in step with the pager, and the arrows and refreshTitle read it.
	 */
	private int position = 0;
	private TextView left_button;
	private TextView right_button;
	private Toast toast = null;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	/**
	 * Covers the screen while getInfo waits for the detail request; both callbacks stop it.
	 */
	private LoadingView loading;
	/**
	 * 大题名列表
	 */
	private List<String> bigTitles = new ArrayList<>();
	/**
	 * 每个大题对应的小题数列表
	 */
	private List<Integer> bigNums = new ArrayList<>();
	/**
	 * 题目集合
	 */
	private List<BankQuestionModel> questionList = new ArrayList<>();
	/**
	 * 题目附加集合
	 */
	private List<BankQuestionAdditionalModel> questionAdditionalList = new ArrayList<>();

	/**
	 * Identifies the student's homework; it is sent by getInfo, askTeacher, the archive check and
	 * uploadCorrect.
	 */
	private String shwid = "";
	private String mWorkId = "";
	private String studentid = "";
	/**
	 * Sent with the favourites request, and parseMainModel uses it as a filter: null keeps every
	 * section, otherwise only the section whose title id equals it survives.
	 */
	private String mainId = "";
	private String stuName = "";
	/** 是否来源于我的收藏 */
	private boolean isCollect = false;
	/** 是否是学生自己查看作业 */
	private boolean isSelf = false;
	/** 是否可以查看答案 */
	private boolean isPublic = false;
	/** 是否作业已批改 */
	private boolean isCorrect = false;
	/** 是否来源于分析 */
	private boolean fromAnalysis = false;
	/** 是否来源于优秀作业 */
	private boolean fromExcellent = false;
	/**
	 * Confirmation shown by doCorrect when some questions still lack correction images; its
	 * buttons close it.
	 */
	private ChooseDialog uploadDialog;
	/**
	 * Maps a question id to its sub model; parseData fills it and the adapter passes the match to
	 * each page as "subModel". A repeated question id keeps the last sub model put.
	 */
	private HashMap<String, HomeworkDetailSubModel> mHashMap = new HashMap<>();
	/**
	 * Option id of the question to open first; parseData moves position to the page whose sub
	 * model carries this option id.
	 */
	private String mSubId = "";
	/**
	 * Every correction resource gathered from the shared correction map; uploadAliba fills it, its
	 * onSuccess replaces local paths with uploaded ones, and getCorrectPicArrayForId reads it to
	 * build each item's picture list.
	 */
	private ArrayList<MongoResource> uploadOriList = new ArrayList<>();
	/**
	 * Only the local paths from uploadOriList, kept in the same order, because the upload result
	 * is matched back to them by position.
	 */
	private ArrayList<String> uploadUrlList = new ArrayList<>();
	/**
	 * Created on the first upload and reused afterwards, with its upload type set once.
	 */
	private OSSUploadHelper ossHelper = null;
	/**
	 * Read from the intent with default 0; only a value of 1 (with the other conditions in initUI)
	 * shows the submit-correction button.
	 */
	private int reviseStatus;
	/**
	 * Sections of the card; every use casts its entries to HomeworkDetailMainModel, and doCorrect,
	 * uploadCorrect and the adapter all walk it.
	 */
	private List<HomeworkBaseModel> mList;
	private LoadingDialog mLoadingDialog;
	/**
	 * Last archive state reported by the server; true blocks submission with a notice dialog.
	 */
	private boolean mIsOver;
	/**
	 * Forwards previous/next requests to clicks on the arrow buttons, so stepping from code gets
	 * the same bounds checks and toasts as a tap.
	 */
	private PageChangeListener listener;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.bank_card_page);

		// parseData fills these lists with set(i, ...), so each slot must already exist. The
		// screen holds at least four sections, parseData adding a slot for each further one, and
		// any slot left unused keeps an empty title and a count of 0.
		bigTitles.add("");
		bigTitles.add("");
		bigTitles.add("");
		bigTitles.add("");
		bigNums.add(0);
		bigNums.add(0);
		bigNums.add(0);
		bigNums.add(0);

		// A null list means the caller passed no sections, and the screen fetches them through
		// getInfo instead.
		mList = (List<HomeworkBaseModel>) getIntent().getSerializableExtra("list");
		studentid = getIntent().getStringExtra("studentid");
		mainId = getIntent().getStringExtra("mainId");
		shwid = getIntent().getStringExtra("shwid");
		mWorkId = getIntent().getStringExtra("workId");
		isSelf = getIntent().getBooleanExtra("isSelf", false);
		isPublic = getIntent().getBooleanExtra("isPublic", false);
		isCorrect = getIntent().getBooleanExtra("isCorrect", false);
		mSubId = getIntent().getStringExtra("subId");
		fromAnalysis = getIntent().getBooleanExtra("fromAnalysis", false);
		fromExcellent = getIntent().getBooleanExtra("fromExcellent", false);
		stuName = getIntent().getStringExtra("stuName");
		// Default 0 keeps the submit-correction button hidden.
		reviseStatus = getIntent().getIntExtra("reviseStatus", 0);
		isCollect = getIntent().getBooleanExtra("isCollect", false);
		// initUI must run first because it assigns the header text views and buttons that
		// refreshTitle and parseData use.
		initUI();
		// At this point all four counts are 0, so refreshTitle falls to its last branch with k = 3
		// and shows an empty title, "1" and "/0" until parseData calls it again.
		refreshTitle();

		listener = new PageChangeListener() {
			@Override
			public void onPre() {
				left_button.performClick();
			}

			@Override
			public void onNext() {
				right_button.performClick();
			}
		};

		// Either path ends in parseData; the network path only gets there if the response parses.
		if (mList != null) {
			parseData(mList, mSubId);
		} else {
			getInfo();
		}

	}

	/**
	 * Wires the title bar, the optional submit-correction button, the loading view, the arrow
	 * buttons, the header text views and the shared loading dialog.
	 */
	private void initUI() {
		findViewById(R.id.title).setVisibility(View.VISIBLE);
		findViewById(R.id.leftButton).setVisibility(View.VISIBLE);
		findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BankCardPageWithAnswerShell.this.finish();
			}
		});

		// The button appears only when the screen did not come from analysis, the current user is
		// not a teacher, and reviseStatus is 1.
		if (!fromAnalysis && !GlobalVariables.getCurrentUserInfo().isTeacher()
				&& reviseStatus == 1) {
			findViewById(R.id.rightText).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.rightText)).setText("提交订正");
			findViewById(R.id.rightText).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Submission first asks whether the homework is archived; doCorrect
							// runs only when the server says it is not.
							checkStuHomeWorkIsOverHttp(shwid);
						}
					});
		}

		loading = (LoadingView) findViewById(R.id.loading);
		loading.loadView();
		loading.setBackgroundColor(Color.parseColor("#ebebeb"));

		// A null or empty student name falls back to the default title.
		if (stuName != null && stuName.length() > 0) {
			((TextView) findViewById(R.id.title)).setText(stuName);
		} else {
			((TextView) findViewById(R.id.title)).setText("作业详情");
		}
		((TextView) findViewById(R.id.leftButtonText)).setText("返回");

		view_pager = (ViewPager) findViewById(R.id.view_pager);
		((TextView) findViewById(R.id.left_button)).setVisibility(View.VISIBLE);
		left_button = (TextView) findViewById(R.id.left_button);
		right_button = (TextView) findViewById(R.id.right_button);

		// The click handler never changes position itself; the pager reports the new page through
		// onPageSelected, which stores it.
		left_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// On page 0 there is nothing before, so a toast appears instead of a page change.
				if (position > 0) {
					view_pager.setCurrentItem(position - 1);
					refreshTitle();
				} else {
					showToast("已经是第一题了");
				}
			}
		});
		right_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The last valid index is the page count minus 1. With counts 3, 5, 0, 0 the
				// button stops at position 7.
				if (adapter != null && position < adapter.getCount() - 1) {
					view_pager.setCurrentItem(position + 1);
					refreshTitle();
				} else {
					showToast("已经是最后一题了");
				}
			}
		});

		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);

		// One loading dialog is built here and shared by askTeacher, uploadAliba and
		// uploadCorrect.
		mLoadingDialog = XrxDialogUtil.createLoadingDialog(
				BankCardPageWithAnswerShell.this, "请求中");
	}

	/**
	 * Built lazily by showTipsInfoDialog and reused on later taps.
	 */
	private SafeDialog mTipsInfoDialog;

	/**
	 * 提交订正提示视图
	 */
	private void showTipsInfoDialog() {
		// The dialog and its single confirm button are configured once; later calls only show it
		// again.
		if (mTipsInfoDialog == null) {
			mTipsInfoDialog = new SafeDialog(BankCardPageWithAnswerShell.this);
			mTipsInfoDialog.setCancelViewVisible(false);
			mTipsInfoDialog.setConfirmText("我知道啦");
			mTipsInfoDialog.setContentText("很遗憾,该作业已被老师归档,你只能查看作业,不能提交作业哦!");
			mTipsInfoDialog.setListener(new SafeDialog.Callback() {
				@Override
				public void onCancelClick() {
				}

				@Override
				public void onConfirmClick() {
					mTipsInfoDialog.dismiss();
				}
			});
		}
		// Skipping show while it is already visible keeps repeated taps from stacking the dialog.
		if (!mTipsInfoDialog.isShowing()) {
			mTipsInfoDialog.show();
		}
	}

	/**
	 * 查询作业是否已被归档
	 *
	 * @param shwid
	 */
	private void checkStuHomeWorkIsOverHttp(final String shwid) {
		// Only a response that is ok and carries data leads anywhere: archived shows the notice,
		// otherwise doCorrect starts. A failed request or missing data leaves the screen unchanged
		// with no message.
		CheckStuHomeWorkIsOverHttp http = new CheckStuHomeWorkIsOverHttp();
		http.checkStuHomeWorkIsOverHttp(shwid, new BaseHttp.HttpRequestListener() {
			@Override
			public void onHttpRequestStart() {

			}

			@Override
			public void onHttpRequestFinished(BaseModel baseModel) {
				if (baseModel.isOk()) {
					CheckStuHomeWorkIsOverModel mHomeWorkModel = (CheckStuHomeWorkIsOverModel) baseModel;
					if (mHomeWorkModel != null) {
						CheckStuHomeWorkIsOverModel.DataBean dataBean = mHomeWorkModel
								.getData();
						if (dataBean != null) {
							mIsOver = dataBean.isIsover();
							if (mIsOver) {
								showTipsInfoDialog();
							} else {
								doCorrect();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * One Toast is reused, so quick repeated taps replace its text instead of queuing several
	 * toasts.
	 */
	public void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	/**
	 * Back closes the screen directly and consumes the key; other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键关闭当前页面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds one detail fragment per flattened page. Index i of questionList and
	 * questionAdditionalList describe the same question because parseData appends to both in the
	 * same loop.
	 */
	public class BankCardItemAdapter extends FragmentPagerAdapter {
		public BankCardItemAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// The pager asks only for indexes below getCount, which equals the size of both lists
			// when the counts come from parseData.
			BankQuestionModel model = questionList.get(index);
			BankQuestionAdditionalModel addModel = questionAdditionalList
					.get(index);
			Fragment f = new BankCardItemDetailWithAnswerFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("model", model);
			bundle.putSerializable("addModel", addModel);

			// Scans every section for the question whose id matches this page, handing the section
			// as "bigModel" and the question's index inside it as "position". If an id repeats,
			// the last section and index found win.
			for (int i = 0; i < mList.size(); i++) {
				for (int j = 0; j < ((HomeworkDetailMainModel) mList.get(i))
						.getHomeworkDetailSubList().size(); j++) {
					if (((HomeworkDetailMainModel) mList.get(i))
							.getHomeworkDetailSubList().get(j).getWorkCardOption()
							.getQuestionId().equals(model.getId())) {
						bundle.putSerializable("bigModel", (Serializable) mList.get(i));
						bundle.putInt("position", j);
					}
				}
			}

			// Looked up by question id; a missing id yields a null entry in the bundle.
			bundle.putSerializable("subModel",
					(Serializable) mHashMap.get(model.getId()));
			// These flags may have been overwritten by getInfo from the server response before the
			// adapter was built.
			bundle.putBoolean("isPublic", isPublic);
			bundle.putBoolean("isCorrect", isCorrect);
			bundle.putBoolean("isSelf", isSelf);
			bundle.putBoolean("fromAnalysis", fromAnalysis);
			f.setArguments(bundle);
			return f;
		}

		@Override
		public int getCount() {
			// The page count is the sum of the section counts. For example, 3 + 5 + 0 + 0 gives 8
			// pages.
			int count = 0;
			int i = bigNums.get(0) + bigNums.get(1)
					+ bigNums.get(2);
			count += i + bigNums.get(3);
			// Adds sections beyond the fourth that parseData appended. With counts 3, 5, 2, 1, 4
			// the total is 15 pages.
			for (int k = 4; k < bigNums.size(); k++) {
				count += bigNums.get(k);
			}
			return count;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every existing page stale, so a data-set change makes the pager
			// rebuild all fragments rather than keep old ones.
			return POSITION_NONE;
		}
	}

	/**
	 * Maps the global position to a section and a 1-based number inside it by subtracting the
	 * counts of earlier sections. With counts 3, 5, 2 and position 4: 4 is not below 3 but is
	 * below 8, so section 2's title shows with "2" and "/5". Sections with a count of 0 are
	 * skipped because no position falls below their running total.
	 */
	private void refreshTitle() {
		if (position < bigNums.get(0)) {
			text1.setText(bigTitles.get(0));
			text2.setText(String.valueOf(position + 1));
			text3.setText("/" + String.valueOf(bigNums.get(0)));
		} else if (position < bigNums.get(0) + bigNums.get(1)) {
			text1.setText(bigTitles.get(1));
			text2.setText(String.valueOf(position - bigNums.get(0) + 1));
			text3.setText("/" + String.valueOf(bigNums.get(1)));
		} else if (position < bigNums.get(0) + bigNums.get(1) + bigNums.get(2)) {
			text1.setText(bigTitles.get(2));
			text2.setText(String.valueOf(position - bigNums.get(0)
					- bigNums.get(1) + 1));
			text3.setText("/" + String.valueOf(bigNums.get(2)));
		} else {
			// The fourth section or, past its questions, a further one.
			int k = 3;
			int start = bigNums.get(0) + bigNums.get(1) + bigNums.get(2);
			// Walks further sections while the position lies past them. With counts 3, 5, 2, 1, 4
			// and position 12, start begins at 10, moves to 11 past the fourth section, and stops
			// at k = 4 because it is the last, giving "2" and "/4". Stopping at the last index
			// keeps k inside the list.
			while (k < bigNums.size() - 1 && position >= start + bigNums.get(k)) {
				start += bigNums.get(k++);
			}
			text1.setText(bigTitles.get(k));
			text2.setText(String.valueOf(position - start + 1));
			text3.setText("/" + String.valueOf(bigNums.get(k)));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Keeps position in step with swipes as well as arrow taps, then redraws the header.
	 */
	@Override
	public void onPageSelected(int arg0) {
		position = arg0;
		refreshTitle();
	}

	/**
	 * Callback contract for an ask action, carrying a page position, a child position and an
	 * option value.
	 */
	public interface ActionListener {
		void onAsk(int position, int childPosition, int opt);
	}

	/**
	 * Lets a page ask the screen to step backward or forward.
	 */
	public interface PageChangeListener {
		void onNext();

		void onPre();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaving the screen posts a "refresh" event so subscribers reload the homework detail.
		EventBus.getDefault().post(new EventHomeworkDetail(), "refresh");
	}

	/**
	 * Flattens sections into pages in order, counting pages in tempPosition. With sections of 3
	 * and 5 questions, a subId that matches the second question of the second section gives
	 * position 4. A subId matching nothing leaves position as it was; a repeated match keeps the
	 * last one.
	 */
	private void parseData(List<HomeworkBaseModel> mList, String subId) {
		int tempPosition = 0;
		for (int i = 0; i < mList.size(); i++) {
			HomeworkDetailMainModel mainModel = (HomeworkDetailMainModel) mList
					.get(i);
			// The lists start with four slots; each fifth or later section gets an extra slot here
			// before set is called. Sections fewer than four leave their placeholder slots at ""
			// and 0.
			if (i >= bigTitles.size()) {
				bigTitles.add("");
				bigNums.add(0);
			}
			// The header title is the section title followed by its total score in parentheses.
			bigTitles.set(i, mainModel.getWorkCardMainTitle().getTitle()
					+ "（总分：" + mainModel.getWorkCardMainTitle().getTotalscore()
					+ "分）");
			// The count equals the number of models the inner loop adds for this section, which
			// keeps getCount equal to the size of questionList.
			bigNums.set(i, mainModel.getHomeworkDetailSubList().size());

			for (int j = 0; j < mainModel.getHomeworkDetailSubList().size(); j++) {
				HomeworkDetailSubModel subModel = mainModel
						.getHomeworkDetailSubList().get(j);
				mHashMap.put(subModel.getWorkCardOption().getQuestionId(),
						subModel);
				// A null subId matches nothing, since equals is called on the option id.
				if (subModel.getOptionId().equals(subId)) {
					position = tempPosition;
				}
				tempPosition++;
				// Scores arrive as doubles and are narrowed to float for the page model.
				BankQuestionModel model = new BankQuestionModel();
				model.setId(subModel.getWorkCardOption().getQuestionId());
				model.setScore((float) subModel.getWorkCardOption().getScores());
				model.setStuAnswer(subModel.getStuAnwser());
				model.setStuScore((float) subModel.getStuScore());
				model.setOptionId(subModel.getWorkCardOption().getSortorder());
				model.setTitle(subModel.getWorkCardOption().getSorttitle());
				questionList.add(model);

				BankQuestionAdditionalModel addModel = new BankQuestionAdditionalModel();
				// The id here is the index inside the section, not the global page index.
				addModel.setQueid(j);
				// Photo questions get type 1 and others 0; the need flag is stored the same way as
				// 1 or 0.
				addModel.setQuetype(subModel.getWorkCardOption().getIsphoto() ? 1
						: 0);
				addModel.setIsneed(subModel.getNeed() ? 1 : 0);
				questionAdditionalList.add(addModel);
			}
		}
		// The adapter is installed only after both lists and the counts are complete.
		adapter = new BankCardItemAdapter(getSupportFragmentManager());
		view_pager.setAdapter(adapter);
		view_pager.setOnPageChangeListener(this);
		view_pager.setCurrentItem(position);
		// Called directly because the pager does not report a selection when the chosen page is
		// the one it already shows, such as page 0.
		refreshTitle();
	}

	/**
	 * Picks the endpoint: shared excellent work takes priority over favourites, else the default
	 * detail URL; only favourites add mainid.
	 */
	public void getInfo() {
		loading.startLoadingView();
		String url = UrlFactory.getHomeworkDetailInfo();
		if (fromExcellent) {
			url = UrlFactory.getShareDetailInfo();
		} else if (isCollect) {
			url = UrlFactory.getCollectDetailInfo();
		}
		RequestParams params = new RequestParams();
		params.put("userid", studentid);
		params.put("shwid", shwid);
		params.put("workid", mWorkId);
		if (isCollect) {
			params.put("mainid", mainId);
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						if (loading != null) {
							loading.stopLoadingView();
						}
						// Any exception while reading the response, such as a missing data object
						// or array, is sent to fail, which toasts and closes the screen.
						try {
							JSONObject infoObj = new JSONObject(result)
									.optJSONObject("data");
							JSONArray mainArray = infoObj.optJSONArray("stuCardMainAnswerVo");
							// Server values replace the intent flags before parseData builds the
							// adapter, so every page gets them.
							isPublic = infoObj.optBoolean("canSeeAnswer");
							// Only a work status of 2 counts as corrected.
							isCorrect = infoObj.optInt("workStatus") == 2;

							mList = parseMainModel(mainArray);
							parseData(mList, mSubId);
						} catch (Exception e) {
							fail(result);
						}
					}

					@Override
					public void fail(String result) {
						if (loading != null) {
							loading.stopLoadingView();
						}
						showToast("获取作业详情失败，请重新尝试");
						finish();
					}
				});
	}

	private void parseWorkJson(String mainStr) throws JSONException {

	}

	/**
	 * Posts an ask request for one question. optionId must not be null, since its length picks the
	 * message: non-empty reports a request sent, empty reports a request withdrawn. The response
	 * body is not inspected.
	 */
	public void askTeacher(String bqueid, String optionId, String noNeedId) {

		mLoadingDialog.show();

		String url = UrlFactory.addStuHomeworkAsk();
		RequestParams params = new RequestParams();
		params.put("stuworkId", shwid);
		params.put("mainId", bqueid);
		params.put("optionId", optionId);
		params.put("noNeedId", noNeedId);

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						// The dialog and toast are touched only while the screen is still alive.
						if (!CommonUtils.isActivityDestroyed(BankCardPageWithAnswerShell.this)) {
							mLoadingDialog.dismiss();
							if (optionId.length() > 0) {
								XrxToastUtil.showHookToast(BankCardPageWithAnswerShell.this, "已经向老师发出请教申请 ");
							} else {
								XrxToastUtil.showHookToast(BankCardPageWithAnswerShell.this, "成功撤销请教老师");
							}
						}
					}

					@Override
					public void fail(String result) {
						if (!CommonUtils.isActivityDestroyed(BankCardPageWithAnswerShell.this)) {
							mLoadingDialog.dismiss();
							XrxToastUtil.showErrorToast(
									BankCardPageWithAnswerShell.this,
									"发出请教申请失败,请重试!");
						}
					}
				});

	}

	/**
	 * Builds one section model per array element. Missing keys fall back to org.json defaults
	 * (empty string, false, 0, or NaN for doubles), and missing sub-question or resource arrays
	 * become empty lists. A section without a title object makes parseMainTitle throw, which
	 * getInfo turns into its failure path.
	 */
	public List<HomeworkBaseModel> parseMainModel(JSONArray mainArray) {
		List<HomeworkBaseModel> mainList = new ArrayList<HomeworkBaseModel>();
		for (int i = 0; i < mainArray.length(); i++) {
			JSONObject mainObj = mainArray.optJSONObject(i);

			HomeworkDetailMainModel mainModel = new HomeworkDetailMainModel();
			mainModel.setMainId(mainObj.optString("mainId"));
			mainModel.setCorrectAccording(mainObj.optBoolean("isCorrectAccording"));
			mainModel.setObj(mainObj.optBoolean("isObj"));
			mainModel.setRight(mainObj.optBoolean("isRight"));
			mainModel.setStuMainScore(mainObj.optDouble("stuMainScore"));

			mainModel.setCompeleted(mainObj.optBoolean("isCompeleted"));
			mainModel.setDo(mainObj.optBoolean("isDo"));
			mainModel.setNeed(mainObj.optBoolean("isNeed"));
			mainModel.setIsRevise(mainObj.optBoolean("isRevise"));
			mainModel.setRevise(mainObj.optInt("revise"));
			mainModel.setCollection(mainObj.optBoolean("isCollection"));
			mainModel.setShare(mainObj.optBoolean("isShare"));

			mainModel.setMainReviseScore(mainObj.optDouble("mainReviseScore"));
			mainModel.setComplainStatus(mainObj.optInt("complainStatus"));
			mainModel.setComplainScore(mainObj.optDouble("complainScore"));
			mainModel.setRightCount(mainObj.optInt("rightCount"));

			JSONObject mainTitleObj = mainObj.optJSONObject("workCardMainTitle");
			mainModel.setWorkCardMainTitle(parseMainTitle(mainTitleObj));

			JSONArray subArray = mainObj.optJSONArray("stuCardSubAnswerVo");
			if (subArray == null) {
				subArray = new JSONArray();
			}
			List<HomeworkDetailSubModel> subList = new ArrayList<HomeworkDetailSubModel>();
			for (int j = 0; j < subArray.length(); j++) {
				JSONObject subObj = subArray.optJSONObject(j);
				subList.add(parseSubModel(subObj));
			}
			mainModel.setHomeworkDetailSubList(subList);

			JSONArray stuAnswerResourceArray = mainObj
					.optJSONArray("stuAnswerResource");
			if (stuAnswerResourceArray == null) {
				stuAnswerResourceArray = new JSONArray();
			}
			List<MongoResource> stuAnswerResourceList = new ArrayList<MongoResource>();
			for (int j = 0; j < stuAnswerResourceArray.length(); j++) {
				JSONObject stuAnswerResourceObj = stuAnswerResourceArray
						.optJSONObject(j);
				stuAnswerResourceList
						.add(parseStuAnswerResourceModel(stuAnswerResourceObj));
			}
			mainModel.setStuAnswerResourceList(stuAnswerResourceList);

			JSONArray teaCorrectResourceArray = mainObj.optJSONArray("teaCorrectResource");
			if (teaCorrectResourceArray == null) {
				teaCorrectResourceArray = new JSONArray();
			}
			List<MongoCorrect> teaCorrectResourceList = new ArrayList<MongoCorrect>();
			for (int j = 0; j < teaCorrectResourceArray.length(); j++) {
				JSONObject teaCorrectResourceObj = teaCorrectResourceArray
						.optJSONObject(j);
				teaCorrectResourceList
						.add(parseTeaCorrectResourceModel(teaCorrectResourceObj));
			}
			mainModel.setTeaCorrectResourceList(teaCorrectResourceList);

			// With a mainId set, only the matching section is kept, so the pager shows that
			// section alone.
			if (mainId == null || mainId.equals(mainModel.getWorkCardMainTitle().getId())) {
				mainList.add(mainModel);
			}
		}
		return mainList;
	}

	/**
	 * Copies the section title fields one for one; its id is what parseMainModel compares with
	 * mainId and its title and total score feed the header.
	 */
	private TeaMainTitle parseMainTitle(JSONObject mainTitleObj) {
		TeaMainTitle mainTitle = new TeaMainTitle();
		mainTitle.setId(mainTitleObj.optString("id"));
		mainTitle.setCardid(mainTitleObj.optString("cardid"));
		mainTitle.setTypename(mainTitleObj.optString("typename"));
		mainTitle.setTypeid(mainTitleObj.optString("typeid"));
		mainTitle.setTitle(mainTitleObj.optString("title"));
		mainTitle.setQuescount(mainTitleObj.optInt("quescount"));
		mainTitle.setOptioncount(mainTitleObj.optInt("optioncount"));
		mainTitle.setPerscore(mainTitleObj.optDouble("perscore"));
		mainTitle.setTotalscore(mainTitleObj.optDouble("totalscore"));
		mainTitle.setSortorder(mainTitleObj.optInt("sortorder"));
		mainTitle.setIsobj(mainTitleObj.optBoolean("isobj"));
		mainTitle.setLevelcount(mainTitleObj.optInt("levelcount"));
		mainTitle.setIsphoto(mainTitleObj.optBoolean("isphoto"));
		mainTitle.setIscorrect(mainTitleObj.optBoolean("iscorrect"));
		mainTitle.setHalfscore(mainTitleObj.optDouble("halfscore"));
		mainTitle.setIscorrectbystu(mainTitleObj.optBoolean("iscorrectbystu"));
		mainTitle.setAutoresscore(mainTitleObj.optDouble("autoresscore"));
		mainTitle.setStartsort(mainTitleObj.optInt("startsort"));
		mainTitle.setQueid(mainTitleObj.optString("queid"));
		mainTitle.setIsblank(mainTitleObj.optBoolean("isblank"));
		mainTitle.setMarjoyid(mainTitleObj.optString("marjoyid"));
		return mainTitle;
	}

	/**
	 * Reads one question; subAnswerTime is epoch milliseconds, so a missing value becomes a date
	 * at the epoch. The option parsed from workCardOption supplies the question id that parseData
	 * uses for pages and mHashMap.
	 */
	private HomeworkDetailSubModel parseSubModel(JSONObject subObj) {
		HomeworkDetailSubModel subModel = new HomeworkDetailSubModel();
		subModel.setMainId(subObj.optString("mainId"));
		subModel.setOptionId(subObj.optString("optionId"));
		subModel.setQuesOptionScore(subObj.optDouble("quesOptionScore"));
		subModel.setSubject(subObj.optBoolean("isSubject"));
		subModel.setQuesRightAnwser(subObj.optString("quesRightAnwser"));
		subModel.setAble(subObj.optBoolean("isAble"));
		subModel.setHalfScore(subObj.optDouble("halfScore"));
		subModel.setStuAnwser(subObj.optString("stuAnwser"));
		subModel.setSubAnswerTime(new Date(subObj.optLong("subAnswerTime")));
		subModel.setStuScore(subObj.optDouble("stuScore"));
		subModel.setCompleted(subObj.optBoolean("isCompleted"));
		subModel.setRight(subObj.optBoolean("isRight"));
		subModel.setSubmitType(subObj.optInt("submitType"));
		subModel.setCollection(subObj.optBoolean("isCollection"));
		subModel.setShare(subObj.optBoolean("isShare"));
		subModel.setDo(subObj.optBoolean("isDo"));
		subModel.setNeed(subObj.optBoolean("isNeed"));
		subModel.setIsRevise(subObj.optBoolean("isRevise"));
		subModel.setRevise(subObj.optInt("revise"));
		subModel.setOptionReviseScore(subObj.optDouble("optionReviseScore"));
		subModel.setComplainStatus(subObj.optInt("complainStatus"));
		subModel.setComplainScore(subObj.optDouble("complainScore"));
		subModel.setTypeId(subObj.optString("typeId"));

		JSONObject subTitleObj = subObj.optJSONObject("workCardOption");
		subModel.setWorkCardOption(parseSubTitle(subTitleObj));

		JSONArray stuAnswerResourceArray = subObj.optJSONArray("stuAnswerResource");
		if (stuAnswerResourceArray == null) {
			stuAnswerResourceArray = new JSONArray();
		}
		List<MongoResource> stuAnswerResourceList = new ArrayList<MongoResource>();
		for (int j = 0; j < stuAnswerResourceArray.length(); j++) {
			JSONObject stuAnswerResourceObj = stuAnswerResourceArray
					.optJSONObject(j);
			stuAnswerResourceList
					.add(parseStuAnswerResourceModel(stuAnswerResourceObj));
		}
		subModel.setStuAnswerResourceList(stuAnswerResourceList);

		JSONArray teaCorrectResourceArray = subObj.optJSONArray("teaCorrectResource");
		if (teaCorrectResourceArray == null) {
			teaCorrectResourceArray = new JSONArray();
		}
		List<MongoCorrect> teaCorrectResourceList = new ArrayList<MongoCorrect>();
		for (int j = 0; j < teaCorrectResourceArray.length(); j++) {
			JSONObject teaCorrectResourceObj = teaCorrectResourceArray.optJSONObject(j);
			teaCorrectResourceList.add(parseTeaCorrectResourceModel(teaCorrectResourceObj));
		}
		subModel.setTeaCorrectResourceList(teaCorrectResourceList);

		return subModel;
	}

	/**
	 * Copies the option fields; its questionId, sortorder, sorttitle, scores and isphoto become
	 * the page model's id, option id, title, score and type.
	 */
	private TeaCardOption parseSubTitle(JSONObject subTitleObj) {
		TeaCardOption subTitle = new TeaCardOption();
		subTitle.setId(subTitleObj.optString("id"));
		subTitle.setCardid(subTitleObj.optString("cardid"));
		subTitle.setMaintitleid(subTitleObj.optString("maintitleid"));
		subTitle.setTypeid(subTitleObj.optString("typeid"));
		subTitle.setTypename(subTitleObj.optString("typename"));
		subTitle.setSortorder(subTitleObj.optInt("sortorder"));
		subTitle.setScores(subTitleObj.optDouble("scores"));
		subTitle.setIssubject(subTitleObj.optBoolean("issubject"));
		subTitle.setContent(subTitleObj.optString("content"));
		subTitle.setContentid(subTitleObj.optInt("contentid"));
		subTitle.setMaintitleorder(subTitleObj.optInt("maintitleorder"));
		subTitle.setIsable(subTitleObj.optBoolean("isable"));
		subTitle.setOptioncount(subTitleObj.optInt("optioncount"));
		subTitle.setIsphoto(subTitleObj.optBoolean("isphoto"));
		subTitle.setHalfscore(subTitleObj.optDouble("halfscore"));
		subTitle.setIscorrectbystu(subTitleObj.optBoolean("iscorrectbystu"));
		subTitle.setAutoresscore(subTitleObj.optDouble("autoresscore"));
		subTitle.setSorttitle(subTitleObj.optString("sorttitle"));
		subTitle.setQueid(subTitleObj.optString("queid"));
		subTitle.setBlankcount(subTitleObj.optInt("blankcount"));
		subTitle.setAnswer(subTitleObj.optString("answer"));
		subTitle.setQuestionId(subTitleObj.optString("questionId"));
		subTitle.setQuestionNum(subTitleObj.optString("questionNum"));
		return subTitle;
	}

	/**
	 * Reads one student answer resource; createTime is epoch milliseconds.
	 */
	private MongoResource parseStuAnswerResourceModel(JSONObject stuAnswerResourceObj) {
		MongoResource stuAnswerResourceModel = new MongoResource();
		stuAnswerResourceModel.resType = stuAnswerResourceObj.optInt("resType");
		stuAnswerResourceModel.resId = stuAnswerResourceObj.optString("resId");
		stuAnswerResourceModel.title = stuAnswerResourceObj.optString("title");
		stuAnswerResourceModel.ext = stuAnswerResourceObj.optString("ext");
		stuAnswerResourceModel.sourcePath = stuAnswerResourceObj.optString("sourcePath");
		stuAnswerResourceModel.userId = stuAnswerResourceObj.optString("userId");
		stuAnswerResourceModel.userName = stuAnswerResourceObj.optString("userName");
		stuAnswerResourceModel.sortOrder = stuAnswerResourceObj.optInt("sortOrder");
		stuAnswerResourceModel.createTime = new Date(stuAnswerResourceObj.optLong("createTime"));
		stuAnswerResourceModel.smallPic = stuAnswerResourceObj.optString("smallPic");
		stuAnswerResourceModel.saveType = stuAnswerResourceObj.optInt("saveType");
		stuAnswerResourceModel.innerId = stuAnswerResourceObj.optString("innerId");
		stuAnswerResourceModel.fromId = stuAnswerResourceObj.optInt("fromId");
		stuAnswerResourceModel.score = stuAnswerResourceObj.optDouble("score");
		stuAnswerResourceModel.isRevise = stuAnswerResourceObj.optBoolean("isRevise");
		stuAnswerResourceModel.saveType = stuAnswerResourceObj.optInt("saveType");
		stuAnswerResourceModel.reviSort = stuAnswerResourceObj.optInt("reviSort");
		return stuAnswerResourceModel;
	}

	/**
	 * Reads one teacher correction resource; createTime is epoch milliseconds.
	 */
	private MongoCorrect parseTeaCorrectResourceModel(JSONObject teaCorrectResourceObj) {
		MongoCorrect teaCorrectResourceModel = new MongoCorrect();
		teaCorrectResourceModel.recordId = teaCorrectResourceObj.optString("recordId");
		teaCorrectResourceModel.workId = teaCorrectResourceObj.optString("workId");
		teaCorrectResourceModel.title = teaCorrectResourceObj.optString("title");
		teaCorrectResourceModel.teacherId = teaCorrectResourceObj.optString("teacherId");
		teaCorrectResourceModel.teacherName = teaCorrectResourceObj.optString("teacherName");
		teaCorrectResourceModel.resType = teaCorrectResourceObj.optInt("resType");
		teaCorrectResourceModel.sourcePath = teaCorrectResourceObj.optString("sourcePath");
		teaCorrectResourceModel.lessonId = teaCorrectResourceObj.optInt("lessonId");
		teaCorrectResourceModel.smallPic = teaCorrectResourceObj.optString("smallPic");
		teaCorrectResourceModel.createTime = new Date(teaCorrectResourceObj.optLong("createTime"));
		teaCorrectResourceModel.versionNum = teaCorrectResourceObj.optInt("versionNum");
		return teaCorrectResourceModel;
	}

	// 提交订正
	private void doCorrect() {
		// 遍历是否所有题都订正
		int bIndex, sIndex;
		int needNum = 0;
		int doNum = 0;
		for (bIndex = 0; bIndex < mList.size(); bIndex++) {
			HomeworkDetailMainModel bModel = (HomeworkDetailMainModel) mList.get(bIndex);
			if (bModel.getWorkCardMainTitle().getIsphoto()) {
				if (bModel.getIsRevise() && bModel.getRevise() == 0) {
					needNum += 1;
					if (HomeworkDetailData.INSTANCE.getmCorrectMap() != null
							&& HomeworkDetailData.INSTANCE.getmCorrectMap().get(bModel.getMainId()) != null
							&& HomeworkDetailData.INSTANCE.getmCorrectMap().get(bModel.getMainId()).size() > 0) {
						doNum += 1;
					}
				}
			} else {
				for (sIndex = 0; sIndex < bModel.getHomeworkDetailSubList().size(); sIndex++) {
					HomeworkDetailSubModel sModel = bModel.getHomeworkDetailSubList().get(sIndex);
					if (sModel.getIsRevise() && sModel.getRevise() == 0) {
						needNum += 1;
						if (HomeworkDetailData.INSTANCE.getmCorrectMap() != null
								&& HomeworkDetailData.INSTANCE.getmCorrectMap().get(sModel.getOptionId()) != null
								&& HomeworkDetailData.INSTANCE.getmCorrectMap().get(sModel.getOptionId()).size() > 0) {
							doNum += 1;
						}
					}
				}
			}
		}
		// doNum only grows inside a needed item, so it never exceeds needNum and the final branch
		// means every needed item has an image.
		if (needNum == 0) {
			XrxToastUtil.showNoticeToast(BankCardPageWithAnswerShell.this, "没有需要订正的图片");
		} else if (needNum > 0 && doNum == 0) {
			XrxToastUtil.showNoticeToast(BankCardPageWithAnswerShell.this, "您还没有提交订正的图片");
		} else if (needNum > doNum) {
			// Cancel just closes the dialog; confirm starts the upload and then closes it.
			uploadDialog = XrxDialogUtil.createChooseDialog(this,
					"还有" + String.valueOf(needNum - doNum) + "道题没订正，确定要提交订正作业吗？", "取消", "确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							XrxDialogUtil.cancelDialog(uploadDialog);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							uploadAliba();
							XrxDialogUtil.cancelDialog(uploadDialog);
						}
					}, true);
			uploadDialog.show();
		} else {
			uploadAliba();
		}
	}

	/**
	 * Requires a non-empty correction map; otherwise only a notice is shown. It gathers every
	 * stored resource, uploads the local ones on a new thread, and on success swaps in the
	 * returned paths and calls uploadCorrect.
	 */
	private void uploadAliba() {

		if (HomeworkDetailData.INSTANCE.getmCorrectMap() != null
				&& HomeworkDetailData.INSTANCE.getmCorrectMap().size() != 0) {
			mLoadingDialog.show();

			if (ossHelper == null) {
				ossHelper = new OSSUploadHelper();
				ossHelper.setUploadType("homework/");
			}

			// Cleared on each submission so a retry does not resend resources from an earlier
			// attempt.
			uploadOriList.clear();
			uploadUrlList.clear();

			HashMap<String, ArrayList<MongoResource>> map = HomeworkDetailData.INSTANCE.getmCorrectMap();
			// Resources from every key are collected, including ones for items not needing
			// revision; getCorrectPicArrayForId later picks them by id.
			for (String key : map.keySet()) {
				uploadOriList.addAll(map.get(key));
			}

			for (MongoResource mongoResource : uploadOriList) {
				// 过滤掉已经存在与阿里云上的图片
				if (!mongoResource.sourcePath.startsWith("http") && !mongoResource.sourcePath.startsWith("aliba")) {
					uploadUrlList.add(mongoResource.sourcePath);
				}
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
					ossHelper.setOSSUploadListener(new OSSUploadListener() {

						@Override
						public void onProcess(int process) {

						}

						@Override
						public void onSuccess(List<String> list) {
							// k walks the returned list in the order the local paths were queued,
							// so the first local resource gets the first returned path, the next
							// local one the second, and already uploaded ones are skipped.
							int k = 0;
							// 用上传后的地址替换本地路径
							for (int j = 0; j < uploadOriList.size(); j++) {
								if (!uploadOriList.get(j).sourcePath.startsWith("http") &&
										!uploadOriList.get(j).sourcePath.startsWith("aliba")) {
									uploadOriList.get(j).sourcePath = list.get(k);
									k++;
								}
							}
							// Runs only after every local path is replaced, so the posted JSON
							// holds uploaded paths.
							uploadCorrect();
						}

						@Override
						public void onFail() {
							mLoadingDialog.dismiss();
							XrxToastUtil.showErrorToast(BankCardPageWithAnswerShell.this, "上传阿里云失败,请重试!");
						}
					});
					ossHelper.startUpload(uploadUrlList);
				}
			}).start();

		} else {
			XrxToastUtil.showNoticeToast(this, "没有需要提交的订正图片");
		}
	}

	/**
	 * Sends one entry per item still needing revision: photo sections with type 0, their main id
	 * and an empty option id, other questions with type 1, their main id and option id, each with
	 * its matching pictures. Entries in mList that are not main models are skipped.
	 */
	public void uploadCorrect() {
		JSONObject correctObj = new JSONObject();
		int bIndex, sIndex;
		try {
			JSONArray array = new JSONArray();
			for (bIndex = 0; bIndex < mList.size(); bIndex++) {
				if (mList.get(bIndex) instanceof HomeworkDetailMainModel) {
					HomeworkDetailMainModel bModel = (HomeworkDetailMainModel) mList.get(bIndex);

					if (bModel.getWorkCardMainTitle().getIsphoto()) {
						if (bModel.getIsRevise() && bModel.getRevise() == 0) {
							JSONObject object = new JSONObject();
							object.put("quetype", 0);
							object.put("mainid", bModel.getMainId());
							object.put("optionid", "");
							object.put("pics", getCorrectPicArrayForId(bModel.getMainId()));
							array.put(object);
						}
					} else {
						for (sIndex = 0; sIndex < bModel.getHomeworkDetailSubList().size(); sIndex++) {
							HomeworkDetailSubModel sModel = bModel.getHomeworkDetailSubList().get(sIndex);
							if (sModel.getIsRevise() && sModel.getRevise() == 0) {
								JSONObject object = new JSONObject();
								object.put("quetype", 1);
								object.put("mainid", sModel.getMainId());
								object.put("optionid", sModel.getOptionId());
								object.put("pics", getCorrectPicArrayForId(sModel.getOptionId()));
								array.put(object);
							}
						}
					}
				}
			}
			correctObj.put("sources", array);
			correctObj.put("delids", new JSONArray());
		} catch (Exception e) {
			mLoadingDialog.dismiss();
			XrxToastUtil.showErrorToast(BankCardPageWithAnswerShell.this, "提交订正图片错误,请重试!");
			return;
		}
		String url = UrlFactory.uploadCorrect();
		RequestParams params = new RequestParams();
		params.put("shwid", shwid);
		params.put("uploadjson", correctObj.toString());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				// Any success response clears the shared correction map, broadcasts to the app
				// module and closes the screen; the request code only decides whether an event is
				// posted for code -2041 or a success toast is shown for code 1, and other codes
				// get neither.
				if (!CommonUtils.isActivityDestroyed(BankCardPageWithAnswerShell.this)) {
					mLoadingDialog.dismiss();
					HomeworkDetailData.INSTANCE.clearCorrect();
					AppModule.instace().broadcast(BankCardPageWithAnswerShell.this, 1014, null);
					if (CommonJsonParse.getRequestCode(result) == -2041) {
						EventBus.getDefault().post(new EventHomeworkDetail(7), "more_correct");
					} else if (CommonJsonParse.getRequestCode(result) == 1) {
						XrxToastUtil.showHookToast(BankCardPageWithAnswerShell.this, "提交订正图片成功");
					}
					BankCardPageWithAnswerShell.this.finish();
				}
			}

			@Override
			public void fail(String result) {
				if (!CommonUtils.isActivityDestroyed(BankCardPageWithAnswerShell.this)) {
					mLoadingDialog.dismiss();
					XrxToastUtil.showErrorToast(BankCardPageWithAnswerShell.this, "提交订正图片失败,请重试!");
				}
			}
		});
	}

	// 获取需要订正的图片数组
	private JSONArray getCorrectPicArrayForId(String id) throws JSONException {
		JSONArray array = new JSONArray();
		for (MongoResource mongoResource : uploadOriList) {
			if (mongoResource.tempId.equals(id)) {
				JSONObject object = new JSONObject();
				object.put("path", mongoResource.sourcePath);
				object.put("restype", 8);
				array.put(object);
			}
		}
		return array;
	}
}
