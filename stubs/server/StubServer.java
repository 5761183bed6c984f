/*
 * Stand-in for the app's servers, which can't be had here: the weather server
 * (www.weatherdata.example), and the image and update hosts. One small HTTP server on
 * 127.0.0.1:80; the hosts file beside it points those names at this machine.
 *
 *   /weather/{citycode}.txt   the weather of a city of weather.txt, as JSON, 404 for others
 *   any other path            the file of that path under www/, 404 when there is none
 *
 * Start: java stubs/server/StubServer.java (as root, for port 80).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
	private static final File HOME = new File(System.getProperty("stub.home", "stubs/server"));
	/** Maps a citycode to name|wind direction|wind scale|temperature|humidity|6 days "text,low,high;...". */
	private static final Map<String, String[]> CITIES = new HashMap<>();

	public static void main(String[] args) throws IOException {
		List<String> lines = Files.readAllLines(new File(HOME, "weather.txt").toPath(), StandardCharsets.UTF_8);
		for (String line : lines) {
			String[] fields = line.split("\\|");
			if (fields.length == 7) {
				CITIES.put(fields[0], fields);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		System.out.println("stub server on 127.0.0.1:80");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		if (path.startsWith("/weather/") && path.endsWith(".txt")) {
			String[] city = CITIES.get(path.substring(9, path.length() - 4));
			if (city != null) {
				body = weather(city).getBytes(StandardCharsets.UTF_8);
			}
		} else {
			File file = new File(HOME, "www" + path);
			if (!path.contains("..") && file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	/** Gives the city's weather now and its 6 days from today. */
	private static String weather(String[] city) {
		StringBuilder future = new StringBuilder();
		for (String day : city[6].split(";")) {
			String[] d = day.split(",");
			future.append(future.length() > 0 ? "," : "").append(String.format(
					"{\"text\":\"%s\",\"low\":\"%s\",\"high\":\"%s\"}", d[0], d[1], d[2]));
		}
		String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00").format(new Date());
		return String.format("{\"weather\":[{\"city_name\":\"%s\",\"now\":{\"wind_direction\":\"%s\","
				+ "\"wind_scale\":\"%s\",\"temperature\":\"%s\",\"humidity\":\"%s\"},\"future\":[%s],"
				+ "\"last_update\":\"%s\"}]}", city[1], city[2], city[3], city[4], city[5], future, now);
	}
}
