/*
 * Returns the activity's attended campaigns for the shared list tab. ListTabFragment copies them
 * into its rows only when refresh runs, so later changes appear at the next refresh.
 */
package tabs;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;

import java.util.List;

/**
 * The history tab of campaigns the user attended.
 */
public class OngoingTabFragment extends ListTabFragment {
    public static OngoingTabFragment newInstance() {
        return new OngoingTabFragment();
    }

    @Override
    List<? extends OfferwallItem> items(AdvancedOfferwallActivity activity) {
        return activity.getAttendedCampaigns();
    }
}
