// Stand-in for the app's backend (the real server can't be had): an in-process HTTPS server on 127.0.0.1:443 with in-memory state seeded from seed.json beside it.
package me.galtevan.haohushi.patient.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every path the app calls, by what follows "/accompany/" (the first segment differs from
 * URL to URL), plus "/oauth/token" and the pictures under "/img/". Replies are
 * {"status":"SUCCESS"|"FAIL","message":...,"data":...};
 * "user/" paths need a live token (Authorization: optional token type + access token), else HTTP 401
 * {"error":"invalid_token"}. The static methods are the parts played by others: the SMS gateway
 * (smsCode), the payment providers (markPaid) and the nurse side (acceptOrder, startService,
 * endService).
 */
public final class StubServer {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
	private static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HHmm");
	private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
	private static final int TOKEN_SECONDS = 7200;
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String PAY_KEY = hex(16); // merchant key the pay parameters are signed with

	private static HttpsServer server;
	private static JsonObject seed;
	private static String seedText;
	private static final Map<String, byte[]> pictures = new ConcurrentHashMap<>(); // path -> a sent photo or a made placeholder
	private static final Map<String, String> codes = new HashMap<>(); // phone -> last SMS code
	/**
	 * Users, codes, tokens and orders live only in these static fields for the life of the JVM,
	 * and nothing is stored. Because start() runs once per JVM, every test sees whatever state
	 * earlier tests left.
	 */
	private static final Map<String, User> users = new HashMap<>(); // phone -> user
	private static final Map<String, Token> tokens = new HashMap<>(); // access token -> owner
	private static final List<Order> orders = new ArrayList<>();
	private static int nextId = 1;
	private static boolean bareHome; // the home page lists no banners and no hot departments

	private StubServer() {
	}

	private static final class User {
		final int id = nextId++;
		final String phone;
		String password, nickName, photo = "";
		final JsonArray family = new JsonArray(), coupons = new JsonArray(), invoices = new JsonArray(),
				suggestions = new JsonArray();

		User(String phone) {
			this.phone = phone;
			nickName = phone.substring(0, 3) + "****" + phone.substring(7);
		}
	}

	private record Token(User user, long expiresAt) {
	}

	private static final class Order {
		final int id = nextId++;
		User user;
		int type, status, payStatus; // type 0 common, 1 special; status 0 waiting .. 3, 4 ended, 5 cancelled
		boolean invoiced;
		String orderNo, appointId, contents, scheduleTime, createTime, assignTime, startTime, endTime, cancelTime,
				closedTime, nurseName, nursePhone;
		BigDecimal setAmount, totalAmount;
		JsonObject hospital, patient, doctor, coupon;
	}

	// ---- Java API for tests and the start class ----

	/** Starts the server on 127.0.0.1:443 once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			loadSeed();
			char[] pw = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/tls/server.p12"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
			ctx.init(kmf.getKeyManagers(), null, null);
			// Conscrypt ahead of the JDK's providers breaks SunJSSE's static init: run it once without it.
			Provider conscrypt = Security.getProvider("Conscrypt");
			if (conscrypt != null) {
				Security.removeProvider("Conscrypt");
			}
			try {
				ctx.createSSLEngine();
			} finally {
				if (conscrypt != null) {
					Security.insertProviderAt(conscrypt, 1);
				}
			}
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ctx));
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	/** The SMS gateway's part: the last code sent to the phone, or null. */
	public static synchronized String smsCode(String phone) {
		return codes.get(phone);
	}

	/** Makes every token issued so far dead (HTTP 401 invalid_token until the app gets a new one). */
	public static synchronized void expireTokens() {
		tokens.clear();
	}

	/** The newest order's id, or 0 when there is none. */
	public static synchronized int lastOrderId() {
		return orders.isEmpty() ? 0 : orders.get(orders.size() - 1).id;
	}

	/** The payment provider's part: the order is paid; an order waiting for payment (3) ends (4). */
	public static synchronized void markPaid(int orderId) {
		Order o = order(orderId);
		o.payStatus = 1;
		if (o.status == 3) {
			setStatus(o, 4);
		}
	}

	/** The nurse side's part: a nurse accepts the order (status 1). */
	public static synchronized void acceptOrder(int orderId, String nurseName, String nursePhone) {
		Order o = order(orderId);
		o.nurseName = nurseName;
		o.nursePhone = nursePhone;
		o.assignTime = now();
		o.status = 1;
	}

