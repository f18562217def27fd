/*
 * Shows one day's nutrient intake beside recommended intake values as a two-column list. The
 * activity starts with an eating time and sends two independent POST requests to the same routing
 * URL: one asks for the day's summed intake and the other for recommended amounts. Each success
 * callback stores its JSON object in a field and calls loadDatas. loadDatas returns at once until
 * both fields are set, so whichever response arrives second builds the rows. A loading tip covers
 * the screen until then, and the list or a failure tip replaces it.
 */
package com.ixbelor.shanshanpendi.r4.nutrition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodDetailRecordAdapter;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodElementEntity;
import com.ixbelor.shanshanpendi.r4.nutrition.entity.NutrientInfo;
import com.ixbelor.shanshanpendi.ui.widgets.TipsLayout;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.yuntongxun.ecdemo.common.utils.LogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 饮食详情
 */
public class NutritionFoodRecordDeailsActivity extends BaseTitleFragmentActivity {

    private final static String TAG = "NutritionFoodRecordDeailsActivity";

    private ListView lvList;
    private TipsLayout custom_tipslayout;

    /**
     * Intake rows and recommended rows. loadDatas appends to both together, so entry i of one
     * pairs with entry i of the other. Neither list is cleared before appending; they are emptied
     * only when building the rows throws.
     */
    List<FoodElementEntity> list = new LinkedList<>();
    List<FoodElementEntity> listUserData = new LinkedList<>();

    /**
     * 饮食列表-营养-饮食记录信息集合
     */
    private JSONObject mDatas; // 营养-饮食记录信息集合
    /**
     * Recommended-intake object, taken as is from the data field of the getRNI response. loadDatas
     * reads it by the keys found in mDatas, so it must carry each of those keys.
     */
    private JSONObject userDatas;

    private String eatTime;
    private long foodId;
    private double weight;
    private HashMap<Object, Object> map;

