package com.bradeto.mapapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.MapServer;

/** The map library tests' stand-in map server, on a free port that the library is pointed at. */
public class StandInMapServer extends ExternalResource {
	private HttpServer server;

	@Override
	protected void before() throws IOException {
		server = MapServer.start(0, new File("stubs/data/map"));
		System.setProperty("bradeto.map.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@Override
	protected void after() {
		server.stop(0);
	}

	/** Runs the main looper until done holds, while other threads work; fails after 20 s. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
