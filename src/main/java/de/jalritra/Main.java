/*
 * Shows the login window, stored in Cache for other windows to reach, and serves three base URLs
 * that the quiz.url, quiz.chart and quiz.loading system properties can override.
 */
package de.jalritra;

import de.jalritra.guis.login.LoginGui;
import de.jalritra.util.Cache;

import java.io.IOException;

public class Main {

    private static String basic_url = System.getProperty("quiz.url", "http://quiz.example:8080/");
    /**
     * Ends in a question mark so callers append their query straight on, as GameGUI does with its
     * labels and data1 parameters.
     */
    private static String chart_url = System.getProperty("quiz.chart", "https://quickchart.io/chart/render/zm-d32de469-44d9-425c-aa56-3ab523f5d0d6?");
    private static String loading_url = System.getProperty("quiz.loading", "https://loading.quizhost.example/");

    public static void main(String[] args) throws IOException {
        LoginGui loginGui = new LoginGui();
        Cache.loginGui = loginGui;
        loginGui.setVisible(true);
    }

    public static String getBasicURL() {
        return basic_url;
    }

    public static String getChartURL() {
        return chart_url;
    }

    public static String getLoadingURL() {
        return loading_url;
    }

}
