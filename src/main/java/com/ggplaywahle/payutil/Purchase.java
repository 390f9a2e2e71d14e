/*
 * Parses one purchase's JSON once in the constructor and keeps the raw string, which is what the
 * signature in IabHelper covers, alongside the fields read from it.
 */
package com.ggplaywahle.payutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, from the purchase data that Google Play signed.
 */
public class Purchase {
	String mOrderId;
	String mSku;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		// optString gives an empty string, not null, for a key the JSON lacks, so each getter
		// returns "" in that case.
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
