/*
 * Robolectric tests of CommonActivity, which picks its page from the BUNDLE_TYPE extra. Type 102
 * builds an inquiry text from campaign extras, 103 and 104 show fixed pages, and 105 closes the
 * screen. Helpers open an activity of a given type, drain the main looper so work posted during
 * creation has run, and find views by resource name through ResId. Other tests check the loading
 * overlay's hold on the back key and the rounded background that RoundedImageView sets on itself.
 */
package com.fendabex.adiscope.core.offerwall.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.offerwall.adv.act.CommonActivity;
import com.fendabex.adiscope.core.offerwall.adv.widget.RoundedImageView;
import com.fendabex.adiscope.util.ResId;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import sdk.AdiscopeSdk;

@RunWith(RobolectricTestRunner.class)
public class SubPagesTest {

    @Before
    public void initSdk() {
        // Initializing before each test keeps CommonActivity from finishing at once, which is what
        // happens when the SDK is uninitialized.
        AdiscopeSdk.getInstance().initialize("media", "secret", "user");
    }

    private static CommonActivity open(Intent intent) {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        // Idling the main looper lets anything posted during creation run before the caller reads
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent type(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("BUNDLE_TYPE", type);
    }

    private static View view(CommonActivity activity, String id) {
        return activity.findViewById(ResId.getId(activity, id));
    }

    private static String text(CommonActivity activity, String id) {
        View v = view(activity, id);
        // Container ids such as layout_content are read through their first child, which must be a
        // TextView; any other id must itself be a TextView, or the cast fails.
        if (v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0);
        return ((TextView) v).getText().toString();
    }

    private static CampaignDone campaign(String title, long reward) throws Exception {
        // Only title, rewardAmount and adType are set; the inquiry text shows such a campaign as
        // its title followed by its reward in parentheses, e.g. 앱 실행 with 100.
        return CampaignDone.fromJson(new JSONObject().put("title", title).put("rewardAmount", reward).put("adType", "CPI"));
    }

    @Test
    public void inquiryShowsItsCampaignAndListsAndBackArrowCloses() throws Exception {
        ArrayList<CampaignDone> ongoing = new ArrayList<>();
        ongoing.add(campaign("게임 설치", 50));
        // The inquired campaign goes in as a single CampaignDone and the ongoing campaigns as an
        // ArrayList; no completed list is passed, so that section counts 0.
        CommonActivity activity = open(type(102).putExtra("BUNDLE_INQUIRY_DONE_ITEM", campaign("앱 실행", 100))
                .putExtra("BUNDLE_INQUIRY_ONGOING_LIST", ongoing));

        assertEquals(View.VISIBLE, view(activity, "layout_activity_title").getVisibility());
        assertEquals("문의하기", text(activity, "tv_activity_title"));
        // The expected text has three blocks separated by blank lines: the inquired campaign, then
        // ongoing and completed, each with its count; 없음 fills any empty block.
        assertEquals("문의할 캠페인: 앱 실행 (보상 100)\n\n참여 중인 캠페인 (1)\n게임 설치 (보상 50)\n\n완료한 캠페인 (0)\n없음",
                text(activity, "layout_content"));

        view(activity, "iv_activity_back_arrow").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inquiryWithoutExtrasShowsNone() {
        // With no extras at all, every block falls back to its empty form instead of failing.
        assertEquals("문의할 캠페인: 없음\n\n참여 중인 캠페인 (0)\n없음\n\n완료한 캠페인 (0)\n없음",
                text(open(type(102)), "layout_content"));
    }

    @Test
    public void offerAndSecondPagesShowTheirTitleAndText() {
        CommonActivity offer = open(type(103));
        // The title bar text comes from the page type, so each type needs its own title as well as
        // its own content.
        assertEquals("오퍼 안내", text(offer, "tv_activity_title"));
        assertEquals("참여할 수 있는 오퍼를 안내합니다.", text(offer, "layout_content"));
        CommonActivity second = open(type(104));
        assertEquals("추가 안내", text(second, "tv_activity_title"));
        assertEquals("추가 안내 페이지입니다.", text(second, "layout_content"));
    }

    @Test
    public void unknownTypeCloses() {
        // 105 is not one of the page types 102 to 104, so the activity finishes and the title bar
        // stays hidden.
        CommonActivity activity = open(type(105));
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, view(activity, "layout_activity_title").getVisibility());
    }

    @Test
    public void loadingOverlayBlocksBackUntilHidden() {
        CommonActivity activity = open(type(103));
        assertEquals(View.GONE, view(activity, "layout_loading").getVisibility());
        // setLoading is called directly on the activity; while the overlay is visible, back
        // presses are ignored.
        activity.setLoading(true);
        assertEquals(View.VISIBLE, view(activity, "layout_loading").getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.setLoading(false);
        assertEquals(View.GONE, view(activity, "layout_loading").getVisibility());
        // Once the overlay is hidden, back finishes the screen as usual.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roundedImageViewHasRoundedBackgroundAndClips() {
        // An empty attribute set shows that the background and clipping are in place right after
        // construction, without any XML attributes.
        RoundedImageView view = new RoundedImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        assertTrue(view.getBackground() instanceof GradientDrawable);
        assertTrue(((GradientDrawable) view.getBackground()).getCornerRadius() > 0);
        assertTrue(view.getClipToOutline());
    }
}
