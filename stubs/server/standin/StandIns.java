/*
 * Starts the stand-ins for the app's outside servers on this machine: the backend (which the app reaches
 * through the JVM's HTTP proxy setting, whatever host it names), the push server, whose route call the
 * backend answers, and the map's driving-route service. One set per JVM.
 */
package standin;

import standin.amap.DrivingRoute;
import standin.backend.BackendServer;
import standin.push.PushServer;

public final class StandIns {

	public static BackendServer backend;
	public static PushServer push;
	public static DrivingRoute route;

	private StandIns() {
	}

	/** Starts both servers once and points http.proxyHost/http.proxyPort at the backend. */
	public static synchronized void start() throws Exception {
		if (backend == null) {
			backend = BackendServer.start(0);
			push = PushServer.start(0);
			backend.handle("/serverInfo/req", push.routeHandler());
			route = new DrivingRoute();
			backend.handle("/v3/direction/driving", route);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	/** Runs the stand-ins on their own until the process is stopped. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend (HTTP proxy) on 127.0.0.1:" + backend.port());
		Thread.currentThread().join();
	}
}
