/*
 * Shows a teacher's profile details: bank, years of teaching, an introduction and up to three
 * tags. onCreateView only inflates the layout and looks up the text views. The data arrives later
 * through init, which must run after the view exists, because the view fields are null before
 * then.
 */
package com.iflytek.homework.settings.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.TeacherSettingsModel;
import com.iflytek.homework.R;

import org.json.JSONArray;
import org.json.JSONException;

public class TeacherDetailInfoFragment extends Fragment {

    private TextView bank;
    private TextView age;
    private TextView intro;
    private TextView tag1;
    private TextView tag2;
    private TextView tag3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.teacher_detail_info_fragment, container, false);

        bank = (TextView) root.findViewById(R.id.bank);
        age = (TextView) root.findViewById(R.id.teacher_age);
        intro = (TextView) root.findViewById(R.id.intro);
        tag1 = (TextView) root.findViewById(R.id.tag1);
        tag2 = (TextView) root.findViewById(R.id.tag2);
        tag3 = (TextView) root.findViewById(R.id.tag3);

        return root;
    }

    /**
     * Falls back to a placeholder intro when the intro is null, empty, or the literal string
     * "null". The teaching age is shown as the number followed by a unit suffix.
     */
    public void init(TeacherSettingsModel model) {
        bank.setText(model.getBank());
        age.setText(String.valueOf(model.getTeacherAge()) + "年");
        if (model.getIntro() == null || model.getIntro().length() == 0 || model.getIntro().equals("null")) {
            intro.setText("暂无介绍");
        } else {
            intro.setText(model.getIntro());
        }

        // Tags are read from a JSON array string, and the first three entries go to the three tag
        // views. Extra entries are ignored and missing ones hide their view, so ["a","b"] shows
        // two tags and hides the third. The text fields are set before this try, so an invalid
        // tags string only prints the trace and leaves the bank, age and intro showing.
        try {
            JSONArray array = new JSONArray(model.getTags());

            if (array.length() > 0) {
                tag1.setVisibility(View.VISIBLE);
                tag1.setText(array.getString(0));
            } else {
                tag1.setVisibility(View.GONE);
            }

            if (array.length() > 1) {
                tag2.setVisibility(View.VISIBLE);
                tag2.setText(array.getString(1));
            } else {
                tag2.setVisibility(View.GONE);
            }

            if (array.length() > 2) {
                tag3.setVisibility(View.VISIBLE);
                tag3.setText(array.getString(2));
            } else {
                tag3.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
