/*
 * Shows a student search screen. Typing toggles a clear button. The keyboard's search action
 * empties the list and asks SearchStudentPresenter for matches to the current user and entered
 * text. The reply fills a RecyclerArrayAdapter shown in an EasyRecyclerView. Tapping a result
 * opens ChatActivity with that student's id, avatar URL and display name.
 */
package com.iflytek.homework.modules.interaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.schoolcontact.ChatActivity;
import com.iflytek.commonlibrary.views.DividerDecoration;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.iflytek.homework.R;
import com.iflytek.homework.modules.interaction.iview.ISearchStudentView;
import com.iflytek.homework.modules.interaction.model.ItemModel;
import com.iflytek.homework.modules.interaction.model.SearchStudentModel;
import com.iflytek.homework.modules.interaction.presenter.SearchStudentPresenter;

import java.util.List;

public class SearchStudentActivity extends Activity implements ISearchStudentView {
    private EasyRecyclerView mEasyRecyclerView;
    private VAdapter mAdapter;
    private SearchStudentPresenter mSearchStudentPresenter;

    /**
     * Launches the screen with a plain intent and no extras, so it always opens with an empty
     * list.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchStudentActivity.class);
        context.startActivity(intent);
    }

    private ImageView iv_search_delete_text;
    private EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_student);
        // initData must run first: initView hands mAdapter to the list, and initEvent registers
        // listeners on mAdapter and calls the presenter, so either would hit null fields
        // otherwise.
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query. Returning false leaves every action
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Old results are cleared and the empty view hidden before the request, so the
                    // reply is added to an empty list and the empty notice doesn't show while
                    // waiting.
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                    mEasyRecyclerView.hideEmpty();
                    // The keyword is sent as typed, including an empty string; URL encoding
                    // happens in SearchStudentHttp.
                    mSearchStudentPresenter.getSearchStudent(GlobalVariables.getCurrentUserInfo().getUserId(), et_search.getText().toString());
                }
                return false;
            }
        });
        iv_search_delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also hides this button, through the TextWatcher set up in
                // initView.
                et_search.setText("");
            }
        });
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's current list; the tapped item's id, avatar URL
                // and display name become the chat screen's arguments.
                ItemModel itemModel = mAdapter.getItem(position);
                ChatActivity.start(itemModel.id, itemModel.avatorurl, itemModel.displayname, SearchStudentActivity.this);

            }
        });
    }

    private void initData() {
        mAdapter = new VAdapter(this);
        mSearchStudentPresenter = new SearchStudentPresenter(this);
    }

    private void initView() {
        iv_search_delete_text = (ImageView) findViewById(R.id.iv_search_delete_text);
        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        et_search = (EditText) findViewById(R.id.et_search);
        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Divider thickness is one dp in pixels. Density 2.0 gives 2 px, and density 1.5 gives 1
        // px because the cast truncates 1.5.
        mEasyRecyclerView.addItemDecoration(new DividerDecoration((int) (1 * getResources().getDisplayMetrics().density), this));
        mEasyRecyclerView.setEmptyView(R.layout.view_empty_search_student);
        mEasyRecyclerView.setAdapter(mAdapter);
        // Hidden at start so the empty notice appears only after a search returns nothing.
        mEasyRecyclerView.hideEmpty();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds text; deleting the last
                // character makes the length 0 and hides it.
                if (s.length() > 0) {
                    iv_search_delete_text.setVisibility(View.VISIBLE);
                } else {
                    iv_search_delete_text.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onSearchStudentStart() {

    }

    @Override
    public void onSearchStudentReturned(BaseModel baseModel) {
        // A failed reply adds nothing but still falls through to the count check, so it shows the
        // empty view just like a search with no matches.
        if (baseModel.isOk()) {
            // The model comes from SearchStudentHttp.handleResponse, which parses the reply into
            // SearchStudentModel.
            SearchStudentModel searchStudentModel = (SearchStudentModel) baseModel;
            List<ItemModel> data = searchStudentModel.data;
            // Gson leaves data null when the key is absent from the JSON; then nothing is added
            // and the count check decides what shows.
            if (data != null) {
                mAdapter.addAll(data);
            }
        }
        // The count reflects only this reply because the list was cleared when the search started.
        if (mAdapter.getCount() == 0) {
            mEasyRecyclerView.showEmpty();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one ItemModel to a row: class name, display name, and the avatar loaded by Glide.
     */
    private class VHolder extends BaseViewHolder<ItemModel> {
        public TextView tv_name;
        public TextView tv_class;
        public ImageView iv_avatar;

        public VHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) $(R.id.tv_name);
            tv_class = (TextView) $(R.id.tv_class);
            iv_avatar = (ImageView) $(R.id.iv_avatar);
        }

        @Override
        public void setData(ItemModel data) {
            super.setData(data);
            tv_class.setText(data.classname);
            tv_name.setText(data.displayname);
            // The placeholder shows until the avatar URL loads, and dontAnimate skips Glide's
            // crossfade, so a reused row swaps images with no transition.
            Glide.with(getContext())
                    .load(data.avatorurl)
                    .dontAnimate()
                    .placeholder(R.drawable.ic_placeholder)
                    .into(iv_avatar);
        }
    }

    /**
     * Adapter over ItemModel rows; each row gets its own VHolder.
     */
    private class VAdapter extends RecyclerArrayAdapter<ItemModel> {
        public VAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches row views itself; passing parent
            // still applies the row's layout params.
            return new VHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_search_student, parent, false));
        }
    }
}
