/*
 * Shows one tab of conversations with students. On every resume it fetches the current user's chat
 * list and flattens the per-class entries into mList, keeping all classes or only the class passed
 * in the arguments. It sorts them newest first and refreshes the adapter. ChatAdapter reads mList
 * directly, so each change to the list is followed by notifyDataSetChanged. A click clears that
 * row's unread count locally and opens the chat with the student.
 */
package com.iflytek.homework.schoolcontact;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.schoolcontact.ChatActivity;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.director.HomeworkApplication;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.ChatListClassInfo;
import com.iflytek.homework.model.ChatListStudentInfo;
import com.iflytek.homework.utils.SchoolContactJsonParse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 家校通“消息”页的一个标签：一个班级的学生会话列表（班级编号为空时为全部班级的最新消息，按时间倒序），
 * 显示头像、姓名、最后一条消息和未读数；点击打开与该学生的聊天。每次显示时刷新。
 */
public class ChatListFragment extends Fragment {
	/**
	 * Bundle keys newInstance writes its arguments under; onCreateView reads the class back from
	 * KEY_CLASS.
	 */
	private static final String KEY_CLASS = "class_info";
	private static final String KEY_POSITION = "position";

	/**
	 * Shared by the adapter, the click handler and the load callback. It is cleared and refilled
	 * in place, never replaced, so the adapter keeps seeing the same list.
	 */
	private final List<ChatListStudentInfo> mList = new ArrayList<ChatListStudentInfo>();
	private ClassInfo mClassInfo;
	private ChatAdapter mAdapter;
	private TextView mEmptyView;

	public static ChatListFragment newInstance(ClassInfo classInfo, int position) {
		ChatListFragment fragment = new ChatListFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_CLASS, classInfo);
		args.putInt(KEY_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without arguments, or with a class whose id is null or empty, isAllClasses is true and
		// every class's students are listed.
		mClassInfo = getArguments() == null ? null : (ClassInfo) getArguments().getSerializable(KEY_CLASS);
		FrameLayout root = new FrameLayout(getActivity());
		ListView listView = new ListView(getActivity());
		mEmptyView = new TextView(getActivity());
		mEmptyView.setText("暂无消息");
		mEmptyView.setGravity(Gravity.CENTER);
		mEmptyView.setVisibility(View.GONE);
		root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mAdapter = new ChatAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions equal mList indexes because no header views are added to the list.
				ChatListStudentInfo info = mList.get(position);
				// Clearing the count before leaving removes the badge at once; the next onResume
				// reload replaces it with the server's value.
				info.setUnRead(0);
				mAdapter.notifyDataSetChanged();
				ChatActivity.start(info.getID(), info.getAvator(), info.getDisplayName(), getActivity());
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume picks up messages read or received while the chat screen was
		// open.
		loadChatList();
	}

	/**
	 * True for a null class, a null id or an empty id; in that mode each row also shows its class
	 * name.
	 */
	private boolean isAllClasses() {
		return mClassInfo == null || mClassInfo.getClassId() == null || mClassInfo.getClassId().length() == 0;
	}

	private void loadChatList() {
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getChatList(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				// The reply can arrive after the fragment has left its activity, in which case
				// nothing is touched.
				if (getActivity() == null) {
					return;
				}
				List<ChatListClassInfo> classes = new ArrayList<ChatListClassInfo>();
				SchoolContactJsonParse.parseChatList(classes, result);
				mList.clear();
				for (ChatListClassInfo classInfo : classes) {
					// isAllClasses is checked first, so getClassId() is only compared when it is
					// non-empty.
					if (isAllClasses() || mClassInfo.getClassId().equals(classInfo.getId())) {
						for (ChatListStudentInfo student : classInfo.getStudentInfos()) {
							// The class title is copied onto each student so the row can show it
							// in all-classes mode.
							student.setClassname(classInfo.getTitle());
							mList.add(student);
						}
					}
				}
				Collections.sort(mList, new Comparator<ChatListStudentInfo>() {
					@Override
					public int compare(ChatListStudentInfo a, ChatListStudentInfo b) {
						// Descending by time: entries at 200 and 100 compare as -1, so the newer
						// comes first. Equal times keep their parsed order because
						// Collections.sort is stable.
						return a.getTime() > b.getTime() ? -1 : (a.getTime() == b.getTime() ? 0 : 1);
					}
				});
				mAdapter.notifyDataSetChanged();
				mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void fail(String result) {
				if (getActivity() != null) {
					// On failure the rows already shown stay; the empty message appears only if
					// mList is still empty.
					mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public ChatListStudentInfo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// 10 dp converted to pixels; the avatar is a square four times that, 40 dp.
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
				int size = pad * 4;
				LinearLayout row = new LinearLayout(getActivity());
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setPadding(pad, pad, pad, pad);
				holder = new ViewHolder();
				holder.avatar = new ImageView(getActivity());
				row.addView(holder.avatar, new LinearLayout.LayoutParams(size, size));
				LinearLayout texts = new LinearLayout(getActivity());
				texts.setOrientation(LinearLayout.VERTICAL);
				texts.setPadding(pad, 0, 0, 0);
				holder.name = new TextView(getActivity());
				holder.name.setTextColor(Color.parseColor("#333333"));
				holder.content = new TextView(getActivity());
				holder.content.setTextColor(Color.parseColor("#999999"));
				holder.content.setSingleLine(true);
				texts.addView(holder.name);
				texts.addView(holder.content);
				// Zero width with weight 1 lets the text column take all space between the avatar
				// and the badge.
				row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				holder.unread = new TextView(getActivity());
				holder.unread.setTextColor(Color.WHITE);
				holder.unread.setBackgroundColor(Color.RED);
				holder.unread.setGravity(Gravity.CENTER);
				row.addView(holder.unread, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				row.setTag(holder);
				convertView = row;
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChatListStudentInfo info = getItem(position);
			ImageLoader.getInstance().displayImage(info.getAvator(), holder.avatar, HomeworkApplication.getCircleImageOptions(), null);
			String time = info.getTime() > 0 ? DateFormat.format("MM-dd HH:mm", info.getTime()).toString() : "";
			// The time shows as "MM-dd HH:mm", or nothing when it is 0 or less. The class name in
			// full-width brackets is added only when every class is listed.
			holder.name.setText(info.getDisplayName() + (isAllClasses() && info.getClassname() != null ? "（" + info.getClassname() + "）" : "") + "  " + time);
			holder.content.setText(info.getContent());
			// Both branches set visibility because a recycled row may still carry an earlier
			// badge.
			if (info.getUnRead() > 0) {
				holder.unread.setVisibility(View.VISIBLE);
				holder.unread.setText(" " + info.getUnRead() + " ");
			} else {
				holder.unread.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's views; it is stored as the row's tag so recycled rows skip rebuilding.
	 */
	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView content;
		TextView unread;
	}
}
