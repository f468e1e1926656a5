/*
 * Shows one homework's question card and lets the user open questions, edit them in the
 * question-bank editor, or download the paper as a .doc file. onCreateShell reads the "draftid"
 * and "flag" extras. initUI then builds the views, the four empty grid lists and their adapters,
 * and getBankDetail fetches the details that parseBankDetail spreads over those lists. Editing
 * goes through editQuestion and loadDetailInfo, which fetch full question data before opening
 * BankMainShell. Downloading starts at a folder picker (request 1000), continues in
 * onActivityResult and downloadDoc on a worker thread, and ends with downLoadSucce handing the
 * saved path to mHandler, which offers to open the file.
 */
package com.iflytek.homework.bank.card;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.module.bank.model.BankBigQuestionModel;
import com.iflytek.commonlibrary.module.bank.model.BankCardGridModel;
import com.iflytek.commonlibrary.updownload.DownLoadUtils;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.FolderSelectActivity;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.AllSizeGridView;
import com.iflytek.commonlibrary.views.html.InputFilterUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.adapter.BankCardGridAdapter;
import com.iflytek.homework.bank.create.BankMainShell;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Holds up to four question groups, each with its own title row, grid and adapter. Clicks in the
 * grids map to one flat question index across all four lists.
 */
public class BankCardMainShell extends BankCardBaseShell{
	/**
	 * Copied from the "flag" extra, 0 when absent. 3000 and 3001 request draft details, 3002
	 * requests sent-work details, hides editing and sends worktype=1 on download. Any other value
	 * leaves the detail URL empty.
	 */
	private int flag = 0;
	private LoadingView loading;
	/**
	 * Built with the no-argument Handler constructor while the activity is created, so it is bound
	 * to that thread's looper and the dialog is shown there, not on the download thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The activity may have closed during the 500 ms delay or the download, and a dialog
			// needs a live window.
			if(CommonUtils.isActivityDestroyed(BankCardMainShell.this))
			{
				return;
			}
			// downLoadSucce puts the saved file path in obj.
			final String path = msg.obj.toString();
			XrxDialogUtil.createChooseDialog(getContext(), "是否现在打开文件",
					"取消", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					},
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens the saved file with the intent built by
							// CommonUtils.getWordFileIntent.
							startActivity(CommonUtils
									.getWordFileIntent(path));
							dialog.cancel();
						}

					}).show();
		}
	};
	
	/**
	 * Suffix k belongs to the k-th entry of the "Questions" array: layout is the section, title
	 * the group title, title2 the count and score header.
	 */
	private LinearLayout layout1, layout2, layout3, layout4;
	private TextView layout1_title,layout2_title,layout3_title,layout4_title;
	private TextView layout1_title2,layout2_title2,layout3_title2,layout4_title2;
	private AllSizeGridView layout1_grid, layout2_grid, layout3_grid, layout4_grid;
	private BankCardGridAdapter adapter1,adapter2,adapter3,adapter4;
	private Button button, button1, button2;
	/**
	 * Milliseconds parsed by getLongTime from the server's Deadline and AnsPubTime fields. They
	 * stay 0 when the text cannot be parsed.
	 */
	private long deadLine = 0;
	private long answerTime = 0;
	/**
	 * Created on first use in formartDateStr and reused after that.
	 */
	private SimpleDateFormat sdf= null;
	/**
	 * URL-decoded homework title. It is shown in the header and becomes part of downloaded file
	 * names.
	 */
	private String titleStr;
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.bank_card_main);
		// The draft id is read back through getDraftId for every request, for the download URL and
		// for the editor intent.
		setDraftId(getIntent().getStringExtra("draftid"));
		flag = getIntent().getIntExtra("flag", 0);
		if(getDraftId().length() == 0){
			this.showToast("错误的作业信息");
			finish();
		}
		initUI();
		getBankDetail();
	}
	
	private void initUI(){
		((TextView)findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.leftButton)).setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// clear() runs before closing here and in onKeyDown, so both ways out of the
				// screen go through the same cleanup.
				clear();
				finish();
			}
		});
		// The edit action is wired up here but made visible only at the end of parseBankDetail, so
		// it cannot be used before the lists are filled.
		if(flag != 3002)
		{
			((TextView)findViewById(R.id.rightText)).setText("编辑");
			((TextView)findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editQuestion();
				}
			});
		}
		loading = (LoadingView) findViewById(R.id.loading);
		loading.loadView();
		loading.setBackgroundColor(Color.parseColor("#ebebeb"));
		
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		
		layout1_title = (TextView) findViewById(R.id.layout1_title);
		layout2_title = (TextView) findViewById(R.id.layout2_title);
		layout3_title = (TextView) findViewById(R.id.layout3_title);
		layout4_title = (TextView) findViewById(R.id.layout4_title);
		
		
		layout1_title2 = (TextView) findViewById(R.id.layout1_title2);
		layout2_title2 = (TextView) findViewById(R.id.layout2_title2);
		layout3_title2 = (TextView) findViewById(R.id.layout3_title2);
		layout4_title2 = (TextView) findViewById(R.id.layout4_title2);
		
		layout1_grid = (AllSizeGridView) findViewById(R.id.layout1_grid);
		layout2_grid = (AllSizeGridView) findViewById(R.id.layout2_grid);
		layout3_grid = (AllSizeGridView) findViewById(R.id.layout3_grid);
		layout4_grid = (AllSizeGridView) findViewById(R.id.layout4_grid);
		
		// The lists must exist before the adapters are built on them. parseBankDetail later
		// appends to these same lists and then notifies the adapters.
		setList1(new ArrayList<BankCardGridModel>());
		setList2(new ArrayList<BankCardGridModel>());
		setList3(new ArrayList<BankCardGridModel>());
		setList4(new ArrayList<BankCardGridModel>());
		setBig1(new BankBigQuestionModel());
		setBig2(new BankBigQuestionModel());
		setBig3(new BankBigQuestionModel());
		setBig4(new BankBigQuestionModel());
		adapter1 = new BankCardGridAdapter(this, getList1());
		adapter2 = new BankCardGridAdapter(this, getList2());
		adapter3 = new BankCardGridAdapter(this, getList3());
		adapter4 = new BankCardGridAdapter(this, getList4());
		
		layout1_grid.setAdapter(adapter1);
		layout2_grid.setAdapter(adapter2);
		layout3_grid.setAdapter(adapter3);
		layout4_grid.setAdapter(adapter4);
		
		// The first grid's position is already the flat index. Each later grid adds the sizes of
		// the lists before it.
		layout1_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BankCardMainShell.this, BankCardPageShell.class);
				intent.putExtra("position", position);
				// The pager gets the title text that is on screen when the item is tapped.
				intent.putExtra("title", ((TextView)findViewById(R.id.title)).getText().toString());
				startActivity(intent);
				
			}
		});
		
		layout2_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BankCardMainShell.this, BankCardPageShell.class);
				intent.putExtra("position", getList1().size() + position);
				intent.putExtra("title", ((TextView)findViewById(R.id.title)).getText().toString());
				startActivity(intent);
				
			}
		});
		
		layout3_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BankCardMainShell.this, BankCardPageShell.class);
				// Example: list1 holds 5 items and list2 holds 3, so tapping position 2 in the
				// third grid sends 5 + 2 + 3 = 10.
				intent.putExtra("position", getList1().size() + position + getList2().size());
				intent.putExtra("title", ((TextView)findViewById(R.id.title)).getText().toString());
				startActivity(intent);
				
			}
		});
		
		layout4_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BankCardMainShell.this, BankCardPageShell.class);
				intent.putExtra("position", getList1().size() + position + getList2().size() + getList3().size());
				intent.putExtra("title", ((TextView)findViewById(R.id.title)).getText().toString());
				startActivity(intent);
				
			}
		});
		
		button = (Button) findViewById(R.id.button);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		
		button.setText("查看题目");
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BankCardMainShell.this, BankCardPageShell.class);
				// Opens the pager at the first question of the first group.
				intent.putExtra("position", 0);
				intent.putExtra("title", ((TextView)findViewById(R.id.title)).getText().toString());
				startActivity(intent);
			}
		});
		
		// The two download buttons differ only in mDownloadType: 0 for the paper, 1 for the copy
		// with answers and analysis. Both open the folder picker under request code 1000.
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
	            Intent intent = new Intent();  
	            intent.putExtra("explorer_title", "打开文件");  
	            intent.setDataAndType(Uri.fromFile(new File("/sdcard")), "*/*");  
	            intent.setClass(getContext(), FolderSelectActivity.class);  
	            startActivityForResult(intent, 1000);
	            // This is set before the picker returns, and onActivityResult reads it to choose
	            // the file name and the type query parameter.
	            mDownloadType = 0;
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
	            Intent intent = new Intent();  
	            intent.putExtra("explorer_title", "打开文件");  
	            intent.setDataAndType(Uri.fromFile(new File("/sdcard")), "*/*");  
	            intent.setClass(getContext(), FolderSelectActivity.class);  
	            startActivityForResult(intent, 1000);
	            mDownloadType = 1;
			}
		});
	}
	
	
	private int mDownloadType;
	private Thread mThread;
	/**
	 * Shows a 0–100 horizontal progress dialog, then runs the blocking download on a new thread so
	 * the UI thread stays free.
	 */
	private void downloadDoc(final int type, final String savePath) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Resetting before the thread starts keeps a cancel from an earlier download from stopping
		// this one at once.
		mbCancelDownload.set(false);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgress(0);
		// Cancelling only sets the shared flag. The download stops when DownLoadUtils next polls
		// isCannel.
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog.dismiss();
						mbCancelDownload.set(true);
						ToastUtil.showShort(getContext(), "下载已取消");
					}
				});
		progressDialog.setMax(100);
		progressDialog.show();

		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Prepares a Looper for the worker thread. loop() is never called on it.
				Looper.prepare();
				// isSuccess is written here on the worker thread.
				isSuccess = download(type, 
						progressDialog, savePath);
				// Failures are not handled here. onFinish reports the exception code on its own.
				if (isSuccess) {// 下载成功
					progressDialog.dismiss();
					downLoadSucce(savePath);
				}
			}
		});
		mThread.start();
	}
	private boolean isSuccess = false;
	/**
	 * Runs synchronously on the worker thread and returns whatever DownLoadUtils.downLoad returns.
	 * Progress, cancellation and failure come back through the listener.
	 */
	private boolean download(final int type, final ProgressDialog progressDialog, String savePath) {
		
			boolean result = false;
			DownLoadUtils.IHttpDownload listener = new DownLoadUtils.IHttpDownload() {

				@Override
				public void onProgress(final long offset, final long length) {
					((Activity) getContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
								// Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
								// Multiplying before dividing keeps whole percents from truncating
								// to 0.
								long percent = offset * 100 / length;
								progressDialog.setProgress((int)percent);
						}
					});
				}

				@Override
				public boolean isCannel() {
					// Reads the flag that the dialog's cancel button sets.
					return isCancelDownload();
				}

				@Override
				public void onFinish(int code) {
					// Only DONWLOAD_EXCEPTION_FAIL dismisses the dialog and shows a toast. Any
					// other finish code leaves both as they are.
					if (code == DownLoadUtils.IHttpDownload.DONWLOAD_EXCEPTION_FAIL) {
						progressDialog.dismiss();
						XrxToastUtil.showNoticeToast(getContext(), "下载出错请重试");
					}
				}
			};
			
			int worktype = 0;
			if(flag == 3002 )
			{
				worktype = 1;
			}
			// Example: draft id "abc", type 1 and a non-3002 flag give
			// "...?workid=abc&type=1&worktype=0".
			String path = UrlFactoryEx.downLoadPaper() + "?workid=" + getDraftId() + "&type=" + type + "&worktype=" +worktype;
			result = DownLoadUtils.downLoad(this, path, savePath, listener);
			return result;
	}
	
	/**
	 * Shared by the UI thread, which sets it from the cancel button, and the download thread,
	 * which polls it. The atomic makes the write visible across the two threads.
	 */
	private AtomicBoolean mbCancelDownload = new AtomicBoolean(false);
	private boolean isCancelDownload() {
		return mbCancelDownload.get();
	}
	
	/**
	 * Called on the worker thread. The message goes to mHandler so the open-file dialog is built
	 * on the handler's thread, 500 ms later.
	 */
	private void downLoadSucce(String savePath) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = savePath;
		mHandler.sendMessageDelayed(msg, 500);
	}
	
	/**
	 * Picks the request parameters and URL from flag, starts the loading view and sends the
	 * request. Both callbacks stop the loading view and do nothing if the activity is already
	 * destroyed.
	 */
	private void getBankDetail() {
		loading.startLoadingView();
		RequestParams params = new RequestParams();
		String mUrl = "";
		// Flags 3000 and 3001 build the same request. The key is spelled "darftid", as the
		// draft-details call receives it.
		if(flag == 3000)
		{
			params.put("darftid", getDraftId());
			mUrl = UrlFactoryEx.getDraftDetailsUrl();
		}
		else if(flag == 3001){
			params.put("darftid", getDraftId());
			mUrl = UrlFactoryEx.getDraftDetailsUrl();
		}
		else if(flag == 3002)  //已发送的作业，参数key名为workid
		{
			// Sent work is keyed by "workid" and also needs the current user's id.
			params.put("workid", getDraftId());
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			mUrl = UrlFactoryEx.getSentedDetailUrl();
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				if(CommonUtils.isActivityDestroyed(BankCardMainShell.this))
				{
					return;
				}
				if(loading != null)loading.stopLoadingView();
				try {
					// The payload sits under a "json" key. Any exception from here on, including a
					// missing "json" object or a non-numeric score, shows an error toast and
					// closes the screen.
					JSONObject obj = new JSONObject(result).optJSONObject("json");
					parseBankDetail(obj);
				} catch (Exception e) {
					Toast.makeText(BankCardMainShell.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
					finish();
				}
				
			}
			
			@Override
			public void fail(String result) {
				if(CommonUtils.isActivityDestroyed(BankCardMainShell.this))
				{
					return;
				}
				if(loading != null)loading.stopLoadingView();
				Toast.makeText(BankCardMainShell.this, "获取作业详情失败，请重新尝试", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
	
	/**
	 * Fills the header and up to four question groups from the detail JSON. Groups after the
	 * fourth are ignored. Each group becomes one BankBigQuestionModel and a list of grid cells,
	 * each cell wrapping a BankQuestionModel.
	 */
	private void parseBankDetail(JSONObject obj) throws Exception
	{
		// Maps AttachId to PreviewUrl so that the attachment ids on each question can be turned
		// into URLs.
		HashMap<String, String> attachMap = new HashMap<String, String>();
		JSONArray attachments = obj.optJSONArray("Attachments");
		if(attachments != null && attachments.length() > 0)
		{
			for(int i = 0 ; i < attachments.length() ; i++)
			{
				JSONObject attachmentObj = attachments.optJSONObject(i);
				attachMap.put(attachmentObj.optString("AttachId"), attachmentObj.optString("PreviewUrl"));
			}
		}
		// Both arrays go into one map, so when an AttachId appears in both, the AnswerAttachs URL
		// wins because it is written second.
		attachments = obj.optJSONArray("AnswerAttachs");
		if(attachments != null && attachments.length() > 0)
		{
			for(int i = 0 ; i < attachments.length() ; i++)
			{
				JSONObject attachmentObj = attachments.optJSONObject(i);
				attachMap.put(attachmentObj.optString("AttachId"), attachmentObj.optString("PreviewUrl"));
			}
		}
		
		((TextView)findViewById(R.id.name)).setText(obj.optString("OwnerName"));
		String avatarUrl = obj.optString("OwnerAvatar");
		if(avatarUrl == null || avatarUrl.length() == 0)
		{
			// With no avatar URL, a bundled drawable URI is shown through the same circular image
			// options.
			ImageLoader.getInstance().displayImage("drawable://2130837783", (ImageView)findViewById(R.id.avatar), HomeworkApplication.getCircleImageOptions());
		}
		else
		{
			ImageLoader.getInstance().displayImage(avatarUrl, (ImageView)findViewById(R.id.avatar), HomeworkApplication.getCircleImageOptions());
		}
		deadLine = getLongTime(obj.optString("Deadline"));
		answerTime = getLongTime(obj.optString("AnsPubTime"));
		// Drafts (3000) show a fixed label and no times. Other flags show both times in the "MM-dd
		// HH:mm" format.
		if(flag == 3000)
		{
			((TextView)findViewById(R.id.time)).setText("草稿箱作业");
			((TextView)findViewById(R.id.time2)).setText("");
		}
		else 
		{
			((TextView)findViewById(R.id.time)).setText("截止时间：" + formartDateStr(deadLine));
			((TextView)findViewById(R.id.time2)).setText("答案公布时间：" + formartDateStr(answerTime));
		}
		titleStr = obj.optString("Title");
		// If decoding throws, titleStr keeps the raw text.
		try{titleStr = URLDecoder.decode(titleStr, "utf-8");}catch (Exception e) {}
		((TextView)findViewById(R.id.title)).setText(titleStr);
		// The description view is hidden when the field is empty, so the layout keeps no blank
		// space for it.
		String contentStr = obj.optString("Description");
		if(contentStr.length() > 0)
		{
			
			try{contentStr = URLDecoder.decode(contentStr, "utf-8");}catch (Exception e) {}
			
			((TextView)findViewById(R.id.content)).setText(contentStr);
			((TextView)findViewById(R.id.content)).setVisibility(View.VISIBLE);
		}
		else 
		{
			((TextView)findViewById(R.id.content)).setVisibility(View.GONE);
		}
		JSONArray queslist = obj.optJSONArray("Questions");
		// One counter runs through all groups, so option ids are continuous and start at 1.
		// Example: group 1 with 3 questions takes 1–3, and group 2 starts at 4.
		int index = 1;
		if(queslist.length() > 0)
		{
			layout1.setVisibility(View.VISIBLE);
			JSONObject ques = queslist.optJSONObject(0);
			// If decoding the group title throws, the undecoded title is used instead.
			try{getBig1().setTitle(URLDecoder.decode(ques.optString("Title"), "utf-8"));}catch (Exception e) {getBig1().setTitle(ques.optString("Title"));}
			// Float.valueOf throws on empty or non-numeric text. That aborts the parse, and the
			// caller handles it.
			getBig1().setScore(Float.valueOf(ques.optString("BigScore")));
			getBig1().setTypeid(ques.optInt("TypeId"));
			getBig1().setSortorder(ques.optInt("StartSort"));
			
			JSONArray quesArr = ques.optJSONArray("SubQuestions");
			for(int i = 0 ; i < quesArr.length() ; i++)
			{
				JSONObject subObj = quesArr.getJSONObject(i);
				BankQuestionModel model = new BankQuestionModel();
				model.setOptionId(index++);
				model.setId(subObj.optString("QuestionId"));
				model.setSectionCode(subObj.optString("TypeId"));
				model.setScore(Float.valueOf(subObj.optString("Score")));
				model.setOptionCount(subObj.optInt("OptionCount"));
				model.setTitle(subObj.optString("QuesNumber"));
				model.setObjectiveQuestionAnswer(subObj.optString("Answer"));
				model.setQuesContent(subObj.optString("QuesContent"));
				List<String> contentAttachs = new ArrayList<String>();
				JSONArray contentAttachsArray = subObj.optJSONArray("ContentAttachs");
				if(contentAttachsArray != null)
					for(int j = 0 ; j < contentAttachsArray.length() ; j++)
					{
						// Each attachment id is looked up in attachMap. An id that is not in the
						// map adds null to the list.
						contentAttachs.add(attachMap.get(contentAttachsArray.getString(j)));
					}
				model.setContentAttachs(contentAttachs);
				List<String> answerAttachs = new ArrayList<String>();
				JSONArray answerAttachsArray = subObj.optJSONArray("AnswerAttachs");
				if(answerAttachsArray != null)
					for(int j = 0 ; j < answerAttachsArray.length() ; j++)
					{
						answerAttachs.add(attachMap.get(answerAttachsArray.getString(j)));
					}
				model.setAnswerAttachs(answerAttachs);
				// Only TypeId 3 and 6 get a section name here. Other types keep the model's
				// default.
				if(subObj.optInt("TypeId") == 3)
				{
					model.setSectionName("填空题");
				}
				else if(subObj.optInt("TypeId") == 6){
					model.setSectionName("主观题");
				}
				model.setStuAnswer(subObj.optString("StuAnswer"));  //保存学生答案
				List<String> attach = new ArrayList<String>();
				JSONArray attachArray = subObj.optJSONArray("Attach");
				if(attachArray != null)
					for(int j = 0 ; j < attachArray.length() ; j ++)
					{
						// Attach entries are kept as raw strings and are not looked up in
						// attachMap.
						attach.add(attachArray.getString(j));
					}
				model.setAttach(attach);
				// The grid cell shows QuesNumber as its label and carries the full model for the
				// pager and the editor.
				BankCardGridModel gridModel = new BankCardGridModel();
				gridModel.setObj(model);
				gridModel.setTitle(model.getTitle());
				getList1().add(gridModel);
			}
			layout1_title.setText(getBig1().getTitle());
			// The header count comes from the server's QuesCount, not from the number of
			// sub-questions parsed.
			layout1_title2.setText(getString(R.string.bank_card_question_head, ques.optInt("QuesCount") , getBig1().getScore()));
		}
		// Same steps as the first group, writing to big2, list2 and layout2. Its option ids
		// continue from the shared counter.
		if(queslist.length() > 1 )
		{
			layout2.setVisibility(View.VISIBLE);
			JSONObject ques = queslist.optJSONObject(1);
			try{getBig2().setTitle(URLDecoder.decode(ques.optString("Title"), "utf-8"));}catch (Exception e) {getBig2().setTitle(ques.optString("Title"));}
			getBig2().setScore(Float.valueOf(ques.optString("BigScore")));
			getBig2().setTypeid(ques.optInt("TypeId"));
			getBig2().setSortorder(ques.optInt("StartSort"));

			JSONArray quesArr = ques.optJSONArray("SubQuestions");
			for(int i = 0 ; i < quesArr.length() ; i++)
			{
				JSONObject subObj = quesArr.getJSONObject(i);
				BankQuestionModel model = new BankQuestionModel();
				model.setOptionId(index++);
				model.setId(subObj.optString("QuestionId"));
				model.setSectionCode(subObj.optString("TypeId"));
				model.setScore(Float.valueOf(subObj.optString("Score")));
				model.setOptionCount(subObj.optInt("OptionCount"));
				model.setTitle(subObj.optString("QuesNumber"));
				model.setObjectiveQuestionAnswer(subObj.optString("Answer"));
				model.setQuesContent(subObj.optString("QuesContent"));
				List<String> contentAttachs = new ArrayList<String>();
				JSONArray contentAttachsArray = subObj.optJSONArray("ContentAttachs");
				if(contentAttachsArray != null)
					for(int j = 0 ; j < contentAttachsArray.length() ; j++)
					{
						contentAttachs.add(attachMap.get(contentAttachsArray.getString(j)));
					}
				model.setContentAttachs(contentAttachs);
				List<String> answerAttachs = new ArrayList<String>();
				JSONArray answerAttachsArray = subObj.optJSONArray("AnswerAttachs");
				if(answerAttachsArray != null)
					for(int j = 0 ; j < answerAttachsArray.length() ; j++)
					{
						answerAttachs.add(attachMap.get(answerAttachsArray.getString(j)));
					}
				model.setAnswerAttachs(answerAttachs);
				if(subObj.optInt("TypeId") == 3)
				{
					model.setSectionName("填空题");
				}
				else if(subObj.optInt("TypeId") == 6){
					model.setSectionName("主观题");
				}
				model.setStuAnswer(subObj.optString("StuAnswer"));  //保存学生答案
				List<String> attach = new ArrayList<String>();
				JSONArray attachArray = subObj.optJSONArray("Attach");
				if(attachArray != null)
					for(int j = 0 ; j < attachArray.length() ; j ++)
					{
						attach.add(attachArray.getString(j));
					}
				model.setAttach(attach);
				BankCardGridModel gridModel = new BankCardGridModel();
				gridModel.setObj(model);
				gridModel.setTitle(model.getTitle());
				getList2().add(gridModel);
			}
			layout2_title.setText(getBig2().getTitle());
			layout2_title2.setText(getString(R.string.bank_card_question_head, ques.optInt("QuesCount") , getBig2().getScore()));
		}
		// Third group, into big3, list3 and layout3.
		if(queslist.length() > 2)
		{
			layout3.setVisibility(View.VISIBLE);
			JSONObject ques = queslist.optJSONObject(2);
			try{getBig3().setTitle(URLDecoder.decode(ques.optString("Title"), "utf-8"));}catch (Exception e) {getBig3().setTitle(ques.optString("Title"));}
			getBig3().setScore(Float.valueOf(ques.optString("BigScore")));
			getBig3().setTypeid(ques.optInt("TypeId"));
			getBig3().setSortorder(ques.optInt("StartSort"));

			JSONArray quesArr = ques.optJSONArray("SubQuestions");
			for(int i = 0 ; i < quesArr.length() ; i++)
			{
				JSONObject subObj = quesArr.getJSONObject(i);
				BankQuestionModel model = new BankQuestionModel();
				model.setOptionId(index++);
				model.setId(subObj.optString("QuestionId"));
				model.setSectionCode(subObj.optString("TypeId"));
				model.setScore(Float.valueOf(subObj.optString("Score")));
				model.setOptionCount(subObj.optInt("OptionCount"));
				model.setTitle(subObj.optString("QuesNumber"));
				model.setObjectiveQuestionAnswer(subObj.optString("Answer"));
				model.setQuesContent(subObj.optString("QuesContent"));
				List<String> contentAttachs = new ArrayList<String>();
				JSONArray contentAttachsArray = subObj.optJSONArray("ContentAttachs");
				if(contentAttachsArray != null)
					for(int j = 0 ; j < contentAttachsArray.length() ; j++)
					{
						contentAttachs.add(attachMap.get(contentAttachsArray.getString(j)));
					}
				model.setContentAttachs(contentAttachs);
				List<String> answerAttachs = new ArrayList<String>();
				JSONArray answerAttachsArray = subObj.optJSONArray("AnswerAttachs");
				if(answerAttachsArray != null)
					for(int j = 0 ; j < answerAttachsArray.length() ; j++)
					{
						answerAttachs.add(attachMap.get(answerAttachsArray.getString(j)));
					}
				model.setAnswerAttachs(answerAttachs);
				if(subObj.optInt("TypeId") == 3)
				{
					model.setSectionName("填空题");
				}
				else if(subObj.optInt("TypeId") == 6){
					model.setSectionName("主观题");
				}
				model.setStuAnswer(subObj.optString("StuAnswer"));  //保存学生答案
				List<String> attach = new ArrayList<String>();
				JSONArray attachArray = subObj.optJSONArray("Attach");
				if(attachArray != null)
					for(int j = 0 ; j < attachArray.length() ; j ++)
					{
						attach.add(attachArray.getString(j));
					}
				model.setAttach(attach);
				BankCardGridModel gridModel = new BankCardGridModel();
				gridModel.setObj(model);
				gridModel.setTitle(model.getTitle());
				getList3().add(gridModel);
			}
			layout3_title.setText(getBig3().getTitle());
			layout3_title2.setText(getString(R.string.bank_card_question_head, ques.optInt("QuesCount") , getBig3().getScore()));
		}
		// Fourth group, into big4, list4 and layout4.
		if(queslist.length() > 3)
		{
			layout4.setVisibility(View.VISIBLE);
			JSONObject ques = queslist.optJSONObject(3);
			try{getBig4().setTitle(URLDecoder.decode(ques.optString("Title"), "utf-8"));}catch (Exception e) {getBig4().setTitle(ques.optString("Title"));}
			getBig4().setScore(Float.valueOf(ques.optString("BigScore")));
			getBig4().setTypeid(ques.optInt("TypeId"));
			getBig4().setSortorder(ques.optInt("StartSort"));

			JSONArray quesArr = ques.optJSONArray("SubQuestions");
			for(int i = 0 ; i < quesArr.length() ; i++)
			{
				JSONObject subObj = quesArr.getJSONObject(i);
				BankQuestionModel model = new BankQuestionModel();
				model.setOptionId(index++);
				model.setId(subObj.optString("QuestionId"));
				model.setSectionCode(subObj.optString("TypeId"));
				model.setScore(Float.valueOf(subObj.optString("Score")));
				model.setOptionCount(subObj.optInt("OptionCount"));
				model.setTitle(subObj.optString("QuesNumber"));
				model.setObjectiveQuestionAnswer(subObj.optString("Answer"));
				model.setQuesContent(subObj.optString("QuesContent"));
				List<String> contentAttachs = new ArrayList<String>();
				JSONArray contentAttachsArray = subObj.optJSONArray("ContentAttachs");
				if(contentAttachsArray != null)
					for(int j = 0 ; j < contentAttachsArray.length() ; j++)
					{
						contentAttachs.add(attachMap.get(contentAttachsArray.getString(j)));
					}
				model.setContentAttachs(contentAttachs);
				List<String> answerAttachs = new ArrayList<String>();
				JSONArray answerAttachsArray = subObj.optJSONArray("AnswerAttachs");
				if(answerAttachsArray != null)
					for(int j = 0 ; j < answerAttachsArray.length() ; j++)
					{
						answerAttachs.add(attachMap.get(answerAttachsArray.getString(j)));
					}
				model.setAnswerAttachs(answerAttachs);
				if(subObj.optInt("TypeId") == 3)
				{
					model.setSectionName("填空题");
				}
				else if(subObj.optInt("TypeId") == 6){
					model.setSectionName("主观题");
				}
				model.setStuAnswer(subObj.optString("StuAnswer"));  //保存学生答案
				List<String> attach = new ArrayList<String>();
				JSONArray attachArray = subObj.optJSONArray("Attach");
				if(attachArray != null)
					for(int j = 0 ; j < attachArray.length() ; j ++)
					{
						attach.add(attachArray.getString(j));
					}
				model.setAttach(attach);
				BankCardGridModel gridModel = new BankCardGridModel();
				gridModel.setObj(model);
				gridModel.setTitle(model.getTitle());
				getList4().add(gridModel);
			}
			layout4_title.setText(getBig4().getTitle());
			layout4_title2.setText(getString(R.string.bank_card_question_head, ques.optInt("QuesCount") , getBig4().getScore()));
		}
		// Invalidating the adapters makes each grid rebuild from the lists filled above.
		adapter1.notifyDataSetInvalidated();
		adapter2.notifyDataSetInvalidated();
		adapter3.notifyDataSetInvalidated();
		adapter4.notifyDataSetInvalidated();
		// The edit action appears only after a successful parse. Sent work (3002) never shows it.
		if(flag != 3002)
		{
			findViewById(R.id.rightText).setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Strips a "/Date(" … ")/" wrapper and parses what remains as a long. Example:
	 * "/Date(123456)/" gives 123456. Text that is not a plain long after stripping gives 0.
	 */
	public long getLongTime(String dateStr) {
		dateStr = dateStr.replace("/Date(", "");
		dateStr = dateStr.replace(")/", "");
		long l = 0;
		try {
			l = Long.valueOf(dateStr);
		} catch (Exception e) {
		}

		return l;
	}
	
	/**
	 * Formats with a month-day hour:minute pattern in the device's default time zone, so 0 shows
	 * the epoch in local time.
	 */
	public String formartDateStr(long time)
	{
		if(sdf == null)
			sdf= new  SimpleDateFormat("MM-dd HH:mm");
		return sdf.format(new Date(time));
	}
	
	/**
	 * Flattens the four lists in group order into question models and a parallel list of their
	 * ids, the same order the grids use for flat positions.
	 */
	private void editQuestion()
	{
		ArrayList<BankQuestionModel> list = new ArrayList<BankQuestionModel>();
		ArrayList<String> ids = new ArrayList<String>();
		for(BankCardGridModel model : getList1())
		{
			list.add(model.getObj());
			ids.add(model.getObj().getId());
		}
		for(BankCardGridModel model : getList2())
		{
			list.add(model.getObj());
			ids.add(model.getObj().getId());
		}
		for(BankCardGridModel model : getList3())
		{
			list.add(model.getObj());
			ids.add(model.getObj().getId());
		}
		
		for(BankCardGridModel model : getList4())
		{
			list.add(model.getObj());
			ids.add(model.getObj().getId());
		}
		
		loadDetailInfo(list, ids);
	}
	
	/**
	 * Joins the question ids with commas, fetches full question data for them, rebuilds the models
	 * from the response and opens BankMainShell with them. A network failure closes this screen as
	 * well.
	 */
	private void loadDetailInfo(final ArrayList<BankQuestionModel> list,final ArrayList<String> idlist) {
		loading.startLoadingView();
		String ids = "";
		for(BankQuestionModel bankmodel : list)
		{
			ids += bankmodel.getId() + ",";
		}
		// Drops the trailing comma. For example "a,b,c," becomes "a,b,c". With no questions, ids
		// stays empty.
		if(ids.length() > 0)
		{
			ids = ids.substring(0, ids.length() - 1);
		}
		String mUrl = UrlFactoryEx.getBankQuestions();
		RequestParams params = new RequestParams();
		params.put("ids", ids);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				if(loading != null)loading.stopLoadingView();
				// The passed list is emptied and refilled from the response. If an exception stops
				// parsing, the editor is not opened.
				list.clear();
				try {
					// Unlike the detail call, this response is a top-level array.
					JSONArray array = new JSONArray(result);
					for(int j = 0 ; j < array.length() ; j++)
					{
						JSONObject obj = array.getJSONObject(j);
						BankQuestionModel model = new BankQuestionModel();
						model.setId(obj.optString("Id"));
						// The section code, name and score come from a nested "Section" object.
						model.setSectionCode(obj.optJSONObject("Section").optString("CategoryCode"));
						model.setSectionName(obj.optJSONObject("Section").optString("CategoryName"));
						model.setScore(Float.valueOf(obj.optJSONObject("Section").optString("Score")));
						model.setDifficulty(obj.optJSONObject("Difficulty").optString("Key"));
						// Html.fromHtml turns the HTML into plain text. Content is replaced again
						// below with the built stem.
						model.setContent(Html.fromHtml(obj.optString("Content")).toString());
						model.setAnswer(Html.fromHtml(obj.optString("Answer")).toString());
						model.setAnalysis(Html.fromHtml(obj.optString("Analysis")).toString());
						// Only the first element of OptionCount is used. A missing or empty array
						// gives 0.
						JSONArray optionCountArray = obj.optJSONArray("OptionCount");
						if(optionCountArray != null && optionCountArray.length() > 0)
						{
							model.setOptionCount(optionCountArray.getInt(0));
						}
						else
						{
							model.setOptionCount(0);
						}
						JSONArray questionAnswerArray = obj.optJSONArray("ObjectiveQuestionAnswer");
						// One answer is HTML-stripped. Several answers are joined in brackets
						// without stripping, for example A and C give "[A][C]". No answers give
						// "".
						if(questionAnswerArray != null && questionAnswerArray.length() == 1)
						{
							model.setObjectiveQuestionAnswer(Html.fromHtml(questionAnswerArray.getString(0)).toString());
						}
						else if(questionAnswerArray != null && questionAnswerArray.length() > 1)
						{
							String answer = "";
							for(int k = 0 ; k < questionAnswerArray.length() ; k ++)
							{
								answer += "[" + questionAnswerArray.optString(k) + "]";
							}
							model.setObjectiveQuestionAnswer(answer);
						}
						else
						{
							model.setObjectiveQuestionAnswer("");
						}
						// The stem is built from the first accessory only: its description, then
						// one line per option.
						JSONObject contentObject = obj.optJSONObject("ContentObject");
						StringBuilder stems = new StringBuilder();
						JSONArray accessoriesArray = contentObject.optJSONArray("Accessories");
						if(accessoriesArray != null && accessoriesArray.length() > 0)
						{
							JSONObject accessories = accessoriesArray.optJSONObject(0);
							String desc = accessories.optString("Desc");
							if(!TextUtils.isEmpty(desc))
							{
								stems.append(desc);
								// A line break is added unless the description already ends with
								// one, so the options begin on a new line.
								if (!desc.endsWith("<br />"))
								{
									stems.append("<br />");
								}
							}
							// Set before any options are appended, so this holds only the
							// description part of the stem.
							model.setAccessoriesDesc(InputFilterUtil.filterSpecialChar(stems.toString()));
							
							JSONArray accessoriesOptions = accessories.optJSONArray("Options");
							if(accessoriesOptions!=null && accessoriesOptions.length() > 0)
							{
								List<String> accessoriesOptionsIds = new ArrayList<String>();
								List<String> accessoriesOptionsDescs = new ArrayList<String>();
								for(int i=0;i<accessoriesOptions.length();i++)
								{
									StringBuilder itemSb = new StringBuilder();
									String accessoriesOptionsId=Html.fromHtml(accessoriesOptions.getJSONObject(i).optString("Id")).toString();
									String accessoriesOptionsDesc=Html.fromHtml(accessoriesOptions.getJSONObject(i).optString("Desc")).toString();
									accessoriesOptionsIds.add(accessoriesOptionsId);
									accessoriesOptionsDescs.add(accessoriesOptionsDesc);
									// Example: an option with id "A" and Desc "red" adds "A.red<br
									// />".
									itemSb.append(accessoriesOptionsId);
									if(!TextUtils.isEmpty(accessoriesOptionsDesc))
									{
										// An option with an empty Desc adds only its id, with no
										// separator.
										itemSb.append(".").append(accessoriesOptionsDesc);
									}
									itemSb.append("<br />");
									
									stems.append(itemSb);
								}
								model.setAccessoriesOptionsIds(accessoriesOptionsIds);
								model.setAccessoriesOptionsDescs(accessoriesOptionsDescs);
							}
						}
						else
						{
							// Without accessories, the option count is reset to 0 even if
							// OptionCount gave a value.
							model.setOptionCount(0);
						}
						model.setLastModify(obj.optString("LastModify"));
						model.setNumber(obj.optString("Number"));
						model.setCatalog(obj.optString("CatalogList"));
						model.setKnowledge(obj.optString("KnowledgeList"));
						
						// The built stem replaces the Content set earlier, so the editor sees the
						// description and options, not the raw Content field.
						model.setContent(InputFilterUtil.filterSpecialChar(stems.toString()));
						
						list.add(model);
					}
				} catch (Exception e) {
					// On a parse error a toast is shown and the editor is not opened. This screen
					// stays open.
					Toast.makeText(BankCardMainShell.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
					return;
					
				}
				loading.stopLoadingView();
				
				// The editor gets the rebuilt models, the original id order, a "card" origin
				// marker and the draft id.
				Intent intent = new Intent(BankCardMainShell.this, BankMainShell.class);
				intent.putParcelableArrayListExtra("list", list);
				intent.putStringArrayListExtra("ids", idlist);
				intent.putExtra("from", "card");
				intent.putExtra("draftid", getDraftId());
				startActivity(intent);
			}

			@Override
			public void fail(String result) {
				if(loading != null)loading.stopLoadingView();
				Toast.makeText(BankCardMainShell.this, "获取作业详情失败，请重新尝试", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		adapter1.notifyDataSetChanged();
		adapter2.notifyDataSetChanged();
		adapter3.notifyDataSetChanged();
		adapter4.notifyDataSetChanged();
	}
	
	/**
	 * Back runs clear() and finish() and consumes the event by returning true. All other keys go
	 * to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clear();
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	};
	
	/**
	 * Only request 1000 from the folder picker is handled. Its "result" extra is the chosen
	 * folder, and the file name joins the cleaned title, a timestamp and ".doc".
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			// 获取数据
			if (data == null) {
				XrxToastUtil.showNoticeToast(getContext(), "未选择保存路径");
			} else {
				// 重新组合文件名称
				String date = CommonUtils.getStringDate(
						System.currentTimeMillis(), "yyyy-MM-dd HH时mm分ss秒");
				String savePath;
				String fileTitle = toFileNamePart(titleStr);
				// Example: folder "/sdcard/Download" and title "Unit 1" give
				// "/sdcard/Download/Unit 1<timestamp>.doc". Type 1 adds the answers-and-analysis
				// suffix before the timestamp.
				if (mDownloadType == 0) {
					savePath = data.getStringExtra("result") + "/" + fileTitle
							+ date + ".doc";
				} else {
					savePath = data.getStringExtra("result") + "/" + fileTitle
							+ "(答案和解析)" + date + ".doc";
				}

				// 下载
				downloadDoc(mDownloadType, savePath);
			}
			break;
			default:
				break;
		}
	}
	
	/**
	 * Replaces forward slashes, backslashes and the platform separator with underscores so the
	 * title cannot add folders to the path. Example: "A/B" becomes "A_B". A null title becomes the
	 * text "null" through String.valueOf.
	 */
	private static String toFileNamePart(String name) {
		return String.valueOf(name).replace('/', '_').replace('\\', '_')
				.replace(File.separatorChar, '_');
	}
	
	/**
	 * For what == 769, clears the shared ElectronicData and closes all activities. Every message,
	 * that one included, is then passed on to the superclass.
	 */
	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		if (what == 769) {
			ElectronicData.INSTANCE.clear();
			killAllActivity();
		}
		return super.handleMessage(context, what, obj);
	}
}
