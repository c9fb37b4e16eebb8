/*
 * Forwards the Cancel button's action events to FoodDialog's button2_actionPerformed, which clears
 * the result and closes the dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FoodDialog_button2_actionAdapter implements ActionListener {
  FoodDialog adaptee;

  FoodDialog_button2_actionAdapter(FoodDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button2_actionPerformed(e);
  }
}
