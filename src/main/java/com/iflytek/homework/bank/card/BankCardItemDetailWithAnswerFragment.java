/*
 * Shows a question in read-only form: its stem, reference answer, analysis, the student's text
 * answer, up to three student images, the student's score and an ask marker taken from the
 * additional model. init fills everything once from the models handed to the constructor, and the
 * display flag only changes the student-answer heading. Tapping one of the three images opens
 * PhotoItemShell with the whole attachment list and the tapped position. When the question has
 * content attachments, the stem and answer appear as image grids, and the text fields are replaced
 * by plain text or "略".
 */
package com.iflytek.homework.bank.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.commonlibrary.views.html.HtmlTextView;
import com.iflytek.homework.R;
import com.iflytek.commonlibrary.bank.adapter.BankPicGridAdapter;
import com.iflytek.homework.bank.model.BankQuestionAdditionalModel;
import com.iflytek.homework.bank.model.BankQuestionModel;
import com.iflytek.homework.director.HomeworkApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BankCardItemDetailWithAnswerFragment extends Fragment implements View.OnClickListener{

	private BankQuestionModel data;
	
	/**
	 * Only its isneed value is read, to pick the ask marker's background.
	 */
	private BankQuestionAdditionalModel addData;
	
	private TextView page_title;
	private HtmlTextView page_content;
	private HtmlTextView page_answer;
	private HtmlTextView page_analysis;
	private HtmlTextView page_stu_answer;
	private TextView page_score;
	private GridView answer_grid, content_grid;
	
	private LinearLayout page_stu_img;
	private ImageView page_ask, img1, img2, img3;
	
	private int open = 0;
	private int display = 0;
	
	/**
	 * The models are kept only in fields; nothing is put into the fragment arguments.
	 */
	public BankCardItemDetailWithAnswerFragment(BankQuestionModel data, BankQuestionAdditionalModel addData, int open, int display) {
		this.data = data;
		this.addData = addData;
		this.open = open;
		this.display = display;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.bank_card_page_detail_with_answer,container,false);
		
		page_title = ((TextView)root.findViewById(R.id.page_title));
		page_content = ((HtmlTextView)root.findViewById(R.id.page_content));
		page_answer = ((HtmlTextView)root.findViewById(R.id.page_answer));
		page_analysis = ((HtmlTextView)root.findViewById(R.id.page_analysis));
		page_stu_answer = (HtmlTextView) root.findViewById(R.id.page_stu_answer);
		page_stu_img = (LinearLayout) root.findViewById(R.id.page_stu_img);
		page_score = ((TextView)root.findViewById(R.id.page_score));
		page_ask = (ImageView) root.findViewById(R.id.page_ask);
		img1 = (ImageView) root.findViewById(R.id.img1);
		img2 = (ImageView) root.findViewById(R.id.img2);
		img3 = (ImageView) root.findViewById(R.id.img3);
		// All three images get the listener even if init later hides them.
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		LinearLayout open_layout = (LinearLayout) root.findViewById(R.id.open_layout);
		open_layout.setVisibility(View.VISIBLE);
		// Any display value other than 1 changes the heading to "学生答案".
		if (display != 1) {
			TextView page_stuanswer_title = (TextView) root.findViewById(R.id.page_stuanswer_title);
			page_stuanswer_title.setText("学生答案");
		}
		content_grid = (GridView) root.findViewById(R.id.content_grid);
		answer_grid = (GridView) root.findViewById(R.id.answer_grid);
		init();
		
		return root;
	}
	private void init()
	{
		String title = data.getTitle() + "." + data.getSectionName() + "（" + data.getScore() + "分）";
		page_title.setText(title);
		
		page_content.setHtmlText(data.getContent());
		page_answer.setHtmlText(data.getAnswer());
		page_analysis.setHtmlText(data.getAnalysis());
		
		// The student answer is set as plain text, not through setHtmlText.
		if (data.getStuAnswer() != null && data.getStuAnswer().length() > 0) {
			page_stu_answer.setVisibility(View.VISIBLE);
			page_stu_answer.setText(data.getStuAnswer());
		}
		
		// At most the first three attachments are shown. A slot stays only while the list is long
		// enough: two URLs load img1 and img2 and hide img3.
		if (data.getAttach() != null && data.getAttach().size() > 0) {
			page_stu_img.setVisibility(View.VISIBLE);
			if (data.getAttach().size() > 0) {
				ImageLoader.getInstance().displayImage(data.getAttach().get(0), img1, HomeworkApplication.getDisplayOption());
			}else{
				img1.setVisibility(View.GONE);
			}
			if (data.getAttach().size() > 1) {
				ImageLoader.getInstance().displayImage(data.getAttach().get(1), img2, HomeworkApplication.getDisplayOption());
			}else{
				img2.setVisibility(View.GONE);
			}
			if (data.getAttach().size() > 2) {
				ImageLoader.getInstance().displayImage(data.getAttach().get(2), img3, HomeworkApplication.getDisplayOption());
			}else{
				img3.setVisibility(View.GONE);
			}
			
		}
		// A negative score leaves the score view hidden.
		if (data.getStuScore() >= 0) {
			page_score.setVisibility(View.VISIBLE);
			String s = String.valueOf(data.getStuScore());
			// The dot check keeps whole numbers such as "10" intact. Otherwise trailing zeros are
			// removed and then a trailing dot: "5.0" becomes "5", and "4.50" becomes "4.5".
			if (s.indexOf(".")>0){
				s = s.replaceAll("0+?$", "");//去掉多余的0
	            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
			}
			page_score.setText(s);
			
		}
		
		// Zero gives the normal drawable; any other value gives the selected one.
		if (addData.getIsneed() == 0) {
			page_ask.setBackgroundResource(R.drawable.bank_ask_normal);
		}else{
			page_ask.setBackgroundResource(R.drawable.bank_ask_select);
		}
		
		// getContentAttachs must be non-null. The setText calls below override the HTML text set
		// above, so analysis and answer show "略" unless an answer grid is shown instead.
		if (data.getContentAttachs().size() > 0) {//代表有附件，附件中原本含有题目内容
			content_grid.setVisibility(View.VISIBLE);
			BankPicGridAdapter mAdapter = new BankPicGridAdapter(getActivity());
			mAdapter.setData(data.getContentAttachs());
			content_grid.setAdapter(mAdapter);
			
			page_analysis.setText("略");
			// The plain question content replaces the HTML stem; if it is empty, the stem view is
			// hidden.
			if (data.getQuesContent().length() > 0) {
				page_content.setText(data.getQuesContent());
			}else{
				page_content.setVisibility(View.GONE);
			}
			
			if (data.getAnswerAttachs().size() > 0) {
				answer_grid.setVisibility(View.VISIBLE);
				BankPicGridAdapter mAdapter2 = new BankPicGridAdapter(getActivity());
				mAdapter2.setData(data.getAnswerAttachs());
				answer_grid.setAdapter(mAdapter2);
				
				page_answer.setVisibility(View.GONE);
			}else{
				page_answer.setText("略");
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * getAttach must return an ArrayList for these casts, or a ClassCastException is thrown. Each
	 * image passes its own slot as "index" (0, 1 or 2), and "IS" is always 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img1:
			Intent itema = new Intent(getActivity(),PhotoItemShell.class);
			itema.putStringArrayListExtra("urls", (ArrayList<String>) data.getAttach());
			itema.putExtra("index", 0);
			itema.putExtra("IS", 0);
			getActivity().startActivity(itema);
			break;
		case R.id.img2:
			Intent itemb = new Intent(getActivity(),PhotoItemShell.class);
			itemb.putStringArrayListExtra("urls", (ArrayList<String>) data.getAttach());
			itemb.putExtra("index", 1);
			itemb.putExtra("IS", 0);
			getActivity().startActivity(itemb);
			break;
		case R.id.img3:
			Intent itemc = new Intent(getActivity(),PhotoItemShell.class);
			itemc.putStringArrayListExtra("urls", (ArrayList<String>) data.getAttach());
			itemc.putExtra("index", 2);
			itemc.putExtra("IS", 0);
			getActivity().startActivity(itemc);
			break;

		default:
			break;
		}
		
	}
	
}
