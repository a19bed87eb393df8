// The replacement of the app's travel API (/kongtongapp/...) and mall API (/mall/...) backend, for running and testing the app.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * One HTTPS server on 127.0.0.1 answering both hosts of the app: the travel API under /kongtongapp/ and
 * the mall API under /mall/, plus the placeholder images under /files/ and /kongtongapp/qrcode.png.
 * The state is a Gson tree loaded from /server/seed.json; every reply is {"ret","msg","data"}.
 */
public class BackendServer implements HttpHandler {

	private static final int PAGE = 10;
	/** The header names that HttpClient signs together with the request params. */
	private static final String[] SIGN_HEADERS = { "token", "versionCode", "randomCode", "pixel", "imei", "brand",
			"position", "type", "systemversion", "networkmode", "isp" };
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern RELATIVE_FILE = Pattern.compile("(?<!\\\\)\"/files/");

	private final HttpsServer http;
	/** The server's key and its self-signed certificate, which this context also trusts. */
	private final SSLContext ssl;
	private JsonObject state;
	/** The success message of the call being answered. */
	private String okMsg;

	/** A refused call: its ret code and message. */
	private static class Refused extends RuntimeException {
		final int ret;

		Refused(int ret, String msg) {
			super(msg);
			this.ret = ret;
		}
	}

	private BackendServer(HttpsServer http, SSLContext ssl) {
		this.http = http;
		this.ssl = ssl;
		reset();
	}

	public static BackendServer start(int port) {
		try {
			SSLContext ssl = selfSigned();
			HttpsServer http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			http.setHttpsConfigurator(new HttpsConfigurator(ssl));
			BackendServer server = new BackendServer(http, ssl);
			http.createContext("/", server);
			http.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
		}
	}

	/** A key and certificate for 127.0.0.1, made for this run by the JDK's keytool. */
	private static SSLContext selfSigned() throws IOException {
		File store = File.createTempFile("backend", ".p12");
		store.delete();
		store.deleteOnExit();
		char[] pass = "backend".toCharArray();
		try {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "backend", "-alias", "server",
					"-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "30")
					.redirectErrorStream(true).start();
			String output = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool: " + output);
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return ssl;
		} catch (InterruptedException | java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** For a client in this JVM (the tests, the start): sockets that trust this server's certificate. */
	public SSLSocketFactory clientSocketFactory() {
		return ssl.getSocketFactory();
	}

	public static void main(String[] args) {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("BackendServer listening on 127.0.0.1:" + server.getPort());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Reloads the seed, so each test starts from the same state. */
	public synchronized void reset() {
		InputStream in = BackendServer.class.getResourceAsStream("/server/seed.json");
		if (in == null) {
			throw new IllegalStateException("/server/seed.json is not on the class path");
		}
		state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject sessions = new JsonObject();
		for (JsonElement user : state.getAsJsonArray("users")) {
			if (user.getAsJsonObject().has("token")) {
				sessions.addProperty(str(user, "token"), str(user, "phone"));
			}
		}
		state.add("sessions", sessions);
	}

	/** The live state. */
	public JsonObject data() {
		return state;
	}

	// ======== dispatch ========

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/kongtongapp/qrcode.png") || path.startsWith("/files/")) {
				sendFile(ex, path.substring(path.lastIndexOf('/') + 1));
				return;
			}
			String api = path.startsWith("/kongtongapp/") ? path.substring("/kongtongapp/".length())
					: path.startsWith("/mall/") ? path.substring(1) : "";
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			boolean multipart = type != null && type.startsWith("multipart/form-data");
			Map<String, String> p = parseQuery(ex.getRequestURI().getRawQuery());
			if (!multipart) {
				p.putAll(parseQuery(new String(body, StandardCharsets.ISO_8859_1)));
			}
			okMsg = "操作成功";
			JsonObject data;
			try {
				if (!sign(ex, p).equals(ex.getRequestHeaders().getFirst("sign"))) {
					throw new Refused(-1, "签名错误");
				}
				data = dispatch(api, p, ex, body, type);
				if (data == null) {
					sendJson(ex, 404, 0, "接口不存在", new JsonObject());
					return;
				}
			} catch (Refused r) {
				sendJson(ex, 200, r.ret, r.getMessage(), new JsonObject());
				return;
			}
			sendJson(ex, 200, 1, okMsg, data);
		} catch (RuntimeException e) {
			e.printStackTrace();
			sendJson(ex, 500, 0, "服务器错误", new JsonObject());
		} finally {
			ex.close();
		}
	}

