/*
 * Shows a list of students in a grid inside a full-width dialog with its own window animation.
 * setData builds the adapter, and show attaches it with no selection plus the listener given to
 * setItemClickListener, so both setters belong before show. The empty view is set in onCreate,
 * which runs once when the dialog is first created, from the list held then; later setData calls
 * leave it as it was.
 */
package com.iflytek.homework.checkhomework.quickpreview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.iflytek.homework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单项显示
 */
public class QuickPreviewMenuDialog extends Dialog {

    /**
     * Starts empty so onCreate can size-check it even if setData was never called.
     */
    private List<QuickPreviewStudentModel> studentList = new ArrayList<QuickPreviewStudentModel>();

    private View mEmptyView;
    private Context mContext;
    private ImageView menu_close;
    private GridView grid_view;

    private QuickPreviewStudentAdapter gridAdapter = null;

    private int mCurrTpye;

    /**
     * Returns null until onCreate has run.
     */
    public GridView getGridView() {
        return grid_view;
    }

    public QuickPreviewMenuDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_preview_menu_dialog);
        menu_close = (ImageView) findViewById(R.id.menu_close);
        grid_view = (GridView) findViewById(R.id.grid_view);

        menu_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                QuickPreviewMenuDialog.this.dismiss();
            }
        });

        mEmptyView = findViewById(R.id.empty_view);
        mEmptyView.setVisibility(studentList.size() == 0 ? View.VISIBLE : View.GONE);

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Placement is applied only for an Activity context, since the display height comes from
        // that Activity's window manager.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            // 这里可以修改弹出层对话框的高度和宽度
            wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 设置显示位置
            this.onWindowAttributesChanged(wl);
        }
    }

    @Override
    public void show() {
        // Adapter and listener are reattached on every show and the selection reset to -1, so an
        // earlier setPosition does not survive reopening.
        super.show();
        if (null != gridAdapter) {
            grid_view.setAdapter(gridAdapter);
            gridAdapter.setSelectedPosition(-1);
            grid_view.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Does nothing before setData has created the adapter.
     */
    public void setPosition(int position) {
        if (null != gridAdapter) {
            gridAdapter.setSelectedPosition(position);
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call builds a new adapter, which the grid receives only at the next show.
     */
    public void setData(List<QuickPreviewStudentModel> studentList) {
        this.studentList = studentList;
        gridAdapter = new QuickPreviewStudentAdapter(mContext, studentList);
    }

    public void setType(int type) {
        mCurrTpye = type;
    }

    private AdapterView.OnItemClickListener itemClickListener;

    public void setItemClickListener(AdapterView.OnItemClickListener l) {
        this.itemClickListener = l;
    }
}
