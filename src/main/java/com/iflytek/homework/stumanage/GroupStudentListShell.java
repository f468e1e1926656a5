/*
 * Shows the students of one class or layered group and lets the teacher ban or unban them, reset
 * passwords, remove a student from a group, add students, or dismiss the group. The GroupModel is
 * taken by index from GroupData.INSTANCE, using the class or group position passed in the intent.
 * Two ListViews share that model's student list. mLv is the normal list, whose row taps open a
 * per-student menu. mLv2 is a selection list, where singleItemCheckList (0 checked/banned, 1
 * unchecked) and mCheckedPosition record the choice for a batch ban. Server calls go through
 * HomeworkHttpHandler, and every callback returns early once the activity is destroyed.
 */
package com.iflytek.homework.stumanage;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 学生列表
 */
public class GroupStudentListShell extends BaseShellEx implements View.OnClickListener {

	// 始终初始为-1，可以做强化判定
	private int  classPosition = -1;
	//始终初始为-1，可以做强化判定
	private int  groupPosition = -1;
	/**
	 * The class or group being shown. It is read from GroupData by index and read again after the
	 * create or add screens return OK.
	 */
	private GroupModel mGroupModel;

	/**
	 * mLv is backed by mAdapter for normal use; mLv2 is backed by mAdapter2 and lives inside
	 * mLlAllCheck for selection mode.
	 */
	private ListView mLv,mLv2;
	
	private ImageButton mIbAllCheck;
	private GroupStudentAdapter mAdapter,mAdapter2;
	/**
	 * mIsAllChecked mirrors the all-check button state. mIsBanToSay is true while selection mode
	 * is shown and is flipped by changeShowListView and clickSureToBan.
	 */
	private boolean mIsAllChecked,mIsBanToSay;
	private RelativeLayout mRlEnsureToBan,mRlChoice;
	/**
	 * Index of the row last tapped in mLv, used when a menu item is chosen; stays -1 until the
	 * first tap.
	 */
	private int mStuTempPosition = -1;
	private LoadingView mLoadingView;
	/**
	 * Indexes currently selected in selection mode; its size is shown in the batch-ban label.
	 */
	private List<Integer> mCheckedPosition = new ArrayList<Integer>();
	/**
	 * One entry per student in list order: 0 means checked (to be banned), 1 means unchecked (may
	 * speak).
	 */
	private List<Integer> singleItemCheckList = new ArrayList<Integer>();
	private ChooseDialog mDialogDeleteChoose;
	/**
	 * Baseline used by falseBanner to restore states. It is assigned the same list object as
	 * singleItemCheckList rather than a copy, so it keeps older values only after
	 * singleItemCheckList is replaced by a new list.
	 */
	private List<Integer> singleItemNoCheckList;
	
	/**
	 * Label texts for the all-check button and for the button that enters or leaves selection
	 * mode.
	 */
	private static final String ALL_CHECK = "全选";
	private static final String CANCEL_ALL_CHECK = "取消全选";
	private static final String CHOICE = "选择";
	private static final String CANCEL = "取消";
	
