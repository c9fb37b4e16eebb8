/*
 * Passes the action events of the button it is registered on to the wrapped FoodEntryDialog's
 * button1_actionPerformed handler.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FoodEntryDialog_button1_actionAdapter implements ActionListener {
  FoodEntryDialog adaptee;

  FoodEntryDialog_button1_actionAdapter(FoodEntryDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}
