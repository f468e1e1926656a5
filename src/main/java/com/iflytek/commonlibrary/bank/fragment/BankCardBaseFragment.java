/*
 * Gives bank question fragments one shared way to fetch question detail in a teacher, student or
 * detail variant, with the loading state shown around the request. Each fetch stores the model,
 * registers a reload listener on bankLoadingView the first time, then moves that view through load
 * and then either fail or success and dismiss. Subclasses receive the parsed model by overriding
 * onGetBankQuestionDetailInfo.
 */
package com.iflytek.commonlibrary.bank.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;
import com.iflytek.commonlibrary.bank.util.BankLoadingView;
import com.iflytek.commonlibrary.bank.util.BankQuestionDetailResponse;
import com.iflytek.commonlibrary.bank.util.GetBankQuestionDetailHttp;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

/**
 * 题库
 *
 */
public class BankCardBaseFragment extends Fragment {

	protected View mRootView;
	protected BankLoadingView bankLoadingView;

	/**
	 * Holds the last model requested; the reload listener reads it, so a retry resends the most
	 * recent request.
	 */
	private BankQuestionModel mData;
	// 获取题库详情
	protected void getBankDetailInfoForTeacher(BankQuestionModel data){
		mData=data;
		// Only the first fetch made while bankLoadingView is set creates and registers the
		// listener, so a reload always repeats that first variant with the latest mData.
		// bankLoadingView must be set before any fetch, because the request callbacks use it
		// without a null check.
		if (mListener == null && bankLoadingView != null) {
			mListener = new BankLoadingView.ReloadListener() {
				@Override
				public void onReload() {
					getBankDetailInfoForTeacher(mData);
				}
			};
			bankLoadingView.setReloadListener(mListener);
			bankLoadingView.init();
		}
		GetBankQuestionDetailHttp getBankQuestionDetailHttp = new GetBankQuestionDetailHttp();
		getBankQuestionDetailHttp.getBankQuestionDetailForTeacher(mData, new BaseHttp.HttpRequestListener() {
			@Override
			public void onHttpRequestStart() {
				bankLoadingView.onLoad();
			}

			@Override
			public void onHttpRequestFinished(BaseModel request) {

				// Code 1 means success; any other code leaves the view in its failure state and
				// skips the subclass hook.
				if (request.getCode() != 1) {
					bankLoadingView.onFail();
				} else {
					bankLoadingView.onSuccess();
					BankQuestionDetailResponse response = (BankQuestionDetailResponse) request;
					// The subclass hook runs between onSuccess and onDismiss, so the loading view
					// stays up until the model has been handed over.
					onGetBankQuestionDetailInfo(response.getBankQuestionModel());
					bankLoadingView.onDismiss();
				}
			}
		});
	}
	private BankLoadingView.ReloadListener mListener;
	/**
	 * Follows the same flow as the teacher variant but sends the student request.
	 */
	protected void getBankDetailInfoForStudent(BankQuestionModel data){
		mData=data;
		if (mListener == null && bankLoadingView != null) {
			mListener = new BankLoadingView.ReloadListener() {
				@Override
				public void onReload() {
					getBankDetailInfoForStudent(mData);
				}
			};
			bankLoadingView.setReloadListener(mListener);
			bankLoadingView.init();
		}
		GetBankQuestionDetailHttp getBankQuestionDetailHttp = new GetBankQuestionDetailHttp();
		getBankQuestionDetailHttp.getBankQuestionDetailForStudent(mData, new BaseHttp.HttpRequestListener() {
			@Override
			public void onHttpRequestStart() {
				bankLoadingView.onLoad();
			}

			@Override
			public void onHttpRequestFinished(BaseModel request) {
				if (request.getCode() != 1) {
					bankLoadingView.onFail();
				} else {
					bankLoadingView.onSuccess();
					BankQuestionDetailResponse response = (BankQuestionDetailResponse) request;
					onGetBankQuestionDetailInfo(response.getBankQuestionModel());
					bankLoadingView.onDismiss();
				}
			}
		});
	}
	/**
	 * Follows the same flow again, using the detail request.
	 */
	protected void getBankDetailInfoForDetail(BankQuestionModel data){
		mData=data;
		if (mListener == null && bankLoadingView != null) {
			mListener = new BankLoadingView.ReloadListener() {
				@Override
				public void onReload() {
					getBankDetailInfoForDetail(mData);
				}
			};
			bankLoadingView.setReloadListener(mListener);
			bankLoadingView.init();
		}
		GetBankQuestionDetailHttp getBankQuestionDetailHttp = new GetBankQuestionDetailHttp();
		getBankQuestionDetailHttp.getBankQuestionDetailForDetail(mData, new BaseHttp.HttpRequestListener() {
			@Override
			public void onHttpRequestStart() {
				bankLoadingView.onLoad();
			}

			@Override
			public void onHttpRequestFinished(BaseModel request) {
				if (request.getCode() != 1) {
					bankLoadingView.onFail();
				} else {
					bankLoadingView.onSuccess();
					BankQuestionDetailResponse response = (BankQuestionDetailResponse) request;
					onGetBankQuestionDetailInfo(response.getBankQuestionModel());
					bankLoadingView.onDismiss();
				}
			}
		});
	}

	/**
	 * Empty by default; override it to show the model from a successful response.
	 */
	protected void onGetBankQuestionDetailInfo(BankQuestionModel bankQuestionModel) {
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
}
