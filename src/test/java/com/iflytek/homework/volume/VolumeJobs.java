package com.iflytek.homework.volume;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.iflytek.homework.Jobs;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.NewCreateHomeWorkShell;
import com.iflytek.homework.createhomework.volumelibrary.activity.MyVolumeLibraryListActivity;

import org.robolectric.Robolectric;

/** The volume jobs' start: 布置作业 -> 阶段检测, and rows of the lists by their text. */
final class VolumeJobs {

    private VolumeJobs() {
    }

    static MyVolumeLibraryListActivity openMyPapers() {
        Jobs.login();
        NewCreateHomeWorkShell create = Robolectric.buildActivity(NewCreateHomeWorkShell.class).setup().get();
        create.findViewById(R.id.ll_phase_detection).performClick();
        return Robolectric.buildActivity(MyVolumeLibraryListActivity.class, Jobs.next(MyVolumeLibraryListActivity.class)).setup().get();
    }

    /** A bound row of a list whose text holds the words, or null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, String words) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int k = 0; adapter != null && k < adapter.getItemCount(); k++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(k));
            adapter.onBindViewHolder(holder, k);
            if (Jobs.text(holder.itemView).contains(words)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The visible view under the root whose text is the words. */
    static View withText(View root, String words) {
        if (root instanceof TextView && words.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) root).getChildCount(); k++) {
                View found = withText(((ViewGroup) root).getChildAt(k), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
