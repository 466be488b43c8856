/*
 * Drives the subscription screen through Google Play Billing and publishes each outcome as a
 * PurchaseState on a LiveData. Construction connects the billing client; a successful setup
 * queries owned subscriptions, records the active SKU and posts WaitingForPurchase with a matching
 * label. A purchase goes from launchPurchaseFlow to onPurchasesUpdated, then acknowledgement,
 * verification of the purchase data and a license activation call, with each failure posting an
 * error state. currentSku is the shared state that picks between a new purchase and a subscription
 * change and chooses the label shown.
 */
package app.subscription;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import alerts.DeviceIdProvider;
import alerts.PurchaseUtilsKt;

import app.activation3.ActivationClient;
import app.logging.FileLogger;
import app.scan.Purchase2;
import app.settings.ProtectionEventListener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.telekom.protectmobile.R;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.license.LicenseCallback;

import subscription.ChangeSubscriptionHandler;
import subscription.PurchaseSubscriptionHandler;
import subscription.RestorePurchasesHandler;

public final class SubscriptionViewModel extends AndroidViewModel implements PurchasesUpdatedListener {

    public ActivationClient licenseRestClientUsage;

    public ProtectionEventListener tracker;

    public SharedPreferences preferences;

    /**
     * Backing store for getStateLiveData; billing and license callbacks use postValue, while
     * updateState uses setValue and so must run on the main thread.
     */
    private final MutableLiveData<PurchaseState> state;
    private final BillingClient billingClient;
    /**
     * SKU of the active subscription, or null when none is known; written by the purchase query
     * and by acknowledgePurchase, read by launchPurchaseFlow and getSubscriptionSku.
     */
    private String currentSku;

    /**
     * Injection runs first so the tracker and license client are set before any callback uses
     * them; the billing client registers this object as purchase listener, so purchase updates
     * arrive at onPurchasesUpdated.
     */
    public SubscriptionViewModel(Application application) {
        super(application);
        ((ZaApplication) application).getZaComponent().injectSubscriptionViewModel(this);

        this.billingClient = BillingClient.newBuilder(application)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        startBillingConnection();

        state = new MutableLiveData<>();
    }

    public void postLoading() {
        state.postValue(PurchaseState.Initial.INSTANCE);
    }

    void onPurchaseFail(int errorRes) {
        state.postValue(new PurchaseState.PerformPurchaseError(errorRes));
    }

    void postPurchaseSuccess() {
        state.postValue(PurchaseState.Cancelled.INSTANCE);
    }

    void postRestorePurchaseFailed(int errorRes, boolean showRetry) {
        state.postValue(new PurchaseState.RestorePurchaseError(errorRes, showRetry));
    }

    public void postPurchaseError() {
        state.postValue(new PurchaseState.PerformPurchaseError(R.string.problem_validating_purchase));
    }

    public void postSubscriptionSuccess() {
        state.postValue(PurchaseState.Purchased.INSTANCE);
    }

    public void postSubscriptionInfo() {
        state.postValue(buildSubscriptionInfo());
    }

    /**
     * Picks the starting state by fixed priority: activation code or temporary registration gives
     * Idle, else restorePurchases gives Restoring, else WaitingForPurchase. For example false,
     * false, true yields Restoring.
     */
    public void updateState(SubscriptionFragmentArgs args) {
        state.setValue(args.getEnterActivationCode() || args.getTempRegistration() ?
                PurchaseState.Idle.INSTANCE :
                args.getRestorePurchases() ?
                        PurchaseState.Restoring.INSTANCE :
                        buildSubscriptionInfo());
    }

