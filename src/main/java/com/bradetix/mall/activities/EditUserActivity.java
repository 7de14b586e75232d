/*
 * Shows the stored user's nickname and avatar, and opens the nickname editor and the address list.
 * An avatar change starts in the BtmMenu, and onDismiss picks the camera or the gallery, asking
 * for permission first when needed. The image comes back through onActivityResult into
 * startUpload, which runs compressAndUploadImage on a background thread. That step then returns to
 * the UI thread in uploadAvatar, which shows the image and uploads it. tempImageName links
 * openCamera to onCameraResult and is kept in the saved instance state. onResume reloads the user
 * from UserStore.
 */
package com.bradetix.mall.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import lib.common.app.store.UserStore;
import lib.common.app.model.MenuItem;
import lib.common.app.listener.DismissCallback;
import lib.common.app.util.ApiClient;
import lib.common.app.util.DialogUtils;
import lib.common.app.util.FileUtil;
import lib.common.app.util.ImageLoader;
import lib.common.app.util.ImageUtil;
import lib.common.app.util.Navigator;
import lib.common.app.util.StringUtils;
import lib.common.app.util.UriUtils;
import lib.common.app.util.ViewId;
import lib.common.app.util.ViewInjector;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradetix.mall.R;
import com.bradetix.mall.consts.enums.IntentResult;
import com.bradetix.mall.dialogs.BtmMenu;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.entities.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NonConstantResourceId")
public class EditUserActivity extends BaseActivity implements DismissCallback {

	@ViewId(R.id.image)
	public ImageView avatarView;	// 头像.
	@ViewId(R.id.nickname)
	public TextView nicknameView;	// 昵称.
	@ViewId(R.id.address)
	public TextView addressEntry;	// 地址管理入口.

	public BtmMenu avatarMenu = null;
	public String tempImageName = null;

	private void showUploadFailed() {
		DialogUtils.showToast(context, "上传失败");
	}

	// 上传头像回调.
	private void onUploadResult(Result result) {
		// Success needs no action because uploadAvatar already shows the new image.
		if (result.isSuccessful()) return;

		// 上传头像失败, 不恢复头像.
		DialogUtils.showToast(context, result.msg);
	}

	// 上传头像.
	private void uploadAvatar(File image) {
		// Compression has finished; the upload itself runs without the loading dialog.
		loadingDialog.dismiss();

		// 在页面显示新头像.
		ImageLoader.loadFile(avatarView, image);
		// The local file is shown before the server answers and stays shown if the upload fails.
		ApiClient.create(context).path("/shop/app/userInfo/upload/head.open").file("file", image).upload((result) -> {
			onUploadResult(result);
		});
	}

	// 图片压缩, 并上传.
	private void compressAndUploadImage(Uri image) {
		try {
			// get() blocks until Glide finishes, which is why startUpload runs this on its own
			// thread.
			Bitmap bitmap = Glide.with(context)
					.asBitmap()
					.load(image)
					.apply(RequestOptions.centerCropTransform())
					.submit()
					.get();

			File result = ImageUtil.saveBitmap(context, bitmap);
			// Recycled once written, since only the saved file is used from here on.
			bitmap.recycle();
			// Views can only be touched on the UI thread, so the upload is posted back there.
			runOnUiThread(() -> uploadAvatar(result));
		} catch (Exception e) {
			e.printStackTrace();
			// 上传头像失败.
			runOnUiThread(() -> {
				// Any failure in loading or saving closes the dialog and shows the failure toast
				// on the UI thread.
				loadingDialog.dismiss();
				showUploadFailed();
			});
		}
	}

	// 拍照结果返回处理.
	public final void onCameraResult() {
		// The name is set by openCamera or the camera permission callback; empty means no capture
		// was prepared.
		if (StringUtils.isEmpty(tempImageName)) {
			// 意外情况, 未设置图片存储名.
			DialogUtils.showToast(context, "获取图片资源失败");
			return;
		}

		// Looks in FileUtil.getDir for the name chosen before the camera was launched.
		File imageFile = new File(FileUtil.getDir(context), tempImageName);
		if (!imageFile.exists()) {
			// 意外情况
			DialogUtils.showToast(context, "获取图片资源失败");
			return;
		}

		startUpload(UriUtils.getUri(context, imageFile));
	}

	// 图库图片选择结果
	public final void onPickImageResult(Intent data) {
		// Covers both a missing intent and an intent with no URI.
		if (data == null || data.getData() == null) {
			DialogUtils.showToast(context, "获取资源失败");
			return;
		}
		startUpload(data.getData());
	}

