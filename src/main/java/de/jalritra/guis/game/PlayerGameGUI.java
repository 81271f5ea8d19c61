/*
 * Polls the server every 500 ms for the game with the given code and rebuilds this window to
 * match. If the server answers type 1005, it closes the window and stops polling. While the game
 * is playing, it shows the player's team in the title and a form with the question and up to five
 * answers, each with a checkbox. While it is not playing, it shows a loading image. The static
 * qobject and newQuestion carry the current question between ticks, and the submit button sets
 * newQuestion so the next tick fetches another question.
 */
package de.jalritra.guis.game;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.jalritra.Main;
import de.jalritra.util.Cache;
import de.jalritra.util.HTTP;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class PlayerGameGUI extends JFrame {

    /**
     * All fields are static, so every instance shares them; a second window would replace the
     * panel that add() fills.
     */
    private static JPanel contentPane;

    private static JTextField question;
    private static JTextField reply1;
    private static JTextField reply2;
    private static JTextField reply3;
    private static JTextField reply4;
    private static JTextField reply5;

    private static JCheckBox b1;
    private static boolean b1Checked = false;
    private static JCheckBox b2;
    private static boolean b2Checked = false;
    private static JCheckBox b3;
    private static boolean b3Checked = false;
    private static JCheckBox b4;
    private static boolean b4Checked = false;
    private static JCheckBox b5;
    private static boolean b5Checked = false;

    /**
     * Starts true so the first tick that sees the game playing loads a question.
     */
    private static boolean newQuestion = true;
    private static JsonObject qobject;


    public PlayerGameGUI(String gameCode) {
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setTitle("Spiel");

        setBounds(100, 100, 500, 350);
        setResizable(false);

        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        contentPane.setLayout(null);

        // Polling timer; closing the window hides it and cancels the timer, so no further ticks
        // touch the hidden frame.
        Timer timer = new Timer();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                timer.cancel();
            }
        });
        // The task runs first at once and then every 500 ms on the timer's own thread.
        new Thread(() -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // On the timer thread, the task hands itself to the event dispatch thread and
                // waits, so Swing is only changed there and ticks cannot overlap.
                if (!SwingUtilities.isEventDispatchThread()) {
                    try {
                        SwingUtilities.invokeAndWait(this);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
                String url = Main.getBasicURL() + "gameinfos?code=" + encode(gameCode);

                JsonObject object = JsonParser.parseString(HTTP.getHttp(url)).getAsJsonObject();
                if (object.get("type").getAsString().equalsIgnoreCase("1005")) {
                    setVisible(false);
                    dispose();

                    JOptionPane.showMessageDialog(null, "Das Spiel "+gameCode+" wurde nicht gefunden oder gelöscht!", "Information", JOptionPane.ERROR_MESSAGE);
                    // Cancels only this task; the window is already disposed.
                    cancel();
                    return;
                }

                if (object.get("playing").getAsBoolean()) {
                    JsonObject o = new JsonParser().parse(HTTP.getHttp(Main.getBasicURL()+"gameplayerinfo?uuid="+ Cache.uuid +"&code="+encode(gameCode))).getAsJsonObject();
                    if (o.get("type").getAsString().equalsIgnoreCase("10000")) {
                        setTitle("Fragen | Zeit: "+object.get("time").getAsInt()+"Sekunden | "+o.get("teamName").getAsString());
                    } else {
                        setTitle("Fragen | Zeit: "+object.get("time").getAsInt()+"Sekunden | Team not founded!");
                    }

                    // Clears the panel from index 0. If a question form is already shown (first
                    // component is not the loading JLabel) and no new question is pending, it
                    // returns at once, so the checkbox selections survive each tick.
                    while (contentPane.getComponents().length != 0) {
                        if (!(contentPane.getComponent(0) instanceof JLabel) && !newQuestion) {
                            return;
                        }

                        contentPane.remove(0);
                    }

                    if (newQuestion) {
                        qobject = new JsonParser().parse(HTTP.getHttp(Main.getBasicURL()+"getquestion")).getAsJsonObject();
                        newQuestion = false;
                    }

                    JTextArea frage = new JTextArea();
                    frage.setText("Frage:");
                    // With the frame height of 350 this row sits at y = 175 - 160 = 15.
                    frage.setBounds(10, getHeight() / 2 - 160, 40, 20);
                    frage.setColumns(10);
                    frage.setEditable(false);
                    contentPane.add(frage);

                    question = new JTextField();
                    question.setText(qobject.get("q").getAsString()+"?");
                    question.setEditable(false);
                    question.setBounds(getWidth() / 2 - 125, getHeight() / 2 - 160, 350, 20);
                    question.setColumns(10);
                    contentPane.add(question);

                    // Offsets of 140 down to 60 give y = 35, 55, 75, 95 and 115 for the five
                    // answer rows at height 350.
                    add(1, getHeight(), 140, reply1 = new JTextField(), b1 = new JCheckBox());
                    add(2, getHeight(), 120, reply2 = new JTextField(), b2 = new JCheckBox());
                    add(3, getHeight(), 100, reply3 = new JTextField(), b3 = new JCheckBox());
                    add(4, getHeight(), 80, reply4 = new JTextField(), b4 = new JCheckBox());
                    add(5, getHeight(), 60, reply5 = new JTextField(), b5 = new JCheckBox());

                    JButton btnConnect = new JButton("Abgeben");
                    // Placed at y = 175 + 105 = 280, below the last answer row.
                    btnConnect.setBounds(getWidth() / 2 - 110, getHeight() / 2 + 105, 220, 23);
                    btnConnect.addActionListener(new AbstractAction() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // The ticked parameter joins the five selections with "*", e.g.
                            // "true*false*false*true*false"; checkboxes for missing answers were
                            // never added and stay false.
                            String url = Main.getBasicURL() + "gamequestions?uuid=" + Cache.uuid + "&gameid=" + encode(gameCode)+"&questionid="+qobject.get("UUID").getAsString()+"&ticked="+(b1.isSelected()+"*"+b2.isSelected()+"*"+b3.isSelected()+"*"+b4.isSelected()+"*"+b5.isSelected());

                            JsonObject json = JsonParser.parseString(HTTP.getHttp(url)).getAsJsonObject();
                            // Any type other than 9991 or 9992 shows the server's message and
                            // keeps the current question; those two mark it answered so the next
                            // tick loads a new one.
                            if (!json.get("type").getAsString().equalsIgnoreCase("9991") && !json.get("type").getAsString().equalsIgnoreCase("9992")) {
                                JOptionPane.showMessageDialog(null, json.get("message").getAsString(), "Information", JOptionPane.ERROR_MESSAGE);
                                return;
                            }

                            newQuestion = true;
                        }
                    });
                    contentPane.add(btnConnect);
                } else {
                    while (contentPane.getComponents().length != 0) {
                        contentPane.remove(0);
                    }

                    try {
                        JLabel label = new JLabel(new ImageIcon(ImageIO.read(new URL(Main.getLoadingURL()))));
                        label.setBounds(0, 0, getWidth(), getHeight());
                        contentPane.add(label);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Redraws the panel after its components were replaced.
                contentPane.updateUI();
            }
        }, 0, 500)).start();
    }

    /**
     * UTF-8 is a charset every Java runtime must support, so the catch only satisfies the checked
     * exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lays out answer row number antwort at y = height / 2 - minus, reading its text from qobject
     * key "reply" + antwort.
     */
    private static void add(int antwort, int height, int minus, JTextField field, JCheckBox box) {
        box.setBounds(330, height / 2 - minus, 25, 25);

        // When the question has no such reply, the row is left off the panel but its checkbox
        // still exists unselected.
        if (!qobject.has("reply"+antwort)) {
            return;
        }

        JTextArea info = new JTextArea();
        info.setText("Antwort " + antwort + ":");
        info.setBounds(10, height / 2 - minus, 55, 20);
        info.setColumns(10);
        info.setEditable(false);

        field.setBounds(70, height / 2 - minus, 250, 20);
        field.setColumns(10);
        field.setEditable(false);
        // Shows only the text before the first "###", e.g. "A###B" shows "A".
        field.setText(qobject.get("reply"+antwort).getAsString().split("###")[0]);

        contentPane.add(info);
        contentPane.add(field);
        contentPane.add(box);
    }
}
