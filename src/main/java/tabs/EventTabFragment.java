package tabs;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.support.v4.app.Fragment;

public class EventTabFragment extends Fragment implements TabRefreshable {
    public static EventTabFragment newInstance() {
        return new EventTabFragment();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void markRemoved(OfferwallItem item) {
    }
}
