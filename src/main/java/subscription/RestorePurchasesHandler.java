/*
 * Restores subscription entitlements. Once billing setup finishes, it queries owned subscriptions
 * and turns each purchase into a Purchase2 built from its JSON, its signature and the device id.
 * It then asks the ActivationClient to activate with that Purchase2. onSuccess and onFail are
 * called from the license callbacks, and onFail's Boolean is true only when activation itself
 * failed. Each purchase is handled separately, so several purchases can produce several success or
 * failure calls.
 */
package subscription;

import kotlin.collections.CollectionsKt;

import alerts.DeviceIdProvider;
import alerts.PurchaseUtilsKt;

import android.content.Context;

import app.activation3.ActivationClient;
import app.license.LicenseCallback;
import app.logging.FileLogger;
import app.scan.Purchase2;
import app.settings.ProtectionEventListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class RestorePurchasesHandler implements BillingClientStateListener, PurchasesResponseListener {

	private final Context context;
	private final ProtectionEventListener tracker;
	private final ActivationClient licenseClient;
	private final BillingClient billingClient;
	private final Function0<Unit> onSuccess;
	/**
	 * The first argument is a string resource id, or the code handleBillingResult supplies on a
	 * rejected query. The second argument is true only for a failed license activation.
	 */
	private final Function2<Integer, Boolean, Unit> onFail;

	public RestorePurchasesHandler(Context context, ProtectionEventListener tracker,
								   ActivationClient licenseRestClientUsage, BillingClient billingClient,
								   final Function0<Unit> onSuccess, final Function2<? super Integer, ? super Boolean, Unit> onFail) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(tracker, "tracker");
		Intrinsics.checkNotNullParameter(licenseRestClientUsage, "licenseRestClientUsage");
		Intrinsics.checkNotNullParameter(billingClient, "billingClient");
		Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
		Intrinsics.checkNotNullParameter(onFail, "onFail");

		this.context = context;
		this.tracker = tracker;
		this.licenseClient = licenseRestClientUsage;
		this.billingClient = billingClient;
		this.onSuccess = onSuccess;
		this.onFail = (Function2<Integer, Boolean, Unit>) onFail;
	}

	/**
	 * Static accessors let the anonymous LicenseCallback reach the private callbacks through the
	 * handler.
	 */
	public static final Function2<Integer, Boolean, Unit> getOnFail(final RestorePurchasesHandler handler) {
		return handler.onFail;
	}

	public static final Function0<Unit> getOnSuccess(final RestorePurchasesHandler handler) {
		return handler.onSuccess;
	}

	public static final void onPurchasesRestored(final RestorePurchasesHandler handler, List<? extends Purchase> list) {
		handler.restorePurchases(list);
	}

	/**
	 * Parses the purchase's original JSON into a JsonObject; malformed JSON makes the Gson parser
	 * throw, which is not caught here.
	 */
	private final Purchase2 createPurchaseInfo(Purchase purchase) {
		JsonParser parser = new JsonParser();
		String purchaseData = purchase.getOriginalJson();
		Intrinsics.checkNotNullExpressionValue(purchaseData, "purchase.originalJson");
		JsonObject jsonObject = parser.parse(purchaseData).getAsJsonObject();
		String signature = purchase.getSignature();
		Intrinsics.checkNotNullExpressionValue(signature, "purchase.signature");
		this.logPurchase(purchase, purchaseData, signature);
		return new Purchase2(jsonObject, signature, DeviceIdProvider.getDeviceId(this.context));
	}

	// The purchase data holds the purchase token, so only its length is logged
	private final void logPurchase(Purchase purchase, String purchaseData, String signature) {
		ArrayList<String> purchaseSkus = purchase.getSkus();
		Intrinsics.checkNotNullExpressionValue(purchaseSkus, "purchase.skus");
		FileLogger.verbose(Intrinsics.stringPlus("SKU: ", purchaseSkus));
		FileLogger.verbose(Intrinsics.stringPlus("purchaseData length: ", purchaseData.length()));
		FileLogger.verbose(Intrinsics.stringPlus("signature: ", signature));
	}

	private final void restorePurchases(final List<? extends Purchase> purchases) {
		// An empty list reports subscription_no_purchases_found with false, and no activation is
		// attempted.
		if (purchases.isEmpty()) {
			FileLogger.info("Nothing to restore");
			onFail.invoke(de.telekom.protectmobile.R.string.subscription_no_purchases_found, false);
		} else {
			int index = 0;
			Iterator iterator = purchases.iterator();

			while(iterator.hasNext()) {
				Object element = iterator.next();
				int currentIndex = index;
				index += 1;
				// currentIndex is the purchase's position; the check throws if the counter wraps
				// past Integer.MAX_VALUE.
				if (currentIndex < 0) {
					CollectionsKt.throwIndexOverflow();
				}

				Purchase purchase = (Purchase)element;
				Purchase2 purchaseInfo = this.createPurchaseInfo(purchase);
				// A purchase whose info failed reports subscription_general_error, and the loop
				// continues with the next purchase.
				if (purchaseInfo.isFailed()) {
					FileLogger.warn("Failed to restore purchases - failed to retrieve info from Google Play");
					onFail.invoke(de.telekom.protectmobile.R.string.subscription_general_error, false);
				} else {
					// The tracker is notified only when the purchase at position 0 yields usable
					// info, so this happens at most once per restore and never if the first
					// purchase fails.
					if (currentIndex == 0) {
						this.tracker.onFeatureToggled(2, true);
					}

					verifyLicense(purchaseInfo);
				}
			}

		}
	}

	private final void verifyLicense(final Purchase2 purchaseInfo) {
		// Each purchase gets its own activation request, and its callback forwards to the shared
		// onSuccess and onFail.
		licenseClient.activateWithPurchase(true, purchaseInfo, new LicenseCallback() {
			@Override
			public void onSuccess() {
				FileLogger.info("On success !!!");
				getOnSuccess(RestorePurchasesHandler.this).invoke();
			}

			@Override
			public void onFailure(int errorCode) {
				FileLogger.info("onFail :((((");
				// errorCode is not forwarded; every activation failure reports
				// subscription_no_purchases_found with true.
				getOnFail(RestorePurchasesHandler.this).invoke(de.telekom.protectmobile.R.string.subscription_no_purchases_found, true);
			}
		});
	}

	@Override
	public void onBillingSetupFinished(BillingResult result) {
		Intrinsics.checkNotNullParameter(result, "result");
		// The setup result is not inspected; the query always runs, and its own result is checked
		// in onQueryPurchasesResponse.
		billingClient.queryPurchasesAsync("subs", this);
	}

	@Override
	public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
		Intrinsics.checkNotNullParameter(result, "result");
		Intrinsics.checkNotNullParameter(purchases, "purchases");
		// A rejected query forwards handleBillingResult's code to onFail with false; an accepted
		// one processes the list.
		PurchaseUtilsKt.handleBillingResult(result, code -> {
			getOnFail(RestorePurchasesHandler.this).invoke(code, false);
			return Unit.INSTANCE;
		}, () -> {
			onPurchasesRestored(RestorePurchasesHandler.this, purchases);
			return Unit.INSTANCE;
		});
	}

	@Override
	public void onBillingServiceDisconnected() {
		// Disconnection is only logged; neither callback is invoked.
		FileLogger.warn("Billing service disconnected");
	}
}
