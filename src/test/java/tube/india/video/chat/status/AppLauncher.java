package tube.india.video.chat.status;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import apiserver.ApiServer;

/**
 * Starts the app as its host would: the stand-in server on a port (default 8080), then
 * MainActivity in Robolectric through the manifest's MyApplication; prints what the first screen
 * shows.
 */
public class AppLauncher {
    public static void main(String[] args) throws Exception {
        ApiServer server = ApiServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.setProperty("api.base.url", server.baseUrl());
        System.out.println("Server: " + server.baseUrl());
        Result result = new JUnitCore().run(LaunchTest.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
