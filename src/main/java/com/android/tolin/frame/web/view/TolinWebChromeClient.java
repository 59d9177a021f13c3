package com.android.tolin.frame.web.view;

import android.webkit.WebChromeClient;

/**
 * The chrome client of a TolinPluginWebView; subclasses add their handling.
 */
public class TolinWebChromeClient extends WebChromeClient {
}
