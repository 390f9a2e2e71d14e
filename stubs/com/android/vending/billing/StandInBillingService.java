// Stand-in for Google Play's billing service: the account has paid for nothing, so nothing is owned and the buy
// screen ends unpaid. Only a test's own setPaid(true) makes the buy screen pay; it can't sign the purchase with
// Google Play's key, so the purchase goes unsigned.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

public class StandInBillingService extends Service {

    private static boolean paid;

    // the owned purchases' data and signatures
    static final ArrayList<String> owned = new ArrayList<String>();
    static final ArrayList<String> signatures = new ArrayList<String>();

    // unpaid again, the account owns nothing
    public static void setPaid(boolean paid) {
        StandInBillingService.paid = paid;
        if (!paid) {
            synchronized (owned) {
                owned.clear();
                signatures.clear();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Intent screen = new Intent(StandInBillingService.this, BuyScreen.class)
                        .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
                Bundle answer = new Bundle();
                // Always 0, even for an sku already owned, where Google Play answers 7 and gives
                // no buy intent.
                answer.putInt("RESPONSE_CODE", 0);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(StandInBillingService.this, 0, screen,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                return answer;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle answer = new Bundle();
                synchronized (owned) {
                    answer.putInt("RESPONSE_CODE", 0);
                    // No INAPP_PURCHASE_ITEM_LIST and no continuation token, and the request's
                    // token is ignored; Google Play returns both and pages through them.
                    answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned));
                    answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(signatures));
                }
                return answer;
            }

            // 8: item not owned
            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (owned) {
                    for (int i = 0; i < owned.size(); i++) {
                        if (owned.get(i).contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                            owned.remove(i);
                            signatures.remove(i);
                            return 0;
                        }
                    }
                }
                return 8;
            }
        };
    }

    // Google Play's buy screen: pays only when a test has said so, else the user leaves it unpaid (response 1)
    public static class BuyScreen extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent result = new Intent();
            if (!paid) {
                setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 1));
            } else {
                try {
                    String data = new JSONObject()
                            .put("orderId", "GPA." + UUID.randomUUID())
                            .put("packageName", getIntent().getStringExtra("packageName"))
                            .put("productId", getIntent().getStringExtra("sku"))
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0)
                            .put("developerPayload", getIntent().getStringExtra("developerPayload"))
                            .put("purchaseToken", UUID.randomUUID().toString()).toString();
                    synchronized (owned) {
                        owned.add(data);
                        signatures.add("");
                    }
                    setResult(RESULT_OK, result.putExtra("RESPONSE_CODE", 0)
                            .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", ""));
                } catch (Exception e) {
                    setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 6));
                }
            }
            finish();
        }
    }
}
