import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Twin of DcfPrintDocument: asks for a text file and writes the part of the calendar that is
 * shown, the user setup with its history, the day's events or the nutrition analysis. Its static
 * helpers serve the other Save As Text dialogs as well.
 */
class DcfSaveAsTextFile extends JDialog implements ActionListener {
	private JButton ok_button = new JButton("Save...");
	private JButton cancel_button = new JButton("Cancel");
	private DcfPane dcfp;

	public DcfSaveAsTextFile(DcfPane dp, String title, boolean modal, String fns) {
		super(NDCalendarFrame.mainFrame, title, modal);
		dcfp = dp;
		Component rp = dcfp.innerPane.getRightComponent();
		String part = dcfp.ep.txtLabel.getText();
		if (rp instanceof NutritionPanel)
			part = ((NutritionPanel) rp).getTitle();
		else if (rp instanceof ConfigPanel)
			part = "User Setup";
		initDialog(this, "Diet Calendar File: " + (fns == null ? "untitled.dcf" : fns), part, ok_button, cancel_button);
	}

	/**
	 * Lays out a save dialog: an optional line of text, the part to be saved under "Document
	 * Selection", then the Save and Cancel buttons, which call back the dialog.
	 */
	static void initDialog(JDialog d, String info, String part, JButton ok, JButton cancel) {
		JPanel panel1 = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 100.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 4, 12), 0, 0);
		if (info != null)
			panel1.add(new JLabel(info), gbc);
		JPanel optionPanel = new JPanel();
		optionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(Color.gray, Color.white),
			"Document Selection", TitledBorder.LEFT, TitledBorder.TOP));
		optionPanel.add(new JCheckBox(part, NDCalendarFrame.yesImage, true));
		gbc.gridy = 1;
		panel1.add(optionPanel, gbc);
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener((ActionListener) d);
		cancel.addActionListener((ActionListener) d);
		gbc.gridy = 2;
		panel1.add(buttons, gbc);
		d.getContentPane().add(panel1);
		d.pack();
	}

	/**
	 * Asks for the text file, starting in dir when one is given, and returns it opened and
	 * emptied, or null when the user cancels or it can't be written.
	 */
	static RandomAccessFile openTextFile(Component parent, String dir) {
		JFileChooser jfc = new JFileChooser(dir);
		jfc.setDialogTitle("Save As Text File");
		if (jfc.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		try {
			RandomAccessFile ff = new RandomAccessFile(jfc.getSelectedFile(), "rw");
			ff.setLength(0);
			return ff;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(parent, "Can not write " + jfc.getSelectedFile().getPath(),
				"Save As Text File", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}

	/**
	 * Closes the file, tells the user when writing failed, and closes the dialog.
	 */
	static void closeTextFile(JDialog d, RandomAccessFile ff, boolean ok) {
		try {
			ff.close();
		} catch (IOException e) {
			ok = false;
		}
		if (!ok)
			JOptionPane.showMessageDialog(d, "Saving Failure", d.getTitle(), JOptionPane.ERROR_MESSAGE);
		d.dispose();
	}

	private boolean writeText(RandomAccessFile ff) throws IOException {
		Component rp = dcfp.innerPane.getRightComponent();
		if (rp instanceof NutritionPanel)
			return ((NutritionPanel) rp).SaveAsText(ff);
		if (rp instanceof ConfigPanel) {
			JHeader hd = new JHeader(false);
			dcfp.evtFile.readHeader(null, hd);
			return hd.SaveAsText(ff);
		}
		ff.writeBytes(dcfp.ep.txtLabel.getText() + "\r\n");
		LinkedList evts = dcfp.ep.lp.allEvts;
		for (int i = 0; evts != null && i < evts.size(); i++) {
			if (!JDietEvent.SaveAsText(((EventItemComponent) evts.get(i)).itemEvt, ff))
				return false;
		}
		return true;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok_button) {
			RandomAccessFile ff = openTextFile(this, null);
			if (ff == null)
				return;
			boolean ok;
			try {
				ok = writeText(ff);
			} catch (IOException ex) {
				ok = false;
			}
			closeTextFile(this, ff, ok);
		} else if (e.getSource() == cancel_button) {
			dispose();
		}
	}
}
