package tabs;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.support.v4.app.Fragment;

public class OngoingTabFragment extends Fragment implements TabRefreshable {
    public static OngoingTabFragment newInstance() {
        return new OngoingTabFragment();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void markRemoved(OfferwallItem item) {
    }
}
