/*
 * Each test logs a fresh user in, reaches the account screen or a leaderboard through home as a
 * user taps, drives its views, polls with waitFor while the asynchronous replies land, then checks
 * both what the screen shows and the server's record of the user. Seed values a test changes are
 * put back in a finally block, since the server object is kept across tests.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.gson.JsonObject;
import com.solnevo.money.duit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ad.callback.HomeActivity;
import app.AppTest;
import app.account2.AccountActivity;
import app.config.AppSession;
import app.redeem.GiftCodeRedeemActivity;
import app.taskpoint.InviteLeaderboardActivity;
import app.taskpoint.TaskPointLeaderboardActivity;
import backend.Server;
import notice.NoticeListActivity;

/** The account screen's jobs, each from home's header: inviter, version, Google account, notices, gift code; and the two leaderboards. */
public class AccountJobsTest extends AppTest {

    @Test
    public void accountBindsAnInvitersCode() {
        Server.User user = logIn();
        // A second account to act as the inviter; its id supplies the code typed below.
        Server.User inviter = server.newUser("device-" + System.nanoTime(), null, null, null);
        AccountActivity a = account(home());
        // The inviter row appears only once the account data has loaded, so typing before it would
        // be lost or refused.
        waitFor(() -> a.findViewById(R.id.ll_bind_invite_code).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.et_invite_code)).setText(String.format("DU%06d", Long.parseLong(inviter.id)));
        a.findViewById(R.id.ll_confirm_bind_invite).performClick();
        // A successful bind closes the screen, so finishing marks the reply as handled.
        waitFor(a::isFinishing);
        assertTrue(toast().contains(a.getString(R.string.bind_invite_success)));
        assertEquals(inviter.id, user.inviter);
        // Binding an inviter credits this user 100 points on the server.
        assertEquals(100, user.points);
        // Bound, the screen no longer offers the inviter row.
        AccountActivity again = account(home());
        // Waiting for the cash prize row confirms the second screen has loaded before the absent
        // inviter row is asserted.
        waitFor(() -> again.findViewById(R.id.cl_cash_prize).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.ll_bind_invite_code).getVisibility());
    }

    @Test
    public void ownInviteCodeIsRefused() {
        Server.User user = logIn();
        AccountActivity a = account(home());
        waitFor(() -> a.findViewById(R.id.ll_bind_invite_code).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.et_invite_code)).setText(String.format("DU%06d", Long.parseLong(user.id)));
        a.findViewById(R.id.ll_confirm_bind_invite).performClick();
        // The self-bind refusal arrives in a dialog, not a toast, so the dialog's texts are
        // polled.
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains(a.getString(R.string.bind_invite_self_error)));
        assertEquals(null, user.inviter);
    }

    @Test
    public void versionRowOffersTheNewVersionInABrowser() {
        logIn();
        AccountActivity a = account(home());
        a.findViewById(R.id.llayout_version).performClick();
        // The dot becomes visible once the version check has answered, which is when the update
        // dialog exists.
        waitFor(() -> a.findViewById(R.id.vi_dot2).getVisibility() == View.VISIBLE);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(texts(update).contains("Duit 1.1"));
        // The dialog's right button starts a view intent for the seeded download link.
        update.findViewById(R.id.right_button).performClick();
        assertEquals("https://download.service.example/duit-1.1.apk",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDownloadedVersionGoesToTheInstallerThroughTheFileProvider() throws Exception {
        logIn();
        // The seed object is shared by later tests, so its old mode is kept and restored in the
        // finally block.
        JsonObject update = server.seed.getAsJsonObject("app_update");
        int mode = update.get("mode").getAsInt();
        update.addProperty("mode", 2);
        try {
            // An empty file with the expected name is enough; the test only checks which URI is
            // sent to the installer.
            File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "duit-1.1.apk");
            apk.getParentFile().mkdirs();
            apk.createNewFile();
            // Granted so the app may look in public Downloads and find the existing file.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AccountActivity a = account(home());
            a.findViewById(R.id.llayout_version).performClick();
            waitFor(() -> a.findViewById(R.id.vi_dot2).getVisibility() == View.VISIBLE);
            ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
            Intent install = shadowOf(a).getNextStartedActivity();
            // A content URI through the app's file provider is expected, not a raw file path.
            assertEquals("content://com.solnevo.money.duit.fileprovider/downloads/duit-1.1.apk", install.getDataString());
        } finally {
            update.addProperty("mode", mode);
        }
    }

    @Test
    public void googleAccountIsBoundOnceWithItsTokens() {
        Server.User user = logIn();
        HomeActivity home = home();
        // Home's load fills the session's bind account entry; the account screen opened before
        // that would lack it.
        waitFor(() -> AppSession.getInstance().getBindGoogleAccount() != null);
        // Replaces the session's global config with a freshly built default entity before the
        // account screen reads it.
        AppSession.getInstance().setAppConfig(new app.config.AppGlobalConfigEntity());
        AccountActivity a = account(home);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_google_login).getVisibility());
        a.findViewById(R.id.rl_google_login).performClick();
        // The picker answers (as the device does): play-services-auth's sign-in storage keeps the account, then the screen regains focus.
        String uid = "google-uid-" + System.nanoTime();
        Intent picked = new Intent().putExtra("id", uid).putExtra("email", "dewi@example.com").putExtra("name", "Dewi");
        device.Device.googleAccount(picked);
        // Puts the picked account into the sign-in storage, where the screen will look when it
        // regains focus.
        zbn.zbc(a).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, picked.getParcelableExtra("googleSignInAccount"));
        a.onWindowFocusChanged(true);
        waitFor(() -> "Dewi".equals(((TextView) a.findViewById(R.id.txt_username)).getText().toString()));
        assertEquals(View.GONE, a.findViewById(R.id.rl_google_login).getVisibility());
        assertEquals(uid, user.thirdUid);
        // Binding credits five tokens, which home's header shows below.
        assertEquals(5, user.tokens);
        // Back on home, the header shows the tokens.
        a.onBackPressed();
        // Returning RESULT_OK to home makes it reload; the header then reads 0 points and 5
        // tokens.
        shadowOf(home).receiveResult(a.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_home_points)).getText().toString()
                .equals(home.getString(R.string.home_points, 0, 5)));
    }

    @Test
    public void noticesListWithTheirReadStateAndOneOpenedIsReadOnTheNextLoad() {
        logIn();
        AccountActivity a = account(home());
        a.findViewById(R.id.llayout_notice).performClick();
        // Built with the intent the account screen started, so its extras reach the list.
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_content);
        waitFor(() -> {
            // Laid out on every poll because rows bind only after layout and the data arrives
            // later.
            layOut(list);
            return rows.getChildCount() == 3;
        });
        assertEquals("Gift code week", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // A visible dot marks an unread notice.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_dot).getVisibility());
        // Opening a notice reports it as read.
        rows.getChildAt(0).findViewById(R.id.cv_content).performClick();
        Thread.yield();
        // A new list with no intent, as a fresh visit; its first row must now come back without
        // the dot.
        NoticeListActivity again = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        RecyclerView rows2 = again.findViewById(R.id.rv_content);
        waitFor(() -> {
            layOut(again);
            return rows2.getChildCount() == 3 && rows2.getChildAt(0).findViewById(R.id.iv_dot).getVisibility() == View.GONE;
        });
        // Notices not opened stay unread.
        assertEquals(View.VISIBLE, rows2.getChildAt(1).findViewById(R.id.iv_dot).getVisibility());
    }

    @Test
    public void giftCodeCreditsOnceAndIsRefusedTheSecondTime() {
        Server.User user = logIn();
        AccountActivity a = account(home());
        a.findViewById(R.id.ll_gift_code_homepage).performClick();
        GiftCodeRedeemActivity g = Robolectric.buildActivity(GiftCodeRedeemActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The page text formatted with 20% shows the page's data has loaded.
        waitFor(() -> texts(g.getWindow().getDecorView()).contains(g.getString(R.string.code_redeem_task_gift_code, "20%")));
        ((EditText) g.findViewById(R.id.et_gift_code_input)).setText("DUIT2026");
        g.findViewById(R.id.ll_click_redeem_container).performClick();
        waitFor(() -> toast().contains(g.getString(R.string.redeem_success)));
        // The first redeem credits 500 points.
        assertEquals(500, user.points);
        g.findViewById(R.id.ll_click_redeem_container).performClick();
        // The same code a second time shows the refusal and leaves the points at 500.
        waitFor(() -> toast().contains(g.getString(R.string.redeem_failed_tips5)));
        assertEquals(500, user.points);
    }

    @Test
    public void bothLeaderboardsRankUsersWithTheUsersOwnRank() {
        Server.User user = logIn();
        Server.User friend = server.newUser("device-" + System.nanoTime(), null, null, null);
        // Set straight on the server's record, making the friend count as one invite.
        friend.inviter = user.id;
        // A booking of 1,000,000 task points puts this user first on the task board.
        user.book("task", "Rate Kopi Cepat", 1_000_000, 0);
        HomeActivity home = home();
        home.findViewById(R.id.iv_leaderboard).performClick();
        TaskPointLeaderboardActivity tasks = Robolectric.buildActivity(TaskPointLeaderboardActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> "1".equals(((TextView) tasks.findViewById(R.id.tv_user_rank)).getText().toString()));
        assertEquals("1000000", ((TextView) tasks.findViewById(R.id.tv_user_point)).getText().toString());
        // The invite tab's banner opens the invite board.
        HomeActivity inviteTab = homeOnTab(R.string.tab_invite);
        RecyclerView banners = inviteTab.getSupportFragmentManager().findFragmentByTag("Invite").getView().findViewById(R.id.rv_banner);
        waitFor(() -> {
            layOut(inviteTab);
            // The banner exists only after the banner list binds its rows, hence layout on each
            // poll.
            return banners.findViewById(R.id.iv_leaderboard_banner) != null;
        });
        banners.findViewById(R.id.iv_leaderboard_banner).performClick();
        InviteLeaderboardActivity invites = Robolectric.buildActivity(InviteLeaderboardActivity.class, shadowOf(inviteTab).getNextStartedActivity()).setup().get();
        waitFor(() -> "1".equals(((TextView) invites.findViewById(R.id.tv_user_invite_friends_count)).getText().toString()));
        // A dash would mean the user has no rank on the invite board.
        assertFalse("-".equals(((TextView) invites.findViewById(R.id.tv_user_rank)).getText().toString()));
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The account screen as home's header opens it. */
    private static AccountActivity account(HomeActivity home) {
        // Tapping the points header starts the account screen; the next started intent is read
        // below.
        home.findViewById(R.id.tv_home_points).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // No toast yet gives an empty string, so a waitFor on contains keeps polling.
        return t == null ? "" : texts(t.getView());
    }

    /** Every text a window or dialog shows. */
    private static String texts(Object root) {
        // A dialog is searched through its window's decor view.
        if (root instanceof Dialog) root = ((Dialog) root).getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        // Walks the tree depth first, appending each TextView's text and a newline, so a dialog
        // with a title and one button yields both texts on separate lines.
        if (root instanceof TextView) sb.append(((TextView) root).getText()).append('\n');
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) sb.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return sb.toString();
    }
}
