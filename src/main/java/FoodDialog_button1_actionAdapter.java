/*
 * Forwards the OK button's action events to FoodDialog's button1_actionPerformed handler, which
 * validates and stores the item.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FoodDialog_button1_actionAdapter implements ActionListener {
  FoodDialog adaptee;

  FoodDialog_button1_actionAdapter(FoodDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}
