/*
 * Routes the dialog's window-closing event to FoodDialog's this_windowClosing, which disposes the
 * dialog without notifying either listener.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FoodDialog_this_windowAdapter extends WindowAdapter {
  FoodDialog adaptee;

  FoodDialog_this_windowAdapter(FoodDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
