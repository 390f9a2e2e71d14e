/*
 * Connects a Cocos2d-x Lua game to Google Sign-In and to in-app billing through the IabHelper
 * wrapper, and reports each outcome to a Lua function id. Lua calls the static entry points. Login
 * either opens the sign-in screen or runs a silent sign-in, and both routes end in
 * handleSignInResult. Payment is posted to the UI thread, where it sets up the helper on first
 * use, queries the inventory, consumes any purchases already owned, and then buys and consumes the
 * stored SKU. Each billing listener outcome ends in paySDKResult, which answers Lua and resets the
 * shared pay state, and init must run before any login.
 */
package com.selvodex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ggplaywahle.payutil.IabHelper;
import com.ggplaywahle.payutil.IabResult;
import com.ggplaywahle.payutil.Inventory;
import com.ggplaywahle.payutil.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import lzswzplaywhale.com.R;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;

public class SDKGoogle {
	/**
	 * Lazily created singleton shared by all static entry points.
	 */
	private static SDKGoogle _sInstance = null;
	static final String TAG = "SDKGoogleDriver";
	/**
	 * Lets onActivityResult tell sign-in results apart from billing results, which use RC_REQUEST.
	 */
	private static final int RC_SIGN_IN = 9001;
	
	/**
	 * Read from activity preferences under "tank" by loadData (default 2) and written back by
	 * saveData.
	 */
	int mTank;
    private ProgressDialog mProgressDialog;
    /**
     * Lua function handles. -1 means none is pending, and paySDKResult only calls the pay handle
     * when it is above 0.
     */
    private int loginCallbackId;
    private int payCallbackId;
    private GoogleSignInClient mGoogleSignInClient = null;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10501;

	static final int TANK_MAX = 4;
	protected Activity mActivity = null;
	private IabHelper mHelper = null;
	/**
	 * Product id of the order in progress. When empty, an inventory run only consumes owned
	 * purchases and reports "suc" instead of starting a purchase.
	 */
	private String SKU_GAS = "";
    /**
     * Developer payload for the purchase flow, built as channel id and order id joined by "@", for
     * example channel "7" and order "A1" give "7@A1".
     */
    private String SKU_EXTRA = "";
    /**
     * Collects, over one pay run, the original JSON of each consumed purchase or an error string
     * for each failed consume.
     */
    public List<String> mPayResultList = new ArrayList<String>();

	static public SDKGoogle getInstance() {
		if (_sInstance == null) {
			_sInstance = new SDKGoogle();
		}
		return _sInstance;
	}

	/**
	 * Sets mActivity and the sign-in client, so it must run before any login or pay call. It
	 * requests the email and an ID token for the client id from resources, which is why getIdToken
	 * is available later.
	 */
	public void init(Activity mAct) {
		mActivity = mAct;
        loginCallbackId=-1;
        payCallbackId=-1;
		String clientId = Cocos2dxHelper.getActivity().getResources().getString(R.string.google_key);
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestIdToken(clientId)
				.build();
		mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
	}

    public static void loginGoogle(int loginFuncId){
        getInstance().startLogin(loginFuncId);
    }

	/**
	 * buyNum is truncated to int, so 2.9 becomes 2.
	 */
	public static void pay(int payFuncId,String orderId,String productName,String productId,float buyNum,float buyPrice,String cbUrl){
		getInstance().paySDKNew(payFuncId,orderId,productName,productId,(int)buyNum,buyPrice,cbUrl);
	}

	public static void payQuery(int payFuncId){
		getInstance().paySDKQueryNew(payFuncId);
	}

    /**
     * On completion Lua is notified through the global function quitUser rather than the passed
     * id.
     */
    public static void logoutGoogle(int loginFuncId){
        getInstance().startLogout();
    }

