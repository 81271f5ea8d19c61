/*
 * Drives the admin screens end to end against the loopback test server. Each test logs in at
 * permission level 100, clicks through the admin menu and fills a form. It then sets the server's
 * JSON answer and checks both what the screen shows and the exact request URI sent. Answers are
 * registered before the click that triggers the request, because the server replies 404 to a path
 * that has none. The reset after each test disposes all windows, so window() in the next test
 * cannot pick up a screen left over from this one.
 */
package de.jalritra;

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
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.jalritra.guis.admin.AddQuestionsGUI;
import de.jalritra.guis.admin.AddUserGUI;
import de.jalritra.guis.admin.AdminGUI;
import de.jalritra.guis.game.CreateGameGUI;
import de.jalritra.guis.game.GameGUI;

class AdminJobsTest {

    @AfterEach
    void reset() throws Exception {
        TestServer.reset();
    }

    @Test
    void addUserSendsNameAndPasswordAndShowsTheMessage() throws Exception {
        // Permission level 100 lands on the admin menu, as LoginTest also checks.
        login(100);
        click(window(AdminGUI.class), "Nutzer Erstellen");
        AddUserGUI gui = window(AddUserGUI.class);
        List<JTextField> fields = all(gui, JTextField.class);
        fields.get(0).setText("Anna Lena");
        fields.get(1).setText("p&ss");
        // The expected URI below shows the form encoding: the space in "Anna Lena" is sent as '+',
        // and the '&' in the password as %26, so it cannot split the query.
        answers.put("adduser", q -> "{\"type\":9995,\"message\":\"Nutzer erstellt\"}");
        click(gui, "Nutzer erstellen");

        // The dialog only appears after the answer arrives, so by then the request is already
        // recorded and the contains check cannot race it.
        assertEquals("Nutzer erstellt", closeDialog());
        assertTrue(requests.contains("/adduser?user=Anna+Lena&password=p%26ss"));
    }

    @Test
    void addQuestionSendsTheFormAndGivesAnEmptyOne() throws Exception {
        login(100);
        click(window(AdminGUI.class), "Fragen Erstellen");
        AddQuestionsGUI gui = window(AddQuestionsGUI.class);
        List<JTextField> fields = all(gui, JTextField.class);
        fields.get(0).setText("Was treibt Windräder an");
        fields.get(1).setText("Wind & Luft");
        fields.get(2).setText("Kohle");
        all(gui, JCheckBox.class).get(0).setSelected(true);
        all(gui, JComboBox.class).get(0).setSelectedItem("Windkraftwerke");
        answers.put("addquestions", q -> "{\"type\":9994,\"message\":\"Frage gespeichert\"}");
        click(gui, "Erstellen");

        // The filled form goes away and a fresh one is shown, so the test waits for the old one to
        // close before looking up the new one.
        await(() -> !gui.isShowing());
        // The question form uses key*value pairs, with '_' for spaces and UTF-8 percent encoding
        // ('ä' becomes %C3%A4, '&' becomes %26). The three reply fields left at their prefilled
        // text go out as "nf" with false, and the uuid is the "u-1" from the login.
        assertTrue(requests.contains("/addquestions?questions*Was_treibt_Windr%C3%A4der_an&reply1*Wind_%26_Luft*true&reply2*Kohle*false&reply3*nf*false"
                + "&reply4*nf*false&reply5*nf*false&class*10&topic*Windkraftwerke&uuid*u-1"));
        AddQuestionsGUI empty = window(AddQuestionsGUI.class);
        // The fresh form has one blank question field and five reply fields prefilled with "nf",
        // in that order.
        assertEquals(List.of("", "nf", "nf", "nf", "nf", "nf"), all(empty, JTextField.class).stream().map(JTextField::getText).toList());
        assertTrue(all(empty, JCheckBox.class).stream().noneMatch(JCheckBox::isSelected));
    }

    @Test
    void createGameOpensTheHostScreenOrShowsTheMessage() throws Exception {
        login(100);
        click(window(AdminGUI.class), "Spiel erstellen");
        CreateGameGUI gui = window(CreateGameGUI.class);
        // An error type makes the screen show only the message: the dialog text is checked, and no
        // game window may have opened.
        answers.put("create", q -> "{\"type\":1004,\"message\":\"Nutzer unbekannt\"}");
        click(gui, "Erstellen");
        assertEquals("Nutzer unbekannt", closeDialog());
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof GameGUI));

        // Each answer checks its query, so a wrong user or code gets null, which the test server
        // turns into a 404 instead of a success.
        answers.put("create", q -> q.equals("user=u-1") ? "{\"type\":9998,\"message\":\"ok\",\"gameID\":\"C4\"}" : null);
        answers.put("gameinfos", q -> q.equals("code=C4") ? "{\"type\":9997,\"playing\":false,\"players\":\"[]\",\"winner\":\"null\"}" : null);
        click(gui, "Erstellen");
        // The host screen takes its title from the gameID in the create answer.
        assertEquals("Spiel: C4", window(GameGUI.class).getTitle());
    }
}
