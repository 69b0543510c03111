/*
 * Tests the feedback screens and presenter against the test server. Before each test, a user is
 * logged in, its token is kept and AppPreferences is initialised. post calls server routes
 * directly, so tests can create feedback or read the list and unread count without going through
 * screens. image makes temporary files of an exact size, and pick feeds one file through the
 * screenshot picker's result. The tests cover the QA list, the reply history, sending with
 * screenshots, the detail presenter and the form's limits.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnevo.money.duit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.AppTest;
import app.config.AppSession;
import app.feedback.detail.FeedbackDetailPresenter;
import app.feedback.ui.FeedbackListActivity;
import app.feedback3.DetailActivity;
import app.feedback4.ConfirmDialog;
import app.feedback4.FeedbackActivity;
import app.feedback4.TipsDialog;
import device.Device;
import feedback.FeedbackDetailListener;
import feedbackdata.FeedbackDetail;
import prefs.AppPreferences;

@RunWith(Device.Runner.class)
public class FeedbackTest extends AppTest {
    /**
     * The logged-in user's session token, sent in every post call.
     */
    private String token;

    @Before
    public void user() {
        logIn();
        token = AppSession.getInstance().getToken();
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the JSON as {"token":"T" + params + "}", so params must start with a comma. For
     * example, ",\"limit\":\"10\"" gives {"token":"T","limit":"10"}. That JSON is URL-encoded into
     * the p query parameter of a POST with no body.
     */
    private String post(String route, String params) throws Exception {
        String p = URLEncoder.encode("{\"token\":\"" + token + "\"" + params + "}", "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + route + "?p=" + p).openConnection();
        c.setRequestMethod("POST");
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static File image(long size) throws Exception {
        File f = File.createTempFile("shot", ".png");
        f.deleteOnExit();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // setLength gives the file exactly size bytes without writing any content, so sizes
            // can be checked later.
            r.setLength(size);
        }
        return f;
    }

    private static void pick(FeedbackActivity a, File f) {
        ViewGroup shots = a.findViewById(R.id.llayoutScreenshot_feedback);
        // The last child of the screenshot row is the free slot; tapping its default panel starts
        // the picker.
        shots.getChildAt(shots.getChildCount() - 1).findViewById(R.id.llayoutDefault_screenshot_panel).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Delivers the file's URI as if the user had picked it.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void qaListShowsAnswersAndLeadsToHistory() {
        FeedbackListActivity a = Robolectric.buildActivity(FeedbackListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_content);
        // The list fills in the background; the seed's QA data gives four items.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        // Measuring and laying the list out makes it create its row views; 5000 pixels of height
        // is enough to fit all four rows.
        list.layout(0, 0, 1000, 5000);
        assertEquals("How do I earn points?", ((TextView) list.getChildAt(0).findViewById(R.id.txt_feedback_qa_question)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.view_right).getVisibility());
        // The fourth row, index 3, is the footer whose button leads to the history.
        list.getChildAt(3).findViewById(R.id.btn_feedback_qa_footer).performClick();
        assertEquals(DetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyShowsRepliesAndClearsUnread() throws Exception {
        // A zero delay makes the server reply to new feedback at once; the finally puts back 60 so
        // other tests keep the delay.
        server.seed.getAsJsonObject("feedback").addProperty("reply_after_seconds", 0);
        try {
            post("replyFeedback", ",\"category_id\":\"4\",\"content\":\"It crashed\"");
            assertTrue(post("getUserInfo", "").contains("\"feedback_unread\":1"));
            // Set to 1 here so that the wait below can see the screen set it back to 0.
            AppSession.getInstance().setAppVersionCode(1);
            DetailActivity a = Robolectric.buildActivity(DetailActivity.class).setup().get();
            RecyclerView list = a.findViewById(R.id.rv_content);
            waitFor(() -> list.getAdapter().getItemCount() == 1 && AppSession.getInstance().getAppVersionCode() == 0);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 5000);
            View row = list.getChildAt(0);
            assertEquals("Replied", ((TextView) row.findViewById(R.id.item_feedback_status_txt)).getText().toString());
            assertEquals("It crashed", ((TextView) row.findViewById(R.id.item_feedback_status_desc)).getText().toString());
            // Opening the history on the server side cleared the unread count that was 1 before.
            assertTrue(post("getUserInfo", "").contains("\"feedback_unread\":0"));
            a.findViewById(R.id.btn_new_feedback).performClick();
            assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.seed.getAsJsonObject("feedback").addProperty("reply_after_seconds", 60);
        }
    }

    @Test
    public void newFeedbackWithTwoScreenshotsIsStored() throws Exception {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Spinner categories = a.findViewById(R.id.spinnerCategory_feedback);
        // Waits until the categories have loaded, known by the fifth entry's title.
        waitFor(() -> "Points/Cash".equals(categories.getAdapter().getItem(4)));
        // Index 3 is the category the stored feedback later shows with the title "Error/Bug".
        categories.setSelection(3);
        ((TextView) a.findViewById(R.id.edtDescription_feedback)).setText("Points missing");
        ViewGroup shots = a.findViewById(R.id.llayoutScreenshot_feedback);
        pick(a, image(10));
        // After the first pick, a new free slot is added, making two children.
        waitFor(() -> shots.getChildCount() == 2);
        pick(a, image(20));
        // After the second pick, the second slot's default panel hides because that slot now holds
        // the image.
        waitFor(() -> shots.getChildAt(1).findViewById(R.id.llayoutDefault_screenshot_panel).getVisibility() == View.GONE);
        a.findViewById(R.id.btnSend_feedback).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        String list = post("getFeedbackList", ",\"limit\":\"10\"");
        assertTrue(list, list.contains("\"description\":\"Points missing\"") && list.contains("\"title\":\"Error/Bug\""));
        // Each http URL in the list is one uploaded screenshot; downloading them gives 10 + 20 =
        // 30 bytes over two files, so both arrived whole.
        Matcher m = Pattern.compile("http://[^\"]+").matcher(list);
        int files = 0, bytes = 0;
        while (m.find()) {
            files++;
            bytes += new URL(m.group()).openStream().readAllBytes().length;
        }
        assertEquals(2, files);
        assertEquals(30, bytes);
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(a::isFinishing);
    }

    @Test
    public void detailPresenterLoadsOneAndClearsItsMark() throws Exception {
        post("replyFeedback", ",\"category_id\":\"1\",\"content\":\"Cannot log in\"");
        String list = post("getFeedbackList", ",\"limit\":\"10\"");
        // The first .* is greedy, and (?s) lets it cross newlines, so this takes the digits after
        // the last "id": in the response.
        long id = Long.parseLong(list.replaceAll("(?s).*\"id\":(\\d+).*", "$1"));
        List<Object> got = new ArrayList<>();
        // Every callback adds one item to got, so its size counts the calls and each item's type
        // shows which path ran.
        FeedbackDetailPresenter p = new FeedbackDetailPresenter(new FeedbackDetailListener() {
            public void getFeedbackDetail(FeedbackDetail d) { got.add(d); }
            public void getFeedbackDetailErr(long lid, int code) { got.add(code); }
            public void getFeedbackDetailException(long lid, String msg, Throwable e) { got.add(e); }
            public void cleanUnreadMark(long lid) { got.add(lid); }
            public void cleanUnreadMarkErr(long lid, int code) { got.add(code); }
            public void cleanUnreadMarkException(long lid, String msg, Throwable e) { got.add(e); }
        });
        p.getFeedbackDetail2(id);
        waitFor(() -> got.size() == 1);
        assertTrue(got.get(0) instanceof FeedbackDetail);
        p.cleanUnreadMark(id);
        waitFor(() -> got.size() == 2);
        // A successful cleanUnreadMark reports back the same id that was passed in.
        assertEquals(id, got.get(1));
    }

    @Test
    public void formRules() throws Exception {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Empty text is refused.
        a.findViewById(R.id.btnSend_feedback).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtDescErrorTip_feedback).getVisibility());
        // An image over 5 MB is refused.
        ViewGroup shots = a.findViewById(R.id.llayoutScreenshot_feedback);
        // 5 * 1024 * 1024 + 1 = 5242881 bytes, one byte over the limit.
        pick(a, image(5 * 1024 * 1024 + 1));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.feedback_size_toast), ((TextView) d.findViewById(R.id.text_message)).getText().toString());
        // Only the free slot remains, so the oversized image was not added.
        assertEquals(1, shots.getChildCount());
        // After three screenshots there is no way to add a fourth.
        for (int i = 1; i <= 3; i++) {
            pick(a, image(i));
            int n = i;
            // Waits until slot n-1 holds its image before the next pick, since pick taps whichever
            // child is last.
            waitFor(() -> shots.getChildAt(n - 1).findViewById(R.id.llayoutDefault_screenshot_panel).getVisibility() == View.GONE);
        }
        // Three filled slots, and no free slot is added after the third.
        assertEquals(3, shots.getChildCount());
        // Leaving with text asks first.
        ((TextView) a.findViewById(R.id.edtDescription_feedback)).setText("Unsent");
        // With unsent text, going back asks first instead of finishing.
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertFalse(a.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        assertTrue(a.isFinishing());
    }
}
