/*
 * The same two-page service and product tab screen, but both pages use the live SPU status with
 * the live module on, and the pager and tab strip are looked up under the live ids. newInstance
 * stores the type argument, and onViewCreated reads it before building the pages. initViewPage
 * from the base fragment sets up the inherited mViewPager, and the tab strip is then bound to it.
 */
package gallanex.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragment;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;

import java.util.LinkedHashMap;

/*销售管理*/
public class FragmentProuctManageSale extends BaseWorkerFragment {
    private String type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_manage_sale,null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects the arguments bundle set by newInstance; it is read before the pages are built.
        type = getArguments().getString("type");
        initView(view);
    }

    public static FragmentProuctManageSale newInstance(String type){
        Bundle args = new Bundle();
        // Stored as a CharSequence, but since a String is passed in, getString reads it back
        // unchanged.
        args.putCharSequence("type", type);
        FragmentProuctManageSale fragment = new FragmentProuctManageSale();
        fragment.setArguments(args);
        return fragment;
    }

    private void  initView(View rootView){
        // Insertion order is kept, so the service page is handed to initViewPage ahead of the
        // product page.
        LinkedHashMap<String,Fragment> mFragments = new LinkedHashMap<>();
        FragmentProuctService_ManageSale fragmentProuctService_manageSale = new FragmentProuctService_ManageSale();
        // Each page gets the live status, the live flag and the studio id as read at the moment
        // initView runs, before it is put in the map.
        fragmentProuctService_manageSale.setStatus(GlobalEnum.SHOP_SPU_STATUS_LIVE.getName());
        fragmentProuctService_manageSale.setLiveModule(true);
        fragmentProuctService_manageSale.setShopid(UserManager.getStudioId());
        mFragments.put("服务",fragmentProuctService_manageSale);

        FragmentProuctShop_ManageSale fragmentProuctShop_manageSale = new FragmentProuctShop_ManageSale();
        fragmentProuctShop_manageSale.setStatus(GlobalEnum.SHOP_SPU_STATUS_LIVE.getName());
        fragmentProuctShop_manageSale.setLiveModule(true);
        fragmentProuctShop_manageSale.setShopid(UserManager.getStudioId());
        mFragments.put("产品",fragmentProuctShop_manageSale);

        initViewPage(mFragments, R.id.myviewpager_live, null, rootView);
        // With only two pages, a limit of one keeps both page fragments alive.
        mViewPager.setOffscreenPageLimit(1);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_live);
        // Bound only after initViewPage, so the tab strip sees the pager that call has just set
        // up.
        tabs.setViewPager(mViewPager);
        mViewPager.setCanScroll(true);

        tabs.setIndicatorColorResource(R.color.system_bg);
        tabs.setTextColorStateListResource(R.drawable.selector_font_system_bg);
        tabs.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);


    }
}
