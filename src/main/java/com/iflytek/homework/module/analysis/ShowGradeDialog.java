/*
 * Full-screen dialog that cannot be cancelled and lists grades. Tapping a grade marks it as
 * selected and closes the dialog. The selection is written into the isSelect flags of the
 * GradeInfo objects passed in, with no callback, so those flags are the only result. mSelectTv
 * holds the row currently highlighted, so the previous choice can be unmarked when another is
 * tapped.
 */
package com.iflytek.homework.module.analysis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.GradeInfo;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;

import java.util.List;

/**
 * 年级选择弹框
 *
 */
public class ShowGradeDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private List<GradeInfo> mGradeInfos;
    /**
     * Text view of the highlighted grade; its tag is that grade's GradeInfo.
     */
    private TextView mSelectTv;
    
    public ShowGradeDialog(Context context, int theme,List<GradeInfo> gradeInfos) {
        super(context, theme);
        this.mContext = context;
        this.mGradeInfos = gradeInfos;
        initView();
        
        // The context must be an Activity; the window takes the display's full pixel size.
        WindowManager windowManager = ((Activity) context).getWindowManager();  
        Display display = windowManager.getDefaultDisplay();  
        WindowManager.LayoutParams lp = getWindow().getAttributes();  
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        lp.height = dm.heightPixels;
        lp.width = dm.widthPixels;
        getWindow().setAttributes(lp);
        // Only a grade tap or the cancel text closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    
    private void initView() {
        setContentView(R.layout.sendgrade_dialog);
        ListView lv = (ListView)findViewById(R.id.grade_lv);
        MyAdapter adapter = new MyAdapter(mContext,mGradeInfos);
        lv.setAdapter(adapter);
        findViewById(R.id.sendcancel_tv).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sendcancel_tv:
            // Cancel closes without touching any isSelect flag.
            dismiss();
            break;
        default:
            break;
        }
    }

    class MyAdapter extends BaseAdapter
    {
        private Context mContext;
        private List<GradeInfo> mDatas;
        
        public MyAdapter(Context context,List<GradeInfo> datas) {
            this.mContext = context;
            this.mDatas = datas;
        }
        
        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public GradeInfo getItem(int position) {
            return mDatas == null ? null : mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, with no recycling, so each row's tag and
            // listener are set anew.
            View v = ActivityCenter.getView(mContext, R.layout.sendgrade_item);
            final TextView tv = (TextView) v.findViewById(R.id.sendgrade_tv);
            GradeInfo info  = getItem(position);
            tv.setText(info.getGradeName());
            tv.setTag(info);
            // A grade already flagged becomes the highlighted row when it is bound; if several are
            // flagged, the last one bound wins.
            if(info.getIsSelect()){
                mSelectTv = tv;
                mSelectTv.setSelected(true);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getTag() != null){
                        // Unhighlights the previous row and clears its model flag. Tapping grade B
                        // after A therefore leaves A false and B true.
                        if(mSelectTv != null){
                            mSelectTv.setSelected(false);
                            GradeInfo pre = (GradeInfo) mSelectTv.getTag();
                            pre.setIsSelect(false);
                        }
                        mSelectTv = (TextView) v;
                        mSelectTv.setSelected(true);
                        GradeInfo cur = (GradeInfo) v.getTag();
                        cur.setIsSelect(true);
                        // Picking a grade closes the dialog at once.
                        dismiss();
                    }
                }});
            return v;
        }
    }
}
