/*
 * Shows a prompt that cannot be cancelled, asking the user either to install an update already
 * downloaded or to download one, and drives both through UpdateService. newInstance packs the
 * message, the downloaded state and both force flags into the argument bundle. onCreate reads them
 * back, and onViewCreated sets up the buttons for the chosen mode. Once a download starts, the
 * fragment registers itself as the service's download listener, shows progress on the main button
 * and dismisses itself on success or error. An optional OnDismissListener hears of each dismissal.
 */
package com.iflytek.commonlibrary.module.update.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.module.update.service.UpdateService;
import com.iflytek.commonlibrary.utils.XrxToastUtil;

public class UpdateHintDialogFragment extends DialogFragment implements UpdateService.OnDownloadListener {

    /**
     * Argument keys; the values are written only by newInstance and read once in onCreate.
     */
    private static final String KEY_MESSAGE = "message";// 显示的message
    private static final String KEY_TYPE = "type";// 提示类型：更新和安装
    private static final String KEY_FORCE_INSTALL = "force_install";// 是否强制安装
    private static final String KEY_FORCE_UPDATE = "force_update";// 是否强制更新

    /**
     * Display modes stored under KEY_TYPE; any other value leaves the main button with its layout
     * text and makes its click do nothing.
     */
    private static final int TYPE_INSTALL = 1;// 安装应用
    private static final int TYPE_UPDATE = 2;// 更新应用

    /**
     * Set once in onCreate and never changed, so a dialog whose download has started still counts
     * as TYPE_UPDATE.
     */
    private int mType;// 显示类型 1:安装、2：下载
    private boolean isForceUpdate;// 是否强制更新
    private boolean isForceInstall;// 是否强制安装
    private String mMessage;// 显示信息

    /**
     * Found in onViewCreated; the download callbacks post through tv_update_install, so they rely
     * on the view already existing.
     */
    private TextView tv_next_time;// 稍后再说
    private TextView tv_update_install;// 安装、更新
    private TextView tv_cancel;// 取消下载

