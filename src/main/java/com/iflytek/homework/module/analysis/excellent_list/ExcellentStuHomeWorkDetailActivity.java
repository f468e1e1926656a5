/*
 * Shows one student's answers to an excellent-homework item as pages in a pager, with buttons that
 * step to the previous or next student. onCreate calls initView, which reads the intent extras and
 * binds the views, then flattens the passed group list into infos and calls initData. initData
 * sends the detail request. On success parseJson refills datas, sets the title and page counter,
 * and attaches either the image adapter or the audio adapter depending on voiceType. The
 * previous/next handlers find the current student in infos by mainid and shwid, overwrite the
 * shared mParams and id fields, and request again through getDataFromNet, which leads back into
 * parseJson.
 */
package com.iflytek.homework.module.analysis.excellent_list;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.commonlibrary.views.RotaImage;
import com.iflytek.commonlibrary.views.ViewPagerCompat;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.module.analysis.excellent.ExStudentInfo;
import com.iflytek.homework.module.analysis.excellent.ExcellentStuVo;
import com.iflytek.homework.module.analysis.excellent.ExcellentVo;
import com.iflytek.homework.module.analysis.excellent.InfoVo;
import com.iflytek.homework.module.analysis.excellent_adapter.AudioAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

import uk.co.senab.photoview.PhotoView;

public class ExcellentStuHomeWorkDetailActivity extends BaseShellEx implements View.OnClickListener {
	private ImageButton rotate, back;
	private ImageView pre_btn, next_btn;
	private ViewPagerCompat viewpager;
	private TextView title_count_tv, tv_page;// viewpager条数
	private MarqueeTextView center_title; //跑马灯学生名字
	/**
	 * Pages of the student now shown, one per entry of the response list. parseJson clears and
	 * refills it, and both adapters and the page listener read it.
	 */
	private ArrayList<ExStudentInfo> datas = new ArrayList<ExStudentInfo>();

	private ArrayList<ExcellentStuVo> list;
	private AudioAdapter audioAdapter;

	private int mPageIndex;//要显示第几张图片

	/**
	 * Entries are added group by group, in answer order inside each group, and previous/next
	 * navigation steps through exactly that order.
	 */
	private ArrayList<InfoVo> infos = new ArrayList<InfoVo>();  // 存放所有学生的基本信息：studentid  shwId  mainid  可进行前一个和下一个的 切换
	
	/**
	 * quesType is sent as the maintype parameter, and voiceType "0" selects the image pager. The
	 * "0" initial value of quesType is replaced in initView by the extra, which is null when the
	 * extra is absent.
	 */
	private String studentid, shwid, mainid, quesType = "0", voiceType,name,typeName;


