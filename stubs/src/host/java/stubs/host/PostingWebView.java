/*
 * Stand-in for the device's web engine behind WebView.postUrl (Robolectric loads no pages): posts
 * the data to the URL, keeps the cookies that the reply sets in CookieManager and shows the reply
 * as the page (ShadowWebView's last loaded data). Registered in robolectric.properties.
 */
package stubs.host;

import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        String page;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postData);
            }
            page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                for (String cookie : "Set-Cookie".equalsIgnoreCase(header.getKey()) ? header.getValue() : List.<String>of()) {
                    CookieManager.getInstance().setCookie(url, cookie);
                }
            }
        } catch (IOException e) {
            page = "Web page not available: " + e;
        }
        super.loadDataWithBaseURL(url, page, "text/html", "UTF-8", url);
    }
}
