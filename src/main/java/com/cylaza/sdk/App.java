/*
 * Singleton glue between the host activity and the HMS game, account, update and advertising-id
 * services, with results reported to SdkProxy. onCreate must run first, because it stores the
 * activity and builds the main-thread handler that init, the start event and the retries all use.
 * A successful init starts silent sign-in, the update check and the float window. Silent sign-in
 * falls back to the sign-in page, whose result returns through onActivityResult. Either path ends
 * in getCurrentPlayer, which stores the player id and reports the login. logEvent forwards only
 * three event names to a remote HTTP endpoint, tagged with the cached advertising id.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.cylaza.sdk.utils.Util;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.SdkProxy;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONObject;

public class App {
	private static final String TAG = "App";

	private static App _this;
	private Activity _activity;

	/**
	 * Creates the instance lazily with no locking, and every later call returns the same object.
	 * Its activity and handler stay null until onCreate runs.
	 */
	public static App GET() {
		if (_this == null) {
			_this = new App();
		}
		return _this;
	}

	public void onCreate(Activity activity) {
		_activity = activity;
		// The handler is bound to the activity's main looper, so tasks posted from SDK callbacks
		// or retries run on the UI thread. It must exist before init, because init's failure path
		// posts to it.
		_handler = new Handler(_activity.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

			};
		};

		try {
			SdkProxy.setAppInfo("provider", "huawei");
			// Starts fetching the advertising id in the background with no callback, so later
			// logEvent calls can find it already cached.
			getOAID(null);
			// The start event is not sent at once; it is posted through the handler to run 500 ms
			// later on the main thread.
			_handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					SdkProxy.logEvent("start", new JSONObject().toString());
				}
			}, 500);
			// Any exception from these steps is only printed, so onCreate always returns normally.
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init(Activity activity) {
	}

	public void onPause(Activity activity) {
		Log.e(TAG, "onPause");

		hideFloatWindow();
	}

	public void onResume(Activity activity) {

		Log.e(TAG, "onResume");
		showFloatWindow();

		// Retries the player lookup on return to the foreground only when an account is held but
		// no player id has been stored yet, for example after a getCurrentPlayer failure.
		if (_authAccount != null && _playerId == null) {
			getCurrentPlayer(_authAccount);
		}
	}

	public void onDestroy(Activity activity) {

	}

	/**
	 * Delegates with the stored activity, which is null if onCreate never ran.
	 */
	public void onDestroy() {
		onDestroy(_activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Huawei ID Sign In Intent
		if (SIGN_IN_INTENT == requestCode) {
			// The intent is parsed whatever resultCode is, so the parsed task's success flag alone
			// decides the outcome. Results under any other request code, CONNECT_INTENT included,
			// are ignored.
			handleSignInResult(data);
		}
	}

	/**
	 * The dialog is built on the UI thread because the caller may be on another thread. Each
	 * button calls exactly one listener method, and a back-key cancel calls neither.
	 */
	public void onExit(final Activity activity, final OnExitListener listener) {
		/* 游戏退出时调用 */
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle("提示");
				dialog.setMessage("是否退出游戏？");
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onExitCancel();

					}
				});
				dialog.setPositiveButton("是的", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onExitConfirm();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * signIn starts the page with this code and onActivityResult matches on it, so both must use
	 * the same value.
	 */
	private static final int SIGN_IN_INTENT = 3000;

	private static final int CONNECT_INTENT = 3003;

	/**
	 * Fallback given to getIntExtra in checkUpdate when an extra is absent.
	 */
	private static final int DEFAULT_VALUE = -1;

	/**
	 * 初始化接口
	 */
	private void init() {

		// Initialises the games client. On failure it calls itself again 3 s later, with no count,
		// so it repeats until it succeeds.
		JosAppsClient appsClient = JosApps.getJosAppsClient(_activity);
		ResourceLoaderUtil.setmContext(_activity);

		// init
		appsClient.init(new AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME, new AntiAddictionCallback() {
			@Override
			public void onExit() {
				Log.e(TAG, "AntiAddictionCallback onExit");
				// Finishing the activity is the only response to the anti-addiction exit signal;
				// no listener is told.
				_activity.finish();
			}
		})).addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				Log.e(TAG, "init success");

				// These four steps run in this order after init succeeds, and silentSignIn starts
				// the chain that ends in getCurrentPlayer.
				silentSignIn();
				checkUpdate();
				Pay.GET().onInitSuccess();
				showFloatWindow();
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.e(TAG, "init failed, " + e.getMessage());

				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						init();
					}
				}, 3000);
			}
		});
	}

	/**
	 * Called both from onResume and after init succeeds, so the float window can be requested
	 * before init has finished. hideFloatWindow is its onPause counterpart.
	 */
	private void showFloatWindow() {
		Log.e(TAG, "showFloatWindow");

		Games.getBuoyClient(_activity).showFloatWindow();
	}

	private void hideFloatWindow() {
		Log.e(TAG, "hideFloatWindow");

		Games.getBuoyClient(_activity).hideFloatWindow();
	}



	/**
	 * 构建Account授权请求参数对象
	 *
	 * @return AccountAuthParams授权参数对象
	 */
	public AccountAuthParams getHuaweiIdParams() {
		// 构建Account授权请求参数对象
		return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
	}

	/**
	 * 登录
	 */
	public void signIn() {
		// 构建Account授权请求参数对象
		AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
				.setAuthorizationCode().createParams();

		// A new service and intent are built on each call, and the result arrives in
		// onActivityResult under SIGN_IN_INTENT.
		AccountAuthService service = AccountAuthManager.getService(_activity, authParams);
		// 启动授权页面
		_activity.startActivityForResult(service.getSignInIntent(), SIGN_IN_INTENT);
	}

	/**
	 * 静默登录
	 */
	private void silentSignIn() {
		// Uses the params from getHuaweiIdParams, which do not request an authorization code,
		// unlike the ones built in signIn.
		AccountAuthManager.getService(_activity, getHuaweiIdParams()).silentSignIn()
				.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
					// 静默方式 登录验证成功
					@Override
					public void onSuccess(AuthAccount authAccount) {

						Log.e(TAG, "signIn success");
						// Keeping the account lets onResume retry the player lookup if that lookup
						// fails.
						_authAccount = authAccount;

						getCurrentPlayer(authAccount);
					}
				}).addOnFailureListener(new OnFailureListener() {
					// 失败的 静默验证方式 获取登录信息
					@Override
					public void onFailure(Exception e) {
						// 静默形式 登录验证失败, 改为显式登录

						if (e instanceof ApiException) {
							// Only ApiException failures fall back to the sign-in page; any other
							// exception type leads to no further step.
							Log.e(TAG, "signIn failed:" + ((ApiException) e).getStatusCode());

							signIn();
						}
					}
				});
	}

	/*
	 * 处理华为登录页面返回的结果
	 */
	private void handleSignInResult(Intent data) {
		Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
		if (authAccountTask.isSuccessful()) {
			_authAccount = authAccountTask.getResult();
			// Obtain serverAuthCode.
			Log.i(TAG, "serverAuthCode:" + _authAccount.getAuthorizationCode());

			getCurrentPlayer(_authAccount);
		} else {
			Log.e(TAG,
					"sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
			// A failed or cancelled sign-in shows a non-cancelable dialog. With logout true, its
			// button reopens the sign-in page, so play cannot continue without signing in.
			showAlertDialog("温馨提示", "根据国家防沉迷通知的相关要求，请登录并实名认证后进行游戏。", true);

		}
	}

	private void getGamePlayer(AuthAccount authAccount) {

		Games.getPlayersClient(_activity).getGamePlayer();
	}

	/**
	 * Lets repeated calls show at most one dialog at a time; only the dialog's button resets it.
	 */
	private boolean isAlertDialogShowing;

	/**
	 * dialog提示方法
	 *
	 * @param logout 为true时点击按钮后重新登录
	 */
	private void showAlertDialog(String title, String message, final boolean logout) {
		if (isAlertDialogShowing) {
			return;
		}
		isAlertDialogShowing = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				isAlertDialogShowing = false;
				if (logout) {
					Log.e(TAG, "强制用户下线");

					signIn();
				}
			}
		});

		// With cancel disabled, the button is the only way out, so isAlertDialogShowing is always
		// reset when the dialog closes.
		builder.setCancelable(false);
		builder.show();
	}

	private static final int MSG_GET_PLAYER_EXTRA_INFO = 300001;
	private Handler _handler;
	private boolean retryShowFloat = false;
	private boolean retrySignIn = false;
	private AuthAccount _authAccount = null;
	/**
	 * Null until getCurrentPlayer succeeds, and onResume reads null as the signal to retry.
	 */
	public String _playerId = null;

	/**
	 * 获取玩家信息
	 */
	public void getCurrentPlayer(AuthAccount authAccount) {

		Task<Player> task = Games.getPlayersClient(_activity).getCurrentPlayer();
		task.addOnSuccessListener(new OnSuccessListener<Player>() {

			@Override
			public void onSuccess(Player player) {
				// 保存玩家playerId
				_playerId = player.getPlayerId();

				try {
					JSONObject data = new JSONObject();
					data.put("provider", "huawei");
					// The login payload carries the union id, not the player id stored above. The
					// same JSON string goes to both onLogin and the login event.
					data.put("userId", player.getUnionId());
					SdkProxy.onLogin(_activity, data.toString());
					SdkProxy.logEvent("login", data.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.e(TAG, "getCurrentPlayer success");
			}
		});

		task.addOnFailureListener(new OnFailureListener() {

			@Override
			public void onFailure(Exception e) {
				e.printStackTrace();
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException) e;
					Log.e(TAG, "getCurrentPlayer failed rtnCode:" + apiException.getStatusCode());

					// For status codes 7400 and 7018, the whole init is rerun, which on success
					// repeats sign-in, the update check and the float window. Other codes are only
					// logged.
					if ((7400 == apiException.getStatusCode()) || (7018 == apiException.getStatusCode())) {
						init();
					}
				}
			}
		});
	}

	private void checkUpdate() {
		// Only onUpdateInfo acts; the three error callbacks are empty, so store errors are
		// dropped.
		JosApps.getAppUpdateClient(_activity).checkAppUpdate(_activity, new CheckUpdateCallBack() {

			@Override
			public void onUpdateInfo(Intent intent) {
				if (intent != null) {
					intent.getIntExtra("status", DEFAULT_VALUE);
					intent.getIntExtra("failcause", DEFAULT_VALUE);
					intent.getStringExtra("failreason");
					// The update dialog is shown only when the intent carries an ApkUpgradeInfo,
					// and updateFlag true is passed through to showUpdateDialog.
					Serializable info = intent.getSerializableExtra("updatesdk_update_info");
					if (info instanceof ApkUpgradeInfo) {
						checkUpdatePop((ApkUpgradeInfo) info, true);
					}
				}
			}

			@Override
			public void onMarketInstallInfo(Intent intent) {

			}

			@Override
			public void onMarketStoreError(int responseCode) {

			}

			@Override
			public void onUpdateStoreError(int responseCode) {

			}

		});
	}

	public void checkUpdatePop(ApkUpgradeInfo info, boolean updateFlag) {

		// 版本升级前需要获取升级信息数据
		JosApps.getAppUpdateClient(_activity).showUpdateDialog(_activity, info, updateFlag);
		Log.i(TAG, "checkUpdatePop success");
	}

	public void logEvent(final String name, final String data) {
		Log.e(TAG, "logEvent " + name + " - " + data);
		// Only start, login and pay are forwarded; every other name is logged and dropped.
		if (!name.equals("start") && !name.equals("login")
				&& !name.equals("pay")) {
			return;
		}
		// The request waits for the advertising id. If none can be obtained, the event is skipped
		// without notice.
		getOAID(new Callback() {
			@Override
			public void callback(String oaid) {
				if (TextUtils.isEmpty(oaid)) {
					return;
				}
				// Each event gets its own thread, so the blocking HTTP call stays off the thread
				// the callback runs on.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Only data is URL-encoded; name comes from the fixed set checked
							// above. The current time in milliseconds is appended as t.
							byte[] httpRsp = Util.httpGet("https://events.example/sync2/huawei/events.jsp?name=" + name + "&data=" + URLEncoder.encode(data, "utf-8") + "&oaid=" + oaid + "&pkg=" + SdkProxy.getPackageName() + "&t=" + new Date().getTime());

							// The response is only logged. A null or empty body counts as a server
							// error and is not retried.
							if (httpRsp != null && httpRsp.length > 0) {
								Log.e(TAG, new String(httpRsp));
							} else {
								Log.d(TAG, "服务器请求错误");
							}
						} catch (Exception e) {
							Log.e(TAG, "异常：" + e.getMessage());
						}
					}
				});
				t.start();

			}
		});
	}

	/**
	 * Empty means not yet known. It stays empty if the lookup fails, so the next getOAID call
	 * tries again.
	 */
	private String _oaid = "";

	private void getOAID(final Callback callback) {
		if (!TextUtils.isEmpty(_oaid)) {
			if (callback != null)
				callback.callback(_oaid);
			return;
		}

		// The id lookup blocks, so it runs on a new thread, and the callback is invoked on that
		// same thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(_activity.getApplicationContext());
					if (adInfo != null) {
						Log.i(TAG, "getAdvertisingIdInfo id=" + adInfo.getId() + ", isLimitAdTrackingEnabled=" + adInfo.isLimitAdTrackingEnabled());

						_oaid = adInfo.getId();
					}
				} catch (Exception exception) {
					Log.i(TAG, "getAdvertisingIdInfo Exception: " + exception.toString());
				}

				// The callback runs even after a failure and gets whatever _oaid holds, which may
				// be empty.
				if (callback != null)
					callback.callback(_oaid);
			}
		});
		thread.start();
	}

	/**
	 * Receives the id from getOAID, which may be empty.
	 */
	private interface Callback {
		void callback(String oaid);
	}
}
