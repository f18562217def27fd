/*
 * Builds the form used to create or edit a studio live lecture, with name, start date and time,
 * participant limit, description, cover image, courseware images, two prices and a public flag.
 * Courseware images live in the shared static list Bimp.tempSelectBitmap, which the grid adapter
 * renders and which camera results and the download of existing courseware fill; every exit path
 * shown here empties it. The cover is cropped, then uploaded through the background handler, and
 * its returned URL is kept as a view tag. Submitting uploads every courseware image in an
 * AsyncTask, validates the fields in onPostExecute, then posts a Bundle to the background handler.
 * That handler calls StudioHelper create or update, depending on whether a LectureId extra was
 * given, and UI messages report success, which clears the list and finishes, or failure.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.bbs.ui.activity.ActivityAlbum;
import com.ixbelor.shanshanpendi.bbs.ui.activity.ActivityGalleryMulti;
import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.r4.studio.protocol.StudioHelper;
import com.ixbelor.shanshanpendi.ui.dialog.ModifyUserHeadDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.Bimp;
import com.ixbelor.shanshanpendi.utils.FileCacheManage;
import com.ixbelor.shanshanpendi.utils.ImageItem;
import com.ixbelor.shanshanpendi.utils.PublicWay;
import com.ixbelor.shanshanpendi.utils.Res;
import com.ixbelor.shanshanpendi.view.MyGridView;
import com.ixbelor.framework.utils.NetWorkUtil;
import com.ixbelor.framework.utils.StringUtil;
import com.widget.DatePick;
import com.yuntongxun.ecdemo.common.utils.DateUtil;
import com.yuntongxun.ecdemo.common.utils.FileUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is its own click listener for the submit control in the title bar, the date and
 * time fields and icons, the cover image and the public toggle row.
 */
public class ActivityLiveLectureCreate extends BaseTitleFragmentActivity implements View.OnClickListener {
    private PopupWindow pop = null;
    /**
     * et_cose holds the registration fee and et_cost_ub the deductible amount; submit rejects a
     * deductible amount larger than the fee.
     */
    private EditText tv_lecturename, tv_limitcount, tv_lecturescore, tv_lecturedesc, et_cose, et_cost_ub;
    private ImageView iv_startdate, iv_starttime, iv_upload_cover;
    private TextView tv_startdate, tv_starttime, tv_teacher;
    private TextView txt_public;
    private TextView img_menu;
    private View mTitleRightLayout;
    private LinearLayout ll_popup, ll_teacher, ll_lecturescore;
    private View parentView;
    /**
     * Serves both as the camera request code and as the cover tag value meaning no cover has been
     * chosen yet; onPostExecute compares the tag's text with "1".
     */
    private static final int TAKE_PICTURE = 1;
    public static Bitmap bimap;
    private MyGridView noScrollgridview;
    private GridAdapter adapter;
    String studioId, teacherId;
    /**
     * These four are filled only in onPostExecute; time-only values are parsed with an HH:mm
     * pattern, so they fall on the same base day and their getTime values compare as times of day.
     */
    private Date nowtime;
    private Date nowdate;
    private Date timeStart;
    private Date dateStart;
    /**
     * Holds the comma-joined courseware URLs built by DownloadTask and sent as lecturecourseware.
     */
    private StringBuffer strImgUrl = new StringBuffer();
    private ModifyUserHeadDialog dlgHeadImage;

    /**
     * An empty id means create mode; initData sets it from the LectureId extra.
     */
    String lectureId = "";
    private CourseInfo mCourseInfo;

    /**
     * Request code for the crop intent; a successful result triggers the upload of the cropped
     * cover file.
     */
    private static final int CODE_CROP_IMAGE = 2;

    /**
     * Background message codes; onPostExecute picks one of the two from actionType.
     */
    private static final int MSG_BACK_SUBMIT_STUDIO_CREATE = 20;

    private static final int MSG_BACK_SUBMIT_STUDIO_UPDATE = 21;

    /**
     * UI message codes sent after the create or update request returns.
     */
    private static final int MSG_UI_SAVE_SUCCESS = 1;

    private static final int MSG_UI_SAVE_FAILED = 2;

