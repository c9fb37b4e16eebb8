/*
 * A scroll bar that steps a number shown in a JLabel, JTextField or JComboBox each time its value
 * moves. adjustmentValueChanged compares the new bar value with lastnv to choose a direction,
 * splits the field's text into a leading number and a trailing suffix, adds or subtracts inc and
 * writes the text back. A rising bar value lowers the number and a falling one raises it. With
 * enableKey set, the arrow keys in the field move the bar by one and so run the same path.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

class VScrollField extends JScrollBar implements AdjustmentListener 
{
    Component edField;
    /**
     * Step size. Its runtime type, Double or Integer, picks the parsing and formatting branch; any
     * other type writes the text back unchanged.
     */
    Object inc;
  /**
   * This bar's last value, which the next move is compared with.
   */
  int lastnv = 5000;
  int maxv;
  int minv;
  
  // This class represents a scroll bar that controls a specified edit field
  VScrollField(Component edt, boolean enableKey, Object incr, int orientation,  int value, int extent,  int min,  int max) 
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
                                                // The model also clamps to its own range. When the
                                                // value can't change, no adjustment event fires and
                                                // the field stays as it is.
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
    int nv = getValue();
    if(nv == lastnv) return;
    boolean bInc = (nv > lastnv);
    lastnv = nv;
    
    String ws;
    if(edField instanceof JLabel)
        ws = ((JLabel)edField).getText();
    else    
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
        
    int i;
    // Measures the leading run of spaces, digits and dots, which is the number; the rest is kept
    // as a suffix. Null text, empty text or text starting with any other character gives i = 0 and
    // leaves the field alone.
    for(i=0; 
        ws != null &&
        i< ws.length() &&
        ( 
            ws.charAt(i) == ' '
        || (ws.charAt(i) >= '0' && ws.charAt(i) <= '9')
        || ws.charAt(i) == '.'
        ) ;
        i++);
    if(i>0)
    {
        if(inc instanceof Double)
        {
            Double incv = (Double)inc;
            double dv0;
            try
            {
                // parseDouble ignores surrounding spaces, so "12.5 " parses. A run with no digits,
                // such as ".", throws and falls back to inc.
                dv0 = Double.parseDouble( ws.substring(0, i));
            }
            catch(Exception ex)
            {
                // set it to the inc value if it does not have it
                dv0 = incv;
            }    
            // Stepping down only happens while the number is above inc, so a positive number can't
            // be pushed to zero or below. Example: "12.5 kg" with inc 0.5 and a rising bar value
            // gives 12.0 and "12.0 kg".
            if( dv0 > incv && bInc == true)
                dv0 -= incv;
            else if( bInc == false )
                dv0 += incv;
                
            String sv = ws.substring(i);
            // "#.0" prints one decimal with no leading zero, e.g. 0.5 as ".5". Prefix spaces
            // collapse to the single space before the suffix.
            NumberFormat nf = new DecimalFormat("#.0"); 
            if(sv != null && sv.length() > 0)
                ws = nf.format(dv0) + " " + sv;
            else
                ws = nf.format(dv0);
        }
        else
        if(inc instanceof Integer)
        {
            Integer incv = (Integer)inc;
            int dv0;
            try
            {
                dv0 = Integer.parseInt( ws.substring(0, i).trim());
            }
            catch(Exception ex)
            {
                // set it to the inc value if it does not have it
                dv0 = incv.intValue();
            }    
            // Unlike the Double branch, this one can reach zero: 5 with inc 5 steps down to 0,
            // while 3 stays 3. The trim above is there because parseInt rejects spaces. Example:
            // "30 min" with inc 5 and a rising bar value gives "25 min".
            if( dv0 >= incv.intValue() && bInc == true)
                dv0 -= incv.intValue();
            else if( bInc == false )
                dv0 += incv.intValue();
                
            String sv = ws.substring(i);
            NumberFormat nf = new DecimalFormat("#"); 
            if(sv != null && sv.length() > 0)
                ws = nf.format(dv0) + " " + sv;
            else
                ws = nf.format(dv0);
        }
        
        // A JTextField also posts an action event, so its listeners react as if Enter had been
        // pressed.
        if(edField instanceof JLabel)
            ((JLabel)edField).setText(ws);
        else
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
}
