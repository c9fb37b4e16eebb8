/*
 * Modal dialog that asks for the password of a diet calendar file and records whether the typed
 * text matched. The constructor stores the file name and header, then jbInit lays out a bordered
 * field panel above a row of OK and Cancel buttons, and initMainPanel fills the field panel.
 * actionPerformed handles both buttons, and a key listener routes the Escape key into it too. The
 * caller reads bOK after the dialog closes.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;

class CheckPassword
    extends JDialog implements ActionListener  {

  private JPanel panel1 = new JPanel();
  private JPanel panel2 = new JPanel();
  JButton ok_button = new JButton();
  JButton cancel_button = new JButton();
  private Border border1;
  private JPanel jPanel1 = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridLayout gridLayout1 = new GridLayout();
  private JTextField username;
  private JHeader jhd;
  JPasswordField pwf;
  private String fn;

  /**
   * fns and hd are stored before jbInit runs because initMainPanel reads fn for the file field and
   * the header's username. If layout throws, the exception is printed and the dialog is still
   * packed.
   */
  public CheckPassword(Frame frame, String title, boolean modal,
               JHeader hd, String fns) {
    super(frame, title, modal);
    fn = fns;
    jhd = hd;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    pack();
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createRaisedBevelBorder();
    panel2.setBorder(border1);
    jPanel1.setLayout(gridLayout1);
    ok_button.setText("OK");
    ok_button.addActionListener(this);
    cancel_button.setText("Cancel");
    gridLayout1.setHgap(4);
    cancel_button.addActionListener(this);
    panel1.setLayout(gridBagLayout1);
    // The field panel takes row 0 with both weights 1.0 and BOTH fill, while the button row has
    // weighty 0 and no fill. Extra height therefore goes to the fields, and the buttons keep their
    // size inside an 8-pixel margin.
    panel1.add(panel2,
               new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.BOTH,
                                      new Insets(0, 0, 0, 0), 0, 0));
    panel1.add(jPanel1,
               new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.NONE,
                                      new Insets(8, 8, 8, 8), 0, 0));
    jPanel1.add(ok_button, null);
    jPanel1.add(cancel_button, null);
    initMainPanel();
    getContentPane().add(panel1);
  }

  /**
   * Stays false unless OK is pressed with a matching password. passwordGiven reads it once the
   * modal dialog has been disposed.
   */
  public boolean bOK = false;

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == ok_button) {
      String pwd = new String(pwf.getPassword());
      // compareTo returns 0 only when the typed text equals the header's password exactly, case
      // included. On a mismatch nothing changes and the dialog stays open for another try.
      if (pwd != null && pwd.compareTo(jhd.passwd) == 0) {
        bOK = true;
        dispose();
      }
    }
    else if (e.getSource() == cancel_button) {
      dispose();
    }
  }

  void initMainPanel() {
    panel2.setLayout(new GridBagLayout());
    // One constraints object is reused for all three label/field rows, so each row resets gridx,
    // gridy, fill, weightx and insets. Labels get weight 0 and fields weight 100, so only the
    // fields widen.
    GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,0,0,
                                  GridBagConstraints.WEST,
                                  GridBagConstraints.NONE, new Insets(12,12,4,0),
                                  0, 0);

    panel2.add(new JLabel("Diet Calendar File:"), gbc);
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;
    gbc.insets = new Insets(12, 4, 4, 11);
    gbc.anchor = GridBagConstraints.WEST;
    // The file name and user name sit in disabled fields, leaving the password field as the only
    // input.
    JTextField datafile = new JTextField(" "+fn+"   ");
    panel2.add(datafile, gbc);
    datafile.setEnabled(false);

    gbc.gridy = 1;
    gbc.insets = new Insets(4, 12, 4, 0);
    gbc.weightx=0;
    gbc.gridx = 0;
    panel2.add(new JLabel("User Name:"), gbc);
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;
    gbc.insets = new Insets(4, 4, 4, 11);
    gbc.anchor = GridBagConstraints.WEST;
    username = new JTextField(jhd.username);
    panel2.add(username, gbc);
    username.setEnabled(false);

    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx=0;
    gbc.insets = new Insets(4, 12, 12, 0);
    panel2.add(new JLabel("Enter Password:"), gbc);
    gbc.gridx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 100;
    gbc.insets = new Insets(4, 4, 12, 11);
    gbc.anchor = GridBagConstraints.WEST;
    pwf = new JPasswordField(10);
    panel2.add(pwf, gbc);

    // Enter in the password field only moves focus to OK; it does not submit. Escape in any of the
    // three components sends a synthetic event whose source is cancel_button, so it reuses the
    // cancel path.
    KeyListener kl = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getSource() == pwf && e.getKeyCode() == KeyEvent.VK_ENTER) {
          ok_button.requestFocus();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          actionPerformed(new ActionEvent(cancel_button, 0, "cancel"));
        }
      }
    };
    pwf.addKeyListener(kl);
    ok_button.addKeyListener(kl);
    cancel_button.addKeyListener(kl);

  }
}