	/** The nurse side's part: the service starts (status 2) at startTime ("yyyy-MM-dd HH:mm:ss"; null: now). */
	public static synchronized void startService(int orderId, String startTime) {
		Order o = order(orderId);
		o.startTime = startTime != null ? startTime : now();
		o.status = 2;
	}

	/** The nurse side's part: the service ends (status 3; a paid order is ended, 4). */
	public static synchronized void endService(int orderId) {
		Order o = order(orderId);
		o.endTime = now();
		setStatus(o, o.payStatus == 1 ? 4 : 3);
	}

	/** The operator's part: the home page lists no banners and no hot departments (true), or the seeded ones. */
	public static synchronized void bareHome(boolean bare) {
		bareHome = bare;
	}

	private static void loadSeed() {
		try {
			seedText = Files.readString(Path.of("stubs/server/seed.json"));
			seed = JsonParser.parseString(seedText).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("seed data not readable", e);
		}
	}

	private static Order order(int id) {
		for (Order o : orders) {
			if (o.id == id) {
				return o;
			}
		}
		throw new IllegalArgumentException("no order " + id);
	}

	private static void setStatus(Order o, int status) {
		o.status = status;
		if (status == 4) {
			o.closedTime = now();
		} else if (status == 5) {
			o.cancelTime = now();
			if (o.coupon != null) {
				o.coupon.addProperty("status", 0); // the coupon can be used again
			}
		}
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex) throws IOException {
		if (ex.getRequestURI().getPath().startsWith("/img/")) {
			picture(ex, ex.getRequestURI().getPath());
			return;
		}
		JsonObject out;
		try {
			JsonObject p = params(ex);
			synchronized (StubServer.class) {
				out = answer(ex.getRequestURI().getPath(), p, ex.getRequestHeaders().getFirst("Authorization"));
			}
		} catch (JsonParseException e) {
			out = error("invalid_request", e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = error("server_error", e.toString());
		}
		int code = !out.has("error") ? 200 : switch (out.get("error").getAsString()) {
			case "invalid_token" -> 401;
			case "not_found" -> 404;
			case "server_error" -> 500;
			default -> 400;
		};
		byte[] body = out.toString().getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/**
	 * A user's sent photo, or for a picture seed.json names a plain placeholder of one solid colour
	 * (made once, then kept); else 404.
	 */
	private static void picture(HttpExchange ex, String path) throws IOException {
		byte[] body = pictures.get(path);
		// Seed pictures are made on first request as 96×64 PNGs of one colour, with the hue taken
		// from the path's hash, rather than real images.
		if (body == null && seedText.contains(path + "\"")) {
			BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.45f, 0.85f);
			for (int x = 0; x < img.getWidth(); x++) {
				for (int y = 0; y < img.getHeight(); y++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			body = png.toByteArray();
			pictures.put(path, body);
		}
		ex.getResponseHeaders().set("Content-Type", path.startsWith("/img/photo/") ? "image/jpeg" : "image/png");
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (body != null) {
				os.write(body);
			}
		}
	}

	/** Query string, form body and JSON body fields, merged. */
	private static JsonObject params(HttpExchange ex) throws IOException {
		JsonObject p = new JsonObject();
		form(ex.getRequestURI().getRawQuery(), p);
		String body;
		try (InputStream in = ex.getRequestBody()) {
			body = new String(in.readAllBytes(), UTF_8).trim();
		}
		if (body.startsWith("{")) {
			JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
		} else {
			form(body, p);
		}
		return p;
	}

	private static void form(String s, JsonObject p) {
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					p.addProperty(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
				}
			}
		}
	}

