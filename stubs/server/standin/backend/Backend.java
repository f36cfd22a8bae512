// Stand-in for the app's backend: the state (seeded from stubs/server/backend-seed.json) and the
// answer of every path the app calls, computed from the request and that state.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Backend {

	/** A 1x1 transparent GIF, the collector's answer. */
	static final byte[] GIF = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
			(byte) 0xff, (byte) 0xff, (byte) 0xff, 0x21, (byte) 0xf9, 4, 1, 0, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1,
			0, 0, 2, 2, 0x44, 1, 0, 0x3b};

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
	private static final String IMG = "http://img.example/img/";
	private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
	private static final long VKT_UPDATE_PERIOD_MS = 30L * 24 * 3600 * 1000;

	/** A business failure: its code and text go into the envelope. */
	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String desc) {
			super(desc);
			this.code = code;
		}
	}

	/** Something served by GET. */
	static final class Resource {
		final String type;
		final byte[] bytes;

		Resource(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** One JSON call: its body and the app's header. */
	static final class Req {
		final JsonObject body;
		final JsonObject head;

		Req(JsonObject body, JsonObject head) {
			this.body = body;
			this.head = head;
		}

		String s(String key) {
			return str(body, key);
		}

		Integer i(String key) {
			return integer(body, key);
		}
	}

	static final class User {
		int id;
		String phone, password, name, gender, registerTime, updateTime, cityCode, pttUrl, token;
		String invitationCode = "";
		boolean invited;
	}

	static final class Car {
		String code;
		int userId;
		String velModelCode, buyYear, vkt, vlp;
		long vktTime;
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Function<Req, JsonElement>> routes = new HashMap<>();

	private final JsonObject version;
	private String latestVersion;
	private byte[] apk;
	private final List<JsonObject> cities = new ArrayList<>();
	private final List<JsonObject> plates = new ArrayList<>();
	private final List<JsonObject> brands = new ArrayList<>();
	private final Map<String, JsonObject> catalogue = new HashMap<>(); // code -> brand/series/model
	private final Map<Integer, JsonObject> modelsByVid = new HashMap<>();
	private final Map<Integer, JsonObject> dealers = new LinkedHashMap<>();
	private final Map<String, JsonObject> projects = new LinkedHashMap<>();
	private final Map<String, JsonObject> cleanItems = new LinkedHashMap<>();
	private final List<JsonObject> suites = new ArrayList<>();
	private final List<JsonObject> extras = new ArrayList<>();
	private final List<JsonObject> deliveryMen = new ArrayList<>();
	private final Map<String, JsonObject> invitationCodes = new HashMap<>();
	private final Map<String, String> pages = new HashMap<>();

	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, User> tokens = new HashMap<>();
	private final Map<String, String[]> smsCodes = new HashMap<>(); // phone|type -> {code, expiry}
	private final Map<String, String> lastSms = new HashMap<>();
	private final Map<String, Car> cars = new LinkedHashMap<>();
	private final Map<Integer, String> currentCar = new HashMap<>();
	private final Map<String, JsonObject> orders = new LinkedHashMap<>();
	private final List<JsonObject> coupons = new ArrayList<>();
	private final List<JsonObject> notices = new ArrayList<>();
	private final List<JsonObject> favourites = new ArrayList<>(); // {collId, userId, dealerId}
	private final List<JsonObject> addresses = new ArrayList<>();
	private final List<JsonObject> feedback = new ArrayList<>();
	private final List<JsonElement> collected = new ArrayList<>();
	private final Map<Integer, byte[]> avatars = new HashMap<>();
	private int nextUserId = 1001, nextCar = 5001, nextOrder = 1, nextNotice = 1, nextColl = 1, nextAddr = 1;

	Backend(JsonObject seed) {
		version = seed.getAsJsonObject("version");
		setLatestVersion(str(version, "verNo"));
		for (JsonElement e : seed.getAsJsonArray("cities")) {
			cities.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("plateNumberPrefixes")) {
			plates.add(e.getAsJsonObject());
		}
		for (JsonElement b : seed.getAsJsonArray("brands")) {
			JsonObject brand = b.getAsJsonObject();
			brands.add(brand);
			catalogue.put(str(brand, "code"), brand);
			for (JsonElement s : brand.getAsJsonArray("series")) {
				JsonObject series = s.getAsJsonObject();
				catalogue.put(str(series, "code"), series);
				for (JsonElement m : series.getAsJsonArray("models")) {
					JsonObject model = m.getAsJsonObject();
					catalogue.put(str(model, "code"), model);
					modelsByVid.put(integer(model, "vid"), model);
				}
			}
		}
		for (JsonElement e : seed.getAsJsonArray("dealers")) {
			dealers.put(integer(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("projects")) {
			projects.put(str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("cleanItems")) {
			cleanItems.put(str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("suites")) {
			suites.add(e.getAsJsonObject());
		}
		suites.sort(Comparator.comparingInt(o -> integer(o, "km")));
		for (JsonElement e : seed.getAsJsonArray("extras")) {
			extras.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("deliveryMen")) {
			deliveryMen.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("invitationCodes")) {
			invitationCodes.put(str(e.getAsJsonObject(), "code"), e.getAsJsonObject().getAsJsonObject("coupon"));
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pages").entrySet()) {
			pages.put(e.getKey(), e.getValue().getAsString());
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.id = integer(o, "userId");
			u.phone = str(o, "mobilePhone");
			u.password = str(o, "password");
			u.name = str(o, "userName");
			u.gender = str(o, "gender");
			u.registerTime = str(o, "registerTime");
			u.updateTime = u.registerTime;
			u.cityCode = str(o, "cityCode");
			users.put(u.id, u);
			nextUserId = Math.max(nextUserId, u.id + 1);
			JsonObject c = o.getAsJsonObject("car");
			if (c != null) {
				Car car = newCar(u.id);
				car.velModelCode = str(c, "velModelCode");
				car.buyYear = str(c, "buyYear");
				car.vkt = str(c, "vkt");
				car.vlp = str(c, "vlp");
				car.vktTime = LocalDateTime.parse(str(c, "vktTime"), TIME)
						.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
			}
		}
		for (JsonElement e : seed.getAsJsonArray("coupons")) {
			coupons.add(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("messages")) {
			JsonObject n = e.getAsJsonObject().deepCopy();
			JsonElement custom = n.get("customData");
			if (custom != null && custom.isJsonObject()) {
				n.addProperty("customData", custom.toString());
			}
			n.addProperty("messageType", 3);
			notices.add(n);
			nextNotice = Math.max(nextNotice, integer(n, "notificationId") + 1);
		}
		routes();
	}

	/** Finds the seed: -Dstandin.backend.seed, else stubs/server/backend-seed.json above the working or class directory. */
	static JsonObject loadSeed() throws IOException {
		String name = "stubs/server/backend-seed.json";
		List<File> starts = new ArrayList<>();
		String prop = System.getProperty("standin.backend.seed");
		if (prop != null) {
			return JsonParser.parseString(new String(Files.readAllBytes(new File(prop).toPath()),
					StandardCharsets.UTF_8)).getAsJsonObject();
		}
		starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
		try {
			starts.add(new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		} catch (URISyntaxException | RuntimeException ignored) {
		}
		for (File dir : starts) {
			for (File d = dir; d != null; d = d.getParentFile()) {
				File f = new File(d, name);
				if (f.isFile()) {
					return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
							.getAsJsonObject();
				}
			}
		}
		throw new IOException(name + " not found");
	}

	// ---------------------------------------------------------------- entry points

	/** Answers a JSON POST with the envelope, or null for an unknown path. */
	synchronized String call(String path, JsonObject head, String body) {
		Function<Req, JsonElement> f = routes.get(path);
		if (f == null) {
			return null;
		}
		JsonObject b;
		try {
			JsonElement e = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
			b = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return envelope(90001, "请求格式错误", null);
		}
		try {
			return envelope(0, "成功", f.apply(new Req(b, head)));
		} catch (Fail fail) {
			return envelope(fail.code, fail.getMessage(), null);
		}
	}

	private String envelope(int code, String desc, JsonElement payload) {
		JsonObject o = new JsonObject();
		o.addProperty("returnCode", code);
		o.addProperty("returnDesc", desc);
		o.add("response", payload == null ? JsonNull.INSTANCE : payload);
		return gson.toJson(o);
	}

	synchronized Resource get(String path) {
		if (path.endsWith(".apk")) {
			return new Resource("application/vnd.android.package-archive", apk);
		}
		if (path.startsWith("/avatar/")) {
			String file = path.substring("/avatar/".length());
			Integer id = parseInt(file.contains(".") ? file.substring(0, file.indexOf('.')) : file);
			byte[] b = id == null ? null : avatars.get(id);
			return b == null ? null : new Resource("image/jpeg", b);
		}
		if (path.startsWith("/img/")) {
			return new Resource("image/png", png(path.hashCode()));
		}
		if (path.startsWith("/app/bygj/dealer/")) {
			JsonObject d = dealers.get(parseInt(path.substring("/app/bygj/dealer/".length())));
			return d == null ? null : html("<html><body><h3>" + str(d, "name") + "</h3><p>" + str(d, "descr")
					+ "</p></body></html>");
		}
		String page = pages.get(path);
		return page == null ? null : html(page);
	}

	private static Resource html(String text) {
		return new Resource("text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** The usage collector's upload: one JSON body per batch. */
	synchronized void collect(String body) {
		try {
			collected.add(JsonParser.parseString(body));
		} catch (RuntimeException e) {
			collected.add(new JsonPrimitive(body));
		}
	}

	/** A multipart form: the avatar upload. */
	synchronized String multipart(String path, String contentType, byte[] body) {
		if (!"/avatar/upload.htm".equals(path)) {
			return null;
		}
		Map<String, byte[]> parts = parseMultipart(contentType, body);
		Integer userId = parts.containsKey("userId") ? parseInt(new String(parts.get("userId"), StandardCharsets.UTF_8)) : null;
		User u = userId == null ? null : users.get(userId);
		if (u == null) {
			return envelope(10016, "用户不存在", null);
		}
		byte[] image = parts.get("image");
		if (image == null || image.length == 0) {
			return envelope(10013, "头像上传失败", null);
		}
		avatars.put(u.id, image);
		u.pttUrl = "http://upload.example/avatar/" + u.id + ".jpg?t=" + System.currentTimeMillis();
		u.updateTime = now();
		int[] size = imageSize(image);
		JsonObject img = new JsonObject();
		img.addProperty("userId", String.valueOf(u.id));
		img.addProperty("httpImgUrl", u.pttUrl);
		img.addProperty("imgUrl", "avatar/" + u.id + ".jpg");
		img.addProperty("imgWidth", String.valueOf(size[0]));
		img.addProperty("imgHeight", String.valueOf(size[1]));
		return envelope(0, "成功", img);
	}

	// ---------------------------------------------------------------- test hooks

	synchronized String lastSmsCode(String phone) {
		return lastSms.get(phone);
	}

	synchronized void setLatestVersion(String v) {
		latestVersion = v;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write(("Manifest-Version: 1.0\r\nVersion-Name: " + v + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		apk = out.toByteArray();
	}

	synchronized byte[] apk() {
		return apk.clone();
	}

	synchronized List<JsonObject> feedback() {
		return new ArrayList<>(feedback);
	}

	synchronized List<JsonElement> collectorRecords() {
		return new ArrayList<>(collected);
	}

	synchronized boolean setOrderStatus(String orderNo, String status) {
		JsonObject o = orders.get(orderNo);
		if (o == null || statusText(status) == null) {
			return false;
		}
		changeStatus(o, status);
		return true;
	}

	synchronized JsonObject orderJson(String orderNo) {
		JsonObject o = orders.get(orderNo);
		return o == null ? null : o.deepCopy();
	}

	synchronized JsonObject userJson(String phone) {
		User u = userByPhone(phone);
		return u == null ? null : userJson(u);
	}

	synchronized byte[] avatar(int userId) {
		return avatars.get(userId);
	}

	// ---------------------------------------------------------------- routes

	private void routes() {
		// start-up, version, cities, catalogue
		routes.put("/service/home/initialization/install/0", this::startService);
		routes.put("/service/setting/version/isVersionUpdate/0", this::updateVer);
		routes.put("/service/home/city/getCurrentCityByName/0", this::currentCityByName);
		routes.put("/service/home/city/getAllCities/0", r -> allCities());
		routes.put("/service/home/city/getAddress/0", this::cityDistricts);
		routes.put("/service/basic/city/dealerAreaList/0", this::dealerAreaList);
		routes.put("/service/basic/plateNumberPrefix/0", r -> plateNumberPrefix());
		routes.put("/service/basic/brand_and_vehicle/0", r -> allBrands());
		routes.put("/service/home/brand/queryBrandList/0", this::brandList);
		routes.put("/service/home/activity/queryActivityList/0", r -> activityList());
		// dealers and favourites
		routes.put("/service/dealer/dealerList/0", this::dealerList);
		routes.put("/service/dealer/dealerDetail/0", this::dealerDetailNew);
		routes.put("/service/common/dealer/getDealerDetail/0", this::dealerDetail);
		routes.put("/service/common/dealer/getDealerCommentListByDealerId/0", this::dealerComments);
		routes.put("/service/personal/user/doCollectDealer/0", this::collectDealer);
		routes.put("/service/personal/user/getAllMyCollectList/0", this::collectList);
		routes.put("/service/personal/user/deleteMyCollect/0", this::deleteCollect);
		// booking
		routes.put("/service/user/book/bookingFirst/0", this::bookingDate);
		routes.put("/service/basic/suitController/listSuitsV3/0", r -> listSuits(r, true));
		routes.put("/service/basic/suitController/listSuits/0", r -> listSuits(r, false));
		routes.put("/service/recommend/book/getMaintAndUpdateKm/0", r -> maintProjects(r, true));
		routes.put("/service/recommend/book/getBaseMaintProjList/0", r -> maintProjects(r, false));
		routes.put("/service/order/operate/commitOrder/1", r -> commitOrder(r, true));
		routes.put("/service/order/operate/doCommitOrder/1", r -> commitOrder(r, false));
		routes.put("/service/recommend/mdse/getRecoMdseListByCondition/0", this::recoList);
		routes.put("/service/recommend/book/getRecoMdseDetail/0", this::recoMdseDetail);
		routes.put("/service/recommend/parts/getRocePartsList/0", this::recoPartsList);
		routes.put("/service/recommend/mdse/getMAINTTypeByKilo/0", this::maintType);
		routes.put("/service/recommend/book/getUpdateVktFromBook/0", this::updateBookVkt);
		// orders
		routes.put("/service/order/operate/getOrderList/0", this::orderList);
		routes.put("/service/order/operate/getOrderDetail/1", r -> ownOrder(r).deepCopy());
		routes.put("/service/order/operate/cancleOrder/0", this::cancelOrder);
		routes.put("/service/order/operate/updateOrderStatus/0", this::updateOrderStatus);
		routes.put("/service/order/track/doApprOrder/0", this::evalOrder);
		routes.put("/service/order/track/getOrderStatus/0", r -> new JsonPrimitive(str(order(r), "orderStatus")));
		routes.put("/service/order/track/getFlowStatusByOrderId/0", this::orderFlow);
		routes.put("/service/order/track/getWorkOrderByOId/0", this::workOrder);
		routes.put("/service/order/track/doConfirmOrder/0", this::confirmOrder);
		routes.put("/service/order/track/getChaserInfo/0", this::deliveryMan);
		routes.put("/service/order/track/getGpsPointByOraderId/0", this::velGps);
		routes.put("/service/order/track/getMaintDetailByOId/0", this::maintDetail);
		// account
		routes.put("/service/personal/user/getSmsCode/0", this::smsCode);
		routes.put("/service/personal/user/doRegister/0", this::register);
		routes.put("/service/personal/user/doUserLogin/0", this::login);
		routes.put("/service/personal/user/doLoginOut/0", this::logout);
		routes.put("/service/personal/user/resetUserPwd/0", this::resetPassword);
		routes.put("/service/personal/user/forgetPassword/0", this::forgetPassword);
		routes.put("/service/personal/user/updateUserPwd/0", this::changePassword);
		routes.put("/service/personal/user/updateUserInfo/0", this::modifyUserInfo);
		routes.put("/service/personal/user/uploadHeadImage/0", this::uploadHeadImage);
		routes.put("/service/user/bindExtensionCode/0", this::bindExtensionCode);
		// the car
		routes.put("/service/setting/lovecar/vehicleInfoUpdate/0", this::vehicleInfoUpdate);
		routes.put("/service/setting/lovecar/loveCarInfoQuery/0", this::loveCarInfoQuery);
		routes.put("/service/setting/lovecar/queryLoveCarInfo/0", r -> carJson(requireCar(auth(r, "userId"), null)));
		routes.put("/service/setting/lovecar/updateLoveCarInfo/0", this::updateLoveCarInfo);
		routes.put("/service/setting/lovecar/updateKiloNum/0", this::updateKiloNum);
		// the rest
		routes.put("/service/setting/feedback/addFeedback/0", this::addFeedback);
		routes.put("/service/order/operate/queryCoupon/0", this::queryCoupon);
		routes.put("/service/common/msg/getPushMsg/0", this::pushMessages);
		routes.put("/service/common/address/getSendTakeAddress/0", this::addressList);
		routes.put("/service/common/address/addSendTakeAddress/0", this::addAddress);
		routes.put("/service/common/address/deleteSendTakeAddress/0", this::deleteAddress);
		routes.put("/service/common/address/getSendTakeCost/0", this::sendTakeCost);
	}

	// ---------------------------------------------------------------- start-up, cities, catalogue

	private JsonElement startService(Req r) {
		return new JsonPrimitive(true);
	}

	private JsonElement updateVer(Req r) {
		String current = str(r.head, "appVersion");
		JsonObject v = new JsonObject();
		v.addProperty("appName", str(version, "appName"));
		// The newer of the offered version and the app's own: equal means no update.
		v.addProperty("verNo", current == null || compareVersions(latestVersion, current) > 0 ? latestVersion : current);
		v.addProperty("url", "http://download.example/apps/android/" + str(version, "apkName"));
		v.addProperty("desc", str(version, "desc"));
		v.addProperty("content", str(version, "content"));
		return v;
	}

	private JsonElement currentCityByName(Req r) {
		String name = trimCity(r.s("cityName"));
		if (name.isEmpty()) {
			return null;
		}
		for (JsonObject c : cities) {
			if (trimCity(str(c, "cityName")).equals(name)) {
				return cityJson(c);
			}
		}
		return null;
	}

	private static String trimCity(String name) {
		if (name == null) {
			return "";
		}
		name = name.trim();
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	private JsonObject cityJson(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("cId", integer(c, "cId"));
		o.addProperty("cityCode", str(c, "cityCode"));
		o.addProperty("cityName", str(c, "cityName"));
		o.addProperty("proCode", str(c, "proCode"));
		o.addProperty("proName", str(c, "proName"));
		o.addProperty("status", "1");
		o.addProperty("actived", "1");
		return o;
	}

	private JsonElement allCities() {
		JsonArray a = new JsonArray();
		for (JsonObject c : cities) {
			a.add(cityJson(c));
		}
		return a;
	}

	private JsonObject city(String cityCode) {
		for (JsonObject c : cities) {
			if (str(c, "cityCode").equals(cityCode)) {
				return c;
			}
		}
		return null;
	}

	/** The districts of a city, as the address form reads them (countyName/countyCode). */
	private JsonElement cityDistricts(Req r) {
		JsonArray a = new JsonArray();
		JsonObject c = city(r.s("cityCode"));
		if (c != null) {
			for (JsonElement e : c.getAsJsonArray("areas")) {
				JsonObject o = cityJson(c);
				o.addProperty("countyCode", str(e.getAsJsonObject(), "areaCode"));
				o.addProperty("countyName", str(e.getAsJsonObject(), "areaName"));
				a.add(o);
			}
		}
		return a;
	}

	/** The districts of a city that have dealers for the car's brand. */
	private JsonElement dealerAreaList(Req r) {
		JsonArray a = new JsonArray();
		JsonObject c = city(r.s("cityCode"));
		if (c == null) {
			return a;
		}
		String brand = brandOf(r.s("vehicleCode"));
		for (JsonElement e : c.getAsJsonArray("areas")) {
			String area = str(e.getAsJsonObject(), "areaCode");
			boolean has = false;
			for (JsonObject d : dealers.values()) {
				has |= area.equals(str(d, "areaCode")) && serves(d, brand);
			}
			if (has) {
				JsonObject o = cityJson(c);
				o.addProperty("areaCode", area);
				o.addProperty("areaName", str(e.getAsJsonObject(), "areaName"));
				a.add(o);
			}
		}
		return a;
	}

	private JsonElement plateNumberPrefix() {
		JsonObject o = new JsonObject();
		JsonArray a = new JsonArray();
		for (JsonObject p : plates) {
			a.add(p.deepCopy());
		}
		o.addProperty("plateNumberPrefixListSize", String.valueOf(a.size()));
		o.add("plateNumberPrefixList", a);
		return o;
	}

	/** One flat list: brands (3-character codes), series (6) and models (9). */
	private JsonElement allBrands() {
		JsonArray a = new JsonArray();
		for (JsonObject b : brands) {
			a.add(catalogueItem(b, IMG + "brand/" + str(b, "code") + ".png"));
			for (JsonElement s : b.getAsJsonArray("series")) {
				a.add(catalogueItem(s.getAsJsonObject(), null));
				for (JsonElement m : s.getAsJsonObject().getAsJsonArray("models")) {
					a.add(catalogueItem(m.getAsJsonObject(), null));
				}
			}
		}
		return a;
	}

	private static JsonObject catalogueItem(JsonObject o, String imageUrl) {
		JsonObject c = new JsonObject();
		c.addProperty("vid", str(o, "vid"));
		c.addProperty("code", str(o, "code"));
		c.addProperty("name", str(o, "name"));
		c.addProperty("shortName", str(o, "shortName"));
		c.addProperty("carCode", str(o, "code"));
		if (imageUrl != null) {
			c.addProperty("imageUrl", imageUrl);
		}
		return c;
	}

	private JsonElement brandList(Req r) {
		List<JsonElement> all = new ArrayList<>();
		for (JsonObject b : brands) {
			JsonObject o = new JsonObject();
			o.addProperty("bId", integer(b, "vid"));
			o.addProperty("brandName", str(b, "name"));
			o.addProperty("desc", str(b, "shortName"));
			all.add(o);
		}
		return page(all, r.s("pageIndex"), r.s("pageSize"));
	}

	/** The home page activities: the public notices. */
	private JsonElement activityList() {
		JsonArray a = new JsonArray();
		for (JsonObject n : notices) {
			if (integer(n, "userId") == 0) {
				JsonObject o = new JsonObject();
				o.addProperty("aId", integer(n, "notificationId"));
				o.addProperty("title", str(n, "title"));
				o.addProperty("createTime", str(n, "createTime"));
				o.addProperty("imgUrl", IMG + "activity/" + str(n, "notificationId") + ".png");
				o.addProperty("altMsg", str(n, "content"));
				a.add(o);
			}
		}
		return a;
	}

	// ---------------------------------------------------------------- dealers

	private JsonElement dealerList(Req r) {
		User u = optionalUser(r, "userCode");
		String cityCode = r.s("cityCode");
		String areaCode = r.s("areaCode");
		String brand = brandOf(r.s("vehicleCode"));
		Double lng = parseDouble(r.s("jingDu"));
		Double lat = parseDouble(r.s("weiDu"));
		boolean located = lng != null && lat != null && (lng != 0 || lat != 0);
		Double limit = parseDouble(r.s("kmLimited"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject d : dealers.values()) {
			if (cityCode != null && !cityCode.isEmpty() && !cityCode.equals(str(d, "cityCode"))) {
				continue;
			}
			if (areaCode != null && !areaCode.isEmpty() && !areaCode.equals(str(d, "areaCode"))) {
				continue;
			}
			if (!serves(d, brand)) {
				continue;
			}
			JsonObject o = dealerNew(d, u);
			if (located) {
				double km = distanceKm(lat, lng, parseDouble(str(d, "lat")), parseDouble(str(d, "lng")));
				if (limit != null && limit > 0 && km > limit) {
					continue;
				}
				o.addProperty("distanceToUser", String.valueOf(Math.round(km)));
				o.addProperty("distance", km);
			}
			found.add(o);
		}
		if (located) {
			found.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
		}
		List<JsonElement> out = new ArrayList<>();
		for (JsonObject o : found) {
			o.remove("distance");
			out.add(o);
		}
		return page(out, r.s("pageIndex"), r.s("pageSize"));
	}

	private JsonObject dealerNew(JsonObject d, User u) {
		int id = integer(d, "id");
		JsonObject o = new JsonObject();
		o.addProperty("vid", String.valueOf(id));
		o.addProperty("code", String.valueOf(id));
		o.addProperty("dealerId", id);
		o.addProperty("name", str(d, "name"));
		o.addProperty("storeName", str(d, "name"));
		o.addProperty("shortName", str(d, "shortName"));
		o.addProperty("cityCode", str(d, "cityCode"));
		o.addProperty("areaCode", str(d, "areaCode"));
		o.addProperty("address", str(d, "address"));
		o.addProperty("phone", str(d, "phone"));
		o.addProperty("mobilePhone", str(d, "mobilePhone"));
		o.addProperty("email", str(d, "email"));
		o.addProperty("jingDu", str(d, "lng"));
		o.addProperty("weiDu", str(d, "lat"));
		o.addProperty("opinionRating", str(d, "opinionRating"));
		o.addProperty("serviceRating", str(d, "serviceRating"));
		o.addProperty("serviceLevel", str(d, "serviceLevel"));
		o.addProperty("serviceDatetime", str(d, "serviceDatetime"));
		o.addProperty("descr", str(d, "descr"));
		o.addProperty("descriptionUrl", "http://portal.example/app/bygj/dealer/" + id);
		o.addProperty("thumbnailURL", IMG + "dealer/" + id + ".png");
		o.addProperty("imgUrl", IMG + "dealer/" + id + ".png");
		o.addProperty("basicDiscount", str(d, "basicDiscount"));
		String min = minDiscount(d);
		o.addProperty("laborHourDiscount", min);
		o.addProperty("minDiscount", min);
		o.addProperty("distanceToUser", "0");
		o.addProperty("userId", u == null ? "0" : String.valueOf(u.id));
		boolean visited = false;
		String unfinished = "0";
		if (u != null) {
			for (JsonObject order : orders.values()) {
				if (integer(order, "userId") == u.id && integer(order, "dealerId") == id) {
					visited = true;
					if (unfinished(order)) {
						unfinished = str(order, "orderNo");
					}
				}
			}
		}
		o.addProperty("visited", visited ? "1" : "0");
		o.addProperty("unfinishedOrder", unfinished);
		JsonArray products = new JsonArray();
		for (JsonElement e : d.getAsJsonArray("products")) {
			JsonObject p = new JsonObject();
			p.addProperty("laborHourDiscount", str(e.getAsJsonObject(), "laborHourDiscount"));
			p.addProperty("maintenanceTime", str(e.getAsJsonObject(), "maintenanceTime"));
			p.addProperty("dayInWeek", str(e.getAsJsonObject(), "dayInWeek"));
			products.add(p);
		}
		o.add("productList", products);
		return o;
	}

	private static String minDiscount(JsonObject d) {
		double min = 1;
		for (JsonElement e : d.getAsJsonArray("products")) {
			min = Math.min(min, Double.parseDouble(str(e.getAsJsonObject(), "laborHourDiscount")));
		}
		return num(min);
	}

	private JsonObject dealer(Integer id) {
		JsonObject d = id == null ? null : dealers.get(id);
		if (d == null) {
			throw new Fail(10054, "门店不存在");
		}
		return d;
	}

	private JsonElement dealerDetailNew(Req r) {
		return dealerNew(dealer(r.i("dealerCode")), optionalUser(r, "userCode"));
	}

	private JsonElement dealerDetail(Req r) {
		JsonObject d = dealer(r.i("dealerId"));
		User u = optionalUser(r, "userId");
		JsonObject o = new JsonObject();
		o.addProperty("dealerId", integer(d, "id"));
		o.addProperty("name", str(d, "name"));
		o.addProperty("address", str(d, "address"));
		o.addProperty("telephone", str(d, "phone"));
		o.addProperty("lng", str(d, "lng"));
		o.addProperty("lat", str(d, "lat"));
		o.addProperty("introduce", str(d, "descr"));
		o.addProperty("url", IMG + "dealer/" + str(d, "id") + ".png");
		JsonObject fav = u == null ? null : favourite(u.id, integer(d, "id"));
		o.add("collId", fav == null ? JsonNull.INSTANCE : fav.get("collId"));
		return o;
	}

	private JsonObject favourite(int userId, int dealerId) {
		for (JsonObject f : favourites) {
			if (integer(f, "userId") == userId && integer(f, "dealerId") == dealerId) {
				return f;
			}
		}
		return null;
	}

	private JsonElement dealerComments(Req r) {
		JsonObject d = dealer(r.i("dealerId"));
		List<JsonElement> all = new ArrayList<>();
		for (JsonElement e : d.getAsJsonArray("comments")) {
			all.add(e.deepCopy());
		}
		all.sort((a, b) -> str(b.getAsJsonObject(), "time").compareTo(str(a.getAsJsonObject(), "time")));
		return page(all, r.s("pageIndex"), r.s("pageSize"));
	}

	private JsonElement collectDealer(Req r) {
		User u = auth(r, "userId");
		JsonObject d = dealer(r.i("dealerId"));
		JsonObject f = favourite(u.id, integer(d, "id"));
		if (f == null) {
			f = new JsonObject();
			f.addProperty("collId", nextColl++);
			f.addProperty("userId", u.id);
			f.addProperty("dealerId", integer(d, "id"));
			favourites.add(f);
		}
		return f.get("collId");
	}

	private JsonElement collectList(Req r) {
		User u = auth(r, "userId");
		List<JsonElement> all = new ArrayList<>();
		for (JsonObject f : favourites) {
			if (integer(f, "userId") == u.id) {
				JsonObject d = dealers.get(integer(f, "dealerId"));
				JsonObject s = new JsonObject();
				s.addProperty("collId", integer(f, "collId"));
				s.addProperty("name", str(d, "name"));
				s.addProperty("address", str(d, "address"));
				s.addProperty("cmntLevel", str(d, "opinionRating"));
				s.addProperty("thnUrl", IMG + "dealer/" + str(d, "id") + ".png");
				s.addProperty("origImgUrl", IMG + "dealer/" + str(d, "id") + ".png");
				all.add(s);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("totalNumber", String.valueOf(all.size()));
		o.add("collectList", page(all, r.s("pageIndex"), r.s("pageSize")));
		return o;
	}

	private JsonElement deleteCollect(Req r) {
		User u = auth(r);
		Integer collId = r.i("collId");
		for (JsonObject f : favourites) {
			if (integer(f, "collId").equals(collId) && integer(f, "userId") == u.id) {
				favourites.remove(f);
				return new JsonPrimitive(true);
			}
		}
		throw new Fail(10030, "收藏不存在");
	}

	// ---------------------------------------------------------------- booking

	private JsonElement bookingDate(Req r) {
		User u = auth(r, "userCode");
		JsonObject d = dealer(r.i("dealerCode"));
		if (!d.get("bookable").getAsBoolean()) {
			throw new Fail(10055, "该门店暂不接受在线预约，请电话联系门店");
		}
		JsonObject open = unfinishedOrder(u.id, integer(d, "id"));
		if (open != null) {
			throw new Fail(10055, "您在该门店还有未完成的订单（" + str(open, "orderNo") + "），请先处理");
		}
		JsonArray a = new JsonArray();
		LocalDate day = LocalDate.now().plusDays(1);
		for (int n = 0; n < 7; n++, day = day.plusDays(1)) {
			int dow = day.getDayOfWeek().getValue();
			JsonObject p = new JsonObject();
			p.addProperty("date", day.format(DAY));
			p.addProperty("dayOfWeek", WEEK[dow - 1]);
			JsonArray slots = new JsonArray();
			JsonArray products = d.getAsJsonArray("products");
			for (int k = 0; k < products.size(); k++) {
				JsonObject pr = products.get(k).getAsJsonObject();
				if (!containsInt(pr.getAsJsonArray("days"), dow)) {
					continue;
				}
				String area = str(pr, "maintenanceTime");
				JsonObject t = new JsonObject();
				t.addProperty("timeArea", area);
				t.addProperty("workStationAvailable",
						String.valueOf(Math.max(0, integer(d, "capacity") - booked(integer(d, "id"), day.format(DAY), area))));
				t.addProperty("dealerProductCode", "P" + str(d, "id") + "-" + k);
				t.addProperty("laborHourDiscount", str(pr, "laborHourDiscount"));
				slots.add(t);
			}
			p.add("bookingTimeList", slots);
			a.add(p);
		}
		return a;
	}

	private int booked(int dealerId, String date, String timeArea) {
		int n = 0;
		for (JsonObject o : orders.values()) {
			String s = str(o, "orderStatus");
			if (integer(o, "dealerId") == dealerId && date.equals(str(o, "startDate"))
					&& timeArea.equals(str(o, "timeArea")) && !"3".equals(s) && !"13".equals(s) && !"99".equals(s)) {
				n++;
			}
		}
		return n;
	}

	/** The suites for the car and mileage at a dealer; the one due at this mileage is "checked". */
	private JsonElement listSuits(Req r, boolean v3) {
		JsonObject d = dealer(r.i("dealerCode"));
		Car car = null;
		String record = r.s("userVehicleRecordCode");
		if (record != null && cars.containsKey(record)) {
			car = cars.get(record);
		}
		String vehicleCode = v3 ? r.s("vehicleCode") : null;
		if (vehicleCode == null && car != null) {
			vehicleCode = car.velModelCode;
		}
		String brand = brandOf(vehicleCode);
		if (!serves(d, brand)) {
			throw new Fail(10055, "该门店暂不提供您爱车品牌的保养服务");
		}
		int km = Math.max(0, intOr(r.s("kmTraveled"), 0));
		if ("1".equals(r.s("isUpdateKm"))) {
			User u = auth(r);
			if (car == null || car.userId != u.id) {
				car = requireCar(u, null);
			}
			setVkt(car, String.valueOf(km));
		}
		double factor = priceFactor(vehicleCode);
		JsonObject due = dueSuite(km);
		JsonArray a = new JsonArray();
		for (JsonObject s : suites) {
			JsonObject o = new JsonObject();
			o.addProperty("code", str(s, "code"));
			o.addProperty("name", str(s, "name"));
			o.addProperty("shortName", str(s, "shortName"));
			o.addProperty("kmTraveled", str(s, "km"));
			o.addProperty("hidePrice", "0");
			o.addProperty("isCheck", s == due);
			o.addProperty("selectMode", s == due ? "checked" : "unchecked");
			JsonArray basic = new JsonArray();
			for (JsonElement p : s.getAsJsonArray("projects")) {
				basic.add(projectJson(projects.get(p.getAsString()), d, factor, str(d, "partsDiscount"), "1"));
			}
			o.add("basicMaintenances", basic);
			JsonArray clean = new JsonArray();
			for (JsonElement c : s.getAsJsonArray("cleanItems")) {
				clean.add(cleanItemJson(cleanItems.get(c.getAsString()), d, factor));
			}
			o.add("suitMaintenances", clean);
			a.add(o);
		}
		return a;
	}

	/** The suite due at the next 5000 km step: the largest one whose interval divides it. */
	private JsonObject dueSuite(int km) {
		int cycle = integer(suites.get(suites.size() - 1), "km");
		int step = integer(suites.get(0), "km");
		int next = (km / step + 1) * step;
		int m = next % cycle == 0 ? cycle : next % cycle;
		JsonObject due = suites.get(0);
		for (JsonObject s : suites) {
			if (m % integer(s, "km") == 0) {
				due = s;
			}
		}
		return due;
	}

	private JsonObject projectJson(JsonObject p, JsonObject dealer, double factor, String partsDs, String labourDs) {
		double pd = parseDouble(partsDs) == null ? 1 : parseDouble(partsDs);
		double ld = parseDouble(labourDs) == null ? 1 : parseDouble(labourDs);
		double hour = Double.parseDouble(str(p, "laborhour"));
		double hourPrice = round2(Double.parseDouble(str(p, "laborhourGuideprice")) * factor);
		double partsTotal = 0, partsDiscounted = 0;
		JsonArray parts = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("parts")) {
			JsonObject part = partJson(e.getAsJsonObject(), factor, pd);
			int dosage = Integer.parseInt(str(part, "partsDosage"));
			partsTotal += Double.parseDouble(str(part, "partsGuideprice")) * dosage;
			partsDiscounted += Double.parseDouble(str(part, "partsPrmtprice")) * dosage;
			parts.add(part);
		}
		JsonObject o = new JsonObject();
		o.addProperty("projId", integer(p, "projId"));
		o.addProperty("subProjId", integer(p, "projId"));
		o.addProperty("code", str(p, "code"));
		o.addProperty("name", str(p, "name"));
		o.addProperty("projName", str(p, "name"));
		o.addProperty("laborhour", str(p, "laborhour"));
		o.addProperty("laborhourGuideprice", money(hourPrice));
		o.addProperty("laborhourPrmtprice", money(hourPrice * ld));
		o.addProperty("laborhourDs", num(ld));
		o.addProperty("labourDs", num(ld));
		o.addProperty("peijianDs", num(pd));
		o.addProperty("partsTotalPrice", money(partsTotal));
		o.addProperty("partsTotalDiscountPrice", money(partsDiscounted));
		o.addProperty("guidePrice", money(partsTotal + hour * hourPrice));
		o.addProperty("projAmt", money(partsDiscounted + hour * hourPrice * ld));
		o.addProperty("recoTypeId", 1);
		o.addProperty("recoTypeName", "必选");
		o.addProperty("isOptionalParts", p.has("altParts") ? "1" : "0");
		o.addProperty("imageUrl", IMG + "project/" + str(p, "code") + ".png");
		o.addProperty("cpUrl", IMG + "project/" + str(p, "code") + ".png");
		o.addProperty("cp", str(dealer, "name"));
		o.addProperty("isCheck", false);
		o.add("orderPartsList", parts);
		return o;
	}

	private static JsonObject partJson(JsonObject part, double factor, double partsDs) {
		double price = round2(Double.parseDouble(str(part, "partsGuideprice")) * factor);
		JsonObject o = new JsonObject();
		o.addProperty("partsNo", integer(part, "partsNo"));
		o.addProperty("partsCode", str(part, "partsCode"));
		o.addProperty("code", str(part, "partsCode"));
		o.addProperty("partsName", str(part, "partsName"));
		o.addProperty("name", str(part, "partsName"));
		o.addProperty("standard", str(part, "standard"));
		o.addProperty("partsDosage", str(part, "partsDosage"));
		o.addProperty("partsGuideprice", money(price));
		o.addProperty("price", money(price));
		o.addProperty("partsPrmtprice", money(price * partsDs));
		o.addProperty("priceDiscount", money(price * partsDs));
		o.addProperty("partsDs", num(partsDs));
		o.addProperty("imageUrl", IMG + "parts/" + str(part, "partsCode") + ".png");
		o.addProperty("cpUrl", IMG + "parts/" + str(part, "partsCode") + ".png");
		return o;
	}

	private static JsonObject cleanItemJson(JsonObject c, JsonObject dealer, double factor) {
		double price = round2(Double.parseDouble(str(c, "price")) * factor);
		double ds = Double.parseDouble(str(dealer, "partsDiscount"));
		JsonObject o = new JsonObject();
		o.addProperty("code", str(c, "code"));
		o.addProperty("name", str(c, "name"));
		o.addProperty("type", str(c, "type"));
		o.addProperty("descr", str(c, "descr"));
		o.addProperty("selectMode", "checked");
		o.addProperty("price", money(price));
		o.addProperty("priceDiscount", money(price * ds));
		o.addProperty("laborhour", str(c, "laborhour"));
		o.addProperty("cpUrl", IMG + "clean/" + str(c, "code") + ".png");
		return o;
	}

	private JsonArray extrasJson(Integer dealerId) {
		JsonArray a = new JsonArray();
		for (JsonObject e : extras) {
			JsonObject o = e.deepCopy();
			o.addProperty("imageUrl", IMG + "extra/" + str(e, "csrvProdId") + ".png");
			o.addProperty("isCheck", false);
			if (dealerId != null) {
				o.addProperty("dealerId", dealerId);
			}
			a.add(o);
		}
		return a;
	}

	/** The due suite's projects for a mileage; with store, the mileage becomes the user's car's. */
	private JsonElement maintProjects(Req r, boolean store) {
		JsonObject d = dealer(r.i("dealerCode"));
		String vehicleCode = r.s("velModelCode");
		int km = Math.max(0, intOr(r.s("kmTraveled"), 0));
		if (store) {
			User u = auth(r, "userCode");
			Car car = requireCar(u, null);
			setVkt(car, String.valueOf(km));
			if (vehicleCode == null) {
				vehicleCode = car.velModelCode;
			}
		}
		double factor = priceFactor(vehicleCode);
		JsonObject o = new JsonObject();
		JsonArray due = new JsonArray();
		for (JsonElement p : dueSuite(km).getAsJsonArray("projects")) {
			due.add(projectJson(projects.get(p.getAsString()), d, factor, str(d, "partsDiscount"), "1"));
		}
		JsonArray base = new JsonArray();
		for (JsonElement p : suites.get(0).getAsJsonArray("projects")) {
			base.add(projectJson(projects.get(p.getAsString()), d, factor, str(d, "partsDiscount"), "1"));
		}
		o.add("orderProjList", due);
		o.add("csrvProdList", extrasJson(integer(d, "id")));
		o.add("baseMaintProjList", base);
		return o;
	}

	/** Creates an order from the app's Order; the new flow answers an OrderConfirm, the older one the orderNo. */
	private JsonElement commitOrder(Req r, boolean confirmForm) {
		User u = auth(r, "userId");
		JsonObject b = r.body;
		Integer dealerId = integer(b, "dealerCode") != null ? integer(b, "dealerCode") : integer(b, "dealerId");
		JsonObject d = dealer(dealerId);
		if (!d.get("bookable").getAsBoolean()) {
			throw new Fail(10055, "该门店暂不接受在线预约，请电话联系门店");
		}
		JsonObject open = unfinishedOrder(u.id, dealerId);
		if (open != null) {
			throw new Fail(10055, "您在该门店还有未完成的订单（" + str(open, "orderNo") + "），请先处理");
		}
		String date = str(b, "startDate");
		String timeArea = str(b, "timeArea");
		if (date == null) {
			date = str(b, "maintDate");
		}
		if (date == null && str(b, "startTime") != null && str(b, "startTime").length() >= 10) {
			date = str(b, "startTime").substring(0, 10);
		}
		if (timeArea == null && str(b, "startTime") != null && str(b, "endTime") != null) {
			timeArea = hhmm(str(b, "startTime")) + "-" + hhmm(str(b, "endTime"));
		}
		if (date == null || timeArea == null || !timeArea.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")) {
			throw new Fail(10056, "请选择预约时间");
		}
		LocalDate day;
		try {
			day = LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date, DAY);
		} catch (RuntimeException e) {
			throw new Fail(10056, "预约日期格式错误");
		}
		date = day.format(DAY);
		if (!day.isAfter(LocalDate.now().minusDays(1))) {
			throw new Fail(10056, "预约日期已过，请重新选择");
		}
		JsonObject product = null;
		for (JsonElement e : d.getAsJsonArray("products")) {
			if (timeArea.equals(str(e.getAsJsonObject(), "maintenanceTime"))
					&& containsInt(e.getAsJsonObject().getAsJsonArray("days"), day.getDayOfWeek().getValue())) {
				product = e.getAsJsonObject();
			}
		}
		if (product == null) {
			throw new Fail(10056, "门店该时段不营业，请重新选择");
		}
		if (booked(dealerId, date, timeArea) >= integer(d, "capacity")) {
			throw new Fail(10057, "该时段工位已满，请选择其他时段");
		}
		JsonObject o = b.deepCopy();
		String orderNo = day.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format(Locale.ROOT, "%04d", nextOrder++);
		o.addProperty("orderNo", orderNo);
		o.addProperty("userId", u.id);
		o.addProperty("dealerId", dealerId);
		o.addProperty("dealerCode", String.valueOf(dealerId));
		o.addProperty("dealerName", str(d, "name"));
		o.addProperty("dealerTel", str(d, "phone"));
		o.addProperty("dealerAddress", str(d, "address"));
		o.addProperty("dealerLat", str(d, "lat"));
		o.addProperty("dealerLon", str(d, "lng"));
		o.addProperty("serLevel", str(d, "serviceLevel"));
		o.addProperty("startDate", date);
		o.addProperty("maintDate", date);
		o.addProperty("timeArea", timeArea);
		o.addProperty("startTime", date + " " + timeArea.substring(0, 5) + ":00");
		o.addProperty("endTime", date + " " + timeArea.substring(6) + ":00");
		o.addProperty("createTime", now());
		o.addProperty("hidePrice", "0");
		if (str(o, "laborhourDs") == null) {
			o.addProperty("laborhourDs", str(product, "laborHourDiscount"));
		}
		if (str(o, "partsDs") == null) {
			o.addProperty("partsDs", "1");
		}
		if (str(o, "vkt") == null) {
			o.addProperty("vkt", "0");
		}
		JsonArray projs = new JsonArray();
		JsonArray sent = b.has("orderProjList") && b.get("orderProjList").isJsonArray()
				? b.getAsJsonArray("orderProjList") : new JsonArray();
		boolean anyChecked = false;
		for (JsonElement e : sent) {
			anyChecked |= e.isJsonObject() && e.getAsJsonObject().has("isCheck")
					&& e.getAsJsonObject().get("isCheck").getAsBoolean();
		}
		double sum = 0;
		for (JsonElement e : sent) {
			if (!e.isJsonObject()) {
				continue;
			}
			JsonObject p = e.getAsJsonObject().deepCopy();
			if (anyChecked && !(p.has("isCheck") && p.get("isCheck").getAsBoolean())) {
				continue;
			}
			for (String k : new String[] {"partsTotalPrice", "laborhourGuideprice", "laborhour", "projAmt", "guidePrice"}) {
				if (parseDouble(str(p, k)) == null) {
					p.addProperty(k, "0");
				}
			}
			if (str(p, "name") == null) {
				p.addProperty("name", str(p, "projName"));
			}
			if (str(p, "projName") == null) {
				p.addProperty("projName", str(p, "name"));
			}
			sum += parseDouble(str(p, "projAmt"));
			projs.add(p);
		}
		o.add("orderProjList", projs);
		o.addProperty("projAllCount", String.valueOf(projs.size()));
		if (parseDouble(str(o, "orderAmt")) == null) {
			o.addProperty("orderAmt", money(sum));
		}
		if (parseDouble(str(o, "maintAmt")) == null) {
			o.addProperty("maintAmt", str(o, "orderAmt"));
		}
		JsonObject model = modelsByVid.get(integer(b, "maintVelmodelId"));
		Car car = carOf(u);
		if (model == null && car != null) {
			model = catalogue.get(car.velModelCode);
		}
		if (model != null) {
			o.addProperty("maintVelmodelId", integer(model, "vid"));
			o.addProperty("maintVelmodelName", str(model, "name"));
		}
		if (str(o, "vlp") == null && car != null) {
			o.addProperty("vlp", car.vlp);
		}
		JsonObject suite = null;
		for (JsonObject s : suites) {
			if (str(s, "code").equals(str(b, "code"))) {
				suite = s;
			}
		}
		if (suite != null) {
			o.addProperty("mdseTypeId", integer(suite, "mdseTypeId"));
			o.addProperty("name", str(suite, "name"));
		} else if (integer(b, "mdseTypeId") == null) {
			o.remove("mdseTypeId");
		}
		changeStatus(o, "1");
		orders.put(orderNo, o);
		if (!confirmForm) {
			return new JsonPrimitive(orderNo);
		}
		JsonObject c = new JsonObject();
		c.addProperty("orderNo", orderNo);
		c.addProperty("dealerName", str(d, "name"));
		c.addProperty("dealerTel", str(d, "phone"));
		c.addProperty("dealerAddress", str(d, "address"));
		c.addProperty("maintanceTime", date + " " + timeArea);
		c.addProperty("hidePrice", "0");
		c.add("orderProjList", projs.deepCopy());
		return c;
	}

	private static String hhmm(String time) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2}):(\\d\\d)").matcher(time);
		return m.find() ? String.format(Locale.ROOT, "%02d:%s", Integer.parseInt(m.group(1)), m.group(2)) : "";
	}

	/** The older recommendation list: a dealer slot per row for the car, mileage and date. */
	private JsonElement recoList(Req r) {
		Integer modelId = r.i("velModelId");
		JsonObject model = modelId == null ? null : modelsByVid.get(modelId);
		String vehicleCode = model == null ? null : str(model, "code");
		String cityCode = r.s("cityCode");
		int km = Math.max(0, intOr(r.s("vkt"), 0));
		LocalDate day = LocalDate.now().plusDays(1);
		String date = r.s("maintDate") != null ? r.s("maintDate") : r.s("pubDate");
		if (date != null && date.length() >= 10) {
			try {
				day = LocalDate.parse(date.substring(0, 10), DAY);
			} catch (RuntimeException ignored) {
			}
		}
		Double lat = parseDouble(r.s("lat"));
		Double lng = parseDouble(r.s("lon") != null ? r.s("lon") : r.s("lng"));
		List<JsonObject> rows = new ArrayList<>();
		JsonArray dateList = new JsonArray();
		LocalDate first = LocalDate.now().plusDays(1);
		for (int n = 0; n < 7; n++) {
			LocalDate dd = first.plusDays(n);
			double low = 1;
			for (JsonObject d : dealers.values()) {
				if ((cityCode == null || cityCode.equals(str(d, "cityCode"))) && serves(d, brandOf(vehicleCode))) {
					for (JsonElement e : d.getAsJsonArray("products")) {
						if (containsInt(e.getAsJsonObject().getAsJsonArray("days"), dd.getDayOfWeek().getValue())) {
							low = Math.min(low, Double.parseDouble(str(e.getAsJsonObject(), "laborHourDiscount")));
						}
					}
				}
			}
			JsonObject l = new JsonObject();
			l.addProperty("week", WEEK[dd.getDayOfWeek().getValue() - 1]);
			l.addProperty("todayLowDs", num(low));
			l.addProperty("maintDate", dd.format(DAY));
			dateList.add(l);
		}
		JsonObject suite = dueSuite(km);
		for (JsonObject d : dealers.values()) {
			if ((cityCode != null && !cityCode.equals(str(d, "cityCode"))) || !serves(d, brandOf(vehicleCode))) {
				continue;
			}
			JsonArray products = d.getAsJsonArray("products");
			for (int k = 0; k < products.size(); k++) {
				JsonObject pr = products.get(k).getAsJsonObject();
				if (containsInt(pr.getAsJsonArray("days"), day.getDayOfWeek().getValue())) {
					rows.add(maintDetail(d, pr, k, suite, vehicleCode, km, day,
							lat != null && lng != null && (lat != 0 || lng != 0) ? distanceKm(lat, lng,
									parseDouble(str(d, "lat")), parseDouble(str(d, "lng"))) : -1));
				}
			}
		}
		if (r.s("dsOrder") != null && !r.s("dsOrder").isEmpty() && !"0".equals(r.s("dsOrder"))) {
			rows.sort(Comparator.comparingDouble(o -> Double.parseDouble(str(o, "laborhourDs"))));
		} else {
			rows.sort(Comparator.comparingDouble(o -> Double.parseDouble(str(o, "distance"))));
		}
		List<JsonElement> list = new ArrayList<>(rows);
		JsonObject o = new JsonObject();
		o.add("recoList", page(list, r.s("pageIndex"), r.s("rowCount")));
		o.add("dateList", dateList);
		return o;
	}

	private JsonObject maintDetail(JsonObject d, JsonObject product, int k, JsonObject suite, String vehicleCode,
			int km, LocalDate day, double distance) {
		double factor = priceFactor(vehicleCode);
		String labourDs = str(product, "laborHourDiscount");
		JsonArray projs = new JsonArray();
		double guide = 0, prmt = 0;
		for (JsonElement p : suite.getAsJsonArray("projects")) {
			JsonObject pj = projectJson(projects.get(p.getAsString()), d, factor, str(d, "partsDiscount"), labourDs);
			guide += Double.parseDouble(str(pj, "guidePrice"));
			prmt += Double.parseDouble(str(pj, "projAmt"));
			projs.add(pj);
		}
		String area = str(product, "maintenanceTime");
		JsonObject o = new JsonObject();
		o.addProperty("dealerId", integer(d, "id"));
		o.addProperty("mId", suites.indexOf(suite) + 1);
		o.addProperty("maintMdseId", suites.indexOf(suite) + 1);
		o.addProperty("dealerMaintMdseId", integer(d, "id") * 100 + suites.indexOf(suite) + 1);
		o.addProperty("dsId", k);
		JsonObject model = catalogue.get(vehicleCode);
		if (model != null) {
			o.addProperty("velModelId", integer(model, "vid"));
		}
		o.addProperty("vkt", String.valueOf(km));
		o.addProperty("inVkt", str(suite, "km"));
		o.addProperty("partsDs", str(d, "partsDiscount"));
		o.addProperty("laborhourDs", labourDs);
		o.addProperty("freeWkst", String.valueOf(Math.max(0,
				integer(d, "capacity") - booked(integer(d, "id"), day.format(DAY), area))));
		o.addProperty("serLevel", str(d, "serviceLevel"));
		o.addProperty("lon", str(d, "lng"));
		o.addProperty("lat", str(d, "lat"));
		o.addProperty("distance", distance < 0 ? "0" : String.valueOf(Math.round(distance)));
		o.addProperty("dealerName", str(d, "name"));
		o.addProperty("dealerTel", str(d, "phone"));
		o.addProperty("dealerAddr", str(d, "address"));
		o.addProperty("cityCode", str(d, "cityCode"));
		o.addProperty("mdseTypeId", integer(suite, "mdseTypeId"));
		o.addProperty("mdseTypeName", str(suite, "shortName"));
		o.addProperty("mdseGuidePrice", money(guide));
		o.addProperty("mdsePrmtPrice", money(prmt));
		o.addProperty("maintDate", day.format(DAY) + " 00:00:00");
		o.addProperty("startTime", day.format(DAY) + " " + area.substring(0, 5) + ":00");
		o.addProperty("endTime", day.format(DAY) + " " + area.substring(6) + ":00");
		o.add("orderProjList", projs);
		o.add("csrvProdList", extrasJson(integer(d, "id")));
		return o;
	}

	/** A suite's detail at a dealer: its projects required, the other projects optional. */
	private JsonElement recoMdseDetail(Req r) {
		Integer mdse = r.i("maintMdseId");
		if (mdse == null || mdse < 1 || mdse > suites.size()) {
			throw new Fail(10058, "保养套餐不存在");
		}
		JsonObject suite = suites.get(mdse - 1);
		Integer dealerId = r.i("dealerId");
		JsonObject d = dealerId == null ? dealers.values().iterator().next() : dealer(dealerId);
		String partsDs = r.s("partsDs") != null ? r.s("partsDs") : str(d, "partsDiscount");
		String labourDs = r.s("laborhourDs") != null ? r.s("laborhourDs") : "1";
		Car car = carOf(optionalUser(r));
		double factor = priceFactor(car == null ? null : car.velModelCode);
		JsonArray projs = new JsonArray();
		List<String> inSuite = new ArrayList<>();
		for (JsonElement p : suite.getAsJsonArray("projects")) {
			inSuite.add(p.getAsString());
		}
		for (JsonObject p : projects.values()) {
			JsonObject pj = projectJson(p, d, factor, partsDs, labourDs);
			if (!inSuite.contains(str(p, "code"))) {
				pj.addProperty("recoTypeId", 2);
				pj.addProperty("recoTypeName", "可选");
			}
			projs.add(pj);
		}
		JsonObject o = new JsonObject();
		o.add("orderProjList", projs);
		o.add("csrvProdList", extrasJson(dealerId));
		JsonArray base = new JsonArray();
		for (JsonElement p : suites.get(0).getAsJsonArray("projects")) {
			base.add(projectJson(projects.get(p.getAsString()), d, factor, partsDs, labourDs));
		}
		o.add("baseMaintProjList", base);
		return o;
	}

	/** The parts a project may be done with: its own, then its alternatives, priced for the user's car. */
	private JsonElement recoPartsList(Req r) {
		Integer id = r.i("subProjId");
		Car car = carOf(optionalUser(r));
		double factor = priceFactor(car == null ? null : car.velModelCode);
		for (JsonObject p : projects.values()) {
			if (integer(p, "projId").equals(id)) {
				JsonArray a = new JsonArray();
				for (JsonElement e : p.getAsJsonArray("parts")) {
					a.add(partJson(e.getAsJsonObject(), factor, 1));
				}
				if (p.has("altParts")) {
					for (JsonElement e : p.getAsJsonArray("altParts")) {
						a.add(partJson(e.getAsJsonObject(), factor, 1));
					}
				}
				return a;
			}
		}
		throw new Fail(10058, "保养项目不存在");
	}

	/** 1 major, 2 minor service: the type of the suite due at this mileage. */
	private JsonElement maintType(Req r) {
		return new JsonPrimitive(integer(dueSuite(Math.max(0, intOr(r.s("vkt"), 0))), "mdseTypeId"));
	}

	private JsonElement updateBookVkt(Req r) {
		JsonObject d = dealer(r.i("dealerId"));
		JsonObject model = modelsByVid.get(r.i("velModelId"));
		String vehicleCode = model == null ? null : str(model, "code");
		String newVkt = r.s("newVkt") != null ? r.s("newVkt") : r.s("vkt");
		int km = Math.max(0, intOr(newVkt, 0));
		User u = optionalUser(r);
		if (u != null && carOf(u) != null) {
			setVkt(carOf(u), String.valueOf(km));
		}
		LocalDate day = LocalDate.now().plusDays(1);
		String date = r.s("maintDate") != null ? r.s("maintDate") : r.s("pubDate");
		if (date != null && date.length() >= 10) {
			try {
				day = LocalDate.parse(date.substring(0, 10), DAY);
			} catch (RuntimeException ignored) {
			}
		}
		String start = r.s("startTime") == null ? "" : hhmm(r.s("startTime"));
		JsonArray products = d.getAsJsonArray("products");
		int k = 0;
		for (int n = 0; n < products.size(); n++) {
			if (str(products.get(n).getAsJsonObject(), "maintenanceTime").startsWith(start)) {
				k = n;
			}
		}
		return maintDetail(d, products.get(k).getAsJsonObject(), k, dueSuite(km), vehicleCode, km, day, -1);
	}

	// ---------------------------------------------------------------- orders

	/** An order by its number; another user's order does not exist for a logged-in caller. */
	private JsonObject order(Req r) {
		JsonObject o = orders.get(r.s("orderNo"));
		User u = optionalUser(r);
		if (o == null || (u != null && integer(o, "userId") != u.id)) {
			throw new Fail(10025, "订单不存在");
		}
		return o;
	}

	private JsonObject ownOrder(Req r) {
		User u = auth(r, "userId");
		JsonObject o = order(r);
		if (integer(o, "userId") != u.id) {
			throw new Fail(10025, "订单不存在");
		}
		return o;
	}

	private JsonElement orderList(Req r) {
		User u = auth(r, "userId");
		List<JsonElement> all = new ArrayList<>();
		for (JsonObject o : orders.values()) {
			if (integer(o, "userId") == u.id) {
				all.add(o.deepCopy());
			}
		}
		Collections.reverse(all);
		return page(all, r.s("pageIndex"), r.s("pageSize"));
	}

	private JsonElement cancelOrder(Req r) {
		JsonObject o = ownOrder(r);
		String s = str(o, "orderStatus");
		if (!"1".equals(s) && !"2".equals(s)) {
			throw new Fail(10026, "订单当前状态不可取消");
		}
		changeStatus(o, "99");
		return new JsonPrimitive(true);
	}

	private JsonElement updateOrderStatus(Req r) {
		JsonObject o = ownOrder(r);
		int from = Integer.parseInt(str(o, "orderStatus"));
		Integer to = r.i("orderStatus");
		// Only forward moves of an order that is confirmed and not closed.
		if (to == null || statusText(String.valueOf(to)) == null || to <= from || to > 12 || from < 2
				|| from == 3 || from >= 11) {
			throw new Fail(10028, "订单当前状态不可更新");
		}
		changeStatus(o, String.valueOf(to));
		return new JsonPrimitive(true);
	}

	/**
	 * A finished order (9, 10) takes its next mileage, which becomes the car's, and goes on to the rating (11); an
	 * order at the rating or done (11, 12) takes the rating with its comment and is done.
	 */
	private JsonElement evalOrder(Req r) {
		JsonObject o = ownOrder(r);
		boolean rating = r.s("cmntLvl") != null;
		String status = str(o, "orderStatus");
		if (rating ? !"11".equals(status) && !"12".equals(status) : !"9".equals(status) && !"10".equals(status)) {
			throw new Fail(10029, "订单当前状态不可评价");
		}
		User u = users.get(integer(o, "userId"));
		String nextVkt = r.s("nextVkt");
		if (nextVkt != null && !nextVkt.trim().isEmpty()) {
			Car car = carOf(u);
			if (car != null) {
				setVkt(car, nextVkt.trim());
			}
		}
		if (r.s("cmntContent") != null) {
			JsonObject c = new JsonObject();
			c.addProperty("name", u.name != null ? u.name : u.phone.substring(0, 3) + "****" + u.phone.substring(7));
			c.addProperty("time", now());
			c.addProperty("cmntLevel", r.s("cmntLvl") != null ? r.s("cmntLvl") : "5.0");
			c.addProperty("maintItem", str(o, "name") != null ? str(o, "name") : "保养");
			c.addProperty("cmntContent", r.s("cmntContent"));
			c.addProperty("maintAmt", str(o, "orderAmt"));
			dealers.get(integer(o, "dealerId")).getAsJsonArray("comments").add(c);
		}
		changeStatus(o, rating ? "12" : "11");
		return new JsonPrimitive(true);
	}

	private JsonElement orderFlow(Req r) {
		JsonObject o = order(r);
		JsonObject f = new JsonObject();
		f.addProperty("status", str(o, "orderStatus"));
		boolean delivery = str(o, "pickVelAddr") != null && !str(o, "pickVelAddr").isEmpty();
		f.addProperty("templete", delivery ? "1,2,4,5,6,7,8,9,10,11" : "1,2,6,7,8,9,11");
		return f;
	}

	/** The work order: what is booked, plus the projects the dealer recommends on top. */
	private JsonElement workOrder(Req r) {
		JsonObject o = order(r);
		JsonObject c = new JsonObject();
		c.addProperty("startTime", str(o, "startTime"));
		c.addProperty("endTime", str(o, "endTime"));
		c.addProperty("maintCnsrTel", str(o, "dealerTel"));
		c.addProperty("orderAmt", str(o, "orderAmt"));
		c.addProperty("orderStatus", str(o, "orderStatus"));
		JsonArray booked = new JsonArray();
		List<String> have = new ArrayList<>();
		for (JsonElement e : o.getAsJsonArray("orderProjList")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			if (!p.has("orderPartsList") || !p.get("orderPartsList").isJsonArray()) {
				p.add("orderPartsList", new JsonArray());
			}
			have.add(str(p, "code"));
			booked.add(p);
		}
		c.add("orderProjList", booked);
		JsonObject d = dealers.get(integer(o, "dealerId"));
		Integer modelId = integer(o, "maintVelmodelId");
		JsonObject model = modelId == null ? null : modelsByVid.get(modelId);
		double factor = priceFactor(model == null ? null : str(model, "code"));
		JsonArray reco = new JsonArray();
		for (JsonObject p : projects.values()) {
			if (have.contains(str(p, "code"))) {
				continue;
			}
			JsonObject pj = projectJson(p, d, factor, str(o, "partsDs"), str(o, "laborhourDs"));
			JsonObject rp = new JsonObject();
			rp.addProperty("rId", integer(p, "projId"));
			rp.addProperty("projName", str(p, "name"));
			rp.addProperty("projAmt", str(pj, "projAmt"));
			rp.addProperty("projGuideprice", str(pj, "guidePrice"));
			rp.addProperty("projPrmtprice", str(pj, "projAmt"));
			rp.addProperty("imageUrl", str(pj, "imageUrl"));
			rp.addProperty("cpUrl", str(pj, "cpUrl"));
			rp.add("orderPartsList", pj.get("orderPartsList"));
			reco.add(rp);
		}
		c.add("recoProjList", reco);
		return c;
	}

	/** Adds the recommended projects the user accepted to the order. */
	private JsonElement confirmOrder(Req r) {
		JsonObject o = order(r);
		if (!unfinished(o)) {
			throw new Fail(10028, "订单当前状态不可更新");
		}
		JsonObject d = dealers.get(integer(o, "dealerId"));
		Integer modelId = integer(o, "maintVelmodelId");
		JsonObject model = modelId == null ? null : modelsByVid.get(modelId);
		double factor = priceFactor(model == null ? null : str(model, "code"));
		JsonArray projs = o.getAsJsonArray("orderProjList");
		// the amount the user confirmed for what is booked, or the order's own; accepted extras come on top
		Double confirmed = parseDouble(r.s("orderAmt"));
		if (confirmed == null) {
			confirmed = parseDouble(str(o, "orderAmt"));
		}
		double sum = confirmed == null ? 0 : confirmed;
		if (r.body.has("recoProjIds") && r.body.get("recoProjIds").isJsonArray()) {
			for (JsonElement id : r.body.getAsJsonArray("recoProjIds")) {
				for (JsonObject p : projects.values()) {
					if (integer(p, "projId") == id.getAsInt()) {
						JsonObject pj = projectJson(p, d, factor, str(o, "partsDs"), str(o, "laborhourDs"));
						pj.addProperty("isCheck", true);
						projs.add(pj);
						sum += Double.parseDouble(str(pj, "projAmt"));
					}
				}
			}
		}
		o.addProperty("projAllCount", String.valueOf(projs.size()));
		o.addProperty("orderAmt", money(sum));
		if ("6".equals(str(o, "orderStatus"))) {
			changeStatus(o, "7");
		}
		return new JsonPrimitive(true);
	}

	private JsonElement deliveryMan(Req r) {
		JsonObject o = order(r);
		int n = (int) (Long.parseLong(str(o, "orderNo")) % deliveryMen.size());
		if ("ret".equals(r.s("pickOrRet"))) {
			n = (n + 1) % deliveryMen.size();
		}
		JsonObject m = deliveryMen.get(n).deepCopy();
		m.addProperty("portrait", IMG + "deliveryman/" + (n + 1) + ".png");
		return m;
	}

	/** The car's position between the pick-up point and the dealer, by the order's progress. */
	private JsonElement velGps(Req r) {
		JsonObject o = order(r);
		double lat = Double.parseDouble(str(o, "dealerLat"));
		double lng = Double.parseDouble(str(o, "dealerLon"));
		double startLat = lat + 0.02, startLng = lng - 0.03;
		int s = Integer.parseInt(str(o, "orderStatus"));
		double t = s <= 4 ? 0 : s == 5 ? 0.5 : 1;
		boolean ret = "ret".equals(r.s("type")) || "2".equals(r.s("type"));
		JsonObject l = new JsonObject();
		if (ret) {
			t = s < 10 ? 0 : s == 10 ? 0.5 : 1;
			l.addProperty("startPointLat", num(lat));
			l.addProperty("startPointLng", num(lng));
			l.addProperty("endPointLat", num(startLat));
			l.addProperty("endPointLng", num(startLng));
			l.addProperty("ctLat", num(lat + (startLat - lat) * t));
			l.addProperty("ctLng", num(lng + (startLng - lng) * t));
		} else {
			l.addProperty("startPointLat", num(startLat));
			l.addProperty("startPointLng", num(startLng));
			l.addProperty("endPointLat", num(lat));
			l.addProperty("endPointLng", num(lng));
			l.addProperty("ctLat", num(startLat + (lat - startLat) * t));
			l.addProperty("ctLng", num(startLng + (lng - startLng) * t));
		}
		return l;
	}

	/** Labour hours of the order and those still to do, by its progress. */
	private JsonElement maintDetail(Req r) {
		JsonObject o = order(r);
		double hours = 0;
		for (JsonElement e : o.getAsJsonArray("orderProjList")) {
			Double h = parseDouble(str(e.getAsJsonObject(), "laborhour"));
			hours += h == null ? 0 : h;
		}
		int s = Integer.parseInt(str(o, "orderStatus"));
		double left = s < 8 ? hours : s == 8 ? hours / 2 : 0;
		JsonObject m = new JsonObject();
		m.addProperty("laborHour", num(hours));
		m.addProperty("surplusLaborHour", num(left));
		return m;
	}

	private static final String[][] STATUS = {{"1", "待确认"}, {"2", "已确认"}, {"3", "已拒绝"}, {"4", "分配取车员"},
			{"5", "4S店途中"}, {"6", "确认工单"}, {"7", "已到店"}, {"8", "正在保养"}, {"9", "已完工"}, {"10", "送车上门"},
			{"11", "已评价"}, {"12", "已完成"}, {"13", "已取消"}, {"99", "已取消"}};

	private static String statusText(String status) {
		for (String[] s : STATUS) {
			if (s[0].equals(status)) {
				return s[1];
			}
		}
		return null;
	}

	/** Sets an order's status and leaves the user a message about it. */
	private void changeStatus(JsonObject o, String status) {
		o.addProperty("orderStatus", status);
		o.addProperty("orderStatus_ch", statusText(status));
		String text;
		switch (status) {
		case "1":
			text = "您已成功预约" + str(o, "dealerName") + "，预约时间" + str(o, "startDate") + " " + str(o, "timeArea") + "。";
			break;
		case "2":
			text = str(o, "dealerName") + "已确认您的预约，请按时到店。";
			break;
		case "3":
			text = str(o, "dealerName") + "未能接受您的预约，请选择其他时段或门店。";
			break;
		case "9":
			text = "您的爱车保养已完工，欢迎评价本次服务。";
			break;
		case "13":
		case "99":
			text = "您的订单已取消。";
			break;
		default:
			text = "您的订单状态已更新为" + statusText(status) + "。";
		}
		JsonObject custom = new JsonObject();
		custom.addProperty("markType", "1");
		custom.addProperty("orderNo", str(o, "orderNo"));
		custom.addProperty("orderState", status);
		addNotice(integer(o, "userId"), "订单" + statusText(status), "订单号：" + str(o, "orderNo"), text, custom);
	}

	private void addNotice(int userId, String title, String subTitle, String content, JsonObject custom) {
		JsonObject n = new JsonObject();
		n.addProperty("notificationId", nextNotice++);
		n.addProperty("userId", userId);
		n.addProperty("messageType", 3);
		n.addProperty("title", title);
		n.addProperty("subTitle", subTitle);
		n.addProperty("content", content);
		n.addProperty("createTime", now());
		n.addProperty("customData", custom.toString());
		notices.add(n);
	}

	private static boolean unfinished(JsonObject o) {
		switch (str(o, "orderStatus")) {
		case "3":
		case "9":
		case "11":
		case "12":
		case "13":
		case "99":
			return false;
		default:
			return true;
		}
	}

	private JsonObject unfinishedOrder(int userId, int dealerId) {
		for (JsonObject o : orders.values()) {
			if (integer(o, "userId") == userId && integer(o, "dealerId") == dealerId && unfinished(o)) {
				return o;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- account

	private JsonElement smsCode(Req r) {
		String phone = r.s("mobilePhone");
		String type = r.s("type");
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new Fail(10001, "手机号码格式不正确");
		}
		if ("1".equals(type) && userByPhone(phone) != null) {
			throw new Fail(10002, "该手机号已注册");
		}
		if ("2".equals(type) && userByPhone(phone) == null) {
			throw new Fail(10004, "该手机号未注册");
		}
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		smsCodes.put(phone + "|" + type, new String[] {code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS)});
		lastSms.put(phone, code);
		return new JsonPrimitive(true);
	}

	private void checkCode(String phone, String type, String code, boolean consume) {
		String[] c = smsCodes.get(phone + "|" + type);
		if (c == null || code == null || !c[0].equals(code.trim()) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
			throw new Fail(10003, "验证码错误或已过期");
		}
		if (consume) {
			smsCodes.remove(phone + "|" + type);
		}
	}

	private JsonElement register(Req r) {
		String phone = r.s("mobilePhone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			throw new Fail(10001, "手机号码格式不正确");
		}
		if (userByPhone(phone) != null) {
			throw new Fail(10002, "该手机号已注册");
		}
		String password = r.s("password");
		if (password == null || password.isEmpty()) {
			throw new Fail(10006, "请输入密码");
		}
		checkCode(phone, "1", r.s("validateCode"), true);
		User u = new User();
		u.id = nextUserId++;
		u.phone = phone;
		u.password = password;
		u.registerTime = now();
		u.updateTime = u.registerTime;
		users.put(u.id, u);
		issueToken(u);
		return userJson(u);
	}

	private JsonElement login(Req r) {
		String account = r.s("account");
		User u = userByPhone(account);
		if (u == null) {
			for (User x : users.values()) {
				if (x.name != null && x.name.equals(account)) {
					u = x;
				}
			}
		}
		if (u == null) {
			throw new Fail(10005, "账号不存在");
		}
		if (!u.password.equalsIgnoreCase(String.valueOf(r.s("password")))) {
			throw new Fail(10006, "密码错误");
		}
		issueToken(u);
		return userJson(u);
	}

	private void issueToken(User u) {
		if (u.token != null) {
			tokens.remove(u.token);
		}
		u.token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(u.token, u);
	}

	private JsonElement logout(Req r) {
		User u = optionalUser(r, "userId");
		if (u != null) {
			tokens.remove(u.token);
			u.token = null;
		}
		return new JsonPrimitive(true);
	}

	private JsonElement resetPassword(Req r) {
		String phone = r.s("mobilePhone");
		User u = userByPhone(phone);
		if (u == null) {
			throw new Fail(10004, "该手机号未注册");
		}
		String password = r.s("password");
		if (password == null || password.isEmpty()) {
			throw new Fail(10006, "请输入新密码");
		}
		checkCode(phone, "2", r.s("validateCode"), true);
		u.password = password;
		u.updateTime = now();
		return new JsonPrimitive(true);
	}

	private JsonElement forgetPassword(Req r) {
		if (userByPhone(r.s("mobilePhone")) == null) {
			throw new Fail(10004, "该手机号未注册");
		}
		checkCode(r.s("mobilePhone"), "2", r.s("validateCode"), false);
		return new JsonPrimitive(true);
	}

	private JsonElement changePassword(Req r) {
		User u = auth(r, "userId");
		if (!u.password.equalsIgnoreCase(String.valueOf(r.s("oldPwd")))) {
			throw new Fail(10007, "原密码错误");
		}
		String pw = r.s("newPwd");
		if (pw == null || pw.isEmpty()) {
			throw new Fail(10006, "请输入新密码");
		}
		u.password = pw;
		u.updateTime = now();
		return new JsonPrimitive(true);
	}

	private JsonElement modifyUserInfo(Req r) {
		User u = auth(r, "userId");
		if (r.s("userName") != null) {
			u.name = r.s("userName");
		}
		if (r.s("gender") != null) {
			u.gender = r.s("gender");
		}
		u.updateTime = now();
		return new JsonPrimitive(true);
	}

	private JsonElement uploadHeadImage(Req r) {
		User u = auth(r, "userId");
		String img = r.s("headerImage");
		if (img == null || img.isEmpty()) {
			throw new Fail(10013, "头像上传失败");
		}
		u.pttUrl = img.startsWith("http") ? img : "http://upload.example/" + img;
		u.updateTime = now();
		JsonObject o = new JsonObject();
		o.addProperty("userId", String.valueOf(u.id));
		o.addProperty("httpImgUrl", u.pttUrl);
		o.addProperty("imgUrl", img);
		int[] size = avatars.containsKey(u.id) ? imageSize(avatars.get(u.id)) : new int[2];
		o.addProperty("imgWidth", String.valueOf(size[0]));
		o.addProperty("imgHeight", String.valueOf(size[1]));
		return o;
	}

	/** An invitation code, once per user; it brings its coupon. */
	private JsonElement bindExtensionCode(Req r) {
		User u = auth(r, "userCode");
		String code = r.s("invitationCode");
		JsonObject coupon = code == null ? null : invitationCodes.get(code.trim());
		if (coupon == null) {
			throw new Fail(10008, "邀请码无效");
		}
		if (u.invited) {
			throw new Fail(10009, "您已绑定过邀请码");
		}
		u.invited = true;
		u.invitationCode = code.trim();
		JsonObject c = coupon.deepCopy();
		int days = integer(c, "days");
		c.remove("days");
		c.addProperty("userId", u.id);
		c.addProperty("startDate", now());
		c.addProperty("endDate", LocalDate.now().plusDays(days).format(DAY) + " 23:59:59");
		c.addProperty("verifyCode", "C" + String.format(Locale.ROOT, "%07d", random.nextInt(10000000)));
		coupons.add(c);
		JsonObject custom = new JsonObject();
		custom.addProperty("markType", "2");
		addNotice(u.id, "优惠券到账", str(c, "summary"), "您获得一张" + str(c, "amount") + "元" + str(c, "couponType") + "券。", custom);
		return new JsonPrimitive(true);
	}

	private JsonObject userJson(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", u.id);
		o.addProperty("mobilePhone", u.phone);
		o.addProperty("userName", u.name);
		o.addProperty("realName", u.name);
		o.addProperty("registerTime", u.registerTime);
		o.addProperty("updateTime", u.updateTime);
		o.addProperty("gender", u.gender);
		o.addProperty("pttUrl", u.pttUrl);
		o.addProperty("cityCode", u.cityCode);
		o.addProperty("longitude", 0);
		o.addProperty("latitude", 0);
		o.addProperty("revertVkt", "");
		o.addProperty("userToken", u.token);
		o.addProperty("isInvitationCodeSubmit", u.invited);
		o.addProperty("invitationCode", u.invitationCode);
		Car car = carOf(u);
		o.addProperty("vkt", car == null || car.vkt == null || car.vkt.isEmpty() ? "-1" : car.vkt);
		o.addProperty("buyTime", car == null ? null : car.buyYear);
		JsonObject model = car == null ? null : catalogue.get(car.velModelCode);
		if (model != null && car.velModelCode.length() > 6) {
			JsonObject m = new JsonObject();
			m.addProperty("velModelId", integer(model, "vid"));
			m.addProperty("velModelName", str(model, "name"));
			m.addProperty("velSeriesId", integer(catalogue.get(car.velModelCode.substring(0, 6)), "vid"));
			m.addProperty("shortName", str(model, "shortName"));
			m.addProperty("velCode", car.velModelCode);
			o.add("velModel", m);
		}
		o.add("pickOrRetAddr", addressesOf(u.id, null));
		return o;
	}

	private User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * The caller: the user whose token the dravotixMobileHead header carries. The id in the body,
	 * when given, must be that user's.
	 */
	private User auth(Req r, String... idKeys) {
		String token = str(r.head, "userToken");
		User u = token == null || token.isEmpty() ? null : tokens.get(token);
		if (u == null) {
			throw new Fail(10016, "登录已失效，请重新登录");
		}
		for (String k : idKeys) {
			Integer id = r.i(k);
			if (id != null && id != 0 && id != u.id) {
				throw new Fail(10016, "登录已失效，请重新登录");
			}
		}
		return u;
	}

	private User optionalUser(Req r, String... idKeys) {
		try {
			return auth(r, idKeys);
		} catch (Fail f) {
			return null;
		}
	}

	// ---------------------------------------------------------------- the car

	private Car newCar(int userId) {
		Car c = new Car();
		c.code = String.valueOf(nextCar++);
		c.userId = userId;
		c.vktTime = System.currentTimeMillis();
		cars.put(c.code, c);
		currentCar.put(userId, c.code);
		return c;
	}

	private Car carOf(User u) {
		String code = u == null ? null : currentCar.get(u.id);
		return code == null ? null : cars.get(code);
	}

	/** The user's record with this code, else the user's current car; 10010 when there is none. */
	private Car requireCar(User u, String recordCode) {
		Car c = recordCode == null ? null : cars.get(recordCode);
		if (c == null || c.userId != u.id) {
			c = carOf(u);
		}
		if (c == null) {
			throw new Fail(10010, "请先设置爱车信息");
		}
		return c;
	}

	private void setVkt(Car car, String vkt) {
		car.vkt = vkt;
		car.vktTime = System.currentTimeMillis();
	}

	private JsonElement vehicleInfoUpdate(Req r) {
		User u = auth(r, "userCode");
		String code = r.s("code");
		Car car = code == null ? null : cars.get(code);
		String flag = "4";
		if (car == null || car.userId != u.id) {
			car = carOf(u);
		}
		if (car == null) {
			car = newCar(u.id);
			flag = "0";
		}
		String model = r.s("velModelCode");
		if (model != null && !model.isEmpty()) {
			if (!catalogue.containsKey(model)) {
				throw new Fail(10031, "车型不存在");
			}
			car.velModelCode = model;
		}
		if (r.s("buyYear") != null) {
			car.buyYear = r.s("buyYear");
		}
		if (r.s("vlp") != null) {
			car.vlp = r.s("vlp");
		}
		if (r.s("vkt") != null && !r.s("vkt").equals(car.vkt)) {
			setVkt(car, r.s("vkt"));
		}
		currentCar.put(u.id, car.code);
		JsonObject o = new JsonObject();
		o.addProperty("operateFlag", flag);
		o.addProperty("recodeCode", car.code);
		return o;
	}

	private JsonElement loveCarInfoQuery(Req r) {
		User u = auth(r, "userCode");
		return carJson(requireCar(u, r.s("recordCode")));
	}

	/** A car with its model, series and brand taken from the catalogue. */
	private JsonObject carJson(Car c) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", c.userId);
		o.addProperty("code", c.code);
		o.addProperty("vkt", c.vkt);
		o.addProperty("buyYear", c.buyYear);
		o.addProperty("vlp", c.vlp);
		o.addProperty("needUpdate", System.currentTimeMillis() - c.vktTime > VKT_UPDATE_PERIOD_MS ? "1" : "0");
		String mc = c.velModelCode;
		JsonObject model = mc == null ? null : catalogue.get(mc);
		if (model != null && mc.length() > 6) {
			JsonObject series = catalogue.get(mc.substring(0, 6));
			JsonObject brand = catalogue.get(mc.substring(0, 3));
			o.addProperty("velModelCode", mc);
			o.addProperty("velModelId", integer(model, "vid"));
			o.addProperty("vId", integer(model, "vid"));
			o.addProperty("velModelName", str(model, "name"));
			o.addProperty("shortName", str(model, "shortName"));
			o.addProperty("velSeriesId", integer(series, "vid"));
			o.addProperty("velSeriesName", str(series, "name"));
			o.addProperty("velSeriesCode", str(series, "code"));
			o.addProperty("brandCode", str(brand, "code"));
			o.addProperty("brandCodeShort", str(brand, "code"));
			o.addProperty("brandName", str(brand, "name"));
		}
		return o;
	}

	private JsonElement updateLoveCarInfo(Req r) {
		User u = auth(r, "userId");
		Car car = carOf(u);
		if (car == null) {
			car = newCar(u.id);
		}
		JsonObject model = modelsByVid.get(r.i("velModelId"));
		if (model != null) {
			car.velModelCode = str(model, "code");
		}
		if (r.s("buyYear") != null) {
			car.buyYear = r.s("buyYear");
		}
		if (r.s("vlp") != null) {
			car.vlp = r.s("vlp");
		}
		if (r.s("vkt") != null) {
			setVkt(car, r.s("vkt"));
		}
		return new JsonPrimitive(true);
	}

	private JsonElement updateKiloNum(Req r) {
		User u = auth(r, "userId");
		String vkt = r.s("vkt");
		if (vkt == null || !vkt.trim().matches("\\d+")) {
			throw new Fail(10032, "请输入正确的公里数");
		}
		setVkt(requireCar(u, null), vkt.trim());
		return new JsonPrimitive(vkt.trim());
	}

	// ---------------------------------------------------------------- the rest

	private JsonElement addFeedback(Req r) {
		String text = r.s("feedback");
		if (text == null || text.trim().isEmpty()) {
			throw new Fail(10012, "反馈内容不能为空");
		}
		JsonObject o = new JsonObject();
		o.addProperty("userId", r.i("userId"));
		o.addProperty("mobilePhone", r.s("mobilePhone"));
		o.addProperty("feedback", text);
		o.addProperty("time", now());
		feedback.add(o);
		return new JsonPrimitive(true);
	}

	private JsonElement queryCoupon(Req r) {
		User u = auth(r, "userId");
		List<JsonElement> all = new ArrayList<>();
		for (JsonObject c : coupons) {
			if (integer(c, "userId") == u.id) {
				JsonObject o = c.deepCopy();
				o.remove("userId");
				all.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("totalRecordsNum", String.valueOf(all.size()));
		o.add("couponList", page(all, r.s("pageIndex"), r.s("pageSize")));
		return o;
	}

	/** The user's messages and the public notices. */
	private JsonElement pushMessages(Req r) {
		User u = auth(r, "userId");
		JsonArray a = new JsonArray();
		for (JsonObject n : notices) {
			int to = integer(n, "userId");
			if (to == 0 || to == u.id) {
				a.add(n.deepCopy());
			}
		}
		return a;
	}

	private JsonArray addressesOf(int userId, String retOrPick) {
		JsonArray a = new JsonArray();
		Map<String, Boolean> firstOfKind = new HashMap<>();
		for (JsonObject ad : addresses) {
			if (integer(ad, "userId") == userId) {
				String kind = str(ad, "retOrPick");
				boolean first = firstOfKind.putIfAbsent(kind, true) == null;
				if (retOrPick == null || retOrPick.isEmpty() || retOrPick.equals(kind)) {
					JsonObject o = new JsonObject();
					o.addProperty("addrId", integer(ad, "addrId"));
					o.addProperty("address", str(ad, "address"));
					o.addProperty("type", first ? "0" : "1");
					a.add(o);
				}
			}
		}
		return a;
	}

	private JsonElement addressList(Req r) {
		return addressesOf(auth(r, "userId").id, r.s("retOrPick"));
	}

	private JsonElement addAddress(Req r) {
		User u = auth(r, "userId");
		String address = r.s("address");
		if (address == null || address.trim().isEmpty()) {
			throw new Fail(10011, "请输入地址");
		}
		JsonObject o = new JsonObject();
		o.addProperty("addrId", nextAddr++);
		o.addProperty("userId", u.id);
		o.addProperty("address", address.trim());
		o.addProperty("retOrPick", r.s("retOrPick"));
		o.addProperty("provCode", r.s("provCode"));
		o.addProperty("cityCode", r.s("cityCode"));
		o.addProperty("tertCode", r.s("tertCode"));
		addresses.add(o);
		return new JsonPrimitive(true);
	}

	private JsonObject address(User u, Integer addrId) {
		for (JsonObject ad : addresses) {
			if (integer(ad, "addrId").equals(addrId) && integer(ad, "userId") == u.id) {
				return ad;
			}
		}
		return null;
	}

	private JsonElement deleteAddress(Req r) {
		User u = auth(r);
		JsonObject ad = address(u, r.i("addrId"));
		if (ad == null) {
			throw new Fail(10033, "地址不存在");
		}
		addresses.remove(ad);
		return new JsonPrimitive(true);
	}

	/** Pick-up and return cost: free in the dealer's district, 30 yuan per trip elsewhere. */
	private JsonElement sendTakeCost(Req r) {
		User u = auth(r, "userId");
		JsonObject d = dealer(r.i("dealerId"));
		double cost = 0;
		for (String k : new String[] {"sendAddrId", "fechAddrId"}) {
			Integer id = r.i(k);
			if (id == null || id == 0) {
				continue;
			}
			JsonObject ad = address(u, id);
			if (ad == null) {
				throw new Fail(10033, "地址不存在");
			}
			if (!str(d, "areaCode").equals(str(ad, "tertCode"))) {
				cost += 30;
			}
		}
		return new JsonPrimitive(money(cost));
	}

	// ---------------------------------------------------------------- helpers

	private String brandOf(String vehicleCode) {
		return vehicleCode == null || vehicleCode.length() < 3 ? null : vehicleCode.substring(0, 3);
	}

	private static boolean serves(JsonObject dealer, String brand) {
		if (brand == null) {
			return true;
		}
		for (JsonElement e : dealer.getAsJsonArray("brands")) {
			if (e.getAsString().equals(brand)) {
				return true;
			}
		}
		return false;
	}

	private double priceFactor(String vehicleCode) {
		JsonObject brand = vehicleCode == null || vehicleCode.length() < 3 ? null : catalogue.get(vehicleCode.substring(0, 3));
		return brand == null ? 1 : brand.get("priceFactor").getAsDouble();
	}

	private static boolean containsInt(JsonArray a, int v) {
		for (JsonElement e : a) {
			if (e.getAsInt() == v) {
				return true;
			}
		}
		return false;
	}

	/** A 1-based page; without an index or size, everything. */
	private static JsonArray page(List<JsonElement> all, String pageIndex, String pageSize) {
		int index = Math.max(1, intOr(pageIndex, 1));
		int size = intOr(pageSize, 0);
		JsonArray a = new JsonArray();
		int from = size <= 0 ? 0 : (index - 1) * size;
		int to = size <= 0 ? all.size() : Math.min(all.size(), from + size);
		for (int k = from; k < to; k++) {
			a.add(all.get(k));
		}
		return a;
	}

	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int p = k < x.length ? intOr(x[k].replaceAll("\\D", ""), 0) : 0;
			int q = k < y.length ? intOr(y[k].replaceAll("\\D", ""), 0) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** A number without trailing zeros: 0.8, 1, 121.437. */
	private static String num(double v) {
		return new java.math.BigDecimal(String.valueOf(round6(v))).stripTrailingZeros().toPlainString();
	}

	private static double round6(double v) {
		return Math.round(v * 1e6) / 1e6;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** Accepts 123 and "123". */
	static Integer integer(JsonObject o, String key) {
		return parseInt(str(o, key));
	}

	static Integer parseInt(String s) {
		if (s == null) {
			return null;
		}
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int intOr(String s, int def) {
		Integer v = parseInt(s);
		return v == null ? def : v;
	}

	private static Double parseDouble(String s) {
		if (s == null) {
			return null;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The named parts of a multipart/form-data body. */
	private static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
		Map<String, byte[]> parts = new HashMap<>();
		java.util.regex.Matcher bm = java.util.regex.Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!bm.find()) {
			return parts;
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + bm.group(1);
		int pos = text.indexOf(delimiter);
		while (pos >= 0) {
			int start = pos + delimiter.length();
			if (text.startsWith("--", start)) {
				break;
			}
			int next = text.indexOf(delimiter, start);
			if (next < 0) {
				break;
			}
			String part = text.substring(start, next);
			int split = part.indexOf("\r\n\r\n");
			if (split >= 0) {
				String headers = part.substring(0, split);
				String content = part.substring(split + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				java.util.regex.Matcher nm = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
				if (nm.find()) {
					parts.put(nm.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
				}
			}
			pos = next;
		}
		return parts;
	}

	/** Width and height of a PNG or JPEG, else 0 and 0. */
	private static int[] imageSize(byte[] b) {
		if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return new int[] {be32(b, 16), be32(b, 20)};
		}
		if (b.length > 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			int k = 2;
			while (k + 9 < b.length && (b[k] & 0xff) == 0xff) {
				int marker = b[k + 1] & 0xff;
				int len = ((b[k + 2] & 0xff) << 8) | (b[k + 3] & 0xff);
				if (marker >= 0xc0 && marker <= 0xc3) {
					return new int[] {((b[k + 7] & 0xff) << 8) | (b[k + 8] & 0xff), ((b[k + 5] & 0xff) << 8) | (b[k + 6] & 0xff)};
				}
				k += 2 + len;
			}
		}
		return new int[2];
	}

	private static int be32(byte[] b, int at) {
		return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
	}

	/** A 48x48 PNG of one colour, the colour taken from the seed. */
	static byte[] png(int seed) {
		int size = 48;
		int rgb = 0x404040 | (seed & 0xbfbfbf);
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, k = 0; y < size; y++) {
			raw[k++] = 0;
			for (int x = 0; x < size; x++) {
				raw[k++] = (byte) (rgb >> 16);
				raw[k++] = (byte) (rgb >> 8);
				raw[k++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x89);
		out.writeBytes("PNG\r\n\u001a\n".getBytes(StandardCharsets.ISO_8859_1));
		byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(data.length >>> 24);
		out.write(data.length >>> 16);
		out.write(data.length >>> 8);
		out.write(data.length);
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write((int) (c >>> 24));
		out.write((int) (c >>> 16));
		out.write((int) (c >>> 8));
		out.write((int) c);
	}
}
