/*
 * Passes the window-closing event to DietPeriod.this_windowClosing, which only disposes the
 * dialog.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DietPeriod_this_windowAdapter extends WindowAdapter {
	DietPeriod adaptee;

	DietPeriod_this_windowAdapter(DietPeriod adaptee) {
		this.adaptee = adaptee;
	}

	public void windowClosing(WindowEvent e) {
		adaptee.this_windowClosing(e);
	}
}
