// Stand-in for the gps server: serves login/loginmonitor, gps/getcarlist and gps/getlivepoint over
// HTTP on 127.0.0.1, each reply computed from the POSTed form and the data file, read per request.
// Start: java stubs/gpsserver/GpsServer.java stubs/gpsserver/gps-data.txt [port, 8089 by default]
package gpsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GpsServer {

	public static void main(String[] args) throws IOException {
		start(args.length > 1 ? Integer.parseInt(args[1]) : 8089, Paths.get(args[0]));
	}

	public static HttpServer start(int port, Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> handle(exchange, data));
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange, Path data) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		List<String[]> accounts = new ArrayList<>(), cars = new ArrayList<>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (f[0].equals("account"))
				accounts.add(f);
			else if (f[0].equals("car"))
				cars.add(f);
		}
		String reply;
		switch (exchange.getRequestURI().getPath()) {
		case "/login/loginmonitor":
			reply = login(form, accounts);
			break;
		case "/gps/getcarlist":
			reply = carList(form.get("id"), accounts, cars);
			break;
		case "/gps/getlivepoint":
			reply = livePoints(form.get("id"), form.get("placa"), cars);
			break;
		default:
			reply = answer(false, "Unknown request.", new ArrayList<>());
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String login(Map<String, String> form, List<String[]> accounts) {
		for (String[] a : accounts) {
			boolean found = form.containsKey("imei") ? a[5].equals(form.get("imei"))
					: md5(a[3]).equals(form.get("user")) && md5(a[4]).equals(form.get("pass"));
			if (found)
				return answer(true, "", List.of(object("ssid", UUID.randomUUID().toString().replace("-", ""),
						"id", a[1], "username", a[2])));
		}
		return answer(false, form.containsKey("imei") ? " Unknown imei." : " Wrong user or password.", new ArrayList<>());
	}

	private static String carList(String id, List<String[]> accounts, List<String[]> cars) {
		if (accounts.stream().noneMatch(a -> a[1].equals(id)))
			return answer(false, "Unknown account.", new ArrayList<>());
		List<String> list = new ArrayList<>();
		list.add(object("placa", "Ver Todos", "vid", "-1"));
		for (String[] c : cars)
			if (c[2].equals(id))
				list.add(object("placa", c[3], "vid", c[1]));
		return answer(true, "", list);
	}

	private static String livePoints(String id, String plate, List<String[]> cars) {
		List<String> points = new ArrayList<>();
		for (String[] c : cars)
			if (c[2].equals(id) && ("-1".equals(plate) || c[3].equals(plate)))
				points.add("{\"id\":" + quote(c[1]) + ",\"vid\":" + quote(c[1]) + ",\"placa\":" + quote(c[3])
						+ ",\"lat\":" + Double.parseDouble(c[4]) + ",\"lon\":" + Double.parseDouble(c[5])
						+ ",\"vel\":" + quote(c[6]) + ",\"km\":" + Double.parseDouble(c[7]) + ",\"dttm\":" + quote(c[8]) + "}");
		return answer(!points.isEmpty(), points.isEmpty() ? "No car found." : "", points);
	}

	private static String answer(boolean success, String message, List<String> data) {
		return "{\"success\":" + success + ",\"message\":" + quote(message) + ",\"total\":" + data.size()
				+ ",\"data\":[" + String.join(",", data) + "]}";
	}

	private static String object(String... keysAndValues) {
		List<String> fields = new ArrayList<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			fields.add(quote(keysAndValues[i]) + ":" + quote(keysAndValues[i + 1]));
		return "{" + String.join(",", fields) + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
