package rewarded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.adapter.admob.AdMobAdapter;
import com.fendabex.adiscope.adapter.chartboost.ChartboostAdapter;
import com.fendabex.adiscope.adapter.max.MaxAdapter;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallRVInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallUnitInfo;
import com.fendabex.adiscope.core.network.NetworkClient;
import com.fendabex.adiscope.core.offerwall.PermissionMgmtActivity;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener;
import com.fendabex.adiscope.reward.RewardItem;
import com.fendabex.adiscope.reward.RewardedVideoAd;
import com.fendabex.adiscope.reward.RewardedVideoAdListener;
import com.fendabex.adiscope.util.nrest.Callback;
import com.fendabex.adiscope.util.nrest.Executor;
import com.fendabex.adiscope.util.nrest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import receiver.PermissionResultReceiver;
import sdk.AdiscopeSdk;
import tools.Logger;

/**
 * The SDK's rewarded-video mediation. A load asks the server for the unit's networks and tries
 * them in order until one loads; a show goes through the network that loaded. With an RVConfig
 * (the offerwall's button) a load of its unit first fetches the user's RV info for the info
 * callback, and the load that follows loads the ad.
 */
public class RewardedVideoController implements RewardedVideoAd, IMediationRewardedVideoAdListener {
    private final Activity activity;
    private final Map<String, IMediationRewardedVideoAdAdapter> adapters = new HashMap<>();
    private final Map<String, UnitInfo.NetworkMeta> loaded = new HashMap<>();
    private final Map<UnitInfo.NetworkMeta, String> unitOfMeta = new HashMap<>();
    private OfferwallUnitInfo.RVConfig config;
    private InfoCallback infoCallback;
    private RewardedVideoAdListener listener;
    /**
     * Set when RV info was handed to the info callback; the next load of the unit loads the ad.
     */
    private boolean infoDelivered;
    private OfferwallRVInfo deliveredInfo;
    private String loadingUnitId;
    private UnitInfo.NetworkMeta loadingMeta;
    private Iterator<UnitInfo.NetworkMeta> remaining;
    private String lastUnitId = "";
    private PermissionResultReceiver permissionReceiver;

    public RewardedVideoController(Activity activity) {
        this.activity = activity;
    }

    public void setConfig(OfferwallUnitInfo.RVConfig config) {
        this.config = config;
    }

    public void setInfoCallback(InfoCallback callback) {
        this.infoCallback = callback;
    }

    public void setListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(String unitId) {
        lastUnitId = unitId;
        String encodedId = AdiscopeSdk.getInstance().encodeUnitId(unitId);
        if (config != null && unitId.equals(config.getRvUnitId()) && !infoDelivered) {
            NetworkClient.dispatcher().enqueue(NetworkClient.api().getOfferwallRVInfo(encodedId), new Callback<OfferwallRVInfo>() {
                @Override
                public void onResponse(Executor<OfferwallRVInfo> call, Response<OfferwallRVInfo> rsp) {
                    deliverInfo(rsp.isSuccessful() ? rsp.body() : null);
                }

                @Override
                public void onFailure(Executor<OfferwallRVInfo> call, Throwable t) {
                    deliverInfo(null);
                }
            });
            return;
        }
        infoDelivered = false;
        NetworkClient.dispatcher().enqueue(NetworkClient.api().getUnitInfo(encodedId), new Callback<UnitInfo>() {
            @Override
            public void onResponse(Executor<UnitInfo> call, Response<UnitInfo> rsp) {
                if (!rsp.isSuccessful() || rsp.body() == null) {
                    failLoad(unitId, AdiscopeError.INTERNAL_ERROR);
                } else if (!rsp.body().isActive()) {
                    failLoad(unitId, AdiscopeError.SERVER_SETTING_ERROR);
                } else {
                    boolean offerwallUnit = config != null && unitId.equals(config.getRvUnitId());
                    for (UnitInfo.NetworkMeta meta : rsp.body().getNetworks()) {
                        meta.setOfferwallRVUnit(offerwallUnit);
                        unitOfMeta.put(meta, unitId);
                    }
                    loadingUnitId = unitId;
                    remaining = rsp.body().getNetworks().iterator();
                    loadNextNetwork();
                }
            }

            @Override
            public void onFailure(Executor<UnitInfo> call, Throwable t) {
                failLoad(unitId, AdiscopeError.NETWORK_ERROR);
            }
        });
    }

    /**
     * Only an info that leads to an ad load (not no-fill) lets the next load skip the info, so
     * each load cycle asks for the info once.
     */
    private void deliverInfo(OfferwallRVInfo info) {
        infoDelivered = info != null && !info.isNoFill();
        deliveredInfo = info;
        if (infoCallback != null) {
            infoCallback.onInfo(info);
        }
    }

    private void loadNextNetwork() {
        while (remaining.hasNext()) {
            UnitInfo.NetworkMeta meta = remaining.next();
            IMediationRewardedVideoAdAdapter adapter = adapterFor(meta);
            if (adapter != null) {
                loadingMeta = meta;
                adapter.loadAd(meta);
                return;
            }
        }
        loadingMeta = null;
        failLoad(loadingUnitId, AdiscopeError.NO_FILL);
    }

