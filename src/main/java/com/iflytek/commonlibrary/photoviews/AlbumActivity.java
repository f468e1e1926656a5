/*
 * Shows the device's image albums in a grid and opens the picture grid for the tapped album.
 * Creation clears cached pictures, registers with ActivityMananger, reads the current and maximum
 * picture counts from the intent, starts the loading view and posts a message to mHandler. The
 * handler stops the loading view, loads albums through AlbumHelper into the static dataList and
 * builds or refreshes the grid. The refresh button runs a media scan whose completion posts the
 * same message, so both paths rebuild the grid the same way.
 */
package com.iflytek.commonlibrary.photoviews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellPhotoEx;
import com.iflytek.commonlibrary.models.PictureManager;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 相册展示页面
 */
public class AlbumActivity extends BaseShellPhotoEx {
	/**
	 * Static album list that every load replaces; its old contents are cleared first.
	 */
	public static List<ImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	public static final String EXTRA_IMAGE_POSTION = "postion";
	public static Bitmap bimap;
	private TextView backView;
	private TextView refreshTextView;
	private LoadingView mLoadingView;

	/** 当前传递过来的图片的数量 **/
	private int mCurrPicCount = 0;
	/** 最大的传递的图片的数量 **/
	private int mMaxCount;

	/**
	 * Each message reloads albums and redraws, whatever its what value; posting the scan callback
	 * through this handler runs the reload on the thread that created the activity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mLoadingView.stopLoadingView();
			// 获取相册列表
			helper = AlbumHelper.getHelper();
			helper.init(getApplicationContext());
			initData();
			initView();
		}
	};

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);

		// 清除内存中的图片
		PictureManager.clearBmp();
		ActivityMananger.getIntance().addActivity(this);

		// 获取从上个界面传递过来的当前图片列表的数量
		Intent intent = getIntent();
		mCurrPicCount = intent.getIntExtra("piccount", 0);
		// Is -1 when absent; the grid adapter then takes its limit from the max_pic_select_count
		// string resource.
		mMaxCount = intent.getIntExtra("maxcount", -1);
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		// 获取列表
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		refreshTextView = (TextView) findViewById(R.id.img_refresh);
		refreshTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				refreshImg();
			}
		});
		// Loading runs later through the handler, after the loading view has started.
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * 扫描系统图片
	 */
	private void refreshImg() {
		mLoadingView.startLoadingView();
		// Scans the external storage root; the listener posts the reload message once the scan
		// completes.
		MediaScannerConnection.scanFile(this, new String[] { Environment.getExternalStorageDirectory().getAbsoluteFile().toString() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {
						mHandler.sendEmptyMessage(1);
					}
				});

	}

	private void initData() {

		if (dataList != null) {
			dataList.clear();
		}
		dataList = helper.getImagesBucketList(true);

		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
	}

	/**
	 * 加载控件
	 */

	private void initView() {

		backView = (TextView) findViewById(R.id.back_text);

		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Guarded so repeated reloads reuse the grid; the adapter and click listener are likewise
		// created once, and later loads only pass the new list through setListDatas.
		if (gridView == null) {
			gridView = (GridView) findViewById(R.id.gridview);
		}

		if (dataList.size() == 0) {
			// 没有图片时显示提示
			findViewById(R.id.tip_text).setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		} else {
			findViewById(R.id.tip_text).setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new ImageBucketAdapter(AlbumActivity.this, dataList);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// Forwards both counts and the tapped album position to ImageGridActivity.
						Intent mintent = new Intent(AlbumActivity.this, ImageGridActivity.class);
						mintent.putExtra("piccount", mCurrPicCount);
						mintent.putExtra("maxcount", mMaxCount);
						mintent.putExtra(EXTRA_IMAGE_POSTION, position);
						startActivity(mintent);
					}
				});
			} else {
				adapter.setListDatas(dataList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityMananger.getIntance().removeActivity(this);
	}
}
