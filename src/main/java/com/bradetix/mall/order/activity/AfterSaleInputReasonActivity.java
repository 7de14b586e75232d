/*
 * Collects an after-sale request for an order: products passed in the launching intent, one chosen
 * reason, an optional note and up to four photos, then posts them to the server. onCreate reads
 * the intent extras, builds one row per product, sets up the total and places the add-picture
 * tile. Gallery and camera results are compressed on a worker thread and handed back to the UI
 * thread as picture tiles. Those tiles are tracked in pictureFiles under a timestamp tag.
 * Submitting goes through a reminder dialog, then reads the product rows, reason and photos into
 * one request.
 */
package com.bradetix.mall.order.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.internal.FlowLayout;
import com.bradetix.mall.R;
import com.bradetix.mall.common.base.App;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.BtmMenu;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.enums.AfterSalesTypes;
import com.bradetix.mall.enums.IntentResult;
import com.bradetix.mall.enums.Reason;
import com.bradetix.mall.mall.widget.EditNum;
import com.bradetix.mall.order.dialog.AfterSaleReason;
import com.bradetix.mall.util.GlideUtils;

import app.common.CacheDirs;
import app.common.ChatHelper;
import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.FileUriUtil;
import app.common.HttpClientHelper;
import app.common.ImageUtil;
import app.common.IntentHelper;
import app.common.KeyboardUtils;
import app.common.NumberFormats;
import app.common.ToastUtil;
import app.common.UrlUtil;
import app.config.GlobalState;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;
import app.model.json.NameId;
import app.view.binding.ViewId;

import app.view.filter.InputFilterImpl;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NonConstantResourceId")
public class AfterSaleInputReasonActivity extends BaseActivity {

    @ViewId(R.id.reason_view)
    public TextView reasonView;

    @ViewId(R.id.description_input)
    public EditText descriptionInput;

    @ViewId(R.id.picture_layout)
    public FlowLayout pictureLayout;

    @ViewId(R.id.product_layout)
    public LinearLayout productLayout;

    @ViewId(R.id.total_row)
    public View totalRow;

    @ViewId(R.id.total_price_text)
    public TextView totalPriceText;

    /**
     * Both come from the launching intent in onCreate; serveType also controls whether the total
     * row and price are shown and computed.
     */
    public int serveType, orderId;
    public View.OnClickListener clickListener = null;
    /**
     * Stays -1 until a reason is picked in the reason dialog; submitAfterSale refuses to submit
     * while it is -1.
     */
    public int reasonId = -1;
    public AfterSaleReason reasonDialog = null;
    public BtmMenu photoMenu = null;
    /**
     * Name of the pending camera capture, kept across activity recreation through
     * onSaveInstanceState so handleCameraResult can still locate the file.
     */
    public String cameraFileName = null;
    /**
     * Created on the first added picture and keyed by the same tag set on the tile and its delete
     * view; insertion order is kept, so uploaded files follow the order they were added.
     */
    public Map<String, File> pictureFiles = null;

