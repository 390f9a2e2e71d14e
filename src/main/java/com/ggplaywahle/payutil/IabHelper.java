/*
 * Wraps Google Play's in-app billing v3 service for one-time "inapp" items. startSetup binds the
 * service and keeps its binder in mService, which every later service call reads, so purchases,
 * queries and consumes work only after the setup listener reports success and before dispose
 * clears it. launchPurchaseFlow remembers the request code and listener, and the host activity
 * must pass its onActivityResult arguments to handleActivityResult, which parses and
 * signature-checks the returned purchase and calls that listener once. queryInventoryAsync and
 * consumeAsync post their blocking service calls to a main-looper Handler rather than a background
 * thread, so they run after the current main-thread work.
 */
package com.ggplaywahle.payutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (version 3) helper: binds Google Play's billing service, queries the owned purchases, runs the
 * purchase flow and consumes. Each purchase must carry Google Play's signature for the app's public key.
 * The async calls deliver their result later on the main thread.
 */
public class IabHelper {
	/**
	 * Response codes as the billing service itself returns them; 0 is the only success value any
	 * method here tests for.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	/**
	 * Negative codes in the -1000s are produced by this helper for local failures (remote
	 * exceptions, bad or unsigned data, cancel), never taken from a service answer.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	static final String TAG = "IabHelper";
	static final String ITEM_TYPE_INAPP = "inapp";

	boolean mDebugLog = false;
	Context mContext;
	/**
	 * Null until onServiceConnected runs, and again after a disconnect or dispose; every service
	 * call dereferences it.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	String mSignatureBase64;
	/**
	 * Request code and listener of the one purchase in flight: set together by launchPurchaseFlow
	 * and consumed by handleActivityResult, so a second launch before the first result replaces
	 * both.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread called the
	 * async method.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context outlives any activity, and the same context must be used for
		// bindService here and unbindService in dispose.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	// binds the billing service, when one answers the intent, and checks that it supports in-app billing v3
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The explicit package restricts the bind to the Play Store's own billing service.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// With no matching service the listener gets code 3 synchronously, before startSetup
		// returns, and no connection is created, so dispose then has nothing to unbind.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				// Calls made after this point have no binder until the system reconnects and
				// onServiceConnected runs again.
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					// Asks for API version 3 and item type "inapp"; any nonzero answer is passed
					// through unchanged as the setup result code.
					int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Setup successful." : "Error checking for billing v3 support."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing."));
				}
			}
		};
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Unbinding only when a connection was created lets dispose run safely after a setup that
	 * found no service; clearing the listener makes a late activity result return false from
	 * handleActivityResult.
	 */
	public void dispose() {
		logDebug("Disposing.");
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			logDebug("Constructing buy intent for " + sku);
			// extraData is sent as the developer payload, which Google Play puts into the purchase
			// JSON that Purchase reads back.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// A bundle without RESPONSE_CODE reads as 0, which is treated as OK here.
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored before starting the buy screen so that handleActivityResult can match its
			// result by request code.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The empty Intent adds no fill-in extras and the three zeros are the flags mask, flag
			// values and extra flags.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), null);
		}
	}

	// the buy screen's result; true when it was the purchase flow's
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the host activity handle results that belong to other requests or
		// arrive when no purchase is pending.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Clearing the listener before any callback makes each purchase report exactly once; a
		// repeated result with the same code then returns false.
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE defaults to 0 (OK), so an intent with only the purchase data
		// still counts as success.
		int responseCode = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Case selection: RESULT_OK with code 0 parses and verifies; RESULT_OK with, say, code 7
		// reports 7; RESULT_CANCELED reports -1005 whatever the code; any other result code, such
		// as RESULT_FIRST_USER (1), reports -1006.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			Purchase purchase;
			try {
				// Null or malformed purchase data throws here, and the broad catch turns either
				// into a bad-response result.
				purchase = new Purchase(purchaseData);
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			if (!verifyPurchase(purchaseData, dataSignature)) {
				// On a failed signature the parsed purchase is still passed, so the caller can see
				// which sku failed, but the result code is not 0.
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed for sku " + purchase.getSku()), purchase);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		}
		return true;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				// The inventory is handed to the listener even on failure, holding whatever
				// purchases were added before the failing step.
				Inventory inv = new Inventory();
				listener.onQueryInventoryFinished(queryPurchases(inv), inv);
			}
		});
	}

	// the owned purchases, each checked against its signature
	IabResult queryPurchases(Inventory inv) {
		try {
			// A null continuation token asks for the first page; no token from the answer is read,
			// so only this one page is added.
			Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
			// The two lists are paired by index: signature i belongs to purchase data i.
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				// One bad signature ends the loop and fails the whole query; for example, if the
				// third entry fails, the inventory keeps only the first two.
				if (!verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
					return new IabResult(IABHELPER_VERIFICATION_FAILED,
							"Error refreshing inventory: signature verification failed.");
				}
				inv.addPurchase(new Purchase(purchaseDataList.get(i)));
			}
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (Exception e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, consume(purchase));
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				// One result per purchase, in the same order as the list; a failed consume does
				// not stop the later ones.
				List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases) {
					results.add(consume(purchase));
				}
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	IabResult consume(Purchase purchase) {
		try {
			// The purchase token identifies what to consume; the service's answer becomes the
			// result code as it stands, with the sku added to the message.
			int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
			return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
					: "Error consuming sku ") + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. " + purchase);
		}
	}

	// true when the signature is Google Play's, for the app's public key, over the purchase data
	boolean verifyPurchase(String signedData, String signature) {
		// Empty or null data, key or signature fails without attempting cryptography.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
			Log.e(TAG, "Purchase verification failed: missing data.");
			return false;
		}
		try {
			// The key is decoded from base64 as an X.509 SubjectPublicKeyInfo on every call; a
			// malformed key lands in the catch below and fails each verification rather than the
			// constructor.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the exact bytes of the JSON string, so the data must be
			// verified as received, before any re-serialization.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	void logDebug(String msg) {
		// Only messages sent through this method obey enableDebugLogging; the Log.e calls in
		// verifyPurchase always log.
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
