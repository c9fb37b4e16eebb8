/*
 * Forwards the OK button's action events to measureEditDialog.button1_actionPerformed, which
 * validates and reports the entry.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class measureEditDialog_button1_actionAdapter implements ActionListener {
  measureEditDialog adaptee;

  measureEditDialog_button1_actionAdapter(measureEditDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}
