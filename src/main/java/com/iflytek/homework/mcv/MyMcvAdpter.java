/*
 * Feeds a RecyclerView with one row per lesson in mData plus one trailing footer row, which is
 * added only when the list is non-empty. Each item row is filled according to the source (own
 * lessons or school lessons) and the edit mode. The click handlers read type, mEditType and the
 * bound item when tapped, not when bound. Tapping a row converts the item with newData and opens
 * the detail screen. The more button opens an action sheet whose entries depend on whether the
 * lesson is the user's own uncollected one.
 */
package com.iflytek.homework.mcv;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.ActionSheetDialog;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;
import com.iflytek.homework.mcv.model.MyMcvInfo;
import com.iflytek.homework.model.McvListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：我的微课适配器,增加编辑功能
 * 用法说明： EditType 1为正常   2为可编辑
 */

public class MyMcvAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The footer is always the last position; every position before it is an item.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;

	public static enum SOURE {
		MyMcv, SchoolMcv;
	}

	/**
	 * Controls subject label visibility, more button visibility, which action sheet is built, and
	 * the mIsDynamic flag passed to the detail screen.
	 */
	public SOURE type = SOURE.MyMcv;
	private Context mContext = null;
	private List<MyMcvInfo> mData = new ArrayList<MyMcvInfo>();
	/**
	 * Read only when the footer is bound, and the setter does not refresh, so a change shows on
	 * the footer's next bind.
	 */
	private boolean isHideFootView = false;
	/**
	 * Any value other than 1 shows the delete checkbox, and only 2 blocks row taps and the
	 * own-lesson menu.
	 */
	private int mEditType = 1;



	public MyMcvAdpter(Context context, List<MyMcvInfo> data, MyMcvAdpter.SOURE type) {
		mContext = context;
		// The caller's list is kept by reference, not copied.
		mData = data;
		this.type = type;
	}

	public List<MyMcvInfo> getmData() {
		return mData;
	}

	/**
	 * Unlike setDatas, this swaps the list without notifying, so the caller must refresh.
	 */
	public void setmData(List<MyMcvInfo> mData) {
		this.mData = mData;
	}

	public void setDatas(List<MyMcvInfo> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public void setIsHideFootView(boolean isHideFootView) {
		this.isHideFootView = isHideFootView;
	}

	/**
	 * Does not notify; rows switch checkbox visibility only when they are rebound.
	 */
	public void setDelCheckBox(int type) {
		mEditType = type;
	}

	@Override
	public int getItemCount() {
		// Three items give 4 rows (positions 0 to 2 are items, 3 is the footer); an empty list
		// gives 0 rows and no footer.
		return mData.size() == 0 ? 0 : mData.size() + 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View view = null;
		if (viewType == TYPE_ITEM) {
			view = LayoutInflater.from(mContext).inflate(R.layout.mymcv_item, parent, false);
			holder = new ItemViewHolder(view);
		} else if (viewType == TYPE_FOOTER) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_foot, parent, false);
			holder = new FootViewHolder(view);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof ItemViewHolder) {
			// position is below mData.size() here, because the last position is always a footer
			// holder.
			final MyMcvInfo item = mData.get(position);
			((ItemViewHolder) holder).setItem(item);
			((ItemViewHolder) holder).title_tv.setText("" + item.getTitle());
			((ItemViewHolder) holder).sendobject_tv.setText("浏览量："+item.getViewcount()+"   下载量："+item.getDownloadcount());
			String s=item.getTags();
            // Tags are cut to their first four characters: "abcdef" shows "abcd", and shorter tags
            // are shown whole.
            if(s.length()>=4){
                s= s.substring(0,4);
            }
			((ItemViewHolder) holder).tags_tv.setText("" + s);
			((ItemViewHolder) holder).time_tv.setText("" + item.getTimelength());
			((ItemViewHolder) holder).shoucang_tv.setText("" + item.getCollectionnum());
			((ItemViewHolder) holder).zan_tv.setText("" + item.getPrisenum());
			((ItemViewHolder) holder).pinlun_tv.setText("" + item.getCommentscount());
			TextView sendtime_tv = ((ItemViewHolder) holder).sendtime_tv;
			ImageView more_imgbtn = ((ItemViewHolder) holder).more_imgbtn;
			TextView ispublic = ((ItemViewHolder) holder).ispublic;
			TextView subject_tv = ((ItemViewHolder) holder).subject_tv;
			CheckBox delCheckBox = ((ItemViewHolder) holder).delCheckBox;

			if (mEditType == 1) {
				delCheckBox.setVisibility(View.GONE);
			} else {
				delCheckBox.setVisibility(View.VISIBLE);
			}
			// Holders are recycled, so the checked state is restored from the item on each bind; a
			// tap flips the item's own del flag, so the selection lives in mData.
			delCheckBox.setChecked(item.isDel());
			delCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					item.setDel(!item.isDel());
				}
			});

			// Only ispublish 1 shows the public label.
			if (item.getIspublish() == 1) {
				ispublic.setVisibility(View.VISIBLE);
			} else {
				ispublic.setVisibility(View.GONE);
			}
			// The subject label appears only for school lessons with a non-empty bank name.
			if (type==SOURE.SchoolMcv) {
				subject_tv.setVisibility(View.VISIBLE);
				String bankname = item.getBankname();
				if (!bankname.isEmpty()) {
					subject_tv.setText("" + bankname);
				}else{
					subject_tv.setVisibility(View.GONE);
				}
			}else{
				subject_tv.setVisibility(View.GONE);
			}

			ImageView thumb = ((ItemViewHolder) holder).thumb;
			loadImage(item.getThumbpath(), thumb);

			// An empty show date hides the send-time label entirely rather than showing blank
			// text.
			if (item.getShowData().isEmpty()) {
				sendtime_tv.setVisibility(View.GONE);
			} else {
				sendtime_tv.setVisibility(View.VISIBLE);
				sendtime_tv.setText("" + item.getShowData());
			}
			if (type!=SOURE.SchoolMcv) {
				more_imgbtn.setVisibility(View.VISIBLE);
			}else{
				more_imgbtn.setVisibility(View.GONE);
			}
			// Own lessons without a collecting user, on the MyMcv source, get both menu entries
			// and are blocked in edit mode; all other rows get only the send entry, whatever the
			// edit mode. A listener is set on every bind, so a recycled button never keeps an
			// earlier item's handler.
			if (item.getCollectuserid().isEmpty()&&(type==SOURE.MyMcv)) {
				more_imgbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 非编辑状态才弹出操作菜单
						if (mEditType != 2) {
							ActionSheetDialog sheetDialog = new ActionSheetDialog(mContext);
							sheetDialog.addSheetItem("设置基本信息", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
                                    // The settings screen receives the lesson's current title,
                                    // tags, grade, publish flag and id as extras.
                                    Intent intent= new Intent(mContext,McvSettings.class);
                                    intent.putExtra("title",item.getTitle());
                                    intent.putExtra("tags",item.getTags());
                                    intent.putExtra("gradeId",item.getGradeid());
                                    intent.putExtra("isPublic",item.getIspublish());
                                    intent.putExtra("lessonId",item.getId());
                                    mContext.startActivity(intent);
								}
							});
							sheetDialog.addSheetItem("发送给学生", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
                                    Intent intent = new Intent(mContext,McvSelectClassStus.class);
                                    intent.putExtra("lessonId",item.getId());
                                    mContext.startActivity(intent);
								}
							});
							sheetDialog.builder().show();
						}
					}
				});
				
			} else {
				more_imgbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActionSheetDialog sheetDialog = new ActionSheetDialog(mContext);
						sheetDialog.addSheetItem("发送给学生", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
                                Intent intent = new Intent(mContext,McvSelectClassStus.class);
                                intent.putExtra("lessonId",item.getId());
                                mContext.startActivity(intent);
							}
						});
						sheetDialog.builder().show();
					}
				});
				
			}
			// A collected lesson shows the collector's display name, and any other lesson shows
			// the owner's.
			if (!item.getCollectuserid().isEmpty()) {
				((ItemViewHolder) holder).sender_tv.setText("发布者：" + item.getCollectdisplayname());

			} else {
				((ItemViewHolder) holder).sender_tv.setText("发布者：" + item.getDisplayname());
			}

		} else {
			// The footer row stays in the count even when hidden; only its visibility changes.
			if (isHideFootView) {
				((FootViewHolder) holder).rootview.setVisibility(View.GONE);
			} else {
				((FootViewHolder) holder).rootview.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public int getItemViewType(int position) {
		// With 4 rows, position 3 satisfies 3+1 == 4 and is the footer, and positions 0 to 2 are
		// items.
		return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
	}

	private void loadImage(final String imgUrl, ImageView imgview) {
		// The tag remembers the URL last loaded into this view, so rebinding the same URL skips a
		// reload; the tag is updated on every call.
		if (imgview.getTag() == null || !imgview.getTag().toString().equals(imgUrl)) {
			// A URL equal to the web-share picture URL is loaded as an empty string instead; empty
			// or null URLs are passed through unchanged.
			if (TextUtils.isEmpty(imgUrl) || !imgUrl.equals(UrlFactory.WebShareMcvPicUrl())) {
				HomeworkImageLoader.getInstance().displayImage(imgUrl, imgview, CommonLibraryApplication.getMcvDisplayOptionWithoutLoading(), null);
			} else {
				HomeworkImageLoader.getInstance().displayImage("", imgview, CommonLibraryApplication.getMcvDisplayOptionWithoutLoading(), null);
			}
		}
		imgview.setTag(imgUrl);
	}

	/**
	 * Builds the object the detail screen receives. The id must be numeric text, otherwise
	 * Integer.parseInt throws NumberFormatException.
	 */
	private McvListInfo newData(MyMcvInfo item) {
		McvListInfo list = new McvListInfo();
		list.setChapter(item.getTitle());
		list.setMcvID(Integer.parseInt(item.getId()));
		list.setmDate("" + item.getDatecreated());
		list.setmMcvLength(item.getTimelength());
		list.setmMcvPath(item.getFilename());
		list.setThumbpath(item.getThumbpath());
		list.setmPrisenum(item.getPrisenum());
		list.setmCollectionnum(item.getCollectionnum());
		list.setTeacherID(item.getUserid());
		return list;
	}

	// 普通布局
	class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView title_tv, sendobject_tv, tags_tv, time_tv, shoucang_tv, zan_tv, pinlun_tv, sendtime_tv, sender_tv,
				ispublic;
		ImageView more_imgbtn, thumb;
		TextView subject_tv;
		CheckBox delCheckBox;
		private MyMcvInfo item;

		/**
		 * Set on every bind, so the row click always uses the item currently shown.
		 */
		public MyMcvInfo getItem() {
			return item;
		}

		public void setItem(MyMcvInfo item) {
			this.item = item;
		}

		public ItemViewHolder(View view) {
			super(view);

			title_tv = (TextView) view.findViewById(R.id.title_tv);
			ispublic = (TextView) view.findViewById(R.id.ispublic);
			sendobject_tv = (TextView) view.findViewById(R.id.sendobject_tv);
			tags_tv = (TextView) view.findViewById(R.id.tags_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
			shoucang_tv = (TextView) view.findViewById(R.id.shoucang_tv);
			zan_tv = (TextView) view.findViewById(R.id.zan_tv);
			pinlun_tv = (TextView) view.findViewById(R.id.pinlun_tv);
			sendtime_tv = (TextView) view.findViewById(R.id.sendtime_tv);
			sender_tv = (TextView) view.findViewById(R.id.sender_tv);
			more_imgbtn = (ImageView) view.findViewById(R.id.more_imgbtn);
			thumb = (ImageView) view.findViewById(R.id.thumb);
			subject_tv = (TextView) view.findViewById(R.id.subject_tv);
			delCheckBox = (CheckBox) view.findViewById(R.id.delcheckbox);
			// The whole row acts as the tap target for opening details.
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// 编辑状态下不进入详情
			if (mEditType != 2) {
				// Without a network connection a toast is shown instead of opening details.
				if (NetworkUtils.isnetWorkAvilable()) {
					Intent intent = new Intent(mContext, McvDetailsCheck.class);
					McvListInfo temp = newData(getItem());
					intent.putExtra("mCurInfo", temp);
					// mIsDynamic is "1" for the MyMcv source and "2" for SchoolMcv.
					if (type.equals(SOURE.MyMcv)) {
						intent.putExtra("mIsDynamic", "1");
					} else {
						intent.putExtra("mIsDynamic", "2");
					}
					mContext.startActivity(intent);
				} else {
					ToastUtil.showShort(mContext, "请检查网络");
				}

			}

		}
	}

	// 脚布局
	static class FootViewHolder extends RecyclerView.ViewHolder {
		View rootview;

		public FootViewHolder(View view) {
			super(view);
			// The whole inflated footer view is kept so that onBindViewHolder can hide or show it.
			rootview = view;
		}

	}
	 
}
