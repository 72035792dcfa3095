/*
 * Shows the type 104 page: the activity title and a plain TextView, both filled from string
 * resources looked up by name.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendabex.adiscope.core.offerwall.adv.act.CommonActivity;
import com.fendabex.adiscope.core.support.v4.app.Fragment;
import com.fendabex.adiscope.util.ResId;

/**
 * The page for type 104: a title and one text.
 */
public class SecondFragments extends Fragment {
    public static SecondFragments newInstance() {
        return new SecondFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CommonActivity) getActivity()).showActivityTitle(getString(ResId.getStringId(getActivity(), "nps_second_title")));
        TextView view = new TextView(getActivity());
        view.setText(ResId.getStringId(getActivity(), "nps_second_text"));
        return view;
    }
}
