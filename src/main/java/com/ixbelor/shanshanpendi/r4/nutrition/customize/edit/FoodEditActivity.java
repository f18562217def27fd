/*
 * Shows one food's nutrient values per 100 grams and lets the user edit and save them, delete the
 * food, toggle it as a favorite, or pick it for NutritionMainActivity. onCreate reads foodId and
 * childId from the launching intent, binds 24 nutrient fields into buttonList in a fixed order,
 * locks them read-only and calls getFoodDetail. That request stores the detail JSON in mDatas and
 * the favorite flag in isFavorite, then posts a UI message so handleUiMessage fills the fields and
 * the star. The edit button switches the fields to editable, and pressing it again calls submit.
 * The add order in onCreate, the keys in submit and the indices in handleUiMessage must all match.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.customize.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.nutrition.NutritionMainActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.entity.NutrientInfo;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One click listener serves the favorite star, the edit button and the delete button, told apart
 * by view id in onClick.
 */
public class FoodEditActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    private EditText et_customize_energy,et_customize_protein,et_customize_fat,et_customize_carbohydrate,et_customize_fiber,et_customize_va,et_customize_carotene;
    private EditText et_customize_re,et_customize_vb1,et_customize_vb2,et_customize_niacin,et_customize_vc,et_customize_ve,et_customize_cholesterol;
    private EditText et_customize_k,et_customize_na,et_customize_ca,et_customize_mg,et_customize_fe,et_customize_mn,et_customize_zn;
    private EditText et_customize_cu,et_customize_p,et_customize_se;
    /**
     * Holds the 24 nutrient EditTexts, despite its name. Only onCreate fills it, and submit and
     * handleUiMessage address entries by index 0 to 23, so each index stands for one nutrient key.
     */
    public List<EditText> buttonList = new ArrayList<>();
    /**
     * Labels, star and name field tied to the detail data; all are bound in onCreate before any
     * request is sent.
     */
    Button button_del_food,button_edit_food;
    ImageButton ib_favorite;
    TextView tv_food_detail, tv_isFavorite;
    EditText et_food_name;
    /**
     * Title text from the launching intent; it is null if the extra is absent.
     */
    String foodName;
    /**
     * Current edit mode: false keeps the fields read-only, true lets the user type. The edit
     * button flips it.
     */
    boolean isFocusable;
    /**
     * Both are read from intent extras and default to 0 when absent. foodId is the id for the
     * detail, save, delete and favorite requests; childId is sent only as uid in the favorite
     * request.
     */
    Long foodId,childId;
    /**
     * The "data" object of the detail response. It stays null until getFoodDetail succeeds, and
     * the pick button ignores taps before then.
     */
    JSONObject mDatas;
    /**
     * Boxed flag that is set only while the detail response is parsed, from mapdata.isFavorited.
     * handleUiMessage reads it to draw the star.
     */
    Boolean isFavorite;
    /**
     * Sends the food's name and the current text of every nutrient field as one save request keyed
     * by foodId. Values go as raw strings with no parsing, so whatever is typed, including an
     * empty field, is sent unchanged.
     */
    void submit(){
        HashMap<String,Object> params=new HashMap<>();
        params.put("interfacename","4.2.2.ih.nutritivescale.customfoodSave");
        params.put("id",foodId);
        params.put("name",et_food_name.getText().toString());
        // Index 0 is energy and index 23 is se, matching the add order in onCreate. Reordering
        // either list sends values under the wrong keys.
        params.put("energy",buttonList.get(0).getText().toString());
        params.put("protein",buttonList.get(1).getText().toString());
        params.put("fat",buttonList.get(2).getText().toString());
        params.put("carbohydrate",buttonList.get(3).getText().toString());
        params.put("fiber",buttonList.get(4).getText().toString());
        params.put("va",buttonList.get(5).getText().toString());
        params.put("carotene",buttonList.get(6).getText().toString());
        params.put("re",buttonList.get(7).getText().toString());
        params.put("vb1",buttonList.get(8).getText().toString());
        params.put("vb2",buttonList.get(9).getText().toString());
        params.put("niacin",buttonList.get(10).getText().toString());
        params.put("vc",buttonList.get(11).getText().toString());
        params.put("ve",buttonList.get(12).getText().toString());
        params.put("cholesterol",buttonList.get(13).getText().toString());
        params.put("k",buttonList.get(14).getText().toString());
        params.put("na",buttonList.get(15).getText().toString());
        params.put("ca",buttonList.get(16).getText().toString());
        params.put("mg",buttonList.get(17).getText().toString());
        params.put("fe",buttonList.get(18).getText().toString());
        params.put("mn",buttonList.get(19).getText().toString());
        params.put("zn",buttonList.get(20).getText().toString());
        params.put("cu",buttonList.get(21).getText().toString());
        params.put("p",buttonList.get(22).getText().toString());
        params.put("se",buttonList.get(23).getText().toString());
        // The routing URL serves every operation, and interfacename selects which one. onParseType
        // turns the raw body into a ResponseParam, and onSuccess receives its data object.
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONObject>(this, false,"请稍后...") {

            @Override
            public void onSuccess(JSONObject foodDef, ResponseParam responseParam) {
                // foodDef is the "data" object that onParseType set. Without one, the screen stays
                // open and nothing is flagged.
                if (foodDef != null) {
                    // Raises an application-wide flag so that whatever screen reads it can reload
                    // the custom food list.
                    VallaLixApplication.getInstance().nutrition_food_library_customize_is_need_refresh = true;
                    showToast("提交成功");
                    // Gives the screen below result code 1025 with an empty intent before closing,
                    // so a caller can tell that a save happened.
                    setResult(1025, new Intent());
                    finish();
                }
            }

            @Override
            public ResponseParam<JSONObject> onParseType(String response) throws Exception {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                // Case-insensitive match on "0000". On success "data" must exist, otherwise
                // getJSONObject throws out of onParseType.
                if (statuscode.equalsIgnoreCase("0000")) {
                    ResponseParam<JSONObject> ret = new ResponseParam<JSONObject>();
                    ret.setStatuscode(statuscode);
                    ret.setStatusmsg(jsonObject.getString("statusmsg"));
                    ret.setData(jsonObject.getJSONObject("data"));
                    return ret;
                }
                // Any other status code shows the server's statusmsg as a toast and returns no
                // result.
                showToast(jsonObject.getString("statusmsg"));
                return null;
            }

        });
    }

    /**
     * Binds the views, builds the title-bar pick button, orders the nutrient fields into
     * buttonList, locks them and then starts the detail request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_food_library_edit);

        foodName = getIntent().getStringExtra("foodName");
        setCommonTitle(foodName);
        // A missing extra yields 0L, and that 0 is then sent as the id in every request.
        foodId = getIntent().getLongExtra("foodId", 0L);
        childId = getIntent().getLongExtra("childId", 0L);

        ib_favorite = (ImageButton) findViewById(R.id.ib_favorite);
        ib_favorite.setOnClickListener(this);
        et_food_name = (EditText) findViewById(R.id.et_food_name);
        tv_food_detail = (TextView) findViewById(R.id.tv_food_detail);
        tv_isFavorite = (TextView) findViewById(R.id.tv_isFavorite);

        // Builds a text-only "选择" button 70dp wide and as tall as its parent. setRightLayout then
        // places it on the right of the common title bar.
        final TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dip2px(getApplicationContext(), 70.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setText("选择");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDatas == null) {
                    return;
                }
                // Converts mDatas to a NutrientInfo through a JSON round trip. The values come
                // from the last loaded detail, after empty strings became "0", not from what is
                // now typed in the fields.
                NutrientInfo nutrientInfo = JsonUtil.formJson(mDatas.toString(), NutrientInfo.class);
                LogUtil.w(nutrientInfo.toString());
                Intent intent = new Intent(getBaseContext(), NutritionMainActivity.class);
                // With SINGLE_TOP and CLEAR_TOP together, an existing NutritionMainActivity in the
                // task has every activity above it, this one included, removed and receives this
                // intent through onNewIntent instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The NutrientInfo travels through the application-wide store under "food",
                // not in the intent, as NutritionMainActivity reads it.
                VallaLixApplication.putValue("food", nutrientInfo);
                // The id also travels as a long extra next to the object in the application store.
                intent.putExtra("foodId", foodId);
                startActivity(intent);
            }
        });
        this.setRightLayout(textView);

        et_customize_energy=(EditText)findViewById(R.id.et_customize_energy);
        et_customize_protein=(EditText)findViewById(R.id.et_customize_protein);
        et_customize_fat=(EditText)findViewById(R.id.et_customize_fat);
        et_customize_carbohydrate=(EditText)findViewById(R.id.et_customize_carbohydrate);
        et_customize_fiber=(EditText)findViewById(R.id.et_customize_fiber);
        et_customize_va=(EditText)findViewById(R.id.et_customize_va);
        et_customize_carotene=(EditText)findViewById(R.id.et_customize_carotene);
        et_customize_re=(EditText)findViewById(R.id.et_customize_re);
        et_customize_vb1=(EditText)findViewById(R.id.et_customize_vb1);
        et_customize_vb2=(EditText)findViewById(R.id.et_customize_vb2);
        et_customize_niacin=(EditText)findViewById(R.id.et_customize_niacin);
        et_customize_vc=(EditText)findViewById(R.id.et_customize_vc);
        et_customize_ve=(EditText)findViewById(R.id.et_customize_ve);
        et_customize_cholesterol=(EditText)findViewById(R.id.et_customize_cholesterol);
        et_customize_k=(EditText)findViewById(R.id.et_customize_k);
        et_customize_na=(EditText)findViewById(R.id.et_customize_na);
        et_customize_ca=(EditText)findViewById(R.id.et_customize_ca);
        et_customize_mg=(EditText)findViewById(R.id.et_customize_mg);
        et_customize_fe=(EditText)findViewById(R.id.et_customize_fe);
        et_customize_mn=(EditText)findViewById(R.id.et_customize_mn);
        et_customize_zn=(EditText)findViewById(R.id.et_customize_zn);
        et_customize_cu=(EditText)findViewById(R.id.et_customize_cu);
        et_customize_p=(EditText)findViewById(R.id.et_customize_p);
        et_customize_se=(EditText)findViewById(R.id.et_customize_se);

        // This add order fixes the index mapping: energy 0, protein 1, fat 2, carbohydrate 3, and
        // on to se at 23.
        buttonList.add(et_customize_energy);
        buttonList.add(et_customize_protein);
        buttonList.add(et_customize_fat);
        buttonList.add(et_customize_carbohydrate);
        buttonList.add(et_customize_fiber);
        buttonList.add(et_customize_va);
        buttonList.add(et_customize_carotene);
        buttonList.add(et_customize_re);
        buttonList.add(et_customize_vb1);
        buttonList.add(et_customize_vb2);
        buttonList.add(et_customize_niacin);
        buttonList.add(et_customize_vc);
        buttonList.add(et_customize_ve);
        buttonList.add(et_customize_cholesterol);
        buttonList.add(et_customize_k);
        buttonList.add(et_customize_na);
        buttonList.add(et_customize_ca);
        buttonList.add(et_customize_mg);
        buttonList.add(et_customize_fe);
        buttonList.add(et_customize_mn);
        buttonList.add(et_customize_zn);
        buttonList.add(et_customize_cu);
        buttonList.add(et_customize_p);
        buttonList.add(et_customize_se);

        // The screen opens in view mode; only the edit button makes the fields writable.
        isFocusable = false;
        switchFocusable(isFocusable);

        button_edit_food = (Button) findViewById(R.id.button_edit_food);
        button_edit_food.setOnClickListener(this);

        button_del_food = (Button) findViewById(R.id.button_del_food);
        button_del_food.setOnClickListener(this);

        // Runs last because its result handler writes into the views bound above.
        getFoodDetail();

    }

    /**
     * Sets both focusable and focusableInTouchMode on the name field and every nutrient field.
     * Turning both off stops a tap from focusing a field or opening the keyboard.
     */
    void switchFocusable(boolean isFocusable){
        et_food_name.setFocusable(isFocusable);
        et_food_name.setFocusableInTouchMode(isFocusable);
        for (int i=0;i<buttonList.size();i++){
            buttonList.get(i).setFocusable(isFocusable);
            buttonList.get(i).setFocusableInTouchMode(isFocusable);
        }
        if(isFocusable){
            // requestFocus only succeeds on a focusable view, so it has to come after the flags
            // are set. Entering edit mode puts the cursor in the name field.
            et_food_name.requestFocus();
        }
    }

    /**
     * Requests the food's detail by foodId. onParseType also records isFavorite, and onSuccess
     * cleans up mDatas and then asks the UI handler to show it.
     */
    void getFoodDetail() {
        HashMap<String,Object> params=new HashMap<>();
        params.put("interfacename","4.2.2.ih.nutritivescale.foodDetail");
        params.put("id",foodId);
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params,new HttpUtils.CommonCallBack<JSONObject>(this, false,"请稍后...") {
            @Override
            public void onSuccess(JSONObject jsonObject, ResponseParam responseParam) {
                try {
                    // Keeps this object itself, and the loop below changes it in place, so the
                    // pick button later sees the cleaned values.
                    mDatas = jsonObject;

                    // For each of the 24 keys, a value that is present but empty becomes "0", and
                    // an absent key stays absent. Example: "fat":"" becomes "fat":"0" and later
                    // shows as "0.00". Without this, Float.parseFloat("") in handleUiMessage would
                    // throw and skip every field after it.
                    if (mDatas.has("energy")) {
                        if (mDatas.getString("energy").equals("")) {
                            mDatas.put("energy", "0");
                        }
                    }
                    if (mDatas.has("protein")) {
                        if (mDatas.getString("protein").equals("")) {
                            mDatas.put("protein", "0");
                        }
                    }
                    if (mDatas.has("fat")) {
                        if (mDatas.getString("fat").equals("")) {
                            mDatas.put("fat", "0");
                        }
                    }
                    if (mDatas.has("carbohydrate")) {
                        if (mDatas.getString("carbohydrate").equals("")) {
                            mDatas.put("carbohydrate", "0");
                        }
                    }
                    if (mDatas.has("fiber")) {
                        if (mDatas.getString("fiber").equals("")) {
                            mDatas.put("fiber", "0");
                        }
                    }
                    if (mDatas.has("va")) {
                        if (mDatas.getString("va").equals("")) {
                            mDatas.put("va", "0");
                        }
                    }

                    if (mDatas.has("carotene")) {
                        if (mDatas.getString("carotene").equals("")) {
                            mDatas.put("carotene", "0");
                        }
                    }

                    if (mDatas.has("re")) {
                        if (mDatas.getString("re").equals("")) {
                            mDatas.put("re", "0");
                        }
                    }

                    if (mDatas.has("vb1")) {
                        if (mDatas.getString("vb1").equals("")) {
                            mDatas.put("vb1", "0");
                        }
                    }
                    if (mDatas.has("vb2")) {
                        if (mDatas.getString("vb2").equals("")) {
                            mDatas.put("vb2", "0");
                        }
                    }

                    if (mDatas.has("niacin")) {
                        if (mDatas.getString("niacin").equals("")) {
                            mDatas.put("niacin", "0");
                        }
                    }
                    if (mDatas.has("vc")) {
                        if (mDatas.getString("vc").equals("")) {
                            mDatas.put("vc", "0");
                        }
                    }
                    if (mDatas.has("ve")) {
                        if (mDatas.getString("ve").equals("")) {
                            mDatas.put("ve", "0");
                        }
                    }
                    if (mDatas.has("cholesterol")) {
                        if (mDatas.getString("cholesterol").equals("")) {
                            mDatas.put("cholesterol", "0");
                        }
                    }
                    if (mDatas.has("k")) {
                        if (mDatas.getString("k").equals("")) {
                            mDatas.put("k", "0");
                        }
                    }
                    if (mDatas.has("na")) {
                        if (mDatas.getString("na").equals("")) {
                            mDatas.put("na", "0");
                        }
                    }
                    if (mDatas.has("ca")) {
                        if (mDatas.getString("ca").equals("")) {
                            mDatas.put("ca", "0");
                        }
                    }

                    if (mDatas.has("mg")) {
                        if (mDatas.getString("mg").equals("")) {
                            mDatas.put("mg", "0");
                        }
                    }
                    if (mDatas.has("fe")) {
                        if (mDatas.getString("fe").equals("")) {
                            mDatas.put("fe", "0");
                        }
                    }
                    if (mDatas.has("mn")) {
                        if (mDatas.getString("mn").equals("")) {
                            mDatas.put("mn", "0");
                        }
                    }
                    if (mDatas.has("zn")) {
                        if (mDatas.getString("zn").equals("")) {
                            mDatas.put("zn", "0");
                        }
                    }
                    if (mDatas.has("cu")) {
                        if (mDatas.getString("cu").equals("")) {
                            mDatas.put("cu", "0");
                        }
                    }
                    if (mDatas.has("p")) {
                        if (mDatas.getString("p").equals("")) {
                            mDatas.put("p", "0");
                        }
                    }
                    if (mDatas.has("se")) {
                        if (mDatas.getString("se").equals("")) {
                            mDatas.put("se", "0");
                        }
                    }

                    // Posting a message leaves the work of filling the views to handleUiMessage
                    // instead of this callback.
                    sendEmptyUiMessage(R.id.FoodDetailActivity_get_data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public ResponseParam<JSONObject> onParseType(String response) throws Exception {
                // Unlike the parser in submit, this one checks no status code. "data" and
                // "mapdata" must both be present, or getJSONObject throws.
                JSONObject jsonObject = new JSONObject(response);
                ResponseParam<JSONObject> ret = new ResponseParam<JSONObject>();
                ret.setStatuscode(jsonObject.getString("statuscode"));
                ret.setStatusmsg(jsonObject.getString("statusmsg"));
                ret.setData(jsonObject.getJSONObject("data"));
                ret.setMapdata(jsonObject.getJSONObject("mapdata"));
                // Sets the field while parsing, so it is in place before onSuccess posts the
                // message that reads it.
                isFavorite = jsonObject.getJSONObject("mapdata").getBoolean("isFavorited");
                return ret;
            }
        });
    }

    /**
     * Sends a GET to the favorite endpoint for this food record, with childId as uid. The request
     * carries no wanted state; handleUiMessage reads the returned statusmsg to learn whether the
     * food was favorited or unfavorited.
     */
    void updateFavoriteStatus(){
        try {
            HashMap<String,Object> params=new HashMap<>();
            params.put("refrecordType","food");
            params.put("refrecordid", foodId);
            params.put("uid", childId);
            HttpUtils.get(UrlManager.API_base_doFavorite, params, new HttpUtils.CommonCallBack<JSONObject>(this, false,"请稍后...") {
                @Override
                public void onSuccess(JSONObject jsonObject, ResponseParam responseParam) {
                    // onParseType sets data only for status "0000", so other outcomes leave
                    // jsonObject empty and change nothing.
                    if (jsonObject != null) {
                        // Flags the favorites collection list for a reload wherever that flag is
                        // read.
                        VallaLixApplication.getInstance().nutrition_food_library_collection_is_need_refresh = true;
                        // Code 1024 routes to the favorite branch of handleUiMessage, with the
                        // full response as obj.
                        Message msg = new Message();
                        msg.what = 1024;
                        msg.obj = jsonObject;
                        sendUiMessage(msg);
                    }
                }
                @Override
                public ResponseParam<JSONObject> onParseType(String response) throws Exception {
                    JSONObject jsonObject = new JSONObject(response);
                    ResponseParam<JSONObject> ret = new ResponseParam<JSONObject>();
                    ret.setStatuscode(jsonObject.getString("statuscode"));
                    ret.setStatusmsg(jsonObject.getString("statusmsg"));
                    // Stores the whole response, not a "data" child, as data, so onSuccess and the
                    // handler can read its statusmsg.
                    if(jsonObject.getString("statuscode").equalsIgnoreCase("0000")){
                        ret.setData(jsonObject);
                    }
                    return ret;
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the food by foodId. It is reached only from the confirm button of the delete dialog.
     */
    void deleteFood() {
        try {
            HashMap<String,Object> params=new HashMap<>();
            params.put("interfacename","4.2.2.ih.nutritivescale.customfoodDelete");
            params.put("id",foodId);
            HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONObject>(this, false,"请稍后...") {
                @Override
                public void onSuccess(JSONObject response, ResponseParam responseParam) {
                    // response is set only when the status code was "0000", in the parser below.
                    if(response!=null){
                        VallaLixApplication.getInstance().nutrition_food_library_customize_is_need_refresh=true;
                        showToast("删除成功");
                        // Closes without setResult, unlike submit, so the caller gets no result
                        // code 1025 from a delete.
                        finish();
                    }
                }
                @Override
                public ResponseParam<JSONObject> onParseType(String response) throws Exception {
                    JSONObject jsonObject = new JSONObject(response);
                    ResponseParam<JSONObject> ret = new ResponseParam<JSONObject>();
                    ret.setStatuscode(jsonObject.getString("statuscode"));
                    ret.setStatusmsg(jsonObject.getString("statusmsg"));
                    if(jsonObject.getString("statuscode").equalsIgnoreCase("0000")){
                        ret.setData(jsonObject);
                    }
                    return ret;
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two messages: 1024 from the favorite toggle and FoodDetailActivity_get_data from the
     * detail load.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // favorite toggle result
            case 1024:
                try {
                    JSONObject jsonObject=(JSONObject)msg.obj;
                    // Compares the exact statusmsg text: "收藏成功" fills the star and "取消收藏成功"
                    // empties it. Any other message leaves the star as it was.
                    if(jsonObject.getString("statusmsg").equals("收藏成功")){
                        tv_isFavorite.setText("已收藏");
                        ib_favorite.setBackground(getResources().getDrawable(R.drawable.rating_bar_full));
                    }else if(jsonObject.getString("statusmsg").equals("取消收藏成功")){
                        tv_isFavorite.setText("收藏");
                        ib_favorite.setBackground(getResources().getDrawable(R.drawable.rating_bar_background));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Copies mDatas into the name field, the detail label and the 24 nutrient fields, then
            // draws the star.
            case R.id.FoodDetailActivity_get_data:

                try {
                    if (mDatas != null) {
                        et_food_name.setText(mDatas.getString("name"));
                        // Builds the label from the food name inside a fixed sentence about
                        // nutrient values per 100 grams.
                        tv_food_detail.setText("100克" + mDatas.getString("name") + "所含有的营养成分参考值");
                        if (mDatas.has("energy")) {
                            // Shows each value with two decimals and a period as the separator:
                            // "12.5" becomes "12.50" and "0" becomes "0.00". Each `has` check
                            // leaves a field untouched when its key is absent.
                            buttonList.get(0).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("energy"))));
                        }
                        // Every nutrient below follows the same pattern as energy, at the index
                        // given by onCreate's add order.
                        if (mDatas.has("protein")) {
                            buttonList.get(1).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("protein"))));
                        }
                        if (mDatas.has("fat")) {
                            buttonList.get(2).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("fat"))));
                        }
                        if (mDatas.has("carbohydrate")) {
                            buttonList.get(3).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("carbohydrate"))));
                        }
                        if (mDatas.has("fiber")) {
                            buttonList.get(4).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("fiber"))));
                        }
                        if (mDatas.has("va")) {
                            buttonList.get(5).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("va"))));
                        }
                        if (mDatas.has("carotene")) {
                            buttonList.get(6).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("carotene"))));
                        }
                        if (mDatas.has("re")) {
                            buttonList.get(7).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("re"))));
                        }
                        if (mDatas.has("vb1")) {
                            buttonList.get(8).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("vb1"))));
                        }
                        if (mDatas.has("vb2")) {
                            buttonList.get(9).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("vb2"))));
                        }
                        if (mDatas.has("niacin")) {
                            buttonList.get(10).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("niacin"))));
                        }
                        if (mDatas.has("vc")) {
                            buttonList.get(11).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("vc"))));
                        }
                        if (mDatas.has("ve")) {
                            buttonList.get(12).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("ve"))));
                        }
                        if (mDatas.has("cholesterol")) {
                            buttonList.get(13).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("cholesterol"))));
                        }
                        if (mDatas.has("k")) {
                            buttonList.get(14).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("k"))));
                        }
                        if (mDatas.has("na")) {
                            buttonList.get(15).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("na"))));
                        }
                        if (mDatas.has("ca")) {
                            buttonList.get(16).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("ca"))));
                        }
                        if (mDatas.has("mg")) {
                            buttonList.get(17).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("mg"))));
                        }
                        if (mDatas.has("fe")) {
                            buttonList.get(18).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("fe"))));
                        }
                        if (mDatas.has("mn")) {
                            buttonList.get(19).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("mn"))));
                        }
                        if (mDatas.has("zn")) {
                            buttonList.get(20).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("zn"))));
                        }
                        if (mDatas.has("cu")) {
                            buttonList.get(21).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("cu"))));
                        }
                        if (mDatas.has("p")) {
                            buttonList.get(22).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("p"))));
                        }
                        if (mDatas.has("se")) {
                            buttonList.get(23).setText(String.format(Locale.US, "%.2f", Float.parseFloat(mDatas.getString("se"))));
                        }
                    }
                    // Uses the flag captured in getFoodDetail's onParseType, not the favorite
                    // request's response.
                    if(isFavorite){
                        tv_isFavorite.setText("已收藏");
                        ib_favorite.setBackground(getResources().getDrawable(R.drawable.rating_bar_full));
                    }else{
                        tv_isFavorite.setText("收藏");
                        ib_favorite.setBackground(getResources().getDrawable(R.drawable.rating_bar_background));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Dispatches on the clicked view's id. Only the three views registered in onCreate reach here;
     * the pick button has its own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_favorite:
                updateFavoriteStatus();
                break;
            case R.id.button_edit_food:
                // First press: false becomes true, the label reads "保存" and the fields unlock.
                // Second press: true becomes false, the label returns to "编辑", the typed values
                // are sent, and the fields lock again.
                isFocusable=!isFocusable;
                if(isFocusable){
                    button_edit_food.setText("保存");
                }else{
                    button_edit_food.setText("编辑");
                    // submit reads every field's text while it builds its parameters, before the
                    // request goes out, so locking the fields afterwards does not change what is
                    // sent.
                    submit();
                }
                switchFocusable(isFocusable);
                break;
            case R.id.button_del_food:

                // Asks for confirmation before deleting. Cancel has no listener and only closes
                // the dialog.
                new AlertDialog.Builder(this).setTitle("确定要删除吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener is attached only to the positive button, so which
                                // is BUTTON_POSITIVE whenever this runs.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    deleteFood();
                                }
                            }
                        }).create().show();
                break;
        }

    }

}
