/*
 * Dialog showing JAboutPanel above an OK button that disposes it, both placed in a single grid-bag
 * column.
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

/**
 * An about box to display information about the application
 */

class JAboutBox extends JDialog implements ActionListener {

    JButton okB;
    
    JAboutBox(Frame f, String title, boolean bModal) {
        super(f, title, bModal);

        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints(
            0,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,
                        new Insets(30,30,8,30),0,0);


        content.add(new JAboutPanel(), gbc);
      
        okB = new JButton("   OK   ");
        okB.addActionListener(this);        
        // Reuses the constraints for the next row: the button goes at gridy 1 with its own insets.
        gbc.gridy ++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(10,30,30,30);
        content.add(okB, gbc);
        getContentPane().add(content);
    }
    
    
    public void actionPerformed(ActionEvent e) {
        // Only the OK button is registered with this listener, and the source check keeps any
        // other event from closing the dialog.
        if (e.getSource()==okB)
            dispose();
        
    }
    
}
