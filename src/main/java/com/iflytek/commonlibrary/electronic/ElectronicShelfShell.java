/*
 * Shows the current user's book shelf in a grid and remembers the last opened book in
 * SharedPreferences named by the user id. With no flag extra it jumps straight to the remembered
 * book's tree screen, if one is saved. A flag of store opens the store for result, and any other
 * flag clears the remembered book. The list keeps a placeholder model at index 0 ahead of the
 * fetched books, and getPersonBooks rebuilds it in place for the ShelfAdapter that shares it. Grid
 * callbacks open, delete or add books and enter edit mode.
 */
package com.iflytek.commonlibrary.electronic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElectronicShelfShell extends FragmentBaseShellEx {

	private ShelfGridView gridview;
	/**
	 * Shared with ShelfAdapter; index 0 is a placeholder, and the positions passed to grid
	 * callbacks index this list directly.
	 */
	private List<ElectronicModel> list = new ArrayList<ElectronicModel>();
	private ShelfAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * Per-user file: the name is the current user id, so each user has a separate remembered book.
	 */
	private SharedPreferences preferences;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);

		setContentView(R.layout.electronic_shelf_shell);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		preferences = getSharedPreferences(GlobalVariables.getCurrentUserInfo().getUserId(), MODE_PRIVATE);
		
		// Three-way entry: a missing flag resumes the remembered book, store opens the store, and
		// any other value forgets the remembered book.
		if(getIntent().getStringExtra("flag") == null){
			String bookId = preferences.getString("bookId", "");
			String picUrl = preferences.getString("picUrl", "");
			String title = preferences.getString("title", "");
			String content = preferences.getString("content", "");
			
			// Passing null to putString removes the key, so a cleared book reads back as the empty
			// default and is skipped here.
			if(bookId != null && bookId.length() > 0){
				Intent intent = new Intent(this, ElectronicTreeShell.class);
				intent.putExtra("bookId", bookId);
				intent.putExtra("picUrl", picUrl);
				intent.putExtra("title", title);
				intent.putExtra("content", content);
				startActivity(intent);
				// finish does not leave this method, so the UI setup and the shelf fetch below
				// still run before the activity closes.
				finish();
			}
			
		}else if(getIntent().getStringExtra("flag").equals("store")){
			Intent intent = new Intent(this, ElectronicStoreShell.class);
			// Request code 101 is matched in onActivityResult, which reloads the shelf after a
			// RESULT_OK.
			startActivityForResult(intent,101);
		}else{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("bookId", null);
			editor.putString("picUrl", null);
			editor.putString("title", null);
			editor.putString("content", null);
			editor.commit();
		}

		initUI();

		loadingDialog = XrxDialogUtil.createLoadingDialog(this, "加载中...");

		GridItemClickListener gridItemClickListener = new GridItemClickListener() {

			@Override
			public void onOpen(int position) {
				// The choice is saved before opening, so the next entry without a flag reopens
				// this book with empty content.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("bookId", list.get(position).getId());
				editor.putString("picUrl", list.get(position).getPageUrl());
				editor.putString("title", list.get(position).getTitle());
				editor.putString("content", "");
				editor.commit();
				Intent intent = new Intent(ElectronicShelfShell.this, ElectronicTreeShell.class);
				intent.putExtra("bookId", list.get(position).getId());
				intent.putExtra("picUrl", list.get(position).getPageUrl());
				intent.putExtra("title", list.get(position).getTitle());
				intent.putExtra("content", "");
				startActivity(intent);
				finish();
			}

			@Override
			public void onDelete(int position) {
				removeBooks(position);
			}

			@Override
			public void onAdd() {
				Intent intent = new Intent(ElectronicShelfShell.this, ElectronicStoreShell.class);
				startActivityForResult(intent,101);
			}

			@Override
			public void onLongClick() {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				// Waits 100 ms, then vibrates for 100 ms; a repeat index of -1 plays the pattern
				// once.
				long[] pattern = { 100, 100 }; 
				vibrator.vibrate(pattern, -1);
				changeEditModel(true);
			}
		};

		// The placeholder is added before the adapter is built, so the grid has one item even
		// before the fetch returns.
		list.add(new ElectronicModel());
		adapter = new ShelfAdapter(this, list, gridItemClickListener);
		gridview.setAdapter(adapter);

		getPersonBooks();
	}

	public void initUI() {
		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((MarqueeTextView) findViewById(R.id.title)).setText("我的教辅");

		((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((ImageButton) findViewById(R.id.leftImg)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ElectronicData.INSTANCE.clear();
				finish();
			}
		});

		((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.rightText)).setText("编辑");
		((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter.isEditModel()) {
					changeEditModel(false);
				} else {
					changeEditModel(true);
				}
			}
		});

		gridview = (ShelfGridView) findViewById(R.id.grid);

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	private void getPersonBooks() {

		if (loadingDialog != null) {
			loadingDialog.show();
		}
		
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		// Asks for the first page with a fixed page size, so the whole shelf comes back in one
		// request.
		params.put("page", "1");
		params.put("pagesize", "12580");

		String mUrl = UrlFactory.getPersonBooks();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (CommonJsonParse.getRequestCode(result) == 1) {
					// The list is rebuilt in place with the placeholder first, which keeps the
					// adapter's reference valid and the indexes shifted by one.
					list.clear();
					list.add(new ElectronicModel());
					try {
						JSONObject obj = new JSONObject(result);
						JSONArray array = obj.optJSONArray("list");
						// A missing list array throws here; the catch only shows a toast and keeps
						// the screen open, unlike an error code or a network failure, which both
						// close it.
						for (int i = 0; i < array.length(); i++) {
							JSONObject subObj = array.optJSONObject(i);

							ElectronicModel model = new ElectronicModel();
							model.setId(subObj.optString("Id"));
							model.setBankName(subObj.optString("BankName"));
							model.setPageUrl(subObj.optString("PageUrl"));
							model.setTitle(subObj.optString("Title"));
							list.add(model);
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						XrxToastUtil.showErrorToast(ElectronicShelfShell.this, "获取我的校本异常，请稍后重试");
					}
				} else {
					XrxToastUtil.showErrorToast(ElectronicShelfShell.this, "获取我的校本错误，请稍后重试");
					finish();
				}
			}

			@Override
			public void fail(String result) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				XrxToastUtil.showErrorToast(ElectronicShelfShell.this, "获取我的校本失败，请稍后重试");
				finish();
			}
		});
	}

	/**
	 * The position is captured when the request is sent and used again when the response arrives
	 * to remove that entry.
	 */
	private void removeBooks(final int position) {
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("bookid", list.get(position).getId());

		String mUrl = UrlFactory.removeFromPersonal();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				loadingDialog.dismiss();
				if (CommonJsonParse.getRequestCode(result) == 1) {
					// The entry is removed only after the server confirms the deletion; on an
					// error the grid is left unchanged.
					list.remove(position);
					XrxToastUtil.showHookToast(ElectronicShelfShell.this, "移除书本成功");
					adapter.notifyDataSetChanged();
				} else {
					XrxToastUtil.showErrorToast(ElectronicShelfShell.this, "移除书本错误，请稍后重试");
				}
			}

			@Override
			public void fail(String result) {
				loadingDialog.dismiss();
				XrxToastUtil.showErrorToast(ElectronicShelfShell.this, "移除书本失败，请稍后重试");
			}
		});
	}

	/**
	 * Callbacks from the shelf grid to this activity: open or delete the book at a list position,
	 * open the store, or react to a long press.
	 */
	public interface GridItemClickListener {
		void onOpen(int position);

		void onDelete(int position);

		void onAdd();
		
		void onLongClick();
	}

	/**
	 * Keeps the right-hand button label and the adapter's edit flag in step, then redraws the
	 * grid.
	 */
	public void changeEditModel(boolean edit) {
		if (edit) {
			((TextView) findViewById(R.id.rightText)).setText("完成");
			adapter.setEditModel(true);
			adapter.notifyDataSetChanged();
		} else {
			((TextView) findViewById(R.id.rightText)).setText("编辑");
			adapter.setEditModel(false);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. In edit mode it only leaves edit mode; otherwise it clears
		// ElectronicData and closes, like the left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (adapter.isEditModel()) {
				changeEditModel(false);
			} else {
				ElectronicData.INSTANCE.clear();
				finish();
			}

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 101 && resultCode == RESULT_OK) {
			getPersonBooks();
		}

	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		// Message 769 closes this screen; every message is still passed to the superclass.
		if (what == 769) {
			finish();
		}
		return super.handleMessage(context, what, obj);
	}
}
