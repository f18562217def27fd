/*
 * Edits a product's description as an ordered, vertical mix of text fields and images. The content
 * is read from and written back to the product entity taken from the application cache. Every view
 * added to div_context has a matching entry in existsAddViews at the same index: an EditText for a
 * text block or an ImageView for a picture. The key handler, the delete button and image insertion
 * all depend on that alignment. Picked photos wait in Bimp.tempSelectBitmap. onResume sends one
 * path as a background upload message, handleBackgroundMessage compresses and uploads it and posts
 * the result as a UI message, and doneUiPhotoSelectSuccess places the new image at the cursor and
 * calls onResume again while paths remain.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.bbs.ui.activity.ActivityAlbum;
import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.core.ImageFactory;
import com.ixbelor.shanshanpendi.entity.ProductEntity;
import com.ixbelor.shanshanpendi.entity.SpuContentModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.Bimp;
import com.ixbelor.shanshanpendi.view.GlideImageAutoMaxSizeTool;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roboguice.inject.InjectView;

/**
 * 商品描述编辑
 */
public class ActivityProductDesc extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Children follow the order of existsAddViews. Each child here is the inflated wrapper, and
     * the inner EditText or ImageView is what existsAddViews holds.
     */
    @InjectView(R.id.div_context)
    LinearLayout div_context;//内容容器

    /**
     * Taken from the application cache in onCreate. initData reads its spuContents without a null
     * check, so the entity and its list must be cached before this screen starts.
     */
    ProductEntity productEntity;
    int width;
    int height;
    /**
     * Mirrors div_context's children by index. Any code that adds or removes a child must change
     * this list at the same index. The insertion paths replace this list with a rebuilt copy
     * rather than inserting into it.
     */
    List<View> existsAddViews = new ArrayList<>();
    ExecutorService executorService = Executors.newFixedThreadPool(2);

    public ActivityProductDesc() {
        width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
        height = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_desc);
        productEntity = (ProductEntity) VallaLixApplication
                .getValue(GlobalEnum.CACHE_KEY_PUBLISH_PRODUCT.getName());
        initView();
        initEvent();
        initData();
    }

    void initView() {
        setCommonTitle("商品描述编辑");
    }

    /**
     * 获取 默认的输入视图
     */
    View getEditText() {
        return getEditText("");
    }

    /**
     * 获取 默认的输入视图
     */
    View getEditText(String hint) {
        return getEditText(hint, "");
    }

    /**
     * 获取 默认的输入视图
     */
    private View getEditText(String hint, String context) {
        return getEditText(hint, context, -1);
    }

    /**
     * Inflates one text block and records its EditText in existsAddViews. insert is the index of
     * the entry it follows, or -1 to append. The caller must add the returned view to div_context
     * at insert + 1, or at the end for -1, so both stay in step. For example, with entries [A, B,
     * C] and insert 0, the list becomes [A, new, B, C]. The new field requests focus as it is
     * built.
     */
    private View getEditText(String hint, String context, int insert) {
        View view = getLayoutInflater().inflate(R.layout.fragment_product_desc_edittext, null);
        EditText et_desc = (EditText) view.findViewById(R.id.et_desc);
        et_desc.setHint(hint);
        et_desc.setFocusable(true);
        et_desc.setText(context);
        et_desc.setFocusableInTouchMode(true);
        et_desc.requestFocus();
        et_desc.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace is handled only when the cursor is at the very start of a non-empty
                // field, or when the field is empty; && binds before ||.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {//退格
                    EditText et_desc1 = (EditText) v;
                    if (et_desc1.getText().toString().length() > 0 && et_desc1.getSelectionStart() == 0 || et_desc1.getText().toString().isEmpty()) {
                        // With a single block nothing is removed: the prompt comes back, and false
                        // lets the normal key handling run.
                        if (existsAddViews.size() == 1) {//只有一个文本框
                            et_desc1.setHint("请输入商品详情");
                            return false;
                        } else {
                            // For the first entry, i - 1 is -1, so get throws and the catch
                            // returns false; backspace at the top block merges nothing.
                            try {
                                for (int i = 0; i < existsAddViews.size(); i++) {
                                    if (existsAddViews.get(i) == v) {
                                        // An image just before this field is removed on its own,
                                        // and the text stays where it is.
                                        if (existsAddViews.get(i - 1) instanceof ImageView) {
                                            div_context.removeViewAt(i - 1);
                                            existsAddViews.remove(i - 1);
                                            return false;
                                        } else {
                                            // Otherwise this field's text is appended to the
                                            // previous field, which takes focus with the cursor at
                                            // its end, and this field is removed. Example:
                                            // previous "ab" and current "cd" give previous "abcd"
                                            // with the cursor at 4.
                                            EditText preEdit = (EditText) existsAddViews.get(i - 1);
                                            preEdit.setFocusable(true);
                                            preEdit.setFocusableInTouchMode(true);
                                            preEdit.requestFocus();
                                            preEdit.setText(preEdit.getText().toString() + et_desc1.getText().toString());
                                            preEdit.setSelection(preEdit.getText().toString().length());
                                            div_context.removeViewAt(i);
                                            existsAddViews.remove(i);
                                            return false;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                return false;
                            }
                        }
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {//回车
                    for (int i = 0; i < existsAddViews.size(); i++) {
                        if (existsAddViews.get(i) == v) {
                            div_context.addView(getEditText("", "", i), i + 1);
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
        });

        if (insert != -1) {
            List<View> list = new ArrayList<>();
            for (int i = 0; i <= insert; i++) {
                list.add(existsAddViews.get(i));
            }
            list.add(et_desc);
            for (int i = insert + 1; i < existsAddViews.size(); i++) {
                list.add(existsAddViews.get(i));
            }
            existsAddViews = list;
        } else {
            existsAddViews.add(et_desc);
        }
        return view;
    }

    private View getImg(String url, String width, String height) {
        return getImg(url, width, height, -1);
    }

    /**
     * Builds an image block and its SpuContentModule, which is kept as a tag on the ImageView so
     * the done button can read it back. Width and height arrive as text and pass through double
     * before int, so "640.0" and "640" both give 640. A null or empty value leaves that size
     * unset. insert works as in getEditText.
     */
    private View getImg(String url, String width, String height, int insert) {
        View view = getLayoutInflater().inflate(R.layout.fragment_product_desc_img, null);
        ImageView img_desc = (ImageView) view.findViewById(R.id.img_desc);
        SpuContentModule spuContentModule = new SpuContentModule();
        if (height != null && !height.isEmpty()) {
            spuContentModule.setHeight(((Double) Double.parseDouble(height)).intValue());
        }
        if (width != null && !width.isEmpty()) {
            spuContentModule.setWidth(((Double) Double.parseDouble(width)).intValue());
        }
        spuContentModule.setPicurl(url);
        spuContentModule.setContenttype(GlobalEnum.SHOP_SPU_CONTENT_TYPE_PICTURE.getName());
        img_desc.setTag(R.id.ActivityProductDesc_spu_content_img_tag, spuContentModule);
        Glide.with(this).load(url).listener(GlideImageAutoMaxSizeTool.getInstent()).into(img_desc);
        View img_del = view.findViewById(R.id.img_del);
        // The delete button carries its ImageView, so onClick can find the matching entry by
        // identity.
        img_del.setTag(img_desc);
        img_del.setOnClickListener(this);
        if (insert != -1) {
            List<View> list = new ArrayList<>();
            for (int i = 0; i <= insert; i++) {
                list.add(existsAddViews.get(i));
            }
            list.add(img_desc);
            for (int i = insert + 1; i < existsAddViews.size(); i++) {
                list.add(existsAddViews.get(i));
            }
            existsAddViews = list;
        } else {
            existsAddViews.add(img_desc);
        }
        return view;
    }

    void initEvent() {
        findViewById(R.id.txt_add_phone).setOnClickListener(this);
        findViewById(R.id.txt_done).setOnClickListener(this);
    }

    /**
     * Rebuilds the blocks from the saved contents in order, skipping entries of any other content
     * type. A trailing empty field is always added, and it shows the prompt only when there was no
     * saved content.
     */
    void initData() {
        String hintText = "请输入商品详情";
        if (productEntity.getSpuContents().size() > 0) {
            hintText = "";
            for (int i = 0; i < productEntity.getSpuContents().size(); i++) {
                SpuContentModule spuContentModule = productEntity.getSpuContents().get(i);
                if (spuContentModule.getContenttype().equals(GlobalEnum.SHOP_SPU_CONTENT_TYPE_WORD.getName())) {
                    div_context.addView(getEditText("", spuContentModule.getContent()));
                } else if (spuContentModule.getContenttype().equals(GlobalEnum.SHOP_SPU_CONTENT_TYPE_PICTURE.getName())) {
                    div_context.addView(getImg(spuContentModule.getPicurl(), String.valueOf(spuContentModule.getWidth()), String.valueOf(spuContentModule.getHeight())));
                }
            }
        }
        div_context.addView(getEditText(hintText));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Removes only the image; the text fields on either side stay separate.
            case R.id.img_del://删除照片
                Object object = v.getTag();
                for (int i = 0; i < existsAddViews.size(); i++) {
                    if (existsAddViews.get(i) == object) {
                        div_context.removeViewAt(i);
                        existsAddViews.remove(i);
                        return;
                    }
                }
                break;
            case R.id.txt_add_phone://添加照片
                showPhotoMenu(false);
                break;
            case R.id.txt_done://完成
                // Walks the blocks in screen order, so the saved list keeps that order. Empty text
                // fields become empty word entries.
                List<SpuContentModule> spuContents = new ArrayList<>();
                for (int i = 0; i < existsAddViews.size(); i++) {
                    if (existsAddViews.get(i) instanceof EditText) {//文字
                        SpuContentModule content = new SpuContentModule();
                        content.setContenttype(GlobalEnum.SHOP_SPU_CONTENT_TYPE_WORD.getName());
                        content.setContent(((EditText) existsAddViews.get(i)).getText().toString());
                        spuContents.add(content);
                    } else if (existsAddViews.get(i) instanceof ImageView) {//图片
                        spuContents.add((SpuContentModule) existsAddViews.get(i).getTag(R.id.ActivityProductDesc_spu_content_img_tag));
                    }
                }
                // Only the case of a single blank text block is rejected; for example, [image,
                // empty text] is accepted.
                if (spuContents.size() == 1
                        && spuContents.get(0).getContenttype().equals(GlobalEnum.SHOP_SPU_CONTENT_TYPE_WORD.getName())
                        && spuContents.get(0).getContent().trim().isEmpty()) {
                    showToast("请编辑商品详情");
                } else {
                    productEntity.setSpuContents(spuContents);
                    finish();
                }
                break;

        }
    }

    @Override
    protected synchronized void doneUiPhotoSelectSuccess(String url, String width, String height) {
        super.doneUiPhotoSelectSuccess(url, width, height);
        int lastFocus = 0;
        for (int i = 0; i < existsAddViews.size(); i++) {
            if (existsAddViews.get(i) instanceof EditText) {
                EditText et_desc = (EditText) existsAddViews.get(i);
                et_desc.setHint("");
                if (et_desc.hasFocus()) {
                    if (et_desc.getSelectionStart() != et_desc.getText().length()) {//插入中间
                        String c = et_desc.getText().toString();
                        String c1 = c.substring(0, et_desc.getSelectionStart());
                        String c2 = c.substring(et_desc.getSelectionStart(), c.length());
                        et_desc.setText(c1);
                        div_context.addView(getEditText("", c2, i), i + 1);
                        et_desc.setFocusable(true);
                        et_desc.setFocusableInTouchMode(true);
                        et_desc.requestFocus();
                        et_desc.setSelection(c1.length());
                        i = -1;
                    } else {
                        lastFocus = i;
                    }
                }
            }
        }
        // If lastFocus is the last entry, the image and a fresh field are appended. Otherwise the
        // image goes to index lastFocus + 1 and a new empty field to lastFocus + 2. Example:
        // ["hello|world"] splits into ["hello", "world"] with lastFocus 0, giving ["hello", image,
        // empty, "world"].
        if (lastFocus == existsAddViews.size() - 1) {
            div_context.addView(getImg(url, width, height));
            div_context.addView(getEditText());
        } else {
            div_context.addView(getImg(url, width, height, lastFocus), lastFocus + 1);
            div_context.addView(getEditText("", "", lastFocus + 1), lastFocus + 2);
        }

        // Calling onResume again sends the next queued photo, so a multi-photo pick uploads one
        // photo at a time.
        if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
            this.onResume();
        }
    }

    @Override
    protected synchronized void doneUiPhotoSelectError() {
        showToast("图片太大了");
        super.doneUiPhotoSelectError();
    }

    @Override
    public void finish() {
        // The keyboard is hidden on every exit that goes through finish, including the done
        // button.
        hideSoftInput(this);//关闭键盘
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes only the first queued path and removes it after posting; the remaining paths wait
        // for doneUiPhotoSelectSuccess to call back here.
        if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
            Message msg = obtainBackgroundMessage();
            msg.what = R.id.MSG_BACK_START_UPLOAD;
            msg.obj = Bimp.tempSelectBitmap.get(0).getImagePath();
            sendBackgroundMessage(msg);
            Bimp.tempSelectBitmap.remove(0);
        }
    }

    /**
     * 显示 选择
     */
    @Override
    protected void showPhotoMenu(boolean isZoom) {
        // The dialog is built once and reused; later calls only reset zoom and shop id and show it
        // again.
        if (mHeadDialog == null) {
            mHeadDialog = new ModifyUserHeadDialog(this, isZoom) {
                // flag_albums ends up true only when the album button is pressed. Any other button
                // clears it and falls back to the dialog's own handling. handleBackgroundMessage
                // uploads here only while the flag is true.
                public void onClick(View v) {
                    flag_albums = false;
                    switch (v.getId()) {
                        case R.id.btn_from_album:
                            //从相册选取
                            Intent intent = new Intent(ActivityProductDesc.this, ActivityAlbum.class);
                            ActivityProductDesc.this.startActivity(intent);
                            dismiss();
                            flag_albums = true;
                            break;
                        default:
                            super.onClick(v);
                            break;
                    }

                }
            };
            mHeadDialog.setCanceledOnTouchOutside(true);
            mHeadDialog.setTitleVisible(false);
            mHeadDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));
            mHeadDialog.getWindow().setGravity(Gravity.BOTTOM); // 显示的位置
        }
        mHeadDialog.isUseZoom = isZoom;
        mHeadDialog.setShopId(VallaLixApplication.getInstance().getStudioShopModule().getShopid());
        mHeadDialog.show();
        // Module 1 makes handleBackgroundMessage use the shop-scoped upload with the dialog's shop
        // id.
        mHeadDialog.setModule(1);
    }

    boolean flag_albums = false;

    @Override
    public void handleBackgroundMessage(Message msg) {
        if (mHeadDialog != null)
            mHeadDialog.isUseZoom = false;
        // Any other message, or an upload message while flag_albums is false, goes to the base
        // class.
        if (!flag_albums || msg.what != R.id.MSG_BACK_START_UPLOAD) {
            super.handleBackgroundMessage(msg);
        } else if (msg.what == R.id.MSG_BACK_START_UPLOAD) { // 上传图片到服务器

            showLoading();
            UploadImageTask uploadTask = new UploadImageTask();
            File file = null;
            // The dialog's ratio is lowered during compression and restored to this value
            // afterwards, so each photo starts from the same ratio.
            int startRatio = mHeadDialog != null ? mHeadDialog.getRatioSize() : 0;
            String path = msg.obj.toString();
            String name = path.substring(path.lastIndexOf("/") + 1,
                    path.length());
            try {
                // Scales the image to the device size in dp and stores it in the image cache
                // folder under the source file name. The ratio drops by 5 each pass until the file
                // is under 1 MiB (the integer division gives 0) or the ratio reaches 10 or less.
                // Example: starting at 80, a 1.5 MiB result retries at 75, then 70, and so on; the
                // last file written is used even if it is still large. If the ratio starts at 10
                // or less, the loop never runs and file stays null.
                while (mHeadDialog != null
                        && mHeadDialog.getRatioSize() > 10) {
                    ImageFactory mImageFactory = new ImageFactory();
                    mImageFactory
                            .storeImage(
                                    mImageFactory
                                            .ratio(mImageFactory
                                                            .getBitmap(path),
                                                    AppUtil.getDeviceWidthDP(this),
                                                    AppUtil.getDeviceHeightDP(this)),
                                    FolderManager.IMAGE_CACHE_FOLDER
                                            + name, mHeadDialog.getRatioSize());

                    file = new File(FolderManager.IMAGE_CACHE_FOLDER
                            + name);

                    if (file.length() / 1024 / 1024 <= 0) {
                        break;
                    } else {
                        mHeadDialog.setRatioSize(mHeadDialog
                                .getRatioSize() - 5);
                    }
                }
            } catch (Exception e) {
                // Any failure while decoding or storing ends as an upload failure message.
                file = null;
            }
            if (mHeadDialog != null) {
                mHeadDialog.setRatioSize(startRatio);
            }
            if (file == null) {
                sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
                return;
            }
            // file is non-null only when the loop ran, and the loop needs mHeadDialog, so the
            // dialog exists at this point.
            UploadImageTask.UploadImageTaskResponse resp = null;
            if (mHeadDialog.getModule() == 1) {
                resp = uploadTask.request(file, 1, mHeadDialog.getShopId());
            } else {
                resp = uploadTask.request(file);
            }
            // The UI message carries the image URL as obj, and the response's height and width as
            // strings in its data bundle.
            if (resp != null && resp.isOk()) {
                Message uiMsg = obtainUiMessage();
                uiMsg.what = R.id.MSG_UI_UPLOAD_SUCCESS;
                uiMsg.obj = resp.getImageUrl();
                Bundle bundle = new Bundle();
                bundle.putString("height", resp.getHeight());
                bundle.putString("width", resp.getWidth());
                uiMsg.setData(bundle);
                sendUiMessage(uiMsg);
            } else {
                sendEmptyUiMessage(R.id.MSG_UI_UPLOAD_FAIL);
            }
        }
    }

    /**
     * Empty body: this activity does not call the base tint handling.
     */
    @Override
    protected void changeTintColor(SystemBarTintManager tintManager) {
    }
}
