package cn.net.melrevik.frame.view;

import com.android.tolin.frame.web.AbsWebClientConfig;
import com.android.tolin.frame.web.view.TolinWebViewClient;

/**
 * @Title: BaseWebViewClient
 * @Description: the app's web view client; page hooks come from TolinWebViewClient.
 */
public class BaseWebViewClient extends TolinWebViewClient {
    public BaseWebViewClient(AbsWebClientConfig webClientConfig) {
        super(webClientConfig);
    }
}
