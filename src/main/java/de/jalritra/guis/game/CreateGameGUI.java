/*
 * Offers one button that asks the server to create a game for the current user and, on success,
 * hides itself and opens the host view GameGUI for the returned game id.
 */
package de.jalritra.guis.game;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.jalritra.Main;
import de.jalritra.util.Cache;
import de.jalritra.util.HTTP;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class CreateGameGUI extends JFrame {

    private JPanel contentPane;
    private JTextField playTime;
    private JTextField playTeams;

    public CreateGameGUI() {
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setTitle("Spiel erstellen");
        setBounds(100, 100, 400, 300);

        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        contentPane.setLayout(null);

        JButton btnConnect = new JButton("Erstellen");
        // Centred horizontally: 400/2 - 110 + 1 gives x 91, and y is half the 300 pixel height.
        btnConnect.setBounds((getWidth() / 2) - (220 / 2) + 1, getHeight()/2, 220, 23);
        btnConnect.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The user parameter is the uuid held in Cache at click time.
                String url = Main.getBasicURL()+"create?user="+Cache.uuid;
                JsonObject json = JsonParser.parseString(HTTP.getHttp(url)).getAsJsonObject();
                // Only a type of 9998 counts as success; any other type shows the server's message
                // and leaves this window open.
                if (!json.get("type").getAsString().equalsIgnoreCase("9998")) {
                    JOptionPane.showMessageDialog(null, json.get("message").getAsString(), "Information", JOptionPane.ERROR_MESSAGE);
                }else {
                    System.out.println(json.get("gameID").getAsString());
                    setVisible(false);
                    // GameGUI shows itself and starts polling in its constructor, so nothing else
                    // needs to be called on it.
                    new GameGUI(json.get("gameID").getAsString());
                }
            }
        });
        contentPane.add(btnConnect);


        setLocationRelativeTo(null);
        setVisible(true);
    }
}
