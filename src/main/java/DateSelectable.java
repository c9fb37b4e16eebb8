/*
 * Callback for reporting a date as selected or deselected.
 */
import java.util.GregorianCalendar;

public interface DateSelectable {
  public void setSelectedDate(GregorianCalendar date, boolean selected);
}
