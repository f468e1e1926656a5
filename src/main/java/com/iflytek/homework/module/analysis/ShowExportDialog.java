/*
 * Full-screen dialog that cannot be cancelled and offers export of the current class, of all
 * classes, or cancel. Each option reports through exportAction and then closes the dialog, even
 * when no listener is set. Cancel also passes isAllCls as true, so a listener must check isCancel
 * first.
 */
package com.iflytek.homework.module.analysis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.homework.R;

/**
 * 导出选择弹框
 *
 */
public class ShowExportDialog extends Dialog implements View.OnClickListener{

    
    private exportSelectListener mListener;
    
    public ShowExportDialog(Context context, int theme) {
        super(context, theme);
        initView();
        
        // The context must be an Activity; the window is sized to the display's full pixel width
        // and height.
        WindowManager windowManager = ((Activity) context).getWindowManager();  
        Display display = windowManager.getDefaultDisplay();  
        WindowManager.LayoutParams lp = getWindow().getAttributes();  
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        lp.height = dm.heightPixels;
        lp.width = dm.widthPixels;
        getWindow().setAttributes(lp);
        
        // Back presses and outside touches are ignored, so only the three options can close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    
    private void initView() {
        setContentView(R.layout.show_export_dialog);
        findViewById(R.id.export_curcls_tv).setOnClickListener(this);
        findViewById(R.id.export_allcls_tv).setOnClickListener(this);
        findViewById(R.id.export_cancel_tv).setOnClickListener(this);
    }
  
    public void setListener(exportSelectListener listener) {
        this.mListener = listener;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        //当前班级
        case R.id.export_curcls_tv:
            if (mListener != null) {
                // Current class only: isAllCls false, isCancel false.
                mListener.exportAction(false,false);
            }
            dismiss();
            break;
        //全部班级
        case R.id.export_allcls_tv:
            if (mListener != null) {
                // All classes: isAllCls true, isCancel false.
                mListener.exportAction(true,false);
            }
            dismiss();
            break;
        //取消
        case R.id.export_cancel_tv:
            if (mListener != null) {
                mListener.exportAction(true,true);
            }
            dismiss();
            break;
        default:
            break;
        }
    }
    
	
	public interface exportSelectListener {
        void exportAction(boolean isAllCls,boolean isCancel);
    }
}
