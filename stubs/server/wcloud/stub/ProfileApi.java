// Part of the backend stand-in (replaces the app's servers, which cannot be had): the main version's account
// settings, interface.php calls m=user&a=... answered from the accounts of AccountApi (data.json's "accounts"):
// binding a mobile, completing a login after the identity check, password, nickname, avatar, account protection
// and the protected account's usual devices ("devices", with their names in "devicenames").
// Replies as documented in AccountApi; a call without a known login token gets status 1.
package wcloud.stub;

import static wcloud.stub.AccountApi.reply;
import static wcloud.stub.StandInServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class ProfileApi {
	private ProfileApi() {}

	/** A handler of a call that needs the logged-in account. */
	private interface UserCall {
		JsonObject handle(JsonObject user, JsonObject in, List<StandInServer.Part> files) throws Exception;
	}

	private static void user(String a, UserCall call) {
		StandInServer.proxy("user", a, (in, files) -> {
			JsonObject user = AccountApi.user(in);
			return user == null ? reply(1, "请先登录", null) : call.handle(user, in, files);
		});
	}

	static void register() {
		user("bindmobile", (user, in, f) -> {
			String mobile = str(in, "mobile");
			String code = AccountApi.code(mobile);
			if (code == null || !code.equals(str(in, "code"))) return reply(-1, "验证码错误", null);
			JsonObject owner = AccountApi.find(mobile);
			if (owner != null && owner != user) return reply(-1, "该手机号码已被其他账号绑定", null);
			user.addProperty("mobile", mobile);
			return reply(0, "绑定成功", obj("mobile", mobile));
		});
		// the identity check: the login completes only with the code sent to the mobile
		StandInServer.proxy("user", "verify", (in, f) -> {
			JsonObject user = AccountApi.find(str(in, "mobile"));
			if (user == null || AccountApi.code(str(in, "mobile")) == null) return reply(-1, "请先获取验证码", null);
			if (!AccountApi.takeCode(in)) return reply(-1, "验证码输入错误", null);
			addDevice(user, in);
			return AccountApi.login(user, in);
		});
		user("modifypwd", (user, in, f) -> {
			if (!str(user, "password").equals(str(in, "oldpassword"))) return reply(-1, "当前密码错误", null);
			if (str(in, "password").isEmpty()) return reply(-1, "密码不能为空", null);
			user.addProperty("password", str(in, "password"));
			return reply(0, "密码修改成功", obj());
		});
		user("nickname", (user, in, f) -> {
			if (str(in, "nickname").isEmpty()) return reply(-1, "昵称不能为空", null);
			user.addProperty("nickname", str(in, "nickname"));
			return reply(0, "昵称修改成功", obj("nickname", str(in, "nickname")));
		});
		user("avatar", (user, in, files) -> {
			if (files.isEmpty()) return reply(-1, "请选择头像图片", null);
			String url = StandInServer.store(files.get(0).data(), files.get(0).fileName());
			user.addProperty("avatar", url);
			return reply(0, "头像修改成功", obj("avatar", url));
		});
		user("setprotect", (user, in, f) -> {
			boolean on = "1".equals(str(in, "protect"));
			user.addProperty("protect", on ? 1 : 0);
			if (on) addDevice(user, in);
			return reply(0, on ? "账号保护已开启" : "账号保护已关闭", obj("protect", on ? 1 : 0));
		});
		user("devices", (user, in, f) -> {
			JsonArray list = new JsonArray();
			JsonObject names = names(user);
			for (JsonElement d : user.getAsJsonArray("devices"))
				list.add(obj("did", d, "name", names.has(d.getAsString()) ? names.get(d.getAsString()) : d));
			return reply(0, "", obj("list", list));
		});
		user("deldevice", (user, in, f) -> {
			JsonArray devices = user.getAsJsonArray("devices");
			for (int i = devices.size() - 1; i >= 0; i--)
				if (devices.get(i).getAsString().equals(str(in, "did"))) devices.remove(i);
			return reply(0, "已删除", obj());
		});
	}

	/** Keeps the calling device (commpre's "did", named by its "dnm") among the account's usual devices. */
	private static void addDevice(JsonObject user, JsonObject in) {
		JsonElement did = AccountApi.device(in);
		if (!user.getAsJsonArray("devices").contains(did)) user.getAsJsonArray("devices").add(did);
		names(user).add(did.getAsString(), in.getAsJsonObject("commpre").get("dnm"));
	}

	private static JsonObject names(JsonObject user) {
		if (!user.has("devicenames")) user.add("devicenames", new JsonObject());
		return user.getAsJsonObject("devicenames");
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
