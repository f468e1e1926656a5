package com.iflytek.commonlibrary.photoviews;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellPhotoEx;
import com.iflytek.commonlibrary.utils.Bimp;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中一个目录的图片：点选图片，完成后把选中的图片路径加入Bimp.drr并关闭相册页面
 */
public class ImageGridActivity extends BaseShellPhotoEx {

	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private GridView mGridView;
	private ImageGridAdapter mAdapter;
	private Button mFinishButton;
	/** 当前传递过来的图片的数量 **/
	private int mCurrPicCount;
	/** 最大的传递的图片的数量 **/
	private int mMaxCount;

	/**
	 * The adapter sends 1 when the limit from max_pic_select_count is reached, and 2 when the
	 * maxcount passed in is reached.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int max = msg.what == 2 ? mMaxCount
					: StringUtils.parseInt(getString(R.string.max_pic_select_count), 5);
			Toast.makeText(ImageGridActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		ActivityMananger.getIntance().addActivity(this);

		Intent intent = getIntent();
		mCurrPicCount = intent.getIntExtra("piccount", 0);
		mMaxCount = intent.getIntExtra("maxcount", -1);
		int bucket = intent.getIntExtra(AlbumActivity.EXTRA_IMAGE_POSTION, 0);
		if (AlbumActivity.dataList != null && bucket >= 0 && bucket < AlbumActivity.dataList.size()
				&& AlbumActivity.dataList.get(bucket).imageList != null) {
			mDataList = AlbumActivity.dataList.get(bucket).imageList;
		}

		mGridView = (GridView) findViewById(R.id.gridview);
		mAdapter = new ImageGridAdapter(this, mDataList, mHandler, mCurrPicCount, mMaxCount);
		mAdapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				mFinishButton.setText("完成(" + count + ")");
			}
		});
		mGridView.setAdapter(mAdapter);

		mFinishButton = (Button) findViewById(R.id.bt);
		mFinishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (String path : mAdapter.mList) {
					if (!Bimp.drr.contains(path)) {
						Bimp.drr.add(path);
					}
				}
				ActivityMananger.getIntance().finishActivitys();
			}
		});

		TextView back = (TextView) findViewById(R.id.back_text);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityMananger.getIntance().removeActivity(this);
	}
}
