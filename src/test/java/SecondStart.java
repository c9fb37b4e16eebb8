import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Starts the program as NDCalendar.main does, printing and closing each message box it shows. */
class SecondStart {
  public static void main(String[] args) {
    Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
      if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
        JDialog d = (JDialog) e.getSource();
        JOptionPane op = (JOptionPane) d.getContentPane().getComponent(0);
        System.out.println(op.getMessage());
        d.dispose();
      }
    }, AWTEvent.WINDOW_EVENT_MASK);
    NDCalendar.main(args);
  }
}
