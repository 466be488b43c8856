package com.velrino.vpnsdk.interfaces;

/** Receives log lines; levels 1 to 5 are error, warn, info, debug and verbose. */
public interface LogListener {
    void onLog(int level, String msg);
}
