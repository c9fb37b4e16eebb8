/*
 * Forwards the second button's action events to FoodSelDialog.button2_actionPerformed, which
 * clears the item, notifies cancelActionListener and disposes.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FoodSelDialog_button2_actionAdapter implements ActionListener {
  FoodSelDialog adaptee;

  FoodSelDialog_button2_actionAdapter(FoodSelDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button2_actionPerformed(e);
  }
}
