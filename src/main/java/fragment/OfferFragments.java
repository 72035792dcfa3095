package fragment;

import com.fendabex.adiscope.core.support.v4.app.Fragment;

public class OfferFragments extends Fragment {
    public static OfferFragments newInstance() {
        return new OfferFragments();
    }
}
