/*
 * Changes an owned subscription through Google Play Billing as a chain of asynchronous callbacks.
 * After setup, it queries details for the new sku with itself as the listener. Once details
 * arrive, it queries owned subscriptions, finds the purchase whose first sku equals the old sku,
 * and launches a billing flow that replaces it. Each billing result goes through
 * PurchaseUtilsKt.handleBillingResult, which either runs the next step or hands control to onFail.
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
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

/**
 * Handles an upgrade (change) of a play store subscription, step by step:
 *
 * <p>1. Once the billing client is ready with its connection to the service,
 * onBillingSetupFinished is called. If successful, call queryNewSku
 *
 * <p>2. If query was successful, SkuDetails object is loaded, otherwise onFail is called.
 *
 * <p>3. Launch change flow with the new SkuDetails.
 */
public final class ChangeSubscriptionHandler implements BillingClientStateListener, SkuDetailsResponseListener {
	private final Activity activity;
	private final BillingClient billingClient;

	// The sku which the subscription is upgrading from
	private final String oldSku;

	// The sku which the subscription is upgrading to
	private final String newSku;

	/**
	 * Takes an Integer. This class passes the subscription_general_error resource id when no
	 * details arrive; otherwise handleBillingResult decides what onFail receives.
	 */
	private final Function1<Integer, Unit> onFail;

	public ChangeSubscriptionHandler(Activity activity,
									 BillingClient billingClient,
									 String newSku,
									 String oldSku,
									 final Function1<? super Integer, Unit> onFail) {
		super();
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(billingClient, "billingClient");
		Intrinsics.checkNotNullParameter(newSku, "newSku");
		Intrinsics.checkNotNullParameter(oldSku, "oldSku");
		Intrinsics.checkNotNullParameter(onFail, "onFail");

		this.activity = activity;
		this.billingClient = billingClient;
		this.newSku = newSku;
		this.oldSku = oldSku;
		this.onFail = (Function1<Integer, Unit>) onFail;
	}

	/**
	 * These static helpers let the lambdas reach the handler's private members through an explicit
	 * handler reference.
	 */
	public static final Activity getActivity(final ChangeSubscriptionHandler handler) {
		return handler.activity;
	}

	public static final BillingClient getBillingClient(final ChangeSubscriptionHandler handler) {
		return handler.billingClient;
	}

	public static final void onSkuDetailsLoaded(final ChangeSubscriptionHandler handler, List<SkuDetails> details) {
		handler.handleSkuDetails(details);
	}

	public static final void queryNewSku(final ChangeSubscriptionHandler handler) {
		handler.queryNewSkuDetails();
	}

	@Override
	public void onBillingSetupFinished(BillingResult result) {
		Intrinsics.checkNotNullParameter(result, "result");
		// The sku query starts only if handleBillingResult accepts the setup result; otherwise
		// onFail is used and the chain stops.
		PurchaseUtilsKt.handleBillingResult(result, onFail, () -> {
			queryNewSku(ChangeSubscriptionHandler.this);

			return Unit.INSTANCE;
		});
	}

	/**
	 * Handle the results after loading the SkuDetails object. If it is valid, query the owned purchases to launch the
	 * change flow. Otherwise, call onFail function
	 *
	 * @param details list of SkuDetails instance, expected to hold a single entry
	 */
	private final void handleSkuDetails(final List<SkuDetails> details) {
		boolean noDetails;
		// A null or empty details list, for example when the store knows no such sku, ends the
		// chain with subscription_general_error and queries no purchases.
		if (details != null && !details.isEmpty()) {
			noDetails = false;
		} else {
			noDetails = true;
		}

		if (noDetails) {
			this.onFail.invoke(de.telekom.protectmobile.R.string.subscription_general_error);
		} else {
			// Owned subscriptions are needed because the change flow must name the purchase token
			// of the old sku. The details list is passed along because this callback runs later.
			this.billingClient.queryPurchasesAsync("subs", (billingResult, purchasesResult) -> {
				onPurchasesQueried(ChangeSubscriptionHandler.this, details, billingResult, purchasesResult);
			});
		}
	}

