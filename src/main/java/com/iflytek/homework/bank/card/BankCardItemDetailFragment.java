/*
 * Fragment that shows one question's detail: a title, then content, answer and analysis in web
 * views, with image grids when there are attachments, and a link to the correction screen. The
 * model is read from the "model" argument. onActivityCreated either renders it at once when the
 * model is ready or calls getBankDetailInfoForTeacher. In the second case
 * onGetBankQuestionDetailInfo renders later. Rendering always reads the data field, not the model
 * passed to the callback.
 */
package com.iflytek.homework.bank.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.bank.adapter.BankPicGridAdapter;
import com.iflytek.commonlibrary.bank.fragment.BankCardBaseFragment;
import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.bank.util.BankLoadingView;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.bank.create.BankQuestionCorrectionShell;

public class BankCardItemDetailFragment extends BankCardBaseFragment {

	private BankQuestionModel data;
	private TextView page_title;
	private WebView page_content;
	private WebView page_answer;
	private WebView page_analysis;
	private GridView content_grid;
	private GridView answer_grid;
	private LinearLayout correction_layout;

	private BankCardPageShell.PageChangeListener listener;

	public void setPageChangeListener(BankCardPageShell.PageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must carry a "model" parcelable before the view is created; without arguments
		// this line throws NullPointerException.
		data = getArguments().getParcelable("model");
		View root = inflater.inflate(R.layout.bank_card_page_detail, container, false);
		page_title = (TextView) root.findViewById(R.id.page_title);
		page_content = (WebView) root.findViewById(R.id.page_content);
		page_answer = (WebView) root.findViewById(R.id.page_answer);
		page_analysis = (WebView) root.findViewById(R.id.page_analysis);
		content_grid = (GridView) root.findViewById(R.id.content_grid);
		answer_grid = (GridView) root.findViewById(R.id.answer_grid);
		correction_layout = (LinearLayout) root.findViewById(R.id.correction_layout);
        // bankLoadingView is not declared in this class; it comes from BankCardBaseFragment.
        bankLoadingView = (BankLoadingView) root.findViewById(R.id.bankLoadingView);
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (data.isReady()) {
			init();
		} else {
			getBankDetailInfoForTeacher(data);
		}
	}

	@Override
	protected void onGetBankQuestionDetailInfo(BankQuestionModel model) {
		init();
	}
		
	private void init() {
		// Builds a title such as "3.选择题（5分）" from title 3, section name 选择题 and score 5, using
		// full-width parentheses around the score.
		String title = data.getTitle() + "." + data.getSectionName() + "（" + data.getScore() + "分）";
		page_title.setText(title);
		page_content.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(data.getContent()), "text/html", "utf-8", null);
		page_answer.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(data.getAnswer()), "text/html", "utf-8", null);
		page_analysis.loadDataWithBaseURL(null, CommonUtils.wrapHtmlContent(data.getAnalysis()), "text/html", "utf-8", null);
		// Content attachments mark the question as image-based. In that case the grid is shown,
		// the analysis is replaced with "略", and the content view shows quesContent unwrapped, or
		// is hidden if quesContent is empty. The answer becomes a grid when there are answer
		// attachments; otherwise it is "略". getContentAttachs() must not return null.
		if (data.getContentAttachs().size() > 0) {
			content_grid.setVisibility(View.VISIBLE);
			BankPicGridAdapter mAdapter = new BankPicGridAdapter(getActivity());
			mAdapter.setData(data.getContentAttachs());
			content_grid.setAdapter(mAdapter);
			page_analysis.loadDataWithBaseURL(null, "略", "text/html", "utf-8", null);
			if (data.getQuesContent().length() > 0) {
				page_content.loadDataWithBaseURL(null, data.getQuesContent(), "text/html", "utf-8", null);
			} else {
				page_content.setVisibility(View.GONE);
			}
			if (data.getAnswerAttachs().size() > 0) {
				answer_grid.setVisibility(View.VISIBLE);
				BankPicGridAdapter mAdapter2 = new BankPicGridAdapter(getActivity());
				mAdapter2.setData(data.getAnswerAttachs());
				answer_grid.setAdapter(mAdapter2);
				page_answer.setVisibility(View.GONE);
			} else {
				page_answer.loadDataWithBaseURL(null, "略", "text/html", "utf-8", null);
			}
		}
		
		// Opens the correction screen for this question, passing its id in the "id" extra.
		correction_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BankQuestionCorrectionShell.class);
				intent.putExtra("id", data.getId());
				startActivity(intent);
			}
		});
	}

}
