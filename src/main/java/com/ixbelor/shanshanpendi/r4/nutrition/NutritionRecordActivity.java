/*
 * Shows one day's nutrition record: a meal list and the day's nutrient totals measured against the
 * user's recommended intake. onCreate fires four independent POSTs (the eaten-food list for the
 * day, the recommended targets, the calendar of recorded days, and the day totals), and each
 * callback fills its part of the screen. The shared Calendar `now` is the day on screen; the
 * previous/next arrows and the calendar popup move it and reload only the list and the totals.
 * Because replies can arrive after the day has changed, list and total callbacks compare the day
 * they asked for against `now` and drop stale answers.
 */
package com.ixbelor.shanshanpendi.r4.nutrition;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.nutrition.adapter.FoodEaeAdapter;
import com.ixbelor.shanshanpendi.r4.nutrition.entity.FoodInfo;
import com.ixbelor.shanshanpendi.r4.nutrition.entity.NutrientInfo;
import com.ixbelor.shanshanpendi.r4.ui.StepArcViewPross;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.ixbelor.shanshanpendi.utils.ShowCalendarWindow;
import com.google.gson.reflect.TypeToken;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NutritionRecordActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    private static final String TAG = "NutritionRecordActivity";
    private long childId;
    /**
     * Last day totals accepted by loadDayTotal, kept so that loadUser's callback can redraw with
     * both totals and targets whichever reply arrives second.
     */
    private NutrientInfo totalNutrientInfo;
    /**
     * Recommended intake targets, fetched once in onCreate; setViewText draws nothing at all while
     * this is still null.
     */
    private NutrientInfo userNutrientInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition_record);

        now = Calendar.getInstance();
        setCommonTitle(DateUtil.formatDate(now.getTime(), "yyyy-MM-dd"));
        initView();

        loadData();
        loadUser();
        loadCalData();
        loadDayTotal();

    }

    /**
     * Fills the energy number, the arc and the three macronutrient rows from consumed totals
     * (food) and targets (user); if user is null it leaves the views unchanged, and if only food
     * is null it shows zero intake against the targets.
     */
    private void setViewText(NutrientInfo food, NutrientInfo user) {
        if (food == null || user == null) {
            // Happens when the totals request failed, returned no daySumEatFoodEnergys, or has not
            // answered yet, but the targets are known.
            if (user != null) {
                LogUtil.w("为空");
                LogUtil.w(JsonUtil.toJson(user));
                mTxtSuperHeat.setText("0");
                txtFoodTarget.setText(user.getEnergy() + "");

                mTxtProtein.setText(String.format("0g / %.1fg", user.getProtein()));
                mTxtCarbohydrate.setText(String.format("0g / %.1fg", user.getCarbohydrate()));
                mTxtFat.setText(String.format("0g / %.1fg", user.getFat()));


                // Progress maximums are the targets cast to int, so fractions are dropped: a 65.8
                // g fat target gives a maximum of 65.
                mProgressBarCarbohydrate.setMax((int) user.getCarbohydrate());
                mProgressBarProtein.setMax((int) user.getProtein());
                mProgressBarFat.setMax((int) user.getFat());

                mProgressBarCarbohydrate.setProgress(0);
                mProgressBarProtein.setProgress(0);
                mProgressBarFat.setProgress(0);
                // Zeroes the arc directly rather than through startConnAnimation, since there is
                // nothing to animate.
                mStepArcView2.setCurrentCount(0, 0);
            }
        } else {
            LogUtil.w("不为空");
            LogUtil.w(JsonUtil.toJson(user));
            LogUtil.w(JsonUtil.toJson(food));

            txtFoodTarget.setText(user.getEnergy() + "");
            mTxtSuperHeat.setText(String.format("%.2f", food.getEnergy()));

            mTxtProtein.setText(String.format("%.2fg / %.2fg", food.getProtein(), user.getProtein()));
            mTxtCarbohydrate.setText(String.format("%.2fg / %.2fg", food.getCarbohydrate(), user.getCarbohydrate()));
            mTxtFat.setText(String.format("%.2fg / %.2fg", food.getFat(), user.getFat()));


            // Share of the energy target eaten, rounded to two decimals: 1500 eaten against a 2000
            // target gives 0.75, and 1234 against 2000 gives 0.617, which rounds to 0.62.
            double sc = food.getEnergy() / user.getEnergy();
            sc = Math.round(sc * 100) / 100.0;

            // Converts the share into degrees of the arc, so 0.75 becomes 270; eating beyond the
            // target would pass 360, so the value is capped at a full circle.
            double v = sc * 360;
            v = v > 360 ? 360 : v;

            mStepArcView2.startConnAnimation(4, (int) v);

            mProgressBarCarbohydrate.setMax((int) user.getCarbohydrate());
            mProgressBarProtein.setMax((int) user.getProtein());
            mProgressBarFat.setMax((int) user.getFat());

            // Consumed amounts are also truncated to int, so 12.9 g shows as 12 and a value above
            // the maximum simply fills the bar.
            mProgressBarCarbohydrate.setProgress((int) food.getCarbohydrate());
            mProgressBarProtein.setProgress((int) food.getProtein());
            mProgressBarFat.setProgress((int) food.getFat());
        }

    }

    private StepArcViewPross mStepArcView2;
    private TextView mTxtSuperHeat;
    private TextView txtFoodTarget;
    private ProgressBar mProgressBarCarbohydrate, mProgressBarProtein, mProgressBarFat;
    private TextView mTxtProtein;
    private TextView mTxtCarbohydrate;
    private TextView mTxtFat;
    private TextView mTextView59;
    private TextView mTxtFoodDeails;
    private TextView btnRecordEdit;
    private RecyclerView mIdRecyclerview;
    private FoodEaeAdapter foodEaeAdapter;

    private ImageView iv_prev, iv_next;
    /**
     * Holds the result map of the most recent eat-list parse, with the row list under "datas" and
     * the day totals under "dayEatFoodEnergys".
     */
    private Map<String, Object> map;

    /** Whether an answer asked for eatTime still belongs to the day on screen; a later day switch makes it stale. */
    private boolean isShownDay(String eatTime) {
        return eatTime.equals(DateUtil.formatDate(now.getTime(), "yyyy-MM-dd"));
    }

    /**
     * Requests the foods eaten on the day in `now` and shows them as rows in the RecyclerView;
     * onParseType builds the full row list, and onSuccess only installs a new adapter around it.
     */
    public void loadData() {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("interfacename", "4.2.2.ih.nutritivescale.eatList");
        // Captured as a final string so that both callbacks can tell later whether this reply
        // still belongs to the day on screen.
        final String eatTime = DateUtil.formatDate(now.getTime(), "yyyy-MM-dd");
        jsonMap.put("eatTime", eatTime);

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, jsonMap, new HttpUtils.CommonCallBack<Map<String, Object>>(this, false, "请稍后...") {
            @Override
            public void onSuccess(Map<String, Object> obj, ResponseParam<Map<String, Object>> rp) {
                // Drops the reply if the user has switched days since the request went out;
                // otherwise the old day's meals would replace the new day's list.
                if (!isShownDay(eatTime)) {
                    return;
                }
                map = obj;
                // The list was built by onParseType below and already includes the header and
                // footer rows.
                List<FoodInfo> foodInfo = (List<FoodInfo>) map.get("datas");
                foodEaeAdapter = new FoodEaeAdapter(NutritionRecordActivity.this, foodInfo, false);
                mIdRecyclerview.setAdapter(foodEaeAdapter);
            }

            @Override
            public ResponseParam<Map<String, Object>> onParseType(String respText) throws Exception {
                LogUtil.e(TAG, respText);
                List<FoodInfo> dataList = new LinkedList<FoodInfo>();
                JSONObject jsonObj = new JSONObject(respText);

                ResponseParam<Map<String, Object>> rp = new ResponseParam<Map<String, Object>>();
                NutrientInfo dayEatFoodEnergys = null;
                rp.setStatuscode(jsonObj.getString("statuscode"));
                rp.setStatusmsg(jsonObj.getString("statusmsg"));
                // Only status "0000" produces data; for any other code the ResponseParam is
                // returned with no data set.
                if ("0000".equalsIgnoreCase(rp.getStatuscode())) {
                    // Rows of type 3 are added only when the displayed day equals today's system
                    // date, compared as yyyy-MM-dd strings.
                    boolean isToday = DateUtil.formatDate(now.getTime(), "yyyy-MM-dd").equals(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
                    if (jsonObj.optJSONObject("data") != null) {
                        if (jsonObj.optJSONObject("data").has("dayEatFoodEnergys")) {
                            // Day totals are optional in this reply; a malformed block is
                            // swallowed and the totals stay null.
                            try {
                                dayEatFoodEnergys = JsonUtil.formJson(jsonObj.getJSONObject("data").getJSONObject("dayEatFoodEnergys").toString(), NutrientInfo.class);
                            } catch (JSONException e) {
                                // no day totals in the response
                            }

                        }
                        // Once "data" is present, dayPeriodMap is required: getJSONObject throws
                        // if it is missing, and the exception leaves onParseType.
                        JSONObject dayPeriodMap = jsonObj.getJSONObject("data").getJSONObject("dayPeriodMap");
                        //早餐
                        if (dayPeriodMap.has("breakfast")) {
                            List<FoodInfo> breakfast = (List<FoodInfo>) JsonUtil.formJson(dayPeriodMap.getJSONArray("breakfast").toString(),
                                    new TypeToken<List<FoodInfo>>() {
                                    }.getType());
                            // Today always gets a header so meals can be added under it; a past
                            // day shows a header only when that period has foods, so an empty past
                            // day lists nothing.
                            if (isToday || (breakfast != null && breakfast.size() > 0)) {
                                dataList.add(FoodInfo.newFoodinfoForType(1, "早餐", "breakfast"));
                            }
                            // Foods sit between their header and, for today, the type-3 row that
                            // closes the period.
                            dataList.addAll(breakfast);
                            if (isToday) {
                                dataList.add(FoodInfo.newFoodinfoForType(3, "", "breakfast"));
                            }
                        } else {
                            if (isToday) {
                                dataList.add(FoodInfo.newFoodinfoForType(1, "早餐", "breakfast"));
                                dataList.add(FoodInfo.newFoodinfoForType(3, "", "breakfast"));
                            }
                        }

                        // Same pattern for the "dinner" key, which is shown under the 中餐 label.
                        if (dayPeriodMap.has("dinner")) {
                            List<FoodInfo> dinner = (List<FoodInfo>) JsonUtil.formJson(dayPeriodMap.getJSONArray("dinner").toString(),
                                    new TypeToken<List<FoodInfo>>() {
                                    }.getType());
                            if (isToday || (dinner != null && dinner.size() > 0)) {
                                dataList.add(FoodInfo.newFoodinfoForType(1, "中餐", "dinner"));
                            }
                            dataList.addAll(dinner);
                            if (isToday) {
                                dataList.add(FoodInfo.newFoodinfoForType(3, "", "dinner"));
                            }
                        } else {
                            if (isToday) {
                                dataList.add(FoodInfo.newFoodinfoForType(1, "中餐", "dinner"));
                                dataList.add(FoodInfo.newFoodinfoForType(3, "", "dinner"));
                            }
                        }


                        // Same pattern for the "lunch" key, shown under the 晚餐 label.
                        if (dayPeriodMap.has("lunch")) {
                            List<FoodInfo> lunch = (List<FoodInfo>) JsonUtil.formJson(dayPeriodMap.getJSONArray("lunch").toString(),
                                    new TypeToken<List<FoodInfo>>() {
                                    }.getType());
                            if (isToday || (lunch != null && lunch.size() > 0)) {
                                dataList.add(FoodInfo.newFoodinfoForType(1, "晚餐", "lunch"));
                            }
                            dataList.addAll(lunch);
                            if (isToday) {
                                dataList.add(FoodInfo.newFoodinfoForType(3, "", "lunch"));
                            }
                        } else {
                            if (isToday) {
                                dataList.add(FoodInfo.newFoodinfoForType(1, "晚餐", "lunch"));
                                dataList.add(FoodInfo.newFoodinfoForType(3, "", "lunch"));
                            }
                        }

                        // Same pattern for the "extrafood" key; the local list reuses the name
                        // lunch.
                        if (dayPeriodMap.has("extrafood")) {
                            List<FoodInfo> lunch = (List<FoodInfo>) JsonUtil.formJson(dayPeriodMap.getJSONArray("extrafood").toString(),
                                    new TypeToken<List<FoodInfo>>() {
                                    }.getType());
                            if (isToday || (lunch != null && lunch.size() > 0)) {
                                dataList.add(FoodInfo.newFoodinfoForType(1, "加餐", "extrafood"));
                            }
                            dataList.addAll(lunch);
                            if (isToday) {
                                dataList.add(FoodInfo.newFoodinfoForType(3, "", "extrafood"));
                            }
                        } else {
                            if (isToday) {
                                dataList.add(FoodInfo.newFoodinfoForType(1, "加餐", "extrafood"));
                                dataList.add(FoodInfo.newFoodinfoForType(3, "", "extrafood"));
                            }
                        }
                    } else {
                        // No "data" object at all: today gets all four empty periods, and a past
                        // day gets an empty list.
                        if (isToday) {
                            dataList.add(FoodInfo.newFoodinfoForType(1, "早餐", "breakfast"));
                            dataList.add(FoodInfo.newFoodinfoForType(3, "", "breakfast"));
                            dataList.add(FoodInfo.newFoodinfoForType(1, "中餐", "dinner"));
                            dataList.add(FoodInfo.newFoodinfoForType(3, "", "dinner"));
                            dataList.add(FoodInfo.newFoodinfoForType(1, "晚餐", "lunch"));
                            dataList.add(FoodInfo.newFoodinfoForType(3, "", "lunch"));
                            dataList.add(FoodInfo.newFoodinfoForType(1, "加餐", "extrafood"));
                            dataList.add(FoodInfo.newFoodinfoForType(3, "", "extrafood"));
                        }
                    }

                    // A new map replaces the field, so the totals key holds null whenever the
                    // reply carried no dayEatFoodEnergys.
                    map = new HashMap<>();
                    map.put("dayEatFoodEnergys", dayEatFoodEnergys);
                    map.put("datas", dataList);
                    rp.setData(map);
                }

                return rp;
            }


            @Override
            protected void onFailure(String errCode, String err) {
                super.onFailure(errCode, err);
                ToastUtil.showMessage(err);
                // The error toast is shown before the staleness check, so it appears even when the
                // failed request was for a day no longer shown.
                if (!isShownDay(eatTime)) {
                    return;
                }
                // On failure every day, past or today, gets the same eight rows: a header and a
                // type-3 row for each of the four periods, with no foods.
                List<FoodInfo> dataList = new LinkedList<>();
                dataList.add(FoodInfo.newFoodinfoForType(1, "早餐", "breakfast"));
                dataList.add(FoodInfo.newFoodinfoForType(3, "", "breakfast"));
                dataList.add(FoodInfo.newFoodinfoForType(1, "中餐", "dinner"));
                dataList.add(FoodInfo.newFoodinfoForType(3, "", "dinner"));
                dataList.add(FoodInfo.newFoodinfoForType(1, "晚餐", "lunch"));
                dataList.add(FoodInfo.newFoodinfoForType(3, "", "lunch"));
                dataList.add(FoodInfo.newFoodinfoForType(1, "加餐", "extrafood"));
                dataList.add(FoodInfo.newFoodinfoForType(3, "", "extrafood"));
                foodEaeAdapter = new FoodEaeAdapter(NutritionRecordActivity.this, dataList, false);
                mIdRecyclerview.setAdapter(foodEaeAdapter);
            }
        });

    }

    /**
     * Fetches the recommended daily intake; it does not depend on `now`, so it runs only from
     * onCreate and is not repeated when the day changes.
     */
    private void loadUser() {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("interfacename", "4.2.2.ih.nutritivescale.getRNI");

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, jsonMap, new HttpUtils.CommonCallBack<NutrientInfo>(this, false, "请稍后...") {
            @Override
            public void onSuccess(NutrientInfo obj, ResponseParam<NutrientInfo> rp) {
                userNutrientInfo = obj;
                LogUtil.e(TAG, "getRNI" + JsonUtil.toJson(obj));
                // Redraws with whatever totals are already cached, so the screen fills completely
                // whichever of this reply and loadDayTotal's reply comes second.
                setViewText(totalNutrientInfo, userNutrientInfo);
            }

            @Override
            public ResponseParam<NutrientInfo> onParseType(String respText) throws Exception {
                LogUtil.e(TAG, "getRNI" + respText);
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject jsonObj = new JSONObject(respText);
                ResponseParam<NutrientInfo> rp = new ResponseParam<NutrientInfo>();
                rp.setStatuscode(jsonObj.getString("statuscode"));
                rp.setStatusmsg(jsonObj.getString("statusmsg"));

                // The data field is parsed whatever the status code is.
                rp.setData(JsonUtil.formJson(jsonObj.getString("data"), NutrientInfo.class));
                return rp;
            }
        });
    }

    /**
     * Looks up the views and routes the arrows, the title bar, the details text and the edit
     * button to onClick; the RecyclerView gets a vertical list layout before any adapter arrives.
     */
    private void initView() {

        mTxtSuperHeat = (TextView) findViewById(R.id.txt_super_heat);
        txtFoodTarget = (TextView) findViewById(R.id.txt_food_target);

        mProgressBarCarbohydrate = (ProgressBar) findViewById(R.id.progressBar_carbohydrate);
        mProgressBarProtein = (ProgressBar) findViewById(R.id.progressBar_protein);
        mTxtProtein = (TextView) findViewById(R.id.txt_protein);
        mTxtCarbohydrate = (TextView) findViewById(R.id.txt_carbohydrate);
        mTxtFat = (TextView) findViewById(R.id.txt_fat);
        mTextView59 = (TextView) findViewById(R.id.textView59);
        mProgressBarFat = (ProgressBar) findViewById(R.id.progressBar_fat);
        mTxtFat = (TextView) findViewById(R.id.txt_fat);

        mIdRecyclerview = (RecyclerView) findViewById(R.id.id_recyclerview);
        mTxtFoodDeails = (TextView) findViewById(R.id.txt_food_deails);
        mStepArcView2 = (StepArcViewPross) findViewById(R.id.stepArcView2);

        btnRecordEdit = (TextView) findViewById(R.id.btn_record_edit);

        iv_prev = (ImageView) findViewById(R.id.iv_prev);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        iv_next.setOnClickListener(this);
        iv_prev.setOnClickListener(this);

        mTitle.setOnClickListener(this);
        mTxtFoodDeails.setOnClickListener(this);
        btnRecordEdit.setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mIdRecyclerview.setLayoutManager(mLayoutManager);
        mIdRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_prev:
                // Moves the shared day back by one, then updates the edit button and clears the
                // energy display before the new replies arrive.
                now.add(Calendar.DATE, -1);
                isToday();
                mTxtSuperHeat.setText("0");

                mStepArcView2.stopAnimation();
                mStepArcView2.setCurrentCount(0, 0);
                loadData();
                // Only the list and the totals are reloaded; the targets and the calendar marks do
                // not depend on the day and are kept.
                loadDayTotal();
                setCommonTitle(DateUtil.formatDate(now.getTime(), "yyyy-MM-dd"));
                break;
            case R.id.iv_next:
                now.add(Calendar.DATE, 1);
                isToday();
                mTxtSuperHeat.setText("0");

                mStepArcView2.stopAnimation();
                mStepArcView2.setCurrentCount(0, 0);

                loadData();
                loadDayTotal();
                setCommonTitle(DateUtil.formatDate(now.getTime(), "yyyy-MM-dd"));
                break;
            case R.id.txt_food_deails:
                // Passes the displayed day as a yyyy-MM-dd string to the details screen.
                startActivity(NutritionFoodRecordDeailsActivity.newIntent(DateUtil.formatDate(now.getTime(), "yyyy-MM-dd")));
                break;
            case R.id.common_title_bar_text:
                // The popup object is created only in loadCalData's success callback.
                showCalendarWindow.showPopupWindow(v);
                break;
            case R.id.btn_record_edit:
                // The adapter exists only after the first eat-list reply or failure; the label
                // shows 完成 while delete mode is on and 删除 while it is off, and
                // notifyDataSetChanged rebinds the rows so they pick up the new mode.
                if (foodEaeAdapter != null) {
                    foodEaeAdapter.setDelete(!foodEaeAdapter.isDelete());
                    ((TextView) v).setText(foodEaeAdapter.isDelete() ? "完成" : "删除");
                    foodEaeAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Requests the summed nutrients for the day in `now` and feeds them, with the cached targets,
     * into setViewText.
     */
    public void loadDayTotal() {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("interfacename", "4.2.2.ih.nutritivescale.dayEatTotalEnergys");
        final String eatTime = DateUtil.formatDate(now.getTime(), "yyyy-MM-dd");
        jsonMap.put("eatTime", eatTime);

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, jsonMap, new HttpUtils.CommonCallBack<NutrientInfo>(this, false) {
            @Override
            public void onSuccess(NutrientInfo obj, ResponseParam<NutrientInfo> rp) {
                // Ignores totals for a day that is no longer on screen, so a slow reply cannot
                // draw another day's arc.
                if (!isShownDay(eatTime)) {
                    return;
                }
                // Cached so that a later loadUser reply can redraw with these totals.
                totalNutrientInfo = obj;
                setViewText(obj, userNutrientInfo);
            }

            @Override
            public ResponseParam<NutrientInfo> onParseType(String respText) throws Exception {
                LogUtil.w("loadDayTotal", respText);
                ResponseParam<NutrientInfo> rp = new ResponseParam<NutrientInfo>();
                JSONObject jsonObj = new JSONObject(respText);
                rp.setStatuscode(jsonObj.getString("statuscode"));
                rp.setStatusmsg(jsonObj.getString("statusmsg"));
                // When the block is missing, the data stays null and setViewText shows zero intake
                // against the targets.
                if (jsonObj.optJSONObject("data") != null && jsonObj.optJSONObject("data").has("daySumEatFoodEnergys")) {
                    rp.setData((NutrientInfo) JsonUtil.formJson(jsonObj.getJSONObject("data").getString("daySumEatFoodEnergys"),
                            new TypeToken<NutrientInfo>() {
                            }.getType()));
                }
                return rp;
            }

            @Override
            protected void onFailure(String errCode, String err) {
                super.onFailure(errCode, err);
                if (!isShownDay(eatTime)) {
                    return;
                }
                // A failed request also shows zero intake, but only for the day still being
                // displayed.
                setViewText(null, userNutrientInfo);

            }
        });
    }


    /**
     * Shows the edit button only when the displayed day equals today's system date, compared as
     * yyyy-MM-dd strings, and returns that result.
     */
    private boolean isToday() {
        boolean isToday = DateUtil.formatDate(now.getTime(), "yyyy-MM-dd").equals(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
        btnRecordEdit.setVisibility(isToday ? View.VISIBLE : View.GONE);
        return isToday;
    }

    /**
     * Created lazily by loadCalData on its first success and reused after that; it stays null
     * until then.
     */
    private ShowCalendarWindow showCalendarWindow;
    /**
     * The day on screen; set in onCreate, moved by the arrows and the calendar, and read by every
     * day-dependent request and by isShownDay.
     */
    private Calendar now;

    /**
     * Fetches the list of dates that have records so the calendar popup can mark them, and creates
     * the popup with its date-pick listener the first time the request succeeds.
     */
    private void loadCalData() {
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("interfacename", "4.2.2.ih.nutritivescale.eatedCalendarList");

        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, jsonMap, new HttpUtils.CommonCallBack<List<String>>(this, false) {
            @Override
            public void onSuccess(List<String> obj, ResponseParam<List<String>> rp) {
                LogUtil.w(JsonUtil.toJson(obj));
                // The window and its listener are built once; later successes would only refresh
                // the marks.
                if (showCalendarWindow == null) {
                    showCalendarWindow = new ShowCalendarWindow((NutritionRecordActivity.this));
                    showCalendarWindow.setDateCalListener(new ShowCalendarWindow.DateCalListener() {
                        @Override
                        public void clickDate(int year, int month, int day) {
                            // Calendar.set only stores fields and computes the time when it is
                            // next read, so setting the day before the year and month does not
                            // roll over, even for day 31; the month goes into Calendar.MONTH as
                            // given, and that field counts January as 0.
                            now.set(Calendar.DATE, day);
                            now.set(Calendar.YEAR, year);
                            now.set(Calendar.MONTH, month);

                            // Resets the energy number and arc before reloading, as onClick does.
                            // Like onClick, it stops a running animation first.
                            mTxtSuperHeat.setText("0");
                            mStepArcView2.stopAnimation();
                            mStepArcView2.setCurrentCount(0, 0);

                            loadData();
                            loadDayTotal();

                            isToday();
                            setCommonTitle(DateUtil.formatDate(now.getTime(), "yyyy-MM-dd"));
                            showCalendarWindow.dismiss();
                        }
                    });
                }
                com.ixbelor.framework.utils.LogUtil.w(Arrays.toString(obj.toArray()));
                // The marks are the plain string list read from "datalist" in onParseType.
                showCalendarWindow.setDatamark(obj);
            }

            @Override
            public ResponseParam<List<String>> onParseType(String respText) throws Exception {
                LogUtil.w(respText);
                ResponseParam<List<String>> rp = new ResponseParam<List<String>>();
                JSONObject jsonObj = new JSONObject(respText);
                rp.setStatuscode(jsonObj.getString("statuscode"));
                rp.setStatusmsg(jsonObj.getString("statusmsg"));
                // The dates sit in a top-level "datalist" array rather than under "data", and they
                // are parsed whatever the status code is.
                rp.setData((List<String>) JsonUtil.formJson(jsonObj.getString("datalist"), new TypeToken<List<String>>() {
                }.getType()));
                return rp;
            }
        });
    }

}
