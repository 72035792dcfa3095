package tabs;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.support.v4.app.Fragment;

public class CpaTabFragment extends Fragment implements TabRefreshable {
    public static CpaTabFragment newInstance() {
        return new CpaTabFragment();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void markRemoved(OfferwallItem item) {
    }
}
