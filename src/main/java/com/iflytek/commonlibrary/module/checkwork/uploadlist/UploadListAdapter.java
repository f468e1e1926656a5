/*
 * Binds each student upload entry to a list row: avatar, name, optional question title, a status
 * text and an action button. The status code picks the texts and whether the button shows.
 * Pressing the button marks the stored row and the entry as 1047 and broadcasts 1052 with the
 * stored row, which the shell hands to the upload service.
 */
package com.iflytek.commonlibrary.module.checkwork.uploadlist;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UploadListAdapter extends BaseAdapterEx<StudentListItemInfo> 
{
	/**
	 * Created on the first button press and reused for later presses on any row.
	 */
	private CheckHwInfoDAO mDao = null;
	public UploadListAdapter(Context context, List<StudentListItemInfo> mDatas,int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, final StudentListItemInfo item,
			boolean isselected, int position) 
	{
		CircleProgressBar head_img = (CircleProgressBar) helper.getView(R.id.head_img);
		String photo = item.getStudent().getAvator();
		
		if (!photo.contains("http")) {
			if(photo.contains("?tag=dl")){
				photo = photo.replace("?tag=dl", "");
			}
			photo = "file:///" + photo;
		}
		ImageLoader.getInstance().displayImage(photo, head_img, CommonLibraryApplication.getDisplayOption(),
				null);
		
		TextView name_text = (TextView) helper.getView(R.id.name_text);
		name_text.setText(item.getStudent().getName());
		
		final LinearLayout llRemark = (LinearLayout) helper.getView(R.id.remark_btn);
		final TextView tvRemark = (TextView) helper.getView(R.id.tv_remark);
		TextView quetitle_text = (TextView) helper.getView(R.id.quetitle_tv);
		if (!StringUtils.isEmpty(item.getQueTitle()))
			quetitle_text.setText("题目:"+item.getQueTitle());
		else
			quetitle_text.setText("");
		// The stored correctmethod setting decides the title's visibility: 0 or unset hides it,
		// and 1 shows it. Any other value leaves the row's previous visibility.
		if (IniUtils.getInt("correctmethod", 0) == 0) 
			quetitle_text.setVisibility(View.GONE);
		else if (1 == IniUtils.getInt("correctmethod", 0)) 
		 	quetitle_text.setVisibility(View.VISIBLE);
		
		
		final TextView status_text = (TextView) helper.getView(R.id.score_text);
		status_text.setTextColor(Color.parseColor("#E47300"));
		
		int status = item.getUploadStatus();
		
		// 1047 hides the button, 1048 offers retry, and 1050 and 1051 offer upload with different
		// status texts. Any other status leaves the texts and button from the row's last binding.
		if(1047 == status){
			llRemark.setVisibility(View.GONE);
			status_text.setText(mContext.getString(R.string.uploading));
		}else if(1048 == status){
			llRemark.setVisibility(View.VISIBLE);
			tvRemark.setText(mContext.getString(R.string.retry));
			status_text.setText(mContext.getString(R.string.uploadfail));
		}else if(1050 == status){
			llRemark.setVisibility(View.VISIBLE);
			tvRemark.setText(mContext.getString(R.string.upload));
			status_text.setText(mContext.getString(R.string.uploadwait));
		}else if(1051 == status){
			llRemark.setVisibility(View.VISIBLE);
			tvRemark.setText(mContext.getString(R.string.upload));
			status_text.setText(mContext.getString(R.string.unupload));
		}
		
		// The listener captures this position's item and views, so it is replaced on every bind.
		llRemark.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				// The button is hidden first. If no stored row matches the key, it stays hidden
				// and nothing else changes.
				llRemark.setVisibility(View.GONE);

				if(mDao == null)
					mDao = new CheckHwInfoDAO(null);
				
				CheckHwInfo info = mDao.find(item.getKey());
				
				if(info != null){
					info.setStatus(1047);
					// Both the stored row and the in-memory item take 1047, so a later rebind also
					// shows uploading.
					item.setUploadStatus(1047);
					
					mDao.update(info);
					
					AppModule.instace().broadcast(mContext, 1052, info);
					status_text.setText(R.string.uploading);
				}
			}
		});
	}
}
