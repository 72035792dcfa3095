/*
 * Robolectric tests of the permission screen, and of how both screens act before the SDK is
 * initialized. The first test follows one request from the intent extras to the system prompt and
 * then to the broadcast that PermissionResultReceiver hands back with the unit id. It then repeats
 * the flow with every permission already granted. The second test checks that both screens close
 * when initialization has failed.
 */
package com.fendabex.adiscope.core.offerwall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fendabex.adiscope.core.offerwall.adv.act.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import receiver.PermissionResultReceiver;
import sdk.AdiscopeSdk;

@RunWith(RobolectricTestRunner.class)
public class PermissionMgmtActivityTest {

    @Test
    public void requestsOnlyTheMissingPermissionAndBroadcastsTheUnitIdAfterTheResult() {
        // Initialization comes first because, as the second test shows, these screens finish at
        // once without it.
        AdiscopeSdk.getInstance().initialize("media", "secret", "user");
        Application app = RuntimeEnvironment.getApplication();
        // CAMERA is granted beforehand, so of the two permissions in the intent only RECORD_AUDIO
        // is still missing and should be the one requested.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ArrayList<String> received = new ArrayList<>();
        // Each broadcast unit id is appended to received; registering before the activity starts
        // means no broadcast can be missed.
        app.registerReceiver(new PermissionResultReceiver(received::add), PermissionResultReceiver.getIntentFilter(),
                Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(app, PermissionMgmtActivity.class).putExtra("BUNDLE_UNIT_ID", "unit-1")
                .putStringArrayListExtra("Permission", new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
        PermissionMgmtActivity activity = Robolectric.buildActivity(PermissionMgmtActivity.class, intent).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertEquals(0, request.requestCode);
        // Draining the main looper before the check shows that nothing is broadcast while the
        // prompt is still unanswered.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());

        // A denial still completes the flow: the unit id is broadcast and the screen finishes, so
        // the grant result does not decide whether the flow ends.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("unit-1"), received);
        assertTrue(activity.isFinishing());

        // With nothing missing, no request is made and the flow ends at once.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The same intent is reused; received now holds one entry per completed flow, two in all.
        activity = Robolectric.buildActivity(PermissionMgmtActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("unit-1", "unit-1"), received);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uninitializedSdkClosesTheScreens() {
        // An empty media id leaves the SDK uninitialized.
        assertThrows(IllegalArgumentException.class, () -> AdiscopeSdk.getInstance().initialize("", "", "user"));
        // No extras are given, yet the screen finishes without asking for any permission.
        Activity permission = Robolectric.buildActivity(PermissionMgmtActivity.class).setup().get();
        assertTrue(permission.isFinishing());
        assertNull(shadowOf(permission).getLastRequestedPermission());
        // Type 103 opens the offer page once the SDK is initialized, so finishing here comes from
        // the failed initialization and not from the type.
        assertTrue(Robolectric.buildActivity(CommonActivity.class,
                new Intent().putExtra("BUNDLE_TYPE", 103)).setup().get().isFinishing());
    }
}
