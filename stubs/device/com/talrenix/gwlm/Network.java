/*
 * Stand-in network for device runs and tests (runs have no internet): one HTTP server on 127.0.0.1
 * (com.sun.net.httpserver) that start() makes the JVM's HTTP proxy (http.proxyHost, http.proxyPort),
 * so each request the game sends to any http:// address reaches it with its absolute URL, and no
 * code changes its URLs. A small relay in front of it adds the "/" that a proxied request for a bare
 * site ("GET http://host HTTP/1.1") lacks, which the server would otherwise answer 404 without a
 * Date; each answer closes its connection so that every request passes the relay. It stands in for:
 *  - the red-envelope game server (any URL ending in /reden/api), in memory: reden.fa answers rec
 *    "1" while the system property reden.up is "true" (-Dreden.up=true, or set by a test);
 *    reden.over answers "0"; reden.rob gives a new uid to uid 0, pays 0.05 a swipe (at least 0.05)
 *    and records it; reden.record lists the records of the uid;
 *  - the SDK's redeem service (host sdkproxy.example): each code of CODES is given once;
 *  - any other site: an empty page, whose Date header (set by the server) is the current time.
 */
package com.talrenix.gwlm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Network implements HttpHandler {
	/** Redeem codes and their awards (xmc, qzjh, cxyb, sx, mfys, zjwb, diamond). */
	public static final Map<String, int[]> CODES = new HashMap<String, int[]>();
	static {
		CODES.put("GIFT2024", new int[] { 1, 1, 1, 1, 1, 1, 100 });
		CODES.put("PROPS888", new int[] { 3, 3, 3, 3, 3, 3, 0 });
		CODES.put("DIAMOND5", new int[] { 0, 0, 0, 0, 0, 0, 500 });
	}
	private static final String[] AWARDS = { "xmc", "qzjh", "cxyb", "sx", "mfys", "zjwb", "diamond" };

	private static HttpServer server;
	private static ServerSocket front;
	private static final List<String> usedCodes = new ArrayList<String>();
	/** Each rob served: uid, money, date; its index + 1 is the record id. */
	private static final List<Object[]> robs = new ArrayList<Object[]>();
	private static int lastUid = 1000;
	private static final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

	/** Starts the server once and makes it the JVM's HTTP proxy. */
	public static synchronized void start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", new Network());
			server.start();
			daemon(new Runnable() {
				public void run() {
					try {
						while (true)
							relay(front.accept());
					} catch (IOException e) {
						// closed
					}
				}
			});
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(front.getLocalPort()));
	}

	/** The requests taken and not yet answered in full. */
	public static int inFlight() {
		return inFlight.get();
	}

	/** Passes one connection to the server, with "/" added to a request line for a bare site. */
	private static void relay(final Socket client) {
		inFlight.incrementAndGet();
		daemon(new Runnable() {
			public void run() {
				try {
					final Socket back = new Socket("127.0.0.1", server.getAddress().getPort());
					final InputStream in = client.getInputStream();
					StringBuilder line = new StringBuilder();
					for (int b; (b = in.read()) != -1 && b != '\n';)
						line.append((char) b);
					back.getOutputStream().write((line.toString().replaceFirst("^(\\S+ \\w+://[^/ ]+) ", "$1/ ") + "\n")
							.getBytes(StandardCharsets.ISO_8859_1));
					daemon(new Runnable() {
						public void run() {
							copy(in, back);
						}
					});
					copy(back.getInputStream(), client);
					back.close();
					client.close();
				} catch (IOException e) {
					// the other side went away
				} finally {
					inFlight.decrementAndGet();
				}
			}
		});
	}

	private static void copy(InputStream in, Socket to) {
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) != -1;)
				to.getOutputStream().write(buffer, 0, n);
		} catch (IOException e) {
			// closed
		}
	}

	private static void daemon(Runnable job) {
		Thread thread = new Thread(job, "Network");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String url = exchange.getRequestURI().toString(), body = read(exchange.getRequestBody()), answer = "";
		try {
			if (url.endsWith("/reden/api"))
				answer = reden(new JSONObject(body)).toString();
			else if (url.startsWith("http://sdkproxy.example/excode"))
				answer = excode(new JSONObject(body)).toString();
		} catch (Exception e) {
			exchange.getResponseHeaders().set("Connection", "close");
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.getResponseHeaders().set("Content-Type", answer.isEmpty() ? "text/html" : "application/json");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static synchronized JSONObject reden(JSONObject request) throws Exception {
		String act = request.getString("act");
		if (act.equals("reden.fa"))
			return new JSONObject().put("rec", "true".equals(System.getProperty("reden.up")) ? "1" : "0");
		if (act.equals("reden.over"))
			return new JSONObject().put("rec", "0");
		if (act.equals("reden.rob")) {
			int uid = request.getInt("uid") == 0 ? ++lastUid : request.getInt("uid");
			double money = Math.max(1, request.getInt("rob_times")) * 5 / 100.0;
			robs.add(new Object[] { uid, money, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) });
			return new JSONObject().put("rec", 1).put("money", money).put("uid", uid);
		}
		if (act.equals("reden.record")) {
			JSONArray records = new JSONArray();
			for (int i = 0; i < robs.size(); i++)
				if (robs.get(i)[0].equals(request.getInt("uid")))
					records.put(new JSONObject().put("id", i + 1).put("money", robs.get(i)[1])
							.put("date", robs.get(i)[2]).put("state", 0));
			return new JSONObject().put("rec", 1).put("records", records);
		}
		return new JSONObject().put("rec", 0);
	}

	private static synchronized JSONObject excode(JSONObject request) throws Exception {
		String code = request.getString("code");
		if (!CODES.containsKey(code))
			return new JSONObject().put("ret", 1).put("desc", "兑换码无效");
		if (usedCodes.contains(code))
			return new JSONObject().put("ret", 1).put("desc", "兑换码已使用");
		usedCodes.add(code);
		JSONObject award = new JSONObject();
		for (int i = 0; i < AWARDS.length; i++)
			award.put(AWARDS[i], CODES.get(code)[i]);
		return new JSONObject().put("ret", 0).put("award", award).put("desc", "兑换成功");
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
