/*
 * Forwards the OK button's action events to DietPeriod.button1_actionPerformed, which computes the
 * period.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DietPeriod_button1_actionAdapter implements ActionListener {

	DietPeriod adaptee;

	DietPeriod_button1_actionAdapter(DietPeriod adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.button1_actionPerformed(e);
	}
}
