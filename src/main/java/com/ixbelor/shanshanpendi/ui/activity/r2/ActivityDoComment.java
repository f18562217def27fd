/*
 * Screen where a patient rates a doctor: it loads the doctor's profile, a paged grid of preset
 * comment phrases and a grid of diseases. The user picks one of five satisfaction levels, toggles
 * anonymity, chooses up to three phrases and three diseases and types 1-200 characters of text,
 * and everything is submitted as one JSON record. onCreate queues three load requests.
 * handleBackgroundMessage runs each network task and passes any result through sendUiMessage to
 * handleUiMessage, which fills the views. onClick keeps the selection state in fields that the
 * submit request reads later.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.CommentModule;
import com.ixbelor.shanshanpendi.entity.DiseaseModule;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.GetUserInfoTask;
import com.ixbelor.shanshanpendi.protocol.r2.TaskDoComment;
import com.ixbelor.shanshanpendi.protocol.r2.TaskDoctorInfo;
import com.ixbelor.shanshanpendi.protocol.r3.TaskOrderList;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterCommentList;
import com.ixbelor.shanshanpendi.ui.adapter.r3.AdapterDiseaseList;
import com.ixbelor.shanshanpendi.ui.dialog.DialogGiveScore;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.view.MyGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * Expects the intent extras doctorId, studioid, id, orderid and visitId. Each is read from
 * getIntent() wherever it is needed rather than being cached in a field.
 */
