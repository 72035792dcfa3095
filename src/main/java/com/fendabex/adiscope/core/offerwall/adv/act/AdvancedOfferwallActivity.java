/*
 * Runs the full-screen offerwall: campaign and sponsorship lists in tabbed fragments, a history
 * section, and a floating rewarded-video button. Entry comes either from a deep link or from
 * intent extras. A deep link's path gives the unit id and an excluded-type mask, and its unit
 * settings are then fetched; intent extras carry them directly. A server check of the client must
 * pass before anything loads. Three parallel requests (sponsorships, campaigns, history) count
 * down pendingRequests, and the last one to finish builds filtered, reward-sorted lists on a
 * worker thread and picks the default tab. Other screens queue removals and replacements through
 * static setters that onResume applies once, while the rewarded-video button is driven by rvState,
 * SDK listener callbacks and three timers sharing one field.
 */
package com.fendabex.adiscope.core.offerwall.adv.act;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.adv.AdType;
import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.model.adv.OfferwallDefaultConfig;
import com.fendabex.adiscope.core.model.adv.OfferwallEntryValidationResult;
import com.fendabex.adiscope.core.model.adv.OfferwallInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallItem;
import com.fendabex.adiscope.core.model.adv.OfferwallRVInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallUnitInfo;
import com.fendabex.adiscope.core.model.adv.Sponsorship;
import com.fendabex.adiscope.core.model.adv.SponsorshipItem;
import com.fendabex.adiscope.core.model.adv.UserHistory;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.core.support.v4.app.Fragment;
import com.fendabex.adiscope.core.support.v4.app.FragmentActivity;
import com.fendabex.adiscope.core.support.v4.app.FragmentManager;
import com.fendabex.adiscope.core.support.v4.app.FragmentTransaction;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.reward.RewardedVideoAd;
import com.fendabex.adiscope.reward.RewardedVideoAdListener;
import com.fendabex.adiscope.util.ResId;
import com.fendabex.adiscope.util.Utils;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import common.DeviceSecurityChecker;
import common.LoadState;

import tools.DebugFlags;
import tools.Logger;
import tools.PackageInstallChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import tabs.CompleteTabFragment;
import tabs.CpaTabFragment;
import tabs.CpiTabFragment;
import tabs.EventTabFragment;
import tabs.HelpTabFragment;
import tabs.OngoingTabFragment;
import tabs.RecommendTabFragment;
import tabs.TabRefreshable;

import ui.OfferwallCache;
import ui.OfferwallDialogs;
import ui.OfferwallTheme;
import ui.SubMenuItemView;

import analytics.Analytics;

import rewarded.RewardedVideoController;

import sdk.AdiscopeSdk;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
import static com.fendabex.adiscope.util.Utils.loadLong;
import static com.fendabex.adiscope.util.Utils.saveLong;

/**
 * Holds the lists, load counters and rewarded-video state for one visit. A few fields are static
 * so other screens and the nested helpers can reach them without an instance, which also means
 * every instance shares them.
 */
