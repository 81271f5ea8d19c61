/*
 * Host view of one game, rebuilt once a second from the server's gameinfos reply. A
 * java.util.Timer fires a task that re-posts itself to the Swing event thread and waits there, so
 * every poll, HTTP call and widget change runs on that thread and a tick cannot start before the
 * previous one is done. Each tick clears the panel and draws one of three states: a countdown with
 * a points chart while playing, a lobby with players, game code and start button before the game,
 * or the winner's chart after it. Closing the window cancels the timer.
 */
package de.jalritra.guis.game;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.jalritra.Main;
import de.jalritra.util.Cache;
import de.jalritra.util.HTTP;
import de.jalritra.util.RoundedBorder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class GameGUI extends JFrame {

    private JPanel contentPane;

    private static Font font1 = new Font("Arial", Font.BOLD, 35);

    public GameGUI(String idCode) {
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setTitle("Spiel: " + idCode);
        // The window fills the screen width and the screen height minus 50 pixels, and all later
        // layout is computed from these sizes.
        setBounds(100, 100, Toolkit.getDefaultToolkit().getScreenSize().width, Toolkit.getDefaultToolkit().getScreenSize().height - 50);
        contentPane = new JPanel();
        contentPane.setBackground(Color.DARK_GRAY);
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        contentPane.setLayout(null);
        // One timer per window; its thread runs the polling task, and windowClosing cancels it so
        // polls stop once the window is closed.
        Timer timer = new Timer();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                timer.cancel();
            }
        });
        // The extra thread only calls schedule; the first run follows at once with delay 0, then
        // one every 1000 ms.
        new Thread(() -> timer.schedule(
                new TimerTask() {
                    public void run() {
                        // On the timer thread the task hands itself to the event thread and blocks
                        // until that run ends; the second entry, now on the event thread, skips
                        // this block and does the work.
                        if (!SwingUtilities.isEventDispatchThread()) {
                            try {
                                SwingUtilities.invokeAndWait(this);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                            return;
                        }
                        String url = Main.getBasicURL()+"gameinfos?code="+idCode;
                        JsonObject object = JsonParser.parseString(HTTP.getHttp(url)).getAsJsonObject();
                        // On type 1005 the window is disposed and the task cancelled, so no later
                        // tick touches it.
                        if (object.get("type").getAsString().equalsIgnoreCase("1005")) {
                            setVisible(false);
                            dispose();
                            JOptionPane.showMessageDialog(null, "Das Spiel "+idCode+" wurde nicht gefunden oder gelöscht!", "Information", JOptionPane.ERROR_MESSAGE);
                            cancel();
                            return;
                        }
                        // Every tick rebuilds from nothing, so the previous buttons, fields and
                        // charts are removed first.
                        while (contentPane.getComponents().length != 0) {
                            contentPane.remove(0);
                        }
                        if (object.get("playing").getAsBoolean()) {
                            int playerTeams = object.get("teams").getAsInt();
                            String chartURL = Main.getChartURL();
                            String teamNames = "labels=";
                            String teamData = "data1=";
                            // Team i is read from the keys team<i>#name and team<i>#points; spaces
                            // in names become %20 and entries are comma separated, so teams "Team
                            // A" with 3 points and "B" with 5 give
                            // labels=Team%20A,B&data1=3.0,5.0.
                            for (int i = 0; i < playerTeams; i++) {
                                teamNames = teamNames + object.get("team" + i+"#name").getAsString().replace(" ", "%20");
                                teamData = teamData + object.get("team" + i+"#points").getAsDouble();
                                if (i == playerTeams-1)
                                    break;
                                else {
                                    teamNames = teamNames + ",";
                                    teamData = teamData + ",";
                                }
                            }
                            chartURL = chartURL + teamNames+"&"+teamData;

                            JTextField field = new JTextField("Spiel endet in " + object.get("time").getAsInt() + " Sekunden");
                            field.setBounds((getWidth() / 2) - (480 / 2), 10, 480, 30);
                            field.setEditable(false);
                            field.setHorizontalAlignment(JTextField.CENTER);
                            field.setFont(font1);
                            contentPane.add(field);

                            try {
                                // The chart image is fetched on the event thread; any failure,
                                // such as a bad URL or an unreadable image, is only printed and
                                // the tick goes on without a chart.
                                JLabel label = new JLabel(new ImageIcon(ImageIO.read(new URL(chartURL))));
                                // Added after the countdown field, so with the null layout the
                                // field is drawn on top of this full-window image.
                                label.setBounds(0, 0, getWidth(), getHeight());
                                contentPane.add(label);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Lobby state: the winner member holds the text "null" until a winner
                            // exists.
                            if (!object.get("playing").getAsBoolean() && object.get("winner").getAsString().equalsIgnoreCase("null")) {
                                // players arrives as one string in list form, e.g. "[p1, p2]"; the
                                // brackets are stripped and it is split on comma plus space, while
                                // "[]" draws no buttons.
                                if (!object.get("players").getAsString().equalsIgnoreCase("[]")) {
                                    int amount = 0;
                                    for (String str : object.get("players").getAsString().replace("[", "").replace("]", "").split(", ")) {
                                        JButton button = new JButton(str);
                                        // Six buttons per row, 150 pixels apart, with rows 30
                                        // pixels apart; the seventh player (amount 6) goes to x 5
                                        // on the second row.
                                        if (amount >= 6)
                                            button.setBounds(5 + ((amount % 6) * 150), (getHeight() / 40) + (30 * (amount / 6)), 145, 25);
                                        else
                                            button.setBounds(5 + (amount * 150), (getHeight() / 40), 145, 25);
                                        button.setBorder(new RoundedBorder(25));
                                        button.setForeground(Color.BLUE);
                                        amount++;
                                        contentPane.add(button);
                                    }
                                }
                                JTextField field = new JTextField("Spielcode: " + idCode);
                                field.setBounds((getWidth() / 2) - (350 / 2), getHeight() - 115, 350, 30);
                                field.setHorizontalAlignment(JTextField.CENTER);
                                field.setFont(font1);
                                field.setEditable(false);

                                contentPane.add(field);
                                JButton start = new JButton("Start");
                                start.setBounds((getWidth() / 2) - (200 / 2), getHeight() - 70, 200, 25);
                                start.addActionListener(new AbstractAction() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        // The reply is parsed but not used; the window switches to
                                        // the running view only when a later poll reports playing.
                                        String url = Main.getBasicURL()+"startGame?uuid="+Cache.uuid+"&code="+idCode;
                                        new JsonParser().parse(HTTP.getHttp(url)).getAsJsonObject();
                                    }
                                });
                                contentPane.add(start);
                            }else {
                                // Finished state: winner holds a team index, e.g. 1, which selects
                                // the keys team1#name and team1#points for a one-bar chart.
                                if (!object.get("playing").getAsBoolean() && !object.get("winner").getAsString().equalsIgnoreCase("null")) {
                                    String chartURL = Main.getChartURL();
                                    String teamNames = "labels=";
                                    String teamData = "data1=";
                                    teamNames = teamNames +object.get("team"+object.get("winner").getAsInt()+"#name").getAsString().replace(" ", "%20");
                                    teamData = teamData +object.get("team"+object.get("winner").getAsInt()+"#points").getAsDouble();
                                    chartURL = chartURL + teamNames+"&"+teamData;

                                    try {
                                        JLabel label = new JLabel(new ImageIcon(ImageIO.read(new URL(chartURL))));
                                        label.setBounds(0, 0, getWidth(), getHeight());
                                        contentPane.add(label);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        contentPane.updateUI();
                    }
                }, 0, 1000)).start();

        setLocationRelativeTo(null);
        setVisible(true);
    }
    private static boolean isInt(double v ) {
        boolean found = false;
        for ( int i = 0; i < 100; i++)
            if (Math.floor(v) == i)
                found = true;
        return found;
    }
}
