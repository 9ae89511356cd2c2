// Part of the backend stand-in (replaces the app's servers, which cannot be had): the "splash" area, i.e. the
// /cuhui/... URLs of httputils.HttpApiString (version C), answered from data.json's "splash" state.
package wcloud.stub;

import static wcloud.stub.StandInServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import wcloud.stub.StandInServer.Part;
import wcloud.stub.StandInServer.Request;

final class SplashApi {

	private SplashApi() {}

	static void register() {
		StandInServer.route("/cuhui/update", r -> obj("code", 1, "versioninfo", splash().get("versioninfo"),
				"ptcard_copyrightinfoinfo", splash().get("ptcard")));
		StandInServer.route("/cuhui/registerApp", SplashApi::registerApp);
		StandInServer.route("/cuhui/getLoadInfo", r -> answer("loading"));
		StandInServer.route("/cuhui/homeurl", r -> answer("home"));
		StandInServer.route("/cuhui/getUserImgAndNickName", r -> empty(r.param("uuid"))
				? obj("code", 0, "msg", "缺少用户标识")
				: obj("code", 1, "msg", "", "data", user(r.param("uuid"))));
		StandInServer.route("/cuhui/changeUserImgAndNickName", SplashApi::changeUser);
		StandInServer.route("/cuhui/getphone", r -> {
			// no "defaultUser" in the state: the service is down (503)
			if (!splash().has("defaultUser")) return new StandInServer.Reply(503, "text/plain", new byte[0]);
			JsonObject u = empty(r.param("uuid")) ? splash().getAsJsonObject("defaultUser") : user(r.param("uuid"));
			String mobile = u.has("mobile") ? u.get("mobile").getAsString() : "";
			return obj("code", mobile.isEmpty() ? 0 : 1, "data", obj("mobile", mobile));
		});
		StandInServer.route("/cuhui/getNoticeList", SplashApi::notices);
	}

	private static JsonObject splash() {
		return StandInServer.data("splash");
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** The user of that uuid; a new uuid gets a copy of "defaultUser". */
	private static JsonObject user(String uuid) {
		JsonObject users = splash().getAsJsonObject("users");
		if (!users.has(uuid)) users.add(uuid, splash().getAsJsonObject("defaultUser").deepCopy());
		return users.getAsJsonObject(uuid);
	}

	/** The state under key as data, or 503 while the state holds none (that service is down). */
	private static Object answer(String key) {
		return splash().has(key) ? obj("code", 1, "msg", "", "data", splash().get(key)) : new StandInServer.Reply(503, "text/plain", new byte[0]);
	}

	private static Object registerApp(Request r) {
		JsonObject device = new JsonObject();
		r.query().forEach(device::addProperty);
		r.fields().forEach(device::addProperty);
		device.addProperty("registered", System.currentTimeMillis() / 1000);
		splash().getAsJsonArray("devices").add(device);
		return obj("code", 1, "msg", "注册成功");
	}

	private static Object changeUser(Request r) {
		String uuid = r.param("uuid"), nickName = r.param("nickName");
		if (empty(uuid)) return obj("code", 0, "msg", "缺少用户标识");
		if (nickName == null || nickName.trim().isEmpty()) return obj("code", 0, "msg", "昵称不能为空");
		JsonObject u = user(uuid);
		u.addProperty("nickName", nickName.trim());
		Part file = r.file("file");
		if (file != null && file.data().length > 0) u.addProperty("headImgUrl", StandInServer.store(file.data(), file.fileName()));
		return obj("code", 1, "msg", "修改成功", "data", u);
	}

	/** SystemNoticeObject: {code, msg, per_page, data: {data: [notice…]}}, newest first as listed; "page" counts from 1. */
	private static Object notices(Request r) {
		JsonObject n = splash().getAsJsonObject("notices");
		JsonArray all = n.getAsJsonArray("list"), page = new JsonArray();
		int perPage = n.get("per_page").getAsInt(), p = 1;
		try {
			p = Math.max(1, Integer.parseInt(r.param("page")));
		} catch (NumberFormatException e) {
			// no page asked: the first
		}
		for (int i = (p - 1) * perPage; i < Math.min(all.size(), p * perPage); i++) page.add(all.get(i));
		return obj("code", 1, "msg", "", "per_page", perPage, "data", obj("data", page));
	}
}
