package tabs;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.support.v4.app.Fragment;

public class CompleteTabFragment extends Fragment implements TabRefreshable {
    public static CompleteTabFragment newInstance() {
        return new CompleteTabFragment();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void markRemoved(OfferwallItem item) {
    }
}
