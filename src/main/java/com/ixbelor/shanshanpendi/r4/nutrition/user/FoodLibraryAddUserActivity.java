/*
 * Lets the user create or edit one nutrition profile: name, gender, birthday, height, weight and
 * labour intensity. When a "userinfo" JSON extra is passed, onCreate fills the fields from it and
 * shows the RNI entry; otherwise, if userCount is 0, it fills them from the logged-in account.
 * Saving runs as a chain: saveClick validates, then posts a background message.
 * handleBackgroundMessage calls saveNutritionUserChild, whose success calls
 * switchNutritionUserChild with the returned id. That switch stores its response in userinfo,
 * calls resetRNI and posts a UI message, and handleUiMessage then opens NutritionMainActivity or
 * finishes depending on userCount.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.r4.nutrition.NutritionMainActivity;
import com.ixbelor.shanshanpendi.r4.ui.wheel.SettingDataSelDlg;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.ixbelor.framework.utils.StringUtil;
import com.widget.DatePick;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodLibraryAddUserActivity extends BaseTitleFragmentActivity
        implements View.OnClickListener, DialogInterface.OnDismissListener{
    /**
     * Profile being edited, or null for a new one. Its "id" becomes childId on save, and the
     * switch response replaces it before it is handed to NutritionMainActivity.
     */
    private JSONObject userinfo;
    private TextView tvBodyHeight;
    RelativeLayout rl_rni;
    /**
     * Container for the RNI entry, made visible only when an existing profile is passed in.
     */
    LinearLayout ll_rni;
    /**
     * Points at the most recently created instance; cleared when that instance is destroyed.
     */
    public static FoodLibraryAddUserActivity instance;
    private RelativeLayout rlGender;
    private RelativeLayout rlBirthday;
    private RelativeLayout rl_food_library_add_user_weight; // 体重
    private RelativeLayout rl_food_library_add_user_height;// 身高
    private RelativeLayout rlRealName;
    private EditText tv_nickname;
    private TextView tv_weight;
    private TextView tv_gender;
    private TextView tv_birthday;
    private TextView tv_movement;
    private RelativeLayout rl_movement;
    /**
     * Labour intensity code sent as "labour": 0 means nothing chosen and blocks saving; 1, 3 and 5
     * are the light, moderate and heavy choices.
     */
    private int movement =0;
    /**
     * Read from the "userCount" extra, defaulting to 0. A value of 0 makes onCreate prefill from
     * the account and makes a successful switch open NutritionMainActivity instead of finishing.
     */
    private int userCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_food_library_add_user_setting);
        setCommonTitle("用户设置");
        instance = this;

        // Builds a 70dp-wide, full-height "save" label and places it in the title bar's right slot
        // as the save trigger.
        TextView tv = new TextView(this);
        tv.setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dip2px(getApplicationContext(), 70), ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setText("保存");
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodLibraryAddUserActivity.this.saveClick();
            }
        });
        setRightLayout(tv);
        tv_nickname = (EditText) findViewById(R.id.tv_realname);
        rlGender = (RelativeLayout) findViewById(R.id.rl_gender);
        rlGender.setOnClickListener(this);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        rl_food_library_add_user_height = (RelativeLayout) findViewById(R.id.rl_food_library_add_user_height);
        rl_food_library_add_user_height.setOnClickListener(this);
        tvBodyHeight = (TextView) findViewById(R.id.tv_body_height);
        rl_food_library_add_user_weight = (RelativeLayout) findViewById(R.id.rl_food_library_add_user_weight);
        rl_food_library_add_user_weight.setOnClickListener(this);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        rlRealName = (RelativeLayout) findViewById(R.id.rl_realname);
        rlRealName.setOnClickListener(this);
        rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        this.rlBirthday.setOnClickListener(this);
        rl_movement = (RelativeLayout) findViewById(R.id.rl_movement);
        rl_movement.setOnClickListener(this);
        tv_movement = (TextView) findViewById(R.id.tv_movement);


        rl_rni = (RelativeLayout) findViewById(R.id.rl_rni);
        this.rl_rni.setOnClickListener(this);
        ll_rni = (LinearLayout) findViewById(R.id.ll_rni);
        userCount =     getIntent().getIntExtra("userCount",0);
        String userinfoStr = getIntent().getStringExtra("userinfo");
        // Edit mode. Any missing key or wrong type throws a JSONException. The catch then leaves
        // the remaining fields unfilled and skips showing ll_rni.
        if(userinfoStr !=null){
            try {
                userinfo = new JSONObject(userinfoStr);
                if(userinfo!=null){
                    tv_nickname.setText(userinfo.getString("nickname"));
                    // Only the string "1" selects the lab_famale label; every other value shows
                    // lab_male.
                    tv_gender.setText(userinfo.getString("sex").equals("1")?getString(R.string.lab_famale):getString(R.string.lab_male));
                    tv_birthday.setText(userinfo.getString("birthday"));
                    tv_weight.setText(userinfo.getString("weight"));
                    tvBodyHeight.setText(userinfo.getString("height"));
                    // Only 1, 3 and 5 get a label. Any other value is still kept in movement, so a
                    // non-zero unknown code passes the save check with an unchanged label.
                    movement = userinfo.getInt("labour");
                    if(movement == 1){
                        tv_movement.setText("轻度劳动");
                    }else if(movement == 3){
                        tv_movement.setText("中度劳动");
                    }else if(movement == 5){
                        tv_movement.setText("重度劳动");
                    }
                    // Shows the RNI edit entry, which opens FoodLibraryUserRNIEditActivity from
                    // onClick.
                    ll_rni.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {
            // 未传入用户信息时隐藏RNI编辑入口
            if(userCount ==0){
                // Prefills only for a first profile (userCount 0); a negative userCount matches
                // neither branch and leaves ll_rni as laid out.
                loadData();
                ll_rni.setVisibility(View.GONE);
            }else if(userCount>0){
                ll_rni.setVisibility(View.GONE);
            }
        }





    }
    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so destroying an older
        // instance does not null out a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
    /**
     * Checks run in order (name, height, weight, labour), and the first failure shows a toast and
     * stops the save.
     */
    void saveClick(){
        if( StringUtil.isEmpty(this.tv_nickname.getText().toString())){
            ToastUtil.showMessage("姓名不能为空");
            return;
        }



            // The "cm" suffix is stripped before parsing, so "170cm" gives 170. Blank text counts
            // as 0 and is rejected below.
            float a =TextUtils.isEmpty(this.tvBodyHeight.getText().toString().replace("cm","").trim())?0:Float.parseFloat(this.tvBodyHeight.getText().toString().replace("cm","").trim());
            // The value must exceed 1, so "1" or "0.5" is rejected.
            if(a<=1){
                ToastUtil.showMessage("身高必须大于1");
                return;
            }


        // Same variable reused for weight, with the "kg" suffix stripped, so "60kg" gives 60.
        a =TextUtils.isEmpty(this.tv_weight.getText().toString().replace("kg","").trim())?0:Float.parseFloat(this.tv_weight.getText().toString().replace("kg","").trim());
        if(a<=1){
            ToastUtil.showMessage("体重必须大于1");
            return;
        }
        if(this.movement ==0){
            ToastUtil.showMessage("请选择劳动强度");
            return;
        }



        // The save request is dispatched through the background handler. handleBackgroundMessage
        // reacts to MSG_BACK_START_SAVE by calling saveNutritionUserChild.
        Message msg = new Message();
        msg.what = R.id.MSG_BACK_START_SAVE;
        msg.obj = new HashMap<String, Object>();
        sendBackgroundMessage(msg);

    }
    /**
     * Fills name, gender, birthday and height from the account. Weight and labour stay unset, so
     * the user must still choose them before saving.
     */
    private void loadData() {
        UserInfo userInfo = UserManager.getUserInfo();

        if (userInfo != null) {
            // An empty or null real name or birthday shows the lab_none text instead.
            this.tv_nickname.setText(((userInfo.getRealname() != null) && (!userInfo.getRealname().isEmpty())) ? userInfo.getRealname() : getString(R.string.lab_none));
            // Gender "1", compared in lower case, selects the lab_famale label; null or any other
            // value selects lab_male.
            this.tv_gender.setText(getString((userInfo.getGender() != null) && (userInfo.getGender().toLowerCase().equals("1")) ? R.string.lab_famale : R.string.lab_male));
            this.tv_birthday.setText(((userInfo.getBirthday() != null) && (!userInfo.getBirthday().isEmpty())) ? userInfo.getBirthday() : getString(R.string.lab_none));
            this.tvBodyHeight.setText(TextUtils.isEmpty( userInfo.getStature()) ? "" : userInfo.getStature());
        }
    }
    /**
     * Builds the save request from the text currently shown in each field, not from parsed
     * numbers. "interfacename" chooses the backend operation behind the shared routing URL.
     */
    private void saveNutritionUserChild() {
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("interfacename" , "4.2.2.userchild.saveNutritionUserChild");
        map.put("birthday" , this.tv_birthday.getText().toString());
        // childId is sent only when editing. If reading "id" fails, the request goes out without
        // it.
        if(userinfo!=null){
            try {
                map.put("childId" , userinfo.getInt("id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        map.put("height" , this.tvBodyHeight.getText().toString());

        map.put("labour" , this.movement);
        map.put("nickname" ,this.tv_nickname.getText().toString() );
        // Sex is derived back from the displayed label: exactly "男" gives "0", and any other text
        // gives "1".
        map.put("sex" , this.tv_gender.getText().equals("男")?"0":"1" );

        map.put("weight" , this.tv_weight.getText().toString() );

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, map, new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {
                    @Override
                    public ResponseParam<JSONObject> onParseType(String str) {
                        try {
                            JSONObject json = new JSONObject(str);
                            ResponseParam<JSONObject> param = new ResponseParam<JSONObject>();
                            param.setStatuscode(json.getString("statuscode"));
                            // A status other than "0000" shows the server message, but the parsed
                            // param is still returned. Only a parse failure returns null.
                            if (!json.getString("statuscode").equalsIgnoreCase("0000")) {
                                FoodLibraryAddUserActivity.this.showToast(json.getString("statusmsg"));
                            }
                            param.setStatusmsg(json.getString("statusmsg"));
                            param.setData(json.getJSONObject("data"));
                            return param;
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(JSONObject t, ResponseParam resParam) {
                        // With response data present, it starts the switch to the returned id and
                        // then posts MSG_UI_SAVE_SUCCESS. The switch's own result arrives later,
                        // in its separate callback.
                        if (t != null) {
                            try {
                                // If "id" cannot be read, the switch is skipped but the
                                // save-success message is still posted.
                                switchNutritionUserChild(t.getString("id"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Message message = FoodLibraryAddUserActivity.this.obtainUiMessage();
                            message.what = R.id.MSG_UI_SAVE_SUCCESS;
                            FoodLibraryAddUserActivity.this.sendUiMessage(message);

                        }
                    }
                }
        );
    }
    // 触发重新计算RNI
    public void resetRNI(){
        // Sends only the interface name with no profile fields. The response is parsed, but its
        // data is ignored in onSuccess.
        try {
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("interfacename" , "4.2.2.ih.nutritivescale.resetRNI");
            HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, map, new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {
                        @Override
                        public ResponseParam<JSONObject> onParseType(String str) throws Exception {
                            JSONObject json = new JSONObject(str);
                            ResponseParam<JSONObject> param = new ResponseParam<JSONObject>();
                            param.setStatuscode(json.getString("statuscode"));
                            param.setStatusmsg(json.getString("statusmsg"));
                            param.setData(json.getJSONObject("data"));
                            return param;
                        }

                        @Override
                        public void onSuccess(JSONObject t, ResponseParam resParam) {

                        }
                    }
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Makes the given child id the active one. The response then drives the RNI reset and the
     * final navigation.
     */
    private void switchNutritionUserChild(String id) {
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("interfacename" , "4.2.2.userchild.switchNutritionUserChild");
        map.put("childId" , id);
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, map, new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {
                    @Override
                    public ResponseParam<JSONObject> onParseType(String str) throws Exception {
                        JSONObject json = new JSONObject(str);
                        ResponseParam<JSONObject> param = new ResponseParam<JSONObject>();
                        param.setStatuscode(json.getString("statuscode"));
                        param.setStatusmsg(json.getString("statusmsg"));
                        param.setData(json.getJSONObject("data"));
                        return param;
                    }

                    @Override
                    public void onSuccess(JSONObject t, ResponseParam resParam) {
                        // Stores the switched profile so the MSG_UI_USER_SWITCH_SUCCESS branch can
                        // pass it on to NutritionMainActivity.
                        FoodLibraryAddUserActivity.this.userinfo = t;
                        FoodLibraryAddUserActivity.this.resetRNI();
                        Message message = FoodLibraryAddUserActivity.this.obtainUiMessage();
                        message.what = R.id.MSG_UI_USER_SWITCH_SUCCESS;
                        FoodLibraryAddUserActivity.this.sendUiMessage(message);
                    }
                }
        );
    }
    @Override
    public void handleBackgroundMessage(Message msg) {

        // Only MSG_BACK_START_SAVE is handled here; any other message is ignored.
        if (msg.what == R.id.MSG_BACK_START_SAVE){
            this.saveNutritionUserChild();
        }

    }
    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_UI_SAVE_FAIL:
                showToast("保存失败！");
                break;
            case R.id.MSG_UI_SAVE_SUCCESS:
                showToast("保存成功");
                // Flags the application-wide child list for refresh so screens reading it reload
                // after this save.
                VallaLixApplication.getInstance().nutrition_childlist_is_need_refresh =  true;
                break;
            case R.id.MSG_UI_USER_SWITCH_SUCCESS:

                // For a first profile, it opens NutritionMainActivity with a one-element JSON
                // array holding the switched profile and isNeedDestory set to true. Otherwise this
                // screen just closes.
                if(userCount==0){
                    Intent intent = new Intent(this, NutritionMainActivity.class);
                    JSONArray userList = new JSONArray();
                    userList.put(userinfo);
                    intent.putExtra("userlist", userList.toString());
                    intent.putExtra("isNeedDestory",true);
                    startActivity(intent);
                }else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Same path as the title-bar save label.
            case R.id.btn_sure:
                saveClick();
                break;
            case R.id.rl_birthday:
                // DatePick is given tv_birthday and the Runnable does nothing, so the chosen date
                // reaches the save request only through that view's text.
                DatePick datapick = new DatePick(this);
                datapick.showPopwindow(tv_birthday, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case R.id.rl_gender:
                // The chosen label is written straight into tv_gender, and saveNutritionUserChild
                // maps "男" back to "0".
                final String gender[] = { "男", "女" };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请选择性别");
                builder.setItems(gender, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_gender.setText(gender[which]);
                    }
                });
                builder.create().show();


                break;
            case R.id.rl_rni:
                startActivity(new Intent(this , FoodLibraryUserRNIEditActivity.class));
                break;

            case R.id.rl_movement:
                final String movementArr[] = { "轻度劳动", "中度劳动", "重度劳动" };
                AlertDialog.Builder builderMovement = new AlertDialog.Builder(this);
                builderMovement.setTitle("请选择劳动量");
                builderMovement.setItems(movementArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        tv_movement.setText(movementArr[which]);
                        // List index maps to the labour code: 0 gives 1, 1 gives 3 and 2 gives 5.
                        // This is the same mapping onCreate uses to choose labels.
                        if(which==0){
                            movement =1;
                        }else if(which==1){
                            movement =3;
                        }else if(which==2){
                            movement =5;
                        }

                    }
                });
                builderMovement.create().show();


                break;

            case R.id.rl_food_library_add_user_height:
                // The picked value comes back through onDismiss, which matches on the dialog's
                // mnType and writes mStrRet into the height field.
                SettingDataSelDlg dlg = new SettingDataSelDlg(this,R.style.dlgsel);
                dlg.setOnDismissListener(this);
                dlg.show();

                // The starting value comes from the account's stature, not the field. A stature of
                // 0 becomes 160, and a non-numeric one leaves the dialog's own default because the
                // exception is swallowed.
                UserInfo user = UserManager.getUserInfo();
                String stature = user.getStature();
                try{
                    dlg.setHigh(Integer.parseInt(stature));
                    if(Integer.parseInt(stature)==0){
                        dlg.setHigh(160);
                    }
                }catch (Exception e){

                }


                break;

            case R.id.rl_food_library_add_user_weight: {
                SettingDataSelDlg dlg2 = new SettingDataSelDlg(this, R.style.dlgsel);
                dlg2.setOnDismissListener(this);
                dlg2.show();
                UserInfo user2 = UserManager.getUserInfo();
                // The weight picker starts from the account's target weight, not the value shown
                // in tv_weight. A parse failure leaves the dialog's default.
                String body = user2.getTargetweight();
                try {
                    dlg2.set_body(Float.parseFloat(body));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only SettingDataSelDlg instances register this listener here, so the cast holds. Type 2
        // fills height and type 4 fills weight. Other types are ignored, and an empty result
        // leaves the field unchanged.
        SettingDataSelDlg dlg = (SettingDataSelDlg) dialog;
        switch(dlg.mnType) {
            case 1:
                break;
            case 2:
                if (!TextUtils.isEmpty(dlg.mStrRet)) {
                    this.tvBodyHeight.setText(dlg.mStrRet);
                }
                break;
            case 3:
                break;
            case 4:
                if (!TextUtils.isEmpty(dlg.mStrRet)) {
                    this.tv_weight.setText(dlg.mStrRet);
                }
                break;
        }
    }
}
