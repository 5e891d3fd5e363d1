package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for TakePhoto's com.jph.takephoto.app.TakePhoto (library not served here), written from
 * this app's calls. onPickFromCapture starts the camera writing to the given file Uri,
 * onPickFromGallery the image picker; TakePhotoFragmentActivity hands the result back here, and it
 * reaches takeSuccess (TImage with the picture's file path: the capture file, or the picked file /
 * a copy of it in the cache dir), takeCancel or takeFail. No compression (see CompressConfig).
 * From Android 7 a file Uri can't leave the app, so the camera gets a FileProvider Uri
 * (authority: package name + ".fileprovider", declared in the manifest).
 */
public class TakePhoto {
    private static final int CAPTURE = 0x7101, PICK = 0x7102;
    private final TakePhotoFragmentActivity act;
    File captureFile;

    TakePhoto(TakePhotoFragmentActivity act) {
        this.act = act;
    }

    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
    }

    public void onPickFromCapture(Uri outPutUri) {
        captureFile = new File(outPutUri.getPath());
        Uri out = FileProvider.getUriForFile(act, act.getPackageName() + ".fileprovider", captureFile);
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION), CAPTURE);
    }

    public void onPickFromGallery() {
        start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
    }

    private void start(Intent intent, int requestCode) {
        try {
            act.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) { // no camera/picker app, or the camera permission is missing
            act.takeFail(new TResult(new TImage(null)), e.toString());
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE && requestCode != PICK) return;
        if (resultCode == Activity.RESULT_CANCELED) {
            act.takeCancel();
            return;
        }
        String path = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAPTURE) path = captureFile == null ? null : captureFile.getPath();
            else if (data != null && data.getData() != null) path = toFile(data.getData());
        }
        TResult result = new TResult(new TImage(path));
        if (path == null) act.takeFail(result, "没有取得图片");
        else act.takeSuccess(result);
    }

    /** A file Uri's path, or a copy of the content into the cache dir; null if it can't be read. */
    private String toFile(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File file = new File(act.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (InputStream in = act.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
