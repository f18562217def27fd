/*
 * Inflates a health-menu layout and, once the view exists, fetches a paged device list over HTTP.
 * onViewCreated posts a background message. handleBackgroundMessage builds the request from an
 * interface name and the user's access token and sends it. The callback's onParseType extracts the
 * array, and onSuccess stores it in dataSource and posts a UI message. The background request and
 * the UI notification share one message id, so each handler matches its work by that id.
 */
package com.ixbelor.shanshanpendi.r4;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.base.ResponseParam;
import com.ixbelor.shanshanpendi.core.UrlManager;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentHealthMenu extends BaseWorkerFragment
{

    /**
     * Null until the first successful response. It is written in the request callback and read in
     * handleUiMessage.
     */
    public JSONArray dataSource;

    public FragmentHealthMenu()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // With a null root, the layout root's layout attributes have no parent to resolve against.
        return inflater.inflate(R.layout.fragment_health_menu, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Starts the fetch on the background handler instead of the UI thread. This runs on every
        // view creation, so re-creating the view fetches the list again.
        sendEmptyBackgroundMessage(R.id.FragmentHealthMenu_get_menu);
    }

    @Override
    public void handleBackgroundMessage(Message msg)
    {
        super.handleBackgroundMessage(msg);

        if(msg.what == R.id.FragmentHealthMenu_get_menu)
        {
            HashMap<String, Object> map = new HashMap<>();
            // The interface name selects the operation at the shared routing URL.
            map.put("interfacename", "4.2.2.ih.deviceListByPage");
            map.put("access_token", UserManager.getToken());
            HttpUtils.PostJson(UrlManager.API_HOME_BUSAPI_ROUTING,  map, new HttpUtils.CommonCallBack<JSONArray>(getActivity(), false, "请稍后...")
            {
                @Override
                public void onSuccess(JSONArray data, ResponseParam params)
                {
                    FragmentHealthMenu.this.dataSource = data;
                    // Reuses the request's id so that handleUiMessage recognizes the result.
                    sendEmptyUiMessage(R.id.FragmentHealthMenu_get_menu);
                }

                @Override
                public ResponseParam<JSONArray> onParseType(String content) throws Exception
                {
                    // A missing statuscode, statusmsg, datas or datas.content throws
                    // JSONException, which this method declares instead of catching.
                    JSONObject json = new JSONObject(content);
                    ResponseParam<JSONArray> params = new ResponseParam<JSONArray>();
                    params.setStatuscode(json.getString("statuscode"));
                    params.setStatusmsg(json.getString("statusmsg"));
                    params.setData(json.getJSONObject("datas").getJSONArray("content"));

                    return params;
                }
            });
        }
    }

    @Override
    public void handleUiMessage(Message msg)
    {
        super.handleUiMessage(msg);

        if(msg.what == R.id.FragmentHealthMenu_get_menu)
        {
            JSONArray arr = dataSource;
        }
    }
}
