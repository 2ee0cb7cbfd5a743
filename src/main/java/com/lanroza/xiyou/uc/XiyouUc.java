/*
 * Bridges a Cocos2d-x game to the UC game SDK and adds an in-app APK upgrade download. Static
 * entry points callable from the game post numbered messages to a handler. That handler runs SDK
 * login, logout, payment, user center, floating button and exit dialogs on the activity held in
 * instance. SDK callbacks report back to the game through the native methods loginUc, logoutUc and
 * paySecess. upgradeApp checks external storage, downloads on a background thread and reports
 * progress and errors as message codes to upgradeHandler, which drives a notification, a progress
 * dialog and the installer. While running, the activity also raises the screen-off timeout and
 * puts the device value back on stop.
 */
package com.lanroza.xiyou.uc;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class XiyouUc extends Cocos2dxActivity {
	/**
	 * Receives the download thread's status codes, so notification, dialog and installer work
	 * happens on the handler's thread rather than on the download thread.
	 */
	static Handler upgradeHandler;

	/**
	 * Download state shared between the worker thread in startThread, which writes progress and
	 * file, and upgradeHandler, which reads them to refresh the notification and dialog; progress
	 * is a whole percentage from 0 to 100.
	 */
	static int progress = 0;
	static File file;
	static String apkName;

	static ProgressDialog upgradeProgressDialog;
	static RemoteViews view = null;
	static NotificationManager manager = null;
	static PendingIntent pIntent = null;
	/**
	 * notificationNum is the id passed to every notify and cancel call, so later updates replace
	 * the same notification instead of posting a new one.
	 */
	static Notification notification;
	static int notificationNum;

	private boolean loginSuccess = false;
	/**
	 * systemTimeOut holds the device screen-off timeout read in onCreate so onStop can restore it;
	 * settingTimeOut is the 150000 ms value written while the game runs, and canBeSettingTimeOut
	 * is set only when the device value is shorter, so a longer user setting is never lowered.
	 */
	private int systemTimeOut = 0;
	private int settingTimeOut = 150000;
	private boolean canBeSettingTimeOut = false;

	/**
	 * Message codes for upgradeHandler; they are kept apart from the 1 to 8 codes of handler
	 * because each handler switches only on its own set.
	 */
	protected static final int SHOW_NOTIFICATION = 10;
	protected static final int REFRESH_NOTIFICATION = 11;
	protected static final int WRITE_FILE = 12;
	protected static final int TIME_ERROR = 13;
	protected static final int NET_ERROR = 14;
	protected static final int NO_SD_CARD = 15;
	protected static final int NO_ROOM = 16;

	
	//实例化当前类
	
	private static XiyouUc instance;
	/**
	 * Session and role data filled by the login callback and by the set and pay calls; showPay and
	 * addExtendData read these fields when their message is handled, not when the call was made.
	 */
	private static String sid;
	private static String m_serverName;
	private static String m_userId;
	private static String m_userName;
	private static String orderId;
	private static int payMoney;
	
	private static boolean m_callLogoutGame;

	private static int times = 0;

	static {
		// Loads the native game library before any native method such as loginUc can be called.
		System.loadLibrary("game");
		
		//创建消息处理对象
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					instance.showUcLogin();
					break;
				case 2:
					instance.showLogout();
					break;
				case 3:
					instance.showPay();
					break;
				case 4:
					instance.addExtendData();
					break;
				case 5:
					instance.showBBS();
					break;
				case 6:
					Log.v("XiyouUc", "显示浮动按钮");
					instance.showBtn();
					break;
				case 7:
					Log.v("XiyouUc", "隐藏浮动按钮");
					instance.hideBtn();
					break;
				case 8:
					instance.callBack();
					break;
				}
			}
		};
	}

	private static Handler handler;

	public native void loginUc();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			// If the setting is missing, the exception skips both the comparison and setTimeOut,
			// leaving systemTimeOut at 0 so onStop writes nothing back.
			systemTimeOut = Settings.System.getInt(
					getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			if (systemTimeOut < settingTimeOut)
				canBeSettingTimeOut = true;
			setTimeOut();
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// instance must be set before initUcSDK runs and before any message reaches handler, since
		// every handler case calls through it.
		instance = this;//实例化
		initUcSDK(); //uc的sdk 初始化
		m_callLogoutGame = true;
	}

	public native void logoutUc();

	public native void paySecess();

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// XiyouUc should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	public static String getCurrentLanguage() {
		Locale locale = Locale.getDefault();

		String language = locale.getLanguage();

		String country = locale.getCountry().toLowerCase();

		// Only Chinese gets a region suffix: zh with country CN gives zh-CN, with TW gives zh-TW,
		// and with any other country such as HK stays zh; other languages return just the code,
		// such as en.
		if ("zh".equals(language)) {
			if ("cn".equals(country))
				language = "zh-CN";
			else if ("tw".equals(country)) {
				language = "zh-TW";
			}
		}
		return language;
	}

	private void setTimeOut() {
		if (canBeSettingTimeOut)
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, settingTimeOut);
	}

	public static String getDeviceId_2() {
		return Cocos2dxHelper.getDeviceID();
	}

	public static void login() {
		// Each static entry point only posts a message, so the SDK work runs later on the
		// handler's thread and the caller does not wait for it.
		Message.obtain(handler, 1).sendToTarget();
	}

	public static void logOut() {
		Message.obtain(handler, 2).sendToTarget();
	}

	public static void exitGame() {
		UCGameSDK.defaultSDK().exitSDK();
	}

	public static String getSID() {
		return sid;
	}

	public static void setUserData(String serverName, String id, String userName) {
		// Order matters: setUserName notifies the SDK zone and queues the role submission using
		// the server name and user id, so those two must be set first, as here.
		setServerName(serverName);
		setUserId(id);
		setUserName(userName);
	}

	public static void setServerName(String serverName) {
		m_serverName = serverName;
	}

	public static void setUserId(String id) {
		m_userId = id;
	}

	public static void setUserName(String userName) {
		m_userName = userName;
		// Sends the current zone and role to the SDK, then queues addExtendData through code 4 to
		// submit the same data as a role-creation event.
		UCGameSDK.defaultSDK().notifyZone(m_serverName, m_userId, m_userName);
		Message.obtain(handler, 4).sendToTarget();
	}

	public static void pay(int money, String order_id) {
		orderId = order_id;
		payMoney = money;
		// A second pay call made before code 3 is handled replaces orderId and payMoney, so only
		// the later order is submitted.
		Message.obtain(handler, 3).sendToTarget();
	}

	// 进入用户中心
	public static void openBBS() {
		Message.obtain(handler, 5).sendToTarget();
	}

	// 展示浮动按钮
	public static void showFloatBtn() {
		Message.obtain(handler, 6).sendToTarget();
	}

	// 隐藏浮动按钮
	public static void hideFloatBtn() {
		Message.obtain(handler, 7).sendToTarget();
	}

	// 执行退出
	public static void keyBack() {
		Message.obtain(handler, 8).sendToTarget();
	}

	// 初始化
	public void initUcSDK() {
		// The dialog cannot be cancelled by the user and stays up until the SDK init callback
		// dismisses it.
		final ProgressDialog dialog = ProgressDialog
				.show(this, "", "正在初始化", true);
		dialog.setCancelable(false);
		// Without a network, checkNetwork shows its own dialog and no listener or SDK
		// initialisation is attempted.
		if (checkNetwork()) {
			// 设置默认的注销监听
			try {
				UCGameSDK.defaultSDK().setLogoutNotifyListener(
						new UCCallbackListener<String>() {
							@Override
							public void callback(int statuscode, String msg) {
								// The logout notice comes from the SDK; logoutUc is a native game
								// call, so it is queued onto the GL thread.
								runOnGLThread(new Runnable() {
									@Override
									public void run() {
										logoutUc();
									}
								});
							}
						});
			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			}
			try {
				final GameParamInfo gpi = new GameParamInfo();
				// 设置游戏参数信息
				gpi.setCpId(UCSdkConfig.cpId);
				gpi.setGameId(UCSdkConfig.gameId);
				gpi.setServerId(UCSdkConfig.serverId);
				gpi.setFeatureSwitch(new FeatureSwitch(true, true));

				UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
				UCGameSDK.defaultSDK().setLoginUISwitch(
						UCLoginFaceType.USE_STANDARD);
				UCGameSDK.defaultSDK().initSDK(
						getApplicationContext(),
						UCLogLevel.DEBUG, false, gpi,
						new UCCallbackListener<String>() {
							@Override
							public void callback(int code, String msg) {
								// 初始化回调,code为-100时重新初始化
								dialog.dismiss();
								System.out.println("msg:" + msg);

								// Status -100 calls initUcSDK again, which shows a new dialog and
								// repeats the whole setup; any other code only ends the dialog.
								switch (code) {
								case -100:
									initUcSDK();
									break;

								default:
									break;
								}
							}
						});
			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 网络检查
	public boolean checkNetwork() {
		// Both dialog buttons end the process with System.exit; the settings button first launches
		// the system settings screen so a network can be turned on before the game is restarted.
		if (!APNUtil.isNetworkAvailable(XiyouUc.this)) {
			// 提示用户没有连接上网络,并提供相关设置入口
			AlertDialog.Builder ab = new AlertDialog.Builder(XiyouUc.this);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 进入设置界面
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					XiyouUc.this.startActivityForResult(intent, 0);
					System.exit(0);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			ab.show();
			return false;
		} else
			return true;
	}

	// 显示登录界面
	public void showUcLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							// 将部分返回事件打印出来
							Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code="
									+ code + ",msg=" + msg);
							// 如果code==0,则登录成功
							if (code == 0) {
								// 登录成功后,即可进入游戏
								sid = UCGameSDK.defaultSDK().getSid();
								initFloatBtn();
								loginUc();
							}
							// code为-10时重新初始化sdk
							if (code == -10) {
								initUcSDK();
							}
						}
					};
					// SDK唤起登录界面
					UCGameSDK.defaultSDK().login(instance,
							loginCallbackListener);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 注销
	public void showLogout() {
		try {
			m_callLogoutGame = false;
			// The logout result arrives through the listener set in initUcSDK, which calls
			// logoutUc; a failure here only shows a toast.
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
			Toast.makeText(instance, "注销异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	public void initFloatBtn() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Creates the floating button with a listener that hides it on status -700 and
					// shows it on -701, then shows it at position 100, 50; showBtn, hideBtn and
					// onConfigurationChanged use the same coordinates.
					UCGameSDK.defaultSDK().createFloatButton(
							XiyouUc.this,
							new UCCallbackListener<String>() {
								@Override
								public void callback(int statuscode, String data) {
									if (statuscode == -700) {
										try {
											// 隐藏浮动按钮
											UCGameSDK
													.defaultSDK()
													.showFloatButton(
															XiyouUc.this, 100,
															50, false);
										} catch (UCCallbackListenerNullException e) {
											e.printStackTrace();
										}
									} else if (statuscode == -701) {
										try {
											// 显示浮动按钮
											UCGameSDK
													.defaultSDK()
													.showFloatButton(
															XiyouUc.this, 100,
															50, true);
										} catch (UCCallbackListenerNullException e) {
											e.printStackTrace();
										}
									}
								}
							});
					// 显示浮动按钮
					UCGameSDK.defaultSDK().showFloatButton(XiyouUc.this, 100,
							50, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					// 浮动按钮创建失败
					e.printStackTrace();
				}
			}
		});
	}

	// 显示浮动按钮
	public void showBtn() {
		try {
			UCGameSDK
					.defaultSDK()
					.showFloatButton(XiyouUc.this, 100, 50, true);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	// 隐藏浮动按钮
	public void hideBtn() {
		try {
			UCGameSDK.defaultSDK().showFloatButton(XiyouUc.this, 100, 50,
					false);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	// 支付
	public void showPay() {
		PaymentInfo pInfo = new PaymentInfo();
		// 订单号
		pInfo.setCustomInfo(orderId);
		// 游戏分区id
		pInfo.setServerId(UCSdkConfig.serverId);
		// 角色id
		pInfo.setRoleId(m_userId);
		// 角色名
		pInfo.setRoleName(m_userName);
		// 充值金额
		pInfo.setAmount(payMoney);

		try {
			UCGameSDK.defaultSDK().pay(getApplicationContext(), pInfo,
					new UCCallbackListener<OrderInfo>() {
						@Override
						public void callback(int statuscode, OrderInfo orderInfo) {
							// 提交充值信息回调
							if (statuscode == -10) {
								initUcSDK();
							}
							if (statuscode == 0) {

								if (orderInfo != null) {
									// 充值成功
									paySecess();
								}
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	// 进入用户中心
	public void showBBS() {
		try {
			UCGameSDK.defaultSDK().enterUserCenter(instance,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String data) {
							// 用户中心返回事件
							if (statuscode == -10) {
								initUcSDK();
							} else if (statuscode == -11) {
								showUcLogin();
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}
	}

	// 提交扩展数据
	public void addExtendData() {

		try {
			// 构建数据对象
			JSONObject jsonExData = new JSONObject();

			// The role fields go out under the createGameRole event; any JSON or SDK exception is
			// only printed.
			jsonExData.put("roleId", m_userId);
			jsonExData.put("roleName", m_userName);
			jsonExData.put("serverId", UCSdkConfig.serverId);
			jsonExData.put("serverName", m_serverName);

			// 上传扩展数据
			UCGameSDK.defaultSDK().submitExtendData("createGameRole",
					jsonExData);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public void callBack() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Confirming exits the SDK and then the process, while cancel only closes the dialog;
		// setCancelable(false) stops the back key from dismissing it without a choice.
		builder.setMessage("是否退出游戏?").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						UCGameSDK.defaultSDK().exitSDK();
						System.exit(0);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * upgradeHandler is assigned in a static initializer, so it exists before any static method
	 * here can run.
	 */
	private static void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		upgradeHandler.sendMessage(msg);
	}

	public static void upgradeApp(final String apkurl) {// 版本升级
		// The fixed name is used both for the file name and for the notification texts.
		String name = "点点西游";

		String fileName = name + ".apk";
		apkName = name;

		// 判断手机上是否有sdcard
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 检查sd卡剩余容量
			if (freeSpaceOnSd() < 50) {
				sendMsg(NO_ROOM);
			} else {
				// The folder is created if absent; file is static because the download thread and
				// the WRITE_FILE step both use it.
				File tmpFile = new File("/sdcard/Download");
				if (!tmpFile.exists()) {
					tmpFile.mkdir();
				}
				file = new File("/sdcard/Download/" + fileName);
				startThread(apkurl);
			}
		} else {
			// 无SD卡，进入没SD卡提示
			sendMsg(NO_SD_CARD);
		}
	}

	private static void startThread(final String apkurl) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// A malformed URL is only printed, so no status message is sent and no dialog
					// or notification appears.
					URL url = new URL(apkurl);
					try {
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.connect();
						// getContentLength gives -1 when the server sends no length, which keeps
						// progress at 0 below.
						long fileSize = conn.getContentLength();
						InputStream in = conn.getInputStream();
						FileOutputStream fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int count = 0;
						// The response code is checked after the input stream is opened; codes of
						// 400 and up skip the copy loop and send TIME_ERROR.
						if (conn.getResponseCode() < 400) {

							sendMsg(SHOW_NOTIFICATION);

							while (in != null) {
								// numRead为从in流中读取到buf字节数组的字节数
								int numRead = in.read(buf);

								if (numRead <= 0) {
									break;
								}
								fos.write(buf, 0, numRead);
								// count为当前下载到file中的字节数
								count += numRead;
								// count * 100.0f / fileSize为当前下载百分比，其中progress是下载百分比的整型表示，大小未知时为0
								progress = fileSize > 0 ? (int) (((float) count / fileSize) * 100)
										: 0;

								// Example: with fileSize 2,000,000 and count 500,000, progress is
								// 25. Refreshes fall on the 201st read and every 200th read after
								// it, at most about 200 KB apart with the 1 KB buffer, and also
								// when the bytes on disk equal the reported size, which updates
								// the view for the last chunk; times is static and shared across
								// downloads.
								if (times == 200
										|| fileSize == file.length()) {
									sendMsg(REFRESH_NOTIFICATION);
									times = 0;
								}
								times++;
							}
							if (in == null) {
								sendMsg(NET_ERROR);
							}
						} else {
							sendMsg(TIME_ERROR);
						}
						// Both branches fall through to closing the connection and streams and
						// sending WRITE_FILE; an IOException anywhere in the block sends NET_ERROR
						// instead.
						conn.disconnect();
						fos.close();
						in.close();
						sendMsg(WRITE_FILE);
					} catch (IOException e) {
						e.printStackTrace();
						sendMsg(NET_ERROR);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * FLAG_NO_CLEAR keeps the notification until code cancels it or WRITE_FILE switches it to
	 * auto-cancel; the custom view starts from the current progress.
	 */
	static void showNotification() {
		manager = (NotificationManager) getContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Create a new Notification
		notification = new Notification();
		notification.flags = Notification.FLAG_NO_CLEAR;// 设置通知栏 无法清除 直到通知被取消
		notification.icon = R.drawable.icon;// 图标
		notification.tickerText = apkName + "开始下载！";// 在状态栏来回显示的内容
		// 自定义通知View
		view = new RemoteViews(getContext().getPackageName(),
				R.layout.notification);
		view.setImageViewResource(R.id.notificationImage, R.drawable.icon);
		view.setTextViewText(R.id.notificationTitle, apkName + "已下载：");
		view.setTextViewText(R.id.notificationProgressText, progress + "%");
		view.setProgressBar(R.id.notificationProgress, 100, progress, false);
		notification.contentView = view;
		// 点击通知时的跳转意图
		Intent intent = new Intent();
		// The content intent is empty until WRITE_FILE replaces it with the installer intent.
		pIntent = PendingIntent.getActivity(getContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pIntent;
		// 显示通知
		Calendar calendar = Calendar.getInstance();
		// The id is minute plus millisecond, for example minute 12 and millisecond 345 give 357;
		// it stays in notificationNum for every later update.
		notificationNum = calendar.get(Calendar.MINUTE)
				+ calendar.get(Calendar.MILLISECOND);
		manager.notify(notificationNum, notification);
	}

	static void showProgressDialog() {

		// A horizontal 0 to 100 dialog that REFRESH_NOTIFICATION advances and WRITE_FILE or
		// NET_ERROR cancels; the user cannot dismiss it.
		upgradeProgressDialog = new ProgressDialog(getContext());
		upgradeProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		upgradeProgressDialog.setTitle("点点西游升级中");
		upgradeProgressDialog.setIcon(R.drawable.icon);
		upgradeProgressDialog.setMessage("存放路径sdcard/Download" + "\n下载进度");
		upgradeProgressDialog.setMax(100);
		upgradeProgressDialog.setProgress(0);
		upgradeProgressDialog.setSecondaryProgress(0);
		upgradeProgressDialog.setIndeterminate(false);
		upgradeProgressDialog.setCancelable(false);
		Window window = upgradeProgressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 1.0f; // 设置窗口的透明度,取值范围0.0f-1.0f
		lp.dimAmount = 1.0f; // 设置黑暗度
		window.setAttributes(lp);
		upgradeProgressDialog.show();
	}

	static {
		upgradeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// This case must be handled before REFRESH_NOTIFICATION or WRITE_FILE, since they
				// use the view, manager, notification and dialog it creates; the download thread
				// sends it first.
				case SHOW_NOTIFICATION:
					showNotification();
					showProgressDialog();
					break;
				case REFRESH_NOTIFICATION:
					// The size is shown in whole megabytes by integer division, for example
					// 5,500,000 bytes gives 5MB.
					view.setTextViewText(R.id.notificationTitle, apkName
							+ "已下载：" + file.length() / 1048576 + "MB");
					view.setTextViewText(R.id.notificationProgressText,
							progress + "%");
					view.setProgressBar(R.id.notificationProgress, 100,
							progress, false);
					// 更新通知
					manager.notify(notificationNum, notification);
					upgradeProgressDialog.setProgress(progress);
					break;
				case WRITE_FILE:
					// Opens the downloaded APK with the package-archive MIME type so the system
					// installer handles it, then turns the notification into an auto-cancelling
					// one that opens the same installer intent when tapped.
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(file),
							"application/vnd.android.package-archive");
					getContext().startActivity(intent);
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					view.setTextViewText(R.id.notificationTitle, apkName
							+ "下载完成");
					view.setTextViewText(R.id.notificationProgressText, 100
							+ "%");
					pIntent = PendingIntent.getActivity(getContext(), 0,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = pIntent;
					// 更新通知
					manager.notify(notificationNum, notification);
					upgradeProgressDialog.cancel();
					break;
				case TIME_ERROR:
					Toast.makeText(getContext(), "连接超时", Toast.LENGTH_SHORT)
							.show();
					break;
				case NET_ERROR:
					// The dialog and notification are removed only when the dialog is showing,
					// that is when the failure came after SHOW_NOTIFICATION.
					if (upgradeProgressDialog != null && upgradeProgressDialog.isShowing()) {
						upgradeProgressDialog.cancel();
						manager.cancel(notificationNum);
					}
					Toast.makeText(getContext(), "网络故障！，请等待或检查设备连接。",
							Toast.LENGTH_SHORT).show();
					break;
				case NO_SD_CARD:
					// Without external storage the dialog cannot be dismissed, and its only button
					// exits the process.
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							getContext());
					builder1.setMessage("亲，木有SD卡啊！").setCancelable(false)
					.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							System.exit(0);
						}
					});
					builder1.show();
					break;
				case NO_ROOM:
					AlertDialog.Builder builder2 = new AlertDialog.Builder(
							getContext());
					// This dialog can be dismissed with back, which leaves the app running; its
					// button exits.
					builder2.setMessage("亲，SD卡空间不足啊！").setCancelable(true)
					.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							System.exit(0);
						}
					});
					builder2.show();
					break;
				}
			}
		};
	}

	// 获取sd卡的剩余空间
	private static int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Multiplying as double keeps block count times block size from overflowing int; for
		// example 25,600 free blocks of 4,096 bytes give 104,857,600 bytes, which is 100 MB.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * stat
				.getBlockSize()) / 1048576;
		return (int) sdFreeMB;
	}

	// 横竖屏切换显示浮动按钮
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			// Shows the floating button again at 100, 50 after each configuration change, such as
			// a rotation, before the default handling.
			UCGameSDK.defaultSDK().showFloatButton(XiyouUc.this, 100, 50,
					true);
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		// Pause and resume are reported to the Umeng analytics agent.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this); 
		super.onResume();
		// Applies the longer screen timeout again, because onStop restores the device value
		// whenever the activity stops.
		setTimeOut();
	}

	@Override
	protected void onDestroy() {
		// Removes the floating button and exits the SDK before the activity is torn down.
		UCGameSDK.defaultSDK().destoryFloatButton(XiyouUc.this);
		exitGame();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Restores the timeout read in onCreate; a value of 0 means it was never read, so nothing
		// is written.
		if (systemTimeOut > 0) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, systemTimeOut);
		}
	}
}
