/*
 * Sends calls from NetworkClient's Api to an SdkServerStandIn that is started before each test.
 * Checks that answers parse into the model types and that callbacks land on the main thread. setUp
 * points the SDK's server config at the server and initializes the SDK with a media id, secret and
 * user id, and the user id shapes some answers. Unit ids are encoded by the SDK before sending.
 * Every call goes through deliver.
 */
package com.fendabex.adiscope.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.model.adv.OfferwallEntryValidationResult;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.OfferwallRVInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallUnitInfo;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.model.adv.UserHistory;
import com.fendabex.adiscope.server.SdkServerStandIn;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sdk.AdiscopeSdk;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    private static final NetworkClient.Api API = NetworkClient.api();
    private SdkServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed to the server's constructor. start returns the URL the SDK is then
        // pointed at.
        server = new SdkServerStandIn(0);
        AdiscopeSdk.getServerConfig().setServerUrl(server.start());
        // user-active gives the baseline answers. rvCallsGiveNetworksAndTheUsersCooldown
        // re-initializes with another user id to get different ones.
        AdiscopeSdk.getInstance().initialize("media-1", "secret-1", "user-active");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String id(String unitId) {
        // The server expects this encoded form. unknownUnitAndUnreadableIdAreUnsuccessful sends a
        // raw id to show the result without it.
        return AdiscopeSdk.getInstance().encodeUnitId(unitId);
    }

    /**
     * Enqueues the call and runs the main looper until its callback ran; returns the Response or
     * the failure, and fails when the callback came on another thread.
     */
    private static <T> Object deliver(Executor<T> executor) throws InterruptedException {
        // Slot 0 holds the Response or Throwable, and slot 1 holds whether the callback ran on the
        // main looper. The array lets the anonymous callback write back.
        Object[] result = new Object[2];
        NetworkClient.dispatcher().enqueue(executor, new Callback<T>() {
            @Override
            public void onResponse(Executor<T> call, Response<T> rsp) {
                // The flag is written before slot 0, which the polling loop watches, so it is set
                // whenever the loop stops on a result.
                result[1] = Looper.myLooper() == Looper.getMainLooper();
                result[0] = rsp;
            }

            @Override
            public void onFailure(Executor<T> call, Throwable t) {
                result[1] = Looper.myLooper() == Looper.getMainLooper();
                result[0] = t;
            }
        });
        // Up to 500 rounds of a 10 ms sleep plus an idle give the call about five seconds. Idling
        // is what runs callbacks posted to the main looper.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", result[0]);
        assertEquals("delivered on the main thread", true, result[1]);
        return result[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> Response<T> response(Executor<T> executor) throws InterruptedException {
        // A failure delivers a Throwable, which makes this cast throw ClassCastException and so
        // fails the test.
        return (Response<T>) deliver(executor);
    }

    private static <T> T body(Executor<T> executor) throws InterruptedException {
        Response<T> response = response(executor);
        // The error body serves as the assertion message, so a non-200 answer shows the server's
        // text.
        assertEquals(response.errorBody(), 200, response.code());
        return response.body();
    }

    private static List<String> types(List<OfferwallItem> items) {
        List<String> types = new ArrayList<>();
        for (OfferwallItem item : items) types.add(item.getAdType());
        return types;
    }

    @Test
    public void offerwallCallsParseTheAnswers() throws Exception {
        OfferwallUnitInfo unit = body(API.getOfferwallUnitInfo("ow-main", "media-1", id("ow-main")));
        assertTrue(unit.isUnitActive() && unit.isAllowedFamilyPolicy() && unit.isMonetized());
        // The default config holds five tabs, and the second one, CPI, is the default tab.
        assertEquals(5, unit.getOfferwallDefaultConfig().size());
        assertEquals("CPI", unit.getOfferwallDefaultConfig().get(1).getName());
        assertTrue(unit.getOfferwallDefaultConfig().get(1).getDefaultTab());
        assertTrue(unit.getRvConfig().isRvUse());
        assertEquals("rv-admob", unit.getRvConfig().getRvUnitId());

        // With the second argument false, the entry is accepted with code 1.
        // refusedEntryCarriesTheClientTexts passes true instead.
        OfferwallEntryValidationResult valid = body(API.postValidateClient(id("ow-main"), false, "Pixel", null));
        assertTrue(valid.isResult());
        assertEquals(1, valid.getCode());

        // An empty exclusion string returns every type. Index 3 is the CPE campaign, which is
        // top-placed and rewards 1500.
        List<OfferwallItem> campaigns = body(API.getOfferwallList(id("ow-main"), "")).getCampaignList();
        assertEquals(List.of("CPI", "CPI", "CPI", "CPE", "CPA", "CPCA", "CPS"), types(campaigns));
        assertEquals("com.example.installed", campaigns.get(1).getPackageName());
        assertTrue(campaigns.get(3).isTopPlace());
        assertTrue(campaigns.get(4).isRejoinable());
        assertEquals(1500, campaigns.get(3).getRewardAmount());

        List<SponsorshipItem> items = body(API.getSponsorshipList(id("ow-main"), "")).getItems();
        assertEquals(4, items.size());
        assertEquals(502, items.get(1).getItemId());
        assertTrue(items.get(1).isHideBigBanner());
        assertTrue(items.get(0).isReAttendAvailable());

        UserHistory history = body(API.getUserHistory(id("ow-main")));
        assertEquals(3, history.getAttendOfferwallList().size());
        CampaignDone attended = history.getAttendOfferwallList().get(2);
        assertEquals("SP_CPA", attended.getAdType());
        assertEquals(501, attended.getSponsorshipItem().getItemId());
        long now = System.currentTimeMillis();
        // 86400_000 ms is one day, so the attendance is expected about a day before now, within a
        // minute either way.
        assertTrue(Math.abs(now - 86400_000L - attended.getAttendTime()) < 60_000);
        CampaignDone done = history.getDoneOfferwallList().get(0);
        assertEquals(101, done.getGroupId());
        assertNull(done.getSponsorshipItem());
        assertTrue(done.getDoneTime() > done.getAttendTime());
    }

    @Test
    public void rvCallsGiveNetworksAndTheUsersCooldown() throws Exception {
        UnitInfo max = body(API.getUnitInfo(id("rv-max")));
        assertTrue(max.isActive());
        UnitInfo.NetworkMeta meta = max.getNetworks().get(0);
        assertEquals("max", meta.getNetworkName());
        assertEquals("max-rv-1", meta.getServerParameters().get("placement_id"));
        assertEquals(5000, meta.getInitParameters().getInt("networkTimeout"));
        assertEquals("amazon-app-1", meta.getInitParameters().getString("amazonAppId"));
        assertNotNull(meta.getAdiscopeTraceId());
        UnitInfo two = body(API.getUnitInfo(id("rv-admob-max")));
        assertEquals("admob", two.getNetworks().get(0).getNetworkName());
        assertEquals("max", two.getNetworks().get(1).getNetworkName());

        OfferwallRVInfo viewed = body(API.getOfferwallRVInfo(id("rv-admob")));
        assertEquals(5, viewed.getUnitFrequencyCap());
        assertEquals(2, viewed.getUserViewCount());
        assertEquals(10, viewed.getRewardAmount());
        assertFalse(viewed.isTimeLimited() || viewed.isNoFill());

        // Re-initializing with user-cooldown switches the user, so the same rv-admob request now
        // comes back time-limited.
        AdiscopeSdk.getInstance().initialize("media-1", "secret-1", "user-cooldown");
        OfferwallRVInfo cooling = body(API.getOfferwallRVInfo(id("rv-admob")));
        assertTrue(cooling.isTimeLimited());
        // The limited time is expected to be above 500 and at most 540.
        assertTrue(cooling.getLimitedTime() > 500 && cooling.getLimitedTime() <= 540);
        assertTrue(body(API.getOfferwallRVInfo(id("rv-nofill"))).isNoFill());
    }

    @Test
    public void excludedTypesAreLeftOut() throws Exception {
        // Exclusions are matched by whole type. 'CPI, CPA' removes CPI and CPA but keeps CPCA,
        // leaving CPE, CPCA and CPS in order.
        assertEquals(List.of("CPE", "CPCA", "CPS"), types(body(API.getOfferwallList(id("ow-main"), "CPI, CPA")).getCampaignList()));
        for (SponsorshipItem item : body(API.getSponsorshipList(id("ow-main"), "SP_CPS, SP_CPI")).getItems()) {
            // Only SP_CPS is checked, and an empty item list would also pass this loop.
            assertFalse(item.getAdType().equals("SP_CPS"));
        }
    }

    @Test
    public void refusedEntryCarriesTheClientTexts() throws Exception {
        OfferwallEntryValidationResult refused = body(API.postValidateClient(id("ow-main"), true, "Pixel", null));
        // The refusal is in the body, not the status. body() already required HTTP 200, yet result
        // is false with code 403.
        assertFalse(refused.isResult());
        assertEquals(403, refused.getCode());
        assertEquals("이용 제한", refused.getClientTitle());
        assertNotNull(refused.getClientMessage());
    }

    @Test
    public void unknownUnitAndUnreadableIdAreUnsuccessful() throws Exception {
        Response<OfferwallUnitInfo> unknown = response(API.getOfferwallUnitInfo("ow-none", "media-1", id("ow-none")));
        assertFalse(unknown.isSuccessful());
        assertEquals(404, unknown.code());
        assertNull(unknown.body());
        assertTrue(unknown.errorBody().contains("Unknown unit: ow-none"));
        // A unit id sent without its encoding is not Base64: the server can't process the request.
        Response<UserHistory> unreadable = response(API.getUserHistory("ow!main"));
        assertEquals(500, unreadable.code());
        assertTrue(unreadable.errorBody().contains("Cannot process the request"));
    }

    @Test
    public void noServerFailsOnTheMainThread() throws Exception {
        // A null server URL must end in onFailure, and deliver still requires that callback on the
        // main thread.
        AdiscopeSdk.getServerConfig().setServerUrl(null);
        assertTrue(deliver(API.getUnitInfo(id("rv-admob"))) instanceof Throwable);
        SdkServerStandIn gone = new SdkServerStandIn(0);
        AdiscopeSdk.getServerConfig().setServerUrl(gone.start());
        // Stopping right after start leaves a URL with nothing listening, which is a second path
        // to a failure.
        gone.stop();
        assertTrue(deliver(API.getUnitInfo(id("rv-admob"))) instanceof Throwable);
    }
}
