/*
 * End-to-end Robolectric tests of AdvancedOfferwallActivity, run against a local SdkServerStandIn
 * and the test MobileAds. setUp resets MobileAds, starts a fresh server, points the SDK's base URL
 * at it and initializes a user. Each activity built is kept in started, so that tearDown can
 * destroy it and then wait for the Analytics queue to drain before the server stops. The await
 * helper polls by idling the main looper between short sleeps, so replies from other threads can
 * be delivered. Tabs are read back as strings of rewards, dialogs as "title|message", and the
 * analytics the server received as key-sorted maps, so that expected values can be compared as
 * plain strings.
 */
package com.fendabex.adiscope.core.offerwall.adv.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.OfferwallUnitInfo;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.server.SdkServerStandIn;
import com.fendabex.adiscope.util.ResId;
import com.fendabex.adiscope.util.Utils;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import analytics.Analytics;
import common.LoadState;
import sdk.AdiscopeSdk;

/**
 * The offerwall as a host app opens it, against the server stand-in and the ad network stand-ins.
 * Rows are shown by their rewards, which are unique in the server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedOfferwallActivityTest {
    /**
     * Every controller built by start, so that tearDown can pause, stop and destroy each one. A
     * test that destroys a controller itself removes it from this list first, so it is not
     * destroyed twice.
     */
    private final List<ActivityController<AdvancedOfferwallActivity>> started = new ArrayList<>();
    /**
     * Replaced when a test restarts the server on the same port, so tearDown stops whichever one
     * is current.
     */
    private SdkServerStandIn server;
    /**
     * Number of offerwallView reports that lastView has accounted for so far; it goes up by one on
     * each call.
     */
    private int viewsSeen;

    @Before
    public void setUp() throws Exception {
        // Resetting MobileAds first keeps ad state set by one test, such as failNextShow, from
        // carrying over into the next.
        MobileAds.reset();
        server = new SdkServerStandIn(0);
        // The URL returned by start becomes the SDK's server URL for every request the test makes.
        AdiscopeSdk.getServerConfig().setServerUrl(server.start());
        AdiscopeSdk.getInstance().initialize("media-1", "secret-1", "user-active");
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the activities is what queues their end-of-life reports, such as tab clicks,
        // so it has to come before the queue is awaited.
        for (ActivityController<AdvancedOfferwallActivity> c : started) c.pause().stop().destroy();
        // Reports logged at the end go to this test's server, not the next one's.
        await(() -> Analytics.getInstance().getQueuedReports().isEmpty());
        server.stop();
    }

    static OfferwallUnitInfo unit(String id) throws Exception {
        // Fetches the unit info from the running server through the SDK's own client, passing the
        // unit id encoded by the SDK; execute runs the call on the test thread, and body is the
        // parsed info.
        return NetworkClient.api().getOfferwallUnitInfo(id, "media-1", AdiscopeSdk.getInstance().encodeUnitId(id)).execute().body();
    }

    static Intent intent(OfferwallUnitInfo info, String unitId, String... excluded) {
        // Builds the intent a host app sends: unit info, unit id, the excluded ad types (an empty
        // list when none are given) and the unit's RV config. A test can override the config by
        // putting that extra again.
        return new Intent(RuntimeEnvironment.getApplication(), AdvancedOfferwallActivity.class)
                .putExtra("BUNDLE_OFFERWALL_UNIT_INFO", info).putExtra("BUNDLE_UNIT_ID", unitId)
                .putExtra("BUNDLE_EXCLUDE_AD_TYPE_LIST", new ArrayList<>(List.of(excluded)))
                .putExtra("BUNDLE_OFFERWALL_RV_CONFIG", info.getRvConfig());
    }

    static Intent link(String path) {
        // The deep link carries everything in the path after /open/: the unit id, a bit mask of
        // excluded ad types and, optionally, a sponsorship id, e.g. ow-main/8/502. The intent
        // names the activity class directly.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://host/open/" + path), RuntimeEnvironment.getApplication(),
                AdvancedOfferwallActivity.class);
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with Robolectric's package manager, so the activity's checks for
        // installed apps see it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of an idle followed by a 10 ms sleep, about five seconds in all. Idling
        // runs main-thread callbacks, and the sleep gives network threads time to post theirs.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of letting it go on.
        assertTrue("timed out", done.getAsBoolean());
    }

    static View view(Activity a, String id) {
        return a.findViewById(ResId.getId(a, id));
    }

    static boolean loaded(Activity a) {
        View loading = view(a, "layout_loading");
        // The overlay being gone marks the end of a load; an activity without the overlay view
        // counts as not loaded.
        return loading != null && loading.getVisibility() == View.GONE;
    }

    /**
     * Starts the activity and waits until its lists are shown.
     */
    AdvancedOfferwallActivity open(Intent intent) throws InterruptedException {
        return controller(intent).get();
    }

    ActivityController<AdvancedOfferwallActivity> controller(Intent intent) throws InterruptedException {
        AdvancedOfferwallActivity a = start(intent);
        await(() -> loaded(a));
        // The controller just added by start is the last one in started.
        return started.get(started.size() - 1);
    }

    /**
     * Starts the activity and waits for a new dialog.
     */
    AdvancedOfferwallActivity startForDialog(Intent intent) throws InterruptedException {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AdvancedOfferwallActivity a = start(intent);
        // The dialog is compared by identity with the one shown before, so an older dialog still
        // on screen is not taken for the new one.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return a;
    }

    AdvancedOfferwallActivity openWithAd(Intent intent) throws InterruptedException {
        AdvancedOfferwallActivity a = open(intent);
        // Lists being shown does not mean the rewarded ad has loaded, so the test also waits on
        // the activity's rvState field.
        await(() -> a.rvState == LoadState.LOAD_SUCCESS);
        return a;
    }

    AdvancedOfferwallActivity start(Intent intent) {
        // setup takes the activity through create, start and resume before the test touches it.
        ActivityController<AdvancedOfferwallActivity> c = Robolectric.buildActivity(AdvancedOfferwallActivity.class, intent).setup();
        started.add(c);
        return c.get();
    }

    /**
     * The rewards of a tab's rows, top first.
     */
    static String rows(Activity a, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // Each tab's fragment is found by its tab name as a tag. The first child of its root is
        // the list, whose rows are TextViews.
        ViewGroup list = (ViewGroup) ((ViewGroup) a.getFragmentManager().findFragmentByTag(tag).getView()).getChildAt(0);
        List<String> rewards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = ((TextView) list.getChildAt(i)).getText().toString();
            // Keeps the text after the last space, which is the reward: a row ending in " 150"
            // gives 150.
            rewards.add(text.substring(text.lastIndexOf(' ') + 1));
        }
        // Rewards are joined with single spaces, top row first; an empty tab gives the empty
        // string.
        return String.join(" ", rewards);
    }

    static void click(Activity a, String menu, String tag) {
        // The tab button is found by its tag inside the given menu layout, so the same tag name
        // works in either menu.
        view(a, menu).findViewWithTag(tag).performClick();
    }

    /**
     * Title and message of the dialog shown last.
     */
    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The title is read from the shadow, and the message from the standard android message
        // view.
        return shadowOf(d).getTitle() + "|" + ((TextView) d.findViewById(android.R.id.message)).getText();
    }

    /**
     * The data, sorted by key, of the reports of that event that the server received, once the
     * SDK has sent its queue.
     */
    List<Map<String, Object>> received(String event) throws Exception {
        // Waiting for an empty queue first means the server has received every report the SDK had
        // queued up to this point.
        await(() -> Analytics.getInstance().getQueuedReports().isEmpty());
        List<Map<String, Object>> found = new ArrayList<>();
        for (JSONObject report : server.receivedEvents()) {
            JSONObject data = report.getJSONObject("data");
            Map<String, Object> sorted = new TreeMap<>();
            // Copying into a TreeMap sorts the keys, so toString gives a stable order such as
            // {result=1, unitId=ow-main, userId=user-active}.
            data.keys().forEachRemaining(key -> sorted.put(key, data.opt(key)));
            if (report.getString("event").equals(event)) found.add(sorted);
        }
        return found;
    }

    /**
     * The last offerwallView the server received; checks that each call finds one more.
     */
    String lastView() throws Exception {
        List<Map<String, Object>> views = received("offerwallView");
        // The pre-increment ties the expected count to the calls: the first call expects one view
        // and the second expects two. Each entry made between calls must therefore add exactly one
        // report.
        assertEquals(++viewsSeen, views.size());
        return views.get(views.size() - 1).toString();
    }

    static void dismiss() {
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Idling after the dismissal lets dismissal handlers run, such as the one that finishes
        // the activity in the error cases.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void intentEntryListsFilteredSortedItemsInTheirTabs() throws Exception {
        install("com.example.installed");
        AdvancedOfferwallActivity a = open(intent(unit("ow-main"), "ow-main"));
        // The config's default CPI opens its tab: 101 done, 102 installed, CPE 104 attended and
        // not rejoinable.
        assertEquals("VIEW_CPI", a.getCurrentTab());
        // Only 150 is left in the CPI tab after those filters are applied.
        assertEquals("150", rows(a, "VIEW_CPI"));
        click(a, "layout_offerwall_sub_menu", "VIEW_RECOMMEND");
        // Sponsorships in the server's order; 503 was done and can't be attended again.
        assertEquals("700 250 1200", rows(a, "VIEW_RECOMMEND"));
        click(a, "layout_offerwall_sub_menu", "VIEW_CPA");
        // Campaigns 105, 106 (rejoinable) and sponsorships 501, 502, by reward.
        assertEquals("700 500 250 100", rows(a, "VIEW_CPA"));
        click(a, "layout_offerwall_sub_menu", "VIEW_EVENT");
        assertEquals("3000 1200", rows(a, "VIEW_EVENT"));
        assertEquals("VIEW_EVENT", a.getCurrentTab());
        // Switching tabs hides the previous fragment rather than removing it, so its tag still
        // finds it.
        assertTrue(a.getFragmentManager().findFragmentByTag("VIEW_CPA").isHidden());
        view(a, "iv_close").performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void unmonetizedUnitWithCpeDefaultOpensTheSimpleTabWithSponsorshipsOnly() throws Exception {
        // The unit info is built from JSON rather than fetched: it is unmonetized, its default tab
        // is CPE and it also lists CPA.
        AdvancedOfferwallActivity a = open(intent(OfferwallUnitInfo.fromJson(new JSONObject("{\"monetized\":false,"
                + "\"offerwallDefaultConfig\":[{\"name\":\"CPE\",\"defaultTab\":true},{\"name\":\"CPA\"}]}")), "ow-main")
                .putExtra("BUNDLE_SPONSORSHIP_ID", 501));
        // No campaigns; the sponsorship id goes to the first tab only, which shows it first.
        assertEquals("VIEW_CPI", a.getCurrentTab());
        assertEquals("700", rows(a, "VIEW_CPI"));
        click(a, "layout_offerwall_sub_menu", "VIEW_CPA");
        assertEquals("700 250", rows(a, "VIEW_CPA"));
        // This unmonetized unit shows no rewarded-video section.
        assertEquals(View.GONE, view(a, "cl_rv_floating_section").getVisibility());
    }

    @Test
    public void deepLinkTakesUnitFromServerExclusionBitsAndSponsorshipFirst() throws Exception {
        // 8 = binary 1000: CPS excluded; 502 is a hidden big banner, found in the action list.
        AdvancedOfferwallActivity a = open(link("ow-main/8/502"));
        // The first tab, the config's default CPI, shows 502 first.
        assertEquals("250 200 150", rows(a, "VIEW_CPI"));
        click(a, "layout_offerwall_sub_menu", "VIEW_RECOMMEND");
        // Sponsorship 504 (reward 1200) is a purchase item, so CPS exclusion removes it from the
        // recommend tab.
        assertEquals("700 250", rows(a, "VIEW_RECOMMEND"));
        click(a, "layout_offerwall_sub_menu", "VIEW_EVENT");
        // The event tab holds purchase items, and bit 8 excludes all of them, so it is empty.
        assertEquals("", rows(a, "VIEW_EVENT"));
        // The unit fetched for the deep link has an RV config, so the floating section is shown.
        assertEquals(View.VISIBLE, view(a, "cl_rv_floating_section").getVisibility());
    }

    @Test
    public void deepLinkErrorDialogs() throws Exception {
        // Each link names a unit whose server setup fails in its own way; every dialog has the
        // same title with that error's description.
        String[][] cases = {{"ow-inactive/0", AdiscopeError.SERVER_SETTING_ERROR.getDescription()},
                {"ow-family/0", AdiscopeError.GOOGLE_FAMILY_ERROR.getDescription()},
                {"ow-none/0", AdiscopeError.INTERNAL_ERROR.getDescription()}};
        for (String[] c : cases) {
            AdvancedOfferwallActivity a = startForDialog(link(c[0]));
            assertEquals("오류|" + c[1], dialog());
            dismiss();
            // Dismissing each of these error dialogs finishes the activity.
            assertTrue(a.isFinishing());
        }
        // One path segment names no unit.
        startForDialog(link(""));
        assertEquals("알림|잘못된 접근입니다.", dialog());
        dismiss();
        // A sponsorship segment that is not a number gets the same notice, but the offerwall still
        // loads and the recommend tab is unchanged, so only the sponsorship id is dropped.
        AdvancedOfferwallActivity a = startForDialog(link("ow-main/0/x"));
        assertEquals("알림|잘못된 접근입니다.", dialog());
        await(() -> loaded(a));
        click(a, "layout_offerwall_sub_menu", "VIEW_RECOMMEND");
        assertEquals("700 250 1200", rows(a, "VIEW_RECOMMEND"));
    }

    @Test
    public void refusedEntryShowsTheDialogAndLogsOfferwallView() throws Exception {
        OfferwallUnitInfo info = unit("ow-main");
        AdvancedOfferwallActivity a = open(intent(info, "ow-main"));
        // A successful entry logs result=1 along with the user id.
        assertEquals("{result=1, unitId=ow-main, userId=user-active}", lastView());

        // With this package installed the device is treated as compromised, and entry is refused
        // with code 403.
        install("de.robv.android.xposed.installer");
        a = startForDialog(intent(info, "ow-main"));
        assertEquals("이용 제한|보안이 해제된 기기에서는 오퍼월을 이용할 수 없습니다.", dialog());
        assertEquals("{clientMessage=보안이 해제된 기기에서는 오퍼월을 이용할 수 없습니다., clientTitle=이용 제한, code=403, "
                + "message=Compromised device, result=0, unitId=ow-main}", lastView());
        dismiss();
        // Unlike the error cases below, this refusal leaves the activity open after the dialog is
        // dismissed.
        assertFalse(a.isFinishing());

        // ow-none fails with an unknown error, shown with a generic title and message; this
        // dismissal does finish the activity.
        a = startForDialog(intent(info, "ow-none"));
        assertEquals("일시적인 오류가 발생했습니다|잠시 후 다시 시도해 주세요.", dialog());
        assertEquals("{clientMessage=잠시 후 다시 시도해 주세요., clientTitle=일시적인 오류가 발생했습니다, message=Unknown error, "
                + "result=0, unitId=ow-none}", lastView());
        dismiss();
        assertTrue(a.isFinishing());

        // Without a server the view stays queued after its post fails, and goes once with the next
        // post when the server is back.
        int port = URI.create(server.getUrl()).getPort();
        // With the server stopped, the next entry fails with a network error.
        server.stop();
        a = startForDialog(intent(info, "ow-main"));
        assertEquals("서버에 연결할 수 없습니다|네트워크 연결을 확인한 후 다시 시도해 주세요.", dialog());
        dismiss();
        assertTrue(a.isFinishing());
        // Waiting for the failure log keeps the queue from being counted while the post is still
        // in flight.
        await(() -> ShadowLog.getLogsForTag("Adiscope").stream().anyMatch(log -> log.msg.startsWith("analytics not sent")));
        assertEquals(1, Analytics.getInstance().getQueuedReports().size());
        // Restarting on the same port keeps the URL the SDK was given valid.
        server = new SdkServerStandIn(port);
        server.start();
        // This entry is refused again for the compromised device; its post also carries the queued
        // report, so the server gets two views, oldest first.
        startForDialog(intent(info, "ow-main"));
        List<Map<String, Object>> views = received("offerwallView");
        assertEquals(2, views.size());
        assertEquals("{clientMessage=네트워크 연결을 확인한 후 다시 시도해 주세요., clientTitle=서버에 연결할 수 없습니다, "
                + "message=Network error, result=0, unitId=ow-main}", views.get(0).toString());
        assertEquals("Compromised device", views.get(1).get("message"));
    }

    @Test
    public void historyTabAndReloadsOnResume() throws Exception {
        // The controller is kept so the test can pause and resume the same activity.
        ActivityController<AdvancedOfferwallActivity> c = controller(intent(unit("ow-main"), "ow-main"));
        AdvancedOfferwallActivity a = c.get();
        // Opening the history view starts a load of its own, so the test waits for it again.
        view(a, "layout_history").performClick();
        await(() -> loaded(a));
        // The RV section is hidden while history is shown.
        assertEquals(View.GONE, view(a, "cl_rv_floating_section").getVisibility());
        // Newest attendance first: 104, 105, 501; newest completion first: 503, 101.
        assertEquals("1500 500 700", rows(a, "VIEW_ONGOING"));
        click(a, "layout_history_sub_menu", "VIEW_COMPLETE");
        await(() -> loaded(a));
        assertEquals("2000 300", rows(a, "VIEW_COMPLETE"));

        // Another user, whose history is empty: a pending participation reloads the history shown.
        AdiscopeSdk.getInstance().initialize("media-1", "secret-1", "user-cooldown");
        AdvancedOfferwallActivity.incrementPending();
        c.pause().resume();
        // The overlay is visible right after resume, which shows the reload starts on resume; the
        // new user's empty history then replaces the old rows.
        assertFalse(loaded(a));
        await(() -> loaded(a));
        assertEquals("", rows(a, "VIEW_COMPLETE"));

        view(a, "layout_offerwall").performClick();
        assertEquals(View.GONE, view(a, "layout_history_sub_menu").getVisibility());
        // After the requested refresh, the resumed screen shows history again with VIEW_ONGOING as
        // the current tab, even though the offerwall was selected before.
        AdvancedOfferwallActivity.requestRefreshOnResume();
        c.pause().resume();
        assertEquals(View.VISIBLE, view(a, "layout_history_sub_menu").getVisibility());
        assertEquals("VIEW_ONGOING", a.getCurrentTab());
        assertEquals(View.GONE, view(a, "cl_rv_floating_section").getVisibility());
    }

    @Test
    public void changesFromOtherScreensApplyOnResume() throws Exception {
        ActivityController<AdvancedOfferwallActivity> c = controller(intent(unit("ow-main"), "ow-main"));
        AdvancedOfferwallActivity a = c.get();
        // Each tab is opened once so that its fragment exists when rows reads it.
        click(a, "layout_offerwall_sub_menu", "VIEW_RECOMMEND");
        click(a, "layout_offerwall_sub_menu", "VIEW_CPA");
        click(a, "layout_offerwall_sub_menu", "VIEW_EVENT");
        // CPA: 501, 105, 502, 106; purchase: 107, 504; recommend: 501, 502, 504.
        OfferwallItem c105 = a.getCpaItems().get(1), c106 = a.getCpaItems().get(3), c107 = a.getCpsItems().get(0);
        // The sponsorship list is in the server's order, so index 0 is 501 and index 2 is 504.
        SponsorshipItem s501 = a.getSponsorshipItems().get(0), s504 = a.getSponsorshipItems().get(2);

        // The static setters only stage a change; the rows stay the same until the next resume
        // applies it.
        AdvancedOfferwallActivity.setRemovedItemOnly(c107);
        assertEquals("3000 1200", rows(a, "VIEW_EVENT"));
        c.pause().resume();
        assertEquals("1200", rows(a, "VIEW_EVENT"));

        // A rejoinable replacement takes the old one's place; one that is not drops out.
        AdvancedOfferwallActivity.setReplacement(c105, OfferwallItem.fromJson(new JSONObject(
                "{\"groupId\":105,\"title\":\"쇼핑몰 재가입\",\"adType\":\"CPA\",\"rewardAmount\":550,\"rejoinable\":true}")));
        c.pause().resume();
        // 105's replacement, with reward 550, sorts into second place between 700 and 250.
        assertEquals("700 550 250 100", rows(a, "VIEW_CPA"));
        // This replacement is CPCA and is not marked rejoinable, so 106 (100) leaves the CPA tab.
        AdvancedOfferwallActivity.setReplacement(c106, OfferwallItem.fromJson(new JSONObject("{\"groupId\":106,\"adType\":\"CPCA\"}")));
        c.pause().resume();
        assertEquals("700 550 250", rows(a, "VIEW_CPA"));

        // Only the lists: the recommend tab keeps 501; with the sponsorship it drops 504 too.
        AdvancedOfferwallActivity.setRemovedSponsorshipOnly(s501);
        c.pause().resume();
        assertEquals("550 250", rows(a, "VIEW_CPA"));
        assertEquals("700 250 1200", rows(a, "VIEW_RECOMMEND"));
        // Passing true also drops 504 from the recommend tab, and its 1200 leaves the event tab,
        // which is now empty.
        AdvancedOfferwallActivity.setRemovedSponsorship(s504, true);
        c.pause().resume();
        assertEquals("", rows(a, "VIEW_EVENT"));
        assertEquals("700 250", rows(a, "VIEW_RECOMMEND"));
    }

    @Test
    public void tabClicksAndTheViewReachTheServerAtCreationAndDestroy() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A CPA click count of 2 is stored before the activity opens, as if left from an earlier
        // session.
        Utils.saveLong(app, "SHARED_CLICK_CPA", 2L);
        ActivityController<AdvancedOfferwallActivity> c = controller(intent(unit("ow-main"), "ow-main"));
        AdvancedOfferwallActivity a = c.get();
        // Counters left from before are reported at once (the unit id is the one set last, if any).
        Map<String, Object> left = received("offerwallTabClick").get(0);
        // The stored CPA count is reported as freeChargingStation3, and the other counters as 0.
        assertEquals(2, left.get("freeChargingStation3"));
        assertEquals(0, left.get("freeChargingStation1"));
        assertFalse(left.containsKey("refererTab"));
        click(a, "layout_offerwall_sub_menu", "VIEW_CPA");
        click(a, "layout_offerwall_sub_menu", "VIEW_CPA");
        view(a, "layout_history").performClick();
        click(a, "layout_history_sub_menu", "VIEW_HELP");
        // Once reported, the leftover 2 was cleared, and the two CPA clicks leave the counter at
        // 1.
        assertEquals(1L, Utils.loadLong(app, "SHARED_CLICK_CPA"));
        // Removed from started before the destroy, so tearDown does not destroy this controller a
        // second time.
        started.remove(c);
        c.pause().stop().destroy();
        // Only one view is reported for the whole life of the activity, and it was sent at
        // creation.
        assertEquals("[{result=1, unitId=ow-main, userId=user-active}]", received("offerwallView").toString());
        List<Map<String, Object>> clicks = received("offerwallTabClick");
        assertEquals("{freeChargingStation1=0, freeChargingStation2=1, freeChargingStation3=1, freeChargingStation4=0, "
                + "participationList1=1, participationList2=0, participationList3=1, refererTab=VIEW_HELP, unitId=ow-main, "
                + "userId=user-active}", clicks.get(1).toString());
        // Destroying the activity reports the counters and resets the stored values to 0.
        assertEquals(0L, Utils.loadLong(app, "SHARED_CLICK_CPA"));
        // All counters at 0: nothing is reported.
        open(intent(unit("ow-main"), "ow-main"));
        // There are still two tab-click reports, so no report was sent for all-zero counters.
        assertEquals(2, received("offerwallTabClick").size());
    }

    @Test
    public void rvButtonShowsTheCapAndATapRewards() throws Exception {
        AdvancedOfferwallActivity a = openWithAd(intent(unit("ow-main"), "ow-main"));
        // The button shows the user's count against the cap of 5.
        assertEquals("광고 보고 보상 받기 (2/5)", a.extendedRvButton.getText().toString());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.extendedRvButton.performClick();
        // The reward dialog appears once the shown ad closes.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals("보상 지급|광고 시청 보상이 지급되었습니다.\n보상: 10 코인", dialog());
        // The closed ad is replaced by a new one.
        await(() -> a.rvState == LoadState.LOAD_SUCCESS);
    }

    @Test
    public void rvShowFailureShowsTheFailureDialog() throws Exception {
        AdvancedOfferwallActivity a = openWithAd(intent(unit("ow-main"), "ow-main"));
        // failNextShow makes the next show fail, so the tap leads to the failure dialog and then a
        // fresh load.
        MobileAds.failNextShow();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.shrunkRvButton.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals("알림|광고를 불러오지 못했습니다. 잠시 후 다시 시도해 주세요.", dialog());
        await(() -> a.rvState == LoadState.LOAD_SUCCESS);
    }

    @Test
    public void rvCooldownCountsDown() throws Exception {
        AdiscopeSdk.getInstance().initialize("media-1", "secret-1", "user-cooldown");
        AdvancedOfferwallActivity a = openWithAd(intent(unit("ow-main"), "ow-main"));
        // 600 s cooldown, last view 60 s ago: 540 s left, shown truncated (9 or 8 minutes once a
        // tick has come a few ms later).
        assertTrue(a.extendedRvButton.getText().toString().matches("[89]분 후 다시 볼 수 있어요"));
        assertFalse(a.extendedRvButton.isEnabled());
        // After 500 of the 540 s, about 40 s remain, so the text switches to seconds: in the 30s
        // or 40s, depending on tick timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(500));
        assertTrue(a.extendedRvButton.getText().toString().matches("[34][0-9]초 후 다시 볼 수 있어요"));
        // 41 more seconds carry past the end of the cooldown: the button is enabled again and
        // shows this user's count against the cap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals("광고 보고 보상 받기 (1/5)", a.extendedRvButton.getText().toString());
        assertTrue(a.extendedRvButton.isEnabled());
    }

    @Test
    public void rvButtonWithoutCapSwapsBigAndSmallEveryFiveSeconds() throws Exception {
        OfferwallUnitInfo.RVConfig config = OfferwallUnitInfo.RVConfig.fromJson(new JSONObject().put("rvUse", true).put("rvUnitId", "rv-admob-max"));
        // This config sets no cap, and the extra replaces the RV config from the fetched unit.
        AdvancedOfferwallActivity a = openWithAd(intent(unit("ow-main"), "ow-main").putExtra("BUNDLE_OFFERWALL_RV_CONFIG", config));
        // At 5 s the wide button fades in, at 10 s it fades out over the small one, at 15 s in again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        // At 12 s the wide button has faded out over the small one; by 17 s it has faded back in
        // fully.
        assertEquals(0f, a.extendedRvButton.getAlpha(), 0f);
        assertEquals(View.VISIBLE, a.shrunkRvButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1f, a.extendedRvButton.getAlpha(), 0f);
    }

    AdvancedOfferwallActivity openNoFill(String rvUnitId) throws Exception {
        OfferwallUnitInfo.RVConfig config = OfferwallUnitInfo.RVConfig.fromJson(new JSONObject().put("rvUse", true).put("rvUnitId", rvUnitId));
        AdvancedOfferwallActivity a = open(intent(unit("ow-main"), "ow-main").putExtra("BUNDLE_OFFERWALL_RV_CONFIG", config));
        // No fill hides both RV buttons and shows the no-fill notice instead.
        await(() -> a.rvState == LoadState.NO_FILL);
        assertEquals(View.VISIBLE, view(a, "nps_fb_completed_attention").getVisibility());
        assertEquals(View.GONE, a.extendedRvButton.getVisibility());
        assertEquals(View.GONE, a.shrunkRvButton.getVisibility());
        return a;
    }

    @Test
    public void rvNoFillWaitsForRefreshSec() throws Exception {
        AdvancedOfferwallActivity b = openNoFill("rv-nofill");
        // The wait (the unit's refreshSec, 30 s) ends with 0 left; the info asked for again is
        // no-fill again and a new 30 s wait starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
        // The countdown reached zero, the info was fetched again, and a remaining wait above 29 s
        // shows that a fresh 30 s wait began.
        await(() -> b.noFillWaitMillis > 29000L);

        // The info reads fill but the unit's only network has no adapter: the load ends in no fill,
        // and the unit is not loaded again before refreshSec.
        AdvancedOfferwallActivity c = openNoFill("rv-unserved");
        // About half a second of looping gives any extra load attempt time to show up in the log
        // count.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The adapter message was logged once, so the unit was loaded only once in that time.
        assertEquals(1, ShadowLog.getLogsForTag("Adiscope").stream().filter(log -> log.msg.equals("no adapter for network unserved")).count());
        assertEquals(LoadState.NO_FILL, c.rvState);

        // A user at the unit's cap gets no ad, even on a tap.
        AdiscopeSdk.getInstance().initialize("media-1", "secret-1", "user-capped");
        AdvancedOfferwallActivity d = openNoFill("rv-admob");
        // A tap by a capped user does not try to show an ad, since MobileAds logged no RewardedAd
        // lines.
        d.shrunkRvButton.performClick();
        await(() -> d.rvState == LoadState.NO_FILL);
        assertTrue(ShadowLog.getLogsForTag("MobileAds").stream().noneMatch(log -> log.msg.startsWith("RewardedAd.")));
    }
}
