/*
 * Shows the nutrient details of one food, optionally scaled to a given weight. onCreate reads
 * foodId and weight from the intent built by newIntent and refuses to load when the id is missing.
 * Otherwise it posts a foodDetail request. On success, numeric values are rescaled by the weight
 * and the JSON is passed as text to FoodLibraryDetailFragment. onParseType builds the
 * ResponseParam from the reply's statuscode, statusmsg, data and mapdata fields.
 */
package com.ixbelor.shanshanpendi.r4.nutrition;

import android.content.Intent;
import android.os.Bundle;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodLibraryDetailFragment;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.yuntongxun.ecdemo.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 点击食品库的项目获取的营养分析
 */
public class NutritionFoodDeailsActivity extends BaseTitleFragmentActivity {


    private static final String TAG = "NutritionRecordActivity";
    private JSONObject mDatas;
    private long foodId;
    /**
     * Amount the per-100 values are scaled to; 0 or below shows the values as received.
     */
    private double weight;


    /**
     * 获取启动本页面的Intent
     *
     * @param foodId 食物id
     * @param weight 重量,大于0时按每100的数值换算
     * @return
     */
    public static Intent newIntent(long foodId, double weight) {
        // Built on the application context, so the intent can be made without an activity at hand;
        // callers start it themselves.
        Intent intent = new Intent(VallaLixApplication.getContext(), NutritionFoodDeailsActivity.class);
        intent.putExtra("foodId", foodId);
        intent.putExtra("weight", weight);

        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition_food_deails);
        setCommonTitle("食物营养成分详情");
        // A missing extra reads as 0, which is treated as no id.
        foodId = getIntent().getLongExtra("foodId", 0);
        weight = getIntent().getDoubleExtra("weight", 0);

        // Without an id, no request is made; the dialog's button finishes the activity.
        if (foodId == 0) {
            String text = "缺少食物id,即将退出";
            showDialog("提示", text, "退出", new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            getFoodDetail();
        }
    }

    void getFoodDetail() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "4.2.2.ih.nutritivescale.foodDetail");
        // Same operation name as FoodLibraryTask.getFoodDetail, but this request goes through
        // HttpUtils with a callback instead of the task.
        params.put("id", foodId);

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONObject>(NutritionFoodDeailsActivity.this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONObject response, ResponseParam responseParam) {
                try {
                    mDatas = response;
                    LogUtil.e(TAG, response.toString());
                    // Scaling treats each numeric value as an amount per 100; a weight of 0 skips
                    // the loop.
                    if (weight > 0) {
                        Iterator<String> it = mDatas.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            try {
                                // Numbers and numeric strings become one-decimal strings with a
                                // period, which the detail list parses again. Entries that do not
                                // parse keep their original value.
                                double value = Double.parseDouble(mDatas.getString(key)) / 100 * weight;
                                mDatas.put(key, String.format(Locale.US, "%.1f", value));
                            } catch (NumberFormatException e) {
                                // non-numeric values are kept unchanged
                            }
                        }
                    }

                    // The fragment receives the id and the possibly scaled data as a JSON string,
                    // not as the object.
                    FoodLibraryDetailFragment fragment = FoodLibraryDetailFragment.newInstance();
                    Bundle arguments = new Bundle();
                    arguments.putLong("foodId", foodId);
                    arguments.putString("jsonString", mDatas.toString());
                    fragment.setArguments(arguments);

                    // Replaces any fragment in the container on each successful response. onCreate makes only one request.
                    getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment_food_detail, fragment).commit();

                } catch (Exception e) {
                    // Any exception in this block leaves the screen without a detail fragment; the
                    // error is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public ResponseParam<JSONObject> onParseType(String s) throws Exception {

                // getString and getJSONObject throw if statuscode, statusmsg, data or mapdata is
                // missing or of the wrong type. A reply without mapdata therefore fails parsing
                // even when data is present.
                JSONObject json = new JSONObject(s);
                ResponseParam<JSONObject> result = new ResponseParam<>();
                result.setStatuscode(json.getString("statuscode"));
                result.setStatusmsg(json.getString("statusmsg"));
                result.setData(json.getJSONObject("data"));
                result.setMapdata(json.getJSONObject("mapdata"));
                return result;
            }
        });
    }


}
