// Stand-in, for tries on this machine only: it plays the quiz server, the chart renderer and the
// host of the waiting picture, which can't be had here. Users, questions and games live in memory.
// Start: java stubs/QuizStandIn.java PORT ADMIN PASSWORD [SECONDS]
// Quiz server: GET /login, /adduser, ...; chart: GET /chart?labels=A,B&data1=1,2; waiting picture: GET /loading

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringJoiner;
import java.util.UUID;

import javax.imageio.ImageIO;

public class QuizStandIn {

    record User(String uuid, String name, String password, int permsLvl) {}

    record Question(String uuid, String text, String[] replies, boolean[] right) {}

    static class Game {
        User host;
        List<User> players = new ArrayList<>();
        int[] points = new int[2];
        long started;

        long timeLeft() {
            return started == 0 ? seconds : Math.max(0, seconds - (System.currentTimeMillis() - started) / 1000);
        }

        boolean running() {
            return started != 0 && timeLeft() > 0;
        }

        int team(User user) {
            return players.indexOf(user) % 2;
        }
    }

    static final Map<String, User> users = new HashMap<>();
    static final List<Question> questions = new ArrayList<>();
    static final Map<String, Game> games = new HashMap<>();
    static final Random random = new Random();
    static int seconds = 60;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        if (args.length > 3) seconds = Integer.parseInt(args[3]);
        User admin = new User(UUID.randomUUID().toString(), args[1], args[2], 100);
        users.put(admin.uuid(), admin);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", QuizStandIn::handle);
        server.start();
        System.out.println("Quiz stand-in on http://localhost:" + args[0] + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        byte[] body;
        if (path.equals("chart") || path.equals("loading")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            BufferedImage image = path.equals("chart") ? chart(p) : new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            body = out.toByteArray();
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            body = json(answer(path, p)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // key=value, or key*value with '_' for spaces (the form of addquestions); values URL-encoded
    static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("[=*]", 2);
            if (kv.length == 2) {
                String value = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                map.put(kv[0], pair.charAt(kv[0].length()) == '=' ? value : value.replace('_', ' '));
            }
        }
        return map;
    }

    static Map<String, Object> answer(String path, Map<String, String> p) {
        User user = users.get(p.getOrDefault("uuid", p.get("user")));
        Game game = games.get(p.getOrDefault("code", p.get("gameid")));
        switch (path) {
            case "login": {
                for (User u : users.values())
                    if (u.name().equals(p.get("user")) && u.password().equals(p.get("password")))
                        return reply(9999, "Angemeldet als " + u.name(), "uuid", u.uuid(), "name", u.name(), "permsLvl", u.permsLvl());
                return reply(1001, "Nutzername oder Passwort falsch");
            }
            case "adduser": {
                String name = p.getOrDefault("user", "");
                if (name.isEmpty() || users.values().stream().anyMatch(u -> u.name().equals(name)))
                    return reply(1002, "Nutzername leer oder schon vergeben");
                User u = new User(UUID.randomUUID().toString(), name, p.getOrDefault("password", ""), 0);
                users.put(u.uuid(), u);
                return reply(9995, "Nutzer " + name + " erstellt");
            }
            case "addquestions": {
                String text = p.getOrDefault("questions", "");
                if (text.isEmpty()) return reply(1002, "Die Frage ist leer");
                String[] replies = new String[5];
                boolean[] right = new boolean[5];
                for (int i = 0; i < 5; i++) {
                    String value = p.getOrDefault("reply" + (i + 1), "");
                    String reply = value.substring(0, Math.max(0, value.lastIndexOf('*')));
                    if (!reply.isEmpty() && !reply.equals("nf")) {
                        replies[i] = reply;
                        right[i] = value.endsWith("*true");
                    }
                }
                questions.add(new Question(UUID.randomUUID().toString(), text, replies, right));
                return reply(9994, "Frage gespeichert");
            }
            case "create": {
                if (user == null) return reply(1004, "Nutzer unbekannt");
                String code;
                do code = String.valueOf(100000 + random.nextInt(900000)); while (games.containsKey(code));
                Game created = new Game();
                created.host = user;
                games.put(code, created);
                return reply(9998, "Spiel erstellt", "gameID", code);
            }
            case "join": {
                if (game == null) return reply(1005, "Spiel nicht gefunden");
                if (user == null) return reply(1004, "Nutzer unbekannt");
                if (!game.players.contains(user)) game.players.add(user);
                return reply(9996, "Spiel beigetreten");
            }
            case "gameinfos": {
                if (game == null) return reply(1005, "Spiel nicht gefunden");
                boolean ended = game.started != 0 && !game.running();
                List<String> names = new ArrayList<>();
                game.players.forEach(u -> names.add(u.name()));
                Map<String, Object> info = reply(9997, "Spiel " + p.get("code"), "playing", game.running(), "time", game.timeLeft(),
                        "teams", 2, "players", names.toString(), "winner", ended ? (game.points[1] > game.points[0] ? 1 : 0) : "null");
                for (int i = 0; i < 2; i++) {
                    info.put("team" + i + "#name", "Team " + (i + 1));
                    info.put("team" + i + "#points", game.points[i]);
                }
                return info;
            }
            case "startGame": {
                if (game == null) return reply(1005, "Spiel nicht gefunden");
                if (user != game.host || game.started != 0) return reply(1006, "Nur der Host startet das Spiel, und nur einmal");
                game.started = System.currentTimeMillis();
                return reply(9993, "Spiel gestartet");
            }
            case "gameplayerinfo": {
                if (game == null || !game.players.contains(user)) return reply(1006, "Kein Spieler dieses Spiels");
                return reply(10000, "Spieler gefunden", "teamName", "Team " + (game.team(user) + 1));
            }
            case "getquestion": {
                if (questions.isEmpty()) return reply(1007, "Keine Fragen vorhanden");
                Question q = questions.get(random.nextInt(questions.size()));
                Map<String, Object> out = reply(9990, "Frage", "q", q.text(), "UUID", q.uuid());
                for (int i = 0; i < 5; i++)
                    if (q.replies()[i] != null) out.put("reply" + (i + 1), q.replies()[i] + "###" + q.right()[i]);
                return out;
            }
            case "gamequestions": {
                if (game == null) return reply(1005, "Spiel nicht gefunden");
                if (!game.players.contains(user)) return reply(1006, "Kein Spieler dieses Spiels");
                if (!game.running()) return reply(1006, "Das Spiel läuft nicht");
                Question q = questions.stream().filter(x -> x.uuid().equals(p.get("questionid"))).findFirst().orElse(null);
                if (q == null) return reply(1007, "Frage nicht gefunden");
                String[] ticked = p.getOrDefault("ticked", "").split("\\*");
                for (int i = 0; i < 5; i++)
                    if (i >= ticked.length || Boolean.parseBoolean(ticked[i]) != q.right()[i]) return reply(9992, "Leider falsch");
                game.points[game.team(user)]++;
                return reply(9991, "Richtig");
            }
            default:
                return reply(1000, "Unbekannte Anfrage: " + path);
        }
    }

    static Map<String, Object> reply(int type, String message, Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        map.put("message", message);
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    static String json(Map<String, Object> map) {
        StringJoiner joiner = new StringJoiner(",", "{", "}");
        map.forEach((key, value) -> joiner.add(quote(key) + ":" + (value instanceof String s ? quote(s) : value)));
        return joiner.toString();
    }

    static String quote(String text) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : text.toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    // one bar per label, with its name below and its value above
    static BufferedImage chart(Map<String, String> p) {
        String[] labels = p.getOrDefault("labels", "").split(",");
        String[] data = p.getOrDefault("data1", "").split(",");
        double max = 1;
        for (String d : data) max = Math.max(max, Double.parseDouble(d));
        BufferedImage image = new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 800, 500);
        int width = 800 / labels.length;
        for (int i = 0; i < labels.length; i++) {
            int height = (int) (380 * Double.parseDouble(data[i]) / max);
            g.setColor(new Color(70, 130, 180));
            g.fillRect(i * width + width / 4, 450 - height, width / 2, height);
            g.setColor(Color.BLACK);
            g.drawString(labels[i], i * width + width / 4, 470);
            g.drawString(data[i], i * width + width / 4, 445 - height);
        }
        g.dispose();
        return image;
    }
}
