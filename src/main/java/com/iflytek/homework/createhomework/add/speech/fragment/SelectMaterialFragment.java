/*
 * Shows a paged, pull-to-refresh grid of textbooks for the language code "en", filtered by a
 * publisher code and a grade code, and posts the tapped book on the event bus. initPresenter
 * requests the grade and publisher lists, whose results fill the two lists that the toggle methods
 * need before a filter panel can open. Pull-down resets currentPage to 1 and pull-up increments
 * it; both call httpRequest. onGetBookListResult hands each page to the adapter and rolls
 * currentPage back when a later page comes back empty or fails. Filter choices arrive as bus
 * events that store the new code and reload from page one.
 */
package com.iflytek.homework.createhomework.add.speech.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.adapter.ToggleMaterialAdapter;
import com.iflytek.homework.createhomework.add.speech.event.BookContentEvent;
import com.iflytek.homework.createhomework.add.speech.event.GradeItemClickEvent;
import com.iflytek.homework.createhomework.add.speech.event.PublishItemClickEvent;
import com.iflytek.homework.createhomework.add.speech.ivew.ISelectMaterialView;
import com.iflytek.homework.createhomework.add.speech.model.BookGradeEntity;
import com.iflytek.homework.createhomework.add.speech.model.BookGradeModel;
import com.iflytek.homework.createhomework.add.speech.model.BookListModel;
import com.iflytek.homework.createhomework.add.speech.model.BookPublishEntity;
import com.iflytek.homework.createhomework.add.speech.model.BookPublishModel;
import com.iflytek.homework.createhomework.add.speech.presenter.SelectMaterialPresenter;
import com.iflytek.homework.createhomework.add.speech.widget.MaterialGradeFilterView;
import com.iflytek.homework.createhomework.add.speech.widget.MaterialPressFilterView;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.List;

public class SelectMaterialFragment extends BaseFragment<SelectMaterialPresenter> implements View.OnClickListener, ISelectMaterialView {

    private PullToRefreshGridView refreshGridView;
    private ToggleMaterialAdapter adapter;
    private MaterialGradeFilterView gradeFilterView;
    private  MaterialPressFilterView pressFilterView;
    private TextView publishTextView, gradeTextView;
    private TextView noMaterialTip;

    private List<BookGradeEntity> bookGradeEntityList;
    private List<BookPublishEntity> bookPublishEntityList;

    /**
     * 1-based page of the last request; pull-up raises it before asking, and onGetBookListResult
     * lowers it again on an empty or failed later page, so the next pull-up retries the same page
     * number.
     */
    private int currentPage = 1;

    private String publishCode = "";
    private String gradeCode = "";

    public SelectMaterialFragment() {

    }

    public static SelectMaterialFragment newInstance() {
        return new SelectMaterialFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_toggle_material;
    }

    private void httpRequest() {
        // The result comes back asynchronously through onGetBookListResult, which reads
        // currentPage again, so currentPage must not change between request and result.
        presenter.getBookList("en", publishCode, gradeCode, currentPage);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy so the @Subscriber methods only receive filter
        // events while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        initGridView();


        TextView titleText = (TextView) mRootView.findViewById(R.id.tv_title);
        titleText.setText("选择教材");
        gradeTextView = (TextView) mRootView.findViewById(R.id.filter_by_grade);
        publishTextView = (TextView) mRootView.findViewById(R.id.filter_by_press);
        noMaterialTip = (TextView) mRootView.findViewById(R.id.no_material_tip);

        gradeFilterView = (MaterialGradeFilterView) mRootView.findViewById(R.id.grade_filter_view);
        pressFilterView = (MaterialPressFilterView) mRootView.findViewById(R.id.press_filter_view);


        mRootView.findViewById(R.id.tv_right).setVisibility(View.GONE);
        mRootView.findViewById(R.id.back).setOnClickListener(this);
        gradeTextView.setOnClickListener(this);
        publishTextView.setOnClickListener(this);

    }

    private void initGridView() {
        refreshGridView = (PullToRefreshGridView) mRootView.findViewById(R.id.refresh_grid_view);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);

        Point outPoint = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(outPoint);

        int width;



