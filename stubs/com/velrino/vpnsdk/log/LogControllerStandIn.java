// Stand-in for the log control of the native engine (urlr-lib), which is not to be had here. Under
// Robolectric, with com.velrino instrumented, the engine's other natives answer with empty values;
// this one hands back the engine's list of log topics, which has no topics without the engine.
package com.velrino.vpnsdk.log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

@Implements(LogController.class)
public class LogControllerStandIn {
    @Implementation
    protected static ArrayList<String> getLogTopicsNative() {
        return new ArrayList<>();
    }
}
