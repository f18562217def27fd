/*
 * Shows one studio's profile (logo, QR code, owner name, company, title and description) above a
 * two-page pager of members and courses. The studio either arrives as a serialized "info" extra or
 * is fetched by the "studioId" extra through a background message, and the result is handed back
 * to handleUiMessage, which calls refresh() to build the screen. mStudioInfo is the shared state
 * here: the join, member-manager and chat handlers all check it for null before acting. Joining
 * sends a second background request; on success it sets the local join flag and broadcasts
 * ACTION_REFRESH_STUDIO. The QR code can be opened in a dialog and long-pressed to save it as a
 * PNG on external storage.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.StudioInfo;
import com.ixbelor.shanshanpendi.protocol.GetStudioDetailTask;
import com.ixbelor.shanshanpendi.protocol.JoinStudioTask;
import com.ixbelor.shanshanpendi.r4.studio.entity.ChatRoomInfo;
import com.ixbelor.shanshanpendi.ui.adapter.ViewPagerAdapter;
import com.ixbelor.shanshanpendi.ui.fragment.CourseFragment;
import com.ixbelor.shanshanpendi.ui.fragment.StudioMemberFragment;
import com.ixbelor.shanshanpendi.ui.widgets.CustomViewPager;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StudioDetailActivity extends BaseTitleFragmentActivity  implements View.OnClickListener, ViewPager.OnPageChangeListener{

    /**
     * Codes handled in handleUiMessage; the two failure codes have no case there, so they reach
     * the default branch and change nothing on screen.
     */
    private static final int MSG_UI_GET_DETAIL_SUCCESS = 1;
    private static final int MSG_UI_GET_DETAIL_FAILED = 2;
    private static final int MSG_UI_JOIN_SUCCESS = 3;
    private static final int MSG_UI_JOIN_FAILED = 4;

    /**
     * Codes handled in handleBackgroundMessage, kept in a range apart from the UI codes above.
     */
    private static final int MSG_BACK_GET_STUDIO_DETAIL = 17;
    private static final int MSG_BACK_JOIN_STUDIO = 18;

    /** 自定义TipsLayout **/
    private TipsLayout customtipslayout;

    private StudioInfo mStudioInfo;
    /**
     * Read only when no "info" extra was passed, since only the detail fetch uses it.
     */
    private String mStudioId;// 通过studioId调取studio detail信息

    /**
     * Title-bar area holding the iv_members button; refresh() shows it only when the current user
     * created the studio.
     */
    private View mTitleRightLayout;

    private ImageView ivicon;
    private ImageView ivqrcode;
    private TextView tvname;
    private TextView tvcompany;
    private TextView tvposition;
    private TextView tvdesc;

    private RadioButton rbmembers;
    private RadioButton rbnewcourse;
    private RadioGroup rgtabs;
    private CustomViewPager viewpager;

    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Index 0 is the member page and index 1 the course page; onPageSelected and the radio
     * listener depend on this order.
     */
    private ArrayList<Fragment> mFragments;

    private LinearLayout mJoinLinearLayout;
    private FrameLayout div_not_join_tip;


    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("StudioDetailActivity");
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("StudioDetailActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initView decides between fetching and refresh() from the extras read
        // here, and initEvent attaches listeners to views that initView looks up.
        intData();
        initView();
        initEvent();

    }

    private void intData() {
        // Either extra may be absent; a missing "info" leaves mStudioInfo null, which makes
        // initView fetch by mStudioId instead.
        mStudioInfo = (StudioInfo)getIntent().getSerializableExtra("info");
        mStudioId = getIntent().getStringExtra("studioId");
    }

    private void initView() {
        setContentView(R.layout.activity_studio_detail);
        mTitleRightLayout = setRightLayout(R.layout.view_studio_detail_title_right);

        customtipslayout = (TipsLayout) findViewById(R.id.custom_tipslayout);

        ivicon = (ImageView)findViewById(R.id.iv_icon);
        ivqrcode = (ImageView)findViewById(R.id.iv_qrcode);
        tvname = (TextView)findViewById(R.id.tv_name);
        tvposition = (TextView)findViewById(R.id.tv_position);
        tvcompany = (TextView)findViewById(R.id.tv_company);
        tvdesc = (TextView)findViewById(R.id.tv_desc);

        rbmembers = (RadioButton)findViewById(R.id.rb_members);
        rbnewcourse = (RadioButton)findViewById(R.id.rb_new_course);
        rgtabs = (RadioGroup)findViewById(R.id.rg_tabs);
        viewpager = (CustomViewPager)findViewById(R.id.viewpager);

        mJoinLinearLayout = (LinearLayout) findViewById(R.id.layout_join);

        div_not_join_tip = (FrameLayout) findViewById(R.id.div_not_join_tip);


        // With only two pages, a limit of one keeps both fragments alive while switching tabs.
        viewpager.setOffscreenPageLimit(1);
        viewpager.setCanScroll(true);


        //front end auto load
        if(mStudioInfo == null){
            // No studio was passed in, so it is fetched by id; refresh() then runs from the
            // MSG_UI_GET_DETAIL_SUCCESS case once the result arrives.
            sendEmptyBackgroundMessage(MSG_BACK_GET_STUDIO_DETAIL);
        }else{
            refresh();
        }

    }

    /**
     * Returns silently while no studio is known; otherwise it creates new fragments and a new
     * adapter on each call, then fills the header from mStudioInfo.
     */
    private void refresh() {
        if(mStudioInfo == null) {
            return;
        }

        StudioMemberFragment memberfragment = StudioMemberFragment.newInstance();
        Bundle desbundle = new Bundle();
        desbundle.putSerializable("info",mStudioInfo);
        memberfragment.setArguments(desbundle);

        CourseFragment courseFragment = CourseFragment.newInstance();
        Bundle bundle = new Bundle();
        // CourseFragment gets type 0 and only the studio id, while the member fragment gets the
        // whole StudioInfo.
        bundle.putInt("type", 0);
        bundle.putString("studioId", mStudioInfo.getStudioId());
        courseFragment.setArguments(bundle);


        mFragments = new ArrayList<Fragment>();
        mFragments.add(memberfragment);
        mFragments.add(courseFragment);


        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPagerAdapter.setFragments(mFragments);

        viewpager.setAdapter(mViewPagerAdapter);

        // Images load only for non-empty URLs, so without one the view keeps its layout image.
        if(!TextUtils.isEmpty(mStudioInfo.getLogoUrl())){
            BaseGlide.image(this,ivicon,mStudioInfo.getLogoUrl());
        }
        if(!TextUtils.isEmpty(mStudioInfo.getQrCodeUrl())){
            BaseGlide.image(this,ivqrcode,mStudioInfo.getQrCodeUrl(), false, 300, 300, R.mipmap.ic_no_pic, 0);
            // The URL is stored as the tag so onClick can hand it to showQrCode; without a QR URL
            // the tag stays unset and the dialog opens without loading an image.
            ivqrcode.setTag(mStudioInfo.getQrCodeUrl());
        }
        tvname.setText(mStudioInfo.getUserInfo().getChineseName());
        tvcompany.setText(mStudioInfo.getUserInfo().getCompany());

        // A null or empty description shows the placeholder "暂无介绍".
        tvdesc.setText((mStudioInfo.getDesc()==null||mStudioInfo.getDesc().isEmpty())? "暂无介绍" : mStudioInfo.getDesc());


        tvposition.setText(mStudioInfo.getUserInfo().getProfessionalTitle());

        //已经加入工作室
        if(mStudioInfo.getIsJoin() == 1){
            // isJoin equal to 1 means already joined; any other value shows the join bar.
            mJoinLinearLayout.setVisibility(View.GONE);
        }else{//未加入工作室
            mJoinLinearLayout.setVisibility(View.VISIBLE);
        }


        //判断是否是当前用户创建的工作室，如果是显示右上角按钮，否则隐藏
        if(UserManager.getUserId().equals(mStudioInfo.getUserInfo().getUserId())){
            // getUserId() is the receiver of equals, so it must be non-null here; a null studio
            // owner id simply counts as not equal.
            mTitleRightLayout.setVisibility(View.VISIBLE);
        }else{
            mTitleRightLayout.setVisibility(View.GONE);
        }

        // The title is the studio name and is set only once the studio is known.
        setCommonTitle(mStudioInfo.getStudioName());

    }

    private void initEvent() {
        // Pager and tabs stay in sync both ways: page changes check a radio in onPageSelected, and
        // checking a radio moves the pager to that same index.
        viewpager.setOnPageChangeListener(this);

        rgtabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_members){
                    viewpager.setCurrentItem(0);
                }else if(checkedId == R.id.rb_new_course){
                    viewpager.setCurrentItem(1);
                }
            }
        });

        // Guards the case where setRightLayout gave no view, so no member button can be wired.
        if(mTitleRightLayout != null) {
            mTitleRightLayout.findViewById(R.id.iv_members).setOnClickListener(this);
        }
        mJoinLinearLayout.setOnClickListener(this);

        // A title click opens the studio chat only when a client user exists and the studio is
        // joined; unlike the icon click, it sends no refresh broadcast.
        setCommonTitleListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //检测用户是否已经登录
                if(CCPAppManager.getClientUser() != null && mStudioInfo != null) {
                    if(mStudioInfo.getIsJoin() == 1) {//已加入则进入聊天室
                        CCPAppManager.startChattingAction(StudioDetailActivity.this, mStudioInfo);
                    }
                }
            }
        });

        //头像点击跳转到工作室聊天页
        ivicon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //检测用户是否已经登录
                if(CCPAppManager.getClientUser() != null && mStudioInfo != null) {
                    if(mStudioInfo.getIsJoin() == 1) {//已加入则进入聊天室
                        CCPAppManager.startChattingAction(StudioDetailActivity.this, mStudioInfo);
                        //通知刷新工作室
                        sendBroadcast(new Intent("ACTION_REFRESH_STUDIO"));
                    }
                }
            }
        });

        ivqrcode.setOnClickListener(this);

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Maps page 0 to the members tab and page 1 to the courses tab; other indices are ignored.
        if(i == 0){
            RadioButton rb = (RadioButton)rgtabs.findViewById(R.id.rb_members);
            rb.setChecked(true);
        }else if(i == 1){
            RadioButton rb = (RadioButton)rgtabs.findViewById(R.id.rb_new_course);
            rb.setChecked(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View view) {
        // The QR branch works from the view tag alone, while the member and join branches ignore
        // clicks until the studio has loaded.
        int i = view.getId();
        if (i == R.id.iv_qrcode) {
            showQrCode((String) view.getTag());

        } else if (i == R.id.iv_members && mStudioInfo != null) {
            Intent intent = new Intent(this, StudioMemberManagerActivity.class);
            // StudioMemberManagerActivity reads the studio as its chat room under "info".
            ChatRoomInfo room = new ChatRoomInfo();
            // Only the id is filled in; the manager screen uses getId() for its load and delete
            // requests.
            room.setId(mStudioInfo.getStudioId());
            intent.putExtra("info", room);
            startActivity(intent);

        } else if (i == R.id.layout_join && mStudioInfo != null) {
            // The join request runs in handleBackgroundMessage using mStudioInfo's id, which this
            // guard keeps non-null.
            sendEmptyBackgroundMessage(MSG_BACK_JOIN_STUDIO);

        }
    }


    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_GET_DETAIL_SUCCESS:
                // Replaces the still-null studio with the fetched one, so refresh() can now build
                // the pager and header.
                mStudioInfo = (StudioInfo)msg.obj;
                refresh();
                break;

            // This case has no break and falls into default, which only breaks, so nothing more
            // runs.
            case MSG_UI_JOIN_SUCCESS:
                showToast("加入成功");
                mJoinLinearLayout.setVisibility(View.GONE);
                // Keeps the local flag in step with the server, so the icon and title clicks open
                // the chat without a reload.
                mStudioInfo.setIsJoin(1);//重置为已加入状态
                //通知刷新工作室
                sendBroadcast(new Intent("ACTION_REFRESH_STUDIO"));

            default:
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_GET_STUDIO_DETAIL: {// 获取工作室详细信息
                // The progress dialog stays up across the request and is dismissed after either
                // result message is sent.
                showProcessDialog();

                GetStudioDetailTask task = new GetStudioDetailTask();
                // A null response or one that is not ok both lead to the failure message.
                GetStudioDetailTask.GetStudioDetailTaskRespone respone = task.request(mStudioId);

                if (respone != null && respone.isOk()) {
                    Message uimsg = obtainUiMessage();
                    uimsg.what = MSG_UI_GET_DETAIL_SUCCESS;
                    uimsg.obj = respone.getStudioInfo();
                    sendUiMessage(uimsg);
                } else {
                    sendEmptyUiMessage(MSG_UI_GET_DETAIL_FAILED);
                }

                dismissProcessDialog();
            }
            break;

            case MSG_BACK_JOIN_STUDIO: {// 加入工作室
                showProcessDialog();

                JoinStudioTask task = new JoinStudioTask();
                // mStudioInfo is non-null here because onClick only sends this message when it is
                // set.
                JoinStudioTask.JoinStudioTaskResponse response = task.request(mStudioInfo.getStudioId());

                if (response != null && response.isOk()) {
                    sendEmptyUiMessage(MSG_UI_JOIN_SUCCESS);
                } else {
                    sendEmptyUiMessage(MSG_UI_JOIN_FAILED);
                }

                dismissProcessDialog();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Opens a cancelable dialog with a 300x300 load of the QR image and adds long-press saving
     * through a confirmation dialog.
     */
    private void showQrCode(String url) {
        final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);

        final ImageView ivQrCode = (ImageView) dialog.findViewById(R.id.iv_qrcode);

        if (!TextUtils.isEmpty(url)) {
            BaseGlide.image(StudioDetailActivity.this, ivQrCode, url, false, 300, 300, R.mipmap.ic_no_pic, 0);
        }

        //长按保存二维码，需要绘图缓存
        ivQrCode.setLongClickable(true);
        // The drawing cache is enabled before the dialog shows, because saveqr later reads the
        // image from getDrawingCache().
        ivQrCode.setDrawingCacheEnabled(true);

        dialog.show();


        ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View v) {
                                                Log.w("test", "Save image notice.");
                                                savePictureDialog(dialog);
                                                // Returns false, so the long click is not marked as
                                                // consumed.
                                                return false;
                                            }

                                            // Confirm closes this prompt, saves the image and
                                            // closes the QR dialog; cancel closes only the prompt
                                            // and leaves the QR dialog open.
                                            protected void savePictureDialog(final Dialog upperdialog) {
                                                AlertDialog.Builder dialog = new AlertDialog.Builder(StudioDetailActivity.this);
                                                dialog.setMessage("是否保存二维码？");
                                                dialog.setTitle("保存图片");

                                                dialog.setPositiveButton("确认",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                Log.w("test", "Save picture confirmed.");
                                                                dialog.dismiss();
                                                                saveqr(ivQrCode);
                                                                upperdialog.dismiss();
                                                            }
                                                        });
                                                dialog.setNegativeButton("取消",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                Log.w("test", "Save picture cancelled.");
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                dialog.create().show();
                                            }

                                            // 本地保存二维码图片
                                            private void saveqr(ImageView ivQrCode) {
                                                // The bitmap is taken from the drawing cache before
                                                // the cache is disabled on the next line.
                                                Bitmap bitmap = Bitmap.createBitmap(ivQrCode.getDrawingCache());
                                                ivQrCode.setDrawingCacheEnabled(false);
                                                // Files go into an "sspendi" folder at the root of
                                                // external storage; mkdir creates that single level
                                                // when it is missing.
                                                File appPath = new File(Environment.getExternalStorageDirectory(), "sspendi");
                                                if (!appPath.exists()) {
                                                    appPath.mkdir();
                                                }
                                                // The name holds 14 digits, year down to seconds, so
                                                // two saves in the same second get the same name and
                                                // the later one overwrites the earlier.
                                                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                                                String filename = "qrcode_" + format.format(new Date()) + ".png";
                                                File myCaptureFile = new File(appPath, filename);
                                                try {
                                                    FileOutputStream fos = new FileOutputStream(myCaptureFile);
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                                    fos.flush();
                                                    fos.close();
                                                    showToast("保存二维码成功！");
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                    Log.w("Error", "Save picture failed: File not found!");
                                                    showToast("保存二维码失败！");
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    Log.w("Error", "Save picture failed: I/O Exception!");
                                                    showToast("保存二维码失败！");
                                                }
                                                // Runs after the write block whatever its outcome,
                                                // adding the file to the MediaStore image
                                                // collection; a FileNotFoundException here is only
                                                // printed.
                                                try {
                                                    MediaStore.Images.Media.insertImage(getContentResolver(), myCaptureFile.getAbsolutePath(), filename, null);
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                                // Asks the media scanner to index the saved file so
                                                // gallery apps can find it.
                                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(myCaptureFile)));
                                            }

                                        }
        );
    }
}
