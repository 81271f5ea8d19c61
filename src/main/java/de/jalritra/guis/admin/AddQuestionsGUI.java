/*
 * Builds a form for one question with five answers, a correctness checkbox per answer and a topic,
 * and on submit packs them all into one GET request to the addquestions endpoint. The constructor
 * lays out the widgets, using the static helper add for each answer row, and shows the window
 * itself. After a submission the window hides and a fresh form takes its place in
 * Cache.addQuestionsGUI.
 */
package de.jalritra.guis.admin;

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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class AddQuestionsGUI extends JFrame {

    /**
     * Static so the static add helper can reach it; each new window overwrites it, so add must
     * only run after the constructor has assigned it.
     */
    private static JPanel contentPane;
    private JTextField question;
    private JTextField reply1;
    private JTextField reply2;
    private JTextField reply3;
    private JTextField reply4;
    private JTextField reply5;
    private JComboBox topic;
    private JCheckBox b1;
    private JCheckBox b2;
    private JCheckBox b3;
    private JCheckBox b4;
    private JCheckBox b5;
    /**
     * Spaces in these labels become underscores before sending, so "Gekoppelte Kraftwerksysteme"
     * goes out as Gekoppelte_Kraftwerksysteme.
     */
    private static String[] comboBoxListe = {"Waermekraftmaschinen", "Waermekraftwerk", "Umweltbelastung", "Solarkraftwerke", "Wasserkraftwerke", "Windkraftwerke", "Gekoppelte Kraftwerksysteme", "Ueberschuessige Energie speichern", "Energieuebertragungstechniken"};

    public AddQuestionsGUI() {
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setTitle("Frage hinzufügen oder bearbeiten");
        setBounds(100, 100, 500, 400);
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        contentPane.setLayout(null);

        JTextArea user = new JTextArea();
        user.setText("Frage:");
        user.setBounds(10, getHeight() / 2 - 160, 40, 20);
        user.setColumns(10);
        user.setEditable(false);
        contentPane.add(user);
        question = new JTextField();
        question.setText("");
        question.setBounds(60, getHeight() / 2 - 160, 350, 20);
        question.setColumns(10);
        contentPane.add(question);

        // Rows sit at height/2 minus the offset; in the 400 pixel frame, offset 140 puts answer 1
        // at y 60 and each later row 20 pixels lower, below the question at y 40.
        add(1, this.getHeight(), 140, reply1 = new JTextField(), b1 = new JCheckBox());
        add(2, this.getHeight(), 120, reply2 = new JTextField(), b2 = new JCheckBox());
        add(3, this.getHeight(), 100, reply3 = new JTextField(), b3 = new JCheckBox());
        add(4, this.getHeight(), 80, reply4 = new JTextField(), b4 = new JCheckBox());
        add(5, this.getHeight(), 60, reply5 = new JTextField(), b5 = new JCheckBox());

        topic = new JComboBox<>(comboBoxListe);
        topic.setBounds((getWidth() / 2) - (220 / 2), getHeight() / 2 + 80, 220, 20);
        contentPane.add(topic);

        JButton btnConnect = new JButton("Erstellen");
        btnConnect.setBounds((getWidth() / 2) - (220 / 2), getHeight() / 2 + 105, 220, 23);
        btnConnect.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String topicFinal = topic.getSelectedItem().toString().replace(" ", "_");
                // Keys and values are joined with an asterisk, and each answer carries its
                // checkbox state as a third part, e.g. reply1*Wind*true; spaces become underscores
                // before URL encoding, so "Was ist Wind?" is sent as Was_ist_Wind%3F. The class
                // value is always 10 and the topic is not encoded.
                String url = Main.getBasicURL() + "addquestions?questions*" + encode(question.getText().replace(" ", "_")) + "&reply1*" + encode(reply1.getText().replace(" ", "_")) + "*" + b1.isSelected() + "&reply2*" + encode(reply2.getText().replace(" ", "_")) + "*" + b2.isSelected() + "&reply3*" + encode(reply3.getText().replace(" ", "_")) + "*" + b3.isSelected() + "&reply4*" + encode(reply4.getText().replace(" ", "_")) + "*" + b4.isSelected() + "&reply5*" + encode(reply5.getText().replace(" ", "_")) + "*" + b5.isSelected() + "&class*10&topic*" + topicFinal + "&uuid*" + Cache.uuid;
                System.out.println(url);
                // The reply must be a JSON object with type and message members; both are only
                // printed, and the outcome does not change what happens next.
                JsonObject json = JsonParser.parseString(HTTP.getHttp(url)).getAsJsonObject();
                System.out.println(json.get("type").getAsString() + " | " + json.get("message").getAsString());

                // The new window shows itself from its constructor, so only the old one is hidden
                // and the fresh form registered in Cache.
                AddQuestionsGUI gui = new AddQuestionsGUI();
                setVisible(false);
                Cache.addQuestionsGUI = gui;

            }
        });
        contentPane.add(btnConnect);

        setLocationRelativeTo(null);
        setVisible(true);
    }

    /**
     * Adds one answer row: a read-only caption, the text field prefilled with "nf", and the
     * checkbox to its right, all at y = height/2 - minus.
     */
    private static void add(int antwort, int height, int minus, JTextField field, JCheckBox box) {

        JTextArea info = new JTextArea();
        info.setText("Antwort " + antwort + ":");
        info.setBounds(10, height / 2 - minus, 55, 20);
        info.setColumns(10);
        info.setEditable(false);
        contentPane.add(info);
        field.setText("nf");
        field.setBounds(70, height / 2 - minus, 250, 20);
        field.setColumns(10);
        contentPane.add(field);
        box.setBounds(330, height / 2 - minus, 25, 25);
        contentPane.add(box);
    }

    /**
     * UTF-8 support is required on every Java platform, so the catch only turns the checked
     * exception into an unchecked one.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

}
