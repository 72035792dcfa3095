/*
 * Shows the offerwall's alert dialogs through one helper, show, which builds an AlertDialog with a
 * title, a message and a single OK button. Texts are looked up by resource name through ResId and
 * formatted with any given arguments. Whether dismissing a dialog closes the offerwall depends
 * only on the finishOnDismiss flag passed down to show.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.util.ResId;

/**
 * The offerwall's alert dialogs. Those given finishOnDismiss true, and the error dialog, close the
 * offerwall when they are dismissed.
 */
public class OfferwallDialogs {
    public static void showRewardedNotice(Activity activity, String comment) {
        // The comment is shown as given, without the reward format text.
        show(activity, text(activity, "nps_offerwall_dialog_reward_title"), comment, false);
    }

    public static void showRewardDialog(Activity activity, String comment, long rewardAmount, String rewardUnit) {
        // The reward text resource is formatted with comment, amount and unit in that order, so
        // its placeholders must follow that order.
        show(activity, text(activity, "nps_offerwall_dialog_reward_title"),
                text(activity, "nps_offerwall_dialog_reward_text", comment, rewardAmount, rewardUnit), false);
    }

    public static void showNetworkDialog(Activity activity, boolean finishOnDismiss) {
        show(activity, text(activity, "nps_offerwall_dialog_server_error_text1"),
                text(activity, "nps_offerwall_dialog_server_error_text2"), finishOnDismiss);
    }

    public static void showClientDialog(Activity activity, String title, String message) {
        show(activity, title, message, false);
    }

    /**
     * An empty message shows the generic retry text.
     */
    public static void showServerDialog(Activity activity, String message, boolean finishOnDismiss) {
        show(activity, text(activity, "nps_offerwall_dialog_unknown_error_text1"), TextUtils.isEmpty(message)
                ? text(activity, "nps_offerwall_dialog_unknown_error_text2") : message, finishOnDismiss);
    }

    public static void showLoadFailureDialog(Activity activity) {
        show(activity, text(activity, "nps_offerwall_dialog_notice"), text(activity, "nps_offerwall_dialog_load_failure"), false);
    }

    public static void showUnexpectedFailureDialog(Activity activity, AdiscopeError error) {
        // Uses the same title and message as showErrorDialog, but the activity stays open after
        // dismissal.
        show(activity, text(activity, "nps_offerwall_dialog_error"), error.getDescription(), false);
    }

    public static void showErrorDialog(Activity activity, AdiscopeError error) {
        show(activity, text(activity, "nps_offerwall_dialog_error"), error.getDescription(), true);
    }

    public static void showInvalidAccessDialog(Activity activity) {
        show(activity, text(activity, "nps_offerwall_dialog_notice"), text(activity, "nps_offerwall_dialog_invalid_access"), false);
    }

    private static void show(final Activity activity, String title, String message, boolean finishOnDismiss) {
        // The OK button has no listener. AlertDialog dismisses on any button by default, so
        // pressing OK also runs the dismiss listener.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(text(activity, "nps_offerwall_dialog_ok"), null)
                .setOnDismissListener(finishOnDismiss ? dialog -> activity.finish() : null)
                .show();
    }

    /**
     * Looks up the id by name, then has getString format the text with args. Calls without args
     * pass an empty array.
     */
    private static String text(Activity activity, String name, Object... args) {
        return activity.getString(ResId.getStringId(activity, name), args);
    }
}
