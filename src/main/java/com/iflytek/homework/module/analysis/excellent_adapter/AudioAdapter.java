package com.iflytek.homework.module.analysis.excellent_adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.homework.R;
import com.iflytek.homework.module.analysis.excellent.ExStudentInfo;
import com.iflytek.speech.media.AudioPlayView;

import java.util.ArrayList;

/**
 * Pages of a student's audio answers: each page holds a player for one answer's url.
 */
public class AudioAdapter extends PagerAdapter {
	private ArrayList<ExStudentInfo> mDatas;
	private Context mContext;

	/**
	 * Keeps the caller's list itself, so the pages follow it after notifyDataSetChanged.
	 */
	public AudioAdapter(ArrayList<ExStudentInfo> datas, Context context) {
		mDatas = datas;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ExStudentInfo info = mDatas.get(position);
		View page = LayoutInflater.from(mContext).inflate(R.layout.audio_play_style, container, false);
		AudioPlayView play = (AudioPlayView) page.findViewById(R.id.mp3_play);
		// the answers carry their length in seconds, the player takes milliseconds
		play.initData(info.getTotalTime() * 1000, "", info.getWorkUrl(), true);
		page.setTag(play);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View page = (View) object;
		if (page.getTag() instanceof AudioPlayView) {
			((AudioPlayView) page.getTag()).release();
		}
		container.removeView(page);
	}

	@Override
	public int getItemPosition(Object object) {
		// pages are rebuilt after notifyDataSetChanged, so a reloaded list shows its new answers
		return POSITION_NONE;
	}
}
