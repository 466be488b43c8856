package com.gallarix.core.enums;

/**
 * HTTP methods of the gateway requests.
 */
public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
