import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

/**
 * Drop-down button beside a MM/dd/yyyy date field that opens a DatePickWindow just below itself,
 * starting on the field's date. A picked day is written back into the field. With bFieldClick a
 * press on the field itself opens the window too, as on the read-only birth date.
 */
class calendarDownButton extends JButton implements ActionListener
{
    JTextField edDate;
    Window owner;
    DatePickWindow dpw = null;
    SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");

    calendarDownButton( JTextField ed, Window wOwner, boolean bFieldClick)
    {
        edDate = ed;
        owner = wOwner;
        setIcon(NDCalendarFrame.downImage);
        addActionListener( this );

        if( bFieldClick )
            edDate.addMouseListener( new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    if( isEnabled() )
                        actionPerformed( null );
                }
            });

        setBorder(BorderFactory.createCompoundBorder( BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createBevelBorder(BevelBorder.RAISED)));
    }

    /**
     * Clicks toggle the popup.
     */
    public void actionPerformed(ActionEvent evt)
    {
        if(dpw == null)
            dropDatePickWindow();
        else
            dpw.dispose();
    }

    public void dropDatePickWindow()
    {
        GregorianCalendar start = new GregorianCalendar();
        try {
            start.setTime( fmt.parse( edDate.getText() ) );
        } catch(Exception ex) {}

        dpw = new DatePickWindow( owner, start );
        // The window disposes itself when a day is picked or Enter/Escape is pressed.
        dpw.addWindowListener( new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                GregorianCalendar cd = dpw.getSetDate();
                dpw = null;
                if( cd != null ) {
                    edDate.setText( fmt.format( cd.getTime() ) );
                    edDate.postActionEvent();
                }
            }
        });

        // Just below the button, right edges aligned.
        Point pos = getLocationOnScreen();
        dpw.setLocation( pos.x + getSize().width - dpw.getSize().width, pos.y + getSize().height );
        dpw.setVisible(true);
        dpw.getFocus();
        dpw.toFront();
    }
}
