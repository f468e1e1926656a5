/*
 * Shows one subjective bank question as a card page: a header with title, section name and score,
 * an HTML body, up to five attached local images in fixed slots, and a grid of content images.
 * onCreateView finds the views and routes every slot's frame, thumbnail and delete icon, plus the
 * add button, to this fragment's onClick. init then fills them from the BankQuestionModel.
 * Deleting a picture edits the model's attach list in place and reruns init, so the remaining
 * images shift into earlier slots. Tapping a thumbnail opens the photo viewer on the whole list at
 * that slot's index.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.commonlibrary.views.html.HtmlTextView;
import com.iflytek.homework.R;
import com.iflytek.commonlibrary.bank.adapter.BankPicGridAdapter;
import com.iflytek.homework.bank.model.BankQuestionModel;
import com.iflytek.homework.director.HomeworkApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BankCardItemSubjectiveFragment extends Fragment implements View.OnClickListener {

	private TextView page_title;
	private HtmlTextView page_content;
	/**
	 * The question being shown. Its attach list is read and changed in place, so removals made
	 * here show up for any other holder of the same model object.
	 */
	private BankQuestionModel data;
	private BankCardPageShell.PageChangeListener listener;

	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private RelativeLayout layout5;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	private ImageView del1;
	private ImageView del2;
	private ImageView del3;
	private ImageView del4;
	private ImageView del5;
	private LinearLayout add;
	private int position = 0;
	
	private GridView content_grid;

	/**
	 * The no-argument constructor leaves data null, so onCreateView later returns no view for a
	 * fragment built this way.
	 */
	public BankCardItemSubjectiveFragment() {
	}

	/**
	 * This is the only place data, listener and position are set.
	 */
	public BankCardItemSubjectiveFragment(BankQuestionModel data, BankCardPageShell.PageChangeListener listener,int position) {
		this.data = data;
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no model there is nothing to bind, so the fragment gets no view and init is never
		// reached.
		if (data == null) {
			return null;
		}
		View root = inflater.inflate(R.layout.bank_card_page_subjective, container, false);
		page_title = (TextView) root.findViewById(R.id.page_title);
		page_content = (HtmlTextView) root.findViewById(R.id.page_content);
		layout1 = (RelativeLayout) root.findViewById(R.id.layout1);
		layout2 = (RelativeLayout) root.findViewById(R.id.layout2);
		layout3 = (RelativeLayout) root.findViewById(R.id.layout3);
		layout4 = (RelativeLayout) root.findViewById(R.id.layout4);
		layout5 = (RelativeLayout) root.findViewById(R.id.layout5);
		img1 = (ImageView) root.findViewById(R.id.img1);
		img2 = (ImageView) root.findViewById(R.id.img2);
		img3 = (ImageView) root.findViewById(R.id.img3);
		img4 = (ImageView) root.findViewById(R.id.img4);
		img5 = (ImageView) root.findViewById(R.id.img5);
		del1 = (ImageView) root.findViewById(R.id.del1);
		del2 = (ImageView) root.findViewById(R.id.del2);
		del3 = (ImageView) root.findViewById(R.id.del3);
		del4 = (ImageView) root.findViewById(R.id.del4);
		del5 = (ImageView) root.findViewById(R.id.del5);
		add = (LinearLayout) root.findViewById(R.id.add);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);

		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);

		del1.setOnClickListener(this);
		del2.setOnClickListener(this);
		del3.setOnClickListener(this);
		del4.setOnClickListener(this);
		del5.setOnClickListener(this);
		add.setOnClickListener(this);
		content_grid = (GridView) root.findViewById(R.id.content_grid);

		// init runs only after every view field has been looked up, because it reads all of them.
		init();
		return root;
	}

	private void init() {

		// The title is built as title, a dot, section name and score in full-width brackets. For
		// example, title "3", section "S" and score 5 give "3.S（5分）".
		String title = data.getTitle() + "." + data.getSectionName() + "（" + data.getScore() + "分）";
		page_title.setText(title);
		page_content.setHtmlText(data.getContent());
		if (data.getAttach().size() > 0) {
			ImageLoader.getInstance().displayImage("file://" + data.getAttach().get(0), img1, HomeworkApplication.getDisplayOption());
			layout1.setVisibility(View.VISIBLE);
		} else {
			layout1.setVisibility(View.GONE);
		}
		if (data.getAttach().size() > 1) {
			ImageLoader.getInstance().displayImage("file://" + data.getAttach().get(1), img2, HomeworkApplication.getDisplayOption());
			layout2.setVisibility(View.VISIBLE);
		} else {
			layout2.setVisibility(View.GONE);
		}
		if (data.getAttach().size() > 2) {
			ImageLoader.getInstance().displayImage("file://" + data.getAttach().get(2), img3, HomeworkApplication.getDisplayOption());
			layout3.setVisibility(View.VISIBLE);
		} else {
			layout3.setVisibility(View.GONE);
		}
		if (data.getAttach().size() > 3) {
			ImageLoader.getInstance().displayImage("file://" + data.getAttach().get(3), img4, HomeworkApplication.getDisplayOption());
			layout4.setVisibility(View.VISIBLE);
		} else {
			layout4.setVisibility(View.GONE);
		}

		if (data.getAttach().size() > 4) {
			ImageLoader.getInstance().displayImage("file://" + data.getAttach().get(4), img5, HomeworkApplication.getDisplayOption());
			layout5.setVisibility(View.VISIBLE);
		} else {
			layout5.setVisibility(View.GONE);
		}
		// When the model has content images, they go into the grid. The HTML body is then replaced
		// by the plain quesContent text, or hidden if that text is empty. With no content images,
		// nothing here runs, so the grid keeps whatever visibility the layout gives it.
		if(data.getContentAttachs().size()>0){
			content_grid.setVisibility(View.VISIBLE);
			BankPicGridAdapter mAdapter = new BankPicGridAdapter(getActivity());
			mAdapter.setData(data.getContentAttachs());
			content_grid.setAdapter(mAdapter);
			
			if(data.getQuesContent().length()>0){
				page_content.setText(data.getQuesContent());
			}else{
				page_content.setVisibility(View.GONE);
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

	@Override
	public void onClick(View v) {
		// Clicks on the slot frames have no case and fall to default, so only the thumbnails,
		// delete icons and add button react.
		switch (v.getId()) {

			case R.id.img1:
				Intent mIntent1 = new Intent(getActivity(), PhotoItemShell.class);
				// The whole attach list is passed along with the tapped slot's index, so the
				// viewer can page through every image starting from this one. The "IS" extra is
				// always 1.
				mIntent1.putStringArrayListExtra("urls", (ArrayList<String>) data.getAttach());
				mIntent1.putExtra("index", 0);
				mIntent1.putExtra("IS", 1);
				getActivity().startActivity(mIntent1);
			break;
			case R.id.img2:
				Intent mIntent2 = new Intent(getActivity(), PhotoItemShell.class);
				mIntent2.putStringArrayListExtra("urls", (ArrayList<String>) data.getAttach());
				mIntent2.putExtra("index", 1);
				mIntent2.putExtra("IS", 1);
				getActivity().startActivity(mIntent2);
			break;
			case R.id.img3:
				Intent mIntent3 = new Intent(getActivity(), PhotoItemShell.class);
				mIntent3.putStringArrayListExtra("urls", (ArrayList<String>) data.getAttach());
				mIntent3.putExtra("index", 2);
				mIntent3.putExtra("IS", 1);
				getActivity().startActivity(mIntent3);
			break;
			case R.id.del1:
				// Removing an entry shifts every later one down one index. Rerunning init then
				// redraws all five slots, which hides the last visible one. A delete icon can be
				// tapped only while its slot is shown, and init shows a slot only when its index
				// exists.
				data.getAttach().remove(0);
				this.init();
			break;
			case R.id.del2:
				data.getAttach().remove(1);
				this.init();
			break;
			case R.id.del3:
				data.getAttach().remove(2);
				this.init();
			break;
			case R.id.img4:
				Intent mIntent4 = new Intent(getActivity(), PhotoItemShell.class);
				mIntent4.putStringArrayListExtra("urls", (ArrayList<String>) data.getAttach());
				mIntent4.putExtra("index", 3);
				mIntent4.putExtra("IS", 1);
				getActivity().startActivity(mIntent4);
			break;
			case R.id.del4:
				data.getAttach().remove(3);
				this.init();
			break;
			case R.id.img5:
				Intent mIntent5 = new Intent(getActivity(), PhotoItemShell.class);
				mIntent5.putStringArrayListExtra("urls", (ArrayList<String>) data.getAttach());
				mIntent5.putExtra("index", 4);
				mIntent5.putExtra("IS", 1);
				getActivity().startActivity(mIntent5);
			break;
			case R.id.del5:
				data.getAttach().remove(4);
				this.init();
			break;
			case R.id.add:
				// Five matches the number of slots. At that limit the host activity shows a toast,
				// and the cast means the host must be a BankCardPageShell.
				if (data.getAttach().size() >= 5) {
					((BankCardPageShell) getActivity()).showToast("最多只能上传5张图片");
					return;
				}
				break;
			default:
			break;
		}
	}


}
