/*
 * Forwards window-closing events to measureEditDialog.this_windowClosing, which disposes the
 * dialog without notifying any listener.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class measureEditDialog_this_windowAdapter extends WindowAdapter {
  measureEditDialog adaptee;

  measureEditDialog_this_windowAdapter(measureEditDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}
