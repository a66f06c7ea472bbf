// Stand-in for the frp library, which is built from Go elsewhere and not served. It reads the
// config it is given, reports what it found through the log listener and blocks until stopped;
// it opens no connection.
package frp;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

public class Frp {
    private static String suffix = "";
    private static FrpLogListener listener;
    private static CountDownLatch frpcStop;
    private static CountDownLatch frpsStop;

    public static void init(String versionSuffix) {
        suffix = versionSuffix;
    }

    public static void setFrpLogListener(FrpLogListener frpLogListener) {
        listener = frpLogListener;
    }

    public static void runFrpc(String name, String configPath) {
        frpcStop = new CountDownLatch(1);
        run("frpc", configPath, frpcStop);
    }

    public static void runFrps(String configPath, boolean strict) {
        frpsStop = new CountDownLatch(1);
        run("frps", configPath, frpsStop);
    }

    public static void stopFrpc() {
        stop(frpcStop);
    }

    public static void stopFrps() {
        stop(frpsStop);
    }

    private static void run(String program, String configPath, CountDownLatch stop) {
        log(program + suffix + " reads " + configPath);
        try {
            for (String line : Files.readAllLines(Paths.get(configPath))) {
                String trimmed = line.trim();
                if (trimmed.startsWith("[")) {
                    log("section " + trimmed);
                }
            }
            stop.await();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log(program + suffix + " stopped");
    }

    private static void stop(CountDownLatch stop) {
        if (stop != null) {
            stop.countDown();
        }
    }

    private static void log(String line) {
        if (listener != null) {
            listener.log(line);
        }
    }
}
