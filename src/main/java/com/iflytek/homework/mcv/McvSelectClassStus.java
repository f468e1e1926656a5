/*
 * Screen for sending one lesson, whose id arrives as the "lessonId" extra, to chosen classes and
 * students. On creation it builds the title bar and list, prepares the select-all listener, then
 * fetches the user's classes into a MessageSendClassAdapter. Student picks come from a separate
 * screen started for result and are read back from the shared HomeworkSendClassData selection,
 * which onDestroy clears. The send button posts the lesson id, user id and both id lists, then
 * closes the screen whether the request succeeds or fails.
 */
package com.iflytek.homework.mcv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.db.dao.ClassInfosDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.adapter.MessageSendClassAdapter;
import com.iflytek.homework.createhomework.add.HomeworkSendClassData;
import com.iflytek.homework.createhomework.add.HomeworkSendSelectStudentShell;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.JSONParse;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class McvSelectClassStus extends BaseShellEx
{
	private MessageSendClassAdapter classAdapter;
	private List<ClassInfo> classList=new ArrayList<ClassInfo>();
	private AllSizeListView listview;
	private ImageView select_all_icon;
	
	private List<String> selectClassIds=new ArrayList<String>();
	/**
	 * Filled only by getStusIds after the student picker returns OK; until then it stays empty and
	 * is sent as "".
	 */
	public List<String> selectStudsIds=new ArrayList<String>();
	private MessageSendClassAdapter.AllSelectChangeListener allSelectChangeListener;
	/**
	 * Keeps "" only when there is no intent; an intent without the extra gives null from
	 * getStringExtra.
	 */
	private String lessonid="";
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.activity_mcv_select_class_stus);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent intent=getIntent();
		if(intent!=null){
			lessonid=intent.getStringExtra("lessonId");
		}
		initUI();
		// initUI must run first so listview exists for the success callback, and initHookMethod
		// must set the listener before the adapter is built with it.
		initHookMethod();
		loadClassesData();
	}
	/**
	 * Copies the id of every entry in the shared selection into the given list; a null or empty
	 * selection leaves the list empty.
	 */
	private void getStusIds(List<String> selectStudsIds) {
		List<GroupStudentModel> selectList = HomeworkSendClassData.INSTANCE.selectList;
		// the shared selection holds every chosen student, so rebuild the ids from it
		selectStudsIds.clear();
		if(selectList!=null&&selectList.size()>0){
			for(int i=0;i<selectList.size();i++){
				selectStudsIds.add(selectList.get(i).getId());
			}
		}
	}
	private void initHookMethod() {
		// The adapter calls these when its selection becomes all or none, which keeps the
		// select-all icon in step with taps on single classes.
		allSelectChangeListener=new MessageSendClassAdapter.AllSelectChangeListener() {
			@Override
			public void onAllSelect() {
				select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
			}
			@Override
			public void onAllDisSelect() {
				select_all_icon.setBackgroundResource(R.drawable.group_student_check_normal);
			}
		};
	}
	private void loadClassesData() {
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		String url = UrlFactoryEx.getClassInfoListUrl();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						// Parsed classes are added to classList and cached in the database. Until
						// this succeeds, classAdapter is null, which the send button and
						// buttonClick allow for.
						JSONParse.parseClassInfo(result, classList);
						final ClassInfosDAO database = new ClassInfosDAO(null);
						database.insertAll(classList);
						classAdapter = new MessageSendClassAdapter(McvSelectClassStus.this, classList,allSelectChangeListener,false);
						listview.setAdapter(classAdapter);
					}
					@Override
					public void fail(String result) {
						// On failure classAdapter stays null, so the list stays empty and only
						// picked students can be sent.
						ToastUtil.show(getContext(), "班级信息获取失败，请稍后再试", Toast.LENGTH_SHORT);
					}
				});
	}
	public void initUI()
	{
		((TextView)findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.leftText)).setText("取消");
		((TextView)findViewById(R.id.rightText)).setText("发送");
		((TextView)findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		((TextView)findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sending is refused only when no class is selected, or the classes have not
				// loaded yet, and the shared student selection is also empty.
				if((classAdapter==null||classAdapter.getSelectClassIds().size()==0)&&HomeworkSendClassData.INSTANCE.selectList.size()==0){
					ToastUtil.show(getContext(), "请至少选择一个班级或发送人", Toast.LENGTH_SHORT);
				}else{
					sendMvcToStu();
				}
			}
		});
		((TextView)findViewById(R.id.title)).setText("选择发送对象");
		
		
		listview = (AllSizeListView) this.findViewById(R.id.listview);
		select_all_icon=(ImageView) findViewById(R.id.select_all_icon);
	}
	private String mvcSendUrl="";
	private void sendMvcToStu() {
		// Before the classes load there is no adapter, so an empty list stands in and "classIds"
		// is sent as "".
		selectClassIds = classAdapter!=null ? classAdapter.getSelectClassIds() : new ArrayList<String>();
		RequestParams params = new RequestParams();
		params.put("lessonId", lessonid);
		params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
		if(selectClassIds==null||selectClassIds.size()==0){
			params.put("classIds", "");
		}else{
			// The cast requires getSelectClassIds to return an ArrayList; the student list is
			// created as one in its field initialiser.
			params.put("classIds", (ArrayList<String>)selectClassIds);
		}
		if(selectStudsIds==null||selectStudsIds.size()==0){
			params.put("studentIds", "");
		}else{
			params.put("studentIds", (ArrayList<String>)selectStudsIds);
		}
		
		mvcSendUrl = UrlFactoryEx.sendMcvToObject();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mvcSendUrl,new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				ToastUtil.showShort(getContext(), "发送成功");
				// Posts the value 1 under the tags "refresh" and "toFirst" so subscribers for
				// those tags can reload, then closes the screen.
				EventBus.getDefault().post(1, "refresh");
				EventBus.getDefault().post(1, "toFirst");
				finish();
			}
			@Override
			public void fail(String result) {
				ToastUtil.showShort(getContext(), "发送失败");
				// The screen also closes on failure, so the user must reopen it to retry.
				finish();
			}
		});
	}
	public void buttonClick(View v)
	{
		Intent intent;
		switch(v.getId()) {
		case R.id.select_all:
			// With no adapter, or when selectAll returns false, the icon is shown unchecked.
			if (classAdapter != null && classAdapter.selectAll())// 全选
			{
				select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
			} else {
				select_all_icon.setBackgroundResource(R.drawable.group_student_check_normal);
			}
			break;

		case R.id.to_student:
			intent = new Intent(McvSelectClassStus.this,
					HomeworkSendSelectStudentShell.class);
			// Request code 204 is the one onActivityResult checks before reading the shared
			// selection.
			startActivityForResult(intent, 204);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the picker refreshes the ids; the label shows the selection size
		// with a "人" suffix, for example 3 picks give "3人".
		if (requestCode == 204 && resultCode == RESULT_OK) {
			getStusIds(selectStudsIds);
			((TextView)findViewById(R.id.to_student_count)).setText(HomeworkSendClassData.INSTANCE.selectList.size()+"人");
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared selection is a singleton that outlives this screen, so it is emptied here so
		// the next send starts with no students.
		HomeworkSendClassData.INSTANCE.selectList.clear();
	}
	

}
