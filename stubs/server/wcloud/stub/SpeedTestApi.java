// Part of the backend stand-in (replaces the app's servers, which cannot be had): the "speedtest" area, the
// speed-test servers of the cpslite library and of ui.NetSpeedActivity: the test configuration, a download of
// known size, an upload sink, and an FTP server (Apache FtpServer) on loopback with one file of known size.
package wcloud.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

final class SpeedTestApi {

	private static int ftpPort;

	private SpeedTestApi() {}

	static void register() throws Exception {
		startFtp();
		StandInServer.route("/speedtest/config", r -> JsonParser.parseString(
				StandInServer.GSON.toJson(area().get("config")).replace("{ftp}", String.valueOf(ftpPort))));
		StandInServer.route("/speedtest/download", r -> {
			// "delay" (ms, 0 in data.json) holds the answer back, so a test can act while a download runs
			Thread.sleep(area().get("delay").getAsLong());
			return new byte[area().get("downloadSize").getAsInt()];
		});
		StandInServer.route("/speedtest/upload", r -> "ok");
	}

	private static JsonObject area() {
		return StandInServer.data("speedtest");
	}

	/** An anonymous FTP server on loopback serving one file of "ftpSize" bytes. */
	private static void startFtp() throws Exception {
		Path home = Files.createTempDirectory("stand-in-ftp");
		home.toFile().deleteOnExit();
		Path file = home.resolve(area().get("ftpFile").getAsString());
		Files.write(file, new byte[area().get("ftpSize").getAsInt()]);
		file.toFile().deleteOnExit();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser anonymous = new BaseUser();
		anonymous.setName("anonymous");
		anonymous.setHomeDirectory(home.toString());
		users.save(anonymous);
		factory.setUserManager(users);
		factory.createServer().start();
		ftpPort = ((Listener) factory.getListener("default")).getPort();
	}
}
