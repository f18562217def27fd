/*
 * Lets the user search the food library by name and keeps a history of past search terms. Terms
 * are saved as keys in the "sreachlist" preferences and mirrored in the list shown under the
 * search box. Pressing search moves the term to the top of that list, or adds it there, then hands
 * the term to the background handler, which posts the food-list request. The success callback
 * passes the parsed foods to the UI handler, which hides the history and fills the RecyclerView
 * with a FoodSearchResultAdapter. The same message id marks both steps, and the handler that
 * receives it decides which step runs.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodEntity;
import com.ixbelor.shanshanpendi.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodSearchActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Child id from the launching intent, or 0 when it is absent; FoodSearchResultAdapter reads it
     * when opening a food's details.
     */
    public Long childId;
    private EditText edit_search;
    private SharedPreferences preferences;
    private TextView btn_sreach;
    private ListView listview;
    private SimpleAdapter adapter;
    /**
     * Rows for the history ListView, one map per term under the key "title", kept in step with the
     * preference keys.
     */
    private List<Map<String, String>> list;

    public RecyclerView recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_sreach);
        ButterKnife.bind(this);
        childId = getIntent().getLongExtra("childId", 0);

        recyclerview = (RecyclerView) findViewById(R.id.id_food_recyclerview);
        initView();
    }


    /**
     * 初始化view的方法
     */
    private void initView() {
        preferences = getSharedPreferences("sreachlist", Context.MODE_PRIVATE);
        edit_search = (EditText) findViewById(R.id.edit_search);
        // An alpha of 40 out of 255 makes the search box background mostly transparent.
        edit_search.getBackground().setAlpha(40);
        btn_sreach = (TextView) findViewById(R.id.btn_sreach);
        listview = (ListView) findViewById(R.id.listview_hiostroy);
        setCommonTitle("搜索食物");

        // Each stored key becomes one history row; the stored values are never read.
        Object[] allKey = preferences.getAll().keySet().toArray();
        list = new ArrayList<>();
        for (Object key : allKey) {
            Map<String, String> one = new HashMap<String, String>();
            one.put("title", key.toString());
            list.add(one);
        }
        adapter = new SimpleAdapter(this, list, R.layout.item_area, new String[]{"title"}, new int[]{R.id.tv_name});
        listview.setAdapter(adapter);

        View fotterview = LayoutInflater.from(this).inflate(R.layout.item_area, null);
        TextView name = (TextView) fotterview.findViewById(R.id.tv_name);
        name.setText("清除历史记录");
        fotterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the preference file, the list and the adapter together keeps all three
                // in step.
                preferences.edit().clear().commit();
                list.clear();
                adapter.notifyDataSetChanged();
            }
        });
        listview.addFooterView(fotterview);//添加尾布局

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a history row only fills the search box; it does not start a search.
                edit_search.setText(list.get(position).get("title"));
            }
        });
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager1);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        btn_sreach.setOnClickListener(this);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {

        super.handleBackgroundMessage(msg);
        // Runs on the background handler; msg.obj holds the search term that onClick sent.
        if (msg.what == R.id.MSG_UI_ADD_SREARCH_RESULT) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("interfacename", "4.2.2.ih.nutritivescale.foodList");
            // Page 0 with size 9999 asks for all matches in one response.
            params.put("page", 0);
            params.put("size", 9999);
            params.put("name", msg.obj.toString());
            HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING, params, new HttpUtils.CommonCallBack<List>(this, false, "请稍后...") {
                @Override
                public void onSuccess(List list, ResponseParam responseParam) {
                    // Results go back through the UI handler because views can only be changed
                    // there.
                    Message msg = obtainUiMessage();
                    msg.what = R.id.MSG_UI_ADD_SREARCH_RESULT;
                    msg.obj = list;
                    sendUiMessage(msg);

                }

                @Override
                public ResponseParam<List> onParseType(String msg) throws Exception {
                    // The response holds data as an array of groups, each with a foodList array,
                    // and all foods are flattened into one list in group order; e.g. two groups of
                    // 2 and 3 foods give 5 entries. Only id and name are read, with an empty
                    // string as the middle constructor argument.
                    JSONObject result = new JSONObject(msg);
                    ResponseParam<List> responseParam = new ResponseParam<>();
                    responseParam.setStatuscode(result.getString("statuscode"));
                    responseParam.setStatusmsg(result.getString("statusmsg"));
                    List<FoodEntity> list = new ArrayList<>();

                    JSONArray array = result.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        JSONArray foodGreat = jsonObject.getJSONArray("foodList");
                        for (int j = 0; j < foodGreat.length(); j++) {
                            JSONObject jsonObject1 = foodGreat.getJSONObject(j);
                            FoodEntity foodEntity = new FoodEntity(jsonObject1.getLong("id"), "", jsonObject1.getString("name"));
                            list.add(foodEntity);
                        }

                    }
                    responseParam.setData(list);
                    return responseParam;
                }

            });
        }
    }

    @Override
    public void handleUiMessage(Message msg) {

        super.handleUiMessage(msg);
        if (msg.what == R.id.MSG_UI_ADD_SREARCH_RESULT) {
            // Showing results replaces the history list on screen.
            listview.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);

            List<FoodEntity> list = (List<FoodEntity>) msg.obj;

            // A new adapter is built for each search, so earlier results are dropped.
            recyclerview.setAdapter(new FoodSearchResultAdapter(this, list));
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sreach) {
            CharSequence text = edit_search.getText();
            // Empty input does nothing: no history change and no request.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // A term that is already saved is moved to the top: its row is removed and a new row
            // is inserted at 0, while the preference entry stays as it is.
            if (preferences.contains(text.toString())) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).containsValue(text.toString())) {
                        list.remove(i);
                        break;
                    }
                }
                Map<String, String> map = new HashMap<>();
                map.put("title", text.toString());
                list.add(0, map);

            } else {
                // New terms are saved as keys with the value "1"; only the keys are read back.
                preferences.edit().putString(text.toString(), "1").commit();

                Map<String, String> map = new HashMap<>();
                map.put("title", text.toString());
                list.add(0, map);

            }
            adapter.notifyDataSetChanged();
            // The request goes to the background handler under the same message id that
            // handleUiMessage later checks.
            Message msg = obtainBackgroundMessage();
            msg.what = R.id.MSG_UI_ADD_SREARCH_RESULT;
            msg.obj = text.toString();
            sendBackgroundMessage(msg);
        }

    }

}
