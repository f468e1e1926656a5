/*
 * Shows a swipeable image viewer for one courseware item, with a per-page rotate control and a
 * bottom bar whose contents depend on the mode flags in the launching Intent. onLoadView runs
 * initView, then initData, then httpRequest. initView binds the views and picks the student,
 * teacher-dynamic or teacher-collection layout. initData loads the URL list into the pager.
 * httpRequest fetches whether this user already sent a flower or finished learning. The pager
 * adapter builds one PhotoView page per URL with Glide and records the visible one in mImageView,
 * which rotateImg turns by the angle kept in mDegress. Flower and finish-learning taps go through
 * requestDynamic, and EventBus handlers refresh the collection and comment counts while the view
 * is registered.
 */
package com.iflytek.commonlibrary.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.commonlibrary.CommonLibraryInterface;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.courseware.CoursewareComment;
import com.iflytek.commonlibrary.courseware.CoursewareStudentComment;
import com.iflytek.commonlibrary.courseware.event.RefershCommentCount;
import com.iflytek.commonlibrary.courseware.event.RefershCoursewareList;
import com.iflytek.commonlibrary.courseware.model.CoursewareShareModel;
import com.iflytek.commonlibrary.courseware.other.CoursewareCommonEvent;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * Page position lives in currIndex and the page count in mViewCount; the page listener, pre/next
 * and initData all read or write these two, so they must stay in step with the pager.
 */
public class PhotoItemForCoursewareActor extends BaseViewWrapper {

    private ViewPager mPager;
    private Button mFinishBtn;
    private ImageButton mNextBtn;
    private ImageButton mBackBtn;
    private ImageButton mPreBtn;
    private ImageButton mRotaimg = null;
    private MusicPlayDialog mPlayDialog = null;

    private Context mContext;

    /**
     * Intent extra keys read by initData: the image URL list and the dynamic id used in every
     * request.
     */
    public static String IMG_URLS = "imgUrls";
    public static String DYNAMIC_ID = "dynamicid";

    private ArrayList<String> mUrls = new ArrayList<String>();
    private TextView mTitleView = null;
    private ImageView mImageView = null;

    /**
     * Zero-based index of the page on screen; mViewCount is the number of pages the adapter
     * reports.
     */
    private int currIndex = 0;
    private int mViewCount = 0;
    private int mCurrentImgIndex;

    private TextView current_index;

    private View discuss_ll, send_flower;
    private TextView learnstate, tv_see, tv_flower, tv_discuss, mFlowerCountTv;
    private ImageView flower_img, discuss_img, otherRotate;
    /**
     * isFlower becomes 1 when the server reports a flower was already sent; giveFlower checks it
     * before sending.
     */
    private int isFlower, mFlowerCount;
    /**
     * These are the "type" values requestDynamic sends, and its success handler tells them apart
     * by testing for 1.
     */
    private int finishHomework = 1;
    private int sendFlower = 2;
    private String dynamicId, docId;

    /**
     * Collection count passed in by the Intent; the collection event handler displays this value
     * plus one.
     */
    private int collectionCount = 0;
    private boolean isFromTeacherDynamic;

    private CoursewareShareModel shareModel;
    private TextView otherRotateTv, rotateTv;
    private ImageView rotate;
    private int currentClickId;
    /**
     * Rotation angle of the current page, carried between rotateImg calls and reset to 0 whenever
     * another page is selected.
     */
    private float mDegress = 0;

