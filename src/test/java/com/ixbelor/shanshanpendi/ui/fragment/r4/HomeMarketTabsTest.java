/*
 * Robolectric tests for a home page and a market, each added to a bare FragmentActivity and polled
 * until its child fragments and lists are filled from canned replies. The studio-group page must
 * hold one MenuFragment child whose grid lists the groups, and a grid click starts the studio
 * search with the chosen group. The market index builds tabs from the product types, and each tab
 * requests products of its own type. Closing the market's activity must leave no product-list
 * worker thread alive.
 */
package com.ixbelor.shanshanpendi.ui.fragment.r4;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.r4.StudioGroupModule;
import com.ixbelor.shanshanpendi.r4.index.ui.MenuFragment;
import com.ixbelor.shanshanpendi.ui.activity.r4.SearchStudioMedicalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMarketTabsTest {

    private FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The home page shows the studio groups in pages of eight; a group opens its studio search. */
    @Test
    public void aStudioGroupOpensItsSearch() {
        // Two groups and a mapdata total of one page, so a single menu child is expected to show
        // both groups.
        TestBackend.start("{'v4.0.comprehensive.getMainData':{'data':{'studiogroups':[{'elementcode':'G1','elementname':'骨科'},"
                + "{'elementcode':'G2','elementname':'康复'}]},'mapdata':{'4':{'totalPages':1}}}}");
        FragmentMainStudioGroupPage page = new FragmentMainStudioGroupPage();
        FragmentActivity host = host(page);
        // The child, its view and its grid each appear later, so each is checked before the next
        // is read.
        until(() -> page.getChildFragmentManager().getFragments().size() == 1
                && page.getChildFragmentManager().getFragments().get(0).getView() != null
                && ((GridView) page.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.gv_menu)).getCount() == 2);
        MenuFragment menu = (MenuFragment) page.getChildFragmentManager().getFragments().get(0);
        GridView grid = (GridView) menu.getView().findViewById(R.id.gv_menu);
        // Position 1 is the second group, G2.
        grid.performItemClick(null, 1, 1);
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchStudioMedicalActivity.class.getName(), search.getComponent().getClassName());
        // The chosen group reaches the search screen as a serializable StudioGroupModule under
        // "module".
        assertEquals("G2", ((StudioGroupModule) search.getSerializableExtra("module")).getElementcode());
    }

    /** The market shows one tab a product type; a tab lists the market's products of its type. */
    @Test
    public void marketTabsListProductsByType() {
        // One type, T1, and one product, both answered before the market is added.
        TestBackend.start("{'4.1.2.cfTypeService.getMaketType':{'datalist':[{'typecode':'T1','typename':'理疗'}]},"
                + "'shop.product.list':{'datalist':[{'productid':'P1','name':'艾灸贴','unitprice':'12.5'}]}}");
        FragmentMaketTypeIndex market = FragmentMaketTypeIndex.newInstance();
        host(market);
        // The wait covers both the single tab fragment and that tab's first product request, so
        // the request can be read below.
        until(() -> market.getChildFragmentManager().getFragments().size() == 1
                && TestBackend.last("shop.product.list") != null);
        assertEquals("T1", TestBackend.last("shop.product.list").get("typecode"));
        // Besides the type code, the request names the app channel as market.
        assertEquals("market", TestBackend.last("shop.product.list").get("app_channel"));
        ListView list = (ListView) market.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_list);
        // At least one data row must appear beyond the headers and footers.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    }

    /** A tab the user never reaches is never added: when the market closes, no product list keeps a worker thread. */
    @Test
    public void leavingTheMarketEndsEveryProductListsWorker() {
        // There are three types, but only two child fragments are waited for, so the third tab is
        // not yet added when the activity closes.
        TestBackend.start("{'4.1.2.cfTypeService.getMaketType':{'datalist':[{'typecode':'T1','typename':'理疗'},"
                + "{'typecode':'T2','typename':'保健'},{'typecode':'T3','typename':'器械'}]}}");
        FragmentMaketTypeIndex market = FragmentMaketTypeIndex.newInstance();
        // The controller is kept so the host can be driven through pause, stop and destroy.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commitNow();
        until(() -> market.getChildFragmentManager().getFragments().size() == 2);
        controller.pause().stop().destroy();
        // Polls all threads until none alive carries the product list's worker name. The check
        // depends on the worker using exactly that name.
        until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && t.getName().equals("FragmentMaketTypeProductList-worker")));
    }
}
