// Stand-in for the app's server, which can't be had: its two Hessian services (number information
// and reports) on 127.0.0.1, keeping the reports it receives and answering from them.
package stubs;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaldanor.mobileassistant.access.db.LocationManager;
import com.zaldanor.mobileassistant.access.hessian.HNumberInfoService;
import com.zaldanor.mobileassistant.access.hessian.HReportService;
import com.zaldanor.mobileassistant.hessian.so.HNumberInfo;
import com.zaldanor.mobileassistant.hessian.so.HProof;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

public final class ReportServer {
    /** One report as the server keeps it: the proof's type and message. */
    public record Report(int type, String message) {}

    private static final String PATH = "/mobileAssistant/service/";
    private static final Map<String, List<Report>> received = new HashMap<>();
    private static HttpServer server;

    private ReportServer() {}

    /** Starts the server once (per class loader); later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Services services = new Services();
        serve("numberInfo", new HessianSkeleton(services, HNumberInfoService.class));
        serve("reportInfo", new HessianSkeleton(services, HReportService.class));
        server.start();
        reset();
    }

    /** The base URL the app appends "numberInfo" or "reportInfo" to. */
    public static String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** Forgets every report received, then loads the earlier reports of stubs/server-seed.txt. */
    public static synchronized void reset() {
        received.clear();
        try {
            for (String line : Files.readAllLines(Path.of("stubs/server-seed.txt"), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t", 3);
                if (f.length == 3) {
                    keep(f[0], new Report(Integer.parseInt(f[1]), f[2]));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What the server keeps for a number, oldest first (seed reports included). */
    public static synchronized List<Report> reports(String number) {
        return List.copyOf(received.getOrDefault(number, List.of()));
    }

    private static synchronized void keep(String number, Report report) {
        received.computeIfAbsent(number, n -> new ArrayList<>()).add(report);
    }

    private static void serve(String name, HessianSkeleton skeleton) {
        server.createContext(PATH + name, exchange -> {
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The sandbox's class loader, so HProof and HNumberInfo are the app's classes.
                skeleton.invoke(exchange.getRequestBody(), out, new SerializerFactory(ReportServer.class.getClassLoader()));
                reply(exchange, 200, out.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "x-application/hessian" : "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** Field access by reflection: the wire objects have no setters, and HProof no getters. */
    private static Object get(Object o, String field) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String field, Object value) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Both services; each skeleton exposes only its own interface. */
    static final class Services implements HNumberInfoService, HReportService {
        @Override
        public int reportWarningNumberWithProof(String number, HProof proof) {
            try {
                int type = proof == null ? 0 : (Integer) get(proof, "type");
                if (type < 1 || type > 6) {
                    return 0;
                }
                keep(number, new Report(type, (String) get(proof, "message")));
                return 1;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Type 3 (unknown) with no reports, else 1 (harasser) unless defraud proofs (4..6) outnumber harass ones (1..3): 2. */
        @Override
        public HNumberInfo getNumberInformation(String number) {
            List<Report> kept = reports(number);
            long harass = kept.stream().filter(r -> r.type() <= 3).count();
            int type = kept.isEmpty() ? 3 : harass >= kept.size() - harass ? 1 : 2;
            HNumberInfo info = new HNumberInfo();
            try {
                set(info, "type", type);
                set(info, "reportedTimes", kept.size());
                set(info, "location", LocationManager.INSTANCE.getLocation(RuntimeEnvironment.getApplication(), number));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return info;
        }

        @Override
        public List<HNumberInfo> getNumberInformations(List<String> numbers) {
            List<HNumberInfo> infos = new ArrayList<>();
            for (String number : numbers) {
                infos.add(getNumberInformation(number));
            }
            return infos;
        }
    }
}
