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

/** The activity tab: selected on home, it shows the user's entries with what is left of each today. */
public class ActivityTabTest extends AppTest {

    @Test
    public void homeShowsTheActivityEntries() {
        AppSession.getInstance().setContext(RuntimeEnvironment.getApplication());
        Server.User user = server.newUser("device-" + System.nanoTime(), null, null, null);
        AppSession.getInstance().setToken(server.issueToken(user));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabs = home.findViewById(R.id.tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView title = (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1);
            if (title.getText().toString().equals(home.getString(R.string.tab_activity))) tabs.getChildAt(i).performClick();
        }
        assertEquals(2, home.getCurrentTabPosition());
        // The task tab's page has an rv_banner too: look in the activity tab's page.
        RecyclerView entries = home.getSupportFragmentManager().findFragmentByTag("Activity").requireView().findViewById(R.id.rv_banner);
        View root = home.getWindow().getDecorView();
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return entries.getAdapter().getItemCount() == 6 && entries.findViewHolderForAdapterPosition(3) != null;
        });
        // Entry 1 (betting) has 3 left today; entry 4 (games) counts the one game banner not locked.
        TextView betting = entries.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_unread_count);
        TextView games = entries.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_unread_count);
        assertEquals("3", betting.getText().toString());
        assertEquals("1", games.getText().toString());
        assertEquals(View.VISIBLE, games.getVisibility());
    }
}
