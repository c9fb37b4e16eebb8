/*
 * Passes the window's closing event to the dialog's this_windowClosing, which simply disposes the
 * dialog.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FoodSelection_this_windowAdapter extends WindowAdapter {
    FoodSelection adaptee;

    FoodSelection_this_windowAdapter(FoodSelection adaptee) {
        this.adaptee = adaptee;
    }

    public void windowClosing(WindowEvent e) {
        adaptee.this_windowClosing(e);
    }
}
