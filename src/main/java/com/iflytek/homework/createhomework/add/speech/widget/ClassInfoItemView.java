/*
 * List row describing a class or group: a type icon, a name, a student count, and a selectable
 * marker whose state is toggled separately from the rest of the row.
 */
package com.iflytek.homework.createhomework.add.speech.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.model.ClassInfoEntity;

public class ClassInfoItemView extends LinearLayout {

    private ImageView img_type;
    private TextView class_name;
    private TextView class_count;

    public ClassInfoItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.class_info_item_view,this);
        if(!isInEditMode()){
            img_type = (ImageView) findViewById(R.id.img_type);
            class_name = (TextView) findViewById(R.id.class_name);
            class_count = (TextView) findViewById(R.id.count);
        }
    }

    /**
     * Fills the row from the entity; the count view is made visible again each time.
     */
    public void setupValue(ClassInfoEntity entity){
        // Only the exact type string class gets the class icon; any other value, including null,
        // gets the group icon.
        img_type.setImageResource(TextUtils.equals(entity.getClasstype(),"class")?
                R.drawable.et_send_class:R.drawable.et_send_group);
        class_name.setText(entity.getClassname());
        class_count.setText(entity.getStuCountStr());
        class_count.setVisibility(View.VISIBLE);
    }

    /**
     * Looks img_select up on every call instead of keeping a field, and sets its selected state
     * for selector drawables.
     */
    public void  setSelectState(boolean isSelect){
        findViewById(R.id.img_select).setSelected(isSelect);
    }
}
