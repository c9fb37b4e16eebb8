/*
 * Passes the action events of the button it is registered on to the wrapped FoodEntryDialog's
 * button2_actionPerformed handler.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FoodEntryDialog_button2_actionAdapter implements ActionListener {
  FoodEntryDialog adaptee;

  FoodEntryDialog_button2_actionAdapter(FoodEntryDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.button2_actionPerformed(e);
  }
}
