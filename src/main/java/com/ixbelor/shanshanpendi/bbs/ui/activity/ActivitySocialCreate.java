/*
 * Builds a forum post out of ordered blocks inside the vertical container addview, then submits it
 * to the chosen board. Image blocks come from two routes. A camera shot, or a cropped album pick,
 * is written to one temp file and uploaded through MSG_BACK_ADD_LOADING. Images in the shared
 * Bimp.tempSelectBitmap list are uploaded by DownloadTask whenever initView runs with that list
 * non-empty. Each image view keeps its uploaded URL as a tag. On send, the background handler
 * walks the container's children in order and turns each one into a numbered JSON object. It posts
 * the resulting array together with the board id, and on success it broadcasts a reload action and
 * finishes.
 */
package com.ixbelor.shanshanpendi.bbs.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskFrvoriteInsert;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.utils.Bimp;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ixbelor.framework.utils.NetWorkUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建话题
 */
public class ActivitySocialCreate extends BaseTitleFragmentActivity implements
        View.OnClickListener {
    /**
     * Request codes that onActivityResult switches on; the ACT_SELECTED_BOARD result carries the
     * extras moduleBoradid and moduleBoradname.
     */
    public static final int ACT_SELECTED_BOARD = 1;//选择社区
    private static final int CODE_CREATE_IMAGE = 2;  //裁剪图片
    public static final int CODE_CAMERA = 6001;//相机
    public static final int CODE_ALBUM = 6002;//相册
    //    参数设置
    public static String CAMERA_TEMP_PATH = FolderManager.IMAGE_CACHE_FOLDER + "temp.png";

    private LinearLayout div_choosesocial;//选择社区
    private TextView boradname;//选择的社区名称
    /**
     * Set only from the board chooser's result and sent as the first argument of getTopicInsert;
     * while it is unset the label still shows the placeholder, so the send button is refused.
     */
    private String moduleBoradid;//社区id
    private String moduleBoradname;//社区名称
    private EditText picture_andtext;
    private ImageView add_camera;//拍照图片
    private ImageView add_album;//相册图片
    private LinearLayout addview;//选择的图片、文字的集合布局
    private Uri uri;//拍照截图Uri

    /**
     * Filled by MSG_UI_SOCIALADD_LOADING_SUCCESS with one comma-terminated entry per uploaded
     * file, empty for a failure. For example, a failed second upload gives "a.png,,b.png,".
     * onPostExecute splits this string and then clears it.
     */
    private StringBuffer strImgUrl = new StringBuffer();//上传图片集合的Url
    /**
     * Stops initView, which runs again on every onResume, from starting a second DownloadTask
     * while one is still running; onPostExecute resets it.
     */
    private boolean uploading;//相册图片上传中


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_add);
        setCommonTitle("发帖");
        initView();
        initEvent();
    }

    @Override
    protected void changeTintColor(SystemBarTintManager tintManager) {

    }

    private void initView() {
        // setRightLayout returns the inflated title-bar view; its textViewadd is the send button,
        // which onClick routes to the insert message.
        setRightLayout(R.layout.fragment_social_add_right).findViewById(R.id.textViewadd).setOnClickListener(this);
        boradname = (TextView) findViewById(R.id.Boradname);
        //获取拍照摄像控件
        add_camera = (ImageView) findViewById(R.id.add_camera);
        add_album = (ImageView) findViewById(R.id.add_album);
        picture_andtext = (EditText) findViewById(R.id.picture_andtext);
        div_choosesocial = (LinearLayout) findViewById(R.id.div_choosesocial);
        addview = (LinearLayout) findViewById(R.id.addview);
        // A non-empty shared selection list at this point starts the album upload. Because
        // onResume calls initView, this is also how images picked in ActivityAlbum arrive after
        // returning to this screen.
        if (Bimp.tempSelectBitmap.size() != 0 && !uploading) {
            uploading = true;
            new DownloadTask().execute(1);
        }
    }

    private void initEvent() {
        div_choosesocial.setOnClickListener(this);//选择社区
        add_camera.setOnClickListener(this);
        add_album.setOnClickListener(this);
        picture_andtext.setFilters(new InputFilter[]{filter});

    }

    /**
     * 自定义输入空格规则
     */
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only a single-space insertion at the very start is rejected: typing " " into an
            // empty field returns "" and nothing is inserted. Returning null keeps any other input
            // unchanged, such as "a" at position 0 or " " at position 3.
            if (source.equals(" ") && dstart == 0) {
                return "";//开头不允许输入空格
            }
            return null;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_camera:
                openCamera();
                break;
            case R.id.add_album:
                openAlbum();
                break;
            case R.id.textViewadd:
                // Checks run in order: an empty first text field stops the send, then a board
                // label still reading the placeholder "选择社区" stops it. Only when both pass is the
                // insert handed to the background handler.
                if (picture_andtext.getText().toString().equals("")) {
                    showToast("第一条动态不能为空");
                    break;
                } else if (boradname.getText().equals("选择社区")) {
                    showToast("请选择社区");
                    break;
                } else {
                    sendEmptyBackgroundMessage(R.id.ActivitySocialCreate_insert);
                    break;
                }
            case R.id.div_choosesocial:
                Intent intent = new Intent(this, ActivityChooseBoard.class);
                startActivityForResult(intent, ACT_SELECTED_BOARD);
                break;
            default:
                break;
        }
    }

    /*拍照*/
    private void openCamera() {
        try {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full image to this file URI, so the CODE_CAMERA result ignores
            // the returned intent and uploads the file directly.
            uri = Uri.parse("file://" + CAMERA_TEMP_PATH);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(camera, CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*打开相册*/
    private void openAlbum() {
        try {
            // Started without a request code, so no result comes back here; the selection instead
            // reaches this screen through Bimp.tempSelectBitmap, which initView checks on resume.
            Intent intent = new Intent(this, ActivityAlbum.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here before the switch, so a cancelled capture or
        // crop starts no upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ACT_SELECTED_BOARD:       //选择社区
                if (data != null) {
                    moduleBoradid = data.getStringExtra("moduleBoradid");
                    moduleBoradname = data.getStringExtra("moduleBoradname");
                    boradname.setText(moduleBoradname);
                }
                break;
            case CODE_CREATE_IMAGE:  //裁剪图片后返回结果
                sendEmptyBackgroundMessage(R.id.MSG_BACK_ADD_LOADING);
                break;
            case CODE_CAMERA: //拍照返回结果
                sendEmptyBackgroundMessage(R.id.MSG_BACK_ADD_LOADING);
                break;
            case CODE_ALBUM: //相册返回结果，进行裁剪
                if (data != null) {
                    // The picked image's URI is passed to the crop step; the cropped output, not
                    // the original, is what gets uploaded.
                    choosealbum(data.getData());
                }
                break;
        }
    }

    /*保存拍照截取图片*/
    private void choosealbum(Uri data) {
        // return-data false with EXTRA_OUTPUT set to the temp path makes the crop deliver its
        // result only as that file. The CODE_CREATE_IMAGE result then uploads it exactly as a
        // camera shot would.
        Intent albumIntent = new Intent("com.android.camera.action.CROP");
        albumIntent.setDataAndType(data, "image/*");
        albumIntent.putExtra("crop", "true");
        albumIntent.putExtra("return-data", false);

        Uri newUri = Uri.parse("file://" + CAMERA_TEMP_PATH);
        albumIntent.putExtra(MediaStore.EXTRA_OUTPUT, newUri);
        startActivityForResult(albumIntent, CODE_CREATE_IMAGE);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivitySocialCreate_insert:
                showProcessDialog();
                JSONObject jsontext = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // i counts the emitted blocks across all three child kinds and starts at 1. For
                // example, an image block, then a text block, then another image block gives seqno
                // 1 "picture", 2 "word" and 3 "picture", matching the on-screen order.
                int count = addview.getChildCount();
                int i = 0;
                for (int j = 0; j < count; j++) {
                    // LinearLayout children are image items from item_bbs_social_add. The picture
                    // URL is the tag stored under the social_add_head id when the item was added,
                    // and the caption comes from its text field.
                    if (addview.getChildAt(j) instanceof View && addview.getChildAt(j) instanceof LinearLayout) {
                        LinearLayout view = (LinearLayout) addview.getChildAt(j).findViewById(R.id.item_bbs_view);
                        String imgurl = view.findViewById(R.id.social_add_head).getTag(R.id.social_add_head).toString();
                        String content = ((EditText) view.findViewById(R.id.socoal_add_text)).getText().toString();
                        i++;
                        try {
                            jsontext = new JSONObject();
                            jsontext.put("contenttype", "picture");
                            jsontext.put("picurl", imgurl);
                            jsontext.put("content", content);
                            jsontext.put("seqno", i);
                            jsonArray.put(jsontext);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // FrameLayout children are text blocks from item_bbs_social_add_edit and are
                    // sent as "word" entries, even when empty.
                    if (addview.getChildAt(j) instanceof View && addview.getChildAt(j) instanceof FrameLayout) {
                        FrameLayout view = (FrameLayout) addview.getChildAt(j).findViewById(R.id.add_edit);
                        EditText edittxt = (EditText) view.findViewById(R.id.social_add_edit);
                        String content = edittxt.getText().toString();
                        i++;
                        try {
                            jsontext = new JSONObject();
                            jsontext.put("contenttype", "word");
                            jsontext.put("content", content);
                            jsontext.put("seqno", i);
                            jsonArray.put(jsontext);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An EditText placed directly in the container is also sent as a "word" entry
                    // with the next sequence number.
                    if (addview.getChildAt(j) instanceof EditText) {
                        EditText edittxt = (EditText) addview.getChildAt(j);
                        String content = edittxt.getText().toString();
                        i++;
                        try {
                            jsontext = new JSONObject();
                            jsontext.put("contenttype", "word");
                            jsontext.put("content", content);
                            jsontext.put("seqno", i);
                            jsonArray.put(jsontext);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The request is made with the board id, "1234", "" and the JSON array as a
                // string. A null or failed response leaves the screen open with no message, and
                // the progress dialog is dismissed either way.
                BaseHttpResponse response = new TaskFrvoriteInsert().getTopicInsert(moduleBoradid, "1234", "", jsonArray.toString());
                if (response != null && response.isOk()) {
                    ToastUtil.showMessage("发帖成功");
                    // Listeners registered for bbs_reLoadorder receive this broadcast before the
                    // screen finishes.
                    Intent loadAll = new Intent(Actions.ActionEnum.bbs_reLoadorder.name());
                    sendBroadcast(loadAll);
                    finish();
                }
                dismissProcessDialog();
                break;
            case R.id.MSG_BACK_ADD_LOADING:
                // With no network, the method returns before any dialog is shown, so the temp file
                // stays on disk unsent.
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }
                showProcessDialog("正在上传...");
                UploadImageTask uploadimg = new UploadImageTask();
                // On success the URL goes to the UI handler, which adds an image block. On failure
                // nothing is added and only the dialog is dismissed.
                UploadImageTask.UploadImageTaskResponse response1 = uploadimg
                        .request(new File(CAMERA_TEMP_PATH + ""));
                if (response1 != null && response1.isOk()) {
                    Bundle data1 = new Bundle();
                    data1.putString("field", "headportrait");
                    data1.putString("value", response1.getImageUrl());
                    Message msg1 = obtainUiMessage();
                    msg1.what = R.id.MSG_UI_SOCIALADD_LOADING_CAMERA;
                    msg1.obj = response1.getImageUrl();
                    sendUiMessage(msg1);
                }
                dismissProcessDialog();
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.MSG_UI_SOCIALADD_LOADING_CAMERA:
                // Before appending a new image, the last child is examined. If it is a text block
                // that is not at index 0 and its text is empty, its add_edit view is passed to
                // removeView.
                int num = addview.getChildCount() - 1;
                if (addview.getChildAt(num) instanceof FrameLayout && num != 0) {
                    FrameLayout child = (FrameLayout) addview.getChildAt(num).findViewById(R.id.add_edit);
                    EditText edit = (EditText) child.findViewById(R.id.social_add_edit);
                    String content = edit.getText().toString();
                    if (content.equals("")) {
                        addview.removeView(child);
                    }
                }
                final String imgUrl = (String) msg.obj;
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                LinearLayout.LayoutParams aaaaParams = new LinearLayout.LayoutParams(-1, -2);
                final View itemview = getLayoutInflater().inflate(R.layout.item_bbs_social_add, null);
                ImageView head = (ImageView) itemview.findViewById(R.id.social_add_head);
                ImageView addimg = (ImageView) itemview.findViewById(R.id.social_img_del);
                final EditText content_text = (EditText) itemview.findViewById(R.id.socoal_add_text);
                addview.addView(itemview, aaaaParams);
                // The preview is loaded from the local temp file, while the tag holds the remote
                // URL. The send step reads only the tag, so replacing the preview does not change
                // what is posted.
                head.setImageURI(Uri.parse(CAMERA_TEMP_PATH));
                head.setTag(head.getId(), imgUrl);
                addimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addview.removeView(itemview);
                    }
                });
                // Each camera image is followed by a fresh text block so the user can keep writing
                // after it; each block's delete button removes only that block.
                final View editview = getLayoutInflater().inflate(R.layout.item_bbs_social_add_edit, null);
                final ImageView delEdit = (ImageView) editview.findViewById(R.id.social_edit_del);
                final EditText edit_text = (EditText) editview.findViewById(R.id.social_add_edit);
                addview.addView(editview, aaaaParams);
                delEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addview.removeView(editview);
                    }
                });
                break;
            case R.id.MSG_UI_SOCIALADD_LOADING_SUCCESS:
                String URL = (String) msg.obj;
                // Failed uploads also append an entry, "" plus a comma, which keeps position j in
                // the buffer aligned with index j of the selection list.
                strImgUrl.append(URL + ",");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    /**
     * 获取用户所选中的图片上传到目标服务器
     */
    private class DownloadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            showProcessDialog();
            // Files are uploaded in list order, and each posts exactly one
            // MSG_UI_SOCIALADD_LOADING_SUCCESS, carrying either the URL or "" on failure.
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                UploadImageTask uploadimg = new UploadImageTask();
                UploadImageTask.UploadImageTaskResponse response = uploadimg
                        .request(new File(Bimp.tempSelectBitmap.get(i).getImagePath() + ""));
                if (response != null && response.isOk()) {
                    Message msg = obtainUiMessage();
                    msg.what = R.id.MSG_UI_SOCIALADD_LOADING_SUCCESS;
                    msg.obj = response.getImageUrl();
                    sendUiMessage(msg);
                } else {
                    Message msg = obtainUiMessage();
                    msg.what = R.id.MSG_UI_SOCIALADD_LOADING_SUCCESS;
                    msg.obj = "";
                    sendUiMessage(msg);
                }
            }
            dismissProcessDialog();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            int num = addview.getChildCount() - 1;
            // The same trailing-empty-text-block check as the camera path runs before the album
            // images are appended.
            if (addview.getChildAt(num) instanceof FrameLayout && num != 0) {
                FrameLayout child = (FrameLayout) addview.getChildAt(num).findViewById(R.id.add_edit);
                EditText edit = (EditText) child.findViewById(R.id.social_add_edit);
                String content = edit.getText().toString();
                if (content.equals("")) {
                    addview.removeView(child);
                }
            }
            LinearLayout.LayoutParams bbbbParams = new LinearLayout.LayoutParams(-1, -2);
            /**
             *  展示从相册获取的图片
             */

            if (Bimp.tempSelectBitmap.size() != 0) {
                // split drops trailing empty strings, so "a,," gives ["a"]. The j >= urls.length
                // check therefore covers failures at the end, and the length check skips failures
                // in the middle, such as "a,,b," giving ["a","","b"].
                String[] urls = strImgUrl.toString().split(",");
                for (int j = 0; j < Bimp.tempSelectBitmap.size(); j++) {
                    if (j >= urls.length || urls[j].length() == 0) {
                        continue;
                    }
                    final View itemview = getLayoutInflater().inflate(R.layout.item_bbs_social_add, null);
                    ImageView head = (ImageView) itemview.findViewById(R.id.social_add_head);
                    ImageView addimg = (ImageView) itemview.findViewById(R.id.social_img_del);
                    EditText content_text = (EditText) itemview.findViewById(R.id.socoal_add_text);
                    addview.addView(itemview, bbbbParams);
                    // The preview comes from the local selected path, while the tag gets the
                    // uploaded URL at the same index.
                    head.setImageURI(Uri.parse(Bimp.tempSelectBitmap.get(j).getImagePath()));
                    head.setTag(head.getId(), urls[j]);
                    addimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addview.removeView(itemview);
                        }
                    });
                }
//              在图片的下方添加一个EditText多行输出框
                final View editview = getLayoutInflater().inflate(R.layout.item_bbs_social_add_edit, null);
                final ImageView delEdit = (ImageView) editview.findViewById(R.id.social_edit_del);
                final EditText edit_text = (EditText) editview.findViewById(R.id.social_add_edit);
                // A single text block is appended after the whole batch, regardless of how many
                // images were actually added.
                addview.addView(editview, bbbbParams);
                delEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addview.removeView(editview);
                    }
                });
            }
            // Clearing the URL buffer and emptying the shared list means the next onResume will
            // not upload the same images again. Removing index 0 size times leaves the list empty.
            int leng = strImgUrl.length();
            strImgUrl.delete(0,leng);
            int size = Bimp.tempSelectBitmap.size();
            for (int i = 0; i < size; i++) {
                Bimp.tempSelectBitmap.remove(0);
            }
            // Resetting the flag lets a later resume start a new batch.
            uploading = false;

            dismissProcessDialog();
        }
    }

}
