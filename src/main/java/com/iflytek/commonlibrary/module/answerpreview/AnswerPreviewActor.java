/*
 * Shows one student's homework result report and lets a teacher save a text or voice comment, then
 * move on to the next student. onCreateView parses the student list JSON from the intent and pops
 * the current student from the end of that list. It then builds a fresh ReportInfo, binds the
 * views and requests the report, whose reply fills ReportInfo and the score views. The confirm
 * button either saves the comment at once or first uploads a local recording to OSS. The upload
 * callback stores the returned path and then saves. mStudentListInfos acts as a stack read from
 * its end, so "next" advances only while entries remain.
 */
package com.iflytek.commonlibrary.module.answerpreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.dialogs.SetCommentDialog;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.helpers.VoiceAniManager;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.ReportInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.module.answerpreview.detail.AnswerDetailShell;
import com.iflytek.commonlibrary.module.answerpreview.notation.AnswerNotationShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AudioRecordView;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.commonlibrary.views.ImageViewAniEx;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 作业成果预览---Actor
 * 
 * @ClassName: AnswerPreviewActor
 */
public class AnswerPreviewActor extends BaseViewWrapperEx {
	/**
	 * Comment-entry panel: initView inserts the recorder at child index 1, any touch on the frame
	 * hides it, and showCommentsLly toggles it.
	 */
	private LinearLayout commentLly = null;
	private EditText mComment_edt = null;
	/** 客观得分 */
	private TextView mObjectScore_text = null;
	/** 主观得分 */
	private TextView mSubjectScore_text = null;
	/** 总得分 */
	private TextView mTotalScore_text = null;
	/** 评论语音layout */
	private RelativeLayout mVoice_rly = null;
	/** 评论语音动画图片 */
	private ImageViewAniEx mVoice_ani_img = null;
	/** 评论语音时长 */
	private TextView mVoice_time_tv = null;

	/** 评论 */
	private TextView mComment_text = null;
	/** 学生姓名 */
	private TextView mStudentName_text = null;
	/** 底部学生姓名 */
	private TextView mCommentStudentName_text = null;
	/**
	 * Created in onCreateView with this actor passed in; the insert button calls its onLoadView.
	 */
	private SetCommentDialog mCommentDialog = null;
	/** 学生头像 */
	private CircleProgressBar mAvator_img = null;

	/** 整个列表信息 */
	private ArrayList<StudentListItemInfo> mStudentListInfos = null;
	/** 学生列表当前项 */
	private StudentListItemInfo mCurrentStudentInfo = null;
	/** 加载图 */
	private LoadingView mLoadingView = null;
	/** 录音控件 */
	private AudioRecordView mAudioRecordView = null;
	/** 成果报告信息 */
	private ReportInfo mReportInfo = null;
	/** oss上传服务器地址 */
	private String mUploadPath = "";

	/**
	 * Kept from the constructor and used to build the AudioRecordView and for the upload-failure
	 * toast.
	 */
	private Context mContext;

	public AnswerPreviewActor(Context context, int layoutResID) {
		super(context, layoutResID);
		mContext = context;
	}

	/** 进入批注界面 */
	private void enterNotation() {
		// Passes the whole current ReportInfo under "pic", with ID fixed at 0.
		Intent intent = new Intent(getContext(), AnswerNotationShell.class);
		intent.putExtra("pic", mReportInfo);
		intent.putExtra("ID", 0);
		startActivity(intent);
	}

	/** 获取成绩报告 */
	private void getReport() {
		// The loader starts before the request, and every callback path stops it; timeout and
		// failure also close the activity.
		mLoadingView.startLoadingView();
		RequestParams params = new RequestParams();
		params.put("shwid", mCurrentStudentInfo.getStuHwId());
		String url = UrlFactory.getGetStatInfoUrl();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						// A successful reply whose body contains "timeout" anywhere is treated as
						// a timeout, not parsed.
						if (result.contains("timeout")) {
							ToastUtil.showShort(getContext(), "作业成果获取超时,请重试!");
							mLoadingView.stopLoadingView();
							((Activity) getContext()).finish();
						} else {
							// Parses and fills the views before hiding the loader.
							parseReport(result);
							mLoadingView.stopLoadingView();
						}
					}