	private TextView mTvTitle,mTvAllCheck,mTvChoice,mTvEnsureToBan;
	/**
	 * mDialogStuOperation is the per-student menu; mDialogStuCreate is the group menu behind the
	 * top-right button.
	 */
	private MenuDialog mDialogStuOperation,mDialogStuCreate;
	private LinearLayout mLlEmptyPrompt,mLlAllCheck;
	/**
	 * Modal progress dialog shown while a remove or dismiss request is running.
	 */
	private ProgressDialog mDealLoading;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		// Sets the layout, keeps the soft keyboard hidden, and then builds the screen.
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.group_student_list_shell);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initMethods();
	}

	
	

	/**
	 * The call order matters. initView reads the positions from the intent and finds mRlChoice
	 * before getClassModel uses them, and initUI needs mGroupModel to pick its menus. Students are
	 * fetched from the server only when the model has none yet.
	 */
	private void initMethods() {
		// 得到班级的相关信息
		initView();
		getClassModel();//模型变量赋值  -->mGroupModel
		judgeItemIsChecked();//--》singleItemCheckList
		initUI();
		if (mGroupModel.getStudents() == null) {
			getStudentsInfo();
		} else {
			doStudentList();
		}
		
	}

	/**
	 * 判断需要跳转的班级模型，得到班级的相关模型
	 */
	private void getClassModel() {
		// classPosition takes precedence when both indexes are set. A class shows the choice bar
		// for batch banning, while a group hides it. If neither index is set, a toast is shown and
		// the screen is closed.
		if(classPosition>=0){
			mGroupModel = GroupData.INSTANCE.classList.get(classPosition);
			mRlChoice.setVisibility(View.VISIBLE);
		}else if(groupPosition>=0){
			mGroupModel = GroupData.INSTANCE.groupList.get(groupPosition);
			mRlChoice.setVisibility(View.GONE);
		}else{
			ToastUtil.showShort(getContext(), "获取学生列表失败，请稍候再试");
			finish();
		}
	}

	/**
	 * Wires the choice, all-check and confirm-ban buttons to onClick, and reads both positions
	 * from the intent with -1 as the default.
	 */
	public void initView() {
		ImageButton choice2 = (ImageButton) findViewById(R.id.choice2);
		choice2.setOnClickListener(this);
		mIbAllCheck = (ImageButton) findViewById(R.id.allCheck);
		mLlAllCheck = (LinearLayout) findViewById(R.id.linerListView2);

		ImageButton ensureToBanner = (ImageButton) findViewById(R.id.ensureToBanner);
		ensureToBanner.setOnClickListener(this);

		mIbAllCheck.setOnClickListener(this);
		
		classPosition = getIntent().getIntExtra("classPosition", -1);
		groupPosition = getIntent().getIntExtra("groupPosition", -1);
		
		mRlChoice=(RelativeLayout)findViewById(R.id.choiceRe);
		mRlEnsureToBan=(RelativeLayout)findViewById(R.id.ensureToBannerRe);
		mTvChoice=(TextView)findViewById(R.id.choiceText);
		mTvAllCheck=(TextView)findViewById(R.id.allCheckText);
		
		mDealLoading=new ProgressDialog(getContext());
		mDialogDeleteChoose=new ChooseDialog(getContext());
	}

	
	/**
	 * Pushes the current singleItemCheckList into mAdapter2 and redraws both lists. It does
	 * nothing while the student list is still null.
	 */
	public void adapterRefresh(){
		if (mGroupModel.getStudents() != null) {
			mAdapter2.setSingleItemCheckList(singleItemCheckList);
			mAdapter2.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * At least one row must be selected. The batch request is built from singleItemCheckList, then
	 * the screen returns to the normal list and leaves selection mode.
	 */
	private void clickSureToBan(){
		if(mCheckedPosition.size()==0){
			ToastUtil.showShort(getContext(), "您还没有选择禁言学生呢");
		}else{
			setUserCanSay2(singleItemCheckList);
			changeAllCheckBtn();
			showItemBanLv();
			mTvChoice.setText(CHOICE);
			mIsBanToSay=!mIsBanToSay;
			mRlEnsureToBan.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Switches back to the normal list by hiding the selection container.
	 */
	private void showItemBanLv(){
		mLlAllCheck.setVisibility(View.GONE);
		mLv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Example: with 5 students and 5 selected, the button shows the "cancel all" look and
	 * mIsAllChecked becomes true; with 4 selected it shows "select all".
	 */
	private void changeAllCheckBtn(){
		if(mGroupModel.getStudents().size()==mCheckedPosition.size()){
			mIbAllCheck.setBackgroundResource(R.drawable.im_choose_b);
			mTvAllCheck.setText(CANCEL_ALL_CHECK);
			mIsAllChecked = true;
		}else{
			mIbAllCheck.setBackgroundResource(R.drawable.im_choose_g);
			mTvAllCheck.setText(ALL_CHECK);
			mIsAllChecked = false;
		}
	}
	
	/**
	 * The branch depends on the mode before the flip at the end. On entering selection mode,
	 * students who are already banned are pre-selected. Example: with 4 students and indexes 1 and
	 * 3 banned, mCheckedPosition becomes [1,3] and the label reads 批量禁言(2). On leaving, the normal
	 * list returns and unsent selection changes are not sent.
	 */
	private void changeShowListView(){
		if(mIsBanToSay){
			showItemBanLv();
			mIsAllChecked=false;
			mTvChoice.setText(CHOICE);
			mRlEnsureToBan.setVisibility(View.GONE);
			if(mCheckedPosition.size()!=mGroupModel.getStudents().size()){
				mIbAllCheck.setBackgroundResource(R.drawable.im_choose_g);
				mTvAllCheck.setText(ALL_CHECK);
			}
		}else{
			mLv.setVisibility(View.GONE);
			mLlAllCheck.setVisibility(View.VISIBLE);
			mTvChoice.setText(CANCEL);
			mRlEnsureToBan.setVisibility(View.VISIBLE);
			// This field is first assigned on entering selection mode; the other methods that
			// write the batch label use it.
			mTvEnsureToBan=(TextView)findViewById(R.id.ensureToBannerText);
			// A fresh list is made, so earlier selections never carry over into a new selection
			// session.
			mCheckedPosition=new ArrayList<Integer>();
			List<GroupStudentModel> stuModels=mGroupModel.getStudents();
			if(countBannerToSay()==stuModels.size()){
				for(int i=0;i< stuModels.size();i++){
					mCheckedPosition.add(i);
				}
				mIsAllChecked=true;
				mTvAllCheck.setText(CANCEL_ALL_CHECK);
				mIbAllCheck.setBackgroundResource(R.drawable.im_choose_b);
			}else{
				for(int i=0;i< stuModels.size();i++){
					if(!stuModels.get(i).isCanSay()){
						mCheckedPosition.add(i);
					}
				}
				mTvAllCheck.setText(ALL_CHECK);
				mIbAllCheck.setBackgroundResource(R.drawable.im_choose_g);
			}
			mTvEnsureToBan.setText("批量禁言("+mCheckedPosition.size()+")");
		}
		// The flip comes after the branches, and then the row states are rebuilt from the models'
		// cansay values.
		mIsBanToSay=!mIsBanToSay;
		judgeItemIsChecked();
		adapterRefresh();
	}
	
	/**
	 * Selects or clears everything depending on the current state, then inverts that state.
	 */
	private void clickAllCheckOrCancel(){
		if(!mIsAllChecked){
			allCheck();
			mTvAllCheck.setText(CANCEL_ALL_CHECK);
			mIbAllCheck.setBackgroundResource(R.drawable.im_choose_b);
		}else{
			calcelAllCheck();
			mTvAllCheck.setText(ALL_CHECK);
			mIbAllCheck.setBackgroundResource(R.drawable.im_choose_g);
		}
		mIsAllChecked=!mIsAllChecked;
		adapterRefresh();
	}
	
	/**
	 * Every index is selected and every row is marked 0. getChildAt indexes only the child views
	 * mLv2 currently holds, so the following adapterRefresh redraws the other rows.
	 */
	public void allCheck() {
		mCheckedPosition=new ArrayList<Integer>();
		singleItemCheckList=new ArrayList<Integer>();
			for (int i = 0; i < mGroupModel.getStudents().size(); i++) {
				mCheckedPosition.add(i);
				singleItemCheckList.add(0);
				View view = mLv2.getChildAt(i);
				mAdapter2.updateItemEnsureCheck(view);
			}
			mTvEnsureToBan.setText("批量禁言(" + mCheckedPosition.size()+")");
	}

	/*
	 * 取消全选按钮
	 */
	public void calcelAllCheck() {
		// Every row is marked 1 and the selection is emptied, so the label shows 0.
		singleItemCheckList=new ArrayList<Integer>();
		mCheckedPosition=new ArrayList<Integer>();
		for (int i = 0; i < mGroupModel.getStudents().size(); i++) {
			singleItemCheckList.add(1);
			View view = mLv2.getChildAt(i);
			mAdapter2.updateItemCancelChecked(view);
		}
		mTvEnsureToBan.setText("批量禁言(" + mCheckedPosition.size()+")");
	}
	
	/**
	 * Counts students whose cansay is 0, meaning banned. Example: cansay values [0,1,0] give 2.
	 */
	public Integer countBannerToSay(){
		int count=0;
		for(GroupStudentModel stu:mGroupModel.getStudents()){
			if(stu.getCansay()==0){
				count++;
			}
		}
		return count;
	}

	/**
	 * Groups get a "more" button that opens the create menu, and their student menu has a third
	 * item for removing the account. Classes get two items and the hint is hidden. The title shows
	 * the name and the stored count.
	 */
	public void initUI() {
		findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
		
		if (mGroupModel.getType() == GroupModel.TYPE_GROUP) {
			findViewById(R.id.rightImg).setVisibility(View.VISIBLE);
			((ImageButton) findViewById(R.id.rightImg)).setImageResource(R.drawable.stumanager_icon_more);
			findViewById(R.id.rightImg).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialogStuCreate.show();
				}
			});
		}
		
		
		mTvTitle = (TextView) findViewById(R.id.title);
		mTvTitle.setVisibility(View.VISIBLE);
		if(mGroupModel!=null){
			mTvTitle.setText(mGroupModel.getName()+"("+String.valueOf(mGroupModel.getCount())+")");
		}
		findViewById(R.id.leftImg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLlEmptyPrompt = (LinearLayout) findViewById(R.id.empty);
		LinearLayout hint = (LinearLayout)findViewById(R.id.hint);
		mLv = (ListView) findViewById(R.id.listview);
		mLv2=(ListView) findViewById(R.id.listview2);
		// 初始化班级设置弹框
		if (mGroupModel.getType() == GroupModel.TYPE_GROUP) {
			// These texts are the starting labels; listviewItemListener replaces them on each tap
			// to match the tapped student's cansay.
			ArrayList<String> list = new ArrayList<String>();
			list.add("禁言");
			list.add("重置密码");
			list.add("删除账号");
			mDialogStuOperation = new MenuDialog(this, list);
		} else {
			ArrayList<String> list = new ArrayList<String>();
			list.add("禁言");
			list.add("重置密码");
			mDialogStuOperation = new MenuDialog(this, list);
			hint.setVisibility(View.GONE);
		}
		// which 0 is cancel, and 1 onward follow the menu items in order. Case 3 matches the third
		// item, which only the group menu lists.
		mDialogStuOperation.setButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// 取消
				case 0:
					mDialogStuOperation.dismiss();
					break;
				// 禁言or取消禁言
				case 1:
					mDialogStuOperation.dismiss();
					// The guard skips the action when no row has been tapped yet.
					if (mStuTempPosition >= 0)
						setUserCanSay(mGroupModel.getStudents().get(mStuTempPosition));
					break;
				// 重置密码
				case 2:
					mDialogStuOperation.dismiss();
					if (mStuTempPosition >= 0)
						reSetPassWord(mGroupModel.getStudents().get(mStuTempPosition).getId());
					break;
				// 移出分层班
				case 3:
					mDialogStuOperation.dismiss();
					if (mStuTempPosition >= 0)
						removeUserFromClass(mGroupModel.getStudents().get(mStuTempPosition).getId());
					break;
				default:
					break;
				}
			}
		});
		
		// 初始化学生创建弹框
		ArrayList<String> list = new ArrayList<String>();
		list.add("新建学生账号");
		list.add("添加已有学生");
		list.add("解散分层班");
		mDialogStuCreate = new MenuDialog(this, list);
		mDialogStuCreate.setButtonClickListener(new DialogInterface.OnClickListener() {


			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// 取消
				case 0:
					mDialogStuCreate.dismiss();
					break;
				// 新建学生账号
				case 1:
					Intent intentCreateLogoff = new Intent(GroupStudentListShell.this, GroupCreateStudentShell.class);
					// The group index is passed so the child screen refers to the same GroupData
					// entry.
					intentCreateLogoff.putExtra("groupPosition", groupPosition);
					startActivityForResult(intentCreateLogoff, 201);
					mDialogStuCreate.dismiss();
					break;
				// 添加已有学生
				case 2:
					Intent intentAddStu = new Intent(GroupStudentListShell.this, GroupAddStudentShell.class);
					intentAddStu.putExtra("groupPosition", groupPosition);
					startActivityForResult(intentAddStu, 202);
					mDialogStuCreate.dismiss();
					break;
				case 3:
					removeClass();
					mDialogStuCreate.dismiss();
					break;
				default:
					break;
				}

			}
		});
		
		//使用加载过渡动画
		mLoadingView=(LoadingView) findViewById(R.id.loading);
		mLoadingView.loadView();
		
	}

	// 获取分层班中学生，用设置
	private void getStudentsInfo() {
		// Shows the loading animation and posts the model id as "classids". A response with code 1
		// holds a "list" of classes, each with a "stulist".
		mLoadingView.startLoadingView();
		// 放网请求
		RequestParams params = new RequestParams();
		String mUrl = UrlFactoryEx.getStudentsByClassIds();

		params.put("classids", mGroupModel.getId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				// A destroyed activity is left untouched.
				if (CommonUtils.isActivityDestroyed(GroupStudentListShell.this)) {
					return;
				}
				try {
					// 成功，停止加载
					if (mLoadingView != null)
						mLoadingView.stopLoadingView();

					JSONObject obj = new JSONObject(result);
					int code = obj.optInt("code");
					if (code == 1) {
						JSONArray classArray = obj.optJSONArray("list");
						if (classArray != null && classArray.length() > 0) {
							for (int i = 0; i < classArray.length(); i++) {
								JSONObject classObj = classArray.optJSONObject(i);
								List<GroupStudentModel> stulist = new ArrayList<GroupStudentModel>();
								JSONArray stuArray = classObj.optJSONArray("stulist");
								for (int j = 0; j < stuArray.length(); j++) {
									JSONObject stuObj = stuArray.optJSONObject(j);
									GroupStudentModel studentModel = new GroupStudentModel();
									studentModel.setId(stuObj.optString("studentid"));
									studentModel.setDisplayName(stuObj.optString("studentname"));
									studentModel.setAvatar(stuObj.optString("photo"));
									studentModel.setUserName(stuObj.optString("username"));
									// A missing cansay defaults to 1, meaning the student may
									// speak.
									studentModel.setCansay(stuObj.optInt("cansay", 1));
									stulist.add(studentModel);
								}
								// Each class entry replaces the model's students, so with several
								// entries the last one is kept.
								mGroupModel.setStudents(stulist);
							}
						}
						doStudentList();
					} else {
						ToastUtil.showLong(GroupStudentListShell.this, "获取学生列表失败，请稍候再试");
					}
				} catch (Exception e) {
					ToastUtil.showLong(GroupStudentListShell.this, "获取学生列表失败，请稍候再试");

					finish();
				}

			}

			@Override
			public void fail(String result) {
				if (CommonUtils.isActivityDestroyed(GroupStudentListShell.this)) {
					return;
				}
				ToastUtil.showLong(GroupStudentListShell.this, "获取学生列表失败，请稍候再试");

				finish();
			}
		});

	}

	//在得到当前分层班课的学生时，初始化adapter
	private void doStudentList() {
		// Rebuilds the row states from cansay. Both adapters are made over the same student list,
		// with opposite values of mIsBanToSay, and only mAdapter2 gets the check list.
		singleItemCheckList=new ArrayList<Integer>(); 
		if (mGroupModel.getStudents() != null) {
			for (int i = 0; i < mGroupModel.getStudents().size(); i++) {
				//初始化禁言学生组，0禁言，1取消禁言-->全选或取消全选按钮
				 if(mGroupModel.getStudents().get(i).getCansay()==0){
					 singleItemCheckList.add(0);
				 }else{
					 singleItemCheckList.add(1);
				 } 
			}
		}
		mAdapter = new GroupStudentAdapter(this, mGroupModel.getStudents(), mIsBanToSay);
		mAdapter2 = new GroupStudentAdapter(this, mGroupModel.getStudents(), !mIsBanToSay,singleItemCheckList);
		mLv.setAdapter(mAdapter);
		mLv2.setAdapter(mAdapter2);
		//项的监听，例如禁言
		listviewItemListener(mLv);  
		listviewItemListener2(mLv2);
		
		// The empty prompt appears only for a group with no students.
		if (mGroupModel.getStudents().size() == 0 && mGroupModel.getType() == GroupModel.TYPE_GROUP) {
			mLlEmptyPrompt.setVisibility(View.VISIBLE);
		} else {
			mLlEmptyPrompt.setVisibility(View.GONE);
		}
		
		// The first allocation is replaced at once; the baseline ends up as the same object as
		// singleItemCheckList.
		singleItemNoCheckList=new ArrayList<Integer>(); 
		singleItemNoCheckList=singleItemCheckList;
		mAdapter2.setSingleItemCheckList(singleItemCheckList);
	}
	
	/**
	 * Builds the row states from isCanSay into a new list, stores it in the field, and returns it.
	 */
	public List<Integer> judgeItemIsChecked(){
		singleItemCheckList=new ArrayList<Integer>(); 
		List<GroupStudentModel> stuTempModel =mGroupModel.getStudents();
		if (stuTempModel != null) {
			for (int i = 0; i <stuTempModel.size(); i++) {
				//初始化禁言学生组，0禁言，1取消禁言-->全选或取消全选按钮
				 if(!stuTempModel.get(i).isCanSay()){
					 singleItemCheckList.add(0);
				 }else{
					 singleItemCheckList.add(1);
				 } 
			}
		}
		return singleItemCheckList;
	}
	
	//设置选择禁言状态的监听方法
	public void listviewItemListener2(ListView listView){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				if(singleItemCheckList.get(position)==0){
					
					mAdapter2.updateItemCancelChecked(view);
					for(int i=0;i<mCheckedPosition.size();i++){
						// The Integer is unboxed, so values are compared. remove(i) takes an int,
						// so it removes by index, not by value.
						if(mCheckedPosition.get(i)==position){
							mCheckedPosition.remove(i);
							break;
						}
					}
					mTvEnsureToBan.setText("批量禁言("+mCheckedPosition.size()+")");
					if(mCheckedPosition.size()!=mGroupModel.getStudents().size()){
						mIbAllCheck.setBackgroundResource(R.drawable.im_choose_g);
						mIsAllChecked=false;
						mTvAllCheck.setText(ALL_CHECK);;
					}
					// The row state changes only after the selection list and labels are updated,
					// and the redraw uses the new state.
					singleItemCheckList.set(position, 1);
					adapterRefresh();
					
				}else{
					
					mAdapter2.updateItemEnsureCheck(view);
					mCheckedPosition.add(position); 
					mTvEnsureToBan.setText("批量禁言("+mCheckedPosition.size()+")");
					if(mCheckedPosition.size()==mGroupModel.getStudents().size()){
						mIbAllCheck.setBackgroundResource(R.drawable.im_choose_b);
						mIsAllChecked=true;
						mTvAllCheck.setText(CANCEL_ALL_CHECK);
					}
					singleItemCheckList.set(position, 0);
					adapterRefresh();
					
				}
				
			}
		});
	}
	
	/**
	 * Sets the menu's first item to "ban" or "unban" from the tapped student's cansay, remembers
	 * the row, and opens the menu. The item order matches the cases in initUI.
	 */
	protected void listviewItemListener(ListView listview) {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mGroupModel.getStudents().get(position).getCansay() == 1) {
					// 管理员 禁言 重置密码
					if (mGroupModel.getType() == GroupModel.TYPE_GROUP) {
						ArrayList<String> list = new ArrayList<String>();
						list.add("禁言");
						list.add("重置密码");
						list.add("删除账号");
						mDialogStuOperation.changeButtonText(list);
					} else {
						// 班级
						ArrayList<String> list = new ArrayList<String>();
						list.add("禁言");
						list.add("重置密码");
						mDialogStuOperation.changeButtonText(list);
					}
				} else {
					// 管理员 禁言 重置密码
					if (mGroupModel.getType() == GroupModel.TYPE_GROUP) {
						ArrayList<String> list = new ArrayList<String>();
						list.add("取消禁言");
						list.add("重置密码");
						list.add("删除账号");
						mDialogStuOperation.changeButtonText(list);
					} else {
						// 班级
						ArrayList<String> list = new ArrayList<String>();
						list.add("取消禁言");
						list.add("重置密码");
						mDialogStuOperation.changeButtonText(list);
					}
				}
				mStuTempPosition = position;
				mDialogStuOperation.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 201 && resultCode == RESULT_OK) {
			if(classPosition>=0){
				 mGroupModel = GroupData.INSTANCE.classList.get(classPosition);
			}else if(groupPosition>=0){
				 mGroupModel = GroupData.INSTANCE.groupList.get(groupPosition);
			}
			mGroupModel.setCount(mGroupModel.getStudents().size());
			mTvTitle.setText(mGroupModel.getName()+"("+String.valueOf(mGroupModel.getCount())+")");
			adapterRefresh();
		}else if(requestCode==202&&resultCode==RESULT_OK){
			if(classPosition>=0){
				 mGroupModel = GroupData.INSTANCE.classList.get(classPosition);
			}else if(groupPosition>=0){
				 mGroupModel = GroupData.INSTANCE.groupList.get(groupPosition);
			}
			mGroupModel.setCount(mGroupModel.getStudents().size());
			mTvTitle.setText(mGroupModel.getName()+"("+String.valueOf(mGroupModel.getCount())+")");
			adapterRefresh();
		}
	}

	/**
	 * 禁言 取消禁言
	 */
	private void setUserCanSay(GroupStudentModel student) {
		// Changes the local cache first for instant feedback. Math.abs(1 - canSay) turns 1 into 0
		// and 0 into 1. The original value is restored when the response code is not 1 or the
		// request fails.
		final int canSay = student.getCansay();
		final String userId = student.getId();
		// 首先改变本地缓存，然后进行网络请求，如果失败则回滚缓存
		doUserCanSay(userId, Math.abs(1 - canSay));
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("canSay", String.valueOf(Math.abs(1 - canSay)));
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.setUserCanSay(), new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				if (CommonUtils.isActivityDestroyed(GroupStudentListShell.this)) {
					return;
				}
				try {
					if (CommonJsonParse.getRequestCode(result) != 1) {
						ToastUtil.showShort(GroupStudentListShell.this.getContext(), "禁言失败，请稍候再试");
						doUserCanSay(userId, canSay);
					}
				} catch (Exception e) {
					// A parse error goes through fail, which shows the toast and restores the old
					// value.
					fail(result);
				}
			}

			@Override
			public void fail(String result) {
				if (CommonUtils.isActivityDestroyed(GroupStudentListShell.this)) {
					return;
				}
				ToastUtil.showShort(GroupStudentListShell.this.getContext(), "禁言失败，请稍候再试");
				doUserCanSay(userId, canSay);
			}
		});
	}
	
	
	
    /**
     * Compares the wanted state in the list with each student's current cansay. Example: list
     * [0,1,0] and cansay [1,0,0] put index 0 in the ban list and index 1 in the relieve list,
     * while index 2 is unchanged. Either list may be empty.
     */
    public void setUserCanSay2(List<Integer> singleItemCheckList) {
    	List<Integer> relieverPosition= new ArrayList<Integer>();
    	List<Integer> batchPosition = new ArrayList<Integer>();
		for(int i=0;i<singleItemCheckList.size();i++){
		     if(singleItemCheckList.get(i)==1){
		    	if(mGroupModel.getStudents().get(i).getCansay() == 0){
		    		relieverPosition.add(i); 
		    	}
		     }else{
		    	if(mGroupModel.getStudents().get(i).getCansay() == 1){
		    		batchPosition.add(i);  
		    	}
		     }
		}
		
		StringBuilder stringBuilder_ba = new StringBuilder();  
		// A comma is added after every id except the last, so three ids read "a,b,c".
		for (int i = 0; i < batchPosition.size(); i++) {  
			    if(i<batchPosition.size()-1){
			    	stringBuilder_ba.append(mGroupModel.getStudents().get(batchPosition.get(i)).getId()).append(",");  
			    }else{
			    	stringBuilder_ba.append(mGroupModel.getStudents().get(batchPosition.get(i)).getId());
			    }
			
	   } 
		
		StringBuilder stringBuilder_re = new StringBuilder();  
		for (int i = 0; i < relieverPosition.size(); i++) {  
			    if(i<relieverPosition.size()-1){
			    	stringBuilder_re.append(mGroupModel.getStudents().get(relieverPosition.get(i)).getId()).append(",");  
			    }else{
			    	stringBuilder_re.append(mGroupModel.getStudents().get(relieverPosition.get(i)).getId());
			    }
			
	   } 
		// The school and user of the logged-in teacher go with the batch request.
		String schoolId= GlobalVariables.getCurrentUserInfo().getSchoolId();
		String userId= GlobalVariables.getCurrentUserInfo().getUserId();
		someBannerHttp(stringBuilder_re, stringBuilder_ba,schoolId,userId);
	}
	

	/**
	 * Applies the wanted states locally through updateCache(0) before sending. On success the
	 * current row states become the new baseline for rollback; otherwise falseBanner restores that
	 * baseline.
	 */
	public void someBannerHttp(StringBuilder reliever,StringBuilder batche,String schoolId,String userId){
		updateCache(0);
		//放网请求
		RequestParams params = new RequestParams();
		String mUrl = UrlFactoryEx.getSomeBanner();

		params.put("relieveIds", reliever.toString());
		params.put("batchIds",batche.toString());
		params.put("userid",userId );
	    params.put("schoolid",schoolId );
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				if (CommonUtils.isActivityDestroyed(GroupStudentListShell.this)) {
					return;
				}
				try {
					if (CommonJsonParse.getRequestCode(result) == 1) {
						ToastUtil.showShort(GroupStudentListShell.this, "禁言成功");
						singleItemNoCheckList=new ArrayList<Integer>(); 
						singleItemNoCheckList=singleItemCheckList;
					} else {
						ToastUtil.showShort(GroupStudentListShell.this, "禁言失败");
						falseBanner();
					}
				} catch (Exception e) {
					ToastUtil.showShort(GroupStudentListShell.this, "禁言失败");
					falseBanner();
				}
			}

			@Override
			public void fail(String result) {
				if (CommonUtils.isActivityDestroyed(GroupStudentListShell.this)) {
					return;
				}
				ToastUtil.showShort(GroupStudentListShell.this, "禁言失败");
				falseBanner();
			}
		});
	}
	
	/**
	 * Checked rows get temp and the others get 1 - temp. With 0, checked rows become banned (0)
	 * and unchecked rows may speak (1).
	 */
	public void updateCache(int temp){
		for(int i=0;i<singleItemCheckList.size();i++){
		     if(singleItemCheckList.get(i)==0){
		    	doUserCanSay(mGroupModel.getStudents().get(i).getId(), temp);
		     }else{
		    	doUserCanSay(mGroupModel.getStudents().get(i).getId(), 1 - temp);
		     }
		}
	}
	
	/**
	 * Restores each student's cansay from the baseline and counts the banned rows. If every
	 * student is banned, the all-check state is turned on. Example: baseline [0,0] with 2 students
	 * gives temp 2.
	 */
	public void falseBanner(){
		int temp=0;
		for(int i=0;i<singleItemNoCheckList.size();i++){
		     if(singleItemNoCheckList.get(i)==0){
		    	doUserCanSay(mGroupModel.getStudents().get(i).getId(), 0);
		    	temp++;
		     }else{
		    	doUserCanSay(mGroupModel.getStudents().get(i).getId(), 1);
		     }
		}
		if(mGroupModel.getStudents().size()==temp){
			mIbAllCheck.setBackgroundResource(R.drawable.im_choose_b);
			mTvAllCheck.setText(CANCEL_ALL_CHECK);
			mIsAllChecked = true;
		}else{
			mIbAllCheck.setBackgroundResource(R.drawable.im_choose_g);
			mTvAllCheck.setText(ALL_CHECK);
			mIsAllChecked = false;
		}
		
		mAdapter2.setSingleItemCheckList(singleItemNoCheckList);
		mAdapter.setSingleItemCheckList(singleItemNoCheckList);
		adapterRefresh();
	}

	/**
	 * Finds the first student whose id matches and sets cansay. It does nothing when no student
	 * matches.
	 */
	private void doUserCanSay(String userId, int canSay) {
		for (GroupStudentModel student : mGroupModel.getStudents()) {
			if (userId.equals(student.getId())) {
				student.setCansay(canSay);
				adapterRefresh();
				break;
			}
		}
	}

	/**
	 * 重置密码
	 */
	private void reSetPassWord(String userId) {
		// 放网请求
		RequestParams params = new RequestParams();
		// Posts only the student id; the result is reported by a toast.
		String mUrl = UrlFactoryEx.reSetPassWord();
		params.put("userId", userId);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				if (CommonUtils.isActivityDestroyed(GroupStudentListShell.this)) {
					return;
				}
				try {
					if (CommonJsonParse.getRequestCode(result) == 1) {
						ToastUtil.showShort(GroupStudentListShell.this, "密码成功重置为changyan");
					} else {
						ToastUtil.showShort(GroupStudentListShell.this, "重置密码失败，请稍候再试");
					}
				} catch (Exception e) {
					ToastUtil.showShort(GroupStudentListShell.this, "重置密码失败，请稍候再试");
				}
			}

			@Override
			public void fail(String result) {
				if (CommonUtils.isActivityDestroyed(GroupStudentListShell.this)) {
					return;
				}
				ToastUtil.showShort(GroupStudentListShell.this, "重置密码失败，请稍候再试");

			}
		});

	}

	/**
	 * 移除本班级人员
	 */
	private void removeUserFromClass(final String userId) {
		// The request is sent only after the right button of the confirmation dialog is pressed.
		// The progress dialog cannot be cancelled by the user while the request runs.
		mDialogDeleteChoose.createDialog("是否确认将该学生移出分层班？").show();
		mDialogDeleteChoose.setDialogClickListener(new ChooseDialog.DialogClickListener() {
			@Override
			public void onRightClick() {
				mDealLoading.setCanceledOnTouchOutside(false);
				mDealLoading.setCancelable(false);
				mDealLoading.show();
				mDealLoading.setContentView(R.layout.login_dialog);
				TextView dialogTxt=((TextView)mDealLoading.findViewById(R.id.msg_txt));
				dialogTxt.setText("移出账号中");
				
				// 放网请求
				RequestParams params = new RequestParams();
				String mUrl = UrlFactoryEx.removeUserFromClass();
				params.put("classid", mGroupModel.getId());
				params.put("userId", userId);
				HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						if (CommonUtils.isActivityDestroyed(GroupStudentListShell.this)) {
							return;
						}
						// The progress dialog is closed before the result is handled, so it closes
						// whether parsing succeeds or not.
						if(mDealLoading.isShowing()){
							mDealLoading.dismiss();
						}
						try {
							if (CommonJsonParse.getRequestCode(result) == 1) {
								for (GroupStudentModel student : mGroupModel.getStudents()) {
									if (userId.equals(student.getId())) {
										// The break must follow the removal, because removing
										// during a for-each loop would throw a
										// ConcurrentModificationException on the next step.
										mGroupModel.getStudents().remove(student);
										mGroupModel.setCount(mGroupModel.getCount()-1);
										mTvTitle.setText(mGroupModel.getName()+"("+String.valueOf(mGroupModel.getCount())+")");
										adapterRefresh();
										break;
									}
								}
								ToastUtil.showShort(GroupStudentListShell.this, "账号已从当前分层班移出");
							} else {
								ToastUtil.showShort(GroupStudentListShell.this, "账号移出失败，请稍候再试");
							}
						} catch (Exception e) {
							ToastUtil.showShort(GroupStudentListShell.this, "账号移出失败，请稍候再试");
						}
					}

					@Override
					public void fail(String result) {
						if (CommonUtils.isActivityDestroyed(GroupStudentListShell.this)) {
							return;
						}
						if(mDealLoading.isShowing()){
							mDealLoading.dismiss();
						}
						ToastUtil.showShort(GroupStudentListShell.this, "账号移出失败，请稍候再试");
					}
				});
			}

			@Override
			public void onLeftClick() {
				
			}
		});
	}

	/**
	 * 准备删除群组信息
	 */
	private void removeClass() {
		// Needs confirmation. On success the class is removed from AssignmentInfo and from
		// GroupData.groupList, and the screen closes.
		mDialogDeleteChoose.createDialog("是否确认解散该分层班？").show();
		mDialogDeleteChoose.setDialogClickListener(new ChooseDialog.DialogClickListener() {
			@Override
			public void onRightClick() {
				
				mDealLoading.setCanceledOnTouchOutside(false);
				mDealLoading.setCancelable(false);
				mDealLoading.show();
				mDealLoading.setContentView(R.layout.login_dialog);
				TextView dialogTxt=((TextView)mDealLoading.findViewById(R.id.msg_txt));
				dialogTxt.setText("解散分层班中");
				
				// 放网请求
				RequestParams params = new RequestParams();
				String mUrl = UrlFactoryEx.deleteClass();
				params.put("classid", mGroupModel.getId());
				params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
				HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						if (CommonUtils.isActivityDestroyed(GroupStudentListShell.this)) {
							return;
						}
						if(mDealLoading.isShowing()){
							mDealLoading.dismiss();
						}
						try {
							
							if (CommonJsonParse.getRequestCode(result) == 1) {
								ClassInfo classInfo = new ClassInfo();
								classInfo.setClassId(mGroupModel.getId());
								classInfo.setClassName(mGroupModel.getName());
								classInfo.setSchoolId(GlobalVariables.getCurrentUserInfo().getSchoolId());
								AssignmentInfo.getInstance().removeClass(classInfo);
								GroupData.INSTANCE.groupList.remove(mGroupModel);
								ToastUtil.showLong(GroupStudentListShell.this, "当前分层班已解散");
								finish();
							} else {
								ToastUtil.showLong(GroupStudentListShell.this, "分层班解散失败，请稍候再试");
							}
						} catch (Exception e) {
							ToastUtil.showLong(GroupStudentListShell.this, "分层班解散异常，请稍候再试");
						}
					}

					@Override
					public void fail(String result) {
						if (CommonUtils.isActivityDestroyed(GroupStudentListShell.this)) {
							return;
						}
						if(mDealLoading.isShowing()){
							mDealLoading.dismiss();
						}
						ToastUtil.showLong(GroupStudentListShell.this, "分层班解散失败，请稍候再试");
					}
				});
			}

			@Override
			public void onLeftClick() {

			}
		});
	}

	

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the load from initMethods on every resume. Outside the ban-to-say selection this
		// also rebuilds both adapters and resets the row state from cansay.
		if (mGroupModel.getStudents() == null) {
			getStudentsInfo();
		} else if (!mIsBanToSay) {
			doStudentList();
		}
		// Has no effect while the student list is still null, for example while getStudentsInfo is
		// pending.
		adapterRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choice2:
			changeShowListView();
			break;
		case R.id.allCheck:
			clickAllCheckOrCancel();
			break;
		case R.id.ensureToBanner:
			clickSureToBan();
			break;	
		default:
			break;
		}
	}

}
