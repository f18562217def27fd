/*
 * Shows one food's detail: it fetches the food by the foodId extra, fills the header, and adds a
 * FoodLibraryDetailFragment for the nutrient list. It also lets the user toggle the food as a
 * favourite or pick it. Network replies come back through callbacks that store results in fields
 * and post UI messages, and handleUiMessage updates the views from those fields. The 选择 button in
 * the title bar acts only once mDatas is set, and then hands the parsed food to
 * NutritionMainActivity through VallaLixApplication.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.nutrition.NutritionMainActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.entity.NutrientInfo;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.framework.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class FoodLibraryDetailActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    String foodName;
    Long foodId;
    Long childId;
    /**
     * Set by getFoodDetail's onParseType from mapdata.isFavorited; handleUiMessage unboxes it when
     * filling the detail views.
     */
    Boolean isFavorite;
    private boolean ischoose;

    TextView tv_isFavorite;

    LinearLayout ll_right_favorite;

    /**
     * The food's detail object from the reply; it stays null until that request succeeds.
     */
    JSONObject mDatas;
    ImageView iv_icon;
    ImageView iv_favorite;
    TextView tv_name;
    TextView tv_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_library_detail);

        foodName = getIntent().getStringExtra("foodName");
        setCommonTitle(foodName);

        // Both ids fall back to 0 when the extra is missing; foodId keys every request here, and
        // childId is sent as uid when favouriting.
        foodId = getIntent().getLongExtra("foodId", 0);
        childId = getIntent().getLongExtra("childId", 0);
        ll_right_favorite = (LinearLayout) findViewById(R.id.ll_right_favorite);
        ll_right_favorite.setOnClickListener(FoodLibraryDetailActivity.this);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        iv_favorite = (ImageView) findViewById(R.id.iv_food_library_detail_favorite);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_isFavorite = (TextView) findViewById(R.id.tv_isFavorite);


        // A 70dp-wide, full-height text button for the title bar's right slot.
        final TextView textView = new TextView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(AppUtil.dip2px(getApplicationContext(), 70), ViewGroup.LayoutParams.MATCH_PARENT);

        textView.setLayoutParams(layoutParams);
        textView.setText("选择");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mDatas holds the detail reply once getFoodDetail's onSuccess sets it; until then
                // the tap does nothing. The chosen food is parsed from that JSON.
                if (mDatas == null) {
                    return;
                }
                NutrientInfo nutrientInfo = JsonUtil.formJson(mDatas.toString(),NutrientInfo.class);
                LogUtil.w(nutrientInfo.toString());
                // The food itself travels in VallaLixApplication under "food"; only foodId goes in
                // the intent. CLEAR_TOP with SINGLE_TOP brings an existing NutritionMainActivity
                // in the task forward and finishes the activities above it, this one included,
                // instead of starting another copy.
                Intent intentRouting = new Intent(getBaseContext(),NutritionMainActivity.class);
                intentRouting.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intentRouting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                VallaLixApplication.putValue("food",nutrientInfo);
                intentRouting.putExtra("foodId",foodId);
                startActivity(intentRouting);
            }
        });

        setRightLayout(textView);

        getFoodDetail();
    }



    /**
     * Posts the detail request for foodId. onParseType builds the ResponseParam and records
     * isFavorite; onSuccess stores the object it receives in mDatas and posts
     * R.id.FoodDetailActivity_get_data, the case in handleUiMessage that fills the views.
     */
    void getFoodDetail() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("interfacename", "4.2.2.ih.nutritivescale.foodDetail");
        params.put("id", foodId);

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params,
                new HttpUtils.CommonCallBack<JSONObject>(this,false,"请稍后...") {

            @Override
                    public void onSuccess(JSONObject obj, ResponseParam responseParam) {

                        try {
                            mDatas = obj;
                            sendEmptyUiMessage(R.id.FoodDetailActivity_get_data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public ResponseParam<JSONObject> onParseType(String result) throws Exception {
                        JSONObject obj = new JSONObject(result);
                        ResponseParam<JSONObject> param = new ResponseParam<>();

                        param.setStatuscode(obj.getString("statuscode"));
                        param.setStatusmsg(obj.getString("statusmsg"));
                        param.setData(obj.getJSONObject("data"));
                        param.setMapdata(obj.getJSONObject("mapdata"));

                        // getJSONObject and getBoolean throw JSONException when mapdata or
                        // isFavorited is missing, so onParseType fails for such a reply.
                        isFavorite = obj.getJSONObject("mapdata").getBoolean("isFavorited");

                        return param;
                    }
                });
    }

    /**
     * The same request both adds and removes the favourite, with this food's id as refrecordid and
     * childId as uid; handleUiMessage tells the two outcomes apart by statusmsg.
     */
    void updateFavoriteStatus(){

        try {

            HashMap<String, Object> params = new HashMap<>();
            params.put("refrecordType", "food");
            params.put("refrecordid", foodId);
            params.put("uid", childId);

            HttpUtils.get(UrlManager.API_base_doFavorite, params, new HttpUtils.CommonCallBack<JSONObject>(this,false,"请稍后...") {
                @Override
                public void onSuccess(JSONObject data, ResponseParam param) {
                    // Message 1024 carries the reply's JSON to handleUiMessage.
                    if (data != null) {
                        Message msg = new Message();
                        msg.what = 1024;
                        msg.obj = data;
                        sendUiMessage(msg);
                    }
                }


                @Override
                public ResponseParam<JSONObject> onParseType(String responseString)
                        throws Exception {
                    JSONObject obj = new JSONObject(responseString);

                    ResponseParam<JSONObject> param = new ResponseParam<>();
                    param.setStatuscode(obj.getString("statuscode"));
                    param.setStatusmsg(obj.getString("statusmsg"));

                    // Only a statuscode of "0000", compared ignoring case, puts the whole reply
                    // into data; any other code leaves data unset.
                    if(obj.getString("statuscode").equalsIgnoreCase("0000")) {
                        param.setData(obj);
                    }
                    return param;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {

            // The refresh flag for the collection list is set on every reply that reaches here.
            // The label and star change only when statusmsg is exactly one of the two texts below.
            case 1024:
                try {

                    VallaLixApplication.getInstance().nutrition_food_library_collection_is_need_refresh = true;

                    JSONObject obj = (JSONObject) msg.obj;
                    if (obj.getString("statusmsg").equals("收藏成功")) {

                        tv_isFavorite.setText("已收藏");
                        iv_favorite.setBackground(getResources().getDrawable(R.drawable.rating_bar_full));

                    } else if (obj.getString("statusmsg").equals("取消收藏成功")) {

                        tv_isFavorite.setText("收藏");
                        iv_favorite.setBackground(getResources().getDrawable(R.drawable.rating_bar_background));

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            // Fills the header from mDatas and adds a FoodLibraryDetailFragment that gets the same
            // JSON as a string and parses its own copy. Each time this message is handled, another
            // fragment is added to the container rather than replacing the existing one.
            case R.id.FoodDetailActivity_get_data:

                try {
                    if (mDatas != null) {

                        if (!TextUtils.isEmpty(mDatas.getString("img"))) {
                            BaseGlide.image(FoodLibraryDetailActivity.this, iv_icon, mDatas.getString("img"), true, 42, 42, R.mipmap.ic_logo3);
                        }

                        tv_name.setText(mDatas.getString("name"));

                        // E.g. the name "苹果" gives "100克苹果所含有的营养成分参考值".
                        tv_detail.setText("100克" + mDatas.getString("name") + "所含有的营养成分参考值");

                        FoodLibraryDetailFragment fragment = FoodLibraryDetailFragment.newInstance();

                        Bundle bundle = new Bundle();
                        bundle.putLong("foodId", foodId);
                        bundle.putString("jsonString", mDatas.toString());

                        fragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_space_food_detail, fragment).commit();

                    }

                    // isFavorite must have been set by onParseType; unboxing a null Boolean
                    // throws, and the catch below ends this step with the star unchanged.
                    if(isFavorite){
                        tv_isFavorite.setText("已收藏");
                        iv_favorite.setBackground(getResources().getDrawable(R.drawable.rating_bar_full));

                    }else{
                        tv_isFavorite.setText("收藏");
                        iv_favorite.setBackground(getResources().getDrawable(R.drawable.rating_bar_background));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The header's favourite area sends the favourite request.
            case R.id.ll_right_favorite:
               updateFavoriteStatus();

                break;

            default:
                break;
        }
    }

}
