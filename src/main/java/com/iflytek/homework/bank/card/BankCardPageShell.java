/*
 * Shows a bank of questions one per page in a ViewPager, treating the four section lists from the
 * base shell as one sequence in list order. A global position is split into a section and an index
 * inside that section by subtracting the sizes of the earlier lists. refreshTitle, the adapter and
 * the image callback all use this same mapping. A swipe reaches onPageSelected, which stores the
 * new position and redraws the header. The bottom buttons move one page, and page fragments can
 * press them through the PageChangeListener given to them.
 */
package com.iflytek.homework.bank.card;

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

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.homework.R;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class BankCardPageShell extends BankCardBaseShell implements ViewPager.OnPageChangeListener {


    /**
     * Lets a page fragment go to the previous or next question; the instance built in
     * onCreateShell clicks the matching bottom button, so the same bounds checks apply.
     */
    public interface PageChangeListener {
        public void onPre();

        public void onNext();
    }

    private String title;
    private LoadingView loading;
    private ViewPager view_pager;
    private TextView left_button;
    private TextView right_button;
    private TextView text1;
    private TextView text2;
    private TextView text3;

    /**
     * Global index of the shown page across all four lists; it starts from the "position" intent
     * extra (default 0) and onPageSelected keeps it in step.
     */
    private int position = 0;
    private PageChangeListener listener;
    private AddImageListener addImageListener;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.bank_card_page);
        title = this.getIntent().getStringExtra("title");
        position = this.getIntent().getIntExtra("position", 0);
        initUI();
        // The header is filled here from the intent position because the setCurrentItem below may
        // not report a selection when the pager is already on that page, such as page 0.
        refreshTitle();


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

        // Adds an image source to the attachments of the question at global index posi, using the
        // same cumulative-size mapping as refreshTitle: with sizes 3, 2, 4 and 1, posi 4 is list 2
        // at index 1.
        addImageListener = new AddImageListener() {

            @Override
            public void onImageReturn(int posi, String src) {
                if (posi < getList1().size()) {
                    getList1().get(posi).getObj().getAttach().add(src);
                } else if (posi < getList1().size() + getList2().size()) {
                    getList2().get(posi - getList1().size()).getObj().getAttach().add(src);
                } else if (posi < getList1().size() + getList2().size() + getList3().size()) {
                    getList3().get(posi - getList1().size() - getList2().size()).getObj().getAttach().add(src);
                } else {
                    getList4().get(posi - getList1().size() - getList2().size() - getList3().size()).getObj().getAttach().add(src);
                }
                // Because the adapter answers POSITION_NONE for every item, this makes the pager
                // remove and re-add each page, so the new attachment can show.
                adapter.notifyDataSetChanged();
            }
        };

        // The adapter is built after both listeners exist, since getItem hands listener to every
        // fragment it creates.
        adapter = new BankCardItemAdapter(getSupportFragmentManager());
        view_pager.setAdapter(adapter);
        view_pager.setOnPageChangeListener(this);
        // Opens the page from the intent; any later page change goes through onPageSelected.
        view_pager.setCurrentItem(position);


    }

    private BankCardItemAdapter adapter;

    /**
     * Binds the header and the two paging buttons; the handlers read position and the list sizes
     * only when clicked, not when they are bound.
     */
    private void initUI() {
        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.leftButton)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.leftButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The top-left button, labelled "答题卡" (answer card), closes this screen.
                finish();
            }
        });

        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();
        loading.setBackgroundColor(Color.parseColor("#ebebeb"));
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.leftButtonText)).setText("答题卡");

        view_pager = (ViewPager) findViewById(R.id.view_pager);
        left_button = (TextView) findViewById(R.id.left_button);
        right_button = (TextView) findViewById(R.id.right_button);

        left_button.setVisibility(View.VISIBLE);
        left_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the first page a toast says it is already the first question instead of
                // paging.
                if (position > 0) {
                    view_pager.setCurrentItem(position - 1);
                    refreshTitle();
                } else {
                    showToast("已经是第一题了");
                }
            }
        });

        right_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The last index is the sum of the four sizes minus one; there the button closes
                // the screen, matching the "返回" (back) label that refreshTitle sets on that page.
                if (position < getList1().size() + getList2().size() + getList3().size() + getList4().size() - 1) {
                    view_pager.setCurrentItem(position + 1);
                    refreshTitle();
                } else {
                    finish();
                }
            }
        });

        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);


    }

    /**
     * Shows the current section's title and total score, the 1-based number inside that section
     * and the section size. With sizes 3, 2, 4 and 1, position 6 is not below 3 or 5 but is below
     * 9, so the header shows section 3, "2" (6-3-2+1) and "/4".
     */
    private void refreshTitle() {
        if (position < getList1().size()) {
            text1.setText(getBig1().getTitle() + "（总分：" + String.valueOf(getBig1().getScore()) + "分）");
            text2.setText(String.valueOf(position + 1));
            text3.setText("/" + String.valueOf(getList1().size()));
        } else if (position < getList1().size() + getList2().size()) {
            text1.setText(getBig2().getTitle() + "（总分：" + String.valueOf(getBig2().getScore()) + "分）");
            text2.setText(String.valueOf(position - getList1().size() + 1));
            text3.setText("/" + String.valueOf(getList2().size()));
        } else if (position < getList1().size() + getList2().size() + getList3().size()) {
            text1.setText(getBig3().getTitle() + "（总分：" + String.valueOf(getBig3().getScore()) + "分）");
            text2.setText(String.valueOf(position - getList1().size() - getList2().size() + 1));
            text3.setText("/" + String.valueOf(getList3().size()));
        } else {
            text1.setText(getBig4().getTitle() + "（总分：" + String.valueOf(getBig4().getScore()) + "分）");
            text2.setText(String.valueOf(position - getList1().size() - getList2().size() - getList3().size() + 1));
            text3.setText("/" + String.valueOf(getList4().size()));
        }
        // On the last page (position 9 in the example above) the right button reads "返回" (back);
        // on every other page it reads "下一题" (next question).
        if (position == getList1().size() + getList2().size() + getList3().size() + getList4().size() - 1) {
            right_button.setText("返回");
        } else {
            right_button.setText("下一题");
        }
    }

    public class BankCardItemAdapter extends FragmentPagerAdapter {


        public BankCardItemAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Maps the page index to a list and offset the same way refreshTitle does, then passes
            // the model to the fragment as the "model" parcelable.
            BankQuestionModel model = null;
            if (index < getList1().size()) {
                model = getList1().get(index).getObj();
            } else if (index < getList1().size() + getList2().size()) {
                model = getList2().get(index - getList1().size()).getObj();
            } else if (index < getList1().size() + getList2().size() + getList3().size()) {
                model = getList3().get(index - getList2().size() - getList1().size()).getObj();
            } else {
                model = getList4().get(index - getList3().size() - getList2().size() - getList1().size()).getObj();
            }
            BankCardItemDetailFragment f = new BankCardItemDetailFragment();
            f.setPageChangeListener(listener);
            Bundle arg = new Bundle();
            arg.putParcelable("model", model);
            f.setArguments(arg);
            return f;
        }

        @Override
        public int getCount() {
            // Page count is the sum of the four sizes, so every index maps into exactly one list.
            return getList1().size() + getList2().size() + getList3().size() + getList4().size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes notifyDataSetChanged remove and re-add all pages
            // instead of keeping them in place.
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Every page change, whether by swipe or by button, updates position here before the
        // header is redrawn.
        position = index;
        refreshTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * posi is a global page index across the four lists, mapped as in the implementation in
     * onCreateShell.
     */
    public interface AddImageListener {
        void onImageReturn(int posi, String src);
    }


}
