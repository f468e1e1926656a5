/*
 * Runs a four-step cascading picker for teaching material: subject, then grade, then edition, then
 * book. Each step's list comes from its own presenter, and the result arrives through the matching
 * view callback. The subject list loads on create, and its first entry is selected automatically,
 * which starts the grade request. Checking a grade loads editions, and checking an edition loads
 * books; each reload clears the selections below it. When the launching class bean carries a book,
 * the matching grade, edition and book are preselected by calling the check callbacks directly,
 * which chains the loads. Confirm returns a SelectTeachingMaterialNewModel as the activity result.
 */
package com.iflytek.homework.classsubject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.homework.R;
import com.iflytek.homework.classsubject.adapter.BookAdapter;
import com.iflytek.homework.classsubject.adapter.EditionAdapter;
import com.iflytek.homework.classsubject.adapter.GradeAdapter;
import com.iflytek.homework.classsubject.adapter.SubjectAdapter;
import com.iflytek.homework.classsubject.iview.IListCoreBookView;
import com.iflytek.homework.classsubject.iview.IListCoreEditionView;
import com.iflytek.homework.classsubject.iview.IListCoreGradeByUserView;
import com.iflytek.homework.classsubject.iview.IListTeaBankView;
import com.iflytek.homework.classsubject.model.ClassDataBean;
import com.iflytek.homework.classsubject.model.ListCoreBookModel;
import com.iflytek.homework.classsubject.model.ListCoreEditionModel;
import com.iflytek.homework.classsubject.model.ListCoreGradeByUserModel;
import com.iflytek.homework.classsubject.model.ListTeaBankModel;
import com.iflytek.homework.classsubject.model.SelectTeachingMaterialNewModel;
import com.iflytek.homework.classsubject.presenter.ListCoreBookPresenter;
import com.iflytek.homework.classsubject.presenter.ListCoreEditionPresenter;
import com.iflytek.homework.classsubject.presenter.ListCoreGradeByUserPresenter;
import com.iflytek.homework.classsubject.presenter.ListTeaBankPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Each level has a presenter callback interface and an adapter check listener. SubjectAdapter's
 * listener also declares onGradeItemChecked, so two overloads exist, told apart by the item type:
 * ListTeaBankModel.DataBean for subjects and ListCoreGradeByUserModel.DataBean for grades.
 */
