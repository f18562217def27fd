/*
 * Provides a search screen with a persisted search history and a results list. The history lives
 * in a private preferences file whose keys are the past queries, mirrored in the list that backs a
 * ListView. A search moves or inserts its query at the top of the history. It then sends the query
 * to the background handler, which calls TaskMain and forwards a successful result list to the UI
 * handler. The UI handler hides the history and shows the results in the RecyclerView.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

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

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.protocol.r2.TaskMain;
import com.ixbelor.shanshanpendi.ui.adapter.r2.SreachResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SreachActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    private ListView listview;
    private RecyclerView recyclerview;
    private TextView btn_sreach;
    private EditText edit_search;
    private SimpleAdapter adapter;
    private SharedPreferences preferences;
    /**
     * In-memory copy of the history. Each map holds one "title" entry, and index 0 is shown first.
     */
    private List<Map<String, String>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sreach);
        initView();
    }


    private void initView() {
        preferences = getSharedPreferences("sreachlist", MODE_PRIVATE);
        edit_search = (EditText) findViewById(R.id.edit_search);
        edit_search.getBackground().setAlpha(40);
        btn_sreach = (TextView) findViewById(R.id.btn_sreach);
        recyclerview = (RecyclerView) findViewById(R.id.id_recyclerview);
        listview = (ListView) findViewById(R.id.listview_hiostroy);
        setCommonTitle("搜索");
        // Only the keys are used to rebuild the history. Each stored value is the constant "1"
        // written by onClick.
        Set<String> strings = preferences.getAll().keySet();
        Object[] o = strings.toArray();
        list = new ArrayList<>();
        for (Object aO : o) {
            Map<String, String> map = new HashMap<>();
            map.put("title", aO.toString());
            list.add(map);
        }
        adapter = new SimpleAdapter(SreachActivity.this, list, R.layout.item_area, new String[]{"title"}, new int[]{R.id.tv_name});
        listview.setAdapter(adapter);

        /**
         * 添加底部的清除历史记录
         * */
        View view = LayoutInflater.from(SreachActivity.this).inflate(R.layout.item_area, null);
        TextView title_name = (TextView) view.findViewById(R.id.tv_name);
        title_name.setText("清除历史记录");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the preferences file and the in-memory list, so history is gone on
                // the next launch too. The footer stays visible.
                preferences.edit().clear().commit();
                list.clear();
                adapter.notifyDataSetChanged();
            }
        });
        // The footer sits after the last history row and carries its own click listener for
        // clearing.
        listview.addFooterView(view);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped history entry into the search box without starting a search.
                edit_search.setText(list.get(position).get("title"));
            }
        });


        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        btn_sreach.setOnClickListener(this);
    }


    /**
     *
     * 这是网络请求的东东
     * */
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        // Runs off the UI thread, and msg.obj carries the query text sent by onClick.
        if (msg.what == R.id.MSG_UI_ADD_SREARCH_RESULT) {
            TaskMain taskMain = new TaskMain();
            TaskMain.MyData myData = taskMain.srearchData(msg.obj.toString());
            // On failure no UI message is sent, so the screen keeps showing history or the
            // previous results.
            if (myData.isOk()) {
                Message msg2 = obtainUiMessage();
                msg2.what = msg.what;
                msg2.obj = myData.getList();
                sendUiMessage(msg2);
            }
        }
    }

    /***
     * 这是主UI线程中的东西
     */

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.MSG_UI_ADD_SREARCH_RESULT) {
            // The first successful result swaps the history list out for the results view. Nothing
            // here switches back.
            listview.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            List custList = (List) msg.obj;
            // A new adapter is built for each result, replacing any earlier one.
            SreachResultAdapter adapter = new SreachResultAdapter(this, custList);
            recyclerview.setAdapter(adapter);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sreach:
                String key = edit_search.getText().toString();
                // An empty query is ignored, so it is neither stored nor searched.
                if (!TextUtils.isEmpty(key)) {
                    //若查询记录已经存在历史记录数据中，就将其位置提到首位显示
                    if (preferences.contains(key.toString())) {
                        for (int i = 0; i < list.size(); i++) {
                            // Each map has only the "title" value, so containsValue matches the
                            // query exactly. The loop stops at the first match.
                            if (list.get(i).containsValue(key.toString())) {
                                list.remove(i);
                                break;
                            }
                        }
                        //将查询记录添加到历史记录数据的第一条(index=0)
                        Map<String, String> map = new HashMap<>();
                        map.put("title", key.toString());
                        list.add(0, map);
                    } else {
                        //否则保存并直接插入到集合首位
                        preferences.edit()
                                .putString(key.toString(), "1")
                                .commit();
                        Map<String, String> map = new HashMap<>();
                        map.put("title", key.toString());
                        list.add(0, map);
                    }

                    // The history view is refreshed before the request, so it updates even if the
                    // search later fails.
                    adapter.notifyDataSetChanged();

                    // 网络请求
                    Message msg=obtainBackgroundMessage();
                    msg.what = R.id.MSG_UI_ADD_SREARCH_RESULT;
                    msg.obj = key.toString();
                    sendBackgroundMessage(msg);
                }
                break;
        }

    }

}
