/*
 * Lets a teacher report an error in one question: it loads error tags from the server, shows them
 * as toggleable cells in a grid, and posts the chosen tag ids with free text. onCreateShell reads
 * the question id, builds the UI and adapter, creates the loading dialog and then calls getTag.
 * commit is reached only from the submit button that initUI wires up. tagList belongs to the
 * activity and is read directly by the inner adapter, so refilling it and calling
 * notifyDataSetChanged keeps the grid in step. Each tag's isSelect flag is what commit sends.
 */
package com.iflytek.homework.bank.create;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler.HttpCallBack;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 题目纠错页面
 */
public class BankQuestionCorrectionShell extends BankQuestionBaseShell {

	/**
	 * Question id taken from the intent extra "id" and sent as questionid on submit.
	 */
	private String id = null;
	private AllSizeGridView gridView;
	private EditText edit;
	private BankCorrectionGridAdapter adapter;
	/**
	 * Filled by getTag and read by the adapter; grid clicks flip each tag's isSelect flag in
	 * place.
	 */
	private List<Tag> tagList = new ArrayList<Tag>();
	private LoadingDialog loadingDialog;


	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.bank_question_correction);
		// Keeps the soft keyboard shown while this page is open, for typing into the description
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		id = getIntent().getStringExtra("id");
		// Without an id only a toast is shown: initUI, the adapter and the dialog are never set
		// up, so no request can be sent.
		if(id == null){
			showToast("错误的题目信息");
		}else{
			initUI();
			adapter = new BankCorrectionGridAdapter(this);
			gridView.setAdapter(adapter);
			// The dialog must exist before getTag, which shows it at once; the same dialog is
			// reused for loading tags and for submitting.
			loadingDialog = XrxDialogUtil.createLoadingDialog(this, "提交中");
			getTag();
		}

	}
	public void initUI(){
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.leftText)).setText("取消");
		findViewById(R.id.leftText).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title)).setText("题目纠错");
		findViewById(R.id.rightText).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.rightText)).setText("提交");
		findViewById(R.id.rightText).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		gridView = (AllSizeGridView)findViewById(R.id.grid_view);
		edit = (EditText)findViewById(R.id.edit);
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
	/**
	 * A reply such as {"code":1,"list":[{"tagid":2,"tagname":"x"}]} replaces tagList with
	 * unselected tags and refreshes the grid. Any other code or a parse error shows an error
	 * toast. The dialog is dismissed first on every path.
	 */
	private void getTag(){
		loadingDialog.show();
		RequestParams params = new RequestParams();
		String mUrl = UrlFactoryEx.getWrongTag();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HttpCallBack() {
			
			@Override
			public void success(String result) {
				loadingDialog.dismiss();
				try{
					JSONObject obj = new JSONObject(result);
					if(obj.optInt("code") == 1){
						// Cleared before refilling so that repeated loads do not duplicate tags.
						tagList.clear();
						try{
							JSONArray array = obj.optJSONArray("list");
							for(int i = 0;i < array.length();i++){
								Tag tag = new Tag();
								tag.id = array.optJSONObject(i).optInt("tagid");
								tag.name = array.optJSONObject(i).optString("tagname");
								tag.isSelect = false;
								tagList.add(tag);
							}
							adapter.notifyDataSetChanged();
						}catch (Exception e) {
							XrxToastUtil.showErrorToast(BankQuestionCorrectionShell.this, "获取标签失败");
						}
					}else{
						XrxToastUtil.showErrorToast(BankQuestionCorrectionShell.this, "获取标签失败");
					}
				}catch (Exception e) {
					XrxToastUtil.showErrorToast(BankQuestionCorrectionShell.this, "获取标签失败");
				}
				
			}
			
			@Override
			public void fail(String result) {
				loadingDialog.dismiss();
				XrxToastUtil.showErrorToast(BankQuestionCorrectionShell.this, "提交纠错信息失败，请稍候再试");
			}
		});
	}
	/**
	 * Sends the user id, the question id, the comma-joined ids of the selected tags and the typed
	 * text; ids is empty when nothing is selected. Only a reply with code 1 closes the page.
	 */
	private void commit(){
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("questionid", id);
		params.put("ids", adapter.getTagString());
		params.put("content", edit.getText().toString());
		String mUrl = UrlFactoryEx.addErrorRecord();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HttpCallBack() {
			
			@Override
			public void success(String result) {
				loadingDialog.dismiss();
				try{
					JSONObject obj = new JSONObject(result);
					if(obj.optInt("code") == 1){
						finish();
						XrxToastUtil.showHookToast(BankQuestionCorrectionShell.this, "提交纠错信息成功，我们会第一时间处理");
					}else{
						 XrxToastUtil.showErrorToast(BankQuestionCorrectionShell.this, "提交纠错信息失败，请稍候再试");
					}
				}catch (Exception e) {
					 XrxToastUtil.showErrorToast(BankQuestionCorrectionShell.this, "提交纠错信息失败，请稍候再试");
				}
				
			}
			
			@Override
			public void fail(String result) {
				loadingDialog.dismiss();
				XrxToastUtil.showErrorToast(BankQuestionCorrectionShell.this, "提交纠错信息失败，请稍候再试");
			}
		});
	}
	/**
	 * One error tag; isSelect holds the click state, which lives here rather than in the recycled
	 * views.
	 */
	private class Tag{
		public int id;
		public String name;
		public boolean isSelect = false;
		
	}
	private class BankCorrectionGridAdapter  extends BaseAdapter{
		private Context context;
		private LayoutInflater layoutInflater;
		public BankCorrectionGridAdapter(Context context){
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return tagList.size();
		}

		@Override
		public Tag getItem(int position) {
			return tagList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are recycled through ViewHolder, so selected state, text and click listener are
		 * all reset on every bind. The listener captures position and toggles both the view and
		 * the Tag, so the choice survives scrolling.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.bank_question_correction_tag_item, null);
				holder.text = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(getItem(position).isSelect){
				holder.text.setSelected(true);
			}else{
				holder.text.setSelected(false);
			}
			holder.text.setText(getItem(position).name);
			holder.text.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(getItem(position).isSelect){
						v.setSelected(false);
						getItem(position).isSelect = false;
					}else{
						v.setSelected(true);
						getItem(position).isSelect = true;
					}
					
				}
			});
			return convertView;
		}
		/**
		 * Joins the ids of selected tags in list order: with tags 3 and 7 selected, "3,7," is
		 * trimmed to "3,7"; with none selected the result is "".
		 */
		public String getTagString(){
			String str = "";
			for(int i = 0;i < tagList.size();i++){
				if(tagList.get(i).isSelect){
					str += tagList.get(i).id +",";
				}
			}
			if(str.length() > 0){
				str = str.substring(0,str.length()-1);
			}
			return str;
		}
		class ViewHolder {
			TextView text;
		}
	}
}
