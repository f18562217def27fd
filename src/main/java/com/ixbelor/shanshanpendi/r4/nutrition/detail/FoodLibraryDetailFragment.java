/*
 * Lists a food's nutrients, one row per field of the detail JSON it is handed in its arguments,
 * drawn through FoodDetailAdapter. onViewCreated reads foodId and jsonString, parses the JSON into
 * mDatas and then calls reLoadData, so the load started there sees the parsed state. loadDatas
 * first rewrites empty values to "0" inside mDatas, then turns each present field into a labelled
 * row in a fixed order. When the JSON could not be parsed, it asks FoodLibraryTask for the list by
 * foodId instead.
 */
package com.ixbelor.shanshanpendi.r4.nutrition.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.base.BaseListFragment;
import com.ixbelor.shanshanpendi.r4.nutrition.FoodLibraryTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads its data once from the arguments; the rows are rebuilt from mDatas each time loadDatas
 * runs, and the "0" rewrites persist in mDatas.
 */
public class FoodLibraryDetailFragment extends BaseListFragment<FoodElementEntity> {

    /**
     * The fragment takes no constructor arguments; callers set foodId and jsonString in its
     * arguments afterwards, as FoodLibraryDetailActivity does.
     */
    public static FoodLibraryDetailFragment newInstance(){

        return new FoodLibraryDetailFragment();
    }

    /**
     * foodId is used only when mDatas is null, for the FoodLibraryTask lookup.
     */
    Long foodId;
    String jsonString;

    JSONObject mDatas;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set far above the at most 24 rows that loadDatas builds from mDatas.
        PAGE_SIZE = 10000;

        // There is no null check on the bundle, or on jsonString before parsing.
        Bundle arguments = getArguments();
        foodId = arguments.getLong("foodId");
        jsonString = arguments.getString("jsonString");

        // Text that is not a JSON object makes the constructor throw; the exception is only logged
        // and mDatas stays null, which sends loadDatas to FoodLibraryTask.
        try {
            mDatas = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The empty-state view reads "数据为空" with a blank second line.
        mViewNoData = getActivity().getLayoutInflater().inflate(
                R.layout.view_nodata_recommend, null);
        TextView txt_warn1 = (TextView) mViewNoData.findViewById(R.id.txt_warn1);
        txt_warn1.setText("数据为空");
        TextView txt_warn2 = (TextView) mViewNoData.findViewById(R.id.txt_warn2);
        txt_warn2.setText("");
        // Loading starts only after mDatas is set, since loadDatas branches on it.
        reLoadData();
    }

    @Override
    protected BaseListAdapter<FoodElementEntity> createAdapter() {
        // Each row is drawn by FoodDetailAdapter, which shows numeric values with two decimals.
        return new FoodDetailAdapter(getActivity());
    }

