/*
 * Builds the simple tab's rows by joining two activity lists, CPI items followed by CPE items, for
 * ListTabFragment to render.
 */
package tabs;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The simple tab: the CPI items, then the CPE items.
 */
public class CpiTabFragment extends ListTabFragment {
    public static CpiTabFragment newInstance() {
        return new CpiTabFragment();
    }

    @Override
    List<? extends OfferwallItem> items(AdvancedOfferwallActivity activity) {
        // Copying into a new list keeps addAll from changing the activity's CPI list.
        final List<OfferwallItem> items = new ArrayList<>(activity.getCpiItems());
        items.addAll(activity.getCpeItems());
        return items;
    }
}
