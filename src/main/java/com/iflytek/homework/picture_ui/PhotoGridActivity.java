/*
 * Shows the images of one album as a grid and turns the user's selection into MaterialInfoItem
 * entries for upload. onCreate picks the album from the static PhotoActivity.dataList by the
 * "postion" extra, reads the upload type from the intent flags and receives the list to fill
 * through the IMAGE_OBJ extra. Pressing bt starts a worker thread that converts each selected path
 * with BitmapCacheControl.getTempPicPath and reports to mHandler: message 1 shows progress, 2
 * reports failure and 3 broadcasts the list through AppModule and closes every activity registered
 * in ActivityMananger.
 */
package com.iflytek.homework.picture_ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ImageItemInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.photoviews.ActivityMananger;
import com.iflytek.commonlibrary.photoviews.AlbumHelper;
import com.iflytek.commonlibrary.photoviews.ImageItem;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridActivity extends Activity implements View.OnClickListener {

	AlbumHelper helper;

	GridView gridView;

	PhotoGridAdapter adapter;

	Button bt;

	Button bt_cancel;

	List<ImageItem> dataList;
	
	private TextView mDialogTitle = null;
	public ArrayList<MaterialInfoItem> mPictureInfos = null;
	private ProgressDialog mSaveDialog = null;
	/**
	 * Receives what codes 1, 2 and 3 from the worker thread started by clickFinish; it is created
	 * in onCreate, so clickFinish must not run before onCreate has finished.
	 */
	private Handler mHandler;
	
	/**
	 * Only a default, because onCreate overwrites it with the intent flags whenever an intent is
	 * present.
	 */
	private int mType = PictureConst.UPLOAD_QUESTION_TYPE;

	/**
	 * Disables bt so a second tap cannot start a second worker thread; bt is enabled again only by
	 * message 2, since message 3 closes the screen.
	 */
	private void clickFinish() {
		bt.setEnabled(false);
		new Thread (){
			@Override
			public void run() {
				ArrayList<MaterialInfoItem> added = new ArrayList<MaterialInfoItem>();
				for (int i = 0; i < adapter.getSelectInfo().size(); i++) {
					
					// Progress is posted before picture i is converted and carries a 1-based
					// count, so the third picture shows "正在压缩第3张图片".
					Message msg = mHandler.obtainMessage();
					msg.obj = i + 1;
					msg.what = 1;
					mHandler.sendMessage(msg);
					
					MaterialInfoItem info = new MaterialInfoItem();
					ImageItemInfo item = new ImageItemInfo();
					// Each MaterialInfoItem wraps exactly one ImageItemInfo, so its index is
					// always 0.
					item.setIndex(0); 
					
					// A null path stops the loop with message 2, so message 3 never follows and
					// the pictures processed so far are not added to mPictureInfos.
					String resultPath = BitmapCacheControl.getTempPicPath(adapter.getSelectInfo().get(i));
					
					if (resultPath == null) {
						mHandler.sendEmptyMessage(2);
						return;
					}
					
					item.setPath(resultPath);
					info.addSubImg(item);
					
					// The title is the last path segment, so "/sdcard/DCIM/a.jpg" gives "a.jpg".
					String[] names = adapter.getSelectInfo().get(i).split("/");
					info.setTitle(names[names.length -1]);
					info.setThumbUrl(resultPath);

					added.add(info);
				}
				// The list is filled on this thread before message 3 is sent, so the handler reads
				// the whole list; entries already passed in through IMAGE_OBJ stay ahead of the
				// new ones.
				mPictureInfos.addAll(added);
				
				mHandler.sendEmptyMessage(3);
			}
		}.start();
	}

	/**
	 *关闭对话框
	 */
	private void dismissDialog() {
		if (mSaveDialog.isShowing()) {
			mSaveDialog.dismiss();
		}
	}
	
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new PhotoGridAdapter(this);
		adapter.setData(dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// An item click only redraws the grid; clickFinish later reads the chosen paths
				// from adapter.getSelectInfo().
				adapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt:
			clickFinish();
			
			break;
		case R.id.bt_cancel:
			this.finish();
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		initActivityData();

		if (getIntent() != null) {
			// The flags hold the upload type, such as UPLOAD_QUESTION_TYPE (17) or
			// UPLOAD_ANSWER_TYPE (9), and message 3 passes it on to broadcast.
			mType =  getIntent().getFlags();
			int postion = getIntent().getIntExtra("postion", 0);
			dataList = PhotoActivity.dataList.get(postion).imageList;
			mPictureInfos = (ArrayList<MaterialInfoItem>) getIntent().getSerializableExtra(PictureConst.IMAGE_OBJ);
		}

		// Registering here lets finishActivitys in message 3 close this screen along with the
		// others; onDestroy removes it again.
		ActivityMananger.getIntance().addActivity(this);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		initView();
		bt = (Button) findViewById(R.id.bt);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		
		mSaveDialog = new ProgressDialog(this);

		// Bound to the main looper so the dialog, button and toast are touched on the UI thread
		// even though the messages come from the worker thread.
		mHandler = new Handler(getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					
					int index = (Integer) msg.obj;
					showDialog("正在压缩第" + index + "张图片");
					
					break;
					
				case 2:
					
					dismissDialog();
					bt.setEnabled(true);
					ToastUtil.showShort(PhotoGridActivity.this, "图片压缩失败");
					
					break;
					
				case 3:
					
					dismissDialog();
					
					AppModule.instace().broadcast(PhotoGridActivity.this,mType,
							mPictureInfos);
					ActivityMananger.getIntance().finishActivitys();
					
					break;

				default:
					break;
				}
			}
		};
	}

	private void initActivityData() {
		IniUtils.createFile(getPackageName());
		CommonUtilsEx.isCrash(getApplicationContext());
		GlobalVariables.mCurrentActivity = this;
		// The orientation comes from the ini file and falls back to portrait.
		int orientation = IniUtils.getInt("orientation",Configuration.ORIENTATION_PORTRAIT);
		setRequestedOrientation(orientation);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityMananger.getIntance().removeActivity(PhotoGridActivity.this);
	}
	
	/**
	 * The first call shows the dialog and swaps in the login_dialog layout, keeping its text view
	 * in mDialogTitle; later calls made while the dialog is showing only replace that text.
	 */
	private void showDialog(String msg) {
		if (mSaveDialog.isShowing()) {
			mDialogTitle.setText(msg);
		} else {
			mSaveDialog.setCanceledOnTouchOutside(false);
			mSaveDialog.setCancelable(true); 
			mSaveDialog.show();
			View view = View.inflate(this, R.layout.login_dialog, null);
			mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
			mDialogTitle.setText(msg);
			mSaveDialog.setContentView(view);
		}
	}
}
