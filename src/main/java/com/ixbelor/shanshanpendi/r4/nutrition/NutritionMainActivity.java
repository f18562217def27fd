/*
 * Drives a nutrition scale screen: a weight arrives from the Bluetooth scale through getFoodData
 * or is typed by hand. The weight, the food chosen in the food library (kept in the application
 * store under "food") and the unit picked in the spinner give the energy, carbohydrate, protein
 * and fat shown on screen. Nutrient values are taken per 100 g, so the text watcher, calcNumte and
 * the details click each convert the weight to grams and then scale by weight/100. Choosing a meal
 * period, from the popup or from an intent passed to onNewIntent, lets the next calculation also
 * post an eat record to the server. A child list from the intent or the server decides which child
 * the food library and history screens use, and connection callbacks from the scale drive the arc
 * view and restart scanning after a disconnect.
 */
package com.ixbelor.shanshanpendi.r4.nutrition;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.zalvotia.pabulumdemo.PabulumActivity;
import cn.net.zalvotia.pabulumlibrary.entity.FoodData;
import cn.net.zalvotia.pabulumlibrary.utils.ParseData;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.nutrition.entity.FoodInfo;
import com.ixbelor.shanshanpendi.r4.nutrition.entity.NutrientInfo;
import com.ixbelor.shanshanpendi.r4.nutrition.user.FoodLibraryAddUserActivity;
import com.ixbelor.shanshanpendi.r4.ui.StepArcView;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.ixbelor.shanshanpendi.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.solrovo.DeviceBLE.DeviceService;
import com.ixbelor.framework.utils.StringUtil;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends PabulumActivity, which supplies the scale binder, scanning, connectDevice and the
 * connection callbacks overridden below. The screen itself is the click listener for its views and
 * the item listener for the unit spinner.
 */
