/*
 * Runs an in-game purchase through the Unipay plug-in and a game server, and reports each outcome
 * as a numeric code through IAPWrapper.onPayResult. payForProduct logs the user in if needed;
 * getOrderId then checks the product table, works out the coin amount, requests an order id and
 * starts a balance check. The balance answer either offers a purchase from the existing balance or
 * launches a Unipay top-up through addPayment. A successful top-up or confirmation leads to
 * sendPaymentResult, which polls the server on a Timer until it answers "ok". Nearly all state is
 * static and shared by these steps, so a second purchase started before the first ends overwrites
 * values the first still reads.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBackPro;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tencent.unipay.plugsdk.UnipayResponse;
import com.tencent.unipay.request.UnipayGameRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Instances only set up the shared static state; the constructor stores itself in mAdapter so that
 * the static callbacks can report results against it.
 */
public class IAPOnlineTencent implements InterfaceIAP{
	
	private static final String LOG_TAG = "IAPOnlineTencent";

	/**
	 * Set from the constructor's argument, which must be an Activity or the cast throws; used for
	 * dialogs, toasts, resources and HTTP calls.
	 */
	static Activity mContext = null;
	
	private static String mRoleId;
	static String mZoneId;
	static String mGameCoinNum;
	
	private static UnipayPlugAPI mUnipayPlugAPI;
	/**
	 * Last status read from a payment-report response, written by both sendPaymentResult and the
	 * polling handler.
	 */
	static String serverStatus = null;

	
	/**
	 * Timer
	 */
	static Timer timer = null;
	static TimerTask timerTask = null;
	/**
	 * Number of timer ticks since polling started; it is incremented on the Timer thread before
	 * each message and compared with 20 in the handler.
	 */
	static int timerCount = 0;
	// Message 100 re-sends the payment result to the server until it reports "ok" or 20 attempts have passed
	static Handler timerHandler = new Handler() { 
	    @Override 
	    public void handleMessage(Message message) { 
	        switch (message.what){ 
              case 100: 
            	  // Each tick re-sends the same report, built from the shared fields, with flag
            	  // false. With the 3 s delay and 10 s period, tick 20 lands about 193 s after
            	  // polling begins.
            	  IAPWrapper.sendPaymentToServer(mContext, getPaymentInfoToRSDKServer(), false, new SdkHttpListener() {
	      			@Override
	      			public void onResponse(String responseStr) {		        			
	      				LogD("sent:" + responseStr);
	      				try {
	      		  			JSONObject response = new JSONObject(responseStr);
	      		  			serverStatus = response.optString("status");
	      		  			if (serverStatus.equals("ok")) {
	      		  				payResult(0, "success");
	      		  				timer.cancel();
	      		  			} else {
	      		  				// A non-ok answer before the count reaches 20 just waits for the
	      		  				// next tick; the counter is reset here as well as when polling
	      		  				// starts.
	      		  				if (timerCount >= 20) {
	      		  					timer.cancel();
	      		  					payResult(1, "payment not confirmed by server");
	      		  					timerCount = 0;
	      		  					
	      		  					PluginWrapper.runOnMainThread(new Runnable() {
	      		  						@Override
	      								public void run() {
	      		  							Toast.makeText(mContext, "发放道具异常，请重新登录刷新", Toast.LENGTH_LONG).show();
	      								}
	      		  					});
	      		  				}
	      			  		}
	      				} catch (JSONException e) {
	      					e.printStackTrace();
	      				}
	      			}

	      			@Override
	      			public void onError() {
	      				System.out.println("-------------------error---------------------");
	      				// A network error reports code 3 but leaves the timer running, so later
	      				// ticks keep sending.
	      				payResult(3, "send to server on error");
	      			}
	        	}); 
              break; 
	        } 
	        super.handleMessage(message); 
	    } 
	}; 
	
