/*
 * Screen where a teacher types a name and creates a new layered class (分层班) on the server. initUI
 * wires up the back button, the 完成 action and a text watcher that brightens 完成 once the name has
 * two or more characters. Tapping 完成 checks the name locally against a set of forbidden characters
 * and against the cached administrative class names in GroupData. If those checks pass,
 * createGroup posts uid and className. On success the new group is appended to GroupData.groupList
 * and registered with AssignmentInfo, then the student-list screen opens and this one finishes.
 */
package com.iflytek.homework.stumanage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 创建分层班
 */
public class GroupCreateShell extends BaseShellEx {
	private TextView rightText;
	private EditText name;
	private LoadingView mLoading;
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// Registration is undone in onDestroy, so the bus drops its reference to this screen when
		// it is destroyed.
		EventBus.getDefault().register(this);
		setContentView(R.layout.group_create_shell);
		// The keyboard is forced visible on entry so the name can be typed straight away.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		initUI();
	}
	
	@Override
	public void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	public void initUI(){
		((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText("创建分层班");
		rightText = (TextView) findViewById(R.id.rightText);
		
		mLoading = (LoadingView) findViewById(R.id.loading);
		mLoading.loadView();
		
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("完成");
		// #64ffffff is ARGB with alpha 0x64 (100 of 255), a dimmed white that marks 完成 as not yet
		// usable; afterTextChanged switches it to opaque #ffffff.
		rightText.setTextColor(Color.parseColor("#64ffffff"));
		((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
		
		rightText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// name is assigned further down in initUI, but this code runs only on a tap, after
            	// initUI has finished.
            	String newName = name.getText().toString();
            	// The length check uses the trimmed name, while the watcher uses the raw length.
            	// For example, " a" has length 2 and brightens 完成, but it trims to "a", so the tap
            	// returns with no message.
            	if(newName.trim().length() < 2) return;
            	String str = "/\\:*?<>|\"\n\t";
            	boolean isInvalid = false;//是否有无权输入字符
            	// Every character is tested against str (slash, backslash, colon, asterisk,
            	// question mark, angle brackets, pipe, double quote, newline, tab), and one hit is
            	// enough to reject the name.
            	for(int i=0;i<newName.length();i++) {
					if(str.indexOf(newName.charAt(i)) >= 0){
						isInvalid = true;
					}
				}
            	if(isInvalid) {
            		ToastUtil.showShort(GroupCreateShell.this,"只允许输入汉字、字母、数字和下划线哦，请重新输入！");
            		return;
            	}
            	
            	// Both sides are trimmed, so "一班 " clashes with an administrative class named
            	// "一班". This loop needs GroupData.classList to be loaded.
            	for(int i=0;i<GroupData.INSTANCE.classList.size();i++){//检验是否与行政班级名称相同
            		if(newName.trim().equals(GroupData.INSTANCE.classList.get(i).getName().trim())){
            			ToastUtil.showShort(GroupCreateShell.this, "分层班名与行政班级名称相同，请修改后再试");
            			return;
            		}
            	}
            	
            	// Reached only after every local check passes; the callbacks in createGroup stop
            	// the loading view again.
            	mLoading.startLoadingView();
            	createGroup(newName);
            }
        });
		
		name = (EditText) findViewById(R.id.name);
		name.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			public void afterTextChanged(Editable s) {
				String newName = s.toString();
				if(newName.length() >= 2){
					rightText.setTextColor(Color.parseColor("#ffffff"));
				} else {
					rightText.setTextColor(Color.parseColor("#64ffffff"));
				}
			}
		});
	}
	
	/**
	 * 创建分层班
	 * @param className
	 */
	private void createGroup(final String className){
		// 禁止重复请求
		rightText.setEnabled(false);
		
		RequestParams params = new RequestParams();
		String mUrl = UrlFactoryEx.createVirtualClass();
		params.put("uid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("className", className);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {
					
					@Override
					public void success(String result) {
						// The loading view is stopped before the destroyed check, so it halts even
						// if the reply arrives after the screen has closed; in that case the
						// method returns before the try and nothing else runs.
						if(mLoading != null){
							mLoading.stopLoadingView();
						}
						
						if (CommonUtils.isActivityDestroyed(GroupCreateShell.this)) {
							return;
						}
						
						try {
							JSONObject obj = new JSONObject(result);
							int code = obj.optInt("code");
							// Code 1 means the group was created, -1 is shown as a name rejected
							// for its characters, and any other code shows the server's message
							// field.
							if (code == 1) {
								String classId = obj.optString("classid");
								// 本地刷新分层班信息
								GroupModel model = new GroupModel(); 
								model.setId(classId);
								model.setName(className);
								model.setType(GroupModel.TYPE_GROUP);
								model.setCount(0);
								model.setStudents(new ArrayList<>());
								// Appending first makes the new group the last element, so
								// groupList.size() - 1 below is its index.
								GroupData.INSTANCE.groupList.add(model);
								
								ClassInfo classInfo = new ClassInfo();
								classInfo.setClassId(model.getId());
								classInfo.setClassName(model.getName());
								classInfo.setSchoolId(GlobalVariables.getCurrentUserInfo().getSchoolId());
								classInfo.setType(ClassInfo.TYPE_GROUP);
								// The group is also registered as a ClassInfo of TYPE_GROUP, with
								// the server's classid and the current user's school id.
								AssignmentInfo.getInstance().addClass(classInfo);
								
								// 跳转到添加学生页面
								ManageStuListActivity.start(getContext(), classId, className,GroupData.INSTANCE.groupList.size() - 1, true);
								
								finish();
							} else if(code == -1) {
								ToastUtil.showShort(GroupCreateShell.this,"只允许输入汉字、字母、数字和下划线哦，请重新输入！");
							} else {
								// 服务器响应数据错误提示
								ToastUtil.showShort(GroupCreateShell.this, obj.optString("message"));
							}
						} catch (Exception e) {
							// Reached when result is not valid JSON or any step above throws.
							ToastUtil.showLong(GroupCreateShell.this, "创建分层班失败，请稍候再试");
						} finally {
							// Re-enables 完成 on every path past the destroyed check, including the
							// success path that has already called finish.
							rightText.setEnabled(true);
						}
					}

					@Override
					public void fail(String result) {
						// Same order as success: stop the loading view, return if the screen is
						// gone, otherwise show a generic failure toast and make 完成 usable again.
						if(mLoading != null){
							mLoading.stopLoadingView();
						}
						
						if (CommonUtils.isActivityDestroyed(GroupCreateShell.this)) {
							return;
						}
						ToastUtil.showShort(GroupCreateShell.this, "创建分层班失败，请稍候再试");
						rightText.setEnabled(true);
					}

				});
	}
}
