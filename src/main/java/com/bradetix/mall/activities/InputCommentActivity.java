/*
 * Lets the user review one ordered product with text, a star rating and photos, then posts the
 * review. onCreate reads the order id and a UTF-8 JSON array extra; the first element of that
 * array fills the product header and sets productId. Photos come back through onActivityResult
 * from the camera or the gallery. Each one is turned into a file on a worker thread, added to
 * selectedFiles and shown as a removable tile placed just before the trailing add tile in
 * imageGrid. On submit the files are uploaded one after another through a shared iterator, and
 * their URLs are collected; saveComment runs only after the last upload succeeds, and any failed
 * upload ends the chain.
 */
package com.bradetix.mall.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import base.common.app.data.ScreenSize;
import base.common.app.model.MenuItem;
import base.common.app.util.ImageLoader;
import base.common.app.util.ImageUtil;
import base.common.app.util.JsonUtils;
import base.common.app.util.DialogUtils;
import base.common.app.util.Navigator;
import base.common.app.util.PathUtils;
import base.common.app.util.StringUtils;
import base.common.app.util.UriUtils;
import base.common.app.util.ApiClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradetix.mall.R;
import com.bradetix.mall.consts.enums.IntentResult;
import com.bradetix.mall.dialogs.Alert;
import com.bradetix.mall.dialogs.BtmMenu;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.widgets.Stars;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class InputCommentActivity extends BaseActivity implements Stars.OnStarRatedListener {

    /**
     * Built on first use and then reused; its items are added only once.
     */
    public BtmMenu photoMenu = null;
    /**
     * One dialog serves both the camera and the storage flow; its message and dismiss listener are
     * replaced each time it is shown.
     */
    public Alert permissionAlert = null;
    /**
     * Kept in the order files were added, which is also the upload order; removeImageItem finds
     * entries by file name.
     */
    public List<File> selectedFiles;

    /**
     * Its last child is the add tile, so every photo tile is inserted at childCount - 1.
     */
    public GridLayout imageGrid;
    /**
     * Name of the file the camera writes into PathUtils.getImageDir; it is saved to instance state
     * so it survives recreation of the activity while the camera is open.
     */
    public String cameraFileName = null;
    public Stars ratingStars;
    public TextView tipView;
    public EditText contentEdit;

    public int orderId;
    public int productId;

    private void showCompressFailure() {
        DialogUtils.showAlert(getSupportFragmentManager(), "图片压缩失败", true);
    }

    private void showCompressFailureToast() {
        DialogUtils.showAlert(getSupportFragmentManager(), "图片压缩失败", true);
    }

    private void insertFileView(File file) {
        FrameLayout fl = createImageItem(false, file);
        fl.setTag(file.getName());
        int pos = imageGrid.getChildCount() - 1;
        imageGrid.addView(fl, pos);
    }

    /**
     * Runs on the worker thread started by processCameraPhoto; it turns the saved file into a Uri
     * and resolves it back to a file through ImageUtil, and a null or missing result is reported
     * on the UI thread.
     */
    private void loadCapturedFile(File saveFile) {
        Uri uri = UriUtils.getUri(context, saveFile);
        File file = ImageUtil.getFileFromUri(context, uri);
        if (file == null || !file.exists()) {
            runOnUiThread(this::showCompressFailureToast);
            return;
        }
        addSelectedFile(file);
    }

    /**
     * Worker-thread counterpart for gallery picks; it resolves the picked content Uri to a local
     * file.
     */
    private void loadPickedFile(Uri pickedUri) {
        File file = ImageUtil.getFileFromUri(context, pickedUri);
        if (file == null || !file.exists()) {
            runOnUiThread(this::showCompressFailure);
            return;
        }
        addSelectedFile(file);
    }

    /**
     * Dismiss listener of permissionAlert; it asks for the permission only if the user accepted
     * the explanation. The permission name has no '%', so split gives a one-element array.
     */
    private void requestCameraPermission() {
        if (permissionAlert.accepted) {
            String[] permissions = Manifest.permission.CAMERA.split("%");
            // Both requests use code 0; onRequestPermissionsResult tells them apart by
            // permissions[0].
            requestPermissions(permissions, 0);
        }
    }

    private void requestStoragePermission() {
        if (permissionAlert.accepted) {
            String[] permissions = Manifest.permission.READ_EXTERNAL_STORAGE.split("%");
            requestPermissions(permissions, 0);
        }
    }

    /**
     * Type 0 is the camera item added in showPhotoMenu and any other type opens the gallery;
     * nothing happens if the menu closed with no selection.
     */
    private void onPhotoMenuSelected() {
        MenuItem item = photoMenu.selectedItem;
        if (item != null) {
            if (item.getType() == 0) {
                openCamera();
            } else {
                openGallery();
            }
        }
    }

    /**
     * The loading dialog is dismissed in both cases; RESULT_OK is set only when the save
     * succeeded.
     */
    private void onSaveResult(Result result) {
        loadingDialog.dismiss();
        if (!result.isSuccessful()) {
            DialogUtils.showMessage(getSupportFragmentManager(), result.msg);
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Callback for one upload. The same url list and iterator are passed on, so each success calls
     * uploadNextImage for the next file.
     */
    private void onUploadResult(List<String> urls, Iterator<File> iterator, Result r) {
        if (!r.isSuccessful()) {
            runOnUiThread(() -> showResultError(r));
            return;
        }
        // A response that succeeds but has no non-empty "url" still counts as a failure and stops
        // the whole submit.
        JSONObject data = JsonUtils.parseObject(r.data);
        String url = JsonUtils.getString(data, "url");
        if (StringUtils.isEmpty(url)) {
            runOnUiThread(this::showUploadError);
            return;
        }
        urls.add(url);
        uploadNextImage(iterator, urls);
    }

    /**
     * The tag holds the file name that removeImageItem matches later. Example: with two photos the
     * grid has three children, so the new tile goes to index 2 and the add tile moves to index 3.
     */
    private void insertRemovableFileView(File file) {
        FrameLayout fl = createImageItem(true, file);
        fl.setTag(file.getName());
        int pos = imageGrid.getChildCount() - 1;
        imageGrid.addView(fl, pos);
    }

    private void showResultError(Result result) {
        loadingDialog.dismiss();
        DialogUtils.showMessage(getSupportFragmentManager(), result.msg);
    }

    private void showUploadError() {
        loadingDialog.dismiss();
        DialogUtils.showMessage(getSupportFragmentManager(), "上传文件失败");
    }

    /**
     * Checks both that a capture name exists (set in openCamera or restored in onCreate) and that
     * the camera really wrote the file before the worker thread starts.
     */
    public final void processCameraPhoto() {
        if (StringUtils.isEmpty(cameraFileName)) {
            DialogUtils.showAlert(getSupportFragmentManager(), "获取图片资源失败", true);
            return;
        }
        File saveDir = PathUtils.getImageDir(context);
        File saveFile = new File(saveDir, cameraFileName);
        if (!saveFile.exists()) {
            DialogUtils.showAlert(getSupportFragmentManager(), "获取图片资源失败", true);
            return;
        }

        new Thread(() -> loadCapturedFile(saveFile)).start();
    }

    /**
     * The gallery returns the picked image as the intent's data Uri.
     */
    public final void processPickedIntent(Intent data) {
        if (data == null || data.getData() == null) {
            DialogUtils.showAlert(getSupportFragmentManager(), "获取资源失败", true);
            return;
        }
        Uri pickedUri = data.getData();
        new Thread(() -> loadPickedFile(pickedUri)).start();
    }

    public final void openCamera() {
        // The five-photo limit is checked before any permission prompt, so the deferred permission
        // path has already passed it.
        if (selectedFiles.size() >= 5) {
            DialogUtils.showAlert(getSupportFragmentManager(), "图片最大多五张", true);
            return;
        }
        //检查拍照权限
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without permission, an explanation is shown first, and the real request waits until
            // the dialog is dismissed with acceptance.
            if (permissionAlert == null) {
                permissionAlert = new Alert();
            }
            permissionAlert.setMessage("使用相机需要申请权限，您确定继续操作吗？");
            permissionAlert.setDismissListener(this::requestCameraPermission);
            permissionAlert.showDialog(getSupportFragmentManager());
            return;
        }
        // A millisecond timestamp gives each capture its own name; it is stored before launch so
        // processCameraPhoto can find the file.
        cameraFileName = System.currentTimeMillis() + ".jpg";
        Navigator.openCamera(context, cameraFileName);
    }

    public final void openGallery() {
        if (selectedFiles.size() >= 5) {
            DialogUtils.showAlert(getSupportFragmentManager(), "图片最大多五张", true);
            return;
        }
        //检查相册权限
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (permissionAlert == null) {
                permissionAlert = new Alert();
            }
            permissionAlert.setMessage("使用此功能需要授权读取本地资源的权限，您确定继续操作吗？");
            permissionAlert.setDismissListener(this::requestStoragePermission);
            permissionAlert.showDialog(getSupportFragmentManager());
            return;
        }
        Navigator.openAlbum(context);
    }

    public final void showPhotoMenu() {
        if (photoMenu == null) {
            photoMenu = new BtmMenu();
            photoMenu.addItem("拍照", 0);
            photoMenu.addItem("本地相册", 1);
        }
        // The listener is attached again on every show, while the items were added only when the
        // menu was first built.
        photoMenu.setDismissListener(this::onPhotoMenuSelected);
        photoMenu.showDialog(getSupportFragmentManager());
    }

    /**
     * Checks run in order: text first, then a rating above zero; either failure shows a toast and
     * sends nothing.
     */
    public final void submitComment() {
        EditText editText = contentEdit;
        if (StringUtils.isEmpty(editText.getText().toString())) {
            DialogUtils.showToast(context, "请填写评价内容");
            return;
        }
        if (ratingStars.getStar() <= 0) {
            DialogUtils.showToast(context, "请给商品评星级");
            return;
        }
        // With no photos the comment is saved straight away with null URLs, which skips the upload
        // chain.
        if (selectedFiles.isEmpty()) {
            showLoading();
            loadingDialog.setText("上传中...");
            loadingDialog.showDialog(getSupportFragmentManager());
            saveComment(null);
            return;
        }
        // The iterator walks selectedFiles live, so the list must not change until the chain ends,
        // or the iterator will fail.
        List<String> urlList = new ArrayList<>();
        Iterator<File> iterator = selectedFiles.iterator();
        showLoading();
        loadingDialog.setText("上传中...");
        loadingDialog.showDialog(getSupportFragmentManager());
        uploadNextImage(iterator, urlList);
    }

    /**
     * Joins URLs with commas by putting a comma before each one and then deleting the first
     * character. Example: [a, b] gives ",a,b" and then "a,b". When the check skips the list,
     * pictures is sent as an empty string.
     */
    public final void saveComment(List<String> urls) {
        StringBuilder pictures = new StringBuilder();
        if (StringUtils.isNotEmpty(urls)) {
            for (String url : urls) {
                pictures.append(",").append(url);
            }
            pictures.delete(0, 1);
        }
        Params params = new Params();
        params.add("productId", productId);
        params.add("orderId", orderId);
        params.add("pictures", pictures.toString());
        params.add("content", contentEdit.getText().toString());
        params.add("star", ratingStars.getStar());

        ApiClient.with(context)
                .params(params)
                .url("/shop/app/comment/saveComment")
                .send(this::onSaveResult);
    }

    /**
     * Uploads one file per call, and the next call is made from the upload callback, so uploads
     * run one at a time in list order; when the iterator runs out, the collected URLs are saved.
     */
    public final void uploadNextImage(Iterator<File> iterator, List<String> urls) {
        if (iterator.hasNext()) {
            File file = iterator.next();
            ApiClient.with(context)
                    .file("file", file)
                    .url("/shop/open/files/uploadProductCommentImage.do")
                    .upload(r -> onUploadResult(urls, iterator, r), false);
            return;
        }
        saveComment(urls);
    }

    @Override
    public void onRated(String comment) {
        // Shows the label text that Stars passes in for the chosen rating.
        tipView.setText(comment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored; IntentResult maps the request code to the
        // camera or the gallery flow, and other codes do nothing.
        if (resultCode != RESULT_OK) return;

        IntentResult intentResult = IntentResult.result(requestCode);
        switch (intentResult) {
            case Camera:
                processCameraPhoto();
                break;
            case Image:
                processPickedIntent(intent);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnAddCommentImg:
                showPhotoMenu();
                break;
            case R.id.public_order:
                submitComment();
                break;
            // Every remove button has the same id, so the clicked view's parent tells which tile
            // to remove.
            case R.id.deleteImg:
                removeImageItem(v);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The capture name must be restored here, because the camera result can arrive after the
        // activity was recreated.
        if (savedInstanceState != null) {
            cameraFileName = savedInstanceState.getString("cameraFileName");
        }
        setContentView(R.layout.activity_main_public);
        selectedFiles = new ArrayList<>();
        imageGrid = findViewById(R.id.gridAttachImg);

        // The add tile is added first so that it stays last as photo tiles are inserted before it.
        FrameLayout frameLayout = createImageItem(false, null);
        imageGrid.addView(frameLayout);

        contentEdit = findViewById(R.id.editContent);

        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderId", 0);

        // Only element 0 of the JSON array is read; without this extra the header stays empty and
        // productId stays 0.
        byte[] bytes = intent.getByteArrayExtra("data");
        if (bytes != null && bytes.length > 0) {
            String json = new String(bytes, StandardCharsets.UTF_8);
            JSONArray array = JsonUtils.parseArray(json);
            JSONObject jsonObject = JsonUtils.getJsonObject(array, 0);

            // Falls back to "icon" when "icons" is missing or empty.
            String iconsUrl = JsonUtils.getString(jsonObject, "icons");
            if (StringUtils.isEmpty(iconsUrl)) {
                iconsUrl = JsonUtils.getString(jsonObject, "icon");
            }
            ImageView iconView = findViewById(R.id.iconView);
            ImageLoader.load(iconView, iconsUrl, context.getResources().getDimensionPixelSize(R.dimen.public_icons_size));

            String title = JsonUtils.getString(jsonObject, "title");
            String colorName = JsonUtils.getString(jsonObject, "colorName");
            String colorSize = JsonUtils.getString(jsonObject, "colorSize");
            TextView titleView = findViewById(R.id.txtAboutProName);
            titleView.setText(title);

            TextView stagesView = findViewById(R.id.txtAboutProStages);
            stagesView.setText(colorName);
            if (!StringUtils.isEmpty(colorSize)) {
                stagesView.append("　");
                stagesView.append(colorSize);
            }
            int count = JsonUtils.getInt(jsonObject, "num");
            stagesView.append("　x");
            stagesView.append(String.valueOf(count));
            productId = JsonUtils.getInt(jsonObject, "productId");
        }
        tipView = findViewById(R.id.txtCommentLevel);
        ratingStars = findViewById(R.id.starsLayout);
        // Starting at zero forces the user to pick a rating before submitting.
        ratingStars.setStar(0);
        ratingStars.setOnStarCheckedListener(this);
        findViewById(R.id.public_order).setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFileName", cameraFileName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions or results array is ignored.
        if (permissions.length <= 0 || grantResults.length <= 0) return;
        if (Manifest.permission.CAMERA.equals(permissions[0])) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraFileName = System.currentTimeMillis() + ".jpg";
                Navigator.openCamera(context, cameraFileName);
            } else {
                DialogUtils.showMessage(getSupportFragmentManager(), "授权未通过，无法打开相机");
            }
            return;
        }
        // Any request that is not for the camera is treated as the storage request and opens the
        // album.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Navigator.openAlbum(context);
        } else {
            DialogUtils.showMessage(getSupportFragmentManager(), "授权未通过，无法打开相册");
        }
    }

    /**
     * Called from the worker threads; the list is updated on the calling thread and the tile is
     * inserted on the UI thread.
     */
    public final void addSelectedFile(File file) {
        selectedFiles.add(file);
        runOnUiThread(() -> insertRemovableFileView(file));
    }

    public final FrameLayout createImageItem(boolean removeable, File file) {
        // Tile side = (screen width - 2 * 5dp) / 4. Example: 1080 px wide with 5dp = 15 px gives
        // (1080 - 30) / 4 = 262 px square.
        int spaces = context.getResources().getDimensionPixelSize(R.dimen.list_item_space_5dp) * 2;
        int width = (ScreenSize.widths[0] - spaces) / 4;
        FrameLayout layout = new FrameLayout(context);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = width;
        params.height = width;
        layout.setLayoutParams(params);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.list_item_space_3dp) * 2;
        ImageView imageView = new AppCompatImageView(context);
        // -1 is MATCH_PARENT, so the image fills the tile inside a margin of 2 * 3dp.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        lp.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(lp);

        // A tile that cannot be removed shows the add image and opens the photo menu through
        // onClick.
        if (!removeable) {
            imageView.setImageResource(R.drawable.select_image_bg);
            imageView.setId(R.id.btnAddCommentImg);
            imageView.setOnClickListener(this);
        }
        if (file != null) {
            // Glide shows the file as a circle-cropped thumbnail.
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context)
                    .load(file).apply(options)
                    .into(imageView);
        }
        layout.addView(imageView);
        // A removable tile gets a 2 * 5dp delete button in its top-end corner on top of the image.
        if (removeable) {
            imageView = new AppCompatImageView(context);
            int m = context.getResources().getDimensionPixelSize(R.dimen.list_item_space_5dp) * 2;
            lp = new FrameLayout.LayoutParams(m, m);
            lp.gravity = Gravity.TOP | Gravity.END;
            imageView.setLayoutParams(lp);
            imageView.setId(R.id.deleteImg);
            imageView.setOnClickListener(this);
            layout.addView(imageView);
        }
        return layout;
    }

    /**
     * Removes the first selected file whose name matches the tile tag. The tile is removed only if
     * such a file is found, and only one entry goes even if names repeat.
     */
    public final void removeImageItem(View deleteBtn) {
        if (!(deleteBtn.getParent() instanceof FrameLayout)) return;
        FrameLayout fl = (FrameLayout) deleteBtn.getParent();
        if (!(fl.getTag() instanceof String)) return;
        String filename = (String) fl.getTag();
        int n = selectedFiles.size();
        for (int i = 0; i < n; i++) {
            File file = selectedFiles.get(i);
            if (filename.equals(file.getName())) {
                selectedFiles.remove(i);
                imageGrid.removeView(fl);
                break;
            }
        }
    }

}