	/**
	 * Stores the callback id. With no cached account, the sign-in screen's result comes back
	 * through onActivityResult. Otherwise a silent sign-in refreshes the token. Both routes reach
	 * handleSignInResult.
	 */
	private void startLogin(int loginFuncId){
        loginCallbackId=loginFuncId;
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
		if (account==null) {
			mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
		} else {
			mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity,
					new OnCompleteListener<GoogleSignInAccount>() {
						@Override
						public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
							handleSignInResult(task);
						}
					});
		}
	}

	private void startLogout(){
		mGoogleSignInClient.signOut().addOnCompleteListener(mActivity,
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						logoutSDKSuccess();
					}
				});
	}

	/**
	 * Sign-in request codes go to handleSignInResult. Any other code goes to the billing helper,
	 * but only when it exists.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (requestCode == RC_SIGN_IN && mGoogleSignInClient != null) {
			// The Task returned from this call is always completed, no need to attach
			// a listener.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}else if (mHelper == null) return;
		else if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}


	}

	/**
	 * getResult throws ApiException on failure. The client is then signed out so any cached
	 * account is cleared, and Lua receives an empty string.
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			String idToken = account.getIdToken();
			String uid = account.getId();
			String uname = account.getDisplayName();
			loginSDKSuccess(idToken,uid,uname);
		} catch (ApiException e) {
			Log.w("", "handleSignInResult:error", e);
			if(mGoogleSignInClient!=null)
				mGoogleSignInClient.signOut();
			// Signed out, show unauthenticated UI.
			loginSDKFailed();
		}
	}

	private void loginSDKSuccess(String authtoken,String openid,String name) {
		// Lua receives "uid;idToken;uid", for example uid "123" and token "t" give "123;t;123".
		// The function is then released and the id reset.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallbackId,openid+";"+authtoken+";"+openid);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallbackId);
		loginCallbackId=-1;
	}

    private void loginSDKFailed() {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallbackId,"");
        Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallbackId);
        loginCallbackId=-1;
    }

    private void logoutSDKSuccess() {
        // Also releases and resets any pending login handle.
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("quitUser","");
        Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallbackId);
        loginCallbackId=-1;
    }

    /**
     * Builds "tag@message@payload@orderId" and skips the parts whose object is null. For example,
     * "queryError" with result message "m" and no purchase gives "queryError@m".
     */
    public String getPayErrorString(String strRespone,IabResult result,Purchase info){
        String extData=strRespone;
        if(result!=null)
            extData+="@"+result.getMessage();
        if(info!=null) {
            extData += "@" + info.getDeveloperPayload();
            extData += "@" + info.getOrderId();
        }
        return extData;
    }

	/**
	 * The single exit of a pay run. A "suc" with collected results becomes a JSON array of them; a
	 * "suc" with an empty list reaches Lua as "suc". Clearing SKU_GAS afterwards matters because
	 * the listeners check it to decide whether to buy.
	 */
	public void paySDKResult(String purchaseInfo){
		Log.e("Lua msg", String.format("%s-%d", "充值结束－准备回调",payCallbackId));
		Log.d(TAG,purchaseInfo);
		if("suc".equals(purchaseInfo)&& mPayResultList.size()>0)
        {
            JSONArray jsonList = new JSONArray(mPayResultList);
            purchaseInfo=jsonList.toString();
        }
        if(payCallbackId>0) {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payCallbackId, purchaseInfo);
            Cocos2dxLuaJavaBridge.releaseLuaFunction(payCallbackId);
        }
		mPayResultList.clear();
        SKU_GAS = "";
        SKU_EXTRA = "";
        payCallbackId=-1;
		closePayProgressLog();
	}

    /**
     * Stores the callback, clears old results, shows the progress dialog and sets both SKUs. The
     * first call builds the helper, whose setup then queries the inventory. Later calls query the
     * inventory directly.
     */
    public void paySDK(int payFuncId,String orderId,String productName,String productId,int buyNum,float buyPrice,String cbURI){
        payCallbackId =payFuncId;
        mPayResultList.clear();
        createPayProgressLog("");
        String strChannelId=SDKUtil.getChannelId();
        SKU_EXTRA=strChannelId+"@"+orderId;
        SKU_GAS=productId;
        if (mHelper == null) {
            initPay(true);
        }
        else{
            mHelper.queryInventoryAsync(mGotInventoryListener);
        }


    }

    /**
     * Leaves SKU_GAS as it is. paySDKResult empties it after each finished run, so this run
     * consumes owned purchases and reports without buying. initPay(false) only stops complain from
     * running on setup failure.
     */
    public void paySDKQuery(int payFuncId){
        payCallbackId =payFuncId;
        mPayResultList.clear();
        if (mHelper == null) {
            initPay(false);
        }
        else {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        }
    }


    public void paySDKQueryNew(final int payFuncId){
        // Posts the work to the activity's UI thread, where the dialogs and billing helper calls
        // are made.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable(){
            public void run() {
                paySDKQuery(payFuncId);
            }
        });
    }

    public void paySDKNew(final int payFuncId,final String orderId,final String productName,final String productId,final int buyNum,final float buyPrice,final String cbURI){
        // Same UI-thread posting as paySDKQueryNew.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable(){
            public void run() {
                paySDK(payFuncId,orderId,productName,productId,buyNum,buyPrice,cbURI);
            }
        });
    }

	/**
	 * Starts the purchase with SKU_EXTRA as payload, and the result comes to
	 * mPurchaseFinishedListener through onActivityResult. With no helper or no SKU, the run ends
	 * as "orderError".
	 */
	public void payCurOrder(){
		if(mHelper!=null&&!"".equals(SKU_GAS))
			mHelper.launchPurchaseFlow(mActivity, SKU_GAS, RC_REQUEST,
				mPurchaseFinishedListener, SKU_EXTRA);
		else{
			paySDKResult("orderError");
            closePayProgressLog();
		}
	}

    /**
     * Setup is asynchronous. On failure it reports "initError@message", then disposes the helper
     * and sets it to null so the next pay call retries setup. On success it queries the inventory.
     */
    public void initPay(final boolean isViewComplain){
        loadData();
        String base64EncodedPublicKey = Cocos2dxHelper.getActivity().getResources().getString(R.string.google_rsa_key);

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    paySDKResult(getPayErrorString("initError",result,null));
                    if(isViewComplain)
                        complain("Problem setting up in-app billing: " + result);
                    mHelper.dispose();
                    mHelper = null;
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
	}

	/**
	 * Disposes the helper. The setup listener's null check then stops a pending setup from
	 * querying.
	 */
	public void onDestroy(){
		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// A failed query ends as "queryError". Owned purchases are consumed together first, and
		// the multi-consume listener then either reports or buys. With none owned, the run reports
		// "suc" when there is no SKU and buys otherwise.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
                paySDKResult(getPayErrorString("queryError",result,null));
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			List<Purchase> purList = inventory.getAllPurchases();

			// Unfinished purchases are consumed first, then the current order is started
			if(purList.size()>0)
			{
               createPayProgressLog("有未完成的訂單");
				mHelper.consumeAsync(purList, mConsumeMultiFinishedListener);
			}
			else
			{
				if("".equals(SKU_GAS))
                    paySDKResult("suc");
				else
					payCurOrder();
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A failure reports the result message plus the purchase's payload and order id when a
		// purchase is given. A success is consumed so the product can be bought again.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (result.isFailure()) {
                paySDKResult(getPayErrorString("purchaseError",result,purchase));
				complain("Error purchasing: " + result);
				return;
			}

			Log.d(TAG, "Purchase successful.");
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};

	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			// Pairs purchases[i] with results[i]. A failed consume adds an error string and does
			// not stop the run.
			for(int i=0;i<results.size();i++){
				IabResult res = results.get(i);
				Purchase pur = purchases.get(i);
				if (res.isSuccess()){
					mPayResultList.add(pur.getOriginalJson());
				}
				else
                    mPayResultList.add(getPayErrorString("consumeError",res,pur));
			}

			if("".equals(SKU_GAS))
                paySDKResult("suc");
			else
				payCurOrder();
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// The list is not cleared after the multi-consume step, so on success Lua receives an
		// array holding both the earlier consumed purchases and this one.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (result.isSuccess()) {
				mPayResultList.add(purchase.getOriginalJson());
                paySDKResult("suc");
			} else {
                paySDKResult(getPayErrorString("consumeError",result,purchase));
				complain("Error while consuming: " + result);
			}
		}
	};

	void setWaitScreen(boolean set) {
	}

	/**
	 * Logs and closes the progress dialog. Every caller here has already called paySDKResult,
	 * which closes it too.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		closePayProgressLog();
	}

	/**
	 * Builds and shows a dialog, so it needs the UI thread.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	 /**
	  * Writes mTank to the activity's private preferences with a synchronous commit.
	  */
	 void saveData() {

	 SharedPreferences.Editor spe =
	 mActivity.getPreferences(mActivity.MODE_PRIVATE).edit();
	 spe.putInt("tank", mTank);
	 spe.commit();
	 Log.d(TAG, "Saved data: tank = " + String.valueOf(mTank));
	 }

	 /**
	  * Called by initPay before each helper is built.
	  */
	 void loadData() {
	 SharedPreferences sp =
	 mActivity.getPreferences(mActivity.MODE_PRIVATE);
	 mTank = sp.getInt("tank", 2);
	 Log.d(TAG, "Loaded data: tank = " + String.valueOf(mTank));
	 }

	 boolean verifyDeveloperPayload(Purchase purchase) {
		 purchase.getDeveloperPayload();

		 return true;
	 }

	/**
	 * Creates a dialog only when none is showing. Otherwise the existing dialog is kept with its
	 * message unchanged.
	 */
	public void createPayProgressLog(String message){
		if(mProgressDialog==null)
			mProgressDialog = ProgressDialog.show(mActivity, "", message);
	}
	/**
	 * Nulls the field so the next createPayProgressLog can show a new dialog.
	 */
	public void closePayProgressLog(){
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
			mProgressDialog=null;
		}
	}

}
