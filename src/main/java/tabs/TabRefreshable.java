package tabs;

import com.fendabex.adiscope.core.model.adv.OfferwallItem;

/**
 * A tab that lists items of the offerwall activity.
 */
public interface TabRefreshable {
    /**
     * Reads the activity's lists again.
     */
    void refresh();

    /**
     * Marks or drops the item that another screen removed.
     */
    void markRemoved(OfferwallItem item);
}
