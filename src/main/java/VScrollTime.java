/*
 * A scroll bar that steps a time of day, shown as "hh:mm a" in a JTextField or JComboBox, by inc
 * minutes for each bar movement. Near either end it snaps back to the middle so it never runs out
 * of travel. adjustmentValueChanged handles that recentring first, then picks a direction from
 * lastnv, parses the text, adds or subtracts minutes with a calendar and writes the formatted time
 * back. Optional arrow keys in the field move the bar by one.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

class VScrollTime extends JScrollBar implements AdjustmentListener 
{
    Component edField;
    Object inc;
    /**
     * Static, so every VScrollTime shares one last value, and each constructor resets it to its
     * own starting value.
     */
    static int lastnv = 5000; 
    int maxv;
    int minv;

 // This class represents a scroll bar that controls a specified edit field
  VScrollTime(Component edt, boolean enableKey, Object incr, int orientation,  int value, int extent,  int min,  int max) 
  {	
    super( orientation, value,  extent,  min,  max );
    
    edField = edt;
    inc = incr;
    lastnv = value;
    addAdjustmentListener( this );
    Dimension sz =  this.getMinimumSize();
    
    this.setPreferredSize( sz );
                 
   maxv = max;
   minv = min;         

   if(enableKey)
   {
        edField.addKeyListener
                            (
                                    new KeyAdapter() 
                                    {
                                        public void keyPressed(KeyEvent e) 
                                        {
                                            // up down arrow
                                            if(e.getKeyCode() == KeyEvent.VK_DOWN)
                                            {
                                                setValue(Math.min( lastnv + 1, maxv ));
                                            }
                                            else
                                            if(e.getKeyCode() == KeyEvent.VK_UP)
                                            {
                                                setValue(Math.max( lastnv - 1, minv ));
                                            }

                                        }

                                    }
                                );
        }
  }
  
  public void adjustmentValueChanged( AdjustmentEvent e )
  {
      String ws = null;
      int nv = getValue();
      
      // One step from either end, the bar jumps back to the middle so it never runs out of travel.
      // That setValue re-enters this method, and lastnv is set so that it takes the user's step.
      if(nv == maxv-1 || nv == minv+1)
      {
        // Example: min 0, max 10000, lastnv 9997 and nv 9999 give lastnv 4998. The nested call
        // then sees 5000 > 4998 and steps once in the direction the user moved.
        lastnv = (minv+maxv)/2 - (nv-lastnv);
        setValue((minv+maxv)/2);
        return;
      }
      
      if(nv == lastnv) return;
    
      // A rising bar value subtracts minutes and a falling one adds them.
      int incV = (nv > lastnv)? -1: 1;
      lastnv = nv;
      
      if(edField instanceof JTextField)
        ws = ((JTextField)edField).getText();
      else    
        if(edField instanceof JComboBox)
        {
            if( ((JComboBox)edField).isEditable() == true)
            {
                ws = (String) ( (JComboBox)edField).getEditor().getItem();
            } 
            else
            {
                ws = (String) ((JComboBox)edField).getSelectedItem();
            }
        }
        else 
        return;
        
      // The AM/PM marker is parsed and printed in the default locale. Text that doesn't parse
      // leaves the field unchanged, although lastnv has already moved.
      SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a");
      Date newDate = new Date();
      
      try
      {
        newDate = fmt.parse(ws);
      }
      catch(Exception ex)
      {
        return;
      }
      
      GregorianCalendar gc = new GregorianCalendar();
      gc.setTime(newDate);
      
      // A Double step is cut to whole minutes, so 2.9 steps by 2. Example: "09:30 AM" with inc 15
      // and a falling bar value becomes "09:45 AM", and "11:50 PM" becomes "12:05 AM" because the
      // format drops the date.
      if(inc instanceof Double)
        gc.add(Calendar.MINUTE, incV*(int)((Double)inc).doubleValue());
      else
      if(inc instanceof Integer)
        gc.add(Calendar.MINUTE, incV*((Integer)inc).intValue());
      else 
        return;
        
      ws = fmt.format(gc.getTime());
      
      if(edField instanceof JTextField)
      {    
            ((JTextField)edField).setText(ws);
            ((JTextField)edField).postActionEvent();
      }
      else
        if(edField instanceof JComboBox)
            ((JComboBox)edField).setSelectedItem(ws);
        
  }
  
}
