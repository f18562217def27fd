/*
 * Shows one studio's profile (logo, QR code, owner name, company, title and description) above a
 * two-page pager of member and course fragments, kept in step with a radio-button tab bar. The
 * studio arrives either as a serialized "info" extra or, when that is absent, is fetched by
 * "studioId" through a background message whose result comes back as a UI message and feeds
 * refresh(). Joining works the same way: the join layout posts a background join request, and on
 * success the layout is hidden, the cached StudioInfo is marked joined and "ACTION_REFRESH_STUDIO"
 * is broadcast. Tapping the title or logo opens chat only for a joined studio, and the QR code
 * opens a dialog whose long press offers to save the image to external storage.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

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

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.protocol.JoinStudioTask;
import com.ixbelor.shanshanpendi.r4.studio.entity.ChatRoomInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.GetStudioDetailTask;
import com.ixbelor.shanshanpendi.ui.activity.StudioMemberManagerActivity;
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

/**
 *  工作室详情
 *
 */
public class StudioDetailActivity extends BaseTitleFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TipsLayout customtipslayout;

    private ImageView ivicon , ivqrcode ;
    private TextView tvname , tvposition , tvcompany , tvdesc ;
    private RadioButton rbmembers , rbnewcourse ;
    private RadioGroup rgtabs ;
    private CustomViewPager viewpager ;
    private LinearLayout mJoinLinearLayout;
    private FrameLayout div_not_join_tip;

    private ArrayList<Fragment> mFragments ;
    private ViewPagerAdapter mViewPagerAdapter ;

    private StudioInfo mStudioInfo ;
    private String mStudioId ;

    /**
     * Codes 1 to 4 are results posted back to handleUiMessage; codes 17 and 18 start the blocking
     * requests in handleBackgroundMessage.
     */
    private static final int MSG_UI_GET_DETAIL_SUCCESS = 1;
    private static final int MSG_UI_GET_DETAIL_FAILED = 2;

    private static  final int MSG_UI_JOIN_SUCCESS = 3 ;
    private static  final int MSG_UI_JOIN_FAILED = 4 ;
    private static  final int MSG_BACK_GET_STUDIO_DETAIL = 17 ;
    private static  final int MSG_BACK_JOIN_STUDIO = 18 ;

    //right layout
    private View mTitleRightLayout ;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics library can
        // time this screen.
        MobclickAgent.onPageStart("StudioDetailActivity");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StudioDetailActivity");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: intData must fill mStudioInfo and mStudioId before initView decides
        // whether to fetch, and initEvent needs the views that initView looks up.
        intData();
        initView() ;
        initEvent();
    }

    private void intData() {
        // Either extra may be missing; a null "info" makes initView request the details by
        // mStudioId instead.
        mStudioInfo = (StudioInfo) getIntent().getSerializableExtra("info");
        mStudioId = getIntent().getStringExtra("studioId");
    }

    private void initView() {
        setContentView(R.layout.activity_studio_data_detail);
        // Keep the inflated right-hand title view so refresh can toggle it and initEvent can find
        // iv_members inside it.
        mTitleRightLayout = setRightLayout(R.layout.view_studio_detail_title_right);
        customtipslayout = (TipsLayout) findViewById(R.id.custom_tipslayout) ;

        ivicon = (ImageView) findViewById(R.id.iv_icon);
        ivqrcode = (ImageView) findViewById(R.id.iv_qrcode);
        tvname =  (TextView) findViewById(R.id.tv_name);
        tvposition =  (TextView) findViewById(R.id.tv_position);
        tvcompany =  (TextView) findViewById(R.id.tv_company);
        tvdesc =  (TextView) findViewById(R.id.tv_desc);
        rbmembers =  (RadioButton) findViewById(R.id.rb_members);
        rbnewcourse =  (RadioButton) findViewById(R.id.rb_new_course);
        rgtabs =  (RadioGroup) findViewById(R.id.rg_tabs);

        viewpager = (CustomViewPager) findViewById(R.id.viewpager);
        mJoinLinearLayout = (LinearLayout) findViewById(R.id.layout_join);

        div_not_join_tip = (FrameLayout) findViewById(R.id.div_not_join_tip) ;

        // With two pages, a limit of 1 keeps the other page attached while one is shown, so
        // switching tabs does not rebuild a fragment.
        viewpager.setOffscreenPageLimit(1);
        viewpager.setCanScroll(true);

        // With no studio passed in, fetch it by id; refresh then runs when
        // MSG_UI_GET_DETAIL_SUCCESS arrives. Otherwise render at once.
        if (mStudioInfo == null ){
            sendEmptyBackgroundMessage(MSG_BACK_GET_STUDIO_DETAIL);
        }else{
            refresh();
        }
    }



    /**
     * Rebuilds the pager and header from mStudioInfo, either right after onCreate or after the
     * detail fetch; does nothing while the studio is null.
     */
    private void refresh() {
        if (mStudioInfo == null ){
            return ;
        }
        // The member fragment gets the whole StudioInfo under "info", while the course fragment
        // gets type 0 and only the studio id.
        StudioMemberFragment fragmentmembers = StudioMemberFragment.newInstance() ;
        Bundle bundlem = new Bundle() ;
        bundlem.putSerializable("info" , mStudioInfo);
        fragmentmembers.setArguments(bundlem);
        CourseFragment fragmentcourse = CourseFragment.newInstance() ;
        Bundle bundlec = new Bundle() ;
        bundlec.putInt("type" , 0 );//标识课程fragment
        bundlec.putString("studioId", mStudioInfo.getStudioId());
        fragmentcourse.setArguments(bundlec);
        // Page order must match the tab mapping in onCheckedChanged and onPageSelected: index 0 is
        // members, index 1 is courses.
        mFragments = new ArrayList<Fragment>();
        mFragments.add(fragmentmembers) ;
        mFragments.add(fragmentcourse) ;
        // Each call builds a fresh adapter, which replaces any earlier page set on the pager.
        mViewPagerAdapter =  new ViewPagerAdapter(getSupportFragmentManager()) ;
        mViewPagerAdapter.setFragments(mFragments);
        viewpager.setAdapter(mViewPagerAdapter);

        if(!TextUtils.isEmpty(mStudioInfo.getLogoUrl())){
            BaseGlide.image(this, ivicon, mStudioInfo.getLogoUrl(), R.drawable.img_chatroom_default);
            ivicon.setTag(mStudioInfo.getLogoUrl());
        } else {
            ivicon.setImageResource(R.drawable.img_chatroom_default);
        }

        if(!TextUtils.isEmpty(mStudioInfo.getQrCodeUrl())){
            BaseGlide.image(this, ivqrcode, mStudioInfo.getQrCodeUrl(), false, 150, 150, R.mipmap.ic_barcode, 0);
            // The URL stored as the tag is what onClick passes to showQrCode; without a URL no tag
            // is set here, and showQrCode loads nothing for a null or empty URL.
            ivqrcode.setTag(mStudioInfo.getQrCodeUrl());
        } else {
            ivqrcode.setImageResource(R.mipmap.ic_barcode);
        }

        tvname.setText(mStudioInfo.getUserInfo().getChineseName());
        tvcompany.setText(mStudioInfo.getUserInfo().getCompany());
        // A null or empty description shows the placeholder text instead.
        tvdesc.setText((mStudioInfo.getDesc()==null||mStudioInfo.getDesc().isEmpty())?"暂无介绍":mStudioInfo.getDesc());
        tvposition.setText(mStudioInfo.getUserInfo().getProfessionalTitle());

        // An isJoin of 1 means joined and hides the join button; any other value shows it.
        if(mStudioInfo.getIsJoin() == 1){
            mJoinLinearLayout.setVisibility(View.GONE);
        } else {
            mJoinLinearLayout.setVisibility(View.VISIBLE);
        }

        //当前用户是工作室主播时显示成员管理按钮
        if(UserManager.getUserId().equals(mStudioInfo.getUserInfo().getUserId())){
            mTitleRightLayout.setVisibility(View.VISIBLE);
        }else{
            mTitleRightLayout.setVisibility(View.GONE);
        }
        // The title is the studio name; clicking it opens chat through the listener set in
        // initEvent.
        setCommonTitle(mStudioInfo.getStudioName());
    }


    private void initEvent() {
        viewpager.setOnPageChangeListener(this);
        // Tab clicks drive the pager here, and onPageSelected does the reverse when the user
        // swipes.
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

        if(mTitleRightLayout != null){
            mTitleRightLayout.findViewById(R.id.iv_members).setOnClickListener(this);
        }
        mJoinLinearLayout.setOnClickListener(this);

        setCommonTitleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens only when a chat client user exists, the studio is loaded and the
                // current user has joined it.
                if(CCPAppManager.getClientUser()!=null&&mStudioInfo!=null&&mStudioInfo.getIsJoin() == 1){
                    CCPAppManager.startChattingAction(StudioDetailActivity.this,mStudioInfo);
                }
            }
        });


        ivicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入聊天室
                if(CCPAppManager.getClientUser()!=null&&mStudioInfo!=null&&mStudioInfo.getIsJoin() == 1){
                    CCPAppManager.startChattingAction(StudioDetailActivity.this,mStudioInfo);
                    // After opening chat, the broadcast notifies receivers registered for
                    // "ACTION_REFRESH_STUDIO".
                    sendBroadcast(new Intent("ACTION_REFRESH_STUDIO"));
                }
            }
        });

        // QR clicks go through onClick, which reads the URL from the view tag set in refresh.
        ivqrcode.setOnClickListener(this);
    }

    /**
     * Member management and joining are ignored until the studio is loaded, because both need its
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_members://工作室成员管理
                if (mStudioInfo == null) break;
                Intent intentMember = new Intent(StudioDetailActivity.this,StudioMemberManagerActivity.class);
                // StudioMemberManagerActivity reads the studio as its chat room under "info".
                ChatRoomInfo room = new ChatRoomInfo();
                room.setId(mStudioInfo.getStudioId());
                intentMember.putExtra("info",room);
                startActivity(intentMember);
                break;
            case R.id.layout_join://点击 加入
                if (mStudioInfo == null) break;
                // The background join handler reads mStudioInfo, which the guard above ensures is
                // set.
                sendEmptyBackgroundMessage(MSG_BACK_JOIN_STUDIO);
                break;
            case R.id.iv_qrcode:
                showQrCode((String) v.getTag());
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what){
            case MSG_UI_GET_DETAIL_SUCCESS:
                // msg.obj is the StudioInfo taken from the detail response.
                mStudioInfo = (StudioInfo) msg.obj ;
                refresh();
                break;
            case MSG_UI_JOIN_SUCCESS:
                showToast("加入成功");
                mJoinLinearLayout.setVisibility(View.GONE);
                // Updating the cached flag lets the title and logo handlers open chat without
                // reloading the studio.
                mStudioInfo.setIsJoin(1);
                sendBroadcast(new Intent("ACTION_REFRESH_STUDIO"));
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what){
            case MSG_BACK_GET_STUDIO_DETAIL:
                showProcessDialog() ;
                GetStudioDetailTask mGetStudioDetailTask = new GetStudioDetailTask() ;
                // The request uses the "studioId" extra; on success the response's StudioInfo is
                // forwarded as msg.obj.
                GetStudioDetailTask.GetStudioDetailTaskRespone respone = mGetStudioDetailTask.request(mStudioId);

                if (mGetStudioDetailTask!=null&&respone.isOk()){
                    Message message = obtainUiMessage() ;
                    message.what = MSG_UI_GET_DETAIL_SUCCESS ;
                    message.obj = respone.getStudioInfo() ;
                    sendUiMessage(message);
                }else{
                    sendEmptyUiMessage(MSG_UI_GET_DETAIL_FAILED);
                }
                dismissProcessDialog();
                break;

            case MSG_BACK_JOIN_STUDIO://加入工作室
                showProcessDialog() ;
                JoinStudioTask mJoinStudioTask = new JoinStudioTask() ;
                // mStudioInfo is non-null here because onClick posts this message only after
                // checking it.
                JoinStudioTask.JoinStudioTaskResponse response = mJoinStudioTask.request(mStudioInfo.getStudioId());

                if (response!=null&&response.isOk()){
                    sendEmptyUiMessage(MSG_UI_JOIN_SUCCESS);
                }else{
                    sendEmptyUiMessage(MSG_UI_JOIN_FAILED);
                }
                dismissProcessDialog();
                break;
        }

    }

    /* ****************************************
    * viewpager callback
    * *****************************************/
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Keeps the tab radio buttons in step with swipes; positions 0 and 1 follow the page order
     * built in refresh.
     */
    @Override
    public void onPageSelected(int position) {
        if(position == 0){
            ((RadioButton)rgtabs.findViewById(R.id.rb_members)).setChecked(true);
        }else if(position == 1){
            ((RadioButton)rgtabs.findViewById(R.id.rb_new_course)).setChecked(true);
        }
    }

    /* ****************************************
     * 弹出二维码
    * *****************************************/
    private void showQrCode(String url) {
        // A dialog shows the QR image, and a long press on it leads through a confirmation to
        // saveqr.
        final Dialog dialog = new Dialog(this,R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);

        final ImageView ivQrCode = (ImageView) dialog.findViewById(R.id.iv_qrcode);

        // A null or empty URL leaves the dialog image unloaded.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this)
                    .load(url)
                    .fitCenter()
                    .into(ivQrCode);
        }

        ivQrCode.setLongClickable(true);
        // The drawing cache must be on before saveqr reads getDrawingCache, so the saved bitmap is
        // exactly what the dialog shows.
        ivQrCode.setDrawingCacheEnabled(true);


        dialog.show();

        ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.w("test", "Save image notice.");

                savePictureDialog(dialog);

                // Returning false leaves the long press unconsumed.
                return false;
            }

            // Confirm saves the image and then closes both the alert and the QR dialog; cancel
            // closes only the alert.
            protected void savePictureDialog(final Dialog upperdialog){
                AlertDialog.Builder builder = new AlertDialog.Builder(StudioDetailActivity.this);
                builder.setMessage("是否保存二维码？");
                builder.setTitle("保存图片");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.w("test", "Save picture confirmed.");
                        dialog.dismiss();
                        saveqr(ivQrCode);
                        upperdialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.w("test", "Save picture cancelled.");
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }

            private void saveqr(ImageView images) {
                // Copy the cached drawing before turning the cache off, since disabling it
                // releases that cache.
                Bitmap bitmap = Bitmap.createBitmap(images.getDrawingCache());
                images.setDrawingCacheEnabled(false);

                // Images go into an "sspendi" folder at the root of external storage, created when
                // missing.
                File file = new File(Environment.getExternalStorageDirectory(), "sspendi");
                if (!file.exists()) {
                    file.mkdir();
                }
                // The file name carries a timestamp to the second, so saves made in different
                // seconds get distinct files.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date curDate =new Date(System.currentTimeMillis());
                String str = sdf.format(curDate);
                String fileName = "qrcode_" + str + ".png";
                File f = new File(file, fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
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

                try {
                    // The written file is also inserted into MediaStore, and a media-scan
                    // broadcast for its file URI follows, so gallery apps list it.
                    MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Uri uri = Uri.parse("file://" + f.getAbsolutePath());
                StudioDetailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        });
    }
}
