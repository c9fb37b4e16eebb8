/*
 * Forwards the Cancel button's action events to measureEditDialog.button2_actionPerformed, which
 * notifies the cancel listener and closes.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class measureEditDialog_button2_actionAdapter implements ActionListener {
  measureEditDialog adaptee;

  measureEditDialog_button2_actionAdapter(measureEditDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button2_actionPerformed(e);
  }
}
