/*
 * A loading dialog with no title and no cancel, showing a single message. setMsg must be called
 * before the view is created, since onCreateView copies the text into the view once.
 */
package com.iflytek.homework.createhomework.add.speech.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.homework.R;

public class LoadingDialogFragment extends DialogFragment {

    private String msg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel off, the back key does not close the dialog; only its owner can dismiss it.
        getDialog().setCancelable(false);
        View view = inflater.inflate(R.layout.login_dialog,container,false);
        TextView textView = (TextView) view.findViewById(R.id.msg_txt);
        textView.setText(msg);
        return view;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
