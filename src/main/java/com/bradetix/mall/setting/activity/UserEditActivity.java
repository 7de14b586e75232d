/*
 * Edits the signed-in user's profile: the nickname and address rows open other screens, and a new
 * avatar goes through capture or pick, crop, compress and upload. Choosing a photo source starts
 * an external activity. onActivityResult then sends a camera or gallery result into cropImage and
 * a crop result into uploadCroppedImage. The photoFileName field carries the file name between
 * these steps and is saved with the instance state, so it survives recreation while an external
 * app is in front. The shown nickname and avatar are reloaded from the stored user on every
 * resume.
 */
package com.bradetix.mall.setting.activity;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.BtmMenu;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.entity.User;
import com.bradetix.mall.enums.IntentResult;
import com.bradetix.mall.util.GlideUtils;

import app.common.CacheDirs;
import app.common.EmptyChecks;
import app.common.FileUriUtil;
import app.common.HttpClientHelper;
import app.common.ImageUtil;
import app.common.IntentHelper;
import app.common.ToastUtil;
import app.common.UrlUtil;
import app.db.UserDataStore;
import app.model.json.NameId;
import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserEditActivity extends BaseActivity {

    @ViewId(R.id.nickname)
    public TextView nicknameText;
    @ViewId(R.id.avatar)
    public ImageView avatarImage;
    @ViewId(R.id.address)
    public TextView addressView;

    public View.OnClickListener clickListener = null;
    public BtmMenu photoMenu = null;
    /**
     * Holds the camera photo name once a capture starts, then is replaced by the crop output name
     * in cropImage; null means no pending file.
     */
    public String photoFileName = null;

    @Override
    public void initData() {
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                switch (view.getId()) {
                    case R.id.avatarGroup:
                        showPhotoMenu();
                        break;
                    case R.id.nickname:
                        openNicknameEdit();
                        break;
                    case R.id.address:
                        openAddressList();
                        break;
                }
            }
        };
    }

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.top_bar);
        titleBar.setBackTitle("个人信息");
    }

    public final void openAddressList() {
        startActivity(new Intent(context, AddressListActivity.class));
    }

    /**
     * Asks a system crop activity for a 1:1 image of 300 by 300 pixels, saved as JPEG to a new
     * timestamped file in the images directory rather than returned as data in the result intent.
     */
    public final void cropImage(Uri originUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(originUri, "image/*");
            intent.putExtra("crop", "true");
            // 宽高比
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // 输出图像大小
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N on, these flags grant the crop app read access to the source URI
                // and, through the ClipData set below, write access to the output URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Set before the crop activity starts so that uploadCroppedImage, run from the crop
            // result, can rebuild the same path; the earlier camera photo name is overwritten
            // here.
            this.photoFileName = System.currentTimeMillis() + ".jpg";
            File file = new File(CacheDirs.getImagesDir(context), photoFileName);
            Uri uri = FileUriUtil.getFileUri(context, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 设置裁剪图片保存的路径
            // The output URI is also put in ClipData because the URI grant flags apply to the
            // intent's data and ClipData, which gives the crop app access to the output.
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, uri));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, IntentResult.Crop.code());
        } catch (Exception e) {
            e.printStackTrace();
            this.photoFileName = null;
            Alert.showError(getSupportFragmentManager(), "未检测到系统剪切应用", false);
        }
    }

    /**
     * Runs after a successful crop. It checks that the output file exists, compresses it on a
     * worker thread, then on the UI thread shows it as the circular avatar and uploads it under
     * the file parameter; only a failed upload is reported.
     */
    public final void uploadCroppedImage() {
        File croppedFile = new File(CacheDirs.getImagesDir(context), photoFileName);
        if (!croppedFile.exists()) {
            ToastUtil.showToast(context, "获取剪切图片失败");
            return;
        }
        // Compression runs off the main thread, and the view update and HTTP call are sent back to
        // the UI thread through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = FileUriUtil.getFileUri(context, croppedFile);
                File file = ImageUtil.compressUriToFile(context, uri);
                // A null or missing compressed file ends with a processing-failure toast and no
                // upload.
                if (file != null && file.exists()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The new avatar is shown locally before the server answers.
                            GlideUtils.loadCircleFile(avatarImage, file);
                            Map<String, Object> params = new HashMap<>();
                            params.put("file", file);
                            HttpClientHelper httpClient = HttpClientHelper.newInstance(context, true);
                            httpClient.post("https://mall-api.example/shop/app/userInfo/update", params, new HttpClientHelper.ResponseCallback() {
                                @Override
                                public void onResult(RestResponse response) {
                                    if (!response.isSuccess()) {
                                        ToastUtil.showToast(context, "头像上传失败");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(context, "图片处理失败");
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Passes the field name and current nickname to the input screen; any change stored in the
     * user data appears through refreshProfile when this screen resumes.
     */
    public final void openNicknameEdit() {
        User user = UserDataStore.load(context);
        Intent intent = new Intent(context, UserEditInputActivity.class);
        intent.putExtra("field", "nickname");
        intent.putExtra("value", user.getNickname());
        startActivity(intent);
    }

    /**
     * Falls back to the bundled avatar image when the stored head path is empty; otherwise the
     * path is turned into a full URL and loaded as a circle.
     */
    public final void refreshProfile() {
        User user = UserDataStore.load(context);
        nicknameText.setText(user.getNickname());
        if (EmptyChecks.isStringNotEmpty(user.getHead())) {
            GlideUtils.loadCircleImageFromView(avatarImage, UrlUtil.toFullUrl(user.getHead()));
        } else {
            avatarImage.setImageResource(R.drawable.profile_avatar);
        }
    }

    /**
     * Looks for the camera photo in the images directory under photoFileName; a missing name or
     * file shows a toast instead of starting the crop.
     */
    public final void cropCameraPhoto() {
        boolean success = false;
        if (EmptyChecks.isStringNotEmpty(photoFileName)) {
            String photoPath = CacheDirs.getImagesDir(context) + "/" + photoFileName;
            File file = new File(photoPath);
            if (file.exists()) {
                success = true;
                cropImage(FileUriUtil.getFileUri(context, file));
            }
        }
        if (!success) {
            ToastUtil.showToast(context, "图片资源获取失败");
        }
    }

    public final void cropPickedImage(Intent data) {
        // The picked image's URI goes straight to cropping; a missing result intent or URI only
        // shows a toast.
        if (data == null || data.getData() == null) {
            ToastUtil.showToast(context, "获取资源失败");
        } else {
            cropImage(data.getData());
        }
    }

    public final void showPhotoMenu() {
        // The menu is built once and reused; item id 0 starts the camera with a fresh timestamped
        // name, and any other id opens the picker.
        if (photoMenu == null) {
            photoMenu = new BtmMenu();
            List<NameId> items = new ArrayList<>();
            items.add(new NameId("拍照", 0));
            items.add(new NameId("本地相册", 1));
            photoMenu.setItems(items);
            photoMenu.setItemListener(new OnItemClickListener<NameId>() {
                @Override
                public void onItemClick(NameId item, int position) {
                    if (item.getId() == 0) { // 拍照
                        photoFileName = System.currentTimeMillis() + ".jpg";
                        IntentHelper.openCamera(context, photoFileName);
                    } else { // 本地相册
                        IntentHelper.openImagePicker(context);
                    }
                }
            });
        }
        photoMenu.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored; request codes are mapped back to
        // IntentResult values, and values other than these three fall through.
        if (resultCode == RESULT_OK) {
            IntentResult result = IntentResult.result(requestCode);
            switch (result) {
                case Image: // 本地相册
                    cropPickedImage(data);
                    break;
                case Camera: // 启动拍照
                    cropCameraPhoto();
                    break;
                case Crop: // 裁剪图片
                    uploadCroppedImage();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending file name so that a camera or crop result delivered after the
        // activity was recreated still finds its file.
        if (savedInstanceState != null) {
            photoFileName = savedInstanceState.getString("photoFileName");
        }
        setContentView(R.layout.activity_user_edit);
        // clickListener comes from initData, which must have run by this point for these views to
        // respond to clicks.
        this.nicknameText.setOnClickListener(clickListener);
        this.addressView.setOnClickListener(clickListener);
        findViewById(R.id.avatarGroup).setOnClickListener(clickListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoFileName", photoFileName);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshProfile();
    }

}
