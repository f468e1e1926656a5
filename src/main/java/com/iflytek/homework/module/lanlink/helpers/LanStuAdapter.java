/*
 * Binds each StudentInfo to a list row that shows the name, the score and separate download and
 * upload status icons. convert chooses each icon's look from the item's status code through
 * setDownUploadStatus. Taps on a failed icon go through clickDownUp, which posts the item to the
 * Handler given at construction so that the Handler's owner can restart the transfer.
 */
package com.iflytek.homework.module.lanlink.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.homework.R;
import com.iflytek.homework.model.StudentInfo;

import java.util.List;

public class LanStuAdapter extends BaseAdapterEx<StudentInfo>{
	private Handler mMsgHandler = null ;
	public LanStuAdapter(Context context, List<StudentInfo> mDatas,
			int itemLayoutId ,Handler handler) {
		super(context, mDatas, itemLayoutId);
		mMsgHandler = handler ;
	}

	@Override
	public void convert(ViewHolder holder, final StudentInfo item,
			boolean isselected ,int position) {
		holder.setImageResource(R.id.lan_head_img, R.drawable.bank_user_default);
		holder.setText(R.id.lan_stuname_tv, item.getStuname());
		// The score shows only when getIsCompleted returns 2; otherwise the text is cleared so
		// that a reused view does not keep another item's score.
		if(2 == item.getIsCompleted())
		{
			holder.setText(R.id.lan_score_tv, item.getScore()+"");
		}else {
			
			holder.setText(R.id.lan_score_tv, "");
		}
		final DownUpImage downview = (DownUpImage) holder.getView(R.id.lan_download_iv);
		final DownUpImage upview = (DownUpImage) holder.getView(R.id.lan_upload_iv);
		// A status of -1 hides the icon and removes its listener; INVISIBLE rather than GONE keeps
		// the space the icon takes in the row.
		if(-1 == item.getDownStatus())
		{
			downview.setVisibility(View.INVISIBLE);
			downview.setOnClickListener(null);
		}else {
			
			downview.setVisibility(View.VISIBLE);
			setDownUploadStatus(downview , item.getDownStatus());
			downview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickDownUp(downview ,item ,false);
				}
			});
		}
		
		if(-1 == item.getUpStatus())
		{
			upview.setVisibility(View.INVISIBLE);
			upview.setOnClickListener(null);
		}else {
			
			upview.setVisibility(View.VISIBLE);
			setDownUploadStatus(upview , item.getUpStatus());
			upview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickDownUp(upview ,item , true);
				}
			});
		}
		
	}

	
	private void setDownUploadStatus(DownUpImage view, int status)
	{
		// Codes not listed here leave the icon's current background untouched.
		switch (status) {
		//上传中
		case 1047:
		{
			view.startAni(false);
		}
			break;
		//下载失败
		case 1058:
			view.setFail(true);
			break;
		//上传失败
		case 1048:
		{
			view.setFail(false);
		}
			break;
		//上传成功
		case 1049:
			view.setSuc(false);
			break;
		//上传等待
		case 1050:
		case 1051:
			view.startWait(false);
			break ;
		//下载成功
		case 1059:
			view.setSuc(true);
			break;
		//下载中
		case 1060:
			view.startAni(true);
			break;
		//下载等待
		case 1070:
			view.startWait(true);
			break;
		default:
			break;
		}
	}
	
	private void clickDownUp(DownUpImage dview 
			,StudentInfo info , boolean isup)
	{
		Message msg = new Message() ;
		// Only failed items react. An upload failure (1048) sends what 3 and starts the upload
		// animation at once, and a download failure (1058) sends what 2 and shows the download
		// wait icon. Any other status ignores the tap, and the Message is never sent.
		if(isup && info.getUpStatus() == 1048)
		{
			msg.what = 3 ;
			dview.startAni(false);
			msg.obj = info ;
			mMsgHandler.sendMessage(msg);
		}else if((!isup) && info.getDownStatus() == 1058)
		{
			msg.what = 2 ;
			dview.startWait(true);
			msg.obj = info ;
			mMsgHandler.sendMessage(msg);
		}
	}
	
}
