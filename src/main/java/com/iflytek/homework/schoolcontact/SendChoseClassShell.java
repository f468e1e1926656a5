package com.iflytek.homework.schoolcontact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.db.dao.ClassInfosDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.adapter.MessageSendClassAdapter;
import com.iflytek.homework.modules.get_class.iview.IGetClassByUserView;
import com.iflytek.homework.modules.get_class.model.GetClassByUserModel;
import com.iflytek.homework.modules.get_class.presenter.GetClassByUserPresenter;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendChoseClassShell extends BaseShellEx implements View.OnClickListener,IGetClassByUserView {

    private ListView listview;
    private MessageSendClassAdapter classAdapter;
    private List<ClassInfo> classList = new ArrayList<>();
    private List<String> selectClassIds = new ArrayList<>();
    private TextView classcount;
    private ImageView select_all_icon;
    private TextView rightText;
    private MessageSendClassAdapter.AllSelectChangeListener allSelectChangeListener;

    private Toast toast = null;
    private GetClassByUserPresenter mGetClassByUserPresenter;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.sendnotice_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mGetClassByUserPresenter = new GetClassByUserPresenter(this);
        // The "list" extra carries ClassInfo objects. Only the ids of those flagged as selected
        // are kept, to preselect rows once the class list is loaded.
        List<ClassInfo> tempClassList = (List<ClassInfo>) getIntent().getSerializableExtra("list");
        if(tempClassList != null){
            int size = tempClassList.size();
            for (int i = 0; i < size ; i++) {
                ClassInfo classInfo = tempClassList.get(i);
                if(classInfo.getIsSelected()){
                    selectClassIds.add(classInfo.getClassId());
                }
            }
        }
        initUI();

        // classList is empty at this point, so the class list is always requested from the server
        // here.
        if (classList == null || classList.size() == 0) {
            String userId = GlobalVariables.getCurrentUserInfo().getUserId();
            mGetClassByUserPresenter.getGetClassByUser(userId,userId);
        } else {
            // Label reads "全选（n）", e.g. "全选（4）" for four classes.
            classcount.setText("全选（" + classList.size() + "）");
            classAdapter = new MessageSendClassAdapter(SendChoseClassShell.this, classList, allSelectChangeListener, false);
            classAdapter.setSelectClassIds(selectClassIds);
            classAdapter.isShowIco(false);
            listview.setAdapter(classAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter created in onCreateShell.
        mGetClassByUserPresenter.detachMvpView();
    }

    public void initUI() {
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("确定");
        rightText.setOnClickListener(this);

        ((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText("选择班级");

        ((TextView) findViewById(R.id.leftText)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.leftText)).setText("取消");
        classcount = (TextView) findViewById(R.id.classcount);
        ((TextView) findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        allSelectChangeListener = new MessageSendClassAdapter.AllSelectChangeListener() {

            @Override
            public void onAllSelect() {
                select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
                setSelectClass();
            }

            @Override
            public void onAllDisSelect() {
                select_all_icon.setBackgroundResource(R.drawable.group_student_check_normal);
                setSelectClass();
            }
        };

        listview = (ListView) findViewById(R.id.listview);
        select_all_icon = (ImageView) findViewById(R.id.select_all_icon);
        select_all_icon.setOnClickListener(this);
        // With no preselected ids, both sizes are 0 and the icon starts as selected. A successful
        // fetch resets it from the adapter's state.
        if (classList.size() == selectClassIds.size()) {
            select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
        }
    }

    @Override
    public void onGetClassByUserStart() {

    }

    @Override
    public void onGetClassByUserReturned(BaseModel model) {
        // On failure the list stays without an adapter. The select-all click then does nothing,
        // and the confirm button returns the preselected ids.
        if(model.isOk()){
            GetClassByUserModel classByUserModel = (GetClassByUserModel)model;
            // The fetched classes replace classList and are handed to ClassInfosDAO.insertAll
            // before display.
            classList = JSONParse.regroupClassInfo(classByUserModel);
            ClassInfosDAO database = new ClassInfosDAO(null);
            database.insertAll(classList);

            // Rows whose id was preselected by the caller are marked selected before the adapter
            // is built, so the list opens with them checked.
            for (ClassInfo classInfo : classList) {
                if (selectClassIds.contains(classInfo.getClassId())) {
                    classInfo.setSelected(true);
                }
            }

            classAdapter = new MessageSendClassAdapter(SendChoseClassShell.this, classList, allSelectChangeListener, false);
            classAdapter.setSelectClassIds(selectClassIds);
            classAdapter.isShowIco(false);
            listview.setAdapter(classAdapter);
            if (classAdapter.isAllSelected()) {
                select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
            } else {
                select_all_icon.setBackgroundResource(R.drawable.group_student_check_normal);
            }
            // Syncs selectClassIds and the confirm label with the adapter right after loading.
            setSelectClass();
        }else{
            showToast("班级信息获取失败，请检查网络");
        }

    }

    public void showToast(String text) {
        // A single Toast is reused, so repeated calls replace its text instead of queueing new
        // toasts.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    private void setSelectClass() {
        // The adapter's list becomes the source of truth for the selection. With 3 classes
        // checked, the button reads "确定(3)".
        selectClassIds = classAdapter.getSelectClassIds();
        rightText.setText("确定(" + selectClassIds.size() + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightText:
                Intent intent = new Intent();
                // The result differs from the input: it returns class id strings, not ClassInfo
                // objects, under the same "list" key.
                intent.putExtra("list", (Serializable) (classAdapter != null ? classAdapter.getSelectClassIds() : selectClassIds));
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.select_all_icon:
                if (classAdapter != null) {
                    // Toggles between selecting all and clearing all, based on the adapter's
                    // current state, then refreshes the count.
                    if (classAdapter.isAllSelected()) {
                        classAdapter.selectAllClass(false);
                        select_all_icon.setBackgroundResource(R.drawable.group_student_check_normal);
                    } else {
                        classAdapter.selectAllClass(true);
                        select_all_icon.setBackgroundResource(R.drawable.group_student_check_select);
                    }
                setSelectClass();
                }
                break;
            default:
                break;
        }
    }
}
