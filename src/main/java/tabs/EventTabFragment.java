/*
 * Gives the shared list tab the activity's CPS items. ListTabFragment copies them into its own
 * rows on each refresh, before pinning and rendering.
 */
package tabs;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;

import java.util.List;

/**
 * The purchase (CPS) tab.
 */
public class EventTabFragment extends ListTabFragment {
    public static EventTabFragment newInstance() {
        return new EventTabFragment();
    }

    @Override
    List<? extends OfferwallItem> items(AdvancedOfferwallActivity activity) {
        return activity.getCpsItems();
    }
}
