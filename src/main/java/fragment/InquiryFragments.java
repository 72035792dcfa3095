package fragment;

import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.support.v4.app.Fragment;

import java.util.ArrayList;

public class InquiryFragments extends Fragment {
    public static InquiryFragments newInstance(CampaignDone doneItem, ArrayList<CampaignDone> ongoingList, ArrayList<CampaignDone> completeList) {
        return new InquiryFragments();
    }
}
