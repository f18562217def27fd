/*
 * Builds the food library requests and parses their replies into BaseHttpResponse lists. Each
 * public getter sets the type field, fills a parameter map and calls the inherited GET or POST
 * helper. doGetUrl and doHandleResponse then branch on that same field to choose the endpoint and
 * the parser, and the getter returns the result when the helper returns. Because type is shared
 * instance state, one instance carries one request at a time, and the recent list creates a new
 * task for its call.
 */
package com.ixbelor.shanshanpendi.r4.nutrition;

import com.ixbelor.shanshanpendi.base.BaseTask;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.nutrition.detail.FoodElementEntity;
import com.ixbelor.shanshanpendi.r4.nutrition.index.CityEntity;
import com.ixbelor.framework.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodLibraryTask extends BaseTask {

    /**
     * Request kind, set by each getter before its request: 0x01 category list, 0x03 foods in a
     * category, 0x04 food detail, 0x05 favourites, 0x06 custom foods, 0x07 search.
     */
    int type = 0;

    public BaseHttpResponse<FoodLibraryItemModel> getFoodLibraryList() {
        // Only this kind and 0x05 use GET with their own URLs. The others are POSTs to the routing
        // endpoint, and interfacename selects the operation.
        type = 0x01;
        BaseHttpResponse<FoodLibraryItemModel> result = new BaseHttpResponse<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("root", "food_category");
        doHttpGetRequery(result, paramMap);

        return result;
    }

    public BaseHttpResponse<CityEntity> getFoodLibrarySecoundIndex(String category) {
        type = 0x03;
        BaseHttpResponse<CityEntity> result = new BaseHttpResponse<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        // Uses the same interfacename as the custom and search calls; here the category parameter
        // selects the list, and the reply is parsed into CityEntity id and name pairs.
        paramMap.put("interfacename", "4.2.2.ih.nutritivescale.foodList");

        paramMap.put("category", category);
        doHttpPostRequery(result, paramMap);

        return result;
    }

    public BaseHttpResponse<FoodElementEntity> getFoodDetail(Long id) {
        type = 0x04;
        BaseHttpResponse<FoodElementEntity> result = new BaseHttpResponse<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("interfacename", "4.2.2.ih.nutritivescale.foodDetail");

        paramMap.put("id", id);
        doHttpPostRequery(result, paramMap);

        return result;
    }

    public BaseHttpResponse<FoodEntity> getFoodLibraryCollection(int page, int pageCount) {
        type = 0x05;
        BaseHttpResponse<FoodEntity> result = new BaseHttpResponse<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        // Favourites are filtered by refrecordtype "food" and paged by page and size.
        paramMap.put("refrecordtype", "food");

        paramMap.put("page", page);
        paramMap.put("size", pageCount);
        doHttpGetRequery(result, paramMap);

        return result;
    }

    public BaseHttpResponse<FoodEntity> getFoodLibraryCustomize(int page, int pageCount) {
        type = 0x06;
        BaseHttpResponse<FoodEntity> result = new BaseHttpResponse<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("interfacename", "4.2.2.ih.nutritivescale.foodList");

        // lib 2 here against lib 1 in the search call is the only difference apart from name. Both
        // replies are parsed from a flat data array.
        paramMap.put("lib", 2);
        paramMap.put("page", page);
        paramMap.put("size", pageCount);
        doHttpPostRequery(result, paramMap);

        return result;
    }

    public BaseHttpResponse<FoodEntity> getFoodForSearch(int page, int pageCount,String str) {
        type = 0x07;
        BaseHttpResponse<FoodEntity> result = new BaseHttpResponse<>();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("interfacename", "4.2.2.ih.nutritivescale.foodList");

        paramMap.put("lib", 1);
        paramMap.put("page", page);
        paramMap.put("size", pageCount);
        // The search text is sent as name, alongside lib 1 and the paging values.
        paramMap.put("name",str);
        doHttpPostRequery(result, paramMap);

        return result;
    }



    @Override
    protected String doGetUrl() {

        // Any kind other than 0x01 and 0x05, including every POST, falls through to the routing
        // URL.
        if (type == 0x01) {
            return UrlManager.STUDIO_GET_TYPE_ELEMENT;
        } else if (type == 0x05) {
            return UrlManager.BASE_FAVORITE_LIST_BY_TYPE;
        }

        return UrlManager.API_HOME_BUSAPI_ROUTING;
    }


    @Override
    protected void doHandleResponse(HttpResponse response, JSONObject jsonObject, String statuscode,
                                    String statusmsg) {
        // Nothing is parsed unless the HTTP response is ok. After that, only kinds 0x01 and 0x03
        // also require statuscode "0000"; kinds 0x05, 0x06 and 0x07 parse whatever body arrived.
        if (response.isOk()) {
            if (type == 0x01) {
                if (statuscode.equalsIgnoreCase("0000")) {
                    try {
                        // Each element needs detail, elementcode, elementname and icon keys. One
                        // missing key throws JSONException before setList, so no partial list is
                        // stored.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<FoodLibraryItemModel> dataList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = (JSONObject) jsonArray.get(i);
                            FoodLibraryItemModel element = new FoodLibraryItemModel(json.getString("detail"), json
                                    .getString("elementcode"), json.getString("elementname"), json.getString(
                                    "icon"));
                            dataList.add(element);
                        }
                        ((BaseHttpResponse<FoodLibraryItemModel>) response).setList(dataList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else if (type == 0x02) {
                if (statuscode.equalsIgnoreCase("0000")) {

                }
            } else if (type == 0x03) {
                if (statuscode.equalsIgnoreCase("0000")) {
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<CityEntity> dataList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = (JSONObject) jsonArray.get(i);
                            // getLong needs id as a number or a numeric string; each CityEntity
                            // keeps only id and name.
                            CityEntity element = new CityEntity(json.getLong("id"), json.getString("name"));
                            dataList.add(element);
                        }
                        ((BaseHttpResponse<CityEntity>) response).setList(dataList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            } else if (type == 0x04) {

            } else if (type == 0x05) {
                 try {

                    // Favourites arrive nested under datas.content, unlike the flat data array of
                    // the other kinds.
                    JSONArray jsonArray = jsonObject.getJSONObject("datas").getJSONArray("content");

                    List<FoodEntity> dataList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        // Only id and name are read; the empty string fills FoodEntity's second
                        // argument.
                        FoodEntity element = new FoodEntity(json.getLong("id"), "", json.getString("name"));

                        dataList.add(element);
                    }
                    ((BaseHttpResponse<FoodEntity>) response).setList(dataList);
                } catch (Exception exception) {
                    // Catching Exception also covers a missing datas object or an array element
                    // that is not an object, and either case leaves the list unset.
                    exception.printStackTrace();
                }

            } else if (type == 0x06) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    List<FoodEntity> dataList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        FoodEntity element = new FoodEntity(json.getLong("id"), "", json.getString("name"));
                        dataList.add(element);
                    }
                    ((BaseHttpResponse<FoodEntity>) response).setList(dataList);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }else if (type == 0x07) {
                try {
                   // Same shape as kind 0x06: a flat data array of objects with id and name.
                   JSONArray jsonArray = jsonObject.getJSONArray("data");
                    List<FoodEntity> dataList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = (JSONObject) jsonArray.get(i);
                        FoodEntity element = new FoodEntity(json.getLong("id"), "", json.getString("name"));
                        dataList.add(element);
                    }
                    ((BaseHttpResponse<FoodEntity>) response).setList(dataList);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }
}
