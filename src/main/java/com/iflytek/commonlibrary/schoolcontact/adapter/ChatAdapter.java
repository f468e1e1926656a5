/*
 * Supplies chat rows to a RecyclerView: each ChatModel's type field picks a holder class and
 * layout, the adapter passes its stored listener into each new holder, and before every bind it
 * pushes the shared multi-select flag into the holder so the checkbox can be shown or hidden.
 * Selection state lives on the models themselves in isSelected, so clearMulti and getSelected walk
 * the adapter's items rather than the views. Set the listener before rows are created, because it
 * is copied into holders only when they are built and earlier holders keep what they were given.
 */
package com.iflytek.commonlibrary.schoolcontact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.schoolcontact.holder.AtmeMircoCourseChatHolder;
import com.iflytek.commonlibrary.schoolcontact.holder.BaseChatHolder;
import com.iflytek.commonlibrary.schoolcontact.holder.CourseWareShareChatHolder;
import com.iflytek.commonlibrary.schoolcontact.holder.HomeworkEvaluateChatHolder;
import com.iflytek.commonlibrary.schoolcontact.holder.HomeworkRepluseChatHolder;
import com.iflytek.commonlibrary.schoolcontact.holder.HomeworkRushChatHolder;
import com.iflytek.commonlibrary.schoolcontact.holder.HomeworkUndoChatHolder;
import com.iflytek.commonlibrary.schoolcontact.holder.MicroCourseRushChatHolder;
import com.iflytek.commonlibrary.schoolcontact.holder.MircoCourseChatHolder;
import com.iflytek.commonlibrary.schoolcontact.holder.PicChatHolder;
import com.iflytek.commonlibrary.schoolcontact.holder.TextChatHolder;
import com.iflytek.commonlibrary.schoolcontact.holder.VoiceChatHolder;
import com.iflytek.commonlibrary.schoolcontact.interfaces.ChatItemListener;
import com.iflytek.commonlibrary.schoolcontact.model.ChatModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.BaseViewHolder;
import com.iflytek.commonlibrary.views.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerArrayAdapter<ChatModel> {

    /**
     * Handed to every holder in OnCreateViewHolder; despite the setter's name, BaseChatHolder
     * sends both click and long-click callbacks through it.
     */
    private ChatItemListener mChatItemListener;
    /**
     * Read on every bind, so a change shows on rows already on screen only after they are rebound.
     */
    private boolean isMultiSelectStatus = false;

    public ChatAdapter(Context context) {
        super(context);
    }

    public void setChatItemLongClickListener(ChatItemListener chatItemListener) {
        mChatItemListener = chatItemListener;
    }

    @Override
    public int getViewType(int position) {
        // The model's type is returned unchanged as the view type, so it must match a case below;
        // for example a model with type 2 gets a VoiceChatHolder.
        ChatModel chatModel = getItem(position);
        return chatModel.type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseChatHolder holder;
        // Values 0 to 10 each map to one holder and layout; any other value, such as -1 or 11,
        // falls to the default and is shown with the same holder and layout as 10.
        switch (viewType) {
            case 0:
                holder = new TextChatHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_chat_text, parent, false));
                break;
            case 1:
                holder = new PicChatHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_chat_pic, parent, false));
                break;
            case 2:
                holder = new VoiceChatHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_chat_voice, parent, false));
                break;
            case 3:
                holder = new MircoCourseChatHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_chat_micro_course, parent, false));
                break;
            case 4:
                holder = new HomeworkRushChatHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_chat_homework_rush, parent, false));
                break;
            case 5:
                holder = new AtmeMircoCourseChatHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_chat_at_me_micro_course, parent, false));
                break;
            case 6:
                holder = new CourseWareShareChatHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_chat_course_ware_share, parent, false));
                break;
            case 7:
                holder = new HomeworkEvaluateChatHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_chat_homework_evaluate, parent, false));
                break;
            case 8:
                holder = new HomeworkUndoChatHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_chat_homework_undo, parent, false));
                break;
            case 9:
                holder = new HomeworkRepluseChatHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_chat_homework_repluse, parent, false));
                break;
            case 10:
                holder = new MicroCourseRushChatHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_chat_micro_course_rush, parent, false));
                break;
            default:
                holder = new MicroCourseRushChatHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_chat_micro_course_rush, parent, false));
        }
        // Set only at creation, so holders reused from the pool keep the listener they were given
        // here.
        holder.setChatItemListener(mChatItemListener);

        return holder;
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        BaseChatHolder baseChatHolder = (BaseChatHolder) holder;
        // Comes before the super call, which binds the row's data, so the holder already has the
        // current flag when it decides checkbox visibility.
        baseChatHolder.setMultiSelectStatus(isMultiSelectStatus);
        super.OnBindViewHolder(holder, position);

    }


    /**
     * Only stores the flag; it neither clears selections nor refreshes the rows.
     */
    public void setMultiSelectStatus(boolean multiSelectStatus) {
        isMultiSelectStatus = multiSelectStatus;
    }

    public boolean isMultiSelectStatus() {
        return isMultiSelectStatus;
    }


    /**
     * Resets isSelected on each model but does not rebind, so checkboxes already on screen keep
     * their ticks until their rows are bound again.
     */
    public void clearMulti() {
        int size = getCount();
        for (int i = 0; i < size; i++) {
            getItem(i).isSelected = false;
        }
    }

    /**
     * Returns a new list of the selected models in adapter order, empty when nothing is selected
     * or the adapter has no items; the entries are the adapter's own model instances.
     */
    public List<ChatModel> getSelected() {
        List<ChatModel> chatModels = new ArrayList<>();
        int size = getCount();
        for (int i = 0; i < size; i++) {
            ChatModel chatModel = getItem(i);
            if (chatModel.isSelected){
                chatModels.add(chatModel);
            }
        }

        return chatModels;
    }
}
