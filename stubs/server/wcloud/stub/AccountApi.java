// Part of the backend stand-in (replaces the app's servers, which cannot be had): the accounts of the main version,
// i.e. the interface.php calls m=user&a=... of ui.buscard.HttpProxy, answered from data.json's "accounts" state.
//
// Reply shape of every interface.php call of the main version (the app's ServerTask reads it):
//   {"status": 0, "msg": "", "data": {...}}
//   status 0 = done; 1 = login needed (AppConst.STATUS_NEED_LOGIN: no or unknown token "v" in commpre);
//   2 = logged in, but the account must bind a mobile (AppConst.STATUS_NEED_BIND_MOBILE, data = login data);
//   3 = protected account on an unknown device: verify identity by SMS first (AppConst.STATUS_NEED_VERIFY,
//   data = {mobile}); -1 = refused, msg says why.
// Login data: {token, userid, nickname, avatar, mobile, logintype (0 = no password yet), protect, usedspace, totalspace}.
// SMS codes are kept per mobile; tests read them with AccountApi.code(mobile).
package wcloud.stub;

import static wcloud.stub.StandInServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountApi {
	private static final Map<String, String> CODES = new ConcurrentHashMap<>();
	private static final Random RANDOM = new Random();

	private AccountApi() {}

	static void register() {
		StandInServer.proxy("user", "sendcode", (in, f) -> {
			String mobile = str(in, "mobile"), code = String.format("%06d", RANDOM.nextInt(1000000));
			if (!mobile.matches("1\\d{10}")) return reply(-1, "手机号码格式不正确", null);
			CODES.put(mobile, code);
			return reply(0, "验证码已发送", obj());
		});
		StandInServer.proxy("user", "smslogin", (in, f) -> {
			if (!takeCode(in)) return reply(-1, "验证码错误", null);
			JsonObject user = find(str(in, "mobile"));
			if (user == null) user = create(str(in, "mobile"), "");
			return login(user, in);
		});
		StandInServer.proxy("user", "login", (in, f) -> {
			JsonObject user = find(str(in, "mobile"));
			if (user == null || str(user, "password").isEmpty() || !str(user, "password").equals(str(in, "password")))
				return reply(-1, "账号或密码错误", null);
			return login(user, in);
		});
		StandInServer.proxy("user", "register", (in, f) -> {
			String refused = checkForm(in);
			if (refused != null) return reply(-1, refused, null);
			if (find(str(in, "mobile")) != null) return reply(-1, "该手机号码已注册", null);
			create(str(in, "mobile"), str(in, "password"));
			return reply(0, "注册成功", obj());
		});
		StandInServer.proxy("user", "resetpwd", (in, f) -> {
			String refused = checkForm(in);
			if (refused != null) return reply(-1, refused, null);
			JsonObject user = find(str(in, "mobile"));
			if (user == null) return reply(-1, "该手机号码未注册", null);
			user.addProperty("password", str(in, "password"));
			return reply(0, "密码已重置", obj());
		});
		StandInServer.proxy("user", "setpwd", (in, f) -> {
			JsonObject user = user(in);
			if (user == null) return reply(1, "请先登录", null);
			if (str(in, "password").isEmpty()) return reply(-1, "密码不能为空", null);
			user.addProperty("password", str(in, "password"));
			return reply(0, "密码设置成功", obj());
		});
	}

	/** The SMS code last sent to that mobile (null if none is pending). */
	public static String code(String mobile) {
		return CODES.get(mobile);
	}

	/** The account of the call's login token ("v" of commpre), or null. */
	public static JsonObject user(JsonObject input) {
		String token = StandInServer.token(input);
		JsonElement id = token == null ? null : accounts().getAsJsonObject("tokens").get(token);
		if (id == null) return null;
		for (JsonElement u : users())
			if (str(u.getAsJsonObject(), "userid").equals(id.getAsString())) return u.getAsJsonObject();
		return null;
	}

	/** The account whose mobile, or else name, is that. */
	public static JsonObject find(String mobileOrName) {
		for (JsonElement u : users())
			if (!mobileOrName.isEmpty() && str(u.getAsJsonObject(), "mobile").equals(mobileOrName)) return u.getAsJsonObject();
		for (JsonElement u : users())
			if (!mobileOrName.isEmpty() && str(u.getAsJsonObject(), "name").equals(mobileOrName)) return u.getAsJsonObject();
		return null;
	}

	public static JsonObject reply(int status, String msg, JsonObject data) {
		return data == null ? obj("status", status, "msg", msg) : obj("status", status, "msg", msg, "data", data);
	}

	/** Login data for the account and a new token; status 2 without a mobile, 3 on an unknown device of a protected account. */
	public static JsonObject login(JsonObject user, JsonObject in) {
		String mobile = str(user, "mobile");
		if (!mobile.isEmpty() && user.get("protect").getAsInt() == 1 && !user.getAsJsonArray("devices").contains(device(in)))
			return reply(3, "您正在陌生设备上登录，请验证身份", obj("mobile", mobile));
		String token = "t" + str(user, "userid") + "-" + Long.toHexString(RANDOM.nextLong());
		accounts().getAsJsonObject("tokens").addProperty(token, str(user, "userid"));
		JsonObject data = obj("token", token, "userid", str(user, "userid"), "nickname", str(user, "nickname"),
				"avatar", str(user, "avatar"), "mobile", mobile, "logintype", str(user, "password").isEmpty() ? 0 : 1,
				"protect", user.get("protect"), "usedspace", user.get("usedspace"), "totalspace", user.get("totalspace"));
		return mobile.isEmpty() ? reply(2, "请绑定手机号码", data) : reply(0, "登录成功", data);
	}

	/** The device id the app sends ("did" of commpre). */
	public static JsonElement device(JsonObject in) {
		return in.getAsJsonObject("commpre").get("did");
	}

	private static String checkForm(JsonObject in) {
		if (!takeCode(in)) return "验证码错误";
		if (str(in, "password").isEmpty()) return "密码不能为空";
		if (!str(in, "password").equals(str(in, "repassword"))) return "两次密码输入不一致";
		return null;
	}

	static boolean takeCode(JsonObject in) {
		String code = CODES.get(str(in, "mobile"));
		if (code == null || !code.equals(str(in, "code"))) return false;
		CODES.remove(str(in, "mobile"));
		return true;
	}

	private static JsonObject create(String mobile, String password) {
		int id = 1001 + users().size();
		JsonObject user = obj("userid", String.valueOf(id), "mobile", mobile, "name", "", "password", password,
				"nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)), "avatar", "{server}/img/avatar" + id + ".png",
				"protect", 0, "devices", new JsonArray(), "usedspace", 0, "totalspace", 1073741824L);
		users().add(user);
		return user;
	}

	private static JsonObject accounts() {
		return StandInServer.data("accounts");
	}

	private static JsonArray users() {
		return accounts().getAsJsonArray("users");
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