        // Any requested orientation other than PORTRAIT, including unspecified, takes the
        // landscape branch. Tile width is (screen width - margin) / columns, where the margin is
        // 16dp per column plus 16dp. Example: a 1080px-wide portrait phone at density 3 has 48dp =
        // 144px, so (1080 - 144) / 2 = 468px.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (isPad()) {
                refreshGridView.getRefreshableView().setNumColumns(3);
                width = (outPoint.x - BitmapUtils.dip2px(getContext(), 64f))/3;


            } else {
                refreshGridView.getRefreshableView().setNumColumns(2);
                width = (outPoint.x - BitmapUtils.dip2px(getContext(), 48f))/2;

            }

        } else {
            if (isPad()) {
                refreshGridView.getRefreshableView().setNumColumns(4);
                width = (outPoint.x - BitmapUtils.dip2px(getContext(), 80f))/4;

            } else {
                refreshGridView.getRefreshableView().setNumColumns(3);
                width = (outPoint.x - BitmapUtils.dip2px(getContext(), 64f))/3;

            }

        }
        // Height keeps a 330:468 ratio; multiplying before dividing avoids integer truncation. For
        // width 468: 468 * 468 / 330 = 663.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width * 468 / 330);
        adapter = new ToggleMaterialAdapter(getContext(), params);


        refreshGridView.setAdapter(adapter);
        refreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new BookContentEvent(adapter.getItem(position)));
            }
        });

        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                currentPage = 1;

                httpRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                currentPage ++;

                httpRequest();

            }
        });

        refreshGridView.autoRefresh();
    }

    /**
     * Estimates the screen diagonal in inches from the pixel size divided by dpi, and treats 6.0
     * inches or more as a tablet. Example: 1080x1920 at 401 dpi gives 2.69 and 4.79 inches,
     * sqrt(7.25 + 22.93) ≈ 5.49, so it is not a tablet.
     */
    private boolean isPad() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels/dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels/dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        if (screenInches >= 6.0) {
            return true;
        }
        return false;
    }

    @Subscriber
    public void gradeSelectResult(GradeItemClickEvent event) {
        gradeCode = event.bookGradeEntity.getGradeCode();
        gradeTextView.setText(event.bookGradeEntity.getGradeName());
        currentPage = 1;
        // Ends any refresh still showing, then narrows the mode to PULL_FROM_START only around
        // autoRefresh and restores BOTH right after. Page 1 is set first so the new filter starts
        // from the beginning.
        refreshGridView.onRefreshComplete();
        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshGridView.autoRefresh();
        refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Subscriber
    public void pressSelectResult(PublishItemClickEvent event) {
        // Same sequence as gradeSelectResult, but for the publisher filter.
        publishCode = event.bookPublishEntity.getCode();
        publishTextView.setText(event.bookPublishEntity.getName());
        currentPage = 1;
        refreshGridView.onRefreshComplete();
        refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshGridView.autoRefresh();
        refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
    }



    @Override
    protected void initPresenter() {
        presenter = new SelectMaterialPresenter();
        // Both lists are fetched only once here; until their results arrive, the toggle methods
        // keep the panels hidden.
        presenter.getBookGrade();
        presenter.getBookPublish("en");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.filter_by_grade:
                ToggleGradeFilterView();
                break;
            case R.id.filter_by_press:
                TogglePressFilterView();
                break;
        }
    }

    /**
     * Opening one filter panel always hides the other and clears its selected state. A second tap
     * closes the open panel. setupValue is called on each open, so the panel shows the list as it
     * was last fetched.
     */
    private void TogglePressFilterView() {
        gradeFilterView.setVisibility(View.GONE);
        gradeTextView.setSelected(false);
        if (bookPublishEntityList == null) {
            pressFilterView.setVisibility(View.GONE);
        } else {
            if (pressFilterView.getVisibility() == View.VISIBLE) {
                pressFilterView.setVisibility(View.GONE);
                publishTextView.setSelected(false);
            } else {
                publishTextView.setSelected(true);
                pressFilterView.setVisibility(View.VISIBLE);
                pressFilterView.setupValue(bookPublishEntityList);

            }
        }
    }

    private void ToggleGradeFilterView() {
        pressFilterView.setVisibility(View.GONE);
        publishTextView.setSelected(false);
        if (bookGradeEntityList == null) {
            gradeFilterView.setVisibility(View.GONE);
        } else {
            if (gradeFilterView.getVisibility() == View.VISIBLE) {
                gradeFilterView.setVisibility(View.GONE);
                gradeTextView.setSelected(false);
            } else {
                gradeTextView.setSelected(true);
                gradeFilterView.setVisibility(View.VISIBLE);
                gradeFilterView.setupValue(bookGradeEntityList);
            }


        }
    }



    @Override
    public void onGetBookListResult(BaseModel model) {
        // The refresh indicator ends whatever the outcome. Code 1 means success. An empty page 1
        // replaces the grid with the no-material tip. An empty later page only shows a toast and
        // rolls the page back.
        refreshGridView.onRefreshComplete();
        if (model.getCode() == 1) {
            BookListModel bookListModel = (BookListModel) model;
            // Example: pulling up from page 2 asks for page 3; if that is empty, currentPage
            // returns to 2 and the items already loaded stay in the grid.
            if (bookListModel.getData().getData().size() == 0 && currentPage == 1) {
                noMaterialTip.setVisibility(View.VISIBLE);
                refreshGridView.setVisibility(View.GONE);
            } else {
                noMaterialTip.setVisibility(View.GONE);
                refreshGridView.setVisibility(View.VISIBLE);
                if (bookListModel.getData().getData().size() == 0) {
                    Toast.makeText(getContext(), "没有更多教材了", Toast.LENGTH_SHORT).show();
                    currentPage--;
                } else {
                    // The flag is false only for page 1, so a first page and later pages are
                    // handed to the adapter differently.
                    adapter.setDataList(bookListModel.getData().getData(), currentPage > 1);

                }
            }
        } else {
            // Page 1 is never decremented, which keeps currentPage at 1 or above after a failed
            // reload.
            if (currentPage > 1) {
                currentPage--;
            }
            Toast.makeText(getContext(), model.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetBookPublishResult(BaseModel model) {
        if (model.getCode() == 1) {
            BookPublishModel bookPublishModel = (BookPublishModel) model;
            // Stored for TogglePressFilterView; on failure the field keeps its previous value,
            // which may be null.
            bookPublishEntityList = bookPublishModel.getData();
        } else {
            Toast.makeText(getContext(), model.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetBookGrade(BaseModel model) {
        if (model.getCode() == 1) {
            BookGradeModel bookGradeModel = (BookGradeModel) model;
            // Stored for ToggleGradeFilterView; on failure the field keeps its previous value,
            // which may be null.
            bookGradeEntityList = bookGradeModel.getData();
        } else {
            Toast.makeText(getContext(), model.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
