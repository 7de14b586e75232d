/*
 * Lets the user write one comment per ordered product, attach media to it and submit all the
 * comments. onCreate builds one InputCommentItemLayout per JSON element passed in the intent. An
 * item's action stores its tag in currentTag and opens a menu for video, gallery image or camera.
 * Picker results reach onActivityResult, are processed on background threads and are attached to
 * the child whose tag equals currentTag. Submitting goes through a confirm dialog and validation.
 * It then posts one request per item in sequence and finishes with RESULT_OK once every request
 * succeeds.
 */
package com.bradetix.mall.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.BtmMenu;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.enums.IntentResult;
import com.bradetix.mall.order.widget.InputCommentItemLayout;

import app.common.CacheDirs;
import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.FileUriUtil;
import app.common.HttpClientHelper;
import app.common.ImageUtil;
import app.common.IntentHelper;
import app.common.ToastUtil;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;
import app.model.json.NameId;
import app.view.binding.ViewId;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InputCommentActivity
        extends BaseActivity
        implements OnItemClickListener<String> {

    /**
     * Read from the "orderId" extra and defaults to 0 when absent. It is copied into every
     * submitted comment.
     */
    public int orderId;

    @ViewId(R.id.itemContainer) public LinearLayout itemContainer;

    /**
     * Built on the first item click and reused. Its listener reads currentTag when a choice is
     * made, so a reused menu still targets the latest item.
     */
    public BtmMenu mediaMenu = null;

    /**
     * Set on each item click. Attaching images, the one-video check and video handling all find
     * their item by comparing each child's tag string with it. When no child matches, the media is
     * not added anywhere.
     */
    public String currentTag = null;

    /**
     * A timestamp-based name set just before the camera opens. handleCameraResult later looks for
     * it under the images cache directory.
     */
    public String photoFileName = null;

    // Lets the background tasks of this screen reach the inherited context and loading dialog
    public Context getActivityContext() {
        return this.context;
    }

    /**
     * Lets VideoCopyDone dismiss the dialog that handleVideoResult showed.
     */
    public Loading getLoading() {
        return this.loading;
    }

    /**
     * Touches views, so callers post it with runOnUiThread. Only the first child whose tag matches
     * receives the file.
     */
    public final void attachFileToItem(File file) {
        int size = this.itemContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            InputCommentItemLayout itemLayout = (InputCommentItemLayout) this.itemContainer.getChildAt(i);
            if(itemLayout.getTag().toString().equals(this.currentTag)) {
                itemLayout.addImage(file);
                break;
            }
        }
    }

    /**
     * Validation runs only after the user confirms. With no items, the list is empty, so no
     * loading dialog appears and nothing is sent.
     */
    public final void confirmSubmit() {
        if(this.alert == null) {
            this.alert = new Alert();
        }
        this.alert.setMessage("您确定提交发布吗？");
        this.alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                if(validateComments()) {
                    List<Map<String, Object>> dataList = collectCommentData();

                    // One iterator is shared by the whole chain of upload callbacks. This hasNext
                    // check ensures the first uploadComment never calls next() on an empty list.
                    Iterator<Map<String, Object>> iterator = dataList.iterator();
                    if(iterator.hasNext()) {
                        if(InputCommentActivity.this.loading == null) {
                            InputCommentActivity.this.loading = new Loading(InputCommentActivity.this.context);
                        }
                        InputCommentActivity.this.loading.setMessage("请稍后...");
                        InputCommentActivity.this.loading.show();

                        uploadComment(iterator);
                    }
                }
            }
        });
        this.alert.showDialog(getSupportFragmentManager());
    }

    /**
     * Sends one comment per call and starts the next only from a successful callback, so requests
     * go out strictly in order. Example with three items: if the second fails, the first is
     * already stored, the server message is shown and the third is never sent. The caller must
     * ensure the iterator has another element.
     */
    public final void uploadComment(Iterator<Map<String, Object>> iterator) {
        HttpClientHelper.newInstance(this.context, true).post("https://api.example/shop/app/comment/addComment", iterator.next(), new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse data) {
                if (data.isSuccess()) {
                    if (iterator.hasNext()) {
                        uploadComment(iterator);
                    } else {
                        InputCommentActivity.this.loading.dismiss();
                        Alert.showSuccess(InputCommentActivity.this.getSupportFragmentManager(), "发布成功", true, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The result is set only after the success dialog is dismissed.
                                // The calling screen therefore sees RESULT_OK only when every
                                // comment was accepted.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                } else {
                    InputCommentActivity.this.loading.dismiss();
                    Alert.showError(InputCommentActivity.this.getSupportFragmentManager(), data.msg, false);
                }
            }
        });
    }

    /**
     * Stops at the first item that has empty content or a star value of 0 or less, and shows one
     * toast naming that product. With no items, it returns true.
     */
    public final boolean validateComments() {
        boolean valid = true;
        int size = this.itemContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            InputCommentItemLayout itemLayout = (InputCommentItemLayout) this.itemContainer.getChildAt(i);
            String content = itemLayout.getContent();
            if(content.length() == 0) {
                ToastUtil.showToast(context, "商品："+itemLayout.getProductTitle() + "尚未填写评论内容");
                valid = false;
                break;
            }else if(itemLayout.getStar() <= 0){
                ToastUtil.showToast(context, "商品："+ itemLayout.getProductTitle() + "评论内容不能为空");
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Builds one map per child, in screen order. Every map carries productId, orderId, content and
     * star, while media keys are added only when present.
     */
    public final List<Map<String, Object>> collectCommentData() {
        List<Map<String, Object>> comments = new ArrayList<>();
        int size = this.itemContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            InputCommentItemLayout itemLayout = (InputCommentItemLayout) this.itemContainer.getChildAt(i);

            Map<String, Object> commentData = new HashMap<String, Object>();
            commentData.put("productId", itemLayout.productId);
            commentData.put("orderId", orderId);
            commentData.put("content", itemLayout.getContent());

            // add video
            File videoFile = itemLayout.getVideoFile(false);
            if(videoFile != null) {
                // The video and its image file are sent only as a pair. If the image file is null,
                // the video is left out without notice.
                File videoImageFile = itemLayout.getVideoFile(true);
                if(videoImageFile != null) {
                    commentData.put("videoFile", videoFile);
                    commentData.put("videoImageFile", videoImageFile);
                }
            }

            // add pictures
            List<File> images = itemLayout.getImages();
            // An empty image list leaves out the pictureFiles key entirely instead of sending an
            // empty list.
            if(!images.isEmpty()) {
                commentData.put("pictureFiles", images);
            }

            // add star
            commentData.put("star", itemLayout.getStar());

            comments.add(commentData);
        }
        return comments;
    }

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        // The title bar's right action is the only entry point to submitting.
        titleBar.setBackTitleAndRightAction("评价晒单", new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View it) {
               confirmSubmit();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comment_input_layout);

        Intent intent = getIntent();
        // A missing extra gives 0 here, and that value is then sent with every comment.
        this.orderId = intent.getIntExtra("orderId", 0);

        byte[] data = intent.getByteArrayExtra("data");
        // A missing or empty "data" extra leaves the container without items. Submitting then
        // confirms but sends nothing.
        if(data != null && data.length > 0) {
            // The bytes are decoded as UTF-8 JSON, and each array element becomes one full-width
            // item with a 10 dp bottom margin.
            JSONArray items = JSONArray.parse(new String(data, StandardCharsets.UTF_8));
            int len = items.size();
            for(int i = 0; i < len; i++) {
                InputCommentItemLayout itemLayout = new InputCommentItemLayout(this.context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(this.context, 10.0F));
                itemLayout.setLayoutParams(layoutParams);
                // Registering the activity routes each item's media action to onItemClick, which
                // receives the item's tag.
                itemLayout.setActionListener(this);
                itemLayout.setBackgroundColor(Color.WHITE);
                itemLayout.bindData(items.getJSONObject(i));

                this.itemContainer.addView(itemLayout);
            }
        }
    }

    @Override
    public void onItemClick(String tag, int index) {
        this.currentTag = tag;
        if(this.mediaMenu == null) {
            List<NameId> items = new ArrayList<>();
            items.add(new NameId("视频", 0));
            items.add(new NameId("图片", 1));
            items.add(new NameId("拍照", 2));

            this.mediaMenu = new BtmMenu();
            this.mediaMenu.setItems(items);
            this.mediaMenu.setItemListener(new OnItemClickListener<NameId>() {
                @Override
                public void onItemClick(NameId nameId, int i) {
                    // Menu ids map to 0 for a video picker, 1 for an image picker and 2 for the
                    // camera.
                    switch (nameId.getId()) {
                        case 0:
                            // Each item may hold at most one video, checked only for the item in
                            // currentTag.
                            if(currentItemHasVideo()) {
                                ToastUtil.showToast(context, "视频只能添加一个");
                            }else {
                                IntentHelper.openVideoPicker(context);
                            }
                            break;
                        case 1:
                            IntentHelper.openImagePicker(context);
                            break;
                        case 2:
                            photoFileName = System.currentTimeMillis() + ".jpg";
                            IntentHelper.openCamera(context, photoFileName);
                            break;
                    }
                }
            });
        }
        this.mediaMenu.showDialog(getSupportFragmentManager());
    }

    /**
     * Returns false when no child's tag matches currentTag.
     */
    public final boolean currentItemHasVideo() {
        boolean hasVideo = false;
        int size = this.itemContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            InputCommentItemLayout itemLayout = (InputCommentItemLayout) this.itemContainer.getChildAt(i);
            if (itemLayout.getTag().toString().equals(this.currentTag)) {
                hasVideo = itemLayout.hasVideo();
                break;
            }
        }
        return hasVideo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (IntentResult.result(requestCode)) {
                case Camera:
                    this.handleCameraResult();
                    break;
                case Image:
                    handleImageResult(data);
                    break;
                case Video:
                    handleVideoResult(data);
                    break;
            }
        }
    }

    /**
     * If no photo name was recorded, it returns without a toast. Otherwise it checks that the file
     * exists before the background compression starts.
     */
    public final void handleCameraResult() {
        if(this.photoFileName != null && this.photoFileName.length() != 0) {
            String photoPath = CacheDirs.getImagesDir(context) + "/"+this.photoFileName;
            File photoFile = new File(photoPath);

            if(photoFile.exists()) {
                new Thread(new ImageCopyTask(this, photoFile)).start();
            } else {
                ToastUtil.showToast(context, "获取资源失败");
            }
        }
    }

    /**
     * Compresses the picker's Uri directly on a new thread. The result reaches the views only
     * through runOnUiThread.
     */
    public final void handleImageResult(final Intent data) {
        if(data != null && data.getData() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Uri uri = data.getData();
                    final File file = ImageUtil.compressUriToFile(context, uri);
                    if(file != null && file.exists()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                attachFileToItem(file);
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(context, "图片处理失败");
                            }
                        });
                    }
                }
            }).start();
        }else {
            ToastUtil.showToast(context, "获取资源失败");
        }
    }

    /**
     * processed stays false only if one of the checks before the size test fails, such as no
     * intent, no Uri, an empty path or a missing file. That case gets the generic failure toast.
     */
    public final void handleVideoResult(Intent data) {
        boolean processed = false;
        if(data != null) {
            Uri uri = data.getData();
            if(uri != null) {
                String videoPath = FileUriUtil.getPathFromUri(context, uri);
                if(EmptyChecks.isStringNotEmpty(videoPath)) {
                    File videoFile = new File(videoPath);
                    if(videoFile.exists()) {
                        // The limit is 100 × 1024 × 1024 = 104,857,600 bytes, so a
                        // 105,000,000-byte file is rejected with the size toast.
                        if(videoFile.length() > (1024 * 1024 * 100)) {
                            ToastUtil.showToast(context, "视频最大100M");
                            processed = true;
                        }else{
                            // If no child matches currentTag, the loop ends with no loading dialog
                            // and no task, yet processed is still set, so no toast appears.
                            int size = this.itemContainer.getChildCount();
                            for (int i = 0; i < size; i++) {
                                InputCommentItemLayout itemLayout = (InputCommentItemLayout) this.itemContainer.getChildAt(i);
                                if (itemLayout.getTag().toString().equals(this.currentTag)) {
                                    if(this.loading == null) {
                                        this.loading = new Loading(this.context);
                                    }
                                    this.loading.setMessage("视频处理中...");
                                    // The dialog is shown before the thread starts. VideoCopyDone
                                    // dismisses it on both success and failure.
                                    this.loading.show();
                                    new Thread(new VideoCopyTask(this, uri, itemLayout, videoFile)).start();
                                    break;
                                }
                            }
                            processed = true;
                        }
                    }
                }
            }
        }
        if(!processed) {
            ToastUtil.showToast(context, "视频资源获取失败");
        }
    }
}
