/*
 * Binds each scanned classroom to a list row by setting the class_wifi_name text to the room's
 * class name. The selection flag and position passed to convert are not used.
 */
package com.iflytek.commonlibrary.lanlink;

import android.content.Context;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;

import java.util.List;

public class ClassWifiAdapter extends BaseAdapterEx<ClsRoomInfo> {

	public ClassWifiAdapter(Context context, List<ClsRoomInfo> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, ClsRoomInfo item, boolean isselected, int position) {
		TextView name = (TextView) helper.getView(R.id.class_wifi_name);
		name.setText(item.getClsName());
	}
}
