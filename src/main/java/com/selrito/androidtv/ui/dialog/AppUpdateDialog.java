/*
 * Shows an app update prompt, then downloads and installs the new package. handleResult fills in
 * the version text and asks for storage permissions. Once both are granted, showUpdate either
 * starts the download at once for a forced update or waits for the download button. startDownload
 * installs a package already in the download folder, or downloads it through Downloader, whose
 * callbacks fill in the size text and progress bar, then install the file and dismiss the dialog.
 * The view fields are set in setupViews and every later method null-checks them, so calls made
 * before setupViews change no views.
 */
package com.selrito.androidtv.ui.dialog;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.blankj.utilcode.util.AppUtils;
import com.selrito.androidtv.R;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;

import app.common.CommonUtil;
import app.common.ViewExtKt;

import java.io.File;

import kotlin.text.StringsKt;

import model.AppUpdateInfo;

import network.DownloadCallback;
import network.Downloader;

import com.permissionx.guolindev.PermissionX;

import utils.AlertUtil;
import log.Logger;
import files.PathHelper;
import files.FileHelper;
public final class AppUpdateDialog extends BaseDialog {

    /**
     * Set through updateProgress, which the downloader's progress callback drives.
     */
    public ProgressBar progressBar;
    public TextView versionText;
    public TextView progressText;
    public LinearLayoutCompat forceLayout;
    public LinearLayoutCompat normalLayout;
    public ImageView downloadButton;
    public ImageView cancelButton;
    /**
     * Local target of the package, set by each startDownload call from the URL's file name.
     */
    public File apkFile;

