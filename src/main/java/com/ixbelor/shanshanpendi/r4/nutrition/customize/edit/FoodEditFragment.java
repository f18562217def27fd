/*
 * Lists the nutrient values of one food as labelled rows for the edit screen. onViewCreated reads
 * foodId and a JSON string from the arguments, parses the string into mDatas and then calls
 * reLoadData. loadDatas builds the rows from mDatas when parsing worked, and otherwise fetches the
 * food's detail from FoodLibraryTask by foodId. The JSON keys it reads are the same ones
 * FoodLibraryCustomizeActivity submits, and FoodEditAdapter renders each row.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.customize.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodLibraryTask;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodElementEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FoodEditFragment extends BaseListFragment<FoodElementEntity> {
    Long foodId;
    /**
     * Stays null until onViewCreated parses jsonString. A null value is what switches loadDatas to
     * the server fetch.
     */
    JSONObject mDatas;
    String jsonString;

    public static FoodEditFragment newInstance() {
        return new FoodEditFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before reLoadData below so the value is in place when the base class loads.
        PAGE_SIZE = 10000;
        Bundle bundle = getArguments();
        // Bundle.getLong returns 0 when "foodId" is absent, so the fallback fetch would then ask
        // for id 0.
        this.foodId = bundle.getLong("foodId");
        this.jsonString = bundle.getString("jsonString");
        // Any parse failure, such as a string that is not a JSON object, is only logged: mDatas
        // stays null and loadDatas falls back to the server.
        try {
            mDatas = new JSONObject(this.jsonString);
        } catch (Exception v) {
            v.printStackTrace();
        }

        //初始化缺省页
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
        ((TextView) mViewNoData.findViewById(R.id.txt_warn1)).setText("数据为空");
        ((TextView) mViewNoData.findViewById(R.id.txt_warn2)).setText("");
        // Must run after mDatas is set, because loadDatas branches on it.
        reLoadData();
    }

    @Override
    protected BaseListAdapter<FoodElementEntity> createAdapter() {
        return new FoodEditAdapter(getActivity());
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected List<FoodElementEntity> loadDatas() {
        List<FoodElementEntity> entityList = new ArrayList<FoodElementEntity>();


        // On this path the rows are FoodLibraryTask's result list as returned, not built by the
        // key-to-label mapping below.
        if (mDatas == null) {
            return new FoodLibraryTask().getFoodDetail(foodId).getList();
        }

        // One try block wraps every check, so an exception on any key stops the list at that point
        // and returns the rows built so far instead of failing the load.
        try {
            if (mDatas.has("energy"))
                entityList.add(new FoodElementEntity("热量(Kcal)", mDatas.getString("energy")));
            if (mDatas.has("protein"))
                entityList.add(new FoodElementEntity("蛋白质(克)", mDatas.getString("protein")));
            if (mDatas.has("fat"))
                entityList.add(new FoodElementEntity("脂肪(克)", mDatas.getString("fat")));
            if (mDatas.has("carbohydrate"))
                entityList.add(new FoodElementEntity("碳水化合物(克)", mDatas.getString("carbohydrate")));
            if (mDatas.has("fiber"))
                entityList.add(new FoodElementEntity("膳食纤维(克)", mDatas.getString("fiber")));
            if (mDatas.has("va"))
                entityList.add(new FoodElementEntity("维生素A(微克)", mDatas.getString("va")));
            if (mDatas.has("carotene"))
                entityList.add(new FoodElementEntity("胡萝卜素(微克)", mDatas.getString("carotene")));
            if (mDatas.has("re"))
                entityList.add(new FoodElementEntity("视黄醇当量(微克)", mDatas.getString("re")));
            if (mDatas.has("vb1"))
                entityList.add(new FoodElementEntity("维生素B1(毫克)", mDatas.getString("vb1")));
            if (mDatas.has("vb2"))
                entityList.add(new FoodElementEntity("维生素B2(毫克)", mDatas.getString("vb2")));
            if (mDatas.has("niacin"))
                entityList.add(new FoodElementEntity("烟酸(毫克)", mDatas.getString("niacin")));
            if (mDatas.has("vc"))
                entityList.add(new FoodElementEntity("维生素C(毫克)", mDatas.getString("vc")));
            if (mDatas.has("ve"))
                entityList.add(new FoodElementEntity("维生素E(毫克)", mDatas.getString("ve")));
            if (mDatas.has("cholesterol"))
                entityList.add(new FoodElementEntity("胆固醇", mDatas.getString("cholesterol")));
            if (mDatas.has("k"))
                entityList.add(new FoodElementEntity("钾(毫克)", mDatas.getString("k")));
            if (mDatas.has("na"))
                entityList.add(new FoodElementEntity("钠(毫克)", mDatas.getString("na")));
            if (mDatas.has("ca"))
                entityList.add(new FoodElementEntity("钙(毫克)", mDatas.getString("ca")));
            if (mDatas.has("mg"))
                entityList.add(new FoodElementEntity("镁(毫克)", mDatas.getString("mg")));
            if (mDatas.has("fe"))
                entityList.add(new FoodElementEntity("铁(毫克)", mDatas.getString("fe")));
            if (mDatas.has("mn"))
                entityList.add(new FoodElementEntity("锰(毫克)", mDatas.getString("mn")));
            if (mDatas.has("zn"))
                entityList.add(new FoodElementEntity("锌(毫克)", mDatas.getString("zn")));
            if (mDatas.has("cu"))
                entityList.add(new FoodElementEntity("铜(毫克)", mDatas.getString("cu")));
            if (mDatas.has("p"))
                entityList.add(new FoodElementEntity("磷(毫克)", mDatas.getString("p")));
            if (mDatas.has("se"))
                entityList.add(new FoodElementEntity("硒(微克)", mDatas.getString("se")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entityList;
    }


    @Override
    protected void onListItemClick(FoodElementEntity data) {
        super.onListItemClick(data);
    }
}
