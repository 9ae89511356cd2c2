// Part of the backend stand-in (replaces the app's servers, which cannot be had): version B's who-am-I screen.
// interface.php?m=user&a=preference answers the logged-in user's preference from data.json's "whoami" → "preferences"
// (by userid): {title, headimage, planname, months (online), items: [{category, value}]}; a user with none gets empty
// data; a call without a known login token gets status 1 (replies as documented in AccountApi).
package wcloud.stub;

import static wcloud.stub.AccountApi.reply;

import com.google.gson.JsonObject;

public final class WhoAmIApi {
	private WhoAmIApi() {}

	static void register() {
		StandInServer.proxy("user", "preference", (in, f) -> {
			JsonObject user = AccountApi.user(in);
			if (user == null) return reply(1, "请先登录", null);
			JsonObject all = StandInServer.data("whoami").getAsJsonObject("preferences");
			String id = user.get("userid").getAsString();
			return reply(0, "", all.has(id) ? all.getAsJsonObject(id) : new JsonObject());
		});
	}
}
