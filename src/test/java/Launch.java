import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Starts the program as NDCalendar.main does (args[0] the program folder), printing and closing
 * each message box it shows, then clicks the menu items named by the other arguments, if any.
 */
class Launch {
  public static void main(String[] args) throws Exception {
    Thread main = Thread.currentThread();
    Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
      if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
        JDialog d = (JDialog) e.getSource();
        JOptionPane op = (JOptionPane) d.getContentPane().getComponent(0);
        System.out.println(op.getMessage());
        // The start shows it from the main thread: disposed before that thread waits in the
        // dialog's modal loop, the loop would never end.
        new Timer(20, t -> {
          if (Arrays.stream(main.getStackTrace()).anyMatch(f -> f.getClassName().equals("java.awt.WaitDispatchSupport"))) {
            ((Timer) t.getSource()).stop();
            d.dispose();
          }
        }).start();
      }
    }, AWTEvent.WINDOW_EVENT_MASK);
    NDCalendar.main(new String[] {args[0]});
    Ui.frame = NDCalendarFrame.mainFrame;
    if (args.length > 1) {
      String[] path = new String[args.length - 1];
      System.arraycopy(args, 1, path, 0, path.length);
      Ui.menu(path);
      SwingUtilities.invokeAndWait(() -> {});
    }
  }
}
