/*
 * Shows a studio's profile page and the actions a visitor can take on it. onCreate builds the
 * layout and queues the load code; handleBackgroundMessage fetches the studio with TaskStudioInfo,
 * passes its doctor list to the embedded fragment, and forwards the same code to handleUiMessage,
 * which calls initData to bind every view. Clicks either open other screens or queue further codes
 * (favorite, upvote, consultation check) that run the same way: a network call in the background
 * handler, then a view update in the UI handler. The studioModule field is the state they share,
 * and the click handlers expect the load to have filled it.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseHttpEntity;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.ServerOrdersModule;
import com.ixbelor.shanshanpendi.entity.ShopProductModule;
import com.ixbelor.shanshanpendi.entity.StudioModule;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskHotchpotch;
import com.ixbelor.shanshanpendi.protocol.r2.TaskStudioInfo;
import com.ixbelor.shanshanpendi.protocol.r3.TaskProduct;
import com.ixbelor.shanshanpendi.r4.studio.activity.ProtocolViewActivity;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityStudioMedicalList;
import com.ixbelor.shanshanpendi.ui.adapter.r2.AdapterMyConsultation;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FargmentMoreDoctor;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.ixbelor.shanshanpendi.view.ImageCycleView;
import com.ixbelor.framework.http.HttpResponse;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Each clickable view registers this activity as its listener, so onClick routes every tap by view
 * id, including the rows built by showVisitingList.
 */
