/*
 * Covers the seller's product management screen. Its fragmentList holds the on-sale page at index
 * 0 and the off-shelf page at index 1. Both pages load through shop.product.self.list for the shop
 * set on VallaLixApplication, so that shop must be set before the screen is built. The tests open
 * the modify screen, take products down or put them up in edit mode, and delete one. After each
 * change the pages reload, which the tests follow by counting self.list requests against a count
 * taken just before the action.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityProductManageTest {

    @Test
    public void takesAPickedProductOffSaleAndReloadsBothLists() throws Exception {
        // The same one-row reply answers both pages' list requests.
        BackendStandIn server = TestBackend.start("{'shop.product.self.list':{'datalist':[{'productid':'7','name':'血压计',"
                + "'discountprice_min':'15','discountprice_max':'15','soldcount':'3','quantity':'5'}]}}");
        TestBackend.signIn();
        StudioShopModule shop = new StudioShopModule();
        shop.setShopid("SH1");
        VallaLixApplication.getInstance().setStudioShopModule(shop);
        final ActivityProductManage screen = Robolectric.buildActivity(ActivityProductManage.class).setup().get();
        final Fragment onSale = screen.fragmentList.get(0);
        final Fragment offShelf = screen.fragmentList.get(1);
        // Each adapter reports 2 for one returned row, one entry more than the data, just as two
        // rows give 3 in the off-shelf test.
        TestBackend.until(() -> onSale.getView() != null && offShelf.getView() != null
                && ((ListView) onSale.getView().findViewById(R.id.lv_list)).getAdapter().getCount() == 2
                && ((ListView) offShelf.getView().findViewById(R.id.lv_list)).getAdapter().getCount() == 2);
        assertEquals("SH1", TestBackend.last("shop.product.self.list").get("shopid"));
        ListView list = (ListView) onSale.getView().findViewById(R.id.lv_list);

        // Outside edit mode a tap on a row opens ActivityModifilyProduct for that product.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent modify = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityModifilyProduct.class.getName(), modify.getComponent().getClassName());
        assertEquals("7", modify.getStringExtra("productid"));
        int before = server.requests("shop.product.self.list").size();
        // Returning RESULT_OK from the modify screen makes the screen reload once, seen as one
        // more self.list request.
        shadowOf(screen).receiveResult(modify, Activity.RESULT_OK, null);
        TestBackend.until(() -> server.requests("shop.product.self.list").size() == before + 1);

        // div_modifily enters edit mode, and clicking frame_box on the row for position 0 marks
        // product 7.
        onSale.getView().findViewById(R.id.div_modifily).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.frame_box).performClick();
        int loads = server.requests("shop.product.self.list").size();
        // div_modifily_done sends shop.product.upordown and then reloads both pages, hence at
        // least two more list requests.
        onSale.getView().findViewById(R.id.div_modifily_done).performClick();
        TestBackend.until(() -> server.requests("shop.product.self.list").size() >= loads + 2);
        Map<String, String> down = TestBackend.last("shop.product.upordown");
        // productids is a JSON array of the marked ids.
        assertEquals("[\"7\"]", down.get("productids"));
        assertEquals("down", down.get("module"));
    }

    @Test
    public void offShelfListPutsUpAllAndDeletesAPickedOne() throws Exception {
        // Two rows, so the off-shelf adapter is expected to count 3.
        BackendStandIn server = TestBackend.start("{'shop.product.self.list':{'datalist':[{'productid':'7','name':'血压计'},{'productid':'8','name':'体脂秤'}]}}");
        TestBackend.signIn();
        StudioShopModule shop = new StudioShopModule();
        shop.setShopid("SH1");
        VallaLixApplication.getInstance().setStudioShopModule(shop);
        ActivityProductManage screen = Robolectric.buildActivity(ActivityProductManage.class).setup().get();
        // txt_down switches to the off-shelf page.
        screen.findViewById(R.id.txt_down).performClick();
        final Fragment offShelf = screen.fragmentList.get(1);
        TestBackend.until(() -> offShelf.getView() != null
                && ((ListView) offShelf.getView().findViewById(R.id.lv_list)).getAdapter().getCount() == 3);
        View page = offShelf.getView();
        // The on-sale edit controls are not shown on the off-shelf page, which has its own up,
        // check and delete controls.
        assertFalse(page.findViewById(R.id.div_modifily).isShown() || page.findViewById(R.id.div_modifily_done).isShown());

        // div_up_check marks every row on the page.
        page.findViewById(R.id.div_up_check).performClick();
        // The count is taken after marking, so the two reloads waited for below come from
        // div_up_done.
        int loads = server.requests("shop.product.self.list").size();
        final ListView list = (ListView) page.findViewById(R.id.lv_list);
        final Object shown = list.getAdapter().getItem(0);
        page.findViewById(R.id.div_up_done).performClick();
        // both lists reload, and this one shows its fresh rows (a row checked before then would be dropped)
        TestBackend.until(() -> server.requests("shop.product.self.list").size() >= loads + 2 && list.getAdapter().getItem(0) != shown);
        // Both ids are sent in row order.
        assertEquals("[\"7\",\"8\"]", TestBackend.last("shop.product.upordown").get("productids"));
        assertEquals("up", TestBackend.last("shop.product.upordown").get("module"));

        // Row 1 is product 8.
        list.getAdapter().getView(1, null, list).findViewById(R.id.frame_box).performClick();
        page.findViewById(R.id.div_up_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // loads + 3 is the two reloads after putting the products up plus one after the delete.
        TestBackend.until(() -> server.requests("shop.product.self.list").size() == loads + 3);
        assertEquals("[\"8\"]", TestBackend.last("shop.product.delete").get("productids"));
        // The reload after the delete asks for status active.
        assertEquals("active", TestBackend.last("shop.product.self.list").get("status"));
    }
}