    @Override
    public void setupViews() {
        // The root is read again before each lookup, and every field stays null while getView has
        // no view yet.
        View root = getView();
        progressBar = root == null ? null : (ProgressBar) root.findViewById(R.id.progress_bar);
        root = getView();
        versionText = root == null ? null : (TextView) root.findViewById(R.id.version_text);
        root = getView();
        progressText = root == null ? null : (TextView) root.findViewById(R.id.progress_text);
        root = getView();
        if (root != null) {
            TextView titleText = root.findViewById(R.id.title_text);
        }
        root = getView();
        forceLayout = root == null ? null : (LinearLayoutCompat) root.findViewById(R.id.force_layout);
        root = getView();
        normalLayout = root == null ? null : (LinearLayoutCompat) root.findViewById(R.id.normal_layout);
        root = getView();
        downloadButton = root == null ? null : (ImageView) root.findViewById(R.id.download_button);
        root = getView();
        cancelButton = root == null ? null : (ImageView) root.findViewById(R.id.cancel_button);

        // On a TV remote the focused button is marked by swapping its image, green while focused
        // and plain otherwise.
        if (downloadButton != null) {
            downloadButton.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    if (downloadButton == null) return;
                    downloadButton.setImageResource(R.drawable.btn_green_true);
                } else {
                    if (downloadButton == null) return;
                    downloadButton.setImageResource(R.drawable.btn_green_false);
                }
            });
        }

        // The cancel button uses the bold-edge image while focused and the plain edge otherwise.
        if (cancelButton != null) {
            cancelButton.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    if (cancelButton == null) return;
                    cancelButton.setImageResource(R.drawable.btn_transparent_edge_bold);
                } else {
                    if (cancelButton == null) return;
                    cancelButton.setImageResource(R.drawable.btn_transparent_edge);
                }
            });
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> {
                dismissAllowingStateLoss();
            });
        }

        // The progress section starts hidden, and showUpdate or startDownload reveal it.
        if (forceLayout != null) {
            ViewExtKt.gone(forceLayout);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_update;
    }

    /**
     * Switches to the progress section, derives a local package path from the URL, and then either
     * installs an existing file or downloads it. The callbacks use getString and the context, so
     * they depend on the fragment still being attached when they arrive.
     */
    public final void startDownload(String url) {
        if (forceLayout != null) {
            ViewExtKt.visible(forceLayout);
        }
        if (normalLayout != null) {
            ViewExtKt.gone(normalLayout);
        }

        // The name is trimmed and given the .apk suffix when it lacks one; for example, " tv "
        // becomes "tv.apk", while "tv.apk" is kept as is.
        String apkName = StringsKt.trim((CharSequence) FileHelper.getFileName(url)).toString();
        if (!StringsKt.endsWith(apkName, ".apk", false))
            apkName = apkName + ".apk";

        apkFile = new File(PathHelper.getDownloadDir() + "/" + apkName);

        Logger.log("AppUpdateDialog", url);
        Logger.log("AppUpdateDialog", apkFile.getPath());

        // A package that is already on disk is installed without downloading again
        if (FileHelper.exists(apkFile) && !StringsKt.isBlank(FileHelper.getSize(apkFile))) {
            // Installation is handed off and the dialog closes at once, so no progress is shown on
            // this path.
            AppUtils.installApp(apkFile);
            dismissAllowingStateLoss();
        } else {
            Downloader.INSTANCE.download(url, apkFile, new DownloadCallback() {
                @Override
                public void onStart(long size) {
                    Logger.log("AppUpdateDialog", "Download onStart " + size);
                    // The callback can arrive after the dialog is detached, and getString needs an
                    // attached fragment, so the size text is skipped in that case.
                    if (getContext() == null) {
                        return;
                    }
                    String sizeText = getString(R.string.download_size) + CommonUtil.INSTANCE.formatFileSize(size);
                    if (progressText != null) {
                        progressText.setText(sizeText);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    updateProgress(progress);
                }

                @Override
                public void onFinish(File file) {
                    // Installs the file the downloader hands back, then closes the dialog.
                    AppUtils.installApp(file);
                    Logger.log("AppUpdateDialog", "Download onFinish " + file.getPath());
                    dismissAllowingStateLoss();
                }

                @Override
                public void onError(String error) {
                    // The alert needs a context, so a detached dialog shows no alert and is not
                    // dismissed here, though the error is still logged.
                    Context context = getContext();
                    if (context != null) {
                        AlertUtil.INSTANCE.show(context, error);
                        dismissAllowingStateLoss();
                    }
                    Logger.log("AppUpdateDialog", "Download onError " + error);
                }
            });
        }
    }

    /**
     * A forced update skips the choice and downloads immediately. Otherwise the normal layout is
     * shown and the download button is bound to the same URL, so each press calls startDownload
     * again.
     */
    public final void showUpdate(AppUpdateInfo data) {
        if (data.getIsForce()) {
            if (forceLayout != null) {
                ViewExtKt.visible(forceLayout);
            }
            if (normalLayout != null) {
                ViewExtKt.gone(normalLayout);
            }
            startDownload(data.getAppUrl());
        } else {
            if (forceLayout != null) {
                ViewExtKt.gone(forceLayout);
            }
            if (normalLayout != null) {
                ViewExtKt.visible(normalLayout);
            }
            if (downloadButton != null) {
                downloadButton.setOnClickListener(v -> {
                    startDownload(data.getAppUrl());
                });
            }
        }
    }

    /**
     * The value goes straight to the bar, so what it means depends on the bar's maximum.
     */
    public final void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void handleResult(Object data) {
        // Data of any other type is ignored.
        if (data instanceof AppUpdateInfo) {
            String versionString = getString(R.string.version_code) + ((AppUpdateInfo) data).getAppVersion();
            if (versionText != null) {
                versionText.setText(versionString);
            }
            // Both storage permissions are requested together. If either is denied, a toast is
            // shown and the dialog closes without showing the update.
            PermissionX.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request((allGranted, grantedList, deniedList) -> {
                        if (allGranted) {
                            showUpdate((AppUpdateInfo) data);
                        } else {
                            CommonUtil.INSTANCE.showToastRes(R.string.permission_required);
                            dismissAllowingStateLoss();
                        }
                    });
        }
    }

    public static final class Companion {

        private Companion() {
        }

    }
}
