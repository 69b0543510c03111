package app.tab;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ad.callback.HomeActivity;
import app.AppTest;
import app.config.AppSession;
import backend.Server;

/** The exchange tab: selected on home, it shows the server's goods categories, each with its goods. */
public class ExchangeTabTest extends AppTest {

    @Test
    public void homeExchangeTabShowsCategoriesAndGoods() {
        AppSession.getInstance().setContext(RuntimeEnvironment.getApplication());
        Server.User user = server.newUser("device-" + System.nanoTime(), null, null, null);
        user.points = 6000;
        AppSession.getInstance().setToken(server.issueToken(user));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabs = home.findViewById(R.id.tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            if ("Exchange".contentEquals(((TextView) tab.getChildAt(1)).getText())) tab.performClick();
        }
        assertEquals(3, home.getCurrentTabPosition());
        View root = home.getWindow().getDecorView();
        RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("Exchange").requireView()
                .findViewById(R.id.fragment_recycler_view);
        RecyclerView[] goods = new RecyclerView[1];
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            goods[0] = row == null ? null : row.itemView.findViewById(R.id.rc_goods);
            return list.getAdapter().getItemCount() == 2 && goods[0].getAdapter() != null
                    && goods[0].findViewHolderForAdapterPosition(0) != null;
        });
        assertEquals("E-wallet", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
        assertEquals(3, goods[0].getAdapter().getItemCount());
        View dana = goods[0].findViewHolderForAdapterPosition(0).itemView;
        assertEquals("DANA Rp10.000", ((TextView) dana.findViewById(R.id.price_text)).getText().toString());
        assertEquals("5000", ((TextView) dana.findViewById(R.id.progress_text)).getText().toString());
        assertEquals("/5000", ((TextView) dana.findViewById(R.id.progress_total)).getText().toString());
    }
}