	// 显示头像上传菜单.
	public final void showAvatarMenu() {
		// Built once; the ids 0 and 1 are what onDismiss uses to choose camera or gallery.
		if (avatarMenu == null) {
			avatarMenu = new BtmMenu();
			List<MenuItem> menuItems = new ArrayList<>();
			menuItems.add(new MenuItem("拍照", 0));
			menuItems.add(new MenuItem("本地相册", 1));
			avatarMenu.setItems(menuItems);
		}

		avatarMenu.setDismissListener(this);
		avatarMenu.show(getSupportFragmentManager());
	}

	// 拉起相机拍照.
	public final void openCamera() {
		if (checkPermission(Manifest.permission.CAMERA)) {
			// Names the photo from the current millisecond count plus ".jpg", so each capture gets
			// a new name.
			tempImageName = String.format(Locale.CHINESE, "%d.jpg", System.currentTimeMillis());
			Navigator.openCamera(context, tempImageName);
		} else {
			// Both permission requests use code 0; onRequestPermissionsResult tells them apart by
			// permission name.
			requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
		}
	}

	// 打开图库.
	public final void openGallery() {
		if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			Navigator.openGallery(context);
		} else {
			requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode != RESULT_OK) return;

		// Codes that IntentResult maps to neither Camera nor Image fall through to default.
		switch (IntentResult.result(requestCode)) {
			case Camera: {
				onCameraResult();
				break;
			}
			case Image: {
				onPickImageResult(data);
				break;
			}
			default:
				break;
		}
	}

	public final void startUpload(Uri uri) {
		// showLoading creates loadingDialog, so it must run before setMessage and show.
		showLoading();
		loadingDialog.setMessage("上传中...");
		loadingDialog.show(getSupportFragmentManager());

		// A plain thread is used because compressAndUploadImage blocks until the image is decoded
		// and saved.
		new Thread(() -> compressAndUploadImage(uri)).start();
	}

	// 打开昵称编辑
	public final void openNicknameEdit() {
		User user = UserStore.getUser(context);
		// With no stored user there is no nickname to edit, so nothing opens.
		if (user == null) return;

		// 启动用户编辑页.
		Intent intent = new Intent(context, UserEditInputActivity.class);
		intent.putExtra("field", "nickname");
		intent.putExtra("value", user.nickname);
		startActivity(intent);
	}

	public final void refreshUserInfo() {
		User user = UserStore.getUser(context);
		if (user == null) return;

		nicknameView.setText(user.nickname);
		if (!StringUtils.isEmpty(user.head)) {
			ImageLoader.loadUrl(avatarView, user.head);
		} else {
			// An empty head URL falls back to the bundled default avatar.
			avatarView.setImageResource(R.drawable.default_avatar);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here picks up changes made in UserEditInputActivity once it closes.
		refreshUserInfo();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending photo name so onCameraResult can find the file after the activity
		// is recreated.
		if (savedInstanceState != null) {
			tempImageName = savedInstanceState.getString("tempImageName");
		}
		setContentView(R.layout.activity_edit_user);
		// This fills the @ViewId fields, so it must follow setContentView and come before the
		// listeners are attached.
		ViewInjector.inject(this);

		initTitleBar("个人信息", false);
		nicknameView.setOnClickListener(this);
		addressEntry.setOnClickListener(this);
		findViewById(R.id.header).setOnClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempImageName", tempImageName);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// 编辑昵称.
			case R.id.nickname: {
				openNicknameEdit();
				break;
			}
			// 编辑头像.
			case R.id.header: {
				showAvatarMenu();
				break;
			}
			// 跳转到地址管理.
			case R.id.address: {
				Navigator.openActivity(context, AddressListActivity.class);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onDismiss() {
		// selectedItem is null when the menu closes without a choice.
		MenuItem item = avatarMenu.selectedItem;
		if (item == null) return;

		// 0: 拍照, 其他: 本地相册.
		if (item.getId() == 0) {
			openCamera();
		} else {
			openGallery();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 请求被中断时, 结果数组为空.
		if (permissions.length == 0 || grantResults.length == 0) {
			return;
		}
		// Each request asks for a single permission, so only the first entry is checked. A grant
		// repeats the action that was blocked, and a denial does nothing.
		switch (permissions[0]) {
			case Manifest.permission.CAMERA: {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					tempImageName = String.format(Locale.CHINESE, "%d.jpg", System.currentTimeMillis());
					Navigator.openCamera(context, tempImageName);
				}
				break;
			}
			case Manifest.permission.READ_EXTERNAL_STORAGE: {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Navigator.openGallery(context);
				}
				break;
			}
		}
	}
}
