/*
 * Shows a list of local materials passed in through the fragment arguments and reacts to taps
 * according to the "from" value. The list is read once in initView. A copy of it is kept in
 * mLocalList, which is what the adapter actually draws. The fragment listens on the event bus from
 * onCreate to onDestroy. A CoursewareLocalEvent of type 2 recopies mList into mLocalList and
 * redraws the rows. A type 3 event switches between the list and the empty layout, based on
 * whether mList is empty.
 */
package com.iflytek.homework.courseware.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.activity.CoursewareSettingActivity;
import com.iflytek.homework.courseware.event.CoursewareLocalEvent;
import com.iflytek.homework.courseware.event.CoursewareMainEvent;
import com.iflytek.homework.courseware.model.LocalMaterialModel;
import com.iflytek.homework.courseware.other.CoursewareIconHelper;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.iflytek.xrx.xeventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class CoursewareLocalItemFragment extends Fragment {

    private static final String KEY_POSITION = "key_position";
    private static final String KEY_LIST = "key_list";
    /**
     * Public so callers can pass the same key; the two VALUE_ constants below are the only values
     * that make a row tap do anything.
     */
    public static final String KEY_FROM = "key_from";

    public static final String VALUE_COURSEWAREMINEFRAGMENT = "CoursewareMineFragment";
    public static final String VALUE_PICTUREEXVIEW = "PictureExView";
    /**
     * 根视图
     */
    private View mRootView;
    private int mCurrentPage = 0;

    private ListView listview;

    private LinearLayout ll_empty;

    private LocalAdapter mAdapter;

    /*当前的列表数据*/
    private List<LocalMaterialModel> mList;
    /**
     * Separate copy that the adapter reads, so edits to mList reach the screen only after a type 2
     * event recopies it.
     */
    private List<LocalMaterialModel> mLocalList;

    /**
     * Used when the arguments carry no "from" value, which is the case for the two-argument
     * newInstance.
     */
    private String mFrom = VALUE_COURSEWAREMINEFRAGMENT;

    /**
     * Builds the fragment without a "from" value, so row taps fall back to opening the setting
     * screen.
     */
    public static CoursewareLocalItemFragment newInstance(int currentPage, ArrayList<LocalMaterialModel> list) {
        CoursewareLocalItemFragment fragment = new CoursewareLocalItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, currentPage);
        bundle.putParcelableArrayList(KEY_LIST, list);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CoursewareLocalItemFragment newInstance(int currentPage, ArrayList<LocalMaterialModel> list, String from) {
        CoursewareLocalItemFragment fragment = new CoursewareLocalItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, currentPage);
        bundle.putParcelableArrayList(KEY_LIST, list);
        bundle.putString(KEY_FROM, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so events still arrive while the view is
        // detached, for example when a pager drops the view but keeps the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so initView runs once per fragment instance even if
        // onCreateView is called again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_courseware_local, container, false);
            initView();
        }
        return mRootView;
    }

    protected void initView() {
        // Assumes the fragment was built through newInstance; with no arguments getArguments() is
        // null, and a missing list makes addAll below throw.
        mCurrentPage = getArguments().getInt(KEY_POSITION);
        mList = getArguments().getParcelableArrayList(KEY_LIST);
        mFrom = getArguments().getString(KEY_FROM, VALUE_COURSEWAREMINEFRAGMENT);
        listview = (ListView) mRootView.findViewById(R.id.listview);
        ll_empty = (LinearLayout) mRootView.findViewById(R.id.ll_empty);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any "from" value other than these two leaves row taps with no effect.
                if (StringUtils.isEqual(mFrom, VALUE_COURSEWAREMINEFRAGMENT)) {
                    CoursewareSettingActivity.startActivity(getContext(), mList.get(position));
                } else if (StringUtils.isEqual(mFrom, VALUE_PICTUREEXVIEW)) {
                    // Posts the chosen model under the tag "localfileget", then posts a
                    // CoursewareMainEvent built with 6 for other subscribers to handle.
                    EventBus.getDefault().post(mList.get(position), "localfileget");
                    EventBus.getDefault().post(new CoursewareMainEvent(6));
                }
            }
        });
        // A fresh list is filled rather than sharing mList, so clearing it later in a type 2 event
        // leaves mList untouched.
        mLocalList = new ArrayList<>();
        mLocalList.addAll(mList);
        mAdapter = new LocalAdapter(getActivity());
        listview.setAdapter(mAdapter);
    }

    private class LocalAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater layoutInflater;

        public LocalAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mLocalList.size();
        }

        @Override
        public LocalMaterialModel getItem(int position) {
            return mLocalList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across changes to the
            // data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows: child views are looked up once and kept in the ViewHolder tag,
            // so later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.fragment_courseware_local_list_item, null);

                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The icon is picked from the file suffix alone.
            CoursewareIconHelper.showIcon(getItem(position).getSuffix(), holder.iv_img);
            holder.tv_title.setText(getItem(position).getName());
            // Joins creation date and size with one space, so a date d and size s show as "d s".
            holder.tv_content.setText(getItem(position).getCreateData() + " " + getItem(position).getSize());
            return convertView;
        }

        class ViewHolder {
            ImageView iv_img;
            TextView tv_title;
            TextView tv_content;
        }
    }

    /**
     * Delivered on the main thread because both cases touch views directly.
     */
    @Subscriber(mode = ThreadMode.MAIN)
    public void onEventMainThread(CoursewareLocalEvent event) {
        // Event types other than 2 and 3 are ignored.
        switch (event.getType()) {
            case 3:
                // Checks mList, not the adapter's mLocalList, so visibility follows the source
                // list even before a type 2 refresh.
                if (mList.size() == 0) {
                    listview.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                } else {
                    listview.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                }
                break;
            case 2:
                mLocalList.clear();
                mLocalList.addAll(mList);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}
