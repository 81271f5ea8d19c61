package de.jalritra;

import de.jalritra.guis.login.LoginGui;
import de.jalritra.util.Cache;

import java.io.IOException;

public class Main {

    private static String basic_url = "http://quiz.example:8080/";

    public static void main(String[] args) throws IOException {
        LoginGui loginGui = new LoginGui();
        Cache.loginGui = loginGui;
        loginGui.setVisible(true);
    }

    public static String getBasicURL() {
        return basic_url;
    }

}
