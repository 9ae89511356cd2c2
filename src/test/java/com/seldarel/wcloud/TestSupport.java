/*
 * Shared test helpers: server returns the address from StandInServer.start, and waitFor polls a
 * condition while pumping the main looper.
 */
package com.seldarel.wcloud;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import wcloud.stub.StandInServer;

/** Starts the backend stand-in once per JVM (it sets wcloud.server) and waits while the main looper runs. */
public final class TestSupport {
	private TestSupport() {
	}

	public static String server() {
		return StandInServer.start();
	}

	/** Runs the main looper until the condition holds (network answers arrive on it), 10 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// Fails the test once 10 seconds of wall time pass; a condition already true returns
			// at once without idling.
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
