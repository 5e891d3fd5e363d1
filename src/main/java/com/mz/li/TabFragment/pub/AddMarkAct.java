/*
 * Lets the user edit a mark's text and attach up to five photos, taken with the camera or picked
 * from the gallery through the TakePhoto base activity, then hands both back to the caller. The
 * launch intent supplies the starting text and path list. imgPaths holds the state, and the
 * thumbnail row in imgLayout is rebuilt from it whenever a photo is removed. New photos arrive
 * through takeSuccess, which appends the original file path and adds its thumbnail. Confirming
 * writes the text and paths back onto the same intent.
 */
package com.mz.li.TabFragment.pub;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.core.SzDevice;
import com.raltebex.component.fileio.SzCacheFileService;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragmentActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.SzImgUpLay;
import com.mz.li.MyView.TwoBtnDia;
import com.mz.li.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

public class AddMarkAct extends TakePhotoFragmentActivity implements View.OnClickListener {

    public static final int RESULT_CODE=12;
    /**
     * Extra keys used both to read the starting values from the launch intent and to write the
     * edited ones back.
     */
    public static final String MARK_IMG="MARK_IMG";
    public static final String MARK_TEXT="MARK_TEXT";
    public static final String Tag = "AddMarkAct";

    private EditText editText;
    private View addimgBtn;
    private ViewGroup imgLayout;
    /**
     * Paths of the attached photos in display order; init replaces this list with the one read
     * from MARK_IMG, and every thumbnail in imgLayout corresponds to one entry.
     */
    private ArrayList<String> imgPaths=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmark);
        init();
    }

    private void init(){
        ((Button)findViewById(R.id.nav_back)).setOnClickListener(this);

        Button btn=(Button)findViewById(R.id.nav_done);
        btn.setVisibility(View.VISIBLE);
        btn.setText("确定");
        btn.setOnClickListener(this);

        editText=(EditText) findViewById(R.id.mark_add_et);

        addimgBtn=findViewById(R.id.mark_add_img_btn);
        addimgBtn.setOnClickListener(this);

        imgLayout=(ViewGroup) findViewById(R.id.mark_img_lay);


        // The extra is read as a serializable ArrayList of file paths, and each path is drawn as a
        // thumbnail in the order given.
        @SuppressWarnings("unchecked")
        ArrayList<String> allimgStr=(ArrayList<String>)getIntent().getSerializableExtra(MARK_IMG);
        imgPaths=allimgStr;
        editText.setText(getIntent().getStringExtra(MARK_TEXT));

        // Without a MARK_IMG extra, imgPaths is null and no thumbnails are drawn.
        if(imgPaths!=null){
            for(String imgstr:imgPaths){
                addImgView(imgstr);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }



    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.nav_back){
            finish();
        }else if(v.getId()==R.id.mark_add_img_btn){

            // 0 lets the user choose camera or gallery, and 1 means camera only. It stays 0 when
            // the options string can't be parsed as a JSON array or has no integer at index 1.
            int cameraOnly = 0;
            //获取用户设置的options
            String options= SettingDM.getOptionArray(SzComponentSDK.getInstance());
            try {
                JSONArray jsOp =  new JSONArray(options);
                // Only the second element of the stored options array is read, and only a value of
                // exactly 1 turns on camera-only mode.
                cameraOnly = jsOp.getInt(1) == 1 ? 1 : 0;
            }catch (Exception e){
                e.printStackTrace();
            }

            if(cameraOnly==0) {
                final TwoBtnDia dia = new TwoBtnDia(this);
                dia.titleTx.setText(R.string.warm);
                dia.tipsTx.setText("选择照片来源");
                dia.leftBtn.setText("拍照");
                dia.rightBtn.setText("相册");
                dia.setCancelable(true);
                dia.leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                        SzCacheFileService cpi = SzCacheFileService.getInstance();
                        // Each capture gets a new file in the cache directory named by the current
                        // time in milliseconds plus .jpg. The parent directory is created first
                        // because the camera writes straight to this file.
                        File file = new File(cpi.getDir() + File.separator + System.currentTimeMillis() + ".jpg");
                        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                        Uri imageUri = Uri.fromFile(file);


                        TakePhoto take = getTakePhoto();
                        // Compression is capped at 512000 for size and 1000 for pixels.
                        // enableReserveRaw keeps the uncompressed original, which is the path
                        // takeSuccess stores.
                        CompressConfig compressConfig = new CompressConfig.Builder()
                                .setMaxSize(512000)
                                .setMaxPixel(1000)
                                .enableReserveRaw(true)//启用原图保留
                                .create();
                        take.onEnableCompress(compressConfig, false);
                        take.onPickFromCapture(imageUri);
                    }
                });
                dia.rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dia.dismiss();
                        TakePhoto take = getTakePhoto();
                        CompressConfig compressConfig = new CompressConfig.Builder()
                                .setMaxSize(512000)
                                .setMaxPixel(1000)
                                .enableReserveRaw(true)//启用原图保留
                                .create();
                        take.onEnableCompress(compressConfig, false);
                        // A gallery pick needs no target file; the library reports the chosen
                        // image to takeSuccess.
                        take.onPickFromGallery();
                    }
                });
                dia.show();
            }
            else if(cameraOnly == 1){
                // Camera-only mode skips the source dialog and goes straight to capture, with the
                // same file naming and compression as the dialog's camera button.
                SzCacheFileService cpi = SzCacheFileService.getInstance();
                File file = new File(cpi.getDir() + File.separator + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);


                TakePhoto take = getTakePhoto();
                CompressConfig compressConfig = new CompressConfig.Builder()
                        .setMaxSize(512000)
                        .setMaxPixel(1000)
                        .enableReserveRaw(true)//启用原图保留
                        .create();
                take.onEnableCompress(compressConfig, false);
                take.onPickFromCapture(imageUri);
            }
        } else if(v.getId()==R.id.nav_done){
            // The launch intent is reused as the result, so any other extras it carried go back
            // with the edited text and paths; the result code sent is 9.
            Intent intent=getIntent();
            intent.putExtra(MARK_TEXT,editText.getText().toString());
            intent.putExtra(MARK_IMG,imgPaths);
            setResult(9,intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void addImgView(final String imgUri){
        SzImgUpLay szImgUpLay=new SzImgUpLay(this);

        File file = new File(imgUri);
        Glide.with(this).load(file).into(szImgUpLay.imageView);

        // Screen width less two 15dp side paddings and 25 px for five 5 px left margins, split
        // five ways. For example, a width of 1080 with dip2px(15) giving 45 yields (1080-90-25)/5
        // = 193.
        int width=(SzDevice.getWwidth(this)-SzDevice.dip2px(15)*2-25)/5;
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin=5;
        szImgUpLay.setLayoutParams(params);

        // Images go in just before the add button, which stays the last child while visible. When
        // the button is hidden the row is full and the thumbnail is not inserted.
        if(addimgBtn.getVisibility()==View.VISIBLE){
            int index=imgLayout.getChildCount()-1;
            imgLayout.addView(szImgUpLay, index);
        }

        szImgUpLay.closeBtn.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button removes the path captured by this listener and rebuilds the
                // whole row, so individual views never need tracking. remove(Object) drops only
                // the first equal path, so duplicate paths go one per tap.
                imgPaths.remove(imgUri);
                reDrawView();
            }
        });

        addImgBtnRefreshState();
    }

    /**
     * Clears every child, puts the add button back as the only child and makes it visible, then
     * re-adds each remaining path. addImgView's insert-before-button rule restores the original
     * order.
     */
    private void reDrawView(){
        imgLayout.removeAllViews();
        imgLayout.addView(addimgBtn);
        addimgBtn.setVisibility(View.VISIBLE);
        for(String imgstr:imgPaths){
            addImgView(imgstr);
        }
    }

    protected void addImgBtnRefreshState(){
        // Six children means five thumbnails plus the add button. For example, with four photos
        // the fifth insert brings the count to 6 and hides the button; removing one redraws the
        // row with the button visible again.
        if(imgLayout.getChildCount()>=6){
            addimgBtn.setVisibility(View.GONE);
        }else{
            addimgBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

        // The original path is stored, not a compressed copy, because the compression config keeps
        // the raw file.
        String imagePath = result.getImage().getOriginalPath();
        Log.i("dds", imagePath + " " + result.getImage().isCompressed());
        BitmapFactory.decodeFile(imagePath);

        // The path joins imgPaths before its view is built, so the view's close button can find
        // and remove it.
        imgPaths.add(imagePath);
        addImgView(imagePath);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Log.i("ddf", result.getImage().getOriginalPath() + " " + result.getImage().isCompressed());
        BitmapFactory.decodeFile(result.getImage().getOriginalPath());
        // A failed pick adds nothing to imgPaths, so no null path reaches the caller or reDrawView.
    }

    @Override
    public void takeCancel() {
        super.takeCancel();

    }

}
