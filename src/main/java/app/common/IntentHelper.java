/*
 * Launches the app's screens and the system pickers from a Context. The camera, image and video
 * entry points act only for a FragmentActivity. Each checks a permission and, when it is missing,
 * shows an alert that leads to the app's page in system settings. Otherwise it starts an activity
 * for result with a code from IntentResult, which that activity's onActivityResult receives. The
 * other helpers open web pages, product detail, notices and external URLs, and some add the
 * new-task flag so a non-Activity context can start them.
 */
package app.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.enums.IntentResult;
import com.bradetix.mall.mall.activity.ProductDetailActivity;
import com.bradetix.mall.setting.activity.NoticeMessageActivity;
import com.bradetix.mall.setting.activity.WebViewActivity;

import java.io.File;

public class IntentHelper {
    public static void startActivityNewTask(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // The new-task flag lets non-Activity contexts, such as the application context, start an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openCamera(final Context context, final String imageName) {
        // Any context that is not a FragmentActivity makes this a no-op, because both the alert
        // and the result need the activity.
        if (context instanceof FragmentActivity) {
            final FragmentActivity activity = (FragmentActivity) context;
            // 启动相机程序
            if (!PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                // 没有权限跳转到设置界面,手动打开
                final Alert alert = new Alert();
                alert.setMessage("尚未获得使用相机的权限，是否前往设置打开权限？");
                alert.setConfirmListener(new Alert.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                });
                alert.showDialog(activity.getSupportFragmentManager());
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo is written to a file named imageName in the images cache folder. The
                // same name is needed to find it when the Camera result arrives, since a capture
                // intent given EXTRA_OUTPUT need not return the image in its result.
                File imageFile = new File(CacheDirs.getImagesDir(context), imageName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getFileUri(context, imageFile));
                activity.startActivityForResult(intent, IntentResult.Camera.code());
            }
        }
    }

    // 图片选择
    public static void openImagePicker(final Context context) {
        if (context instanceof FragmentActivity) {
            final FragmentActivity activity = (FragmentActivity) context;
            // Same permission-alert flow as the camera, but checking read access to external
            // storage.
            if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                final Alert alert = new Alert();
                alert.setMessage("尚未获得读取本地资源的权限，是否前往设置打开权限？");
                alert.setConfirmListener(new Alert.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                });
                alert.showDialog(activity.getSupportFragmentManager());
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // setDataAndType sets the same URI again and adds the image MIME filter for the
                // picker.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, IntentResult.Image.code());
            }
        }
    }

    // 视频选择
    public static void openVideoPicker(final Context context) {
        if (context instanceof FragmentActivity) {
            final FragmentActivity activity = (FragmentActivity) context;
            if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                final Alert alert = new Alert();
                alert.setMessage("尚未获得读取本地资源的权限，是否前往设置打开权限？");
                alert.setConfirmListener(new Alert.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                });
                alert.showDialog(activity.getSupportFragmentManager());
            } else {
                Intent intent = new Intent();
                intent.setType("video/*"); // 选择视频
                // ACTION_GET_CONTENT with the openable category limits the choices to video
                // content that can be opened as a stream.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                activity.startActivityForResult(intent, IntentResult.Video.code());
            }
        }
    }

    // 通知
    public static void openNoticeMessage(Context context) {
        // Notices need a logged-in user; otherwise the login flow starts and the notice screen is
        // not opened.
        if (!LoginHelper.isLoggedIn(context)) {
            LoginHelper.login(context);
        } else {
            context.startActivity(new Intent(context, NoticeMessageActivity.class));
        }
    }

    // 隐私指引
    public static void openPrivacyPolicy(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Both policy pages open inside WebViewActivity, with the address passed as the url extra.
        intent.putExtra("url", "https://mall.example/admin/open/privacy_policy.html");
        context.startActivity(intent);
    }

    public static void openProductDetail(Context context, JSONObject product) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // Only the product's integer id field is sent, under the key id.
        intent.putExtra("id", product.getInt("id"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUrl(Context context, final String url) {
        // Null or empty URLs are ignored silently. A non-empty URL goes to any app that handles
        // ACTION_VIEW for it.
        if (EmptyChecks.isStringNotEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // 以网页的方式打开 "服务条款" 页面
    public static void openServicePage(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", "https://mall.example/admin/open/service.html");
        context.startActivity(intent);
    }
}