public class AdvancedOfferwallActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The first four tags mark the top tabs, the RV buttons and the close buttons for onClick. The
     * VIEW_ tags mark sub-menu items and also serve as fragment tags in the FragmentManager, so
     * one string both routes a click and finds an existing fragment.
     */
    private static final String TAG_TAB_OFFERWALL = "TAG_TAB_OFFERWALL";
    private static final String TAG_TAB_HISTORY = "TAG_TAB_HISTORY";
    private static final String TAG_OFFERWALL_RV = "TAG_OFFERWALL_RV";
    private static final String TAG_CLOSE = "TAG_CLOSE";
    private static final String TAG_VIEW_RECOMMEND = "VIEW_RECOMMEND";
    private static final String TAG_VIEW_EVENT = "VIEW_EVENT";
    private static final String TAG_VIEW_CPA = "VIEW_CPA";
    private static final String TAG_VIEW_CPI = "VIEW_CPI";
    private static final String TAG_VIEW_ONGOING = "VIEW_ONGOING";
    private static final String TAG_VIEW_COMPLETE = "VIEW_COMPLETE";
    private static final String TAG_VIEW_HELP = "VIEW_HELP";

    /**
     * Keys for intent extras and fragment arguments. BUNDLE_SPONSORSHIP_ID and
     * BUNDLE_DIRECT_DETAIL travel from the launching intent into a new tab fragment created by
     * ContentTabController.
     */
    private static final String BUNDLE_OFFERWALL_UNIT_INFO = "BUNDLE_OFFERWALL_UNIT_INFO";
    private static final String BUNDLE_UNIT_ID = "BUNDLE_UNIT_ID";
    private static final String BUNDLE_EXCLUDE_AD_TYPE_LIST = "BUNDLE_EXCLUDE_AD_TYPE_LIST";
    private static final String BUNDLE_OFFERWALL_RV_CONFIG = "BUNDLE_OFFERWALL_RV_CONFIG";
    private static final String BUNDLE_SPONSORSHIP_ID = "BUNDLE_SPONSORSHIP_ID";
    private static final String BUNDLE_DIRECT_DETAIL = "BUNDLE_DIRECT_DETAIL";

    /**
     * Preference keys for the per-tab click counters. ClickStatTracker increments them with
     * saveLong and resets them to zero after reporting, so counts survive across sessions until
     * they are sent.
     */
    private static final String SHARED_CLICK_RECOMMEND = "SHARED_CLICK_RECOMMEND";
    private static final String SHARED_CLICK_INSTALL = "SHARED_CLICK_INSTALL";
    private static final String SHARED_CLICK_CPA = "SHARED_CLICK_CPA";
    private static final String SHARED_CLICK_CPS = "SHARED_CLICK_CPS";
    private static final String SHARED_CLICK_ONGOING = "SHARED_CLICK_ONGOING";
    private static final String SHARED_CLICK_COMPLETE = "SHARED_CLICK_COMPLETE";
    private static final String SHARED_CLICK_HELP = "SHARED_CLICK_HELP";

    /**
     * Modes for animateRvButton; ButtonSwapTimer only ever passes SHOW_BIG_BUTTON and
     * SHOW_BOTH_BUTTONS.
     */
    private static final int SHOW_BIG_BUTTON = 0;
    private static final int SHOW_SMALL_BUTTON = 1;
    private static final int SHOW_BOTH_BUTTONS = 2;

    /**
     * Length in milliseconds of one promo cycle: every 5000 ms ButtonSwapTimer flips between the
     * extended and the shrunk floating button.
     */
    private static final long TIME_BUTTON_SWAP = 5000L;

    /**
     * Static so getUnitId works without an instance, as ClickStatTracker uses it. It holds the
     * last unit id set by any instance, from the deep link or from the BUNDLE_UNIT_ID extra.
     */
    private static String unitId;

    TextView extendedRvButton;
    ImageView shrunkRvButton;

    /**
     * First RV error not yet shown to the user; handleRvError keeps the earliest one, and
     * handleRvFailure clears it after the dialog.
     */
    private AdiscopeError lastError;
    /**
     * Static flag raised by requestRefreshOnResume; the next onResume of any instance consumes it
     * and jumps to the ongoing history tab.
     */
    private static boolean refreshOnResume = false;
    /**
     * Guards the lazy creation in getRewardedVideoAd; being static, every instance locks on the
     * same object.
     */
    private static final Object lock = new Object();
    /**
     * Static count raised by incrementPending; any positive value makes refreshIfPending reload
     * the user history once and then reset the count to zero.
     */
    private static int pendingCount = 0;

    public static OfferwallCache offerwallCache = new OfferwallCache();

    private OfferwallUnitInfo unitInfo;
    private OfferwallRVInfo rvInfo;
    private Sponsorship sponsorship;
    private OfferwallInfo offerwallInfo;
    private UserHistory userHistory;
    private View offerwallTab;
    private View historyTab;
    private View loadingLayout;
    private View rvLoadingLayout;

    private View rvFloatingSection;

    private ImageView completedAttention;

    private RewardedVideoAd rewardedVideoAd;

    private OfferwallUnitInfo.RVConfig rvConfig;

    /**
     * spAdTypes holds the excluded types with an SP_ prefix for the sponsorship request, and
     * excludeAdTypes holds the plain ones for the offerwall request. Both are filled together from
     * the deep link or the extras, so [CPS, CPA] gives [SP_CPS, SP_CPA].
     */
    private final ArrayList<String> spAdTypes = new ArrayList<>();
    private final ArrayList<String> excludeAdTypes = new ArrayList<>();

    /**
     * Last server answer from validateEntry, kept so that the client-error dialog and
     * reportValidation can read its title, message and code.
     */
    private OfferwallEntryValidationResult validationResult = null;

    /**
     * Display lists built by filterAndSortCampaigns. They are appended to, so resetLists clears
     * them before each rebuild; attendedCampaigns and doneCampaigns are swapped for the server's
     * lists when history arrives.
     */
    private final List<SponsorshipItem> sponsorshipItems = new ArrayList<>();
    private final List<OfferwallItem> cpiItems = new ArrayList<>();
    private final List<OfferwallItem> cpeItems = new ArrayList<>();
    private final List<OfferwallItem> cpaItems = new ArrayList<>();
    private final List<OfferwallItem> cpsItems = new ArrayList<>();
    private List<CampaignDone> attendedCampaigns = new ArrayList<>();
    private List<CampaignDone> doneCampaigns = new ArrayList<>();

    /**
     * True between onCreate and onDestroy; network callbacks return early once it is false, so
     * they don't touch a destroyed screen.
     */
    private boolean alive;

    ContentTabController tabRouter;
    SubMenuController subMenu;
    ClickStatTracker clickTracker;

    /**
     * Same object as rewardedVideoAd, cast to the controller type in initRewardedVideo to reach
     * setConfig, setInfoCallback and setListener. The handler is created there too and must exist
     * before any timer is posted.
     */
    private RewardedVideoController rewardedController;
    private android.os.Handler handler;

    /**
     * True until the first info refresh is scheduled or a capped button is drawn; while it is true
     * the button stays in its extended promo form.
     */
    boolean rvFirstLoad = true;
    /**
     * One field shared by the cooldown, promo and refresh timers, so starting any of them replaces
     * the reference. rvTimerStarted keeps a second timer from starting while one runs.
     */
    private CountDownTimer timer;
    boolean rvTimerStarted;
    /**
     * Promo state flipped by ButtonSwapTimer; it starts false, so the first swap shows the big
     * button.
     */
    private boolean isExtended;

    /**
     * Countdown of outstanding startup loads, set to 3 in resetLists and decremented by
     * onLoadStepDone.
     */
    private int pendingRequests;

    /**
     * Load state of the rewarded video. Listener callbacks, handleRvError and onRvInfoLoaded move
     * it, and refreshRvSection draws the button from it.
     */
    LoadState rvState = LoadState.NOT_INITIALIZED;

    /**
     * Set when the user taps the RV button, so the load callback shows the ad at once and failures
     * raise a dialog. It is cleared when the ad opens or when the failure is handled.
     */
    private boolean showRvPending;

    /**
     * rvLoadedTime is the wall-clock time of the last load, and 0 when none is tracked.
     * noFillStartTime, noFillWaitMillis and waitingNoFill measure how long the screen was stopped
     * during a no-fill wait; onResume checks them.
     */
    private long rvLoadedTime = 0L;
    private long noFillStartTime = 0L;
    long noFillWaitMillis = 0L;
    boolean waitingNoFill = false;

    /**
     * Static hand-off slots that other screens fill through the setters below. applyReplacements
     * reads them in onResume and then clears all six, so each change is applied once.
     */
    public static OfferwallItem replacedItem;
    public static OfferwallItem replacementItem;
    public static OfferwallItem removedItem;
    public static OfferwallItem removedCampaign;
    public static SponsorshipItem removedSponsorship;
    public static SponsorshipItem removedSponsorshipItem;

    /**
     * Tag of the last shown tab, sent as refererTab in the click report.
     */
    String currentTab = "";

    /**
     * Orders sponsorship items by reward, highest first: rewards 500 and 100 compare to -1,
     * putting 500 ahead. Equal rewards give 0, and since Collections.sort is stable they keep
     * their earlier order.
     */
    Comparator<SponsorshipItem> sponsorshipRewardComparator = new Comparator<SponsorshipItem>() {
        @Override
        public int compare(SponsorshipItem left,
                           SponsorshipItem right) {
            long leftReward = left.getRewardAmount();
            long rightReward = right.getRewardAmount();

            return (leftReward > rightReward) ? -1 : ((leftReward == rightReward) ? 0 : 1);
        }
    };

    /**
     * Same highest-reward-first order for offerwall items; filterAndSortCampaigns applies it to
     * the CPI, CPE, CPA and CPS lists.
     */
    Comparator<OfferwallItem> offerwallRewardComparator = new Comparator<OfferwallItem>() {
        @Override
        public int compare(OfferwallItem left,
                           OfferwallItem right) {
            long leftReward = left.getRewardAmount();
            long rightReward = right.getRewardAmount();

            return (leftReward > rightReward) ? -1 : ((leftReward == rightReward) ? 0 : 1);
        }
    };

    /**
     * Newest attend time first, so the ongoing history shows recent entries at the top; attend
     * times 2000 and 1000 compare to -1.
     */
    Comparator<CampaignDone> attendTimeComparator = new Comparator<CampaignDone>() {
        @Override
        public int compare(CampaignDone left,
                           CampaignDone right) {
            long leftTime = left.getAttendTime();
            long rightTime = right.getAttendTime();

            return (leftTime > rightTime) ? -1 : ((leftTime == rightTime) ? 0 : 1);
        }
    };

    /**
     * Newest completion time first, for the done list.
     */
    Comparator<CampaignDone> doneTimeComparator = new Comparator<CampaignDone>() {
        @Override
        public int compare(CampaignDone left,
                           CampaignDone right) {
            long leftTime = left.getDoneTime();
            long rightTime = right.getDoneTime();

            return (leftTime > rightTime) ? -1 : ((leftTime == rightTime) ? 0 : 1);
        }
    };

    /**
     * Builds the display lists from sponsorship, offerwallInfo and userHistory; runListBuild runs
     * it off the main thread once all three loads finish. Items are keyed by id in maps, attended
     * and done records then strike one-time entries, and the survivors are split by ad type and
     * sorted. Results are appended, so the lists must be cleared first, as resetLists does.
     */
    private void filterAndSortCampaigns() {

        // Takes the history lists only when present, keeping the previous ones when the server
        // sends null.
        if (userHistory != null) {
            if (userHistory.getAttendOfferwallList() != null) {
                this.attendedCampaigns = userHistory.getAttendOfferwallList();
            }
            if (userHistory.getDoneOfferwallList() != null) {
                this.doneCampaigns = userHistory.getDoneOfferwallList();
            }
        }

        //스폰서쉽 맵을 두개 만드는거야!
        Map<Integer, SponsorshipItem> tempSponsorshipMapForRecommend = new HashMap<>();
        // The recommend map keeps sponsorships that are merely attended and only flags their
        // records. The etc map drops attended ones that can't be re-attended. Both are keyed by
        // item id, so duplicate ids keep the last item.
        Map<Integer, SponsorshipItem> tempSponsorshipMapForEtc = new HashMap<>();
        // Offerwall campaigns keyed by group id; two campaigns with the same group id leave only
        // the later one.
        Map<Integer, OfferwallItem> tempOfferwallMap = new HashMap<>();

        if (sponsorship != null && sponsorship.getItems() != null) {
            for (SponsorshipItem item : sponsorship.getItems()) {
                tempSponsorshipMapForRecommend.put(item.getItemId(), item);
                tempSponsorshipMapForEtc.put(item.getItemId(), item);
            }
        }
        Logger.debug("tempSponsorshipMapForRecommend : " + tempSponsorshipMapForRecommend.size());
        Logger.debug("tempSponsorshipMapForEtc : " + tempSponsorshipMapForEtc.size());

        if (offerwallInfo != null && offerwallInfo.getCampaignList() != null) {
            for (OfferwallItem item : offerwallInfo.getCampaignList()) {
                tempOfferwallMap.put(item.getGroupId(), item);
            }
        }
        Logger.debug("tempOfferwallMap : " + tempOfferwallMap.size());


        //fitering 시작
        //참여중인 리스트를 한바퀴돌면서
        for (CampaignDone item : attendedCampaigns) {
            //만약 sponsship 아이템이 있다면
            if (item.getSponsorshipItem() != null) {
                // The attend record gets validStatus 0 when its sponsorship is still offered,
                // while the sponsorship itself stays in the recommend map.
                if (tempSponsorshipMapForRecommend.containsKey(item.getSponsorshipItem().getItemId())) {
                    item.setValidStatus(0);
                }

                // A sponsorship that allows re-attending stays in the etc map even while it is
                // attended.
                SponsorshipItem forEtcTemp = tempSponsorshipMapForEtc.get(item.getSponsorshipItem().getItemId());
                if (forEtcTemp != null && !forEtcTemp.isReAttendAvailable()) {
                    tempSponsorshipMapForEtc.remove(item.getSponsorshipItem().getItemId());
                }
            } else { // offerwall 이면
                // For a plain offerwall record, the record is flagged when its campaign is still
                // listed. A non-rejoinable campaign is also dropped, so an attended one-time
                // campaign isn't listed again.
                OfferwallItem theOfferwall = tempOfferwallMap.get(item.getGroupId());
                if (theOfferwall != null) {
                    item.setValidStatus(0);
                    //rejoinable 이 true 일 경우는 중복참여 가능하므로 제거하면 안됨.
                    if (!theOfferwall.isRejoinable()) {
                        tempOfferwallMap.remove(item.getGroupId());
                    }
                }
            }
        }

        Logger.debug("참여중인 리스트 제거후 tempSponsorshipMapForRecommend : " + tempSponsorshipMapForRecommend.size());
        Logger.debug("참여중인 리스트 제거후 tempSponsorshipMapForEtc : " + tempSponsorshipMapForEtc.size());
        Logger.debug("참여중인 리스트 제거후 tempOfferwallMap : " + tempOfferwallMap.size());


        // Collects the item ids that have at least one done record allowing re-attendance. The
        // next loop skips removing those ids, even when other done records for the same id do not
        // allow it. Sponsorship-typed done records must carry a sponsorship item here.
        Map<Integer, SponsorshipItem> reAttendTempMap = new HashMap<>();
        for (CampaignDone item : doneCampaigns) {
            //참여완료에 sponsship 에 itme 이 있을떄
            if (AdType.isSponsorship(item.getAdType()) && item.getSponsorshipItem().isReAttendAvailable()) {
                reAttendTempMap.put(item.getSponsorshipItem().getItemId(), item.getSponsorshipItem());
            }
        }

        // Done records strike finished one-time entries. A sponsorship leaves the recommend map,
        // and also the etc map unless it is re-attendable; an offerwall campaign leaves its map
        // only when it is not rejoinable.
        for (CampaignDone item : doneCampaigns) {
            //참여완료에 sponsship 에 itme 이 있을떄
            if (AdType.isSponsorship(item.getAdType())) {
                //번복가능목록에 없을경우만 지워준다.
                if (!reAttendTempMap.containsKey(item.getSponsorshipItem().getItemId())) {
                    tempSponsorshipMapForRecommend.remove(item.getSponsorshipItem().getItemId());
                    SponsorshipItem forEtcTemp = tempSponsorshipMapForEtc.get(item.getSponsorshipItem().getItemId());
                    if (forEtcTemp != null && !forEtcTemp.isReAttendAvailable()) {
                        tempSponsorshipMapForEtc.remove(item.getSponsorshipItem().getItemId());
                    }
                }
            } else {
                //rejoinable은 false 일때만 검사.
                if (tempOfferwallMap.containsKey(item.getGroupId())) {
                    if (!tempOfferwallMap.get(item.getGroupId()).isRejoinable()) {
                        tempOfferwallMap.remove(item.getGroupId());
                    }
                }
            }
        }

        Logger.debug("참여완료 리스트 제거후 tempSponsorshipMapForRecommend : " + tempSponsorshipMapForRecommend.size());
        Logger.debug("참여완료 리스트 제거후 tempSponsorshipMapForEtc : " + tempSponsorshipMapForEtc.size());
        Logger.debug("참여완료 리스트 제거후 tempOfferwallMap : " + tempOfferwallMap.size());


        // Rebuilds sponsorshipItems in the server's order rather than map order, keeping only the
        // ids the recommend map still holds.
        if (sponsorship != null && sponsorship.getItems() != null) {
            for (SponsorshipItem item : sponsorship.getItems()) {
                if (tempSponsorshipMapForRecommend.containsKey(item.getItemId())) {
                    sponsorshipItems.add(item);
                }
            }
        }


        // Copied from map values, so its order is arbitrary; the reward sort below fixes the order
        // of the lists it feeds.
        List<SponsorshipItem> sponsorshipListForEtc = new ArrayList<>();

        sponsorshipListForEtc.addAll(tempSponsorshipMapForEtc.values());


        // Offerwall campaigns enter the lists only for monetized units, and unitInfo must be set
        // by now. The sponsorship entries added below are merged either way.
        if (unitInfo.isMonetized() == true) {
            for (OfferwallItem item : tempOfferwallMap.values()) {

                if (AdType.isOfferwallCPI(item.getAdType())) {
                    // CPI campaigns whose package is already installed on the device are left out.
                    if (AdType.isOfferwallCPI(item.getAdType()) && PackageInstallChecker.isInstalled(this, item.getPackageName())) {
                        Logger.debug("skip installed app : " + item.getPackageName());
                    } else {
                        cpiItems.add(item);
                    }

                } else if (AdType.isOfferwallCPE(item.getAdType())) {
                    cpeItems.add(item);
                } else if (AdType.isOfferwallCPA(item.getAdType()) || AdType.isOfferwallCPCA(item.getAdType())) {
                    // CPCA campaigns share the CPA list with CPA ones.
                    cpaItems.add(item);
                } else if (AdType.isOfferwallCPS(item.getAdType())) {
                    cpsItems.add(item);
                }
            }
        }


        // The remaining sponsorships are wrapped as OfferwallItem and merged into the CPA or CPS
        // list. Sponsorships of other types appear only through sponsorshipItems.
        for (SponsorshipItem item : sponsorshipListForEtc) {
            if (AdType.isSponsorshipCPA(item.getAdType()) || AdType.isSponsorshipCPCA(item.getAdType())) {
                cpaItems.add(new OfferwallItem(item));
            } else if (AdType.isSponsorshipCPS(item.getAdType())) {
                cpsItems.add(new OfferwallItem(item));
            }
        }
        Logger.debug("최종결과물 listOfferwallCPI : " + cpiItems.size());
        Logger.debug("최종결과물 listOfferwallCPE : " + cpeItems.size());
        Logger.debug("최종결과물 listOfferwallCPA : " + cpaItems.size());
        Logger.debug("최종결과물 listOfferwallCPS : " + cpsItems.size());

        // Sorting after all merges interleaves offerwall and sponsorship entries by reward. A
        // sponsorship worth 300 lands between campaigns worth 500 and 100.
        Collections.sort(cpiItems, offerwallRewardComparator);
        Collections.sort(cpeItems, offerwallRewardComparator);
        Collections.sort(cpaItems, offerwallRewardComparator);
        Collections.sort(cpsItems, offerwallRewardComparator);
        // History lists are sorted in place; they are the same objects userHistory holds, so its
        // lists are reordered too.
        Collections.sort(attendedCampaigns, attendTimeComparator);
        Collections.sort(doneCampaigns, doneTimeComparator);
    }

    /**
     * Logs an offerwallView analytics event with result 0 for a failed entry. Type 1 is a failed
     * network call and type 2 an unusable response; any other type sends empty titles and
     * messages.
     */
    private void reportErrorDialog(int type) {

        String clientTitle = "";
        String clientMessage = "";
        String message = "";

        if (type == 1) {
            clientTitle = getString(ResId.getStringId(this, "nps_offerwall_dialog_server_error_text1"));
            clientMessage = getString(ResId.getStringId(this, "nps_offerwall_dialog_server_error_text2"));
            message = "Network error";
        } else if (type == 2) {
            clientTitle = getString(ResId.getStringId(this, "nps_offerwall_dialog_unknown_error_text1"));
            clientMessage = getString(ResId.getStringId(this, "nps_offerwall_dialog_unknown_error_text2"));
            message = "Unknown error";
        }

        final Bundle data = new Bundle();
        data.putString("unitId", unitId);
        data.putInt("result", 0);

        data.putString("clientTitle", clientTitle);
        data.putString("clientMessage", clientMessage);
        data.putString("message", message);
        Analytics.getInstance().logEvent("offerwallView", data);
    }

    /**
     * Ends the first-load phase and, unless a timer already runs, posts the no-fill refresh timer
     * to the main handler. The flag is set right after posting on the calling thread, so a second
     * call before the post runs still returns early.
     */
    private void scheduleRvRefresh(final OfferwallRVInfo rvInfo) {
        if (rvFirstLoad) {
            rvFirstLoad = false;
        }
        if (rvTimerStarted) {
            return;
        }
        handler.post(() -> startRefreshTimer(rvInfo));
        rvTimerStarted = true;
    }

    /**
     * Wires the rewarded-video controller, and does nothing without rvConfig. It must run before
     * requestRewardedLoad or any timer post, since both rely on the rewardedController and handler
     * set here.
     */
    private void initRewardedVideo() {
        if (rvConfig == null) {
            return;
        }
        rvState = LoadState.INITIALIZED;
        rewardedController = (RewardedVideoController) getRewardedVideoAd();
        rewardedController.setConfig(rvConfig);
        // The controller reports OfferwallRVInfo through this callback, which onRvInfoLoaded turns
        // into state and timers.
        rewardedController.setInfoCallback(info -> onRvInfoLoaded(info));
        handler = new android.os.Handler(getMainLooper());
        rewardedController.setListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(String unitId,
                                   RewardItem item) {
                // Callbacks for other unit ids are ignored; load results for those ids also reset
                // rvState to INITIALIZED.
                if (!unitId.equals(rvConfig.getRvUnitId())) {
                    return;
                }
                // With the reward unit disabled, only a notice with the server comment is shown.
                // Otherwise the dialog shows the amount and unit from the current rvInfo.
                if (rvConfig.isRvDisableRewardUnit()) {
                    OfferwallDialogs.showRewardedNotice(AdvancedOfferwallActivity.this, rvConfig.getRvRewardedComment());
                } else {
                    OfferwallDialogs.showRewardDialog(AdvancedOfferwallActivity.this, rvConfig.getRvRewardedComment(),
                            rvInfo.getRewardAmount(), rvInfo.getRewardUnit());
                }
            }

            @Override
            public void onRewardedVideoAdOpened(String unitId) {
                // rvState is reset before the unit check. For the matching unit the loaded ad is
                // now consumed, so its load time and the pending tap are cleared.
                rvState = LoadState.INITIALIZED;
                if (!unitId.equals(rvConfig.getRvUnitId())) {
                    return;
                }
                rvLoadedTime = 0L;
                showRvPending = false;
            }

            @Override
            public void onRewardedVideoAdClosed(String unitId) {
                if (!unitId.equals(rvConfig.getRvUnitId())) {
                    return;
                }
                // Preloads the next ad as soon as one closes.
                requestRewardedLoad();
            }

            @Override
            public void onRewardedVideoAdLoaded(String unitId) {
                if (!unitId.equals(rvConfig.getRvUnitId())) {
                    rvState = LoadState.INITIALIZED;
                    return;
                }
                // While a cooldown or promo timer runs, the buttons stay as the timer set them.
                if (!rvTimerStarted) {
                    setRvButtonsEnabled(true);
                }
                rvState = LoadState.LOAD_SUCCESS;
                // Stamps the load time that isRvLoadExpired uses to reload ads older than an hour.
                rvLoadedTime = System.currentTimeMillis();
                // When a tap is waiting, the spinner is hidden, the buttons are shown and the ad
                // is shown now; otherwise only the button is redrawn.
                if (showRvPending) {
                    setRvLoadingVisible(false);
                    updateRvVisibility(true);
                    tryShowRv();
                } else {
                    refreshRvSection();
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(String unitId,
                                                      AdiscopeError error) {
                if (!unitId.equals(rvConfig.getRvUnitId())) {
                    rvState = LoadState.INITIALIZED;
                    return;
                }
                handleRvError(error);
            }

            @Override
            public void onRewardedVideoAdFailedToShow(String unitId,
                                                      AdiscopeError error) {
                if (!unitId.equals(rvConfig.getRvUnitId())) {
                    return;
                }
                // The load time survives a SHOW_CALLED_BEFORE_LOAD error. Other show failures zero
                // it, which keeps isRvLoadExpired from asking for a reload.
                if (error.getCode() != AdiscopeError.SHOW_CALLED_BEFORE_LOAD.getCode()) {
                    rvLoadedTime = 0L;
                }
                handleRvError(error);
            }
        });
    }

    /**
     * Switches the top tab: styles, sub-menu and floating RV section. The RV section is hidden on
     * history and shown again on the offerwall tab, unless the last load failed unexpectedly.
     */
    private void onTabSelected(String value) {
        if (value.equals(TAG_TAB_OFFERWALL)) {
            showOfferwallTabStyle();
            subMenu.showOfferwallMenu();
            if (isRvUsable() && rvState != LoadState.UNEXPECTED_LOAD_FAILURE) {
                rvFloatingSection.setVisibility(View.VISIBLE);
            }
        } else if (value.equals(TAG_TAB_HISTORY)) {
            showHistoryTabStyle();
            subMenu.showHistoryMenu();
            if (isRvUsable()) {
                rvFloatingSection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the layout, looks up views by resource name, and tags the clickable ones so onClick
     * can route them. It needs unitInfo, since the sub-menu is built from its default config, and
     * it needs the theme already set for the colors.
     */
    private void initViews() {
        setContentView(ResId.getLayoutId(getApplication(), "nps_activity_advanced_offerwall"));

        loadingLayout = findViewById(ResId.getId(this, "layout_loading"));
        rvLoadingLayout = findViewById(ResId.getId(this, "layout_offerwall_rv_loading"));

        rvFloatingSection = findViewById(ResId.getId(this, "cl_rv_floating_section"));

        completedAttention = findViewById(ResId.getId(this, "nps_fb_completed_attention"));

        extendedRvButton = findViewById(ResId.getId(this, "tv_extended_rv_floating_btn"));
        shrunkRvButton = findViewById(ResId.getId(this, "iv_shrunk_rv_floating_btn"));

        // Both RV buttons share one tag, so either one triggers tryShowRv.
        extendedRvButton.setTag(TAG_OFFERWALL_RV);
        extendedRvButton.setOnClickListener(this);

        shrunkRvButton.setTag(TAG_OFFERWALL_RV);
        shrunkRvButton.setOnClickListener(this);

        findViewById(ResId.getId(this, "layout_main_menu")).setBackgroundColor(OfferwallTheme.getMainColor(this));

        ((TextView) findViewById(ResId.getId(this, "tv_offerwall_menu"))).setTextColor(
                OfferwallTheme.getColor(this, "_title_color"));
        ((TextView) findViewById(ResId.getId(this, "tv_history_menu"))).setTextColor(
                OfferwallTheme.getColor(this, "_title_color"));

        offerwallTab = findViewById(ResId.getId(this, "layout_offerwall"));
        offerwallTab.setTag(TAG_TAB_OFFERWALL);
        offerwallTab.setOnClickListener(this);

        historyTab = findViewById(ResId.getId(this, "layout_history"));
        historyTab.setTag(TAG_TAB_HISTORY);
        historyTab.setOnClickListener(this);

        final View closeBtn = findViewById(ResId.getId(this, "iv_close"));
        closeBtn.setTag(TAG_CLOSE);
        closeBtn.setOnClickListener(this);

        // The loading overlay has its own close button, so the screen can be left while loads are
        // still pending.
        final View loadingClose = findViewById(ResId.getId(this, "iv_loading_close"));
        loadingClose.setTag(TAG_CLOSE);
        loadingClose.setOnClickListener(this);

        subMenu.initSubMenu(unitInfo.getOfferwallDefaultConfig());
    }

    /**
     * Reloads history once if any pending change was counted, then resets the static counter
     * whether or not a reload happened.
     */
    private void refreshIfPending() {
        if (pendingCount > 0) {
            loadUserHistory();
        }
        pendingCount = 0;
    }

    /**
     * Shows the cooldown in its largest whole unit with an hour, minute or second suffix: 3725 s
     * gives 1 hour, 125 s gives 2 minutes and 45 s gives 45 seconds. The result fills the cooldown
     * title resource.
     */
    final void updateCoolTimeText(final long remainingSec) {
        final StringBuilder coolTimeBuilder = new StringBuilder();

        if (remainingSec >= 3600) {
            coolTimeBuilder.append(remainingSec / 3600);
            coolTimeBuilder.append("시간");
        } else if (remainingSec >= 60) {
            coolTimeBuilder.append(remainingSec / 60);
            coolTimeBuilder.append("분");
        } else {
            coolTimeBuilder.append(remainingSec % 60);
            coolTimeBuilder.append("초");
        }

        extendedRvButton.setText(getString(
                ResId.getStringId(this, "nps_offerwall_rv_floating_title_cool_time"),
                coolTimeBuilder.toString()));

        // Widens the button only while remainingSec still equals the full limit, which
        // startLimitedTimer passes, so the width stays fixed as the text shrinks. For example,
        // text measured at 40 px on a density-2 screen gives 40 × 2.5 + 24 = 124 px;
        // updateRvButton later resets it to WRAP_CONTENT.
        if (remainingSec == rvInfo.getLimitedTime()) {
            final Paint paint = new Paint();
            paint.setTextSize(extendedRvButton.getTextSize());
            paint.setTypeface(extendedRvButton.getTypeface());

            final float width = paint.measureText(extendedRvButton.getText().toString());
            final ViewGroup.LayoutParams lp = extendedRvButton.getLayoutParams();
            lp.width = (int) (width * 2.5 + dpToPx(12));
            extendedRvButton.setLayoutParams(lp);
        }
    }

    /**
     * Static accessor for the last unit id stored by any instance.
     */
    public static String getUnitId() {
        return unitId;
    }

    /**
     * Applies fresh RV info. A null value means the info request failed: the RV section is hidden
     * and rvConfig is dropped, so isRvUsable returns false afterwards. Otherwise the info's flags
     * choose between a cooldown, a no-fill refresh and a normal state. After redrawing, a video is
     * loaded unless the info reports no fill, so a time-limited unit still preloads.
     */
    private void onRvInfoLoaded(final OfferwallRVInfo rvInfo) {
        if (this.rvInfo != null) {
            this.rvInfo = null;
        }
        if (rvInfo == null) {
            rvFloatingSection.setVisibility(View.GONE);
            rvState = LoadState.NETWORK_ERROR;
            rvConfig = null;
            return;
        }
        this.rvInfo = rvInfo;
        if (rvInfo.isTimeLimited()) {
            rvState = LoadState.TIME_LIMITED;
            startLimitedTimer(rvInfo);
        } else if (this.rvInfo.isNoFill()) {
            rvState = LoadState.NO_FILL;
            scheduleRvRefresh(rvInfo);
        } else {
            rvState = LoadState.OFFERWALL_RV_INFO_LOADED;
        }
        refreshRvSection();
        if (!this.rvInfo.isNoFill()) {
            loadRewardedVideoIfNeeded();
        }
    }

    /**
     * A path such as "/x/unit/5" becomes ["x", "unit", "5"] once the first slash is stripped.
     * Segment 1 is the unit id and segment 2 the exclusion number. A path with fewer than two
     * segments leaves the unit id empty; a third segment that is absent or not numeric is caught
     * and excludes nothing.
     */
    private void parseDeepLink(final Uri deepLink) {
        final String[] dl = deepLink.getPath().replaceFirst("/", "").split("/");
        unitId = dl.length > 1 ? dl[1] : "";

        final ArrayList<String> adTypeList = new ArrayList<>();
        try {
            // The third path segment is a number whose binary digits flag excluded CPS, CPI, CPE and CPA types.
            final int bit = Integer.parseInt(dl[2]);
            // The binary digits of bit are read back as a decimal number and zero-padded to four
            // places. 5 becomes "101", then 101, then "0101", which excludes CPI and CPA. A value
            // of 16 or more gives five or more digits, of which only the first four are read. A
            // negative value gives 32 digits that overflow parseInt; that is caught and excludes
            // nothing.
            final String adTypeBit = String.format(Locale.getDefault(), "%04d",
                    Integer.parseInt(Integer.toBinaryString(bit)));
            if (adTypeBit.charAt(0) == '1') adTypeList.add("CPS");
            if (adTypeBit.charAt(1) == '1') adTypeList.add("CPI");
            if (adTypeBit.charAt(2) == '1') adTypeList.add("CPE");
            if (adTypeBit.charAt(3) == '1') adTypeList.add("CPA");
        } catch (Exception ignored) {
        }
        // Excluded types feed both request lists: plain names for offerwall campaigns and
        // SP_-prefixed ones for sponsorships.
        excludeAdTypes.addAll(adTypeList);
        for (String type : adTypeList) {
            spAdTypes.add("SP_" + type);
        }
    }

    /**
     * Maps an SDK error to an RV state. No-fill and time-limit errors re-run onRvInfoLoaded with
     * the current info, whose own flags then decide the state and timers; a null info is treated
     * there as a network failure. Other errors are remembered in lastError and surfaced only when
     * the user is waiting on a tap.
     */
    private void handleRvError(final AdiscopeError error) {
        if (error.getCode() == AdiscopeError.NO_FILL.getCode()) {
            rvState = LoadState.NO_FILL;
            onRvInfoLoaded(rvInfo);
            return;
        }
        if (error.getCode() == AdiscopeError.TIME_LIMIT.getCode()) {
            rvState = LoadState.TIME_LIMITED;
            onRvInfoLoaded(rvInfo);
            return;
        }
        if (lastError == null) {
            lastError = error;
        }
        // Mediation and timeout errors become LOAD_OR_SHOW_FAILURE, which handleRvFailure answers
        // with a dialog and a fresh load. The four codes of isRetryableError become
        // UNEXPECTED_LOAD_FAILURE, except a network error, which tears the RV section down. Any
        // other code leaves rvState as it was.
        if (error.getCode() == AdiscopeError.MEDIATION_ERROR.getCode()
                || error.getCode() == AdiscopeError.TIME_OUT.getCode()) {
            rvState = LoadState.LOAD_OR_SHOW_FAILURE;
        } else if (isRetryableError(error.getCode())) {
            rvState = LoadState.UNEXPECTED_LOAD_FAILURE;
            if (error.getCode() == AdiscopeError.NETWORK_ERROR.getCode()) {
                rvState = LoadState.NETWORK_ERROR;
                onRvInfoLoaded(null);
                rvConfig = null;
            }
        }
        if (showRvPending) {
            handleRvFailure();
        }
    }

    /**
     * Queues an in-place swap of oldItem for newItem, matched by group id and applied on the next
     * onResume.
     */
    public static void setReplacement(OfferwallItem oldItem, OfferwallItem newItem) {
        AdvancedOfferwallActivity.replacedItem = oldItem;
        AdvancedOfferwallActivity.replacementItem = newItem;
    }

    /**
     * Called once per finished startup load, whether it succeeded or failed. The third call builds
     * the lists on a single worker thread and blocks until the build returns, so selectDefaultTab
     * sees finished lists. If the build throws, the exception is swallowed and no default tab is
     * chosen.
     */
    private void onLoadStepDone() {
        --pendingRequests;
        if (pendingRequests == 0) {
            // A screen that is already destroyed skips the build.
            if (!alive) return;
            onTabSelected(TAG_TAB_OFFERWALL);

            final ExecutorService executor = Executors.newSingleThreadExecutor();
            final Future<Boolean> future = executor.submit(this::runListBuild);
            // shutdown lets the worker thread exit after this one task.
            executor.shutdown();
            try {
                future.get();
                selectDefaultTab();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Result of the entry validation request; true only when the server accepts the client.
     */
    interface EntryValidationCallback {
        void onResult(boolean isValid);
    }

    /**
     * Queues removal of item from the campaign lists. With isOfferwall it is also dropped from
     * offerwallInfo's raw campaign list.
     */
    public static void setRemovedItem(OfferwallItem item,
                                      boolean isOfferwall) {
        AdvancedOfferwallActivity.removedItem = item;
        if (isOfferwall) {
            AdvancedOfferwallActivity.removedCampaign = item;
        }
    }

    /**
     * Starts the cooldown: disables both buttons and shows the full remaining time, which also
     * sizes the button. A RewardTimer is posted unless a timer already runs.
     */
    private void startLimitedTimer(final OfferwallRVInfo info) {
        setRvButtonsEnabled(false);
        updateCoolTimeText(info.getLimitedTime());
        if (!rvTimerStarted) {
            handler.post(() -> startCoolDownTimer(info));
            rvTimerStarted = true;
        }
    }

    /**
     * Builds and switches the two sub-menu rows. currentMenu is the offerwall row and historyMenu
     * the history row, while offerwallMenu points at whichever row is shown. Comparing
     * offerwallMenu with the two rows is how each method decides whether a switch is needed.
     */
    private static class SubMenuController {
        private final AdvancedOfferwallActivity activity;
        private ViewGroup offerwallMenu;
        private ViewGroup currentMenu;
        private ViewGroup historyMenu;

        public SubMenuController(final AdvancedOfferwallActivity activity) {
            this.activity = activity;
        }

        /**
         * Gives radio behaviour: checks the tapped item and unchecks its siblings. Every child of
         * the parent is cast to SubMenuItemView, so the rows may hold only those views.
         */
        private void checkTab(View v) {
            if (v instanceof SubMenuItemView) {
                ViewGroup parent = (ViewGroup) v.getParent();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    SubMenuItemView child = (SubMenuItemView) parent.getChildAt(i);
                    child.setCheck(child == v);
                }
            }
        }

        /**
         * Weight 1 with MATCH_PARENT makes all items in a row share its width equally. The
         * activity is the click listener, so taps arrive in onClick by tag.
         */
        private void addSubMenuItem(ViewGroup parent, String title, String tag, boolean isChecked) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            lp.weight = 1;

            SubMenuItemView itemView = new SubMenuItemView(activity);
            itemView.setTitle(title);
            itemView.setTag(tag);
            itemView.setLayoutParams(lp);
            itemView.setCheck(isChecked);
            itemView.setOnClickListener(activity);
            parent.addView(itemView);
        }

        /**
         * Checks the item whose tag matches and unchecks the rest, in the offerwall row only;
         * history tags match nothing here.
         */
        private void checkSubMenuTag(String itemTag) {
            for (int i = 0; i < currentMenu.getChildCount(); ++i) {
                SubMenuItemView item = (SubMenuItemView) currentMenu.getChildAt(i);
                item.setCheck(itemTag.equals(item.getTag()));
            }
        }

        /**
         * Switches to the history row if it isn't shown yet and re-shows the tab of its checked
         * item, so coming back restores the last history tab.
         */
        public void showHistoryMenu() {
            if (offerwallMenu != historyMenu) {
                currentMenu.setVisibility(View.GONE);
                historyMenu.setVisibility(View.VISIBLE);
                for (int i = 0; i < historyMenu.getChildCount(); ++i) {
                    final View view = historyMenu.getChildAt(i);
                    if (((SubMenuItemView) view).getCheck()) {
                        activity.showTab((String) view.getTag());
                    }
                }
                offerwallMenu = historyMenu;
            }
        }

        /**
         * Brings up the row that owns tabName, checks its item and shows its tab. If no item in
         * that row has the tag, such as a tab not configured for this unit, nothing is shown.
         */
        public void selectTab(final String tabName) {
            switch (tabName) {
                case TAG_VIEW_RECOMMEND:
                case TAG_VIEW_EVENT:
                case TAG_VIEW_CPA:
                case TAG_VIEW_CPI: {
                    if (offerwallMenu != currentMenu) {
                        currentMenu.setVisibility(View.VISIBLE);
                        historyMenu.setVisibility(View.GONE);
                        offerwallMenu = currentMenu;
                    }
                    for (int i = 0; i < currentMenu.getChildCount(); ++i) {
                        final SubMenuItemView item = (SubMenuItemView) currentMenu.getChildAt(i);
                        if (tabName.equals(item.getTag())) {
                            item.setCheck(true);
                            activity.showTab(tabName);
                        } else {
                            item.setCheck(false);
                        }
                    }
                    break;
                }
                case TAG_VIEW_ONGOING:
                case TAG_VIEW_COMPLETE:
                case TAG_VIEW_HELP: {
                    if (offerwallMenu != historyMenu) {
                        historyMenu.setVisibility(View.VISIBLE);
                        currentMenu.setVisibility(View.GONE);
                        offerwallMenu = historyMenu;
                    }
                    for (int i = 0; i < historyMenu.getChildCount(); ++i) {
                        final SubMenuItemView item = (SubMenuItemView) historyMenu.getChildAt(i);
                        if (tabName.equals(item.getTag())) {
                            item.setCheck(true);
                            activity.showTab(tabName);
                        } else {
                            item.setCheck(false);
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Adds offerwall items in the server's config order, and each entry's default-tab flag
         * sets its initial check. CPE reuses the CPI tag and the same title, so CPI and CPE open
         * one tab, and names not listed are skipped. The history row always gets ongoing, complete
         * and help, with ongoing checked.
         */
        public void initSubMenu(final List<OfferwallDefaultConfig> menus) {
            currentMenu = activity.findViewById(ResId.getId(activity, "layout_offerwall_sub_menu"));
            for (final OfferwallDefaultConfig each : menus) {
                switch (each.getName()) {
                    case "RECOMMEND": {
                        addSubMenuItem(currentMenu,
                                activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_recommend")),
                                TAG_VIEW_RECOMMEND, each.getDefaultTab());
                        break;
                    }
                    case "CPI": {
                        addSubMenuItem(currentMenu,
                                activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_simple")),
                                TAG_VIEW_CPI, each.getDefaultTab());
                        break;
                    }
                    case "CPE": {
                        addSubMenuItem(currentMenu,
                                activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_simple")),
                                TAG_VIEW_CPI, each.getDefaultTab());
                        break;
                    }
                    case "CPS": {
                        addSubMenuItem(currentMenu,
                                activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_purchase")),
                                TAG_VIEW_EVENT, each.getDefaultTab());
                        break;
                    }
                    case "CPA": {
                        addSubMenuItem(currentMenu,
                                activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_action")),
                                TAG_VIEW_CPA, each.getDefaultTab());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            historyMenu = activity.findViewById(ResId.getId(activity, "layout_history_sub_menu"));
            historyMenu.setVisibility(View.GONE);
            addSubMenuItem(historyMenu,
                    activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_ongoing")),
                    TAG_VIEW_ONGOING, true);
            addSubMenuItem(historyMenu,
                    activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_complete")),
                    TAG_VIEW_COMPLETE, false);
            addSubMenuItem(historyMenu,
                    activity.getString(ResId.getStringId(activity, "nps_offerwall_sub_memu_help")),
                    TAG_VIEW_HELP, false);

            // The offerwall row starts as the shown one, matching the hidden history row.
            offerwallMenu = currentMenu;
        }

        /**
         * Mirror of showHistoryMenu for the offerwall row.
         */
        public void showOfferwallMenu() {
            if (offerwallMenu != currentMenu) {
                currentMenu.setVisibility(View.VISIBLE);
                historyMenu.setVisibility(View.GONE);
                for (int i = 0; i < currentMenu.getChildCount(); ++i) {
                    final View view = currentMenu.getChildAt(i);
                    if (((SubMenuItemView) view).getCheck()) {
                        activity.showTab((String) view.getTag());
                    }
                }
                offerwallMenu = currentMenu;
            }
        }
    }

    /**
     * Queues removal of a sponsorship from the wrapped entries in all four lists. With
     * isSponsorship it is also dropped from sponsorship's own item list.
     */
    public static void setRemovedSponsorship(SponsorshipItem item,
                                             boolean isSponsorship) {
        AdvancedOfferwallActivity.removedSponsorship = item;
        if (isSponsorship) {
            AdvancedOfferwallActivity.removedSponsorshipItem = item;
        }
    }

    /**
     * Asks the server whether this client may open the offerwall. It sends the encoded unit id,
     * whether the device looks compromised, the model and the installer name. The callback runs
     * before any dialog, and the dialogs are posted with runOnUiThread so they are created on the
     * main thread.
     */
    private void validateEntry(final EntryValidationCallback callback) {
        final String encodedId = AdiscopeSdk.getInstance().encodeUnitId(unitId);
        final boolean result = isDeviceCompromised();

        final Executor<OfferwallEntryValidationResult> executor = NetworkClient.api().postValidateClient(encodedId, result, getDeviceModel(), getInstallerName());
        NetworkClient.dispatcher().enqueue(executor, new Callback<OfferwallEntryValidationResult>() {
            @Override
            public void onResponse(Executor<OfferwallEntryValidationResult> call, Response<OfferwallEntryValidationResult> rsp) {
                if (rsp.isSuccessful() && rsp.body() != null) {
                    validationResult = rsp.body();
                    // Acceptance needs both the result flag and code 1; anything else shows the
                    // server's client title and message.
                    if (validationResult.isResult() && validationResult.getCode() == 1) {
                        callback.onResult(true);
                        reportValidation(true);
                    } else {
                        callback.onResult(false);
                        reportValidation(false);
                        runOnUiThread(this::showClientError);
                    }
                } else {
                    // An unsuccessful HTTP response or an empty body counts as an unknown error
                    // (type 2).
                    callback.onResult(false);
                    reportErrorDialog(2);
                    runOnUiThread(this::showServerError);
                }
            }

            @Override
            public void onFailure(Executor<OfferwallEntryValidationResult> call, Throwable t) {
                // A failed call logs a network error (type 1) and shows the network dialog.
                callback.onResult(false);
                reportErrorDialog(1);
                runOnUiThread(this::showNetworkError);
            }

            private void showNetworkError() {
                OfferwallDialogs.showNetworkDialog(AdvancedOfferwallActivity.this, true);
            }

            private void showClientError() {
                OfferwallDialogs.showClientDialog(AdvancedOfferwallActivity.this,
                        validationResult.getClientTitle(), validationResult.getClientMessage());
            }

            private void showServerError() {
                OfferwallDialogs.showServerDialog(AdvancedOfferwallActivity.this, "", true);
            }
        });
    }

    /**
     * True if any check fires; || stops at the first true result, so the later checks are skipped.
     */
    private boolean isDeviceCompromised() {
        DeviceSecurityChecker checker = DeviceSecurityChecker.getInstance();
        return checker.isRooted() ||
                checker.isHooked(this) ||
                checker.isTampered();
    }

    /**
     * Installer and model both come from the SDK's user-agent helper.
     */
    private String getInstallerName() {
        return Utils.getUserAgent(this).getInstallerName();
    }

    private String getDeviceModel() {
        return Utils.getUserAgent(this).getModel();
    }

    /**
     * Requests the offerwall campaigns, with the excluded types joined as a comma list: [CPS, CPA]
     * becomes "CPS, CPA", and an empty list becomes an empty string. Each outcome counts as one
     * step toward onLoadStepDone.
     */
    private void loadOfferwallList(final List<String> adTypeList) {
        final String type = Arrays.toString(adTypeList.toArray()).replace("[", "").replace("]", "");
        final Executor<OfferwallInfo> executor = NetworkClient.api()
                .getOfferwallList(AdiscopeSdk.getInstance().encodeUnitId(unitId), type);
        NetworkClient.dispatcher().enqueue(executor, new Callback<OfferwallInfo>() {
            @Override
            public void onResponse(Executor<OfferwallInfo> call, Response<OfferwallInfo> rsp) {
                if (!alive) return;
                // A non-success response leaves offerwallInfo as it was, but the step still
                // counts.
                if (rsp.isSuccessful()) {
                    offerwallInfo = rsp.body();
                    if (offerwallInfo != null && offerwallInfo.getCampaignList() != null) {
                        List<OfferwallItem> rawListOfferwall = new ArrayList<>();
                        for (OfferwallItem item : offerwallInfo.getCampaignList()) {
                            // Debug builds append the ad type, group id, campaign key, sponsorship
                            // id (-1 when there is none), network and rejoinable flag to the
                            // title; isTopPlace adds -isTop.
                            if (DebugFlags.isDebug()) {
                                int sid = -1;
                                if (item.getSponsorshipItem() != null) {
                                    sid = item.getSponsorshipItem().getItemId();
                                }
                                item.setTitle(item.getTitle() + "{" + item.getAdType() + ", " + item.getGroupId() + ", " + item.getCampaignKey() + ", " + sid + ", " + item.getNetwork() + ", " + item.isRejoinable() + "}");
                                if (item.isTopPlace()) {
                                    item.setTitle(item.getTitle() + "-isTop");
                                }
                            }
                            // Only entries with an offerwall ad type are kept, and the filtered
                            // list replaces the one on offerwallInfo so later steps see it.
                            if (item.getAdType() != null && AdType.isOfferwall(item.getAdType())) {
                                rawListOfferwall.add(item);
                            }
                        }
                        Logger.debug("rawListOfferwall : " + rawListOfferwall.size());
                        offerwallInfo.setCampaignList(rawListOfferwall);
                    }
                }
                onLoadStepDone();
            }

            @Override
            public void onFailure(Executor<OfferwallInfo> call, Throwable t) {
                if (!alive) return;
                onLoadStepDone();
            }
        });
    }

    /**
     * Entry path for intent extras. rvConfig already came from the launching intent, so once
     * validation passes the three loads start and the RV is set up at once.
     */
    private void onValidated(boolean isValid) {
        if (isValid) {
            resetLists();
            if (isRvUsable()) {
                initRewardedVideo();
                requestRewardedLoad();
            }
            applyStatusBarStyle(this);
        }
    }

    /**
     * True once a loaded ad is an hour old; an ad loaded 61 minutes ago gives 3660 s ≥ 3600. A
     * time of 0 means no tracked load, which never expires.
     */
    private boolean isRvLoadExpired() {
        if (rvLoadedTime == 0L) return false;
        return ((System.currentTimeMillis() - rvLoadedTime) / 1000L >= 60 * 60);
    }

    /**
     * Compares whole seconds stopped against the wait: stopped 45 s with noFillWaitMillis 30000
     * gives 45 ≥ 30, true. With a wait of 0 any stop counts as over, and with no stop recorded the
     * result is false.
     */
    private boolean isNoFillWaitOver() {
        if (!waitingNoFill) return false;
        return ((System.currentTimeMillis() - noFillStartTime) / 1000L >= (noFillWaitMillis / 1000L));
    }

    /**
     * Cooldown countdown. Each second it redraws the remaining time. At the end it clears the
     * cooldown on the same rvInfo instance, restores the button and reloads if no ad is ready.
     */
    private class RewardTimer extends CountDownTimer {

        private final OfferwallRVInfo rvInfo;

        public RewardTimer(long millisInFuture, long countDownInterval, OfferwallRVInfo info) {
            super(millisInFuture, countDownInterval);
            rvInfo = info;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Without info there is nothing to count, so the shared timer is cancelled and
            // cleared.
            if (rvInfo == null) {
                timer.cancel();
                timer = null;
                return;
            }
            updateCoolTimeText(millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // A cleared timer field ends the countdown here without touching any state.
            if (timer == null) return;
            // Clearing the cooldown on rvInfo lets updateRvButton and later checks treat the unit
            // as available again. rvTimerStarted is freed so new timers can start.
            rvInfo.setCooldown(false);
            rvInfo.setLimitedTime(0);
            updateRvButton(rvInfo);
            rvTimerStarted = false;
            // rvState is reset first, so requestRewardedLoad doesn't take its waiting-spinner
            // branch.
            if (isRvUsable() && !isRvLoaded()) {
                rvState = LoadState.INITIALIZED;
                requestRewardedLoad();
            }
        }
    }

    /**
     * Promo loop: each 5000 ms run flips isExtended, animates either to the big button or to both
     * buttons, and starts the next run. It keeps repeating while the timer field is set.
     */
    private class ButtonSwapTimer extends CountDownTimer {

        public ButtonSwapTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (timer == null) {
                return;
            }
        }

        @Override
        public void onFinish() {
            if (timer == null) {
                return;
            }

            isExtended = !isExtended;
            if (isExtended) {
                animateRvButton(SHOW_BIG_BUTTON);
            } else {
                animateRvButton(SHOW_BOTH_BUTTONS);
            }
            startPromoTimer();
        }
    }

    /**
     * Fades the extended button's alpha from 0 to 1 over 300 ms. Visibility isn't changed, so a
     * hidden button stays hidden, and the listener callbacks do nothing.
     */
    private void fadeInRvButton() {
        final ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(extendedRvButton, "alpha", 0.0f, 1.0f);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeInAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull android.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull android.animation.Animator animation) {

            }

            @Override
            public void onAnimationCancel(@NonNull android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull android.animation.Animator animation) {

            }
        });
    }

    /**
     * History selected: swaps both tab icons to their history-state drawables and dims the
     * offerwall title.
     */
    private void showHistoryTabStyle() {
        findViewById(ResId.getId(this, "view_offerwall")).setBackgroundResource(
                OfferwallTheme.getDrawableId(this, "_ic_offerwall_reverse"));
        findViewById(ResId.getId(this, "view_history")).setBackgroundResource(
                OfferwallTheme.getDrawableId(this, "_ic_history"));
        ((TextView) findViewById(ResId.getId(this, "tv_offerwall_menu"))).setTextColor(
                OfferwallTheme.getColor(this, "_title_disable_color"));
        ((TextView) findViewById(ResId.getId(this, "tv_history_menu"))).setTextColor(
                OfferwallTheme.getColor(this, "_title_color"));
    }

    /**
     * Offerwall selected: the inverse of showHistoryTabStyle.
     */
    private void showOfferwallTabStyle() {
        findViewById(ResId.getId(this, "view_offerwall")).setBackgroundResource(
                OfferwallTheme.getDrawableId(this, "_ic_offerwall"));
        findViewById(ResId.getId(this, "view_history")).setBackgroundResource(
                OfferwallTheme.getDrawableId(this, "_ic_history_reverse"));
        ((TextView) findViewById(ResId.getId(this, "tv_offerwall_menu"))).setTextColor(
                OfferwallTheme.getColor(this, "_title_color"));
        ((TextView) findViewById(ResId.getId(this, "tv_history_menu"))).setTextColor(
                OfferwallTheme.getColor(this, "_title_disable_color"));
    }

    /**
     * Colors the status bar with the theme's main color; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
     * needed for setStatusBarColor to take effect.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyStatusBarStyle(final Activity activity) {
        final Window window = activity.getWindow();
        window.addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(OfferwallTheme.getMainColor(this));
    }

    /**
     * Fades the extended button from opaque to transparent over 300 ms, leaving the shrunk icon as
     * the visible control.
     */
    private void fadeOutRvButton() {
        final ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(extendedRvButton, "alpha", 1.0f, 0.0f);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fadeOutAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull android.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull android.animation.Animator animation) {

            }

            @Override
            public void onAnimationCancel(@NonNull android.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull android.animation.Animator animation) {

            }
        });
    }

    /**
     * Redraws the enabled button from rvInfo and resets any cooldown width to WRAP_CONTENT. A cap
     * of 0 means unlimited views: the first time it shows the default title and starts the promo
     * loop once, and after that only the shrunk icon. A positive cap shows views over cap, such as
     * 2 and 5, and ends the first-load phase.
     */
    final void updateRvButton(final OfferwallRVInfo rvInfo) {
        if (rvInfo == null) {
            return;
        }
        setRvButtonsEnabled(true);
        extendedRvButton.getLayoutParams().width = WRAP_CONTENT;
        extendedRvButton.requestLayout();

        if (rvInfo.getUnitFrequencyCap() == 0) {
            if (rvFirstLoad) {
                extendedRvButton.setText(getString(
                        ResId.getStringId(this, "nps_offerwall_rv_floating_title_default")));
                if (rvTimerStarted) {
                    return;
                }
                handler.post(() -> startPromoTimer());
                rvTimerStarted = true;
            } else {
                shrunkRvButton.setVisibility(View.VISIBLE);
                extendedRvButton.setVisibility(View.INVISIBLE);
            }
        } else {
            extendedRvButton.setText(getString(
                    ResId.getStringId(this, "nps_offerwall_rv_floating_title_with_cap"),
                    rvInfo.getUserViewCount(),
                    rvInfo.getUnitFrequencyCap()));
            rvFirstLoad = false;
        }
    }

    /**
     * Draws the RV section for the current rvState, and does nothing while the full loading
     * overlay shows; selectDefaultTab calls it again after hiding the overlay.
     */
    private void refreshRvSection() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        switch (rvState) {
            // No fill hides both buttons and shows the attention image instead.
            case NO_FILL: {
                completedAttention.setVisibility(View.VISIBLE);
                extendedRvButton.setVisibility(View.GONE);
                shrunkRvButton.setVisibility(View.GONE);
                break;
            }
            case UNEXPECTED_LOAD_FAILURE:
            case LOAD_OR_SHOW_FAILURE:
            case LOAD_SUCCESS:
            case LOADING:
            // Redraws the button only when no timer owns it. A remembered error is replayed so
            // that a pending tap gets its dialog.
            case OFFERWALL_RV_INFO_LOADED: {
                if (!rvTimerStarted) {
                    updateRvButton(rvInfo);
                    if (lastError != null) {
                        handleRvError(lastError);
                    }
                }
                break;
            }
            // A cooldown keeps both buttons disabled and makes the extended button visible to show
            // the remaining time.
            case TIME_LIMITED: {
                setRvButtonsEnabled(false);
                if (extendedRvButton.getVisibility() == View.INVISIBLE)
                    extendedRvButton.setVisibility(View.VISIBLE);
                break;
            }
            // A network failure removes the RV section and drops the config.
            case NETWORK_ERROR: {
                onRvInfoLoaded(null);
                rvConfig = null;
                break;
            }
        }
    }

    /**
     * Handles a tap on either RV button. It marks the tap pending, then shows a ready ad, reports
     * a remembered error, or starts a load whose callback will show the ad.
     */
    private void tryShowRv() {
        if (!isRvUsable()) return;

        showRvPending = true;

        if (isRvLoaded() && rvState == LoadState.LOAD_SUCCESS) {
            rewardedVideoAd.show();
        } else if (lastError != null) {
            handleRvFailure();
        } else {
            requestRewardedLoad();
        }
    }

    /**
     * Shows the tab and counts a click for it. showOrCreate returns an empty name for an empty tag
     * or for the tab already shown, so re-tapping the current tab counts nothing. The ongoing and
     * complete tabs also refetch the history each time they are opened.
     */
    private void showTab(final String tabTag) {
        final String tabName = tabRouter.showOrCreate(tabTag);
        setCurrentTab(tabTag);
        switch (tabName) {
            case TAG_VIEW_CPI: {
                clickTracker.incrementInstallClicks();
                break;
            }
            case TAG_VIEW_CPA: {
                clickTracker.incrementCpaClicks();
                break;
            }
            case TAG_VIEW_HELP: {
                clickTracker.incrementHelpClicks();
                break;
            }
            case TAG_VIEW_EVENT: {
                clickTracker.incrementCpsClicks();
                break;
            }
            case TAG_VIEW_COMPLETE: {
                clickTracker.incrementCompleteClicks();
                loadUserHistory();
                break;
            }
            case TAG_VIEW_ONGOING: {
                clickTracker.incrementOngoingClicks();
                loadUserHistory();
                break;
            }
            case TAG_VIEW_RECOMMEND: {
                clickTracker.incrementRecommendClicks();
                break;
            }
        }
    }

    /**
     * Counts tab opens in preferences and reports them as one analytics event. The constructor
     * reports counts left from an earlier session; it runs in onCreate before any tab is shown, so
     * that report has no refererTab.
     */
    private static class ClickStatTracker {
        private final Activity activity;

        public ClickStatTracker(final Activity activity) {
            this.activity = activity;
            reportClickStats(((AdvancedOfferwallActivity) activity).getCurrentTab());
        }

        /**
         * Sends nothing when all counters are zero. Otherwise it logs them with the user and unit
         * ids and zeroes every counter. Any failure is swallowed, leaving the counters for the
         * next report.
         */
        public void reportClickStats(String refererTab) {
            try {
                final long clickRecommend = loadLong(activity, SHARED_CLICK_RECOMMEND);
                final long clickInstall   = loadLong(activity, SHARED_CLICK_INSTALL);
                final long clickCPA		  = loadLong(activity, SHARED_CLICK_CPA);
                final long clickCPS		  = loadLong(activity, SHARED_CLICK_CPS);
                final long clickOngoing   = loadLong(activity, SHARED_CLICK_ONGOING);
                final long clickComplete  = loadLong(activity, SHARED_CLICK_COMPLETE);
                final long clickHelp 	  = loadLong(activity, SHARED_CLICK_HELP);

                final long total = clickRecommend + clickInstall + clickCPA + clickCPS +
                        clickOngoing + clickComplete + clickHelp;

                if(total == 0) return;

                final Bundle data = new Bundle();
                data.putString("userId", AdiscopeSdk.getInstance().getUserId());
                data.putString("unitId", getUnitId());
                // freeChargingStation1 to 4 carry the recommend, install, CPA and CPS counts;
                // participationList1 to 3 carry ongoing, complete and help.
                data.putLong("freeChargingStation1", clickRecommend);
                data.putLong("freeChargingStation2", clickInstall);
                data.putLong("freeChargingStation3", clickCPA);
                data.putLong("freeChargingStation4", clickCPS);
                data.putLong("participationList1", clickOngoing);
                data.putLong("participationList2", clickComplete);
                data.putLong("participationList3", clickHelp);
                if(refererTab != null && !refererTab.equals("")) {
                    data.putString("refererTab", refererTab);
                }
                Analytics.getInstance().logEvent("offerwallTabClick", data);
                saveLong(activity, SHARED_CLICK_RECOMMEND, 0L);
                saveLong(activity, SHARED_CLICK_INSTALL, 0L);
                saveLong(activity, SHARED_CLICK_CPA, 0L);
                saveLong(activity, SHARED_CLICK_CPS, 0L);
                saveLong(activity, SHARED_CLICK_ONGOING, 0L);
                saveLong(activity, SHARED_CLICK_COMPLETE, 0L);
                saveLong(activity,  SHARED_CLICK_HELP, 0L);
            } catch (final Throwable ignore) {
                // do nothing.
            }
        }

        /**
         * Each increment reads one stored counter, adds one and writes it back.
         */
        public void incrementCompleteClicks() {
            saveLong(activity, SHARED_CLICK_COMPLETE, loadLong(activity, SHARED_CLICK_COMPLETE) + 1L);
        }

        public void incrementHelpClicks() {
            saveLong(activity, SHARED_CLICK_HELP, loadLong(activity, SHARED_CLICK_HELP) + 1L);
        }

        public void incrementOngoingClicks() {
            saveLong(activity, SHARED_CLICK_ONGOING, loadLong(activity, SHARED_CLICK_ONGOING) + 1L);
        }

        public void incrementCpaClicks() {
            saveLong(activity, SHARED_CLICK_CPA, loadLong(activity, SHARED_CLICK_CPA) + 1L);
        }

        public void incrementCpsClicks() {
            saveLong(activity, SHARED_CLICK_CPS, loadLong(activity, SHARED_CLICK_CPS) + 1L);
        }

        public void incrementInstallClicks() {
            saveLong(activity, SHARED_CLICK_INSTALL, loadLong(activity, SHARED_CLICK_INSTALL) + 1L);
        }

        public void incrementRecommendClicks() {
            saveLong(activity, SHARED_CLICK_RECOMMEND, loadLong(activity, SHARED_CLICK_RECOMMEND) + 1L);
        }
    }

    /**
     * Resolves a pending tap after a failure: clears the pending flag, hides the spinner, shows
     * the buttons and picks a dialog by state. LOAD_OR_SHOW_FAILURE also starts a new load.
     * lastError is cleared in every case, so the next failure is reported fresh.
     */
    private void handleRvFailure() {
        showRvPending = false;
        setRvLoadingVisible(false);
        updateRvVisibility(true);
        if (rvState == LoadState.LOAD_OR_SHOW_FAILURE) {
            OfferwallDialogs.showLoadFailureDialog(this);
            requestRewardedLoad();
        } else if (rvState == LoadState.UNEXPECTED_LOAD_FAILURE) {
            OfferwallDialogs.showUnexpectedFailureDialog(this, lastError);
        }
        lastError = null;
    }

    private void setRvButtonsEnabled(boolean isEnabled) {
        extendedRvButton.setEnabled(isEnabled);
        shrunkRvButton.setEnabled(isEnabled);
    }

    /**
     * The first config entry with getDefaultTab wins. Its name plus "Tab" picks the tab: "CPI"
     * and "CPE" give "CPITab" and "CPETab", which open the CPI tab; CPA and CPS open their own
     * tabs. Any other name, including RECOMMEND, opens recommend.
     */
    private void selectDefaultTab() {
        // Stays empty unless a config entry is flagged. With no config at all, recommend is shown
        // here and then again by the default case, which showOrCreate ignores because the tag is
        // unchanged.
        String defaultTab = "";
        if (getUnitInfo().getOfferwallDefaultConfig() != null) {
            for (OfferwallDefaultConfig tab : getUnitInfo().getOfferwallDefaultConfig()) {
                if (tab.getDefaultTab()) {
                    defaultTab = tab.getName() + "Tab";
                    break;
                }
            }
        }else{
            showTab(TAG_VIEW_RECOMMEND);
        }

        switch (defaultTab) {
            case "CPITab":
            case "CPETab": {
                subMenu.checkSubMenuTag(TAG_VIEW_CPI);
                showTab(TAG_VIEW_CPI);
                break;
            }
            case "CPATab": {
                subMenu.checkSubMenuTag(TAG_VIEW_CPA);
                showTab(TAG_VIEW_CPA);
                break;
            }
            case "CPSTab": {
                subMenu.checkSubMenuTag(TAG_VIEW_EVENT);
                showTab(TAG_VIEW_EVENT);
                break;
            }
            default: {
                subMenu.checkSubMenuTag(TAG_VIEW_RECOMMEND);
                showTab(TAG_VIEW_RECOMMEND);
                break;
            }
        }

        // The lists were just rebuilt, so every tab fragment implementing TabRefreshable redraws.
        final List<Fragment> list = getSupportFragmentManager().getFragments();
        if(list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i++) {
                Fragment f = list.get(i);
                if(f instanceof TabRefreshable) {
                    ((TabRefreshable) f).refresh();
                }
            }
        }

        // The overlay is hidden before refreshRvSection is called, since that method skips its
        // work while the overlay is visible.
        setLoadingVisible(false);
        if (isRvUsable() && loadingLayout.getVisibility() == View.GONE) {
            rvFloatingSection.setVisibility(View.VISIBLE);
            refreshRvSection();
        }
    }

    /**
     * Codes that handleRvError turns into UNEXPECTED_LOAD_FAILURE; a network error among them is
     * then handled separately.
     */
    private boolean isRetryableError(final int code) {
        return code == AdiscopeError.INTERNAL_ERROR.getCode()
                || code == AdiscopeError.INVALID_REQUEST.getCode()
                || code == AdiscopeError.NETWORK_ERROR.getCode()
                || code == AdiscopeError.SHOW_CALLED_BEFORE_LOAD.getCode();
    }

    /**
     * Rounds dp × density; 12 dp at density 2.625 is 31.5, rounded to 32 px.
     */
    public int dpToPx(int dp) {
        final float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round((float)dp * density);
    }

    /**
     * Shows the buttons after a load or failure. It returns early when RV is unused, info is
     * missing, the spinner is up or there is no fill. During the first load or a running timer,
     * both buttons show when shrink is true. After that, an unlimited cap shows only the shrunk
     * icon, and a capped unit shows both when shrink is true.
     */
    public void updateRvVisibility(final boolean shrink) {
        if (!isRvUsable()
                || (rvInfo == null)
                || (rvLoadingLayout.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (rvInfo.isNoFill()) return;
        completedAttention.setVisibility(View.GONE);
        if (rvFirstLoad || rvTimerStarted) {
            if (shrink) {
                extendedRvButton.setVisibility(View.VISIBLE);
                shrunkRvButton.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (rvInfo.getUnitFrequencyCap() == 0) {
            extendedRvButton.setVisibility(View.INVISIBLE);
            shrunkRvButton.setVisibility(View.VISIBLE);
            return;
        }
        if (shrink) {
            extendedRvButton.setVisibility(View.VISIBLE);
            shrunkRvButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animation step for the promo loop, with the same guards as updateRvVisibility. During the
     * first load or a running timer, SHOW_BIG_BUTTON fades the extended button in and
     * SHOW_BOTH_BUTTONS fades it out. After that, an unlimited cap pins the shrunk icon, and a
     * capped unit fades on SHOW_BIG_BUTTON and SHOW_SMALL_BUTTON instead.
     */
    public void animateRvButton(final int displayButton) {
        if (!isRvUsable()
                || (rvInfo == null)
                || (rvLoadingLayout.getVisibility() == View.VISIBLE)) {
            return;
        }
        if (rvInfo.isNoFill()) {
            return;
        }
        completedAttention.setVisibility(View.GONE);
        if (rvFirstLoad || rvTimerStarted) {
            if (displayButton == SHOW_BIG_BUTTON) {
                fadeInRvButton();
            } else if (displayButton == SHOW_BOTH_BUTTONS) {
                fadeOutRvButton();
            }
            return;
        }
        if (rvInfo.getUnitFrequencyCap() == 0) {
            extendedRvButton.setVisibility(View.INVISIBLE);
            shrunkRvButton.setVisibility(View.VISIBLE);
            return;
        }
        if (displayButton == SHOW_BIG_BUTTON) {
            fadeInRvButton();
        } else if (displayButton == SHOW_SMALL_BUTTON) {
            fadeOutRvButton();
        }
    }

    /**
     * Jumps to the complete or ongoing history tab and restyles the top tabs; other tags are
     * ignored.
     */
    public void onViewTagChanged(String tag) {
        switch (tag) {
            case TAG_VIEW_COMPLETE: {
                showHistoryTabStyle();
                subMenu.selectTab(TAG_VIEW_COMPLETE);
                break;
            }
            case TAG_VIEW_ONGOING: {
                showHistoryTabStyle();
                subMenu.selectTab(TAG_VIEW_ONGOING);
                break;
            }
        }
    }

    /**
     * True only when the unit has a config list that names neither RECOMMEND nor CPA; a null list
     * gives false. The activity argument is cast to this class.
     */
    public boolean lacksRecommendAndCpa(Activity activity) {
        List<OfferwallDefaultConfig> configs = ((AdvancedOfferwallActivity) activity).getUnitInfo()
                .getOfferwallDefaultConfig();
        boolean lacks = false;
        if (configs != null) {
            boolean noRecommend = true;
            boolean noCpa = true;
            for (OfferwallDefaultConfig temp : configs) {
                if (temp.getName().equals("RECOMMEND")) {
                    noRecommend = false;
                }
                if (temp.getName().equals("CPA")) {
                    noCpa = false;
                }
            }

            if (noCpa && noRecommend) {
                lacks = true;
            }
        }
        return lacks;
    }

    /**
     * Finds a sponsorship by item id. sponsorshipItems is searched first, skipping items with a
     * hidden big banner and skipping SP_CPS items when CPS is excluded. Then the wrapped
     * sponsorships in the CPS, CPA, CPE and CPI lists are searched, each list only when its type
     * isn't excluded. Returns null when nothing matches.
     */
    public SponsorshipItem findSponsorshipById(int itemId) {
        //스폰서쉽 먼저 찾는다.
        boolean isEventCleared = getExcludeAdTypes().contains("CPS");

        for (SponsorshipItem item : getSponsorshipItems()) {
            //빅배너가 아니고 cps필터에 걸리지않은 아이템만 스폰서쉽으로 날린다.
            if (!item.isHideBigBanner()) {
                if (!(item.getAdType().equals("SP_CPS") && isEventCleared) && item.getItemId() == itemId) {
                    return item;
                }
            }
        }

        if (!getExcludeAdTypes().contains("CPS")) {
            // Iterates a copy, so changes to the live list during the scan don't disturb the loop.
            for (OfferwallItem item : new ArrayList<>(getCpsItems())) {
                if (item.getSponsorshipItem() != null) {
                    if (item.getSponsorshipItem().getItemId() == itemId) {
                        return item.getSponsorshipItem();
                    }
                }

            }
        }

        if (!getExcludeAdTypes().contains("CPA")) {
            for (OfferwallItem item : new ArrayList<>(getCpaItems())) {
                if (item.getSponsorshipItem() != null) {
                    if (item.getSponsorshipItem().getItemId() == itemId) {
                        return item.getSponsorshipItem();
                    }
                }
            }
        }

        if (!getExcludeAdTypes().contains("CPE")) {
            for (OfferwallItem item : new ArrayList<>(getCpeItems())) {
                if (item.getSponsorshipItem() != null) {
                    if (item.getSponsorshipItem().getItemId() == itemId) {
                        return item.getSponsorshipItem();
                    }
                }
            }
        }

        if (!getExcludeAdTypes().contains("CPI")) {
            for (OfferwallItem item : new ArrayList<>(getCpiItems())) {
                if (item.getSponsorshipItem() != null) {
                    if (item.getSponsorshipItem().getItemId() == itemId) {
                        return item.getSponsorshipItem();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Applies the hand-offs queued by the static setters, and is called from onResume. It returns
     * at once when no removal and no complete replacement pair is queued.
     */
    public void applyReplacements() {
        if (removedItem == null && removedSponsorship == null && (replacementItem == null || replacedItem == null)) {
            return;
        }

        // In each list, the first item with the matching group id is removed, or replaced at the
        // same index. The loop breaks right after changing the list, so the for-each iterator
        // never advances over a modified list; that allows one change per list per call.
        for (OfferwallItem item : cpiItems) {
            if (removedItem != null) {
                if (item.getGroupId() == removedItem.getGroupId()) {
                    cpiItems.remove(item);
                    break;
                }
            }
            if (replacedItem != null) {
                if (item.getGroupId() == replacedItem.getGroupId()) {
                    int index = cpiItems.indexOf(item);
                    cpiItems.remove(index);
                    cpiItems.add(index, replacementItem);
                    break;
                }
            }
        }

        for (OfferwallItem item : cpeItems) {
            if (removedItem != null) {
                if (item.getGroupId() == removedItem.getGroupId()) {
                    cpeItems.remove(item);
                    break;
                }
            }
            if (replacedItem != null) {
                if (item.getGroupId() == replacedItem.getGroupId()) {
                    int index = cpeItems.indexOf(item);
                    cpeItems.remove(index);
                    cpeItems.add(index, replacementItem);
                    break;
                }
            }
        }

        for (OfferwallItem item : cpaItems) {
            if (removedItem != null) {
                if (item.getGroupId() == removedItem.getGroupId()) {
                    cpaItems.remove(item);
                    break;
                }
            }
            if (replacedItem != null) {
                if (item.getGroupId() == replacedItem.getGroupId()) {
                    int index = cpaItems.indexOf(item);
                    cpaItems.remove(index);
                    cpaItems.add(index, replacementItem);
                    break;
                }
            }
        }

        for (OfferwallItem item : cpsItems) {
            if (removedItem != null) {
                if (item.getGroupId() == removedItem.getGroupId()) {
                    cpsItems.remove(item);
                    break;
                }
            }
            if (replacedItem != null) {
                if (item.getGroupId() == replacedItem.getGroupId()) {
                    int index = cpsItems.indexOf(item);
                    cpsItems.remove(index);
                    cpsItems.add(index, replacementItem);
                    break;
                }
            }
        }

        // removedCampaign, set through setRemovedItem with isOfferwall, also leaves the raw
        // campaign list, so a later rebuild doesn't bring it back.
        if (removedCampaign != null && offerwallInfo != null) {
            for (OfferwallItem item : offerwallInfo.getCampaignList()) {
                if (item.getGroupId() == removedCampaign.getGroupId()) {
                    offerwallInfo.getCampaignList().remove(item);
                    break;
                }
            }
        }

        // Sponsorship removals match wrapped entries by sponsorship item id in all four lists,
        // with the same break-after-change rule.
        if (removedSponsorship != null) {

            for (OfferwallItem item : cpiItems) {
                if (AdType.isSponsorship(item.getAdType()) && item.getSponsorshipItem().getItemId() == removedSponsorship.getItemId()) {
                    cpiItems.remove(item);
                    break;
                }
            }

            for (OfferwallItem item : cpeItems) {
                if (AdType.isSponsorship(item.getAdType()) && item.getSponsorshipItem().getItemId() == removedSponsorship.getItemId()) {
                    cpeItems.remove(item);
                    break;
                }
            }

            for (OfferwallItem item : cpaItems) {
                if (AdType.isSponsorship(item.getAdType()) && item.getSponsorshipItem().getItemId() == removedSponsorship.getItemId()) {
                    cpaItems.remove(item);
                    break;
                }
            }

            for (OfferwallItem item : cpsItems) {
                if (AdType.isSponsorship(item.getAdType()) && item.getSponsorshipItem().getItemId() == removedSponsorship.getItemId()) {
                    cpsItems.remove(item);
                    break;
                }
            }

            // Only a sponsorship queued with isSponsorship is dropped from sponsorship's own
            // items.
            if (removedSponsorshipItem != null) {
                for (SponsorshipItem item : sponsorship.getItems()) {
                    if (item.getItemId() == removedSponsorshipItem.getItemId()) {
                        sponsorship.getItems().remove(item);
                        break;
                    }
                }
            }
        }

        // From here on, the removed sponsorship is handled as a wrapped OfferwallItem, so the tab
        // fragments receive a single item type.
        if (removedSponsorship != null) {
            removedItem = new OfferwallItem(removedSponsorship);
        }


        // Tells the open campaign tabs what changed. The recommend tab marks a sponsorship only
        // when both sponsorship slots were set, and a plain campaign only when it isn't
        // rejoinable; the other tabs mark any non-rejoinable removal. A rejoinable replacement
        // refreshes the tab, and otherwise the replacement itself is marked.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Fragment f = list.get(i);
                if (f.getTag().equals(TAG_VIEW_RECOMMEND)
                        || f.getTag().equals(TAG_VIEW_CPI)
                        || f.getTag().equals(TAG_VIEW_EVENT)
                        || f.getTag().equals(TAG_VIEW_CPA)) {

                    if (f.getTag().equals(TAG_VIEW_RECOMMEND)) {
                        if (removedItem != null && removedItem.getSponsorshipItem() != null) {
                            if (removedSponsorship != null && removedSponsorshipItem != null) {
                                ((TabRefreshable) f).markRemoved(removedItem);
                            }
                        } else if (removedItem != null && !removedItem.isRejoinable()) {
                            //if it is offerwall item with no sponsorship.
                            ((TabRefreshable) f).markRemoved(removedItem);
                        }
                    } else if (removedItem != null && !removedItem.isRejoinable()) {
                        // cpi/cpe/event/cpa case
                        ((TabRefreshable) f).markRemoved(removedItem);
                    }

                    if (replacementItem != null && replacedItem != null) {
                        if (replacementItem.isRejoinable()) {
                            ((TabRefreshable) f).refresh();
                        } else {
                            ((TabRefreshable) f).markRemoved(replacementItem);
                        }
                    }
                }
            }
        }

        // All slots are cleared so each change applies once, even when no tab was open to receive
        // it.
        replacedItem = null;
        replacementItem = null;

        removedItem = null;
        removedSponsorship = null;
        removedCampaign = null;
        removedSponsorshipItem = null;
    }

    /**
     * Makes sure an ad is loaded for the floating button, and is skipped after a network failure.
     * An ad that is already loaded, outside a failure, is simply redrawn as LOAD_SUCCESS.
     * Otherwise a pending tap shows the spinner and one load is issued; rvState LOADING prevents a
     * duplicate load.
     */
    private void loadRewardedVideoIfNeeded() {
        if (isRvUsable() && rvState != LoadState.NETWORK_ERROR) {
            if (rvState != LoadState.LOAD_OR_SHOW_FAILURE && isRvLoaded()) {
                rvState = LoadState.LOAD_SUCCESS;
                refreshRvSection();
                return;
            }
            if (showRvPending) {
                setRvLoadingVisible(true);
            }
            if (rvState != LoadState.LOADING) {
                rvState = LoadState.LOADING;
                rewardedVideoAd.load(rvConfig.getRvUnitId());
            }
        }
    }

    /**
     * Counts history-affecting changes made elsewhere; the next history visit, or an onResume on a
     * history tab, reloads once.
     */
    public static void incrementPending() {
        pendingCount++;
    }

    /**
     * Creates the SDK rewarded-video object on first use and reuses it afterwards.
     */
    private RewardedVideoAd getRewardedVideoAd() {
        synchronized (lock) {
            if (rewardedVideoAd == null) {
                rewardedVideoAd = AdiscopeSdk.getInstance().createRewardedVideoAd(this);
            }
            return rewardedVideoAd;
        }
    }

    /**
     * Refetches history while the overlay shows. It then flags attended records whose campaign or
     * sponsorship is still offered, re-sorts both lists and refreshes the ongoing and complete
     * tabs. The campaign lists are not rebuilt here, and the overlay is hidden after any response
     * while the screen is alive.
     */
    private void loadUserHistory() {
        setLoadingVisible(true);
        final Executor<UserHistory> executor =
                NetworkClient.api().getUserHistory(AdiscopeSdk.getInstance().encodeUnitId(unitId));
        NetworkClient.dispatcher().enqueue(executor, new Callback<UserHistory>() {
            @Override
            public void onResponse(Executor<UserHistory> call, Response<UserHistory> rsp) {
                if (!alive) return;
                if (rsp.isSuccessful()) {
                    userHistory = rsp.body();
                    if (userHistory != null) {
                        if (userHistory.getAttendOfferwallList() != null) {
                            attendedCampaigns = userHistory.getAttendOfferwallList();
                        }
                        if (userHistory.getDoneOfferwallList() != null) {
                            doneCampaigns = userHistory.getDoneOfferwallList();
                        }
                    }

                    Map<Integer, SponsorshipItem> tempSponsorshipMap = new HashMap<>();
                    Map<Integer, OfferwallItem> tempOfferwallMap = new HashMap<>();

                    if (sponsorship != null && sponsorship.getItems() != null) {
                        for (SponsorshipItem item : sponsorship.getItems()) {
                            tempSponsorshipMap.put(item.getItemId(), item);
                        }
                    }

                    if (offerwallInfo != null && offerwallInfo.getCampaignList() != null) {
                        for (OfferwallItem item : offerwallInfo.getCampaignList()) {
                            tempOfferwallMap.put(item.getGroupId(), item);
                        }
                    }

                    for (CampaignDone item : attendedCampaigns) {
                        if (item.getSponsorshipItem() != null) {
                            if (tempSponsorshipMap.containsKey(item.getSponsorshipItem().getItemId())) {
                                item.setValidStatus(0);
                            }
                        } else {
                            OfferwallItem theOfferwall = tempOfferwallMap.get(item.getGroupId());
                            if (theOfferwall != null) {
                                if (!theOfferwall.isRejoinable()) {
                                    tempOfferwallMap.remove(item.getGroupId());
                                }
                                item.setValidStatus(0);
                            }
                        }
                    }

                    Collections.sort(attendedCampaigns, attendTimeComparator);
                    Collections.sort(doneCampaigns, doneTimeComparator);

                    final List<Fragment> list = getSupportFragmentManager().getFragments();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Fragment f = list.get(i);
                            // Every fragment is expected to have a tag, since showOrCreate always
                            // adds one.
                            if (f.getTag().equals(TAG_VIEW_ONGOING) || f.getTag().equals(TAG_VIEW_COMPLETE)) {
                                ((TabRefreshable) f).refresh();
                            }
                        }
                    }
                }
                setLoadingVisible(false);
            }

            @Override
            public void onFailure(Executor<UserHistory> call, Throwable t) {
                if (!alive) return;
                setLoadingVisible(false);
            }
        });
    }

    /**
     * Same pattern as loadOfferwallList, for sponsorships. Exclusions are SP_-prefixed, such as
     * "SP_CPS, SP_CPA"; debug builds tag the advertiser name; only sponsorship ad types are kept;
     * each outcome makes one onLoadStepDone call.
     */
    private void loadSponsorships(final List<String> adTypeList) {
        String type = Arrays.toString(adTypeList.toArray()).replace("[", "").replace("]", "");
        final Executor<Sponsorship> executor =
                NetworkClient.api()
                        .getSponsorshipList(AdiscopeSdk.getInstance().encodeUnitId(unitId), type);
        NetworkClient.dispatcher().enqueue(executor, new Callback<Sponsorship>() {
            @Override
            public void onResponse(Executor<Sponsorship> call, Response<Sponsorship> rsp) {
                if (!alive) return;
                if (rsp.isSuccessful()) {
                    sponsorship = rsp.body();
                    if (sponsorship != null && sponsorship.getItems() != null) {
                        List<SponsorshipItem> rawListSponsorship = new ArrayList<>();
                        for (SponsorshipItem item : sponsorship.getItems()) {
                            if (DebugFlags.isDebug()) {
                                item.setAdvertiserName(item.getAdvertiserName() + "{" + item.getAdType() + "}");
                            }
                            if (item.getAdType() != null && AdType.isSponsorship(item.getAdType())) {
                                rawListSponsorship.add(item);
                            }
                        }
                        Logger.debug("rawListSponsorship : " + rawListSponsorship.size());
                        sponsorship.setItems(rawListSponsorship);
                    }
                }
                onLoadStepDone();
            }

            @Override
            public void onFailure(Executor<Sponsorship> call, Throwable t) {
                if (!alive) return;
                onLoadStepDone();
            }
        });
    }

    /**
     * Starts the three startup loads. pendingRequests is set to 3 before any request is enqueued,
     * so no completion can reach zero early. The lists are cleared because filterAndSortCampaigns
     * appends to them.
     */
    private void resetLists() {
        pendingRequests = 3;
        sponsorshipItems.clear();
        cpiItems.clear();
        cpeItems.clear();
        cpaItems.clear();
        cpsItems.clear();
        attendedCampaigns.clear();
        doneCampaigns.clear();
        loadSponsorships(spAdTypes);
        loadOfferwallList(excludeAdTypes);
        loadHistory();
        // The overlay covers the screen until selectDefaultTab hides it.
        setLoadingVisible(true);
    }

    /**
     * Logs the offerwallView event. Success sends result 1 with the user id; a rejection sends
     * result 0 with the server's code, message and client texts, with nulls sent as empty strings.
     */
    private void reportValidation(boolean isValid) {
        final Bundle data = new Bundle();
        data.putString("unitId", unitId);
        data.putInt("result", isValid ? 1 : 0);
        if (isValid) {
            data.putString("userId", AdiscopeSdk.getInstance().getUserId());
        } else if (validationResult != null) {
            data.putInt("code", validationResult.getCode());
            data.putString("message", validationResult.getMessage() != null ? validationResult.getMessage() : "");
            data.putString("clientTitle", validationResult.getClientTitle() != null ? validationResult.getClientTitle() : "");
            data.putString("clientMessage", validationResult.getClientMessage() != null ? validationResult.getClientMessage() : "");
        }
        Analytics.getInstance().logEvent("offerwallView", data);
    }

    /**
     * Deep-link path: fetches the unit's settings, since no OfferwallUnitInfo came with the
     * intent. An inactive unit, or one not allowed under the family policy, shows an error dialog
     * and stops there. Otherwise the guid and theme are applied before initViews, which reads
     * theme colors, and entry validation runs.
     */
    private void fetchUnitInfo() {
        final String encodedId = AdiscopeSdk.getInstance().encodeUnitId(unitId);
        final Executor<OfferwallUnitInfo> executor = NetworkClient.api()
                .getOfferwallUnitInfo(unitId, AdiscopeSdk.getInstance().getAppId(), encodedId);
        NetworkClient.dispatcher().enqueue(executor, new Callback<OfferwallUnitInfo>() {
            @Override
            public void onResponse(Executor<OfferwallUnitInfo> call, Response<OfferwallUnitInfo> rsp) {
                if (rsp.isSuccessful() && rsp.body() != null) {
                    if (!rsp.body().isUnitActive()) {
                        OfferwallDialogs.showErrorDialog(AdvancedOfferwallActivity.this, AdiscopeError.SERVER_SETTING_ERROR);
                        Logger.debug("유닛 정보 받아오기 실패 - " + AdiscopeError.SERVER_SETTING_ERROR);
                    } else if (!rsp.body().isAllowedFamilyPolicy()) {
                        OfferwallDialogs.showErrorDialog(AdvancedOfferwallActivity.this, AdiscopeError.GOOGLE_FAMILY_ERROR);
                        Logger.debug("유닛 정보 받아오기 실패 - " + AdiscopeError.GOOGLE_FAMILY_ERROR);
                    } else {
                        unitInfo = rsp.body();
                        AdiscopeSdk.getInstance().setGuid(unitInfo.getGuid());
                        OfferwallTheme.setThemeType(unitInfo.getApiOfferwallThemeType());
                        Logger.debug("getOfferwallUnitInfo() => onResponse: offerwallUnitInfo =" + unitInfo);
                        // An empty unit id closes the screen instead of building views.
                        if (TextUtils.isEmpty(unitId)) {
                            finish();
                        } else {
                            initViews();
                            validateEntry(this::onUnitValidated);
                        }
                    }
                } else {
                    OfferwallDialogs.showErrorDialog(AdvancedOfferwallActivity.this, AdiscopeError.INTERNAL_ERROR);
                    Logger.debug("유닛 정보 받아오기 실패 - " + AdiscopeError.INTERNAL_ERROR);
                }
            }

            @Override
            public void onFailure(Executor<OfferwallUnitInfo> call, Throwable t) {
                OfferwallDialogs.showErrorDialog(AdvancedOfferwallActivity.this, AdiscopeError.NETWORK_ERROR);
                Logger.debug("유닛 정보 받아오기 실패 - " + AdiscopeError.NETWORK_ERROR);
            }

            // Like onValidated, but rvConfig comes from the fetched unit info. It is set after
            // resetLists starts the loads and before the RV setup that needs it.
            private void onUnitValidated(boolean isValid) {
                if (isValid) {
                    resetLists();
                    if (unitInfo.getRvConfig() != null) {
                        rvConfig = unitInfo.getRvConfig();
                    }
                    if (isRvUsable()) {
                        initRewardedVideo();
                        requestRewardedLoad();
                    }
                    applyStatusBarStyle(AdvancedOfferwallActivity.this);
                }
            }
        });
    }

    /**
     * Startup history load, counted by onLoadStepDone. Both history lists are filtered to
     * offerwall and sponsorship ad types, and each record's ad type is copied onto its nested
     * sponsorship item so the two agree.
     */
    private void loadHistory() {
        final Executor<UserHistory> executor = NetworkClient.api()
                .getUserHistory(AdiscopeSdk.getInstance().encodeUnitId(unitId));
        NetworkClient.dispatcher().enqueue(executor, new Callback<UserHistory>() {
            @Override
            public void onResponse(Executor<UserHistory> call, Response<UserHistory> rsp) {
                if (!alive) return;
                if (rsp.isSuccessful()) {
                    userHistory = rsp.body();
                    if (userHistory != null) {
                        if (userHistory.getAttendOfferwallList() != null) {
                            List<CampaignDone> rawListAttend = new ArrayList<>();
                            for (CampaignDone item : userHistory.getAttendOfferwallList()) {
                                // Debug builds append the same diagnostic fields as
                                // loadOfferwallList to the record title.
                                if (DebugFlags.isDebug()) {
                                    int sid = -1;
                                    if (item.getSponsorshipItem() != null) {
                                        sid = item.getSponsorshipItem().getItemId();
                                    }
                                    item.setTitle(item.getTitle() + "{" + item.getAdType() + ", " + item.getGroupId() + ", " + item.getCampaignKey() + ", " + sid + ", " + item.getNetwork() + ", " + item.isRejoinable() + "}");
                                }
                                if (item.getAdType() != null && (AdType.isOfferwall(item.getAdType()) || AdType.isSponsorship(item.getAdType()))) {
                                    if (item.getSponsorshipItem() != null && item.getAdType() != null) {
                                        item.getSponsorshipItem().setAdType(item.getAdType());
                                    }
                                    rawListAttend.add(item);
                                }
                            }
                            userHistory.setAttendOfferwallList(rawListAttend);
                        }
                        if (userHistory.getDoneOfferwallList() != null) {
                            List<CampaignDone> rawListDone = new ArrayList<>();
                            for (CampaignDone item : userHistory.getDoneOfferwallList()) {
                                if (DebugFlags.isDebug()) {
                                    int sid = -1;
                                    if (item.getSponsorshipItem() != null) {
                                        sid = item.getSponsorshipItem().getItemId();
                                    }
                                    item.setTitle(item.getTitle() + "{" + item.getAdType() + ", " + item.getGroupId() + ", " + item.getCampaignKey() + ", " + sid + ", " + item.getNetwork() + ", " + item.isRejoinable() + "}");

                                }
                                if (item.getAdType() != null && (AdType.isOfferwall(item.getAdType()) || AdType.isSponsorship(item.getAdType()))) {
                                    if (item.getSponsorshipItem() != null && item.getAdType() != null) {
                                        item.getSponsorshipItem().setAdType(item.getAdType());
                                    }
                                    rawListDone.add(item);
                                }
                            }
                            userHistory.setDoneOfferwallList(rawListDone);
                        }
                    }
                }
                onLoadStepDone();
            }

            @Override
            public void onFailure(Executor<UserHistory> call, Throwable t) {
                if (!alive) return;
                onLoadStepDone();
            }
        });
    }

    /**
     * Callable wrapper so the list build can be submitted as a Future<Boolean>; the value only
     * signals completion.
     */
    private boolean runListBuild() {
        filterAndSortCampaigns();
        return true;
    }

    /**
     * Routes every tagged view; views with no tag or an empty tag are ignored. Opening the history
     * tab also applies any pending history reload, and sub-menu items check themselves before
     * their tab is shown.
     */
    @Override
    public void onClick(View view) {
        final String tag = (String) view.getTag();
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        switch (tag) {
            case TAG_TAB_OFFERWALL:
                onTabSelected(tag);
                break;
            case TAG_TAB_HISTORY:
                onTabSelected(tag);
                refreshIfPending();
                break;
            case TAG_CLOSE:
                finish();
                break;
            case TAG_OFFERWALL_RV:
                tryShowRv();
                break;
            case TAG_VIEW_RECOMMEND:
            case TAG_VIEW_EVENT:
            case TAG_VIEW_CPA:
            case TAG_VIEW_CPI:
            case TAG_VIEW_ONGOING:
            case TAG_VIEW_COMPLETE:
            case TAG_VIEW_HELP:
                subMenu.checkTab(view);
                showTab(tag);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Skips the default state restoration.
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Skips the default state saving.
    }

    /**
     * Startup. The SDK must be initialized, or the screen closes. The helpers are built first, and
     * creating ClickStatTracker already sends counts left over from earlier. A VIEW intent with
     * data is a deep link whose unit info is fetched; otherwise unit info, unit id, excluded types
     * and rvConfig come from extras.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AdiscopeSdk.getInstance().isInitialized()) {
            finish();
            return;
        }

        alive = true;
        tabRouter = new ContentTabController(this);
        subMenu = new SubMenuController(this);
        clickTracker = new ClickStatTracker(this);

        final Uri deepLink = getIntent().getData();
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && deepLink != null) {
            // For a deep link, an empty unit id shows the invalid-access dialog. Otherwise unit
            // info is requested, and a last path segment that isn't a number also shows that
            // dialog, though the request is already under way. The shared setup below is skipped
            // because fetchUnitInfo does it.
            parseDeepLink(deepLink);
            if (TextUtils.isEmpty(unitId)) {
                OfferwallDialogs.showInvalidAccessDialog(this);
                return;
            }
            fetchUnitInfo();
            try {
                String[] dl = deepLink.getPath().replaceFirst("/", "").split("/");
                Integer.parseInt(dl[dl.length - 1]);
            } catch (Exception ignored) {
                OfferwallDialogs.showInvalidAccessDialog(this);
            }
            return;
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                unitInfo = (OfferwallUnitInfo) getIntent().getSerializableExtra(BUNDLE_OFFERWALL_UNIT_INFO);
                unitId = getIntent().getStringExtra(BUNDLE_UNIT_ID);
                final ArrayList<String> adTypes = (ArrayList<String>) getIntent().getSerializableExtra(BUNDLE_EXCLUDE_AD_TYPE_LIST);
                // Each excluded type goes to both lists, the sponsorship list with an SP_ prefix.
                for (String type : adTypes) {
                    spAdTypes.add("SP_" + type);
                    excludeAdTypes.add(type);
                }
                rvConfig = (OfferwallUnitInfo.RVConfig) getIntent().getSerializableExtra(BUNDLE_OFFERWALL_RV_CONFIG);
            }
        }

        // Without a unit id nothing can load, so the screen closes.
        if (TextUtils.isEmpty(unitId)) {
            finish();
        } else {
            initViews();
            validateEntry(this::onValidated);
        }
    }

    /**
     * Teardown: alive false makes pending callbacks return early, and the shared controller loses
     * its listener and config. The click counts are reported with the current tab, and the running
     * timer is cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        alive = false;
        if (rewardedController != null) {
            rewardedController.setListener(null);
            rewardedController.setConfig(null);
        }
        if (clickTracker != null) {
            clickTracker.reportClickStats(getCurrentTab());
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A new intent doesn't update this screen; it closes and starts a fresh instance that parses
     * the intent from scratch.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    /**
     * Runs on every return to the screen. It applies queued item changes and honours
     * refreshOnResume by jumping to the ongoing tab with the RV section hidden. It also reloads
     * history for a pending change when a history tab is showing, and revives the RV.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyReplacements();
        if (refreshOnResume) {
            refreshOnResume = false;
            showHistoryTabStyle();
            subMenu.showHistoryMenu();
            subMenu.selectTab(TAG_VIEW_ONGOING);
            if (isRvUsable()) {
                rvFloatingSection.setVisibility(View.GONE);
            }
        }
        if (tabRouter != null && pendingCount > 0) {
            final String tag = tabRouter.getCurrentTag();
            switch (tag) {
                case TAG_VIEW_COMPLETE:
                case TAG_VIEW_ONGOING:
                case TAG_VIEW_HELP: {
                    refreshIfPending();
                    break;
                }
            }
        }
        // After a stop that began during a no-fill wait, a long enough absence drops the timer
        // flag and reloads; otherwise an ad older than an hour is reloaded. The wait bookkeeping
        // is then reset, and noFillWaitMillis is kept only while a no-fill timer is still running.
        if (isRvUsable()) {
            if (waitingNoFill && isNoFillWaitOver()) {
                rvTimerStarted = false;
                rvState = LoadState.INITIALIZED;
                requestRewardedLoad();
            } else if (isRvLoadExpired()) {
                loadRewardedVideoIfNeeded();
            }
            waitingNoFill = false;
            noFillStartTime = 0L;
            if ((!rvTimerStarted) || (rvState != LoadState.NO_FILL)) {
                noFillWaitMillis = 0L;
            }
        }
    }

    /**
     * True only when the unit has a config list naming neither RECOMMEND nor CPS.
     * ContentTabController refuses a direct target when both this and lacksRecommendAndCpa are
     * true.
     */
    public boolean lacksRecommendAndCps(Activity activity) {
        List<OfferwallDefaultConfig> configs = ((AdvancedOfferwallActivity) activity).getUnitInfo()
                .getOfferwallDefaultConfig();
        boolean lacks = false;
        if (configs != null) {
            boolean noRecommend = true;
            boolean noCPS = true;
            for (OfferwallDefaultConfig temp : configs) {
                if (temp.getName().equals("RECOMMEND")) {
                    noRecommend = false;
                }
                if (temp.getName().equals("CPS")) {
                    noCPS = false;
                }
            }
            if (noCPS && noRecommend) {
                lacks = true;
            }
        }
        return lacks;
    }

    /**
     * Leaving during a no-fill refresh records the stop time, so onResume can measure the absence.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (rvTimerStarted && rvState == LoadState.NO_FILL) {
            noFillStartTime = System.currentTimeMillis();
            waitingNoFill = true;
        }
    }

    /**
     * Sums rewards over the four campaign lists, including the sponsorship entries merged into CPA
     * and CPS; sponsorshipItems isn't counted. Two items worth 100 and 250 give 350.
     */
    public long getTotalRewardAmount() {
        long reward = 0;

        for (OfferwallItem item : cpeItems) {
            reward += item.getRewardAmount();
        }
        for (OfferwallItem item : cpiItems) {
            reward += item.getRewardAmount();
        }
        for (OfferwallItem item : cpaItems) {
            reward += item.getRewardAmount();
        }
        for (OfferwallItem item : cpsItems) {
            reward += item.getRewardAmount();
        }

        return reward;
    }

    private void setLoadingVisible(boolean isShowing) {
        loadingLayout.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    /**
     * Queues a removal that leaves offerwallInfo's raw campaign list untouched.
     */
    public static void setRemovedItemOnly(OfferwallItem item) {
        setRemovedItem(item, false);
    }

    private void setRvLoadingVisible(boolean isShowing) {
        rvLoadingLayout.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    /**
     * Queues a sponsorship removal without removedSponsorshipItem, so sponsorship's own item list
     * is kept.
     */
    public static void setRemovedSponsorshipOnly(SponsorshipItem item) {
        AdvancedOfferwallActivity.removedSponsorship = item;
    }

    /**
     * Needs rewardedVideoAd, which initRewardedVideo creates, whenever rvConfig is set.
     */
    private boolean isRvLoaded() {
        return rvConfig != null && rewardedVideoAd.isLoaded(rvConfig.getRvUnitId());
    }

    /**
     * Sets the static flag that the next onResume reads.
     */
    public static void requestRefreshOnResume() {
        AdvancedOfferwallActivity.refreshOnResume = true;
    }

    /**
     * Returns the live list. The history lists may be replaced on the next history load, so a
     * reference held elsewhere can go stale.
     */
    public List<CampaignDone> getDoneCampaigns() {
        return doneCampaigns;
    }

    /**
     * Live list, changed by applyReplacements and rebuilt by filterAndSortCampaigns.
     */
    public List<OfferwallItem> getCpaItems() {
        return cpaItems;
    }

    public List<OfferwallItem> getCpeItems() {
        return cpeItems;
    }

    public List<CampaignDone> getAttendedCampaigns() {
        return attendedCampaigns;
    }

    public List<OfferwallItem> getCpiItems() {
        return cpiItems;
    }

    /**
     * RV features are on only with a config that enables them; dropping rvConfig after a network
     * failure turns them off.
     */
    public boolean isRvUsable() {
        return rvConfig != null && rvConfig.isRvUse();
    }

    public List<OfferwallItem> getCpsItems() {
        return cpsItems;
    }

    /**
     * With a tap pending and a load already running, only the spinner is shown, so no second load
     * starts; otherwise a load is requested. rvConfig and rewardedController must be set.
     */
    final void requestRewardedLoad() {
        if (showRvPending && rvState == LoadState.LOADING) {
            setRvLoadingVisible(true);
        } else {
            rewardedController.load(rvConfig.getRvUnitId());
        }
    }

    public ArrayList<String> getExcludeAdTypes() {
        return excludeAdTypes;
    }

    public void setCurrentTab(String currentTab) {
        this.currentTab = currentTab;
    }

    public OfferwallUnitInfo getUnitInfo() {
        return unitInfo;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public ArrayList<String> getSpAdTypes() {
        return spAdTypes;
    }

    public List<SponsorshipItem> getSponsorshipItems() {
        return sponsorshipItems;
    }

    /**
     * Shows one tab fragment at a time in layout_content. An existing fragment is shown and the
     * current one hidden; a new one is created and added with the tag as its fragment tag. The
     * intent's sponsorship id or deep-link target is removed once handed to a new fragment, so it
     * reaches at most one.
     */
    private static class ContentTabController {
        private final FragmentActivity activity;
        /**
         * Tag shown last; empty until the first tab is shown.
         */
        private String currentTag = "";

        public ContentTabController(final FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * Maps a tag to a new tab fragment; unknown tags give null.
         */
        private Fragment createFragment(final String tag) {
            switch (tag) {
                case TAG_VIEW_EVENT:
                    return EventTabFragment.newInstance();
                case TAG_VIEW_CPA:
                    return CpaTabFragment.newInstance();
                case TAG_VIEW_HELP:
                    return HelpTabFragment.newInstance();
                case TAG_VIEW_CPI:
                    return CpiTabFragment.newInstance();
                case TAG_VIEW_RECOMMEND:
                    return RecommendTabFragment.newInstance();
                case TAG_VIEW_COMPLETE:
                    return CompleteTabFragment.newInstance();
                case TAG_VIEW_ONGOING:
                    return OngoingTabFragment.newInstance();
            }
            return null;
        }

        public String showOrCreate(final String tabTag) {
            if (TextUtils.isEmpty(tabTag)) {
                return "";
            }
            // Re-selecting the tab already shown changes nothing and returns an empty name, so
            // callers skip click counting.
            if (tabTag.equals(currentTag)) {
                return "";
            }

            try {
                FragmentManager manager = activity.getSupportFragmentManager();
                Fragment currentFragment = null;
                if (!TextUtils.isEmpty(currentTag)) {
                    currentFragment = manager.findFragmentByTag(currentTag);
                }

                Fragment oldTab = manager.findFragmentByTag(tabTag);
                // A fragment created before is shown again with its state intact;
                // commitAllowingStateLoss lets the switch run even after state was saved.
                if (oldTab != null) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (currentFragment != null) {
                        transaction = transaction.hide(currentFragment);
                    }
                    transaction.show(oldTab).commitAllowingStateLoss();
                } else {
                    final Fragment newTab = createFragment(tabTag);
                    if (newTab != null) {
                        // A BUNDLE_SPONSORSHIP_ID extra opens its detail from this new tab with
                        // direct-detail mode 0. The extra is then removed so later tabs don't
                        // repeat it. A unit configured with none of RECOMMEND, CPA and CPS gets
                        // the invalid-access dialog instead.
                        if (activity.getIntent().getIntExtra(BUNDLE_SPONSORSHIP_ID, -1) != -1) {
                            if (((AdvancedOfferwallActivity) activity).lacksRecommendAndCpa(activity) &&
                                    ((AdvancedOfferwallActivity) activity).lacksRecommendAndCps(activity)) {
                                //show invalid accessDialog.
                                OfferwallDialogs.showInvalidAccessDialog(activity);
                            } else {
                                Bundle b = new Bundle();
                                b.putInt(BUNDLE_SPONSORSHIP_ID, activity.getIntent().getIntExtra(BUNDLE_SPONSORSHIP_ID, -1));
                                b.putInt(BUNDLE_DIRECT_DETAIL, 0);
                                newTab.setArguments(b);
                                activity.getIntent().removeExtra(BUNDLE_SPONSORSHIP_ID);
                            }
                        } else if (activity.getIntent().getData() != null && Intent.ACTION_VIEW.equals(activity.getIntent().getAction())) {
                            if (((AdvancedOfferwallActivity) activity).lacksRecommendAndCpa(activity) &&
                                    ((AdvancedOfferwallActivity) activity).lacksRecommendAndCps(activity)) {
                                //show invalid accessDialog.
                                OfferwallDialogs.showInvalidAccessDialog(activity);
                            } else {
                                // For a deep link, the last path segment becomes the sponsorship
                                // id when it is numeric. Mode 2 marks an https link and mode 1 any
                                // other scheme, and clearing the data keeps later tabs from
                                // reusing it.
                                Bundle b = new Bundle();
                                String[] dl = activity.getIntent().getData().getPath().split("/");
                                //send cid.
                                try {
                                    b.putInt(BUNDLE_SPONSORSHIP_ID, Integer.parseInt(dl[dl.length - 1]));
                                } catch (Exception ignored) {
                                }
                                //send type.
                                if ("https".equals(activity.getIntent().getData().getScheme())) {
                                    b.putInt(BUNDLE_DIRECT_DETAIL, 2);
                                } else {
                                    b.putInt(BUNDLE_DIRECT_DETAIL, 1);
                                }

                                newTab.setArguments(b);
                                activity.getIntent().setData(null);
                            }
                        }
                    }
                    FragmentTransaction transaction = manager.beginTransaction();
                    if (currentFragment != null) {
                        transaction = transaction.hide(currentFragment);
                    }
                    transaction
                            .add(ResId.getId(activity, "layout_content"), newTab, tabTag)
                            .commitAllowingStateLoss();
                }
            } catch (final Throwable ex) {
                // Failures are logged, and currentTag is still updated below.
                Logger.error("error occurred in showOrCreate : " + ex.toString());
            }

            currentTag = tabTag;
            return tabTag;
        }


        public String getCurrentTag() {
            return currentTag;
        }
    }


    /**
     * limitedTime is in seconds, so 90 gives a 90000 ms countdown ticking every 1000 ms.
     */
    private void startCoolDownTimer(final OfferwallRVInfo rvInfo) {
        timer = new RewardTimer(rvInfo.getLimitedTime() * 1000L, 1000, rvInfo).start();
    }

    /**
     * Starts one 5000 ms promo run; ButtonSwapTimer chains the next run.
     */
    private void startPromoTimer() {
        timer = new ButtonSwapTimer(TIME_BUTTON_SWAP, 1000).start();
    }

    /**
     * refreshSec is in seconds, so 30 gives 30000 ms, ticking each second; the timer is a
     * StateResetTimer bound to this activity.
     */
    private void startRefreshTimer(final OfferwallRVInfo rvInfo) {
        timer = new StateResetTimer(this, rvInfo.getRefreshSec() * 1000L, 1000).start();
    }


}