	protected LoadingView mLoadingView = null;//加载view
	/**
	 * One instance serves every request: initData and the previous/next handlers overwrite the
	 * same keys before each send.
	 */
	protected RequestParams mParams = new RequestParams(); //网络请求参数


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excellent_studetail);
		initView();
	}

	private void initView() {
		// The extras must be read first because getAllStuInfo needs list and initData needs the
		// ids.
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		typeName = intent.getStringExtra("typeName");		
		shwid = intent.getStringExtra("shwid");
		mainid = intent.getStringExtra("mainid");
		studentid = intent.getStringExtra("studentid");
		voiceType = intent.getStringExtra("voiceType");
		quesType = intent.getStringExtra("quesType");
		// With no extra this is 0. parseJson treats the value as 1-based when it selects the
		// starting page.
		mPageIndex = intent.getIntExtra("pageIndex", 0);
		list = (ArrayList<ExcellentStuVo>) intent.getSerializableExtra("list");
		
		back = (ImageButton) findViewById(R.id.back);
		rotate = (ImageButton) findViewById(R.id.rotate);
		pre_btn = (ImageView) findViewById(R.id.iv_switch_pre_student);
		pre_btn.setVisibility(View.VISIBLE);
		next_btn = (ImageView) findViewById(R.id.iv_switch_next_student);
		next_btn.setVisibility(View.VISIBLE);
		center_title = (MarqueeTextView) findViewById(R.id.tv_head_title);
		viewpager = (ViewPagerCompat) findViewById(R.id.viewpager);
		center_title.setVisibility(View.VISIBLE);
		title_count_tv = (TextView) findViewById(R.id.title_count_tv); //顶部空间上的学生作答信息(***的作答结果)
		tv_page = (TextView) findViewById(R.id.tv_page);//顶部空间上的学生作答信息(viewpager的索引)
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();
		
		title_count_tv.setAlpha(0.8f);// 设置透明

		back.setOnClickListener(this);
		pre_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		
		getAllStuInfo();  //拿取所有展示过的学生基本信息

		initData();
	}
	
	/*
	 * 从拿到的全部list中拿到所有学生的信息：studentid mainid shwid,添加到集合中
	 */
	private void getAllStuInfo() {
		infos.clear();//先把以前的清掉,防止一直累加
		// When the list is empty, infos stays empty. The previous button then reports the first
		// student (index 0), and the next button reports the last one because 0 >= -1.
		if (list == null || list.size() == 0) {
			ToastUtil.showShort(this, "暂无数据");
		} else {
			for (int i = 0; i < list.size(); i++) {
				ExcellentStuVo excellentStuVo = list.get(i);
				String id = excellentStuVo.getTypeId();
				List<ExcellentVo> dats = excellentStuVo.getDats();
				// A flattening example: groups holding 2 and 3 answers give 5 entries, with the
				// first group at positions 0-1 and the second at 2-4.
				for (int j = 0; j < dats.size(); j++) {
					ExcellentVo excellentStu = dats.get(j);
					String studentId = excellentStu.getStudentid();
					String shwId = excellentStu.getShwid();
					String workType = excellentStu.getWorkType();
					String voiceType = excellentStu.getVoiceType(); //0 文字   其他是语音
					InfoVo vo = new InfoVo(id,studentId, shwId, workType, voiceType);
					infos.add(vo);
				}
			}
		}
	}
	/**
	 * 初始化  网络请求数据
	 */
	private void initData() {
		if(mLoadingView!=null){
			mLoadingView.startLoadingView();
		}
		mParams.put("mainid", mainid);
		mParams.put("studentid", studentid);
		mParams.put("shwid", shwid);
		mParams.put("maintype ", quesType);
		
		// Both callbacks do nothing once the activity is destroyed, so a late response does not
		// touch dead views.
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, 
				UrlFactoryEx.getExcellentStuListDetail(), new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void fail(String result) {
						if (!CommonUtils.isActivityDestroyed(ExcellentStuHomeWorkDetailActivity.this)) {
							if(mLoadingView!=null){
								mLoadingView.stopLoadingView();
							}
							Toast.makeText(ExcellentStuHomeWorkDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void success(String result) {
						if (!CommonUtils.isActivityDestroyed(ExcellentStuHomeWorkDetailActivity.this)) {
							if(mLoadingView!=null){
								mLoadingView.stopLoadingView();
							}
							// Only a request code of 1 counts as success. Any other code shows the
							// failure toast and keeps the current pages.
							if (CommonJsonParse.getRequestCode(result) == 1) {
								parseJson(result);
							} else {
								ToastUtil.showShort(ExcellentStuHomeWorkDetailActivity.this, "获取数据失败");
							}
						}
					}
				});

		// The listener is registered only here. The previous/next reloads call getDataFromNet,
		// which reuses it.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The modulo keeps pos inside datas, and the counter is 1-based: selecting
				// position 2 of 5 pages shows "3/5".
				int pos = position % datas.size();
				title_count_tv.setText(datas.get(pos).getWorkTitle());
				tv_page.setText((pos + 1)+ "/"+ datas.size());// viewpager的索引
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}
	/**
	 * Json数据解析并由viewpager 加载图片
	 * @param result
	 */
	private void parseJson(String result) {

		if (StringUtils.isEmpty(result)) {
			ToastUtil.showShort(this, "暂无数据");
			return;
		} else {
			// Clearing before the refill means that switching student replaces the pages rather
			// than appending to them.
			datas.clear();
			try {
				// displayname is read once from obj and is shared by every page built below. A
				// missing obj or list throws and falls into the catch.
				JSONObject objJsonObject = new JSONObject(result).optJSONObject("obj");
				String displayname = objJsonObject.optString("displayname");
				JSONArray listJsonArray = objJsonObject.optJSONArray("list");
				for (int i = 0; i < listJsonArray.length(); i++) {
					JSONObject listJsonObject = listJsonArray.optJSONObject(i);
					String workTitle = listJsonObject.optString("title");
					String workUrl = listJsonObject.optString("url");
					// A missing totaltime becomes 0.
					int time = listJsonObject.optInt("totaltime", 0);
					ExStudentInfo info = new ExStudentInfo(displayname, workTitle, workUrl,time);
					datas.add(info);
				}
				
				center_title.setText(displayname);//顶部的学生姓名
				if (datas.size() == 0) {
					tv_page.setVisibility(View.GONE);
					ToastUtil.showShort(this, "该题目学生没有作答");
				} else {
					title_count_tv.setText(datas.get(0).getWorkTitle());
					// The counter starts on the first page; mPageIndex is taken as 1-based below,
					// where the pager jumps to mPageIndex - 1 and the page listener updates the
					// counter: a pageIndex of 2 with 4 pages selects item 1 and shows "2/4".
					tv_page.setText(1 + "/" + datas.size());
				}

				// Image answers get the rotate button and the pager that jumps to mPageIndex. Any
				// other voiceType uses the audio adapter, which starts wherever the pager already
				// is. The same mPageIndex is reused after each student switch.
				if(voiceType !=null && voiceType.equals("0")){
					rotate.setVisibility(View.VISIBLE);
					viewpager.setAdapter(mPagerAdapter_history);
					viewpager.setCurrentItem(mPageIndex - 1);
				}else{
					rotate.setVisibility(View.GONE);
					//加载viewpager
					if (audioAdapter == null) {
						audioAdapter = new AudioAdapter(datas, this);
						viewpager.setAdapter(audioAdapter);
					} else {
						// The audio adapter is created once and reused; later responses only
						// reattach and notify it after datas has been refilled.
						viewpager.setAdapter(audioAdapter);
						audioAdapter.notifyDataSetChanged();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// datas may already be cleared or partly filled here, so the attached adapter is
				// notified to match it.
				if (viewpager.getAdapter() != null) {
					viewpager.getAdapter().notifyDataSetChanged();
				}
				ToastUtil.showShort(this, "获取数据失败");
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_switch_pre_student: // 上一个学生
			getPreStuHomeHomeWork();
			break;
		case R.id.iv_switch_next_student://下一个学生
			getNextStuHomeHomeWork();
			break;
		default:
			break;
		}
	}
	/**
	 * 点击上一个，  拿到   该学生的studentid mainid shwid 和 voiceType
	 */
	private void getPreStuHomeHomeWork() {
		// When no entry matches the current mainid and shwid, index stays 0 and the first entry is
		// treated as current.
		int index = 0;//找到当前的mainid和shwid所在list中的位置
		//从list中所以有的studentid和shwid，拿到当前被选中的的studentid和shwid和mainid
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).getMianId().equals(mainid) && infos.get(i).getShwId().equals(shwid)) {
				index = i;
				break;
			}
		}
		
		// Position 0 has no predecessor, so only a toast is shown and no request is sent.
		if (index == 0) {
			ToastUtil.showShort(this, "已经是第一个学生了");
		} else {
			// mainid and shwid are updated so that the next lookup starts from the new student.
			// The studentid field is left unchanged; only the request parameter gets the new
			// value.
			mainid = infos.get(index - 1).getMianId();
			shwid = infos.get(index - 1).getShwId();
			mParams.put("mainid", infos.get(index - 1).getMianId());
			mParams.put("studentid", infos.get(index - 1).getStudentId());
			mParams.put("shwid", infos.get(index - 1).getShwId());
			mParams.put("maintype ", quesType);
			// The next parseJson uses the new voiceType to choose between the image and audio
			// adapters.
			voiceType = infos.get(index - 1).getVoiceType();
			getDataFromNet();
		}
	}
	/**
	 * 网络请求数据
	 */
	private void getDataFromNet() {
		// Uses the same callback handling as initData but does not register the page listener
		// again.
		if(mLoadingView!=null){
			mLoadingView.startLoadingView();
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.getExcellentStuListDetail(), new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void fail(String result) {
						if (!CommonUtils.isActivityDestroyed(ExcellentStuHomeWorkDetailActivity.this)) {
							if(mLoadingView!=null){
								mLoadingView.stopLoadingView();
							}
							Toast.makeText(ExcellentStuHomeWorkDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void success(String result) {
						if (!CommonUtils.isActivityDestroyed(ExcellentStuHomeWorkDetailActivity.this)) {
							if(mLoadingView!=null){
								mLoadingView.stopLoadingView();
							}
							if (CommonJsonParse.getRequestCode(result) == 1) {
								parseJson(result);
							} else {
								ToastUtil.showShort(ExcellentStuHomeWorkDetailActivity.this, "获取数据失败");
							}
						}
					}
				});
	}
	/**
	 * 点击下一个 
	 */
	private void getNextStuHomeHomeWork() {
		int index = 0;
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).getMianId().equals(mainid) && infos.get(i).getShwId().equals(shwid)) {
				index = i;
				break;
			}
		}
		// With 5 entries, index 4 is the end and only shows a toast. Index 2 moves to entry 3.
		if (index >= infos.size() - 1) {
			ToastUtil.showShort(this, "已经是最后一个学生了");
		} else {
			mainid = infos.get(index + 1).getMianId();
			shwid = infos.get(index + 1).getShwId();
			mParams.put("mainid", infos.get(index + 1).getMianId());
			mParams.put("studentid", infos.get(index + 1).getStudentId());
			mParams.put("shwid", infos.get(index + 1).getShwId());
			mParams.put("maintype ", quesType);
			voiceType = infos.get(index + 1).getVoiceType();
			getDataFromNet();
		}
	}
	/**
	 * Image pager: each page is an inflated zoomable image, and the rotate button acts on
	 * whichever page is primary.
	 */
	PagerAdapter mPagerAdapter_history = new PagerAdapter() {
		private ImageView mImageView;

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page root that instantiateItem added and returned.
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// This runs whenever the primary page is set, so the rotate button is rebound to a new
			// rotator for the image of the page now shown.
			if (object != null) {
				mImageView = (ImageView) ((View) object).findViewById(R.id.zoom_image_view);
				final RotaImage rota = new RotaImage((PhotoView) mImageView);
				rotate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						rota.rotateImage();
					}
				});
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built from datas by position, so datas must be filled before the adapter
			// is attached.
			String url = datas.get(position).getWorkUrl();
			ImageView imageView = getContentView(position);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			if (CommonUtils.isURL(url)) {
				ImageLoader.getInstance().displayImage(url, imageView,
						CommonLibraryApplication.getDisplayOption(),//结果集显示的图片的信息
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
								ToastUtil.showShort(ExcellentStuHomeWorkDetailActivity.this.getContext(), "加载失败");
							}
							@Override
							public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
			} else {
				ImageLoader.getInstance().displayImage("file://" + url, imageView,CommonLibraryApplication.getDisplayOption());
			}
			// The PhotoView's inflated parent is the page: it is added to the pager and returned
			// as the key that isViewFromObject compares.
			container.addView((View) imageView.getParent());
			return (View) imageView.getParent();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new
			// student's images replace the old ones.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Keys are the page views themselves, so identity comparison is enough.
			return arg0 == arg1;
		}
	};
	
	/**
	 * Inflates a fresh layout on each call and hides its save button. The caller relies on the
	 * returned view having that layout root as its parent.
	 */
	public ImageView getContentView(int position) {
		View rootView = View.inflate(this, R.layout.rote_img2, null);
		rootView.findViewById(R.id.save_image_btn).setVisibility(View.GONE);
		ImageButton rote = (ImageButton) rootView.findViewById(R.id.rote_btn);
		PhotoView image = (PhotoView) rootView.findViewById(R.id.zoom_image_view);

		// Drawing cache is turned off on the image, with a transparent background color set for
		// it.
		image.setWillNotCacheDrawing(false);
		image.setDrawingCacheBackgroundColor(0x00000000);
		image.setDrawingCacheEnabled(false);

		return image;
	}

}
