package com.android.vending.billing;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;

/**
 * Stand-in for the Play Store's billing service (the store app that Play Billing binds to), which
 * can't be had here. It answers the billing library's calls as the store would for an account that
 * has paid for nothing: billing is supported, no subscription or product is owned or was ever
 * bought, the store lists no product (so nothing can be bought), and acknowledging or consuming
 * finds no purchase. The start command and the tests bind it in Robolectric under bindIntent().
 * A test may subclass it and report owned purchases through addOwnedPurchases.
 */
public class InAppBillingServiceStandIn extends Binder {
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    public static final ComponentName COMPONENT =
            new ComponentName(PACKAGE, "com.android.vending.billing.InAppBillingService");
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    private static final int OK = 0;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    /** The intent the billing library binds the store with (action, package and component). */
    public static Intent bindIntent() {
        return new Intent(ACTION).setPackage(PACKAGE).setComponent(COMPONENT);
    }

    /** Fills the owned purchases of a type ("subs" or "inapp"); an account that paid nothing owns none. */
    protected void addOwnedPurchases(String type, ArrayList<String> skus, ArrayList<String> purchaseData,
                                     ArrayList<String> signatures) {
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1: // isBillingSupported(apiVersion, packageName, type)
            case 10: // isBillingSupportedExtraParams(apiVersion, packageName, type, extraParams)
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeInt(OK);
                return true;
            case 4: // getPurchases(apiVersion, packageName, type, continuationToken)
            case 9: // getPurchaseHistory(apiVersion, packageName, type, continuationToken, extraParams)
            case 11: // getPurchasesExtraParams(apiVersion, packageName, type, continuationToken, extraParams)
                data.enforceInterface(DESCRIPTOR);
                data.readInt();
                data.readString();
                writeBundle(reply, ownedPurchases(data.readString()));
                return true;
            case 2: // getSkuDetails(apiVersion, packageName, type, skusBundle)
            case 901: { // getSkuDetailsExtraParams(apiVersion, packageName, type, skusBundle, extraParams)
                data.enforceInterface(DESCRIPTOR);
                Bundle details = response(OK);
                details.putStringArrayList("DETAILS_LIST", new ArrayList<>());
                writeBundle(reply, details);
                return true;
            }
            case 3: // getBuyIntent
            case 8: // getBuyIntentExtraParams
                data.enforceInterface(DESCRIPTOR);
                writeBundle(reply, response(ITEM_UNAVAILABLE));
                return true;
            case 5: // consumePurchase(apiVersion, packageName, purchaseToken)
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeInt(ITEM_NOT_OWNED);
                return true;
            case 12: // consumePurchaseExtraParams
            case 902: // acknowledgePurchaseExtraParams
                data.enforceInterface(DESCRIPTOR);
                writeBundle(reply, response(ITEM_NOT_OWNED));
                return true;
            default:
                try {
                    return super.onTransact(code, data, reply, flags);
                } catch (android.os.RemoteException e) {
                    return false;
                }
        }
    }

    private Bundle ownedPurchases(String type) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> purchaseData = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        addOwnedPurchases(type, skus, purchaseData, signatures);
        Bundle owned = response(OK);
        owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
        owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return owned;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static void writeBundle(Parcel reply, Bundle bundle) {
        reply.writeNoException();
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
    }
}