	private static JsonObject answer(String path, JsonObject p, String authorization) {
		if (path.equals("/oauth/token")) {
			return token(p);
		}
		int i = path.indexOf("/accompany/");
		String rest = i < 0 ? "" : path.substring(i + "/accompany/".length());
		User u = null;
		if (rest.startsWith("user/") && (u = auth(authorization)) == null) {
			return error("invalid_token", "Invalid access token: " + authorization);
		}
		switch (rest) {
			case "public/U/messageCode": return sendCode(str(p, "phoneNumber"));
			case "public/registerOrRefresh": return register(str(p, "username"), str(p, "password"));
			case "public/getHomePageInfo": return homePage();
			case "common/versionInfo": return ok(seed.get("versionInfo").deepCopy());
			case "public/getAreaHospitalList": return ok(areas());
			case "public/getDeptGroupDoctorList": return ok(departments(null));
			case "public/getDeptDoctorListByHospital": {
				JsonObject h = find(seed("hospitals"), "hospitalId", str(p, "hospitalId"));
				return h == null ? fail("医院不存在") : ok(departments(h));
			}
			case "public/getAppointListAll": return appointments(find(seed("doctors"), "id", str(p, "doctorId")));
			case "user/queryPersonalInfo": return ok(profile(u));
			case "user/savePersonalInfo": return saveProfile(u, str(p, "nickName"), str(p, "photo"));
			case "user/getFamilyList": return ok(u.family);
			case "user/createFamily": return addMember(u, p);
			case "user/deleteUserFamilyMemberById": {
				JsonObject m = find(u.family, "id", str(p, "id"));
				if (m == null) {
					return fail("成员不存在");
				}
				u.family.remove(m);
				return ok("删除成功", null);
			}
			case "user/order/createCommonOrder": return createOrder(u, p, false);
			case "user/order/createSpecialOrder": return createOrder(u, p, true);
			case "user/queryOrderDetails": {
				Order o = own(u, "id", str(p, "id"));
				return o == null ? fail("订单不存在") : ok(orderJson(o, true));
			}
			case "user/order/cancelOrder": return cancel(own(u, "id", str(p, "orderId")));
			case "user/order/queryUnfinishedList": return ok("查询成功", orderList(u, false));
			case "user/order/queryHistoryList": return ok("查询成功", orderList(u, true));
			case "user/pay/unifiedorder": return wechat(own(u, "no", str(p, "out_trade_no")), str(p, "appid"), str(p, "mch_id"));
			case "user/pay/alipay/APP/generatePayParams": return alipay(own(u, "no", str(p, "orderNo")));
			case "user/pay/orderquery": return payQuery(own(u, "no", str(p, "out_trade_no")));
			case "user/coupon/getCouponList": return ok(coupons(u));
			case "user/coupon/bindCoupon": return bindCoupon(u, str(p, "couponCode"));
			case "user/invoice/getUserCanInvoiceRecords": return ok(billable(u));
			case "user/invoice/issueInvoice": return issueInvoice(u, p);
			case "user/invoice/queryUserInvoiceHistory": return ok(invoiceHistory(u));
			case "user/saveSuggest": return suggest(u, str(p, "context"), str(p, "contact"));
			default: return error("not_found", "No handler for " + path);
		}
	}

	// ---- sign-in ----

