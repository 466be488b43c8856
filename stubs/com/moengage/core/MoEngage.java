// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): keeps what it is given and sends nothing.
package com.moengage.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.moengage.core.config.FcmConfig;
import com.moengage.core.config.InAppConfig;
import com.moengage.core.config.LogConfig;
import com.moengage.core.config.NotificationConfig;

public class MoEngage {
    private static volatile MoEngage initialised;

    public final Application application;
    public final String appId;
    public final InAppConfig inAppConfig;
    public final LogConfig logConfig;
    public final NotificationConfig notificationConfig;
    public final FcmConfig fcmConfig;
    public final DataCenter dataCenter;

    private MoEngage(Builder b) {
        application = b.application;
        appId = b.appId;
        inAppConfig = b.inAppConfig;
        logConfig = b.logConfig;
        notificationConfig = b.notificationConfig;
        fcmConfig = b.fcmConfig;
        dataCenter = b.dataCenter;
    }

    private static int startedActivities;

    public static void initialise(MoEngage moEngage) {
        boolean first = initialised == null;
        initialised = moEngage;
        if (!first) {
            return;
        }
        // Like the SDK, the stand-in follows the app's activities to know when it is in front.
        moEngage.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean isAppForeground() {
        return startedActivities > 0;
    }

    public static MoEngage getInitialised() {
        return initialised;
    }

    public static class Builder {
        private final Application application;
        private final String appId;
        private InAppConfig inAppConfig;
        private LogConfig logConfig;
        private NotificationConfig notificationConfig;
        private FcmConfig fcmConfig;
        private DataCenter dataCenter;

        public Builder(Application application, String appId) {
            this.application = application;
            this.appId = appId;
        }

        public Builder configureInApps(InAppConfig config) {
            inAppConfig = config;
            return this;
        }

        public Builder configureLogs(LogConfig config) {
            logConfig = config;
            return this;
        }

        public Builder configureNotificationMetaData(NotificationConfig config) {
            notificationConfig = config;
            return this;
        }

        public Builder configureFcm(FcmConfig config) {
            fcmConfig = config;
            return this;
        }

        public Builder setDataCenter(DataCenter dataCenter) {
            this.dataCenter = dataCenter;
            return this;
        }

        public MoEngage build() {
            return new MoEngage(this);
        }
    }
}
