/*
 * ChatAdapter feeds a chat list. It keeps a list of ChatInfo and chooses one of two row layouts by
 * comparing each sender's id with the current user's id. Each row shows an avatar, a send time,
 * and either emoji-parsed text or the first picture. A click on the failed-send icon goes to the
 * SendFailInterfaces callback given to the constructor. Clicks on a picture or an avatar open a
 * CheckPictureDialog.
 */
package com.iflytek.homework.schoolcontact;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.homework.R;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

	private List<ChatInfo> mList = new ArrayList<ChatInfo>();
	// 需要上下文
	private Context mContext;
	private LayoutInflater mInflater;

	public void setData(List<ChatInfo> list) {
		// Stores the caller's list reference and does not refresh the view, so the caller must
		// call notifyDataSetChanged afterwards.
		mList = list;
	}

	public ChatAdapter(Context context, SendFailInterfaces mInterfaces) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The callback is only used when a failed-send icon is clicked, but it is called without a
		// null check.
		this.mInterfaces = mInterfaces;
	}
	
	interface SendFailInterfaces {
		/**
		 * 点击申请重新发送按钮回调该方法
		 * @param info
		 * @param position
		 */
		public void clickSendFail(ChatInfo info,int position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes whenever items are inserted or
		// removed above it.
		return position;
	}

	/**
	 * Caches the row's child views in the row's tag so a recycled row skips the findViewById
	 * calls. mSendFail and mPicCount are not filled when the holder is created.
	 */
	class ViewHolder {

		public CircleProgressBar mAvator;
		public ImageView mIvContent;
		public TextView mTvContent;
		public TextView mTvSendTime;
		public ProgressBar mProgressBar;
		public ImageView mSendFail;
		public TextView mPicCount;

	}
	/**
	 * 界面状态接口
	 */
	public interface IMsgViewType {
		// 自己消息
		int IMVT_MY_MSG = 0;
		// 对方消息
		int IMVT_TO_MSG = 1;
		
	}
	
	@Override
	public int getItemViewType(int position) {
		ChatInfo info = mList.get(position);
		// Returns 0 when the sender is the current user and 1 otherwise. getUserid must not be
		// null here, because equals is called on it.
		return info.getUserid().equals(GlobalVariables.getCurrentUserInfo().getUserId()) ? IMsgViewType.IMVT_MY_MSG : IMsgViewType.IMVT_TO_MSG;
	}
	
	@Override
	public int getViewTypeCount() {
		// Matches the two IMsgViewType values, so the list only hands back a recycled row built
		// from the same layout. That is why getView can reuse the holder without checking which
		// side it is.
		return 2;
	}

	private SendFailInterfaces mInterfaces;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatInfo info = mList.get(position);
		ViewHolder holder;
		if ( convertView == null ) {
			// Picks the layout with the same rule as getItemViewType. If the two rules ever
			// differ, recycled rows would get the wrong layout.
			if(info.getUserid().equals(GlobalVariables.getCurrentUserInfo().getUserId())){
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right,null);
			} else {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left,null);
			}
			
			holder = new ViewHolder();
			holder.mAvator = (CircleProgressBar) convertView.findViewById(R.id.avator_menu);
			holder.mIvContent = (ImageView) convertView.findViewById(R.id.image_chatcontent);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.mTvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 
		if (info.getUserid().equals(GlobalVariables.getCurrentUserInfo().getUserId())) {
			
			// 自己的消息
			holder.mSendFail = (ImageView) convertView.findViewById(R.id.sendfail);
				ImageLoader.getInstance().displayImage(GlobalVariables.getCurrentUserInfo().getAvator(), holder.mAvator,
						HomeworkApplication.getDisplayOption(), null);
				if ( info.isSendFail() ) {
					
					holder.mSendFail.setVisibility(View.VISIBLE);
					
				} else {
					holder.mSendFail.setVisibility(View.GONE);
				}
				holder.mSendFail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Reads mList at click time, so after setData the callback receives
						// whatever item now sits at this index.
						mInterfaces.clickSendFail(mList.get(position), position);
						
					}
				});
			 
		} else {// 其它人的消息
			// Shows the sender name only when one is present. Otherwise the name view is hidden,
			// so a recycled row never keeps an old name.
			if (info.getReuserName() != null) {
				TextView tv = (TextView) convertView.findViewById(R.id.name);
				tv.setVisibility(View.VISIBLE);
				tv.setText(info.getReuserName()+"");
			} else {
				convertView.findViewById(R.id.name).setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(info.getAvator(), holder.mAvator,
					HomeworkApplication.getDisplayOption(), null);
		}

		String time = CommonUtilsEx.getStringDate(info.getTime(), "yyyy-MM-dd HH:mm");
		holder.mTvSendTime.setText(time);
		
		holder.mIvContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Text-only rows hide the image view, so this check matters only for rows that
				// have pictures. The click opens the first picture.
				if (info.getPiclist().size() >= 1) {

					CheckPictureDialog dialog = new CheckPictureDialog(mContext);
					dialog.createDialog(info.getPiclist().get(0)).show();

				}

			}
		});
		holder.mAvator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				CheckPictureDialog dialog = new CheckPictureDialog(mContext);
				if (info.getUserid().equals(
						GlobalVariables.getCurrentUserInfo().getUserId())) {
					dialog.createDialog(GlobalVariables.getCurrentUserInfo().getAvator())
							.show();
				} else {
					dialog.createDialog(info.getAvator()).show();
				}

			}
		});
		
		// Rows with no pictures show emoji-parsed text. Rows with pictures show only the first
		// picture.
		if (info.getPiclist().size() <= 0) {
			if(null != holder.mProgressBar){
				holder.mProgressBar.setVisibility(View.GONE);
			}
			holder.mIvContent.setVisibility(View.GONE);
			holder.mTvContent.setVisibility(View.VISIBLE);
			SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, info.getContent());
			holder.mTvContent.setText(spannableString);
		} else if (info.getPiclist().size() > 0) {
			// The spinner is visible while isUpload is true. The null checks allow a layout that
			// has no progressBar view.
			if(mList.get(position).isUpload() && null != holder.mProgressBar){
				holder.mProgressBar.setVisibility(View.VISIBLE);
			} else if(!mList.get(position).isUpload() && null != holder.mProgressBar) {
				holder.mProgressBar.setVisibility(View.GONE);
			}
			holder.mIvContent.setVisibility(View.VISIBLE);
			holder.mTvContent.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(info.getPiclist().get(0), holder.mIvContent,
					HomeworkApplication.getDisplayOption(), null);
		}
		return convertView;
	}

}