    /**
     * With currentSku set, a ChangeSubscriptionHandler receives both the new and the current SKU;
     * otherwise a PurchaseSubscriptionHandler gets only the new one. Both report failures to
     * onPurchaseFail.
     */
    public void launchPurchaseFlow(String sku, Activity activity) {
        BillingClientStateListener callback;
        String skuCurrentlyInUse = currentSku;
        if (skuCurrentlyInUse != null) {
            callback = new ChangeSubscriptionHandler(activity, billingClient, sku, skuCurrentlyInUse, new PurchaseFailCallback(this));
        } else {
            callback = new PurchaseSubscriptionHandler(activity, billingClient, sku, new PurchaseFailCallbackAlt(this));
        }

        // The handler is passed as the connection listener, so its work starts only when billing
        // setup reports back.
        billingClient.startConnection(callback);
    }

    /**
     * Asks Play for owned subscriptions; handleBillingResult routes a failed result to
     * FetchFailureHandler and a successful one to RefreshSkuTask.
     */
    void queryPurchases() {
        SubscriptionViewModel vm = this;
        billingClient.queryPurchasesAsync("subs", (BillingResult billingResult, List<Purchase> purchases) -> {
            // Runs once the query succeeded: remember the active SKU and publish it
            final class RefreshSkuTask extends Lambda implements Function0 {
                RefreshSkuTask() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    refresh();
                    return Unit.INSTANCE;
                }

                public final void refresh() {
                    // Only the first purchase counts; with an empty list firstOrNull yields null,
                    // and that null is what getPurchaseSku receives.
                    vm.setCurrentSku(PurchaseUtilsKt.getPurchaseSku(CollectionsKt.firstOrNull(purchases)));
                    vm.state.postValue(vm.buildSubscriptionInfo());
                }
            }
            PurchaseUtilsKt.handleBillingResult(billingResult, FetchFailureHandler.INSTANCE, new RefreshSkuTask());
        });
    }

    public void setCurrentSku(String sku) {
        this.currentSku = sku;
    }

    /**
     * RestorePurchasesHandler gets bound references to postPurchaseSuccess and
     * postRestorePurchaseFailed, so its outcome reaches the state LiveData through those two
     * methods.
     */
    public void restorePurchases() {
        FileLogger.info("Restore purchase tapped");

        billingClient.startConnection(new RestorePurchasesHandler(getApplication(),
                getTracker(),
                getLicenseRestClientUsage(),
                billingClient,
                new PostSuccessCallback(this),
                new PostRestoreFailCallback(this)));
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Response code 0 is BillingClient's OK code; any other code, or a null list, counts as
        // failure or cancellation and posts subscription_general_error.
        if (result.getResponseCode() == 0 && purchases != null) {
            try {
                // Only the first purchase is processed; an empty list throws here and ends in the
                // catch, which posts problem_validating_purchase.
                Purchase purchase = purchases.get(0);
                String purchaseData = purchase.getOriginalJson();
                getTracker().onFeatureToggled(1, true);
                JsonObject jsonObject = new JsonParser().parse(purchaseData).getAsJsonObject();

                logPurchaseSku(jsonObject);

                FileLogger.debug("purchaseData: " + purchaseData);
                FileLogger.debug("signature: " + purchases.get(0).getSignature());

                // An already acknowledged purchase stops after logging: no verification, no
                // license call and no new state follow.
                if (!purchase.isAcknowledged()) {
                    acknowledgePurchase(purchase, jsonObject, purchases);
                }
            } catch (Exception e) {
                // Any exception, such as malformed purchase JSON, becomes a PerformPurchaseError
                // state instead of leaving the listener.
                FileLogger.error("Settings - onActivityResult - Failed to process data, " + e.getMessage(), e);
                postPurchaseError();
            }

        } else {
            FileLogger.info("1 - Probably error/ user canceled");
            getTracker().onFeatureToggled(1, false);
            state.postValue(new PurchaseState.PerformPurchaseError(R.string.subscription_general_error));
        }
    }

    /**
     * Own try block, so a missing or non-string productId loses only this log line and does not
     * abort purchase handling.
     */
    private void logPurchaseSku(JsonObject jsonObject) {
        try {
            FileLogger.info("onPurchase - onActivityResult - SKU: " + jsonObject.get("productId").getAsString());
        } catch (Exception e) {
            FileLogger.error("Couldn't log SKU - " + e.getMessage());
        }
    }

    private void acknowledgePurchase(Purchase purchase, JsonObject jsonObject, List<Purchase> purchasesResponseList) {
        String purchaseToken = purchase.getPurchaseToken();

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        // Set before acknowledging, so a later launchPurchaseFlow takes the change-subscription
        // path even if acknowledgement then fails.
        currentSku = PurchaseUtilsKt.getPurchaseSku(purchase);
        SubscriptionViewModel vm = this;
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, (BillingResult billingResult) -> {
            // Only a successful acknowledgement goes on to verification; any other code posts
            // problem_validating_purchase.
            if (billingResult.getResponseCode() == 0) {
                vm.verifySubscription(jsonObject, purchasesResponseList);
            } else {
                FileLogger.warn("Purchase was not acknowledged - " + billingResult);
                vm.state.postValue(new PurchaseState.PerformPurchaseError(R.string.problem_validating_purchase));
            }
        });
    }

    /**
     * Builds a Purchase2 from the parsed JSON, the first purchase's signature and the device id;
     * if it reports failure an error is posted, otherwise license activation runs.
     */
    private void verifySubscription(JsonObject jsonObject, List<Purchase> purchases) {
        Purchase2 purchaseFromJSON = new Purchase2(jsonObject, purchases.get(0).getSignature(), DeviceIdProvider.getDeviceId(getApplication()));
        if (purchaseFromJSON.isFailed()) {
            FileLogger.warn("Failed to subscribe - failed to retrieve info from Google Play");
            postPurchaseError();
        } else {
            sendLicenseRequest(purchaseFromJSON);
        }
    }

    /**
     * Disconnects are only logged; setup results go through handleBillingResult, whose success
     * branch re-queries purchases.
     */
    private void startBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                FileLogger.info("Billing client disconnected on getSubscriptionDetailsFromPlay");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                PurchaseUtilsKt.handleBillingResult(billingResult, DetailsErrorHandler.INSTANCE, new DetailsSuccessHandler(SubscriptionViewModel.this));
            }
        });
    }

    private PurchaseState.WaitingForPurchase buildSubscriptionInfo() {
        return new PurchaseState.WaitingForPurchase(getSubscriptionSku());
    }

    /**
     * The two known SKU strings map to the monthly and yearly label resources; null or any other
     * SKU gives null. Intrinsics.areEqual is null-safe, so a null currentSku does not throw.
     */
    private Integer getSubscriptionSku() {
        String skuName = currentSku;

        Integer numKey;
        if (Intrinsics.areEqual(skuName, "mobilesecurity_renew_1m_1907")) {
            numKey = de.telekom.protectmobile.R.string.monthly_subscription;
        } else if (Intrinsics.areEqual(skuName, "mobilesecurity_renew_1y_1907")) {
            numKey = R.string.yearly_subscription;
        } else {
            numKey = null;
        }

        return numKey;
    }

    /**
     * Calls activateWithPurchase with false as first argument; success posts Purchased, while
     * failure posts problem_validating_purchase and reports false to the tracker's
     * onBackgroundToggled.
     */
    private void sendLicenseRequest(final Purchase2 purchase) {
        getLicenseRestClientUsage().activateWithPurchase(false, purchase,
                new LicenseCallback() {
                    @Override
                    public void onSuccess() {
                        FileLogger.info("Settings - onActivityResult - On success !!!");
                        postSubscriptionSuccess();
                    }

                    @Override
                    public void onFail(int reason) {
                        FileLogger.info("Settings - onActivityResult - onFail");
                        postPurchaseError();
                        getTracker().onBackgroundToggled(false);
                    }
                });
    }

    public ActivationClient getLicenseRestClientUsage() {
        return licenseRestClientUsage;
    }

    public LiveData<PurchaseState> getStateLiveData() {
        return state;
    }

    public ProtectionEventListener getTracker() {
        return tracker;
    }
}
