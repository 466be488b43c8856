/*
 * Calls SubscriptionViewModel.queryPurchases when invoked as a no-argument Kotlin function;
 * SubscriptionViewModel passes one as the success branch of billing setup, so owned subscriptions
 * are read once connected.
 */
package app.subscription;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DetailsSuccessHandler extends Lambda implements Function0 {

    final SubscriptionViewModel viewModel;

    public final void runRefresh() {
        viewModel.queryPurchases();
    }

    @Override
    public Object invoke() {
        runRefresh();
        return Unit.INSTANCE;
    }

    DetailsSuccessHandler(SubscriptionViewModel vm) {
        super(0);
        this.viewModel = vm;
    }
}