    /**
     * One adapter per network name, initialized once with the network's init parameters. An
     * unknown network gives null and is skipped.
     */
    private IMediationRewardedVideoAdAdapter adapterFor(UnitInfo.NetworkMeta meta) {
        String name = meta.getNetworkName();
        IMediationRewardedVideoAdAdapter adapter = adapters.get(name);
        if (adapter == null) {
            if ("admob".equals(name) || "admobdf".equals(name)) {
                adapter = new AdMobAdapter();
            } else if ("max".equals(name)) {
                adapter = new MaxAdapter();
            } else if ("chartboost".equals(name)) {
                adapter = new ChartboostAdapter();
            } else {
                Logger.debug("no adapter for network " + name);
                return null;
            }
            adapters.put(name, adapter);
        }
        if (!adapter.isAdapterInitialized()) {
            adapter.initialize(activity, name, this, meta.getInitParameters());
        }
        return adapter;
    }

    /**
     * When the configured unit has nothing to fill, the info delivered last reads no-fill too, so
     * its listener waits for the info's refreshSec instead of loading again at once.
     */
    private void failLoad(String unitId, AdiscopeError error) {
        if (error == AdiscopeError.NO_FILL && deliveredInfo != null && config != null && unitId.equals(config.getRvUnitId())) {
            deliveredInfo.setNoFill(true);
        }
        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(unitId, error);
        }
    }

    @Override
    public boolean isLoaded(String unitId) {
        UnitInfo.NetworkMeta meta = loaded.get(unitId);
        return meta != null && adapters.get(meta.getNetworkName()).isLoaded(meta);
    }

    /**
     * Shows the unit loaded last. When its network needs permissions that are not granted, the
     * permission screen asks for them first and the show follows its answer.
     */
    @Override
    public void show() {
        String unitId = lastUnitId;
        if (!isLoaded(unitId)) {
            if (listener != null) {
                listener.onRewardedVideoAdFailedToShow(unitId, AdiscopeError.SHOW_CALLED_BEFORE_LOAD);
            }
            return;
        }
        UnitInfo.NetworkMeta meta = loaded.remove(unitId);
        IMediationRewardedVideoAdAdapter adapter = adapters.get(meta.getNetworkName());
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : adapter.getRequiredPermissions()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            showThrough(adapter, unitId, meta);
            return;
        }
        permissionReceiver = new PermissionResultReceiver(resultUnitId -> {
            if (unitId.equals(resultUnitId)) {
                activity.unregisterReceiver(permissionReceiver);
                permissionReceiver = null;
                showThrough(adapter, unitId, meta);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(permissionReceiver, PermissionResultReceiver.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(permissionReceiver, PermissionResultReceiver.getIntentFilter());
        }
        activity.startActivity(new Intent(activity, PermissionMgmtActivity.class)
                .putStringArrayListExtra("Permission", missing)
                .putExtra("BUNDLE_UNIT_ID", unitId));
    }

    private void showThrough(IMediationRewardedVideoAdAdapter adapter, String unitId, UnitInfo.NetworkMeta meta) {
        adapter.setAdiscopeTraceId(meta.getAdiscopeTraceId());
        adapter.showVideo(unitId, meta);
    }

    /**
     * An adapter may also report an ad that it reloaded by itself after a show: it is kept for the
     * next show, and only the load under way is reported to the listener.
     */
    @Override
    public void onAdLoaded(UnitInfo.NetworkMeta networkMeta) {
        loaded.put(unitOfMeta.get(networkMeta), networkMeta);
        if (networkMeta == loadingMeta) {
            loadingMeta = null;
            if (listener != null) {
                listener.onRewardedVideoAdLoaded(loadingUnitId);
            }
        }
    }

    @Override
    public void onAdFailedToLoad(UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle bundle) {
        if (networkMeta == loadingMeta) {
            Logger.debug(networkMeta.getNetworkName() + " failed to load: " + error + " " + bundle);
            loadNextNetwork();
        }
    }

    @Override
    public void onAdLoaded(Bundle bidResult) {
        Logger.debug("pre-bid result " + bidResult);
    }

    @Override
    public void onInitializationSucceeded(IMediationRewardedVideoAdAdapter adapter, UnitInfo.NetworkMeta networkMeta) {
        Logger.debug(adapter.getName() + " initialized");
    }

    @Override
    public void onInitializationSucceeded(Bundle bidInitResult) {
        Logger.debug("pre-bid network initialized " + bidInitResult);
    }

    @Override
    public void onInitializationFailed(IMediationRewardedVideoAdAdapter adapter, AdiscopeError error, UnitInfo.NetworkMeta networkMeta) {
        Logger.debug(adapter.getName() + " failed to initialize: " + error);
    }

    @Override
    public void onAdFailedToShow(String unitId, UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle bundle) {
        if (listener != null) {
            listener.onRewardedVideoAdFailedToShow(unitId, error);
        }
    }

    @Override
    public void onAdOpened(String unitId, UnitInfo.NetworkMeta networkMeta) {
        if (listener != null) {
            listener.onRewardedVideoAdOpened(unitId);
        }
    }

    @Override
    public void onAdClosed(String unitId, UnitInfo.NetworkMeta networkMeta) {
        if (listener != null) {
            listener.onRewardedVideoAdClosed(unitId);
        }
    }

    @Override
    public void onClicked(String unitId, UnitInfo.NetworkMeta networkMeta) {
        Logger.debug(unitId + " clicked");
    }

    @Override
    public void onRewarded(String unitId, UnitInfo.NetworkMeta networkMeta, RewardItem rewardItem) {
        if (listener != null) {
            listener.onRewarded(unitId, rewardItem);
        }
    }

    /**
     * Receives the user's RV info of the configured unit; null when it could not be had.
     */
    public interface InfoCallback {
        void onInfo(OfferwallRVInfo info);
    }
}
