/*
 * Builds the order-management screen with one tab per TaskShopOrder.ProductStatus value, in enum
 * order, except the statuses coded "delivered", "received" and "invalid". The REFUND status gets a
 * FragmentShopOrderRefundStatus, and every other status that is kept gets a
 * FragmentShopOrderStatus set to its code. Each tab is labelled with its status description and
 * bound to the pager through PagerSlidingTabStrip.
 */
package gallanex.view;

import android.os.Bundle;

import com.astuetz.PagerSlidingTabStrip;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;

import java.util.LinkedHashMap;

import gallanex.dataSource.TaskShopOrder;

public class ActivityShopOrderManage extends BaseTitleFragmentActivity {

    public static final int SURE_REVICED = 10;//确认收货
    public static final int TYPE_CONFIRM_REFUND = 101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_order_manage);
        setCommonTitle("订单管理");


        // LinkedHashMap keeps insertion order, so tab order follows the enum declaration order;
        // two statuses with the same description would share one key, and the later fragment would
        // replace the earlier.
        LinkedHashMap fragmentMap = new LinkedHashMap<>();
        for (int i = 0; i < TaskShopOrder.ProductStatus.values().length; i++) {
            if (TaskShopOrder.ProductStatus.values()[i].getCode().equals(TaskShopOrder.ProductStatus.REFUND.getCode())) {
                FragmentShopOrderRefundStatus status = new FragmentShopOrderRefundStatus();
                fragmentMap.put(TaskShopOrder.ProductStatus.values()[i].getDesc(), status);
            } else if (!TaskShopOrder.ProductStatus.values()[i].getCode().equals("delivered")
                    && !TaskShopOrder.ProductStatus.values()[i].getCode().equals("received")
                    && !TaskShopOrder.ProductStatus.values()[i].getCode().equals("invalid")) {
                FragmentShopOrderStatus status = new FragmentShopOrderStatus();
                status.setStatus(TaskShopOrder.ProductStatus.values()[i].getCode());
                fragmentMap.put(TaskShopOrder.ProductStatus.values()[i].getDesc(), status);
            }
        }

        initViewPage(fragmentMap, null, null, this);
        // Keeps one page on each side of the current one alive instead of recreating it on swipe.
        mViewPager.setOffscreenPageLimit(1);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(mViewPager);
        tabs.setIndicatorColor(this.getResources().getColor(R.color.system_bg));
        tabs.setTextColorStateListResource(R.drawable.selector_font_system_bg);

    }


}
