/*
 * Screen where a teacher types several student names and creates accounts for all of them in one
 * request. The name fields come from GroupCreateStudentAdapter, and tapping 完成 passes its
 * non-blank names to createStudent. createStudent joins the names with commas and posts them with
 * a class id and the user's school id. The class id comes from the classId extra when isFromGroup
 * is true, otherwise from the GroupData.groupList entry at the groupPosition extra. On success it
 * either posts RefershDataListEvent or adds the returned students to the cached group, then shows
 * a summary dialog whose OK button finishes with RESULT_OK.
 */
package com.iflytek.homework.stumanage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.stumanage.event.RefershDataListEvent;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建学生
 */
public class GroupCreateStudentShell extends BaseShellEx {
	private static final String CLASS_ID = "classId";
	private static final String FROM_GROUP = "";

	private GroupCreateStudentAdapter adapter;
	private TextView rightText;
	private ListView listview;
	/**
	 * Read from the "groupPosition" extra. When isFromGroup is false, start() sets it to the class's
	 * place in GroupData.groupList.
	 */
	private int groupPosition;
	private InfoDialog dialog;

	// 加载进度条
	private ProgressDialog loadingDialog = null;
	
	private String mClassId;
	private boolean isFromGroup;

	/**
	 * The class id and the group flag are passed, and without the group flag also the class's place
	 * in GroupData.groupList.
	 */
	public static void start(Context context,String classId, boolean isFromGroup) {
		Intent intent = new Intent(context,
				GroupCreateStudentShell.class);
		intent.putExtra(CLASS_ID, classId);
		intent.putExtra(FROM_GROUP, isFromGroup);
		// The position is stored only when isFromGroup is false. getGroup returns null for an
		// unknown id, and indexOf then gives -1 unless the list holds a null.
		if (!isFromGroup) intent.putExtra("groupPosition", GroupData.INSTANCE.groupList.indexOf(GroupData.INSTANCE.getGroup(classId)));
		context.startActivity(intent);
	}

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.group_create_student_shell);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent intent = getIntent();
		// Falls back to -1 when the extra is absent, which is the case whenever start was called
		// with isFromGroup true.
		groupPosition = intent.getIntExtra("groupPosition", -1);
		isFromGroup = intent.getBooleanExtra(FROM_GROUP, false);
		
		// mClassId is read only in group mode; otherwise createStudent takes the id from
		// GroupData.groupList.
		if(isFromGroup) {
			mClassId = intent.getStringExtra(CLASS_ID);
		}
		dialog = new InfoDialog(getContext());
		
		loadingDialog = new ProgressDialog(getContext());
		initUI();
		// Created after initUI because initUI assigns listview; the 完成 handler reads adapter only
		// on a tap, by which point it exists.
		adapter = new GroupCreateStudentAdapter(this);
		listview.setAdapter(adapter);
	}
	
	@Override
	public void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	public void initUI() {
		((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText("输入学生姓名");
		rightText = (TextView) findViewById(R.id.rightText);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("完成");
		((ImageButton) findViewById(R.id.leftImg))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		rightText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createStudent(adapter.getStudentList());
			}
		});

		listview = (ListView) findViewById(R.id.listview);
	}

	/**
	 * 创建学生
	 * @param studentList
	 */
	private void createStudent(final List<String> studentList) {
		RequestParams params = new RequestParams();
		String mUrl = UrlFactoryEx.createBatchUser();
        // 把学生姓名以逗号拼接一个字符串
		String namelist = "";
		// For example, ["Li","Wang"] builds "Li,Wang," and the trailing comma is cut below to give
		// "Li,Wang". An empty list leaves "", which falls through to the toast at the end.
		for (String name : studentList) {
			namelist += name + ",";
		}

		// Only a non-empty batch is sent, and 完成 stays disabled until a callback runs, which stops
		// a second tap from resending it.
		if (namelist.length() > 0) {
			namelist = namelist.substring(0, namelist.length() - 1);
			// 显示加载对话框
			rightText.setEnabled(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			// The custom layout replaces the dialog's content after show(), and the text is then
			// set on its msg_txt view.
			loadingDialog.setContentView(R.layout.login_dialog);
			TextView tv = (TextView) loadingDialog
					.findViewById(R.id.msg_txt);
			tv.setText("创建学生中");

			// 传输学生姓名列表
			params.put("userlist", namelist);
			// Non-group mode needs groupPosition to be a valid index into groupList; -1 or an
			// index past the end makes get throw before any request is sent.
			if(isFromGroup) 
				params.put("classid", mClassId);
			else 
				params.put("classid", GroupData.INSTANCE.groupList.get(groupPosition).getId());
			params.put("schoolid", GlobalVariables.getCurrentUserInfo()
					.getSchoolId());
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
					new HomeworkHttpHandler.HttpCallBack() {

						@Override
						public void success(String result) {
							// If the screen is gone, the method returns before the try, leaving
							// the dialog and the button as they are.
							if (CommonUtils.isActivityDestroyed(GroupCreateStudentShell.this)) {
								return;
							}
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							
							try {
								JSONObject obj = new JSONObject(result);
								int code = obj.optInt("code");
								// Only code 1 leads to the summary dialog; any other code just
								// dismisses the loading dialog and re-enables 完成 through finally.
								if (code == 1) {
									JSONArray stuArray = obj.optJSONArray("list");
									// 创建用户成功，更新分层班学生
									List<GroupStudentModel> stulist = new ArrayList<GroupStudentModel>();
									
									String content = null;
									// Group mode asks listeners to reload through
									// RefershDataListEvent and reports studentList.size(), the
									// number of names sent.
									if(isFromGroup) {
										EventBus.getDefault().post(new RefershDataListEvent());
										content = "您已成功创建"+String.valueOf(studentList.size())+"个学生账号，学生用姓名全拼即可登录（如mayun，遇到重名时登录名自动加上数字，如manyun1、manyun2）。初始密码为changyan";
									} else {
										// Each returned entry becomes a GroupStudentModel with
										// uid, displayName and userName, an empty avatar and
										// cansay 1, and is appended to the cached group's
										// students. The count shown is the number of entries
										// returned.
										if (stuArray != null
												&& stuArray.length() > 0) {
											for (int j = 0; j < stuArray.length(); j++) {
												JSONObject stuObj = stuArray
														.optJSONObject(j);
												GroupStudentModel stu = new GroupStudentModel();
												stu.setId(stuObj.optString("uid"));
												stu.setAvatar("");
												stu.setDisplayName(stuObj
														.optString("displayName"));
												stu.setUserName(stuObj
														.optString("userName"));
												stu.setCansay(1);
												stulist.add(stu);
											}
										}
										GroupData.INSTANCE.groupList.get(groupPosition)
												.getStudents().addAll(stulist);
										content = "您已成功创建"+String.valueOf(stulist.size())+"个学生账号，学生用姓名全拼即可登录（如mayun，遇到重名时登录名自动加上数字，如manyun1、manyun2）。初始密码为changyan";
									}
									
									// 全角字符转半角
									char[] c = content.toCharArray();
									// Full-width forms become ASCII: U+3000 (12288) turns into a
									// space, and U+FF01 to U+FF5E (65281 to 65374) drop by 65248.
									// For example, the full-width comma 65292 becomes 44 ',' and
									// '（' 65288 becomes 40 '('. 。 lies outside the range and stays
									// as it is.
									for (int i = 0; i < c.length; i++)
										if (c[i] == 12288)
											c[i] = (char) 32;
										else if (c[i] > 65280 && c[i] < 65375)
											c[i] = (char) (c[i] - 65248);
									String message = new String(c);

									dialog.createDialog(message).show();
									// The listener is attached right after show; OK sets RESULT_OK
									// for the calling screen and closes this one.
									dialog.setDialogClickListener(new InfoDialog.DialogClickListener() {

										@Override
										public void onOkClick() {
											setResult(RESULT_OK);
											finish();
										}
									});
								}
							} catch (Exception e) {
								// Reached when result is not valid JSON or any step above throws,
								// for example a bad groupPosition.
								ToastUtil.showLong(GroupCreateStudentShell.this,
										"创建学生失败，请稍候再试");
							} finally {
								// Runs on every path past the destroyed check, including codes
								// other than 1.
								rightText.setEnabled(true);
							}
						}

						@Override
						public void fail(String result) {
							if (CommonUtils.isActivityDestroyed(GroupCreateStudentShell.this)) {
								return;
							}
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							ToastUtil.showShort(GroupCreateStudentShell.this, "创建学生失败，请稍候再试");
							rightText.setEnabled(true);
						}

					});
		} else {
			ToastUtil.showShort(this, "没有有效的学生姓名，请正确输入后再试");
		}
	}
}
