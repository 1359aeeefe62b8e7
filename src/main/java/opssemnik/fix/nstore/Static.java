package opssemnik.fix.nstore;

import android.webkit.WebSettings;

import com.nokia.nstore.NStoreApplication;

/**
 * The user agent the store sends: the platform WebView's default one.
 */
public class Static {

    private static String userAgent = null;

    /**
     * Looked up once and then kept. Without a WebView on the device, the platform's http.agent
     * is used.
     */
    public static String getUserAgentString() {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(NStoreApplication.getContext());
            } catch (RuntimeException e) {
                userAgent = System.getProperty("http.agent");
            }
        }
        return userAgent;
    }
}