public class NutritionMainActivity extends PabulumActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    private static final String TAG = "NutritionMainActivity";
    private int countRssi = 0;
    private View btnClear; // 清除按钮
    private TextView btnConfig; // 配餐按钮
    private View viewConfig; // 用来显示配餐按钮状态
    private TextView txt_energy; // 能量
    private TextView txt_carbohydrate; // 碳水化合物
    private TextView txt_protein; // 蛋白质
    private TextView txt_fat; // 脂肪
    private View txt_footdeails; // 食物详情
    private View txt_food_history; // 饮食记录
    private String dataVer; // 用餐时段：早餐、中餐、晚餐、加餐
    private FoodInfo foodInfo; // 食物信息
    /**
     * Label that setState updates to show whether the scale is connected.
     */
    private TextView txtViewConn;
    /**
     * Arc view that animates while the scale is being searched for and shows the connected or
     * disconnected state.
     */
    private StepArcView stepArcView;

    /**
     * Closes the add-user screen first when the intent asks for it, then reads the child list and
     * wires the unit spinner, the views and the live weight watcher.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition_main);
        btn_switch_user = (View) findViewById(R.id.btn_switch_user);
        findViewById(R.id.common_btn_back).setOnClickListener(this);
        btn_switch_user.setOnClickListener(this);
        btn_current_child = (Button) findViewById(R.id.btn_current_child);
        // Only writes Bluetooth connection details to the log; nothing later in this method
        // depends on the result.
        getBleDever();
        try {
            // The add-user screen asked for itself to be closed when it opened this one; once
            // destroyed it has cleared instance (e.g. when this screen is recreated).
            if (getIntent().getBooleanExtra("isNeedDestory", false) && FoodLibraryAddUserActivity.instance != null) {
                FoodLibraryAddUserActivity.instance.finish();
            }
            // The intent may carry the child list as a JSON array string. The entry whose
            // isCurrentUse is "Y" (case-insensitive) becomes currentChild, and because the loop
            // does not stop at the first match, the last such entry wins.
            String userlistStr = getIntent().getStringExtra("userlist");
            if (userlistStr != null && userlistStr.length() > 0) {
                userlist = new JSONArray(userlistStr);
                for (int i = 0; i < userlist.length(); i++) {
                    JSONObject obj = (JSONObject) userlist.get(i);
                    if (obj.getString("isCurrentUse").equalsIgnoreCase("Y")) {
                        currentChild = obj;
                    }
                }
            }
            // Without a current child the button gets no text and no click listener, and the food
            // library, history and edit actions that read currentChild then open nothing.
            if(currentChild!=null){
                btn_current_child.setVisibility(View.VISIBLE);
                btn_current_child.setText(currentChild.getString("nickname"));
            btn_current_child.setOnClickListener(this);
        }} catch (JSONException e) {
            e.printStackTrace();
        }
        // The order of these labels defines the unit codes used throughout: position 0 grams, 1
        // millilitres, 2 pounds, 3 ounces. onItemSelected sends these codes to the scale, and
        // getFoodData feeds them back through setSelection.
        data_list = new ArrayList<String>();
        data_list.add("克(g)");
        data_list.add("毫升(ml)");
        data_list.add("磅(lb)");
        data_list.add("盎司(oz)");
        spinner = (Spinner) findViewById(R.id.spinner);
        // Only getView is overridden, so the selected unit shows in white on the bar while the
        // dropdown rows keep the default style.
        arr_adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, data_list) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                // 设置TextView中文本的颜色为白色
                textView.setTextColor(Color.WHITE);
                return textView;
            }
        };
        // 设置下拉列表的风格
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        spinner.setAdapter(arr_adapter);
        spinner.setOnItemSelectedListener(this);
        foodLibraryButton = (Button) findViewById(R.id.foodLibraryButton);
        foodLibraryButton.setOnClickListener(this);
        ed_weight = (EditText) findViewById(R.id.ed_weight);
        btnClear = findViewById(R.id.view_clear);
        btnConfig = (TextView) findViewById(R.id.btn_config);
        viewConfig = findViewById(R.id.view_config);
        txt_footdeails = findViewById(R.id.txt_footdeails);
        txt_food_history = findViewById(R.id.txt_food_history);
        txt_energy = (TextView) findViewById(R.id.txt_energy);
        txt_carbohydrate = (TextView) findViewById(R.id.txt_carbohydrate);
        txt_protein = (TextView) findViewById(R.id.txt_protein);
        txt_fat = (TextView) findViewById(R.id.txt_fat);
        stepArcView = (StepArcView) findViewById(R.id.stepArcView1);
        txtViewConn = (TextView) findViewById(R.id.txt_view_conn);
        btnClear.setOnClickListener(this);
        viewConfig.setOnClickListener(this);
        txt_footdeails.setOnClickListener(this);
        txt_food_history.setOnClickListener(this);
        // Every change to the weight field recomputes the four nutrient values live, whether it is
        // typed, written by getFoodData or set to "0" by clear or reset. Unlike calcNumte, it
        // shows no toast and never saves.
        ed_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input, for example while the user erases the field, leaves the previous
                // values on screen.
                if (StringUtil.isBlank(ed_weight.getText().toString())) {
                    return;
                }
                if (TextUtils.isEmpty(ed_weight.getText())) {
                    LogUtil.e("还没有获取重量");
                    return;
                }
                // The food comes from the application-wide store; it is removed again on clear and
                // in onDestroy.
                NutrientInfo info = (NutrientInfo) VallaLixApplication.getValue("food");
                if (info == null) {
                    LogUtil.e("还没有选择食物");
                    return;
                }
                double weight = 0;
                // In pounds mode, a connected scale writes pounds and ounces as "lb:oz", so "1:4"
                // gives (1*16+4)*28.35 = 567.0 g; a reading without a colon is taken as ounces.
                // Typed pounds without a scale go through *16 first, so 0.5 gives 8*28.35 = 226.8
                // g.
                if (unit == 2) {// 磅
                    if (binder != null && binder.isConnected()) {
                        String[] weights = ed_weight.getText().toString().split(":");
                        if (weights.length > 1) {
                            weight = (Integer.parseInt(weights[0]) * 16 + Double.parseDouble(weights[1])) * DRAM_UNTI;
                        } else {
                            weight = Double.parseDouble(weights[0]) * DRAM_UNTI;
                        }
                    } else {
                        weight = (Float.parseFloat(ed_weight.getText().toString()) * 16) * DRAM_UNTI;
                    }
                } else if (unit == 3) {// 盎司
                    if (!TextUtils.isEmpty(ed_weight.getText()))
                        weight = Float.parseFloat(ed_weight.getText().toString()) * DRAM_UNTI;
                } else {
                    weight = Float.parseFloat(ed_weight.getText().toString());
                }
                // Nutrient fields are per 100 g: energy 150 at 200 g shows 150/100*200 = 300.0.
                txt_energy.setText(String.format("%.1f", info.getEnergy() / 100.0 * weight));
                txt_carbohydrate.setText(String.format("%.1f", info.getCarbohydrate() / 100.0 * weight));
                txt_protein.setText(String.format("%.1f", info.getProtein() / 100.0 * weight));
                txt_fat.setText(String.format("%.1f", info.getFat() / 100.0 * weight));
            }
        });
    }

    /**
     * The child whose food records are read and written. It is set from the intent, the server
     * list or the switch menu, and is null until one of them supplies it.
     */
    JSONObject currentChild;

    /**
     * Reads the adapter connection state and each bonded device's isConnected through reflection
     * and only logs them. Any exception, including an absent method, is caught and printed.
     */
    public void getBleDever() {
        try {
            Method isConnectedMethod = BluetoothAdapter.class.getDeclaredMethod(
                    "getConnectionState", (Class[]) null);
            isConnectedMethod.setAccessible(true);
            ((Integer) isConnectedMethod.invoke(DeviceService.getInstand().bleUtil.mBtAdapter, (Object[]) null)).intValue();
            LogUtil.i("BluetoothAdapter.STATE_CONNECTED");
            Set<BluetoothDevice> devices = DeviceService.getInstand().bleUtil.mBtAdapter.getBondedDevices();

            LogUtil.i("devices:" + devices.size());
            for (BluetoothDevice device : devices) {
                Method isConnectedMethod1 = BluetoothDevice.class.getDeclaredMethod(
                        "isConnected", (Class[]) null);
                isConnectedMethod.setAccessible(true);
                ((Boolean) isConnectedMethod1.invoke(device, (Object[]) null)).booleanValue();
                LogUtil.i("connected:" + device.getAddress() + "  --- " + device.getName());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Runs once setContentView has installed the layout, so the title bar can be found. It tints
     * the system bars with the app background colour and, from KitKat on, makes the status bar
     * translucent before AppUtil adjusts the title bar for it.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View titleBar = findViewById(R.id.common_title_bar_layout);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.system_bg));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = this.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        if (titleBar != null) {
            AppUtil.adjustStatusBar(titleBar, this);
        }
    }

    /**
     * Fetches the child list from the server and picks currentChild again from the isCurrentUse
     * flags, keeping the last "Y" entry, as onCreate does.
     */
    void requestChildList() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("interfacename", "4.2.2.userchild.listNutritionUserChild");
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, param, new HttpUtils.CommonCallBack<JSONArray>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONArray result, ResponseParam msg) {
                if (result != null) {
                    userlist = result;
                    try {
                        for (int i = 0; i < userlist.length(); i++) {
                            JSONObject obj = (JSONObject) userlist.get(i);
                            if (obj.getString("isCurrentUse").equalsIgnoreCase("Y")) {
                                currentChild = obj;
                            }
                        }
                        // Message 1048 makes the handler run refreshUI instead of this callback
                        // updating the button directly.
                        Message message = mHandler.obtainMessage();
                        message.what = 1048;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A body that is not valid JSON, or that lacks statuscode, statusmsg or datalist, is
            // logged and yields null.
            @Override
            public ResponseParam<JSONArray> onParseType(String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    ResponseParam<JSONArray> param = new ResponseParam<>();

                    param.setStatuscode(jsonObject.getString("statuscode"));
                    param.setStatusmsg(jsonObject.getString("statusmsg"));
                    param.setData(jsonObject.getJSONArray("datalist"));
                    return param;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        });
    }

    /**
     * Tells the server which child is now current. If currentChild is null or has no id, the
     * exception is printed and the request goes out without childId.
     */
    void requestSwitchChild() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("interfacename", "4.2.2.userchild.switchNutritionUserChild");
        try {
            param.put("childId", currentChild.getLong("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, param, new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {
            @Override
            public void onSuccess(JSONObject result, ResponseParam msg) {
                // The server's copy of the child replaces the local one, so later reads of id and
                // nickname use it.
                if (result != null) {
                    currentChild = result;
                }
            }

            @Override
            public ResponseParam<JSONObject> onParseType(String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    ResponseParam<JSONObject> param = new ResponseParam<>();

                    param.setStatuscode(jsonObject.getString("statuscode"));
                    param.setStatusmsg(jsonObject.getString("statusmsg"));
                    param.setData(jsonObject.getJSONObject("data"));
                    return param;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        });

    }

    /**
     * Restarts the search animation unless the scale is already connected; setState also calls
     * this method after a disconnect to restart it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (connected) {
            stepArcView.setConnOk();
        } else {
            stepArcView.startConnAnimation(0, 360);
        }
        // The application-wide flag asks for a fresh child list. It is cleared as soon as the
        // request starts, not when it succeeds, so the next resume does not request again.
        if (VallaLixApplication.getInstance().nutrition_childlist_is_need_refresh) {
            requestChildList();
            VallaLixApplication.getInstance().nutrition_childlist_is_need_refresh = false;
        }

    }

    /**
     * Food id from the latest intent; 0 means the intent carried a meal period rather than a food
     * choice.
     */
    private long foodId;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the arc animation while the screen is hidden; onResume starts it again.
        stepArcView.stopAnimation();
    }

    /**
     * Handles intents delivered to this running screen. A positive foodId means a food was chosen
     * and is read from the application store; otherwise an eatFood extra selects a meal period.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        foodId = intent.getLongExtra("foodId", 0);
        if (foodId > 0) { // 说明是食物的跳转
            NutrientInfo info = (NutrientInfo) VallaLixApplication.getValue("food");
            if (info != null) {
                foodLibraryButton.setText(info.getName());
                // false here only means no record is saved; the numbers are refreshed, and a toast
                // still appears if the weight is empty.
                calcNumte(false);
            } else {
                LogUtil.e(TAG, "获取不到食物对象信息！！！");
            }
        } else { // 说明配餐选着了什么餐
            String eatFood = intent.getStringExtra("eatFood");
            if (!TextUtils.isEmpty(eatFood)) {
                // dataVer holds the meal code that saveFoodRerocd later sends as eatPeriod.
                dataVer = eatFood;
                // Tag "1" makes the next tap on the config view save at once instead of opening
                // the meal popup.
                viewConfig.setTag("1");
                if ("breakfast".equals(dataVer.trim()))  // 早餐

                {
                    btnConfig.setText(String.format("配餐（%s）", "已选择早餐"));
                } else if ("dinner".equals(dataVer.trim())) // 中餐

                {
                    btnConfig.setText(String.format("配餐（%s）", "已选择中餐"));
                } else if ("lunch".equals(dataVer.trim())) // 晚餐

                {
                    btnConfig.setText(String.format("配餐（%s）", "已选择晚餐"));
                } else if ("extrafood".equals(dataVer.trim())) // 加餐

                {
                    btnConfig.setText(String.format("配餐（%s）", "已选择加餐"));
                }

            }

        }

    }

    // 获取营养信息
    private void calcNumte(boolean isshowToast) {
        // Converts the weight to grams the same way as the text watcher and shows the four values.
        // When a meal period is set and isshowToast is true, it also saves a record. The toasts
        // for an empty weight or an unchosen food appear whatever the flag, which governs only
        // saving.
        if (TextUtils.isEmpty(ed_weight.getText())) {
            LogUtil.e("还没有获取重量");
            ToastUtil.showMessage("还没有填写重量");
            return;
        }
        NutrientInfo info = (NutrientInfo) VallaLixApplication.getValue("food");
        if (info == null) {
            LogUtil.e("还没有选择食物");
            ToastUtil.showMessage("还没有选择食物");
            return;
        }
        double weight = 0;
        if (unit == 2) {// 磅

            if (binder != null && binder.isConnected()) {
                String[] weights = ed_weight.getText().toString().split(":");
                if (weights.length > 1) {
                    weight = (Integer.parseInt(weights[0]) * 16 + Double.parseDouble(weights[1])) * DRAM_UNTI;
                } else {
                    weight = Double.parseDouble(weights[0]) * DRAM_UNTI;
                }
            } else {
                weight = (Float.parseFloat(ed_weight.getText().toString()) * 16) * DRAM_UNTI;
            }

        } else if (unit == 3) {// 盎司

            weight = Float.parseFloat(ed_weight.getText().toString()) * DRAM_UNTI;

        } else {
            weight = Float.parseFloat(ed_weight.getText().toString());
        }
        txt_energy.setText(String.format("%.1f", info.getEnergy() / 100.0 * weight));
        txt_carbohydrate.setText(String.format("%.1f", info.getCarbohydrate() / 100.0 * weight));
        txt_protein.setText(String.format("%.1f", info.getProtein() / 100.0 * weight));
        txt_fat.setText(String.format("%.1f", info.getFat() / 100.0 * weight));
        // Without a meal period the values are only displayed, for example when the spinner
        // changes unit.
        if (TextUtils.isEmpty(dataVer)) { // 如果配餐没有选择或者不是配餐来的就不做保存操作

            return;

        } else {
            if (isshowToast) {
                // The weight goes out in grams as text, for example "226.8", together with the id
                // of the stored food.
                saveFoodRerocd(weight + "", dataVer, info.getId() + "");
            }
        }
    }

    /**
     * Asks the server to switch to the given child. On success it opens the add-user screen with
     * the returned user data and the current list size, so that child can be edited.
     */
    private void switchNutritionUserChild(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("interfacename", "4.2.2.userchild.switchNutritionUserChild");
        params.put("childId", id);
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING,
                params,
                new HttpUtils.CommonCallBack<JSONObject>(this, false, "请稍后...") {
                    @Override
                    public void onSuccess(JSONObject result, ResponseParam msg) {
                        Intent intent = new Intent(NutritionMainActivity.this, FoodLibraryAddUserActivity.class);
                        intent.putExtra("userinfo", result.toString());
                        intent.putExtra("userCount", userlist.length());
                        startActivity(intent);

                    }

                    // Unlike the parsers in requestChildList and requestSwitchChild, this one lets
                    // JSON errors propagate out of onParseType instead of returning null.
                    @Override
                    public ResponseParam<JSONObject> onParseType(String responseBody) throws Exception {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        ResponseParam<JSONObject> param = new ResponseParam<>();
                        param.setStatuscode(jsonObject.getString("statuscode"));
                        param.setStatusmsg(jsonObject.getString("statusmsg"));
                        param.setData(jsonObject.getJSONObject("data"));
                        return param;
                    }

                });

    }

    /**
     * Connects only to a scanned device whose signal strength is at least defaultRssi; weaker
     * devices are just logged.
     */
    @Override
    protected void onLeScanCallback(BluetoothDevice device, int rssi) {
        LogUtil.w(TAG, rssi + "  --- >" + device.getName());
        if (rssi >= defaultRssi) {
            connectDevice(device);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_btn_back: // 返回
            case R.id.common_title_bar_btn_back:
                finish();
                break;
            case R.id.view_clear: // 清除

                // Clearing resets the weight, meal period, nutrient values and chosen food,
                // including the shared "food" entry, so later calculations report that no food is
                // chosen. netWeight is then sent to the scale if one is bound.
                ed_weight.setText("0");
                btnConfig.setText("配餐");
                viewConfig.setTag("0");
                dataVer = "";
                txt_energy.setText("0.0");
                txt_carbohydrate.setText("0.0");
                txt_protein.setText("0.0");
                txt_fat.setText("0.0");
                VallaLixApplication.removeKey("food");
                foodInfo = null;
                foodLibraryButton.setText("选择食物");

                if (binder != null) {
                    binder.netWeight();
                }

                break;
            case R.id.view_config:

                // Tag "1" means a meal period is already set through onNewIntent, so the tap saves
                // at once; otherwise the popup asks for the period first.
                if (Integer.parseInt(viewConfig.getTag() + "") == 1) { // 已设置不再选择，直接保存数据
                    calcNumte(true);
                } else // 需要选择配餐
                {
                    showPopMeun();
                }

                break;
            // Opens the details screen with the food id and the weight converted to grams. Nothing
            // happens without a chosen food and a non-blank weight.
            case R.id.txt_footdeails:
                NutrientInfo info1 = (NutrientInfo) VallaLixApplication.getValue("food");
                if (null == info1 || TextUtils.isEmpty(ed_weight.getText().toString().trim())) {
                    return;
                }
                double weight2 = 0;
                if (unit == 2) {// 磅
                    if (binder != null && binder.isConnected()) {
                        String[] weights = ed_weight.getText().toString().split(":");
                        if (weights.length > 1) {
                            weight2 = (Integer.parseInt(weights[0]) * 16 + Double.parseDouble(weights[1])) * DRAM_UNTI;
                        } else {
                            weight2 = Double.parseDouble(weights[0]) * DRAM_UNTI;
                        }

                    } else {
                        weight2 = (Float.parseFloat(ed_weight.getText().toString()) * 16) * DRAM_UNTI;
                    }

                } else if (unit == 3) {// 盎司

                    weight2 = Float.parseFloat(ed_weight.getText().toString()) * DRAM_UNTI;
                } else {
                    weight2 = Float.parseFloat(ed_weight.getText().toString());
                }
                startActivity(NutritionFoodDeailsActivity.newIntent(Long.parseLong(info1.getId()), weight2));
                break;
            case R.id.txt_food_history:

                // If there is no current child, the exception is caught and printed and the
                // history screen does not open.
                try {
                    LogUtil.e(currentChild.toString());
                    Intent toContrast = new Intent(NutritionMainActivity.this, NutritionRecordActivity.class);
                    toContrast.putExtra("childId", currentChild.getString("id"));
                    startActivity(toContrast);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.btn_write_value:
                if (binder != null) {
                    // nextInt(21) picks an array length from 0 to 20.
                    byte[] value = initRandomByteArr(new Random().nextInt(21));
                    LogUtil.e(TAG, "value: " + ParseData.arr2Str(value));
                    binder.writeValue(value);
                }
                break;
            case R.id.foodLibraryButton:
                // The food library needs the current child's numeric id; without one, the
                // exception is caught and nothing opens.
                try {
                    Intent intent = new Intent(this, FoodLibraryActivity.class);
                    intent.putExtra("childId", currentChild.getLong("id"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.btn_current_child:
                try {
                    // Switches the server to the shown child and then opens its edit screen.
                    switchNutritionUserChild(currentChild.getString("id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_switch_user:
                try {

                    // Builds one item per child with id i+1, so id 1 is userlist entry 0. The
                    // "新增用户" item is appended only while there are fewer than 3 children; with 2
                    // children it gets id 3.
                    PopupMenu popup = new PopupMenu(this, v);
                    Menu menu = popup.getMenu();
                    final int size = userlist == null ? 0 : userlist.length();
                    if (userlist != null) {
                        for (int i = 0; i < size; i++) {
                            JSONObject obj = (JSONObject) userlist.get(i);
                            menu.add(Menu.NONE, i + 1, i, obj.getString("nickname"));
                        }
                    }
                    if (size < 3) {
                        menu.add(Menu.NONE, size + 1, size, "新增用户");
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            final int index = item.getItemId();

                            // The add item is recognised by its title, not its id.
                            if (item.toString().equals("新增用户")) {
                                Intent intent = new Intent(NutritionMainActivity.this, FoodLibraryAddUserActivity.class);
                                intent.putExtra("userCount", size);
                                startActivity(intent);
                            } else {

                                try {
                                    // Switches locally and updates the button at once;
                                    // requestSwitchChild later replaces currentChild with the
                                    // server's copy when it answers.
                                    currentChild = (JSONObject) userlist.get(index - 1);
                                    requestSwitchChild();
                                    refreshUI();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            return true;
                        }
                    });
                    popup.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Sends the number in the weight field to the scale through the setter chosen by the button
     * id. The input must be an integer string such as "120", and nothing is sent when no binder is
     * bound.
     */
    private void setData(int id) {
        String input = ed_weight.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtil.showMessage(R.string.pls_input_weight);
            return;
        }
        int weight = Integer.valueOf(input);
        if (binder != null) {
            switch (id) {
                case R.id.btn_cal:
                    binder.setCal(weight);
                    break;
                case R.id.btn_cho:
                    binder.setCho(weight);
                    break;
                case R.id.btn_pro:
                    binder.setPro(weight);
                    break;
                case R.id.btn_fat:
                    binder.setFat(weight);
                    break;
                case R.id.btn_car:
                    binder.setCar(weight);
                    break;
                case R.id.btn_fib:
                    binder.setFib(weight);
                    break;
                case R.id.btn_sod:
                    binder.setSod(weight);
                    break;
                case R.id.btn_sug:
                    binder.setSug(weight);
                    break;
                case R.id.btn_all_cal:
                    binder.setAllCal(weight);
                    break;
                case R.id.btn_all_cho:
                    binder.setAllCho(weight);
                    break;
                case R.id.btn_all_pro:
                    binder.setAllPro(weight);
                    break;
                case R.id.btn_all_fat:
                    binder.setAllFat(weight);
                    break;
                case R.id.btn_all_car:
                    binder.setAllCar(weight);
                    break;
                case R.id.btn_all_fib:
                    binder.setAllFib(weight);
                    break;
                case R.id.btn_all_sod:
                    binder.setAllSod(weight);
                    break;
                case R.id.btn_all_sug:
                    binder.setAllSug(weight);
                    break;
            }
        }
    }

    /**
     * Shows the current child's nickname on the child button; with no child, the exception is
     * printed and the text stays unchanged.
     */
    void refreshUI() {
        try {
            btn_current_child.setText(currentChild.getString("nickname"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStartScan() {
        // Only logs that a scan has started.
        com.ixbelor.framework.utils.LogUtil.e("NutritionMainActivity", "onReadRssi rssi: 开始扫描 》》》");
    }

    /**
     * Stores the unit code reported by the scale without moving the spinner; getFoodData is what
     * keeps the spinner in step.
     */
    @Override
    protected void getUnit(byte unitType) {
        com.ixbelor.framework.utils.LogUtil.e("NutritionMainActivity", "unitType>>>> " + unitType);
        this.unit = unitType;
    }

    /**
     * Whether the scale is connected; onResume reads it to pick the arc view state.
     */
    private boolean connected = false;

    /**
     * what 1 marks connected and 0 disconnected; any other value is ignored.
     */
    @Override
    protected void setState(int what) {
        if (what == 1) {
            stepArcView.stopAnimation();
            txtViewConn.setText("设备连接成功");
            ToastUtil.showMessage("设备连接成功!", Toast.LENGTH_LONG);
            connected = true;
            stepArcView.setConnOk();
        } else if (what == 0) {
            ToastUtil.showMessage("设备断开连接!", Toast.LENGTH_LONG);
            txtViewConn.setText("设备未连接");
            connected = false;
            stepArcView.setConnDis();
            // Calling onResume restarts the search animation and, if the flag is set, the child
            // list refresh.
            onResume();
        }
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        LogUtil.i("  -- 连接状态> " + state);
        switch (state) {
            case 0: // 断开连接
                LogUtil.e(TAG, "onDeviceDisconnected");
                setState(state);
                // Forgetting the last reading makes the first reading after reconnecting count as
                // new.
                preWeight = "0";
                reset();
                // Scanning restarts one second after the disconnect.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startScan();
                    }
                }, 1000);

                break;
            case 1: // 建立连接成功
                LogUtil.e(TAG, "onDeviceConnected");
                // The connected state is shown only once the binder is available.
                if (binder != null) {
                    setState(state);
                }
                break;
            case 4:
                LogUtil.e(TAG, "onIndicationSuccess");
                break;
        }
    }

    /**
     * After the superclass reset, puts "0" in the weight field, which the text watcher turns into
     * zero values when a food is chosen.
     */
    @Override
    protected void reset() {
        super.reset();
        if (ed_weight != null) {
            ed_weight.setText("0");
        }
    }
    @Override
    protected void getBleVersion(String version) {

    }

    /**
     * Handles each reading from the scale. countWei counts how many times in a row the same text
     * arrived and resets to 0 on a change. A new unit code moves the spinner, whose listener sends
     * the unit back and recalculates, and writing the text triggers the text watcher.
     */
    @Override
    protected void getFoodData(FoodData data) {
        if (data == null) {
            return;
        }

        String weight = data.getData();

        if (TextUtils.equals(weight, preWeight)) {
            countWei++;
        } else {
            countWei = 0;
            preWeight = weight;
        }

        int unit = data.getUnit();
        // Comparing with preUnit keeps the spinner from being reselected on every reading.
        if (unit != preUnit) {
            preUnit = unit;
            isBleChangeUnit = true;
            spinner.setSelection(preUnit);

        }

        ed_weight.setText(weight + "");

    }

    private ArrayList<String> data_list;
    private ArrayAdapter<String> arr_adapter;
    private Spinner spinner;

    /**
     * position is the unit code. The scale is told the new unit when bound, and calcNumte(false)
     * refreshes the values without saving, showing a toast if the weight or food is absent.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        unit = position;

        switch (position) {
            case 0:
                if (binder != null) {
                    binder.setUnit((byte) 0);
                    unit = 0;
                }
                break;
            case 1:
                if (binder != null) {
                    binder.setUnit((byte) 1);
                    unit = 1;
                }
                break;
            case 2:
                if (binder != null) {
                    binder.setUnit((byte) 2);
                    unit = 2;
                }
                break;
            case 3:
                if (binder != null) {
                    binder.setUnit((byte) 3);
                    unit = 3;
                }
                break;
        }
        calcNumte(false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chosen food stays in the application store only for the life of this screen.
        VallaLixApplication.removeKey("food");
    }

    private EditText ed_weight; // 重量
    Button foodLibraryButton; // 选择食物
    private int unit;
    private static final int DEFAULT_SELECT = 1;
    private static final int DEFAULT_NO_SELECT = 0;
    private static final int DEFAULT_RSSI = -70;
    /**
     * Grams per ounce; every ounce and pound path multiplies by it.
     */
    public static final double DRAM_UNTI = 28.35;
    private int countWei = 0;                // 判断不断得到相同的数据
    private String preWeight = "0";            // 上一次的数据
    private boolean isBleChangeUnit = false;
    /**
     * Last unit code seen from the scale, starting at 0 (grams).
     */
    private int preUnit = 0;
    /**
     * Child list as JSON; each entry carries id, nickname and isCurrentUse.
     */
    JSONArray userlist;
    Button btn_current_child;
    View btn_switch_user;
    /**
     * Created with the activity, so its messages are handled on the main thread; 1048 refreshes
     * the child button.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1048:
                    refreshUI();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 弹出配餐时段选择窗口
     */
    public void showPopMeun() {
        // The window is dimmed to half alpha while the popup shows and restored in onDismiss. The
        // background drawable and outside touch together let a tap outside close the popup.
        final View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_nutritional_choose, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.anim.activity_translate_in);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // Anchored at the bottom-left of the window holding the config view's parent.
        popupWindow.showAtLocation((View) viewConfig.getParent(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        (popupView.findViewById(R.id.txt_breakfast)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Each period choice stores its code and immediately calculates and saves. If the
                // weight or food is absent, a toast shows and nothing is saved, though the code
                // stays set for the next save.
                dataVer = "breakfast";
                calcNumte(true);
            }
        });
        (popupView.findViewById(R.id.txt_lunch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                dataVer = "dinner";
                calcNumte(true);
            }
        });
        (popupView.findViewById(R.id.txt_dinner)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                dataVer = "lunch";
                calcNumte(true);
            }
        });
        (popupView.findViewById(R.id.txt_meal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                dataVer = "extrafood";
                calcNumte(true);
            }
        });
        (popupView.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
    }

    /**
     * 保存吃的食物记录
     *
     * @param foodId
     */
    public void saveFoodRerocd(String weight, String period, String foodId) {
        // Posts an eat record with the grams, the period code, the current time and the food id.
        Map<String, Object> params = new HashMap<>();
        params.put("eat", weight);
        params.put("eatPeriod", period);
        // eatTime uses the device clock in the yyyy-MM-dd HH:mm:ss format.
        params.put("eatTime", DateUtil.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
        params.put("foodId", foodId);
        params.put("interfacename", "4.2.2.ih.nutritivescale.eatSave");
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING,
                params,
                new HttpUtils.CommonCallBack<FoodInfo>(this, false, "请稍后...") {
                    @Override
                    public void onSuccess(FoodInfo u, ResponseParam msg) {
                        // On success the meal period is cleared and the config view disarmed, so
                        // the next save asks again. The history screen is then opened through the
                        // history view's click handler.
                        ToastUtil.showMessage("数据已保存!");
                        foodInfo = u;
                        dataVer = "";
                        btnConfig.setText("配餐");
                        viewConfig.setTag("0");
                        txt_food_history.callOnClick();
                    }

                    // The data field is decoded into FoodInfo with Gson, and parse errors
                    // propagate out of this method.
                    @Override
                    public ResponseParam<FoodInfo> onParseType(String responseBody) throws Exception {
                        LogUtil.i(TAG, responseBody);
                        ResponseParam<FoodInfo> param = new ResponseParam<>();
                        JSONObject jsonObject = new JSONObject(responseBody);
                        param.setStatuscode(jsonObject.getString("statuscode"));
                        param.setStatusmsg(jsonObject.getString("statusmsg"));
                        FoodInfo u = (FoodInfo) JsonUtil.formJson(jsonObject.getString("data"), new TypeToken<FoodInfo>() {
                        }.getType());
                        param.setData(u);
                        return param;
                    }
                });
    }

}
