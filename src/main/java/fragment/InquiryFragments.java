/*
 * Builds the inquiry page as a single TextView: it sets the activity title first, then writes the
 * campaign line, then an ongoing and a complete section, each headed with its count. All wording
 * comes from string resources looked up by name and formatted with the values.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.offerwall.adv.act.CommonActivity;
import com.fendabex.adiscope.core.support.v4.app.Fragment;
import com.fendabex.adiscope.util.ResId;

import java.util.ArrayList;
import java.util.List;

/**
 * The inquiry page (type 102): the campaign the inquiry is about and the user's ongoing and
 * complete campaigns. A missing item or list shows as none.
 */
public class InquiryFragments extends Fragment {
    /**
     * Items go into the arguments as Serializable under fixed keys that onCreateView reads back; a
     * null at any key later shows as none.
     */
    public static InquiryFragments newInstance(CampaignDone doneItem, ArrayList<CampaignDone> ongoingList, ArrayList<CampaignDone> completeList) {
        Bundle args = new Bundle();
        args.putSerializable("doneItem", doneItem);
        args.putSerializable("ongoingList", ongoingList);
        args.putSerializable("completeList", completeList);
        InquiryFragments fragment = new InquiryFragments();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host is cast to CommonActivity to set its title, so this page works only inside that
     * activity.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CommonActivity) getActivity()).showActivityTitle(text("nps_inquiry_title"));
        Bundle args = getArguments();
        CampaignDone doneItem = (CampaignDone) args.getSerializable("doneItem");
        // With no item, the campaign line is formatted with the none text in place of a
        // description.
        StringBuilder page = new StringBuilder(text("nps_inquiry_campaign", doneItem == null ? text("nps_inquiry_none") : describe(doneItem)));
        appendList(page, "nps_inquiry_ongoing", (List<CampaignDone>) args.getSerializable("ongoingList"));
        appendList(page, "nps_inquiry_complete", (List<CampaignDone>) args.getSerializable("completeList"));
        TextView view = new TextView(getActivity());
        view.setText(page);
        return view;
    }

    private void appendList(StringBuilder page, String header, List<CampaignDone> list) {
        // A null list is handled as an empty one.
        int size = list == null ? 0 : list.size();
        // Example: a list of 3 adds a blank line, the header formatted with 3, then three item
        // lines; an empty list adds the header with 0 and one none line.
        page.append("\n\n").append(text(header, size));
        if (size == 0) {
            page.append('\n').append(text("nps_inquiry_none"));
        }
        for (int i = 0; i < size; i++) {
            page.append('\n').append(describe(list.get(i)));
        }
    }

    private String describe(CampaignDone item) {
        // Each item line is formatted from the campaign's title and reward amount.
        return text("nps_inquiry_item", item.getTitle(), item.getRewardAmount());
    }

    private String text(String name, Object... args) {
        // The name resolves to an id, then getString formats it with the arguments; an unknown
        // name gives id 0, which getString cannot resolve.
        return getString(ResId.getStringId(getActivity(), name), args);
    }
}