    /**
     * Keeps the arrow buttons in line with the position, e.g. with 3 pages: position 0 shows only
     * next, 1 shows both, 2 shows only previous.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mDegress = 0;
            currIndex = position;
            if (currIndex == mViewCount - 1) {
                mNextBtn.setVisibility(View.GONE);
                mPreBtn.setVisibility(View.VISIBLE);
            }
            if (currIndex == 0) {
                mNextBtn.setVisibility(View.VISIBLE);
                mPreBtn.setVisibility(View.GONE);
            }
            if (currIndex > 0 && currIndex < mViewCount - 1) {
                mNextBtn.setVisibility(View.VISIBLE);
                mPreBtn.setVisibility(View.VISIBLE);
            }
            // The label is one-based, so position 2 of 3 pages reads "3/3".
            current_index.setText((currIndex + 1) + "/" + mViewCount);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    // 编写适配器
    PagerAdapter mPagerAdapter_history = new PagerAdapter() {

        // Re-reads the count after a data change so the arrows and the "n/N" label use the new
        // size.
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            mViewCount = getCount();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getCount() {
            return mUrls.size();
        }

        // ViewPager calls this with the page now shown; keeping its PhotoView in mImageView is
        // what lets rotateImg act on the visible image.
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            mImageView = (ImageView) view.findViewById(R.id.zoom_image_view);
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Builds a fresh page for the URL and returns the PhotoView's parent view, which is the
        // object isViewFromObject compares and destroyItem removes.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = mUrls.get(position);
            ImageView imgView = getContentView(position);
            if (CommonUtils.isURL(url) || StringUtils.isContains(url, "file:"))
                Glide.with(mContext)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.board_load_pic)
                        .error(R.drawable.board_load_pic_fail)
                        .into(imgView);
            else
                Glide.with(mContext).load("file://" + url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.board_load_pic)
                        .error(R.drawable.board_load_pic_fail)
                        .into(imgView);
            // The page view is the PhotoView's parent from the inflated layout, not the PhotoView,
            // so the same parent must be both added and returned.
            container.addView((View) imgView.getParent());
            return (View) imgView.getParent();
        }

        // POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged
        // instead of reusing them.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    };

    /**
     * 构造器
     */
    public PhotoItemForCoursewareActor(Context context, int viewId) {
        // The context is kept in mContext and later cast to Activity by exit and the jump calls,
        // so it has to be an Activity.
        super(context, viewId);
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.photo_browse_courseware;
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // Registration here pairs with the unregister in onReleaseView, so the @Subscriber methods
        // only receive events between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoadView() {
        // initView must run first: initData uses the buttons, pager and label it binds, and in
        // teacher-dynamic mode it sets dynamicId, which initData and httpRequest then use.
        initView();
        initData();
        httpRequest();
    }

    @Override
    public void onCloseView() {
        // In teacher-dynamic mode the list gets this item's id and current comment count;
        // shareModel is assigned only in that mode, so the other branch posts an empty refresh.
        if (isFromTeacherDynamic) {
            EventBus.getDefault().post(new RefershCoursewareList(dynamicId, shareModel.getCommentcount()));
        } else {
            EventBus.getDefault().post(new RefershCoursewareList());
        }
    }

