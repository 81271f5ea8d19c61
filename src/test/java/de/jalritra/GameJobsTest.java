/*
 * Exercises the host lobby and scoreboard, the join flow and the player's question loop, with the
 * test server acting as the game backend. The screens keep polling gameinfos, so each test steers
 * them by swapping the JSON held in info rather than by registering new answers. host and
 * joinScreen connect gameinfos to that field for one game code. Most checks wait with await,
 * because results arrive through background requests. addedOffEventThread records whether a screen
 * adds components outside the Swing event thread.
 */
package de.jalritra;

import static de.jalritra.TestServer.addedOffEventThread;
import static de.jalritra.TestServer.all;
import static de.jalritra.TestServer.answers;
import static de.jalritra.TestServer.await;
import static de.jalritra.TestServer.click;
import static de.jalritra.TestServer.closeDialog;
import static de.jalritra.TestServer.login;
import static de.jalritra.TestServer.requests;
import static de.jalritra.TestServer.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.jalritra.guis.admin.AdminGUI;
import de.jalritra.guis.game.CreateGameGUI;
import de.jalritra.guis.game.GameGUI;
import de.jalritra.guis.game.JoinGameGUI;
import de.jalritra.guis.game.PlayerGameGUI;

class GameJobsTest {

    /**
     * A lobby that has not started, with two players and no winner yet.
     */
    private static final String LOBBY = "{\"type\":9997,\"playing\":false,\"time\":60,\"teams\":2,\"players\":\"[Anna, Ben]\",\"winner\":\"null\"}";

    /**
     * Read on every gameinfos request, so setting it mid-test changes what the next poll sees, for
     * example a start, an end or a vanished game.
     */
    private final AtomicReference<String> info = new AtomicReference<>(LOBBY);

    @AfterEach
    void reset() throws Exception {
        TestServer.reset();
    }

    /** The admin creates the game with that code; gameinfos for it answers with info. */
    private GameGUI host(String code) throws Exception {
        // Registered before the game is created, so the first poll of the new host screen already
        // gets an answer for this code.
        answers.put("gameinfos", q -> q.equals("code=" + code) ? info.get() : null);
        answers.put("create", q -> "{\"type\":9998,\"message\":\"ok\",\"gameID\":\"" + code + "\"}");
        login(100);
        click(window(AdminGUI.class), "Spiel erstellen");
        click(window(CreateGameGUI.class), "Erstellen");
        return window(GameGUI.class);
    }

    /**
     * Permission level 0 lands on the join screen. The code is typed in but not submitted, so the
     * caller still clicks "Spiel Betreten".
     */
    private JoinGameGUI joinScreen(String code) throws Exception {
        answers.put("gameinfos", q -> q.equals("code=" + code) ? info.get() : null);
        login(0);
        JoinGameGUI gui = window(JoinGameGUI.class);
        all(gui, JTextField.class).get(0).setText(code);
        return gui;
    }

    private long count(String request) {
        // Compares whole request URIs, so only polls for exactly this game code are counted.
        return requests.stream().filter(request::equals).count();
    }

