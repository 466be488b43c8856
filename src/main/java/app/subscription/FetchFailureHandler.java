/*
 * Writes an error line to FileLogger when the subscription query fails, unboxing the response code
 * passed in; the shared INSTANCE is the failure branch that SubscriptionViewModel.queryPurchases
 * hands to handleBillingResult.
 */
package app.subscription;

import app.logging.FileLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FetchFailureHandler extends Lambda implements Function1 {

    public static final FetchFailureHandler INSTANCE = new FetchFailureHandler();

    public final void logFetchFailure(int responseCode) {
        FileLogger.error("fetching subscription data from play failed");
    }

    FetchFailureHandler() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        logFetchFailure(((Number)o).intValue());
        return Unit.INSTANCE;
    }
}
