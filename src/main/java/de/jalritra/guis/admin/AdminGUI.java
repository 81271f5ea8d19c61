/*
 * Shows the admin menu, whose four buttons each open a separate window: the question form, the
 * user form, a new game and the join dialog. It is the only window here that ends the program when
 * closed; the others only hide. Two of the opened windows are stored in Cache because other code
 * reaches them there.
 */
package de.jalritra.guis.admin;

import de.jalritra.guis.game.CreateGameGUI;
import de.jalritra.guis.game.JoinGameGUI;
import de.jalritra.util.Cache;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AdminGUI extends JFrame {

    private JPanel contentPane;

    public AdminGUI() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Admin");
        setBounds(100, 100, 400, 300);
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        contentPane.setLayout(null);

        JButton btnq = new JButton("Fragen Erstellen");
        // The four buttons share x 40 and stack 25 pixels apart, from y 75 down to y 150 in the
        // 300 pixel frame.
        btnq.setBounds(getWidth() / 10, getHeight() / 2 - 75, 250, 23);
        btnq.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The constructor already shows the window; keeping it in Cache lets the form
                // replace itself there after a submission.
                Cache.addQuestionsGUI = new AddQuestionsGUI();
                Cache.addQuestionsGUI.setVisible(true);
            }
        });
        contentPane.add(btnq);

        JButton btnn = new JButton("Nutzer Erstellen");
        btnn.setBounds(getWidth() / 10, getHeight() / 2 - 50, 250, 23);
        btnn.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AddUserGUI addUserGUI = new AddUserGUI();
                addUserGUI.setVisible(true);
            }
        });
        contentPane.add(btnn);

        JButton createGame = new JButton("Spiel erstellen");
        createGame.setBounds(getWidth() / 10, getHeight() / 2 - 25, 250, 23);
        createGame.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                CreateGameGUI gui = new CreateGameGUI();
                gui.setVisible(true);
            }
        });
        contentPane.add(createGame);

        JButton joinGame = new JButton("Spiel beitreten");
        joinGame.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // JoinGameGUI hides the window found in Cache.joinGameGUI after a successful join,
                // so it must be stored here before the join button is used.
                Cache.joinGameGUI = new JoinGameGUI();
                Cache.joinGameGUI.setVisible(true);
            }
        });
        joinGame.setBounds(getWidth() / 10, getHeight() / 2, 250, 23);
        contentPane.add(joinGame);

        setLocationRelativeTo(null);
        setVisible(true);
    }

}
