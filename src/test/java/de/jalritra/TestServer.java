package de.jalritra;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import de.jalritra.guis.login.LoginGui;

/** The quiz server, chart and picture host for the tests, on loopback, with lookups into the screens. */
public class TestServer {

    /** The request URIs as sent, e.g. "/adduser?user=Anna&password=pw". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    /** By path, the JSON answer to a decoded query; no answer (null) gives 404. Chart and picture get a PNG unless given one. */
    public static final Map<String, Function<String, String>> answers = new ConcurrentHashMap<>();
    private static final byte[] png;

    static {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", TestServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            String base = "http://localhost:" + server.getAddress().getPort() + "/";
            System.setProperty("quiz.url", base);
            System.setProperty("quiz.chart", base + "chart?");
            System.setProperty("quiz.loading", base + "loading");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
            png = out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath().substring(1);
        Function<String, String> answer = answers.get(path);
        String json = answer == null ? null : answer.apply(exchange.getRequestURI().getQuery());
        byte[] body = (path.equals("chart") || path.equals("loading")) && answer == null ? png : json == null ? null : json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Closes every window and forgets answers and requests; a left poll timer dies on its next 404. */
    public static void reset() throws Exception {
        answers.clear();
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) window.dispose();
        });
        requests.clear();
    }

    /** Starts the program and logs in; the server answers with this permsLvl and uuid "u-1". */
    public static void login(int permsLvl) throws Exception {
        answers.put("login", q -> "{\"type\":9999,\"message\":\"ok\",\"uuid\":\"u-1\",\"name\":\"Anna\",\"permsLvl\":" + permsLvl + "}");
        Main.main(new String[0]);
        click(window(LoginGui.class), "Einloggen");
    }

    /** Waits up to ten seconds until the probe gives something other than null or false. */
    public static <T> T await(Supplier<T> probe) {
        long end = System.nanoTime() + 10_000_000_000L;
        T value;
        while ((value = probe.get()) == null || Boolean.FALSE.equals(value)) {
            assertTrue(System.nanoTime() < end, "timed out");
            LockSupport.parkNanos(20_000_000);
        }
        return value;
    }

    /** The newest showing window of that type, once there is one. */
    public static <T extends Window> T window(Class<T> type) {
        return await(() -> {
            T found = null;
            for (Window window : Window.getWindows())
                if (type.isInstance(window) && window.isShowing()) found = type.cast(window);
            return found;
        });
    }

    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : root.getComponents()) {
            if (type.isInstance(component)) found.add(type.cast(component));
            if (component instanceof Container container) found.addAll(all(container, type));
        }
        return found;
    }

    /** Clicks the button with that text, once the window shows one, as a user would: on the event thread. */
    public static void click(Container root, String text) {
        AbstractButton button = await(() -> all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElse(null));
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Becomes true once the panel gets a component off the event thread. */
    public static AtomicBoolean addedOffEventThread(Container panel) {
        AtomicBoolean off = new AtomicBoolean();
        panel.addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent e) {
                if (!SwingUtilities.isEventDispatchThread()) off.set(true);
            }
        });
        return off;
    }

    /** Waits for a message dialog, closes it and returns its message. */
    public static String closeDialog() {
        JDialog dialog = window(JDialog.class);
        String message = String.valueOf(all(dialog, JOptionPane.class).get(0).getMessage());
        dialog.dispose();
        await(() -> !dialog.isShowing());
        return message;
    }
}
