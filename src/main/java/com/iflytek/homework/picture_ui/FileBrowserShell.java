/*
 * Lets the user pick a Word, PowerPoint, PDF or Excel file from the device and returns it to the
 * caller. On creation it asks the media scanner to rescan external storage, fills one list per
 * document kind through CommonUtils.getSpecificTypeOfFile, and adds the four lists to mGroupList
 * in a fixed order. The inner adapter reads mGroupList directly, so a group's index selects its
 * label, its icon and the "type" sent back. Tapping a file sets RESULT_OK with the "path" and
 * "type" extras and closes the screen.
 */
package com.iflytek.homework.picture_ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.homework.R;

import java.util.ArrayList;
import java.util.List;

public class FileBrowserShell extends BaseShellEx {
    private ExpandableListView mListView;
    private FileBrowserAdpter mAdpter;
    /**
     * One inner list per group: index 0 Word, 1 PPT, 2 PDF, 3 Excel. The adapter's switch
     * statements and the "type" result extra depend on this order.
     */
    private List<List<String>> mGroupList = new ArrayList<List<String>>();
    private List<String> mDocList = new ArrayList<String>();
    private List<String> mPptList = new ArrayList<String>();
    private List<String> mPdfist = new ArrayList<String>();
    private List<String> mXlsist = new ArrayList<String>();
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.file_browser_main);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
    }

    private void initView() {
    	// Requests a media rescan of external storage before the file lists below are queried.
    	sendBroadcast(); //扫描
        ((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.leftImg))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("选择素材");
        mListView = (ExpandableListView) findViewById(R.id.ep_listview);
        // Each kind merges the results for its old and new extensions, so the Word group holds the
        // .doc matches followed by the .docx matches.
        mDocList.addAll(CommonUtils.getSpecificTypeOfFile(this, ".doc"));
        mDocList.addAll(CommonUtils.getSpecificTypeOfFile(this, ".docx"));
        mPptList.addAll(CommonUtils.getSpecificTypeOfFile(this, ".ppt"));
        mPptList.addAll(CommonUtils.getSpecificTypeOfFile(this, ".pptx"));
        mPdfist.addAll(CommonUtils.getSpecificTypeOfFile(this, ".pdf"));
        mXlsist.addAll(CommonUtils.getSpecificTypeOfFile(this, ".xls"));
        mXlsist.addAll(CommonUtils.getSpecificTypeOfFile(this, ".xlsx"));
        // The order of these adds fixes the group indices the adapter and the click listener rely
        // on.
        mGroupList.add(mDocList);
        mGroupList.add(mPptList);
        mGroupList.add(mPdfist);
        mGroupList.add(mXlsist);
        mAdpter = new FileBrowserAdpter(this);
        mListView.setAdapter(mAdpter);
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // Group and child positions index mGroupList directly, the same lists the adapter
                // draws from.
                String path = mGroupList.get(groupPosition).get(childPosition);
                Intent intent = new Intent();
                intent.putExtra("path", path);
                // The group index tells the caller the document kind; tapping a PDF, for example,
                // returns type 2.
                intent.putExtra("type", groupPosition);
                FileBrowserShell.this.setResult(RESULT_OK, intent);
                finish();
                return false;
            }
        });
    }
    
    /**
     * 更新媒体库
     */
    private void sendBroadcast(){
    	 if (Build.VERSION.SDK_INT >= 19) {   

 	        /* 
 	         * API 大于等于 19 时，发送 MEDIA_SCANNER_SCAN_FILE 广播
 	         */  
 	         Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);   
 	         mediaScanIntent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
 	         this.sendBroadcast(mediaScanIntent);   

 	     } else {  

 	         /*
 	          * API 小于 19 时，发送 MEDIA_MOUNTED 广播
 	          */  

 	         Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED,   
 	                 Uri.parse("file://" +    
 	                         Environment.getExternalStorageDirectory())  
 	         ); 

 	         this.sendBroadcast(mediaIntent);   
 	   }  
    }

    /**
     * Holds no data of its own; every count, group and child is read from the enclosing activity's
     * mGroupList.
     */
    class FileBrowserAdpter extends BaseExpandableListAdapter {
        private Context mContext;

        public FileBrowserAdpter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getGroupCount() {
            return mGroupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mGroupList.get(groupPosition).size();
        }

        @Override
        public List<String> getGroup(int groupPosition) {
            return mGroupList.get(groupPosition);
        }

        @Override
        public String getChild(int groupPosition, int childPosition) {
            return mGroupList.get(groupPosition).get(childPosition);
        }

        /**
         * Ids are plain positions and hasStableIds reports false, so child ids repeat across
         * groups.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // A recycled row is reused as given; a new row is inflated only when none is passed
            // in.
            if (convertView == null) {
                convertView = ActivityCenter.getView(mContext,
                        R.layout.file_browser_group_item);
            }
            TextView type_tv = (TextView) ViewHolder.get(convertView,
                    R.id.type_tv);
            // The label follows the group order in mGroupList; an index above 3 leaves the
            // recycled row's previous text in place.
            switch (groupPosition) {
            case 0:
                type_tv.setText("Word");
                break;
            case 1:
                type_tv.setText("PPT");
                break;
            case 2:
                type_tv.setText("PDF");
                break;
            case 3:
                type_tv.setText("Excel");
                break;
            default:
                break;
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ActivityCenter.getView(mContext,
                        R.layout.file_browser_child_item);
            }
            ImageView thumb = (ImageView) ViewHolder
                    .get(convertView, R.id.thumb);
            // The icon is chosen by group, so every file in a group shows the same icon.
            switch (groupPosition) {
            case 0:
                thumb.setImageResource(R.drawable.word);
                break;
            case 1:
                thumb.setImageResource(R.drawable.ppt);
                break;
            case 2:
                thumb.setImageResource(R.drawable.pdf);
                break;
            case 3:
                thumb.setImageResource(R.drawable.excle);
                break;
            default:
                break;
            }
            TextView name = (TextView) ViewHolder.get(convertView, R.id.name);
            String path = mGroupList.get(groupPosition).get(childPosition);
            // Only the file name taken from the full path is shown; the full path is what the
            // click listener returns.
            name.setText(CommonUtils.getFileNameByPath(path));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for onChildClick to fire.
            return true;
        }

    }



}
