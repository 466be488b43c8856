/*
 * Bound function reference that unboxes a response code and a retry flag and forwards them to the
 * receiver's postRestorePurchaseFailed, which posts a RestorePurchaseError state.
 * SubscriptionViewModel.restorePurchases binds one to itself and gives it to
 * RestorePurchasesHandler as the failure callback.
 */
package app.subscription;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Bound reference to SubscriptionViewModel.postRestorePurchaseFailed(int, boolean)
final class PostRestoreFailCallback extends FunctionReferenceImpl implements Function2 {
    PostRestoreFailCallback(Object obj) {
        super(2, obj, SubscriptionViewModel.class, "postRestorePurchaseFailed", "postRestorePurchaseFailed(IZ)V", 0);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        invokePostRestoreFailed(((Number) obj).intValue(), ((Boolean) obj2).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invokePostRestoreFailed(int p0, boolean p1) {
        ((SubscriptionViewModel) this.receiver).postRestorePurchaseFailed(p0, p1);
    }
}
