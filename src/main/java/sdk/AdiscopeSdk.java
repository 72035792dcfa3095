package sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.reward.RewardedVideoAd;

import java.nio.charset.StandardCharsets;

import rewarded.RewardedVideoController;

/**
 * The SDK's start. The host app initializes it once with its media id, media secret and user id;
 * until then every SDK screen closes itself.
 */
public class AdiscopeSdk {
    private static final AdiscopeSdk INSTANCE = new AdiscopeSdk();
    private static final ServerConfig SERVER_CONFIG = new ServerConfig();

    private String mediaId;
    private String userId;
    private String guid;
    private boolean initialized;

    public static AdiscopeSdk getInstance() {
        return INSTANCE;
    }

    public static ServerConfig getServerConfig() {
        return SERVER_CONFIG;
    }

    /**
     * An empty media id or secret leaves the SDK uninitialized and throws with INITIALIZE_ERROR.
     */
    public synchronized void initialize(String mediaId, String mediaSecret, String userId) {
        if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(mediaSecret)) {
            initialized = false;
            throw new IllegalArgumentException(AdiscopeDescription.INITIALIZE_ERROR);
        }
        this.mediaId = mediaId;
        this.userId = userId;
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getAppId() {
        return mediaId;
    }

    public String getUserId() {
        return userId;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Unit ids travel URL-safe Base64 encoded (UTF-8, no padding).
     */
    public String encodeUnitId(String unitId) {
        return Base64.encodeToString(unitId.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public RewardedVideoAd createRewardedVideoAd(Activity activity) {
        return new RewardedVideoController(activity);
    }

    /**
     * Where the SDK's server is: a setting of the host app (never an address in code). A server
     * reached over https is the live one.
     */
    public static class ServerConfig {
        private String serverUrl;

        public String getServerUrl() {
            return serverUrl;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public boolean isLiveServer() {
            return serverUrl != null && serverUrl.startsWith("https://");
        }
    }
}
