/*
 * Polls the server for a payment order's status and reports the outcome through the SDK pay
 * callbacks, toasts and dialogs. queryOrderStatus resets the per-order state in init. In CP mode
 * it answers at once with locally built JSON. Otherwise it starts an RxJava interval stream: each
 * tick calls doQuery, parseQueryInfo judges each response, and takeUntil ends the stream once that
 * returns true. parseQueryInfo maps the server action to code 0, 1 or 2, and queryResult adds
 * order details to the response before calling back.
 */
package com.alritra.gamesdk.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.QueryInfo;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.OnErrorFailedException;
import rx.functions.Func1;

public class QueryOrder {

	/**
	 * Copied from payData.orderInfo in init and passed, with _paytype, to every network query.
	 */
	private String _orderid = "";

	/**
	 * init sets this to 0 and doQuery increments it before each request, so the first request sees
	 * 1.
	 */
	private int querynums = 1;

	/**
	 * init sets 2 seconds on Wi-Fi and 1 otherwise. Observable.interval reads the value once when
	 * the stream is built, so later doubling in doQuery does not change the running timer.
	 */
	private int interval = 2;

	private long start = System.currentTimeMillis();

	/**
	 * Default limit of 600000 ms (10 minutes), measured from start, which init resets for each
	 * order.
	 */
	private long maxtime = 10 * 60 * 1000;

	private String _paytype = "";

	private PayEventData.PayData payData = null;

	/**
	 * Created on the first pending result; dismissed on success, on a confirmed failure, or by
	 * abortQuery.
	 */
	private Dialog waitingDialog = null;

	private OrderListener orderListener = null;

	/**
	 * Kept so abortQuery can unsubscribe and stop the polling.
	 */
	private Subscription query = null;

	public interface OrderListener {
		void onTimeOut(PayEventData.PayData payData);
	}

