/*
 * Lets a teacher compose a single-question free spoken evaluation assignment from a title, which
 * falls back to a dated hint, and a requirement text of at most 500 characters. When started with
 * a "draftid" extra, it first fetches that draft or sent work according to the "flag" extra, then
 * fills the fields and the shared AssignmentInfo singleton from the response. The next button
 * validates input, rebuilds AssignmentInfo with one big question holding one small question worth
 * 100, and hands over to HomeworkSendShell. A Handler drives the download of the content file
 * named in the fetched detail.
 */
package com.iflytek.homework.chineseevaluate.notext;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.question.impl.VoiceEvalBigQuestion;
import com.iflytek.commonlibrary.question.impl.VoiceSmallQuestion;
import com.iflytek.commonlibrary.updownload.AsyncDownLoadTask;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.chineseevaluate.evaluate_introduce.EvaluateIntroduceActivity;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;
import com.iflytek.homework.createhomework.add.SendTye;
import com.iflytek.homework.createhomework.add.speech.SelectSpeechBookShell;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateNoTextSpeechShell extends BaseShellEx {


	/**
	 * Caps the requirement text; it is enforced while typing and checked again in next.
	 */
	private static final int MAX_REQUIRE_SIZE = 500;
	/** 要求 */
	private EditText edit_require;
	private EditText edit_title;
	/** 标题提示文字 */
	private String hint = "";
	protected SendTye mSendType = SendTye.SENDNOW;
	/**
	 * Id from the "draftid" extra; stays null for a new assignment and is passed on to
	 * HomeworkSendShell either way.
	 */
	protected String mCurrentId = null;
	/**
	 * 自动发送标记
	 */
	protected int mAutoSend = 0;
	protected String mFinishTime;
	private String mSendTime;
	
	/**
	 * Read from the "flag" extra; 3000, 3001 and 3002 choose the detail request, and 3001 also
	 * changes what next passes on.
	 */
	private int flag = 0;
	/**
	 * True only after getHomeworkDetail ran, i.e. only when a "draftid" extra was present.
	 */
	private boolean isEdit = false;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.notextspeech_create_shell);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 标题提示文字
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		// The month-day prefix plus a fixed suffix serves both as the placeholder and as the title
		// when the field is left empty.
		hint = formatter.format(curDate) + "英文口语评测";
		// Must run before getHomeworkDetail, whose callback writes into edit_title and
		// edit_require, and before any showDialog call, which needs mLoginDialog.
		initUI();

		Intent intent = getIntent();
		// Read before getHomeworkDetail, which picks its URL and parameters from it.
		flag = intent.getIntExtra("flag", 0);// 草稿或者从首页或者再次编辑过来

		if (intent.getStringExtra("draftid") != null) {
			mCurrentId = intent.getStringExtra("draftid");
			getHomeworkDetail();// 获取作业的详情
		}
	}

	public void initUI() {

		((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((ImageButton) findViewById(R.id.leftImg))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CreateNoTextSpeechShell.this.finish();
					}
				});

		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText("英文自由评测");

		((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.rightText)).setText("下一步");
		((TextView) findViewById(R.id.rightText))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						next();

					}
				});
		this.edit_title = (EditText) findViewById(R.id.edit_title);
		edit_title.setHint(hint);
		this.edit_require = (EditText) findViewById(R.id.edit_require);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		
		tv_introduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CreateNoTextSpeechShell.this,
						EvaluateIntroduceActivity.class);
				// Uses the extra keys EvaluateIntroduceActivity reads; voice 1 selects the
				// free-evaluation page there.
				intent.putExtra("voice", 1);// 自由评测
				intent.putExtra("title", "英文自由评测介绍");// 自由评测
				startActivity(intent);
			}
		});

		mLoginDialog = new ProgressDialog(getContext());
		edit_require.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Example: pasting up to 520 characters keeps the first 500 and puts the cursor at
				// the end; setText re-enters this method with length 500, which passes the check,
				// so it does not loop.
				if (s.length() > MAX_REQUIRE_SIZE) {
					edit_require.setText(s.toString().substring(0,
							MAX_REQUIRE_SIZE));
					edit_require.setSelection(MAX_REQUIRE_SIZE);
					XrxToastUtil.showNoticeToast(CreateNoTextSpeechShell.this,
							"最多只能输入500字哦!");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 操作提示框
	private ProgressDialog mLoginDialog = null;
	private TextView mDialogTitle = null;
	private TextView tv_introduce;

	/**
	 * 弹出操作提示框
	 * 
	 * @param msg 提示文字
	 */
	public void showDialog(String msg) {

		// Nothing is shown once the activity is finishing.
		if (!getContext().isFinishing()) {
			// mDialogTitle is only assigned in the else branch, so the first call must take that
			// branch; later calls while showing only swap the text.
			if (mLoginDialog.isShowing()) {
				mDialogTitle.setText(msg);
			} else {
				mLoginDialog.setCanceledOnTouchOutside(false);
				mLoginDialog.setCancelable(false);
				mLoginDialog.show();
				View view = View.inflate(getContext(), R.layout.login_dialog,
						null);
				mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
				mDialogTitle.setText(msg);
				mLoginDialog.setContentView(view);
			}
		}
	}

	/**
	 * 隐藏操作提示框
	 */
	public void dismissDialog() {
		if (mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
	}

	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.choose:
			// 101 is the request code that onActivityResult compares against.
			SelectSpeechBookShell.startENSpeech(this, 101);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 101 && resultCode==RESULT_OK) {
			intent.getStringExtra("content");
		}

	}

	private void next() {
		// Either limit violation stops here with a toast, before AssignmentInfo is touched.
		if (edit_require.getText().toString().length() > MAX_REQUIRE_SIZE) {
			com.iflytek.elpmobile.utils.ToastUtil.showShort(CreateNoTextSpeechShell.this, "最多只能输入500字哦!");
			return;
		}
		if (edit_title.getText().toString().length() > 50) {
			com.iflytek.elpmobile.utils.ToastUtil.showShort(this, "标题最多50字！");
			return;
		}
		// The shared singleton is cleared before rebuilding, so the send screen sees only the
		// question built below.
		AssignmentInfo.getInstance().clear();
		VoiceSmallQuestion voiceSmallQuestion = new VoiceSmallQuestion();
		voiceSmallQuestion.setQueSort("1");
		voiceSmallQuestion.setScore(100);
		voiceSmallQuestion.getVoiceOption();
		voiceSmallQuestion.getVoiceOption().setText("");
		
		AssignmentInfo.getInstance().getQueFileList().clear();

		// An empty title falls back to the dated hint built in onCreateShell.
		if ((edit_title.getText().toString()).length() == 0) {
			AssignmentInfo.getInstance().setTitle(hint);
		} else {
			AssignmentInfo.getInstance().setTitle(
					edit_title.getText().toString());
		}

		// 要求说明
		AssignmentInfo.getInstance().setTips(
				edit_require.getText().toString());

		VoiceEvalBigQuestion voiceEvalBigQuestion = new VoiceEvalBigQuestion();
		voiceEvalBigQuestion.setIsNew(true);
		voiceEvalBigQuestion.setDefaultScore(100);
		voiceEvalBigQuestion.setHalfrightScore(1);
		voiceEvalBigQuestion.setIsCheckSmall(true);
		// Count and start number 1 match the single addSmallQuestion call below.
		voiceEvalBigQuestion.setSmallQuestionCount(1);
		voiceEvalBigQuestion.setStartQueNum(1);
		voiceEvalBigQuestion.setTitle("英语自由评测题");
		
		voiceEvalBigQuestion.addSmallQuestion(voiceSmallQuestion);

		// 大题
		AssignmentInfo.getInstance().addBigQuestion(voiceEvalBigQuestion);

		// mAutoSend becomes 1 only when a draft was loaded and flag is 3001; a new assignment
		// keeps 0.
		if (isEdit) {
			if (flag == 3001) {
				mAutoSend = 1;
			}
		}

		// 跳转到作业发送页面传递参数
		if (flag == 3001) {
			// Flag 3001 uses the overload with one extra trailing argument; every other flag takes
			// the shorter call.
			HomeworkSendShell.start(CreateNoTextSpeechShell.this, true,mCurrentId,mAutoSend,3,2,2);
		} else {
			HomeworkSendShell.start(CreateNoTextSpeechShell.this, true,mCurrentId,mAutoSend,3,2);
		}
	}
	
	/** 获取作业详情 */
	private void getHomeworkDetail() {
		// Marks the screen as editing for next, before the request is even sent.
		isEdit = true;
		RequestParams params = new RequestParams();
		String mUrl = "";

		// 3000 and 3001 share the draft-detail request keyed "darftid". 3002 loads sent work by
		// "workid" and user id, locks the title and hides the next button. Any other flag leaves
		// mUrl empty.
		if (flag == 3000) {
			params.put("darftid", mCurrentId);
			mUrl = UrlFactoryEx.getDraftDetailsUrl();
		} else if (flag == 3001) {
			params.put("darftid", mCurrentId);
			mUrl = UrlFactoryEx.getDraftDetailsUrl();
		} else if (flag == 3002) {
			params.put("workid", mCurrentId);
			params.put("userid", GlobalVariables.getCurrentUserInfo()
					.getUserId());
			mUrl = UrlFactoryEx.getSentedDetailUrl();

			edit_title.setEnabled(false);
			((TextView) findViewById(R.id.rightText))
					.setVisibility(View.GONE);
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						try {
							// Clears AssignmentInfo before classes and student ids are filled from
							// the response.
							AssignmentInfo.getInstance().clear();
							JSONObject allobj = new JSONObject(result);
							// "quesjson" holds a JSON string nested inside the outer object, so it
							// is parsed a second time.
							JSONObject obj = new JSONObject(
									allobj.optString("quesjson"));

							String cls = allobj.optString("classids");
							setClsids(cls);

							String studentids = obj.optString("studentids", "");
							AssignmentInfo.getInstance().setmStudentids(
									studentids);

							edit_title.setText(obj.optString("title"));
							edit_require.setText(obj.optString("tips"));// 要求

							// Only the first question of the first quesdatas entry is read; a
							// missing array or entry throws, and the catch below shows a toast and
							// closes the screen.
							JSONArray jsonArray = obj.optJSONArray("quesdatas");
							String url = jsonArray.optJSONObject(0)
									.optJSONArray("ques").optJSONObject(0)
									.optString("contentUrl");
							
							if (url != null && url.length() > 0) {
								Message msg = Message.obtain();
								msg.obj = url;
								msg.what = START_DOWNLOAD;
								// handleMessage is invoked directly, so the download starts right
								// away on the callback's thread rather than being queued.
								myHandler.handleMessage(msg);
							}

							mFinishTime = obj.optString("workdate");
							AssignmentInfo.getInstance().setAnswerTime(
									obj.optString("anwsertime"));

							// 请注意这里放的是完成时间
							AssignmentInfo.getInstance().setFinishTime(
									mFinishTime);
							// 获取时间，修改发送时间
							long sendtime = StringUtils.parseLong(
									allobj.optString("sendtime"), 0);
							// The send time is read as a number, with 0 passed as the fallback,
							// and stored formatted as "yyyy-MM-dd HH:mm".
							AssignmentInfo.getInstance().setSendTime(
									CommonUtilsEx.getStringDate(sendtime,
											"yyyy-MM-dd HH:mm"));
						} catch (Exception e) {
							Toast.makeText(CreateNoTextSpeechShell.this,
									"获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT)
									.show();
							CreateNoTextSpeechShell.this.finish();
						}
					}

					@Override
					public void fail(String result) {
						Toast.makeText(CreateNoTextSpeechShell.this,
								"获取作业详情失败，请重新尝试", Toast.LENGTH_SHORT)
								.show();
						// A failed request also closes the screen, since there is no detail to
						// edit.
						CreateNoTextSpeechShell.this.finish();
					}
				});

	}
	private void setClsids(String clsids) {
		AssignmentInfo.getInstance().getClasses().clear();
		// Example: "a,b" adds "a" then "b"; an empty string splits into one empty entry, which is
		// still added.
		String[] strs = clsids.split(",");
		for (int i = 0; i < strs.length; i++) {
			AssignmentInfo.getInstance().addClasses(strs[i]);
		}
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		switch (what) {
		// 769 closes the dialog and leaves the screen; every message still reaches the superclass
		// afterwards.
		case 769:
			// 关闭提示框并退出页面
			dismissDialog();
			finish();
			break;
		default:
			break;
		}
		return super.handleMessage(context, what, obj);
	}
	
	
	public final int START_DOWNLOAD = 153; // 下载的标志
	/**
	 * Remembers the requested URL so the completion case can find its local file in the success
	 * map, which is keyed by URL.
	 */
	private String tempUrl = "";
	/**
	 * Handles both the START_DOWNLOAD request and the task's result messages, because it is handed
	 * to AsyncDownLoadTask as its callback handler.
	 */
	Handler myHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {
            case START_DOWNLOAD:
				List<String> txturls = new ArrayList<String>();
				tempUrl = (String) msg.obj;
				txturls.add(tempUrl);
				AsyncDownLoadTask dltask = new AsyncDownLoadTask(txturls,
						GlobalVariables.getTempPath(), myHandler, // 文本不要修改文件名字
																	// 不要截取名字
						getContext());
				dltask.setIsSmallName(true);
				dltask.startDownLoad();
				break;
			case 259:
				// 文本下载完成
				AsyncDownLoadTask.DataInfo dataInfo = null;
				if (msg != null && msg.obj != null) {
					dataInfo = (AsyncDownLoadTask.DataInfo) msg.obj;
				}
				if (dataInfo != null) {
					Map<String, String> dataMap = dataInfo
							.getSucUrlList();
					// Looks up the downloaded path for tempUrl and reads the file as UTF-8.
					FileUtils.readText(
							dataMap.get(tempUrl), "utf-8")
							.toString();
				}
				break;
			// 256, 258 and 261 all end in the same toast, whether or not a DataInfo came with the
			// message.
			case 256:
			case 258:
			case 261:
				dataInfo = null;
				if (msg != null && msg.obj != null) {
					dataInfo = (AsyncDownLoadTask.DataInfo) msg.obj;
				}
				if (dataInfo != null) { 
					ToastUtil.showShort(getContext(), "下载语音评测文本数据异常");
				} else {
					ToastUtil.showShort(getContext(), "下载语音评测文本数据异常");
				}
				break;
			default:
				break;
			} 
        };  
    };
}
