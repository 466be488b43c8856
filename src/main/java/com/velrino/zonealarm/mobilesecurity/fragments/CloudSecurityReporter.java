/*
 * Reuses the about layout to show a remote report page in its WebView, with JavaScript enabled and
 * scroll bars and overscroll turned off.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.telekom.protectmobile.R;

import app.logging.FileLogger;

import alert.BaseFragment;

/**
 * Displays the app report page in a web view
 */
public class CloudSecurityReporter extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        android.view.View view = inflater.inflate(R.layout.fragment_about, container, false);
        WebView webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://reports.example/app-report?app-key=YOUR_APP_KEY");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);

        // Every direct child of the root other than the WebView is hidden, so only the page
        // remains; if the WebView sits inside a nested container, that container is hidden too.
        // When the root is not a ViewGroup nothing is hidden and only a warning is logged.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                android.view.View child = viewGroup.getChildAt(i);
                if (!child.equals(webView))
                    child.setVisibility(android.view.View.GONE);
            }
        } else {
            FileLogger.warn("View isn't instance of ViewGroup");
        }
        return view;
    }
}
