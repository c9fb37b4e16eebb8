/*
 * A drop-down button beside a calorie text field that opens and closes a CaloryPickWindow built
 * from a ConfigPanel's values. Clicking the button toggles the popup. Pressing the mouse in the
 * field, or pressing Up, Down or Enter there, opens it through dropCaloryPickWindow, with
 * bJustClicked deciding whether a mouse press opens the popup, closes it or does nothing. The
 * field shows selection colours while it has focus, and the popup closes the next time the main
 * frame is activated.
 */
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

class caloryDownButton extends JButton implements ActionListener
{

    JTextField edCal;
    /**
     * The open popup, or null. Every open and close path tests or resets it.
     */
    CaloryPickWindow cpw = null;
    Color bk;
    Color fg;
    Color hl; 
    boolean bJustClicked = false; // to record when the popup is deleted in mouse down

    ConfigPanel cpanel;
    caloryDownButton( ConfigPanel cfgpanel, JTextField ed)
    {
        cpanel = cfgpanel;
        
        Icon downArrow ;
        downArrow = NDCalendarFrame.downImage;

        setIcon(downArrow);
        edCal = ed;
        addActionListener( this );

        // These colours are captured once, so focusLost restores them even if the field's colours
        // are changed later.
        bk = edCal.getBackground();
        fg = edCal.getForeground();
        hl = edCal.getSelectionColor();

        edCal.addFocusListener(
                                new FocusAdapter() 
                                        {
                            
                                            public void focusGained( FocusEvent e) 
                                            {
                                                edCal.setBackground( hl );
                                                edCal.setForeground( Color.white );
                                                edCal.repaint();
                                            }

                                            public void focusLost( FocusEvent e) 
                                            {
                                                edCal.setBackground( bk );
                                                edCal.setForeground( fg );
                                                edCal.repaint();
                                            }
                                        }
                                );

        edCal.addMouseListener
                        (
                                new MouseAdapter() 
                                {
                                    public void mousePressed(MouseEvent e) 
                                    {
                                        // With no popup and a clear flag, the press opens one and
                                        // sets the flag. With no popup but the flag set, for
                                        // example after the button or the frame's activation
                                        // handler closed it, the press only clears the flag, so
                                        // one press never closes and reopens the popup. With a
                                        // popup open, the press closes it and sets the flag. The
                                        // flag is also set when dropCaloryPickWindow returns
                                        // without a popup, so the following press only clears it.
                                        if( bJustClicked == false && cpw == null)
                                        {
                                            dropCaloryPickWindow();
                                            bJustClicked = true;
                                        }
                                        else
                                        if(bJustClicked == true && cpw == null)
                                        {
                                            bJustClicked = false;
                                        }
                                        else                                    
                                        if(cpw != null)
                                        {
                                            cpw.dispose();
                                            cpw = null;
                                            bJustClicked = true;
                                        }     
                                     }

                                 }
                            );


        edCal.addKeyListener
                            (
                                    new KeyAdapter() 
                                    {
                                        public void keyPressed(KeyEvent e) 
                                        {
                                            if(e.getSource() == edCal)
                                            {
                                                // up / down arrow or enter
                                                if(e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_ENTER)      
                                                {
                                                    // dropCaloryPickWindow does nothing while a popup is
                                                    // open, so repeated keys don't stack windows.
                                                    dropCaloryPickWindow();
                                                    bJustClicked = true;
                                                }
                                            }
                                        }

                                    }
                                );
   
        setBorder(BorderFactory.createCompoundBorder( BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createBevelBorder(BevelBorder.RAISED)));

    }

    public void actionPerformed(ActionEvent evt)
     {
        // The button toggles the popup without touching bJustClicked.
        if(cpw == null)
            dropCaloryPickWindow();
        else
        {
             cpw.dispose();
                    System.out.println("dispose");
             cpw = null;   
        }
    }

    /**
     * Returns without a popup when getDobField gives null or when the weight or height is zero, so
     * callers can't count on cpw being set afterwards.
     */
    public synchronized void dropCaloryPickWindow()
    {
        {

            Date dt = cpanel.getDobField();
            if(dt == null) return;
            
            double dwt = cpanel.getWtField();
            // Index 1 of wtBox is passed on as a negative weight, e.g. 150 becomes -150; htBox
            // does the same for height. The zero checks hold for either sign.
            if( cpanel.wtBox.getSelectedIndex() == 1 )
                dwt = -dwt;
            if(dwt == 0) return;
            double dht = cpanel.getHtField();
            if( cpanel.htBox.getSelectedIndex() == 1 )
                dht = -dht;       
            if(dht == 0) return;
                          
            double dage = JHeader.getAge(dt); 

            int gd = cpanel.sox.getSelectedIndex();
            int cd = cpanel.cdb.getSelectedIndex();
            if(cpw == null)
            {
                cpw = new CaloryPickWindow( NDCalendarFrame.mainFrame,this, edCal, gd, cd, dage, dht, dwt, cpanel.pafL.getSelectedIndex());

                // Each popup adds one listener that closes it on the main frame's next activation.
                NDCalendarFrame.mainFrame.addWindowListener
                                    (
                                          new WindowAdapter() 
                                           {
                                                public void windowActivated(WindowEvent e) 
                                                {
                                                    if(cpw != null)
                                                    {
                                                        cpw.dispose();
                                                        cpw = null;
                                                    }
                                                    // The next popup adds a listener of its own.
                                                    NDCalendarFrame.mainFrame.removeWindowListener(this);
                                                }

                                            }
                                    );

                Point pos = getLocationOnScreen();
                int y = pos.y+ getSize().height;
                // Puts the popup just below the button with its right edge on the button's right
                // edge. Example: a button at (400, 200) of size 20x22 and a popup 180 wide give
                // (240, 222).
                int x = pos.x+ getSize().width - cpw.getPreferredSize().width;
               
                cpw.setLocation( x,y );
    	        cpw.setVisible(true);
                cpw.getFocus(); // take the focus away from parent
                cpw.toFront();
            }
        }
    }
}
