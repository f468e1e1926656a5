/*
 * Shows recordings in a grid inside a dialog, so the user can toggle each item's selected flag and
 * tap its icon to start a playback animation. createDialog keeps the caller's list by reference
 * and builds the Dialog only once. On every call it rebinds the button, adapter, item click and
 * dismiss handlers. MyAdapter and the item-click handler read that same list, so selection flags
 * are written straight onto the caller's NetworkVoiceInfo objects. Dismissing calls the optional
 * listener and then stops the shared VoiceAniManager animation.
 */
package com.iflytek.homework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.helpers.VoiceAniManager;
import com.iflytek.commonlibrary.views.ImageViewAniEx;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.commonlibrary.models.NetworkVoiceInfo;
import com.iflytek.homework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
*@description 选择完成录音时，显示语音列表
*/

public class ShowVoiceGridViewDialog {

	private Dialog mDialog = null;
	private Context mCtx = null;
	private List<NetworkVoiceInfo> mNetworkVoiceInfos = new ArrayList<NetworkVoiceInfo>();
	private GridView mGridView = null;
	private MyAdapter mAdapter = null;
	private OnShowVoiceGridViewListener mListener = null;
	
	public ShowVoiceGridViewDialog(Context ctx)
	{
		this.mCtx = ctx;
	}
	
	public Dialog createDialog(List<NetworkVoiceInfo> list)
	{
		// Stored by reference, not copied. The caller can read the isSelect flags on its own
		// objects once OnDismiss fires.
		this.mNetworkVoiceInfos = list;
		
		// Only the first call builds the Dialog. Later calls reuse it, but the lines below still
		// replace the adapter and listeners, so the grid shows the newest list.
		if (mDialog == null)
		{
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.select_finish_voice);
			// Touches outside the dialog do not close it.
			mDialog.setCanceledOnTouchOutside(false);
		}
		
		Button sure_btn = (Button)mDialog.findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mDialog.dismiss();
			}
		});
		
		
		mGridView = (GridView)mDialog.findViewById(R.id.all_voice_gv);
		mAdapter = new MyAdapter();
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Flips the item's flag and sets the background to match. It uses the same two
				// drawables as getView, so a later rebind draws the same state.
				if (view != null) {
					RelativeLayout select_rela = (RelativeLayout) view.findViewById(R.id.voice_rela);
					NetworkVoiceInfo tmpInfo = mNetworkVoiceInfos.get(position);
					if (tmpInfo != null) {
						if (tmpInfo.isSelect()) {
							tmpInfo.setSelect(false);
							select_rela.setBackgroundResource(R.drawable.chatfrom_bg_normal);
						}
						else
						{
							tmpInfo.setSelect(true);
							select_rela.setBackgroundResource(R.drawable.chatfrom_bg_focused);
						}
					}
				}
			}
		});
		
		// Replaced on each createDialog call. The listener is called first, then any running voice
		// animation is stopped.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				if (mListener != null)
				{
					mListener.OnDismiss();
				}
				//设置dialog 消失时，要停止图片动画
				VoiceAniManager.getInstance().stopImageAni();
			}
		});
		
		return mDialog;
	}
	
	
	
	class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			// The count comes from the current list, so a list passed to a later createDialog call
			// sets the grid size.
			return mNetworkVoiceInfos.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mNetworkVoiceInfos.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The position itself serves as the item id.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A recycled view still carries the previous item's text, background and click
			// handler. Every one of these is reset below.
			if(convertView == null){
				convertView = ActivityCenter.getView(mCtx, R.layout.select_voice_gridview_item);
			}
			final ImageViewAniEx ani_iv = (ImageViewAniEx)convertView.findViewById(R.id.voice_ani_img);
			TextView time_tv = (TextView)convertView.findViewById(R.id.voice_time_tv);
			TextView name_tv = (TextView)convertView.findViewById(R.id.voice_name_tv);
			// A new handler is attached on each bind, capturing this bind's position. An item with
			// an empty path gets a toast instead of playback.
			ani_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(StringUtils.isEmpty(mNetworkVoiceInfos.get(position).getPath())){
						ToastUtil.showShort(mCtx, "当前录音为空！");
					}else{
						playVoice(position,ani_iv);
					}
				}
			});
			if (mNetworkVoiceInfos != null && mNetworkVoiceInfos.get(position) != null) {
				time_tv.setText(mNetworkVoiceInfos.get(position).getDuration() + "s");
				name_tv.setText(mNetworkVoiceInfos.get(position).getName());
				RelativeLayout select_rela = (RelativeLayout) convertView.findViewById(R.id.voice_rela);
				// The background is set on every bind from the stored flag, so a recycled cell
				// never keeps another item's selection look.
				select_rela.setBackgroundResource(mNetworkVoiceInfos.get(position).isSelect() ? R.drawable.chatfrom_bg_focused : R.drawable.chatfrom_bg_normal);
				//设置当前音频文件的播放和停止动画
				ani_iv.setMp3Path(mNetworkVoiceInfos.get(position).getPath(), new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						// Runs when the MediaPlayer reaches the end of the file. If the animation
						// is still running, it is stopped and the image is reset to the
						// chatto_voice_playing drawable.
						if (ani_iv.isPlaying()) {
							ani_iv.stopAnimation();
							ani_iv.setBackgroundResource(R.drawable.chatto_voice_playing);
						}
					}
				});
			}

			return convertView;
		}
		
	}
	
	/**
	 * Optional. While it is null, dismissal only stops the animation.
	 */
	public void setOnShowVoiceGridViewListener(OnShowVoiceGridViewListener listener)
	{
		this.mListener = listener;
	}
	
	
	
	public interface OnShowVoiceGridViewListener{
		
		public void OnDismiss();
	}
	/**
	 * Accepts only positions from 0 to size - 1, then passes the view to VoiceAniManager to start
	 * its animation. This method makes no MediaPlayer call itself.
	 */
	private void playVoice(int position,ImageViewAniEx imgAni) {
		if(mNetworkVoiceInfos!=null && position>=0 && position<=mNetworkVoiceInfos.size()-1){
			//设置当前的播放音频动画图片
			VoiceAniManager.getInstance().startImageAni(imgAni);
		}
	}
}
