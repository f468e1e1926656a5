/*
 * Shows a pull-to-refresh list of exam papers of one kind, chosen by the integer extra under
 * PAPER_FROM, with up to three filter tabs whose drop-down choices come from a separate request.
 * onCreateShell reads the kind, builds the views, requests the filter options through getSection
 * and loads the first page through getPaper. Each page request adds the selected filter keys and
 * grade, phase and subject or the school id, and appends the parsed papers to the shared list
 * shown by the adapter. changeTab empties that list and resets page to 1 before reloading.
 * ItemClick opens a preview screen for one paper.
 */
package com.iflytek.homework.bank.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.adapter.BankPaperListAdapter;
import com.iflytek.homework.bank.adapter.BankPaperListKVAdapter;
import com.iflytek.homework.bank.model.BankPaperModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 
 * 获取精品试卷列表或学校试卷列表<br/>
 * 两个页面使用URL相同，通过传入的来源FROM区分，作为Type类型传给接口<br/>
 * 
 * 
 */
public class BankPaperListShell extends BankQuestionBaseShell {

	private MarqueeTextView title;
	private PullToRefreshListView listview;

	private LoadingView loading;

	private LinearLayout tab1;
	private TextView tab1text;

	private LinearLayout tab2;
	private TextView tab2text;

	private LinearLayout tab3;
	private TextView tab3text;

	private ListView tabListview;

	private View mask;

	private LinearLayout empty;

	private BankPaperListAdapter adapter = null;
	/**
	 * Backing list shared with the paper adapter. Each successful page is appended here, and only
	 * changeTab clears it.
	 */
	private List<BankPaperModel> list = new ArrayList<BankPaperModel>();

	/**
	 * Page size sent as "limit". getPaper also uses it to judge whether a further page can exist.
	 */
	private static int LIMIT = 20;

	/**
	 * 1-based number of the next page to request. It is incremented after each successful response
	 * and reset to 1 by changeTab.
	 */
	private int page = 1;

	/**
	 * Intent extra key for the paper kind. Its value is also sent as the "type" request parameter,
	 * so EXCELLENT_PAPER sends "1" and SCHOOL_PAPER sends "0".
	 */
	public static String PAPER_FROM = "from";
	public static int EXCELLENT_PAPER = 1;
	public static int SCHOOL_PAPER = 0;

	private int from;

