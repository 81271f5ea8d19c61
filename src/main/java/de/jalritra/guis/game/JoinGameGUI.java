/*
 * Asks for a game id, sends a join request for the current user and, when the server accepts,
 * opens PlayerGameGUI for that id and hides the window held in Cache.joinGameGUI. The field and
 * panel are static so the static joinGame can read them, which means it always reads the most
 * recently built window.
 */
package de.jalritra.guis.game;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.jalritra.Main;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class JoinGameGUI extends JFrame {

    private static JPanel contentPane;
    private static JTextField txtGameID;

    public JoinGameGUI() {
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setTitle("Quiz von Anna und Ben");
        setResizable(false);
        setBounds(100, 100, 350, 200);
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        contentPane.setLayout(null);

        JTextArea user = new JTextArea();
        user.setText("SpielID:");
        user.setBounds(getWidth() / 10, getHeight() / 2 - 80, 250, 20);
        user.setColumns(10);
        user.setEditable(false);
        contentPane.add(user);
        txtGameID = new JTextField();
        txtGameID.setText("");
        // Layout in the fixed 350 by 200 frame: x 35, label at y 20, field at y 40 and button at y
        // 100.
        txtGameID.setBounds(getWidth() / 10, getHeight() / 2 - 60, 250, 20);
        txtGameID.setColumns(10);
        contentPane.add(txtGameID);

        JButton btnConnect = new JButton("Spiel Betreten");
        btnConnect.setBounds(getWidth() / 10, getHeight() / 2, 250, 23);
        btnConnect.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JoinGameGUI.joinGame();
            }
        });
        contentPane.add(btnConnect);

        setLocationRelativeTo(null);
        setVisible(true);
    }

    private static void joinGame() {
        // Only the id is URL encoded; Cache.uuid is appended as it is.
        String url = Main.getBasicURL()+"join?code="+encode(txtGameID.getText())+"&uuid="+ Cache.uuid;
        JsonObject json = JsonParser.parseString(HTTP.getHttp(url)).getAsJsonObject();

        // Only type 9996 counts as joined; any other type is printed, its message shown, and the
        // window stays open.
        if (!json.get("type").getAsString().equalsIgnoreCase("9996")) {
            System.out.println(json.get("type").getAsString());
            JOptionPane.showMessageDialog(null, json.get("message").getAsString(), "Information", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // PlayerGameGUI gets the id as typed, not the encoded form sent in the request.
        PlayerGameGUI playerGameGUI = new PlayerGameGUI(txtGameID.getText());
        playerGameGUI.setVisible(true);
        // Requires Cache.joinGameGUI to have been set, as AdminGUI does, or this call throws a
        // NullPointerException.
        Cache.joinGameGUI.setVisible(false);
    }

    /**
     * UTF-8 support is required of every Java platform, so the exception is only wrapped.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
