/*
 * Builds a tabbed market screen with one product list per category. After the view is created, it
 * queues a background load of categories from TaskTypeList. On success, the UI handler makes one
 * FragmentMaketTypeProductList per category, keyed by its name, and wires them into a view pager
 * with a sliding tab strip. Both handlers match the same id, R.id.FragmentMaketTypeIndex_load,
 * which links the background result to the UI step. A cart icon opens ActivityShoppingCart.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.entity.CfTypeModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskTypeList;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityShoppingCart;

import java.util.LinkedHashMap;
import java.util.List;

public class FragmentMaketTypeIndex extends BaseWorkerFragment {

    public static FragmentMaketTypeIndex newInstance() {
        return new FragmentMaketTypeIndex();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout params on the XML root are dropped.
        return inflater.inflate(R.layout.fragmentmaketindex, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    private void initView(View view) {
        ImageView iv_shop_img = (ImageView) view.findViewById(R.id.iv_shop_img);
        iv_shop_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityShoppingCart.class);
                startActivity(intent);
            }
        });
        // The load is queued once per view creation, after the cart listener is in place.
        sendEmptyBackgroundMessage(R.id.FragmentMaketTypeIndex_load);
    }

    private void initEvent() {
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.FragmentMaketTypeIndex_load) {
            TaskTypeList taskTypeList = new TaskTypeList();
            BaseHttpResponse baseListResponse = taskTypeList.getMaketType();
            // On a null or failed response no UI message is sent, so no tabs are built and
            // dismissProcessDialog is never reached.
            if (null != baseListResponse && baseListResponse.isOk()) {
                Message message = obtainUiMessage();
                message.obj = baseListResponse.getList();
                message.what = R.id.FragmentMaketTypeIndex_load;
                sendUiMessage(message);
            }

        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.FragmentMaketTypeIndex_load) {
            List<CfTypeModule> typeList = (List<CfTypeModule>) msg.obj;
            LinkedHashMap<String, Fragment> fragmentLinkedHashMap = new LinkedHashMap<String, Fragment>();
            // Map insertion order becomes tab order; two categories with the same name share one
            // key, so the later fragment replaces the earlier one and only one tab shows.
            for (int i = 0; i < typeList.size(); i++) {
                FragmentMaketTypeProductList fragmentMaketTypeProductList = new FragmentMaketTypeProductList();
                // Each page gets its type code before it is added, because its loadDatas passes
                // that code to the product request.
                fragmentMaketTypeProductList.setTypecode(typeList.get(i).getTypecode());
                fragmentLinkedHashMap.put(typeList.get(i).getTypename(), fragmentMaketTypeProductList);
            }
            initViewPage(fragmentLinkedHashMap, R.id.myviewpager, null, getView());
            // Keeps one page on each side of the current tab alive, so neighbouring lists are not
            // rebuilt on every swipe.
            mViewPager.setOffscreenPageLimit(1);
            PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) getView().findViewById(R.id.tabs);
            tabs.setViewPager(mViewPager);

            tabs.setIndicatorColor(getResources().getColor(R.color.common_orange));
            tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.common_large));
            tabs.setTextColorStateListResource(R.drawable.selector_font_lecture_bg);
            dismissProcessDialog();
        }
    }

}
