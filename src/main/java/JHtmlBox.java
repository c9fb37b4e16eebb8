/*
 * Shows an HtmlPane of the given text above an OK button in a dialog owned by the given frame; OK
 * disposes it. The constructor neither packs nor shows the dialog.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

class JHtmlBox extends JDialog implements ActionListener {
	JButton okB;
	JHtmlBox(Frame f, String title, String txt, boolean bModal) {
		super(f, title, bModal);

		JPanel cp = new JPanel( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.CENTER,
			GridBagConstraints.NONE, new Insets(30,30,8,30), 0,0 );
		cp.add( new HtmlPane(txt), gbc );

		okB = new JButton("   OK   ");
		okB.addActionListener(this);
		// gbc is reused, so moving gridy down one row places the button under the pane in the same
		// column.
		gbc.gridy++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(10,30,30,30);
		cp.add( okB, gbc );

		getContentPane().add(cp);
	}
    public void actionPerformed( ActionEvent e ) {
		if ( e.getSource() == okB )
			dispose();
	}
}