	private JsonObject dispatch(String api, Map<String, String> p, HttpExchange ex, byte[] body, String type) {
		if (api.startsWith("mall/")) {
			JsonObject user = login(ex);
			switch (api) {
			case "mall/receiver/list": return receiverList(user);
			case "mall/receiver/delete": return receiverDelete(p, user);
			case "mall/receiver/default": return receiverDefault(p, user);
			case "mall/receiver/save": return receiverSave(p, user);
			case "mall/cart/list": return cartList(user);
			case "mall/cart/delete": return cartDelete(p, user);
			case "mall/cart/settlement": return cartSettlement(p, user);
			case "mall/order/submit": return orderSubmit(p, user);
			case "mall/order/paylist": return orderPayList(p, user);
			case "mall/pay/alipay": return payAlipay(p, user);
			case "mall/order/list": return orderList(p, user);
			case "mall/order/cancel": return orderCancel(p, user);
			case "mall/order/receive": return orderReceive(p, user);
			case "mall/order/review": return orderReview(p, user);
			default: return null;
			}
		}
		switch (api) {
		case "user/login": return userLogin(p);
		case "message/list": return obj("message", page(state.getAsJsonArray("messages"), p));
		case "news/list": return obj("list", page(filter("news", "code", need(p, "code")), p));
		case "seller/list": return obj("seller", page(filter("sellers", "typeCode", need(p, "typeCode")), p));
		case "scenic/list": return obj("scenic", page(state.getAsJsonArray("scenic"), p));
		case "spot/detail": return spotDetail(p);
		case "social/comment/list": return commentList(p);
		case "social/comment/add": return commentAdd(p, login(ex));
		case "social/operation/add": return operationAdd(p, ex);
		case "order/create": return orderCreate(p, login(ex));
		case "app/version": return appVersion();
		case "upload/image": return uploadImage(body, type);
		default: return null;
		}
	}

	// ======== travel API ========

