package com.fendabex.adiscope.core.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallEntryValidationResult;
import com.fendabex.adiscope.core.model.adv.OfferwallInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallRVInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallUnitInfo;
import com.fendabex.adiscope.core.model.adv.Sponsorship;
import com.fendabex.adiscope.core.model.adv.UserHistory;
import com.fendabex.adiscope.core.model.request.AnalyticData;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.AdiscopeSdk;

/**
 * The SDK's server calls, at the address set in AdiscopeSdk.getServerConfig(). Unit ids travel
 * encoded in the path; calls about the user carry the user id.
 */
public class NetworkClient {
    private static final Api API = new Api();
    private static final Dispatcher DISPATCHER = new Dispatcher();

    public static Api api() {
        return API;
    }

    public static Dispatcher dispatcher() {
        return DISPATCHER;
    }

    /**
     * The path under the server address, query pairs (name, value; a null value is left out) and
     * an optional JSON body. Without a server address the executor fails when run.
     */
    private static <T> Executor<T> request(String method, String path, Map<String, Object> body,
                                           Executor.Parser<T> parser, String... query) {
        String server = AdiscopeSdk.getServerConfig().getServerUrl();
        String url = null;
        if (server != null) {
            Uri.Builder builder = Uri.parse(server).buildUpon().appendEncodedPath(path);
            for (int i = 0; i + 1 < query.length; i += 2) {
                if (query[i + 1] != null) {
                    builder.appendQueryParameter(query[i], query[i + 1]);
                }
            }
            url = builder.build().toString();
        }
        return new Executor<>(method, url, body == null ? null : new JSONObject(body).toString(), parser);
    }

    private static Map<String, Object> fields(Object... namesAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    private static String userId() {
        return AdiscopeSdk.getInstance().getUserId();
    }

    private static String mediaId() {
        return AdiscopeSdk.getInstance().getAppId();
    }

    public static class Api {
        public Executor<OfferwallEntryValidationResult> postValidateClient(String encodedUnitId, boolean deviceCompromised, String deviceModel, String installerName) {
            return request("POST", "offerwall/units/" + encodedUnitId + "/validation",
                    fields("userId", userId(), "deviceCompromised", deviceCompromised,
                            "deviceModel", deviceModel, "installerName", installerName),
                    OfferwallEntryValidationResult::fromJson);
        }

        /**
         * excludedTypes: the ad types to leave out, as "CPI, CPA" ("" for none).
         */
        public Executor<OfferwallInfo> getOfferwallList(String encodedUnitId, String excludedTypes) {
            return request("GET", "offerwall/units/" + encodedUnitId + "/campaigns", null,
                    OfferwallInfo::fromJson, "excludedTypes", excludedTypes, "userId", userId());
        }

        public Executor<UserHistory> getUserHistory(String encodedUnitId) {
            return request("GET", "offerwall/units/" + encodedUnitId + "/history", null,
                    UserHistory::fromJson, "userId", userId());
        }

        /**
         * spTypes: the sponsorship types to leave out, as "SP_CPS, SP_CPI" ("" for none).
         */
        public Executor<Sponsorship> getSponsorshipList(String encodedUnitId, String spTypes) {
            return request("GET", "offerwall/units/" + encodedUnitId + "/sponsorships", null,
                    Sponsorship::fromJson, "excludedTypes", spTypes, "userId", userId());
        }

        public Executor<OfferwallUnitInfo> getOfferwallUnitInfo(String unitId, String appId, String encodedUnitId) {
            return request("GET", "offerwall/units/" + encodedUnitId, null,
                    OfferwallUnitInfo::fromJson, "unitId", unitId, "mediaId", appId);
        }

        /**
         * The rewarded-video unit and its networks, in the order to try them.
         */
        public Executor<UnitInfo> getUnitInfo(String encodedUnitId) {
            return request("GET", "rv/units/" + encodedUnitId, null,
                    UnitInfo::fromJson, "mediaId", mediaId());
        }

        /**
         * The user's state on the rewarded-video unit: views, cap, cooldown, reward.
         */
        public Executor<OfferwallRVInfo> getOfferwallRVInfo(String encodedUnitId) {
            return request("GET", "rv/units/" + encodedUnitId + "/info", null,
                    OfferwallRVInfo::fromJson, "userId", userId());
        }

        /**
         * The answer holds the number of reports the server took.
         */
        public Executor<Integer> postAnalytics(List<AnalyticData> reports) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (AnalyticData report : reports) {
                list.add(fields("event", report.getEvent(), "data", report.getData(), "time", report.getTime()));
            }
            return request("POST", "analytics", fields("mediaId", mediaId(), "userId", userId(), "reports", list),
                    json -> json.optInt("received"));
        }
    }

    public static class Dispatcher {
        private final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "adiscope-network");
            thread.setDaemon(true);
            return thread;
        });

        /**
         * Runs the request on a worker thread and delivers its response, or its failure, on the
         * main thread.
         */
        public <T> void enqueue(Executor<T> executor, Callback<T> callback) {
            Handler main = new Handler(Looper.getMainLooper());
            workers.execute(() -> {
                try {
                    Response<T> response = executor.execute();
                    main.post(() -> callback.onResponse(executor, response));
                } catch (Exception e) {
                    main.post(() -> callback.onFailure(executor, e));
                }
            });
        }
    }
}
