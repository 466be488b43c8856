/*
 * Helpers for Play Billing results. getPurchaseSku takes a purchase's first SKU.
 * handleBillingResult turns a response code into either the success callback or a failure callback
 * that carries a string resource id for the message to show.
 */
package alerts;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import de.telekom.protectmobile.R;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class PurchaseUtilsKt {
    public static final String getPurchaseSku(Purchase purchase) {
        Intrinsics.checkNotNullParameter(purchase, "<this>");
        ArrayList<String> skus = purchase.getSkus();
        Intrinsics.checkNotNullExpressionValue(skus, "this.skus");

        // first throws NoSuchElementException on an empty list, so the purchase must carry at
        // least one SKU.
        Object firstSku = CollectionsKt.first(skus);
        Intrinsics.checkNotNullExpressionValue(firstSku, "<get-purchaseSku>");
        return (String) firstSku;
    }

    /**
     * Runs exactly one callback per call. Traced through the branches: 0 calls onSuccess and 1
     * calls onFail(0). 2 gives the check-internet text, 3 the Play Store check text, 7 the
     * previously-purchased text, and any other code, such as 5, the general error text.
     */
    public static final void handleBillingResult(BillingResult billingResult, Function1<? super Integer, Unit> onFail, Function0<Unit> onSuccess) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        Intrinsics.checkNotNullParameter(onFail, "onFail");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            onSuccess.invoke();
            return;
        }
        if (responseCode != 1) {
            if (responseCode == 2) {
                onFail.invoke(Integer.valueOf(R.string.subscription_check_internet));
                return;
            } else if (responseCode != 3) {
                if (responseCode != 7) {
                    onFail.invoke(Integer.valueOf(R.string.subscription_general_error));
                    return;
                } else {
                    onFail.invoke(Integer.valueOf(R.string.subscription_previously_purchased));
                    return;
                }
            } else {
                onFail.invoke(Integer.valueOf(R.string.subscription_play_store_check));
                return;
            }
        }
        // Only code 1 gets here, and onFail receives 0 instead of a string resource id.
        onFail.invoke(0);
    }
}
