/*
 * Loads the image at the launching intent's data URI and crops its centred square for preview. On
 * confirm, it writes that crop as a JPEG into the cache directory and uploads it. Success returns
 * RESULT_OK with the file URI as data and the server's reply in extra "id". Cancel, back, or a
 * load failure close the page without setting a result.
 */
package com.neusoft.gopaycz.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import retrofit.client.Header;
import retrofit.mime.TypedFile;

/**
 * 头像裁剪：取图片中间的正方形，上传后把头像id（extra "id"）和裁剪后的文件返回。
 */
public class ClipPhotoActivity extends SiActivity {

    private ImageView imageViewClip;
    private Button buttonClipOkay;
    private Button buttonClipCancel;
    /**
     * Square crop built in initData; upload compresses it into the file it sends.
     */
    private Bitmap clipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_photo);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        imageViewClip = (ImageView) findViewById(R.id.imageViewClip);
        buttonClipOkay = (Button) findViewById(R.id.buttonClipOkay);
        buttonClipCancel = (Button) findViewById(R.id.buttonClipCancel);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(R.string.clip_photo_title));
        Bitmap source = null;
        // try-with-resources closes the stream. Any failure while opening or reading is only
        // printed, which leaves source null.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // decodeStream also returns null for data it cannot decode, so both cases end here with a
        // message and the page closing.
        if (source == null) {
            Toast.makeText(this, R.string.clip_photo_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The square's side is the shorter edge, and the offsets centre it. For example, a 400×300
        // image gives size 300, x offset (400-300)/2 = 50 and y offset 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        clipped = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        imageViewClip.setImageBitmap(clipped);
    }

    @Override
    protected void initEvent() {
        buttonClipCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttonClipOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private void upload() {
        // The timestamped name gives each upload its own file in the app cache directory.
        final File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 of 100. The stream is closed before the file is uploaded.
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Toast.makeText(this, R.string.clip_photo_error, Toast.LENGTH_LONG).show();
            // A write failure stops here, before any network call.
            return;
        }
        AccountManagementActivity.FetchUnify service = new NRestAdapter<AccountManagementActivity.FetchUnify>(this,
                HttpHelper.loadBaseHttpUrl(this), AccountManagementActivity.FetchUnify.class)
                .setCookie(new PersistentCookieStore(this)).create();
        // If create() returns null, nothing is sent and no message is shown.
        if (service == null) {
            return;
        }
        service.uploadUserPhoto(new TypedFile("image/jpeg", file), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int status, List<Header> headers, String id) {
                Intent data = new Intent();
                // Returns the local cropped file's URI together with the id string from the
                // server.
                data.setData(Uri.fromFile(file));
                data.putExtra("id", id);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(int status, List<Header> headers, int code, String errMsg, Throwable error) {
                Toast.makeText(ClipPhotoActivity.this, StrUtil.isNotEmpty(errMsg) ? errMsg
                        : getString(R.string.save_failure_error), Toast.LENGTH_LONG).show();
            }
        });
    }
}
