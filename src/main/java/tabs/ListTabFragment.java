/*
 * Renders a tab's rows as plain text lines. A subclass supplies the activity's items, refresh
 * copies them into rows and may pin one sponsorship to the top, and showRows rebuilds the views.
 * The rows list is the state that refresh, markRemoved and showRows share. Views exist only after
 * onCreateView.
 */
package tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.offerwall.adv.act.AdvancedOfferwallActivity;
import com.fendabex.adiscope.core.support.v4.app.Fragment;
import com.fendabex.adiscope.util.ResId;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab that lists items of the offerwall activity, one TextView a row (title and reward) in a
 * vertical LinearLayout inside a ScrollView. A sponsorship id in the arguments puts that item first.
 */
abstract class ListTabFragment extends Fragment implements TabRefreshable {
    /**
     * This is the local copy of what is shown. markRemoved edits it without touching the
     * activity's lists.
     */
    private final List<OfferwallItem> rows = new ArrayList<>();
    /**
     * Stays null until onCreateView runs, so showRows skips rendering before the view exists.
     */
    private LinearLayout list;

    /**
     * The activity's items this tab lists, in order.
     */
    abstract List<? extends OfferwallItem> items(AdvancedOfferwallActivity activity);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ScrollView view = new ScrollView(getActivity());
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        view.addView(list);
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        final AdvancedOfferwallActivity activity = (AdvancedOfferwallActivity) getActivity();
        // While no activity is attached, refresh leaves rows and views as they were.
        if (activity == null) return;
        rows.clear();
        rows.addAll(items(activity));
        // Missing arguments and a missing key both give -1, which means nothing is pinned.
        final int sponsorshipId = getArguments() == null ? -1 : getArguments().getInt("BUNDLE_SPONSORSHIP_ID", -1);
        final SponsorshipItem first = sponsorshipId == -1 ? null : activity.findSponsorshipById(sponsorshipId);
        if (first != null) {
            final OfferwallItem item = new OfferwallItem(first);
            // The matching row is dropped first so the pinned item is not listed twice. For
            // example, with id 502 in the recommend tab, the 502 wrapper moves to index 0. A found
            // id that is not among the tab's items is still inserted.
            rows.removeIf(row -> isSame(row, item));
            rows.add(0, item);
        }
        showRows();
    }

    @Override
    public void markRemoved(OfferwallItem item) {
        // Only the local rows change. A later refresh reloads from the activity and brings the
        // item back if the activity still lists it.
        rows.removeIf(row -> isSame(row, item));
        showRows();
    }

    /**
     * A sponsorship wrapper matches by its sponsorship item id, a campaign by group id.
     */
    private static boolean isSame(OfferwallItem row, OfferwallItem item) {
        final SponsorshipItem sponsorship = item.getSponsorshipItem();
        // For a sponsorship item, rows without a sponsorship never match. Otherwise group ids are
        // compared, so every row sharing that group id is removed.
        return sponsorship != null ? row.getSponsorshipItem() != null
                && row.getSponsorshipItem().getItemId() == sponsorship.getItemId() : row.getGroupId() == item.getGroupId();
    }

    private void showRows() {
        if (list == null) return;
        list.removeAllViews();
        for (OfferwallItem row : rows) {
            final TextView text = new TextView(getActivity());
            text.setPadding(32, 24, 32, 24);
            text.setText(getString(ResId.getStringId(getActivity(), "nps_offerwall_tab_row"), row.getTitle(), row.getRewardAmount()));
            list.addView(text);
        }
    }
}
