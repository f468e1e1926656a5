/*
 * Hosts a PdfRecorderView as the screen's content, forwards lifecycle callbacks and most recorder
 * queries to it, and returns defaults while it is null. On create it reads a list of picture paths
 * from the launching intent and downloads the entries that parse as URLs through
 * AsyncDownLoadTask, which reports back by posting messages to mHandler. Progress, failure (retry
 * or skip) and success are shown in dialogs driven by those messages. After success, or at once
 * when nothing needs downloading, the page paths are handed with the record folder to the recorder
 * view. startForResult writes the intent extras that download and defaultRecordAction later read.
 */
package com.iflytek.mcv.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.entity.BaseActivity;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.app.view.recorder.BaseFloatServiceHelper;
import com.iflytek.mcv.app.view.recorder.PdfRecorderView;
import com.iflytek.mcv.app.view.recorder.RecordExpander;
import com.iflytek.mcv.app.view.recorder.RecorderView;
import com.iflytek.mcv.data.MircoGlobalVariables;
import com.iflytek.mcv.mcvrecorder.R;
import com.iflytek.mcv.task.AsyncDownLoadTask;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.widget.PaintView;
import com.iflytek.mcv.widget.TouchView;
import com.iflytek.online.net.BatchUpload;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 录播功能主题界面
 * 
 */
public class McvRecorderActivity extends BaseActivity implements IMsgHandler, RecorderView.IRecorderActivity {

    /** 录播地址路径 */
    public static final String ROOT_PATH = "rootpath";

    /**
     * Intent key for the list of page pictures; entries may be local paths or URLs, and only those
     * new URL accepts are downloaded.
     */
    public static final String LOAD_PIC_PATH = "picpath";

    /**
     * Intent key for the base URL that download passes to MircoGlobalVariables.setMircoUrl before
     * starting any transfer.
     */
    public static final String BASE_URL="base_url";

    public static final String HOME_WORK = "homework";

    private RecorderView mRecorderView = null;

    /**
     * 调用来源，如 zdj<br>
     */
    private String callFromStr = "";
    
    private ProgressDialog mProgressDialog = null;
    
    /**
     * Page paths in their original order, handed to defaultRecordFrom; after a successful download
     * each URL entry is replaced by its local file, or removed if it was not downloaded.
     */
    private ArrayList<String> mAllPageBitmapPaths = new ArrayList<String>();
    /**
     * Non-null only while a download is in progress; the retry/skip buttons and onDestroy act on
     * it, and the success message clears it.
     */
    private AsyncDownLoadTask mDownLoadTask = null;

    /**
     * @describe 创建同步课堂View：PdfRecorderView
     */
    public RecorderView createRecordView(Context context, String documentType) {
        // documentType is ignored, so the view is always a PdfRecorderView and the instanceof
        // checks in this class pass whenever the view exists.
        return new PdfRecorderView(context);
    }

    public String getDocumentType() {
        return getIntent().getStringExtra("doc");
    }

