import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Twin of planPrintDocument: writes the planned foods as "name; weight" lines, the menu form that
 * the Load button reads back. The file chooser starts in the menu folder.
 */
class PPSaveAsTextFile extends JDialog implements ActionListener {
	private JButton ok_button = new JButton("Save...");
	private JButton cancel_button = new JButton("Cancel");
	private planPane pcp;

	public PPSaveAsTextFile(planPane pp, String title, boolean doModal) {
		super(NDCalendarFrame.mainFrame, title, doModal);
		pcp = pp;
		DcfSaveAsTextFile.initDialog(this, null, "Current Meal Planner Content", ok_button, cancel_button);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok_button) {
			RandomAccessFile ff = DcfSaveAsTextFile.openTextFile(this, NDCalendar.getUserMenuPath());
			if (ff == null)
				return;
			DcfSaveAsTextFile.closeTextFile(this, ff, pcp.fdTM.SaveAsText(ff, ""));
		} else if (e.getSource() == cancel_button) {
			this.dispose();
		}
	}
}
