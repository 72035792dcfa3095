package tabs;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.support.v4.app.Fragment;

public class CpiTabFragment extends Fragment implements TabRefreshable {
    public static CpiTabFragment newInstance() {
        return new CpiTabFragment();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void markRemoved(OfferwallItem item) {
    }
}
