/*
 * Screen where a student rates a teacher after a session, by setting a 1 to 5 flower level,
 * picking comment tags and typing a comment. startActiviy packs the session data into an Intent,
 * and onCreate reads it back, builds the views in initUI, then sends two requests: one fills in
 * teacher stats and follow state, the other loads three tag lists. The flower touch handler stores
 * the level and refreshes the tag slots for it, and the submit button posts the level, the chosen
 * tags and the comment. The fields level, tags1 to tags3 and shownTags are shared by the touch
 * handler, the tag callback and judge.
 */
package com.iflytek.nimsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.nimsdk.NimApplication;
import com.iflytek.nimsdk.R;
import com.iflytek.nimsdk.model.RtsInfoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateActivity extends BaseShellEx {

	private Button evaluate_button;

	private LinearLayout flower_layout;
	private ImageView avatar;
	private TextView name;
	private TextView same_bank;
	private TextView flower;
	private TextView flower_text;
	private TextView follow;
	private LinearLayout follow2;
	private TextView out_bank;
	private TextView out_price;
	private TextView out_star;
	private TextView out_num;
	private LinearLayout out_layout;
	private LinearLayout out_layout2;
	private LinearLayout consume_layout;
	private LinearLayout same_layout;
	private TextView consume;
	private TextView time;
	private TextView balance;

	/**
	 * Selected state draws a flower as lit; changeFlowers never clears flower1, so at least one
	 * flower always shows lit.
	 */
	private ImageView flower1;
	private ImageView flower2;
	private ImageView flower3;
	private ImageView flower4;
	private ImageView flower5;

	/**
	 * Eight fixed tag slots: visibility marks whether a slot holds a tag from the current list,
	 * and selection marks whether the user picked it; tags beyond the eighth are never shown.
	 */
	private TextView evaluate1;
	private TextView evaluate2;
	private TextView evaluate3;
	private TextView evaluate4;
	private TextView evaluate5;
	private TextView evaluate6;
	private TextView evaluate7;
	private TextView evaluate8;
	private EditText evaluate_edit;

	private RtsInfoModel infoModel;

	/**
	 * Intent extra keys shared by startActiviy and onCreate; both sides must use the same constant
	 * or the value silently falls back to its default.
	 */
	private static final String KEY_INFO_MODEL = "KEY_INFO_MODEL";
	private static final String KEY_SESSION_ID = "KEY_SESSION_ID";
	private static final String KEY_TIME = "KEY_TIME";
	private static final String KEY_CONSUME = "KEY_CONSUME";
	private static final String KEY_BALANCE = "KEY_BALANCE";

	private LoadingDialog loadingDialog;

	/**
	 * Tag lists for level 4 to 5, level 3 and level 1 to 2 respectively; they stay empty until
	 * getTeacherCommentTags succeeds.
	 */
	private ArrayList<String> tags1 = new ArrayList<String>();
	private ArrayList<String> tags2 = new ArrayList<String>();
	private ArrayList<String> tags3 = new ArrayList<String>();
	// The tag list the slots last showed, so selections are kept only while the same list stays.
	private ArrayList<String> shownTags;

	/**
	 * Starts at 5 to match the five flowers initUI selects; judge sends it as the "star" value.
	 */
	private int level = 5;

	/**
	 * m_time is read by initUI as minutes with a fraction; the model travels as a Serializable
	 * extra because onCreate reads it with getSerializableExtra.
	 */
	public static void startActiviy(Context context, RtsInfoModel m_infoModel,
			String m_session_id, double m_time, double m_consume,
			double m_balance) {
		Intent intent = new Intent();
		intent.setClass(context, EvaluateActivity.class);
		intent.putExtra(KEY_INFO_MODEL, m_infoModel);
		intent.putExtra(KEY_SESSION_ID, m_session_id);
		intent.putExtra(KEY_TIME, m_time);
		intent.putExtra(KEY_CONSUME, m_consume);
		intent.putExtra(KEY_BALANCE, m_balance);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doodle_activity_evaluate);
		// Keeps the keyboard closed on entry even though the screen has a text box, so the stats
		// stay in view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Intent intent = getIntent();
		infoModel = (RtsInfoModel) intent.getSerializableExtra(KEY_INFO_MODEL);
		// getStringExtra gives null when the extra is absent, which overrides the empty-string
		// default of d_sessionId.
		d_sessionId = intent.getStringExtra(KEY_SESSION_ID);
		d_time = intent.getDoubleExtra(KEY_TIME, 0.0);
		d_consume = intent.getDoubleExtra(KEY_CONSUME, 0.0);
		d_balance = intent.getDoubleExtra(KEY_BALANCE, 0.0);
		// initUI must run before the requests, since their callbacks write into views it looks up,
		// and infoModel must be non-null here because initUI dereferences it at once.
		initUI();
		getTeacherInfo();
		getTeacherCommentTags();
	}

	private void initUI() {
		// One dialog is reused by follow and judge; each of their callback branches cancels it
		// again.
		loadingDialog = XrxDialogUtil.createLoadingDialog(this, "请求中...");

		findViewById(R.id.title).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText("评价老师");

		same_layout = (LinearLayout) findViewById(R.id.same_layout);
		out_layout = (LinearLayout) findViewById(R.id.out_layout);
		out_layout2 = (LinearLayout) findViewById(R.id.out_layout2);
		consume_layout = (LinearLayout) findViewById(R.id.consume_layout);
		flower_layout = (LinearLayout) findViewById(R.id.flower_layout);
		avatar = (ImageView) findViewById(R.id.avatar);
		name = (TextView) findViewById(R.id.name);
		same_bank = (TextView) findViewById(R.id.same_bank);
		flower = (TextView) findViewById(R.id.flower);
		out_bank = (TextView) findViewById(R.id.out_bank);
		out_price = (TextView) findViewById(R.id.out_price);
		out_star = (TextView) findViewById(R.id.out_star);
		out_num = (TextView) findViewById(R.id.out_num);
		follow = (TextView) findViewById(R.id.follow);
		follow2 = (LinearLayout) findViewById(R.id.follow2);
		consume = (TextView) findViewById(R.id.consume);
		time = (TextView) findViewById(R.id.time);
		balance = (TextView) findViewById(R.id.balance);
		flower_text = (TextView) findViewById(R.id.flower_text);

		flower1 = (ImageView) findViewById(R.id.flower1);
		flower2 = (ImageView) findViewById(R.id.flower2);
		flower3 = (ImageView) findViewById(R.id.flower3);
		flower4 = (ImageView) findViewById(R.id.flower4);
		flower5 = (ImageView) findViewById(R.id.flower5);

		evaluate1 = (TextView) findViewById(R.id.evaluate1);
		evaluate2 = (TextView) findViewById(R.id.evaluate2);
		evaluate3 = (TextView) findViewById(R.id.evaluate3);
		evaluate4 = (TextView) findViewById(R.id.evaluate4);
		evaluate5 = (TextView) findViewById(R.id.evaluate5);
		evaluate6 = (TextView) findViewById(R.id.evaluate6);
		evaluate7 = (TextView) findViewById(R.id.evaluate7);
		evaluate8 = (TextView) findViewById(R.id.evaluate8);

		evaluate_edit = (EditText) findViewById(R.id.evaluate_edit);
		evaluate_button = (Button) findViewById(R.id.evaluate_button);

		evaluate_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				judge();
			}
		});

		follow.setOnClickListener(followClickListener);
		follow2.setOnClickListener(followClickListener);

		evaluate1.setOnClickListener(evaluateOnClickListener);
		evaluate2.setOnClickListener(evaluateOnClickListener);
		evaluate3.setOnClickListener(evaluateOnClickListener);
		evaluate4.setOnClickListener(evaluateOnClickListener);
		evaluate5.setOnClickListener(evaluateOnClickListener);
		evaluate6.setOnClickListener(evaluateOnClickListener);
		evaluate7.setOnClickListener(evaluateOnClickListener);
		evaluate8.setOnClickListener(evaluateOnClickListener);

		flower1.setSelected(true);
		flower2.setSelected(true);
		flower3.setSelected(true);
		flower4.setSelected(true);
		flower5.setSelected(true);

		flower1.setOnTouchListener(flowerTouchListener);
		flower2.setOnTouchListener(flowerTouchListener);
		flower3.setOnTouchListener(flowerTouchListener);
		flower4.setOnTouchListener(flowerTouchListener);
		flower5.setOnTouchListener(flowerTouchListener);

		ImageLoader.getInstance().displayImage(infoModel.getTeaAvatar(),
				avatar, NimApplication.getCircleImageOptions());
		name.setText(infoModel.getTeaName());

		same_bank.setText(infoModel.getBankName());
		out_bank.setText(infoModel.getBankName());

		// A free session shows only the shared-bank row and hides price, stats, consumption and
		// both follow buttons; the teacher-info callback hides the follow buttons again so they
		// stay hidden.
		if (infoModel.isFree()) {
			same_layout.setVisibility(View.VISIBLE);
			out_layout.setVisibility(View.GONE);
			out_layout2.setVisibility(View.GONE);
			consume_layout.setVisibility(View.GONE);
			
			follow.setVisibility(View.GONE);
			follow2.setVisibility(View.GONE);
		} else {
			same_layout.setVisibility(View.GONE);
			out_layout.setVisibility(View.VISIBLE);
			out_layout2.setVisibility(View.VISIBLE);
			consume_layout.setVisibility(View.VISIBLE);	
		}
		
		// Two decimals with at least one integer digit, so 12.5 becomes "12.50".
		DecimalFormat df = new DecimalFormat("###0.00");
		// Whole seconds by truncation, then minutes and seconds with the seconds padded to two
		// digits: 1.125 minutes gives 67 seconds, m = 1, s = 7, shown as "1:07".
		int totals = (int) (d_time * 60);
		int m = totals / 60;
		int s = totals - m * 60;

		consume.setText(df.format(d_consume));
		balance.setText("￥" + df.format(d_balance));
		
		if (s < 10) {
			time.setText(String.valueOf(m) +":0"+String.valueOf(s));
		}else{
			time.setText(String.valueOf(m) +":"+String.valueOf(s));
		}
	}

	/**
	 * Expects code 200 with data.teacherInfo[0] carrying tutorPrice, starLevel, tutorCount and
	 * starCount, plus data.isFocus; a missing data object or array throws inside the try and ends
	 * in the exception toast.
	 */
	private void getTeacherInfo() {
		RequestParams params = new RequestParams();
		params.put("studentId", infoModel.getStuId());
		params.put("teacherId", infoModel.getTeaId());
		String mUrl = UrlFactory.getTeacherInfo();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						try {
							JSONObject allobj = new JSONObject(result);
							int code = allobj.optInt("code");
							JSONObject obj = allobj.optJSONObject("data");

							if (code == 200) {
								JSONObject teacherObj = obj.optJSONArray(
										"teacherInfo").optJSONObject(0);
								// One decimal place, so a star level of 4.86 shows as "4.9".
								DecimalFormat df = new DecimalFormat("######0.0");
								double price = teacherObj.optDouble("tutorPrice");
								out_price.setText(df.format(price)+"元/分钟");
								double star = teacherObj.optDouble("starLevel");
								out_star.setText("评价"+df.format(star)+"分");
								out_num.setText("答疑"+teacherObj.optInt("tutorCount")+"次");
								flower.setText("共收到"+teacherObj.optString("starCount")+"朵鲜花");
								
								// follow is the "not following, tap to follow" button and follow2
								// the "following, tap to cancel" one, so exactly one of them is
								// visible after this step.
								if(obj.optBoolean("isFocus")){
									follow.setVisibility(View.GONE);
									follow2.setVisibility(View.VISIBLE);
								}else{
									follow.setVisibility(View.VISIBLE);
									follow2.setVisibility(View.GONE);
								}
								
								if (infoModel.isFree()) {
									follow.setVisibility(View.GONE);
									follow2.setVisibility(View.GONE);
								}
							} else {
								XrxToastUtil.showErrorToast(
										EvaluateActivity.this, "获取教师信息失败，请点击重试");
							}
						} catch (Exception e) {
							XrxToastUtil.showErrorToast(EvaluateActivity.this,
									"获取教师信息异常，请点击重试");
						}
					}

					@Override
					public void fail(String result) {
						XrxToastUtil.showErrorToast(EvaluateActivity.this,
								"获取教师信息失败，请点击重试");
					}
				});
	}

	/**
	 * Fires on every touch event, down, move and up alike, and consumes it, so a single tap calls
	 * changeFlowers several times with the same level; events stay with the view that got the
	 * down, so dragging across flowers does not change the level.
	 */
	public View.OnTouchListener flowerTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(final View v, final MotionEvent event) {
			if (v.getId() == R.id.flower5) {
				changeFlowers(5);
			} else if (v.getId() == R.id.flower4) {
				changeFlowers(4);
			} else if (v.getId() == R.id.flower3) {
				changeFlowers(3);
			} else if (v.getId() == R.id.flower2) {
				changeFlowers(2);
			} else if (v.getId() == R.id.flower1) {
				changeFlowers(1);
			}
			return true;
		}
	};

	/**
	 * Toggles a tag's selection; nothing is sent until judge reads the slots.
	 */
	public View.OnClickListener evaluateOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (v.isSelected()) {
				v.setSelected(false);
			} else {
				v.setSelected(true);
			}
		}
	};

	public View.OnClickListener followClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (v.getId() == R.id.follow) {
				follow(true);
			} else if (v.getId() == R.id.follow2) {
				follow(false);
			}
		}
	};

	/**
	 * The label s is final so the callback can reuse it in each toast; on success the two follow
	 * views swap to match the new state, and on any failure they stay as they were.
	 */
	private void follow(final boolean setFollow) {
		loadingDialog.show();

		RequestParams params = new RequestParams();
		params.put("studentId", infoModel.getStuId());
		params.put("teacherId", infoModel.getTeaId());
		String mUrl = "";
		final String s;
		if (setFollow) {
			s = "关注老师";
			mUrl = UrlFactory.focusAddTeacher();
		} else {
			s = "取消关注";
			mUrl = UrlFactory.focusCancelTeacher();
		}

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						try {
							JSONObject allobj = new JSONObject(result);
							int code = allobj.optInt("code");

							if (code == 200) {
								XrxToastUtil.showHookToast(
										EvaluateActivity.this, s + "成功");
								if (setFollow) {
									follow.setVisibility(View.GONE);
									follow2.setVisibility(View.VISIBLE);
								} else {
									follow.setVisibility(View.VISIBLE);
									follow2.setVisibility(View.GONE);
								}
								loadingDialog.cancel();
							} else {
								XrxToastUtil.showErrorToast(
										EvaluateActivity.this, s + "失败，请点击重试");
								loadingDialog.cancel();
							}
						} catch (Exception e) {
							XrxToastUtil.showErrorToast(EvaluateActivity.this,
									s + "异常，请点击重试");
							loadingDialog.cancel();
						}
					}

					@Override
					public void fail(String result) {
						XrxToastUtil.showErrorToast(EvaluateActivity.this, s
								+ "失败，请点击重试");
						loadingDialog.cancel();
					}
				});
	}

	/**
	 * Builds the request from the current level, the session id and the comment box, and closes
	 * the screen only when the server answers code 200.
	 */
	private void judge() {
		loadingDialog.show();

		RequestParams params = new RequestParams();
		params.put("sessionId", d_sessionId);
		params.put("star", String.valueOf(level));

		String commentTags = "";

		// Only slots that are both visible and selected count, so tags from a list no longer shown
		// are never sent.
		if (evaluate1.getVisibility() == View.VISIBLE && evaluate1.isSelected()) {
			commentTags += evaluate1.getText() + ",";
		}

		if (evaluate2.getVisibility() == View.VISIBLE && evaluate2.isSelected()) {
			commentTags += evaluate2.getText() + ",";
		}

		if (evaluate3.getVisibility() == View.VISIBLE && evaluate3.isSelected()) {
			commentTags += evaluate3.getText() + ",";
		}

		if (evaluate4.getVisibility() == View.VISIBLE && evaluate4.isSelected()) {
			commentTags += evaluate4.getText() + ",";
		}

		if (evaluate5.getVisibility() == View.VISIBLE && evaluate5.isSelected()) {
			commentTags += evaluate5.getText() + ",";
		}

		if (evaluate6.getVisibility() == View.VISIBLE && evaluate6.isSelected()) {
			commentTags += evaluate6.getText() + ",";
		}

		if (evaluate7.getVisibility() == View.VISIBLE && evaluate7.isSelected()) {
			commentTags += evaluate7.getText() + ",";
		}

		if (evaluate8.getVisibility() == View.VISIBLE && evaluate8.isSelected()) {
			commentTags += evaluate8.getText() + ",";
		}

		// Drops the trailing comma, so choosing the first and third slot texts "A" and "C" gives
		// "A,C,", then "A,C"; with nothing chosen the value stays an empty string.
		if (commentTags.length() > 0) {
			commentTags = commentTags.substring(0, commentTags.length() - 1);
		}

		params.put("commentTags", commentTags);
		// The comment is sent even when empty; no length or content check is made here.
		params.put("comment", evaluate_edit.getText().toString());

		String mUrl = UrlFactory.judgeTeacher();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						try {
							JSONObject allobj = new JSONObject(result);
							int code = allobj.optInt("code");

							if (code == 200) {
								XrxToastUtil.showHookToast(
										EvaluateActivity.this, "评价成功");
								loadingDialog.cancel();
								finish();
							} else {
								XrxToastUtil.showErrorToast(
										EvaluateActivity.this, "评价失败，请重试");
								loadingDialog.cancel();
							}
						} catch (Exception e) {
							XrxToastUtil.showErrorToast(EvaluateActivity.this,
									"评价异常，请重试");
							loadingDialog.cancel();
						}
					}

					@Override
					public void fail(String result) {
						XrxToastUtil.showErrorToast(EvaluateActivity.this,
								"评价失败，请重试");
						loadingDialog.cancel();
					}
				});
	}

	/**
	 * Re-lights flowers 2 to 5, then clears every flower above the level: level 3 leaves flowers 1
	 * to 3 lit. A value outside 1 to 5 would be stored but leave all flowers lit and the label
	 * unchanged.
	 */
	private void changeFlowers(int level) {
		this.level = level;
		flower2.setSelected(true);
		flower3.setSelected(true);
		flower4.setSelected(true);
		flower5.setSelected(true);

		if (level == 5) {
			flower_text.setText("非常满意");
		} else if (level == 4) {
			flower_text.setText("满意");
			flower5.setSelected(false);
		} else if (level == 3) {
			flower_text.setText("一般");
			flower5.setSelected(false);
			flower4.setSelected(false);
		} else if (level == 2) {
			flower_text.setText("不满意");
			flower5.setSelected(false);
			flower4.setSelected(false);
			flower3.setSelected(false);
		} else if (level == 1) {
			flower_text.setText("非常不满意");
			flower5.setSelected(false);
			flower4.setSelected(false);
			flower3.setSelected(false);
			flower2.setSelected(false);
		}

		// Every level change re-picks the tag list, because the levels map onto three different
		// lists.
		changeTags();
	}

	/**
	 * Maps level 4 to 5 to tags1, 3 to tags2 and 1 to 2 to tags3; when the matching list is empty,
	 * tempTags stays a fresh empty list, which shows no slots.
	 */
	private void changeTags() {
		ArrayList<String> tempTags = new ArrayList<String>();

		if (level > 3 && tags1.size() > 0) {
			tempTags = tags1;
		} else if (level == 3 && tags2.size() > 0) {
			tempTags = tags2;
		} else if (level < 3 && tags3.size() > 0) {
			tempTags = tags3;
		}

		// A different list puts new text in the slots, so earlier selections no longer apply.
		if (tempTags != shownTags) {
			evaluate1.setSelected(false);
			evaluate2.setSelected(false);
			evaluate3.setSelected(false);
			evaluate4.setSelected(false);
			evaluate5.setSelected(false);
			evaluate6.setSelected(false);
			evaluate7.setSelected(false);
			evaluate8.setSelected(false);
		}
		shownTags = tempTags;

		// All slots are hidden first so that a shorter list leaves no slot showing an old tag.
		evaluate1.setVisibility(View.GONE);
		evaluate2.setVisibility(View.GONE);
		evaluate3.setVisibility(View.GONE);
		evaluate4.setVisibility(View.GONE);
		evaluate5.setVisibility(View.GONE);
		evaluate6.setVisibility(View.GONE);
		evaluate7.setVisibility(View.GONE);
		evaluate8.setVisibility(View.GONE);

		// Each slot i shows item i only when the list has more than i items: a list of three tags
		// fills slots 1 to 3 and leaves 4 to 8 hidden.
		if (tempTags.size() > 0) {
			evaluate1.setVisibility(View.VISIBLE);
			evaluate1.setText(tempTags.get(0));
		}

		if (tempTags.size() > 1) {
			evaluate2.setVisibility(View.VISIBLE);
			evaluate2.setText(tempTags.get(1));
		}

		if (tempTags.size() > 2) {
			evaluate3.setVisibility(View.VISIBLE);
			evaluate3.setText(tempTags.get(2));
		}

		if (tempTags.size() > 3) {
			evaluate4.setVisibility(View.VISIBLE);
			evaluate4.setText(tempTags.get(3));
		}

		if (tempTags.size() > 4) {
			evaluate5.setVisibility(View.VISIBLE);
			evaluate5.setText(tempTags.get(4));
		}

		if (tempTags.size() > 5) {
			evaluate6.setVisibility(View.VISIBLE);
			evaluate6.setText(tempTags.get(5));
		}

		if (tempTags.size() > 6) {
			evaluate7.setVisibility(View.VISIBLE);
			evaluate7.setText(tempTags.get(6));
		}

		if (tempTags.size() > 7) {
			evaluate8.setVisibility(View.VISIBLE);
			evaluate8.setText(tempTags.get(7));
		}
	}

	/**
	 * Expects data.commentTags as an array of three arrays, in the same order as tags1, tags2 and
	 * tags3; a missing inner array throws and leads to the exception toast. Tags are appended
	 * without clearing, so the lists are filled once from onCreate.
	 */
	private void getTeacherCommentTags() {
		RequestParams params = new RequestParams();
		String mUrl = UrlFactory.getTeacherCommentTags();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						try {
							JSONObject allobj = new JSONObject(result);
							int code = allobj.optInt("code");
							JSONObject obj = allobj.optJSONObject("data");

							if (code == 200) {
								JSONArray tagsArray = obj
										.optJSONArray("commentTags");
								JSONArray tagsArray1 = tagsArray
										.optJSONArray(0);
								JSONArray tagsArray2 = tagsArray
										.optJSONArray(1);
								JSONArray tagsArray3 = tagsArray
										.optJSONArray(2);
								
								for (int i = 0; i < tagsArray1.length(); i++) {
									tags1.add(tagsArray1.getString(i));
								}
								for (int i = 0; i < tagsArray2.length(); i++) {
									tags2.add(tagsArray2.getString(i));
								}
								for (int i = 0; i < tagsArray3.length(); i++) {
									tags3.add(tagsArray3.getString(i));
								}								
								
								// Refreshes the slots for whatever level is current, which the
								// user may already have changed before the response arrived.
								changeTags();
							} else {
								XrxToastUtil.showErrorToast(
										EvaluateActivity.this, "解析评价标签失败，请点击重试");
							}
						} catch (Exception e) {
							XrxToastUtil.showErrorToast(EvaluateActivity.this,
									"获取评价标签异常，请点击重试");
						}
					}

					@Override
					public void fail(String result) {
						XrxToastUtil.showErrorToast(EvaluateActivity.this,
								"获取评价标签失败，请点击重试");
					}
				});
	}

	/**
	 * Filled from the Intent in onCreate; 0 is used when a numeric extra is absent, and initUI
	 * formats these values straight away.
	 */
	private String d_sessionId = "";
	private double d_time = 0;
	private double d_consume = 0;
	private double d_balance = 0;

	// The back key is swallowed on this screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the Activity's default back handling, so pressing back does not
		// close the screen; other keys go to the parent class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
