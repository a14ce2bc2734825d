/* Stand-in for the game's login and pay server, with Tencent's sign-in and billing behind it, which is
 * not rebuilt: a small HTTP server on 127.0.0.1 for the tests and the README's example. It answers the
 * form POSTs of the framework from what they carry: /login, /order, /balance and /notify. Balances are
 * in game coins and stay 0 unless credit is called. */
package com.peltetra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

public class LoginPayServer implements HttpHandler {
	private final HttpServer mServer;
	private final Map<String, Integer> mBalances = new HashMap<String, Integer>();
	private final Set<String> mOrders = new HashSet<String>();

	private LoginPayServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	/** Listens on the port of the given address, such as the oauthLoginServer setting. */
	public static LoginPayServer start(String address) throws IOException {
		return new LoginPayServer(URI.create(address).getPort());
	}

	public void stop() {
		mServer.stop(0);
	}

	public synchronized void credit(String openId, int coins) {
		mBalances.put(openId, balance(openId) + coins);
	}

	private int balance(String openId) {
		Integer balance = mBalances.get(openId);
		return balance == null ? 0 : balance;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			params.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
		}
		JSONObject response = new JSONObject();
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/login")) {
				JSONObject login = new JSONObject(params.get("rsdk_param"));
				if (!login.optString("token").isEmpty()) {
					response.put("data", new JSONObject().put("pid", login.getString("pid"))
							.put("pid_prefix", login.getString("sdkserver_name") + "_")
							.put("user_type", login.getString("user_type")));
				}
			} else if (path.equals("/order")) {
				String orderId = UUID.randomUUID().toString();
				mOrders.add(orderId);
				response.put("data", new JSONObject().put("order_id", orderId));
			} else if (path.equals("/balance")) {
				response.put("data", new JSONObject().put("balance", balance(params.get("openid"))));
			} else if (path.equals("/notify")) {
				String openId = params.get("openid");
				int coins = Integer.parseInt(params.get("gamecoin_num"));
				if (mOrders.contains(params.get("rayorderid")) && balance(openId) >= coins) {
					credit(openId, -coins);
					response.put("data", new JSONObject());
				}
			}
			response.put("status", response.has("data") ? "ok" : "fail");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = response.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
