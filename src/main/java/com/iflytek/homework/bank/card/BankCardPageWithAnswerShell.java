/*
 * Shows a homework's questions with their answers, one question per ViewPager page, under a header
 * with the section title and the question's number within that section. onCreateShell reads the
 * "workJson" extra, and parseWorkJson fills two parallel question lists in section order plus the
 * per-section titles and counts. getBankQuestion then sends every question id to the server and
 * copies the returned answer, analysis and content into the same models by index. Only after that
 * reply is the pager adapter built. The position field is shared by the arrow buttons,
 * onPageSelected and refreshTitle, and it always holds a global index across all sections.
 */
package com.iflytek.homework.bank.card;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.html.InputFilterUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.model.BankQuestionAdditionalModel;
import com.iflytek.homework.bank.model.BankQuestionModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Description:作业详情题卡（含答案）
 * 
 */
public class BankCardPageWithAnswerShell extends FragmentBaseShellEx implements
		ViewPager.OnPageChangeListener {
	/**
	 * Its onPre and onNext just click the arrow buttons, so paging through it gets the same bounds
	 * checks and toasts.
	 */
	private PageChangeListener listener;

	private LoadingView loading;

	// 当前页数
	private int position = 0;

	private ViewPager view_pager;

	private TextView left_button, right_button;
	private TextView text1, text2, text3;

	/**
	 * Read from the "open" and "display" keys of workJson (0 when absent) and passed unchanged to
	 * every item fragment.
	 */
	private int open = 0, display = 0;

	/**
	 * One Toast is reused so a new message replaces the shown text instead of queueing another
	 * toast.
	 */
	private Toast toast = null;

	// 大题标题
	private List<String> bigTitles = new ArrayList<String>();
	// 大题下小题数目
	private List<Integer> bigNums = new ArrayList<Integer>();

	/**
	 * Filled together in parseWorkJson, so index i in both lists is the same question; getItem
	 * depends on that.
	 */
	private List<BankQuestionModel> questionList = new ArrayList<BankQuestionModel>();
	private List<BankQuestionAdditionalModel> questionAdditionalList = new ArrayList<BankQuestionAdditionalModel>();

	private String shwid = "";

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.bank_card_page);

		// 大题标题、大题下小题数的初始值，由作业数据覆盖
		bigTitles.add("");
		bigTitles.add("");
		bigTitles.add("");
		bigTitles.add("");

		// parseWorkJson writes with set(i), so both lists need four slots first; it adds a slot
		// for each further section. Sections the data leaves out stay at 0 and add nothing to the
		// totals.
		bigNums.add(0);
		bigNums.add(0);
		bigNums.add(0);
		bigNums.add(0);

		// If parsing throws, the catch below keeps whatever sections and questions were added
		// before the failure.
		String workJson = getIntent().getStringExtra("workJson");
		try {
			parseWorkJson(workJson);
		} catch (Exception e) {

		}
		// 初始化界面
		initUI();
		// 刷新标题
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
		// Must run after parseWorkJson, which supplies the ids, and after initUI, which creates
		// the loading view it starts.
		getBankQuestion();
	}

	private void initUI() {

		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.leftButton))
				.setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.leftButton))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						back();
					}
				});

		loading = (LoadingView) findViewById(R.id.loading);
		loading.loadView();
		loading.setBackgroundColor(Color.parseColor("#ebebeb"));
		((TextView) findViewById(R.id.title)).setText("作业详情");

		((TextView) findViewById(R.id.leftButtonText)).setText("返回");

		view_pager = (ViewPager) findViewById(R.id.view_pager);

		((TextView) findViewById(R.id.left_button))
		.setVisibility(View.VISIBLE);
		left_button =  (TextView) findViewById(R.id.left_button);
		right_button =  (TextView) findViewById(R.id.right_button);
		
		left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int current = position;
				if (current > 0) {
					// Once the pager listener is attached, onPageSelected updates position from
					// this change.
					view_pager.setCurrentItem(position - 1);
					refreshTitle();
				} else {
					showToast("已经是第一题了");
				}
			}
		});
		right_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int current = position;
				// The last valid index is the total question count of all sections minus 1.
				if (adapter != null && current < adapter.getCount() - 1) {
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
	}

	public void showToast(String content) {
		// Only the first call creates the toast; later calls reuse it with the new text.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(),
					content,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(content);
		}
		toast.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		// Back is consumed here and closes the screen; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void back() {
		finish();
	}

	private void refreshTitle() {
		// Turns the global position into a section and a number within it; with bigNums [3,2,0,4],
		// position 4 fails 4<3 but passes 4<5, so it shows section 1 as "2" of "/2".
		if (position < bigNums.get(0)) {
			text1.setText(bigTitles.get(0));
			text2.setText(String.valueOf(position + 1));
			text3.setText("/" + String.valueOf(bigNums.get(0)));
		} else if (position < (bigNums.get(0) + bigNums.get(1))) {
			text1.setText(bigTitles.get(1));
			text2.setText(String.valueOf(position - bigNums.get(0) + 1));
			text3.setText("/" + String.valueOf(bigNums.get(1)));
		} else if (position < (bigNums.get(0) + bigNums.get(1) + bigNums.get(2))) {
			text1.setText(bigTitles.get(2));
			text2.setText(String.valueOf(position - bigNums.get(0)
					- bigNums.get(1) + 1));
			text3.setText("/" + String.valueOf(bigNums.get(2)));
		} else {
			// The fourth section or, past its questions, a further one.
			int k = 3;
			int start = bigNums.get(0) + bigNums.get(1) + bigNums.get(2);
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

	@Override
	public void onPageSelected(int position) {
		// Keeps the shared index in step with swipes as well as button clicks.
		this.position = position;
		refreshTitle();
	}

	/**
	 * Exposes paging to collaborators as two calls that map to the arrow buttons.
	 */
	public interface PageChangeListener {
		public void onPre();

		public void onNext();
	}

	public class BankCardItemAdapter extends FragmentStatePagerAdapter {

		public BankCardItemAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Both lists hold one entry per page, so this index never exceeds them while getCount
			// matches their size.
			BankQuestionModel model = questionList.get(position);
			BankQuestionAdditionalModel addModel = questionAdditionalList
					.get(position);
			return new BankCardItemDetailWithAnswerFragment(model, addModel,
					open, display);
		}

		@Override
		public int getCount() {
			// Sums every section count; since each count grows with each added question, this
			// equals questionList's size.
			int count = bigNums.get(0) + bigNums.get(1) + bigNums.get(2)
					+ bigNums.get(3);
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
			// POSITION_NONE makes the pager rebuild every fragment when the data changes, instead
			// of keeping stale pages.
			return POSITION_NONE;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void parseWorkJson(String localJson) throws JSONException {
		JSONObject jsonobj;
		jsonobj = new JSONObject(localJson);

		// "current" is 1-based; when it is missing, optInt gives 0 and position becomes -1.
		position = jsonobj.optInt("current") - 1;
		open = jsonobj.optInt("open", 0);
		display = jsonobj.optInt("display", 0);
		JSONArray allArray = jsonobj.optJSONArray("all");

		shwid = jsonobj.optString("shwid");

		// Without an "all" array this line throws, and the catch in onCreateShell leaves every
		// list empty.
		for (int i = 0; i < allArray.length(); i++) {
			JSONObject bigJson = allArray.optJSONObject(i);
			if (i >= bigTitles.size()) {
				bigTitles.add("");
				bigNums.add(0);
			}
			// For example, title "一、选择题" with score "30" becomes "一、选择题（总分：30分）".
			bigTitles.set(i, bigJson.optString("title") + "（总分："
					+ bigJson.optString("score") + "分）");
			JSONArray midArray = bigJson.optJSONArray("child");
			bigNums.set(i, 0);

			for (int j = 0; j < midArray.length(); j++) {
				JSONObject midJson = midArray.optJSONObject(j);
				BankQuestionModel model = new BankQuestionModel();
				model.setId(midJson.optString("questionid"));// 题目ID
				// An empty or non-numeric "fullscore" or "score" throws NumberFormatException
				// here, which ends the whole parse.
				model.setScore(Float.valueOf(midJson.optString("fullscore")));// 总分
				model.setStuAnswer(midJson.optString("anwser"));// 学生答案
				model.setStuScore(Float.valueOf(midJson.optString("score")));// 学生得分
				model.setOptionId(midJson.optInt("questionnum"));
				model.setTitle(String.valueOf(model.getOptionId()));

				List<String> attach = new ArrayList<String>();
				// "attach" is split on commas, so "a.jpg,b.jpg" gives two entries and an empty
				// value gives an empty list.
				if (null != midJson.optString("attach")
						&& midJson.optString("attach").length() > 0)
					attach.addAll(Arrays.asList(midJson.optString("attach")
							.split(",")));
				model.setAttach(attach);

				questionList.add(model);

				BankQuestionAdditionalModel addModel = new BankQuestionAdditionalModel();
				addModel.setQueid(midJson.optInt("queid"));
				addModel.setQuetype(midJson.optInt("quetype"));
				addModel.setIsneed(midJson.optInt("isneed"));

				questionAdditionalList.add(addModel);
				// The count is set only after both lists have grown, so it always equals the
				// entries added for this section.
				bigNums.set(i, j + 1);
			}
		}
	}

	/**
	 * 获取题库
	 */
	private void getBankQuestion() {
		loading.startLoadingView();
		RequestParams params = new RequestParams();
		// Ids are joined in list order, e.g. "q1,q2," trimmed to "q1,q2"; an empty list sends "".
		String ids = "";
		for (BankQuestionModel model : questionList) {
			ids += model.getId() + ",";
		}
		if (ids.length() > 0)
			ids = ids.substring(0, ids.length() - 1);
		params.put("ids", ids);
		String mUrl = UrlFactoryEx.getBankQuestions();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						if (null != loading)
							loading.stopLoadingView();
						try {
							JSONArray ans = new JSONArray(result);
							// Reply element j updates questionList entry j by position, not by
							// matching its Id.
							for (int j = 0; j < ans.length(); j++) {
								// Each element has its own catch, so a bad element leaves that
								// model partly updated and the loop continues.
								try {
								JSONObject js1 = ans.getJSONObject(j);
								BankQuestionModel model = questionList.get(j);
								model.setId(js1.optString("Id"));
								model.setSectionCode(js1.optJSONObject(
										"Section").optString("CategoryCode"));
								model.setSectionName(js1.optJSONObject(
										"Section").optString("CategoryName"));
								model.setDifficulty(js1
										.optJSONObject("Difficulty").optString(
												"Key"));
								model.setAnswer(Html.fromHtml(
										js1.optString("Answer")).toString());
								model.setAnalysis(Html.fromHtml(
										js1.optString("Analysis")).toString());
								JSONArray optionCount = js1
										.optJSONArray("OptionCount");
								if (null != optionCount
										&& optionCount.length() > 0)
									model.setOptionCount(optionCount
											.getInt(0));
								else
									model.setOptionCount(0);
								JSONArray objectiveQuestionAnswer = js1
										.optJSONArray("ObjectiveQuestionAnswer");
								if (null != objectiveQuestionAnswer
										&& objectiveQuestionAnswer.length() > 0)
									model.setObjectiveQuestionAnswer(Html
											.fromHtml(
													objectiveQuestionAnswer
															.getString(0)).toString());
								else
									model.setObjectiveQuestionAnswer("");

								JSONObject contentObject = js1
										.optJSONObject("ContentObject");

								// Collects the material text and option lines; it becomes the
								// content unless the reply has its own "Content".
								StringBuilder stems_sb = new StringBuilder();// 题干
								/* 材料 */
								JSONArray accessoriesArray = contentObject
										.optJSONArray("Accessories");
								if (null != accessoriesArray
										&& accessoriesArray.length() > 0) {
									JSONObject accessoriesObject = accessoriesArray
											.optJSONObject(0);
									String accessoriesDesc = Html.fromHtml(
											accessoriesObject.optString("Desc"))
											.toString();
									if (!TextUtils.isEmpty(accessoriesDesc)) {
										stems_sb.append(accessoriesDesc);// 材料描述
										if (!accessoriesDesc.endsWith("<br />"))
											stems_sb.append("<br />");
									}
									// Set before the option lines are appended, so it holds only
									// the material description.
									model.setAccessoriesDesc(InputFilterUtil
											.filterSpecialChar(stems_sb
													.toString()));
									/* 材料 */

									JSONArray accessoriesOptions = accessoriesObject
											.optJSONArray("Options");
									if (null != accessoriesOptions
											&& accessoriesOptions.length() > 0) {
										List<String> accessoriesOptionsIds = new ArrayList<String>();
										List<String> accessoriesOptionsDescs = new ArrayList<String>();
										for (int i = 0; i < accessoriesOptions
												.length(); i++) {
											StringBuilder stem_sb = new StringBuilder();
											String accessoriesOptionsId = Html
													.fromHtml(
															accessoriesOptions
																	.getJSONObject(
																			i)
																	.optString(
																			"Id"))
													.toString();
											String accessoriesOptionsDesc = Html
													.fromHtml(
															accessoriesOptions
																	.getJSONObject(
																			i)
																	.optString(
																			"Desc"))
													.toString();
											accessoriesOptionsIds
													.add(accessoriesOptionsId);
											accessoriesOptionsDescs
													.add(accessoriesOptionsDesc);
											// Each option adds a line such as "A.北京<br />", or
											// just "A<br />" when its description is empty.
											stem_sb.append(accessoriesOptionsId);
											if (!TextUtils
													.isEmpty(accessoriesOptionsDesc)) {
												stem_sb.append(".").append(
														accessoriesOptionsDesc);
											}
											stem_sb.append("<br />");// 换行
											stems_sb.append(stem_sb);// 材料选项描述
										}
										model.setAccessoriesOptionsIds(accessoriesOptionsIds);
										model.setAccessoriesOptionsDescs(accessoriesOptionsDescs);
									}
								} else if (null == optionCount
										|| optionCount.length() == 0)
									model.setOptionCount(0);
								model.setLastModify(js1
										.optString("LastModify"));
								model.setNumber(js1.optString("Number"));
								// Default content from the material; it is replaced below when
								// "Content" is non-empty and not the literal "null".
								model.setContent(InputFilterUtil
										.filterSpecialChar(stems_sb.toString()));// 处理表情表符
								if (!(js1.optString("Content") == null
										|| js1.optString("Content").length() <= 0 || "null"
											.equals(js1.optString("Content"))))
									model.setContent(InputFilterUtil
											.filterSpecialChar(Html.fromHtml(
													js1.optString("Content"))
													.toString()));// 处理表情表符
								} catch (Exception e) {
								}
							}
						} catch (Exception e) {
						}
						// Built even when parsing the reply failed, and only after all models were
						// updated, so fragments read the merged fields.
						adapter = new BankCardItemAdapter(
								getSupportFragmentManager());
						view_pager.setAdapter(adapter);
						// Only from here on do swipes reach onPageSelected and update position.
						view_pager.setOnPageChangeListener(BankCardPageWithAnswerShell.this);
						// Opens on the question given by workJson's "current".
						view_pager.setCurrentItem(position);
					}

					@Override
					public void fail(String result) {
						if (null != loading)
							loading.stopLoadingView();
						showToast("获取作业详情失败，请重新尝试");
						// With no server data the screen cannot show answers, so it closes after
						// the toast.
						finish();
					}
				});

	}

	/**
	 * Null until the server reply arrives; the right arrow checks this before paging.
	 */
	private BankCardItemAdapter adapter;

	public interface ActionListener {
		void onAsk(int maindocID, int maindocOrdeID, int orderID);
	}
}
