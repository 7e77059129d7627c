package io.garrerel.networq;

import io.garrerel.networq.server.NetworqServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start command: the replacement web service, then the app's launcher screen under Robolectric. */
public class AppStart {
    public static void main(String[] args) {
        // The server starts before the screen, so the screen's first requests find it running.
        System.out.println("Web service at " + NetworqServer.ensureStarted());
        Result result = new JUnitCore().run(LaunchScreen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit code is 0 only when every test passed. System.exit also ends any threads still
        // running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
