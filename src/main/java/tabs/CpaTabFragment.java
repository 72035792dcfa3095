/*
 * Feeds the shared list tab with the activity's CPA items. ListTabFragment reads them on every
 * refresh and may reorder or prune them in its own copy.
 */
package tabs;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;

import java.util.List;

/**
 * The action (CPA) tab.
 */
public class CpaTabFragment extends ListTabFragment {
    public static CpaTabFragment newInstance() {
        return new CpaTabFragment();
    }

    @Override
    List<? extends OfferwallItem> items(AdvancedOfferwallActivity activity) {
        return activity.getCpaItems();
    }
}