    /**
     * 处理从相册选择的图片结果
     */
    public final void handleImageResult(Intent intent) {
        // A missing intent or missing Uri (for example a picker closed without data) stops here
        // before any thread is started.
        if (intent == null || intent.getData() == null) {
            ToastUtil.showToast(context, "获取资源失败");
            return;
        }
        // Compression runs off the UI thread; both outcomes are posted back with runOnUiThread
        // because the toast and addPictureView touch views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Uri uri = intent.getData();
                final File file = ImageUtil.compressUriToFile(context, uri);
                if (file == null || !file.exists()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(context, "图片处理失败");
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addPictureView(file);
                    }
                });
            }
        }).start();
    }

    /**
     * 提交售后申请
     */
    public final void submitAfterSale() {
        // Only the reason selection is mandatory; the description and photos may be empty.
        if (reasonId == -1) {
            ToastUtil.showToast(context, "请选择申请原因");
            return;
        }
        KeyboardUtils.hideKeyboard(context, descriptionInput);
        if (alert == null) {
            alert = new Alert();
        }
        alert.setMessage("温馨提示：售后及退款请保留白单，上传白单图片增加售后效率，无白单影响退款。");
        alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Runs only after the user confirms the reminder, so the product counts and text
                // are read at confirm time, not when the button was tapped.
                String serveDetailStr = buildProductsJson();
                Map<String, Object> params = new HashMap<>();
                String reasonText = descriptionInput.getText().toString();
                // The reason sent is the selected reason's text, plus ":" and the note when the
                // note is non-empty, e.g. "Damaged" and "box torn" give "Damaged:box torn".
                StringBuilder reason = new StringBuilder();
                reason.append(reasonView.getText().toString());
                if (EmptyChecks.isStringNotEmpty(reasonText)) {
                    reason.append(":").append(reasonText);
                }

                params.put("orderId", orderId);
                params.put("serveType", serveType);
                params.put("serveReason", reason.toString());
                // The pictureFile key is left out entirely when no photo was added, rather than
                // sent as an empty list.
                if (EmptyChecks.isMapNotEmpty(pictureFiles)) {
                    params.put("pictureFile", new ArrayList<>(pictureFiles.values()));
                }
                params.put("serveDetailStr", serveDetailStr);
                if (loading == null) {
                    loading = new Loading(context);
                }
                loading.setMessage("提交中...");
                loading.show();
                // The loading dialog is dismissed first whatever the outcome; a failure shows the
                // server's message and leaves the form as it was so it can be resubmitted.
                HttpClientHelper.newInstance(context, true).post("https://shop.example/shop/open/serve/addServe", params, new HttpClientHelper.ResponseCallback() {
                    @Override
                    public void onResult(RestResponse response) {
                        loading.dismiss();
                        if (response.isSuccess()) {
                            Alert.showSuccess(getSupportFragmentManager(), "提交成功", true, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // The new request's id is read from the response data only
                                    // after the success dialog closes.
                                    final int id = JSONObject.parse(response.data).getInt("id");
                                    ((App) AfterSaleInputReasonActivity.this.getApplication()).finishOtherActivities(AfterSaleInputReasonActivity.this);
                                    // Other activities are finished first, then the list and
                                    // detail screens are started together; the detail screen,
                                    // being last in the array, is on top, so going back from it
                                    // lands on the list.
                                    Intent[] intents = {new Intent(context, AfterSaleListActivity.class), new Intent(context, AfterSaleDetailActivity.class)};
                                    intents[1].putExtra("id", id);
                                    startActivities(intents);
                                    finish();
                                }
                            });
                        } else {
                            Alert.showError(getSupportFragmentManager(), response.msg, false);
                        }
                    }
                });
            }
        });
        alert.showDialog(getSupportFragmentManager());
    }

    @Override
    public void initData() {
        // One debounced listener serves the reason field, the add tile, the submit button and
        // every picture delete view, told apart by view id.
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                int viewId = view.getId();
                switch (viewId) {
                    case R.id.reason_view:
                        showReasonSelector();
                        break;
                    case R.id.add_picture_btn:
                        showPhotoMenu();
                        break;
                    case R.id.submit_btn:
                        submitAfterSale();
                        break;
                    // Any view without one of the three ids above is treated as a picture delete
                    // view; removePictureView ignores it if it has no tag.
                    default:
                        removePictureView(view);
                        break;
                }
            }
        };
    }

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setBackTitleAndRightAction("选择售后类型", new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                ChatHelper.openChat(context);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a cancelled camera leaves cameraFileName set
        // but adds nothing.
        if (resultCode == RESULT_OK) {
            switch (IntentResult.result(requestCode)) {
                case Image:
                    handleImageResult(data);
                    break;
                case Camera:
                    handleCameraResult();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so a camera result arriving after recreation still finds
        // its file name.
        if (savedInstanceState != null) {
            cameraFileName = savedInstanceState.getString("cameraFileName");
        }
        setContentView(R.layout.activity_after_sale_input_reason);

        // InputFilterImpl runs first, then the note is capped at 40 characters.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilterImpl();
        filters[1] = new InputFilter.LengthFilter(40);
        descriptionInput.setFilters(filters);

        Intent intent = getIntent();
        // Without a "type" extra the screen assumes ChangeProduct, which also hides the total row
        // and price text.
        serveType = intent.getIntExtra("type", AfterSalesTypes.ChangeProduct.type());
        orderId = intent.getIntExtra("orderId", 0);
        totalRow.setVisibility(serveType == AfterSalesTypes.ChangeProduct.type() ? View.GONE : View.VISIBLE);
        totalPriceText.setVisibility(serveType == AfterSalesTypes.ChangeProduct.type() ? View.GONE : View.VISIBLE);

        reasonView.setOnClickListener(clickListener);
        findViewById(R.id.submit_btn).setOnClickListener(clickListener);

        // The products arrive as UTF-8 bytes of a JSON array; a missing or empty array is passed
        // on as an empty string.
        byte[] bytes = intent.getByteArrayExtra("values");
        String values = (bytes == null || bytes.length <= 0) ? "" : new String(bytes, StandardCharsets.UTF_8);

        fillProductList(values);

        // Called after fillProductList because it sums the product rows just added.
        updateTotalPrice();
        addPictureAddButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFileName", cameraFileName);
    }

    /**
     * 显示照片菜单
     */
    public final void showPhotoMenu() {
        // Four pictures is the limit; the check counts pictureFiles, so removing a picture frees a
        // slot again.
        if (pictureFiles != null && pictureFiles.size() >= 4) {
            ToastUtil.showToast(context, "最多只允许添加四张图片");
            return;
        }
        if (photoMenu == null) {
            photoMenu = new BtmMenu();
            List<NameId> items = new ArrayList<>();
            items.add(new NameId("本地图库", 0));
            items.add(new NameId("拍照", 1));
            photoMenu.setItems(items);
            photoMenu.setItemListener(new OnItemClickListener<NameId>() {
                @Override
                public void onItemClick(NameId item, int position) {
                    if (item.getId() == 1) {
                        // A fresh timestamp name per capture, saved before the camera opens so
                        // handleCameraResult can rebuild the path.
                        cameraFileName = System.currentTimeMillis() + ".jpg";
                        IntentHelper.openCamera(context, cameraFileName);
                    } else {
                        IntentHelper.openImagePicker(context);
                    }
                }
            });
        }
        photoMenu.showDialog(getSupportFragmentManager());
    }

    /**
     * 显示原因选择器
     */
    public final void showReasonSelector() {
        if (reasonDialog == null) {
            reasonDialog = new AfterSaleReason();
        }
        // The callback is set again on every opening, even when the dialog instance is reused;
        // picking updates both the shown text and reasonId.
        reasonDialog.setCallback(new OnItemClickListener<Reason>() {
            @Override
            public void onItemClick(Reason item, int position) {
                reasonView.setText(item.getText());
                reasonId = item.getId();
            }
        });
        reasonDialog.showDialog(getSupportFragmentManager());
    }


    /**
     * 构建产品选择JSON数据
     */
    public final String buildProductsJson() {
        JSONArray array = new JSONArray();
        // Each product row holds its source JSON as a tag, set in fillProductList; the stepper
        // decides how many units are claimed.
        int count = productLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            JSONObject json = new JSONObject();
            View view = productLayout.getChildAt(i);
            JSONObject dataJson = (JSONObject) view.getTag();
            json.put("icon", dataJson.getString("icons"));
            json.put("productId", dataJson.getInt("productId"));
            json.put("title", dataJson.getString("title"));
            json.put("price", dataJson.getDouble("price"));
            json.put("uuid", dataJson.getString("uuid"));
            EditNum editNum = view.findViewById(R.id.count_input);
            // A hidden stepper means one unit or fewer was available, so exactly one unit is sent.
            if (editNum.getVisibility() == View.GONE) {
                json.put("onServeNum", 1);
            } else {
                json.put("onServeNum", editNum.getCount());
            }
            json.put("num", dataJson.getInt("num"));
            array.add(json);
        }
        return array.toString();
    }

    /**
     * 移除图片视图及其对应的文件记录
     *
     * @param delBtn 删除按钮视图
     */
    public final void removePictureView(View delBtn) {
        // Tiles and their delete views share the tag set in addPictureView; the add tile's delete
        // view has no tag.
        Object tagObj = delBtn.getTag();
        if (tagObj == null) {
            return;
        }
        String tag = tagObj.toString();
        int count = pictureLayout.getChildCount();
        // 从索引1开始遍历，跳过添加按钮
        for (int i = 1; i < count; i++) {
            View child = pictureLayout.getChildAt(i);
            if (child.getTag().toString().equals(tag)) {
                pictureLayout.removeViewAt(i);
                break;
            }
        }
        // The file entry is removed by the same tag whether or not a matching tile was found.
        pictureFiles.remove(tag);
    }

    /**
     * 添加图片添加按钮
     */
    public final void addPictureAddButton() {
        // 计算每张图片的宽度，减去15dp后平分成四份
        int imageWidth = (GlobalState.level - DensityUtils.dp2px(context, 15)) / 4;
        LayoutInflater inflater = LayoutInflater.from(context);
        // 构建单个父级布局，包含一个图片显示部分和一个删除部分
        FrameLayout container = (FrameLayout) inflater.inflate(R.layout.layout_add_picture_view, pictureLayout, false);
        // Width example: with GlobalState.level at 1080 and 15dp as 45px, (1080 - 45) / 4 = 1035 /
        // 4 = 258px under integer division.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);

        // The add tile reuses the picture-tile layout: child 1, the delete part, is hidden and
        // child 0 becomes the add button.
        View delView = container.getChildAt(1);
        delView.setVisibility(View.GONE);
        container.setEnabled(false);
        ImageView myImageView = (ImageView) container.getChildAt(0);
        // Giving the image the add_picture_btn id is what routes its clicks to showPhotoMenu in
        // the shared listener.
        myImageView.setId(R.id.add_picture_btn);
        myImageView.setOnClickListener(clickListener);
        myImageView.setImageResource(R.drawable.ic_add_picture_open);
        // Added once from onCreate, and before any picture, so it sits at index 0, which
        // removePictureView skips.
        pictureLayout.addView(container);
    }

    /**
     * 填充产品列表
     *
     * @param productsText 产品JSON文本
     */
    public final void fillProductList(String productsText) {
        // Each row reads icons, title, num, colorName, colorSize, price, serveSuccessAmount and
        // onServeAmount from its object.
        JSONArray array = JSONArray.parse(productsText);
        int count = array.size();
        LayoutInflater inflater = LayoutInflater.from(context);

        for (int i = 0; i < count; i++) {
            JSONObject json = array.getJSONObject(i);
            View view = inflater.inflate(R.layout.layout_item_product, productLayout, false);
            GlideUtils.loadRoundImageFromView((ImageView) view.findViewById(R.id.productImage), UrlUtil.toFullUrl(json.getString("icons")), DensityUtils.dp2px(context, 5));
            ((TextView) view.findViewById(R.id.productTitle)).setText(json.getString("title"));
            TextView productTaxonomy = view.findViewById(R.id.productTaxonomy);
            productTaxonomy.setText("数量：x");
            productTaxonomy.append(String.valueOf(json.getInt("num")));
            productTaxonomy.append("　　");
            productTaxonomy.append(json.getString("colorName"));
            productTaxonomy.append(json.getString("colorSize"));
            TextView productPrice = view.findViewById(R.id.productPrice);
            productPrice.setText("¥");
            productPrice.append(NumberFormats.formatPriceTrim(json.getDouble("price")));

            // The divider is shown under every row except the last.
            view.findViewById(R.id.productLine).setVisibility(i < (count - 1) ? View.VISIBLE : View.GONE);
            // 可售后数量
            int successNum = json.getInt("serveSuccessAmount");
            int onGoing = json.getInt("onServeAmount");
            int total = json.getInt("num");
            // Units still open for after-sale, e.g. num 5 with 1 already served and 2 in progress
            // leaves 2, which becomes the stepper's maximum.
            int num = total - successNum - onGoing;

            EditNum editNum = view.findViewById(R.id.count_input);
            // At one unit or fewer the stepper is hidden, and buildProductsJson and
            // updateTotalPrice then count the row as one unit.
            if (num <= 1) {
                editNum.setVisibility(View.GONE);
            } else {
                editNum.setMaxStock(num);
                editNum.setText("1");
                editNum.setOnNumberChangeListener(new EditNum.OnNumberChangeListener() {
                    @Override
                    public void onNumberChanged(int newNumber) {
                        updateTotalPrice();
                    }
                });
                editNum.setVisibility(View.VISIBLE);
            }
            // The JSON object is kept on the row so buildProductsJson and updateTotalPrice can
            // read its fields later.
            view.setTag(json);
            productLayout.addView(view);
        }
    }

    /**
     * 更新总价
     */
    public final void updateTotalPrice() {
        // Only the serveType 0 case skips the total, leaving totalPriceText untouched.
        if (serveType != 0) {
            BigDecimal[] price = {BigDecimal.valueOf(0)};
            int count = productLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = productLayout.getChildAt(i);
                JSONObject json = (JSONObject) view.getTag();
                EditNum editNum = view.findViewById(R.id.count_input);
                BigDecimal unit = BigDecimal.valueOf(json.getDouble("price"));
                // Rows are summed with BigDecimal, one unit for a hidden stepper, else price times
                // count: 19.9 at count 3 gives 59.7.
                if (editNum.getVisibility() == View.GONE) {
                    price[0] = price[0].add(unit);
                } else {
                    BigDecimal num = BigDecimal.valueOf(editNum.getCount());
                    price[0] = price[0].add(unit.multiply(num));
                }
            }
            totalPriceText.setText("¥");
            totalPriceText.append(NumberFormats.formatPriceTrim(price[0].doubleValue()));
        }
    }

    /**
     * 添加图片视图
     *
     * @param file 图片文件
     */
    public final void addPictureView(File file) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The timestamp tag links the file entry, the tile and its delete view, and is what
        // removePictureView matches on.
        String tag = String.valueOf(System.currentTimeMillis());
        if (pictureFiles == null) {
            pictureFiles = new LinkedHashMap<>();
        }
        pictureFiles.put(tag, file);
        // 四张图片平分的宽度
        int imageWidth = (GlobalState.level - DensityUtils.dp2px(context, 15)) / 4;

        // 构建单个父级布局，包含一个图片显示部分和一个删除部分
        FrameLayout container = (FrameLayout) inflater.inflate(R.layout.layout_add_picture_view, pictureLayout, false);
        container.setEnabled(false);
        // Same width rule as the add tile, so four tiles share the row width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);

        ImageView myImageView = (ImageView) container.getChildAt(0);
        // Disabling the image stops the preview from taking clicks; only the delete view has the
        // shared listener.
        myImageView.setEnabled(false);
        Glide.with(context).load(file).apply(RequestOptions.centerCropTransform()).into(myImageView);

        View delView = container.getChildAt(1);
        delView.setTag(tag);
        delView.setOnClickListener(clickListener);
        container.setTag(tag);
        pictureLayout.addView(container);
    }


    /**
     * 处理相机拍照结果
     */
    public final void handleCameraResult() {
        if (cameraFileName == null || cameraFileName.length() == 0) {
            return;
        }
        // The capture is looked up under this name in the images cache directory; if nothing was
        // written there the user gets a toast and no thread starts.
        String filepath = CacheDirs.getImagesDir(context) + "/" + cameraFileName;
        File file = new File(filepath);
        if (!file.exists()) {
            ToastUtil.showToast(context, "获取资源失败");
            return;
        }
        // As with gallery images, the capture is compressed on a worker thread through a file Uri,
        // and the compressed copy, not the raw capture, becomes the picture.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = FileUriUtil.getFileUri(context, file);
                File newFile = ImageUtil.compressUriToFile(context, uri);
                if (newFile == null || !newFile.exists()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(context, "图片处理失败");
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addPictureView(newFile);
                    }
                });
            }
        }).start();
    }
}
