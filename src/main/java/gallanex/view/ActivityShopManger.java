/*
 * Service management screen with three tabs, each a FragmentProuctService_ManageSale for the
 * current studio filtered by record status: LIVE for on sale, ACTIVE for off shelf, and REVIEW
 * plus REJECT for under review. A background message looks up the studio's doctors and sets the
 * application value "ismanager" to "Y" when the current user is the member whose id matches
 * masterId or a member marked as a manager.
 */
package gallanex.view;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.DoctorInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.DoctorHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivityShopManger extends BaseTitleFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Both read from the launching intent in initView; masterId decides the manager lookup in the
	 * background handler.
	 */
	private String studioId;
	private String masterId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_manger);
        setCommonTitle("服务管理");
        initView();
        initEvent();
        initData();
    }

    void initView() {
        masterId=getIntent().getStringExtra("masterId");
        studioId=getIntent().getStringExtra("studioId");
        // LinkedHashMap keeps insertion order, so the tabs appear in the order they are put.
        LinkedHashMap<String, Fragment> fragments = new LinkedHashMap<String, Fragment>();
        FragmentProuctService_ManageSale frag = new FragmentProuctService_ManageSale();
        frag.setStatus(GlobalEnum.SHOP_SPU_STATUS_LIVE.getName());
        frag.setShopid(UserManager.getStudioId());
        fragments.put("出售中", frag);

        FragmentProuctService_ManageSale fraghistory = new FragmentProuctService_ManageSale();
        fraghistory.setStatus(GlobalEnum.SHOP_SPU_STATUS_ACTIVE.getName());
        fraghistory.setShopid(UserManager.getStudioId());
        fragments.put("已下架", fraghistory);

        FragmentProuctService_ManageSale fragave = new FragmentProuctService_ManageSale();
        // Two statuses joined with a comma, so this tab lists products under review and rejected
        // ones together.
        fragave.setStatus(GlobalEnum.SHOP_SPU_STATUS_REVIEW.getName() + "," + GlobalEnum.SHOP_SPU_STATUS_REJECT.getName());
        fragave.setShopid(UserManager.getStudioId());
        fragments.put("审核中", fragave);

        initViewPage(fragments, R.id.myviewpager, this);
        // Keeps one page on each side of the current tab alive.
        mViewPager.setOffscreenPageLimit(1);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(mViewPager);
        tabs.setTextColorStateListResource(R.drawable.selector_font_system_bg);
    }

    void initEvent() {
    }

    void initData() {
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Adds the show-box action to the list passed in by the base class.
        actions.add(Actions.ActionEnum.ActivityProductManage_show_box.name());

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        // Runs for any background message, whatever its what value, and queries the studio from
        // UserManager.
        DoctorHelper doctorHelper = new DoctorHelper();
        Bundle paramter = new Bundle();
        paramter.putString("studioId", UserManager.getStudioId());
        // Page 0 with size 1000, so one request covers up to 1000 doctors.
        paramter.putString("page", String.valueOf(0));
        paramter.putString("size", String.valueOf(1000));
        DoctorHelper.setActionType(DoctorHelper.ACTION_TYPE.IFT_GET_DOCTOR_LIST);
        BaseHttpResponse respons = doctorHelper.getDoctorByStudio(paramter);
        if (respons.isOk()) {
            List<DoctorInfo> list = (List<DoctorInfo>) respons.getList();
            for (DoctorInfo doctorInfo : list) {
                // The masterId member counts only when it is the current user. Any other member
                // counts when its ismanager is "Y" and it is the current user. The first match
                // writes "Y" and returns.
                if(doctorInfo.getId().equals(masterId)){
                    if(doctorInfo.getId().equals(UserManager.getUserId())){
                        VallaLixApplication.putValue("ismanager", "Y");
                        return;
                    }
                }else if("Y".equals(doctorInfo.getIsmanager())){
                    if(doctorInfo.getId().equals(UserManager.getUserId())){
                        VallaLixApplication.putValue("ismanager", "Y");
                        return;
                    }
                }
            }
        }

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
    }

    @Override
    public void onClick(View v) {
    }
}