					@Override
					public void fail(String result) {
						ToastUtil.showShort(getContext(), "作业成果获取失败,请重试!");
						mLoadingView.stopLoadingView();
						((Activity) getContext()).finish();
					}
				});
	}

	public void initView() {
		// Returning false lets the touch continue to other views; the listener only hides the open
		// comment panel.
		findViewById(R.id.result_preview_frame_xml).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (commentLly.isShown()) {
							commentLly.setVisibility(View.GONE);
						}
						return false;
					}
				});
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();
		commentLly = (LinearLayout) findViewById(R.id.pop_layout);
		mComment_edt = (EditText) findViewById(R.id.comment_edt);
		mObjectScore_text = (TextView) findViewById(R.id.result_preview_curScore_tv);
		mSubjectScore_text = (TextView) findViewById(R.id.result_preview_aveScore_tv);
		mTotalScore_text = (TextView) findViewById(R.id.totalscore_fullscore_tv);
		mVoice_rly = (RelativeLayout) findViewById(R.id.voice_rela);
		mVoice_ani_img = (ImageViewAniEx) findViewById(R.id.voice_ani_img);
		mVoice_time_tv = (TextView) findViewById(R.id.voice_time_tv);
		mAudioRecordView = new AudioRecordView(mContext);
		// Index 1 places the recorder right after the panel's first child.
		commentLly.addView(mAudioRecordView, 1);
		mComment_text = (TextView) findViewById(R.id.result_preview_teacher_remark);
		mStudentName_text = (TextView) findViewById(R.id.studentname_text);
		mCommentStudentName_text = (TextView) findViewById(R.id.bottom_studentname_txt);
		mAvator_img = (CircleProgressBar) findViewById(R.id.avator);

		LinearLayout student_comments = (LinearLayout) findViewById(R.id.student_comments);
		// User type "1" hides the comments entry; its click listener is still attached below.
		if (GlobalVariables.getCurrentUserInfo().getmUserType().equals("1")) {
			student_comments.setVisibility(View.GONE);
		}
		student_comments.setOnClickListener(this);
		findViewById(R.id.fh).setOnClickListener(this);

		findViewById(R.id.insert_btn).setOnClickListener(this);
		findViewById(R.id.result_preview_improveItem_rela)
				.setOnClickListener(this);
		mVoice_rly.setOnClickListener(this);
		findViewById(R.id.notation_rela).setOnClickListener(this);
		findViewById(R.id.confirm_btn).setOnClickListener(this);

		((TextView) findViewById(R.id.center_title)).setText("作业成果预览");
		Button nextBtn = (Button) findViewById(R.id.finish);
		// The next-student button is shown only when the global homework status is marked.
		if (GlobalVariables.s_IsCompleted != StudentListItemInfo.HomeWorkStatus.marked) {
			nextBtn.setVisibility(View.GONE);
		} else {
			nextBtn.setVisibility(View.VISIBLE);
		}
		nextBtn.setOnClickListener(this);
	}

	/** 获取下一个学生的成果报告 */
	private void next() {
		// The current student was already removed from the list, so a non-empty list means another
		// student remains. For example, with 3 students onCreateView pops one, two presses
		// advance, and the third press shows the toast.
		if (mStudentListInfos != null && mStudentListInfos.size() != 0) {
			setCurStuInfo();
			// Clears the text box and the uploaded path so the previous student's comment is not
			// sent for the new one.
			mComment_edt.setText("");
			mUploadPath = "";
			setReportInfo();
			getReport();
		} else {
			ToastUtil.showShort(getContext(), "已经是最后一个了！");
		}
	}

	@Override
	public void onClick(View v) {
		// While offline, every button except back only shows the network toast.
		if (!GlobalVariables.getNetWorkStatu() && v.getId() != R.id.fh) {
			ToastUtil.showShort(getContext(), "网络连接不可用,请连接网络!");
		} else {
			if (v.getId() == R.id.fh) {
				((Activity) getContext()).finish();
			} else if (v.getId() == R.id.student_comments) {
				showCommentsLly();
			} else if (v.getId() == R.id.insert_btn) {
				mCommentDialog.onLoadView();
			} else if (v.getId() == R.id.finish) {
				next();
			} else if (v.getId() == R.id.result_preview_improveItem_rela) {
				startImprovve();
			} else if (v.getId() == R.id.notation_rela) {
				enterNotation();
			} else if (v.getId() == R.id.confirm_btn) {
				// If there is no recording, or its path is already a URL (existing server audio),
				// the comment is saved directly. A local file is uploaded first, and the upload
				// callback then saves.
				if (mAudioRecordView.mAudioPath == null
						|| mAudioRecordView.mAudioPath.isEmpty()
						|| CommonUtils.isURL(mAudioRecordView.mAudioPath)) {
					sendComments();
				} else {
					uploadMp3();
				}
			} else if (v.getId() == R.id.voice_rela) {
				playVoice();
			}
		}
	}

	/** 播放语音 */
	private void playVoice() {
		// Plays the report's comment audio; on completion the animation stops and the static icon
		// is restored.
		mVoice_ani_img.setMp3Path(mReportInfo.getCommentAudio(),
				new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (mVoice_ani_img.isPlaying()) {
							mVoice_ani_img.stopAnimation();
							mVoice_ani_img
									.setBackgroundResource(R.drawable.chatto_voice_playing);
						}
					}
				});
		VoiceAniManager.getInstance().startImageAni(mVoice_ani_img);
	}

	/** 进入习题讲评界面 */
	private void startImprovve() {
		Intent intent = new Intent(getContext(), AnswerDetailShell.class);
		intent.putExtra("improveinfo", mReportInfo);
		startActivity(intent);
	}

	private void sendComments() {
		// Needs comment text or a freshly uploaded file. An existing URL recording with empty text
		// still triggers the toast.
		if (StringUtils.isEmpty(mComment_edt) && mUploadPath.isEmpty()) {
			ToastUtil.showShort(getContext(), "请输入评语或者上传新的音频");
		} else {
			RequestParams param = new RequestParams();
			param.put("shwid", mCurrentStudentInfo.getStuHwId());
			param.put("comments", mComment_edt.getText().toString());
			// With no new upload, an existing URL recording is sent again. Otherwise mUploadPath
			// is sent, which is empty when nothing was recorded.
			if (mUploadPath.isEmpty() && CommonUtils.isURL(mAudioRecordView.mAudioPath)) {
				param.put("CommentAudio", mAudioRecordView.mAudioPath);
			}else {
				param.put("CommentAudio", mUploadPath);	
			}
			// Duration is sent as a string built from the recorder's int value.
			param.put("AudioTime", mAudioRecordView.mAudioDuration + "");

			String url = UrlFactory.getSaveCommentsUrl();
			HomeworkHttpHandler.getInstance().sendRequestUrl(param, url,
					new HomeworkHttpHandler.HttpCallBack() {

						@Override
						public void success(String result) {
							try {
								JSONObject json = new JSONObject(result);
								int code = json.optInt("code");
								// Code 1 means saved. The local ReportInfo and views are then
								// updated from the recorder and text box without fetching the
								// report again.
								if (code == 1) {
									commentLly.setVisibility(View.GONE);
									((LinearLayout) mComment_text.getParent())
											.setVisibility(View.VISIBLE);
									mComment_text.setText(mComment_edt
											.getText().toString());
									mReportInfo
											.setAudiotime(mAudioRecordView.mAudioDuration
													+ "");
									mReportInfo
											.setCommentAudio(mAudioRecordView.mAudioPath);
									if (mAudioRecordView.mAudioPath != null
											&& !mAudioRecordView.mAudioPath
													.isEmpty()) {
										mVoice_time_tv
												.setText(mAudioRecordView.mAudioDuration
														+ "s");
										mVoice_rly.setVisibility(View.VISIBLE);
									} else {
										mVoice_rly.setVisibility(View.GONE);
									}
								} else {
									ToastUtil.showShort(getContext(), "评语保存失败,请重试!");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.showShort(getContext(), "评语保存失败,请重试!");
							}
						}

						@Override
						public void fail(String result) {
							ToastUtil.showShort(getContext(), "评语保存失败,请重试!");
						}
					});
		}
	}

	/** 上传音频文件 */
	private void uploadMp3() {
		// Reached only for a non-empty, non-URL path, so this branch uploads a local recording.
		String path = mAudioRecordView.mAudioPath;
		if (!StringUtils.isEmpty(path)) {
			OSSUploadHelper ossHelper = new OSSUploadHelper();
			ossHelper.setUploadType("homework/");
			ossHelper.setOSSUploadListener(new OSSUploadListener() {

				@Override
				public void onSuccess(List<String> urls) {
					// Only the first returned URL is used, with "/" added in front; for example
					// "homework/a.mp3" becomes "/homework/a.mp3". sendComments then runs with this
					// path.
					mUploadPath = "/" + urls.get(0);
					sendComments();
				}

				@Override
				public void onProcess(int process) {

				}

				@Override
				public void onFail() {
					ToastUtil.showShort(mContext, "上传失败请重试");
				}
			});
			ossHelper.startSingleUpload(path);
		}
	}

	/** 解析报告 */
	private void parseReport(String result) {
		// Fills the ReportInfo created by setReportInfo, which already holds the avatar and name,
		// then tags it with the student's homework id.
		JsonParse.parseReport(mReportInfo, result);
		mReportInfo.setShwid(mCurrentStudentInfo.getStuHwId());
		setViewValues();
	}

	/**
	 * 评论
	 * 
	 * @param content
	 *            评论内容
	 */
	public void setCommentContent(String content) {
		mComment_edt.setText(content);
	}

	/** 设置成果报告头部信息 */
	private void setReportInfo() {
		// A new ReportInfo is made for each student. Without a current student or its student
		// object, the activity finishes and the report keeps no header.
		mReportInfo = new ReportInfo();
		if (mCurrentStudentInfo != null
				&& mCurrentStudentInfo.getStudent() != null) {
			mReportInfo
					.setAvator(mCurrentStudentInfo.getStudent().getAvator());
			mReportInfo
					.setStudentName(mCurrentStudentInfo.getStudent().getName());
		} else {
			((Activity) getContext()).finish();
		}
	}

	/** 设置成果报告信息 */
	private void setViewValues() {
		mObjectScore_text.setText(mReportInfo.getObjectiveScore() + "分");
		mSubjectScore_text.setText(mReportInfo.getSubjectiveScore() + "分");
		// The comment block is hidden only when the text equals "" and the audio is null; a null
		// comment text keeps it visible.
		if (StringUtils.isEqual("", mReportInfo.getComment())
				&& mReportInfo.getCommentAudio() == null) {
			((LinearLayout) mComment_text.getParent()).setVisibility(View.GONE);
			mVoice_rly.setVisibility(View.GONE);
		} else {
			((LinearLayout) mComment_text.getParent())
					.setVisibility(View.VISIBLE);
			mComment_text.setText(mReportInfo.getComment());
			if (mReportInfo.getCommentAudio() != null) {
				mVoice_rly.setVisibility(View.VISIBLE);
				mVoice_time_tv.setText(mReportInfo.getAudiotime() + "s");
			} else {
				mVoice_rly.setVisibility(View.GONE);
			}
		}
		TextView checkername = (TextView) findViewById(R.id.checkername);
		// The checker label changes only when a name is present; otherwise the layout's own text
		// stays.
		if (!mReportInfo.getCheckName().isEmpty()) {
			checkername.setText("答题详情(" + mReportInfo.getCheckName() + "批改)：");
		}
		mTotalScore_text.setText(mReportInfo.getTotalScore() + "分/"
				+ mReportInfo.getFullScore() + "分");
		mStudentName_text.setText(mReportInfo.getStudentName());
		mCommentStudentName_text.setText(mReportInfo.getStudentName());
		ImageLoader.getInstance().displayImage(mReportInfo.getAvator(),
				mAvator_img, CommonLibraryApplication.getDisplayOption(), null);
	}

	/** 显示评论布局 */
	public void showCommentsLly() {
		// Closing copies the recorder's duration and path into ReportInfo; opening loads the
		// recorder from ReportInfo. getAudiotime must therefore parse as an integer, or parseInt
		// throws.
		if (commentLly.isShown()) {
			mReportInfo
					.setAudiotime(mAudioRecordView.mAudioDuration +"");
			mReportInfo.setCommentAudio(mAudioRecordView.mAudioPath);
			commentLly.setVisibility(View.GONE);
		} else {
			mAudioRecordView.setData(mReportInfo.getCommentAudio(),
					Integer.parseInt(mReportInfo.getAudiotime()), false, true);
			commentLly.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.result_preview_frame;
	}

	@Override
	public void onLoadView() {

	}

	@Override
	public void onCloseView() {
		// Stops any playing comment animation and deletes the recorder's file when the view
		// closes.
		if (mVoice_ani_img != null) {
			mVoice_ani_img.stopAnimation();
		}
		if (mAudioRecordView != null) {
			mAudioRecordView.deleteRecorderFile();
		}
	}

	@Override
	public void onReleaseView() {

	}

	@Override
	public void onCreateView() {
		// Order matters: the list must exist before setCurStuInfo pops from it, and initView must
		// set mLoadingView before getReport uses it. The intent has to carry a non-empty list.
		super.onCreateView();
		Intent intent = getIntent();
		if (intent != null) {
			setStuListInfos(intent.getStringExtra("list"));
		}
		setCurStuInfo();
		setReportInfo();
		mCommentDialog = new SetCommentDialog(getContext(), this);
		initView();
		getReport();
	}

	/** 解析成进入新界面上一个界面传过来的数据 */
	private void setStuListInfos(String json) {
		// Each entry is inserted at index 0, which reverses the list so that popping from the end
		// follows JSON order. For example, [A,B,C] becomes [C,B,A] and is read as A, then B, then
		// C. Any parse error ends the loop silently and keeps the entries added so far.
		if (mStudentListInfos == null)
			mStudentListInfos = new ArrayList<StudentListItemInfo>();
		else
			mStudentListInfos.clear();
		try {
			JSONArray array = new JSONArray(json);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = array.optJSONObject(i);
				StudentListItemInfo info = new StudentListItemInfo();
				info.setKey(obj.optString("key"));
				info.setQueTitle(obj.optString("quetitle"));
				info.setScore(obj.optInt("score"));
				info.setStatus(getStatus(obj.optInt("status")));
				info.setStuHwId(obj.optString("shwid"));
				info.setUploadStatus(obj.optInt("uploadstatus"));
				StudentInfo stuInfo = new StudentInfo();
				// If an entry has no "student" object, stuobj is null and the next call throws;
				// the catch below then stops parsing.
				JSONObject stuobj = obj.optJSONObject("student");
				stuInfo.setAvator(stuobj.optString("avator"));
				stuInfo.setBean(stuobj.optInt("bean"));
				stuInfo.setClassId(stuobj.optString("classid"));
				stuInfo.setClassName(stuobj.optString("classname"));
				stuInfo.setCollection(stuobj.optInt("collection"));
				stuInfo.setGender(getGender(stuobj.optInt("gender")));
				stuInfo.setId(stuobj.optString("id"));
				stuInfo.setName(stuobj.optString("name"));
				stuInfo.setRank(stuobj.optInt("rank"));
				info.setStudent(stuInfo);
				mStudentListInfos.add(0, info);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Maps an ordinal to a gender; any value that matches neither ordinal stays MAN.
	 */
	private StudentInfo.GENDER getGender(int value) {
		StudentInfo.GENDER gender = StudentInfo.GENDER.MAN;
		if (value == StudentInfo.GENDER.MAN.ordinal()) {
			gender = StudentInfo.GENDER.MAN;
		} else if (value == StudentInfo.GENDER.WOMAN.ordinal()) {
			gender = StudentInfo.GENDER.WOMAN;
		}
		return gender;
	}

	/**
	 * Maps an ordinal to a homework status; any unmatched value stays unmarked.
	 */
	private StudentListItemInfo.HomeWorkStatus getStatus(int value) {
		StudentListItemInfo.HomeWorkStatus status = StudentListItemInfo.HomeWorkStatus.unmarked;

		if (value == StudentListItemInfo.HomeWorkStatus.marked.ordinal()) {
			status = StudentListItemInfo.HomeWorkStatus.marked;
		} else if (value == StudentListItemInfo.HomeWorkStatus.marking.ordinal()) {
			status = StudentListItemInfo.HomeWorkStatus.marking;
		} else if (value == StudentListItemInfo.HomeWorkStatus.unmarked.ordinal()) {
			status = StudentListItemInfo.HomeWorkStatus.unmarked;
		}

		return status;
	}

	/** 设置该学生 信息 */
	private void setCurStuInfo() {
		// Takes the last entry and removes it; an empty list makes get throw.
		mCurrentStudentInfo = mStudentListInfos.get(mStudentListInfos.size()
				- 1);
		mStudentListInfos.remove(mStudentListInfos.size() - 1);
	}
}