	private static JsonObject sendCode(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return fail("手机号格式不正确");
		}
		String code = String.format("%06d", RANDOM.nextInt(1_000_000));
		codes.put(phone, code);
		// The code is only printed and kept for smsCode(); no text message is sent.
		System.out.println("[stand-in SMS] to " + phone + ": 验证码 " + code);
		return ok("验证码已发送", null);
	}

	private static JsonObject register(String username, String code) {
		String phone = username != null && username.startsWith("U_") ? username.substring(2) : null;
		if (phone == null || code == null || !code.equals(codes.get(phone))) {
			return fail("验证码错误");
		}
		User u = users.computeIfAbsent(phone, User::new);
		u.password = code;
		JsonObject d = new JsonObject();
		d.addProperty("userId", u.id);
		return ok("登录成功", d);
	}

	private static JsonObject token(JsonObject p) {
		if (!"password".equals(str(p, "grant_type"))) {
			return error("unsupported_grant_type", "Unsupported grant type: " + str(p, "grant_type"));
		}
		String name = str(p, "username");
		User u = name != null && name.startsWith("U_") ? users.get(name.substring(2)) : null;
		if (u == null || u.password == null || !u.password.equals(str(p, "password"))) {
			return error("invalid_grant", "Bad credentials");
		}
		String access = UUID.randomUUID().toString();
		tokens.put(access, new Token(u, System.currentTimeMillis() + TOKEN_SECONDS * 1000L));
		JsonObject t = new JsonObject();
		t.addProperty("access_token", access);
		t.addProperty("token_type", "bearer");
		t.addProperty("refresh_token", UUID.randomUUID().toString());
		t.addProperty("expires_in", TOKEN_SECONDS);
		t.addProperty("scope", "read write");
		t.addProperty("status", "SUCCESS"); // MethodUtils.checkToken reads it
		return t;
	}

	private static User auth(String header) {
		if (header == null) {
			return null;
		}
		String t = header.trim();
		if (t.regionMatches(true, 0, "bearer", 0, 6)) {
			t = t.substring(6).trim();
		}
		Token k = tokens.get(t);
		return k == null || k.expiresAt < System.currentTimeMillis() ? null : k.user;
	}

	// ---- hospitals, departments, doctors ----

	private static JsonObject homePage() {
		JsonObject d = new JsonObject();
		d.add("deptList", bareHome ? new JsonArray() : seed("departments"));
		d.add("hospitalList", seed("hospitals"));
		d.add("pagePicList", bareHome ? new JsonArray() : seed("banners"));
		d.add("commonSet", seed.get("commonSet").deepCopy());
		d.add("specialSet", seed.get("specialSet").deepCopy());
		return ok(d);
	}

	private static JsonArray areas() {
		JsonArray out = new JsonArray();
		for (JsonElement a : seed("areas")) {
			JsonObject area = a.getAsJsonObject();
			JsonArray list = new JsonArray();
			for (JsonElement h : seed("hospitals")) {
				if (h.getAsJsonObject().get("areaId").equals(area.get("areaId"))) {
					list.add(h);
				}
			}
			area.add("hospitalList", list);
			out.add(area);
		}
		return out;
	}

	/** Departments with their doctors; with a hospital, only the doctors who work there. */
	private static JsonArray departments(JsonObject hospital) {
		JsonArray out = new JsonArray();
		for (JsonElement e : seed("departments")) {
			JsonObject dept = e.getAsJsonObject();
			JsonArray doctors = new JsonArray();
			for (JsonElement d : seed("doctors")) {
				JsonObject doc = d.getAsJsonObject();
				if (doc.get("deptId").equals(dept.get("deptId")) && (hospital == null || worksAt(doc, hospital))) {
					doctors.add(doctorJson(doc, hospital));
				}
			}
			dept.add("doctorList", doctors);
			if (hospital == null || doctors.size() > 0) {
				out.add(dept);
			}
		}
		return out;
	}

	private static boolean worksAt(JsonObject doc, JsonObject hospital) {
		for (JsonElement h : doc.getAsJsonArray("hours")) {
			if (h.getAsJsonObject().get("hospitalId").equals(hospital.get("hospitalId"))) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject doctorJson(JsonObject doc, JsonObject hospital) {
		JsonObject h = hospital != null ? hospital : find(seed("hospitals"), "hospitalId", doc.get("hospitalId").getAsString());
		JsonObject d = doc.deepCopy();
		d.remove("hours");
		d.add("deptName", find(seed("departments"), "deptId", doc.get("deptId").getAsString()).get("deptName"));
		d.add("hospitalId", h.get("hospitalId"));
		d.add("hospitalName", h.get("hospitalName"));
		return d;
	}

	/** Seven days from today: the doctor's hospitals each day and their slots (0 free, 1 taken, 2 past). */
	private static JsonObject appointments(JsonObject doc) {
		if (doc == null) {
			return fail("医生不存在");
		}
		LocalDate today = LocalDate.now();
		JsonArray days = new JsonArray();
		for (int i = 0; i < 7; i++) {
			LocalDate date = today.plusDays(i);
			JsonObject day = new JsonObject();
			day.addProperty("day", String.valueOf(date.getDayOfMonth()));
			day.addProperty("week", WEEK[date.getDayOfWeek().getValue() - 1]);
			day.addProperty("dayTime", date.toString());
			JsonArray hospitals = new JsonArray();
			for (JsonElement e : doc.getAsJsonArray("hours")) {
				JsonObject hours = e.getAsJsonObject();
				if (!hours.getAsJsonArray("weekdays").contains(new JsonPrimitive(date.getDayOfWeek().getValue()))) {
					continue;
				}
				JsonObject h = find(seed("hospitals"), "hospitalId", hours.get("hospitalId").getAsString());
				JsonArray slots = new JsonArray();
				for (JsonElement t : hours.getAsJsonArray("times")) {
					LocalDateTime at = LocalDateTime.of(date, LocalTime.parse(t.getAsString()));
					JsonObject slot = new JsonObject();
					slot.addProperty("id", slotId(doc, h, at));
					slot.addProperty("startTime", t.getAsString());
					slot.addProperty("status", slotStatus(slotId(doc, h, at), at));
					slots.add(slot);
				}
				JsonObject group = new JsonObject();
				group.add("hospitalId", h.get("hospitalId"));
				group.add("hospitalName", h.get("hospitalName"));
				group.add("hospitalAddress", h.get("address"));
				group.add("appointList", slots);
				hospitals.add(group);
			}
			day.add("hospitalGroup", hospitals);
			days.add(day);
		}
		JsonObject d = new JsonObject();
		d.addProperty("yearMonth", today.format(DateTimeFormatter.ofPattern("yyyy年MM月")));
		d.add("dayGroup", days);
		return ok(d);
	}

	private static String slotId(JsonObject doc, JsonObject hospital, LocalDateTime at) {
		return doc.get("id").getAsString() + "-" + hospital.get("hospitalId").getAsString() + "-" + at.format(DAY) + "-"
				+ at.format(HHMM);
	}

	private static int slotStatus(String id, LocalDateTime at) {
		if (at.isBefore(LocalDateTime.now())) {
			return 2;
		}
		for (Order o : orders) {
			if (id.equals(o.appointId) && o.status != 5) {
				return 1;
			}
		}
		return 0;
	}

	/** Whether the doctor's weekly hours have this slot. */
	private static boolean offered(JsonObject doc, JsonObject hospital, LocalDateTime at) {
		for (JsonElement e : doc.getAsJsonArray("hours")) {
			JsonObject h = e.getAsJsonObject();
			if (h.get("hospitalId").equals(hospital.get("hospitalId"))
					&& h.getAsJsonArray("weekdays").contains(new JsonPrimitive(at.getDayOfWeek().getValue()))
					&& h.getAsJsonArray("times").contains(new JsonPrimitive(at.toLocalTime().toString()))) {
				return true;
			}
		}
		return false;
	}

	// ---- the user's own data ----

	private static JsonObject profile(User u) {
		JsonObject d = new JsonObject();
		d.addProperty("id", u.id);
		d.addProperty("nickName", u.nickName);
		d.addProperty("photo", u.photo);
		d.addProperty("phoneNumber", u.phone);
		return d;
	}

	private static JsonObject saveProfile(User u, String nickName, String photo) {
		if (nickName == null && photo == null) {
			return fail("昵称不能为空");
		}
		if (nickName != null) {
			u.nickName = nickName;
		}
		if (photo != null) { // the picture's bytes, Base64; served under a new path of its own
			byte[] bytes;
			try {
				bytes = Base64.getDecoder().decode(photo);
			} catch (IllegalArgumentException e) {
				return fail("头像格式不正确");
			}
			String path = "/img/photo/" + u.id + "-" + nextId++ + ".jpg";
			pictures.put(path, bytes);
			u.photo = "https://app.carehub.example" + path;
		}
		return ok("保存成功", new JsonPrimitive(u.nickName));
	}

	private static JsonObject addMember(User u, JsonObject p) {
		String idNo = str(p, "idNo");
		String sex = str(p, "sex");
		if (sex == null && idNo != null && idNo.length() == 18) { // 身份证第17位：奇数男，偶数女
			sex = (idNo.charAt(16) - '0') % 2 == 1 ? "0" : "1";
		}
		if (str(p, "userName") == null) {
			return fail("请填写姓名");
		}
		if (sex == null) {
			return fail("请选择性别");
		}
		JsonObject m = new JsonObject();
		m.addProperty("id", nextId++);
		m.addProperty("userName", str(p, "userName"));
		m.addProperty("sex", sex);
		m.addProperty("idNo", idNo);
		m.addProperty("phoneNumber", str(p, "phoneNumber"));
		m.addProperty("relation", str(p, "relation"));
		u.family.add(m);
		return ok("添加成功", m);
	}

	private static JsonArray coupons(User u) {
		JsonArray out = new JsonArray();
		for (JsonElement e : u.coupons) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("status").getAsInt() == 0) {
				JsonObject row = c.deepCopy();
				row.addProperty("isPast", past(c) ? "1" : "0");
				out.add(row);
			}
		}
		return out;
	}

	private static boolean past(JsonObject coupon) {
		return LocalDateTime.parse(coupon.get("expireTime").getAsString(), TIME).isBefore(LocalDateTime.now());
	}

	private static JsonObject bindCoupon(User u, String code) {
		JsonObject template = code == null ? null : find(seed("coupons"), "code", code.toUpperCase());
		if (template == null) {
			return fail("优惠码不存在");
		}
		if (find(u.coupons, "code", template.get("code").getAsString()) != null) {
			return fail("该优惠码已兑换");
		}
		JsonObject c = template.deepCopy();
		c.addProperty("id", nextId++);
		c.addProperty("status", 0); // 0 unused, 1 used by an order
		c.addProperty("createTime", now());
		u.coupons.add(c);
		return ok("兑换成功", c);
	}

	private static JsonObject suggest(User u, String context, String contact) {
		if (context == null) {
			return fail("意见内容不能为空");
		}
		if (contact == null) {
			return fail("联系方式不能为空");
		}
		JsonObject s = new JsonObject();
		s.addProperty("context", context);
		s.addProperty("contact", contact);
		s.addProperty("createTime", now());
		u.suggestions.add(s);
		return ok("感谢您的宝贵意见", null);
	}

	// ---- orders ----

	private static JsonObject createOrder(User u, JsonObject p, boolean special) {
		JsonObject set = seed.getAsJsonObject(special ? "specialSet" : "commonSet");
		if (!set.get("id").getAsString().equals(str(p, "setId"))) {
			return fail("服务套餐不存在");
		}
		JsonObject member = find(u.family, "id", str(p, "patientId"));
		if (member == null) {
			return fail("请选择就诊人");
		}
		Order o = new Order();
		LocalDateTime at;
		if (special) { // appointId is doctorId-hospitalId-yyyyMMdd-HHmm, as getAppointListAll makes it
			String[] s = String.valueOf(str(p, "appointId")).split("-");
			o.doctor = s.length == 4 ? find(seed("doctors"), "id", s[0]) : null;
			o.hospital = s.length == 4 ? find(seed("hospitals"), "hospitalId", s[1]) : null;
			at = o.doctor == null || o.hospital == null ? null : time(s[2] + s[3], "yyyyMMddHHmm");
			if (at == null || !offered(o.doctor, o.hospital, at)) {
				return fail("请选择预约时段");
			}
			int status = slotStatus(str(p, "appointId"), at);
			if (status != 0) {
				return fail(status == 1 ? "该时段已被预约" : "该时段已过，请重新选择");
			}
			o.appointId = str(p, "appointId");
		} else {
			o.hospital = find(seed("hospitals"), "hospitalId", str(p, "hospitalId"));
			if (o.hospital == null) {
				return fail("请选择医院");
			}
			at = str(p, "scheduleTime") == null ? null : time(str(p, "scheduleTime"), "yyyy-M-d H:mm");
			if (at == null) {
				return fail("请选择陪诊时间");
			}
			if (at.isBefore(LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES))) {
				return fail("陪诊时间不能早于当前时间");
			}
		}
		BigDecimal price = new BigDecimal(set.get("info").getAsString());
		BigDecimal total = price;
		if (str(p, "couponId") != null) {
			JsonObject c = find(u.coupons, "id", str(p, "couponId"));
			if (c == null || c.get("status").getAsInt() != 0 || past(c)) {
				return fail("优惠券不可用");
			}
			BigDecimal v = c.get("value").getAsBigDecimal();
			total = c.get("type").getAsInt() == 1 ? price.multiply(v) : price.subtract(v).max(BigDecimal.ZERO);
			c.addProperty("status", 1);
			o.coupon = c;
		}
		o.user = u;
		o.type = special ? 1 : 0;
		o.patient = member.deepCopy();
		o.contents = str(p, "orderContents");
		o.scheduleTime = at.format(TIME);
		o.createTime = now();
		o.orderNo = "PZ" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", o.id);
		o.setAmount = money(price);
		o.totalAmount = money(total);
		orders.add(o);
		JsonObject d = new JsonObject();
		d.addProperty("orderNo", o.orderNo);
		d.addProperty("orderId", o.id);
		return ok("下单成功", d);
	}

	/** The user's order by id or by order number, or null. */
	private static Order own(User u, String by, String key) {
		for (Order o : orders) {
			if (o.user == u && (by.equals("id") ? String.valueOf(o.id) : o.orderNo).equals(key)) {
				return o;
			}
		}
		return null;
	}

	private static JsonObject cancel(Order o) {
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.status > 1) {
			return fail("订单当前状态不能取消");
		}
		setStatus(o, 5);
		return ok("取消成功", null);
	}

	private static JsonArray orderList(User u, boolean history) {
		JsonArray out = new JsonArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (o.user == u && (o.status >= 4) == history) {
				out.add(orderJson(o, false));
			}
		}
		return out;
	}

	/** A list row; full adds the detail's nested hospital, patient, nurse and doctor. */
	private static JsonObject orderJson(Order o, boolean full) {
		JsonObject d = new JsonObject();
		d.addProperty("id", o.id);
		d.addProperty("orderNo", o.orderNo);
		d.addProperty("orderType", o.type);
		d.addProperty("orderStatus", o.status);
		d.addProperty("payStatus", o.payStatus);
		d.addProperty("assignFlag", o.nurseName != null ? 1 : 0);
		d.addProperty("totalAmount", o.totalAmount);
		d.add("hospitalName", o.hospital.get("hospitalName"));
		d.add("patientName", o.patient.get("userName"));
		d.add("doctorName", o.doctor != null ? o.doctor.get("name") : null);
		d.addProperty("phoneNumber", o.nursePhone);
		d.addProperty("scheduleTime", o.scheduleTime);
		d.addProperty("createTimeStr", o.createTime);
		d.addProperty("startTime", o.startTime);
		d.addProperty("endTime", o.endTime);
		if (!full) {
			return d;
		}
		d.addProperty("setAmount", o.setAmount);
		d.addProperty("overtimeAmount", 0);
		if (o.coupon != null) {
			d.add("couponType", o.coupon.get("type"));
			d.addProperty("couponValue", o.coupon.get("value").getAsBigDecimal());
		}
		d.addProperty("orderContents", o.contents);
		d.addProperty("createTime", o.createTime);
		d.addProperty("assignTime", o.assignTime);
		d.addProperty("cancelTime", o.cancelTime);
		d.addProperty("closedTime", o.closedTime);
		JsonObject h = new JsonObject();
		h.add("hospitalName", o.hospital.get("hospitalName"));
		h.add("address", o.hospital.get("address"));
		d.add("hospital", h);
		JsonObject pt = new JsonObject();
		pt.add("patientName", o.patient.get("userName"));
		pt.add("patientSex", o.patient.get("sex"));
		pt.add("patientPhone", o.patient.get("phoneNumber"));
		String idNo = o.patient.get("idNo").isJsonNull() ? "" : o.patient.get("idNo").getAsString();
		LocalDate birth = idNo.length() == 18 ? day(idNo.substring(6, 14)) : null;
		if (birth != null) {
			pt.addProperty("patientAge", Period.between(birth, LocalDate.now()).getYears());
		}
		d.add("patient", pt);
		if (o.nurseName != null) {
			JsonObject n = new JsonObject();
			n.addProperty("nurseName", o.nurseName);
			n.addProperty("nursePhone", o.nursePhone);
			d.add("nurse", n);
		}
		if (o.doctor != null) {
			JsonObject doc = new JsonObject();
			doc.add("doctorName", o.doctor.get("name"));
			doc.add("doctorSex", o.doctor.get("sex"));
			doc.add("doctorPortrait", o.doctor.get("headPortrait"));
			d.add("doctor", doc);
		}
		return d;
	}

	// ---- payment ----

	private static JsonObject payable(Order o) {
		return o == null ? fail("订单不存在") : o.payStatus == 1 ? fail("订单已支付") : o.status == 5 ? fail("订单已取消") : null;
	}

	private static JsonObject wechat(Order o, String appid, String mchId) {
		JsonObject bad = payable(o);
		if (bad != null || appid == null || mchId == null) {
			return bad != null ? bad : fail("支付参数不完整");
		}
		// The prepay id and nonce are random rather than issued by WeChat Pay. The sign follows
		// WeChat's app-pay MD5 rule (sorted key=value pairs, then key=, upper-case hex), but with
		// a key made at startup.
		Map<String, String> req = new TreeMap<>(Map.of("appid", appid, "partnerid", mchId, "prepayid", "wx" + hex(14),
				"noncestr", hex(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay"));
		StringBuilder s = new StringBuilder();
		req.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
		JsonObject d = new JsonObject();
		req.forEach(d::addProperty);
		d.addProperty("sign", md5(s + "key=" + PAY_KEY).toUpperCase());
		d.addProperty("out_trade_no", o.orderNo);
		return ok(d);
	}

	private static JsonObject alipay(Order o) {
		JsonObject bad = payable(o);
		if (bad != null) {
			return bad;
		}
		String params = "out_trade_no=\"" + o.orderNo + "\"&subject=\"陪诊服务\"&body=\"" + (o.type == 0 ? "普通陪诊" : "特需陪诊")
				+ "\"&total_fee=\"" + o.totalAmount.setScale(2, RoundingMode.HALF_UP) + "\"&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		JsonObject d = new JsonObject();
		// Signed with MD5 and the key made at startup; no Alipay service sees or checks this
		// string.
		d.addProperty("paramStr", params + "&sign=\"" + md5(params + PAY_KEY) + "\"&sign_type=\"MD5\"");
		d.addProperty("out_trade_no", o.orderNo);
		return ok(d);
	}

	private static JsonObject payQuery(Order o) {
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.payStatus != 1) {
			return fail("订单未支付");
		}
		JsonObject d = new JsonObject();
		d.addProperty("trade_state", "SUCCESS");
		d.addProperty("out_trade_no", o.orderNo);
		d.addProperty("total_fee", o.totalAmount);
		return ok("支付成功", d);
	}

	// ---- invoices ----

	private static JsonArray billable(User u) {
		JsonArray out = new JsonArray();
		for (Order o : orders) {
			if (o.user == u && o.payStatus == 1 && o.status != 5 && !o.invoiced) {
				JsonObject r = new JsonObject();
				r.addProperty("id", o.id);
				r.addProperty("order_type", o.type);
				r.addProperty("pay_amount", o.totalAmount);
				r.addProperty("create_time", o.createTime);
				r.addProperty("chooseFlag", false);
				out.add(r);
			}
		}
		return out;
	}

	private static JsonObject issueInvoice(User u, JsonObject p) {
		for (String k : new String[] {"billHeader", "billContent", "phoneNumber", "address", "recipientName"}) {
			if (str(p, k) == null) {
				return fail("请填写完整的开票信息");
			}
		}
		List<Order> chosen = new ArrayList<>();
		JsonArray ids = p.has("orderIds") && p.get("orderIds").isJsonArray() ? p.getAsJsonArray("orderIds") : new JsonArray();
		for (JsonElement id : ids) {
			Order o = own(u, "id", id.getAsString());
			if (o == null || o.payStatus != 1 || o.status == 5 || o.invoiced || chosen.contains(o)) {
				return fail("订单不可开票");
			}
			chosen.add(o);
		}
		if (chosen.isEmpty()) {
			return fail("请选择消费记录");
		}
		BigDecimal amount = BigDecimal.ZERO;
		for (Order o : chosen) {
			o.invoiced = true;
			amount = amount.add(o.totalAmount);
		}
		JsonObject inv = new JsonObject();
		inv.addProperty("id", nextId++);
		inv.addProperty("amount", money(amount));
		inv.addProperty("order_type", chosen.get(0).type);
		inv.addProperty("create_time", now());
		inv.addProperty("status", 0);
		for (String k : new String[] {"billHeader", "billContent", "phoneNumber", "address", "recipientName"}) {
			inv.addProperty(k, str(p, k));
		}
		inv.add("orderIds", ids);
		u.invoices.add(inv);
		return ok("开票申请已提交", null);
	}

	private static JsonArray invoiceHistory(User u) {
		JsonArray out = new JsonArray();
		for (int i = u.invoices.size() - 1; i >= 0; i--) {
			JsonObject inv = u.invoices.get(i).getAsJsonObject();
			JsonObject r = new JsonObject();
			for (String k : new String[] {"id", "amount", "order_type", "create_time", "status"}) {
				r.add(k, inv.get(k));
			}
			out.add(r);
		}
		return out;
	}

	// ---- helpers ----

	private static JsonObject ok(JsonElement data) {
		return ok("操作成功", data);
	}

	private static JsonObject ok(String message, JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("status", "SUCCESS");
		r.addProperty("message", message);
		r.add("data", data);
		return r;
	}

	private static JsonObject fail(String message) {
		JsonObject r = new JsonObject();
		r.addProperty("status", "FAIL");
		r.addProperty("message", message);
		return r;
	}

	private static JsonObject error(String error, String description) {
		JsonObject r = new JsonObject();
		r.addProperty("error", error);
		r.addProperty("error_description", description);
		return r;
	}

	/** A copy of a seed array. */
	private static JsonArray seed(String key) {
		return seed.getAsJsonArray(key).deepCopy();
	}

	/** The object in the array whose key has the value (compared as text), or null. */
	private static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement e : array) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (value != null && v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A parameter as trimmed text, null when missing or empty. */
	private static String str(JsonObject p, String key) {
		JsonElement e = p.get(key);
		String s = e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
		return s == null || s.isEmpty() ? null : s;
	}

	private static LocalDateTime time(String s, String pattern) {
		try {
			return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(pattern));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static LocalDate day(String yyyyMMdd) {
		try {
			return LocalDate.parse(yyyyMMdd, DAY);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** Two decimals at most, without trailing zeros: 150, 120, 142.5. */
	private static BigDecimal money(BigDecimal v) {
		return new BigDecimal(v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
	}

	private static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
