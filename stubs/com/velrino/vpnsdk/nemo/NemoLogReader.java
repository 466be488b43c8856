// Part of the NEMO VPN client's Java layer (not to be had here): reads the client's log pipe on its
// own thread and hands each line to the listener at info level.
package com.velrino.vpnsdk.nemo;

import android.util.Log;

import com.velrino.vpnsdk.interfaces.LogListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class NemoLogReader {
    private static final int LEVEL_INFO = 3;

    public NemoLogReader(final InputStream in, final LogListener listener) {
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = lines.readLine()) != null) {
                    listener.onLog(LEVEL_INFO, line);
                }
            } catch (IOException e) {
                Log.w("NemoLogReader", "log pipe closed: " + e);
            }
        }, "NemoLogReader");
        reader.setDaemon(true);
        reader.start();
    }
}
