/*
 * Wraps one store purchase record. The constructor copies four fields from the purchase JSON. If
 * any field is missing or has the wrong type, it sets failed, logs the error and reports it
 * instead of throwing. toJsonObject then builds an outgoing body: it renames productId to sku and
 * adds fixed type, store and API values.
 */
package app.scan;

import com.google.gson.JsonObject;

import alerts.AppHelper;
import app.logging.FileLogger;

public class Purchase2 {

	private String packageName;
	private String productId;
	private String purchaseTime;
	private String purchaseToken;

	private String deviceId;

	private boolean failed;

	/**
	 * When reading fails, fields read before the failing one keep their values and the rest stay
	 * null, so callers should check isFailed first.
	 */
	public Purchase2(JsonObject purchase, String signature, String deviceId) {

		try {
			packageName = purchase.get("packageName").getAsString();
			productId = purchase.get("productId").getAsString();
			// The long time is stored as decimal text, so 1500 becomes "1500".
			purchaseTime = String.valueOf(purchase.get("purchaseTime").getAsLong());
			purchaseToken = purchase.get("purchaseToken").getAsString();
			this.deviceId = deviceId;

			failed = false;
		} catch (Exception ex) {
			failed = true;
			FileLogger.error("Purchase failed");
			AppHelper.reportCrash(new Exception("Purchase failed", ex));
		}
	}

	public String getProductId() {
		return productId;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public boolean isFailed() {
		return failed;
	}

	/**
	 * For a failed purchase, Gson's addProperty stores any null field as JSON null.
	 */
	public JsonObject toJsonObject() {
		JsonObject ret = new JsonObject();

		ret.addProperty("deviceID", deviceId);
		ret.addProperty("sku", productId);
		ret.addProperty("purchaseTime", purchaseTime);
		ret.addProperty("purchaseToken", purchaseToken);
		ret.addProperty("developerPayload", "developerPayload");
		ret.addProperty("type", "subs");
		ret.addProperty("storeID", "GOOGLE_PLAY");
		ret.addProperty("apiVersion", "3");
		ret.addProperty("packageName", packageName);

		return ret;
	}
}
