/*
 * Bound function reference that unboxes an error resource id and forwards it to the receiver's
 * onPurchaseFail, which posts PerformPurchaseError. launchPurchaseFlow gives one to
 * ChangeSubscriptionHandler when a current SKU is already known.
 */
package app.subscription;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Bound reference to SubscriptionViewModel.onPurchaseFail(int)
final class PurchaseFailCallback extends FunctionReferenceImpl implements Function1 {
    PurchaseFailCallback(Object obj) {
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
