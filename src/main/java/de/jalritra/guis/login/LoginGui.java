/*
 * Shows a fixed login form and, on the button, sends the username and password to the server's
 * login endpoint. On a type 9999 answer it stores the returned uuid and name in Cache. Then it
 * hides Cache.loginGui and opens the admin window for a permission level of 80 or more, or the
 * join-game window otherwise. Any other answer shows the server's message and leaves the form
 * open.
 */
package de.jalritra.guis.login;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.jalritra.Main;
import de.jalritra.guis.admin.AdminGUI;
import de.jalritra.guis.game.JoinGameGUI;
import de.jalritra.util.Cache;
import de.jalritra.util.HTTP;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class LoginGui extends JFrame {

    /**
     * Static so the static connect() can read the fields; the constructor must run before
     * connect() is called.
     */
    private static JPanel contentPane;
    private static JTextField txtUsername;
    private static JPasswordField txtPasswort;

    public LoginGui () {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setResizable(false);
        setTitle("Login");

        setBounds(100, 100, 320, 200);
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        contentPane.setLayout(null);

        JTextArea user = new JTextArea();
        user.setText("Nutzername:");
        // With width 320 and height 200, every row starts at x = 32; the rows sit at y = 20, 40,
        // 60 and 80, and the button at 100.
        user.setBounds(getWidth() / 10, getHeight() / 2 - 80, 220, 20);
        user.setColumns(10);
        user.setEditable(false);
        contentPane.add(user);

        txtUsername = new JTextField();
        txtUsername.setText("");
        txtUsername.setBounds(getWidth() / 10, getHeight() / 2 - 60, 220, 20);
        txtUsername.setColumns(10);
        contentPane.add(txtUsername);

        JTextArea password = new JTextArea();
        password.setText("Passwort:");
        password.setBounds(getWidth() / 10, getHeight() / 2 - 40, 220, 20);
        password.setColumns(10);
        password.setEditable(false);
        contentPane.add(password);

        txtPasswort = new JPasswordField();
        txtPasswort.setText("");
        txtPasswort.setBounds(getWidth() / 10, getHeight() / 2 - 20, 220, 20);
        txtPasswort.setColumns(10);
        contentPane.add(txtPasswort);

        JButton btnConnect = new JButton("Einloggen");
        btnConnect.setBounds(getWidth() / 10, getHeight() / 2, 220, 23);
        btnConnect.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                connect();
            }
        });
        contentPane.add(btnConnect);

        setLocationRelativeTo(null);
        setVisible(true);
    }

    public static void connect() {
        // Both values are URL-encoded so characters such as "&" or spaces cannot break the query
        // string.
        String url = Main.getBasicURL()+"login?user="+encode(txtUsername.getText())+"&password="+encode(new String(txtPasswort.getPassword()));
        JsonObject json = JsonParser.parseString(HTTP.getHttp(url)).getAsJsonObject();

        // Logs the server's type and message to standard output for every attempt.
        System.out.println(json.get("type").getAsString() + " | " + json.get("message").getAsString());
        if (json.get("type").getAsString().equalsIgnoreCase("9999")) {
            Cache.uuid = json.get("uuid").getAsString();
            Cache.name = json.get("name").getAsString();
        } else {
            JOptionPane.showMessageDialog(null, json.get("message").getAsString(), "Information", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Read only after a successful login; a level of exactly 80 already opens the admin
        // window.
        if (json.get("permsLvl").getAsInt() >= 80) {
            Cache.adminGUI = new AdminGUI();
            // Relies on Cache.loginGui being set to this window beforehand.
            Cache.loginGui.setVisible(false);
            Cache.adminGUI.setVisible(true);
        } else {
            Cache.loginGui.setVisible(false);
            Cache.joinGameGUI = new JoinGameGUI();
            Cache.joinGameGUI.setVisible(true);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