    /**
     * 同步课堂入口
     * 
     * @param activity
     * @param requestCode
     * @param picpaths
     * @param recordpath
     */
    public static void startForResult(Activity activity, int requestCode, ArrayList<String> picpaths, 
    		String recordpath) {
        // load_file_path is the record folder read by defaultRecordAction, clsname is forwarded to
        // defaultRecordFrom, and callFrom "zdj" makes onCreate flag the view and makes back press
        // use the default behaviour.
        Intent starter = new Intent(activity, McvRecorderActivity.class);
        starter.putExtra("load_file_path", recordpath);
        starter.putExtra(BASE_URL,activity.getString(R.string.base_url));
        starter.putExtra(LOAD_PIC_PATH, picpaths);
        starter.putExtra("clsname",activity.getClass().getSimpleName());
        starter.putExtra("callFrom", "zdj");

        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    public String getThumbnailImg() {
        return mRecorderView != null ? mRecorderView.getThumbnailImg() : "";
    }

    @Override
    public Bitmap creatThumbnailBitmap() {
        return mRecorderView != null ? mRecorderView.creatThumbnailBitmap() : null;
    }

    @Override
    public TouchView getCurrentTouchView() {
        return mRecorderView != null ? mRecorderView.getCurrentTouchView() : null;
    }

    @Override
    public Handler getHandler() {
        return mRecorderView != null ? mRecorderView.getHandler() : null;
    }

    @Override
    public int getNextPageNo() {
        return mRecorderView != null ? mRecorderView.getNextPageNo() : 0;
    }

    @Override
    public int getPageCount() {
        return mRecorderView != null ? mRecorderView.getPageCount() : 0;
    }

    @Override
    public void addPageById(int id, PageInfo info) {
        if (mRecorderView != null) {
            mRecorderView.addPageById(id, info);
        }
    }

    @Override
    public boolean handleMessage(Context context, int msgId, Object data) {
        // With no view, the message is reported as not handled.
        return mRecorderView != null ? mRecorderView.handleMessage(context, msgId, data) : false;
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);

        // 注册为外壳
        AppModule.instace().RegisterShell(this);

        NetworkUtils.onInitActivity(this);

        
        // The view must exist and be set as content before download runs, since download can call
        // defaultRecordAction synchronously when no entry is a URL.
        mRecorderView = createRecordView(this, getDocumentType());

        callFromStr = getIntent().getStringExtra("callFrom");

        if (mRecorderView != null) {
			if (!TextUtils.isEmpty(callFromStr)
					&& "zdj".equals(callFromStr)) {
				// 是否是从直登机入口进来
				mRecorderView.setCalledByZdj(true);
			}
        	            
            setContentView(mRecorderView);
            mRecorderView.onCreateView();
        }
        
        // Runs last so defaultRecordAction, which may be reached immediately, finds the view
        // already past onCreateView.
        download();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the stored intent is replaced; download is not rerun, so later getIntent reads such
        // as in defaultRecordAction see the new extras.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRecorderView != null) {
            mRecorderView.onResumeView();
        }