    /**
     * isDownloaded picks the mode: true gives TYPE_INSTALL, false gives TYPE_UPDATE. Keeping the
     * values in the arguments lets them come back when the system recreates the fragment.
     */
    public static UpdateHintDialogFragment newInstance(String message, boolean isDownloaded,
                                                       boolean isInstallForce, boolean isDownloadForce) {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        args.putInt(KEY_TYPE, isDownloaded ? TYPE_INSTALL : TYPE_UPDATE);// 是否已下载
        args.putBoolean(KEY_FORCE_INSTALL, isInstallForce);// 是否强制安装
        args.putBoolean(KEY_FORCE_UPDATE, isDownloadForce);// 是否强制更新
        UpdateHintDialogFragment fragment = new UpdateHintDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        mType = arguments.getInt(KEY_TYPE);
        isForceUpdate = arguments.getBoolean(KEY_FORCE_UPDATE);
        isForceInstall = arguments.getBoolean(KEY_FORCE_INSTALL);
        mMessage = arguments.getString(KEY_MESSAGE);
        // Back presses and outside taps do not close the dialog; only the buttons and the download
        // callbacks dismiss it.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by now, so its width can be fixed to dimen_560 with the height
        // following the content; getDialog() is null when the fragment is used without a dialog,
        // hence the check.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow()
                    .setLayout(getResources().getDimensionPixelSize(R.dimen.dimen_560), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets only the inflated layout's own drawing show.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return inflater.inflate(R.layout.fragment_update_hint_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_next_time = (TextView) view.findViewById(R.id.tv_next_time);
        tv_update_install = (TextView) view.findViewById(R.id.tv_install_or_update);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Defaults for both modes; the switch below changes them only for TYPE_INSTALL.
        tv_cancel.setVisibility(View.GONE);// 默认取消下载不可见
        tv_next_time.setVisibility(View.VISIBLE);// 默认下次再说可见

        tv_next_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With forced update this button only shows before a download starts, so
                // cancelling is skipped; without it the cancel request goes to the service even
                // when nothing was downloading.
                if (!isForceUpdate) {
                    cancelDownload();
                }

                // Closes the dialog even after state has been saved, without throwing
                // IllegalStateException.
                dismissAllowingStateLoss();
                finishActivity();
            }
        });

        TextView textView = (TextView) view.findViewById(R.id.tv_update_info);
        textView.setText(mMessage);

        switch (mType) {
            case TYPE_INSTALL:// 安装的显示状态
                tv_update_install.setText("立即安装");
                tv_cancel.setVisibility(View.GONE);// 取消按钮不可见
                // Either force flag hides the later button, leaving install as the only choice; in
                // update mode that button stays visible whatever the flags say.
                if (isForceInstall || isForceUpdate) {
                    tv_next_time.setVisibility(View.GONE);
                } else {
                    tv_next_time.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_UPDATE:// 更新的显示状态
                tv_update_install.setText("立即更新");
                break;
            default:
                break;
        }

        tv_update_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mType) {
                    case TYPE_INSTALL:
                        install();
                        break;
                    case TYPE_UPDATE:
                        // Disabling the button stops a second tap from starting another download;
                        // it stays disabled until the dialog goes away, while the label shows
                        // progress.
                        tv_update_install.setClickable(false);//添加立即更新后，不可点击
                        tv_update_install.setText("下载中...");
                        tv_cancel.setVisibility(View.VISIBLE);
                        tv_next_time.setVisibility(View.GONE);
                        download();
                        break;
                    default:
                        break;
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only appears after a download starts; it drops the listener, stops the
                // download, closes the dialog and may close the host under the rule in
                // finishActivity.
                cancelDownload();
                dismissAllowingStateLoss();
                // 强制安装时取消下载后结束当前页面
                finishActivity();
            }
        });
    }

    /**
     * 结束当前page
     */
    private void finishActivity() {
        // Finishes the host only for a forced install while still in update mode: isForceInstall
        // true with isDownloaded false gives mType 2, so leaving ends the activity; isDownloaded
        // true gives mType 1 and the activity stays.
        if (isForceInstall && mType != TYPE_INSTALL) {
            getActivity().finish();
        }
    }

    /**
     * 安装应用
     */
    private void install() {
        //安装应用
        UpdateService.start(getActivity(), 4);
    }

    /**
     * 下载应用
     */
    private void download() {
        //设置下载事件监听
        UpdateService.setmOnDownloadListener(this);
        //开启服务下载
        UpdateService.start(getActivity(), 2);
    }

    /**
     * 取消下载应用
     */
    private void cancelDownload() {
        //设置取消下载事件监听为null
        unSetListener();
        //取消下载
        UpdateService.start(getActivity(), 3);
    }

    @Override
    public void onDownloadError() {
        // Clearing the listener first detaches this fragment from the service before the dialog
        // closes.
        unSetListener();
        // View.post runs the block on the view's UI thread, so the callbacks may arrive from any
        // thread; all three post through the main button.
        tv_update_install.post(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
                XrxToastUtil.showErrorToast(getActivity(), "更新包下载失败");
            }
        });
    }

    @Override
    public void onDownloadProgress(final int progress) {
        tv_update_install.post(new Runnable() {
            @Override
            public void run() {
                // Progress is shown as given, for example 42 becomes 已下载42%, with no range check.
                tv_update_install.setText("已下载" + progress + "%");
            }
        });
    }

    @Override
    public void onDownloadSuccess() {
        // Success only closes the dialog; no install is started here.
        unSetListener();
        tv_update_install.post(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * 设置下载事件监听为null
     */
    private void unSetListener() {
        UpdateService.setmOnDownloadListener(null);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in download() so it does not outlive this fragment; null is
        // set whichever listener is currently registered.
        unSetListener();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal path, including the download callbacks, after the base class has
        // handled the dismissal.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    /**
     * Optional; when null, nobody is told about the dismissal.
     */
    private OnDismissListener mOnDismissListener;

    /**
     * 监听对话框（DialogFragment）的消失
     *
     * @param onDismissListener
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * 监听对话框（DialogFragment）的消失事件
     */
    public interface OnDismissListener {
        void onDismiss();
    }
}
