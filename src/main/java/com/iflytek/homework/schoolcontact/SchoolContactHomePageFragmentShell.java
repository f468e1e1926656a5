package com.iflytek.homework.schoolcontact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.R;
import com.iflytek.homework.director.ConstDefEx;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.modules.interaction.SearchStudentActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SchoolContactHomePageFragmentShell extends FragmentBaseShellEx implements View.OnClickListener {

	private MessageFragmentMain mMessageFragmentMain;
	private NoticeListFrament mNoticeListFrament;
	private TextView mMessage;
	private TextView mNotice;
	private FragmentManager mFm;
	private ImageButton mMore;
	private View mNewMessageFlag;
	private ImageButton ib_search;
	private LinearLayout linearLayout2;
	private LinearLayout linearLayout1;
	private InputMethodManager mInputMethodManager;


	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// The window feature has to be requested before setContentView below, or the title bar
		// cannot be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.schoolcontact_homepage);

		mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		initFragment();
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickInteractionBetweenTeachersAndStudents(), BigDataModulelID.newInstance().getModuleIdPart1011(), true);
		initEvent();

	}

	private void initEvent() {

		ib_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				SearchStudentActivity.start(SchoolContactHomePageFragmentShell.this);
			}

		});

	}

	private void initFragment() {
		ib_search=(ImageButton) findViewById(R.id.ib_search);
		linearLayout2=(LinearLayout) findViewById(R.id.linearLayout2);
		linearLayout1=(LinearLayout) findViewById(R.id.linearLayout1);
		mFm = getSupportFragmentManager();
		mMessageFragmentMain = new MessageFragmentMain();
		mNoticeListFrament = new NoticeListFrament();

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		mMessage = (TextView) findViewById(R.id.message_tv);
		mNotice = (TextView) findViewById(R.id.notice_tv);
		mMore = (ImageButton) findViewById(R.id.more);
		
		mNewMessageFlag = findViewById(R.id.newmessageflag);
		mMore.setVisibility(View.VISIBLE);



		mMessage.setOnClickListener(this);
		mNotice.setOnClickListener(this);
		// The request is asynchronous, so the badge is updated only after both fragments have been
		// added below.
		getNewMessage();
		// Both fragments are added once and only hidden or shown afterwards, so each keeps its
		// views and state across tab switches. The notice list is the tab shown first.
		mFm.beginTransaction().add(R.id.content, mNoticeListFrament).add(R.id.content, mMessageFragmentMain).hide(mMessageFragmentMain).show(mNoticeListFrament).commit();
	}

	private void getNewMessage() {
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getNewMessage(), new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String xml) {
				// count stays 0 if the body is not a JSON object or has no "count", so a failed
				// parse hides the badge.
				int count=0;
				JSONTokener jsonTokener=new JSONTokener(xml);
				try {
					JSONObject jsonObject=(JSONObject) jsonTokener.nextValue();
					count=jsonObject.optInt("count");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				if(count > 0){
					mNewMessageFlag.setVisibility(View.VISIBLE);
				}else{
					mNewMessageFlag.setVisibility(View.GONE);
				}
			}

			@Override
			public void fail(String xml) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.message_tv:
				clickMessage();
                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEnterMessageModule(),BigDataModulelID.newInstance().getModuleIdPart1011(),true);
                break;
			case R.id.back:
				finish();
				break;
			case R.id.notice_tv:
				clickNotice();
				
				break;
			case R.id.more:
				startActivity(new Intent(this, SchoolContactShell.class).putExtra("flag", ConstDefEx.SENDNOTICE));
				break;
			default:
				break;
		}
	}

	private void clickMessage() {


		ib_search.setVisibility(View.VISIBLE);
		mMore.setVisibility(View.GONE);
		linearLayout1.setVisibility(View.VISIBLE);
		linearLayout2.setVisibility(View.VISIBLE);
		mMessage.setTextColor(Color.parseColor("#ffffff"));
		mMessage.setBackgroundResource(R.drawable.left_half_round_blue_button);
		mNotice.setTextColor(getResources().getColor(R.color.head_bg_color));
		mNotice.setBackgroundResource(R.drawable.right_half_round_white_button);
		mMore.setVisibility(View.GONE);
		if(mMessageFragmentMain.isFinishing()){
			mMessageFragmentMain = new MessageFragmentMain();
		}
		// Hide and show are committed as two separate transactions.
		mFm.beginTransaction().hide(mNoticeListFrament).commit();
		mFm.beginTransaction().show(mMessageFragmentMain).commit();
		// Opening this tab clears the new-message badge set by getNewMessage.
		mNewMessageFlag.setVisibility(View.GONE);
	}

	private void clickNotice() {

		ib_search.setVisibility(View.GONE);
		mMore.setVisibility(View.VISIBLE);

		linearLayout1.setVisibility(View.VISIBLE);
		linearLayout2.setVisibility(View.VISIBLE);

		mNotice.setTextColor(Color.parseColor("#ffffff"));
		mNotice.setBackgroundResource(R.drawable.right_half_round_blue_button);
		mMessage.setTextColor(getResources().getColor(R.color.head_bg_color));
		mMessage.setBackgroundResource(R.drawable.left_half_round_white_button);
		mMore.setVisibility(View.VISIBLE);
		mFm.beginTransaction().hide(mMessageFragmentMain).commit();
		mFm.beginTransaction().show(mNoticeListFrament).commit();

	}

	@Override
	public boolean handleMessage(Context context, int what, Object body) {
		// No messages are handled here; returning false reports that.
		return false;
	}

}