	@Override
	public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
		Intrinsics.checkNotNullParameter(billingResult, "billingResult");
		PurchaseUtilsKt.handleBillingResult(billingResult, onFail, () -> {
			onSkuDetailsLoaded(ChangeSubscriptionHandler.this, skuDetails);

			return Unit.INSTANCE;
		});
	}

	@Override
	public void onBillingServiceDisconnected() {
		// Disconnection is only logged; onFail is not called and nothing reconnects here.
		FileLogger.warn("Billing service disconnected on ChangeSubscriptionHandler");
	}

	private static final void onPurchasesQueried(final ChangeSubscriptionHandler handler,
												final List details, final BillingResult billingResult,
												final List<? extends Purchase> purchases) {
		Intrinsics.checkNotNullParameter(handler, "this$0");
		Intrinsics.checkNotNullParameter(billingResult, "billingResult");
		Intrinsics.checkNotNullParameter(purchases, "purchases");
		// Only the first details entry is used; handleSkuDetails ran this query only after finding
		// the list non-empty.
		SkuDetails detail = (SkuDetails) CollectionsKt.first(details);
		Iterator iterator = purchases.iterator();

		Object found;
		while(true) {
			if (iterator.hasNext()) {
				Object candidate = iterator.next();
				Purchase it = (Purchase) candidate;
				ArrayList<String> skus = it.getSkus();
				Intrinsics.checkNotNullExpressionValue(skus, "it.skus");
				// Only a purchase's first sku is compared with oldSku, so a purchase that lists
				// oldSku in a later position does not match.
				if (!CollectionsKt.first(skus).equals(handler.oldSku)) {
					continue;
				}

				found = candidate;
				break;
			}

			found = null;
			break;
		}

		// If no owned purchase matches oldSku, this throws a NullPointerException inside the
		// billing callback instead of calling onFail.
		Intrinsics.checkNotNull(found);
		String purchaseToken = ((Purchase) found).getPurchaseToken();
		Intrinsics.checkNotNullExpressionValue(purchaseToken, "purchases.find { it.skus\u2026oldSku) }!!.purchaseToken");
		// The result checked in launchChangeFlow is the one from the purchases query, so a failed
		// query is reported there through onFail.
		handler.launchChangeFlow(billingResult, detail, purchaseToken);
	}

	private final void launchChangeFlow(final BillingResult billingResult, final SkuDetails skuDetails,
										final String oldPurchaseToken) {
		PurchaseUtilsKt.handleBillingResult(billingResult, onFail, () -> {
			// The parameters pair the new sku's details with the old purchase's token, so the
			// billing flow replaces that subscription instead of adding one.
			BillingFlowParams flowParams = BillingFlowParams.newBuilder()
					.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
							.setOldSkuPurchaseToken(oldPurchaseToken).setReplaceSkusProrationMode(1).build())
					.setSkuDetails(skuDetails).build();
			Intrinsics.checkNotNullExpressionValue(flowParams, "newBuilder()\n           \u2026\n                .build()");
			getBillingClient(ChangeSubscriptionHandler.this).launchBillingFlow(getActivity(ChangeSubscriptionHandler.this), flowParams);

			return Unit.INSTANCE;
		});
	}

	/** Query for SkuDetails on the new sku to upgrade/downgrade to */
	private final void queryNewSkuDetails() {
		// One-element list of the new sku, typed as a subscription. The handler itself receives
		// the response in onSkuDetailsResponse.
		List skuList = CollectionsKt.listOf(new String[]{newSku});
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType("subs").build();
		Intrinsics.checkNotNullExpressionValue(params, "newBuilder()\n           \u2026UBS)\n            .build()");
		this.billingClient.querySkuDetailsAsync(params, this);
	}
}
