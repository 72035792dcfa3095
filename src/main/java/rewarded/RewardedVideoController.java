package rewarded;

import android.app.Activity;

import com.fendabex.adiscope.core.model.adv.OfferwallRVInfo;
import com.fendabex.adiscope.core.model.adv.OfferwallUnitInfo;
import com.fendabex.adiscope.reward.RewardedVideoAd;
import com.fendabex.adiscope.reward.RewardedVideoAdListener;

public class RewardedVideoController implements RewardedVideoAd {
    private final Activity activity;

    public RewardedVideoController(Activity activity) {
        this.activity = activity;
    }

    public void setConfig(OfferwallUnitInfo.RVConfig config) {
    }

    public void setInfoCallback(InfoCallback callback) {
    }

    public void setListener(RewardedVideoAdListener listener) {
    }

    @Override
    public void load(String unitId) {
    }

    @Override
    public boolean isLoaded(String unitId) {
        return false;
    }

    @Override
    public void show() {
    }

    public interface InfoCallback {
        void onInfo(OfferwallRVInfo info);
    }
}
