/*
 * Shows the students of one homework whose corrected work still needs uploading, and lets the user
 * start uploads. On creation it reads the work id from the launching intent and builds the list
 * view. It then fills the shared list from every stored CheckHwInfo row that has no question
 * title, matches the work id, is not in status 1049 and is not already listed. Uploading all marks
 * each listed entry and its stored row as 1047 and broadcasts 1052 with a copy of the row. Status
 * messages forwarded by the shell update, move or remove entries by key and refresh the adapter,
 * which renders the same list.
 */
package com.iflytek.commonlibrary.module.checkwork.uploadlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeworkStudentUploadActor extends BaseViewWrapper implements IMsgHandler, View.OnClickListener
{
	/**
	 * Shared with the adapter, so changes show up after notifyDataSetChanged.
	 */
	private List<StudentListItemInfo> mStuUploadInfos = null;
	private ListView mListView = null;
	private UploadListAdapter mAdapter = null;
	private CheckHwInfoDAO mDao = null;
	private TextView mHint;
	private String mWorkId = null;
	public HomeworkStudentUploadActor(Context context, int id) {
		super(context, id);
	}
	
	private void initView()
	{
		setOnClickListener(R.id.fh);
		
		Button btn = (Button) findViewById(R.id.finish);
		btn.setText("全部上传");
		btn.setTextSize(15);
		btn.setOnClickListener(this);
		
		mHint = (TextView)findViewById(R.id.hint_txt);
		mListView = (ListView) findViewById(R.id.stu_upload_lv);
		mDao = new CheckHwInfoDAO(null);
		
		mStuUploadInfos = new ArrayList<StudentListItemInfo>();
		mAdapter = new UploadListAdapter(getContext(), mStuUploadInfos, R.layout.studentlistitem);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * The hint shows only when the table returns no rows. A non-empty table keeps it hidden even
	 * if every row is filtered out.
	 */
	private void loadData()
	{
		List<CheckHwInfo> infos = mDao.findAll("");
		
		if(infos == null || infos.size() == 0)
		{
			mHint.setVisibility(View.VISIBLE);
			return;
		}
		mHint.setVisibility(View.GONE);
		
		for(CheckHwInfo info : infos)
		{
			//判断当前列表中的学生是否已经存在了
			int count = 0;
			// count ends as the number of listed entries with this row's key, so a second stored
			// row with the same key is skipped.
			for(StudentListItemInfo data : mStuUploadInfos)
			{
				if(StringUtils.isEqual(info.getKey(), data.getKey()))
				{
					count++;
				}
			}
			
			// Rows in status 1049 are left out here, matching handleMessage, which removes entries
			// on 1049.
			if(StringUtils.isEmpty(info.getQueTitle()) && StringUtils.isEqual(mWorkId, info.getWorkId()) && info.getStatus() != 1049 && count == 0)
			{
				//添加到未上传列表中
				StudentListItemInfo item = new StudentListItemInfo();
				
				item.setKey(info.getKey());
				item.setStuHwId(info.getShwId());
				
				StudentInfo stu = new StudentInfo();
				stu.setAvator(info.getStuPhoto());
				stu.setName(info.getStuName());
				
				item.setStudent(stu);
				item.setUploadStatus(info.getStatus());
				item.setQueTitle(info.getQueTitle());
				
				mStuUploadInfos.add(item);
				
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.student_upload_list;
	}

	@Override
	public void onLoadView() {
		
	}

	/**
	 * initView must run before loadData, which writes into the list and the hint that initView
	 * creates. Without a workid extra, mWorkId stays null and the filter compares each row's work
	 * id against null.
	 */
	@Override
	public void onCreateView() {
		super.onCreateView();
		Intent intent = getIntent();
		if(intent != null)
		{
			mWorkId = intent.getStringExtra("workid");
		}
		initView();
		loadData();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.fh)
		{
			((Activity)getContext()).finish();
		}else if(v.getId() == R.id.finish)
		{
			uploadAllStudentList();
		}
	}
	
	/**
	 * Marks every listed entry 1047, which the adapter shows as uploading. It then finds the first
	 * stored row with the same key, saves it with status 1047 and broadcasts 1052 with a clone,
	 * which the shell hands to the upload service. An entry with no stored row still shows 1047,
	 * but nothing is broadcast for it.
	 */
	private void uploadAllStudentList()
	{
		if(mDao == null)
			mDao = new CheckHwInfoDAO(null);
		
		List<CheckHwInfo> infos = mDao.findAll("");
		
		int ssize = mStuUploadInfos.size();
		// A null result counts as zero rows, so the inner loop is skipped.
		int isize = infos == null ? 0 : infos.size();
		
		for(int i=0;i<ssize;i++){
			StudentListItemInfo stu = mStuUploadInfos.get(i);
			stu.setUploadStatus(1047);
			
			CheckHwInfo temp = null;
			for(int j=0;j<isize;j++)
			{
				CheckHwInfo info = infos.get(j);
				if(StringUtils.isEqual(stu.getKey(), info.getKey())){
					temp = info;
					temp.setStatus(1047);
					break;
				}
			}
			
			
			if(temp != null){
				mDao.update(temp);
				AppModule.instace().broadcast(getContext(), 1052, temp.clone());
			}
		}
		
		if(ssize > 0){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCloseView() {
		
	}

	@Override
	public void onReleaseView() {
		
	}

	/**
	 * Always returns false, which the shell passes straight back.
	 */
	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		switch (what) {
		case 1047:
			// For 1047 with a list item, every entry with the same key is dropped and this one is
			// appended, so a restarted upload moves to the end of the list.
			if(obj != null && obj instanceof StudentListItemInfo){
				StudentListItemInfo info = (StudentListItemInfo) obj;
				if(info != null){
					info.setUploadStatus(1047);
					
					int size = mStuUploadInfos.size();
					// Walking backwards keeps each removal from shifting indexes that are still to
					// be checked.
					for(int i = size - 1; i >= 0;i--){
						if(StringUtils.isEqual(info.getKey(), mStuUploadInfos.get(i).getKey())){
							mStuUploadInfos.remove(i);
						}
					}
					
					mStuUploadInfos.add(info);
					
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		// 1048 and 1050 carry the key as obj. Matching entries take the message code itself as
		// their status.
		case 1048:
		case 1050:
			if(obj != null){
				String key = obj.toString();	//key
				if(key != null){
					for(StudentListItemInfo info : mStuUploadInfos){
						if(StringUtils.isEqual(key, info.getKey())){
							info.setUploadStatus(what);
						}
					}
					
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		// 1049 removes every entry with the key, the same status that loadData filters out.
		case 1049:
			if(obj != null){
				String key = obj.toString();
				int size = mStuUploadInfos.size();
				for(int i = size - 1;i >= 0;i--){
					if(StringUtils.isEqual(key, mStuUploadInfos.get(i).getKey())){
						mStuUploadInfos.remove(i);
					}
				}
				
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		
		return false;
	}

}
