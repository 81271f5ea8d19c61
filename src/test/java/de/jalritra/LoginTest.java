package de.jalritra;

import static de.jalritra.TestServer.login;
import static de.jalritra.TestServer.window;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.jalritra.guis.admin.AdminGUI;
import de.jalritra.guis.game.JoinGameGUI;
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

        TestServer.reset();
        login(0);
        window(JoinGameGUI.class);
    }
}
