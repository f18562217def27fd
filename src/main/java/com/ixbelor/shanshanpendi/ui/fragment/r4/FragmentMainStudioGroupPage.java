/*
 * Loads the number of studio-group pages on a worker thread, then builds one MenuFragment per page
 * inside a ViewPager, with a row of indicator dots below it. onCreateView finds the dot container
 * and posts the background request. handleBackgroundMessage returns the page count in arg1 to the
 * UI thread. handleUiMessage creates the pages and dots, and onPageScrolled moves the highlighted
 * dot.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r4;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.protocol.r4.TaskGetMainData;
import com.ixbelor.shanshanpendi.r4.index.ui.MenuFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMainStudioGroupPage extends BaseWorkerFragment implements ViewPager.OnPageChangeListener {

    /**
     * Holds one ImageView dot per page, in page order, so a child's index is its page number.
     */
    LinearLayout div_studio_grpup_plan;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_studio_group_page, null);
        initView(view);
        // The request runs only after initView has set the dot container, which handleUiMessage
        // later fills.
        sendEmptyBackgroundMessage(R.id.MenuFragment_get_studiogoups);
        return view;
    }

    private void initView(View view) {
        div_studio_grpup_plan = (LinearLayout) view.findViewById(R.id.div_studio_grpup_plan);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.MenuFragment_get_studiogoups) {
            Message message = obtainBackgroundMessage();
            message.what = msg.what;
            // Double-brace initialisation builds a one-element list holding a single map of query
            // parameters, asking for page 1 with 8 groups per page.
            int pageCount = new TaskGetMainData().getData(new ArrayList<Map<String, Object>>() {
                {
                    Map<String, Object> map = new HashMap<>();
                    map.put("filter", "4");
                    map.put("page", "1");
                    map.put("size", "8");
                    add(map);
                }
            }).getTotalPages();
            // arg1 carries the total page count from the worker thread to handleUiMessage.
            message.arg1 = pageCount;
            sendUiMessage(message);

        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.MenuFragment_get_studiogoups) {
            int pageCount = msg.arg1;
            List<Fragment> fragments = new ArrayList<>();
            // A page count of 0 creates no pages and no dots, but the pager is still set up with
            // the empty list.
            for (int i = 0; i < pageCount; i++) {
                MenuFragment menuFragment = new MenuFragment();
                Bundle bundle = new Bundle();
                // Pages given to MenuFragment count from 0, while the count request above asked
                // for page "1".
                bundle.putInt("page", i);
                bundle.putInt("size", 8);
                menuFragment.setArguments(bundle);
                fragments.add(menuFragment);
                ImageView imageView = new ImageView(getActivity());
                // Only the first dot starts highlighted, matching the pager's initial page.
                if (i == 0) {
                    imageView.setImageResource(R.mipmap.ic_b_p_green_selected);
                } else {
                    imageView.setImageResource(R.mipmap.ic_b_p);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(3, 0, 3, 0);
                imageView.setLayoutParams(layoutParams);
                imageView.setTag(i);
                imageView.setPadding(3, 0, 3, 0);
                div_studio_grpup_plan.addView(imageView);
            }

            // This fragment is passed as the listener, so onPageScrolled below receives scroll
            // events from this pager.
            initViewPage(fragments, R.id.vp_fragment_list_page, this, getView());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame: all dots are reset first, so only one stays highlighted.
        for (int i = 0; i < div_studio_grpup_plan.getChildCount(); i++) {
            ((ImageView) div_studio_grpup_plan.getChildAt(i)).setImageResource(R.mipmap.ic_b_p);

        }
        // position is the page at the left edge during a drag, so while swiping from page 0 to 1
        // dot 0 stays lit until the scroll settles; the null check skips a position with no
        // matching dot.
        if (div_studio_grpup_plan.getChildAt(position) != null)
            ((ImageView) div_studio_grpup_plan.getChildAt(position)).setImageResource(R.mipmap.ic_b_p_green_selected);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
