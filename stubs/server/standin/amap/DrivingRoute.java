// Stand-in for AMap's driving-route web service (POST /v3/direction/driving), which the map's route search
// asks through the HTTP proxy: it answers one path, straight from the origin to the destination.
package standin.amap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DrivingRoute implements HttpHandler {

	/** Average speed in town, metres a second. */
	private static final double SPEED = 8.0;

	private volatile String lastAsked;

	/** The origin and destination of the last search, "lon,lat;lon,lat", or null. */
	public String lastAsked() {
		return lastAsked;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		// No key is read, and every parameter but origin and destination is ignored, whereas
		// AMap's service refuses a request without a valid key.
		for (String part : (body + "&" + (query == null ? "" : query)).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				form.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		JsonObject answer = new JsonObject();
		String origin = form.get("origin");
		String destination = form.get("destination");
		if (origin == null || destination == null || !origin.contains(",") || !destination.contains(",")) {
			answer.addProperty("status", "0");
			answer.addProperty("info", "INVALID_PARAMS");
			answer.addProperty("infocode", "20000");
		} else {
			lastAsked = origin + ";" + destination;
			answer.addProperty("status", "1");
			answer.addProperty("info", "OK");
			answer.addProperty("infocode", "10000");
			answer.addProperty("count", "1");
			answer.add("route", route(origin, destination));
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JsonObject route(String origin, String destination) {
		String[] from = origin.split(",");
		String[] to = destination.split(",");
		long metres = Math.round(distance(Double.parseDouble(from[1]), Double.parseDouble(from[0]),
				Double.parseDouble(to[1]), Double.parseDouble(to[0])));
		// AMap times a route by its roads and traffic; here the time is the straight length over
		// SPEED, so 4000 m gives 500 s.
		String seconds = String.valueOf(Math.round(metres / SPEED));

		JsonObject step = new JsonObject();
		step.addProperty("instruction", "沿道路行驶" + metres + "米到达目的地");
		step.addProperty("orientation", "");
		step.addProperty("road", "");
		step.addProperty("distance", String.valueOf(metres));
		step.addProperty("tolls", "0");
		step.addProperty("toll_distance", "0");
		step.add("toll_road", new JsonArray());
		step.addProperty("duration", seconds);
		step.addProperty("polyline", origin + ";" + destination);
		step.addProperty("action", "");
		step.addProperty("assistant_action", "到达目的地");
		JsonArray steps = new JsonArray();
		steps.add(step);

		JsonObject path = new JsonObject();
		path.addProperty("distance", String.valueOf(metres));
		path.addProperty("duration", seconds);
		path.addProperty("strategy", "速度最快");
		path.addProperty("tolls", "0");
		path.addProperty("toll_distance", "0");
		path.addProperty("restriction", "0");
		path.addProperty("traffic_lights", "0");
		path.add("steps", steps);
		JsonArray paths = new JsonArray();
		paths.add(path);

		JsonObject route = new JsonObject();
		route.addProperty("origin", origin);
		route.addProperty("destination", destination);
		route.addProperty("taxi_cost", "");
		route.add("paths", paths);
		return route;
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
