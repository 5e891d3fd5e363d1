package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.allenliu.versionchecklib.v2.builder.DownloadBuilder (library not served here),
 * written from this app's calls. executeMission shows the dialog the app's listener returns; the
 * dialog's LAST Button (in layout order: the app's right-hand "download" button) downloads the APK
 * at the download URL into the app's external files (or cache) dir and hands it to the system
 * installer; every other Button closes the dialog. setShowDownloadingDialog shows a progress
 * dialog while downloading; setShowNotification is taken and not used (no notification).
 * The installer gets a FileProvider Uri (authority: package name + ".fileprovider", declared in the
 * manifest).
 */
public class DownloadBuilder {
    private final UIData uiData;
    private boolean showDownloadingDialog;
    private CustomVersionDialogListener dialogListener;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        this.showDownloadingDialog = showDownloadingDialog;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        this.dialogListener = listener;
        return this;
    }

    public void executeMission(final Context context) {
        final Dialog dialog = dialogListener.getCustomVersionDialog(context, uiData);
        List<Button> buttons = new ArrayList<>();
        findButtons(dialog.getWindow().getDecorView(), buttons);
        for (int i = 0; i < buttons.size(); i++) {
            // The download button is chosen by position only: the last Button found in the view
            // tree. The library itself looks up the prompt's confirm and cancel buttons by fixed
            // view ids. So a layout whose last Button is not the download button acts differently
            // here than with the library.
            final boolean download = i == buttons.size() - 1;
            buttons.get(i).setOnClickListener(v -> {
                dialog.dismiss();
                if (download) download(context);
            });
        }
        dialog.show();
    }

    private static void findButtons(View v, List<Button> out) {
        if (v instanceof Button) out.add((Button) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findButtons(((ViewGroup) v).getChildAt(i), out);
    }

    private void download(Context context) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        final ProgressDialog progress = showDownloadingDialog ? new ProgressDialog(context) : null;
        if (progress != null) {
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setMessage("正在下载");
            progress.setCancelable(false);
            progress.show();
        }
        File dir = app.getExternalFilesDir(null);
        final File apk = new File(dir != null ? dir : app.getCacheDir(), "update.apk");
        new Thread(() -> {
            boolean ok = false;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(uiData.getDownloadUrl()).openConnection();
                long total = conn.getContentLength(), done = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != null) main.post(() -> progress.setProgress(percent));
                    }
                }
                conn.disconnect();
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean done = ok;
            main.post(() -> {
                if (progress != null) progress.dismiss();
                if (done) install(app, apk);
                else Toast.makeText(app, "下载失败", Toast.LENGTH_SHORT).show();
            });
        }).start();
    }

    private static void install(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
