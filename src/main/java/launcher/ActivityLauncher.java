package launcher;

import androidx.fragment.app.Fragment;

import app.ellatia.ActivityNavigator;
import app.ellatia.ExperienceWebActivity;

/**
 * The games tab's link visit: ActivityNavigator's visit page for a result under its REQUEST_CODE, going on
 * from the tab's remaining seconds and given the tab's skip flag, ad-click state and rate, which it returns.
 * The float icon and an ad click from it stay with the tab (its ad-click state already holds what the icon
 * allows): the page shows no float icon and claims no ad click.
 */
public class ActivityLauncher {

    public static void StartActivityFromGameCenter(Fragment fragment, String link, String gameId, boolean rewarded,
                                                   int experienceSeconds, int checkSeconds, int remainSeconds,
                                                   boolean canSkip, String floatIconUrl, boolean clickAdSkip,
                                                   boolean adClickFromFloatIcon, float clickAdsRewardRate, int source) {
        fragment.startActivityForResult(ActivityNavigator.visit(fragment.requireContext(), link, gameId, rewarded,
                        experienceSeconds, checkSeconds, source)
                .putExtra(ExperienceWebActivity.KEY_REMAIN_SECONDS, remainSeconds)
                .putExtra(ExperienceWebActivity.KEY_CAN_SKIP, canSkip)
                .putExtra(ExperienceWebActivity.KEY_CAN_AD_CLICK_SKIP, clickAdSkip)
                .putExtra(ExperienceWebActivity.KEY_RATE, clickAdsRewardRate), ActivityNavigator.REQUEST_CODE);
    }
}
