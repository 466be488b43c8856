// Stand-in for the Adjust SDK (adjust-android is not served): the attribution an Adjust server
// answers with, carrying the device id it gave this install.
package com.adjust.sdk;

public class AdjustAttribution {
    public String adid;
}
