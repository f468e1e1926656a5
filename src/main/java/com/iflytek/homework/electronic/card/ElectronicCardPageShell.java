/*
 * Pages through the small questions held in the shared ElectronicData singleton, with one
 * answer-card fragment per page, starting at the index passed in the intent. The field position is
 * the one shared cursor. The prev and next buttons read it to decide where to move, onPageSelected
 * rewrites it, and refreshTitle reads it to fill the header and the right button label. Fragments
 * receive a PageChangeListener that clicks those same buttons, so button taps and fragment
 * requests go through the same bounds checks.
 */
package com.iflytek.homework.electronic.card;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.common.ElectronicCardBaseShell;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionClozeModel;
import com.iflytek.commonlibrary.electronic.model.ElectronicQuestionModel;
import com.iflytek.homework.R;
import com.iflytek.homework.electronic.fragment.ElectronicCardItemAutoFillWithAnswerFragment;
import com.iflytek.homework.electronic.fragment.ElectronicCardItemClozeWithAnswerFragment;
import com.iflytek.homework.electronic.fragment.ElectronicCardItemWithAnswerFragment;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ElectronicCardPageShell extends ElectronicCardBaseShell implements ViewPager.OnPageChangeListener {
	private String title;
	/**
	 * Flat index across all small questions, from 0 to getTotalSmallSize() - 1; the header, the
	 * button label and both navigation limits are derived from it.
	 */
	private int position = 0;
	private ElectronicCardItemAdapter adapter;
	private TextView head_title, head_count, head_total_count;
	private ViewPager view_pager;
	private TextView left_button, right_button;
	private PageChangeListener listener;
	private LoadingView loading;
	private LinearLayout head_layout;
	private View head_divider;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.electronic_card_page);
		title = getIntent().getStringExtra("title");
		position = getIntent().getIntExtra("position", 0);

		initUI();
		refreshTitle();

		// Handed to each question fragment the adapter builds, so a fragment asking for the
		// previous or next question runs exactly the click code and limits of the two buttons.
		listener = new PageChangeListener() {

			@Override
			public void onPre() {
				left_button.performClick();
			}

			@Override
			public void onNext() {
				right_button.performClick();
			}
		};
		adapter = new ElectronicCardItemAdapter(getSupportFragmentManager());
		view_pager.setAdapter(adapter);
		view_pager.setOnPageChangeListener(this);
		view_pager.setCurrentItem(position);

	}

	private void initUI() {
		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.leftButton)).setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loading = ((LoadingView) findViewById(R.id.loading));
		loading.loadView();
		loading.setBackgroundColor(Color.parseColor("#ebebeb"));
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.leftButtonText)).setText("返回");
		view_pager = (ViewPager) findViewById(R.id.view_pager);

		left_button = (TextView) findViewById(R.id.left_button);
		right_button = (TextView) findViewById(R.id.right_button);
		left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position > 0) {
					view_pager.setCurrentItem(position - 1);
				} else {
					showToast("已经是第一题了");
				}
			}
		});
		// With 10 questions, position 8 moves to page 9, whose label refreshTitle switches to the
		// finish text, and position 9 closes the screen.
		right_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the last question the button finishes the page
				if (position < ElectronicData.INSTANCE.getTotalSmallSize() - 1) {
					view_pager.setCurrentItem(position + 1);
				} else {
					finish();
				}
			}
		});

		head_title = (TextView) findViewById(R.id.head_title);
		head_count = (TextView) findViewById(R.id.head_count);
		head_total_count = (TextView) findViewById(R.id.head_total_count);
		head_layout = (LinearLayout) findViewById(R.id.head_layout);
		head_divider = findViewById(R.id.head_divider);

	}

	private void refreshTitle() {

		head_layout.setVisibility(View.VISIBLE);
		head_divider.setVisibility(View.VISIBLE);

		// The index from getBigPosition picks the card group for the current flat index; that
		// group supplies the heading (sort label, title and content joined) and the total after
		// the slash, while getSmallPosition gives the 0-based number inside the group, shown plus
		// one.
		int bigPosition = ElectronicData.INSTANCE.getBigPosition(position);
		head_title.setText(ElectronicData.getBigSortStr(bigPosition + 1) + ElectronicData.INSTANCE.getCardList().get(bigPosition).getBigTitle() + ElectronicData.INSTANCE.getCardList().get(bigPosition).getBigContent());
		head_count.setText(String.valueOf(ElectronicData.INSTANCE.getSmallPosition(position) + 1));
		head_total_count.setText("/" + String.valueOf(ElectronicData.INSTANCE.getCardList().get(bigPosition).getContainsNum()));

		// Same last-index test as the right button's click handler, so the label matches what a
		// tap will do.
		if (position == ElectronicData.INSTANCE.getTotalSmallSize() - 1) {

			right_button.setText("完成");
		} else {
			right_button.setText("下一题");
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int page) {
		// Keep the shared cursor in step with the pager first, because refreshTitle and both
		// button handlers read position rather than the pager's current item.
		position = page;
		refreshTitle();
	}

	public class ElectronicCardItemAdapter extends FragmentPagerAdapter {

		public ElectronicCardItemAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Chooses by model: cloze models get the cloze fragment, types 1, 2, 3 and 6 the
			// general answer fragment, type 7 the auto-fill fragment, and any other type a blank
			// Fragment. For example, index 4 holding a type 7 model yields an auto-fill fragment
			// with argument position=4 and the shared listener set.
			Fragment f = null;
			ElectronicQuestionModel model = ElectronicData.INSTANCE.getModelByPosition(index);
			Bundle b = new Bundle();
			b.putInt("position", index);
			if (model instanceof ElectronicQuestionClozeModel) {
				f = new ElectronicCardItemClozeWithAnswerFragment();
				((ElectronicCardItemClozeWithAnswerFragment) f).setListener(listener);
			} else {
				if (model.getType().equals("1") || model.getType().equals("2") || model.getType().equals("3") || model.getType().equals("6")) {
					f = new ElectronicCardItemWithAnswerFragment();
					((ElectronicCardItemWithAnswerFragment) f).setListener(listener);
				} else if (model.getType().equals("7")) {
					f = new ElectronicCardItemAutoFillWithAnswerFragment();
					((ElectronicCardItemAutoFillWithAnswerFragment) f).setListener(listener);
				} else {
					f = new Fragment();
				}
			}
			f.setArguments(b);
			return f;
		}

		@Override
		public int getCount() {
			return ElectronicData.INSTANCE.getTotalSmallSize();
		}

		/**
		 * POSITION_NONE makes the pager treat every current page as removed on
		 * notifyDataSetChanged, so each page is set up again for its index.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

	public interface PageChangeListener {
		public void onPre();

		public void onNext();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
