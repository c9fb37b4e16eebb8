import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/** 
 * A panel that could be used in about dlg(box)
 */


class JAboutPanel extends JPanel {
    
    JAboutPanel() {
        super(new GridBagLayout());
        setOpaque(false);
        ImageIcon aboutImage=null;
        try {
            // The image is looked up relative to this class on the class path; if it is missing or
            // loading throws, aboutImage stays null and the label shows no icon.
            URL url = JAboutPanel.class.getResource("images/lsmlogo.gif");
            if (url != null) {
                Image img = Toolkit.getDefaultToolkit().getImage(url);
                if (img != null) {
                    aboutImage= new ImageIcon(img);
                }
            }
        }
        catch (Exception e) {}
        
        JLabel logoLabel = new JLabel(aboutImage);        
        logoLabel.setOpaque(false);
        // Both rows share one constraints object: the logo at gridy 0, aligned west, then the text
        // at gridy 1 with a small left inset.
        GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST, 
                                                            GridBagConstraints.NONE, new Insets(0,0,8,0),0,0);
        add(logoLabel, gbc);
        
        gbc.gridy ++;
        gbc.insets = new Insets(0,8,8,0);
        JTextArea ta = new JTextArea("Deluxe Version 1.1\nCopyright"+ '\u00A9' +" 2003-2004 Acme Software Inc.\nAll rights reserved.\n\nSupport@ http://www.acmesoft.example");
        ta.setEditable(false);
        Font ft = ta.getFont();
        ft = ft.deriveFont(Font.BOLD);
        
        ta.setFont(ft);
        // Non-editable, disabled and transparent, the text area acts as static bold text over the
        // parent's background and takes no input.
        ta.setEnabled(false);
        ta.setOpaque(false);
        add(ta, gbc);
        
        
    }
    
}