	public synchronized void queryOrderStatus(PayEventData.PayData payData) {
		init(payData);
		// No polling happens in CP mode. A null msg means getCPJson already reported a JSON error.
		if (SDKWrapper.getInstance().isForCP()) {
			String msg = getCPJson();
			if (!TextUtils.isEmpty(msg)) {
				SDKCallBacks.getIns().getPayCallBack().callback(0, msg);
			}
		} else {
			// Emits at once (delay 0) and then every interval seconds; flatMap merges each tick's
			// query response into one stream.
			query = Observable.interval(0, interval, TimeUnit.SECONDS)
					.flatMap(new Func1<Long, Observable<JSONObject>>() {
						@Override
						public Observable<JSONObject> call(Long aLong) {
							return doQuery(aLong, _orderid, _paytype);
						}
					})
					.takeUntil(new Func1<JSONObject, Boolean>() {
						@Override
						public Boolean call(JSONObject jsonObject) {
							return parseQueryInfo(jsonObject);
						}
					}).onBackpressureDrop()
					.subscribe(new Subscriber<JSONObject>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable throwable) {
							// Any error in the stream ends polling, closes the waiting dialog and
							// reports code 1 to the request's own pay callback.
							SDKLog.e(throwable.getMessage(), throwable);
							abortQuery();
							payData.payReq.pay.callback(1, "网络请求异常!");
						}

						@Override
						public void onNext(JSONObject jsonObject) {
							SDKLog.i("查询订单第:[" + querynums + "]次");
						}
					});

		}
	}

	/**
	 * Builds {"result":{orderId, userId, prodId, payType}}, with orderId taken from
	 * payReq.appInfo. On a JSONException it sends a reason -1 error to the pay callback and
	 * returns null.
	 */
	private String getCPJson() {
		JSONObject json;
		String s = null;
		try {
			json = new JSONObject();
			JSONObject resultjson = new JSONObject();
			resultjson.put("orderId", payData.payReq.appInfo);
			resultjson.put("userId", "" + SDKWrapper.getInstance().getUid());
			resultjson.put("prodId", payData.payReq.prodId);
			resultjson.put("payType", _paytype);

			json.put("result", resultjson);
			s = json.toString();
		} catch (JSONException e) {
			SDKLog.e(e.getLocalizedMessage(), e);
			String error = "{\"reason\":\"-1\",\"info\":\"exception\"}";
			SDKCallBacks.getIns().getPayCallBack().callback(1, error);
		}
		return s;
	}

	/**
	 * Returns true to stop polling: on timeout, "success", "fail", "bug" or an error code; false
	 * for "process" and unknown actions.
	 */
	private Boolean parseQueryInfo(JSONObject jsonObject) {
		long now = System.currentTimeMillis();
		Boolean stop = false;
		// The timeout is checked only when a response arrives. It is reported once, to the
		// listener and then the global callback, and stops polling.
		if (now - start > maxtime) {
			if (null != orderListener) {
				orderListener.onTimeOut(payData);
			}
			SDKLog.i("查询订单-------超时停止--------");
			SDKCallBacks.getIns().getPayCallBack().callback(SDKCallBack.Pay.PAY_CODE_TIMEOUT, null);
			return true;
		} else {
			String response = jsonObject.toString();
			Util.renewAuthorCode(response);
			OrderQueryResult queryResult = new OrderQueryResult()
					.parse(response);
			try {
				// A missing queryInfo is replaced by one that carries the result's info text, so
				// queryResult has a message for the toast and dialog.
				if (queryResult == null || queryResult.queryInfo == null
						|| queryResult.getCode() != 0) {
					SDKLog.e(queryResult.getInfo());
					if (queryResult.queryInfo == null) {
						queryResult.queryInfo = new QueryInfo();
						queryResult.queryInfo.info = queryResult.getInfo();
					}
					queryResult(1, response, queryResult.queryInfo);
					stop = true;
				} else {
					// For example, "success" gives code 0 and stops; "fail" and "bug" give code 1
					// and stop; "process" or any other action gives code 2 and keeps polling.
					String action = queryResult.queryInfo.action;
					if ("success".equals(action)) {
						queryResult(0, response,
								queryResult.queryInfo);
						stop = true;
					} else if ("fail".equals(action)) {
						queryResult(1, response,
								queryResult.queryInfo);
						stop = true;
					} else if ("process".equals(action)) {
						queryResult(2, response,
								queryResult.queryInfo);
						stop = false;
					} else if ("bug".equals(action)) {
						queryResult(1, response,
								queryResult.queryInfo);
						stop = true;
					} else {
						queryResult(2, response,
								queryResult.queryInfo);
						stop = false;
					}
				}

			} catch (Exception e) {
				SDKLog.e(e.getLocalizedMessage(), e);
			}
		}
		return stop;
	}

	private Observable<JSONObject> doQuery(long index, String platformOrderId,
			String chargeType) {
		// Every tenth query (querynums 10, 20, …) doubles the field, e.g. 2 → 4 → 8. index is the
		// interval tick number, which starts at 0.
		querynums += 1;
		if (querynums % 10 == 0) {
			interval *= 2;
		}
		SDKLog.i("try to query order state:[" + index + "]");
		return PayNetMsgCenter.getIns()
				.queryOrder(platformOrderId, chargeType);
	}

	private void init(PayEventData.PayData paydata) {
		// A null argument throws out of queryOrderStatus before any stream or callback is set up.
		if (paydata == null)
			throw new OnErrorFailedException(new NullPointerException(
					"paydata == null"));
		this.payData = paydata;
		this._orderid = paydata.orderInfo.platformOrderId;
		this._paytype = paydata.orderInfo.chargeType;
		querynums = 0;
		if (isWifi()) {
			interval = 2;
		} else {
			interval = 1;
		}
		start = System.currentTimeMillis();
	}

	private boolean isWifi() {
		ConnectivityManager connectMgr = (ConnectivityManager) SDKWrapper
				.getInstance().getAct()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network this reports false, so the 1-second interval is used.
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false;
	}

	// 0表示支付成功；1表示支付失败；2表示需要继续查询；
	@SuppressLint("SimpleDateFormat")
	private void queryResult(int code, String response, QueryInfo queryInfo) {
		SDKLog.e("queryResult code:[" + code + "]");
		JSONObject json, resultjson;
		// Local device time when the result is handled, added as consumemo.time.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		try {
			SDKLog.d("orderinfo ===>" + payData.obj.toString());
			// Merges order details into the server response under result.consumemo; on a JSON
			// error, or a response with no result, the raw response is passed on unchanged.
			JSONObject orderresultjson = new JSONObject(payData.obj.toString())
					.optJSONObject("result");

			json = new JSONObject(response);
			resultjson = json.getJSONObject("result");

			JSONObject consumeMemoJson = new JSONObject();

			consumeMemoJson.put("orderId", _orderid);
			consumeMemoJson.put("leftCoin", orderresultjson.optString("leftCoin"));
			consumeMemoJson.put("appInfo", payData.orderInfo.appInfo);
			consumeMemoJson.put("appId", "" + SDKWrapper.getInstance().getAppId());
			consumeMemoJson.put("userId", "" + SDKWrapper.getInstance().getUid());
			consumeMemoJson.put("prodCount", payData.orderInfo.diamondCount);
			consumeMemoJson.put("clientId", SDKWrapper.getInstance().getClientId());
			consumeMemoJson.put("prodPrice", payData.orderInfo.chargeTotal);
			consumeMemoJson.put("prodId", payData.productInfo.prodId);
			consumeMemoJson.put("prodName", payData.orderInfo.buttonName);
			consumeMemoJson.put("consumeCoin",
					orderresultjson.optString("consumeCoin"));
			consumeMemoJson.put("payType", _paytype);
			consumeMemoJson.put("time", time);

			resultjson.put("consumemo", consumeMemoJson);
			json.put("result", resultjson);

			response = json.toString();
		} catch (JSONException e) {
			SDKLog.e(e.getLocalizedMessage(), e);
		}

		// Success closes the waiting dialog and sends the enriched response to the global pay
		// callback.
		if (code == 0) {
			if (waitingDialog != null && waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
			SDKCallBacks.getIns().getPayCallBack()
					.callback(0, response);
		} else if (code == 1) {
			SDKToast.Toast(queryInfo.info);
			// For the "bug" action the toast still shows, but no fail dialog is built and the
			// waiting dialog stays open. Every code-1 case reaches the request callback below.
			boolean confirm = !"bug".equals(queryInfo.action);
			if (confirm) {
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}

		        // response was reassigned above, so the anonymous listener needs a final copy.
		        final String finalResponse = response;
				DialogFactory.createPayFailDialog(payData, queryInfo.info,
						queryInfo.content, confirm, new SDKDialog.Fail() {
							@Override
							public void onButtonClick(Dialog dialog) {
								dialog.dismiss();
								// payFailed runs only when the user presses the dialog button;
								// closing the dialog does nothing.
								PayManager.getIns().payFailed(payData, finalResponse);
							}

							@Override
							public void onClose() {

							}
						});
			}
			payData.payReq.pay.callback(1, response);
		} else if (code == 2) {
			// Only a pending result on the first query creates the waiting dialog; later pending
			// results change nothing on screen.
			if (querynums == 1) {
				waitingDialog = DialogFactory.createPayWaitingDialog(
						payData.productInfo, queryInfo.info, queryInfo.content,
						null);
			}
		}
	}

	/**
	 * 设置自定义最大查询时间 单位:毫秒 默认十分钟，超过十分钟停止查询
	 * 
	 * @param maxtime
	 */
	public void setMaxtime(long maxtime) {
		// Values of zero or less are ignored, and the previous limit stays.
		if (maxtime > 0) {
			this.maxtime = maxtime;
			SDKLog.i("set max query order time limit : " + maxtime);
		}
	}

	public void setOrderListener(OrderListener listener) {
		this.orderListener = listener;
	}

	public void abortQuery() {
		// Each step checks its own state first, so calling abortQuery again, or before any query,
		// does nothing extra.
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		if (query != null && !query.isUnsubscribed()) {
			query.unsubscribe();
		}
	}
}
