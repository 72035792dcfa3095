package com.fendabex.adiscope.core.network;

import com.fendabex.adiscope.core.model.adv.OfferwallEntryValidationResult;
import com.fendabex.adiscope.core.model.adv.OfferwallInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallUnitInfo;
import com.fendabex.adiscope.core.model.adv.Sponsorship;
import com.fendabex.adiscope.core.model.adv.UserHistory;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;

public class NetworkClient {
    private static final Api API = new Api();
    private static final Dispatcher DISPATCHER = new Dispatcher();

    public static Api api() {
        return API;
    }

    public static Dispatcher dispatcher() {
        return DISPATCHER;
    }

    public static class Api {
        public Executor<OfferwallEntryValidationResult> postValidateClient(String encodedUnitId, boolean deviceCompromised, String deviceModel, String installerName) {
            return new Executor<>();
        }

        public Executor<OfferwallInfo> getOfferwallList(String encodedUnitId, String excludedTypes) {
            return new Executor<>();
        }

        public Executor<UserHistory> getUserHistory(String encodedUnitId) {
            return new Executor<>();
        }

        public Executor<Sponsorship> getSponsorshipList(String encodedUnitId, String spTypes) {
            return new Executor<>();
        }

        public Executor<OfferwallUnitInfo> getOfferwallUnitInfo(String unitId, String appId, String encodedUnitId) {
            return new Executor<>();
        }
    }

    public static class Dispatcher {
        public <T> void enqueue(Executor<T> executor, Callback<T> callback) {
        }
    }
}
