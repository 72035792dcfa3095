/*
 * Turns each sponsorship item of the activity into an OfferwallItem wrapper, so the shared list
 * tab can show sponsorships in the same row format as campaigns.
 */
package tabs;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend tab: the sponsorship items, wrapped so they show the advertiser name and reward.
 */
public class RecommendTabFragment extends ListTabFragment {
    public static RecommendTabFragment newInstance() {
        return new RecommendTabFragment();
    }

    @Override
    List<? extends OfferwallItem> items(AdvancedOfferwallActivity activity) {
        final List<OfferwallItem> items = new ArrayList<>();
        // A fresh wrapper is made on every refresh, so ListTabFragment matches wrappers by
        // sponsorship item id rather than by identity.
        for (SponsorshipItem item : activity.getSponsorshipItems()) {
            items.add(new OfferwallItem(item));
        }
        return items;
    }
}
