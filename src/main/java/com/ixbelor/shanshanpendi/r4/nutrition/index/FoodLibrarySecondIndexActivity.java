/*
 * Lists the foods of one category in a plain ListView built in code and opens a food's detail
 * screen on tap. onCreate reads the extras and queues MSG_LOAD. handleBackgroundMessage fetches
 * the category's list with FoodLibraryTask and hands it on as a UI message. handleUiMessage then
 * copies it into foods and the adapter side by side, so one index names the same food in both.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodLibraryTask;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodLibraryDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The foods of one library category ("category", titled "elementname"); a tap opens the food's
 * details for the nutrition user "childId".
 */
public class FoodLibrarySecondIndexActivity extends BaseTitleFragmentActivity {

    private static final int MSG_LOAD = 1;

    private final List<CityEntity> foods = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Read once in onCreate, 0 when the extra is absent, and passed unchanged to each detail
     * screen.
     */
    private long childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        setTitle(getIntent().getStringExtra("elementname"));
        childId = getIntent().getLongExtra("childId", 0);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes foods directly because foods and the adapter are filled in the
                // same loop.
                CityEntity food = foods.get(position);
                Intent intent = new Intent(FoodLibrarySecondIndexActivity.this, FoodLibraryDetailActivity.class);
                intent.putExtra("foodName", food.getName());
                intent.putExtra("foodId", food.getId());
                intent.putExtra("childId", childId);
                startActivity(intent);
            }
        });
        sendEmptyBackgroundMessage(MSG_LOAD);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == MSG_LOAD) {
            Message ui = obtainUiMessage();
            ui.what = MSG_LOAD;
            ui.obj = new FoodLibraryTask().getFoodLibrarySecoundIndex(getIntent().getStringExtra("category")).getList();
            sendUiMessage(ui);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // A null list leaves the current rows as they are.
        if (msg.what == MSG_LOAD && msg.obj != null) {
            // Both lists are cleared before the refill, so a reload replaces rows instead of
            // appending them and the two lists keep matching indices.
            foods.clear();
            adapter.clear();
            for (CityEntity food : (List<CityEntity>) msg.obj) {
                foods.add(food);
                adapter.add(food.getName());
            }
        }
    }
}
