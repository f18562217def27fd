/*
 * Loads the user's RNI values from the server, turns empty values into "0", and shows them as a
 * list in a fragment; the title-bar save text sends an update and the reset button asks the server
 * to reset them. onCreate builds the title and calls getRNI. getRNI's callback stores the JSON in
 * mDatas, normalises it and posts a UI message; handleUiMessage then puts a new
 * FoodLibraryUserRNIEditFragment in the container. updateRNI and resetRNI share the
 * updateRNIParams map, and updateRNI needs mDatas to be loaded first because it reads its "id".
 */
package com.ixbelor.shanshanpendi.r4.nutrition.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class FoodLibraryUserRNIEditActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    FoodLibraryUserRNIEditFragment fragment;
    /**
     * Latest data object from the get, reset or update response. Each response replaces it
     * wholesale; nothing is merged.
     */
    JSONObject mDatas;

    /**
     * Request body shared by updateRNI and resetRNI. Each one overwrites "interfacename" with its
     * own value. Other keys stay until a reset succeeds and clears the map.
     */
    HashMap<String, Object> updateRNIParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_library_user_rni_edit);

        setCommonTitle("个人RNI");

        // 右侧
        TextView txt_save = new TextView(this);
        // The 70 dp width is converted to pixels for the device density, and the height fills the
        // title bar.
        txt_save.setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dip2px(getApplicationContext(), 70.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        txt_save.setText("保存");
        txt_save.setGravity(Gravity.CENTER);
        txt_save.setTextColor(Color.WHITE);
        // The save text calls updateRNI directly rather than going through this activity's
        // onClick.
        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRNI();
            }
        });
        setRightLayout(txt_save);

        btn_reset = (Button) findViewById(R.id.btn_reset);
        btn_reset.setOnClickListener(this);

        // Loading starts here, but the list only appears once the response comes back and its UI
        // message is handled.
        getRNI();
    }

    Button btn_reset;

    /**
     * Sends a request carrying only the interface name and shows "请稍后..." as the waiting text.
     */
    void getRNI() {
        HashMap<String, Object> params = new HashMap<>();

        params.put("interfacename", "4.2.2.ih.nutritivescale.getRNI");

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<JSONObject>(this,
                false, "请稍后...") {
            @Override
            public void onSuccess(JSONObject loadedObject, ResponseParam params) {
                mDatas = loadedObject;
                // Normalising before the message is posted means the fragment is built from "0"
                // rather than from empty strings.
                processingRNIData();
                FoodLibraryUserRNIEditActivity.this.sendEmptyUiMessage(R.id.FoodLibraryUserRNIEditActivity_get_RNI);
            }

            @Override
            public ResponseParam<JSONObject> onParseType(String jsonString) throws Exception {
                JSONObject job = new JSONObject(jsonString);
                ResponseParam<JSONObject> responseParam = new ResponseParam<JSONObject>();
                responseParam.setStatuscode(job.getString("statuscode"));
                responseParam.setStatusmsg(job.getString("statusmsg"));
                responseParam.setData(job.getJSONObject("data"));
                return responseParam;
            }
        });

    }

    /**
     * Replaces an empty-string value with "0" for each of the 24 nutrient keys, changing mDatas in
     * place. For example, {"fat":"","protein":"12"} becomes {"fat":"0","protein":"12"}.
     */
    void processingRNIData() {
        // A single try covers every key, so an exception on one key skips all the keys after it.
        try {
            // The has() guard leaves absent keys absent, so the fragment's loadDatas later shows
            // no row for them.
            if (mDatas.has("energy") && mDatas.getString("energy").equals("")) {
                mDatas.put("energy", "0");
            }
            if (mDatas.has("protein") && mDatas.getString("protein").equals("")) {
                mDatas.put("protein", "0");
            }
            if (mDatas.has("fat") && mDatas.getString("fat").equals("")) {
                mDatas.put("fat", "0");
            }
            if (mDatas.has("carbohydrate") && mDatas.getString("carbohydrate").equals("")) {
                mDatas.put("carbohydrate", "0");
            }
            if (mDatas.has("fiber") && mDatas.getString("fiber").equals("")) {
                mDatas.put("fiber", "0");
            }

            if (mDatas.has("va") && mDatas.getString("va").equals("")) {
                mDatas.put("va", "0");
            }
            if (mDatas.has("carotene") && mDatas.getString("carotene").equals("")) {
                mDatas.put("carotene", "0");
            }
            if (mDatas.has("re") && mDatas.getString("re").equals("")) {
                mDatas.put("re", "0");
            }
            if (mDatas.has("vb1") && mDatas.getString("vb1").equals("")) {
                mDatas.put("vb1", "0");
            }
            if (mDatas.has("vb2") && mDatas.getString("vb2").equals("")) {
                mDatas.put("vb2", "0");
            }
            if (mDatas.has("niacin") && mDatas.getString("niacin").equals("")) {
                mDatas.put("niacin", "0");
            }
            if (mDatas.has("vc") && mDatas.getString("vc").equals("")) {
                mDatas.put("vc", "0");
            }
            if (mDatas.has("ve") && mDatas.getString("ve").equals("")) {
                mDatas.put("ve", "0");
            }
            if (mDatas.has("cholesterol") && mDatas.getString("cholesterol").equals("")) {
                mDatas.put("cholesterol", "0");
            }

            if (mDatas.has("k") && mDatas.getString("k").equals("")) {
                mDatas.put("k", "0");
            }
            if (mDatas.has("na") && mDatas.getString("na").equals("")) {
                mDatas.put("na", "0");
            }
            if (mDatas.has("ca") && mDatas.getString("ca").equals("")) {
                mDatas.put("ca", "0");
            }
            if (mDatas.has("mg") && mDatas.getString("mg").equals("")) {
                mDatas.put("mg", "0");
            }
            if (mDatas.has("fe") && mDatas.getString("fe").equals("")) {
                mDatas.put("fe", "0");
            }
            if (mDatas.has("mn") && mDatas.getString("mn").equals("")) {
                mDatas.put("mn", "0");
            }
            if (mDatas.has("zn") && mDatas.getString("zn").equals("")) {
                mDatas.put("zn", "0");
            }
            if (mDatas.has("cu") && mDatas.getString("cu").equals("")) {
                mDatas.put("cu", "0");
            }
            if (mDatas.has("p") && mDatas.getString("p").equals("")) {
                mDatas.put("p", "0");
            }
            if (mDatas.has("se") && mDatas.getString("se").equals("")) {
                mDatas.put("se", "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the shared map with the update interface name and the numeric id of the loaded record.
     * On success it shows a toast and closes the activity.
     */
    public void updateRNI() {
        try {
            updateRNIParams.put("interfacename", "4.2.2.ih.nutritivescale.updateRNI");
            // If mDatas is still null or has no numeric "id", this line throws, the outer catch
            // prints the trace, and no request is sent.
            updateRNIParams.put("id", mDatas.getLong("id"));

            // Uses the same envelope parsing as getRNI.
            HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, updateRNIParams, new HttpUtils.CommonCallBack<JSONObject>(this,
                    false, "请稍后...") {
                @Override
                public void onSuccess(JSONObject loadedObject, ResponseParam params) {
                    try {
                        // The response replaces mDatas, but finish() follows at once, so the list
                        // is not rebuilt from it.
                        mDatas = loadedObject;
                        showToast("更新成功");
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public ResponseParam<JSONObject> onParseType(String jsonString) throws Exception {
                    JSONObject job = new JSONObject(jsonString);
                    ResponseParam<JSONObject> responseParam = new ResponseParam<JSONObject>();
                    responseParam.setStatuscode(job.getString("statuscode"));
                    responseParam.setStatusmsg(job.getString("statusmsg"));
                    responseParam.setData(job.getJSONObject("data"));
                    return responseParam;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current contents of the shared map with the reset interface name, including any
     * "id" an earlier updateRNI call put there.
     */
    public void resetRNI() {
        try {
            updateRNIParams.put("interfacename", "4.2.2.ih.nutritivescale.resetRNI");

            HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, updateRNIParams, new HttpUtils.CommonCallBack<JSONObject>(this,
                    false, "请稍后...") {
                @Override
                public void onSuccess(JSONObject loadedObject, ResponseParam params) {
                    // Edits made before the reset are dropped; the list only writes later edits.
                    updateRNIParams.clear();
                    // The reset response follows the same path as getRNI: it is normalised, then
                    // the fragment is rebuilt through the UI message.
                    mDatas = loadedObject;
                    processingRNIData();
                    FoodLibraryUserRNIEditActivity.this.sendEmptyUiMessage(R.id.FoodLibraryUserRNIEditActivity_get_RNI);
                }

                @Override
                public ResponseParam<JSONObject> onParseType(String jsonString) throws Exception {
                    JSONObject job = new JSONObject(jsonString);
                    ResponseParam<JSONObject> responseParam = new ResponseParam<JSONObject>();
                    responseParam.setStatuscode(job.getString("statuscode"));
                    responseParam.setStatusmsg(job.getString("statusmsg"));
                    responseParam.setData(job.getJSONObject("data"));
                    return responseParam;
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        // Both getRNI and resetRNI post this message id.
        if (msg.what == R.id.FoodLibraryUserRNIEditActivity_get_RNI) {
            try {
                // While mDatas is null, no fragment is created and the container stays as it is.
                if (mDatas != null) {
                    fragment = FoodLibraryUserRNIEditFragment.newInstance();
                    Bundle bundle = new Bundle();
                    // The data goes in as a string, so the fragment parses its own copy and edits
                    // there never touch mDatas.
                    bundle.putString("jsonString", mDatas.toString());
                    fragment.setArguments(bundle);
                    // replace() places a new fragment in the container on every get or reset message.
                    // Fragments already there are removed by it.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.layout_fragment_food_library_user_rni_edit, fragment).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // btn_reset is the only view registered with this listener in onCreate; the save text has
        // its own listener.
        switch (v.getId()) {
            case R.id.btn_reset:
                resetRNI();
                break;
            case R.id.btn_save:
                updateRNI();
                break;
            default:
                break;
        }
    }
}
