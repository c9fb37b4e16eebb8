/*
 * Forwards the Cancel button's action events to DietPeriod.button2_actionPerformed, which clears
 * both period dates.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DietPeriod_button2_actionAdapter implements ActionListener {

	DietPeriod adaptee;

	DietPeriod_button2_actionAdapter(DietPeriod adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.button2_actionPerformed(e);
	}
}
