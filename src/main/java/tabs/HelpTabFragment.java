/*
 * Builds a help tab in code: a vertical layout holding a help text and an inquiry button, with
 * both texts looked up by resource name. Pressing the button opens CommonActivity with type 102.
 * It also passes snapshots of the host activity's attended and done campaign lists.
 */
package tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.core.offerwall.adv.act.CommonActivity;
import com.fendabex.adiscope.core.support.v4.app.Fragment;
import com.fendabex.adiscope.util.ResId;

import java.util.ArrayList;

/**
 * A help text and a button into the inquiry page (CommonActivity type 102) with copies of the
 * history lists.
 */
public class HelpTabFragment extends Fragment {
    public static HelpTabFragment newInstance() {
        return new HelpTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, not dp, so the gap shrinks on dense screens.
        view.setPadding(32, 32, 32, 32);
        final TextView text = new TextView(getActivity());
        text.setText(getString(ResId.getStringId(getActivity(), "nps_offerwall_help_text")));
        view.addView(text);
        final Button inquiry = new Button(getActivity());
        inquiry.setText(getString(ResId.getStringId(getActivity(), "nps_offerwall_help_inquiry")));
        inquiry.setOnClickListener(v -> {
            // The activity is read at click time, not at view creation, so the lists are current.
            // The host must be an AdvancedOfferwallActivity or this cast throws.
            final AdvancedOfferwallActivity activity = (AdvancedOfferwallActivity) getActivity();
            // Each list is copied into a new ArrayList, which putExtra takes as a Serializable.
            // The inquiry screen therefore gets the lists as they were at the moment of the click.
            startActivity(new Intent(activity, CommonActivity.class).putExtra("BUNDLE_TYPE", 102)
                    .putExtra("BUNDLE_INQUIRY_ONGOING_LIST", new ArrayList<>(activity.getAttendedCampaigns()))
                    .putExtra("BUNDLE_INQUIRY_COMPLETE_LIST", new ArrayList<>(activity.getDoneCampaigns())));
        });
        view.addView(inquiry);
        return view;
    }
}
