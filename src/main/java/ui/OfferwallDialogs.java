package ui;

import android.app.Activity;

import com.fendabex.adiscope.AdiscopeError;

public class OfferwallDialogs {
    public static void showRewardedNotice(Activity activity, String comment) {
    }

    public static void showRewardDialog(Activity activity, String comment, long rewardAmount, String rewardUnit) {
    }

    public static void showNetworkDialog(Activity activity, boolean finishOnDismiss) {
    }

    public static void showClientDialog(Activity activity, String title, String message) {
    }

    public static void showServerDialog(Activity activity, String message, boolean finishOnDismiss) {
    }

    public static void showLoadFailureDialog(Activity activity) {
    }

    public static void showUnexpectedFailureDialog(Activity activity, AdiscopeError error) {
    }

    public static void showErrorDialog(Activity activity, AdiscopeError error) {
    }

    public static void showInvalidAccessDialog(Activity activity) {
    }
}
