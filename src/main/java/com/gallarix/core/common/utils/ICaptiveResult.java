package com.gallarix.core.common.utils;

import java.util.ArrayList;

/**
 * The outcome of a captive-portal check, as NetworkUtils reports it.
 */
public interface ICaptiveResult {
    String getPageContent();

    ArrayList<String> getRedirectUrls();

    boolean isCaptive();

    boolean isNetworkError();

    boolean isTampered();

    void setPageContent(String pageContent);

    void setRedirectUrls(ArrayList<String> redirectUrls);
}
