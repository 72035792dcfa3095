package com.fendabex.adiscope.core.offerwall;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import sdk.AdiscopeSdk;

import receiver.PermissionResultReceiver;

import java.util.ArrayList;

/**
 * 권한 요청을 위한 언기능성 엑티비티
 */
public class PermissionMgmtActivity extends Activity {

	ArrayList<String> permissions;

	/**
	 * 어플리케이션을 실행하면서 부족한 권한을 찾아 일괄 요청
	 */
	void requestMissingPermissions() {
		// 빠져있는 권한을 확인
		ArrayList<String> lacked = new ArrayList<>();
		for (String s : permissions) {
			if (checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
				lacked.add(s);
			}
		}

		// 빠져있는 권한 요청
		String[] array = new String[lacked.size()];
		for (int i = 0; i < lacked.size(); i++) {
			array[i] = lacked.get(i);
		}

		// Only permissions not yet granted are requested, all in one call with request code 0.
		// When nothing is missing, no request is made and the result path runs at once.
		if (array.length != 0) {
			requestPermissions(array,0);
		} else {
			onRequestPermissionsResult(0, array, new int[0]);
		}
	}

	/**
	 * 권한 처리 절차가 끝났음을 선언하기 위한 메소드
	 * 주어진 권한 수용 여부와 무관하게 호출된다.
	 */
	void sendPermissionResult(final String unitId) {
		// The action is the receiver's class name, so the receiver must listen for that exact
		// action. The unit id travels under BUNDLE_UNIT_ID.
		Intent intent = new Intent(PermissionResultReceiver.class.getName());
		intent.putExtra("BUNDLE_UNIT_ID", unitId);
		sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 0. sdk 생존 확인 */
		if (!AdiscopeSdk.getInstance().isInitialized()) {
			finish();
			return;
		}

		/* 1. 권한 리스트 가져오기 */
		permissions = getIntent().getStringArrayListExtra("Permission");

		/* 2. 권한 일괄 요청 */
		requestMissingPermissions();
	}

	/**
	 * Called once for the whole batch, so one broadcast ends the flow whatever the user granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		/* 0. sdk 생존 확인 */
		if (!AdiscopeSdk.getInstance().isInitialized()) {
			finish();
			return;
		}

		/* 1. 전체 권한 처리의 완료 선언 */
		String unitId = getIntent().getStringExtra("BUNDLE_UNIT_ID");
		sendPermissionResult(unitId);

		/* 2. 역할 종료 */
		finish();
	}
}
