/*
 * An overlay panel listing a book's units. Its gray backdrop hides it, and its toggle_material
 * control hides it and posts a ToggleMaterialEvent. setupValue shows the book name and builds a
 * fresh adapter over the unit list. Tapping a row records selectedPosition and redraws so that
 * only that row is marked. It then posts a ChapterItemClickEvent carrying the UnitEntity and its
 * position through the shared EventBus.
 */
package com.iflytek.homework.createhomework.add.speech.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.event.ChapterItemClickEvent;
import com.iflytek.homework.createhomework.add.speech.event.ToggleMaterialEvent;
import com.iflytek.homework.createhomework.add.speech.model.BookEntity;
import com.iflytek.homework.createhomework.add.speech.model.UnitEntity;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.List;

public class ToggleChapterView extends LinearLayout {

    public ToggleChapterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
        setBackgroundResource(android.R.color.transparent);

        LayoutInflater.from(context).inflate(R.layout.toggle_chapter_view, this);

        if (this.isInEditMode()) {
            return;
        }

        findViewById(R.id.gray_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        bookName = findViewById(R.id.book_name);
        listView = findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before notifyDataSetChanged because getView compares each position with
                // this field. That way the new row is highlighted and the old one cleared.
                selectedPosition = position;
                adapter.notifyDataSetChanged();

                EventBus.getDefault().post(new ChapterItemClickEvent(adapter.getItem(position), position));
            }
        });

        findViewById(R.id.toggle_material).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                EventBus.getDefault().post(new ToggleMaterialEvent());
            }
        });
    }

    private MyAdapter adapter;
    private int selectedPosition;
    private TextView bookName;
    private ListView listView;

    /**
     * Only stores the index; nothing is redrawn here, so it shows on the next getView, for example
     * after setupValue sets a new adapter.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setupValue(BookEntity bookEntity) {
        bookName.setText(bookEntity.getBookName());

        adapter = new MyAdapter(bookEntity.getUints());
        listView.setAdapter(adapter);

    }

    private class MyAdapter extends BaseAdapter {

        private List<UnitEntity> dataList;

        public MyAdapter(List<UnitEntity> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // A null unit list yields an empty list rather than a failure in getCount.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public UnitEntity getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0; the click handler works from the position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChapterItemView view = null;
            // Only ChapterItemView instances are created here, so a recycled convertView is always
            // of that type and the cast holds.
            if (convertView == null) {
                view = new ChapterItemView(getContext());
            } else {
                view = (ChapterItemView) convertView;
            }
            view.setupValue(dataList.get(position).getUnitName(), selectedPosition == position);

            return view;
        }
    }

}
