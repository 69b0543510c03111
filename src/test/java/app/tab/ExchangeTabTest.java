/*
 * Drives the exchange tab of HomeActivity against the test server. One test logs in with 6000
 * points. It waits until the outer category list and the first category's nested goods list are
 * both bound, then checks the first category and its first item. The other test swaps the server's
 * getExchangeAppTypes route for one that refuses with -1, then checks that the tab's first-load
 * indicator starts shown and ends GONE. The original route is put back in a finally block, so the
 * refusal does not outlive that test.
 */
package app.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import org.junit.Test;

import ad.callback.HomeActivity;
import app.AppTest;
import backend.Server;

/** The exchange tab: selected on home, it shows the server's goods categories, each with its goods. */
public class ExchangeTabTest extends AppTest {

    @Test
    public void homeExchangeTabShowsCategoriesAndGoods() {
        logIn().points = 6000;
        HomeActivity home = homeOnTab(R.string.tab_exchange);
        assertEquals(3, home.getCurrentTabPosition());
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("Exchange").requireView()
                .findViewById(R.id.fragment_recycler_view);
        // A one-slot array lets the waitFor lambda hand the nested goods list out, since a lambda
        // can only read effectively final locals.
        RecyclerView[] goods = new RecyclerView[1];
        waitFor(() -> {
            layOut(home);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            goods[0] = row == null ? null : row.itemView.findViewById(R.id.rc_goods);
            return list.getAdapter().getItemCount() == 2 && goods[0].getAdapter() != null
                    && goods[0].findViewHolderForAdapterPosition(0) != null;
        });
        assertEquals("E-wallet", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
        assertEquals(4, goods[0].getAdapter().getItemCount());
        View dana = goods[0].findViewHolderForAdapterPosition(0).itemView;
        assertEquals("DANA Rp10.000", ((TextView) dana.findViewById(R.id.price_text)).getText().toString());
        // The 6000 points given at log-in exceed this item's 5000 total, and the progress text
        // still reads 5000.
        assertEquals("5000", ((TextView) dana.findViewById(R.id.progress_text)).getText().toString());
        assertEquals("/5000", ((TextView) dana.findViewById(R.id.progress_total)).getText().toString());
    }

    @Test
    public void aFailedCountryConfigEndsTheFirstLoading() {
        logIn();
        // Kept so the finally block can restore the normal route.
        Server.Route config = server.routes.get("getExchangeAppTypes");
        server.routes.put("getExchangeAppTypes", c -> {
            throw new Server.Refusal(-1);
        });
        try {
            HomeActivity home = homeOnTab(R.string.tab_exchange);
            View tab = home.getSupportFragmentManager().findFragmentByTag("Exchange").requireView();
            // The gif's parent container is the view whose visibility the tab toggles, so the test
            // watches the parent rather than the gif.
            View loading = (View) tab.findViewById(R.id.view_init_loading_gif).getParent();
            // Checking it is shown first means the later GONE state proves the loading ended, not
            // that it never started.
            assertTrue(loading.isShown());
            waitFor(() -> loading.getVisibility() == View.GONE);
        } finally {
            server.routes.put("getExchangeAppTypes", config);
        }
    }
}
