/*
 * Lets a teacher compose a Chinese read-aloud homework from a title and a passage. The passage can
 * be typed, picked through a book selector, or loaded from an existing draft or sent homework. On
 * "next", the passage must contain 1–1000 counted Chinese characters; it is then written to a temp
 * text file and packed into the shared AssignmentInfo singleton as one big question holding one
 * small question. From there the flow either opens HomeworkSendShell to choose recipients and
 * timing, or, for a draft opened with flag 3001, uploads the change directly through
 * AssignHomeworkHelper. Upload progress comes back through mHandler, and the passage of a loaded
 * homework is downloaded through myHandler.
 */
package com.iflytek.homework.chineseevaluate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.AsyncDownLoadTask;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.chineseevaluate.util.ChineseUtil;
import com.iflytek.homework.createhomework.add.HomeworkSendShell;
import com.iflytek.homework.createhomework.add.SendTye;
import com.iflytek.homework.createhomework.add.speech.SelectSpeechBookShell;
import com.iflytek.homework.createhomework.question.impl.VoiceEvalBigQuestion;
import com.iflytek.homework.createhomework.question.impl.VoiceSmallQuestion;
import com.iflytek.homework.db.UserComDBHelper;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.AssignmentInfo;
import com.iflytek.homework.model.DraftInfo;
import com.iflytek.homework.upload.helpers.AssignHomeworkHelper;
import com.iflytek.homework.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArrangeHomeWorkActivity extends BaseShellEx {

	private EditText edit_title;
	private EditText edit_content;
	/**
	 * Default title: today's month and day plus the homework label. It is used as the title
	 * field's hint and as the real title when the field is left empty.
	 */
	private String hint = "";
	private AssignHomeworkHelper mUploadHelper;
	protected String mAnswerTime;
	protected String mFinishTime;
	/**
	 * Chooses which URL and parameters startUploadHw sends and which toast mHandler shows; next()
	 * changes it only to MODIFY.
	 */
	protected SendTye mSendType = SendTye.SENDNOW;
	/**
	 * Draft or homework id from the "draftid" extra; stays null for a new homework and is
	 * forwarded under the key "darftid".
	 */
	protected String mCurrentId = null;
	/**
	 * Sent as "autosend"; next() sets it to 1 only when re-saving a 3001 draft.
	 */
	protected int mAutoSend = 0;
	private int flag = 0;// 3000 and 3001 load a draft, 3002 shows a sent homework read-only
	/**
	 * Becomes true only in getHomeworkDetail, that is, only when the activity was started with a
	 * draftid.
	 */
	private boolean isEdit = false;
	private String mSendTime;
	private ProgressDialog mLoginDialog = null;
	private TextView mDialogTitle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speech_create_shell2);
		// Formats month and day as two digits each, using the default locale and time zone, and
		// fixes the value once at creation.
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		hint = formatter.format(curDate) + "中文朗读作业";
		initView();
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		// Only a draftid extra triggers loading; a flag without one leaves the form blank and new.
		if (intent.getStringExtra("draftid") != null) {
			mCurrentId = intent.getStringExtra("draftid");
			getHomeworkDetail();
		}
	}

	private void initView() {
		((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((ImageButton) findViewById(R.id.leftImg))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ArrangeHomeWorkActivity.this.finish();
					}
				});
		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText("布置作业");

		((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.rightText)).setText("下一步");
		((TextView) findViewById(R.id.rightText))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						next();
					}
				});
		edit_title = (EditText) findViewById(R.id.edit_title);
		edit_title.setHint(hint);
		edit_content = (EditText) findViewById(R.id.edit_content);
		// Created once here because showDialog and dismissDialog reuse this instance, so both need
		// initView to have run first.
		mLoginDialog = new ProgressDialog(getContext());
	}

	/**
	 * Public with a View parameter so the layout can bind it as a click handler; request code 101
	 * is matched again in onActivityResult.
	 */
	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.choose:

			SelectSpeechBookShell.startCNSpeech(this, 101);

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A selected book text replaces the editor's passage; a cancelled selection leaves the
		// passage unchanged.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			String content = data.getStringExtra("content");
			edit_content.setText(content);
		}
	}

	private void next() {
		// Clears the singleton before rebuilding, so each press starts from a single fresh big
		// question, even when validation below returns early.
		AssignmentInfo.getInstance().clear();
		VoiceSmallQuestion voiceSmallQue = new VoiceSmallQuestion();
		voiceSmallQue.setQueSort("1");
		voiceSmallQue.setScore(100f);
		voiceSmallQue.getVoiceOption();
		if (StringUtils.isEmpty(edit_content.getText())) {
			Toast.makeText(NetworkUtils.getApplicationContext(), "请输入1-1000字中文",
					Toast.LENGTH_SHORT).show();
			return;
		} else if (!ChineseUtil.isChinese(edit_content.getText().toString())) {
			Toast.makeText(this, "请输入1-1000字中文", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// A character is counted only if it is not Chinese punctuation, passes
			// ChineseUtil.isChinese, and is absent from this set of Latin letters, digits, spaces
			// and punctuation.
			String k = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789\u3000\u00a0，"
					+ " 。？！、；：”“’‘（）《》￥－－-,，。、.?!();… — .... : - % ..’& $%%/r/n/n";
			char[] cs = edit_content.getText().toString().toCharArray();
			List<String> mDatas = new ArrayList<String>();
			for (int i = 0; i < cs.length; i++) {
				boolean is = !ChineseUtil.isChinesePunctuation(cs[i]);
				if (is) {
					is = ChineseUtil.isChinese(cs[i]);
				}
				if (is) {
				} else {
					continue;
				}
				boolean isk = k.contains(String.valueOf(cs[i]));
				if (isk) {
					continue;
				} else {
					mDatas.add(String.valueOf(cs[i]));
				}
			}
			// Counted characters must number 1 to 1000: a count of 1001 or of 0 shows the same
			// toast and stops, while exactly 1000 passes.
			if (mDatas.size() > 1000) {
				Toast.makeText(this, "请输入1-1000字中文", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (mDatas.size() == 0) {
					Toast.makeText(this, "请输入1-1000字中文", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		{
			// The current time in milliseconds names the file, so each press writes a new file;
			// the small question stores only the path, not the text.
			String despath = GlobalVariables.getTempPath()
					+ System.currentTimeMillis() + ".txt";
			FileUtils.writeString(despath, edit_content.getText().toString());
			voiceSmallQue.getVoiceOption().setText(despath);
		}
		AssignmentInfo.getInstance().getQueFileList().clear();

		if (edit_title.getText().toString().length() == 0) {
			AssignmentInfo.getInstance().setTitle(hint);
		} else {
			AssignmentInfo.getInstance().setTitle(edit_title.getText().toString());
		}
		AssignmentInfo.getInstance().setTips("");
		// One big question with a single small question, scored 100 and numbered from 1, matching
		// the small question set up at the top.
		VoiceEvalBigQuestion bigQuestion = new VoiceEvalBigQuestion();
		bigQuestion.setIsNew(true);
		bigQuestion.setDefaultScore(100f);
		bigQuestion.setHalfrightScore(1f);
		bigQuestion.setIsCheckSmall(true);
		bigQuestion.setSmallQuestionCount(1);
		bigQuestion.setStartQueNum(1);

		bigQuestion.setTitle("中文评测题");
		bigQuestion.addSmallQuestion(voiceSmallQue);

		AssignmentInfo.getInstance().addBigQuestion(bigQuestion);
		// Only an edited draft loaded with flag 3001 is uploaded from here, as a modification; new
		// homework and 3000 drafts continue to HomeworkSendShell.
		if (isEdit && flag == 3001) {
			mSendType = SendTye.MODIFY;
			mAutoSend = 1;
			startUploadHw();
		} else {
			Intent intent = new Intent();
			intent.setClass(getContext(), HomeworkSendShell.class);
			intent.putExtra("isAnswerTimeShow", true);
			intent.putExtra("darftid", mCurrentId);
			intent.putExtra("autosend", mAutoSend);
			intent.putExtra("worktype", 3);
			// voiceType is 2 for empty text, 3 when ChineseUtil.isChinese accepts the text, and 1
			// otherwise.
			if (StringUtils.isEmpty(edit_content.getText())) {
				intent.putExtra("voiceType", 2);
			} else {
				if (ChineseUtil.isChinese(edit_content.getText().toString())) {
					intent.putExtra("voiceType", 3);
				} else {
					intent.putExtra("voiceType", 1);
				}
			}
			startActivity(intent);
		}
	}

	/**
	 * Shows a blocking dialog, builds the request parameters for the current send type, and hands
	 * everything to the helper, which reports back through mHandler.
	 */
	public void startUploadHw() {
		showDialog("正在布置作业中，请等待...");
		// The helper is created lazily and then reused; saveDraftDB later reads its collected
		// data.
		if (null == mUploadHelper) {
			mUploadHelper = new AssignHomeworkHelper(mHandler, getContext());
		}
		RequestParams params = new RequestParams();
		String url = null;
		params.put("darftid", mCurrentId);
		// Saving and modifying a draft go to the draft URL with an empty sendtime. Immediate
		// sending goes to the create URL without a userid. Timed sending goes to the draft URL
		// with mSendTime and autosend 1.
		if (mSendType == SendTye.SAVEDRAFT || mSendType == SendTye.MODIFY) {
			params.put("userid", GlobalVariables.getCurrentUserInfo()
					.getUserId());
			params.put("sendtime", "");
			params.put("autosend", String.valueOf(mAutoSend));
			url = UrlFactoryEx.getSaveDraftUrl();
		} else if (mSendType == SendTye.SENDNOW) {
			url = UrlFactoryEx.getCreateHomeworkUrl();
			// 是否局域网发布（1是，0否）
			params.put("isareanet", "0");
		} else if (mSendType == SendTye.TIMINGSEND) {
			params.put("userid", GlobalVariables.getCurrentUserInfo()
					.getUserId());
			params.put("sendtime", mSendTime);
			params.put("autosend", String.valueOf(1));
			url = UrlFactoryEx.getSaveDraftUrl();
		}

		// The 2 or 1 argument follows the same empty-content test that picks voiceType in next().
		if (StringUtils.isEmpty(edit_content.getText())) {
			mUploadHelper.setUploadData(params, url, mAnswerTime, mFinishTime,
					false, 2, AssignmentInfo.getInstance().getClasses()
					, AssignmentInfo.getInstance().getmStudentids());

		} else {
			mUploadHelper.setUploadData(params, url, mAnswerTime, mFinishTime,
					false, 1, AssignmentInfo.getInstance().getClasses()
					, AssignmentInfo.getInstance().getmStudentids());
		}
		// "isall" is added after setUploadData has received params and before the upload starts.
		params.put("isall", "1");
		mUploadHelper.startUpload();
	}

	/**
	 * Returns the ids of the selected classes in list order, or an empty array if none are
	 * selected; the class list is fetched again on each access.
	 */
	public JSONArray setClassList() {
		JSONArray ja_classes = new JSONArray();
		for (int i = 0; i < AssignmentInfo.getInstance().getClasslist(getContext())
				.size(); i++) {
			if (AssignmentInfo.getInstance().getClasslist(getContext()).get(i)
					.getIsSelected()) {
				ja_classes.put(AssignmentInfo.getInstance().getClasslist(getContext())
						.get(i).getClassId());
			}
		}
		return ja_classes;
	}

	/**
	 * If the dialog is already showing, only its text changes. Otherwise the dialog is shown and
	 * its content is replaced with the custom layout. mDialogTitle is assigned only in that second
	 * branch, so the first call must take it. The whole step is skipped while the activity is
	 * finishing.
	 */
	public void showDialog(String msg) {
		// 当前activity有效
		if (!getContext().isFinishing()) {
			if (mLoginDialog.isShowing()) {
				mDialogTitle.setText(msg);
			} else {
				mLoginDialog.setCanceledOnTouchOutside(false);
				mLoginDialog.setCancelable(false);
				mLoginDialog.show();
				// 加载视图
				View view = View.inflate(getContext(), R.layout.login_dialog,
						null);
				mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
				mDialogTitle.setText(msg);
				mLoginDialog.setContentView(view);
			}
		}
	}

	public void dismissDialog() {
		if (mLoginDialog.isShowing())
			mLoginDialog.dismiss();

	}

	/**
	 * 注释打点统计事件
	 */
	private void UMClickCheckAction() {
		// Logs one analytics event, with a value of 1, for each successful submission.
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("__ct__", "read");
		MobclickAgent.onEventValue(getContext(), "assignhw_read", m, 1);
	}

	/**
	 * Handles messages from AssignHomeworkHelper: 10 shows progress text from msg.obj, 11 hides
	 * the dialog, 12 reports success and 13 reports failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				showDialog(msg.obj.toString());
				break;
			case 11:
				dismissDialog();
				break;
			case 12:
				// On success the toast follows mSendType and the activity closes. On failure the
				// activity stays open for a retry, and this case does not dismiss the dialog.
				if (mSendType == SendTye.SAVEDRAFT) {
					// 此处如果有 存过草稿 则直接存到数据库
					saveDraftDB();

					ToastUtil.showShort(getContext(), "作业保存草稿成功!");
				} else if (mSendType == SendTye.MODIFY) {
					ToastUtil.showShort(getContext(), "保存修改成功!");
				} else {
					ToastUtil.showShort(getContext(), "作业布置成功!");
				}
				dismissDialog();
				UMClickCheckAction();
				getContext().finish();
				break;
			case 13:

				if (mSendType == SendTye.SAVEDRAFT) {
					// 此处如果有 存过草稿 则直接存到数据库
					saveDraftDB();

					ToastUtil.showShort(getContext(), "作业保存草稿失败，请重试!");
				} else if (mSendType == SendTye.MODIFY) {
					ToastUtil.showShort(getContext(), "保存修改失败，请重试!");
				} else {
					ToastUtil.showShort(getContext(), "作业布置失败，请重试!");
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Stores the helper's full parameter JSON as a local draft with a new random id, but only when
	 * the starting intent's extras carry "issave" as true.
	 */
	private void saveDraftDB() {
		String questionjson = mUploadHelper.getAllDataParams().toString();
		Bundle b = getIntent().getExtras();
		boolean isSave = b.getBoolean("issave");
		if (isSave) {
			DraftInfo info = new DraftInfo();
			info.setId(UUID.randomUUID().toString());
			info.setTitle(AssignmentInfo.getInstance().getTitle());
			info.setQuestionJson(questionjson);
			UserComDBHelper.insertDraftInfo(info);
		}
	}

	@Override
	public boolean handleMessage(Context context, int action, Object args) {
		switch (action) {
		case 769:
			dismissDialog();
			finish();
			break;
		default:
			break;
		}
		return super.handleMessage(context, action, args);
	}

	public final int START_DOWNLOAD = 0x99;
	private String tempUrl = "";
	/**
	 * Downloads the passage text. START_DOWNLOAD starts an AsyncDownLoadTask into the temp
	 * directory with this handler as its callback. Code 259 reads the downloaded file for tempUrl
	 * into the editor, and codes 256, 258 and 261 show the same error toast.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case START_DOWNLOAD: {
				List<String> txturls = new ArrayList<String>();
				// The URL is kept so the 259 result can look up its local path; a new download
				// started before the previous one finishes replaces it.
				tempUrl = (String) msg.obj;
				txturls.add(tempUrl);
				AsyncDownLoadTask dltask = new AsyncDownLoadTask(txturls, GlobalVariables.getTempPath(),
						myHandler, getContext());
				dltask.setIsSmallName(true);
				dltask.startDownLoad();
			}
				break;
			case 256:
			case 258:
			case 261: {
				AsyncDownLoadTask.DataInfo info = null;
				if (null != msg && null != msg.obj) {
					info = (AsyncDownLoadTask.DataInfo) msg.obj;
				}
				if (null != info) {
					ToastUtil.showShort(getContext(),"下载语音评测文本数据异常");
				} else {
					ToastUtil.showShort(getContext(),"下载语音评测文本数据异常");
				}
				break;
			}
			case 259: {
				AsyncDownLoadTask.DataInfo info = null;
				if (null != msg && null != msg.obj) {
					info = (AsyncDownLoadTask.DataInfo) msg.obj;
				}
				if (null != info) {
					// Maps each downloaded URL to its local file path, so the lookup by tempUrl
					// finds the file saved for this request.
					Map<String, String> paths = info.getSucUrlList();
					String content = FileUtils.readText(paths.get(tempUrl),
							"utf-8").toString();
					if (null != content) {
						edit_content.setText(content);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * The flag picks the endpoint and the id parameter, and 3002 also makes the form read-only.
	 * The response is parsed into AssignmentInfo and the two text fields.
	 */
	private void getHomeworkDetail() {
		isEdit = true;
		RequestParams params = new RequestParams();
		String mUrl = "";
		// Flags 3000 and 3001 send the same request; they differ only in how next() submits.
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
			edit_content.setEnabled(false);
			((TextView) findViewById(R.id.rightText)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.choose)).setVisibility(View.INVISIBLE);
		}
		HomeworkHttpHandler.getInstance()
				.sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						try {
							// Expects a "quesjson" string holding JSON with classes, studentids,
							// title, quesdatas[0].ques[0].contentUrl, anwsertime and workdate.
							// Parse errors, or a missing quesdatas or ques array, end in the
							// catch, which closes the activity.
							AssignmentInfo.getInstance().clear();
							JSONObject allobj = new JSONObject(result);
							JSONObject obj = new JSONObject(allobj.optString("quesjson"));
							JSONArray classesArray = obj.optJSONArray("classes");
							AssignmentInfo.getInstance().getClasses().clear();
							if (null != classesArray) {
								for (int i = 0; i < classesArray.length(); i++) {
									AssignmentInfo.getInstance().addClasses(classesArray.getString(i));
								}

							}
							String studentids = obj.optString("studentids", "");
							AssignmentInfo.getInstance().setmStudentids(studentids);
							edit_title.setText(obj.optString("title"));
							JSONArray quesdatas = obj.optJSONArray("quesdatas");
							JSONObject quesdatasobj = quesdatas.optJSONObject(0);
							JSONArray ques = quesdatasobj.optJSONArray("ques");
							JSONObject quesobj = ques.optJSONObject(0);
							String url = quesobj.optString("contentUrl");
							if (null != url && url.length() > 0) {
								Message msg = Message.obtain();
								msg.obj = url;
								msg.what = START_DOWNLOAD;
								// handleMessage is called directly rather than the message being
								// posted, so the download starts at once on this callback's
								// thread.
								myHandler.handleMessage(msg);
							}
							// Kept so that startUploadHw resends the original answer time and
							// finish date when the draft is modified.
							mAnswerTime = obj.optString("anwsertime");
							mFinishTime = obj.optString("workdate");
						} catch (Exception e) {
							Toast.makeText(ArrangeHomeWorkActivity.this,
									"获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT)
									.show();
							finish();
						}
					}

					@Override
					public void fail(String result) {
						Toast.makeText(ArrangeHomeWorkActivity.this,
								"获取作业详情失败，请重新尝试", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}
}
