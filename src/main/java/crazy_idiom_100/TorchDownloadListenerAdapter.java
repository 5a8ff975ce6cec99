package crazy_idiom_100;

import com.ak.torch.base.listener.TorchApkDownloadListener;
import com.sdk.ad.base.listener.IAdDownloadListener;

/**
 * Passes a Torch app ad's download events to the ad layer's download listener.
 */
public class TorchDownloadListenerAdapter implements TorchApkDownloadListener {
    private final IAdDownloadListener listener;

    public TorchDownloadListenerAdapter(IAdDownloadListener listener) {
        this.listener = listener;
    }

    public IAdDownloadListener getListener() {
        return listener;
    }
}