	private BankPaperListKVAdapter tab1adapter;
	private BankPaperListKVAdapter tab2adapter;
	private BankPaperListKVAdapter tab3adapter;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.bank_paper_list);
		// 隐藏键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// -1 is the default when the extra is absent, so a missing kind shows a toast and finishes
		// the screen.
		from = getIntent().getIntExtra(PAPER_FROM, -1);
		if (from == -1) {
			Toast.makeText(this, "获取试卷信息失败，请稍候再试", Toast.LENGTH_SHORT)
					.show();
			this.finish();
		}
		initUI();
		// 初始化弹框列表，从网络获取
		getSection();
		// 进入获取试卷列表
		getPaper();

		// The list adapter wraps the same list instance that getPaper fills, so
		// notifyDataSetChanged is enough to refresh it.
		adapter = new BankPaperListAdapter(this, list);
		listview.setAdapter(adapter);
	}

	public void initUI() {
		((ImageButton) this.findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((ImageButton) this.findViewById(R.id.leftImg))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击返回按钮，关闭该页面
						BankPaperListShell.this.finish();
					}
				});
		title = (MarqueeTextView) findViewById(R.id.title);
		tab1 = (LinearLayout) findViewById(R.id.tab1);
		tab2 = (LinearLayout) findViewById(R.id.tab2);
		tab3 = (LinearLayout) findViewById(R.id.tab3);

		tab1text = (TextView) findViewById(R.id.tab1text);
		tab2text = (TextView) findViewById(R.id.tab2text);
		tab3text = (TextView) findViewById(R.id.tab3text);

		tabListview = (ListView) findViewById(R.id.tablistview);
		mask = findViewById(R.id.mask);

		empty = (LinearLayout) findViewById(R.id.empty);

		// Tabs start disabled and are enabled by getSection's callback, on success or on failure.
		tab1.setEnabled(false);
		tab2.setEnabled(false);
		tab3.setEnabled(false);

		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新-加载数据
				getPaper();
			}
		});
		loading = (LoadingView) findViewById(R.id.loading);
		// The spinner starts here for the first load. getPaper restarts it only when the list is
		// empty, so later pages rely on the pull-to-refresh indicator.
		loading.loadView();
		loading.startLoadingView();

		// School papers have no area filter, so the third tab and its divider are hidden. getPaper
		// likewise sends "area" only for EXCELLENT_PAPER.
		if (from == EXCELLENT_PAPER) {
			title.setText("精品试题");
		} else if (from == SCHOOL_PAPER) {
			title.setText("校级试卷");
			tab3.setVisibility(View.GONE);
			findViewById(R.id.tab3_diver).setVisibility(View.GONE);
		}

	}

	/**
	 * Each tab toggles the shared drop-down list and the mask. Opening one tab deselects the other
	 * two and swaps in that tab's adapter. When the filter adapters do not exist yet, because
	 * getSection has not yet succeeded, the click repeats the filter request instead of opening
	 * anything. Tapping the mask closes whichever drop-down is open.
	 */
	public void buttonClick(View v) {
		// 处理按钮点击事件
		switch (v.getId()) {
		case R.id.mask:
			// 相当于点击取消
			tab1.setSelected(false);
			tab2.setSelected(false);
			tab3.setSelected(false);
			tabListview.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			break;
		case R.id.tab1:
			if (tab1.isSelected()) {

				tab1.setSelected(false);
				tabListview.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
			} else {
				if (tab1adapter == null) {
					// 网络请求
					getSection();
				} else {
					tab1.setSelected(true);
					tab2.setSelected(false);
					tab3.setSelected(false);
					tabListview.setAdapter(tab1adapter);
					tabListview.setVisibility(View.VISIBLE);
					mask.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.tab2:
			if (tab2.isSelected()) {

				tab2.setSelected(false);
				tabListview.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
			} else {
				if (tab2adapter == null) {
					// 网络请求
					getSection();
				} else {
					tab1.setSelected(false);
					tab2.setSelected(true);
					tab3.setSelected(false);
					tabListview.setAdapter(tab2adapter);
					tabListview.setVisibility(View.VISIBLE);
					mask.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.tab3:
			if (tab3.isSelected()) {

				tab3.setSelected(false);
				tabListview.setVisibility(View.GONE);
				mask.setVisibility(View.GONE);
			} else {
				if (tab3adapter == null) {
					// 网络请求
					getSection();
				} else {
					tab1.setSelected(false);
					tab2.setSelected(false);
					tab3.setSelected(true);
					tabListview.setAdapter(tab3adapter);
					tabListview.setVisibility(View.VISIBLE);
					mask.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// 改变tab的内容，恢复tab类型
	public void changeTab(String tabtext, int tab) {
		switch (tab) {
		case 1:
			tab1text.setText(tabtext);
			tab1.setSelected(false);
			tabListview.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			// 重新请求
			list.clear();
			page = 1;
			getPaper();
			break;
		case 2:
			tab2text.setText(tabtext);
			tab2.setSelected(false);
			tabListview.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			// 重新请求
			list.clear();
			page = 1;
			getPaper();
			break;
		case 3:
			tab3text.setText(tabtext);
			tab3.setSelected(false);
			tabListview.setVisibility(View.GONE);
			mask.setVisibility(View.GONE);
			// 重新请求
			list.clear();
			page = 1;
			getPaper();
			break;
		}
		adapter.notifyDataSetChanged();

	}

	// 请求筛选项接口
	private void getSection() {
		RequestParams params = new RequestParams();
		String mUrl = UrlFactoryEx.getPaperParam();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							tab1adapter = new BankPaperListKVAdapter(
									BankPaperListShell.this, obj
											.optString("itemsource"), 1);
							tab2adapter = new BankPaperListKVAdapter(
									BankPaperListShell.this,
									obj.optString("year"), 2);
							tab3adapter = new BankPaperListKVAdapter(
									BankPaperListShell.this, "", 3);

						} catch (Exception e) {
						}
						tab1.setEnabled(true);
						tab2.setEnabled(true);
						tab3.setEnabled(true);
					}

					@Override
					public void fail(String result) {
						showToast("获取筛选项失败，请重新尝试");
						tab1.setEnabled(true);
						tab2.setEnabled(true);
						tab3.setEnabled(true);
					}
				});
	}

	// 获取试卷列表接口
	private void getPaper() {
		// 如果没有更多内容
		if ((page - 1) * LIMIT > list.size()) {
			// 延迟500ms后停止刷新
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					BankPaperListShell.this.runOnUiThread(new Runnable() {
						public void run() {
							// 弹出toast
							showToast("没有更多试卷了呦~");
							listview.onRefreshComplete();
						}
					});
				}
			}, 500);
		} else {
			RequestParams params = new RequestParams();
			empty.setVisibility(View.GONE);
			if (list == null || list.size() == 0) {
				loading.startLoadingView();
			}
			String mUrl = UrlFactoryEx.getPaperList();
			// Paging and the grade, phase and subject filters are always set first. The school
			// branch below then swaps the last three for schoolCode.
			params.put("type", String.valueOf(from));
			params.put("page", String.valueOf(page));
			params.put("limit", String.valueOf(LIMIT));
			params.put("grade", GlobalVariables.getBankGrade());
			params.put("phase", GlobalVariables.getBankPhase());
			params.put("subject", GlobalVariables.getBankSubject());

			// A filter is sent only when its adapter exists and has a non-empty selected key. An
			// unselected tab leaves the parameter out entirely.
			if (tab1adapter != null && tab1adapter.getSelectKey().length() > 0) {

				params.put("category", tab1adapter.getSelectKey());
			}
			if (tab2adapter != null && tab2adapter.getSelectKey().length() > 0) {

				params.put("year", tab2adapter.getSelectKey());
			}
			if (from == EXCELLENT_PAPER) {
				if (tab3adapter != null
						&& tab3adapter.getSelectKey().length() > 0) {

					params.put("area", tab3adapter.getSelectKey());
				}
			} else if (from == SCHOOL_PAPER) {
				params.put("schoolCode", GlobalVariables.getSchoolId());
				params.remove("grade");
				params.remove("phase");
				params.remove("subject");
			}

			HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
					new HomeworkHttpHandler.HttpCallBack() {

						@Override
						public void success(String result) {
							try {
								JSONObject obj = new JSONObject(result);
								// Each entry of "PaperList" becomes one model. Missing fields
								// default to empty strings and QuestionCount to 0. The raw
								// "QuestionList" string is stored as-is for the preview screen.
								JSONArray array = obj.getJSONArray("PaperList");
								for (int i = 0; i < array.length(); i++) {
									JSONObject subObj = array.getJSONObject(i);
									BankPaperModel model = new BankPaperModel();
									model.setId(subObj.optString("Id"));
									model.setName(subObj.optString("Name"));
									model.setCount(subObj.optInt(
											"QuestionCount", 0));
									model.setLastModify(subObj
											.optString("LastModify"));
									// 放入习题列表字符串
									model.setQuestionStr(subObj
											.optString("QuestionList"));
									list.add(model);
								}
								adapter.notifyDataSetChanged();
								// An empty list after parsing shows the empty view. A zero-length
								// page on a non-empty list means the previous page was exactly
								// full, so the toast reports the end instead.
								if (list.size() == 0) {
									empty.setVisibility(View.VISIBLE);
								} else {
									if (array.length() == 0) {
										showToast("没有更多试卷了呦~");
									}
								}

							} catch (Exception e) {
							}

							loading.stopLoadingView();
							listview.onRefreshComplete();
							// page advances after any success response, even one whose parse
							// threw. A failure leaves page unchanged, so the same page is retried
							// on the next pull.
							page++;
						}

						@Override
						public void fail(String result) {
							showToast("获取试卷失败，请重新尝试");
							loading.stopLoadingView();
							listview.onRefreshComplete();
						}
					});
		}

	}

	// listview点击事件，打开预览列表页面
	public void ItemClick(int position) {
		// 点击打开预览界面
		try {
			Intent intent = new Intent(this, BankPaperQuestionListShell.class);
			// 将试卷信息传递过去
			intent.putExtra("model", list.get(position));
			this.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
