/*
 * Shows the device's local image folders, as provided by AlbumHelper, in a grid and opens
 * PhotoGridActivity for the folder tapped. onCreate takes the mode flags and the "image_obj" extra
 * from the launching intent, starts the loading view and posts a message to mHandler. The handler
 * stops the loading view, loads the folder list into the static dataList and builds or refreshes
 * the grid. The refresh button scans the external storage root with MediaScannerConnection, and
 * when the scan completes the same message is posted again, so loading always runs on the handler.
 */
package com.iflytek.homework.picture_ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.photoviews.ActivityMananger;
import com.iflytek.commonlibrary.photoviews.AlbumHelper;
import com.iflytek.commonlibrary.photoviews.ImageBucket;
import com.iflytek.commonlibrary.photoviews.ImageBucketAdapter;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.io.Serializable;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 本地相册页面
 */
public class PhotoActivity extends Activity {
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	/**
	 * Static, so the list outlives this instance; each load through the handler replaces it.
	 */
	public static List<ImageBucket> dataList;// 用来存储图片信息
	private Serializable mDataObj = null;
	/**
	 * Replaced by the launching intent's flags in onCreate and passed on unchanged as the flags of
	 * the PhotoGridActivity intent.
	 */
	private int mType = 17;
	private LoadingView mLoadingView;
	private TextView refreshTextView,backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		initActivityData();
		if(getIntent() != null) {
			// The mode is carried in the intent's flags rather than in an extra.
			mType = getIntent().getFlags();
			mDataObj = getIntent().getSerializableExtra("image_obj");
		}
		ActivityMananger.getIntance().addActivity(this);
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();
		mLoadingView.startLoadingView();

		// 刷新图片
		refreshTextView = (TextView) findViewById(R.id.img_refresh);
		refreshTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refreshImg();
			}
		});
		// Loading is posted to the handler, so it runs after onCreate has returned; the handler
		// does not look at the message value.
		mHandler.sendEmptyMessage(1);
	}
	private void initActivityData() {
		//初始化ini文件目录
		IniUtils.createFile(this.getPackageName());
		// 是否记录错误日志
		CommonUtilsEx.isCrash(getApplicationContext());
		// 获取当前屏幕方向
		GlobalVariables.mCurrentActivity = this;
		// The orientation comes from the ini key "orientation", 1 when absent, and is applied as
		// the requested screen orientation.
		int orientation = IniUtils.getInt(
				"orientation", 1);
		setRequestedOrientation(orientation);
	}
	/**
	 * 重新扫描SD卡里的图片
	 */
	private void refreshImg() {
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		MediaScannerConnection
				.scanFile(
						this,
						new String[] { Environment
								.getExternalStorageDirectory()
								.getAbsoluteFile().toString() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
								// The scan callback only posts a message, leaving all list and
								// view work to mHandler, which was created on the main thread.
								mHandler.sendEmptyMessage(1);
							}
						});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLoadingView.stopLoadingView();
			helper = AlbumHelper.getHelper();
			// The helper is initialised again on every load, both the first load and each refresh.
			helper.init(getApplicationContext());//初始化ContentProvider
			initData();  //存储了所有的文件夹路径
			initView();
		};
	};
	
	private void initData() {
		dataList = helper.getImagesBucketList(true);
	}
	
	private void initView() {
		backView = (TextView) findViewById(R.id.back_text);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoActivity.this.finish();
			}
		});
		// The grid is looked up once and kept for later reloads.
		if (gridView == null) {
			gridView = (GridView) findViewById(R.id.gridview);
		}
		// An empty folder list shows the tip text and hides the grid.
		if (dataList.size() == 0) {
			findViewById(R.id.tip_text).setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			findViewById(R.id.tip_text).setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			// The first load creates the adapter and the click listener; later loads only hand the
			// new list to the existing adapter.
			if (adapter != null){
				adapter.setListDatas(dataList);
				adapter.notifyDataSetChanged();
			}else {
				adapter = new ImageBucketAdapter(PhotoActivity.this, dataList);
				gridView.setAdapter(adapter);
				// 选项相册
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(PhotoActivity.this,
								PhotoGridActivity.class);
						intent.setFlags(mType);
						// The extra key is spelled "postion"; the receiving screen has to read
						// that exact key.
						intent.putExtra("postion", position);
						intent.putExtra("image_obj",
								mDataObj);
						startActivity(intent);
					}
				});
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityMananger.getIntance().removeActivity(this);
	}
}
