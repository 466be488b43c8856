package com.gallarix.core.model;

/**
 * A site probed to detect MITM attacks.
 */
public interface IExternalMitmSite {
    String getId();

    String getUrl();
}

