/*
 * Collects the app's network calls as static methods, each picking one of two base hosts and a
 * path and passing them with the caller's parameters to HttpClient. Calls of the travel API go to
 * HOST_1 and those of the mall API to HOST_2. Every call taking a ResponseListener is sent with
 * HttpClient.post and gets one parsed Result through that callback pair; every call taking a
 * Volley listener and error listener goes through HttpClient.get. Parameter maps pass through
 * HttpParams first, which drops null keys and values. getToken and getCityMessage read shared app
 * state for callers building those maps.
 */
package com.pelratix.maopingzhen.http;

import android.content.Context;

import com.android.volley.Response;
import com.pelratix.maopingzhen.bean.AdressBean;
import com.pelratix.maopingzhen.bean.ComBaseBean;
import com.pelratix.maopingzhen.bean.ComReMarkBean;
import com.pelratix.maopingzhen.bean.MessageListBean;
import com.pelratix.maopingzhen.bean.MyOrderBean;
import com.pelratix.maopingzhen.bean.OrdersBean;
import com.pelratix.maopingzhen.bean.PayListBean;
import com.pelratix.maopingzhen.bean.PlayKongTongBean;
import com.pelratix.maopingzhen.bean.SpotBean;
import com.pelratix.maopingzhen.bean.USerInfoBean;
import com.pelratix.maopingzhen.http.network.ResponseListener;
import com.pelratix.maopingzhen.ui.activity.ApplicationData;
import com.pelratix.maopingzhen.utils.LocationTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有网络接口。HOST_1 为旅游接口，HOST_2 为商城接口；改这两个值即把应用指向另一台服务器。
 */
public class HttpMain {

	/** 旅游接口 */
	public static String HOST_1 = "api.shop.example/kongtongapp/";
	/** 商城接口 */
	public static String HOST_2 = "mall.shop.example/";

	/**
	 * 登录时保存的 token（file_user_info 中的 user_info_token），未登录为空串
	 */
	public static String getToken() {
		// Needs ApplicationData.globalContext set before the first call; each call looks the value
		// up again, so a token saved after login is seen at once and no copy is kept here.
		return ApplicationData.globalContext.getSharedPreferences("file_user_info", Context.MODE_PRIVATE)
				.getString("user_info_token", "");
	}

	/**
	 * 当前位置：省、市、区县、地址、经度、纬度
	 */
	public static List<String> getCityMessage() {
		// Reads the shared LocationTools instance at call time; callers reading by position depend
		// on this order, with longitude at index 4 and latitude at 5.
		LocationTools tools = LocationTools.getInstance();
		List<String> list = new ArrayList<String>();
		list.add(tools.getProvince());
		list.add(tools.getCity());
		list.add(tools.getCounty());
		list.add(tools.getAddress());
		list.add(tools.getLongitude());
		list.add(tools.getLatitude());
		return list;
	}

	/**
	 * HttpParams copies only entries whose key and value are both non-null; a null map gives empty
	 * parameters.
	 */
	private static HttpParams params(Map<String, String> keyValues) {
		return new HttpParams(keyValues);
	}

	// ======== 旅游 ========

	public static void login(Map<String, String> keyValues, ResponseListener<JSONObject, USerInfoBean> listener) {
		// POST to HOST_1 at user/login; the listener receives a Result typed to USerInfoBean.
		HttpClient.post(HOST_1, "user/login", params(keyValues), listener);
	}

	public static void getMessageList(Map<String, String> keyValues,
			Response.Listener<Result<List<MessageListBean>>> listener, Response.ErrorListener errorListener) {
		// GET calls like this hand the Volley listener a Result whose data stays a raw Map until
		// the caller converts it with Result.getData.
		HttpClient.get(HOST_1, "message/list", params(keyValues), listener, errorListener);
	}

	public static void playKongTong(Map<String, String> keyValues,
			Response.Listener<Result<List<PlayKongTongBean>>> listener, Response.ErrorListener errorListener) {
		// News list, same GET pattern, typed to a list of PlayKongTongBean.
		HttpClient.get(HOST_1, "news/list", params(keyValues), listener, errorListener);
	}

	public static void getSellerList(Map<String, String> keyValues,
			Response.Listener<Result<List<ComBaseBean>>> listener, Response.ErrorListener errorListener) {
		// Typed to a list of ComBaseBean, the same type getScenicList uses.
		HttpClient.get(HOST_1, "seller/list", params(keyValues), listener, errorListener);
	}

	public static void getScenicList(Map<String, String> keyValues,
			Response.Listener<Result<List<ComBaseBean>>> listener, Response.ErrorListener errorListener) {
		// Differs from getSellerList only in its path.
		HttpClient.get(HOST_1, "scenic/list", params(keyValues), listener, errorListener);
	}

	public static void getSpotDetails(Map<String, String> keyValues,
			Response.Listener<Result<List<SpotBean>>> listener, Response.ErrorListener errorListener) {
		// The Result is typed to a list of SpotBean.
		HttpClient.get(HOST_1, "spot/detail", params(keyValues), listener, errorListener);
	}

