/*
 * Wraps calls to the analytics and SDK singletons: reading the queued analytics reports, sending
 * them, and reading whether the server config is live. The analytics calls catch and print
 * exceptions instead of throwing.
 */
package com.fendabex.adiscope.core.network;

import com.fendabex.adiscope.core.model.request.AnalyticData;

import analytics.Analytics;

import sdk.AdiscopeSdk;

import java.util.List;

public class AdiscopeUtils {

	/**
	 * Returns null when the analytics call throws, so callers must handle null as well as an empty
	 * list.
	 */
	private static List<AnalyticData> getQueuedReports() {
		List<AnalyticData> queuedReports = null;
		try {
			// 큐에 저장된 데이터 list 출력
			queuedReports = Analytics.getInstance().getQueuedReports();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return queuedReports;
	}

	private static boolean isLiveServer() {
		return AdiscopeSdk.getServerConfig().isLiveServer();
	}

	/**
	 * Returns true only when sendQueuedReports returns without throwing; any exception gives
	 * false.
	 */
	private static boolean sendAnalyticsLog() {
		boolean successResult = false;

		try {
			// 큐에 저장된 데이터 전송
			Analytics.getInstance().sendQueuedReports();
			successResult = true;
		} catch (Exception e) {
			e.printStackTrace();
			return successResult;
		}

		return successResult;
	}
}
