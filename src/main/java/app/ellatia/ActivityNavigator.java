package app.ellatia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.main.WebViewActivity;

/**
 * Opens a banner, promotion, click-earn or game link in ExperienceWebActivity for a result under
 * REQUEST_CODE: the callers pass the item id, whether the visit earns a reward, its experience and
 * check seconds and where the link came from (0 float banner, game banner or game link, 1 scroll
 * banner, 3 click-earn, 4 promotion); the page counts the visit, claims its reward and returns what
 * the games tab reads in onActivityResult.
 */
public class ActivityNavigator {

    public static final int REQUEST_CODE = 1638;

    public static void StartActivityOnResult(Activity activity, String link, String id, boolean rewarded,
                                             int experienceSeconds, int checkSeconds, int source) {
        activity.startActivityForResult(visit(activity, link, id, rewarded, experienceSeconds, checkSeconds, source), REQUEST_CODE);
    }

    public static void StartActivityOnResult(Fragment fragment, String link, String id, boolean rewarded,
                                             int experienceSeconds, int checkSeconds, int source) {
        fragment.startActivityForResult(visit(fragment.requireContext(), link, id, rewarded, experienceSeconds, checkSeconds, source), REQUEST_CODE);
    }

    public static Intent visit(Context context, String link, String id, boolean rewarded, int experienceSeconds,
                               int checkSeconds, int source) {
        return new Intent(context, ExperienceWebActivity.class).putExtra(WebViewActivity.KEY_WEB_LINK, link)
                .putExtra(ExperienceWebActivity.KEY_ID, id).putExtra(ExperienceWebActivity.KEY_REWARDED, rewarded)
                .putExtra(ExperienceWebActivity.KEY_EXPERIENCE_SECONDS, experienceSeconds)
                .putExtra(ExperienceWebActivity.KEY_CHECK_SECONDS, checkSeconds)
                .putExtra(ExperienceWebActivity.KEY_SOURCE, source);
    }
}
