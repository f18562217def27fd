/*
 * Shows food search results as a list of names using one view type, and records each tapped food
 * in the recent-foods history before opening its details. Binding attaches each food to its row as
 * a tag, and the shared click handler reads the tag back. The handler then rewrites the JSON list
 * in the "recentJson" preferences so the food appears once, at the end. It also raises the
 * application flag that makes the recent fragment reload, and starts the detail screen.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodEntity;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodLibraryDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FoodSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * This is the only view type the adapter returns, and the creation and binding switches handle
     * just this value.
     */
    public static final int JIANGZUO_ITEM = 4;

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * The list passed in by the search screen is kept by reference.
     */
    private final List<FoodEntity> mDataList;

    public FoodSearchResultAdapter(Context context, List<FoodEntity> mDataList) {
        this.mContext = context;
        this.mDataList = mDataList;
        mLayoutInflater = LayoutInflater.from(mContext);

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case JIANGZUO_ITEM:
                return new FoodItemHolder(mLayoutInflater.inflate(R.layout.item_recylist_head, parent, false));

        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case JIANGZUO_ITEM:
                FoodItemHolder foodItemHolder = (FoodItemHolder) holder;

                Object data = mDataList.get(position);
                bindFoodItem(data, foodItemHolder);
                break;
        }


    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class FoodItemHolder extends RecyclerView.ViewHolder {

        TextView tv_typename;

        public FoodItemHolder(View itemView) {
            super(itemView);
            tv_typename=(TextView) itemView.findViewById(R.id.tv_typename);
            // Every row shares the adapter as its click listener; the row's tag tells onClick
            // which food was tapped.
            itemView.setOnClickListener(FoodSearchResultAdapter.this);

        }


    }

    void bindFoodItem(Object data, FoodItemHolder foodItemHolder) {
        FoodEntity foodEntity=(FoodEntity) data;
        // The tag is what onClick reads to find the tapped food.
        foodItemHolder.itemView.setTag(foodEntity);

        if (null!=foodEntity){
            foodItemHolder.tv_typename.setText(foodEntity.getName());
        }

    }


    @Override
    public long getItemId(int position) {
        // Positions also serve as item ids.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return JIANGZUO_ITEM;
    }

    @Override
    public void onClick(View v) {
        FoodEntity tag = (FoodEntity) v.getTag();
        //遍历sp里的数据
        SharedPreferences spf = mContext.getSharedPreferences("recentJson", mContext.MODE_PRIVATE);
        String recentJson = spf.getString("recentJson", null);
        if (recentJson!=null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<FoodEntity>>(){}.getType();
            List<FoodEntity> list = new ArrayList<>();
            list= gson.fromJson(recentJson, type);
            // Walking backward keeps removals from shifting entries that are still to be checked,
            // so every copy with the tapped id is dropped; e.g. tapping A with [A, B, A] leaves
            // [B], and appending A then gives [B, A].
            for (int i = list.size()-1; i >=0; i--) {
                if (list.get(i).getId().longValue()==tag.getId().longValue()){
                    list.remove(i);
                }
            }
            // Only id and name are kept; appending puts the newest tap last, and the recent
            // fragment reverses the list to show it first.
            FoodEntity foodEntity = new FoodEntity(tag.getId(), "", tag.getName());
            list.add(foodEntity);


            recentJson = gson.toJson(list);
            spf.edit().putString("recentJson",recentJson).commit();
        }else {
            Gson gson = new Gson();
            List<FoodEntity> list=new ArrayList<>();
            FoodEntity foodEntity = new FoodEntity(tag.getId(), "", tag.getName());
            list.add(foodEntity);

            recentJson = gson.toJson(list);
            spf.edit().putString("recentJson",recentJson).commit();
        }
        // Makes FoodLibraryRecentFragment reload in its next onResume.
        VallaLixApplication.getInstance().nutrition_food_library_recent_is_need_refresh = true;

        Intent intent = new Intent(mContext, FoodLibraryDetailActivity.class);
        intent.putExtra("foodName", tag.getName());
        intent.putExtra("foodId", tag.getId());
        // mContext must be a FoodSearchActivity for this cast, as it is when the search screen
        // creates the adapter.
        intent.putExtra("childId", ((FoodSearchActivity)mContext).childId);
        mContext.startActivity(intent);
    }
}
