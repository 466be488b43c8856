/*
 * Bound function reference with the same forwarding as PurchaseFailCallback: an unboxed error
 * resource id goes to the receiver's onPurchaseFail. launchPurchaseFlow gives this one to
 * PurchaseSubscriptionHandler when no current SKU is known.
 */
package app.subscription;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Bound reference to SubscriptionViewModel.onPurchaseFail(int)
final class PurchaseFailCallbackAlt extends FunctionReferenceImpl implements Function1 {
    PurchaseFailCallbackAlt(Object obj) {
        super(1, obj, SubscriptionViewModel.class, "onPurchaseFail", "onPurchaseFail(I)V", 0);
    }

    @Override
    public Object invoke(Object obj) {
        invokePurchaseFail(((Number) obj).intValue());
        return Unit.INSTANCE;
    }

    public final void invokePurchaseFail(int p0) {
        ((SubscriptionViewModel) this.receiver).onPurchaseFail(p0);
    }
}