        // 统计Activity
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        if (mRecorderView != null) {
            mRecorderView.onPauseView();
        }
        // 统计Activity
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed and the shell is unregistered before super.onDestroy. A download
        // still running is cancelled, and its messages already posted are dropped.
        if (mRecorderView != null) {
            mRecorderView.onDestroyView();
        }
        if (mDownLoadTask != null) {
            mDownLoadTask.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        // 取消为外壳
        AppModule.instace().UnRegisterShell(this);
        super.onDestroy();

        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mRecorderView != null) {
            mRecorderView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void finish() {
        // The activity finish is requested first, then the view gets its own finishView callback.
        super.finish();
        if (mRecorderView != null) {
            mRecorderView.finishView();
        }
    }

    public void sendQuestion(String questionTitile, String source) {
        if (mRecorderView != null) {
            mRecorderView.sendQuestion(questionTitile, source);
        }
    }

    @Override
    public void setFrom(String from) {
        if (mRecorderView instanceof PdfRecorderView) {
            ((PdfRecorderView) mRecorderView).setFrom(from);
        }
    }

    @Override
    public void setImageBtnShow() {
        // do nothing
    }

    @Override
    public String getFrom() {
        return mRecorderView instanceof PdfRecorderView ? ((PdfRecorderView) mRecorderView).getFrom() : "";
    }

    @Override
    public void pageChange(int pageNo, int thumbnailNo, int screenNo, int id, boolean isNew) {
    }

    @Override
    public void insertImage(int pageNo, int thumbnailNo, String imageId) {
    }

    @Override
    public void initRecorderPlay(JSONArray pageList, int thumbnailNo, int screenNo, boolean fromTest) {

    }

    @Override
    public void htmlisReady() {

    }

    @Override
    public void onDraftUploadFinish(BatchUpload.FileUploadInfo info) {

    }

    /**
     * @describe 当前 点击back键
     */
    @Override
    public void onBackPressed() {
        // From the zdj entry, back uses the default behaviour; from anywhere else the recorder
        // view decides what back does.
        if (!TextUtils.isEmpty(callFromStr) && callFromStr.equals("zdj")) {
        	super.onBackPressed();
        }else {
        	mRecorderView.onBackPressed();
        }
    }

    @Override
    public RecordExpander.IRecordExpander createRecordExpander(RecorderView view) {
        return new RecordExpander.HomeRecordProxy(view);
    }

    @Override
    public int getLayoutId(RecorderView view) {
        return R.layout.base_activity_slide;
    }

    @Override
    public BaseFloatServiceHelper createFloatServiceHelper() {
        return new BaseFloatServiceHelper();
    }

	@Override
	public void dismissFloatWindowService() {

	}
	
	/**
     * 显示进度条
     */
    private void showProgressDialog(int curindex, int count) {
    	// The dialog is built once and reused for every progress message; its max of 100 is the
    	// scale for the value set by message 260.
    	if(mProgressDialog == null) {
    		mProgressDialog = new ProgressDialog(this);
        	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        	mProgressDialog.setCancelable(false);
        	mProgressDialog.setCanceledOnTouchOutside(false);
        	mProgressDialog.setTitle("下载进度条");
        	mProgressDialog.setMax(100);
    	}
    	// Index is zero-based, so curindex 0 of 5 shows "第1张/总共5张".
    	mProgressDialog.setMessage("第"+ (curindex + 1) + "张"+"/"+"总共" + count + "张");
    	if (!mProgressDialog.isShowing()) {
    		mProgressDialog.show();
		}
    }
    
    /**
     * 失败时提示框
     */
    private void showFailedPromptDialog(int curindex) {
    	// The negative button retries the failed picture with downLoadSingle(false) and the
    	// positive one skips it with downLoadSingle(true); the dialog cannot be dismissed, so one
    	// of the two must be chosen for the download to go on.
    	Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("第"+(curindex+1)+"张图片下载失败,是否重新下载?")
    			.setNegativeButton("重试", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				if (mDownLoadTask != null) {
	    					mDownLoadTask.downLoadSingle(false);
	    				}
	    			}
	    		}).setPositiveButton("跳过", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				if (mDownLoadTask != null) {
	    					mDownLoadTask.downLoadSingle(true);
	    				}
	    			}
	    		}).create();
    	dialog.setCancelable(false);
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.show();
    }
    
    /**
     * 开始下载
     */
    public void download() {
    	// Cleared first so a repeated call does not append the list twice.
    	mAllPageBitmapPaths.clear();
    	Intent intent = getIntent();
    	if (intent != null) {
    		String baseurl =intent.getStringExtra(BASE_URL);
    		MircoGlobalVariables.setMircoUrl(baseurl);
    		
			ArrayList<String> lst = intent.getStringArrayListExtra(LOAD_PIC_PATH);
			// A missing or empty list skips downloading and starts recording with no pages.
			if (lst != null && lst.size() > 0) {
				mAllPageBitmapPaths.addAll(lst);
				
				List<String> urllist = getUrlList(lst);
				// All entries are local paths, so recording starts with them unchanged.
				if (urllist.size() == 0) {
					defaultRecordAction();
				}else if(urllist.size() > 0){
					//初始化
					mDownLoadTask = new AsyncDownLoadTask(urllist, Utils.getTempFolder(this), 
							mHandler, this);
					//启动下载线程
					mDownLoadTask.startDownLoad();
				}
			}else{
				defaultRecordAction();
			}
		}
	}

	/**
	 * Keeps the input order and any duplicates; non-URL entries are left out.
	 */
	private List<String> getUrlList(List<String> lst) {
		List<String> urllist = new ArrayList<String>();
		for (String url : lst) {
			if (isURL(url)){
				urllist.add(url);
			}
		}
		
		return urllist;
	}
	
	/**
	 * 判断是否为合法的URL
	 * @param urlStr
	 * @return
	 */
	public static boolean isURL(String urlStr){
        try {
            new URL(urlStr);
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }

	/**
	 * Built on the thread that creates the activity, so the download task's messages are handled
	 * there: 257 progress per picture, 258 failure, 259 all done, 260 progress bar value, 256 and
	 * 261 show toasts.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 257:
				/** 更新进度条  */	
				AsyncDownLoadTask.DataInfo info1 = (AsyncDownLoadTask.DataInfo) msg.obj;
				if (info1 != null) {
					// The first progress message also creates and shows the dialog.
					showProgressDialog(info1.getCurIndex(), info1.getTotalCount());
				}
				break;
				
			case 258:
	           	/** 下载失败  */
	           	mProgressDialog.dismiss();
	           	// The progress dialog is hidden before the retry/skip prompt; the next 257 message
	           	// shows it again.
	           	AsyncDownLoadTask.DataInfo info2 = (AsyncDownLoadTask.DataInfo) msg.obj;
	           	if (info2 != null) {
					showFailedPromptDialog(info2.getCurIndex());
				}
	           	break;
	           	
			case 259:
	           	/** 下载成功  */
	           	mProgressDialog.dismiss();
	           	AsyncDownLoadTask.DataInfo info3 = (AsyncDownLoadTask.DataInfo) msg.obj;
	           	if (info3 != null) {
					// getSucUrlList maps each downloaded URL to its local file.
					replaceUrlPath(info3.getSucUrlList());
				}
	           	// Cleared before starting the recorder so the finished task is no longer cancelled
	           	// in onDestroy or reached from a dialog.
	           	mDownLoadTask = null;
	           	
	           	/**加载本地并进行录播功能*/
	    		defaultRecordAction();
				break;
				
			case 256:
				Toast.makeText(getApplicationContext(), "下载路径不能为空", Toast.LENGTH_SHORT).show();
				break;
				
			case 261:
				Toast.makeText(getApplicationContext(), "下载图片异常", Toast.LENGTH_SHORT).show();
				break;
				
			case 260:
				// msg.obj is parsed as an int and set directly as the bar value.
				mProgressDialog.setProgress(StringUtils.parseInt(msg.obj.toString()));
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 替换下载成功的URLPath地址
	 */
	private void replaceUrlPath(Map<String, String> map) {
		int size = mAllPageBitmapPaths.size();
		for(int i = size - 1; i >= 0; i --) {
			String path = mAllPageBitmapPaths.get(i);
			if (isURL(path)) {
				if (!map.containsKey(path)) {
					mAllPageBitmapPaths.remove(i);
				}else {
					mAllPageBitmapPaths.set(i, map.get(path));
				}
			}
		}
	}
	
	/**
	 * 下载所有图片成功后开始录播功能
	 */
	private void defaultRecordAction() {
		if (mRecorderView instanceof PdfRecorderView) {
			// The extra is read without a null check; "/sdcard/rec" becomes "/sdcard/rec/" so the
			// view gets a folder path ending in the separator.
			String record_full_path = getIntent().getExtras()
					.getString("load_file_path");
			if (!record_full_path.endsWith(File.separator)) {
				record_full_path = record_full_path + File.separator;
			}

			String clsname="";
			if(getIntent()!=null)
				clsname=getIntent().getStringExtra("clsname");
			((PdfRecorderView) mRecorderView).defaultRecordFrom(
					record_full_path, mAllPageBitmapPaths,clsname);
		}
	}

	@Override
	public int getCurrentPageIndex() {
		return mRecorderView != null ? mRecorderView.getCurrentPageIndex() : 0;
	}

	@Override
	public int getCurrentPageId() {
		return mRecorderView != null ? mRecorderView.getCurrentPageId() : 0;
	}
	
	/**
	 * 在父类的绘图缓存上叠加画板内容
	 * @param bm
	 * @return
	 */
	@Override
	public Bitmap getDrawingCache(Bitmap bm) {
		// The paint layer is drawn on top of the bitmap from the parent class so captures include
		// the annotations.
		Bitmap drawingCache = super.getDrawingCache(bm);
		
		Canvas bm_canvas = new Canvas(drawingCache);
		
		if(mRecorderView  != null) {
			PaintView pv = mRecorderView.getPaintView();
			// Skipped while the paint view has no size, before it has been laid out.
			if(pv != null && pv.getWidth() > 0 && pv.getHeight() > 0 ) {
				// Places the paint layer at the switcher's left edge with its bottom flush to the
				// recorder view; e.g. view height 1080 and paint height 1000 give top 80.
				int left = mRecorderView.getSwitcher().getLeft();
				int top = mRecorderView.getHeight()-pv.getHeight();
				Matrix m = new Matrix();
				m.setTranslate(left, top);
				bm_canvas.concat(m);
				pv.drawToCanvas(bm_canvas,true);
			}
		}
		
		return drawingCache;
	}
	
}
