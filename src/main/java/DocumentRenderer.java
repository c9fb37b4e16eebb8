import java.awt.print.PrinterException;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

/**
 * Prints the document shown in a JEditorPane. The print dialog, pagination and printing are
 * handed to JTextComponent.print.
 */
class DocumentRenderer {
  public void print(JEditorPane pane) {
    try {
      pane.print();
    } catch (PrinterException e) {
      JOptionPane.showMessageDialog(NDCalendarFrame.mainFrame, e);
    }
  }
}
