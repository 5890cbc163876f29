/*
 * Stand-in for the TSP and update HTTP server, which can't be had here: a small JDK-only replacement that
 * answers from its data files (stubdata/cars.txt, stubdata/versions.txt, stubdata/update.apk) and keeps the
 * destinations pushed to each car.
 * Start: java -cp target/classes tspserver.TspServer [port]   (listens on 127.0.0.1, port 8090 by default)
 */
package tspserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TspServer {

	/** The last destination pushed to each car, by SN: the push's query parameters. */
	public final Map<String, Map<String, String>> destinations = new ConcurrentHashMap<String, Map<String, String>>();

	/** Every request it got: path and query, decoded. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	private final List<String[]> cars = read("cars.txt");
	private final List<String[]> versions = read("versions.txt");
	private final HttpServer server;

	public TspServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		TspServer server = new TspServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("TSP server stand-in on 127.0.0.1:" + server.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		requests.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
		System.out.println("TSP server stand-in: " + path + " " + query);
		if (path.equals("/tsphttp/carposition")) {
			String[] car = car(query.get("sn"));
			reply(exchange, 200, car == null ? unknownCar() : xml("<pname>" + car[3] + "</pname><px>" + car[2]
					+ "</px><py>" + car[1] + "</py><resultcode>0</resultcode>"));
		} else if (path.equals("/tsphttp/phonegpstsp")) {
			String sn = query.get("sn");
			if (car(sn) == null) {
				reply(exchange, 200, unknownCar());
			} else {
				destinations.put(sn, query);
				System.out.println("TSP server stand-in: destination for " + sn + ": " + query);
				reply(exchange, 200, xml("<resultcode>0</resultcode>"));
			}
		} else if (path.equals("/tsphttp/phoneappversion")) {
			StringBuilder items = new StringBuilder();
			for (String[] version : versions) {
				if (version[0].equals(query.get("appid"))) {
					items.append("<item><app>" + version[0] + "</app><vername>" + version[1] + "</vername><verid>"
							+ version[2] + "</verid><uri>http://" + exchange.getRequestHeaders().getFirst("Host")
							+ "/apk/" + version[0] + "_" + version[1] + ".apk</uri></item>");
				}
			}
			reply(exchange, 200, xml(items.toString()));
		} else if (path.startsWith("/apk/") && apkServed(path.substring("/apk/".length()))) {
			reply(exchange, 200, resource("update.apk"));
		} else {
			reply(exchange, 404, xml("<resultcode>404</resultcode><errormsg>" + path + "</errormsg>"));
		}
	}

	private String[] car(String sn) {
		for (String[] car : cars) {
			if (car[0].equals(sn)) {
				return car;
			}
		}
		return null;
	}

	private boolean apkServed(String name) {
		for (String[] version : versions) {
			if (name.equals(version[0] + "_" + version[1] + ".apk")) {
				return true;
			}
		}
		return false;
	}

	private static byte[] unknownCar() {
		return xml("<resultcode>1</resultcode><errormsg>该设备未注册</errormsg>");
	}

	private static byte[] xml(String body) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tsp>" + body + "</tsp>").getBytes(StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = TspServer.class.getResourceAsStream("/stubdata/" + name)) {
			return in.readAllBytes();
		}
	}

	private static List<String[]> read(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : new String(resource(name), StandardCharsets.UTF_8).split("\n")) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					rows.add(line.split(","));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
		return rows;
	}
}