    @Test
    void lobbyShowsPlayersAndCodeAndStartsTheGame() throws Exception {
        GameGUI gui = host("L5");
        // The lobby shows each player name as a button next to Start.
        await(() -> all(gui, AbstractButton.class).stream().map(AbstractButton::getText).toList().containsAll(List.of("Anna", "Ben", "Start")));
        assertTrue(all(gui, JTextField.class).stream().anyMatch(f -> f.getText().equals("Spielcode: L5")));

        answers.put("startGame", q -> "{\"type\":9993}");
        click(gui, "Start");
        await(() -> requests.contains("/startGame?uuid=u-1&code=L5"));

        // The close is dispatched on the event thread like a real one. Then the test waits three
        // seconds and allows at most one more poll, the one that may already have been under way.
        SwingUtilities.invokeAndWait(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
        long polls = count("/gameinfos?code=L5");
        LockSupport.parkNanos(3_000_000_000L);
        assertTrue(count("/gameinfos?code=L5") <= polls + 1, "the closed screen still polls");
    }

    @Test
    void scoreboardAsksTheChartForTeamPointsThenForTheWinner() throws Exception {
        info.set("{\"type\":9997,\"playing\":true,\"time\":30,\"teams\":2,\"team0#name\":\"Team 1\",\"team0#points\":1,"
                + "\"team1#name\":\"Team 2\",\"team1#points\":4,\"players\":\"[]\",\"winner\":\"null\"}");
        // A chart answer that yields null makes the test server reply 404, so the first chart
        // loads fail. The answer is removed once a request has arrived, and the screen is then
        // expected to show a label from a later, successful load.
        answers.put("chart", q -> null);
        GameGUI gui = host("S6");
        AtomicBoolean offEventThread = addedOffEventThread(gui.getContentPane());
        // Team names are URL-encoded (the space becomes %20), and the points are sent as doubles:
        // 1 and 4 become 1.0,4.0.
        await(() -> requests.contains("/chart?labels=Team%201,Team%202&data1=1.0,4.0"));
        answers.remove("chart");
        await(() -> !all(gui, JLabel.class).isEmpty());
        assertTrue(all(gui, JTextField.class).stream().anyMatch(f -> f.getText().equals("Spiel endet in 30 Sekunden")));

        // Ending the game with winner 1 makes the chart show only team1, "Team 2", with its 4
        // points.
        info.set(info.get().replace("\"playing\":true", "\"playing\":false").replace("\"winner\":\"null\"", "\"winner\":1"));
        await(() -> requests.contains("/chart?labels=Team%202&data1=4.0"));
        assertFalse(offEventThread.get());
    }

    @Test
    void joinOpensThePlayerScreenOrShowsTheMessage() throws Exception {
        JoinGameGUI gui = joinScreen("J7");
        // Type 1005 only shows the message, and the join screen stays open for another try.
        answers.put("join", q -> "{\"type\":1005,\"message\":\"Spiel nicht gefunden\"}");
        click(gui, "Spiel Betreten");
        assertEquals("Spiel nicht gefunden", closeDialog());
        assertTrue(gui.isShowing());

        answers.put("join", q -> q.equals("code=J7&uuid=u-1") ? "{\"type\":9996,\"message\":\"ok\"}" : null);
        // The loading picture fails at first, the same way as the chart above, and must still
        // appear on the player screen once it is served again.
        answers.put("loading", q -> null);
        click(gui, "Spiel Betreten");
        PlayerGameGUI player = window(PlayerGameGUI.class);
        await(() -> !gui.isShowing());
        await(() -> requests.contains("/loading"));
        answers.remove("loading");
        await(() -> !all(player, JLabel.class).isEmpty());
    }

    @Test
    void playerKeepsTicksUntilHandingInThenGetsTheNextQuestion() throws Exception {
        // A running game with only the time; the player screen needs no teams or players here.
        info.set("{\"type\":9997,\"playing\":true,\"time\":50}");
        AtomicInteger asked = new AtomicInteger();
        // Each fetch counts up, so question n has text "Frage n" and id "qn". Replies come as
        // text###correctness.
        answers.put("getquestion", q -> {
            int n = asked.incrementAndGet();
            return "{\"type\":9990,\"q\":\"Frage " + n + "\",\"UUID\":\"q" + n + "\",\"reply1\":\"Ja###true\",\"reply2\":\"Nein###false\"}";
        });
        answers.put("gameplayerinfo", q -> "{\"type\":10000,\"teamName\":\"Team 1\"}");
        answers.put("join", q -> "{\"type\":9996,\"message\":\"ok\"}");
        click(joinScreen("P8"), "Spiel Betreten");
        PlayerGameGUI gui = window(PlayerGameGUI.class);
        AtomicBoolean offEventThread = addedOffEventThread(gui.getContentPane());

        // The screen shows the question with a '?' added, followed by the reply texts in order.
        await(() -> all(gui, JTextField.class).stream().map(JTextField::getText).toList().equals(List.of("Frage 1?", "Ja", "Nein")));
        JCheckBox no = all(gui, JCheckBox.class).get(1);
        SwingUtilities.invokeAndWait(no::doClick);
        long polls = count("/gameinfos?code=P8");
        // After two more polls the same checkbox must still be there and still ticked, so polling
        // while the game runs does not rebuild the question.
        await(() -> count("/gameinfos?code=P8") >= polls + 2);
        assertSame(no, all(gui, JCheckBox.class).get(1));
        assertTrue(no.isSelected());
        assertEquals("Frage 1?", all(gui, JTextField.class).get(0).getText());

        answers.put("gamequestions", q -> "{\"type\":9992,\"message\":\"Leider falsch\"}");
        click(gui, "Abgeben");
        // The ticked flags for all five replies are joined by '*'. Only the second, "Nein", is
        // true, and the question id q1 comes from the first fetch.
        await(() -> requests.contains("/gamequestions?uuid=u-1&gameid=P8&questionid=q1&ticked=false*true*false*false*false"));
        await(() -> all(gui, JTextField.class).stream().anyMatch(f -> f.getText().equals("Frage 2?")));
        // The next question starts with no box ticked.
        assertTrue(all(gui, JCheckBox.class).stream().noneMatch(JCheckBox::isSelected));
        assertFalse(offEventThread.get());
    }

    @Test
    void hostAndPlayerScreensCloseWhenTheGameIsGone() throws Exception {
        GameGUI host = host("G9");
        answers.put("join", q -> "{\"type\":9996,\"message\":\"ok\"}");
        click(joinScreen("G9"), "Spiel Betreten");
        PlayerGameGUI player = window(PlayerGameGUI.class);

        // Once gameinfos answers 1005, the host screen and the player screen each show their own
        // dialog and close, so two dialogs are dismissed.
        info.set("{\"type\":1005}");
        assertEquals("Das Spiel G9 wurde nicht gefunden oder gelöscht!", closeDialog());
        assertEquals("Das Spiel G9 wurde nicht gefunden oder gelöscht!", closeDialog());
        assertFalse(host.isShowing() || player.isShowing());
    }
}
