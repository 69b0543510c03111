package app.tab;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import org.junit.Test;

import ad.callback.HomeActivity;
import app.AppTest;

/** The activity tab: selected on home, it shows the user's entries with what is left of each today. */
public class ActivityTabTest extends AppTest {

    @Test
    public void homeShowsTheActivityEntries() {
        logIn();
        HomeActivity home = homeOnTab(R.string.tab_activity);
        assertEquals(2, home.getCurrentTabPosition());
        // The task tab's page has an rv_banner too: look in the activity tab's page.
        RecyclerView entries = home.getSupportFragmentManager().findFragmentByTag("Activity").requireView().findViewById(R.id.rv_banner);
        waitFor(() -> {
            layOut(home);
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