    /**
     * Background message used after a ModifyUserHeadDialog.CODE_CAMERA result to upload the camera
     * temp file as the cover.
     */
    private static final int GET_CODE_CAMERA_LIST = 19;

    /**
     * Starts in create mode; initData recomputes it from lectureId.
     */
    String actionType = GlobalEnum.ACTION_CREATE.getName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first because initEvent attaches listeners to the views it finds;
        // initData runs last and overwrites the defaults with CourseInfo values.
        initView();

        initEvent();

        initData();
    }

    private void initView() {
        Res.init(this);
        bimap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
        // Registers this activity in the static PublicWay.activityList.
        PublicWay.activityList.add(this);
        parentView = getLayoutInflater().inflate(R.layout.activity_live_lecture_create, null);
        setContentView(parentView);

        setCommonTitle(R.string.btn_create_course);

        // Null when the extra is absent; it is passed on unchanged as lecturestudioid.
        studioId = getIntent().getStringExtra("studioId");
        // The submitted teacher id is always the logged-in user's, whatever name initData later
        // shows in tv_teacher.
        teacherId = UserManager.getUserId();

        // The custom right title layout carries iv_livelecture, which acts as the submit button.
        mTitleRightLayout = setRightLayout(R.layout.view_livelecture_title_right);
        img_menu = (TextView) mTitleRightLayout.findViewById(R.id.iv_livelecture);

        ll_teacher = (LinearLayout) findViewById(R.id.ll_teacher);
        ll_lecturescore = (LinearLayout) findViewById(R.id.ll_lecturescore);
        iv_startdate = (ImageView) findViewById(R.id.iv_startdate);
        iv_starttime = (ImageView) findViewById(R.id.iv_starttime);
        iv_upload_cover = (ImageView) findViewById(R.id.iv_upload_cover);
        tv_startdate = (TextView) findViewById(R.id.tv_startdate);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_teacher = (TextView) findViewById(R.id.tv_teacher);
        tv_lecturename = (EditText) findViewById(R.id.tv_lecturename);
        tv_limitcount = (EditText) findViewById(R.id.tv_limitcount);
        tv_lecturescore = (EditText) findViewById(R.id.tv_lecturescore);
        tv_lecturedesc = (EditText) findViewById(R.id.tv_lecturedesc);
        txt_public = (TextView) findViewById(R.id.txt_public);

        // 标记为尚未选择封面
        iv_upload_cover.setTag(iv_upload_cover.getId(), TAKE_PICTURE);
        // The score row is hidden and lectureintegral is always sent as 0.
        ll_lecturescore.setVisibility(View.GONE);

        et_cose = (EditText) findViewById(R.id.et_cose);
        et_cost_ub = (EditText) findViewById(R.id.et_cost_ub);
    }

    private void initEvent() {
        // Tapping this row toggles txt_public's selected state, which becomes the accesscontrol
        // value on submit.
        findViewById(R.id.div_public).setOnClickListener(this);

        //弹出窗口设置
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable combined with outside-touchable lets a touch outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // Tapping the popup's full-size parent area closes it; clearAnimation stops the slide-in
        // started on ll_popup.
        parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera result comes back as TAKE_PICTURE and onActivityResult appends its
                // thumbnail to the courseware list.
                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On returning from the album screen, onRestart refreshes the grid from the shared
                // list.
                Intent intent = new Intent(ActivityLiveLectureCreate.this,
                        ActivityAlbum.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        // The grid shows Bimp.tempSelectBitmap plus a trailing add cell.
        noScrollgridview = (MyGridView) findViewById(R.id.gv_courseware);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        // The cell whose index equals the list size is the add cell and opens the
                        // picker popup; any other cell opens ActivityGalleryMulti with its index
                        // as "ID". With 3 images, positions 0 to 2 open the gallery and position 3
                        // opens the popup.
                        if (position == Bimp.tempSelectBitmap.size()) {
                                                     ll_popup.startAnimation(AnimationUtils.loadAnimation(ActivityLiveLectureCreate.this, R.anim.activity_translate_in));
                                                    pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                        } else {
                            Intent intent = new Intent(ActivityLiveLectureCreate.this,
                                    ActivityGalleryMulti.class);
                            intent.putExtra("position", "1");
                            intent.putExtra("ID", position);
                            startActivity(intent);
                        }
                    }
                });

        img_menu.setOnClickListener(this);
        ll_teacher.setOnClickListener(this);
        tv_startdate.setOnClickListener(this);
        tv_starttime.setOnClickListener(this);
        iv_startdate.setOnClickListener(this);
        iv_starttime.setOnClickListener(this);
        iv_upload_cover.setOnClickListener(this);
        // The current user's name is the default; initData replaces it with the course teacher's
        // name when editing.
        tv_teacher.setText(UserManager.getUserInfo().getRealname());

        // Each change passes the whole text through StringUtil.nullStrToEmpty and rewrites the
        // field only when the result differs; calling setText re-enters this listener, so the
        // equality check limits rewrites to real changes.
        tv_lecturename.addTextChangedListener(new TextWatcher() {
            private int cou = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                cou = before + count;
                String str = tv_lecturename.getText().toString();
                String strDate = StringUtil.nullStrToEmpty(str);
                if (!str.equals(strDate)) {
                    tv_lecturename.setText(strDate);
                }
                // Puts the cursor at start + count, the end of the span just inserted.
                tv_lecturename.setSelection(start + count);
                cou = tv_lecturename.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rewrite-and-reposition handling as the name field, applied to the description.
        tv_lecturedesc.addTextChangedListener(new TextWatcher() {
            private int cou = 0;
            int selectionEnd = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                cou = before + count;
                String str = tv_lecturedesc.getText().toString();
                String strDate = StringUtil.nullStrToEmpty(str);
                if (!str.equals(strDate)) {
                    tv_lecturedesc.setText(strDate);
                }
                tv_lecturedesc.setSelection(start + count);
                cou = tv_lecturedesc.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A non-empty LectureId extra switches the form to update mode at the end of this
            // method.
            lectureId = TextUtils.isEmpty(intent.getStringExtra("LectureId")) ? "" : intent.getStringExtra("LectureId");
            // Only when a CourseInfo extra is present is the form prefilled; otherwise the
            // defaults from initView and initEvent stay.
            mCourseInfo = (CourseInfo) intent.getSerializableExtra("CourseInfo");
            if (mCourseInfo != null) {
                tv_lecturename.setText(TextUtils.isEmpty(mCourseInfo.getCourseName()) ? "" : mCourseInfo.getCourseName());
                tv_teacher.setText(mCourseInfo.getTeacher().getRealname());
                mCourseInfo.getStartTime();
                // Everything after the first space goes to tv_starttime; with no space indexOf
                // gives -1 and substring(0) copies the whole string.
                int indexSpace = mCourseInfo.getStartTime().indexOf(" ");
                String date = DateUtil.getDateString(mCourseInfo.getStartTime());
                // 开始时间格式: yyyy-MM-dd HH:mm
                tv_startdate.setText(date);
                tv_starttime.setText(mCourseInfo.getStartTime().substring(indexSpace + 1, mCourseInfo.getStartTime().length()));
                tv_limitcount.setText(String.valueOf(mCourseInfo.getMaxCount()));
                tv_lecturedesc.setText(mCourseInfo.getContent());
                // An existing banner URL becomes the cover tag, so the "no cover" check in
                // onPostExecute passes without a new upload.
                if (!TextUtils.isEmpty(mCourseInfo.getBannerUrl())) {
                    BaseGlide.image(this, iv_upload_cover, mCourseInfo.getBannerUrl(), R.drawable.img_chatroom_default);
                    iv_upload_cover.setTag(iv_upload_cover.getId(), mCourseInfo.getBannerUrl());
                }
                // Existing courseware URLs are downloaded into the shared list, so on submit they
                // are uploaded again like newly picked images.
                if (mCourseInfo.getCourseWare() != null && mCourseInfo.getCourseWare().length > 0) {
                    cacheUrlImage(mCourseInfo.getCourseWare());
                }
                // Prices are shown with a ￥ prefix and two decimals, and a null price shows as
                // ￥0.00; on submit the ￥ is stripped only for the comparison and by verdifyMoney.
                et_cose.setText(String.format("￥%.2f", mCourseInfo.getUnitprice() == null ? 0.0 : mCourseInfo.getUnitprice().doubleValue()));
                et_cost_ub.setText(String.format("￥%.2f", mCourseInfo.getUcharge() == null ? 0.0 : mCourseInfo.getUcharge().doubleValue()));
                if (mCourseInfo.getAccesscontrol().equals("public")) {
                    txt_public.setSelected(true);
                }
            }
        }

        // Edit mode depends only on lectureId, not on whether CourseInfo was given.
        actionType = TextUtils.isEmpty(lectureId) ? GlobalEnum.ACTION_CREATE.getName()
                : GlobalEnum.ACTION_UPDATE.getName();
    }

    /**
     * Runs on a new thread and iterates mCourseInfo's courseware array, which initData passes in
     * as imgs. Each URL's text after the last "/" names the cache file, so ".../a/b.jpg" is saved
     * as IMAGE_CACHE_FOLDER + "b.jpg".
     */
    private void cacheUrlImage(final String[] imgs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                showProcessDialog();
                FileCacheManage fm=new FileCacheManage(ActivityLiveLectureCreate.this);
                String imgName="";
                for (int i = 0; i < mCourseInfo.getCourseWare().length; i++){
                    String url=mCourseInfo.getCourseWare()[i];
                    imgName=url.substring(url.lastIndexOf("/") + 1,  url.length());
                    String imgPath= FolderManager.IMAGE_CACHE_FOLDER+ imgName;
                    // writeSdCard stores the download at imgPath and returns the bitmap used for
                    // the thumbnail.
                    Bitmap bitmap = fm.writeSdCard(url,new File(imgPath));

                    ImageItem imageM = new ImageItem();
                    imageM.setImagePath(imgPath); //路径
                    imageM.setBitmap(bitmap);  //图片
                    Bimp.tempSelectBitmap.add(imageM);
                }
                // update starts the adapter's loading thread, which posts the refresh through the
                // adapter's Handler.
                adapter.update();
                dismissProcessDialog();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.div_public:
                txt_public.setSelected(!txt_public.isSelected());
                break;
            // The date and time icons open the same pickers as their text fields further down.
            case R.id.iv_startdate://创建日期
                showDatePick();
                break;
            case R.id.iv_upload_cover://上传封面图片
                showModifyHeadIconDialog();
                break;
            case R.id.iv_starttime://创建开始时间
                showTimePick();
                break;

            case R.id.iv_livelecture://提交
                // Courseware is required; submit stops here before any upload when the list is
                // empty.
                if (Bimp.tempSelectBitmap.size() == 0){//强制做个必填
                    showToast("请输入讲座课件");
                    return;
                }

                // When only the deductible amount is filled, the fee is copied from it, so the
                // comparison below sees equal values and passes.
                if(!et_cost_ub.getText().toString().isEmpty()&&et_cose.getText().toString().isEmpty()){
                    et_cose.setText(et_cost_ub.getText());
                }

                if(!et_cost_ub.getText().toString().isEmpty()&&!et_cose.getText().toString().isEmpty()){
                    // Both values are compared with ￥ removed; a fee of "￥10.00" with a deductible
                    // "12" gives 12 > 10, shows the toast and stops.
                    if(Double.parseDouble(et_cost_ub.getText().toString().replace("￥",""))>Double.parseDouble(et_cose.getText().toString().replace("￥",""))){
                        showToast("可抵扣金额不可大于报名费用");
                        return;
                    }
                }
                // Normalises both price fields before they are read into the Bundle in
                // onPostExecute.
                verdifyMoney(et_cose,et_cost_ub);

                // Empties strImgUrl before a new upload pass so URLs from an earlier attempt are
                // not appended again.
                if (!strImgUrl.equals("")) {
                    strImgUrl.delete(0,strImgUrl.length());
                }

                // The task uploads the courseware; validation and the save request follow in its
                // onPostExecute.
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.execute(1);

                break;
            case R.id.tv_startdate:
                showDatePick();
                break;
            case R.id.tv_starttime:
                showTimePick();
                break;
        }
    }

    @Override
    protected void onRestart() {
        adapter.update();
        super.onRestart();
    }

    /**
     * Adapter over Bimp.tempSelectBitmap; getItem and getItemId return placeholders, and cells are
     * bound by position only.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * shape and selectedPosition are only read and written through their accessors; getView
         * does not use them.
         */
        private boolean shape;
        private int selectedPosition = -1;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        public int getCount() {
            // The count is list size plus one add cell, capped at 50: 49 images give 50 cells with
            // the add cell last, and 50 images give 50 cells with none.
            if (Bimp.tempSelectBitmap.size() == 50) {
                return 50;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * GridView Item设置
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The add cell shows the logo bitmap and hides its delete button; image cells show the
            // stored bitmap with the delete button visible.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.ic_logo));
                if (position == 50) {
                    holder.image.setVisibility(View.GONE);
                }
                holder.img_del.setVisibility(View.GONE);
            } else {
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
                holder.img_del.setVisibility(View.VISIBLE);
            }
            // The listener is set on every bind, so a recycled view removes the item at its
            // current position from the shared list and then refreshes the grid.
            holder.img_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bimp.tempSelectBitmap.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public ImageView img_del;
        }

        /**
         * A no-argument Handler binds to the looper of the thread creating the adapter, here the
         * UI thread in initEvent, so notifyDataSetChanged runs on the UI thread.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * The thread raises Bimp.max by one per pass until it equals the list size, posting a
         * refresh at each step and once more on equality. With max 2 and size 4 it posts three
         * refreshes and stops; with max 5 and size 3 it counts up to 51, where the "> 50" branch
         * sets max to 0 and stops without a final refresh.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            if (Bimp.max > 50) {
                                Bimp.max = 0;
                                break;
                            } else {
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    public void photo() {
        // With no EXTRA_OUTPUT, the camera returns only a small thumbnail in the "data" extra,
        // which onActivityResult reads.
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Raw AsyncTask whose result is a Boolean: true only when every image uploaded.
     */
    private class DownloadTask extends AsyncTask {
        /**
         * Every selected image is recompressed and uploaded one by one before any form field is
         * checked in onPostExecute. The first failed upload ends the uploads and gives false.
         */
        protected Object doInBackground(Object... params) {
            showProcessDialog();
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                UploadImageTask.UploadImageTaskResponse response = new UploadImageTask().request(
                        new File(String.valueOf(Bimp.compressImage(Bimp.tempSelectBitmap.get(i).getImagePath()))));
                if (response != null && response.isOk()) {
                    int index = response.getImageUrl().indexOf("i");
                    String url = response.getImageUrl().substring(index - 1);
                    // URLs are comma-joined with no separator after the last index.
                    strImgUrl.append(i == Bimp.tempSelectBitmap.size() - 1 ? url : url + ",");
                } else {
                    dismissProcessDialog();
                    return false;
                }
            }
            dismissProcessDialog();
            return true;
        }

        // 结束
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A failed upload saves nothing, so no lecture lacks a courseware image.
            if (!(Boolean) result) {
                showToast(getString(R.string.alt_upload_failed));
                return;
            }
            // The form is read only now, after the uploads, so the checks below run in this order
            // and the first failing one shows its toast and stops.
            String startDate = tv_startdate.getText().toString();
            String startTime = tv_starttime.getText().toString();
            // The teacher text is read but not used; the Bundle carries teacherId.
            tv_teacher.getText().toString();
            String lecturename = tv_lecturename.getText().toString();
            String limitcount = tv_limitcount.getText().toString();
            String lecturedesc = tv_lecturedesc.getText().toString();

            if (TextUtils.isEmpty(startDate)) {
                showToast("请输入日期");
                return;
            }
            if (TextUtils.isEmpty(startTime)) {
                showToast("请输入时间");
                return;
            }
            // Only the lower bound of 4 characters is checked here, although the toast also
            // mentions 16.
            if (TextUtils.isEmpty(lecturename) || lecturename.length() < 4) {
                showToast("请输入讲座名字(4~16 个字符)");
                return;
            }
            if (TextUtils.isEmpty(limitcount)) {
                showToast("请输入限定人数");
                return;
            }

            // The description needs at least 20 characters.
            if (TextUtils.isEmpty(lecturedesc) || lecturedesc.length() < 20) {
                showToast("请输入讲座简介(20字以上)");
                return;
            }
            // A tag still equal to "1" means no cover was uploaded and no banner came with
            // CourseInfo.
            if (iv_upload_cover.getTag(iv_upload_cover.getId()).toString().equals(String.valueOf(TAKE_PICTURE))) {
                showToast("请选择讲座封面");
                return;
            }
            int limited = Integer.parseInt(tv_limitcount.getText().toString());
            // The cover URL is trimmed the same way as the courseware URLs, from one character
            // before its first "i".
            String lectureimage = iv_upload_cover.getTag(iv_upload_cover.getId()).toString();
            int index = lectureimage.indexOf("i");
            lectureimage = lectureimage.substring(index - 1);
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat f = new SimpleDateFormat("HH:mm");
            SimpleDateFormat ss = new SimpleDateFormat("HH:mm");
            // The current time and date are formatted and re-parsed with the same patterns as the
            // picked values, truncating now to the minute and the day so both sides compare like
            // for like.
            String nowt = ss.format(new Date());
            String nowd = s.format(new Date(System.currentTimeMillis()));
            try {
                timeStart = f.parse(startTime);
                dateStart = s.parse(startDate);
                nowtime = f.parse(nowt);
                nowdate = s.parse(nowd);
                // A date before today fails with "日期不能早于今天"; today passes only when the picked
                // time is at or after the current minute, and a later date passes at any time.
                // Picking today at 10:05 when it is 10:05 passes, while 10:04 fails.
                if (dateStart.getTime() >= nowdate.getTime()) {
                    // && binds tighter than ||, so this reads (same day and time not earlier) or a
                    // later day.
                    if (dateStart.equals(nowdate) && timeStart.getTime() >= nowtime.getTime() || dateStart.getTime() > nowdate.getTime()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("lectureid", lectureId);
                        bundle.putString("lecturetitle", lecturename);
                        bundle.putString("lecturecontent", lecturedesc);
                        bundle.putString("lectureimage", lectureimage);
                        // The planned start is sent as trimmed date, one space, trimmed time.
                        bundle.putString("lectureplanstarttime", startDate.trim() + " " + startTime.trim());
                        bundle.putString("lectureteacherid", teacherId);
                        bundle.putString("lecturestudioid", studioId);
                        bundle.putInt("lecturelimited", limited);
                        bundle.putInt("lectureintegral", 0);
                        bundle.putString("lecturecourseware", strImgUrl.toString());
                        // The prices are sent as the field text, so a ￥ left in a field after
                        // verdifyMoney is sent with it.
                        bundle.putString("unitprice",et_cose.getText().toString());
                        bundle.putString("ucharge",et_cost_ub.getText().toString());
                        // accesscontrol is "public" when the toggle is selected and an empty
                        // string otherwise.
                        bundle.putString("accesscontrol", txt_public.isSelected()?"public":"");
                        Message msg = obtainBackgroundMessage();
                        // The Bundle goes to the background handler, which calls StudioHelper
                        // create or update according to this code.
                        msg.what = actionType.equals(GlobalEnum.ACTION_CREATE.getName()) ? MSG_BACK_SUBMIT_STUDIO_CREATE
                                : MSG_BACK_SUBMIT_STUDIO_UPDATE;
                        msg.obj = bundle;
                        sendBackgroundMessage(msg);
                    } else {
                        showToast("时间不能早于现在");
                    }
                }else {
                    showToast("日期不能早于今天");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case CODE_CROP_IMAGE:
                if (data != null) {
                    // The crop wrote its output to FolderManager.USER_HEAD_ICON, which
                    // MSG_BACK_START_UPLOAD uploads.
                    sendEmptyBackgroundMessage(R.id.MSG_BACK_START_UPLOAD);
                }
                break;
            case ModifyUserHeadDialog.CODE_ALBUM: // 选取图片后进行剪裁
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case TAKE_PICTURE:
                // Camera thumbnails are added only while the list holds fewer than 50 images,
                // matching the grid's cap.
                if (Bimp.tempSelectBitmap.size() < 50 && resultCode == RESULT_OK) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    // The bitmap is saved under the current time in milliseconds, and the stored
                    // path is then read from FileUtils.uriPath.
                    FileUtils.saveBitmap(bm, fileName);

                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setImagePath(FileUtils.uriPath);
                    takePhoto.setBitmap(bm);
                    Bimp.tempSelectBitmap.add(takePhoto);
                }
                break;
            case ModifyUserHeadDialog.CODE_CAMERA: // 拍照后上传临时图片
                // The dialog's camera capture is uploaded from
                // ModifyUserHeadDialog.CAMERA_TEMP_PATH in the background handler.
                sendEmptyBackgroundMessage(GET_CODE_CAMERA_LIST);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back empties the shared list so a later opening of this form starts with no courseware,
        // then finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int size = Bimp.tempSelectBitmap.size();
            // Removing index 0 a fixed size times empties the list.
            for (int i = 0; i < size; i++) {
                Bimp.tempSelectBitmap.remove(0);
            }
            finish();
        }
        // Returns true for every key, so no key event reaches the default handling.
        return true;
    }

    private void showDatePick() {
        // The picker is given tv_startdate as its target; the Runnable passed as the callback does
        // nothing.
        DatePick dpv = new DatePick(ActivityLiveLectureCreate.this);
        dpv.showPopwindow(tv_startdate, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void showTimePick() {
        // Same as showDatePick, with the time popup targeting tv_starttime.
        DatePick dpv = new DatePick(ActivityLiveLectureCreate.this);
        dpv.showPopTimewindow(tv_starttime, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void showModifyHeadIconDialog() {
        // The dialog is built once and reused: full screen width, 160dp high, centred vertically,
        // closing on an outside touch.
        if (dlgHeadImage == null) {
            dlgHeadImage = new ModifyUserHeadDialog(this);
            dlgHeadImage.setCanceledOnTouchOutside(true);
            dlgHeadImage.setTitleVisible(false);
            dlgHeadImage.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this, 160));
            dlgHeadImage.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        }
        dlgHeadImage.show();
    }

    @Override
    protected void startPhotoZoom(Uri uri) {
        // Crops to 16:9 at 720x405 (720 × 9 / 16 = 405) and writes the file to USER_HEAD_ICON
        // instead of returning data, which is why the CODE_CROP_IMAGE upload reads that path.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        // outputX,outputY 是剪裁后输出图片的宽高
        intent.putExtra("outputX", 720);
        intent.putExtra("outputY", 405);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + FolderManager.USER_HEAD_ICON));
        startActivityForResult(intent, CODE_CROP_IMAGE);
    }

    @Override
    public void handleBackgroundMessage(Message backgroundMsg) {
        super.handleBackgroundMessage(backgroundMsg);

        switch (backgroundMsg.what) {
            case R.id.MSG_BACK_START_UPLOAD:
                // Without a network connection the upload is skipped after a toast and the cover
                // stays unchanged.
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }
                showProcessDialog("正在上传...");
                UploadImageTask.UploadImageTaskResponse response =
                        new UploadImageTask().request(
                                new File(FolderManager.USER_HEAD_ICON));
                // Only a successful upload sends MSG_UI_UPLOAD_SUCCESS with the image URL; on
                // failure the dialog is just closed.
                if (response != null && response.isOk()) {
                    Bundle param = new Bundle();
                    param.putString("field", "headportrait");
                    param.putString("value", response.getImageUrl());
                    Message uiMsg = obtainUiMessage();
                    uiMsg.what = R.id.MSG_UI_UPLOAD_SUCCESS;
                    uiMsg.obj = response.getImageUrl();
                    sendUiMessage(uiMsg);
                }
                dismissProcessDialog();
                break;

            case GET_CODE_CAMERA_LIST:
                if (!NetWorkUtil.isNetworkAvailable(this)) {
                    showToast("当前网络不可用，请检查网络...");
                    return;
                }
                showProcessDialog("正在上传...");
                UploadImageTask.UploadImageTaskResponse response1 =
                        new UploadImageTask().request(
                                new File(ModifyUserHeadDialog.CAMERA_TEMP_PATH));
                // Same flow as the crop upload, but for the camera temp file.
                if (response1 != null && response1.isOk()) {
                    Bundle param = new Bundle();
                    param.putString("field", "portrait");
                    param.putString("value", response1.getImageUrl());
                    Message uiMsg = obtainUiMessage();
                    uiMsg.what = R.id.MSG_UI_UPLOAD_SUCCESS;
                    uiMsg.obj = response1.getImageUrl();
                    sendUiMessage(uiMsg);
                }
                dismissProcessDialog();
                break;
            case MSG_BACK_SUBMIT_STUDIO_CREATE://创建操作
                showProcessDialog();
                StudioHelper helper = new StudioHelper();
                helper.setInterfaceType(StudioHelper.ACTION_TYPE.IFT_CREATE_LIVELECTURE);
                // The Bundle built in onPostExecute goes to createLiveLecture; a null or non-OK
                // response counts as failure.
                BaseHttpResponse response2 = helper.createLiveLecture((Bundle) backgroundMsg.obj);
                if (response2 != null && response2.isOk()) {
                    sendEmptyUiMessage(MSG_UI_SAVE_SUCCESS);
                } else {
                    sendEmptyUiMessage(MSG_UI_SAVE_FAILED);
                }
                dismissProcessDialog();
                break;
            case MSG_BACK_SUBMIT_STUDIO_UPDATE://修改操作
                showProcessDialog();
                StudioHelper helperUpdate = new StudioHelper();
                helperUpdate.setInterfaceType(StudioHelper.ACTION_TYPE.IFT_UPDATE_LIVELECTURE);
                // Same as create, using updateLiveLecture with the same Bundle keys, including
                // lectureid.
                BaseHttpResponse responseUpdate = helperUpdate.updateLiveLecture((Bundle) backgroundMsg.obj);
                if (responseUpdate != null && responseUpdate.isOk()) {
                    sendEmptyUiMessage(MSG_UI_SAVE_SUCCESS);
                } else {
                    sendEmptyUiMessage(MSG_UI_SAVE_FAILED);
                }
                dismissProcessDialog();
                break;
        }
    }

    @Override
    public void handleUiMessage(Message uiMsg) {
        switch (uiMsg.what) {
            case R.id.MSG_UI_UPLOAD_SUCCESS:
                // The URL becomes the cover tag read in onPostExecute and is loaded into the cover
                // view at 640x350.
                String refresh = (String) uiMsg.obj;
                if (!TextUtils.isEmpty(refresh)) {
                    iv_upload_cover.setTag(iv_upload_cover.getId(), refresh);
                    BaseGlide.image(this, iv_upload_cover, refresh, false, 640, 350, R.mipmap.img_upload_cover);
                }
                break;
            case MSG_UI_SAVE_SUCCESS:
                showToast("保存成功");
                // Empties the shared list after a successful save, as the back paths do, before
                // finishing.
                int size = Bimp.tempSelectBitmap.size();
                for (int i = 0; i < size; i++) {
                    Bimp.tempSelectBitmap.remove(0);
                }
                finish();
                break;
            case MSG_UI_SAVE_FAILED:
                // On failure the form stays open with its data, so the user can submit again.
                showToast("保存失败");
                break;
        }
    }

    @Override
    protected void onBackBtnClick() {
        // The title-bar back button empties the shared list the same way as the Back key.
        int size = Bimp.tempSelectBitmap.size();
        for (int i = 0; i < size; i++) {
            Bimp.tempSelectBitmap.remove(0);
        }
        finish();
    }

    /**
     * For each non-empty field, a leading "." gets a "0" prefix. Text with two or more characters
     * after its first "." is rewritten to two decimals with ￥ removed. Both checks use the
     * original text: "￥8.50" becomes "8.50", while ".5" becomes "0.5" and "￥12.5" stays as it is.
     */
    private void verdifyMoney(EditText... et){
        for (int i=0;i<et.length;i++){
            String moneyStr= et[i].getText().toString();
            if(moneyStr.length()>0){

                if(moneyStr.indexOf(".")==0){
                    et[i].setText(String.format("0%s",moneyStr));
                }

                if(moneyStr.indexOf(".")!=-1&&moneyStr.substring(moneyStr.indexOf(".")+1,moneyStr.length()).length()>=2){
                    et[i].setText(String.format("%.2f",Double.parseDouble(moneyStr.replace("￥", ""))));
                }
            }
        }
    }
}
