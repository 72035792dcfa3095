package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the permission screen's result (action: this class's name) and hands the unit id it
 * carries under BUNDLE_UNIT_ID to whoever registered it. Registering is the caller's job.
 */
public class PermissionResultReceiver extends BroadcastReceiver {
    public interface OnPermissionResultListener {
        void onPermissionResult(String unitId);
    }

    private final OnPermissionResultListener listener;

    public PermissionResultReceiver(OnPermissionResultListener listener) {
        this.listener = listener;
    }

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(PermissionResultReceiver.class.getName());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onPermissionResult(intent.getStringExtra("BUNDLE_UNIT_ID"));
    }
}