	public static void getSocialMarkList(Map<String, String> keyValues,
			Response.Listener<Result<List<ComReMarkBean>>> listener, Response.ErrorListener errorListener) {
		// Comment list of a post, typed to a list of ComReMarkBean.
		HttpClient.get(HOST_1, "social/comment/list", params(keyValues), listener, errorListener);
	}

	public static void postSocialAddOperation(Map<String, String> keyValues, ResponseListener<JSONObject, String> listener) {
		// POST on HOST_1; the Result is typed to String.
		HttpClient.post(HOST_1, "social/operation/add", params(keyValues), listener);
	}

	public static void postSocialInfoMark(Map<String, String> keyValues, ResponseListener<JSONObject, String> listener) {
		// Same pattern as postSocialAddOperation, at social/comment/add.
		HttpClient.post(HOST_1, "social/comment/add", params(keyValues), listener);
	}

	/** 预订：生成订单及其支付方式 */
	public static void getOrders(Map<String, String> keyValues,
			Response.Listener<Result<OrdersBean>> listener, Response.ErrorListener errorListener) {
		// Sent with GET; the Result is typed to a single OrdersBean, not a list.
		HttpClient.get(HOST_1, "order/create", params(keyValues), listener, errorListener);
	}

	// ======== 商城 ========

	public static void postReceiverList(Map<String, String> keyValues,
			Response.Listener<Result<List<AdressBean>>> listener, Response.ErrorListener errorListener) {
		// Named post but sent with HttpClient.get, unlike the other receiver calls below.
		HttpClient.get(HOST_2, "mall/receiver/list", params(keyValues), listener, errorListener);
	}

	public static void postDeleteAdress(Map<String, String> keyValues, ResponseListener<JSONObject, String> listener) {
		// POST to HOST_2; the Result is typed to String.
		HttpClient.post(HOST_2, "mall/receiver/delete", params(keyValues), listener);
	}

	public static void postSettingDefaultAdress(Map<String, String> keyValues, ResponseListener<JSONObject, String> listener) {
		// Same map-based POST as postDeleteAdress, at mall/receiver/default.
		HttpClient.post(HOST_2, "mall/receiver/default", params(keyValues), listener);
	}

	/** 新增或（带 receiverId 时）更新收货地址 */
	public static void postUpdateArea(Map<String, String> keyValues, ResponseListener<JSONObject, String> listener) {
		// Same POST pattern, at mall/receiver/save.
		HttpClient.post(HOST_2, "mall/receiver/save", params(keyValues), listener);
	}

	public static void getProductToCar(ResponseListener<JSONObject, Object> listener) {
		// Sends no parameters: null is passed where the other calls pass an HttpParams.
		HttpClient.post(HOST_2, "mall/cart/list", null, listener);
	}

	public static void toDeleteCartItem(String ids, ResponseListener<JSONObject, Object> listener) {
		// ids goes out as a single field named ids, as given; a null ids is dropped by HttpParams,
		// leaving no fields.
		HttpClient.post(HOST_2, "mall/cart/delete", params(idsParam(ids)), listener);
	}

	public static void toSettlement(String ids, ResponseListener<JSONObject, Object> listener) {
		// Same single ids field as toDeleteCartItem; the listener receives a Result typed to
		// Object.
		HttpClient.post(HOST_2, "mall/cart/settlement", params(idsParam(ids)), listener);
	}

	private static Map<String, String> idsParam(String ids) {
		// A fresh map per call, so calls never share parameters.
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("ids", ids);
		return keyValues;
	}

	public static void addReceiverOrder(Map<String, String> keyValues, ResponseListener<JSONObject, PayListBean> listener) {
		// The Result is typed to PayListBean, the same type postPayList delivers.
		HttpClient.post(HOST_2, "mall/order/submit", params(keyValues), listener);
	}

	public static void postPayList(Map<String, String> keyValues, ResponseListener<JSONObject, PayListBean> listener) {
		// POST to HOST_2 at mall/order/paylist.
		HttpClient.post(HOST_2, "mall/order/paylist", params(keyValues), listener);
	}

	public static void postPayAli(Map<String, String> keyValues, ResponseListener<JSONObject, String> listener) {
		// The Result is typed to String.
		HttpClient.post(HOST_2, "mall/pay/alipay", params(keyValues), listener);
	}

	public static void postMyOder(Map<String, String> keyValues, ResponseListener<JSONObject, List<MyOrderBean>> listener) {
		// The Result is typed to a list of MyOrderBean.
		HttpClient.post(HOST_2, "mall/order/list", params(keyValues), listener);
	}

	public static void postCancleDingdan(Map<String, String> keyValues, ResponseListener<JSONObject, String> listener) {
		// The Result is typed to String.
		HttpClient.post(HOST_2, "mall/order/cancel", params(keyValues), listener);
	}

	public static void postOkGetShoping(Map<String, String> keyValues, ResponseListener<JSONObject, String> listener) {
		// Same String-typed POST, at mall/order/receive.
		HttpClient.post(HOST_2, "mall/order/receive", params(keyValues), listener);
	}

	public static void postShopPingJia(Map<String, String> keyValues, ResponseListener<JSONObject, String> listener) {
		// Same String-typed POST, at mall/order/review.
		HttpClient.post(HOST_2, "mall/order/review", params(keyValues), listener);
	}
}
