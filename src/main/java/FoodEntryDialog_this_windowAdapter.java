/*
 * Forwards each window-closing event to the held FoodEntryDialog's this_windowClosing method;
 * other window events keep WindowAdapter's empty handlers.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FoodEntryDialog_this_windowAdapter extends WindowAdapter {
	FoodEntryDialog adaptee;

    FoodEntryDialog_this_windowAdapter(FoodEntryDialog adaptee) {
    		this.adaptee = adaptee;
	}

	public void windowClosing(WindowEvent e) {
		adaptee.this_windowClosing(e);
	}
}
