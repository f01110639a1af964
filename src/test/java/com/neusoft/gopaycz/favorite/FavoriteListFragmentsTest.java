/*
 * Hosts each favourite list fragment alone in a bare FragmentActivity through show, which returns
 * the ListView inside the fragment's PullToRefreshListView. After login with the stub backend, the
 * test checks row texts through text. For hospitals, stores and products it long-presses a row and
 * answers the confirmation dialog. It then checks the remaining rows, and for hospitals and stores
 * also the server's tables.
 */
package com.neusoft.gopaycz.favorite;

import static com.neusoft.gopaycz.StartTestSupport.login;
import static com.neusoft.gopaycz.StartTestSupport.startBackend;
import static com.neusoft.gopaycz.StartTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.StartTestSupport;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.favorite.fragment.FavDoctorListFragment;
import com.neusoft.gopaycz.favorite.fragment.FavHospitalListFragment;
import com.neusoft.gopaycz.favorite.fragment.FavProductListFragment;
import com.neusoft.gopaycz.favorite.fragment.FavStoreListFragment;
import com.neusoft.gopaycz.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The account's favourite doctors, hospitals, stores and products; a hospital, a store and a product removed by long press. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteListFragmentsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listedAndRemovable() {
        ListView doctors = show(FavDoctorListFragment.create());
        waitUntil(() -> StartTestSupport.rows(doctors).getCount() == 2);
        assertEquals("王建国", text(doctors, 0, R.id.textViewName));

        ListView hospitals = show(new FavHospitalListFragment());
        waitUntil(() -> StartTestSupport.rows(hospitals).getCount() == 2);
        assertEquals("常州市中医医院", text(hospitals, 1, R.id.textViewHosName));
        StartTestSupport.rows(hospitals).getView(0, null, hospitals).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> StartTestSupport.rows(hospitals).getCount() == 1);
        // The server query filters only by type, so it counts every hospital favourite in the
        // table, not just this account's.
        assertEquals(2, server.find("hosp_favorites", "type", "hospital").size());

        ListView stores = show(new FavStoreListFragment());
        waitUntil(() -> StartTestSupport.rows(stores).getCount() == 2);
        assertEquals("常州百姓大药房(局前街店)", text(stores, 0, R.id.item_store_name));
        // 取消对话框：保留；确认：删除
        StartTestSupport.rows(stores).getView(1, null, stores).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Cancelling removes nothing, so the count is checked at once without waiting.
        assertEquals(2, StartTestSupport.rows(stores).getCount());
        StartTestSupport.rows(stores).getView(1, null, stores).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> StartTestSupport.rows(stores).getCount() == 1);
        // Only one shop favourite remains in the server's table.
        assertEquals(1, server.find("store_favorites", "type", "shop").size());

        ListView products = show(new FavProductListFragment());
        waitUntil(() -> StartTestSupport.rows(products).getCount() == 2);
        assertEquals("维生素C片", text(products, 1, R.id.item_product_name));
        StartTestSupport.rows(products).getView(0, null, products).performLongClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> StartTestSupport.rows(products).getCount() == 1);
        // After row 0 is removed, the product that was at position 1 moves to position 0.
        assertEquals("维生素C片", text(products, 0, R.id.item_product_name));
    }

    private static ListView show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        PullToRefreshListView pull = fragment.getView().findViewById(R.id.listView);
        return pull.getRefreshableView();
    }

    private static String text(ListView list, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row for reading.
        View row = StartTestSupport.rows(list).getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
