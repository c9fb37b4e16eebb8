/*
 * Forwards Cancel button clicks to the dialog's CancelButton_actionPerformed, which closes it
 * without collecting any data.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FoodSelection_CancelButton_actionAdapter implements ActionListener {
    FoodSelection adaptee;

    FoodSelection_CancelButton_actionAdapter(FoodSelection adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.CancelButton_actionPerformed(e);
    }
}
