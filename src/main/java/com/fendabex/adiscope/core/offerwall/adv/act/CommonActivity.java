/*
 * Hosts one fragment chosen by an integer BUNDLE_TYPE extra: 103 shows offers, 104 the second
 * page, and 102 the inquiry page built from a done item and ongoing and complete lists in the
 * intent; any other value finishes the activity. onCreate inflates the layout and finds the
 * loading view before checking that the SDK is initialized, then adds the fragment and styles the
 * status bar. The public showActivityTitle and setLoading change the shared title bar and loading
 * overlay, and back presses are ignored while the overlay is shown.
 */
package com.fendabex.adiscope.core.offerwall.adv.act;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import sdk.AdiscopeSdk;

import com.fendabex.adiscope.core.model.adv.CampaignDone;
import com.fendabex.adiscope.core.support.v4.app.Fragment;
import com.fendabex.adiscope.core.support.v4.app.FragmentActivity;
import com.fendabex.adiscope.util.ResId;

import java.util.ArrayList;

import fragment.InquiryFragments;
import fragment.OfferFragments;
import fragment.SecondFragments;

import listener.ViewClickListener;

public class CommonActivity extends FragmentActivity {
	private int contentType;
	private boolean blockBack = false;
	private View loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 1. 레이아웃 */
		setContentView(ResId.getLayoutId(this, "nps_activity_common"));
		loadingLayout = findViewById(ResId.getId(this, "layout_loading"));

		/* 2. sdk 생존 확인. 이때부터 setLoading 호출 가능 */
		if (!AdiscopeSdk.getInstance().isInitialized()) {
			finish();
			return;
		}

		/* 3. 메인 콘텐츠 설정 */
		if (getIntent() != null && getIntent().getExtras() != null) {
			// With no extras, contentType keeps its default of 0, which reaches the default branch
			// and finishes the activity.
			contentType = getIntent().getIntExtra("BUNDLE_TYPE", 0);
		}
		showFragmentForType();

		/* 4. 상태 바 색상 설정 */
		applyStatusBarStyle(this);
	}

	/**
	 * 주어진 콘텐츠 타입에 따라 프래그먼트를 선언한다. 적용 가능한 타입이 아닌경우, 즉시 이 엑티비티를 종료한다.
	 */
	private void showFragmentForType() {
		switch (contentType) {
			case 103:
				addFragment(OfferFragments.newInstance());
				break;
			case 104:
				addFragment(SecondFragments.newInstance());
				break;
			case 102:
				// An absent extra comes back as null and is passed on to the fragment unchecked.
				CampaignDone doneItem = (CampaignDone) getIntent().getSerializableExtra("BUNDLE_INQUIRY_DONE_ITEM");
				ArrayList onList = (ArrayList) getIntent().getSerializableExtra("BUNDLE_INQUIRY_ONGOING_LIST");
				ArrayList doneList = (ArrayList) getIntent().getSerializableExtra("BUNDLE_INQUIRY_COMPLETE_LIST");
				addFragment(InquiryFragments.newInstance(doneItem, onList, doneList));
				break;
			default:
				finish();
				break;
		}
	}

	/**
	 * 서브 페이지들에서의 상태바 모양 설정.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void applyStatusBarStyle(Activity activity) {
		Window window = activity.getWindow();
		// The system-bar flag is needed for setStatusBarColor to take effect, and the
		// light-status-bar flag draws dark icons so they stay visible on the white bar.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.WHITE);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	/**
	 * 주어진 프레그먼트를 뷰에 반영한다.
	 */
	private void addFragment(final Fragment fragment) {
		// The fragment is added rather than replaced into layout_content, and this runs once per
		// onCreate.
		getSupportFragmentManager().beginTransaction()
				                 .add(ResId.getId(this, "layout_content"), fragment)
				                 .commit();
	}

	public void showActivityTitle(final String title) {
		findViewById(ResId.getId(this, "layout_activity_title")).setVisibility(View.VISIBLE);
		((TextView) findViewById(ResId.getId(this, "tv_activity_title"))).setText(title);
		// The back arrow in the title bar closes the activity directly, without going through
		// onBackPressed.
		findViewById(ResId.getId(this, "iv_activity_back_arrow")).setOnClickListener(new ViewClickListener() {
			@Override public void onViewClick(View v) {
				CommonActivity.this.finish();
			}
		});
	}

	public void setLoading(boolean open) {
		// blockBack follows the overlay, so back presses are ignored exactly while loading is
		// shown; GONE also frees the overlay's space.
		blockBack = open;
		if (open) loadingLayout.setVisibility(View.VISIBLE);
		else loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * These empty overrides skip the super calls, so no window or fragment state is saved or
	 * restored; after recreation onCreate adds a fresh fragment.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {  }
	@Override
	protected void onSaveInstanceState(Bundle outState) {  }

	@Override
	public void onBackPressed() {
		if (blockBack) {
			return;
		}
		super.onBackPressed();
	}
}