public class ActivityDoComment extends BaseTitleFragmentActivity implements
        View.OnClickListener {
    @InjectView(R.id.tv_hospital)
    TextView tvHospital;
    @InjectView(R.id.txt_position)
    TextView tvDoctorLevel;
    @InjectView(R.id.txt_doctorname)
    TextView tvDoctorName;
    @InjectView(R.id.img_logo)
    CircleImageView img_logo;
    @InjectView(R.id.div_very_satisfied)
    LinearLayout div_very_satisfied;
    @InjectView(R.id.img_very_satisfied)
    ImageView img_very_satisfied;
    @InjectView(R.id.div_satisfied)
    LinearLayout div_satisfied;
    @InjectView(R.id.img_satisfied)
    ImageView img_satisfied;
    @InjectView(R.id.div_very_highly)
    LinearLayout div_very_highly;
    @InjectView(R.id.img_very_highly)
    ImageView img_very_highly;
    @InjectView(R.id.div_general)
    LinearLayout div_general;
    @InjectView(R.id.img_general)
    ImageView img_general;
    @InjectView(R.id.div_unsatisfy)
    LinearLayout div_unsatisfy;
    @InjectView(R.id.img_unsatisfy)
    ImageView img_unsatisfy;
    @InjectView(R.id.img_isanonymous)
    ImageView img_isanonymous;
    @InjectView(R.id.div_isanonymous)
    LinearLayout div_isanonymous;
    @InjectView(R.id.div_nextcomment)
    LinearLayout div_nextcomment;
    @InjectView(R.id.et_comment)
    EditText et_comment;
    @InjectView(R.id.gv_showcomment)
    MyGridView gv_showcomment;
    @InjectView(R.id.gv_showdisease)
    MyGridView gv_showdisease;
    @InjectView(R.id.txt_submit)
    TextView txt_submit;

    /**
     * Anonymity flag sent as "isanonymous". It is "N" until div_isanonymous is toggled on, then
     * "Y".
     */
    String isanonymous = "N";
    /**
     * Zero-based page of preset comments, requested nine at a time. It is set to -1 when a page
     * comes back empty, so the next "more" click, which increments first, requests page 0 again.
     */
    int page = 0;
    /**
     * Chosen comment phrases as {commentid, comment} objects, kept in step with oldid and capped
     * at three by onClick. Sent as "commentdatas".
     */
    JSONArray jsonarray = new JSONArray();
    AdapterCommentList adapter;
    /**
     * Ids of the chosen comment phrases, used for the contains check when toggling and stored in
     * the application under "commentid" after every tap.
     */
    List oldid = new ArrayList();
    DialogGiveScore dialogGiveScore;
    AdapterDiseaseList adapterDiseaseList;

    /**
     * Selected score as a string, from "1" (unsatisfy) to "5" (very_highly). It is null before any
     * choice and "" after resetRadio, and either of these blocks submission.
     */
    String evaluatescoreDesc;
    int studiodocid;

    private List<DiseaseModule> diseases;
    private List<CommentModule> comments;
    /**
     * Chosen diseases as {diseaseid, diseasename} objects, capped at three and sent as
     * "diseasedatas". disease_oldid holds their ids for the same toggle logic that the comment
     * lists use.
     */
    JSONArray disease_array = new JSONArray();
    List disease_oldid = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_comment);
        // Resets the stored comment and disease id lists to "" each time this screen is created,
        // so the shared values start empty here.
        VallaLixApplication.putValue("commentid", "");
        VallaLixApplication.putValue("diseaseid", "");

        // initView gives each rating row the tag "0", which onClick parses as an integer, so it
        // must run before any click can arrive.
        initView();
        // The three loads are handled separately; a failed load sends nothing to the UI and leaves
        // that part of the screen empty.
        sendEmptyBackgroundMessage(R.id.ActivityDoComment_load_doctor);
        sendEmptyBackgroundMessage(R.id.ActivityDoComment_load_comment);
        sendEmptyBackgroundMessage(R.id.ActivityDoComment_load_disease);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityDoComment_load_doctor:
                // The loading indicator is hidden here when no profile comes back, and otherwise
                // in initData once the profile is shown.
                showLoading();
                TaskDoctorInfo.MyData data = new TaskDoctorInfo().getDoctorInfo(getIntent().getStringExtra("doctorId"),getIntent().getStringExtra("studioid"));
                if (data.getUserModule() != null) {
                    Message uimsg = obtainBackgroundMessage();
                    uimsg.what = msg.what;
                    uimsg.obj = data.getUserModule();
                    sendUiMessage(uimsg);
                } else {
                    hiddenLoading();
                }
                break;
            case R.id.ActivityDoComment_load_comment:
                // Requests the current page with a page size of 9. A null or failed response is
                // dropped without any message.
                BaseHttpResponse commentResponse = new TaskDoComment().getCommentList(page,9);
                if (commentResponse != null && commentResponse.isOk()) {
                    Message uimsg = obtainUiMessage();
                    uimsg.obj = commentResponse.getList();
                    uimsg.what = R.id.ActivityDoComment_load_comment;
                    sendUiMessage(uimsg);
                }
                break;
            case R.id.ActivityDoComment_load_disease:
                // Diseases are listed for the "doctor" type using the "id" extra, which is the
                // same value sent as memberid.
                BaseHttpResponse diseaseResponse = new TaskDoComment().getDiseaseList("doctor",getIntent().getStringExtra("id"));
                if (diseaseResponse != null && diseaseResponse.isOk()) {
                    Message uimsg = obtainUiMessage();
                    uimsg.obj = diseaseResponse.getList();
                    uimsg.what = R.id.ActivityDoComment_load_disease;
                    sendUiMessage(uimsg);
                }
                break;
            case R.id.ActivityDoComment_do_submit:
                showLoading();

                // The single comment record is wrapped in a one-element array before it is sent.
                JSONArray array = new JSONArray();

                JSONObject json = new JSONObject();
                try {

                    json.put("studioid", getIntent().getStringExtra("studioid"));
                    json.put("memberid", getIntent().getStringExtra("id"));
                    json.put("orderid", getIntent().getStringExtra("orderid"));
                    json.put("isanonymous", isanonymous);  //默认"N"
                    // scoringvalue carries the "1"-"5" string; the submit click has already
                    // rejected a null or empty score.
                    json.put("scoringvalue", evaluatescoreDesc);
                    json.put("comment", et_comment.getText().toString());
                    // The selection arrays are put as they stand, each holding up to three
                    // entries.
                    json.put("commentdatas", jsonarray);
                    json.put("diseasedatas", disease_array);
                    json.put("visitid",getIntent().getStringExtra("visitId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(json);

                TaskOrderList orderListTask = new TaskOrderList();
                BaseHttpResponse response = orderListTask.submitCmmentList(array);

                // After submitting, the user profile is fetched again and stored through
                // UserManager, then AppUtil.loginYunTongXun is called. This runs whether or not
                // the submit succeeded.
                GetUserInfoTask userInfoTask = new GetUserInfoTask();
                GetUserInfoTask.GetUserInfoTaskRespone userInfoResponse = userInfoTask.request("");
                if(userInfoResponse!=null && userInfoResponse.isOk()){
                    UserManager.setUserInfo(userInfoResponse.getUserInfo());
                    AppUtil.loginYunTongXun();
                }

                hiddenLoading();
                // RESULT_OK is set whatever the outcome. Only a successful response sends the UI
                // message that finishes the screen.
                setResult(RESULT_OK);
                if (response.isOk()) {
                    sendEmptyUiMessage(msg.what);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the score dialog once and reuses it on later calls. It is anchored to the bottom, as
     * wide as the screen in pixels and 230dp high after conversion by AppUtil.dip2px.
     */
    protected void showGiveScoreDialog() {
        if (dialogGiveScore == null) {
            dialogGiveScore = new DialogGiveScore(this);
            dialogGiveScore.setCanceledOnTouchOutside(true);
            dialogGiveScore.setTitleVisible(false);
            dialogGiveScore.setWindowSize(getResources().getDisplayMetrics().widthPixels,
                    AppUtil.dip2px(this, 230.0F));
            // 设置显示位置
            dialogGiveScore.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialogGiveScore.show();
    }


    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityDoComment_load_doctor:
                initData((UserModule) msg.obj);
                break;
            case R.id.ActivityDoComment_load_comment:
                // An empty page sets page to -1 so the next div_nextcomment click wraps to page 0.
                // Each load builds a new adapter, so only the latest page is shown: page 2 with
                // nine phrases replaces page 1 rather than being appended.
                comments = (List<CommentModule>) msg.obj;
                if(comments.size()==0){
                    page=-1;
                }
                adapter = new AdapterCommentList(this, this);
                adapter.addDatas(comments);
                gv_showcomment.setAdapter(adapter);
                break;
            case R.id.ActivityDoComment_load_disease:
                diseases = (List<DiseaseModule>) msg.obj;
                adapterDiseaseList = new AdapterDiseaseList(this, this);
                adapterDiseaseList.addDatas(diseases);
                gv_showdisease.setAdapter(adapterDiseaseList);
                break;
            case R.id.ActivityDoComment_do_submit:
                 setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A null profile still hides the loading indicator. The name falls back to username when
     * realname is empty, and the job title and hospital fall back to empty text. The head portrait
     * is passed to BaseGlide with 140 by 140 and R.mipmap.ic_logo3.
     */
    private void initData(UserModule item) {
        if (item != null) {
            BaseGlide.image(this, img_logo, item.getHeadportrait(),
                    false, 140, 140, R.mipmap.ic_logo3);
            tvDoctorName.setText(TextUtils.isEmpty(item.getRealname()) ? item
                    .getUsername() : item.getRealname());
            tvDoctorLevel
                    .setText(TextUtils.isEmpty(item.getJobtitle()) ? "" : item
                            .getJobtitle());
            tvHospital
                    .setText(TextUtils.isEmpty(item.getHospitalName()) ? "" : item
                            .getHospitalName());
            studiodocid = item.getStudiodocid();
        }
        hiddenLoading();
    }

    /**
     * Every rating row and the anonymity row start with the tag "0", which is the even count that
     * onClick treats as not selected.
     */
    private void initView() {

        div_very_satisfied.setOnClickListener(this);
        div_very_satisfied.setTag("0");
        div_general.setOnClickListener(this);
        div_general.setTag("0");
        div_satisfied.setOnClickListener(this);
        div_satisfied.setTag("0");
        div_unsatisfy.setOnClickListener(this);
        div_unsatisfy.setTag("0");

        div_isanonymous.setOnClickListener(this);
        div_isanonymous.setTag("0");

        setCommonTitle(R.string.tle_evaluate_submit);
        txt_submit.setOnClickListener(this);
        div_very_highly.setOnClickListener(this);
        div_very_highly.setTag("0");

        div_nextcomment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The rating rows act as a radio group whose tags count clicks: an even count selects the
        // row and an odd count deselects it. Because resetRadio zeroes every tag after gt is read,
        // clicking "satisfied" with tag "0" selects it (score "3", tag "1"). A second click reads
        // 1, resetRadio clears the score and the tag becomes "2", so a third click selects the row
        // again.
        int gt = 0;
        switch (v.getId()) {
            case R.id.div_very_satisfied:
                gt = Integer.parseInt(v.getTag().toString());
                // resetRadio must run before the new choice is applied, because it blanks
                // evaluatescoreDesc and turns every icon black.
                resetRadio();
                if (gt % 2 == 0) {
                    evaluatescoreDesc = "4";
                    img_very_satisfied
                            .setImageResource(R.mipmap.img_comment_verygood_s_blue);
                } else {
                    img_very_satisfied
                            .setImageResource(R.mipmap.img_comment_verygood_s_black);
                }
                v.setTag("" + ++gt);
                break;
            case R.id.div_satisfied:
                gt = Integer.parseInt(v.getTag().toString());
                resetRadio();
                if (gt % 2 == 0) {
                    img_satisfied
                            .setImageResource(R.mipmap.img_comment_good_s_blue);
                    evaluatescoreDesc = "3";
                } else {
                    img_satisfied
                            .setImageResource(R.mipmap.img_comment_good_s_black);
                }
                v.setTag("" + ++gt);
                break;
            case R.id.div_general:
                gt = Integer.parseInt(v.getTag().toString());
                resetRadio();
                if (gt % 2 == 0) {
                    evaluatescoreDesc = "2";
                    img_general
                            .setImageResource(R.mipmap.img_comment_general_s_blue);
                } else {
                    img_general
                            .setImageResource(R.mipmap.img_comment_general_s_black);
                }
                v.setTag("" + ++gt);
                break;
            case R.id.div_unsatisfy:
                gt = Integer.parseInt(v.getTag().toString());
                resetRadio();
                if (gt % 2 == 0) {
                    evaluatescoreDesc = "1";
                    img_unsatisfy
                            .setImageResource(R.mipmap.img_comment_unsatisfy_s_blue);
                } else {
                    img_unsatisfy
                            .setImageResource(R.mipmap.img_comment_unsatisfy_s_black);
                }
                v.setTag("" + ++gt);
                break;
            case R.id.div_very_highly:
                gt = Integer.parseInt(v.getTag().toString());
                resetRadio();
                if (gt % 2 == 0) {
                    img_very_highly
                            .setImageResource(R.mipmap.img_comment_highly_s_blue);
                    evaluatescoreDesc = "5";
                } else {
                    img_very_highly
                            .setImageResource(R.mipmap.img_comment_highly_s_black);
                }
                v.setTag("" + ++gt);
                break;
            // The anonymity toggle is not touched by resetRadio. It flips between "Y" and "N" on
            // alternate clicks using the same even/odd tag count.
            case R.id.div_isanonymous:
                gt = Integer.parseInt(v.getTag().toString());
                if (gt % 2 == 0) {
                    isanonymous = "Y";
                    img_isanonymous
                            .setImageResource(R.mipmap.ic_check_checked);
                } else {
                    isanonymous = "N";
                    img_isanonymous
                            .setImageResource(R.mipmap.ic_check_normal);
                }
                v.setTag("" + ++gt);
                break;
            case R.id.div_nextcomment:
                // Advances one page and reloads; handleUiMessage handles the wrap back to page 0
                // after an empty page.
                page++;
                sendEmptyBackgroundMessage(R.id.ActivityDoComment_load_comment);
                break;
            case R.id.txt_submit:
                // Submission needs a chosen score and 1-200 characters of text; otherwise a toast
                // is shown and nothing is sent.
                if (evaluatescoreDesc == null || evaluatescoreDesc.isEmpty()) {
                    showToast("请选择满意程度");
                    return;
                }
                if (et_comment.getText().length() < 1 || et_comment.length() > 200) {
                    showToast("请输入1-200字的评价内容");
                    return;
                }
                sendEmptyBackgroundMessage(R.id.ActivityDoComment_do_submit);
                break;
            case R.id.tv_commentname:
                // Tapping a comment phrase toggles it. A selected id is dropped from oldid and its
                // object from jsonarray, while an unselected one is added unless three are already
                // chosen. API 19 and later use JSONArray.remove, and older levels use
                // JSONArray_del.
                CommentModule comment = (CommentModule) v.getTag();
                String id = comment.getCommentid();
                if (oldid.contains(id)) {
                    oldid.remove(id);
                    for (int j = 0; j < jsonarray.length(); j++) {
                        try {
                            JSONObject ja = (JSONObject) jsonarray.get(j);
                            if (ja.get("commentid").toString().equals(id)) {
                                if (Build.VERSION.SDK_INT >= 19) {
                                    jsonarray.remove(j);
                                } else {
                                    JSONArray_del(j, jsonarray);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (jsonarray.length() >= 3) {
                    showToast("只能选择3种擅长");
                } else {
                    oldid.add(id);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("commentid", comment.getCommentid());
                        json.put("comment", comment.getComment());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonarray.put(json);
                }
                // The adapter is refreshed and the id list is stored under "commentid" after every
                // tap, including a rejected fourth pick.
                adapter.notifyDataSetChanged();
                VallaLixApplication.putValue("commentid", oldid);
                break;
            case R.id.tv_diseasename:
                // Same toggle logic as the comment phrases, applied to diseases and capped at
                // three.
                DiseaseModule sick = (DiseaseModule) v.getTag();
                String sickid = sick.getDiseaseid();
                if (disease_oldid.contains(sickid)) {
                    disease_oldid.remove(sickid);
                    for (int j = 0; j < disease_array.length(); j++) {
                        try {
                            JSONObject ja = (JSONObject) disease_array.get(j);
                            if (ja.get("diseaseid").toString().equals(sickid)) {
                                if (Build.VERSION.SDK_INT >= 19) {
                                    disease_array.remove(j);
                                } else {
                                    JSONArray_del(j, disease_array);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (disease_array.length() >= 3) {
                    showToast("只能选择3种评价");
                } else {
                    disease_oldid.add(sickid);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("diseaseid", sick.getDiseaseid());
                        json.put("diseasename", sick.getDiseasename());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    disease_array.put(json);
                }
                adapterDiseaseList.notifyDataSetChanged();
                VallaLixApplication.putValue("diseaseid", disease_oldid);
            default:
                break;
        }
    }

    /**
     * Returns all five rating rows to the black icon and the tag "0" and clears the score. The
     * anonymity row is left unchanged.
     */
    private void resetRadio() {
        div_very_satisfied.setTag("0");
        img_very_satisfied
                .setImageResource(R.mipmap.img_comment_verygood_s_black);
        div_satisfied.setTag("0");
        img_satisfied.setImageResource(R.mipmap.img_comment_good_s_black);
        div_general.setTag("0");
        img_general.setImageResource(R.mipmap.img_comment_general_s_black);
        div_unsatisfy.setTag("0");
        img_unsatisfy.setImageResource(R.mipmap.img_comment_unsatisfy_s_black);
        div_very_highly.setTag("0");
        img_very_highly.setImageResource(R.mipmap.img_comment_highly_s_black);


        evaluatescoreDesc = "";
    }

    //API19前针对JSONarray不能删除特定位置数据的“删除”
    public void JSONArray_del(int index, JSONArray array) throws Exception {
        // Negative or out-of-range indexes return without any change. Otherwise the private
        // "values" list behind the array is read through reflection and the element is removed in
        // place. A failed field lookup throws, and the onClick callers catch it and print it.
        if (index < 0) return;
        Field mFild = JSONArray.class.getDeclaredField("values");
        mFild.setAccessible(true);
        List mVal = (List) mFild.get(array);
        if (index >= mVal.size()) return;
        mVal.remove(index);
    }
}
