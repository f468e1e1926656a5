/*
 * Shows and edits the correction scores ("订正") for one homework, either one score per big question
 * or one per small question. On create it reads workid, index and title from the intent, fetches
 * the current settings, parses them into mList plus a percentage, and binds the list to MyAdapter.
 * The percentage buttons recompute every score as a rounded share of the full score. Tapping a
 * single score opens a number picker, then re-checks whether all scores still match the last
 * percentage. Confirm turns mList into JSON, posts it, and on success returns index and flag to
 * the hosting activity.
 */
package com.iflytek.homework.checkhomework.homeworklist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AutoCorrectBigInfo;
import com.iflytek.homework.model.AutoCorrectSmallInfo;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class AutoCorrectActor extends BaseViewWrapperEx {
	private TextView mTitle_tv;
	private ListView mListView;
	/**
	 * Shared model: the adapter, the score listeners and the request builders all read and change
	 * these same objects. A score held as the string "null" means unset and is shown as 暂无.
	 */
	private List<AutoCorrectBigInfo> mList = new ArrayList<AutoCorrectBigInfo>();
	private String mCurrWorkid;
	private MyAdapter mAdapter;
	private LoadingView mLoadingView;
	private Button mBtn10, mBtn60, mBtn80, mBtn100;
	/**
	 * Defaults to -1 when the launching intent has no index; it is echoed back unchanged in the
	 * result intent.
	 */
	private int mCurrIndex;
	private Context mContext;
	private ProgressDialog mSaveDialog = null;// 设置中对话框
	/**
	 * mLastValuePrecent is the last percentage applied, from the server or a button. mValuePrecent
	 * is the one sent as revisesetting and drops to 0 when scores stop matching. 0 means no button
	 * is selected.
	 */
	private int mLastValuePrecent = 0, mValuePrecent = 0;
	private TextView mDialogTitle = null;

	public AutoCorrectActor(Context context, int id) {
		super(context, id);
		mContext = context;
	}

	@Override
	public int getLayoutId() {
		return R.layout.autocorrect_main;
	}

	@Override
	public void onLoadView() {

	}

	@Override
	public void onCreateView() {
		initView();
		// Runs after initView because the request needs mCurrWorkid and the callback uses
		// mLoadingView and mListView.
		httpRequest();
	}

	private void initView() {
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();
		mLoadingView.startLoadingView();

		Intent intent = getIntent();
		mCurrWorkid = intent.getStringExtra("workid");
		mCurrIndex = intent.getIntExtra("index", -1);
		String title = intent.getStringExtra("title");
		mTitle_tv = (TextView) findViewById(R.id.title_tv);
		mTitle_tv.setText(title + "");
		TextView center_title = (TextView) findViewById(R.id.center_title);
		center_title.setText("订正设置");

		mListView = (ListView) findViewById(R.id.autocorrect_lv);

		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_left.setText("取消");
		tv_right.setText("确定");
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);

		mBtn10 = (Button) findViewById(R.id.btn_10precent);
		mBtn60 = (Button) findViewById(R.id.btn_60precent);
		mBtn80 = (Button) findViewById(R.id.btn_80precent);
		mBtn100 = (Button) findViewById(R.id.btn_100precent);
		mBtn10.setOnClickListener(this);
		mBtn60.setOnClickListener(this);
		mBtn80.setOnClickListener(this);
		mBtn100.setOnClickListener(this);
	}

	private void httpRequest() {

		RequestParams params = new RequestParams();
		params.put("workid", mCurrWorkid);

		HomeworkHttpHandler.HttpCallBack callBack = new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				mLoadingView.stopLoadingView();
				// A request code of 1 is success; anything else, like a transport failure, only
				// stops the spinner and shows a toast.
				if (CommonJsonParse.getRequestCode(result) != 1) {
					ToastUtil.showShort(mContext, "数据获取失败，请稍后再试");
				} else {
					int valueprecent;
					valueprecent = JSONParse.parseAutoCorrect(result, mList);
					// The parsed percentage selects the matching button and seeds both trackers,
					// so later single edits are compared against the server's value.
					setBtnPrecentStatus(valueprecent);// 设置百分比按钮状态
					mLastValuePrecent = valueprecent;
					mValuePrecent = valueprecent;

					// The adapter is created on the first successful load; later loads only
					// refresh it, since it wraps mList itself.
					if (mAdapter == null) {
						mAdapter = new MyAdapter(mContext, mList, R.layout.reviseset_bigitem_layout);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}

				}
			}

			@Override
			public void fail(String result) {
				mLoadingView.stopLoadingView();
				ToastUtil.showShort(mContext, "数据获取失败，请稍后再试");
			}
		};

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getAutoCorrect(), callBack);

	}

	@Override
	public void onCloseView() {

	}

	@Override
	public void onReleaseView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_right:// 确定

				// The dialog must exist before the request starts, because both callbacks of
				// confirmHttpRequest dismiss mSaveDialog.
				showDialog();
				confirmHttpRequest();

				break;
			case R.id.btn_10precent:
				clickBtnPrecent(10);
				break;
			case R.id.btn_60precent:
				clickBtnPrecent(60);
				break;
			case R.id.btn_80precent:
				clickBtnPrecent(80);
				break;
			case R.id.btn_100precent:
				clickBtnPrecent(100);
				break;
			// Cancel finishes without setResult, so the caller gets no index or flag back.
			case R.id.tv_left:
				((Activity) mContext).finish();
				break;
		}
	}

	/**
	 * 设置百分比按钮状态
	 * @param value
	 */
	private void setBtnPrecentStatus(int value) {
		// Only 0, 10, 60, 80 and 100 are handled; any other value leaves the four buttons as they
		// were.
		if (value == 0) {
			mBtn10.setSelected(false);
			mBtn60.setSelected(false);
			mBtn80.setSelected(false);
			mBtn100.setSelected(false);
		} else if (value == 10) {
			mBtn10.setSelected(true);
			mBtn60.setSelected(false);
			mBtn80.setSelected(false);
			mBtn100.setSelected(false);
		} else if (value == 60) {
			mBtn10.setSelected(false);
			mBtn60.setSelected(true);
			mBtn80.setSelected(false);
			mBtn100.setSelected(false);
		} else if (value == 80) {
			mBtn10.setSelected(false);
			mBtn60.setSelected(false);
			mBtn80.setSelected(true);
			mBtn100.setSelected(false);
		} else if (value == 100) {
			mBtn10.setSelected(false);
			mBtn60.setSelected(false);
			mBtn80.setSelected(false);
			mBtn100.setSelected(true);
		}

	}

	private void clickBtnPrecent(int value) {
		setBtnPrecentStatus(value);
		// Big questions marked getIsBigQuesCheck get one score; for all others, every small
		// question is scored and the big score is left untouched.
		for (AutoCorrectBigInfo autoCorrectBigInfo : mList) {
			// 按大题设置订正分数
			if (autoCorrectBigInfo.getIsBigQuesCheck()) {
				// Score = round(full × value / 100). For example, full score 15 at 60% gives 9.0,
				// stored as "9"; full score 3 at 10% gives 0.3, rounded to 0, which is below 1 and
				// stored as "null".
				double result = Double.parseDouble(autoCorrectBigInfo.getFullScore()) * value * 0.01;
				result = Math.round(result);
				if (result < 1) {
					autoCorrectBigInfo.setRessSore("null");
				} else {
					autoCorrectBigInfo.setRessSore(Integer.valueOf((int) result).toString());
				}
			}
			// 按小题设置订正分数
			else {
				List<AutoCorrectSmallInfo> smallInfoList = autoCorrectBigInfo.getSmallInfo();
				for (AutoCorrectSmallInfo autoCorrectSmallInfo : smallInfoList) {
					double result = Double.parseDouble(autoCorrectSmallInfo.getSQFullScore())
							* value * 0.01;
					result = Math.round(result);
					if (result < 1) {
						autoCorrectSmallInfo.setCorrectScore("null");
					} else {
						autoCorrectSmallInfo.setCorrectScore(Integer.valueOf((int) result).toString());
					}
				}
			}
		}
		// Both trackers take the chosen value, so setSingleQuesSetPrecentBtnStatus compares later
		// manual edits against this percentage.
		mLastValuePrecent = value;
		mValuePrecent = value;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	// 弹出正在设置对话框
	private void showDialog() {
		// A new dialog is built on every confirm. The inflated message layout is set after show()
		// and replaces the dialog's content.
		mSaveDialog = new ProgressDialog(mContext);
		mSaveDialog.setCanceledOnTouchOutside(false);// 禁止遮罩层响应onTouch事件
		mSaveDialog.setCancelable(true);// 对话框是可以取消的
		mSaveDialog.show();
		View view = View.inflate(this.getContext(), R.layout.login_dialog, null);
		mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
		mDialogTitle.setText("正在设置中....");
		mSaveDialog.setContentView(view);
	}

	public class MyAdapter extends BaseAdapterEx<AutoCorrectBigInfo> {

		public MyAdapter(Context context, List<AutoCorrectBigInfo> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, AutoCorrectBigInfo item, boolean isselected, int position) {
			if (helper == null || item == null) {
				return;
			}
			helper.setText(R.id.title_text, item.getQName());
			TextView ressSore = (TextView) helper.getView(R.id.result_txt);
			// When grading by small question, the big-question score text is blanked and hidden,
			// and this branch attaches no listener to it.
			if (item.getIsSmallQuesCheck()) {
				helper.setText(R.id.score_txt, "");
				ressSore.setVisibility(View.INVISIBLE);
			} else {
				helper.setText(R.id.score_txt, item.getFullScore() + "分");
				ressSore.setVisibility(View.VISIBLE);
				if (item.getRessSore().equals("null")) {
					ressSore.setText(Html.fromHtml("<u>" + "暂无" + "</u>"));
				} else {
					ressSore.setText(Html.fromHtml("<u>" + item.getRessSore() + "</u>" + "分"));
				}
				// An index of -1 makes the listener edit the big question's score.
				ressSore.setOnClickListener(new ScoreOnClickListener(helper, item, -1));
			}

			LinearLayout sqLLy = (LinearLayout) helper.getView(R.id.report_contents_lly);
			// Rows are reused, so the small-question views from the previous binding must be
			// removed before adding this item's.
			sqLLy.removeAllViews();
			loadSmallView(helper, item, sqLLy);

		}

		/**
		 * 加载小题
		 * @param helper ViewHodler
		 * @param info 大题对象
		 * @param layout 父容器
		 */
		private void loadSmallView(ViewHolder helper, AutoCorrectBigInfo info, LinearLayout layout) {
			int size = info.getSmallInfo().size();
			for (int i = 0; i < size; i++) {
				AutoCorrectSmallInfo sinfo = info.getSmallInfo().get(i);
				View sview = View.inflate(AutoCorrectActor.this.getContext(), R.layout.autocorrectsmall_item, null);
				TextView sub_sorder_txt = (TextView) sview.findViewById(R.id.sub_sorder_txt);
				TextView score = (TextView) sview.findViewById(R.id.score);
				// Each small row gets a listener bound to its own index i, so edits go to that
				// AutoCorrectSmallInfo.
				score.setOnClickListener(new ScoreOnClickListener(helper, info, i));
				TextView fullscore = (TextView) sview.findViewById(R.id.fullscore);
				// When getIscorrect() is 1, the small scores are hidden, though their listeners
				// are still attached.
				if (info.getIscorrect() == 1) {
					score.setVisibility(View.INVISIBLE);
				}

				fullscore.setText(sinfo.getSQFullScore() + "分");
				sub_sorder_txt.setText(sinfo.getSQNumber() + "");

				if (sinfo.getCorrectScore().equals("null")) {
					score.setText(Html.fromHtml("<u>" + "暂无" + "</u>"));
				} else {
					score.setText(Html.fromHtml("<u>" + sinfo.getCorrectScore() + "</u>" + "分"));
				}
				layout.addView(sview);

				// Dashed separators go only between rows: a question with 3 small rows gets 2
				// lines.
				if (i < (size - 1)) {
					View line = new View(AutoCorrectActor.this.getContext());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins((int) AutoCorrectActor.this.getResources().getDimension(R.dimen.dimen_32), 0,
							(int) AutoCorrectActor.this.getResources().getDimension(R.dimen.dimen_32), 0);
					line.setLayoutParams(params);
					line.setBackgroundResource(R.drawable.dashed_line);
					layout.addView(line);
				}
			}
		}

	}

	class ScoreOnClickListener implements View.OnClickListener {
		private AutoCorrectBigInfo mBigInfo;
		private AutoCorrectSmallInfo mSmallInfo;

		/**
		 * A negative smallIndex leaves mSmallInfo null, which switches onClick and the picker
		 * callback to the big-question score.
		 */
		ScoreOnClickListener(ViewHolder holder, AutoCorrectBigInfo info, int smallIndex) {
			mBigInfo = info;
			if (smallIndex >= 0) {
				mSmallInfo = info.getSmallInfo().get(smallIndex);
			}
		}

		@Override
		public void onClick(View v) {
			// currentindex is the current score as an int, with 0 for unset; fullScore is the
			// rounded full score, passed as the picker's maximum.
			int currentindex, fullScore;
			if (mSmallInfo != null) {
				if (mSmallInfo.getCorrectScore().equals("null")) {
					currentindex = 0;
				} else {
					currentindex = StringUtils.parseInt(mSmallInfo
							.getCorrectScore());
				}
				fullScore = (int) Math.round(Double.parseDouble(mSmallInfo
						.getSQFullScore()));
			} else {
				if (mBigInfo.getRessSore().equals("null")) {
					currentindex = 0;
				} else {
					currentindex = StringUtils.parseInt(mBigInfo.getRessSore());
				}
				fullScore = (int) Math.round(Double.parseDouble(mBigInfo
						.getFullScore()));
			}

			// A full score of 0 is raised to 1, so the picker always receives a positive maximum.
			if (fullScore == 0) {
				fullScore = 1;
			}

			CommonUtilsEx.clickNumber(getContext(), currentindex, fullScore,
					"暂无",
					new CommonUtilsEx.NumberChangeListenner() {

						@Override
						public void numberChanger(String num) {
							if (mSmallInfo != null) {
								// The picker's 暂无 label is mapped back to the "null" marker used
								// everywhere else.
								if (num.equals("暂无")) {
									mSmallInfo.setCorrectScore("null");
								} else {
									mSmallInfo.setCorrectScore(num);
								}
							} else {
								if (num.equals("暂无")) {
									mBigInfo.setRessSore("null");
								} else {
									mBigInfo.setRessSore(num);
								}
							}
							// The list is refreshed first, then the percentage buttons are
							// re-evaluated against the edited scores.
							mAdapter.notifyDataSetChanged();

							setSingleQuesSetPrecentBtnStatus();
						}
					});
		}

	};
	
	/**
	 * Recomputes each expected score with the same formula as clickBtnPrecent and stops at the
	 * first mismatch. If everything matches, the percentage stays selected; otherwise
	 * mValuePrecent becomes 0 and every button is deselected. mLastValuePrecent is kept, so
	 * editing a score back to its computed value selects the button again. Nothing happens while
	 * mLastValuePrecent is 0.
	 */
	private void setSingleQuesSetPrecentBtnStatus() {
		if (mLastValuePrecent != 0) {
			boolean isSamePrecent = true;

			for (AutoCorrectBigInfo autoCorrectBigInfo : mList) {
				if (!autoCorrectBigInfo.getIsBigQuesCheck()) {
					List<AutoCorrectSmallInfo> smallInfoList = autoCorrectBigInfo
							.getSmallInfo();
					for (AutoCorrectSmallInfo autoCorrectSmallInfo : smallInfoList) {
						double result = Double.parseDouble(autoCorrectSmallInfo.getSQFullScore())
								* mLastValuePrecent * 0.01;
						result = Math.round(result);

						isSamePrecent = StringUtils.isEqual(autoCorrectSmallInfo
								.getCorrectScore(),
								result < 1 ? "null" : String.valueOf((int) result));

						if (!isSamePrecent) {
							break;
						}
					}

					// The inner break only leaves the small-question loop, so the outer loop must
					// be left here as well.
					if (!isSamePrecent) {
						break;
					}
				} else {
					double result = Double.parseDouble(autoCorrectBigInfo.getFullScore())
							* mLastValuePrecent * 0.01;
					result = Math.round(result);

					isSamePrecent = StringUtils.isEqual(autoCorrectBigInfo
							.getRessSore(),
							result < 1 ? "null" : String.valueOf((int) result));

					if (!isSamePrecent) {
						break;
					}
				}
			}

			if (isSamePrecent) {
				mValuePrecent = mLastValuePrecent;
			} else {
				mValuePrecent = 0;
			}
			setBtnPrecentStatus(mValuePrecent);
		}
	}

	// 判断是否有题目设置了订正分数
	private boolean checkSettings() {
		// True as soon as any big score, or any small score under a big question with no score, is
		// something other than "null".
		boolean settings = false;
		for (int i = 0; i < mList.size(); i++) {
			if (!mList.get(i).getRessSore().equals("null")) {
				settings = true;
				break;
			} else {
				for (int j = 0; j < mList.get(i).getSmallInfo().size(); j++) {
					if (!mList.get(i).getSmallInfo().get(j).getCorrectScore().equals("null")) {
						settings = true;
						break;
					}
				}
			}
		}
		return settings;
	}

	// 订正设置的请求
	private void confirmHttpRequest() {
		// Payload shape: {quelist, workid, flag "1" when any score is set and "0" otherwise,
		// revisesetting = mValuePrecent}.
		JSONArray quelistarry = getQuelist();
		JSONObject obj = new JSONObject();
		try {
			obj.put("quelist", quelistarry);
			obj.put("workid", mCurrWorkid);

			if (checkSettings()) {
				obj.put("flag", "1");
			} else {
				obj.put("flag", "0");
			}
			obj.put("revisesetting", mValuePrecent);

		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		// The whole object goes as a single string under the "json" parameter.
		params.put("json", obj.toString());

		HomeworkHttpHandler.HttpCallBack callBack = new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				mSaveDialog.dismiss();
				int status = CommonJsonParse.getRequestCode(result);
				if (status != 1) {
					ToastUtil.showShort(mContext, "设置失败请重试");
				} else {
					Intent intent = new Intent();
					intent.putExtra("index", mCurrIndex);

					// checkSettings is evaluated again here and sent back as an int flag with the
					// original index under result code 1.
					if (checkSettings()) {
						intent.putExtra("flag", 1);
					} else {
						intent.putExtra("flag", 0);
					}
					((Activity) mContext).setResult(1, intent);
					((Activity) mContext).finish();
				}
			}

			@Override
			public void fail(String result) {
				mSaveDialog.dismiss();
				ToastUtil.showShort(mContext, "设置失败请重试");
			}

		};
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.setAutoCorrect(), callBack);
	}

	/**
	 * 得到要设置的参数
	 * @return
	 */
	private JSONArray getQuelist() {
		// Each big question becomes {id, resscore, ques:[{id, resscore}, ...]}. Unset scores go
		// out as the literal string "null", and small questions are included whichever grading
		// mode is used.
		JSONArray barry = new JSONArray();
		try {
			for (int i = 0; i < mList.size(); i++) {
				JSONArray sarry = new JSONArray();
				JSONObject bobj = new JSONObject();
				bobj.put("id", mList.get(i).getBigQid());
				bobj.put("resscore", mList.get(i).getRessSore());
				for (int j = 0; j < mList.get(i).getSmallInfo().size(); j++) {
					JSONObject sobj = new JSONObject();
					AutoCorrectSmallInfo sinfo = mList.get(i).getSmallInfo().get(j);
					sobj.put("id", sinfo.getSQId());
					sobj.put("resscore", sinfo.getCorrectScore());
					sarry.put(sobj);
				}
				bobj.put("ques", sarry);
				barry.put(bobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return barry;

	}
}
