/*
 * Forwards window closing to FoodSelDialog.this_windowClosing, which disposes the dialog without
 * calling its cancel listener.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FoodSelDialog_this_windowAdapter extends WindowAdapter {

  FoodSelDialog adaptee; 

  FoodSelDialog_this_windowAdapter(FoodSelDialog adaptee) {
    this.adaptee = adaptee; 
  }
  
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
