/*
 * Shows one question bank question, passed in as a parcelable model with its list position. The
 * teacher can collect or uncollect it, add it to or remove it from the current selection, and open
 * the error-report page. Collected ids and the selection are held by the base class and reached
 * through getCollects, addCollect/removeCollect and the selection helpers. If no collected ids are
 * held yet, getAllCollects loads them before the collect button is shown. Collect and uncollect
 * change local state and the icon first, then send the request, and undo the change unless the
 * server answers "1".
 */
package com.iflytek.homework.bank.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.adapter.BankPicGridAdapter;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler.HttpCallBack;
import com.iflytek.commonlibrary.views.html.HtmlTextView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;

import org.json.JSONArray;

/**
 * 题目查看页面
 */
public class BankQuestionDetailShell extends BankQuestionBaseShell {

	private BankQuestionModel model = null;
	/**
	 * Zero-based list index; the title shows it as position + 1.
	 */
	private int position =  0;
	private ImageButton collect;
	private LinearLayout correction_layout;


	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.bank_question_detail);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		model = getIntent().getParcelableExtra("model");
		position = getIntent().getIntExtra("position", 0);
		if(model == null){
			showToast("错误的题目信息");
		}else{
			initUI();
			// An empty collect list is treated as not loaded, so ids are fetched and the collect
			// button is shown only after they arrive. Otherwise the cached ids set the icon at
			// once.
			if(getCollects().size() == 0){
				getAllCollects();
			}else{
				((ImageButton)findViewById(R.id.rightImg)).setVisibility(View.VISIBLE);
				setCollectState();
			}
		}

	}
	public void initUI(){
		((ImageButton)findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((ImageButton)findViewById(R.id.leftImg)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		collect = (ImageButton) findViewById(R.id.rightImg);
		collect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles based on the shared collect list. doCollect and unCollect change that
				// list before their requests finish, so a second click sees the newest local
				// state.
				if(BankQuestionDetailShell.this.getCollects().contains(model.getId())){
					unCollect();
				}else{
					doCollect();
				}
			}
		});
		((TextView)findViewById(R.id.title)).setText("题目详情");
		((TextView)findViewById(R.id.questiontitle)).setText(String.valueOf(position + 1) + "." + model.getSectionName());
		
		// The ascription row is hidden when the value is null or empty.
		if(model.getAscription() != null && model.getAscription().length() != 0){
			((TextView)findViewById(R.id.ascription)).setText(model.getAscription());
			((LinearLayout)findViewById(R.id.ascription_layout)).setVisibility(View.VISIBLE);
		}else{
			((LinearLayout)findViewById(R.id.ascription_layout)).setVisibility(View.GONE);
		}
		// Rating is 6 minus the difficulty, so difficulty "2" gives 4 stars. A null or non-numeric
		// value throws and falls back to 0.
		try{
			((RatingBar)findViewById(R.id.ratting)).setRating(6 - Integer.valueOf(model.getDifficulty()));
		}catch (Exception e) {
			((RatingBar)findViewById(R.id.ratting)).setRating(0);
		}
		
		((HtmlTextView)findViewById(R.id.content)).setHtmlText(model.getContent());
		// The icon mirrors the selection state from the base class; the click flips icon and
		// selection together so they stay in step.
		if(checkSelect(model.getId())){
			((ImageView)findViewById(R.id.add)).setImageResource(R.drawable.bank_question_list_select);
		}else{
			((ImageView)findViewById(R.id.add)).setImageResource(R.drawable.bank_question_list_add);
		}
		((ImageView)findViewById(R.id.add)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkSelect(model.getId())){
					((ImageView)v).setImageResource(R.drawable.bank_question_list_add);
					selectItem(model.getId(),model,false);
				}else{
					((ImageView)v).setImageResource(R.drawable.bank_question_list_select);
					selectItem(model.getId(),model,true);
				}
				
			}
		});
		// Table, tbody, row and cell tags are stripped from the answer before rendering, so cell
		// contents run together as plain HTML text. replaceAll takes regexes, but none of these
		// patterns has special characters.
		String answerStr = model.getAnswer().replaceAll("<tr>", "").replaceAll("</tr>", "").replaceAll("<table>", "").
				replaceAll("</table>", "").replaceAll("<tbody>", "").replaceAll("</tbody>", "").replaceAll("<td>", "").replaceAll("</td>", "");
		((HtmlTextView)findViewById(R.id.answer)).setHtmlText(answerStr);
		((HtmlTextView)findViewById(R.id.analysis)).setHtmlText(model.getAnalysis());
		// A non-empty quesContent replaces the HTML content set above with plain text, so this
		// step must stay after setHtmlText.
		if(model.getQuesContent().length() > 0){
			((HtmlTextView)findViewById(R.id.content)).setText(model.getQuesContent());
		}
		// Each picture grid is shown only when it has attachments, and each gets its own adapter.
		if(model.getContentAttachs().size() > 0){
			((GridView)findViewById(R.id.content_grid)).setVisibility(View.VISIBLE);
			BankPicGridAdapter mAdapter = new BankPicGridAdapter(this);
			mAdapter.setData(model.getContentAttachs());
			((GridView)findViewById(R.id.content_grid)).setAdapter(mAdapter);
		}
		if(model.getAnswerAttachs().size() > 0){
			((GridView)findViewById(R.id.answer_grid)).setVisibility(View.VISIBLE);
			BankPicGridAdapter mAdapter = new BankPicGridAdapter(this);
			mAdapter.setData(model.getAnswerAttachs());
			((GridView)findViewById(R.id.answer_grid)).setAdapter(mAdapter);
		}
		// The correction page needs the "id" extra; without it that page shows only a toast.
		correction_layout = (LinearLayout) findViewById(R.id.correction_layout);
		correction_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BankQuestionDetailShell.this, BankQuestionCorrectionShell.class);
				intent.putExtra("id", model.getId());
				startActivity(intent);
			}
		});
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
	private void setCollectState(){
		if(getCollects().contains(model.getId())){
			collect.setImageResource(R.drawable.bank_question_detail_collected);
		}else{
			collect.setImageResource(R.drawable.bank_question_detail_collect);
		}
	}
	/**
	 * Expects a JSON array of id strings and skips empty entries. A parse error or a request
	 * failure hides the collect button, so the page cannot collect without the id list.
	 */
	private void getAllCollects(){
		RequestParams params = new RequestParams();
		params.put("teacherId", GlobalVariables.getCurrentUserInfo()
				.getUserId());
		String mUrl = UrlFactoryEx.getCollectIds();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HttpCallBack() {
					@Override
					public void success(String result) {
						try{
							JSONArray array = new JSONArray(result);
							for(int i = 0;i < array.length();i++){
								if(array.optString(i).length() > 0){
									 addCollect(array.optString(i));
								}
							}
							((ImageButton)findViewById(R.id.rightImg)).setVisibility(View.VISIBLE);
							setCollectState();
						}catch (Exception e) {
							((ImageButton)findViewById(R.id.rightImg)).setVisibility(View.GONE);
						}
					}
					@Override
					public void fail(String result) {
						((ImageButton)findViewById(R.id.rightImg)).setVisibility(View.GONE);
					}
				});
	}
	/**
	 * The id is added, a success toast shown and the icon updated before the request is sent. A
	 * reply other than "1", an exception or a failure removes the id again and restores the icon.
	 */
	private void doCollect(){
		RequestParams params = new RequestParams();
		String mUrl = UrlFactoryEx.saveCollect();
		params.put("teacherId", GlobalVariables.getCurrentUserInfo()
				.getUserId());
		params.put("questionId", model.getId());
		// Section codes 00, 01 and 03 map to typeCode 00, 05 maps to 01, 04 maps to 02, and every
		// other code maps to 03. The comparison ignores case.
		if (model.getSectionCode().equalsIgnoreCase("00")
				|| model.getSectionCode().equalsIgnoreCase("01")
				|| model.getSectionCode().equalsIgnoreCase("03")) {
			params.put("typeCode", "00");
		} else if (model.getSectionCode().equalsIgnoreCase("05")) {
			params.put("typeCode", "01");
		} else if (model.getSectionCode().equalsIgnoreCase("04")) {
			params.put("typeCode", "02");
		} else {
			params.put("typeCode", "03");
		}

		params.put("typeName", model.getSectionName());
		params.put("difficulty", model.getDifficulty());
		// The catalog JSON array is joined with commas, so ["a","b"] becomes "a,b". An empty array
		// makes substring(0, -1) throw, and like any parse error this leaves the empty string.
		String catalogStr = "";
		try {
			JSONArray array = new JSONArray(model.getCatalog());
			for (int i = 0; i < array.length(); i++) {
				catalogStr += array.getString(i) + ",";
			}
			catalogStr = catalogStr.substring(0, catalogStr.length() - 1);

		} catch (Exception e) {
		}
		params.put("catalog", catalogStr);
		// Joined the same way as catalog, with the same empty-string result on an empty or
		// unparseable value.
		String knowledgeStr = "";
		try {
			JSONArray array = new JSONArray(model.getKnowledge());
			for (int i = 0; i < array.length(); i++) {
				knowledgeStr += array.getString(i) + ",";
			}
			knowledgeStr = knowledgeStr.substring(0, knowledgeStr.length() - 1);
		} catch (Exception e) {
		}
		params.put("knowledge", knowledgeStr);
		addCollect(model.getId());
		showToast("收藏成功");
		setCollectState();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl,
				new HttpCallBack() {
					@Override
					public void success(String result) {
						try{
							if(result.equalsIgnoreCase("1")){
								Intent intent = new Intent();
								intent.putExtra("id", "");
								// A successful collect returns an empty id, while a successful
								// uncollect returns the question id.
								setResult(RESULT_OK, intent);
							}else{
								removeCollect(model.getId());
								setCollectState();
							}
						}catch (Exception e) {
							removeCollect(model.getId());
							// The icon refresh is wrapped so that an exception during the rollback
							// does not escape the callback.
							try{
								setCollectState();
							}catch (Exception e1) {
							}
						}
					}
					@Override
					public void fail(String result) {
						removeCollect(model.getId());
						try{
							setCollectState();
						}catch (Exception e) {
						}
					}
				});
	}
	/**
	 * Works like doCollect in reverse: the id is removed first and added back if the reply is not
	 * "1" or the request fails. On success the result intent carries the question id.
	 */
	private void unCollect(){
		RequestParams params = new RequestParams();
		String mUrl = UrlFactoryEx.deleteCollect();
		params.put("teacherId", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("questionId", model.getId());
		removeCollect(model.getId());
		showToast("取消收藏成功");
		setCollectState();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HttpCallBack() {
			
			@Override
			public void success(String result) {
				try{
					if(result.equalsIgnoreCase("1")){
						Intent intent = new Intent();
						intent.putExtra("id", model.getId());
						setResult(RESULT_OK, intent);
					}else{
						addCollect(model.getId());
						setCollectState();
					}
				}catch (Exception e) {
					addCollect(model.getId());
					try{
						setCollectState();
					}catch (Exception e1) {
					}
				}
			}
			
			@Override
			public void fail(String result) {
				addCollect(model.getId());
				try{
					setCollectState();
				}catch (Exception e) {
				}
			}
		});
	}
	
	public boolean checkSelect(String id){
		return isSelected(id);
	}
	/**
	 * Keeps the selected model list and the selected id list in step: both are added to, or
	 * removed from, together.
	 */
	public void selectItem(String id,BankQuestionModel model,boolean select){
		if(select){
			addSelectedList(model);
			addSelectedId(id);
		}else{
			removeSelectedList(model);
			removeSelectedId(id);
		}
	}
}