    /**
     * Builds the launch intent from the application context. The eatTime extra is the only input,
     * and onCreate reads it back under the same key; if the extra is missing, eatTime is null.
     */
    public static Intent newIntent(String eatTime) {

        Intent mIntent = new Intent(VallaLixApplication.getContext(), NutritionFoodRecordDeailsActivity.class);
        mIntent.putExtra("eatTime", eatTime);
        return mIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition_food_record_deails);
        setCommonTitle("详细信息");
        eatTime = getIntent().getStringExtra("eatTime");
        // Starts the intake request. Its result is not turned into rows until getRNI's result has
        // also arrived, because loadDatas waits for both.
        getFoodDetail();
        lvList = (ListView) findViewById(R.id.lv_list);
        custom_tipslayout = (TipsLayout) findViewById(R.id.custom_tipslayout);
        // The loading tip stays up until loadDatas hides it or a failure shows the failure tip.
        custom_tipslayout.show(TipsLayout.TYPE_LOADING);
        getRNI();
        // An invisible copy of a list row is added as a footer, so the list ends with one row's
        // height of blank space. It is added here, before loadDatas sets any adapter, because
        // older Android versions require footers to be added before setAdapter.
        View view = getLayoutInflater().inflate(R.layout.item_food_record_detail, null);
        view.setVisibility(View.INVISIBLE);
        lvList.addFooterView(view);
    }

    /**
     * 4.2.2.ih.nutritivescale.dayEatTotalEnergys 当日饮食营养摄入汇总
     */
    void getFoodDetail() {
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("interfacename", "4.2.2.ih.nutritivescale.dayEatTotalEnergys");
        mHashMap.put("eatTime", eatTime);
        // The interface name travels as a field of the body. Both requests in this class share one
        // URL and differ only by that field.
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, mHashMap, new HttpUtils.CommonCallBack<NutrientInfo>(NutritionFoodRecordDeailsActivity.this, false, "请稍后...") {

            @Override
            public void onSuccess(NutrientInfo data, ResponseParam responseParam) {
                try {
                    LogUtil.w(TAG, "获取成功V>>>" + JsonUtil.toJson(data));
                    // The parsed NutrientInfo is turned back into JSON so that loadDatas can probe
                    // its fields with has. A field left out of that JSON produces no row.
                    mDatas = new JSONObject(JsonUtil.toJson(data));
                    loadDatas();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public ResponseParam<com.ixbelor.shanshanpendi.r4.nutrition.entity.NutrientInfo> onParseType(String result) throws Exception {
                LogUtil.i(TAG, result);
                JSONObject jsonObject = new JSONObject(result);
                ResponseParam<com.ixbelor.shanshanpendi.r4.nutrition.entity.NutrientInfo> result_ = new ResponseParam<>();
                // getString throws JSONException if statuscode or statusmsg is absent. For
                // example, {"statuscode":"0000","data":{"daySumEatFoodEnergys":{...}}} with a
                // statusmsg yields a NutrientInfo built from the inner object, while "data":{} or
                // any other code leaves the data null.
                result_.setStatuscode(jsonObject.getString("statuscode"));
                result_.setStatusmsg(jsonObject.getString("statusmsg"));
                NutrientInfo mNutrientInfo = null;
                if ("0000".equalsIgnoreCase(result_.getStatuscode()) && jsonObject.optJSONObject("data") != null && jsonObject.optJSONObject("data").has("daySumEatFoodEnergys")) {
                    try {
                        // A JSONException from the inner lookup is only printed, and mNutrientInfo
                        // stays null. The response is still returned with its status fields set.
                        mNutrientInfo = JsonUtil.formJson(jsonObject.getJSONObject("data").getJSONObject("daySumEatFoodEnergys").toString(), NutrientInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                result_.setData(mNutrientInfo);
                return result_;
            }

            @Override
            protected void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                // The failure tip replaces the loading tip. getRNI has no such override, so a
                // failed recommendation request changes no tips state in this class.
                custom_tipslayout.show(TipsLayout.TYPE_FAILE);
            }
        });

    }

    /**
     * 赋值
     */
    protected List<FoodElementEntity> loadDatas() {

        // Either response may arrive first. The first call returns here with list still empty. For
        // example: the intake arrives while userDatas is null, so the call returns; then the
        // recommendations arrive, both fields are set, and the rows are built.
        if (mDatas == null || userDatas == null) return list;

        try {
            // The keys present in mDatas decide which rows appear. userDatas must also hold each
            // of those keys, or getString throws; the catch below then empties both lists and
            // shows the same tips state as an empty list.
            if (mDatas.has("energy")) { // 能量
                // getString also turns numbers into text, so an energy value of 1850.5 becomes the
                // string 1850.5 in the row labelled 热量(Kcal).
                FoodElementEntity adaptive = new FoodElementEntity("热量(Kcal)", mDatas.getString("energy"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("热量(Kcal)", userDatas.getString("energy"));
                listUserData.add(userAdaptive);
            }
            // Rows appear in the fixed order of these 24 checks, not in the JSON key order. An
            // intake object holding only fat and energy yields the energy row first, then the fat
            // row.
            if (mDatas.has("protein")) { // 蛋白质
                FoodElementEntity adaptive = new FoodElementEntity("蛋白质(克)", mDatas.getString("protein"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("蛋白质(克)", userDatas.getString("protein"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("fat")) { // 脂肪
                FoodElementEntity adaptive = new FoodElementEntity("脂肪(克)", mDatas.getString("fat"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("脂肪(克)", userDatas.getString("fat"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("carbohydrate")) { // 碳水化合物
                FoodElementEntity adaptive = new FoodElementEntity("碳水化合物(克)", mDatas.getString("carbohydrate"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("碳水化合物(克)", userDatas.getString("carbohydrate"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("fiber")) { // 膳食纤维
                FoodElementEntity adaptive = new FoodElementEntity("膳食纤维(克)", mDatas.getString("fiber"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("膳食纤维(克)", userDatas.getString("fiber"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("va")) { // 维生素A
                FoodElementEntity adaptive = new FoodElementEntity("维生素A(微克)", mDatas.getString("va"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("维生素A(微克)", userDatas.getString("va"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("carotene")) { // 胡萝卜素
                FoodElementEntity adaptive = new FoodElementEntity("胡萝卜素(微克)", mDatas.getString("carotene"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("胡萝卜素(微克)", userDatas.getString("carotene"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("re")) { // 视黄醇当量
                FoodElementEntity adaptive = new FoodElementEntity("视黄醇当量(微克)", mDatas.getString("re"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("视黄醇当量(微克)", userDatas.getString("re"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("vb1")) { // 维生素B1
                FoodElementEntity adaptive = new FoodElementEntity("维生素B1(毫克)", mDatas.getString("vb1"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("维生素B1(毫克)", userDatas.getString("vb1"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("vb2")) { // 维生素B2
                FoodElementEntity adaptive = new FoodElementEntity("维生素B2(毫克)", mDatas.getString("vb2"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("维生素B2(毫克)", userDatas.getString("vb2"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("niacin")) { // 烟酸
                FoodElementEntity adaptive = new FoodElementEntity("烟酸(毫克)", mDatas.getString("niacin"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("烟酸(毫克)", userDatas.getString("niacin"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("vc")) { // 维生素C
                FoodElementEntity adaptive = new FoodElementEntity("维生素C(毫克)", mDatas.getString("vc"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("维生素C(毫克)", userDatas.getString("vc"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("ve")) { // 维生素E
                FoodElementEntity adaptive = new FoodElementEntity("维生素E(毫克)", mDatas.getString("ve"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("维生素E(毫克)", userDatas.getString("ve"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("cholesterol")) { // 胆固醇
                // This label carries no unit, unlike every other label in this method.
                FoodElementEntity adaptive = new FoodElementEntity("胆固醇", mDatas.getString("cholesterol"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("胆固醇", userDatas.getString("cholesterol"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("k")) { // 钾
                FoodElementEntity adaptive = new FoodElementEntity("钾(毫克)", mDatas.getString("k"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("钾(毫克)", userDatas.getString("k"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("na")) { // 钠
                FoodElementEntity adaptive = new FoodElementEntity("钠(毫克)", mDatas.getString("na"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("钠(毫克)", userDatas.getString("na"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("ca")) { // 钙
                FoodElementEntity adaptive = new FoodElementEntity("钙(毫克)", mDatas.getString("ca"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("钙(毫克)", userDatas.getString("ca"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("mg")) { // 镁
                FoodElementEntity adaptive = new FoodElementEntity("镁(毫克)", mDatas.getString("mg"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("镁(毫克)", userDatas.getString("mg"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("fe")) { // 铁
                FoodElementEntity adaptive = new FoodElementEntity("铁(毫克)", mDatas.getString("fe"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("铁(毫克)", userDatas.getString("fe"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("mn")) { // 锰
                FoodElementEntity adaptive = new FoodElementEntity("锰(毫克)", mDatas.getString("mn"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("锰(毫克)", userDatas.getString("mn"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("zn")) { // 锌
                FoodElementEntity adaptive = new FoodElementEntity("锌(毫克)", mDatas.getString("zn"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("锌(毫克)", userDatas.getString("zn"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("cu")) { // 铜
                FoodElementEntity adaptive = new FoodElementEntity("铜(毫克)", mDatas.getString("cu"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("铜(毫克)", userDatas.getString("cu"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("p")) { // 磷
                FoodElementEntity adaptive = new FoodElementEntity("磷(毫克)", mDatas.getString("p"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("磷(毫克)", userDatas.getString("p"));
                listUserData.add(userAdaptive);
            }
            if (mDatas.has("se")) { // 硒
                FoodElementEntity adaptive = new FoodElementEntity("硒(微克)", mDatas.getString("se"));
                list.add(adaptive);

                FoodElementEntity userAdaptive = new FoodElementEntity("硒(微克)", userDatas.getString("se"));
                listUserData.add(userAdaptive);
            }

            // If the intake object has none of the 24 keys, list stays empty and the failure tip
            // is shown. The adapter below is still set over the empty lists in that case.
            if (list != null && list.size() > 0) {
                custom_tipslayout.hide();
            } else {
                custom_tipslayout.show(TipsLayout.TYPE_FAILE);
            }
            // Both lists are handed to a new adapter. Each time this point is reached, that
            // adapter replaces any earlier one on the list view.
            FoodDetailRecordAdapter adapter = new FoodDetailRecordAdapter(this, list, listUserData);
            lvList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            list.clear();
            listUserData.clear();
            custom_tipslayout.show(TipsLayout.TYPE_FAILE);
        }
        // Returns the intake rows. They are empty while the method is still waiting or after a
        // failure, and the callers in this class ignore the value.
        return list;

    }


    /**
     * 4.2.2.ih.nutritivescale.getRNI 推荐摄入量
     */
    void getRNI() {
        HashMap<String, Object> mHashMap = new HashMap<>();
        // This request carries no eatTime, only the interface name.
        mHashMap.put("interfacename", "4.2.2.ih.nutritivescale.getRNI");
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, mHashMap, new HttpUtils.CommonCallBack<JSONObject>(NutritionFoodRecordDeailsActivity.this, false, "请稍后...") {

            @Override
            public void onSuccess(JSONObject data, ResponseParam responseParam) {
                try {
                    // The data is stored before loadDatas runs, so if the intake response is
                    // already in, this call builds the rows.
                    userDatas = data;
                    loadDatas();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public ResponseParam<JSONObject> onParseType(String result) throws Exception {
                // No status code check is made here; the data object is taken whenever it exists.
                // getJSONObject throws when data is missing or is not an object, and getString
                // throws for a missing statuscode or statusmsg.
                JSONObject jsonObject = new JSONObject(result);
                ResponseParam<JSONObject> result_ = new ResponseParam<>();
                result_.setStatuscode(jsonObject.getString("statuscode"));
                result_.setStatusmsg(jsonObject.getString("statusmsg"));
                result_.setData(jsonObject.getJSONObject("data"));
                return result_;
            }
        });

    }
}
