package com.jph.takephoto.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.jph.takephoto.model.TResult;

import java.io.File;

/**
 * Stand-in for TakePhoto's com.jph.takephoto.app.TakePhotoFragmentActivity (library not served
 * here), written from this app's calls: a FragmentActivity whose getTakePhoto() starts the camera
 * or picker; the results come back to takeSuccess/takeFail/takeCancel, which subclasses override.
 * The capture file is kept across a recreation of the activity while the camera is open.
 */
public class TakePhotoFragmentActivity extends FragmentActivity {
    private static final String CAPTURE_FILE = "takephoto_capture_file";
    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) getTakePhoto().captureFile = (File) savedInstanceState.getSerializable(CAPTURE_FILE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(CAPTURE_FILE, getTakePhoto().captureFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) takePhoto = new TakePhoto(this);
        return takePhoto;
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
