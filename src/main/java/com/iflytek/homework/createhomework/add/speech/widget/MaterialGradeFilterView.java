/*
 * Drop-down overlay listing textbook grades, with a row for all grades added at the top.
 * setupValue builds an adapter from the supplied list. Tapping a row records its position,
 * refreshes the highlight, hides the overlay and posts a GradeItemClickEvent carrying that row's
 * entity on the event bus. Tapping the gray area hides the overlay without posting anything.
 */
package com.iflytek.homework.createhomework.add.speech.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.event.GradeItemClickEvent;
import com.iflytek.homework.createhomework.add.speech.model.BookGradeEntity;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MaterialGradeFilterView extends FrameLayout {

    private ListView listView;

    /**
     * Adapter position of the highlighted row, counting the added all-grades row as 0; -1 means no
     * row is highlighted.
     */
    private int selectedPosition = -1;

    public MaterialGradeFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.material_filter_layout, this);
        if (!isInEditMode()) {
            // Tapping the gray backdrop only hides the overlay; the selection and the event bus
            // are left untouched.
            findViewById(R.id.gray_view).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(GONE);
                }
            });

            listView = (ListView) findViewById(R.id.list_view);
            // Rows exist only after setupValue has set an adapter, so adapter is non-null here.
            // The added row carries an empty grade code, which subscribers receive like any other
            // grade.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedPosition = position;
                    // Refreshing redraws the rows so only the row at selectedPosition shows its
                    // marker.
                    adapter.notifyDataSetChanged();
                    setVisibility(GONE);
                    EventBus.getDefault().post(new GradeItemClickEvent(adapter.getItem(position)));
                }
            });
        }
    }

    private MyAdapter adapter;

    /**
     * Each call replaces the adapter, but selectedPosition keeps its old value and will highlight
     * that same position in the new list.
     */
    public void setupValue(List<BookGradeEntity> bookGradeEntityList) {
        adapter = new MyAdapter(bookGradeEntityList);
        listView.setAdapter(adapter);
    }

    private class MyAdapter extends BaseAdapter {
        private List<BookGradeEntity> dataList = new ArrayList<>();

        /**
         * The list is copied, so later changes to the caller's list are not seen. A null list
         * leaves the data empty, without the all-grades row.
         */
        public MyAdapter(List<BookGradeEntity> list) {
            if (list != null) {
                dataList = new ArrayList<>(list);
                BookGradeEntity entity = new BookGradeEntity();
                entity.setGradeCode("");
                entity.setGradeName("全部年级");
                dataList.add(0, entity);
            }
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public BookGradeEntity getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only the title and selection state are reset.
            if (convertView == null) {
                convertView = new ChapterItemView(getContext());
            }
            ChapterItemView itemView = (ChapterItemView) convertView;

            itemView.setupValue(dataList.get(position).getGradeName(), selectedPosition == position);
            return convertView;
        }
    }
}