public class ActivityStudioInfo extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.div_favorite)
    LinearLayout div_favorite;
    @InjectView(R.id.div_more_doctor)
    LinearLayout div_more_doctor;
    @InjectView(R.id.ll_act_view)
    RelativeLayout ll_act_view;
    @InjectView(R.id.ad_view)
    ImageCycleView ad_view;
    @InjectView(R.id.tv_act_title)
    TextView tv_act_title;

    /**
     * Request code for the description editor started from the rl_resume click; onActivityResult
     * matches on it to take back the edited text.
     */
    public static final int ACT_EDIT_DESCRIPTION = 17;

    @InjectView(R.id.img_qcode)
    ImageView img_qcode;
    @InjectView(R.id.txt_do_favorite)
    TextView txt_do_favorite;
    @InjectView(R.id.img_upvote)
    ImageView img_upvote;
    @InjectView(R.id.title_bar)
    View title_bar;
    @InjectView(R.id.txt_do_ask)
    TextView txt_do_ask;
    @InjectView(R.id.txt_name)
    TextView txt_name;
    @InjectView(R.id.txt_mark)
    TextView txt_mark;
    @InjectView(R.id.txt_hospitory)
    TextView txt_hospitory;
    @InjectView(R.id.txt_online_time)
    TextView txt_online_time;
    @InjectView(R.id.text_studioname)
    TextView text_studioname;
    @InjectView(R.id.text_expand)
    TextView text_expand;
    @InjectView(R.id.div_upvote)
    LinearLayout div_upvote;
    @InjectView(R.id.img_good)
    ImageView img_good;
    @InjectView(R.id.tv_upvote_value)
    TextView tv_upvote_value;
    @InjectView(R.id.imageView)
    ImageView imageView;
    @InjectView(R.id.rl_resume)
    LinearLayout rl_resume;
    @InjectView(R.id.tv_favorite_value)
    TextView tv_favorite_value;
    @InjectView(R.id.txt_do_schedule)
    TextView txt_do_schedule;
    @InjectView(R.id.txt_do_record)
    TextView txt_do_record;
    @InjectView(R.id.txt_do_medical)
    TextView txt_do_medical;
    @InjectView(R.id.iv_logo)
    ImageView iv_logo;
    @InjectView(R.id.iv_isQualification)
    ImageView iv_isQualification;
    @InjectView(R.id.iv_isDeposit)
    ImageView iv_isDeposit;
    @InjectView(R.id.ratingBar2)
    RatingBar ratingBar2;
    @InjectView(R.id.tv_studio_nature)
    ImageView tv_studio_nature;
    @InjectView(R.id.img_studio_nature)
    ImageView img_studio_nature;
    @InjectView(R.id.iv_isQualification_person)
    ImageView iv_isQualification_person;
    /**
     * Filled only by the ActivityStudioInfo_load_info background case and replaced again after
     * each successful upvote; it stays null until the first load returns, and the handlers and
     * initData read it afterwards.
     */
    StudioModule studioModule;
    /**
     * Created once by showVisitingList and reused on later taps; the div_context click dismisses
     * it after opening a chat.
     */
    AbsDialog dialogVisitlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Starts the first load; initData later binds the views from the result delivered by
        // handleUiMessage.
        sendEmptyBackgroundMessage(R.id.ActivityStudioInfo_load_info);
    }

    /**
     * Sets the layout before any listener is attached, because the injected views are used right
     * away.
     */
    private void initView() {
        setContentView(R.layout.activity_studio_info);
        setCommonTitle("工作室首页");
        div_favorite.setOnClickListener(this);
        div_more_doctor.setOnClickListener(this);
        txt_do_ask.setOnClickListener(this);
        div_upvote.setOnClickListener(this);
        img_qcode.setOnClickListener(this);
        iv_logo.setOnClickListener(this);
        txt_do_schedule.setOnClickListener(this);
        txt_do_record.setOnClickListener(this);
        txt_do_medical.setOnClickListener(this);
        // An "ispre" extra of true hides the bottom button bar, which gives a preview with no
        // actions; with no extra the bar stays visible.
        findViewById(R.id.ll_buttom_view).setVisibility(getIntent().getBooleanExtra("ispre", false) ? View.GONE : View.VISIBLE);
    }

    class Hodler {
        private LinearLayout div_doctor;
        private TextView txt_title;
        private TextView txt_date;
        private TextView txt_studioname;
        private ImageView img_have_attr;
        private CircleImageView iv_myhead;
        private TextView tv_msg_count;
        private TextView txt_status;
        private TextView txt_doctor;
    }

    /**
     * Binds studioModule to the views; it runs from handleUiMessage after each load, including the
     * reload that follows an upvote.
     */
    private void initData() {
        // A failed load leaves studioModule null; in that case the method returns early and none
        // of the binding below runs.
        if (studioModule == null) {
            sendEmptyBackgroundMessage(R.id.BaseWorkerFragment_load_no_data);
            return;
        }
        BaseGlide.image(this, iv_logo, studioModule.getLogo(), false, 140, 140, R.mipmap.ic_launcher);
        txt_name.setText(studioModule.getName());
        text_studioname.setText(studioModule.getName());
        if (studioModule.getUser() != null) {
            if (studioModule.getUser() != null) {
                // Uses the real name when it is non-empty and the username otherwise, then two
                // spaces and the job title or nothing. Example: realname null, username "u1",
                // jobtitle null gives "u1  ".
                txt_mark.setText(((studioModule.getUser().getRealname() != null && !studioModule.getUser().getRealname().isEmpty()) ? studioModule.getUser().getRealname() : studioModule.getUser().getUsername()) + "  " +
                        ((studioModule.getUser().getJobtitle() == null ? "" : studioModule.getUser().getJobtitle())));
            }
        }
        txt_hospitory.setText(studioModule.getHospitalName());
        Glide.with(this).load(studioModule.getQrcode()).error(R.mipmap.ic_no_pic).into(img_qcode); //使用glide加载二维码图片
        //加载关注状态和图标
        //收藏
        if (studioModule.getIsFavorite() != null && studioModule.getIsFavorite().equals("1")) {
            txt_do_favorite.setText("取消");
            img_upvote.setBackgroundResource(R.mipmap.ic_favorite_done);
        }
        // The activity banner is shown only when studioactivitys has a non-empty "content" array;
        // otherwise ll_act_view keeps its layout visibility.
        if (studioModule.getStudioactivitys() != null && studioModule.getStudioactivitys().optJSONArray("content") != null && studioModule.getStudioactivitys().optJSONArray("content").length() > 0) {
            ll_act_view.setVisibility(View.VISIBLE);
            final JSONArray array = studioModule.getStudioactivitys().optJSONArray("content");
            // Holds one image URL per activity, in array order, so a banner position indexes the
            // same JSON object in the listeners below.
            List<String> list = new LinkedList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optJSONObject(i).optString("gridlistimage", ""));
            }
            // The caption starts with the first activity's name; switchImage keeps it matched to
            // the visible slide.
            tv_act_title.setText(array.optJSONObject(0).optString("name", ""));
            ad_view.setImageResources(list, new ImageCycleView.ImageCycleViewListener() {
                @Override
                public void onImageClick(int position, View v) {
                    //打开url
                    Intent intent = new Intent(getApplicationContext(), ProtocolViewActivity.class);
                    // The position from the cycle view selects the JSON entry; its activityurl
                    // goes as "protocolcode" to the web-view screen, tagged as coming from a
                    // studio activity.
                    JSONObject object = array.optJSONObject(position);
                    intent.putExtra("protocolcode", object.optString("activityurl", ""));
                    intent.putExtra("title", "工作室活动");
                    intent.putExtra("image", object.optString("gridlistimage", ""));
                    intent.putExtra("from", "studio_active");
                    startActivity(intent);
                }

                @Override
                public void switchImage(int position) {
                    tv_act_title.setText(array.optJSONObject(position).optString("name", ""));
                }

                @Override
                public void displayImage(int position, String imageURL, ImageView imageView) {
                    Glide.with(getApplicationContext())
                            .load(imageURL)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.img_camera_no_pictures)
                            .into(imageView);
                }
            });
        }
        // The upvote count is shown as the raw string the server sent.
        tv_upvote_value.setText(studioModule.getUpvote());

        /**  工作室描叙 */
        text_expand.setText(studioModule.getSdesc());

        /** 工作室开始结束时间 */
        StringBuffer buffer = new StringBuffer();
        // The start-time branch always appends text, so buffer is never empty when the end time is
        // checked. Example: start "09:00" with no end time gives "开始时间：  09:00 -  结束时间：  18:00"; a
        // missing start falls back to 08:00 in the same way.
        if (studioModule.getStarttime() != null && !studioModule.getStarttime().isEmpty())
            buffer.append("开始时间：  " + studioModule.getStarttime());
        else
            buffer.append("开始时间：  08:00");
        if (studioModule.getEndtime() != null && !studioModule.getEndtime().isEmpty()) {
            if (buffer.length() > 0)
                buffer.append(" -  结束时间：  ");
            buffer.append(studioModule.getEndtime());
        } else {
            buffer.append(" -  结束时间：  18:00");
        }
        txt_online_time.setText(buffer.toString());

        // Only the studio's owner, matched by user id, can tap the description block to edit it;
        // for anyone else imageView is hidden and rl_resume gets no listener.
        if (studioModule.getUser() != null && UserManager.getUserId().equals(studioModule.getUser().getId())) {
            rl_resume.setOnClickListener(this);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The exact value "Y" marks that today's upvote is already given and switches the thumb
        // icon to its done state.
        if (studioModule.getIsupvotetoday() != null && studioModule.getIsupvotetoday().equals("Y")) {
            img_good.setBackgroundResource(R.mipmap.ic_upvote_done);
        }
        // Alpha 0 makes the title bar background fully transparent.
        title_bar.getBackground().setAlpha(0);
        if (studioModule.getStudiopatientfavcount() != null) {
            tv_favorite_value.setText(studioModule.getStudiopatientfavcount());
        }

        /** 设置资质认证标识 **/
        if (studioModule.getStudioverified() == null) {
            iv_isQualification.setVisibility(View.GONE);
            iv_isQualification_person.setVisibility(View.GONE);
        } else if (studioModule.getStudioverified().equals("true")) {
            if (studioModule.getStudionature() == null) {
                iv_isQualification.setVisibility(View.GONE);
                iv_isQualification_person.setVisibility(View.GONE);
            } else if (studioModule.getStudionature().equals("organization")) {
                iv_isQualification.setVisibility(View.VISIBLE);
                iv_isQualification_person.setVisibility(View.GONE);
            } else if (studioModule.getStudionature().equals("personal")) {
                iv_isQualification.setVisibility(View.GONE);
                iv_isQualification_person.setVisibility(View.VISIBLE);
            }
        } else {
            iv_isQualification.setVisibility(View.GONE);
            iv_isQualification_person.setVisibility(View.GONE);
        }

        /** 设置是否缴纳保证金 **/
        if (studioModule.getStudiopaiddeposit() == null) {
            iv_isDeposit.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(studioModule.getDepositamt()) && Double.parseDouble(studioModule.getStudiopaiddeposit()) >= Double.parseDouble(studioModule.getDepositamt())) {
            iv_isDeposit.setVisibility(View.VISIBLE);
        } else {
            iv_isDeposit.setVisibility(View.GONE);
        }
        /** 星级评定 **/
        if (!TextUtils.isEmpty(studioModule.getStudioratescore()))
            ratingBar2.setRating(Float.parseFloat(studioModule.getStudioratescore()));

        /** 机构 **/
        if (studioModule.getStudionature() != null) {
            if (studioModule.getStudionature().equals("organization")) {
                tv_studio_nature.setVisibility(View.VISIBLE);
                img_studio_nature.setVisibility(View.GONE);
            } else if (studioModule.getStudionature().equals("personal")) {
                tv_studio_nature.setVisibility(View.GONE);
                img_studio_nature.setVisibility(View.VISIBLE);
            } else {
                img_studio_nature.setVisibility(View.GONE);
                tv_studio_nature.setVisibility(View.GONE);
            }
        } else {
            img_studio_nature.setVisibility(View.GONE);
            tv_studio_nature.setVisibility(View.GONE);
        }
        dismissProcessDialog();
    }

    /**
     * Runs the network side of each message code; on success each case hands its result on through
     * a UI message with the same code, which handleUiMessage picks up.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.FragmentRecommend_do_favorite:
                // Sends the same favorite request whether the studio is being followed or
                // unfollowed; which way it toggles is decided afterwards in handleUiMessage from
                // the current isFavorite value.
                BaseHttpEntity baseHttpEntity1 = new TaskHotchpotch().doFavorite(studioModule.getId(), GlobalEnum.favorite_studio.getName());
                if (baseHttpEntity1.isOk()) {
                    sendEmptyUiMessage(msg.what);
                } else {
                    showToast(baseHttpEntity1.getStatusmsg());
                }
                break;
            case R.id.ActivityStudioInfo_load_info:
                // The progress dialog opened here is closed by initData at the end of the binding.
                showProcessDialog();
                TaskStudioInfo taskStudioInfo = new TaskStudioInfo();
                // The studio id comes from the launching intent's "id" extra, and the same extra
                // is used later by the visiting check.
                TaskStudioInfo.MyData item = taskStudioInfo.getStuidoInfo(getIntent().getStringExtra("id"));
                studioModule = item.getStudioModule();
                if (studioModule != null) {
                    // The embedded doctor fragment gets the owner's id (when there is an owner)
                    // and the member list with the studio id, so it can show the other doctors.
                    FargmentMoreDoctor fargmentMoreDoctor = (FargmentMoreDoctor) getSupportFragmentManager().findFragmentById(R.id.FargmentSomeDoctor_studio_info);
                    if (studioModule.getUser() != null)
                        fargmentMoreDoctor.getMasterId(studioModule.getUser().getId());
                    fargmentMoreDoctor.doLoadView(item.getUserList(), studioModule.getId());
                }
                // Sent even when the load failed, so initData runs and handles the null
                // studioModule.
                sendEmptyUiMessage(msg.what);
                break;
            case R.id.ActivityStudioInfo_do_upvote:
                TaskStudioInfo upvote = new TaskStudioInfo();
                // Upvotes the current studio, with "studio" as the entity type.
                HttpResponse response = upvote.doUpvote("studio", studioModule.getId());
                if (response.isOk()) {
                    // On success the studio is loaded again and the page redrawn. initData then
                    // closes the progress dialog; the failure branch closes
                    // it here.
                    sendEmptyBackgroundMessage(R.id.ActivityStudioInfo_load_info);
                    showToast("点赞成功");
                } else {
                    showToast(response.getResultMsg());
                    dismissProcessDialog();
                }
                break;

            case R.id.ActivityStudioInfo_checkHasVisiting:
                showProcessDialog();
                // Asks whether a consultation for this studio is already under way. The status
                // code is matched against exactly four zeros: "0000" leaves arg1 at 0 with no
                // list, while any other code on an OK reply sets arg1 to 1 and attaches the list.
                BaseHttpResponse baseHttpResponse = new TaskProduct().checkHasVisiting(getIntent().getStringExtra("id"));
                Message _msg1 = new Message();
                _msg1.what = msg.what;
                if (baseHttpResponse.isOk() && !baseHttpResponse.getStatusCode().matches("0{4,4}")) {
                    _msg1.arg1 = 1;
                    _msg1.obj = baseHttpResponse.getList();
                }
                sendUiMessage(_msg1);
                break;

            case R.id.ActivityStudioInfo_getVisit:
                // Looks up this studio's active server orders; the UI case then uses only the
                // first order returned.
                BaseHttpResponse serverOrders = new TaskProduct().getVisitServerOrders("2", "active", studioModule.getId());
                if (serverOrders.isOk()) {
                    Message _msg2 = new Message();
                    _msg2.obj = serverOrders.getList();
                    _msg2.what = msg.what;
                    sendUiMessage(_msg2);
                } else {
                    showToast("请先购买服务再咨询！！");
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.FragmentRecommend_do_favorite:
                // Flips the stored flag and the label and icon to match. Example: "1" becomes "0"
                // with the "关注" label; any other value becomes "1" with "取消".
                if (studioModule.getIsFavorite() != null && studioModule.getIsFavorite().equals("1")) {
                    studioModule.setIsFavorite("0");
                    txt_do_favorite.setText("关注");
                    img_upvote.setBackgroundResource(R.mipmap.ic_favorite_normal);
                } else {
                    studioModule.setIsFavorite("1");
                    txt_do_favorite.setText("取消");
                    img_upvote.setBackgroundResource(R.mipmap.ic_favorite_done);
                }
                // The new favorite state is returned to the calling screen under "IsFavorite" with
                // RESULT_OK, so a list that opened this page can update its own row.
                Intent resutlIntent = new Intent();
                resutlIntent.putExtra("IsFavorite", studioModule.getIsFavorite());
                setResult(RESULT_OK, resutlIntent);
                break;
            case R.id.ActivityStudioInfo_load_info:
                initData();
                break;

            case R.id.ActivityStudioInfo_checkHasVisiting:
                dismissProcessDialog();
                // arg1 0 means no consultation in progress was reported, so the flow goes on to
                // look for a purchased order; otherwise the consultations found are listed in a
                // dialog.
                if (msg.arg1 == 0) {
                    sendEmptyBackgroundMessage(R.id.ActivityStudioInfo_getVisit);
                } else {
                    showVisitingList((List<VisitModule>) msg.obj);
                }
                break;

            case R.id.ActivityStudioInfo_getVisit:
                List<ServerOrdersModule> data = (List<ServerOrdersModule>) msg.obj;
                // With at least one order, the consultation screen opens with the studio id and
                // the first order's ids; an empty list only shows the "buy a service first" toast.
                if (data.size() != 0) {
                    Intent intent = new Intent(this, ActivityConsultation.class);
                    intent.putExtra("refrecordid", studioModule.getId());
                    intent.putExtra("orderid", data.get(0).getOrderid());
                    intent.putExtra("orderdetailid", data.get(0).getOrderdetailid());
                    startActivity(intent);
                } else {
                    showToast("请先购买服务再咨询！");
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.div_favorite:
                // The favorite code is reused from another screen's id set, so the background and
                // UI handlers here both handle FragmentRecommend_do_favorite.
                Message message = obtainBackgroundMessage();
                message.obj = v.getTag();
                message.what = R.id.FragmentRecommend_do_favorite;
                sendBackgroundMessage(message);
                break;

            case R.id.div_more_doctor:
                Intent intent = new Intent(ActivityStudioInfo.this, ActivityDoctorList.class);
                intent.putExtra("studioId", studioModule.getId());
                // Passes the owner's id so the doctor list can tell the owner apart from the other
                // members.
                intent.putExtra("masterId", studioModule.getUser().getId());
                startActivity(intent);
                break;
            case R.id.img_qcode:
                showQrCode(studioModule.getQrcode());
                break;
            case R.id.txt_do_ask://判断是否已发起
                sendEmptyBackgroundMessage(R.id.ActivityStudioInfo_checkHasVisiting);
                break;
            case R.id.div_upvote:
                sendEmptyBackgroundMessage(R.id.ActivityStudioInfo_do_upvote);
                // The done icon and progress dialog are shown before the reply arrives; on failure
                // the background case closes the dialog but the icon keeps its done state.
                img_good.setBackgroundResource(R.mipmap.ic_upvote_done);
                showProcessDialog();
                break;
            case R.id.rl_resume:
                // Opens the generic text editor on the studio's "sdesc" field, with the current
                // text (or an empty string when there is none) and at most 20 lines and 1000
                // characters; the result comes back through onActivityResult.
                intent = new Intent(ActivityStudioInfo.this, ActivityGeneralInput.class);
                intent.putExtra("entitytype", "studio");
                intent.putExtra("entityid", studioModule.getId());
                intent.putExtra("field", "sdesc");
                intent.putExtra("title", getString(R.string.lab_studio_description));
                intent.putExtra("value", TextUtils.isEmpty(studioModule.getSdesc()) ? "" : studioModule.getSdesc());
                intent.putExtra("lines", 5);
                intent.putExtra("maxline", 20);
                intent.putExtra("maxlong", 1000);
                startActivityForResult(intent, ACT_EDIT_DESCRIPTION);
                break;
            case R.id.iv_logo:
                showLogo(studioModule.getLogo());
                break;
            //预约排班
            case R.id.txt_do_schedule:
                intent = new Intent(ActivityStudioInfo.this, AppointmentEditActivity.class);
                intent.putExtra("studioid", studioModule.getId());
                intent.putExtra("studioName", studioModule.getName());
                startActivity(intent);
                break;

            //添加就诊记录
            case R.id.txt_do_record:
                intent = new Intent(ActivityStudioInfo.this, MedicalRecordEditActivity.class);
                intent.putExtra("studioid", studioModule.getId());
                intent.putExtra("studioName", studioModule.getName());
                startActivity(intent);
                break;
            //查看就诊记录
            case R.id.txt_do_medical:
                // The medical-record list takes the studio id and name through a ShopProductModule
                // rather than separate extras.
                ShopProductModule shopProductModule = new ShopProductModule();
                shopProductModule.setStudioid(studioModule.getId());
                shopProductModule.setStudioname(studioModule.getName());
                intent = new Intent(ActivityStudioInfo.this, ActivityStudioMedicalList.class);
                intent.putExtra("shopProductModule", shopProductModule);
                startActivity(intent);
                break;
            case R.id.div_context://查看会话
                // Rows built by showVisitingList carry their VisitModule as the view tag, and this
                // case reads it back from there.
                final VisitModule model = (VisitModule) v.getTag();
                // With no receiver yet, the consultation details screen opens. With a receiver, a
                // "new" record reopens the consultation screen, and any other status starts a chat
                // with the receiver.
                if (model.getReceiverid() == null || model.getReceiverid().isEmpty()) {
                    intent = new Intent(this, ActivityConsultationInfo.class);
                    intent.putExtra("visit_module", model);
                    startActivity(intent);
                } else {
                    if (model.getRecordstatus().equals("new")) {
                        intent = new Intent(this, ActivityConsultation.class);
                        // A purely numeric refrecordid is sent as an int extra and anything else
                        // as a String. Example: "42" becomes the int 42, while null or "s42" stays
                        // a String.
                        if (model.getRefrecordid() == null || !model.getRefrecordid().matches("\\d+"))
                            intent.putExtra("studioId", model.getRefrecordid());
                        else
                            intent.putExtra("studioId", Integer.parseInt(model.getRefrecordid()));
                        intent.putExtra("visitid", model.getVisitid());
                        startActivity(intent);
                        // Returns straight away, so the visit dialog stays open in this branch; it
                        // is dismissed only after a chat starts.
                        return;
                    }
                    UserModule userModule = new UserModule();
                    userModule.setId(model.getReceiverid());
                    userModule.setRealname(model.getReceivername());
                    CCPAppManager.startChattingAction(this, userModule, model);
                    dialogVisitlist.dismiss();
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case ACT_EDIT_DESCRIPTION:
                if (data == null) return;
                String newVal = data.getStringExtra("newvalue");
                text_expand.setText(newVal);
                studioModule.setSdesc(newVal);
                break;
        }
    }

    /**
     * Enlarges the studio logo in the same borderless dialog layout used for the QR code, but
     * without the long-press save.
     */
    private void showLogo(String url) {
        final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);//创建dialog
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);
        final ImageView ivQrCode = (ImageView) dialog.findViewById(R.id.iv_qrcode);

        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(ivQrCode);
        }
        ivQrCode.setDrawingCacheEnabled(true);
        dialog.show();
    }

    /**
     * 展示大二维码
     */
    private void showQrCode(String url) {
        // Shows the studio QR code in a cancelable dialog; a long press on the image asks whether
        // to save it to external storage.
        final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);//创建dialog
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);
        final ImageView ivQrCode = (ImageView) dialog.findViewById(R.id.iv_qrcode);

        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(ivQrCode);
        }
        // The drawing cache is turned on before the image is shown so that saveqr can copy the
        // rendered bitmap later.
        ivQrCode.setLongClickable(true);
        ivQrCode.setDrawingCacheEnabled(true);
        dialog.show();

        ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Log.w("test", "Save image notice.");
                savePictureDialog(dialog);
                // Returning false leaves the long click unconsumed, so the view's other long-click
                // handling can still run.
                return false;
            }

            /**
             * 长按弹出保存信息提示框
             * @param upperdialog
             */
            protected void savePictureDialog(final Dialog upperdialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ActivityStudioInfo.this);
                builder.setMessage("是否保存二维码？");
                builder.setTitle("保存图片");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.w("test", "Save picture confirmed.");
                        dialog.dismiss();
                        // Saves before closing the QR dialog, while its ImageView still holds the
                        // cached bitmap.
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

            private void saveqr(ImageView mDemo) {
                // Copies the drawing cache first, because turning the cache off on the next line
                // discards it.
                Bitmap bitmap = Bitmap.createBitmap(mDemo.getDrawingCache());
                mDemo.setDrawingCacheEnabled(false);
                // Files go into a "sspendi" folder under external storage, which is created on
                // first use.
                File appDir = new File(Environment.getExternalStorageDirectory(), "sspendi");
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // The timestamp runs from year down to second, so saves made in different seconds
                // get different names.
                String fileName = "qrcode_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
                File file = new File(appDir, fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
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

                //把文件插入到系统图库
                try {
                    // Also registers the file in the system gallery, and the broadcast below asks
                    // the media scanner to index the path.
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                //保存图片后发送广播通知更新数据库
                Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }


        });
    }

    /**
     * 显示当前就诊内容
     *
     * @param data
     */
    private void showVisitingList(final List<VisitModule> data) {
        // A null or empty list returns without showing anything.
        if (data == null || data.size() <= 0) {
            return;
        }
        if (dialogVisitlist == null) {
            // The dialog is built lazily, with the layout that holds the div_visitlist container.
            dialogVisitlist = new AbsDialog(this) {

                @Override
                protected View createContentView() {
                    defaultSize = false;
                    return getLayoutInflater().inflate(R.layout.dialog_studion_info_visit, null);
                }
            };
        }
        LinearLayout div = (LinearLayout) dialogVisitlist.findViewById(R.id.div_visitlist);
        // Clears the rows from the previous showing so that they don't pile up when the dialog is
        // reused.
        div.removeAllViews();
        // The adapter only builds row views here: the data is copied into it so that getView can
        // render each position, and the rows are added to the container by hand.
        AdapterMyConsultation adatper = new AdapterMyConsultation(this);
        adatper.getDatas().addAll(data);
        for (int i = 0; i < data.size(); i++) {
            VisitModule visitModule = data.get(i);
            View view = adatper.getView(i, null, null);
            view.setTag(visitModule);
            // Each row takes this activity as its click listener and its VisitModule as the tag,
            // which the div_context case in onClick reads back.
            view.setOnClickListener(this);
            view.setBackgroundResource(R.drawable.selector_item_00_bg);
            div.addView(view);
        }
        dialogVisitlist.setTitleVisible(false);
        // The dialog opens at the bottom of the screen with the input-method animation and no
        // title.
        dialogVisitlist.setWindowGravity(Gravity.BOTTOM);
        dialogVisitlist.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        dialogVisitlist.show();
    }
}
