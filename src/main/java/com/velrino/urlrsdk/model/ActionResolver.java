package com.velrino.urlrsdk.model;

import androidx.annotation.Keep;

import java.net.InetSocketAddress;
import java.util.ArrayList;

/** The calls the native resolver makes back into Java while it filters traffic. */
@Keep
public interface ActionResolver {
    DomainAction getActionForDomain(String domain, ArrayList<String> categories, int uid, boolean netdiversionQuickCheckRequired);

    void blockEvent(String domain, long eventID);

    String getActionForURL(String domain, String url, String referer, String sni, boolean filterDomain, int uid);

    String getPackageName(int uid);

    int getUID(int protocol, InetSocketAddress src, InetSocketAddress dst);

    boolean downloadCRL(String crlID, String url);

    void downloadAndScanFile(String domain, String fileName, String url, String[] reqLines, boolean netdiversionVerbose);

    String suspiciousDownload(String domain, String fileName, String url, ArrayList<String> reqLines, int fileSize);

    void loopbackDetected();

    void onConnectionDropped(String srcIP, String dstIP, boolean isTCP, int port);

    String getSSLBlockedPage(String serviceID, int uid);

    void onMimSuspicion(String ip, int port, String stripped, int errorNum);
}
