/*
 * Connects a Cocos2d-x Lua game to the Facebook Android SDK for login, logout, permission checks,
 * sharing, game requests, app invites and app event logging. Static methods receive Lua function
 * ids and pass them to one lazily created instance. That instance stores each id in a field for
 * its feature, starts the SDK call, and later answers Lua from a registered callback, then
 * releases the id and resets the field to -1. init must run first with the host activity: it
 * initializes the SDK, creates the shared CallbackManager, and registers the login, game request,
 * invite and share callbacks. The activity must forward onActivityResult here or those callbacks
 * never fire. Login results reach Lua as "uid;token;name" text, and logout notifies the global Lua
 * function quitUser.
 */
package com.selvodex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import lzswzplaywhale.com.R;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SDKFaceBook
{
	/**
	 * Host activity set by init and used as parent for the login flow and dialogs; getFBUserToken
	 * returns an empty string while it is still null.
	 */
	private Activity mActivity = null;
	/**
	 * Together with mUid, filled from the current AccessToken on login or token change, and set to
	 * null on logout or an authorization error.
	 */
	protected String mAccessToken = null;
	protected String mUid = null;
    private static int reqQuitGameCallbackId;

	/**
	 * Shared instance behind every static entry point, created on the first getInstance call.
	 */
	private static SDKFaceBook _sFbInstance = null;

	private ProfileTracker profileTracker = null; // 管理随用户的登录或退出而更改
	private AccessTokenTracker accessTokenTracker = null; // 管理accesstoken的改变，用于监听用户的登录和退出
	private CallbackManager callbackManager = null;
	private ShareDialog shareDialog = null;


	/**
	 * Lua function awaiting the login or logout result; -1 means nothing is pending, and in that
	 * case loginCacheSuc sends nothing.
	 */
	private int loginCallbackId;
	/**
	 * Login kind sent from Lua; the value "2" selects the publish_actions path, both when starting
	 * the login and when checking its result in init's callback.
	 */
	private String loginType;
	private int payCallbackId;

	/**
	 * Role data recorded by doSdkGetUserInfoByCP; roleid is also sent as fb_content_id in the
	 * Login app event.
	 */
	private String roleid;
	private String rolename;
	private String roleLevel;
	private String vipLevel;//当前vip等级

	/**
	 * Created in init on the shared callbackManager; gameReqCallbackId holds the Lua id waiting
	 * for its result, or -1.
	 */
	private GameRequestDialog mRequestDialog = null;
	private int gameReqCallbackId;
	private int shareCallbackId;

	/**
	 * Invite dialog created in init; its result goes to the Lua id in inviteCallbackId.
	 */
	private AppInviteDialog fbInviteDialog = null;
	private int inviteCallbackId;

	/**
	 * Server data stored by setSDKServerId.
	 */
	private String serverId;
	private String serverName;
	private String userId;

	/**
	 * Each static entry point hands its Lua function id to the singleton, so results come back
	 * later through that id rather than as return values.
	 */
	public static void loginFB(int loginFuncId, String typ)
	{
		SDKFaceBook.getInstance().startLogin(loginFuncId, typ);
	}

	public static void logoutFB(int loginFuncId)
	{
		SDKFaceBook.getInstance().startLogout(loginFuncId);
	}

	//设置服务器ID
	public static void setServerIdFB(String serverId, String serverName) {
		SDKFaceBook.getInstance().setSDKServerId(serverId, serverName);
	}

	public static void exitFB()
	{
	}

	public static void callFBShare(int shareFuncId, String title, String message, String shareUrl, String picUrl)
	{
		SDKFaceBook.getInstance().startCallFBShare(title, message, shareUrl, picUrl, shareFuncId);
	}

	public static void callFBLinkShare(int shareFuncId, String shareUrl)
	{
		SDKFaceBook.getInstance().startCallFBLinkShare(shareUrl, shareFuncId);
	}

	public static void callFBPhotoShare(int shareFuncId, String picUrl, String shareUrl)
	{
		SDKFaceBook.getInstance().startCallFBSharePhoto(picUrl, shareUrl, shareFuncId);
	}

	public static void callFBVideoShare(int shareFuncId, String title, String message, String videoFileUrl)
	{
		SDKFaceBook.getInstance().startCallFBShareVideo(title, message, videoFileUrl, shareFuncId);
	}

	public static void callFBGameRequest(int reqFuncId, String title, String message, String to)
	{
		SDKFaceBook.getInstance().startCallFBGameRequest(title, message, to, reqFuncId);
	}

	public static void callFBInvite(int inviteFunId, String strAppLinkUrl, String strImagUrl)
	{
		SDKFaceBook.getInstance().startCallFBInvite(strAppLinkUrl, strImagUrl, inviteFunId);
	}

	/**
	 * Returns "uid;token", or "uid;token;name" when a profile name is known, or "" before init or
	 * while logged out.
	 */
	public static String getFBAutoToken()
	{
		String res = SDKFaceBook.getInstance().getFBUserToken();
		return res;
	}

	/**
	 * Returns "1" when the current token holds the named permission and "2" otherwise, including
	 * when nobody is logged in.
	 */
	public static String getFBPermission(String perssmion)
	{
		String res = SDKFaceBook.getInstance().getFBUserPermission(perssmion);
		return res;
	}


	/**
	 * The level argument must be a decimal integer string, because doSdkGetUserInfoByCP parses it.
	 */
	public static void submitRoleDataFB(final String type, final String zoneid,
										final String zonename, final String roleid, final String rolename,
										final String rolelevel, final String vip, final String partyid, final String partyname, final String balance) {

		SDKFaceBook.getInstance().doSdkGetUserInfoByCP(type,zoneid,zonename,roleid,rolename,rolelevel,vip,partyid,partyname,balance);
	}

	/**
	 * Logs a "Login" app event under the app id read from the facebook_app_id string resource. The
	 * content id comes from the roleid field, so doSdkGetUserInfoByCP stores that field before
	 * calling here.
	 */
	public void loginRoleFeedBack(String id, Integer level){
		String fbADID = Cocos2dxHelper.getActivity().getResources().getString(R.string.facebook_app_id);

		Bundle parameters = new Bundle();
		parameters.putString("fb_content_id", roleid);
		parameters.putInt("fb_mobile_level_achieved", level);

		AppEventsLogger logger = AppEventsLogger.newLogger(mActivity, fbADID);
		logger.logEvent("Login", parameters);

	}

    protected void doSdkGetUserInfoByCP(final String type, final String zoneid,
                                        final String zonename, final String roleid, final String rolename,
                                        final String rolelevel, final String vip, final String partyid, final String partyname, final String balance)
    {
            this.roleLevel = rolelevel;
            this.rolename = rolename;
            this.roleid = roleid;
            this.vipLevel = vip;

            // Integer.valueOf parses the stored level, e.g. "12" gives 12, but an empty or
            // non-numeric level throws NumberFormatException and no event is logged.
            loginRoleFeedBack(roleid, Integer.valueOf(roleLevel).intValue());
    }

	/**
	 * Tells Lua the user has left by calling the global quitUser function with an empty string; no
	 * callback id is involved.
	 */
	public void logoutFromSDK() {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("quitUser", "");
	}

	////////////////////////////////////
	public void loginCacheSuc()
	{
		// Reports the current SDK token only while a login is waiting; callers reach here only
		// when a current token exists. The name falls back to the user id, so uid "123" with no
		// profile sends "123;<token>;123".
		if (-1 != loginCallbackId)
		{
			// 已经登录过的时候，直接返回登录成功
			AccessToken accessToken = AccessToken.getCurrentAccessToken();

			this.mUid = accessToken.getUserId();
			this.mAccessToken = accessToken.getToken();
			String thn = this.mUid;
			Profile profile = Profile.getCurrentProfile();
			if (profile != null)
			{
				if (profile.getName() != null)
				{
					thn = profile.getName();
				}
			}

			loginSDKSuccess(mAccessToken, mUid, thn);
		}
	}


	/**
	 * Requests publish_actions; the outcome arrives in the login callback registered in init. The
	 * audience and behavior are read and written back unchanged, so the SDK defaults stay in
	 * force.
	 */
	public void startLoginPublish()
	{
		LoginManager manager = LoginManager.getInstance();
		LoginBehavior behavior = manager.getLoginBehavior(); // 使用默认的登录行为
		DefaultAudience audience = manager.getDefaultAudience();
		manager.setDefaultAudience(audience);
		manager.setLoginBehavior(behavior);

		// 设置publish权限
		manager.logInWithPublishPermissions(mActivity, Arrays.asList("publish_actions"));
	}

	/**
	 * Type "2" always asks for publish permission, even with a cached token. Any other type reuses
	 * a cached token at once through loginCacheSuc, or else opens a read-permission login whose
	 * outcome comes back through init's callback.
	 */
	public void startLogin(int loginFuncId, String type)
	{
		// Stored first, because loginCacheSuc and the login callback both answer through this id.
		loginCallbackId = loginFuncId;
		loginType = type;

		boolean isLogin = AccessToken.getCurrentAccessToken() != null ? true : false;
		if (isLogin)
		{
			// 已经登录过的时候，直接返回登录成功
			if ("2".equals(loginType))
			{
				startLoginPublish();
			}
			else
			{
				loginCacheSuc();
			}
		}
		else
		{
			if ("2".equals(loginType))
			{
				// 如果是发布权限，则调用不同的接口来做登录
				startLoginPublish();
			}
			else
			{
				LoginManager manager = LoginManager.getInstance();
				LoginBehavior behavior = manager.getLoginBehavior(); // 使用默认的登录行为
				DefaultAudience audience = manager.getDefaultAudience();
				manager.setDefaultAudience(audience);
				manager.setLoginBehavior(behavior);
				// 设置权限，你需要用户授予的权限类型，当然你决定了哪些接口可以调用
				manager.logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "user_friends"));
			}
		}
	}

	/**
	 * Clears the cached identity, logs the SDK out and notifies Lua right away; the id is stored
	 * only so logoutSDKSuccess can release it.
	 */
	public void startLogout(int loginFuncId)
	{
		loginCallbackId = loginFuncId;
		this.mUid = null;
		this.mAccessToken = null;

		// 退出过程实际要调取LoginManger的logout函数
		LoginManager mLoginManage = LoginManager.getInstance();
		if (null != mLoginManage)
		{
			mLoginManage.logOut();
		}

		logoutSDKSuccess();
	}

	/**
	 * Sends "openid;authtoken;name" to the waiting Lua function, releases it and resets the id, so
	 * loginCacheSuc stays silent until a new login starts.
	 */
	private void loginSDKSuccess(String authtoken, String openid, String name)
	{
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallbackId, openid + ";" + authtoken + ";" + name);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallbackId);
		loginCallbackId = -1;
	}

	private void loginSDKFailed() {
		// Failure is an empty string, which Lua can tell apart from the semicolon-separated
		// success text.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallbackId, "");
		Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallbackId);
		loginCallbackId = -1;
	}

	private void logoutSDKSuccess(){
		this.mUid = null;
		this.mAccessToken = null;

		// Logout answers through the global quitUser function rather than the stored id, which is
		// only released.
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("quitUser", "");
		Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallbackId);
		loginCallbackId = -1;
	}

    //设置服务器ID
    private void setSDKServerId(String serverId, String serverName) {
        Log.e("SDKefun", String.format("serverId:%s", serverId));
    	this.serverId = serverId;
    	this.serverName = serverName;
    }


	/**
	 * Example results: "42;abc" without a named profile, "42;abc;Ann" with one. thn is appended
	 * only when it has been replaced by the profile name.
	 */
	public String getFBUserToken()
		{
		String ret = "";
		if (null == mActivity)
		{
			return ret;
		}
	
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null)
		{
			return ret;
		}
	
		String uid = accessToken.getUserId();
		String authtoken = accessToken.getToken();
		String thn = authtoken;
		StringBuilder sb = new StringBuilder();
		sb.append(uid);
		sb.append(";");
		sb.append(authtoken);
	
		Profile profile = Profile.getCurrentProfile();
		if (profile != null)
		{
			if (profile.getName() != null)
			{
				thn = profile.getName();
				sb.append(";");
				sb.append(thn);
			}
		}
	
		ret = sb.toString();
		return ret;
	}

	public String getFBUserPermission(String perssmion)
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// A missing token yields "2", the same as a permission that was not granted.
		return accessToken != null && accessToken.getPermissions().contains(perssmion) ? "1" : "2";
	}

	/**
	 * Shares an Open Graph books.reads action on a books.book object built from the title,
	 * message, link and optional picture; an empty picUrl leaves the photo null. When the dialog
	 * cannot show this content, nothing happens and the Lua id is neither stored nor called.
	 */
	public void startCallFBShare(String title, String message, String shareUrl, String picUrl, int shareFuncId)
	{
		if (ShareDialog.canShow(ShareOpenGraphContent.class))
		{
			// Set only once the dialog can show, so the share callback in init answers this id
			// with the post id, "cancel" or "fail".
			shareCallbackId = shareFuncId;
			SharePhoto photo = null;
			if (!"".equals(picUrl)) {
				photo = new SharePhoto.Builder()
						.setImageUrl(Uri.parse(picUrl))
						.build();
			}

			ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
					.putString("og:type", "books.book")
					.putString("og:title", title)
					.putString("og:description", message)
					.putPhoto("og:image", photo)
					.putString("og:url", shareUrl)
					.putString("books:isbn", "0-553-57340-3")
					.build();

			ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
					.setActionType("books.reads")
					.putObject("book", object)
					.build();

			ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
					.setPreviewPropertyName("book")
					.setAction(action)
					.build();

			shareDialog.show(content);
		}
	}

	public void startCallFBLinkShare(String shareUrl, int shareFuncId)
	{
		// Link-only share through the same shareDialog, so it reports results through the same
		// share callback.
		if (ShareDialog.canShow(ShareLinkContent.class))
		{
			shareCallbackId = shareFuncId;

			ShareLinkContent content = new ShareLinkContent.Builder()
					// 分享的URL地址
					.setContentUrl(Uri.parse(shareUrl))
					.build();
			shareDialog.show(content);
		}
	}
	
	public void startCallFBSharePhoto(String picUrl, String shareUrl, int shareFuncId)
	{
		// Photo share from an image URL, with shareUrl attached as the content link.
		if (ShareDialog.canShow(SharePhotoContent.class))
		{
			shareCallbackId = shareFuncId;

			SharePhoto.Builder sharePhotoBuilder = new SharePhoto.Builder();
			sharePhotoBuilder.setImageUrl(Uri.parse(picUrl));
			SharePhoto photo = sharePhotoBuilder.build();
			SharePhotoContent contentPhoto = new SharePhotoContent.Builder()
					.setContentUrl(Uri.parse(shareUrl))
					.addPhoto(photo)
					.build();
			shareDialog.show(contentPhoto);
		}
	}

	public void startCallFBShareVideo(String title,String desc, String videoFileUrl, int shareFuncId)
	{
		if (ShareDialog.canShow(ShareVideoContent.class))
		{
			shareCallbackId = shareFuncId;

			// videoFileUrl is parsed and passed to setLocalUrl, so it must name a video on the
			// device.
			ShareVideo shareVideo = new ShareVideo.Builder()
					.setLocalUrl(Uri.parse(videoFileUrl))
					.build();

			ShareVideoContent content = new ShareVideoContent.Builder()
					.setContentTitle(title)
					.setContentDescription(desc)
					.setVideo(shareVideo)
					.build();

			shareDialog.show(content);
		}
	}

	protected void fbInvite(String strAppLinkUrl, String strImagUrl, int inviteFunId)
	{
		System.out.println("----->>>>fb fbInvite 1");

		// Stored before the canShow check; when the dialog cannot show, Lua gets no answer and the
		// id stays set.
		inviteCallbackId = inviteFunId;

		if (AppInviteDialog.canShow())
		{
			System.out.println("----->>>>fb fbInvite 2");
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(strAppLinkUrl)
					.setPreviewImageUrl(strImagUrl)
					.build();

			// 使用注册了回调的实例来显示，结果才能回传给Lua
			fbInviteDialog.show(content);
		}
	}

	public void startCallFBInvite(final String strAppLinkUrl, final String strImagUrl, final int inviteFunId)
	{
		// Moves the invite onto the Android UI thread, where the dialog is shown.
		Cocos2dxHelper.getActivity().runOnUiThread( new Runnable() {
			public void run() {
				fbInvite(strAppLinkUrl, strImagUrl, inviteFunId);
			}
		});
	}

	public void startCallFBGameRequest(final String title, final String mes, final String toId, int reqFuncId)
	{
		// Stored on the calling thread before posting. toId is split on commas, e.g. "11,22"
		// becomes recipients ["11","22"]; Lua later gets the request id, "cancel" or "fail".
		gameReqCallbackId = reqFuncId;

		Cocos2dxHelper.getActivity().runOnUiThread( new Runnable() {
			public void run() {
				String[] recipientsArray = toId.split(",");
				GameRequestContent content = new GameRequestContent.Builder()
						.setTitle(title)
						.setMessage(mes)
						.setRecipients(Arrays.asList(recipientsArray))
						.build();
				mRequestDialog.show(content);
			}
		});
	}
	////////////////////////////////////

	public static SDKFaceBook getInstance()
	{
		// A newer request of the same kind overwrites the stored Lua id, because every caller
		// shares this one instance.
		if (_sFbInstance == null)
		{
			_sFbInstance = new SDKFaceBook();
		}

		return _sFbInstance;
	}

	public void init(Activity mAct)
	{
		// Must run before any other instance method, since the callbacks, dialogs and trackers
		// below are created only here.
		this.mActivity = mAct;

		// Marks no callbacks as pending; the result handlers check these ids against -1 and reset
		// them to -1.
		loginCallbackId = -1;
		payCallbackId = -1;
		gameReqCallbackId = -1;
		shareCallbackId = -1;

		// 初始化并创建回调管理器，用于处理登录回调
		FacebookSdk.sdkInitialize(this.mActivity.getApplicationContext(), null);
		// One CallbackManager is shared by login and the three dialogs; onActivityResult feeds
		// results into it.
		callbackManager = CallbackManager.Factory.create();

		// 注册回调，用于登录
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>()
				{
					@Override
					public void onSuccess(LoginResult loginResult)
					{
						// A publish login succeeds only if publish_actions was granted. Otherwise
						// Lua gets the failure and a new publish request starts; its result
						// returns here with loginCallbackId already -1, so loginCacheSuc then
						// sends nothing.
						if ("2".equals(loginType))
						{
							// 必须是发布权限
							AccessToken accessToken = loginResult.getAccessToken();
							if(accessToken.getPermissions().contains("publish_actions"))
							{
								loginCacheSuc();
							}
							else
							{
								loginSDKFailed();
								startLoginPublish(); // 如果不是发布权限,直接再次请求一次
							}
						} else
						{
							System.out.println("fb login onSuccess ");
							loginCacheSuc();
						}
					}

					@Override
					public void onCancel()
					{
						loginSDKFailed();
						System.out.println("fb login onCancel");
					}

					@Override
					public void onError(FacebookException exception)
					{
						System.out.println("fb login onError 1");

						// An authorization error drops the cached identity and logs out, so the
						// next startLogin finds no token and runs a fresh login.
						if (exception instanceof FacebookAuthorizationException)
						{
							System.out.println("fb login onError  2");
							// 登录时出错
							SDKFaceBook.this.mUid = null;
							SDKFaceBook.this.mAccessToken = null;
							LoginManager.getInstance().logOut();
						}
						loginSDKFailed();
					}
				});

		// 注册回调，用于获取用户uid
		this.accessTokenTracker = new AccessTokenTracker(){
			// Keeps mUid and mAccessToken in step with token changes; a null new token on logout
			// leaves them as they were, and startLogout clears them itself.
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
			{
				// 退出登录时新的token为空
				if (currentAccessToken != null)
				{
					SDKFaceBook.this.mUid = currentAccessToken.getUserId();
					SDKFaceBook.this.mAccessToken = currentAccessToken.getToken();
				}
			}
		};

		// Its handler does nothing; onDestroy stops it together with the token tracker.
		this.profileTracker = new ProfileTracker()
		{
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
			{
			}
		};
	
		mRequestDialog = new GameRequestDialog(mActivity);
		mRequestDialog.registerCallback(callbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					// Each game request outcome answers the stored id once with the request id,
					// "cancel" or "fail", then releases it.
					public void onSuccess(GameRequestDialog.Result result) {
						String id = result.getRequestId();
						Log.i ("fbbbbb", "Game Request Result: " + result.getRequestId());
						if (gameReqCallbackId != -1) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(gameReqCallbackId, id);
							Cocos2dxLuaJavaBridge.releaseLuaFunction(gameReqCallbackId);
							gameReqCallbackId = -1;
						}
						System.out.println("fb req onSuccess");
					}

					public void onCancel() {
						if (gameReqCallbackId != -1) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(gameReqCallbackId, "cancel");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(gameReqCallbackId);
							gameReqCallbackId = -1;
						}
						System.out.println("fb req onCancel");
					}

					public void onError(FacebookException e) {
						if (gameReqCallbackId != -1) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(gameReqCallbackId, "fail");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(gameReqCallbackId);
							gameReqCallbackId = -1;
						}
						System.out.println("fb req onError");
					}
				});


		fbInviteDialog = new AppInviteDialog(mActivity);
		fbInviteDialog.registerCallback(callbackManager,
				new FacebookCallback<AppInviteDialog.Result>() {
					@Override
					public void onSuccess(AppInviteDialog.Result result) {
						System.out.println("----->>>>fb fbInvite onSuccess ");
						if (inviteCallbackId != -1) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(inviteCallbackId, "suc");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(inviteCallbackId);
							inviteCallbackId = -1;
						}
					}

					@Override
					public void onCancel() {
						System.out.println("----->>>>fb fbInvite onCancel");
						if (inviteCallbackId != -1) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(inviteCallbackId, "cancel");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(inviteCallbackId);
							inviteCallbackId = -1;
						}
					}

					@Override
					public void onError(FacebookException error) {
						System.out.println("----->>>>fb fbInvite onError " + error.toString());
						if (inviteCallbackId != -1) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(inviteCallbackId, "fail");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(inviteCallbackId);
							inviteCallbackId = -1;
						}
					}

				});


		shareDialog=new ShareDialog(mActivity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
		{

			@Override
			public void onSuccess(Sharer.Result result)
			{
				Log.e("FBShare", "fb Sharer onSuccess " + result.getPostId());

				String id = result.getPostId();
				// A null post id becomes "", so Lua always receives a string on success.
				if (id == null)id = "";

				if (shareCallbackId != -1)
				{
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareCallbackId, id);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(shareCallbackId);

					shareCallbackId = -1;
				}
			}

			@Override
			public void onCancel()
			{
				Log.e("FBShare", "fb Sharer onCancel");
				if (shareCallbackId != -1)
				{
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareCallbackId, "cancel");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(shareCallbackId);

					shareCallbackId = -1;
				}
			}

			@Override
			public void onError(FacebookException e)
			{
				Log.e("FBShare", "fb Sharer onError" + e.toString());
				if (shareCallbackId != -1)
				{
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareCallbackId, "fail");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(shareCallbackId);

					shareCallbackId = -1;
				}
			}
		});
	}
	
	public void onResume(Activity acitivity)
	{
	}
	
	public void onDestroy()
	{
		// Both trackers exist only after init, so calling this earlier throws
		// NullPointerException.
		this.accessTokenTracker.stopTracking();
		this.profileTracker.stopTracking();
	}
	
	public void onPause()
	{
	}
	
	public void onStop()
	{
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Before init the result is dropped. Afterwards the host activity's onActivityResult must
		// call here, or the login and dialog callbacks never run and the Lua ids stay pending.
		if (this.callbackManager != null)
		{
			this.callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
