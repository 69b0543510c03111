package app.ellatia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.main.WebViewActivity;

/**
 * Opens a banner, promotion or click-earn link in the app's web page for a result under
 * REQUEST_CODE, which the tabs check in onActivityResult to refresh the user's points. The callers
 * also pass the item id, whether the visit earns a reward, its experience and check seconds and
 * where the link came from (0 float banner, 1 scroll banner, 3 click-earn, 4 promotion); the web
 * page in the tree shows the link only, so these are not used.
 */
public class ActivityNavigator {

    public static final int REQUEST_CODE = 1638;

    public static void StartActivityOnResult(Activity activity, String link, String id, boolean rewarded,
                                             int experienceSeconds, int checkSeconds, int source) {
        activity.startActivityForResult(webPage(activity, link), REQUEST_CODE);
    }

    public static void StartActivityOnResult(Fragment fragment, String link, String id, boolean rewarded,
                                             int experienceSeconds, int checkSeconds, int source) {
        fragment.startActivityForResult(webPage(fragment.requireContext(), link), REQUEST_CODE);
    }

    private static Intent webPage(Context context, String link) {
        return new Intent(context, WebViewActivity.class).putExtra(WebViewActivity.KEY_WEB_LINK, link);
    }
}
