/*
 * Adapts a boxed billing response code to onDetailsFailed and returns Unit; the shared INSTANCE is
 * the failure branch when SubscriptionViewModel's billing connection setup finishes.
 */
package app.subscription;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DetailsErrorHandler extends Lambda implements Function1 {

    public static final DetailsErrorHandler INSTANCE = new DetailsErrorHandler();

    public final void onDetailsFailed(int responseCode) {
    }

    DetailsErrorHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        onDetailsFailed(((Number)o).intValue());
        return Unit.INSTANCE;
    }
}
