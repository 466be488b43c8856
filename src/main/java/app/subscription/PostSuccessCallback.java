/*
 * Bound function reference that calls postPurchaseSuccess on the SubscriptionViewModel given as
 * receiver; restorePurchases passes one to RestorePurchasesHandler as its success callback, so
 * invoking it posts the Cancelled state.
 */
package app.subscription;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Bound reference to SubscriptionViewModel.postPurchaseSuccess()
final class PostSuccessCallback extends FunctionReferenceImpl implements Function0 {
    PostSuccessCallback(Object obj) {
        super(0, obj, SubscriptionViewModel.class, "postPurchaseSuccess", "postPurchaseSuccess()V", 0);
    }

    @Override
    public Object invoke() {
        invokePostSuccess();
        return Unit.INSTANCE;
    }

    public final void invokePostSuccess() {
        ((SubscriptionViewModel) this.receiver).postPurchaseSuccess();
    }
}
