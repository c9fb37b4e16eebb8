/*
 * Callbacks through which each DayLabel reports clicks and key presses.
 */
import java.awt.event.KeyEvent;

interface DateSelectableComponent {
  public void selectDay(int day, boolean bSelected);
  public void dayKeyPressed(int day, KeyEvent e);
}
