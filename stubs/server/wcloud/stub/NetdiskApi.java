// Part of the backend stand-in (replaces the app's servers, which cannot be had): the cloud disk of the main version,
// i.e. the interface.php calls m=netdisk&a=... of ui.buscard.HttpProxy, answered from data.json's "netdisk" state.
//
// State: netdisk.users.<userid> = that user's files and folders, each {fileid, parentid ("" = root), name, folder, system,
// download (root folders: may their files be downloaded), size, date, time (upload order), url, thumb}. A user seen for
// the first time gets the system folders of netdisk.defaults. The quota is the account's usedspace/totalspace
// (AccountApi's "accounts", which the login returns); uploads add to usedspace, deletes take from it.
// Calls (all need the login token; reply shape as in AccountApi): list {parentid}, recent, shots (files in 我的相册),
// mkdir {parentid, name}, rename {fileid, name}, delete {fileid}, copy / move {fileid, parentid}, property {fileid,
// download}, upload {parentid | foldername, name} + multipart part "Filedata" (stored and served under /files/).
// File objects in replies: {fileid, name, folder, system, downloadable, size, date, thumb, url}.
package wcloud.stub;

import static wcloud.stub.AccountApi.reply;
import static wcloud.stub.StandInServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class NetdiskApi {
	private NetdiskApi() {}

	interface Call {
		JsonObject handle(JsonObject user, JsonArray files, JsonObject in, List<StandInServer.Part> parts) throws Exception;
	}

	static void register() {
		on("list", (u, files, in, p) -> {
			String parent = str(in, "parentid");
			if (!parent.isEmpty() && (find(files, parent) == null || !isFolder(find(files, parent)))) return reply(-1, "目录不存在", null);
			return list(files, children(files, parent));
		});
		on("recent", (u, files, in, p) -> {
			List<JsonObject> recent = new ArrayList<>();
			for (JsonElement f : files) if (!isFolder(f.getAsJsonObject())) recent.add(f.getAsJsonObject());
			recent.sort(Comparator.comparingLong((JsonObject f) -> f.get("time").getAsLong()).reversed());
			return list(files, recent.subList(0, Math.min(20, recent.size())));
		});
		on("shots", (u, files, in, p) -> list(files, children(files, str(folderNamed(files, "我的相册"), "fileid"))));
		on("mkdir", (u, files, in, p) -> {
			if (str(in, "name").isEmpty()) return reply(-1, "请输入文件夹名称", null);
			JsonObject parent = find(files, str(in, "parentid"));
			if (!str(in, "parentid").isEmpty() && (parent == null || !isFolder(parent))) return reply(-1, "目录不存在", null);
			return reply(0, "已创建", out(files, add(files, str(in, "parentid"), str(in, "name"), true, 0, "", "")));
		});
		on("rename", (u, files, in, p) -> {
			JsonObject f = find(files, str(in, "fileid"));
			if (f == null) return reply(-1, "文件不存在", null);
			if (f.get("system").getAsInt() == 1) return reply(-1, "系统目录，不可重命名", null);
			if (str(in, "name").isEmpty()) return reply(-1, "请输入文件名称", null);
			f.addProperty("name", str(in, "name"));
			return reply(0, "已重命名", out(files, f));
		});
		on("delete", (u, files, in, p) -> {
			JsonObject f = find(files, str(in, "fileid"));
			if (f == null) return reply(-1, "文件不存在", null);
			if (f.get("system").getAsInt() == 1) return reply(-1, "系统目录，不可删除", null);
			long freed = 0;
			for (JsonObject d : tree(files, f)) {
				freed += d.get("size").getAsLong();
				files.remove(d);
			}
			u.addProperty("usedspace", Math.max(0, u.get("usedspace").getAsLong() - freed));
			return reply(0, "已删除", obj("usedspace", u.get("usedspace")));
		});
		for (String a : new String[] {"copy", "move"})
			on(a, (u, files, in, p) -> {
				JsonObject f = find(files, str(in, "fileid")), target = find(files, str(in, "parentid"));
				if (f == null) return reply(-1, "文件不存在", null);
				if (!str(in, "parentid").isEmpty() && (target == null || !isFolder(target))) return reply(-1, "目标目录不存在", null);
				if (target != null && tree(files, f).contains(target)) return reply(-1, "不能放到它自己里面", null);
				if (a.equals("move")) {
					if (f.get("system").getAsInt() == 1) return reply(-1, "系统目录，不可移动", null);
					f.addProperty("parentid", str(in, "parentid"));
					return reply(0, "已移动", out(files, f));
				}
				long size = 0;
				for (JsonObject d : tree(files, f)) size += d.get("size").getAsLong();
				if (u.get("usedspace").getAsLong() + size > u.get("totalspace").getAsLong()) return reply(-1, "网盘空间不足", null);
				u.addProperty("usedspace", u.get("usedspace").getAsLong() + size);
				return reply(0, "已复制", out(files, copy(files, f, str(in, "parentid"))));
			});
		on("property", (u, files, in, p) -> {
			JsonObject f = find(files, str(in, "fileid"));
			if (f == null || !isFolder(f) || !str(f, "parentid").isEmpty()) return reply(-1, "只能修改根目录下文件夹的属性", null);
			if (f.get("system").getAsInt() == 1) return reply(-1, "系统目录，不可修改属性", null);
			f.addProperty("download", "1".equals(str(in, "download")) ? 1 : 0);
			return reply(0, "已保存", out(files, f));
		});
		on("upload", (u, files, in, parts) -> {
			StandInServer.Part part = parts.stream().filter(x -> x.field().equals("Filedata")).findFirst().orElse(null);
			if (part == null) return reply(-1, "没有收到文件", null);
			if (str(in, "name").isEmpty()) return reply(-1, "请输入文件名称", null);
			String parent = str(in, "parentid");
			if (!parent.isEmpty() && (find(files, parent) == null || !isFolder(find(files, parent)))) return reply(-1, "目录不存在", null);
			if (parent.isEmpty() && !str(in, "foldername").isEmpty()) {
				JsonObject folder = folderNamed(files, str(in, "foldername"));
				parent = str(folder == null ? add(files, "", str(in, "foldername"), true, 0, "", "") : folder, "fileid");
			}
			long used = u.get("usedspace").getAsLong() + part.data().length;
			if (used > u.get("totalspace").getAsLong()) return reply(-1, "网盘空间不足", null);
			u.addProperty("usedspace", used);
			String url = StandInServer.store(part.data(), str(in, "name"));
			boolean image = str(in, "name").toLowerCase().matches(".*\\.(png|jpe?g|gif)");
			JsonObject f = add(files, parent, str(in, "name"), false, part.data().length, url, image ? url : "");
			return reply(0, "上传成功", obj("file", out(files, f), "usedspace", used));
		});
	}

	private static void on(String a, Call call) {
		StandInServer.proxy("netdisk", a, (in, parts) -> {
			JsonObject user = AccountApi.user(in);
			if (user == null) return reply(1, "请先登录", null);
			return call.handle(user, files(str(user, "userid")), in, parts);
		});
	}

	/** That user's files, created from netdisk.defaults on first use. */
	private static JsonArray files(String userid) {
		JsonObject users = StandInServer.data("netdisk").getAsJsonObject("users");
		if (!users.has(userid)) {
			JsonArray files = new JsonArray();
			users.add(userid, files);
			for (JsonElement d : StandInServer.data("netdisk").getAsJsonArray("defaults")) {
				JsonObject f = add(files, "", str(d.getAsJsonObject(), "name"), true, 0, "", "");
				f.addProperty("system", 1);
			}
		}
		return users.getAsJsonArray(userid);
	}

	private static JsonObject add(JsonArray files, String parent, String name, boolean folder, long size, String url, String thumb) {
		JsonObject netdisk = StandInServer.data("netdisk");
		int id = netdisk.get("nextid").getAsInt();
		netdisk.addProperty("nextid", id + 1);
		JsonObject f = obj("fileid", "f" + id, "parentid", parent, "name", name, "folder", folder ? 1 : 0, "system", 0, "download", 1,
				"size", size, "date", LocalDate.now().toString(), "time", System.currentTimeMillis(), "url", url, "thumb", thumb);
		files.add(f);
		return f;
	}

	private static JsonObject copy(JsonArray files, JsonObject f, String parent) {
		JsonObject c = add(files, parent, str(f, "name"), isFolder(f), f.get("size").getAsLong(), str(f, "url"), str(f, "thumb"));
		for (JsonObject child : children(files, str(f, "fileid"))) copy(files, child, str(c, "fileid"));
		return c;
	}

	private static JsonObject list(JsonArray files, List<JsonObject> items) {
		JsonArray out = new JsonArray();
		for (JsonObject f : items) out.add(out(files, f));
		return reply(0, "", obj("files", out));
	}

	/** A file as the app sees it: downloadable follows the download flag of the root folder it lies under. */
	private static JsonObject out(JsonArray files, JsonObject f) {
		JsonObject top = f;
		while (!str(top, "parentid").isEmpty() && find(files, str(top, "parentid")) != null) top = find(files, str(top, "parentid"));
		return obj("fileid", f.get("fileid"), "name", f.get("name"), "folder", f.get("folder"), "system", f.get("system"),
				"downloadable", top.get("download"), "size", f.get("size"), "date", f.get("date"), "thumb", f.get("thumb"), "url", f.get("url"));
	}

	private static List<JsonObject> children(JsonArray files, String parent) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement f : files) if (str(f.getAsJsonObject(), "parentid").equals(parent)) out.add(f.getAsJsonObject());
		return out;
	}

	/** The file and everything under it. */
	private static List<JsonObject> tree(JsonArray files, JsonObject f) {
		List<JsonObject> out = new ArrayList<>();
		out.add(f);
		for (JsonObject c : children(files, str(f, "fileid"))) out.addAll(tree(files, c));
		return out;
	}

	private static JsonObject find(JsonArray files, String id) {
		for (JsonElement f : files) if (str(f.getAsJsonObject(), "fileid").equals(id)) return f.getAsJsonObject();
		return null;
	}

	private static JsonObject folderNamed(JsonArray files, String name) {
		for (JsonObject f : children(files, "")) if (isFolder(f) && str(f, "name").equals(name)) return f;
		return null;
	}

	private static boolean isFolder(JsonObject f) {
		return f.get("folder").getAsInt() == 1;
	}

	private static String str(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
