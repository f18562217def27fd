/*
 * Shows the RNI values as a list, with one row for each nutrient key found in the JSON the
 * activity passes as the "jsonString" argument. onViewCreated parses that string into mDatas,
 * gives it to the adapter, sets the no-data view and calls reLoadData. loadDatas then turns mDatas
 * into FoodElementEntity rows in a fixed order. The adapter field is set by createAdapter, and
 * onViewCreated relies on it already being set.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodElementEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FoodLibraryUserRNIEditFragment extends BaseListFragment<FoodElementEntity> {
    FoodLibraryUserRNIAdapter adapter;
    /**
     * Parsed copy of the argument string. It stays null if parsing fails, and loadDatas then
     * returns an empty list.
     */
    JSONObject mDatas;
    String jsonString;

    public static FoodLibraryUserRNIEditFragment newInstance() {
        return new FoodLibraryUserRNIEditFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 10000 is far above the 24 rows that loadDatas can return.
        PAGE_SIZE = 10000;
        Bundle bundle = getArguments();
        // The activity sets the arguments before it commits the fragment; newInstance itself adds
        // none.
        jsonString = bundle.getString("jsonString");

        try {
            mDatas = new JSONObject(jsonString);
            // adapter is the field assigned in createAdapter, which must have run before this
            // line.
            adapter.setData(mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The placeholder view is inflated without a parent. Its first line reads "数据为空" and its
        // second line is blanked.
        mViewNoData = getActivity().getLayoutInflater().inflate(R.layout.view_nodata_recommend, null);
        TextView txt_warn1 = (TextView) mViewNoData.findViewById(R.id.txt_warn1);
        txt_warn1.setText("数据为空");
        TextView txt_warn2 = (TextView) mViewNoData.findViewById(R.id.txt_warn2);
        txt_warn2.setText("");

        // mDatas is set before the reload so that loadDatas sees the data.
        reLoadData();
    }

    @Override
    protected BaseListAdapter<FoodElementEntity> createAdapter() {
        adapter = new FoodLibraryUserRNIAdapter(getActivity());
        return adapter;
    }

    /**
     * Builds one entity per key present in mDatas, holding the key, a display label with its unit
     * and the value string. For example, {"fat":"60","energy":"1800"} gives two rows, energy first
     * and then fat, because the order follows these checks and not the JSON.
     */
    @Override
    protected List<FoodElementEntity> loadDatas() {
        List<FoodElementEntity> result = new ArrayList<FoodElementEntity>();

        if (mDatas != null) {
            try {
                // A key missing from the response gets no row at all, not an empty one.
                if (mDatas.has("energy")) {
                    result.add(new FoodElementEntity("energy", "热量(Kcal)", mDatas.getString("energy")));
                }

                if (mDatas.has("protein")) {
                    result.add(new FoodElementEntity("protein", "蛋白质(克)", mDatas.getString("protein")));
                }
                if (mDatas.has("fat")) {
                    result.add(new FoodElementEntity("fat", "脂肪(克)", mDatas.getString("fat")));
                }
                if (mDatas.has("carbohydrate")) {
                    result.add(new FoodElementEntity("carbohydrate", "碳水化合物(克)", mDatas.getString("carbohydrate")));
                }
                if (mDatas.has("fiber")) {
                    result.add(new FoodElementEntity("fiber", "膳食纤维(克)", mDatas.getString("fiber")));
                }

                if (mDatas.has("va")) {
                    result.add(new FoodElementEntity("va", "维生素A(微克)", mDatas.getString("va")));
                }
                if (mDatas.has("carotene")) {
                    result.add(new FoodElementEntity("carotene", "胡萝卜素(微克)", mDatas.getString("carotene")));
                }
                if (mDatas.has("re")) {
                    result.add(new FoodElementEntity("re", "视黄醇当量(微克)", mDatas.getString("re")));
                }
                if (mDatas.has("vb1")) {
                    result.add(new FoodElementEntity("vb1", "维生素B1(毫克)", mDatas.getString("vb1")));
                }
                if (mDatas.has("vb2")) {
                    result.add(new FoodElementEntity("vb2", "维生素B2(毫克)", mDatas.getString("vb2")));
                }
                if (mDatas.has("niacin")) {
                    result.add(new FoodElementEntity("niacin", "烟酸(毫克)", mDatas.getString("niacin")));
                }
                if (mDatas.has("vc")) {
                    result.add(new FoodElementEntity("vc", "维生素C(毫克)", mDatas.getString("vc")));
                }
                if (mDatas.has("ve")) {
                    result.add(new FoodElementEntity("ve", "维生素E(毫克)", mDatas.getString("ve")));
                }
                if (mDatas.has("cholesterol")) {
                    // Unlike the other labels, the cholesterol label has no unit.
                    result.add(new FoodElementEntity("cholesterol", "胆固醇", mDatas.getString("cholesterol")));
                }

                if (mDatas.has("k")) {
                    result.add(new FoodElementEntity("k", "钾(毫克)", mDatas.getString("k")));
                }
                if (mDatas.has("na")) {
                    result.add(new FoodElementEntity("na", "钠(毫克)", mDatas.getString("na")));
                }
                if (mDatas.has("ca")) {
                    result.add(new FoodElementEntity("ca", "钙(毫克)", mDatas.getString("ca")));
                }
                if (mDatas.has("mg")) {
                    result.add(new FoodElementEntity("mg", "镁(毫克)", mDatas.getString("mg")));
                }
                if (mDatas.has("fe")) {
                    result.add(new FoodElementEntity("fe", "铁(毫克)", mDatas.getString("fe")));
                }
                if (mDatas.has("mn")) {
                    result.add(new FoodElementEntity("mn", "锰(毫克)", mDatas.getString("mn")));
                }
                if (mDatas.has("zn")) {
                    result.add(new FoodElementEntity("zn", "锌(毫克)", mDatas.getString("zn")));
                }
                if (mDatas.has("cu")) {
                    result.add(new FoodElementEntity("cu", "铜(毫克)", mDatas.getString("cu")));
                }
                if (mDatas.has("p")) {
                    result.add(new FoodElementEntity("p", "磷(毫克)", mDatas.getString("p")));
                }
                if (mDatas.has("se")) {
                    result.add(new FoodElementEntity("se", "硒(微克)", mDatas.getString("se")));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    @Override
    protected void onListItemClick(FoodElementEntity entity) {
        // Only delegates to the base class and adds no handling for a row tap.
        super.onListItemClick(entity);
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    @Override
    protected View getFooterView() {
        // Returns null instead of a footer view.
        return null;
    }
}
