/*
 * Presents three featured shop panels plus a view-all panel, and each tap opens ActivityWebShop
 * with a "typecode" extra picked by which panel was tapped. On creation it looks up the views,
 * attaches the listeners, then queues one background message, in that order.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.ui.activity.r3.ActivityWebShop;

//热门专栏
public class FragmentShopHot  extends BaseWorkerFragment implements View.OnClickListener{
    /**
     * Panel containers found in initView; all four share this fragment as their click listener, so
     * onClick tells them apart by view id.
     */
    private LinearLayout div_shophot_frist,div_shophot_second,div_shophot_third,div_getAll;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_hot, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Queues FragmentShopHot_load only after the views and listeners are ready.
        sendEmptyBackgroundMessage(R.id.FragmentShopHot_load);
    }

    private void initView() {
        div_shophot_frist = (LinearLayout) getView().findViewById(R.id.div_shophot_frist);
        div_shophot_second = (LinearLayout) getView().findViewById(R.id.div_shophot_second);
        div_shophot_third = (LinearLayout) getView().findViewById(R.id.div_shophot_third);
        div_getAll = (LinearLayout) getView().findViewById(R.id.div_getAll);
    }

    private void initEvent() {
        div_shophot_frist.setOnClickListener(this);
        div_shophot_second.setOnClickListener(this);
        div_shophot_third.setOnClickListener(this);
        div_getAll.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Every branch starts the same ActivityWebShop and differs only in the typecode string it
        // passes.
        switch (v.getId()){
            case R.id.div_shophot_frist:{
                Intent intent = new Intent(getActivity(),ActivityWebShop.class);
                intent.putExtra("typecode","003");
                startActivity(intent);
                break;
            }
            case R.id.div_shophot_second:{
                Intent intent = new Intent(getActivity(),ActivityWebShop.class);
                intent.putExtra("typecode","002");
                startActivity(intent);
                break;
            }
            case R.id.div_shophot_third:{
                Intent intent = new Intent(getActivity(),ActivityWebShop.class);
                intent.putExtra("typecode","007");
                startActivity(intent);
                break;
            }
            case R.id.div_getAll:{
                Intent intent = new Intent(getActivity(),ActivityWebShop.class);
                // The view-all panel passes an empty typecode instead of leaving the extra out, so
                // the extra is present on every launch.
                intent.putExtra("typecode","");
                startActivity(intent);
                break;
            }
        }
    }
}