    @Override
    public void onReleaseView() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the id of the tapped view. rotate_img and other_rotate do the same thing,
        // and initView shows one or the other by mode. see_ll, flower_ll and tea_discuss_ll get
        // listeners only in teacher-dynamic mode.
        currentClickId = v.getId();
        if (currentClickId == R.id.next_btn1) {
            next();
        } else if (currentClickId == R.id.pre_btn1) {
            pre();
        } else if (currentClickId == R.id.back) {
            exit();
        } else if (currentClickId == R.id.discuss_ll) {
            CoursewareStudentComment.startFromStudent(mContext, dynamicId);
        } else if (currentClickId == R.id.send_flower) {
            giveFlower();
        } else if (currentClickId == R.id.learnstate) {
            finishLearning();
        } else if (currentClickId == R.id.see_ll) {
            // The application object has to implement CommonLibraryInterface, which performs the
            // jump to the teachers' seen list.
            CommonLibraryInterface commonLibraryInterface = (CommonLibraryInterface) mContext.getApplicationContext();
            commonLibraryInterface.jumpCourwareTeacherSeeList((Activity) mContext, dynamicId);
        } else if (currentClickId == R.id.flower_ll) {
            CommonLibraryInterface commonLibraryInterface = (CommonLibraryInterface) mContext.getApplicationContext();
            commonLibraryInterface.jumpCourwareTeacherFlowerList((Activity) mContext, dynamicId);
        } else if (currentClickId == R.id.tea_discuss_ll) {
            CoursewareComment.startFromTeacher(getContext(), dynamicId);
        } else if (currentClickId == R.id.rotate_img) {
            rotateImg();
        } else if (currentClickId == R.id.other_rotate) {
            rotateImg();
        }
    }

    private void rotateImg() {
        // Drawing cache is switched off on the visible image before rotating. mImageView must
        // already have been set by setPrimaryItem.
        mImageView.setWillNotCacheDrawing(false);
        mImageView.setDrawingCacheBackgroundColor(0x0000);
        mImageView.setDrawingCacheEnabled(false);
        // 在当前角度的基础上继续旋转，并记住新的角度
        RotaImage rota = new RotaImage((PhotoView) mImageView);
        // The stored angle goes in through degrees and the new angle comes back from it, so
        // repeated taps on one page add up; the page listener sets it back to 0.
        rota.degrees = mDegress;
        rota.rotateImage();
        mDegress = rota.degrees;
    }

    private void initData() {
        Intent intent = getIntent();
        // In teacher-dynamic mode initView has already taken dynamicId from shareModel, so the
        // Intent extra is used only when it is still empty.
        if (StringUtils.isEmpty(dynamicId)) {
            dynamicId = intent.getStringExtra(DYNAMIC_ID);
        }
        mUrls = intent.getStringArrayListExtra(IMG_URLS);
        if (currIndex == -1)
            currIndex = 0;
        if (currIndex == 0) {
            mPreBtn.setVisibility(View.GONE);
        }
        // An empty list leaves the pager without an adapter; mViewCount below still comes from the
        // adapter's list size.
        if (mUrls.size() != 0) {
            mPager.setAdapter(mPagerAdapter_history);
        }
        mViewCount = mPagerAdapter_history.getCount();
        mPager.setCurrentItem(currIndex);
        // With a single page the next arrow is hidden too; the previous arrow is already hidden
        // because the index is 0 here.
        if (mViewCount == 1) {
            mNextBtn.setVisibility(View.GONE);
        }
        // The label starts at "1/N" to match the first page; onPageSelected keeps it current
        // afterwards.
        current_index.setText((1) + "/" + mViewCount);
    }

    /**
     * 初始化组件和数据
     */
    private void initView() {
        // Reads the mode flags. The default layout is the student bar (flower, discuss,
        // finish-learning, rotate_img). Teacher-dynamic shows the seen/flower/comment counts from
        // shareModel, and teacher-collection shows the save label; both hide bottom_container and
        // use other_rotate.
        Intent intent = getIntent();
        isFromTeacherDynamic = intent.getBooleanExtra("from_teacher_dynamic", false);
        intent.getIntExtra("from_class_mine_courseware", 0);
        String title = intent.getStringExtra("stuCoursewareDocTitle");
        mFlowerCount = intent.getIntExtra(PhotoItemShell.FLOWER_COUNT, 0);

        mTitleView = (TextView) findViewById(R.id.center_title);
        mFinishBtn = (Button) findViewById(R.id.finish);
        mBackBtn = (ImageButton) findViewById(R.id.back);
        mPreBtn = (ImageButton) findViewById(R.id.pre_btn1);
        mNextBtn = (ImageButton) findViewById(R.id.next_btn1);
        mPager = (ViewPager) findViewById(R.id.viewpager);

        current_index = (TextView) findViewById(R.id.current_index);
        send_flower = findViewById(R.id.send_flower);
        discuss_ll = findViewById(R.id.discuss_ll);
        flower_img = (ImageView) findViewById(R.id.flower_img);
        mFlowerCountTv = (TextView) findViewById(R.id.flower);
        discuss_img = (ImageView) findViewById(R.id.discuss_img);
        learnstate = (TextView) findViewById(R.id.learnstate);
        // The teacher panel starts hidden and is shown again only in teacher-dynamic mode.
        findViewById(R.id.tea_dynamic_ll).setVisibility(View.GONE);
        save = (TextView) findViewById(R.id.save);
        otherRotate = (ImageView) findViewById(R.id.other_rotate);
        otherRotateTv = (TextView) findViewById(R.id.other_rotate_tv);
        rotateTv = (TextView) findViewById(R.id.rotate_tv);
        rotate = (ImageView) findViewById(R.id.rotate_img);
        rotateTv.setVisibility(View.VISIBLE);
        rotate.setVisibility(View.VISIBLE);
        rotate.setOnClickListener(this);

        if (!StringUtils.isEmpty(title)) {
            mTitleView.setText(title);
        }
        mFinishBtn.setVisibility(View.GONE);

        mBackBtn.setOnClickListener(this);
        mPreBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        mPager.setOnPageChangeListener(pageChangeListener);
        send_flower.setOnClickListener(this);
        discuss_ll.setOnClickListener(this);
        learnstate.setOnClickListener(this);
        // Initial flower count comes from the Intent; a successful send increments it locally.
        mFlowerCountTv.setText("送花 " + mFlowerCount + " 人");
        if (isFromTeacherDynamic) {
            shareModel = (CoursewareShareModel) intent.getSerializableExtra("teacherShareModel");
            // shareModel supplies the dynamic id, title and counts here; the comment count in it
            // is what RefershCommentCount changes and onCloseView reports.
            dynamicId = shareModel.getDynamicid();
            otherRotate.setVisibility(View.VISIBLE);
            otherRotate.setOnClickListener(this);
            otherRotateTv.setVisibility(View.VISIBLE);
            View left_tea_ll = findViewById(R.id.tea_dynamic_ll);
            left_tea_ll.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_container).setVisibility(View.GONE);
            rotate.setVisibility(View.GONE);
            rotateTv.setVisibility(View.GONE);
            tv_see = (TextView) left_tea_ll.findViewById(R.id.tv_see);
            tv_flower = (TextView) left_tea_ll.findViewById(R.id.tv_flower);
            tv_discuss = (TextView) left_tea_ll.findViewById(R.id.tv_discuss);
            findViewById(R.id.devider).setVisibility(View.VISIBLE);
            mTitleView.setText(shareModel.getTitle());
            tv_see.setText(String.valueOf(shareModel.getSeecount()) + "人");
            tv_flower.setText(String.valueOf(shareModel.getFlowercount()) + "人");
            tv_discuss.setText(String.valueOf(shareModel.getCommentcount()) + "条");
            findViewById(R.id.see_ll).setOnClickListener(this);
            findViewById(R.id.flower_ll).setOnClickListener(this);
            findViewById(R.id.tea_discuss_ll).setOnClickListener(this);
        }
        // This block runs after the teacher-dynamic one, so if both flags are set the collection
        // layout wins, since it hides tea_dynamic_ll again.
        boolean isFromTeacherCollection = intent.getBooleanExtra("fromTeacherSave", false);
        if (isFromTeacherCollection) {
            docId = intent.getStringExtra("modeId");
            save.setVisibility(View.VISIBLE);
            findViewById(R.id.tea_dynamic_ll).setVisibility(View.GONE);
            findViewById(R.id.bottom_container).setVisibility(View.GONE);
            otherRotate.setVisibility(View.VISIBLE);
            otherRotate.setOnClickListener(this);
            otherRotateTv.setVisibility(View.VISIBLE);
            boolean isCollection = intent.getBooleanExtra("teacherIsCollection", false);
            collectionCount = intent.getIntExtra("teacherCollectionCount", 0);
            String colTitle = intent.getStringExtra("teacherCollectionTitle");
            final boolean fromWebCloud = intent.getBooleanExtra("isFromTeacherCollectionCloud", false);
            rotate.setVisibility(View.GONE);
            rotateTv.setVisibility(View.GONE);
            mTitleView.setText(colTitle);
            // An item already collected only shows its count and takes no taps. Otherwise the
            // listener checks the label text, because the collection event handler relabels it as
            // collected without removing the listener.
            if (isCollection) {
                save.setText("已收藏(" + collectionCount + ")");
                save.setClickable(false);
            } else {
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (save.getText().toString().contains("已收藏")) {
                            ToastUtil.showShort(getContext(), "已经收藏过了哦");
                        } else {
                            // fromWebCloud decides whether docId goes to the web or the school
                            // collection screen.
                            if (fromWebCloud) {
                                CommonLibraryInterface commonLibraryInterface = (CommonLibraryInterface) mContext.getApplicationContext();
                                commonLibraryInterface.jumpCourwareWebCollection((Activity) mContext, docId);
                            } else {
                                CommonLibraryInterface commonLibraryInterface = (CommonLibraryInterface) mContext.getApplicationContext();
                                commonLibraryInterface.jumpCourwareSchoolCollection((Activity) mContext, docId);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * 上一张图
     */
    private void pre() {
        // currIndex is decremented before the pager moves; onPageSelected then writes the same
        // value back.
        if (currIndex == 0) {
            ToastUtil.showShort(getContext(), "已经是第一张了");
        } else {
            mPager.setCurrentItem(--currIndex);
        }
    }

    private TextView save;

    /**
     * 下一张图
     */
    private void next() {

        // Mirrors pre: at the last page (mViewCount - 1) it only shows a toast, otherwise it moves
        // forward one page.
        if (currIndex == mViewCount - 1) {
            ToastUtil.showShort(getContext(), "已经是最后一张了");
        } else {
            mPager.setCurrentItem(++currIndex);
        }
    }

    /**
     * 关闭浏览
     */
    private void exit() {
        ((Activity) getContext()).finish();
    }

    /**
     * 发送花
     */
    private void giveFlower() {
        // isFlower comes from httpRequest; when it is 1 the user only gets a toast and no request
        // is sent.
        if (isFlower == 1) {
            XrxToastUtil.showHookToast(mContext, "已经送过花了哦");
        } else {
            requestDynamic(sendFlower);
        }
    }

    // 完成学习
    private void finishLearning() {
        requestDynamic(finishHomework);
    }

    /**
     * 完成学习,送花
     */
    private void requestDynamic(final int sendInfo) {
        // Posts the user id, dynamicId and the action type (1 finish learning, 2 flower) to the
        // courseware info endpoint; the UI changes only after the server answers with code 1.
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("dynamicid", dynamicId);
        params.put("type", String.valueOf(sendInfo));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.setCoursewareInfo(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int code = CommonJsonParse.getRequestCode(result);
                // Every code other than 1 is treated as a refusal and shows the server's message.
                // Only code 1 counts as success.
                if (code == -3) {
                    XrxToastUtil.showHookToast(mContext, CommonJsonParse.getRequestMsg(result));
                } else if (code != 1) {
                    XrxToastUtil.showHookToast(mContext, CommonJsonParse.getRequestMsg(result));
                } else {
                    // Type 1 greys out the finish-learning button. Otherwise the flower icon is
                    // filled and the count goes up by one, e.g. "送花 4 人" becomes "送花 5 人".
                    if (sendInfo == 1) {
                        learnstate.setText("已学完，离学霸又进一步");
                        learnstate.setBackgroundResource(R.drawable.courseware_detail_call_round_bg_gray);
                    } else {
                        XrxToastUtil.showHookToast(mContext, "老师已收到你的鲜花！");
                        flower_img.setImageResource(R.drawable.courseware_flower_fill);
                        mFlowerCountTv.setText("送花 " + (++mFlowerCount) + " 人");
                    }
                }
            }

            @Override
            public void fail(String result) {
                XrxToastUtil.showErrorToast(mContext, "请求发送失败");
            }
        });
    }

    /**
     * 请求网络
     */
    private void httpRequest() {
        // Asks the server for this user's state on dynamicId. Only code 1 updates the UI; missing
        // "isflower" or "issee" fields read as 0, and a JSON parse error is printed and leaves the
        // UI unchanged.
        RequestParams param = new RequestParams();
        param.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        param.put("dynamicid", dynamicId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(param, UrlFactory.getCoursewareDynamicData(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                int code = CommonJsonParse.getRequestCode(result);
                if (code == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject json = jsonObject.optJSONObject("data");
                        isFlower = json.optInt("isflower", 0);
                        if (isFlower == 1) {
                            flower_img.setImageResource(R.drawable.courseware_flower_fill);
                        }
                        int issee = json.optInt("issee", 0);
                        if (issee == 1) {
                            learnstate.setText("已学完，离学霸又进一步");
                            learnstate.setBackgroundResource(R.drawable.courseware_detail_call_round_bg_gray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String result) {
                XrxToastUtil.showErrorToast(mContext, "接口请求失败");
            }
        });
    }

    /**
     * 暂停方法
     */
    public void pause() {
        // Does nothing while mPlayDialog is null.
        if (mPlayDialog != null) {
            mPlayDialog.pause();
        }
    }

    /**
     * 返回当前图片所在路径
     */
    public String getUrl() {
        // Returns the entry of mUrls at the current index, so it depends on initData having loaded
        // the list.
        return mUrls.get(currIndex);
    }

    public void destroyDrawingCache() {
        // The null check covers calls before initView has bound the pager.
        if(mPager != null) {
            mPager.setWillNotCacheDrawing(false);
            mPager.setDrawingCacheBackgroundColor(0x0000);
            mPager.setDrawingCacheEnabled(false);
            mPager.destroyDrawingCache();
        }
    }

    /**
     * Inflates a new page layout on every call, hides its rote_btn and returns the PhotoView with
     * drawing cache off. The RotaImage built here is separate from the one rotateImg creates and
     * does not share mDegress, and mRotaimg ends up pointing at the button of the newest page.
     */
    public ImageView getContentView(int index) {
        mCurrentImgIndex = index;
        final RotaImage rota;
        PhotoView img;
        View contentView = View.inflate(getContext(), R.layout.courseware_detail_rote_img, null);
        mRotaimg = (ImageButton) contentView.findViewById(R.id.rote_btn);
        mRotaimg.setVisibility(View.GONE);
        img = (PhotoView) contentView.findViewById(R.id.zoom_image_view);
        img.setWillNotCacheDrawing(false);
        img.setDrawingCacheBackgroundColor(0x0000);
        img.setDrawingCacheEnabled(false);
        rota = new RotaImage(img);
        mRotaimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rota.rotateImage();
            }
        });
        return img;
    }

    @Subscriber
    public void onEventMainThread(CoursewareCommonEvent event) {
        // 收藏成功后刷新收藏数
        switch (event.getType()) {
            // Types 1 and 2 both relabel the save view using the count from the Intent, e.g. a
            // count of 7 shows "已收藏(8)". Repeated events show the same number because
            // collectionCount itself is not changed.
            case 1:
            case 2:
                save.setText("已收藏(" + String.valueOf(collectionCount + 1) + ")");
                break;
            default:
                break;
        }
    }

    @Subscriber
    public void onEventMainThread(RefershCommentCount event) {
        // tv_discuss is bound and shown only in teacher-dynamic mode, where shareModel is set. The
        // change is added to the stored count, e.g. 5 with a change of -1 shows "4条".
        if (tv_discuss != null && tv_discuss.getVisibility() == View.VISIBLE) {
            shareModel.setCommentcount(shareModel.getCommentcount() + event.getChangeNum());
            tv_discuss.setText(String.valueOf(shareModel.getCommentcount()) + "条");
        }
    }
}
