/*
 * Lets a teacher publish a set of bank questions, passed in as JSON under the "json" extra,
 * together with a list of local attachment paths. The screen collects a title, a description, a
 * send mode, a scheduled time, a deadline, an answer release time, and target classes or
 * individual students. Class data is fetched from the server when the screen is created. Pressing
 * the right-hand text first validates the input. Attachments are then uploaded on a worker thread,
 * and their paths in the JSON are rewritten to the returned keys. The homework is then posted from
 * the UI thread through myHandler. The chosen students live in the shared
 * HomeworkSendClassData.INSTANCE.selectList, which is cleared when the screen is destroyed.
 */
package com.iflytek.homework.bank.create;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.db.dao.ClassInfosDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.util.BankChooseSendDialog;
import com.iflytek.homework.createhomework.TabFragmentShell;
import com.iflytek.homework.createhomework.adapter.HomeworkSendClassAdapter;
import com.iflytek.homework.createhomework.add.HomeworkSendClassData;
import com.iflytek.homework.createhomework.add.HomeworkSendSelectStudentShell;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.modules.login.subjectgroupleader.ObtainLeaderPermissionUtil;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankQuestionSendShell extends BankQuestionBaseShell {
	private TextView text1,text2,text3,text4;
	private ImageView select_all_icon;
	private EditText edit1,edit2;
	private AllSizeListView listview;
	private LinearLayout layout1,layout2,layout3,layout4;//发送方式，定时时间，截止时间，答案公布时间
	private HomeworkSendClassAdapter classAdapter;
	private List<ClassInfo> classList = new ArrayList<ClassInfo>();

	private BankChooseSendDialog sendDialog = null;
	private JSONObject bankJson = null;
	/**
	 * Caps the description length, both in the live text watcher on edit2 and again in the final
	 * validation.
	 */
	private static final int MAX_REQUIRE_SIZE = 500;
	private int sendType = 1;// 1:立即发送 2:定时发送  3:保存到草稿箱
	private HomeworkSendClassAdapter.AllSelectChangeListener allSelectChangeListener;
	private String userroles;
	private ProgressDialog loadingDialog = null;
	private OSSUploadHelper ossHelper;//批量上传
	private ArrayList<String> uploadList = new ArrayList<String>();//上传的附件列表
	private ArrayList<String> alibaList = new ArrayList<String>();//上传的附件阿里云返回列表
	/**
	 * Set once attachments are present, so that sendHomeworkStep2 adds ismixed=true to the
	 * request.
	 */
	private boolean isMix = false;

	/**
	 * Built in a field initializer, so it binds to the looper of the thread that creates the
	 * activity, the main thread, and it carries the upload thread's results back to the UI. Codes:
	 * 0 disables the button and shows the progress dialog, 1 reports upload failure and restores
	 * the button, 2 continues with sendHomeworkStep2, and 3 shows which attachment number is
	 * uploading.
	 */
	private Handler myHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	findViewById(R.id.rightText).setEnabled(false);
    			if(!loadingDialog.isShowing()){
    				loadingDialog.setCanceledOnTouchOutside(false);
    				loadingDialog.setCancelable(false);
    				loadingDialog.show();
    				// The custom layout is set after show(), and its msg_txt view is the one that
    				// cases 2 and 3 later look up to change the status text.
    				loadingDialog.setContentView(R.layout.login_dialog);
    				TextView tv = (TextView) loadingDialog.findViewById(R.id.msg_txt);
    				tv.setText("作业发布中");
    			}
            	break;
            case 1:
            	showToast("上传附件失败");
				findViewById(R.id.rightText).setEnabled(true);
				if(loadingDialog.isShowing()){
    				loadingDialog.dismiss();  
    			}
            	break;
            case 2:
            	// Runs on the main thread, so sendHomeworkStep2 reads the edit texts and text
            	// views from the UI thread even when it was triggered by the upload callback.
            	TextView tv = (TextView) loadingDialog.findViewById(R.id.msg_txt);
                tv.setText("作业发布中");
                sendHomeworkStep2();
            	break;
            case 3:
            	TextView tv3 = (TextView) loadingDialog.findViewById(R.id.msg_txt);
                tv3.setText("正在上传第"+msg.arg1 +"个附件");
            	break;
         }
       }
     };
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.bank_question_send);
		// Keeps the soft keyboard closed when the screen opens, although edit1 is prefilled.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		String jsonstr = getIntent().getStringExtra("json");
		// Replaces the field's empty list with the extra, which sendHomework later reads with
		// uploadList.size().
		uploadList = getIntent().getStringArrayListExtra("uploadList");
		// For an empty or unparsable JSON string, only a toast is shown, and no views, dialogs or
		// class request are set up.
		if(jsonstr.length() == 0){
			showToast("错误的题目信息");
		}else{
			try {
				bankJson = new JSONObject(jsonstr);
			} catch (JSONException e1) {
				showToast("错误的题目信息");
				return;
			}
			initUI();
			// Lets the adapter switch the select-all icon when a user's individual taps select or
			// clear every class.
			allSelectChangeListener = new HomeworkSendClassAdapter.AllSelectChangeListener() {
				@Override
				public void onAllSelect() {
					select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
				}
				
				@Override
				public void onAllDisSelect() {
					select_all_icon.setBackgroundResource(R.drawable.group_student_check_normal);
				}
			};
			loadingDialog = new ProgressDialog(getContext());
			sendDialog = new BankChooseSendDialog(this);
			// Button index 1 means immediate send, 2 means scheduled send and 3 means draft. Only
			// the scheduled mode shows layout2, the send time row. The draft mode hides all time
			// rows because a draft is saved with an empty send time.
			sendDialog.setButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0://取消
						sendDialog.dismiss();
						break;
					case 1://立即发送
						sendType = 1;
						text1.setText("立即发送");
						layout2.setVisibility(View.GONE);
						layout3.setVisibility(View.VISIBLE);
						layout4.setVisibility(View.VISIBLE);
						sendDialog.dismiss();
						break;
					case 2://定时发送
						sendType = 2;
						text1.setText("定时发送");
						layout2.setVisibility(View.VISIBLE);
						layout3.setVisibility(View.VISIBLE);
						layout4.setVisibility(View.VISIBLE);
						sendDialog.dismiss();
						break;
					case 3://保存到草稿箱
						sendType = 3;
						text1.setText("保存到草稿箱");
						layout2.setVisibility(View.GONE);
						layout3.setVisibility(View.GONE);
						layout4.setVisibility(View.GONE);
						sendDialog.dismiss();
					default:
						break;
					}
					
				}
			});
        	// The byrole flag is sent as the string "true" or "false", depending on whether leader
        	// permission is switched on.
        	RequestParams params = new RequestParams();
			boolean openPermission=ObtainLeaderPermissionUtil.isOpenPermission(this);
			if (openPermission){
				params.put("byrole","true");
			}else {
				params.put("byrole","false");
			}
			params.put("userid",GlobalVariables.getCurrentUserInfo().getUserId());
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getAllClass(),new HomeworkHttpHandler.HttpCallBack() {
	        	@Override
	        	public void success(String result) {
					// Sets the student entry's visibility first, then fills classList, caches it
					// in the class table and creates classAdapter. Until this succeeds,
					// classAdapter stays null, and the Done handler refuses to send.
					parseData(result);
					JSONParse.parseNewClassInfo(result ,classList);
					
					// 更新班级表
					ClassInfosDAO database = new ClassInfosDAO(null);
					database.insertAll(classList);
					classAdapter = new HomeworkSendClassAdapter(BankQuestionSendShell.this, classList, allSelectChangeListener, false);
					listview.setAdapter(classAdapter);
				}

				@Override
				public void fail(String result) {
					showToast("班级信息获取失败，请稍后再试");
				}
			});
		}
		
	}

	/**
	 * Hides the option to send to single students when the user has leader permission and the
	 * server's userroles contains "subject". Any parse error is printed and swallowed, which
	 * leaves the visibility unchanged.
	 */
	private void parseData(String result) {
		try {
			JSONObject dataJson = new JSONObject(result);
			JSONObject data = dataJson.optJSONObject("data");
			userroles = data.optString("userroles");
			boolean havePermission = ObtainLeaderPermissionUtil.isHavePermission(this);
			if(havePermission && !TextUtils.isEmpty(userroles) && userroles.contains("subject")){
				//课代表
				findViewById(R.id.to_student).setVisibility(View.GONE);
			}else{
				findViewById(R.id.to_student).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void initUI() {
		((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.rightText)).setText("完成");
		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order, and only the first failure is reported. They are:
				// classes loaded, a non-empty title, a title of at most 50 characters, a
				// description of at most 500, at least one class or student, and no selected class
				// without students.
				if(classAdapter == null){
					showToast("班级信息获取失败，请稍后再试");
					return;
				}
				List<String> classids = classAdapter.getSelectClassIds();
				if(edit1.getText().toString().length() == 0){
					showToast("请填写作业标题");
				}else if(edit1.getText().toString().length()>50){
					ToastUtil.showShort(getContext(), "标题最多50字！");
				}else if(edit2.getText().toString().length() > MAX_REQUIRE_SIZE){
					com.iflytek.homework.utils.ToastUtil.showShort(BankQuestionSendShell.this, "作业要求最多只能输入500字哦!");
				}else if(CommonUtils.isEmpty(classids) && sendType != 3 && HomeworkSendClassData.INSTANCE.selectList.size() == 0){
					showToast("请至少选择一个班级或发送人");
				}else if (ensureClassNotEmpty(classids)){
					showToast("班级学生为空，请重新选择发送班级!");
				}else{
					sendHomework();
				}
			}
		});
		((TextView) findViewById(R.id.title)).setText("发布作业");
		
		edit1 = (EditText) findViewById(R.id.edit1);
		edit2 = (EditText) findViewById(R.id.edit2);
		
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		
		listview = (AllSizeListView) findViewById(R.id.listview);
		select_all_icon = (ImageView) findViewById(R.id.select_all_icon);
		
		// Default times are 16:00 today, or the current minute if 16:00 has already passed. At
		// 09:00, for example, text2 shows 16:00, while at 17:30 it shows 17:30. Deadline and
		// answer release then default to 08:00 on the following day.
		long systime = System.currentTimeMillis();
			
		
		Long dTime = null;
		String timestr = "";
		try {
			timestr = CommonUtilsEx.getStringDate(systime, "yyyy-MM-dd") + " 16:00";
			dTime = CommonUtilsEx.getLongTime(timestr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(dTime<systime && dTime>0){
			timestr = CommonUtilsEx.getStringDate(systime, "yyyy-MM-dd HH:mm");
		}
		String defaltClassStr = timestr;
		text2.setText(defaltClassStr);
		text3.setText(defaltClassStr);
		text4.setText(defaltClassStr);
		
		// The date part of the scheduled time, before the space, is the base for the next-day
		// 08:00 defaults.
		String[] dt = text2.getText().toString().split(" ");
		try {
			Date date = CommonUtilsEx.ConverToDate(
					dt[0] + " 08:00", "yyyy-MM-dd HH:mm");
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
			String lDate = CommonUtilsEx.ConverToString(
					calendar.getTime(), "yyyy-MM-dd HH:mm");
			text3.setText(lDate);
			text4.setText(lDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SimpleDateFormat formatter = new SimpleDateFormat ("MM月dd日");
		if(0 ==systime){
			systime = System.currentTimeMillis();
		}
		Date curDate = new Date(systime);//获取当前时间    
		// The default title is today's month and day, then the user's getBank() value, then the
		// fixed suffix. The cursor is placed at its end.
		String bt = formatter.format(curDate)+GlobalVariables.getCurrentUserInfo().getBank()+"同步练习";
		edit1.setText(bt);
		edit1.setSelection(bt.length());
		edit2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trims pasted or typed text back to 500 characters. The nested setText fires this
				// callback again, but with length 500 it does nothing, so there is no loop.
				if(s.length() > MAX_REQUIRE_SIZE){
					edit2.setText(s.toString().substring(0, MAX_REQUIRE_SIZE));
					edit2.setSelection(MAX_REQUIRE_SIZE);
					XrxToastUtil.showNoticeToast(BankQuestionSendShell.this, "最多只能输入500字哦!");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * Returns true as soon as one selected class in classList has a student count of 0. Selected
	 * ids missing from classList are ignored, and an empty selection returns false.
	 */
	private boolean ensureClassNotEmpty(List<String> classids) {
		boolean isEmpty = false;

		for (int j = 0; j < classList.size(); j++) {
			ClassInfo info = classList.get(j);
			if (classids.contains(info.getClassId())) {
				if (info.getStuCountNum() == 0) {
					isEmpty = true;
					break;
				}
			}
		}
		return isEmpty;
	}

	/**
	 * Dispatches clicks by view id. Each time row opens a picker seeded with the row's current
	 * text, and the deadline picker also receives text4.
	 */
	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.select_all:
			if(classAdapter == null){
				break;
			}
			if(classAdapter.selectAll()){
				select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
			}else{
				select_all_icon.setBackgroundResource(R.drawable.group_student_check_normal);
			}
			break;
		case R.id.to_student://选择发送学生
			// The class list is attached only when it is non-empty. The result comes back under
			// request code 204.
			Intent intent = new Intent(this, HomeworkSendSelectStudentShell.class);
			if(!CommonUtils.isEmpty(classList)){
				intent.putExtra("classList", (Serializable) classList);
			}
			startActivityForResult(intent, 204);
			break;
		case R.id.layout1:
			if (sendDialog != null) {
				sendDialog.show();
			}
			break;
		case R.id.layout2:
			CommonUtilsEx.timeCompToLocal(CommonUtilsEx.getLongTime(text2.getText().toString()), text2, getContext(),"不能选择过去的时间");
			break;
		case R.id.layout3:
			CommonUtilsEx.timeCompToLocal(CommonUtilsEx.getLongTime(text3.getText().toString()), text3, text4, getContext(),"不能选择过去的时间");
			break;
		case R.id.layout4:
			CommonUtilsEx.timeCompToLocal(CommonUtilsEx.getLongTime(text4.getText().toString()), text4, getContext(),"不能选择过去的时间");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker writes into the shared selectList, so its size is shown as the count of
		// chosen students.
		if(requestCode == 204 && resultCode == RESULT_OK){
			
			((TextView)findViewById(R.id.to_student_count)).setText(HomeworkSendClassData.INSTANCE.selectList.size()+"人");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared student selection so that the next use of the screen starts with none.
		HomeworkSendClassData.INSTANCE.selectList.clear();
	}
	
	private void sendHomework(){
		// Shows the progress dialog and disables Done before any work starts, so a second tap
		// cannot send twice.
		myHandler.sendEmptyMessage(0);
		
		Log.e("处理前作业json",bankJson.toString());
		if(uploadList.size() > 0){
			isMix = true;
			// The upload and the JSON rewrite run off the main thread, and they report back only
			// through myHandler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					ossHelper = new OSSUploadHelper();
					ossHelper.setUploadType("homework/");
					ossHelper.setOSSUploadListener(new OSSUploadListener() {
						
						@Override
						public void onSuccess(List<String> list) {
							// Each path in contentAttachs or answerAttachs is replaced by the
							// uploaded key at the same index that the path has in uploadList, with
							// "/" prefixed. For example, uploadList [a, b] with returned keys [k1,
							// k2] turns ["b"] into ["/k2"]. A path not found in uploadList makes
							// get(-1) throw, which sends message 1.
							alibaList.addAll(list);
							try {
									JSONArray questionsArray = bankJson.optJSONArray("questions");//题型循环
									for (int i = 0; i < questionsArray.length(); i++) {
										JSONObject questionObj = questionsArray.optJSONObject(i);
										JSONArray subQuestionsArray = questionObj.optJSONArray("SubQuestions");//小题循环
										for (int j = 0; j < subQuestionsArray.length(); j++) {
											JSONObject subQuestionObj = subQuestionsArray.optJSONObject(j);
											
											JSONArray contentAttachs = subQuestionObj.optJSONArray("contentAttachs");
											if(contentAttachs != null){
												ArrayList<String> tempList = new ArrayList<String>();
												for(int a=0;a<contentAttachs.length();a++){
													String tempUrl = contentAttachs.getString(a);
													tempList.add(alibaList.get(uploadList.indexOf(tempUrl)));
												}
												
												// An empty attachment array is removed and not put
												// back, so the key is absent from the sent JSON.
												subQuestionObj.remove("contentAttachs");
												if(tempList.size()>0){
													JSONArray array = new JSONArray();
													for(String url : tempList) {
														array.put("/" + url);
													}
													subQuestionObj.put("contentAttachs", array);
												}
											}
											
											JSONArray answerAttachs = subQuestionObj.optJSONArray("answerAttachs");
											if(answerAttachs != null){
												ArrayList<String> tempList = new ArrayList<String>();
												for(int a=0;a<answerAttachs.length();a++){
													String tempUrl = answerAttachs.getString(a);
													tempList.add(alibaList.get(uploadList.indexOf(tempUrl)));
												}
												
												subQuestionObj.remove("answerAttachs");
												if(tempList.size()>0){
													JSONArray array = new JSONArray();
													for(String url : tempList) {
														array.put("/" + url);
													}
													subQuestionObj.put("answerAttachs", array);
												}
											}
										}
									}
								
								 // Clears the paths once they are rewritten, and then hands
								 // control back to the UI thread with message 2.
								 uploadList.clear();
								 myHandler.sendEmptyMessage(2);
								
							} catch (Exception e) {
								e.printStackTrace();
								myHandler.sendEmptyMessage(1);//上传附件失败
							}
						}
						
						@Override
						public void onProcess(int index) {
						}
						
						@Override
						public void onFail() {
							// Message 1 shows the failure toast, re-enables Done and closes the
							// dialog.
							myHandler.sendEmptyMessage(1);//上传附件失败
						}
					});
					ossHelper.startUpload(uploadList);
				}
			}).start();
		}else{
			// Without attachments, the request still goes through message 2, so both paths reach
			// sendHomeworkStep2 the same way.
			myHandler.sendEmptyMessage(2);
		}
	}
	
	private void sendHomeworkStep2(){
		
		// Joins the chosen student ids with commas, for example ids 7 and 9 give "7,9". With no
		// students chosen, the value is an empty string.
		String studentids = "";
		for (int i = 0; i < HomeworkSendClassData.INSTANCE.selectList.size(); i++) {
			if (i == HomeworkSendClassData.INSTANCE.selectList.size() - 1)
				studentids = studentids
					+ HomeworkSendClassData.INSTANCE.selectList.get(i).getId();
			else
				studentids =  studentids
						+ HomeworkSendClassData.INSTANCE.selectList.get(i).getId()+ ",";
		}
		
		JSONArray classIdarray = new JSONArray();
			for (int i = 0; i < classAdapter.getSelectClassIds().size(); i++) {
				classIdarray.put(classAdapter.getSelectClassIds().get(i));
			}
		try {
			bankJson.put("type", 1);
			bankJson.put("ownerId", GlobalVariables.getCurrentUserInfo().getUserId());
			bankJson.put("ownerName", GlobalVariables.getCurrentUserInfo().getNickName());
			bankJson.put("classes", classIdarray);
			bankJson.put("studentids", studentids);
			bankJson.put("title", edit1.getText().toString());
			bankJson.put("description", edit2.getText().toString());
			// The text views hold "yyyy-MM-dd HH:mm", and appending ":00" adds seconds, so "08:00"
			// is sent as "08:00:00". The scheduled send time in text2 is sent without seconds.
			bankJson.put("deadline", text3.getText().toString() + ":00");
			bankJson.put("ansPubTime", text4.getText().toString() + ":00");
			bankJson.put("isShare",false);
		} catch (JSONException e1) {
			showToast("生成作业信息失败");
			return;
		}
		
		Log.e("作业json",bankJson.toString());
		
		RequestParams params = new RequestParams();
		String mUrl = "";

		// Immediate sends post only workjson to the create URL. Scheduled sends go to the draft
		// URL with sendtime and autosend=1, so the server sends them later. Drafts go to the draft
		// URL with an empty sendtime.
		if (sendType == 1) {
			params.put("workjson", bankJson.toString());
			mUrl = UrlFactoryEx.getBankCreateHomework();
		} else if (sendType == 2) {
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			params.put("sendtime", text2.getText().toString());
			params.put("autosend", String.valueOf(1));

			mUrl = UrlFactoryEx.getSaveDraftUrl();
			params.put("workjson", bankJson.toString());
		}
		if (sendType == 3) {
			params.put("workjson", bankJson.toString());
			mUrl = UrlFactoryEx.getSaveDraftUrl();
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			params.put("sendtime", "");
		}
		if (getDraftId() != null) {
			// A draft edited again from its card is sent or saved under its own id.
			params.put(sendType == 1 ? "draftid" : "darftid", getDraftId());
		}
		if(isMix){
			params.put("ismixed", "true");
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,new HomeworkHttpHandler.HttpCallBack() {
			public void success(String result) {
				
              // Code 1 means success, and code -3 shows the server's own message. Any other code,
              // or a failed request, shows the generic failure toast.
              int code = CommonJsonParse.getRequestCode(result);
              if(code == 1) {
            	  if(sendType == 3){
            		  showToast("作业已成功保存至草稿箱!");
            	  }else{
            		  showToast("发布作业成功");
            	  }
            	  // On success, the base class's selected questions are cleared and event 769 is
            	  // broadcast. Event 775 is broadcast only for immediate sends. The homework tab
            	  // is opened at index 0, 1 or 2 to match sendType before the open activities are
            	  // closed.
            	  getSelectedIds().clear();
            	  getSelectedList().clear();
            	  AppModule.instace().broadcast(getContext(), 769, null);
            	  if(sendType == 1){
            		  AppModule.instace().broadcast(getContext(), 775, null);
            	  }
            	  if(sendType == 1){
          			  TabFragmentShell.startActivity(getContext(), 0);
                  }else if(sendType == 2){
          			  TabFragmentShell.startActivity(getContext(), 1);
                  }else{
          			  TabFragmentShell.startActivity(getContext(), 2);
                  }
            	  killAllActivity();
            	  UMClickLibraryAction();
              }else if(code == -3) {
            	  String str = CommonJsonParse.getRequestMsg(result);
            	  showToast(str);
              }else {
            	  showToast("发布作业失败");
              }
              // Done is re-enabled and the dialog is dismissed after every server reply, so a
              // failed send can be retried.
              findViewById(R.id.rightText).setEnabled(true);
              if(loadingDialog.isShowing()){
      				loadingDialog.dismiss();  
      			}
         }
          public void fail(String result) {
        	  showToast("发布作业失败");
        	  findViewById(R.id.rightText).setEnabled(true);
        	  if(loadingDialog.isShowing()){
        			loadingDialog.dismiss();  
        		}
          }
         });
	}

	/**
	 *	从题库提交过来：【右上角的“完成”】
	 */
	private void UMClickLibraryAction() {
		// Records the library assignment event with the "__ct__" attribute "library" and a value
		// of 1.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("__ct__", "library");
		MobclickAgent.onEventValue(getContext(), "assignhw_library", map, 1);
	}

}
