/*
 * Checks where login leads: level 100 opens the admin menu and caches the uuid, level 0 opens the
 * join screen, and a failed login shows the server's message while the login screen stays up.
 */
package de.jalritra;

import static de.jalritra.TestServer.answers;
import static de.jalritra.TestServer.click;
import static de.jalritra.TestServer.closeDialog;
import static de.jalritra.TestServer.login;
import static de.jalritra.TestServer.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.jalritra.guis.admin.AdminGUI;
import de.jalritra.guis.game.JoinGameGUI;
import de.jalritra.guis.login.LoginGui;
import de.jalritra.util.Cache;

class LoginTest {

    @AfterEach
    void reset() throws Exception {
        TestServer.reset();
    }

    @Test
    void adminGetsTheMenuAndPlayerTheJoinScreen() throws Exception {
        login(100);
        window(AdminGUI.class);
        assertEquals("u-1", Cache.uuid);

        // Disposing the admin menu before the second login keeps window() from finding screens
        // from the first one.
        TestServer.reset();
        login(0);
        window(JoinGameGUI.class);
    }

    @Test
    void wrongLoginShowsTheMessageAndStaysOnTheLogin() throws Exception {
        answers.put("login", q -> "{\"type\":1001,\"message\":\"Nutzername oder Passwort falsch\"}");
        // Started directly instead of through login(), which would register a successful login
        // answer over the failing one.
        Main.main(new String[0]);
        LoginGui gui = window(LoginGui.class);
        click(gui, "Einloggen");
        assertEquals("Nutzername oder Passwort falsch", closeDialog());
        assertTrue(gui.isShowing());
    }
}
