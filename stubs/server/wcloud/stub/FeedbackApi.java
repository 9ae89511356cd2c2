// Part of the backend stand-in (replaces the app's servers, which cannot be had): the feedback area of the main
// version, i.e. the interface.php calls m=feedback&a=... of the feedback.* screens, answered from data.json's
// "feedback" state: the subject options and every user's feedback items with their pictures, replies and rating.
// Reply shape as in AccountApi; every call but options needs a login (status 1 otherwise).
//   options                                 -> {options: [{label, value}]}
//   list                                    -> {list: [item]} (the caller's items, newest first)
//   replies {feedbackid}                    -> {list: [{content, time, admin}]}
//   add {subject, content, contact, option} + pictures Filedata, Filedata_1, ... -> {id}
//   reply {feedbackid, content}             -> {} (the reply is added to the item)
//   evaluate {feedbackid, rating 5/4/3/1}   -> {} (evaluated 1, the rating and its evaluation text)
// An item: {id, userid, subject, content, contact, option, images, status (0 new, 2 replied, 1 closed), evaluated,
// evaluation, rating, replies}.
package wcloud.stub;

import static wcloud.stub.AccountApi.reply;
import static wcloud.stub.StandInServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import wcloud.stub.StandInServer.Part;

final class FeedbackApi {

	private FeedbackApi() {}

	static void register() {
		StandInServer.proxy("feedback", "options", (in, f) -> reply(0, "", obj("options", feedback().get("options"))));
		StandInServer.proxy("feedback", "list", (in, f) -> {
			JsonObject user = AccountApi.user(in);
			if (user == null) return reply(1, "请先登录", null);
			JsonArray list = new JsonArray();
			for (JsonElement e : items())
				if (str(e.getAsJsonObject(), "userid").equals(str(user, "userid"))) list.add(e);
			return reply(0, "", obj("list", list));
		});
		StandInServer.proxy("feedback", "replies", (in, f) -> {
			JsonObject item = mine(in);
			return item == null ? reply(-1, "反馈不存在", null) : reply(0, "", obj("list", item.get("replies")));
		});
		StandInServer.proxy("feedback", "add", (in, files) -> {
			JsonObject user = AccountApi.user(in);
			if (user == null) return reply(1, "请先登录", null);
			if (str(in, "subject").isEmpty()) return reply(-1, "请填写反馈主题", null);
			if (str(in, "content").isEmpty()) return reply(-1, "请填写反馈内容", null);
			JsonArray images = new JsonArray();
			for (Part p : files) images.add(StandInServer.store(p.data(), p.fileName()));
			String id = String.valueOf(feedback().get("nextid").getAsInt());
			feedback().addProperty("nextid", Integer.parseInt(id) + 1);
			JsonArray all = new JsonArray();
			all.add(obj("id", id, "userid", str(user, "userid"), "subject", str(in, "subject"), "content", str(in, "content"),
					"contact", str(in, "contact"), "option", str(in, "option"), "images", images, "status", 0,
					"evaluated", 0, "evaluation", "", "rating", "", "replies", new JsonArray()));
			all.addAll(items());
			feedback().add("items", all);
			return reply(0, "提交成功", obj("id", id));
		});
		StandInServer.proxy("feedback", "reply", (in, f) -> {
			JsonObject item = mine(in);
			if (item == null) return reply(-1, "反馈不存在", null);
			if (str(in, "content").isEmpty()) return reply(-1, "请填写反馈内容", null);
			item.getAsJsonArray("replies").add(obj("content", str(in, "content"),
					"time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "admin", 0));
			return reply(0, "回复成功", obj());
		});
		StandInServer.proxy("feedback", "evaluate", (in, f) -> {
			JsonObject item = mine(in);
			if (item == null) return reply(-1, "反馈不存在", null);
			JsonElement text = feedback().getAsJsonObject("ratings").get(str(in, "rating"));
			if (text == null) return reply(-1, "评分无效", null);
			item.addProperty("evaluated", 1);
			item.addProperty("rating", str(in, "rating"));
			item.add("evaluation", text);
			return reply(0, "评价成功", obj());
		});
	}

	/** The caller's item of that feedbackid, or null. */
	private static JsonObject mine(JsonObject in) {
		JsonObject user = AccountApi.user(in);
		if (user == null) return null;
		for (JsonElement e : items())
			if (str(e.getAsJsonObject(), "id").equals(str(in, "feedbackid"))
					&& str(e.getAsJsonObject(), "userid").equals(str(user, "userid"))) return e.getAsJsonObject();
		return null;
	}

	private static JsonObject feedback() {
		return StandInServer.data("feedback");
	}

	private static JsonArray items() {
		return feedback().getAsJsonArray("items");
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
