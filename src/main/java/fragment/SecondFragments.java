package fragment;

import com.fendabex.adiscope.core.support.v4.app.Fragment;

public class SecondFragments extends Fragment {
    public static SecondFragments newInstance() {
        return new SecondFragments();
    }
}
