// Part of the backend stand-in (replaces the app's servers, which cannot be had): the main version's start-up and
// page content, i.e. the interface.php calls of ActMain and its tabs, answered from data.json's "blocks", "config"
// and "push" state (reply shape: see AccountApi).
//   m=system&a=config          -> data = the app config (rate prompt, adverts, pages, mode switch, update = newest version)
//   m=block&a=list {page}      -> data = {blocks: [...]} of page home, shop or me
//   m=search&a=index {keyword} -> data = {results: [{title: <page>, data: [{title, pic, actionid}]}]}: the blocks whose
//                                 title holds the keyword, by page; actionid = the block's target (extend)
//   m=push&a=register {pushid} -> keeps the push id (with the user of the login token, if any)
//   m=push&a=task {taskid}     -> data = the task a push notification names ({title, extend, idtype})
package wcloud.stub;

import static wcloud.stub.AccountApi.reply;
import static wcloud.stub.StandInServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class BlocksApi {
	private static final String[][] PAGES = { { "home", "首页" }, { "shop", "商城" }, { "me", "我的" } };

	private BlocksApi() {}

	static void register() {
		StandInServer.proxy("system", "config", (in, f) -> reply(0, "", StandInServer.data("config")));
		StandInServer.proxy("block", "list", (in, f) -> {
			JsonElement blocks = StandInServer.data("blocks").get(str(in, "page"));
			return blocks == null ? reply(-1, "页面不存在", null) : reply(0, "", obj("blocks", blocks));
		});
		StandInServer.proxy("search", "index", (in, f) -> {
			String keyword = str(in, "keyword");
			JsonArray results = new JsonArray();
			for (String[] page : PAGES) {
				JsonArray found = new JsonArray();
				collect(StandInServer.data("blocks").getAsJsonArray(page[0]), keyword, found);
				if (found.size() > 0) results.add(obj("title", page[1], "data", found));
			}
			return reply(0, "", obj("results", results));
		});
		StandInServer.proxy("push", "register", (in, f) -> {
			if (str(in, "pushid").isEmpty()) return reply(-1, "参数错误", null);
			JsonObject user = AccountApi.user(in);
			push().getAsJsonObject("registered").addProperty(str(in, "pushid"), user == null ? "" : str(user, "userid"));
			return reply(0, "", obj());
		});
		StandInServer.proxy("push", "task", (in, f) -> {
			JsonElement task = push().getAsJsonObject("tasks").get(str(in, "taskid"));
			return task == null ? reply(-1, "任务不存在", null) : reply(0, "", task.getAsJsonObject());
		});
	}

	/** The push ids registered so far (push id -> user id, "" when logged out). */
	public static JsonObject registered() {
		return push().getAsJsonObject("registered");
	}

	/** Blocks with a target whose title holds the keyword, searched through the children. */
	private static void collect(JsonArray blocks, String keyword, JsonArray found) {
		for (JsonElement e : blocks) {
			JsonObject b = e.getAsJsonObject();
			if (b.has("children")) collect(b.getAsJsonArray("children"), keyword, found);
			else if (!keyword.isEmpty() && str(b, "title").contains(keyword) && !str(b, "extend").isEmpty())
				found.add(obj("title", str(b, "title"), "pic", b.has("image") ? str(b, "image") : str(b, "icon"), "actionid", str(b, "extend")));
		}
	}

	private static JsonObject push() {
		return StandInServer.data("push");
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
