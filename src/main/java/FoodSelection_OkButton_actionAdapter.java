/*
 * Forwards OK button clicks to the dialog's OkButton_actionPerformed, which validates and stores
 * the entered input.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FoodSelection_OkButton_actionAdapter implements ActionListener {
    FoodSelection adaptee;

    FoodSelection_OkButton_actionAdapter(FoodSelection adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.OkButton_actionPerformed(e);
    }
}
