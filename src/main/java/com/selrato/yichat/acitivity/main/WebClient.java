package com.selrato.yichat.acitivity.main;

import com.tencent.smtt.sdk.WebViewClient;

/** Keeps the pages an advert opens inside its WebView. */
public class WebClient extends WebViewClient {
}
