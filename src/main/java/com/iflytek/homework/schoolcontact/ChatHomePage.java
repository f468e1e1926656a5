/*
 * Drives a one-to-one chat view. onCreateView restores saved state, reads the peer's id, avatar
 * and name, wires the input bar and fetches the first page of history. Each outgoing text or
 * picture is added to mList before any network call. sendRequest then updates that same entry by
 * its 1-based position: it takes the server time on success and sets the fail flag otherwise.
 * Pictures are first uploaded to OSS and reach sendRequest with the returned URL. mList is shared
 * by the adapter, the history parser and every callback, and the last successfully sent content is
 * broadcast when the view is released.
 */
package com.iflytek.homework.schoolcontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ImageTextContentImageButton;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.AlbumBitmapUtils;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.homework.common_ui.ChooseDialog;
import com.iflytek.homework.common_ui.ConfirmDialog;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.CommonUtilsEx;
import com.iflytek.homework.utils.SchoolContactJsonParse;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.json.JSONTokener;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Chat screen between the current user and one student. It loads history page by page, sends text
 * and pictures, and marks the message as failed when its send or upload fails.
 */
public class ChatHomePage extends BaseViewWrapperEx implements
		View.OnClickListener, IMsgHandler, ChatAdapter.SendFailInterfaces {

	protected PullToRefreshListView mPullToRefreshListView = null;
	protected LoadingView mLoadingView = null;
	protected ListView mListView = null;
	protected ChatAdapter mAdapter;
	/**
	 * Page number sent with each history request. It starts at 1 and only the parser's changindex
	 * callback advances it.
	 */
	protected int mCurrentPageNum = 1;

	private ChooseDialog mPhotoDialog;
	protected EditText mEditMessage;
	private ImageTextContentImageButton mChatFace;
	private View mFaceContainerView;
	private TextView mSendBtn;
	/**
	 * Whether the emoji panel is shown, so showFace can toggle it. Every path that hides the panel
	 * also clears this flag.
	 */
	private boolean isVisbilityFace = false;
	private EmojiGrid mEmojiGrid;
	/**
	 * Messages in the order the adapter shows them. The first entry's time is sent as the anchor
	 * for the next history page.
	 */
	protected List<ChatInfo> mList = new ArrayList<ChatInfo>();
	private Context mContext;
	/**
	 * Target file for a camera capture. It gets a fresh name on each picture tap and is kept in
	 * instance state, so the 2001 result can still find it after the page is recreated.
	 */
	private String mCameraPath;
	private String mCurrStudentID;
	private String mCurrStudentAvator;
	private String mCurrStudnetName;
	private String mCurrSendContent;// 用于存储最后一条发送成功的信息，页面释放时广播出去

	/**
	 * what codes: 1 ends the pull-to-refresh animation, 2 scrolls to the last row, and 3 redraws
	 * the adapter. Posting them lets callers delay the work, for example 300 ms after the keyboard
	 * or panel changes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mPullToRefreshListView.onRefreshComplete();
				break;
			case 2:
				mListView.setSelection(mList.size());
				break;
			case 3:
				if (mAdapter!=null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	public ChatHomePage(Context context, int layoutId) {
		super(context, layoutId);
		this.mContext = context;
	}

	@Override
	public int getLayoutId() {
		return R.layout.chat_homepage;
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		// Values saved by onSaveInstanceState are read back and their keys removed. intentValue
		// runs afterwards and assigns the three student fields again from the intent extras.
		if (savedInstanceState != null) {
			Serializable currstudentid = savedInstanceState
					.getSerializable("currstudentid");
			Serializable currstudentavator = savedInstanceState
					.getSerializable("currstudentavator");
			Serializable currstudnetname = savedInstanceState
					.getSerializable("currstudnetname");
			Serializable camerapath = savedInstanceState
					.getSerializable("camerapath");
			if (currstudentid != null) {
				mCurrStudentID = currstudentid.toString();
			}
			if (currstudentavator != null) {
				mCurrStudentAvator = currstudentavator.toString();
			}
			if (currstudnetname != null) {
				mCurrStudnetName = currstudnetname.toString();
			}
			if (camerapath != null) {
				mCameraPath = camerapath.toString();
			}
			savedInstanceState.remove("currstudentid");
			savedInstanceState.remove("currstudentavator");
			savedInstanceState.remove("currstudnetname");
			savedInstanceState.remove("camerapath");
		}

		// Order matters: initView must find the views before initHead and getRequest use them, and
		// initHead needs the name read here.
		intentValue();
		initView();
		initHead();
		getRequest(false);
	}

	/**
	 * 获取传递过来的值
	 */
	protected void intentValue() {

		Intent intent = getIntent();
		mCurrStudentID = intent.getStringExtra("studentid");
		mCurrStudentAvator = intent.getStringExtra("avator");
		mCurrStudnetName = intent.getStringExtra("rename");

	}

	@Override
	public void onLoadView() {
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.material_list);
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();
		mLoadingView.stopLoadingView();
		mListView = mPullToRefreshListView.getRefreshableView();

		mChatFace = (ImageTextContentImageButton) findViewById(R.id.chat_face);
		mEditMessage = (EditText) findViewById(R.id.chat_message);
		mFaceContainerView = findViewById(R.id.chat_bottom_face_container);
		mSendBtn = (TextView) findViewById(R.id.chat_send);

		mChatFace.setOnClickListener(this);
		findViewById(R.id.chat_picture).setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		refresh();
		editListener();

		// Touching the list closes the emoji panel and the keyboard. Returning false lets the list
		// still handle the touch and scroll.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				setContainerInit();
				CommonUtilsEx.hideKeyboard(mEditMessage);
				return false;
			}
		});
	}

	private void editListener() {

		mEditMessage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the input hides the emoji panel and scrolls to the last row 300 ms
				// later. Returning false leaves the touch to the EditText so it still takes focus.
				isVisbilityFace = false;
				mFaceContainerView.setVisibility(View.GONE);
				mHandler.sendEmptyMessageDelayed(2, 300);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_send:
			sendMessage();
			break;
		case R.id.chat_face:
			showFace();
			break;
		case R.id.chat_picture:

			// A random name per tap gives each capture its own file. ChooseDialog receives this
			// path.
			String uuid = UUID.randomUUID().toString();
			mCameraPath = GlobalVariables.getTempPath() + uuid + ".jpg";
			mPhotoDialog = new ChooseDialog((Activity) this.getContext(),
					mCameraPath);
			mPhotoDialog.popSelectDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送消息
	 */
	private void sendMessage() {

		// Empty input only shows a toast, and no entry is added.
		if (!mEditMessage.getText().toString().isEmpty()) {
			// The editor's spans are converted to message text, then run through EmojiParser. The
			// result is both shown locally and sent.
			String src = ParseEmojiMessage.convertToMsg(
					mEditMessage.getText(), mContext);

			String content = EmojiParser.getInstance(mContext).parseEmoji(src);
			ChatInfo info = new ChatInfo();
			info.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
			info.setMsgtype("0");
			info.setContent(content);
			info.setTime(System.currentTimeMillis());
			// Type "0" marks a text entry and "1" a picture, matching the type sent by
			// sendRequest.
			info.setType("0");
			info.setUserid(GlobalVariables.getCurrentUserInfo().getUserId());
			info.setReuserid(mCurrStudentID);
			mList.add(info);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mListView.setSelection(mList.size());
			// The size after the add is the new entry's 1-based position. For example, with 2
			// earlier messages the new one sits at index 2, 3 is passed, and sendRequest reads
			// mList.get(2).
			sendRequest(mList.size(), false, content);
			mEditMessage.setText("");
			setContainerInit();
			CommonUtilsEx.hideKeyboard(mEditMessage);
		} else {
			Toast.makeText(mContext, "请输入消息", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The emoji grid is built on the first tap. Each tap then swaps between the panel and the soft
	 * keyboard.
	 */
	public void showFace() {
		if (mEmojiGrid == null) {
			mEmojiGrid = new EmojiGrid(mContext, mFaceContainerView);
			mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);
		}
		if (isVisbilityFace) {
			isVisbilityFace = false;
			mFaceContainerView.setVisibility(View.GONE);
			CommonUtilsEx.showKeyboard(mContext, mEditMessage);
		} else {
			isVisbilityFace = true;
			mFaceContainerView.setVisibility(View.VISIBLE);
			CommonUtilsEx.hideKeyboard(mEditMessage);
		}
		mHandler.sendEmptyMessageDelayed(2, 300);
	}

	/**
	 * Pulling down loads older history behind the loading view. Pulling up loads nothing: it
	 * closes the panel, opens the keyboard and ends the refresh animation 100 ms later.
	 */
	private void refresh() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mLoadingView.startLoadingView();
				getRequest(true);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				setContainerInit();
				CommonUtilsEx.showKeyboard(mContext, mEditMessage);
				mHandler.sendEmptyMessageDelayed(1, 100);
			}
		});
	}

	public void setContainerInit() {
		isVisbilityFace = false;
		mFaceContainerView.setVisibility(View.GONE);
	}

	protected void initHead() {
		TextView title = (TextView) findViewById(R.id.center_title);
		title.setText(mCurrStudnetName);
		findViewById(R.id.finish).setVisibility(View.GONE);
		findViewById(R.id.fh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
	}

	/**
	 * Sends both user ids, the page and, once mList is non-empty, the first entry's time. On
	 * success the parser merges the result into mList and may bump the page. Only a non-refresh
	 * load scrolls to the bottom, so pulling for older pages keeps the current position.
	 */
	protected void getRequest(final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("teacherid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("studentid", mCurrStudentID);
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("page", String.valueOf(mCurrentPageNum));
		if (mList.size() > 0) {
			params.put("time", String.valueOf(mList.get(0).getTime()));
		}
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactoryEx.getChatRecord(), new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						
						mLoadingView.stopLoadingView();
						mPullToRefreshListView.onRefreshComplete();
						SchoolContactJsonParse.parseChatRecord(mList, result,
								new SchoolContactJsonParse.ChangIndexListenner() {

									@Override
									public void changindex() {
										mCurrentPageNum++;
									}
								}, mCurrStudentAvator,isRefresh);
						// The adapter is created on the first successful load. Until then mAdapter
						// is null, which is why other callers check it before notifying.
						if (mAdapter == null) {
							mAdapter = new ChatAdapter(mContext,ChatHomePage.this);
							mAdapter.setData(mList);
							mListView.setAdapter(mAdapter);
						} else {
							mAdapter.setData(mList);
							mAdapter.notifyDataSetChanged();
						}
						if (!isRefresh) {
							mListView.setSelection(mList.size());
						}
					}

					@Override
					public void fail(String result) {
						mLoadingView.stopLoadingView();
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * 拍照或者相册回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 2001 is handled as a camera result and 2002 as an album pick. Any other code is ignored.
		switch (requestCode) {
		case 2001:

			File temp = new File(mCameraPath);
			// Needs both the photo file and an OK result; otherwise the capture counts as
			// cancelled.
			if (temp != null && temp.exists() && resultCode == Activity.RESULT_OK) {
				final ConfirmDialog dialog = new ConfirmDialog(mContext);
				String text = "确定发送图片？";
				dialog.createDialog(text, null, null, null).show();
				dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

					@Override
					public void onSureClick() {
						// The bitmap is written to a new temp file named by the current
						// millisecond. That copy, not the capture file, is what gets shown and
						// uploaded. Nothing is sent if decoding or saving fails.
						Bitmap bm = BitmapUtils.revitionBitmap(mCameraPath);
						if (bm != null) {
							// 下面保存本地
							String temppath = GlobalVariables.getTempPath()
									+ System.currentTimeMillis() + ".jpg";
							if (BitmapUtils.saveFile(bm, temppath)) {
								insertImageFromCamera(temppath);
							}
						}
					}

					public void onCancelClick() {
						dialog.dismiss();
					}
				});
			} else {
				Toast.makeText(mContext, "取消拍照", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2002:
			// A null result intent counts as a cancelled pick.
			if (data == null) {
				Toast.makeText(mContext, "取消选择", Toast.LENGTH_SHORT).show();
				return;
			}
			final ConfirmDialog dialog = new ConfirmDialog(mContext);
			String text = "确定发送图片？";
			dialog.createDialog(text, null, null, null).show();
			dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

				@Override
				public void onSureClick() {
					Bitmap bm = BitmapUtils.revitionBitmap(AlbumBitmapUtils
							.getPath(mContext, data.getData()));
					if (bm != null) {
						// 下面保存本地
						String temppath = GlobalVariables.getTempPath()
								+ System.currentTimeMillis() + ".jpg";
						if (BitmapUtils.saveFile(bm, temppath)) {
							insertImageFromAlbum(temppath);
						}
					}
				}

				public void onCancelClick() {
					dialog.dismiss();
				}
			});

			break;
		default:
			break;
		}
	}

	private void insertImageFromCamera(String path) {

		ChatInfo info = new ChatInfo();
		info.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
		info.setMsgtype("0");
		info.addPiclist("file://" + path);
		info.setTime(System.currentTimeMillis());
		info.setType("1");
		info.setUserid(GlobalVariables.getCurrentUserInfo().getUserId());
		info.setReuserid(mCurrStudentID);
		info.setUpload(true);
		mList.add(info);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mListView.setSelection(mList.size());
		sendPicture(path);
	}

	/**
	 * Same as the camera path, except that a null path adds nothing.
	 */
	private void insertImageFromAlbum(String path) {

		if (path != null) {
			ChatInfo info = new ChatInfo();
			info.setAvator(GlobalVariables.getCurrentUserInfo().getAvator());
			info.setMsgtype("0");
			info.addPiclist("file://" + path);
			info.setTime(System.currentTimeMillis());
			info.setType("1");
			info.setUserid(GlobalVariables.getCurrentUserInfo().getUserId());
			info.setReuserid(mCurrStudentID);
			info.setUpload(true);
			mList.add(info);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mListView.setSelection(mList.size());
			sendPicture(path);
		}

	}

	/**
	 * 发送图片
	 */
	private void sendPicture(String filepath) {
		// The entry is resolved now, by path. On success its position is looked up again with
		// indexOf, plus 1 to match sendRequest's 1-based index.
		final ChatInfo info = findPictureInfo(filepath);
		OSSUploadHelper ossHelper = new OSSUploadHelper();
		ossHelper.setUploadType("familyschool/");
		ossHelper.setOSSUploadListener(new OSSUploadListener() {

			@Override
			public void onSuccess(List<String> urls) {
				// Only one file is uploaded, so the first URL is the picture. The index is taken
				// when the upload finishes and points at the message holding this picture.
				sendRequest(mList.indexOf(info) + 1, true, urls.get(0));
			}

			@Override
			public void onProcess(int index) {

			}

			@Override
			public void onFail() {
				// A failed upload marks the message holding this picture as failed.
				info.setSendFail(true);
				mHandler.sendEmptyMessageDelayed(3, 0);
			}
		});
		ossHelper.startSingleUpload(filepath);
	}

	/**
	 * Searches from the end, so the newest entry whose first picture matches wins. Returns null
	 * when no entry matches.
	 */
	private ChatInfo findPictureInfo(String filepath) {
		for (int i = mList.size() - 1; i >= 0; i--) {
			List<?> piclist = mList.get(i).getPiclist();
			if (piclist.size() > 0 && ("file://" + filepath).equals(piclist.get(0))) {
				return mList.get(i);
			}
		}
		return null;
	}

	/**
	 * 发送消息请求
	 * 
	 * @param index
	 * @param ispic
	 * @param content
	 */
	protected void sendRequest(final int index, final boolean ispic,
			final String content) {
		// index is the 1-based position of the entry in mList. For a picture the content is the
		// uploaded URL and type is "1", otherwise type is "0". Only result code 1 counts as sent;
		// any other code, or a failed request, flags the entry as failed.
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("reuserid", mCurrStudentID);
		params.put("content", content);
		if (ispic) {
			params.put("type", "1");
		} else {
			params.put("type", "0");
		}

		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactoryEx.sendChatMessage(), new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						int code = CommonJsonParse.getRequestCode(result);
						if (code != 1) {
							mList.get(index - 1).setSendFail(true);
							if (mAdapter!=null) {
								mAdapter.notifyDataSetChanged();
							}
							String mes = CommonJsonParse
									.getRequestMsg(result);
							ToastUtil.showShort(mContext,
									mes + "");
						} else {
							// The server's datestr replaces the local send time, and optLong gives
							// 0 when the field is absent. A parse error is only printed, and the
							// flags below are still cleared.
							JSONTokener tokener = new JSONTokener(result);
							try {
								long datestr = ((JSONObject) tokener
										.nextValue()).optLong("datestr");
								mList.get(index - 1).setTime(datestr);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (ispic) {
								// Pictures are recorded as a fixed placeholder label, not their
								// URL.
								mCurrSendContent = "[图片]";
							} else {
								mCurrSendContent = content;
							}
							mList.get(index - 1).setUpload(false);
							mList.get(index - 1).setSendFail(false);
							if (mAdapter!=null) {
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void fail(String result) {
						mList.get(index - 1).setSendFail(true);
						if (mAdapter!=null) {
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onCloseView() {
	}

	@Override
	public void onReleaseView() {
		// Broadcasts the last successfully sent content under message id 2309. It is null if
		// nothing was sent on this page.
		AppModule.instace().broadcast(mContext, 2309, mCurrSendContent);
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		// No framework message is handled here.
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same keys that onCreateView and onRestoreInstanceState read back.
		outState.putSerializable("currstudentid", mCurrStudentID);
		outState.putSerializable("currstudentavator", mCurrStudentAvator);
		outState.putSerializable("currstudnetname", mCurrStudnetName);
		outState.putSerializable("camerapath", mCameraPath);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Serializable currstudentid = savedInstanceState
				.getSerializable("currstudentid");
		Serializable currstudentavator = savedInstanceState
				.getSerializable("currstudentavator");
		Serializable currstudnetname = savedInstanceState
				.getSerializable("currstudnetname");
		Serializable camerapath = savedInstanceState
				.getSerializable("camerapath");
		if (currstudentid != null) {
			mCurrStudentID = currstudentid.toString();
		}
		if (currstudentavator != null) {
			mCurrStudentAvator = currstudentavator.toString();
		}
		if (currstudnetname != null) {
			mCurrStudnetName = currstudnetname.toString();
		}
		if (camerapath != null) {
			mCameraPath = camerapath.toString();
		}
	}

	EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {
		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {
			if (spanEmojiStr != null) {
				// append adds the emoji at the end of the text, not at the cursor.
				mEditMessage.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {
			// With the cursor at position 0 nothing is deleted.
			int selection = mEditMessage.getSelectionStart();
			String text = mEditMessage.getText().toString();
			if (selection > 0) {
				// substring runs to the end of the text, so it equals "]" only when the cursor
				// sits at the very end right after a "]". Then everything from the last "[" is
				// deleted as one emoji token when the parser knows it, e.g. "hi[1f001]" becomes "hi".
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2) && text.lastIndexOf("[") >= 0
						&& EmojiParser.getInstance(mContext).indexOfAlias(text.substring(text.lastIndexOf("["))) >= 0) {
					int start = text.lastIndexOf("[");
					int end = selection;
					mEditMessage.getText().delete(start, end);
					return;
				}
				// Otherwise only the single character before the cursor is removed.
				mEditMessage.getText().delete(selection - 1, selection);
			}
		}
	};

	@Override
	public void clickSendFail(ChatInfo info,int index) {
		// Clears the fail flag and redraws before retrying, so the entry looks pending again.
		info.setSendFail(false);
		mHandler.sendEmptyMessageDelayed(3, 0);
		// A picture entry is uploaded again from its local file. A text entry is resent with the
		// position the adapter passed in.
		if (info.getPiclist().size()>=1) {
			String filepath = info.getPiclist().get(0);
			String path = filepath.substring(7, filepath.length());
			sendPicture(path);
		}else{
			sendRequest(index, false, info.getContent());
		}
		
	}

}
