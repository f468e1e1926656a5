/*
 * Full dialog for picking which students to send to, showing classes and students through
 * SendStuSelectAdapter with a search list on top. The selected-id list passed in becomes both this
 * dialog's list and the adapter's list. Ticks in the class list, picks from search and the final
 * callback all work on that one object. Typing filters students of every class by display name
 * into mSearchStuObj, and clearing the text returns to the class list. The finish button shows the
 * running count. When at least one id is chosen, it closes the dialog and passes the list to the
 * listener.
 */
package com.iflytek.homework.module.analysis;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.model.GroupStudentModel;
import com.iflytek.homework.stumanage.InfoDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendStuSelectDialog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private List<ClassInfo> mClassInfos;
	private HashMap<String, List<GroupStudentModel>> mAllStuInfos;
	
	private Button mFinishBtn;
	private ProgressDialog loadingDialog = null; 
	private InfoDialog dialog;
	private ExpandableListView listview;
	private SendStuSelectAdapter adapter;
	/**
	 * Replaced in the constructor by the caller's list, which is then shared with the adapter.
	 */
	private List<String> mSelectStuIds = new ArrayList<String>(); // 当前选中学生
	
	private EditText mSearchEt;
	private ListView mSearchLv;
	private TextView mSearchCancelTv;
	/**
	 * Students whose display name matches the current search text; SearchStuAdapter renders this
	 * list.
	 */
	private List<GroupStudentModel> mSearchStuObj = new ArrayList<GroupStudentModel>(); // 当前显示搜索列表
	private SearchStuAdapter mSearchAdapter;
	private SendStuSelectListenner mListener;
	
	public SendStuSelectDialog(Context context, int style, List<ClassInfo> clsinfos, HashMap<String, List<GroupStudentModel>> stuinfos, List<String> selectids) {
		super(context, style);
		mContext = context;
		mClassInfos = clsinfos;
		mAllStuInfos = stuinfos;
		// Assigned before initView, which hands this same list to the adapter.
		mSelectStuIds = selectids;
		initView();
	}
	
	private void initView() {
		setContentView(R.layout.sendstuselect_dialog);
		findViewById(R.id.fh).setVisibility(View.GONE);
		// The title bar's edit button is relabelled as cancel and only closes the dialog.
		Button title_btn2 = (Button) findViewById(R.id.edit);
		title_btn2.setText("取消");
		title_btn2.setVisibility(View.VISIBLE);
		title_btn2.setOnClickListener(this);
		((TextView) findViewById(R.id.center_title)).setText("指定学生");
		
		mFinishBtn = (Button) findViewById(R.id.finish);
		mFinishBtn.setOnClickListener(this);
		
		dialog = new InfoDialog(getContext());
		loadingDialog = new ProgressDialog(getContext());
		
		listview = (ExpandableListView) findViewById(R.id.listview);
		mSearchLv = (ListView) findViewById(R.id.search_lv);
		mSearchCancelTv = (TextView) findViewById(R.id.searchcancel_tv);
		listview.setGroupIndicator(null);
		mSearchCancelTv.setOnClickListener(this);
		mSearchEt = (EditText) findViewById(R.id.search_et);
		mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Searches on the keyboard's search action or an Enter key, and returns true only
				// then so the event is consumed.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String name = mSearchEt.getText().toString();
					searchAction(name);
					flag = true;
				}
				return flag;
			}
		});
		mSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String name = s.toString();
				searchAction(name);
			}
		});
		
		
		adapter = new SendStuSelectAdapter(mContext, mClassInfos, mAllStuInfos, mSelectStuIds);
		// Each tick in the class list updates the finish button with the shared list's size.
		adapter.setrefreshStuCountListener(new SendStuSelectAdapter.refreshStuCountListener() {
			@Override
			public void refreshCount() {
				refreshNextButton(mSelectStuIds.size());
			}
		});
		listview.setAdapter(adapter);
		// Opens the first class when the dialog is built.
		listview.expandGroup(0);
		
		mSearchAdapter = new SearchStuAdapter();
		mSearchLv.setAdapter(mSearchAdapter);
		mSearchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Picking from search only adds the id. It never removes one and skips an id
				// that is already in the list.
				GroupStudentModel stu = mSearchStuObj.get(position);
				if (!mSelectStuIds.contains(stu.getId())) {
					mSelectStuIds.add(stu.getId());
				}
				// The count is refreshed here because a pick from search does not pass through the
				// adapter's listener.
				refreshNextButton(mSelectStuIds.size());
				// Clearing the text runs searchAction with an empty name, which recounts the class
				// headers and shows the class list. The search list and cancel text are hidden
				// after it, because that call makes them visible again.
				mSearchEt.setText("");
				mSearchLv.setVisibility(View.GONE);
				mSearchCancelTv.setVisibility(View.GONE);
			}
		});
		refreshNextButton(mSelectStuIds.size());
	}
	
	/**
	 * Shows the count in the button label: 3 gives 确定(3), while zero or less gives the bare label.
	 */
	public void refreshNextButton(int count){
		if(count > 0){
			mFinishBtn.setText("确定(" + String.valueOf(count) + ")");
		}else{
			mFinishBtn.setText("确定");
		}
	}
	
	private void searchAction(String name) {
		// Any search first switches to the search view and hides the class list.
		mSearchLv.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		mSearchCancelTv.setVisibility(View.VISIBLE);
		// An empty name clears the results, recounts the class adapter from the shared list and
		// shows the class list again, while the search list stays visible but empty.
		if (StringUtils.isEmpty(name)) {
			mSearchStuObj.clear();
			adapter.notifyDataSetChanged();
			listview.setVisibility(View.VISIBLE);
		} else {
			mSearchStuObj.clear();
			// Scans every class's students for a display name containing the text, using the
			// case-sensitive String.contains; each class id is expected to map to a student list.
			for (int i = 0; i < mClassInfos.size(); i++) {
				String clsid = mClassInfos.get(i).getClassId();
				List<GroupStudentModel> stus = mAllStuInfos.get(clsid);
				for (int j = 0; j < stus.size(); j++) {
					GroupStudentModel stu = stus.get(j);
					if (stu.getDisplayName().contains(name)) {
						mSearchStuObj.add(stu);
					}
				}
			}
			
			if (mSearchAdapter != null) {
				mSearchAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			clickBack();
			break;
		case R.id.finish:
			clickFinish();
			break;
		case R.id.searchcancel_tv:
			// Same order as after a search pick: clearing the text first, then hiding, because the
			// empty-text search shows these views again.
			mSearchEt.setText("");
			mSearchLv.setVisibility(View.GONE);
			mSearchCancelTv.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void clickBack() {
		dismiss();
	}
	
	private void clickFinish() {
		// With no selection a toast asks for one and the dialog stays open.
		if (mSelectStuIds == null || mSelectStuIds.size() == 0) {
			ToastUtil.showShort(mContext, "请选择发送学生");
		} else {
			// Closes before handing the listener the shared list object itself.
			dismiss();
			if (mListener != null) {
				mListener.selectStuAction(mSelectStuIds);
			}
		}
	}
	
	public void setSendStuSelectListenner(SendStuSelectListenner listener){
		this.mListener = listener;
	}
	
	public interface SendStuSelectListenner {
		public void selectStuAction(List<String> ids);
	} 

	/**
	 * Rows for search results, each marked with a hint when the student is already selected.
	 */
	class SearchStuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSearchStuObj == null ? 0 : mSearchStuObj.size();
		}

		@Override
		public GroupStudentModel getItem(int position) {
			return mSearchStuObj == null ? null : mSearchStuObj.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ActivityCenter.getView(mContext, R.layout.sendmcv_search_item);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.user = (TextView) convertView.findViewById(R.id.user);
				holder.hint = (TextView) convertView.findViewById(R.id.hint);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GroupStudentModel info = getItem(position);
			// A null or empty avatar falls back to a local drawable.
			if (info.getAvatar() == null || info.getAvatar().length() == 0) {
				ImageLoader.getInstance().displayImage("drawable://2130840513", 
						holder.img, HomeworkApplication.getCircleImageOptions(), null);
			} else {
				ImageLoader.getInstance().displayImage(info.getAvatar(), holder.img, 
						HomeworkApplication.getCircleImageOptions(), null);
			}
			
			holder.name.setText(info.getDisplayName());
			// The user name is shown in parentheses after the display name.
			holder.user.setText("(" + info.getUserName() + ")");
			if (isSelect(info)) {
				holder.hint.setVisibility(View.VISIBLE);
			} else {
				holder.hint.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		class ViewHolder {
			TextView name, user, hint;
			ImageView img;
		}
		
		private boolean isSelect(GroupStudentModel student) {
			// False for a null or empty selection list, otherwise a contains on the student's id.
			return mSelectStuIds != null && mSelectStuIds.size() != 0 ? mSelectStuIds.contains(student.getId()) : false;
		}
		
	}

}
