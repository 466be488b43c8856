package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

/** Puts the store stand-in where Play Billing looks for the store in Robolectric (start command and tests). */
public final class StoreStandInBinding {
    private StoreStandInBinding() {
    }

    public static void bind(Application app, InAppBillingServiceStandIn store) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = InAppBillingServiceStandIn.PACKAGE;
        info.serviceInfo.name = InAppBillingServiceStandIn.COMPONENT.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(InAppBillingServiceStandIn.bindIntent().setComponent(null), info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(InAppBillingServiceStandIn.bindIntent(),
                InAppBillingServiceStandIn.COMPONENT, store);
    }
}
