/*
 * Collects a user name and password, creates that account through the server's adduser endpoint
 * and shows the server's reply in a dialog. Closing only hides the window, and each click sends
 * one request.
 */
package de.jalritra.guis.admin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.jalritra.Main;
import de.jalritra.util.HTTP;

import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class AddUserGUI extends JFrame {

    private JPanel contentPane;
    private JTextField txtUsername;
    private JTextField txtPasswort;

    public AddUserGUI() {
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setTitle("Nutzer hinzufügen");
        setBounds(100, 100, 400, 300);
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        contentPane.setLayout(null);

        JTextArea user = new JTextArea();
        user.setText("Nutzername:");
        // With the 400 by 300 frame, getWidth()/10 is 40 and the five widgets stack at y 70, 90,
        // 110, 130 and 150, 20 pixels apart.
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
        txtPasswort = new JTextField();
        txtPasswort.setText("");
        txtPasswort.setBounds(getWidth() / 10, getHeight() / 2 - 20, 220, 20);
        txtPasswort.setColumns(10);
        contentPane.add(txtPasswort);

        JButton btnConnect = new JButton("Nutzer erstellen");
        btnConnect.setBounds(getWidth() / 10, getHeight() / 2, 220, 23);
        btnConnect.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Both values are URL encoded, so a name such as "a b&c" arrives as a+b%26c
                // instead of splitting the query.
                String url = Main.getBasicURL() + "adduser?user=" + encode(txtUsername.getText()) + "&password=" + encode(txtPasswort.getText());
                // The reply is read as a JSON object; only its message member is used.
                JsonObject json = JsonParser.parseString(HTTP.getHttp(url)).getAsJsonObject();
                // The dialog appears for every reply, whatever its type, and with a null parent it
                // is centred on the screen.
                JOptionPane.showMessageDialog(null, json.get("message").getAsString(), "Information", JOptionPane.ERROR_MESSAGE);
            }
        });
        contentPane.add(btnConnect);

        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch only wraps the checked
     * exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
