/*
 * Connects the game's purchase calls to Google Play in-app billing through IabHelper, using one
 * shared instance. init stores the context and starts an asynchronous billing setup. When setup
 * succeeds, it registers a purchases-updated receiver and queries the inventory, which consumes
 * owned type-1 items, caches owned type-2 items and refreshes any subscription statuses already
 * cached. buyProduct either reports a cached one-time purchase as succeeded at once or launches a
 * purchase flow on the UI thread; the result comes back through onActivityResult and the finished
 * listeners and ends in platSucceed or payFailed. Every helper call needs init to have run first,
 * and stop releases the receiver and the helper.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.weltaria.ad.PayConstant.PayItem;
import com.weltaria.ad.util.IabBroadcastReceiver;
import com.weltaria.ad.util.IabHelper;
import com.weltaria.ad.util.IabResult;
import com.weltaria.ad.util.Inventory;
import com.weltaria.ad.util.Purchase;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.NumberUtils;
import com.weltaria.game.UserGameHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PayManager extends PayManagerTemplate implements IabBroadcastReceiver.IabBroadcastListener {

	private static PayManager payManager;
	
	/**
	 * Returns the one shared instance and creates it on the first call. The second null check
	 * inside the lock stops a thread that waited on the lock from replacing an instance another
	 * thread has just created.
	 */
	public static PayManager getInstance() {
        if (payManager == null) {
        	synchronized (PayManager.class) {
        		if (payManager == null) {
        			payManager = new PayManager();
				}
			}
        }
        return payManager;
    }
	
	private IabHelper iabHelper;
	private Context initContext;
	/**
	 * Maps SKU to the developer payload (the order id) of an owned one-time purchase. The
	 * inventory query fills it, and buyProduct and restoreProduct read it.
	 */
	private HashMap<String, String> singleBuyCache;
	/**
	 * Maps each id passed to getSubscriptionResult to status 0, 1 or 2, or to -999 while a query
	 * for it is still pending.
	 */
	private HashMap<String, Integer> subCache;
	private final String googlePlayPN="com.android.vending";
	private boolean isPlay=true;
	/**
	 * Set only after setup succeeds. Until then buyProduct fails at once and getSubscriptionResult
	 * does nothing.
	 */
	private boolean isInitDown = false;
	private final String TAG = "googlePayManager";
	public final int REQUST_CODE = 1001;
	/**
	 * Allows at most one subscription query in flight; mSubInventoryListener clears it whether the
	 * query succeeds or fails.
	 */
	private boolean isQureying = false;// 是否在查询
	/**
	 * Set after the first full inventory pass; restoreProduct returns an empty string until then.
	 */
	private boolean isQueryInventoryDone = false; //是否恢复过了

	private IabBroadcastReceiver broadcastReceiver;


	/**
	 * Setup is asynchronous, and its outcome arrives in mSetupFinishedListener, which reads
	 * initContext, so init must set initContext before calling this.
	 */
	private void initGooglePlay(Context context) {
		iabHelper = new IabHelper(context, 
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		iabHelper.enableDebugLogging(false, TAG);
		iabHelper.startSetup(mSetupFinishedListener);
	}

	IabHelper.OnIabSetupFinishedListener mSetupFinishedListener=new IabHelper.OnIabSetupFinishedListener() {
		@Override
		public void onIabSetupFinished(IabResult result) {
			Log.d(TAG, "result : " + result);
			// On failure this returns with isInitDown still false, so later purchases fail fast
			// instead of reaching the helper.
			if (!result.isSuccess()) {
				Log.d(TAG, "Problem setting up in-app billing: " + result);
				Toast.makeText(initContext, "Problem ! Please check Google play", Toast.LENGTH_SHORT).show();
				return;
			}
			// A null helper here means stop ran while setup was still pending.
			if(iabHelper==null){
				return;
			}
			isInitDown = true;
			//注册广播接收器
			broadcastReceiver = new IabBroadcastReceiver(PayManager.this);
			IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			initContext.registerReceiver(broadcastReceiver, filter);

			Log.d(TAG, "Setup successful. Querying inventory.");
			// Exceptions from starting the query, such as another async operation already running,
			// are only logged, so isQueryInventoryDone stays false until a later query completes.
			try {
				if(iabHelper.mSetupDone)
					iabHelper.queryInventoryAsync(mGotInventoryListener);
			} catch (Exception e) {
				Log.d(TAG, "初始化失败");
			}
		}
	};

	
	
	/**
	 * Shared by setup and receivedBroadcast, so each purchases-updated broadcast repeats this
	 * whole pass.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			Log.d(TAG, "Query inventory finished." + result);
			
			// Have we been disposed of in the meantime? If so, quit.
	        if (iabHelper == null) return;
	        
	        //判断result 和 inventory
	        if(result==null)return;
	        if(inventory==null)return;

	        // Is it a failure?
	        if (result.isFailure()) {
	        	Log.d(TAG, "Failed to query inventory: " + result);
	        	return;
	        }
	        Log.d(TAG, "Query inventory was successful.");


			PayItem[] payItems = PayItem.values();
			//消耗类和一次性购买项
			for(PayItem item:payItems){
				Log.d(TAG, "商品遍历：" +item.sku);
				// Owned type-1 items are consumed so they can be bought again;
				// mConsumeFinishedListener then reports success for the payload order.
				if(item.type==1){
					//如果是消耗型商品，直接消耗掉以便重新购买
					Log.d(TAG, "商品遍历有消耗的商品：" +item.sku);
					Purchase gasPurchase = inventory.getPurchase(item.sku);
					
					if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
			            try {
							Log.d(TAG, "通知谷歌消耗商品ID:" + item.sku);
							iabHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
						} catch (Exception e) {
			            	Log.d(TAG, "消耗失败了");
			            	// If consumeAsync throws, the purchase is still reported as succeeded,
			            	// with its payload as the order id.
			            	platSucceed(gasPurchase.getDeveloperPayload(),gasPurchase.getDeveloperPayload());
						}
			        }else{
						Log.d(TAG, "不用消耗了");
					}
				}else if(item.type==2){
					//遍历一次性购买项的商品
					Log.d(TAG, "遍历一次性购买项的商品：" +item.sku);
					Purchase gasPurchase = inventory.getPurchase(item.sku);
					if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
						Log.d(TAG, "一次性购买项的商品存在加入缓存：" +item.sku);
						// The payload is cached under the SKU and reported as a success on every
						// pass, so an owned one-time item is re-delivered after each query.
						getSingleBuyCache().put(item.sku, gasPurchase.getDeveloperPayload());
						platSucceed(getSingleBuyCache().get(item.sku), getSingleBuyCache().get(item.sku));
					}else{
						Log.d(TAG, "一次性购买项的商品不存在：" +item.sku);
					}
				}
			}

			// Refreshes only ids the game has already asked about through getSubscriptionResult;
			// entries left at -999 also get a final status here.
			if(subCache!=null&&!subCache.isEmpty()){
				//订阅项 status:0不存在1订阅开启2订阅关闭
				Set<String> sets = subCache.keySet();
				for(String key : sets){
					Purchase purchase = inventory.getPurchase(key);
					if(purchase!=null&&verifyDeveloperPayload(purchase))
					{
						if(purchase.isAutoRenewing())
						{
							UserGameHelper.getSubscriptionResultCallBack(key , 1, "");
							subCache.put(key, 1);
						}
						else
						{
							UserGameHelper.getSubscriptionResultCallBack(key , 2, "");
							subCache.put(key, 2);
						}
					}
					else
					{
						UserGameHelper.getSubscriptionResultCallBack(key , 0, "");
						subCache.put(key, 0);
					}
				}
			}

			Log.d(TAG, "消耗类和一次性购买项查询结束");
			isQueryInventoryDone = true;
		}
	};
	
	/**
	 * Runs after a type-1 purchase is consumed, whether it came from a new purchase or from the
	 * inventory pass.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()  {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            // doPay passes the order id as the developer payload, so it comes back here. If it is
            // empty, the field orderID from the latest payProduct call is used instead.
            String orderId = purchase.getDeveloperPayload();
            if(TextUtils.isEmpty(orderId)){
            	orderId = PayManager.this.orderID;
            }
            Log.d(TAG, "Consumption finished. getDeveloperPayload: " + orderId);
            if (iabHelper == null) return;
            List<PayOrder> proList = PaySqliteHelper.getInstance(mContext).getOrders(orderId);
            // Success is reported only when a local order row exists and its stored status is not
            // 1, so an order with no row or with status 1 gets no platSucceed here.
            if(proList.size() > 0 && proList.get(0).status != 1){
            	Log.d(TAG, "set order succeed " +result);
				platSucceed(orderId,orderId);
            }
            
            Log.d(TAG, "End consumption flow.");
        }
    };
    
    /**
     * Called by IabBroadcastReceiver when Play reports changed purchases; it re-runs the full
     * inventory pass.
     */
    @Override
	public void receivedBroadcast() {
		Log.d(TAG, "接受到谷歌给的广播："+0);
		try {
			if(iabHelper.mSetupDone)
				iabHelper.queryInventoryAsync(mGotInventoryListener);
		} catch (Exception e) {
			Log.d(TAG, "queryInventoryAsync失败");
		}
	}
    
    boolean verifyDeveloperPayload(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }
    
    @Override
    public void initInApplication(Application application) {
		super.initInApplication(application);
	}
    
    @Override
	public void init(Context context) {
		super.init(context);
		initContext = context;
		Log.d(TAG, "payManager init....");
		initGooglePlay(initContext);

	}
    
    @Override
    public void init(Context context,boolean iapp) {
		super.init(context);
		initContext = context;
		Log.d(TAG, "payManager init....");
		initGooglePlay(initContext);

	}
    
	@Override
	public void exit(Context context) {
		Log.d(TAG, "payManager exit....");
	}

	private String orderID;
	@Override
	public void buyProduct(String product_id,String orderID) {
		Log.d(TAG, "游戏调用购买产品产品ID:" + product_id+",orderID:"+orderID);
		if (!isInitDown) {
			Log.d(TAG, "谷歌paySDK没有初始化无法购买");
			payFailed(orderID, "cannot connect to google play", false);
			return;
		}
		// product_id是游戏固定的id，payItem.sku是google内定的id
		PayItem payItem = PayItem.getItemByPayId(product_id);
		if (payItem == null) {
			Log.d(TAG, "payConstant中没有对应的商品productID");
			payFailed(orderID, "Warnings to buy goods not configured, platform group programmer to modify.", false);
			return;
		}
		String sku = payItem.sku;
		// A cached one-time purchase skips the store: the order is saved locally with the cached
		// payload as storeOrderId and succeeds at once.
		if (!getSingleBuyCache().isEmpty() && getSingleBuyCache().containsKey(sku)) {
			//有缓存的一次性购买项包括（恢复过的）
			Log.d(TAG,"有恢复购买项直接成功");
			setPayStatus(1);
			PayOrder product = new PayOrder();
			product.orderId=orderID;
			product.storeOrderId=getSingleBuyCache().get(sku);
			product.productId=PayItem.getProductIdBySku(sku);
			product.des = payItem.des;
			product.price = (float)NumberUtils.parseDouble(payItem.price,0.0);
			PaySqliteHelper.getInstance(mContext).addOrder(product);
			platSucceed(orderID, orderID);
		} else {
			payProduct(sku, orderID,payItem);
		}

	}
	
	/**
	 * Stores orderID in the field that googlePayRoSubSuc later reports against, so only the most
	 * recent order is tracked. initContext must be an Activity, or the cast throws.
	 */
	private void payProduct(final String productID,final String orderID,final PayItem payItem) {
		Log.d(TAG, "payManager buyProduct....");
		this.orderID=orderID;
		setPayStatus(1);
		((Activity)initContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The order row is written right after the flow is launched, with storeOrderId set
				// to the game's own order id.
				setPayStatus(2);
				doPay(productID,orderID,payItem.type);
				//本地记录
				PayOrder product = new PayOrder();
				product.orderId=orderID;
				product.storeOrderId=orderID;
				product.productId=PayItem.getProductIdBySku(productID);
				product.des = payItem.des;
				product.price = (float)NumberUtils.parseDouble(payItem.price,0.0);
				PaySqliteHelper.getInstance(mContext).addOrder(product);
			}
		});

	}
	/**
	 * 
	 * @param productId sku
	 * @param orderId
	 * @param type  1[消耗],2[非消耗],3[订阅]
	 */
	private void doPay(final String productId,final String orderId,int type)
	{
		if (isPlay) {
			try {
				if(type==1){
					iabHelper.launchPurchaseFlow((Activity)initContext, productId, REQUST_CODE, mPurchaseFinishedListener, orderId);
				}else if(type==2){
					iabHelper.launchPurchaseFlow((Activity)initContext, productId, REQUST_CODE, mSingleFinishedListener, orderId);
				}else if(type==3){
					iabHelper.launchSubscriptionPurchaseFlow((Activity)initContext, productId, REQUST_CODE, mSubFinishedListener, orderId);
				}
				
			} catch (Exception e) {
				Log.d(TAG, "支付失败 IabAsyncInProgressException:" + e.getMessage());
				payFailed(orderId, "Failed to initiate payment", false);
			}
		} else {
			Log.d(TAG, "没有安装 google play");
			payFailed(orderId, "google play not found", false);
			// Retries billing setup so a later purchase can work.
			init(initContext);
		}
	}
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			googlePayRoSubSuc(result,purchase, 1);
		}
	};
	IabHelper.OnIabPurchaseFinishedListener mSingleFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "mSubFinishedListener : " + result + ", purchase: " + purchase);
			googlePayRoSubSuc(result,purchase, 2);
		}
	};


	IabHelper.OnIabPurchaseFinishedListener mSubFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "mSubFinishedListener : " + result + ", purchase: " + purchase);
			googlePayRoSubSuc(result,purchase,3);
		}
	};


	/**
	 * Shared result handler for all three flows. It always reports against the field orderID, not
	 * the purchase payload.
	 */
	private void googlePayRoSubSuc(IabResult result, Purchase purchase,int type)
	{
		// if we were disposed of in the meantime, quit.
		if (iabHelper == null) {
			Log.d(TAG, "iabHelper为null");
			payFailed(orderID, "google Purchase failed", false);
			return;
		} 
		// The response code picks the message text. For example, code 7 gives "google Purchase
		// failed code:7,msg:item already owned", and codes outside 1–8 leave the message empty.
		if (result.isFailure()) {
			String strResult = "";
			int code = result.getResponse();
			switch (code) {
			case 1:
				strResult = "user canceled";
				break;
			case 2:
				strResult = "service unavailable";
				break;
			case 3:
				strResult = "billing unavailable";
				break;
			case 4:
				strResult = "item unavailable";
				break;
			case 5:
				strResult = "developer error";
				break;
			case 6:
				strResult = "result error";
				break;
			case 7:
				strResult = "item already owned";
				break;
			case 8:
				strResult = "item not owned";
				break;
			}
			payFailed(orderID, "google Purchase failed code:" + result.getResponse()+",msg:"+strResult,
					false);
			Log.d(TAG, "Error purchasing: " + result);
			return;
		}
		if (!verifyDeveloperPayload(purchase)) {
			payFailed(orderID, "google Purchase failed",false);
			Log.d(TAG, "Error purchasing. Authenticity verification failed.");
			return;
		}
		Log.d(TAG, "Purchase successful.");
		try {
			// Type 1 is reported only after consumption finishes, in mConsumeFinishedListener,
			// while types 2 and 3 succeed at once. A type-2 purchase enters singleBuyCache only on
			// the next inventory pass.
			if(type==1){
				iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}else if(type==2){//一次性购买项通
				platSucceed(orderID,orderID);
			}else if(type==3){
				//订阅
				platSucceed(orderID,orderID);
			}
		} catch (Exception e) {
			payFailed(orderID, "consumeAsync exception",false);
			Log.d(TAG, "Error consumeAsync failed.");
		}
	}

	
	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void pause() {
		super.pause();
	}

	/**
	 * Disposing and nulling the helper makes pending listeners return early or report failure.
	 */
	@Override
	public void stop() {
		super.stop();
		if (broadcastReceiver != null) {
		    initContext.unregisterReceiver(broadcastReceiver);
		}
		if (iabHelper != null) {
			iabHelper.disposeWhenFinished();
			iabHelper = null;
		}
	}
	
	/**
	 * Posts to the UI thread because callers such as isNeedResotre may run elsewhere; initContext
	 * must be an Activity.
	 */
	public void mainToast(final String msg){
		((Activity)initContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UserApp.showToast(msg);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (iabHelper == null) return;
        if (iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
	}

	@Override
	public void getSubscriptionResult(String productID,final String orderID) {
		Log.d(TAG, "游戏查询订阅 产品ID : " +productID);
		if(!isInitDown||iabHelper==null||TextUtils.isEmpty(productID)){
			return;
		}
		
		PayItem product = PayItem.getItemByPayId(productID);
		if(product==null||product.type==1){
			return;
		}
		
		if(subCache==null){
			subCache = new HashMap<String, Integer>();
		}
		boolean retCache=false;
		if(subCache.containsKey(productID)&&subCache.get(productID)!=-999){
			retCache=true;
		}
		
		if(retCache){
			Log.d(TAG, "游戏查询有缓存对象：" +subCache.get(productID)+"/"+productID);
			UserGameHelper.getSubscriptionResultCallBack(productID , subCache.get(productID), "");
			return;
		}
		
		subCache.put(productID, -999);
		
		if(isQureying){
			//有查询就不需要继续查询了
			return;
		}
		
		isQureying = true;
		((Activity)initContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 请求查询 
				try {
					if(iabHelper.mSetupDone)
						iabHelper.queryInventoryAsync(mSubInventoryListener);
				} catch (Exception e) {
					Log.d(TAG, "getSubscriptionResult失败" + e.getMessage());
				}
			}
		});
	}

	/**
	 * Only logs; restore data comes from the inventory pass started by setup.
	 */
	public void startRestore() {
		Log.d(TAG, "游戏通知：可以查询恢复购买");
	}

	@Override
	public boolean isNeedResotre() {
		// true 可以执行查询操作   false不可以执行查询操作
		Log.d(TAG, "游戏调用：是否查询结束");
		if(!isInitDown){
			mainToast("cannot connect to google play");
			return true;
		}
		return isQueryInventoryDone;
	}

	@Override
	public String restoreProduct(String productID) {
		// return非空  代表有恢复项  恢复项就是返回的orderid
		Log.d(TAG, "游戏调用：恢复购买productID：" +productID);
		/** 一次性购买项{key=SKU, value=ORDERID} */
		if(isQueryInventoryDone&&!getSingleBuyCache().isEmpty() && getSingleBuyCache().containsKey(productID)) {
			String orderID = getSingleBuyCache().get(productID);
			Log.d(TAG, "查询到恢复购买的orderId：" +orderID);
			return orderID;
		}else if(isQueryInventoryDone&&(getSingleBuyCache().isEmpty() ||!getSingleBuyCache().containsKey(productID))){
			mainToast("No restorable purchase on the account");
		}
		return "";
	}
	
	IabHelper.QueryInventoryFinishedListener mSubInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			Log.d(TAG, "Query inventory finished." + result);
			
	        // On failure every pending entry stays at -999, so the next getSubscriptionResult call
	        // starts a new query for it.
	        if (iabHelper != null && !result.isFailure()) {
		        Log.d(TAG, "Query inventory was successful.");
		        
				// 订阅项status:0不存在1订阅开启2订阅关闭
		        Set<String> productIds = subCache.keySet();
		        for(String id:productIds){
		        	Purchase purchase = inventory.getPurchase(id);
		        	if(purchase!=null&&verifyDeveloperPayload(purchase)){
		        		if(purchase.isAutoRenewing()){
		        			UserGameHelper.getSubscriptionResultCallBack(id , 1, "");
		        			subCache.put(id, 1);
		        			Log.d(TAG, "订阅查询成功状态为：1/"+id);
		        		}else{
		        			UserGameHelper.getSubscriptionResultCallBack(id , 2, "");
		        			subCache.put(id, 2);
		        			Log.d(TAG, "订阅查询成功状态为：2/"+id);
		        		}
		        	}else{
		        		UserGameHelper.getSubscriptionResultCallBack(id , 0, "");
		        		subCache.put(id, 0);
		        		Log.d(TAG, "订阅查询成功状态为：0/"+id);
		        	}
		        }
	        } else {
	        	Log.d(TAG, "Failed to query inventory: " + result);
	        }
        	
			isQureying = false;
		}
	};

	/** 一次性购买项和消耗类商品 */
	private HashMap<String, String> getSingleBuyCache(){
		if(singleBuyCache == null) {
			singleBuyCache = new HashMap<String, String>();
		}
		
		return singleBuyCache;
	}

	@Override
	public String getCurrency() {
		return "USD";
	}

	@Override
	public void thirdUserLogin(com.weltaria.common.login.d login) {

	}
}
