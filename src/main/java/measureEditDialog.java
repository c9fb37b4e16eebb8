/*
 * Dialog for entering one serving measure: a description and a weight per serving in g or oz. OK
 * validates both fields, stores them in the public mn and wt, and calls okActionListener; Remove
 * sets both to null and also calls okActionListener; Cancel calls cancelActionListener. The
 * listeners must be assigned before a button is pressed. Remove starts disabled and is public so a
 * caller can enable it. Three adapter classes route the OK, Cancel and window-closing events back
 * to the package-level handlers here.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class measureEditDialog extends JDialog implements ActionListener {
  JPanel panel1 = new JPanel();
  JPanel panel2 = new JPanel();
  JButton button1 = new JButton();
  JButton button2 = new JButton();
  public JButton buttonRemove = new JButton("Remove");
  Border border1;
  JPanel jPanel1 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridLayout gridLayout1 = new GridLayout();
  JTextField svrDesc;
  JTextField wtDesc;

  /**
   * Called after a successful OK and after Remove; callers read mn and wt, which are null after
   * Remove.
   */
  public ActionListener okActionListener;
  public ActionListener cancelActionListener;
  /**
   * Set just before okActionListener runs: the lowercased description and weight text, or both
   * null after Remove.
   */
  public String mn, wt;
  public measureEditDialog(JDialog dl,String title, boolean modal) {
    super(dl,title,modal);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    pack();
  };

  public measureEditDialog(Frame frame, String title, boolean modal) {
    super(frame,title,modal);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    pack();
  }
  public measureEditDialog(Frame frame, String title) {
    this(frame, title, false);
  }

  public measureEditDialog(Frame frame) {
    this(frame, "", false);
  }

  private void jbInit() throws Exception  {
    border1 = BorderFactory.createRaisedBevelBorder();
    jPanel1.setLayout(gridLayout1);
    panel2.setBorder(border1);
    button1.setText("OK");
    button1.addActionListener(new measureEditDialog_button1_actionAdapter(this));
    button2.setText("Cancel");
    gridLayout1.setHgap(8);
    button2.addActionListener(new measureEditDialog_button2_actionAdapter(this));
    this.addWindowListener(new measureEditDialog_this_windowAdapter(this));
    panel1.setLayout(gridBagLayout1);
    panel1.add(panel2,       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    panel1.add(jPanel1,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 8, 14, 8), 0, 0));
    jPanel1.add(buttonRemove, null);
    buttonRemove.addActionListener(this);
    buttonRemove.setEnabled(false);
    jPanel1.add(button1, null);
    jPanel1.add(button2, null);
    this.getContentPane().add(panel1);
    initPanel2();
  }

  /**
   * Builds a two-row form in columns 0 to 2: a right-aligned label, a stretching text field, then
   * an example hint.
   */
  void initPanel2() {
    panel2.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints( 0,0,1,1,0.,0., GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(4,8,4,8),0,0);
    gbc.anchor = GridBagConstraints.EAST;
    panel2.add(new JLabel("Food Serving Description:"),gbc);
    svrDesc = new JTextField();
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 100.;
    gbc.ipadx = 80;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel2.add(svrDesc,gbc);
    gbc.gridx=2; gbc.weightx = 0.; gbc.ipadx =0;
    gbc.fill = GridBagConstraints.NONE;
    panel2.add( new JLabel("(e.g. 1 tbsp, half cup etc.)"), gbc);
    gbc.gridx = 0; gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.EAST;
    panel2.add(new JLabel("Weight Per Serving(g/oz):"),gbc);
    wtDesc = new JTextField();
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 100.;
    gbc.ipadx = 80;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel2.add(wtDesc,gbc);
    gbc.weightx = 0.; gbc.ipadx =0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridx=2;
    panel2.add( new JLabel("(e.g. 5g, 4oz etc.)"), gbc);
  }
  /**
   * Example: "5.5 G" becomes "5.5 g"; the scan stops at 'g' with i=4, "5.5 " parses as 5.5, and
   * the remainder "g" passes. "5 grams" fails because the remainder must be exactly g or oz.
   */
  void button1_actionPerformed(ActionEvent e) {
  	String m = svrDesc.getText(), w=wtDesc.getText();
  	m = m.trim(); w = w.trim();
  	if( m==null || m.length()==0 || w==null || w.length()==0) {
  		JOptionPane.showMessageDialog(null,"Empty serving or or weight description!", "Incomplete Data",
	        JOptionPane.PLAIN_MESSAGE);
  		return;
  	}
	w = w.toLowerCase();
	int i=0;
	// Takes the longest leading run of digits, dots and spaces as the number.
	for( ; i<w.length() && (w.charAt(i)>='0' && w.charAt(i)<='9' || w.charAt(i)=='.' || w.charAt(i)==' '); i++);
	// wv stays -1 when the run does not parse, an empty run included, so the check below rejects
	// it.
	double wv=-1;
	try {
		wv = Double.parseDouble(w.substring(0,i));
	} catch(Exception e1){}
	// Rejects a weight with no unit text, a number not above zero, or a unit other than exactly g
	// or oz; "5.5g" and "5.5 g" both pass because the space belongs to the number run.
	if (  i == w.length() 
		|| wv<=0 
		|| w.substring(i).compareTo("g") != 0 && w.substring(i).compareTo("oz") != 0) {
  		JOptionPane.showMessageDialog(null,"Weight description should be in g or oz, e.g. 5.5 g, 2.0 oz", "Incorrect Data",
	        JOptionPane.PLAIN_MESSAGE);
		return;
	}
  	// The description is lowercased here; the weight was already lowercased before parsing.
  	mn = m.toLowerCase(); wt = w;
  	okActionListener.actionPerformed(e);
  	this.dispose();
  }

  /**
   * Cancel notifies the caller before disposing.
   */
  void button2_actionPerformed(ActionEvent e) {
  	cancelActionListener.actionPerformed(e);
    this.dispose();
  }
  /**
   * Only Remove is routed here; it reports through okActionListener with both results null.
   */
  public void actionPerformed(ActionEvent e){
  	if( e.getSource()==buttonRemove ) {
  		mn = null; wt = null;
  		okActionListener.actionPerformed(e);
 	 	this.dispose();
	}
  }
  /**
   * Closing the window disposes the dialog without calling either listener.
   */
  void this_windowClosing(WindowEvent e) {
  	this.dispose();
  }
}