    @Override
    protected List<FoodElementEntity> loadDatas() {
        List<FoodElementEntity> bingLiShis = new ArrayList<>();


        // With no parsed JSON, the rows come from FoodLibraryTask.getFoodDetail(foodId), and none
        // of the normalising or labelling below applies.
        if (mDatas == null) {
            return new FoodLibraryTask().getFoodDetail(foodId).getList();
        } else {

            try {


                // Each of the 24 keys that is present with an empty string value is rewritten to
                // "0" in mDatas, so FoodDetailAdapter shows "0.00" rather than a blank. Keys that
                // are absent stay absent, and a numeric value such as 12.5 reads back from
                // getString as "12.5" and is left as is.
                if(mDatas.has("energy")){

                    if( mDatas.getString("energy").equals("")){

                        mDatas.put("energy","0");
                    }
                }
                if(mDatas.has("protein")){

                    if( mDatas.getString("protein").equals("")){

                        mDatas.put("protein","0");
                    }
                }

                if(mDatas.has("fat")){

                    if( mDatas.getString("fat").equals("")){

                        mDatas.put("fat","0");
                    }
                }
                if(mDatas.has("carbohydrate")){

                    if( mDatas.getString("carbohydrate").equals("")){

                        mDatas.put("carbohydrate","0");
                    }
                }
                if(mDatas.has("fiber")){

                    if( mDatas.getString("fiber").equals("")){

                        mDatas.put("fiber","0");
                    }
                }
                if(mDatas.has("va")){

                    if( mDatas.getString("va").equals("")){

                        mDatas.put("va","0");
                    }
                }

                if(mDatas.has("carotene")){

                    if( mDatas.getString("carotene").equals("")){

                        mDatas.put("carotene","0");
                    }
                }

                if(mDatas.has("re")){

                    if( mDatas.getString("re").equals("")){

                        mDatas.put("re","0");
                    }
                }
                if(mDatas.has("vb1")){

                    if( mDatas.getString("vb1").equals("")){

                        mDatas.put("vb1","0");
                    }
                }

                if(mDatas.has("vb2")){

                    if( mDatas.getString("vb2").equals("")){

                        mDatas.put("vb2","0");
                    }
                }

                if(mDatas.has("niacin")){

                    if( mDatas.getString("niacin").equals("")){

                        mDatas.put("niacin","0");
                    }
                }
                if(mDatas.has("vc")){

                    if( mDatas.getString("vc").equals("")){

                        mDatas.put("vc","0");
                    }
                }
                if(mDatas.has("ve")){

                    if( mDatas.getString("ve").equals("")){

                        mDatas.put("ve","0");
                    }
                }
                if(mDatas.has("cholesterol")){

                    if( mDatas.getString("cholesterol").equals("")){

                        mDatas.put("cholesterol","0");
                    }
                }

                if(mDatas.has("k")){

                    if( mDatas.getString("k").equals("")){

                        mDatas.put("k","0");
                    }
                }

                if(mDatas.has("na")){

                    if( mDatas.getString("na").equals("")){

                        mDatas.put("na","0");
                    }
                }

                if(mDatas.has("ca")){

                    if( mDatas.getString("ca").equals("")){

                        mDatas.put("ca","0");
                    }
                }

                if(mDatas.has("mg")){

                    if( mDatas.getString("mg").equals("")){

                        mDatas.put("mg","0");
                    }
                }

                if(mDatas.has("fe")){

                    if( mDatas.getString("fe").equals("")){

                        mDatas.put("fe","0");
                    }
                }

                if(mDatas.has("mn")){

                    if( mDatas.getString("mn").equals("")){

                        mDatas.put("mn","0");
                    }
                }

                if(mDatas.has("zn")){

                    if( mDatas.getString("zn").equals("")){

                        mDatas.put("zn","0");
                    }
                }

                if(mDatas.has("cu")){

                    if( mDatas.getString("cu").equals("")){

                        mDatas.put("cu","0");
                    }
                }
                if(mDatas.has("p")){

                    if( mDatas.getString("p").equals("")){

                        mDatas.put("p","0");
                    }
                }
                if(mDatas.has("se")){

                    if( mDatas.getString("se").equals("")){

                        mDatas.put("se","0");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Rows follow this fixed order whatever the key order in the JSON, and each label carries
        // its unit in brackets. A key missing from mDatas gives no row, so the list holds 0 to 24
        // rows; e.g. a reply with only energy "52" and fat "" yields 热量(Kcal) "52" and 脂肪(克) "0".
        try {

            if (mDatas.has("energy")) {
                // E.g. energy "52" gives a row named "热量(Kcal)" with value "52", which
                // FoodDetailAdapter shows as "52.00".
                bingLiShis.add(new FoodElementEntity("热量(Kcal)", mDatas.getString("energy")));
            }
            if (mDatas.has("protein")) {
                bingLiShis.add(new FoodElementEntity("蛋白质(克)", mDatas.getString("protein")));
            }
            if (mDatas.has("fat")) {
                bingLiShis.add(new FoodElementEntity("脂肪(克)", mDatas.getString("fat")));
            }
            if (mDatas.has("carbohydrate")) {
                bingLiShis.add(new FoodElementEntity("碳水化合物(克)", mDatas.getString("carbohydrate")));
            }
            if (mDatas.has("fiber")) {
                bingLiShis.add(new FoodElementEntity("膳食纤维(克)", mDatas.getString("fiber")));
            }
            if (mDatas.has("va")) {
                bingLiShis.add(new FoodElementEntity("维生素A(微克)", mDatas.getString("va")));
            }
            if (mDatas.has("carotene")) {
                bingLiShis.add(new FoodElementEntity("胡萝卜素(微克)", mDatas.getString("carotene")));
            }
            if (mDatas.has("re")) {
                bingLiShis.add(new FoodElementEntity("视黄醇当量(微克)", mDatas.getString("re")));
            }
            if (mDatas.has("vb1")) {
                bingLiShis.add(new FoodElementEntity("维生素B1(毫克)", mDatas.getString("vb1")));
            }
            if (mDatas.has("vb2")) {
                bingLiShis.add(new FoodElementEntity("维生素B2(毫克)", mDatas.getString("vb2")));
            }
            if (mDatas.has("niacin")) {
                bingLiShis.add(new FoodElementEntity("烟酸(毫克)", mDatas.getString("niacin")));
            }
            if (mDatas.has("vc")) {
                bingLiShis.add(new FoodElementEntity("维生素C(毫克)", mDatas.getString("vc")));
            }
            if (mDatas.has("ve")) {
                bingLiShis.add(new FoodElementEntity("维生素E(毫克)", mDatas.getString("ve")));
            }
            // This label alone has no bracketed unit; FoodDetailRecordAdapter matches the text
            // "胆固醇" to show the row without one.
            if (mDatas.has("cholesterol")) {
                bingLiShis.add(new FoodElementEntity("胆固醇", mDatas.getString("cholesterol")));
            }
            if (mDatas.has("k")) {
                bingLiShis.add(new FoodElementEntity("钾(毫克)", mDatas.getString("k")));
            }
            if (mDatas.has("na")) {
                bingLiShis.add(new FoodElementEntity("钠(毫克)", mDatas.getString("na")));
            }
            if (mDatas.has("ca")) {
                bingLiShis.add(new FoodElementEntity("钙(毫克)", mDatas.getString("ca")));
            }
            if (mDatas.has("mg")) {
                bingLiShis.add(new FoodElementEntity("镁(毫克)", mDatas.getString("mg")));
            }
            if (mDatas.has("fe")) {
                bingLiShis.add(new FoodElementEntity("铁(毫克)", mDatas.getString("fe")));
            }
            if (mDatas.has("mn")) {
                bingLiShis.add(new FoodElementEntity("锰(毫克)", mDatas.getString("mn")));
            }
            if (mDatas.has("zn")) {
                bingLiShis.add(new FoodElementEntity("锌(毫克)", mDatas.getString("zn")));
            }
            if (mDatas.has("cu")) {
                bingLiShis.add(new FoodElementEntity("铜(毫克)", mDatas.getString("cu")));
            }
            if (mDatas.has("p")) {
                bingLiShis.add(new FoodElementEntity("磷(毫克)", mDatas.getString("p")));
            }
            if (mDatas.has("se")) {
                bingLiShis.add(new FoodElementEntity("硒(微克)", mDatas.getString("se")));
            }


        } catch (Exception e) {
            // Rows added before a failure are still returned in the list below.
            e.printStackTrace();
        }

        return bingLiShis;
    }

    /**
     * Adds nothing to the base click handling.
     */
    @Override
    protected void onListItemClick(FoodElementEntity data) {
        super.onListItemClick(data);
    }

    @Override
    protected int findLayoutId() {
        return R.layout.common_listview_white;
    }

    /**
     * Returns no footer view for this list.
     */
    @Override
    protected View getFooterView() {
        return null;
    }
}
