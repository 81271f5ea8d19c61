/*
 * Static holders shared across the GUI classes: the session's uuid and name, replaced after login,
 * and the open windows.
 */
package de.jalritra.util;

import de.jalritra.guis.admin.AddQuestionsGUI;
import de.jalritra.guis.admin.AdminGUI;
import de.jalritra.guis.game.JoinGameGUI;
import de.jalritra.guis.login.LoginGui;

import java.util.UUID;

public class Cache {

    /**
     * A random value for each run until a login replaces it.
     */
    public static String uuid = UUID.randomUUID().toString();
    public static String name = "Hugo";

    public static LoginGui loginGui;
    public static JoinGameGUI joinGameGUI;
    public static AdminGUI adminGUI;
    public static AddQuestionsGUI addQuestionsGUI;

}
