/*
 * Buys a single subscription sku through Google Play Billing in two asynchronous steps. After
 * billing setup finishes, it queries the sku's details with itself as the response listener. When
 * details arrive, it launches the billing flow on the stored activity with the first entry. Each
 * billing result passes through handleBillingResult, which continues only on acceptance and
 * otherwise calls onFail.
 */
package subscription;

import kotlin.collections.CollectionsKt;

import alerts.PurchaseUtilsKt;

import android.app.Activity;

import app.logging.FileLogger;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class PurchaseSubscriptionHandler implements BillingClientStateListener, SkuDetailsResponseListener {

	private final Activity activity;
	private final BillingClient billingClient;
	private final String sku;
	/**
	 * Receives the subscription_general_error resource id when no details arrive; on a rejected
	 * billing result, handleBillingResult decides what it receives.
	 */
	private final Function1<Integer, Unit> onFail;

	public PurchaseSubscriptionHandler(Activity activity, BillingClient billingClient,
									  String sku, final Function1<? super Integer, Unit> onFail) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(billingClient, "billingClient");
		Intrinsics.checkNotNullParameter(sku, "sku");
		Intrinsics.checkNotNullParameter(onFail, "onFail");

		this.activity = activity;
		this.billingClient = billingClient;
		this.sku = sku;
		this.onFail = (Function1<Integer, Unit>) onFail;
	}

	public static final void onSkuDetailsReceived(final PurchaseSubscriptionHandler purchaseSubscriptionHandler,
												List<SkuDetails> skuDetailsList) {
		purchaseSubscriptionHandler.launchPurchaseFlow(skuDetailsList);
	}

	public static final void startSkuDetailsQuery(final PurchaseSubscriptionHandler handler) {
		handler.launchSkuDetailsQuery();
	}

	private final void launchPurchaseFlow(final List<SkuDetails> skuDetailsList) {
		boolean noDetails;
		// A null or empty list, for example when no product matches the sku, reports
		// subscription_general_error and launches nothing.
		if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
			noDetails = false;
		} else {
			noDetails = true;
		}

		if (noDetails) {
			this.onFail.invoke(de.telekom.protectmobile.R.string.subscription_general_error);
		} else {
			// Only the first entry is used; the query names a single sku.
			BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails((SkuDetails)skuDetailsList.get(0)).build();
			Intrinsics.checkNotNullExpressionValue(flowParams, "newBuilder()\n           \u2026\n                .build()");
			this.billingClient.launchBillingFlow(this.activity, flowParams);
		}
	}

	@Override
	public void onBillingSetupFinished(BillingResult result) {
		Intrinsics.checkNotNullParameter(result, "result");
		PurchaseUtilsKt.handleBillingResult(result, onFail, () -> {
			startSkuDetailsQuery(PurchaseSubscriptionHandler.this);
			return Unit.INSTANCE;
		});
	}

	@Override
	public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
		Intrinsics.checkNotNullParameter(billingResult, "billingResult");
		PurchaseUtilsKt.handleBillingResult(billingResult, onFail, () -> {
			// Inside the lambda, this still refers to the handler, so the received list goes
			// straight to launchPurchaseFlow.
			onSkuDetailsReceived(this, skuDetailsList);
			return Unit.INSTANCE;
		});
	}

	@Override
	public void onBillingServiceDisconnected() {
		// Disconnection is only logged; onFail is not called and no reconnection is attempted
		// here.
		FileLogger.warn("Billing service disconnected on PurchaseSubscriptionHandler");
	}

	private final void launchSkuDetailsQuery() {
		// Requests details for the stored sku as a subscription product and names this handler as
		// the listener for onSkuDetailsResponse.
		List skuList = CollectionsKt.listOf(new String[]{this.sku});
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		Intrinsics.checkNotNullExpressionValue(params, "newBuilder()");
		params.setSkusList(skuList).setType("subs");
		this.billingClient.querySkuDetailsAsync(params.build(), this);
	}

	public static final class Companion {
	}
}