public class NewSelectTeachingMaterialActivity extends ZYPTBaseActivity
		implements
		IListCoreGradeByUserView, GradeAdapter.GradeItemCheckListener,
		IListCoreEditionView, EditionAdapter.EditionItemCheckListener,
		IListCoreBookView, BookAdapter.BookItemCheckListener,
		IListTeaBankView, SubjectAdapter.GradeItemCheckListener {
	/**
	 * Private key, so the class bean can only be passed in through the first startForResult
	 * overload.
	 */
	private static final String EXTRA_SELECT_SUBJECT_CLASS_MATERIAL_MODEL = "selectSubjectClassMaterialModel";
	/**
	 * Public key for the result extra; the caller reads the SelectTeachingMaterialNewModel from it
	 * in onActivityResult.
	 */
	public static final String EXTRA_SELECT_TEACHING_MATERIAL_MODEL = "selectTeachingMaterialModel";
	private TextView mTvConfirm;
	private GridView mGvSubject;
	private GridView mGvGrade;
	private GridView mGvEdition;
	private GridView mGvBook;
	private View mGradeContainer;
	private View mEditionContainer;
	private View mBookContainer;

	/**
	 * Its book codes drive preselection of grade, edition and book; handleIntent guarantees it is
	 * non-null.
	 */
	private ClassDataBean.DataBean.ClassListBean mSelectSubjectClassMaterialModel;
	/**
	 * One dialog is shared by every load step; getLoadingDialog swaps its title for each step.
	 */
	private LoadingDialog mLoadingDialog;
	private ListTeaBankPresenter mListTeaBankPresenter;
	private ListCoreGradeByUserPresenter mListCoreGradeByUserPresenter;
	private ListCoreEditionPresenter mListCoreEditionPresenter;
	private ListCoreBookPresenter mListCoreBookPresenter;
	private ListTeaBankModel mListTeaBankModel;
	private SubjectAdapter mSubjectAdapter;
	private GradeAdapter mGradeAdapter;
	private EditionAdapter mEditionAdapter;
	private BookAdapter mBookAdapter;

	/**
	 * Holds server editions plus a trailing "其他" entry; it is set to null on failure or on a
	 * subject change, so a repeated tap on the same grade counts as empty and reloads.
	 */
	private List<ListCoreEditionModel.DataBean> mEditionList;
	/**
	 * Same rules as mEditionList, for the book step.
	 */
	private List<ListCoreBookModel.DataBean> mBookList;

	/**
	 * Current choice at each level; confirm needs grade, edition and book to be non-null.
	 */
	private ListTeaBankModel.DataBean mSelectSubjectItem;
	private ListCoreGradeByUserModel.DataBean mSelectGradeItem;
	private ListCoreEditionModel.DataBean mSelectEditionItem;
	private ListCoreBookModel.DataBean mSelectBookItem;

	/**
	 * Passes the existing class bean so its book codes preselect the matching items.
	 */
	public static void startForResult(Activity activity,
			ClassDataBean.DataBean.ClassListBean classListBean, int requestCode) {
		Intent intent = new Intent(activity,
				NewSelectTeachingMaterialActivity.class);
		intent.putExtra(EXTRA_SELECT_SUBJECT_CLASS_MATERIAL_MODEL,
				classListBean);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * No bean is passed, so handleIntent substitutes an empty one.
	 */
	public static void startForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity,
				NewSelectTeachingMaterialActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected IHeaderView getHeaderView(ViewGroup rootView) {
		BaseHeaderView headerView = new BaseHeaderView(this, rootView);
		// With back hidden, the cancel text view is the way out without a result.
		headerView.setBackVisible(false);
		headerView.setTitle("选择教材");
		return headerView;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_new_select_teaching_material;
	}

	@Override
	protected void handleIntent(Intent intent) {
		mSelectSubjectClassMaterialModel = (ClassDataBean.DataBean.ClassListBean) intent
				.getSerializableExtra(EXTRA_SELECT_SUBJECT_CLASS_MATERIAL_MODEL);
		// Substituting an empty bean lets the later getBook() calls run without a null check on
		// the bean itself.
		if (mSelectSubjectClassMaterialModel == null) {
			mSelectSubjectClassMaterialModel = new ClassDataBean.DataBean.ClassListBean();
		}
	}

	@Override
	protected void initUI() {
		findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
		// Stays disabled until updateConfirmStatus finds grade, edition and book all selected.
		mTvConfirm.setEnabled(false);
		mTvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSelectTeachingMaterial();
			}
		});
		mGvSubject = (GridView) findViewById(R.id.gv_subject);
		mGvGrade = (GridView) findViewById(R.id.gv_grade);
		mGvEdition = (GridView) findViewById(R.id.gv_edition);
		mGvBook = (GridView) findViewById(R.id.gv_book);

		mGradeContainer = findViewById(R.id.grade_container);
		mEditionContainer = findViewById(R.id.edition_container);
		mBookContainer = findViewById(R.id.book_container);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the subject presenter is created here; the grade presenter is created once subjects
		// arrive, and the edition and book presenters are created lazily.
		mListTeaBankPresenter = new ListTeaBankPresenter(this);
		listBanksByUserId();
	}

	@Override
	public void onDestroy() {
		// Later presenters may still be null if the user never reached their step.
		if (mListTeaBankPresenter != null) {
			mListTeaBankPresenter.detachMvpView();
		}
		if (mListCoreGradeByUserPresenter != null) {
			mListCoreGradeByUserPresenter.detachMvpView();
		}
		if (mListCoreEditionPresenter != null) {
			mListCoreEditionPresenter.detachMvpView();
		}
		if (mListCoreBookPresenter != null) {
			mListCoreBookPresenter.detachMvpView();
		}
		super.onDestroy();
	}

	/**
	 * Creates the dialog once and reuses it; an empty message falls back to a generic loading
	 * text.
	 */
	private LoadingDialog getLoadingDialog(String message) {
		if (TextUtils.isEmpty(message)) {
			message = "正在加载...";
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = XrxDialogUtil.createLoadingDialog(this, message);
		}
		// The title is reset on every call, so a reused dialog shows the current step's message.
		mLoadingDialog.setTitle(message);
		return mLoadingDialog;
	}

	private void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Requires mListCoreGradeByUserPresenter, which is created in onListTeaBankReturned or in the
	 * subject check callback.
	 */
	private void listCoreGradeByUser() {
		String userId = GlobalVariables.getCurrentUserInfo().getUserId();
		mListCoreGradeByUserPresenter.listCoreGradeByUser(userId);
	}

	@Override
	public void onListCoreGradeByUserStart() {
		getLoadingDialog("正在获取年级...").show();
	}

	@Override
	public void onListCoreGradeByUserReturned(BaseModel baseModel) {
		// On failure the grid keeps whatever it showed before.
		if (!baseModel.isOk()) {
			dismissLoadingDialog();
			XrxToastUtil.showErrorToast(this, "获取年级失败，请重试！");
		} else {
			ListCoreGradeByUserModel listCoreGradeByUserModel = (ListCoreGradeByUserModel) baseModel;
			List<ListCoreGradeByUserModel.DataBean> gradeList = listCoreGradeByUserModel
					.getData();
			if (CommonUtils.isEmpty(gradeList)) {
				dismissLoadingDialog();
				XrxToastUtil.showErrorToast(this, "获取年级为空！");
			} else {
				// Cleared when a preselected grade starts an edition load, so the dialog stays up
				// through the chained requests. The final book callback dismisses it.
				boolean keyMaxPb = true;
				// Preselection runs only when the adapter is first built; later results, such as
				// those after a subject change, only replace the data.
				if (mGradeAdapter == null) {
					mGradeAdapter = new GradeAdapter(this, gradeList);
					mGradeAdapter.setGradeItemCheckListener(this);
					ClassDataBean.DataBean.ClassListBean.BookBean book = mSelectSubjectClassMaterialModel
							.getBook();
					if (book != null) {
						String gradeCode = book.getGradeCode();
						String phaseCode = book.getPhaseCode();
						// Both codes must be present, because a grade matches only when both its
						// grade code and phase code match.
						if (!TextUtils.isEmpty(gradeCode)
								&& !TextUtils.isEmpty(phaseCode)) {
							int selectPos = -1;
							int gradeCount = gradeList.size();
							for (int i = 0; i < gradeCount; i++) {
								ListCoreGradeByUserModel.DataBean gradeItem = gradeList
										.get(i);
								if (TextUtils.equals(gradeItem.getGradeCode(),
										gradeCode)
										&& TextUtils.equals(
												gradeItem.getPhaseCode(),
												phaseCode)) {
									selectPos = i;
									break;
								}
							}
							if (selectPos >= 0) {
								keyMaxPb = false;
								mGradeAdapter.setSelectPos(selectPos);
								// Passing -1 as the old position makes it differ from selectPos,
								// so onGradeItemChecked always requests editions. For example, a
								// match at index 2 leads to onGradeItemChecked(-1, 2, item) and
								// then listCoreEdition.
								onGradeItemChecked(-1, selectPos,
										gradeList.get(selectPos));
							}
						}
					}
					mGvGrade.setAdapter(mGradeAdapter);
				} else {
					mGradeAdapter.setDatas(gradeList);
					mGradeAdapter.notifyDataSetChanged();
				}

				if (keyMaxPb) {
					dismissLoadingDialog();
				}
			}
		}
	}

	/******************************** listCoreEdition ********************************/

	private void listCoreEdition(String phaseCode, String gradeCode) {
		if (mListCoreEditionPresenter == null) {
			mListCoreEditionPresenter = new ListCoreEditionPresenter(this);
		}
		// Requires mSelectSubjectItem, which is set when subjects load or when a subject is
		// checked.
		String bankCode = mSelectSubjectItem.getBankCode();
		mListCoreEditionPresenter.listCoreEdition(phaseCode, bankCode,
				gradeCode);
	}

	@Override
	public void onListCoreEditionStart() {
		getLoadingDialog("正在获取版本...").show();
	}

	@Override
	public void onListCoreEditionReturned(BaseModel baseModel) {
		// The container is shown even on failure, so the user sees the emptied grid.
		mEditionContainer.setVisibility(View.VISIBLE);
		if (!baseModel.isOk()) {
			dismissLoadingDialog();
			XrxToastUtil.showErrorToast(this, "获取版本失败，请重试！");
			// Nulling the list makes a repeated tap on the same grade reload the editions.
			mEditionList = null;
			if (mEditionAdapter != null) {
				mEditionAdapter.setDatas(mEditionList);
				mEditionAdapter.notifyDataSetChanged();
			}
		} else {
			boolean keyMaxPb = true;
			ListCoreEditionModel listCoreEditionModel = (ListCoreEditionModel) baseModel;
			List<ListCoreEditionModel.DataBean> editionList = listCoreEditionModel
					.getData();
			// Copies the server data into a new list and always appends "其他" with code "-1", so a
			// successful result is never empty. For example, 3 server editions give 4 items, with
			// "其他" at index 3.
			mEditionList = new ArrayList<>();
			if (!CommonUtils.isEmpty(editionList)) {
				mEditionList.addAll(editionList);
			}
			mEditionList.add(new ListCoreEditionModel.DataBean("其他", "-1"));
			if (mEditionAdapter == null) {
				mEditionAdapter = new EditionAdapter(this, mEditionList);
				mEditionAdapter.setEditionItemCheckListener(this);
				ClassDataBean.DataBean.ClassListBean.BookBean book = mSelectSubjectClassMaterialModel
						.getBook();
				// Preselection applies only while the selected grade is still the bean's grade; a
				// different grade means the user chose another path. mSelectGradeItem is non-null
				// here because onGradeItemChecked sets it before requesting editions.
				if (book != null
						&& TextUtils.equals(mSelectGradeItem.getGradeCode(),
								book.getGradeCode())
						&& TextUtils.equals(mSelectGradeItem.getPhaseCode(),
								book.getPhaseCode())) {
					String editionCode = book.getEditionCode();
					if (!TextUtils.isEmpty(editionCode)) {
						int selectPos = -1;
						int editionCount = mEditionList.size();
						for (int i = 0; i < editionCount; i++) {
							ListCoreEditionModel.DataBean editionItem = mEditionList
									.get(i);
							if (TextUtils.equals(editionItem.getEditionCode(),
									editionCode)) {
								selectPos = i;
								break;
							}
						}
						if (selectPos >= 0) {
							keyMaxPb = false;
							mEditionAdapter.setSelectPos(selectPos);
							// The -1 old position forces the book request, which continues the
							// preselection chain.
							onEditionItemChecked(-1, selectPos,
									mEditionList.get(selectPos));
						}
					}
				}
				mGvEdition.setAdapter(mEditionAdapter);
			} else {
				mEditionAdapter.setDatas(mEditionList);
				mEditionAdapter.notifyDataSetChanged();
			}

			// Stays up when the book load was chained; onListCoreBookReturned dismisses it.
			if (keyMaxPb) {
				dismissLoadingDialog();
			}
			CommonUtils.requestFocus(mGvEdition);
		}
	}

	/******************************** listCoreBook ********************************/
	private void listCoreBook(String phaseCode, String gradeCode,
			String editionCode) {
		if (mListCoreBookPresenter == null) {
			mListCoreBookPresenter = new ListCoreBookPresenter(this);
		}
		String bankCode = mSelectSubjectItem.getBankCode();
		mListCoreBookPresenter.listCoreEdition(phaseCode, bankCode, gradeCode,
				editionCode);
	}

	@Override
	public void onListCoreBookStart() {
		getLoadingDialog("正在获取教材...").show();
	}

	@Override
	public void onListCoreBookReturned(BaseModel baseModel) {
		// Books are the last step, so the dialog is dismissed whatever the outcome, including any
		// dialog kept up by the chained preselection.
		dismissLoadingDialog();
		mBookContainer.setVisibility(View.VISIBLE);
		if (!baseModel.isOk()) {
			XrxToastUtil.showErrorToast(this, "获取教材失败，请重试！");
			// Nulling the list makes a repeated tap on the same edition reload the books.
			mBookList = null;
			if (mBookAdapter != null) {
				mBookAdapter.setDatas(mBookList);
				mBookAdapter.notifyDataSetChanged();
			}
		} else {
			ListCoreBookModel listCoreBookModel = (ListCoreBookModel) baseModel;
			List<ListCoreBookModel.DataBean> bookList = listCoreBookModel
					.getData();
			mBookList = new ArrayList<>();
			if (!CommonUtils.isEmpty(bookList)) {
				mBookList.addAll(bookList);
			}
			// The same "其他" entry with code "-1" is appended as for editions.
			mBookList.add(new ListCoreBookModel.DataBean("其他", "-1"));

			if (mBookAdapter == null) {
				mBookAdapter = new BookAdapter(this, mBookList);
				mBookAdapter.setBookItemCheckListener(this);
				ClassDataBean.DataBean.ClassListBean.BookBean book = mSelectSubjectClassMaterialModel
						.getBook();
				// Also requires the selected edition to match the bean's edition, on top of the
				// grade and phase checks.
				if (book != null
						&& TextUtils.equals(mSelectGradeItem.getGradeCode(),
								book.getGradeCode())
						&& TextUtils.equals(mSelectGradeItem.getPhaseCode(),
								book.getPhaseCode())
						&& TextUtils.equals(mSelectEditionItem.getEditionCode(),
								book.getEditionCode())) {
					String bookCode = book.getBookCode();
					if (!TextUtils.isEmpty(bookCode)) {
						int selectPos = -1;
						int bookCount = mBookList.size();
						for (int i = 0; i < bookCount; i++) {
							ListCoreBookModel.DataBean bookItem = mBookList
									.get(i);
							if (TextUtils.equals(bookItem.getBookCode(),
									bookCode)) {
								selectPos = i;
								break;
							}
						}
						if (selectPos >= 0) {
							mBookAdapter.setSelectPos(selectPos);
							// Records the book, which enables confirm once the chain has filled
							// grade and edition.
							onBookItemChecked(-1, selectPos,
									mBookList.get(selectPos));
						}
					}
				}
				mGvBook.setAdapter(mBookAdapter);
			} else {
				mBookAdapter.setDatas(mBookList);
				mBookAdapter.notifyDataSetChanged();
			}
			CommonUtils.requestFocus(mGvBook);
		}
	}

	/**
	 * Editions reload when the position changes, or when the same grade is tapped again but the
	 * edition list is missing. For example, tapping grade 1 again with editions loaded only
	 * refreshes confirm; tapping it after a failed load requests editions again.
	 */
	@Override
	public void onGradeItemChecked(int oldSelectPos, int newSelectPos,
			ListCoreGradeByUserModel.DataBean item) {
		mSelectGradeItem = item;
		boolean keyLoadEdition = false;
		if (oldSelectPos == newSelectPos) {
			if (CommonUtils.isEmpty(mEditionList)) {
				keyLoadEdition = true;
			}
		} else {
			keyLoadEdition = true;
		}
		if (keyLoadEdition) {
			// Clears everything below the grade so a stale edition or book cannot be confirmed
			// with the new grade.
			mSelectEditionItem = null;
			mSelectBookItem = null;
			mEditionContainer.setVisibility(View.GONE);
			mBookContainer.setVisibility(View.GONE);
			if (mEditionAdapter != null) {
				// Position -1 clears the adapter's highlight without rebuilding it.
				mEditionAdapter.setSelectPos(-1);
			}
			if (mBookAdapter != null) {
				mBookAdapter.setSelectPos(-1);
			}
			listCoreEdition(item.getPhaseCode(), item.getGradeCode());
		}
		updateConfirmStatus();
	}

	@Override
	public void onEditionItemChecked(int oldSelectPos, int newSelectPos,
			ListCoreEditionModel.DataBean item) {
		mSelectEditionItem = item;
		boolean keyLoadBook = false;
		// Mirrors the grade rule: reload books on a new position, or on the same position when the
		// book list is missing.
		if (oldSelectPos == newSelectPos) {
			if (CommonUtils.isEmpty(mBookList)) {
				keyLoadBook = true;
			}
		} else {
			keyLoadBook = true;
		}
		if (keyLoadBook) {
			mSelectBookItem = null;
			mBookContainer.setVisibility(View.GONE);
			if (mBookAdapter != null) {
				mBookAdapter.setSelectPos(-1);
			}
			// Uses the grade's phase and grade codes, so a grade must be selected before any
			// edition.
			listCoreBook(mSelectGradeItem.getPhaseCode(),
					mSelectGradeItem.getGradeCode(),
					mSelectEditionItem.getEditionCode());
		}
		updateConfirmStatus();
	}

	@Override
	public void onBookItemChecked(int oldSelectPos, int newSelectPos,
			ListCoreBookModel.DataBean item) {
		mSelectBookItem = item;
		updateConfirmStatus();
	}

	/**
	 * The subject is not checked; it is set as soon as subjects load.
	 */
	private void updateConfirmStatus() {
		boolean enable = mSelectGradeItem != null
				&& mSelectEditionItem != null && mSelectBookItem != null;
		mTvConfirm.setEnabled(enable);
	}

	private void confirmSelectTeachingMaterial() {
		// Repeats the enable condition as a guard before the selected items are dereferenced.
		if (mSelectGradeItem != null && mSelectEditionItem != null
				&& mSelectBookItem != null) {
			// The subject fields come from mSelectSubjectItem, which the subject load has set.
			SelectTeachingMaterialNewModel selectTeachingMaterialModel = new SelectTeachingMaterialNewModel(
					mSelectSubjectItem.getBankName(),
					mSelectSubjectItem.getBankCode(),
					mSelectGradeItem.getGradeName(),
					mSelectGradeItem.getGradeCode(),
					mSelectGradeItem.getPhaseCode(),
					mSelectEditionItem.getEditionName(),
					mSelectEditionItem.getEditionCode(),
					mSelectBookItem.getBookName(),
					mSelectBookItem.getBookCode());
			Intent intent = new Intent();
			intent.putExtra(EXTRA_SELECT_TEACHING_MATERIAL_MODEL,
					selectTeachingMaterialModel);
			// Cancel finishes without calling setResult, so only this path returns data.
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/******************************** listBanksByUserId ********************************/

	private void listBanksByUserId() {
		String userId = GlobalVariables.getCurrentUserInfo().getUserId();
		mListTeaBankPresenter.listBanksByUserId(userId);
	}

	@Override
	public void onListTeaBankStart() {
		// Unlike getLoadingDialog, this does not reset the title, so the subject message shows
		// only when the dialog is first created.
		if (mLoadingDialog == null) {
			mLoadingDialog = XrxDialogUtil.createLoadingDialog(this,
					"正在获取学科信息...");
		}
		mLoadingDialog.show();
	}

	@Override
	public void onListTeaBankReturned(BaseModel baseModel) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (!baseModel.isOk()) {
			XrxToastUtil.showErrorToast(this, "获取学科信息失败!");
		} else {
			mListTeaBankModel = (ListTeaBankModel) baseModel;
			List<ListTeaBankModel.DataBean> subBeanList = mListTeaBankModel
					.getData();
			if (CommonUtils.isEmpty(subBeanList)) {
				XrxToastUtil.showErrorToast(this, "获取学科为空！");
			} else if (mSubjectAdapter == null) {
				mSubjectAdapter = new SubjectAdapter(this, subBeanList);
				mSubjectAdapter.setGradeItemCheckListener(this);
				mSubjectAdapter.setSelectPos(0);
				mSelectSubjectItem = subBeanList.get(0);

				mGvSubject.setAdapter(mSubjectAdapter);
				mGradeContainer.setVisibility(View.VISIBLE);
				mListCoreGradeByUserPresenter = new ListCoreGradeByUserPresenter(
						this);
				listCoreGradeByUser();
			} else {
				mSubjectAdapter.setDatas(subBeanList);
				mSubjectAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Handles a subject tap. A null item keeps the previous subject, while everything below is
	 * cleared, including both lists, so later taps reload them.
	 */
	@Override
	public void onGradeItemChecked(int oldSelectPos, int newSelectPos,
			ListTeaBankModel.DataBean item) {
		if (item != null) {
			mSelectSubjectItem = item;
		}
		mSelectEditionItem = null;
		mSelectBookItem = null;
		mEditionList = null;
		mBookList = null;
		mEditionContainer.setVisibility(View.GONE);
		mBookContainer.setVisibility(View.GONE);
		if (mEditionAdapter != null) {
			mEditionAdapter.setSelectPos(-1);
		}
		if (mBookAdapter != null) {
			mBookAdapter.setSelectPos(-1);
		}
		updateConfirmStatus();
		mGradeContainer.setVisibility(View.VISIBLE);
		// The old grade presenter is detached and replaced before grades are requested for the new
		// subject. Because mGradeAdapter already exists, the returned grades go through setDatas,
		// and no preselection runs.
		if (mListCoreGradeByUserPresenter != null) {
			mListCoreGradeByUserPresenter.detachMvpView();
		}
		mListCoreGradeByUserPresenter = new ListCoreGradeByUserPresenter(this);
		listCoreGradeByUser();
	}
}
