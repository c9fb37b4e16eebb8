/*
 * Writes the food entry selected in a FoodDBPane to a text file the user chooses, reusing
 * DcfSaveAsTextFile's dialog layout, file chooser and closing helpers. Save first checks that an
 * entry is selected, then opens the file and hands the result of the entry's SaveAsText to
 * closeTextFile, which reports a failure and disposes the dialog; Cancel only disposes it.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Twin of FoodDBPrintDocument: writes the selected food entry, with its nutrition values, to a
 * text file.
 */
class FDBPSaveAsTextFile extends JDialog implements ActionListener {
    private JButton ok_button = new JButton("Save...");
    private JButton cancel_button = new JButton("Cancel");
    private FoodDBPane pcp;

    public FDBPSaveAsTextFile(FoodDBPane pp, String title, boolean modal) {
        super(NDCalendarFrame.mainFrame, title, modal);
        pcp = pp;
        DcfSaveAsTextFile.initDialog(this, null, "The Selected Food Entry", ok_button, cancel_button);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == ok_button) {
            JFoodEntry fent = pcp.getSelectedFoodEntry();
            // With no selection, no file is asked for and the dialog stays open, so the user can
            // select an entry and press Save again.
            if (fent == null) {
                JOptionPane.showMessageDialog(this,
                    "Please select an entry in Food Name list,\n" +
                    "then do Save As Text again.",
                    getTitle(), JOptionPane.PLAIN_MESSAGE);
                return;
            }
            RandomAccessFile ff = DcfSaveAsTextFile.openTextFile(this, null);
            // Null means the chooser was cancelled or the file could not be opened; openTextFile
            // has already reported the second case, and the dialog stays open.
            if (ff == null)
                return;
            DcfSaveAsTextFile.closeTextFile(this, ff, fent.SaveAsText(ff, true));
        }
        else if (e.getSource() == cancel_button) {
            dispose();
        }
    }
}
