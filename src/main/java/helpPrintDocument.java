/*
 * Shows a small dialog that offers to print the help page loaded in an HtmlPane, with a checked
 * "Current Help Content" box and the page's file name beneath it. Print... sends the pane's html
 * to a new DocumentRenderer and closes the dialog, while Cancel only closes it. The dialog is
 * owned by the application's main frame.
 */
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class helpPrintDocument extends JDialog implements ActionListener {
  private JPanel panel1 = new JPanel();
  private JPanel panel2 = new JPanel();
  private JButton ok_button = new JButton();
  private JButton cancel_button = new JButton();
  private Border border1;
  private JPanel jPanel1 = new JPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private String fn;
  private HtmlPane pcp;
  JCheckBox cmpc  ;

   /**
    * pcp must be set before jbInit, because initMainPanel reads its url for the file label. An
    * exception during setup is printed and the dialog is still packed.
    */
   public helpPrintDocument(HtmlPane pp, String title, boolean doModal) {
    super(NDCalendarFrame.mainFrame,title,doModal);
    pcp = pp;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    pack();
  }

  /**
   * Puts the bordered option panel in row 0, where it takes all extra space, and the button row in
   * row 1, which only stretches horizontally.
   */
  private void jbInit() throws Exception  {
    border1 = BorderFactory.createRaisedBevelBorder();
    panel2.setBorder(border1);
    ok_button.setText("Print...");
    ok_button.addActionListener(this);
    cancel_button.setText("Cancel");
    cancel_button.addActionListener(this);
    GridLayout gridLayout1= new GridLayout();
    panel1.setLayout(gridBagLayout1);
    panel1.add(jPanel1,   new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));
    jPanel1.add(ok_button, null);
    jPanel1.add(cancel_button, null);
    initMainPanel();
    panel1.add(panel2,      new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(panel1);
  }

  /**
   * Both buttons dispose the dialog; only Print... first hands pcp.html to a DocumentRenderer.
   */
  public void actionPerformed(ActionEvent e){
  	if( e.getSource() == ok_button) {
  		DocumentRenderer dr = new DocumentRenderer();
  		dr.print(pcp.html);
  		dispose();
  	} else if( e.getSource() == cancel_button) dispose();
  }
  private void initMainPanel() {
  	panel2.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,100.,100.,
    	GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(12,8,12,8),0,0 );
    JPanel optionPanel = new JPanel( new GridBagLayout());
    GridBagConstraints gbc1 = new GridBagConstraints(0,0,1,1,100., 0.,
   		GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,12,2,0), 0,0 );
    Border etchedB = BorderFactory.createEtchedBorder(Color.gray,Color.white);
    Border optionBorder = BorderFactory.createTitledBorder(etchedB, "Document Selection",
        TitledBorder.LEFT,TitledBorder.TOP);
    optionPanel.setBorder( optionBorder );
    cmpc = new JCheckBox("Current Help Content", NDCalendarFrame.yesImage,true);
    gbc1.gridwidth = GridBagConstraints.REMAINDER;
    optionPanel.add( cmpc, gbc1);
    gbc1.gridy++;
    // Indents the file label by the checkbox icon width plus 18, so it sits past the checkbox
    // icon.
    gbc1.insets = new Insets(0,18+NDCalendarFrame.yesImage.getIconWidth(),2,12);
    JLabel fl = new JLabel("HTML File: "+pcp.url.getFile());
    optionPanel.add( fl, gbc1 );
    panel2.add(optionPanel,gbc );
  }
}
