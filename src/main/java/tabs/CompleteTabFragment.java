/*
 * Supplies the completed-campaign list to the shared list tab. ListTabFragment calls items on each
 * refresh, and this tab returns the activity's done campaigns unchanged.
 */
package tabs;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;

import java.util.List;

/**
 * The history tab of campaigns the user completed.
 */
public class CompleteTabFragment extends ListTabFragment {
    public static CompleteTabFragment newInstance() {
        return new CompleteTabFragment();
    }

    @Override
    List<? extends OfferwallItem> items(AdvancedOfferwallActivity activity) {
        return activity.getDoneCampaigns();
    }
}
