/*
 * Lets the user drag small coloured electrode markers over the body images in a flipper, capture
 * that band of the screen as an image, and return the edited WorkOutModule with up to four capture
 * paths. onCreate reads the module from the intent, and initView builds a thumbnail for each
 * existing Portrait path. onResume creates the markers once, after a delay, and onTouch drags them
 * around. A capture hides the markers inside the band and stores their counts in a ViewDerp on the
 * new thumbnail's delete icon; deleting that thumbnail shows the same number of markers again. The
 * save button writes the thumbnail paths back into the module and finishes with RESULT_OK.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.studio.entity.GalleryModule;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityGallery;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ortiz.touch.TouchImageView;
import com.vallalix.ujk.entity.WorkOutModule;
import com.ixbelor.framework.utils.LogUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One OnClickListener serves the arrows, the capture and save buttons, the tips button and every
 * thumbnail delete icon, which have no fixed id and reach the default branch. The OnTouchListener
 * is attached only to the marker views made by createView.
 */
public class ActivityElectrode extends BaseTitleFragmentActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Request code for the image picker started in fromPhoto; onActivityResult acts only on this
     * code.
     */
    private static final int SELECT_PICTURE = 10000 + 8;
    /**
     * The module being edited: it comes from the "data" extra, its Portrait fields and view-info
     * map are rewritten on save, and it is returned in the result intent.
     */
    private WorkOutModule data;
    private ImageView btn_left;
    private ImageView btn_right;
    private ImageView btn_crop_body;
    private ImageView btn_data_tips;
    private ImageView btn_data_save;
    private ImageView btn_data_save1;
    private ViewFlipper view_filpper;
    private TouchImageView touchView;
    private TouchImageView touchView1;
    private TouchImageView touchView2;
    private TouchImageView touchView3;
    private TouchImageView touchView4;
    private LinearLayout electrode_view;
    private int viewX, viewY;//放置图片的位置信息
    private int targerCount = 4;

    private LinearLayout ll_preview_layout;
    private ImageView imageView10;
    private ImageView imageView11;
    private ImageView iv_target_del;

    /**
     * Tags of every marker made by createView, in creation order (two "zj_" then two "fj_");
     * markers are found again by tag under android.R.id.content.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Raw screen coordinates of the last ACTION_DOWN on a marker.
     */
    private float startx = 0f;
    private float starty = 0;

    /**
     * Top of the window's visible frame, taken when the markers are created; onTouch subtracts it
     * because raw Y is measured from the screen top, while setY is relative to the content view.
     */
    private int statusBarHeight;
    /**
     * Keeps marker creation to a single run, because onResume fires again after returning from the
     * picker, the gallery viewer or the tips page.
     */
    private boolean markersCreated;

    /**
     * Filled with the delete icon's window position on each ACTION_DOWN.
     */
    private int[] location = new int[2];
    /**
     * Running totals of the zj and fj counts of every ViewDerp passed to createShowView; the
     * marker setup reads them to hide markers that existing thumbnails already hold.
     */
    private int zjCount;
    private int fjCount;
    /**
     * Raised once per capture and once per thumbnail delete; a nonzero value makes back navigation
     * ask whether to save.
     */
    private int changeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studio_electrode);
        // initView dereferences this at once, so the extra must be present; newInstance puts it
        // under the same key.
        data = (WorkOutModule) getIntent().getSerializableExtra("data");
        initView();
    }


    /**
     * Builds the launch intent from the application context. On save the activity sets RESULT_OK
     * with the edited module under "data", so the caller must start it for a result to receive it.
     */
    public static Intent newInstance(WorkOutModule data) {
        Intent intent = new Intent(VallaLixApplication.getInstance(), ActivityElectrode.class);
        intent.putExtra("data", data);
        return intent;
    }

    private void initView() {
    	
    	setCommonTitle("电极片贴片位置编辑");

        // Uses the same view id as touchView1, so both fields point at the same view.
        touchView = (TouchImageView) findViewById(R.id.touchView1);
        imageView10 = (ImageView) findViewById(R.id.imageView10);
        imageView11 = (ImageView) findViewById(R.id.imageView11);
        iv_target_del = (ImageView) findViewById(R.id.iv_target_del);
        electrode_view = (LinearLayout) findViewById(R.id.electrode_view);
        touchView1 = (TouchImageView) findViewById(R.id.touchView1);
        touchView2 = (TouchImageView) findViewById(R.id.touchView2);
        touchView3 = (TouchImageView) findViewById(R.id.touchView3);
        touchView4 = (TouchImageView) findViewById(R.id.touchView4);
        btn_data_save = (ImageView) findViewById(R.id.btn_data_save);
        btn_data_save1 = (ImageView) findViewById(R.id.btn_data_save1);
        view_filpper = (ViewFlipper) findViewById(R.id.view_filpper);
        ll_preview_layout = (LinearLayout) findViewById(R.id.ll_preview_layout);
        btn_crop_body = (ImageView) findViewById(R.id.btn_crop_body);
        btn_left = (ImageView) findViewById(R.id.btn_left);
        // Tints the arrow icons white; btn_right gets the same tint below.
        btn_left.setColorFilter(getResources().getColor(R.color.white));
        btn_left.setOnClickListener(this);
        btn_right = (ImageView) findViewById(R.id.btn_right);
        btn_right.setColorFilter(getResources().getColor(R.color.white));
        btn_data_tips = (ImageView) findViewById(R.id.btn_data_tips);
        btn_data_tips.setOnClickListener(this);
        btn_data_save.setOnClickListener(this);
        btn_data_save1.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_crop_body.setOnClickListener(this);

        //初始化已经有的数据
        if (!TextUtils.isEmpty(data.getPortrait1())) {
            // For each non-empty portrait path, a ViewDerp is added under its "PortraitN" key if
            // none exists yet. That new entry has zero marker counts, so deleting its thumbnail
            // shows no markers again. createShowView then adds the thumbnail and adds the entry's
            // counts to zjCount and fjCount.
            if (!data.getViewInfo().containsKey("Portrait1")) {
                WorkOutModule.ViewDerp derp = new WorkOutModule.ViewDerp(0, 0, data.getPortrait1());
                data.getViewInfo().put("Portrait1", derp);
            }
            createShowView(true, data.getPortrait1(), (WorkOutModule.ViewDerp) data.getViewInfo().get("Portrait1"));
        }
        if (!TextUtils.isEmpty(data.getPortrait2())) {
            if (!data.getViewInfo().containsKey("Portrait2")) {
                WorkOutModule.ViewDerp derp = new WorkOutModule.ViewDerp(0, 0, data.getPortrait2());
                data.getViewInfo().put("Portrait2", derp);
            }
            createShowView(true, data.getPortrait2(), (WorkOutModule.ViewDerp) data.getViewInfo().get("Portrait2"));

        }

        if (!TextUtils.isEmpty(data.getPortrait3())) {
            if (!data.getViewInfo().containsKey("Portrait3")) {
                WorkOutModule.ViewDerp derp = new WorkOutModule.ViewDerp(0, 0, data.getPortrait3());
                data.getViewInfo().put("Portrait3", derp);
            }
            createShowView(true, data.getPortrait3(), (WorkOutModule.ViewDerp) data.getViewInfo().get("Portrait3"));
        }

        if (!TextUtils.isEmpty(data.getPortrait4())) {
            if (!data.getViewInfo().containsKey("Portrait4")) {
                WorkOutModule.ViewDerp derp = new WorkOutModule.ViewDerp(0, 0, data.getPortrait4());
                data.getViewInfo().put("Portrait4", derp);
            }
            createShowView(true, data.getPortrait4(), (WorkOutModule.ViewDerp) data.getViewInfo().get("Portrait4"));
        }
        
        // The title-bar save button gets the id btn_save, which routes its clicks to the btn_save
        // case of onClick. onBackBtnClick also finds it by this id to click it through code.
        Button mBtnSave = new Button(this);
        mBtnSave.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT,
        		ViewGroup.LayoutParams.MATCH_PARENT));
        mBtnSave.setBackgroundResource(R.drawable.selector_button_bg);
        mBtnSave.setText(getResources().getText(R.string.lab_btn_save));
        mBtnSave.setTextColor(getResources().getColor(R.color.white));
        mBtnSave.setId(R.id.btn_save);
        mBtnSave.setOnClickListener(this); 
       
        setRightLayout(mBtnSave);

    }
    
    

    /**
     * Creates one marker below the flipper, next to imageView10 (zj) or imageView11 (fj), moving
     * one icon width plus 50 px to the right for each index step. Example: imageView10 left 20,
     * width 40 and index 1 give px = 20 + 40 + 50 = 110. The marker's home position is kept as
     * "px,py" in its content description so a thumbnail delete can put it back. It is added to the
     * content view, and its tag is added to list.
     */
    private View createView(boolean zjOfFj, int index, int visib) {
        int py, px;
        if (zjOfFj) {
            // Y is the flipper's bottom plus the title bar's bottom plus the icon's top, which
            // puts the marker in content-view coordinates at the icon row.
            py = view_filpper.getBottom() + mLayoutCommonTitleBar.getBottom() + imageView10.getTop();
            px = imageView10.getLeft() + index * imageView10.getWidth() + index * 50;
        } else {
            py = view_filpper.getBottom() + mLayoutCommonTitleBar.getBottom() + imageView11.getTop();
            // imageView11's left is relative to its own parent, so the parent's left is added; the
            // spacing still uses imageView10's width.
            px = ((View) imageView11.getParent()).getLeft() + imageView11.getLeft() + index * imageView10.getWidth() + index * 50;
        }

        ImageView touchImageView = new ImageView(this);
        touchImageView.setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dip2px(this, 31), AppUtil.dip2px(this, 21)));
        touchImageView.setBackgroundResource(zjOfFj ? R.color.accent : R.color.progress_horizontal_green);
        touchImageView.setTranslationX(px);
        touchImageView.setTranslationY(py);
        // The prefix is what every other method uses to tell the two marker kinds apart.
        touchImageView.setTag((zjOfFj ? "zj_" : "fj_") + getRandomString(8));
        touchImageView.setContentDescription(px + "," + py);
        touchImageView.setVisibility(visib);
        touchImageView.setOnTouchListener(this);
        ((ViewGroup) findViewById(android.R.id.content)).addView(touchImageView);
        list.add(touchImageView.getTag().toString());
        return touchImageView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // createView reads getBottom, getLeft and getTop of laid-out views, so creation is posted
        // with a 300 ms delay rather than run inline.
        if (!markersCreated) {
            markersCreated = true;
            view_filpper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int vis;
                    Rect rectangle = new Rect();
                    Window window = getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                    statusBarHeight = rectangle.top;
                    for (int i = 0; i < 2; i++) {
                        // Visibility rule for each kind: with a count of 0 both markers show, with
                        // 1 only the first shows, and with 2 both are hidden. Example: zjCount 1
                        // gives i=0 VISIBLE and i=1 GONE.
                        vis = zjCount == 2 ? View.GONE : View.VISIBLE;
                        if (zjCount > 0 && i == 1) {
                            vis = View.GONE;
                        }
                        createView(true, i, vis);
                    }
                    // The same rule is applied to the two fj markers using fjCount.
                    for (int i = 0; i < 2; i++) {
                        vis = fjCount == 2 ? View.GONE : View.VISIBLE;
                        if (fjCount > 0 && i == 1) {
                            vis = View.GONE;
                        }
                        createView(false, i, vis);
                    }
                }
            }, 300);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startx = event.getRawX();
                starty = event.getRawY();
                iv_target_del.getLocationInWindow(location);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx, dy;
                dx = event.getRawX() - startx;
                dy = event.getRawY() - starty;
                // Example: a 40 px wide marker with rawX 300 gives x = 300 - 30 = 270.
                v.setX(event.getRawX() - (int) (v.getWidth() * 0.75));
                v.setY(event.getRawY() - statusBarHeight - (int) (v.getHeight() * 0.75));
                break;
        }
        return false;
    }

    /**
     * Opens ActivityGallery on a one-item list holding this path, starting at index "0".
     */
    private void showQrCode(String path) {
        List<GalleryModule> moduleList = new ArrayList<GalleryModule>();
        GalleryModule module = new GalleryModule();
        module.setPath(path);
        moduleList.add(module);
        Intent intent = new Intent(ActivityElectrode.this, ActivityGallery.class);
        intent.putExtra("moduleListIndex", "0");
        intent.putExtra("moduleListKey", (Serializable) moduleList);
        intent.putExtra("context", "");
        ActivityElectrode.this.startActivity(intent);
    }

    /**
     * Each character is 'a' plus 0–8, so only the letters a through i appear. The result is used
     * for marker tags and capture file names.
     */
    public static String getRandomString(int length) {
        char[] chars = new char[length];
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (random.nextInt(9) + 'a');
        }
        return new String(chars);
    }

    @Override
    protected void onBackBtnClick() {
        if (changeCount > 0) {
            showConfirmDialog("提示", "电极片截图已经修改，是否保存", "否", "是", new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_CANCELED);
                    ActivityElectrode.super.onBackBtnClick();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    onClick(mLayoutCommonTitleBar.findViewById(R.id.btn_save));
                }
            });
        }else{
            setResult(RESULT_CANCELED);
            super.onBackBtnClick();
        }
    }

    @Override
    public void onBackPressed() {
        onBackBtnClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                view_filpper.setInAnimation(this, R.anim.common_slide_right_in);
                view_filpper.setOutAnimation(this, R.anim.common_slide_left_out);
                // index mirrors the displayed child. The bounds check shows a toast at either end
                // instead of letting showNext or showPrevious wrap around.
                if (index < view_filpper.getChildCount() - 1) {
                    index++;
                    view_filpper.showNext();
                } else {
                    ToastUtil.showMessage("已经是最后一个了");
                }
                break;
            case R.id.btn_left:
                view_filpper.setInAnimation(this, R.anim.common_slide_left_in);
                view_filpper.setOutAnimation(this, R.anim.common_slide_right_out);
                if (index > 0) {
                    index--;
                    view_filpper.showPrevious();
                } else {
                    ToastUtil.showMessage("已经是第一个了");
                }
                break;
            // Opens the system picker; the chosen image replaces the current flipper page in
            // onActivityResult.
            case R.id.btn_data_save1:
                fromPhoto();
                break;
            // Both buttons capture the flipper band. btn_data_save also copies the file to the
            // system gallery. btn_crop_body instead turns the capture into a thumbnail and uses up
            // the markers it contains.
            case R.id.btn_crop_body:
            case R.id.btn_data_save:
                LogUtil.i("isrun:" + isrun);
                // isrun blocks overlapping captures. The failure paths clear it at once, and
                // success clears it 500 ms later.
                if (isrun) return;
                isrun = true;
                LogUtil.i("isrun:" + isrun);
                // The flipper's vertical band in content-view coordinates; the same band is used
                // for marker detection and for the crop.
                int appTop = view_filpper.getTop() + mLayoutCommonTitleBar.getBottom();
                int appEnd = view_filpper.getBottom() + mLayoutCommonTitleBar.getBottom();
                //判断移动位置是否正确
                List<View> list = findTouchView(appTop, appEnd);
                // A capture needs at least one visible marker whose top lies inside the band.
                if (list.size() == 0) {
                    ToastUtil.showMessage("请把电极片移动到正确的部位！");
                    isrun = false;
                    ((View) view.getParent()).setVisibility(View.VISIBLE);
                    LogUtil.i("isrun:" + isrun);
                    return;
                }
                ((View) view.getParent()).setVisibility(View.INVISIBLE);
                btn_left.setVisibility(View.INVISIBLE);
                btn_right.setVisibility(View.INVISIBLE);
                btn_data_tips.setVisibility(View.INVISIBLE);
                // The random name becomes the file name in the image cache folder; an empty return
                // means failure.
                String path = corpView(getRandomString(8), appTop, appEnd);
                if (view.getId() != R.id.btn_crop_body && !TextUtils.isEmpty(path))
                    AppUtil.saveImageToGallery(this, path);
                btn_left.setVisibility(View.VISIBLE);
                btn_data_tips.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.VISIBLE);
                ((View) view.getParent()).setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.showMessage("图片保存失败！");
                    isrun = false;
                    return;
                }
                if (view.getId() != R.id.btn_crop_body)
                    ToastUtil.showMessage("图片已保存到系统相册！");
                else {
                    // delTouchView hides the captured markers and returns a ViewDerp with their zj
                    // and fj counts and the file path. That ViewDerp becomes the tag of the new
                    // thumbnail's delete icon.
                    createShowView(false, path, delTouchView(list,path));
                    ToastUtil.showMessage("图片保存成功！");
                }
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isrun = false;
                    }
                }, 500);

                LogUtil.i("isrun:" + isrun);
                changeCount++;
                break;
            case R.id.btn_data_tips:
                // Opens a web page built from a URL constant plus a fixed article key, with a
                // title for the guide.
                Intent intent = new Intent(this, ProtocolViewActivity.class);
                intent.putExtra("protocolcode", UrlManager.V4_1_3_SHARE_URL_WX_ARTICLE_VIEWBYID + "edit_image_guide_intelligent_scheme");
                intent.putExtra("title", "治疗计划设置贴片图的指引");
                startActivity(intent);
                break;
            case R.id.btn_save:
                // Saving needs between one and four thumbnails in the preview strip.
                int count = ll_preview_layout.getChildCount();
                if (count == 0) {
                    ToastUtil.showMessage("请先至少截取一张贴片设置图，点击相机按钮可截取贴片设置图");
                    return;
                }
                if (count > 4) {
                    ToastUtil.showMessage("最多只能保存4张贴片设置图，请删除多余的图片");
                    return;
                }
                // The view-info map is rebuilt from the strip in display order. Thumbnail i
                // becomes "Portrait(i+1)", and its path is set through setFiledValue. The
                // remaining fields up to four are set to "". Example: two thumbnails set Portrait1
                // and Portrait2, while Portrait3 and Portrait4 become "".
                data.getViewInfo().clear();
                int i = 0;
                while (i < count) {
                    // Child 1 of each thumbnail frame is the delete icon, whose tag createShowView
                    // set to the ViewDerp.
                    WorkOutModule.ViewDerp viewDerp = (WorkOutModule.ViewDerp) ((ViewGroup) ll_preview_layout.getChildAt(i)).getChildAt(1).getTag();
                    setFiledValue(i, viewDerp.getPath());
                    data.getViewInfo().put("Portrait" + (i + 1), viewDerp);
                    i++;
                }
                for (; i < 4; i++) {
                    setFiledValue(i, "");
                }
                Intent i1 = new Intent();
                i1.putExtra("data", data);
                setResult(RESULT_OK, i1);
                finish();
                break;

            // Reaches here only for a thumbnail delete icon. The thumbnail frame is removed. The
            // markers are then walked in list order, and up to getZj hidden zj markers and getFj
            // hidden fj markers are moved back to their home positions and shown. Example:
            // ViewDerp(1, 1) brings back the first hidden zj marker and the first hidden fj
            // marker.
            default:
                WorkOutModule.ViewDerp viewDerp1 = (WorkOutModule.ViewDerp) view.getTag();
                View parent = (View) view.getParent();
                ll_preview_layout.removeView((View) view.getParent());
                int zj = 0;
                int fj = 0;
                ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
                List<Integer> changeIndex = new ArrayList<Integer>();
                for (int j = 0; j < this.list.size(); j++) {
                    View touchLayout = content.findViewWithTag(this.list.get(j));
                    // Only GONE markers are candidates; markers still on screen keep their current
                    // places.
                    if (touchLayout.getVisibility() == View.GONE) {
                        if (this.list.get(j).startsWith("zj_")) {
                            if (zj < viewDerp1.getZj()) {
                                zj++;
                                // The home position saved by createView as "px,py" is parsed back
                                // into a translation.
                                String[] positionInfo = touchLayout.getContentDescription().toString().split(",");
                                touchLayout.setTranslationX(Float.parseFloat(positionInfo[0]));
                                touchLayout.setTranslationY(Float.parseFloat(positionInfo[1]));
                                touchLayout.setVisibility(View.VISIBLE);
                                changeIndex.add(j);
                            }
                        } else {
                            if (this.list.get(j).startsWith("fj_")) {
                                if (fj < viewDerp1.getFj()) {
                                    fj++;
                                    String[] positionInfo = touchLayout.getContentDescription().toString().split(",");
                                    touchLayout.setTranslationX(Float.parseFloat(positionInfo[0]));
                                    touchLayout.setTranslationY(Float.parseFloat(positionInfo[1]));
                                    touchLayout.setVisibility(View.VISIBLE);
                                    changeIndex.add(j);
                                }
                            }
                        }
                    }
                }
               

                changeCount++;
                break;
        }
    }

    /**
     * Captures the content view's drawing cache and crops rows y0 to y1, from x 0 across the
     * flipper's width. The crop is written as PNG at quality 100 into the image cache folder. It
     * returns the file path, or "" on failure.
     */
    public String corpView(String nickname, int y0, int y1) {
        File file = new File(FolderManager.IMAGE_CACHE_FOLDER, nickname + ".jpg");
        Bitmap bitmap = null;
        int width = view_filpper.getWidth();
        int height = y1 - y0;
        View dView = findViewById(android.R.id.content);
        // The drawing cache is enabled only for this capture; each exit path below turns it off
        // again.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        bitmap = Bitmap.createBitmap(dView.getDrawingCache(), 0, y0, width, height, null, false);
        if (bitmap != null) {
            System.out.println("bitmap got!");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // A false return from compress is turned into an exception so that the same catch
                // block closes the stream and returns "".
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("compress returned false");
                }
                out.close();
                out = null;
                dView.setDrawingCacheEnabled(false);
                // The bitmap is not used after it is written, so it is recycled here.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
                dView.setDrawingCacheEnabled(false);
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                return "";
            }
            // Returns the canonical path, or the absolute path if resolving it fails. The result
            // is "" when no bitmap was made or writing it failed.
            try {
                return file.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                return file.getAbsolutePath();
            }
        } else {
            // A null bitmap leaves no file, and the method falls through to return "".
            dView.setDrawingCacheEnabled(false);
            LogUtil.d("bitmap is NULL!");
        }
        return "";
    }


    /**
     * Asks for any openable image through a chooser; the result returns with SELECT_PICTURE.
     */
    private void fromPhoto() {
        Intent picFromAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        picFromAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        picFromAlbumIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(picFromAlbumIntent, "选择图片"), SELECT_PICTURE);
    }

    /**
     * Calls setPortrait1 through setPortrait4 on the module by reflection, for i from 0 to 3. Any
     * exception is printed and swallowed, so a missing setter leaves that field as it was.
     */
    private void setFiledValue(int i, String value) {
        try {
            Method method = data.getClass().getMethod("setPortrait" + (i + 1), String.class);
            method.invoke(data, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setImvateV(int i, final String path) {
        FrameLayout f = (FrameLayout) ll_preview_layout.getChildAt(i);
        f.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) f.getChildAt(0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrCode(path);
            }
        });
        if (path.startsWith("http://") || path.startsWith("https://"))
            Glide.with(this).load(path).override(AppUtil.dip2px(this, 60), AppUtil.dip2px(this, 70)).into(imageView);
        else
            Glide.with(this).load(new File(path)).override(AppUtil.dip2px(this, 60), AppUtil.dip2px(this, 70)).into(imageView);
        ImageView imageView1 = (ImageView) f.getChildAt(1);
        imageView1.setTag(index);
        imageView1.setOnClickListener(this);
    }

    /**
     * Counts the given markers by tag prefix and sets each to GONE. That keeps them out of later
     * captures and lets a later thumbnail delete find them again.
     */
    private WorkOutModule.ViewDerp delTouchView(List<View> list, String path) {
        int zj = 0;
        int fj = 0;
        for (int i = 0; i < list.size(); i++) {
            final String f = (String) list.get(i).getTag();
            if (f.startsWith("zj_"))
                zj++;
            else if (f.startsWith("fj_"))
                fj++;
            list.get(i).setVisibility(View.GONE);
        }
        return new WorkOutModule.ViewDerp(zj, fj, path);
    }

    /**
     * Returns the visible markers whose top Y lies strictly between appTop and appEnd, in list
     * order; markers that are GONE are skipped.
     */
    private List<View> findTouchView(int appTop, int appEnd) {
        ViewGroup content = ((ViewGroup) findViewById(android.R.id.content));
        List<View> list = new ArrayList<View>();
        for (int i = 0; i < this.list.size(); i++) {
            View touchLayout = content.findViewWithTag(this.list.get(i));
            if (touchLayout.getVisibility() == View.VISIBLE) {
                float y = touchLayout.getY();
                if (appTop < y && y < appEnd) {
                    list.add(touchLayout);
                }
            }
        }
        return list;
    }

    private void createShowView(boolean zjTofj, final String path, WorkOutModule.ViewDerp derp) {
        FrameLayout f = new FrameLayout(this);
        f.setLayoutParams(new LinearLayout.LayoutParams(AppUtil.dip2px(this, 60), ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 10;
        imageView.setLayoutParams(layoutParams);
        imageView.setId(R.id.iv_headimage);
        imageView.setBackgroundResource(R.color.common_white);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.mipmap.img_camera_no_pictures);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrCode(path);
            }
        });
        ImageView imageView1 = new ImageView(this);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.TOP | Gravity.RIGHT;
        imageView1.setLayoutParams(layoutParams1);
        imageView1.setImageResource(R.mipmap.ic_delete);
        imageView1.setOnClickListener(this);
        imageView1.setTag(derp);
        // Only ever added to here; the marker setup in onResume reads these totals.
        zjCount += derp.getZj();
        fjCount += derp.getFj();
        if (path.startsWith("http://") || path.startsWith("https://"))
            Glide.with(this).load(path).override(AppUtil.dip2px(this, 60), AppUtil.dip2px(this, 70)).placeholder(R.drawable.img_camera_no_pictures).into(imageView);
        else
            Glide.with(this).load(new File(path)).override(AppUtil.dip2px(this, 60), AppUtil.dip2px(this, 70)).placeholder(R.drawable.img_camera_no_pictures).into(imageView);
        f.addView(imageView);
        f.addView(imageView1);
        ll_preview_layout.addView(f);
        // Resyncs the arrow index with the flipper's displayed page.
        index = view_filpper.getDisplayedChild();
    }

    /**
     * Index of the flipper page shown, kept in step with view_filpper by the arrow buttons and
     * createShowView.
     */
    private int index = 0;
    /**
     * True while a capture is being handled or within 500 ms after a successful one.
     */
    private boolean isrun = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri pickedImage = data.getData();
                    // Let's read picked image path using content resolver
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                    if (cursor == null) {
                        ToastUtil.showMessage("无法读取所选图片");
                        return;
                    }
                    String imagePath = null;
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    if (columnIndex >= 0 && cursor.moveToFirst()) {
                        imagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                    if (imagePath == null) {
                        ToastUtil.showMessage("无法读取所选图片");
                        return;
                    }
                    // Assumes every flipper page is a TouchImageView.
                    TouchImageView rl = (TouchImageView) view_filpper.getCurrentView();
                    rl.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                }
               
            }
        }
    }
}
