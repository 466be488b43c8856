package com.velrino.vpnsdk.model;

/** Configuration of the URL-filtering tunnel; its settings come from the traffic interceptor itself. */
public class UrlrConfiguration implements VpnConfiguration {
}
