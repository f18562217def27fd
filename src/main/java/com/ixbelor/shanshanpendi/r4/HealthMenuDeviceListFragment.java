/*
 * Shows the user's health devices as a list and sends a tap on a device to that device's screen.
 * Rows come from loadDatas, which runs a HealthMenuTask request. The list reloads when the view is
 * created, when the fragment becomes visible with a network available, and on resume when the
 * application-wide refresh flag is set. onListItemClick dispatches on the model's numeric id. The
 * body-fat and nutrition-scale entries first make a request whose result decides which screen
 * opens and what it receives.
 */
package com.ixbelor.shanshanpendi.r4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.beneCheck.BeneCheckActivity;
import com.ixbelor.shanshanpendi.r4.djz_a.DJZ_AActivity;
import com.ixbelor.shanshanpendi.r4.fatsaid.activity.ActivityFatSaid;
import com.ixbelor.shanshanpendi.r4.nutrition.NutritionMainActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.user.FoodLibraryAddUserActivity;
import com.ixbelor.shanshanpendi.r4.sphygmomanometer.BloodPressureMeasurementActivity;
import com.ixbelor.shanshanpendi.utils.HttpUtils;
import com.vallalix.ujk.protocol.HealthMenuTask;
import com.vallalix.ujk.ui.activity.MyHealthActivity;
import com.ixbelor.framework.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthMenuDeviceListFragment extends BaseListFragment<HealthMenuDeviceModel> implements View.OnClickListener {

    public static HealthMenuDeviceListFragment newInstance() {
        return new HealthMenuDeviceListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Without a network, the reload is skipped and the list keeps its current rows.
            if (!NetWorkUtil.isNetworkAvailable(VallaLixApplication.getContext())) {
                return;
            }
            reLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断是否刷新最后一次数据
        if (VallaLixApplication.getInstance().health_device_list_last_record_need_refresh) {
            // The flag is cleared after reloading, so later resumes don't fetch again until the
            // flag is set once more.
            reLoadData();
            VallaLixApplication.getInstance().health_device_list_last_record_need_refresh = false;
        }
    }

    @Override
    protected List<HealthMenuDeviceModel> loadDatas() {
        // If the request throws, the exception is printed and this empty list is returned, so the
        // list shows no rows instead of failing.
        List<HealthMenuDeviceModel> datas = new ArrayList<HealthMenuDeviceModel>();
        try {
            HealthMenuTask mhm = new HealthMenuTask();
            // Only the List part of the cast is checked at runtime. The elements are assumed to be
            // HealthMenuDeviceModel.
            datas = (List<HealthMenuDeviceModel>) mhm.getDeviceListByPage().getObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return datas;
    }

    @Override
    protected BaseListAdapter<HealthMenuDeviceModel> createAdapter() {
        return new HealthMenuDeviceAdapter(mContext, this);
    }

    @Override
    protected View getFooterView() {
        return null;
    }


    @Override
    protected void onListItemClick(HealthMenuDeviceModel modle) {
        super.onListItemClick(modle);
        // Ids 1 to 6 map to fixed screens. Any other id runs only the base class's handling.
        if (modle.id == 1) {//DJZ_A
            Intent intent = new Intent(getActivity(), DJZ_AActivity.class);
            startActivity(intent);
        } else if (modle.id == 2) {//FatSaid 体脂秤
            // The body-fat screen opens only after the request for the last two records completes.
            getBodyFatData();
        } else if (modle.id == 3) {
            Intent intent = new Intent(getActivity(), MyHealthActivity.class);
            startActivity(intent);
        } else if (modle.id == 4) {
            //血压
            Intent intent = new Intent(getActivity(), BloodPressureMeasurementActivity.class);
            startActivity(intent);
        } else if (modle.id == 5) {
            //血糖
            startActivity(new Intent(getActivity(), BeneCheckActivity.class));
        } else if (modle.id == 6) {
            //营养秤
            //首先获取当前，用户列表 ，若不存在，添加相关用户职级
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("interfacename", "4.2.2.userchild.listNutritionUserChild");
            // The user list decides the next screen. A non-empty list opens NutritionMainActivity
            // with the list as a JSON-string extra named userlist. An empty list opens the
            // add-user screen, and a null list shows a toast.
            HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, hashMap, new HttpUtils.CommonCallBack<JSONArray>(getActivity(), false, "请稍后...") {
                @Override
                public void onSuccess(JSONArray data, ResponseParam params) {
                    if (data != null && data.length() > 0) {
                        sendEmptyUiMessage(R.id.HealthMenuDeviceListFragment_get_nutrition_food_library_has_user);
                        Intent intent = new Intent(getActivity(), NutritionMainActivity.class);
                        intent.putExtra("userlist", data.toString());
                        startActivity(intent);
                    } else if (data != null && data.length() == 0) {
                        sendEmptyUiMessage(R.id.HealthMenuDeviceListFragment_get_nutrition_food_library_user_empty);
                        Intent intent = new Intent(getActivity(), FoodLibraryAddUserActivity.class);
                        startActivity(intent);
                    } else
                        showToast("拉取用户列表数据失败");

                }

                @Override
                public ResponseParam<JSONArray> onParseType(String content) {
                    // Unlike the parser in FragmentHealthMenu, this one catches parse errors and
                    // returns null, leaving a null result to CommonCallBack.
                    ResponseParam<JSONArray> params = null;
                    try {
                        JSONObject json = new JSONObject(content);
                        params = new ResponseParam<>();
                        params.setStatuscode(json.getString("statuscode"));
                        params.setStatusmsg(json.getString("statusmsg"));
                        // datalist is read from the top level of the response, not from a nested
                        // object.
                        params.setData(json.getJSONArray("datalist"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        params = null;
                    }
                    return params;

                }
            });


        }
    }

    private void getBodyFatData() {
        HashMap<String, Object> sparams = new HashMap<>();
        sparams.put("interfacename", "ih.bodyfat.getLastTwoRecord");
        HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, sparams, new HttpUtils.CommonCallBack<JSONObject>(getActivity(), false, "请稍后...") {
            @Override
            public void onSuccess(JSONObject data, ResponseParam params) {
                try {


                    // length() counts the object's keys. An empty object or a null one opens
                    // ActivityFatSaid without the extra.
                    if (data != null && data.length() > 0) {
                        // getJSONArray throws if last is missing or isn't an array. The catch
                        // below then opens the same screen without the extra.
                        JSONArray last = data.getJSONArray("last");
                        Intent intent = new Intent(getActivity(), ActivityFatSaid.class);
                        if (last != null) {
                            // The records travel to the screen as a JSON string under the key
                            // last.
                            intent.putExtra("last", last.toString());
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ActivityFatSaid.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // This fallback opens ActivityFatSaid even when reading the response fails.
                    Intent intent = new Intent(getActivity(), ActivityFatSaid.class);
                    startActivity(intent);
                    e.printStackTrace();
                }

            }

            @Override
            public ResponseParam<JSONObject> onParseType(String content) {
                ResponseParam<JSONObject> params = null;
                try {
                    JSONObject json = new JSONObject(content);
                    params = new ResponseParam<>();
                    params.setStatuscode(json.getString("statuscode"));
                    params.setStatusmsg(json.getString("statusmsg"));
                    params.setData(json.getJSONObject("data"));
                } catch (Exception e) {
                    // A response that fails to parse opens the screen here and returns null.
                    Intent intent = new Intent(getActivity(), ActivityFatSaid.class);
                    startActivity(intent);
                    params = null;
                }
                return params;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

}
