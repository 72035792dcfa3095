package tabs;

import com.fendabex.adiscope.core.support.v4.app.Fragment;

public class HelpTabFragment extends Fragment {
    public static HelpTabFragment newInstance() {
        return new HelpTabFragment();
    }
}