	private JsonObject userLogin(Map<String, String> p) {
		String phone = need(p, "userName");
		String password = need(p, "password");
		JsonObject user = userByPhone(phone);
		if (user == null || !password.equals(str(user, "password"))) {
			throw new Refused(0, "用户名或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		state.getAsJsonObject("sessions").addProperty(token, phone);
		okMsg = "登录成功";
		return obj("avatar", user.get("avatar"), "phone", phone, "nickname", user.get("nickname"), "token", token);
	}

	private JsonObject spotDetail(Map<String, String> p) {
		JsonObject spot = byId(state.getAsJsonArray("spots"), "id", id(p, "partyId"));
		if (spot == null) {
			throw new Refused(11010, "景点不存在");
		}
		return obj("soptDetail", spot);
	}

	private JsonObject commentList(Map<String, String> p) {
		JsonArray replies = post(p).getAsJsonArray("replies");
		List<JsonElement> newestFirst = new ArrayList<JsonElement>();
		for (int i = replies.size() - 1; i >= 0; i--) {
			newestFirst.add(replies.get(i));
		}
		return obj("socialCommentList", page(newestFirst, p));
	}

	private JsonObject commentAdd(Map<String, String> p, JsonObject user) {
		String content = p.containsKey("content") ? p.get("content").trim() : "";
		if (content.isEmpty()) {
			throw new Refused(0, "回复内容不能为空");
		}
		JsonObject post = post(p);
		post.getAsJsonArray("replies").add(obj("id", nextId(), "publishName", user.get("nickname"), "authorPic",
				user.get("avatar"), "content", content, "publishTime", now()));
		post.addProperty("commentCounts", post.get("commentCounts").getAsInt() + 1);
		return ok("回复成功");
	}

	private JsonObject operationAdd(Map<String, String> p, HttpExchange ex) {
		String beautiful = need(p, "beautiful");
		JsonObject post = post(p);
		JsonObject user = sessionUser(ex);
		state.getAsJsonArray("operations").add(obj("id", nextId(), "contentId", post.get("id"), "beautiful", beautiful,
				"phone", user == null ? "" : str(user, "phone"), "createDate", now()));
		return ok("操作成功");
	}

	/** A booking: an unpaid order of one product, answered with the payment methods. */
	private JsonObject orderCreate(Map<String, String> p, JsonObject user) {
		JsonObject product = product(id(p, "productId"));
		if (product == null) {
			throw new Refused(-5, "商品不存在");
		}
		int num = count(need(p, "num"));
		String phone = need(p, "phone");
		JsonArray products = new JsonArray();
		products.add(orderItem(product, num));
		JsonObject order = newOrder(user, shopOf(product), products, amount(product).multiply(new BigDecimal(num)));
		order.addProperty("phone", phone);
		JsonArray items = new JsonArray();
		for (JsonElement pay : state.getAsJsonArray("payments")) {
			JsonObject item = pay.getAsJsonObject().deepCopy();
			item.addProperty("isDefault", false);
			items.add(item);
		}
		okMsg = "订单已生成";
		return obj("orderId", order.get("id"), "orderSn", order.get("orderSn"), "totalPayment", order.get("totalPrice"),
				"orderItems", items);
	}

	private JsonObject appVersion() {
		JsonObject config = state.getAsJsonObject("config");
		return obj("versionCode", config.get("versionCode"), "versionName", config.get("versionName"), "url",
				config.get("url"));
	}

	/** Parses a multipart/form-data body and records the first file part. */
	private JsonObject uploadImage(byte[] body, String type) {
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			throw new Refused(0, "请以multipart/form-data上传图片");
		}
		String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1),
					StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			Matcher mime = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(head);
			state.getAsJsonArray("uploads").add(obj("name", name.group(1), "type",
					mime.find() ? mime.group(1) : "application/octet-stream", "size", content.length()));
			okMsg = "上传成功";
			return obj("name", name.group(1), "size", content.length());
		}
		throw new Refused(0, "没有上传的图片");
	}

	// ======== mall API: addresses ========

	private JsonObject receiverList(JsonObject user) {
		return obj("receivers", user.get("receivers"));
	}

	private JsonObject receiverDelete(Map<String, String> p, JsonObject user) {
		user.getAsJsonArray("receivers").remove(receiver(p, user));
		return ok("删除成功");
	}

	private JsonObject receiverDefault(Map<String, String> p, JsonObject user) {
		makeDefault(user, receiver(p, user));
		return ok("设置成功");
	}

	private JsonObject receiverSave(Map<String, String> p, JsonObject user) {
		JsonObject receiver = p.containsKey("receiverId") ? receiver(p, user) : new JsonObject();
		String[] fields = { "name", "mobile", "provinceId", "cityId", "countyId", "address", "isDefault" };
		Map<String, String> values = new HashMap<String, String>();
		for (String field : fields) {
			values.put(field, need(p, field));
		}
		if (!receiver.has("id")) {
			receiver.addProperty("id", nextId());
			receiver.addProperty("zipcode", "");
			user.getAsJsonArray("receivers").add(receiver);
		}
		receiver.addProperty("name", values.get("name"));
		receiver.addProperty("mobile", values.get("mobile"));
		receiver.addProperty("provinceId", id(p, "provinceId"));
		receiver.addProperty("cityId", id(p, "cityId"));
		receiver.addProperty("countyId", id(p, "countyId"));
		receiver.addProperty("address", values.get("address"));
		receiver.addProperty("allAddress", values.get("address"));
		receiver.addProperty("isDefault", "0");
		if ("1".equals(values.get("isDefault"))) {
			makeDefault(user, receiver);
		}
		return ok("保存成功");
	}

	private void makeDefault(JsonObject user, JsonObject receiver) {
		for (JsonElement each : user.getAsJsonArray("receivers")) {
			each.getAsJsonObject().addProperty("isDefault", each == receiver ? "1" : "0");
		}
	}

	// ======== mall API: cart ========

	private JsonObject cartList(JsonObject user) {
		JsonArray stores = new JsonArray();
		for (JsonElement shop : state.getAsJsonArray("shops")) {
			JsonArray goods = new JsonArray();
			for (JsonElement item : user.getAsJsonArray("cart")) {
				JsonObject product = product(item.getAsJsonObject().get("productId").getAsLong());
				if (product != null && shopOf(product) == shop) {
					JsonObject row = product.deepCopy();
					row.add("quantity", item.getAsJsonObject().get("quantity"));
					row.add("cartItemId", item.getAsJsonObject().get("cartItemId"));
					goods.add(row);
				}
			}
			if (goods.size() > 0) {
				stores.add(obj("shopName", shop.getAsJsonObject().get("name"), "goods", goods));
			}
		}
		return obj("cartItems", stores);
	}

	private JsonObject cartDelete(Map<String, String> p, JsonObject user) {
		for (JsonObject item : cartItems(need(p, "ids"), user)) {
			user.getAsJsonArray("cart").remove(item);
		}
		return ok("删除成功");
	}

	private JsonObject cartSettlement(Map<String, String> p, JsonObject user) {
		BigDecimal total = deliveryFee();
		for (JsonObject item : cartItems(need(p, "ids"), user)) {
			JsonObject product = product(item.get("productId").getAsLong());
			total = total.add(amount(product).multiply(item.get("quantity").getAsBigDecimal()));
		}
		JsonObject data = obj("totalPayment", money(total), "deliveryFee", money(deliveryFee()), "defaultReceiver", "");
		for (JsonElement each : user.getAsJsonArray("receivers")) {
			JsonObject receiver = each.getAsJsonObject();
			if ("1".equals(str(receiver, "isDefault"))) {
				JsonObject chosen = new JsonObject();
				for (String key : new String[] { "id", "name", "mobile", "allAddress", "zipcode" }) {
					chosen.add(key, receiver.has(key) ? receiver.get(key) : new JsonPrimitive(""));
				}
				data.add("defaultReceiver", chosen);
			}
		}
		return data;
	}

	/** The user's cart items named by a comma list of cart item ids; an unknown or foreign id refuses. */
	private List<JsonObject> cartItems(String ids, JsonObject user) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (String each : ids.split(",")) {
			if (each.trim().isEmpty()) {
				continue;
			}
			JsonObject item = byId(user.getAsJsonArray("cart"), "cartItemId", toId(each, "ids"));
			if (item == null) {
				throw new Refused(0, "购物车中没有该商品");
			}
			items.add(item);
		}
		if (items.isEmpty()) {
			throw new Refused(0, "没有选择商品");
		}
		return items;
	}

	// ======== mall API: orders ========

	private JsonObject orderSubmit(Map<String, String> p, JsonObject user) {
		if (!p.containsKey("receiverId") || p.get("receiverId").isEmpty()) {
			throw new Refused(0, "请选择收货地址");
		}
		JsonObject receiver = receiver(p, user);
		List<JsonObject> items = cartItems(need(p, "cartItems"), user);
		JsonArray products = new JsonArray();
		Set<String> shopNames = new LinkedHashSet<String>();
		BigDecimal total = deliveryFee();
		for (JsonObject item : items) {
			JsonObject product = product(item.get("productId").getAsLong());
			int quantity = item.get("quantity").getAsInt();
			products.add(orderItem(product, quantity));
			shopNames.add(str(shopOf(product), "name"));
			total = total.add(amount(product).multiply(new BigDecimal(quantity)));
			user.getAsJsonArray("cart").remove(item);
		}
		StringBuilder shopName = new StringBuilder();
		for (String name : shopNames) {
			shopName.append(shopName.length() > 0 ? "、" : "").append(name);
		}
		JsonObject order = newOrder(user, null, products, total);
		order.addProperty("shopName", shopName.toString());
		order.add("receiverId", receiver.get("id"));
		okMsg = "订单提交成功";
		return payList(order);
	}

	private JsonObject orderPayList(Map<String, String> p, JsonObject user) {
		JsonObject order = order(p, user);
		if (!"0".equals(str(order, "orderStatus"))) {
			throw new Refused(0, "订单不是待付款状态");
		}
		return payList(order);
	}

	private JsonObject payAlipay(Map<String, String> p, JsonObject user) {
		String sn = need(p, "orderSn");
		JsonObject order = null;
		for (JsonElement each : user.getAsJsonArray("orders")) {
			if (sn.equals(str(each, "orderSn"))) {
				order = each.getAsJsonObject();
			}
		}
		if (order == null) {
			throw new Refused(-5, "订单不存在");
		}
		if (!"4".equals(need(p, "paymentconfigId"))) {
			throw new Refused(0, "暂不支持该支付方式");
		}
		if (!"0".equals(str(order, "orderStatus"))) {
			throw new Refused(0, "订单不是待付款状态");
		}
		return obj("payInfo", "out_trade_no=\"" + sn + "\"&subject=\"" + str(order, "shopName") + "\"&total_fee=\""
				+ str(order, "totalPrice") + "\"");
	}

	private JsonObject orderList(Map<String, String> p, JsonObject user) {
		String status = need(p, "status");
		JsonArray orders = user.getAsJsonArray("orders");
		List<JsonElement> chosen = new ArrayList<JsonElement>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			if ("0".equals(status) || status.equals(str(orders.get(i), "orderStatus"))) {
				chosen.add(orders.get(i));
			}
		}
		return obj("orders", page(chosen, p));
	}

	private JsonObject orderCancel(Map<String, String> p, JsonObject user) {
		JsonObject order = order(p, user);
		if (!"0".equals(str(order, "orderStatus"))) {
			throw new Refused(0, "只有待付款的订单可以取消");
		}
		order.addProperty("orderStatus", "4");
		return ok("订单已取消");
	}

	private JsonObject orderReceive(Map<String, String> p, JsonObject user) {
		JsonObject order = order(p, user);
		if (!"5".equals(str(order, "orderStatus"))) {
			throw new Refused(0, "只有待收货的订单可以确认收货");
		}
		order.addProperty("orderStatus", "9");
		for (JsonElement product : order.getAsJsonArray("products")) {
			if (!product.getAsJsonObject().has("review")) {
				product.getAsJsonObject().addProperty("unReviewId", nextId());
			}
		}
		return ok("已确认收货");
	}

	private JsonObject orderReview(Map<String, String> p, JsonObject user) {
		long unReviewId = id(p, "unReviewId");
		String content = p.containsKey("content") ? p.get("content").trim() : "";
		if (content.isEmpty()) {
			throw new Refused(0, "评价内容不能为空");
		}
		String score = need(p, "score");
		for (JsonElement order : user.getAsJsonArray("orders")) {
			for (JsonElement each : order.getAsJsonObject().getAsJsonArray("products")) {
				JsonObject product = each.getAsJsonObject();
				if (product.has("unReviewId") && product.get("unReviewId").getAsLong() == unReviewId) {
					product.add("review", obj("score", score, "content", content, "isAnonymou",
							p.containsKey("isAnonymou") ? p.get("isAnonymou") : "0", "createDate", now()));
					product.remove("unReviewId");
					return ok("评价成功");
				}
			}
		}
		throw new Refused(0, "没有待评价的商品");
	}

	private JsonObject newOrder(JsonObject user, JsonObject shop, JsonArray products, BigDecimal total) {
		long id = nextId();
		JsonObject order = obj("id", id, "orderSn", "SN" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id,
				"shopName", shop == null ? "" : str(shop, "name"), "createDate", now(), "totalPrice", money(total),
				"orderStatus", "0", "products", products);
		user.getAsJsonArray("orders").add(order);
		return order;
	}

	private JsonObject orderItem(JsonObject product, int quantity) {
		JsonObject item = product.deepCopy();
		item.addProperty("quantity", quantity);
		return item;
	}

	private JsonObject payList(JsonObject order) {
		return obj("orderId", order.get("id"), "orderSn", order.get("orderSn"), "totalPrice", order.get("totalPrice"));
	}

	// ======== lookups ========

	private JsonObject order(Map<String, String> p, JsonObject user) {
		JsonObject order = byId(user.getAsJsonArray("orders"), "id", id(p, "orderId"));
		if (order == null) {
			throw new Refused(0, "订单不存在");
		}
		return order;
	}

	private JsonObject receiver(Map<String, String> p, JsonObject user) {
		JsonObject receiver = byId(user.getAsJsonArray("receivers"), "id", id(p, "receiverId"));
		if (receiver == null) {
			throw new Refused(0, "收货地址不存在");
		}
		return receiver;
	}

	private JsonObject post(Map<String, String> p) {
		JsonObject post = byId(state.getAsJsonArray("posts"), "id", id(p, "contentId"));
		if (post == null) {
			throw new Refused(0, "帖子不存在");
		}
		return post;
	}

	private JsonObject product(long id) {
		for (JsonElement shop : state.getAsJsonArray("shops")) {
			JsonObject product = byId(shop.getAsJsonObject().getAsJsonArray("products"), "id", id);
			if (product != null) {
				return product;
			}
		}
		return null;
	}

	private JsonObject shopOf(JsonObject product) {
		for (JsonElement shop : state.getAsJsonArray("shops")) {
			if (shop.getAsJsonObject().getAsJsonArray("products").contains(product)) {
				return shop.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject userByPhone(String phone) {
		for (JsonElement user : state.getAsJsonArray("users")) {
			if (phone.equals(str(user, "phone"))) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	/** The user of the request's "token" header, or null. */
	private JsonObject sessionUser(HttpExchange ex) {
		String token = ex.getRequestHeaders().getFirst("token");
		JsonElement phone = token == null || token.isEmpty() ? null : state.getAsJsonObject("sessions").get(token);
		return phone == null ? null : userByPhone(phone.getAsString());
	}

	private JsonObject login(HttpExchange ex) {
		JsonObject user = sessionUser(ex);
		if (user == null) {
			throw new Refused(2006, "登录已过期，请重新登录");
		}
		return user;
	}

	private static JsonObject byId(JsonArray array, String key, long id) {
		for (JsonElement each : array) {
			JsonElement value = each.getAsJsonObject().get(key);
			if (value != null && value.getAsLong() == id) {
				return each.getAsJsonObject();
			}
		}
		return null;
	}

	private List<JsonElement> filter(String name, String key, String value) {
		List<JsonElement> chosen = new ArrayList<JsonElement>();
		for (JsonElement each : state.getAsJsonArray(name)) {
			if (value.equals(str(each, key))) {
				chosen.add(each);
			}
		}
		return chosen;
	}

	// ======== params, paging, money ========

	private static String need(Map<String, String> p, String key) {
		String value = p.get(key);
		if (value == null || value.trim().isEmpty()) {
			throw new Refused(0, "缺少参数：" + key);
		}
		return value.trim();
	}

	/** An id param, sent as "12" or "12.0". */
	private static long id(Map<String, String> p, String key) {
		return toId(need(p, key), key);
	}

	private static long toId(String value, String key) {
		try {
			double number = Double.parseDouble(value.trim());
			if (number == Math.floor(number)) {
				return (long) number;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Refused(0, "参数不正确：" + key);
	}

	private static int count(String value) {
		long number = toId(value, "num");
		if (number < 1 || number > 999) {
			throw new Refused(0, "数量不正确");
		}
		return (int) number;
	}

	/** One page of ten from iDisplayStart (or start), 0 when missing. */
	private static JsonArray page(Iterable<JsonElement> items, Map<String, String> p) {
		String from = p.containsKey("iDisplayStart") ? p.get("iDisplayStart") : p.get("start");
		int start = from == null || from.trim().isEmpty() ? 0 : (int) toId(from, "iDisplayStart");
		JsonArray page = new JsonArray();
		int index = 0;
		for (JsonElement item : items) {
			if (index >= start && index < start + PAGE) {
				page.add(item);
			}
			index++;
		}
		return page;
	}

	/** A JSON object from key, value pairs (values: JsonElement, String, Number or Boolean). */
	private static JsonObject obj(Object... pairs) {
		JsonObject object = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			object.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value
					: value instanceof Number ? new JsonPrimitive((Number) value)
					: value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive(String.valueOf(value)));
		}
		return object;
	}

	/** An empty data object, answered with this success message. */
	private JsonObject ok(String msg) {
		okMsg = msg;
		return new JsonObject();
	}

	private static BigDecimal amount(JsonObject product) {
		return product.get("price").getAsBigDecimal();
	}

	private BigDecimal deliveryFee() {
		return state.getAsJsonObject("config").get("deliveryFee").getAsBigDecimal();
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private long nextId() {
		long id = state.get("nextId").getAsLong();
		state.addProperty("nextId", id + 1);
		return id;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String str(JsonElement object, String key) {
		JsonElement value = object.getAsJsonObject().get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	// ======== wire ========

	/** The sign HttpClient makes: sorted non-empty key=value& of the signed headers and the params, then appkey. */
	private String sign(HttpExchange ex, Map<String, String> params) {
		Map<String, String> all = new TreeMap<String, String>();
		for (String name : SIGN_HEADERS) {
			all.put(name, ex.getRequestHeaders().getFirst(name));
		}
		all.putAll(params);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : all.entrySet()) {
			String value = entry.getValue();
			if (value != null && value.getBytes(StandardCharsets.UTF_8).length > 1024) {
				value = new String(value.getBytes(StandardCharsets.UTF_8), 0, 1024, StandardCharsets.UTF_8);
			}
			if (value != null && !value.isEmpty()) {
				sb.append(entry.getKey()).append('=').append(value).append('&');
			}
		}
		sb.append("appkey=").append(str(state.get("config"), "appkey"));
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return params;
		}
		try {
			for (String pair : query.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return params;
	}

	/** Writes the reply; relative "/files/..." URLs become absolute with the request's Host. */
	private static void sendJson(HttpExchange ex, int status, int ret, String msg, JsonObject data) throws IOException {
		JsonObject reply = obj("ret", ret, "msg", msg, "data", data);
		String host = ex.getRequestHeaders().getFirst("Host");
		String json = RELATIVE_FILE.matcher(GSON.toJson(reply))
				.replaceAll(Matcher.quoteReplacement("\"https://" + host + "/files/"));
		send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A placeholder image from the class path (/server/NAME); a news item's page (news-ID.html) made
	 * from its title.
	 */
	private void sendFile(HttpExchange ex, String name) throws IOException {
		Matcher page = Pattern.compile("news-(\\d+)\\.html").matcher(name);
		JsonObject news = page.matches() ? byId(state.getAsJsonArray("news"), "id", Long.parseLong(page.group(1))) : null;
		if (news != null) {
			String title = str(news, "title").replace("&", "&amp;").replace("<", "&lt;");
			send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h1>" + title + "</h1><p>" + str(news, "createDate") + "</p></body></html>")
					.getBytes(StandardCharsets.UTF_8));
			return;
		}
		InputStream in = name.matches("[\\w-]+\\.png") ? BackendServer.class.getResourceAsStream("/server/" + name)
				: null;
		if (in == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "image/png", readAll(in));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