	/**
	 * Receives the Unipay outcome of addPayment: resultCode 0 goes on to report the payment to the
	 * server, 2 maps to code 2, and every other value maps to code 1.
	 */
	static IUnipayServiceCallBackPro.Stub mUnipayStubCallBackPro = new IUnipayServiceCallBackPro.Stub() {
		@Override
		public void UnipayNeedLogin() throws RemoteException {
			System.out.println("---------------UnipayNeedLogin--------------");
			payResult(1, "UnipayNeedLogin");
		}
		@Override
		public void UnipayCallBack(UnipayResponse unipayResponse) throws RemoteException {
			Log.i("UnipayPlugAPI", "UnipayCallBack " +
					"\n\nresultCode = " + unipayResponse.resultCode + 
					"\npayChannel = " + unipayResponse.payChannel + 
					"\npayState = " + unipayResponse.payState + 
					"\nproviderState = " + unipayResponse.provideState +
					"\nsaveType = " + unipayResponse.extendInfo);
			switch(unipayResponse.resultCode) {
			case 0:
				sendPaymentResult();
				break;
			case 2:
				payResult(2, "payment fail");
				break;
			default:
				payResult(1, "payment fail");
				break;
			}
		}
	};

	
    /**
     * Rebuilds the Unipay API object on the main thread for each message, applies the environment,
     * and turns logging off only when the setting is exactly "false". addPayment uses the object
     * this leaves in mUnipayPlugAPI.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        	System.out.println("------------message-------------");
        	
        	mUnipayPlugAPI = new UnipayPlugAPI(mContext);
			
			mUnipayPlugAPI.setEnv(TencentWrapper.getTcEnvironment());
			
			if (TencentWrapper.getIsSetLog().equals("false")) {
				mUnipayPlugAPI.setLogEnable(false);
			} else {
				mUnipayPlugAPI.setLogEnable(true);
			}
            super.handleMessage(msg);
        }
    };
    
	/**
	 * mAdapter is set before configDeveloperInfo so that the init-result callback has an adapter
	 * to report against.
	 */
	public IAPOnlineTencent(Context context) {
		mContext = (Activity) context;
		mAdapter = this;
		TencentWrapper.setHandler(mHandler);
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	private static IAPOnlineTencent mAdapter= null;

	/**
	 * Gates LogD only; LogE always logs.
	 */
	private static boolean bDebug = false;	

	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	/**
	 * Runs on the main thread and reads the session values from TencentWrapper when it runs, not
	 * when it is called; gameCoinNum is the amount sent to Unipay as saveValue.
	 */
	static void addPayment(final String zoneId , final String gameCoinNum,final boolean isCanChange) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				String userId   = TencentWrapper.getOpenId();
				String userKey  = TencentWrapper.getPayToken();
				String sessionId  = TencentWrapper.getSessionId();
				String sessionType  = TencentWrapper.getSessionType();
				String pf = TencentWrapper.getPf();
				String pfKey = TencentWrapper.getPfKey();
				String acctType = "common";
				try {
					// Loads the game_coin_icon drawable and passes it both as PNG bytes and as a
					// resource id. Any exception while building or launching the request is
					// reported as code 1 with its message.
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),   
							mContext.getResources().getIdentifier("game_coin_icon", "drawable", mContext.getPackageName()));
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos); 
					byte [] appResData = baos.toByteArray();
					
					System.out.println(appResData);
					UnipayGameRequest unipayGameRequest = new UnipayGameRequest();
					unipayGameRequest.offerId = TencentWrapper.getAppId();
					unipayGameRequest.openId = userId;
					unipayGameRequest.openKey = userKey;
					unipayGameRequest.sessionId = sessionId;
					unipayGameRequest.sessionType = sessionType;
					unipayGameRequest.zoneId = zoneId;
					unipayGameRequest.pf = pf;
					unipayGameRequest.pfKey = pfKey;
					unipayGameRequest.acctType = acctType;
					unipayGameRequest.resData = appResData;
					unipayGameRequest.resId = mContext.getResources().getIdentifier("game_coin_icon", "drawable", mContext.getPackageName());
					unipayGameRequest.isCanChange = isCanChange;
					unipayGameRequest.saveValue = gameCoinNum;
					
					
		        	// The pay token is masked in this log line.
		        	Log.i("TencentPay", "userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, acctType====" + 
		        			userId + "," + "***" + "," + sessionId + "," + sessionType + "," + zoneId + "," + pf + "," + pfKey + "," + acctType);
					mUnipayPlugAPI.LaunchPay(unipayGameRequest, mUnipayStubCallBackPro);
				} catch (Exception e) {
					e.printStackTrace();	
					payResult(1, e.getMessage());
				}
			}
			
			});
	}
	
	/**
	 * Initialisation runs on the main thread and reports code 5 on success or 6 on failure through
	 * the pay-result channel.
	 */
	private void configDeveloperInfo(final Hashtable<String, String> developerInfo) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				TencentWrapper.initSDK(mContext, developerInfo);
				if (TencentWrapper.isInited()) {
					IAPWrapper.onPayResult(mAdapter, 5, "SDK init success");
				} else {
					IAPWrapper.onPayResult(mAdapter, 6, "SDK init failed");
				}
				
			}});
	}
	
	/**
	 * Starts the purchase. Zone and role are stored first, so they change even when the check
	 * below then fails.
	 */
	private static void getOrderId(Hashtable<String, String> productionInfo) {
		String productId = productionInfo.get("Product_Id");
		String productName = productionInfo.get("Product_Name");
		String priceStr = productionInfo.get("Product_Price");
		String countStr = productionInfo.get("Product_Count");
		String roleId  = productionInfo.get("Role_Id");
		String roleName = productionInfo.get("Role_Name");
		String serverId = productionInfo.get("Server_Id");
		String productDesc = productionInfo.get("Product_Type");
		String gameGoodsNum = productionInfo.get("Coin_Num");
		
		mZoneId = serverId;
		mRoleId = roleId;

		// All nine keys are required; only EXT is optional, and it defaults to an empty string.
		if (productId == null || productName == null || priceStr == null || countStr == null || roleId == null || roleName == null
				|| serverId == null || productDesc == null || gameGoodsNum == null) {
				payResult(4, "PRODUCTIONINFOR_INCOMPLETE");
				return;
		}
		
		String extension = productionInfo.get("EXT");
		if (extension == null) {
			extension = "";
		}
		
		// A non-numeric price or count throws NumberFormatException out of this method. Example:
		// price 6.0, count 2 and rate 10 give amount 12.0 and 120 coins. A count of 0 is raised to
		// 1, and a product that would round to 0 coins is charged 1.
		float price = Float.parseFloat(priceStr);
		int count = Integer.parseInt(countStr);
        if (count < 1) count = 1;
        float amount = price * count;  
        
        int gameCoin = (int) (TencentWrapper.getTcRate() * amount);
        if (gameCoin < 1) gameCoin = 1;

        mGameCoinNum = gameCoin + "";
        
		Hashtable<String, String> myserverInfo = IAPWrapper.formatPayRequestData(amount +"", roleId, serverId, TencentWrapper.getOpenId(), productId,
				productName, gameGoodsNum, productDesc, countStr, extension);

		myserverInfo.put("r_order_url", Wrapper.getSDKParm_r_order_url(TencentWrapper.getSDKServerName()));
		SdkHttpListener getPayOrderListener = new SdkHttpListener() {

			@Override
			public void onResponse(String responseStr) {		        			
			  LogD("getOrderId:" + responseStr);
              try {
              	// The callback passed here does nothing in either case; only the returned orderId
              	// is kept, and a null result or a parsing error ends in code 1.
              	GetOrderIdCallbackDataInfo callbackInfo = IAPWrapper.handlerGetOrderIdDataFromServer(responseStr, new IPayCallback() {

					@Override
					public void onSuccessed(int code, String msg) {
					}

					@Override
					public void onFailed(int code, String msg) {
					}});
					mOrderId = callbackInfo.orderId;
              } catch (Exception e) {
              	e.printStackTrace();
              	payResult(1, e.getMessage());
              } 
			}

			@Override
			public void onError() {
				payResult(3, "get rsdk order id on error");
			}
		};
		IAPWrapper.getPayOrderId(mContext, myserverInfo,  getPayOrderListener);
		
		// The balance check starts right after the order request is sent, without waiting for its
		// reply, so the two replies may arrive in either order.
		RSDKIAP.getInstance().resetPayState();
		getTencentBalance();
	}
	
	/**
	 * Reads the shared order, coin, zone and role fields, so it reflects whatever getOrderId and
	 * its order reply last stored.
	 */
	static  Hashtable<String, String> getPaymentInfoToRSDKServer() {
		Hashtable<String, String> paymentInfo = new Hashtable<String, String>();
		paymentInfo.put("server_url", Wrapper.getSDKParm_r_nofify_url(TencentWrapper.getSDKServerName()));
		paymentInfo.put("openid", TencentWrapper.getOpenId());
		paymentInfo.put("openkey", TencentWrapper.getOpenkey());
		paymentInfo.put("pay_token", TencentWrapper.getPayToken());
		paymentInfo.put("sessionid", TencentWrapper.getSessionId());
		paymentInfo.put("sessiontype", TencentWrapper.getSessionType());
		paymentInfo.put("rayorderid", mOrderId);
		paymentInfo.put("pf", TencentWrapper.getPf());
		paymentInfo.put("pfkey", TencentWrapper.getPfKey());
		paymentInfo.put("plat", TencentWrapper.getEPlatform().toString());
		paymentInfo.put("gamecoin_num", mGameCoinNum);
		paymentInfo.put("rate", TencentWrapper.getTcRate() + "");
		paymentInfo.put("zoneid", mZoneId);
		paymentInfo.put("roleid", mRoleId);
		paymentInfo.put("sanboxflag", TencentWrapper.getTcEnvironment());
		
		return paymentInfo;
	}
	
	/**
	 * Every outcome goes through here with mAdapter, which is null until an instance has been
	 * constructed.
	 */
	static void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(mAdapter, ret, msg);
		LogD("IAPOnlineUC result : " + ret + " msg : " + msg);
	}

	static String mOrderId = null;

	@Override
	public String getOrderId() {
		return mOrderId;
	}

	@Override
	public String getPluginId() {
		return TencentWrapper.getPluginId();
	}

	@Override
	public String getPluginVersion() {
		return TencentWrapper.getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		return TencentWrapper.getSDKVersion();
	}

	@Override
	public void payForProduct(final Hashtable<String, String> productionInfo) {
		LogD("payForProduct invoked " + productionInfo.toString());
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (!TencentWrapper.isInited()) {
					payResult(6, "SDK init failed");
				}
				// When the user is not logged in, ordering waits for a successful login; a login
				// failure reports code 1 with the login's code and message.
				if (!TencentWrapper.isLogined()) {
					TencentWrapper.userLogin(mContext, new ILoginCallback() {

						@Override
						public void onFailed(int code, String msg) {
							payResult(1, "errorCode: " + code + ":" + msg);
						}
						@Override
						public void onSuccessed(int code, String msg) {
							getOrderId(productionInfo);
						}
					});
				} else {
					getOrderId(productionInfo);
				}
			}
		});
	}
	
	/**
	 * Reports the completed payment once with flag true. An "ok" status ends with code 0; anything
	 * else starts polling.
	 */
	static void sendPaymentResult() { 
		IAPWrapper.sendPaymentToServer(mContext, getPaymentInfoToRSDKServer(), true, new SdkHttpListener() {
			@Override
			public void onResponse(String responseStr) {		        			
				LogD("sent:" + responseStr);
				try {
		  			JSONObject response = new JSONObject(responseStr);
		  			serverStatus = response.optString("status");
		  			if (serverStatus.equals("ok")) {
		  				payResult(0, "success");
		  			} else {
		  				// The toast appears only when the status is exactly "fail"; other non-ok
		  				// values start polling without it.
		  				if (serverStatus == null || serverStatus.equals("fail")) {
		  					PluginWrapper.runOnMainThread(new Runnable() {
		  						@Override
								public void run() {
		  							Toast.makeText(mContext, "正在为您发放道具，请保持在线至少3分钟哦", Toast.LENGTH_LONG).show();
								}
		  					});
		  				}
		  				
		  				// A new Timer is created on each non-ok answer and stored in the shared
		  				// field; its polls are counted from 0.
		  				timerCount = 0;
		  				timer = new Timer();
		  				timerTask = new TimerTask() { 
		  			            @Override 
		  			            public void run() { 
		  			            	Message message = new Message(); 
		  			            	message.what = 100; 
		  			            	timerCount += 1;
		  			            	timerHandler.sendMessage(message); 
		  			            } 
		  			    };
		  				// First tick after 3 s, then every 10 s, until the handler cancels the
		  				// timer.
		  				timer.schedule(timerTask, 3 * 1000, 10 * 1000);
		  			}
		  		} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError() {
				System.out.println("-------------------error---------------------");
				payResult(3, "send to server on error");
			}
    	}); 
	}
    
	/**
	 * Sends message 0 to the handler registered with TencentWrapper (the constructor registers
	 * mHandler) so that the Unipay API is rebuilt, then asks the server for the balance.
	 */
	public static void getTencentBalance() {
		TencentWrapper.getHandler().sendEmptyMessage(0);
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				IAPWrapper.sendPaymentToServer(mContext, getBalanceInfoToRSDKServer(), false, new SdkHttpListener() {
					@Override
					public void onResponse(String responseStr) {		        			
					System.out.println("checkBanlanceResponse==>" + responseStr);
					try {
						JSONObject response = new JSONObject(responseStr);
						// A missing status or data field throws JSONException and reports code 1,
						// as does any status other than "ok".
						if (response.getString("status").equals("ok")) {

							JSONObject data = response.getJSONObject("data");
							final int tencentBalance = data.getInt("balance");

							PluginWrapper.runOnMainThread(new Runnable() {

								@Override
								public void run() {
									// The top-up amount is editable only when the setting is
									// exactly "true".
									final boolean isEditPrice = TencentWrapper.getCanChange().equals("true");

						    	  	 // Throws NumberFormatException if mGameCoinNum is not set by
						    	  	 // getOrderId before the response arrives.
						    	  	 if (tencentBalance >= Integer.parseInt(mGameCoinNum)) {
						    	  		// The balance covers the price, for example balance 150
						    	  		// against 120 coins. Confirming skips Unipay and reports
						    	  		// straight to the server; declining reports code 2.
						    	  		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						    	  		String payTips = "您的腾讯账户余额为" + tencentBalance + "，可以直接使用账户余额购买此商品。";
						    	  		builder.setMessage(payTips);
						    	  		builder.setPositiveButton("马上购买", new DialogInterface.OnClickListener() {	
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												
												sendPaymentResult();
											}
										});
						    	  		builder.setNegativeButton("暂不购买", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												payResult(2, "payment fail");
												
											}
										});			    	  		
						    	  		builder.show();
						    	  	 	} else if (tencentBalance == 0){
						    	  	 		// With no balance, the full coin amount goes to
						    	  	 		// Unipay.
						    	  	 		addPayment(mZoneId, mGameCoinNum, isEditPrice);
						    	  	 	} else {
						    	  	 		// The balance covers only part of the price, so only
						    	  	 		// the shortfall is charged. Example: balance 50
						    	  	 		// against 120 coins shows 70 and, on confirm, launches
						    	  	 		// Unipay for 70; declining reports code 2.
						    	  	 		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
										String payTips = "您的腾讯账户余额为" + tencentBalance + "，购买此商品还需充值" + (Integer.parseInt(mGameCoinNum) - tencentBalance) + "。";
										builder.setMessage(payTips);
						    	  		builder.setPositiveButton("先去充值", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												
												String tencentCharge = String.valueOf(Integer.parseInt(mGameCoinNum) - tencentBalance);
												addPayment(mZoneId, tencentCharge, isEditPrice);
												
											}
										});
										builder.setNegativeButton("暂不充值", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												payResult(2, "payment fail");
											}
										});

										builder.show();
							    	  	 }
									}
								});
								
							} else {
								payResult(1, "getbalance fail");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							payResult(1, "getbalance fail");
						}
					}

					@Override
					public void onError() {
						// A network error here only prints; no result code is reported.
						System.out.println("-------------------error---------------------");
					}
		    	});
			}
		});
	}
	
	/**
	 * Same fields as the payment report, except that it uses the balance URL and carries no order
	 * id.
	 */
	static Hashtable<String, String> getBalanceInfoToRSDKServer() {
		Hashtable<String, String> balanceInfo = new Hashtable<String, String>();
		balanceInfo.put("server_url", TencentWrapper.getCheckBalanceUrl());
		balanceInfo.put("openid", TencentWrapper.getOpenId());
		balanceInfo.put("openkey", TencentWrapper.getOpenkey());
		balanceInfo.put("pay_token", TencentWrapper.getPayToken());
		balanceInfo.put("sessionid", TencentWrapper.getSessionId());
		balanceInfo.put("sessiontype", TencentWrapper.getSessionType());
		balanceInfo.put("pf", TencentWrapper.getPf());
		balanceInfo.put("pfkey", TencentWrapper.getPfKey());
		balanceInfo.put("plat", TencentWrapper.getEPlatform().toString());
		balanceInfo.put("gamecoin_num", mGameCoinNum);
		balanceInfo.put("rate", TencentWrapper.getTcRate() + "");
		balanceInfo.put("zoneid", mZoneId);
		balanceInfo.put("roleid", mRoleId);
		balanceInfo.put("sanboxflag", TencentWrapper.getTcEnvironment());
		
		return balanceInfo;
	}

	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
		
	}

}
