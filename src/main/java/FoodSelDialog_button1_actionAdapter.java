/*
 * Forwards the first button's action events to FoodSelDialog.button1_actionPerformed, which builds
 * the item and notifies okActionListener.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FoodSelDialog_button1_actionAdapter implements ActionListener {
  FoodSelDialog adaptee;

  FoodSelDialog_button1_actionAdapter(FoodSelDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}
