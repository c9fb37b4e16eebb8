/*
 * Pop-up date picker that edits a private copy of a calendar and hands it back only if the user
 * confirmed a day. DatePickWindow holds the copy, cdar, and the bSet flag, and its nested
 * DatePickPane lays out a month grid of 31 DayLabel cells. The month combo box, the year field and
 * the arrow keys all move cdar and redraw through showMonth. A day click or Enter sets bSet and
 * disposes the window; Escape disposes it without setting bSet, so getSetDate then returns null.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

class DatePickWindow extends JWindow {
  DatePickWindow.DatePickPane dpp;
  GregorianCalendar cdar;
  boolean bSet = false;

  /**
   * cad is cloned, so navigating the grid never changes the caller's calendar. The window is 8
   * pixels larger than the pane's fixed 185-pixel size on each axis, giving 193 by 193.
   */
  DatePickWindow(Window wOwner, GregorianCalendar cad) {
    super(wOwner);
    cdar = (GregorianCalendar)cad.clone();
    dpp = new DatePickWindow.DatePickPane(this, this);
    getContentPane().setBackground(Color.orange);
    getContentPane().add(dpp, "Center");
    dpp.setBorder(BorderFactory.createEtchedBorder(Color.gray, Color.white));
    setSize(new Dimension(dpp.getPreferredSize().width + 8,
                          dpp.getPreferredSize().height + 8));
    // Enter and Escape arriving at the window itself close it, and only Enter marks the date as
    // chosen.
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) bSet = true;
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE ||
            e.getKeyCode() == KeyEvent.VK_ENTER)
          dispose();

      }
    });
  }
  public void getFocus() {
    dpp.regainFocus();
  }

  /**
   * Returns the edited copy only after a confirming Enter or click; after Escape it returns null.
   */
  public GregorianCalendar getSetDate() {
    if (bSet)
      return cdar;
    else
      return null;
  }


  static class DatePickPane extends JComponent implements ActionListener, DateSelectableComponent {


    private int H_SPACING;
    private int V_SPACING;
    private int COLS;
    private int ROWS;
    private int B_H;
    private int B_V;
    private int H_ORIGIN;
    private int V_ORIGIN;
    private int V_ORIGIN1;
    private DayLabel[] daylabels;
    private int selectedDayIndex;
    private int lastdayofthemonth;
    private int selectedMonth;
    private int selectedYear;
    private JTextField yearLabel;
    private JComboBox monthLabel;
    private Window wParent;
    final DatePickWindow owner;

    /**
     * Focus moves only when the index lies inside the shown month's days, so the initial -1 is
     * ignored.
     */
    public void regainFocus() {
      if (selectedDayIndex >= 0 && selectedDayIndex < lastdayofthemonth)
        daylabels[selectedDayIndex].grabFocus();
    }

    DatePickPane(DatePickWindow owner, Window pW) {
      this.owner = owner;
      selectedDayIndex = -1;
      setLayout(null);
      wParent = pW;
      Icon leftArrow = NDCalendarFrame.leftImage;
      Icon fastLeftArrow = NDCalendarFrame.fastleftImage;
      Icon rightArrow = NDCalendarFrame.rightImage;
      EtchedBorder eb = new EtchedBorder();
      String strM[] = {"January",
          "February", "March", "April", "May", "June", "July",
          "August", "September", "October", "November", "December"};
      monthLabel = new JComboBox(strM);
      monthLabel.setBounds(8, 6, 94, 21);
      add(monthLabel);
      yearLabel = new JTextField();
      yearLabel.setBounds(104 + 6, 6, 54, 21);
      yearLabel.setEditable(false);
      add(yearLabel);
      VScrollField yearSC = new VScrollField(yearLabel, true, new Integer(1), 1, 5000, 1, 1, 10000);
      yearSC.setBounds(104 + 6 + 54, 6, 18, 21);
      add(yearSC);
      // All 31 day cells are created once and hidden; showMonth then positions and reveals them
      // for each month shown.
      daylabels = new DayLabel[31];
      int row = 1;
      String wkDays[] = {
          "S", "M", "T", "W", "T",
          "F", "S"
      };
      for (int i = 0; i < 7; i++) {
        int col = i % 7;
        JLabel sl = new JLabel(wkDays[i]);
        sl.setBackground(Color.gray);
        sl.setForeground(Color.black);
        sl.setHorizontalAlignment(SwingConstants.CENTER);
        sl.setBounds(8 + col * 25, 15 + row * 21, 25, 21);
        sl.setOpaque(true);
        add(sl);
      }
      for (int i = 0; i < 31; i++) {
        String s = Integer.toString(i + 1);
        daylabels[i] = new DayLabel(i + 1, s, this, true);
        daylabels[i].setHorizontalAlignment(SwingConstants.CENTER);
        daylabels[i].setBackground(Color.orange);
        daylabels[i].setOpaque(true);
        add(daylabels[i]);
        daylabels[i].setVisible(false);
      }
      setMinimumSize(new Dimension(185, 185));
      setPreferredSize(new Dimension(185, 185));
      setMaximumSize(new Dimension(185, 185));
      showMonth(owner.cdar.get(GregorianCalendar.YEAR),
                owner.cdar.get(GregorianCalendar.MONTH),
                owner.cdar.get(GregorianCalendar.DAY_OF_MONTH));
      // Listeners are attached after the first showMonth, so its updates to the combo box and year
      // field are not reported back to actionPerformed during construction.
      monthLabel.addActionListener(this);
      yearLabel.addActionListener(this);
    }

    /**
     * The orange 175-by-147 rectangle starting at y 36 covers the seven 21-pixel rows: the weekday
     * header plus up to six week rows, ending at 36 + 7*21 = 183. The dark and white line pairs
     * give an etched look, and the children are painted over it.
     */
    public void paint(Graphics g) {
      g.setColor(Color.orange);
      g.fillRoundRect(8, 36, 175, 147, 2, 2);
      g.setColor(Color.white);
      g.drawLine(8, 189, 183, 189);
      g.drawLine(8, 31, 183, 31);
      g.drawLine(8, 216, 183, 216);
      g.setColor(Color.darkGray);
      g.drawLine(8, 188, 183, 188);
      g.drawLine(8, 30, 183, 30);
      g.drawLine(8, 215, 183, 215);
      setBackground(Color.white);
      super.paint(g);
    }

    public void showMonth(int year, int month, int day) { // set days on current month
      String strM[] = {"January",
          "February", "March", "April", "May", "June", "July",
          "August", "September", "October", "November", "December"};
      owner.cdar.set(GregorianCalendar.YEAR, year);
      owner.cdar.set(GregorianCalendar.MONTH, month);
      owner.cdar.set(GregorianCalendar.DAY_OF_MONTH, 1);
      // indent is the weekday of the 1st, counting Sunday as 0. For a month starting on a
      // Wednesday, DAY_OF_WEEK is 4 and indent is 3. Day 1 (i 0) then lands in row 2, column 3 at
      // x 83, y 57, and day 5 (i 4) wraps to row 3, column 0.
      int indent = owner.cdar.get(GregorianCalendar.DAY_OF_WEEK) - 1;
      for (int i = 0; i < 31; i++) {
        int row = 2 + (i + indent) / 7;
        int col = (i + indent) % 7;
        daylabels[i].setBounds(8 + col * 25, 15 + row * 21, 25, 21);
        daylabels[i].setVisible(true);
        // Stepping cdar one day after placing each cell finds the month's length. In a 28-day
        // February the step after day 28 reaches March, so the loop stops with lastdayofthemonth
        // at 28 and cells 29 to 31 are hidden below.
        owner.cdar.add(GregorianCalendar.DAY_OF_MONTH, 1);
        lastdayofthemonth = i + 1;
        if (owner.cdar.get(GregorianCalendar.MONTH) != month)
          break;
      }
      for (int i = lastdayofthemonth; i < 31; i++) {
        daylabels[i].setVisible(false);
      }
      selectedYear = year;
      selectedMonth = month;
      yearLabel.setText(Integer.toString(year));
      monthLabel.setSelectedItem(strM[month - 0]);
      // The loop left cdar on the 1st of the next month, which for December is also the next year,
      // so both fields are restored before the day is set.
      owner.cdar.set(GregorianCalendar.YEAR, year);
      owner.cdar.set(GregorianCalendar.MONTH, month);
      // A day past the new month's length is clamped, so moving from January 31 to February
      // selects February's last day.
      if (day > lastdayofthemonth) {
        showSelectDay(lastdayofthemonth, true);
      } else
        showSelectDay(day, true);
    }

    /**
     * A clicked DayLabel calls this with true, which highlights the day, marks the date chosen and
     * closes the parent window at once.
     */
    public void selectDay(int day, boolean bSelected) { // set day to 'selected' color
      showSelectDay(day, bSelected);
      if (bSelected) {
        owner.bSet = true;
        wParent.dispose();
      }
    }

    /**
     * Selecting clears the old highlight, stores the new index and writes the day into cdar.
     * Deselecting clears a cell only if it is the current selection.
     */
    public void showSelectDay(int day, boolean bSelected) { // set day to 'selected' color
      if (bSelected) {
        if (selectedDayIndex >= 0)
          daylabels[selectedDayIndex].select(false);
        selectedDayIndex = day - 1;
        daylabels[selectedDayIndex].select(true);
        owner.cdar.set(GregorianCalendar.DAY_OF_MONTH, day);
      } else if (selectedDayIndex >= 0 && selectedDayIndex == day - 1) {
        daylabels[selectedDayIndex].select(bSelected);
      }
    }

    /**
     * Arrow keys move cdar by one day or one week through Calendar.add, which handles crossing a
     * month or year edge. showMonth then draws whichever month cdar lands in.
     */
    public void dayKeyPressed(int day, KeyEvent e) {
      int nextday = -1;
      if (e.getKeyCode() == KeyEvent.VK_UP)
        owner.cdar.add(java.util.GregorianCalendar.DATE, -7);
      else if (e.getKeyCode() == KeyEvent.VK_DOWN)
        owner.cdar.add(java.util.GregorianCalendar.DATE, 7);
      else if (e.getKeyCode() == KeyEvent.VK_LEFT)
        owner.cdar.add(java.util.GregorianCalendar.DATE, -1);
      else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
        owner.cdar.add(java.util.GregorianCalendar.DATE, 1);
      else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        // Enter marks the date chosen and closes the window, then falls through to showMonth;
        // Escape returns at once without redrawing.
        owner.bSet = true;
        wParent.dispose();
      } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
        wParent.dispose();
        return;
      }
      showMonth(owner.cdar.get(GregorianCalendar.YEAR),
                owner.cdar.get(GregorianCalendar.MONTH),
                owner.cdar.get(GregorianCalendar.DAY_OF_MONTH));
    }

    public void actionPerformed(ActionEvent evt) {

      Object source = evt.getSource();
      if (source == monthLabel) {
        // The combo index, 0 to 11, matches GregorianCalendar's zero-based MONTH. The current day
        // number is passed on so showMonth can keep it or clamp it.
        selectedMonth = 0 + monthLabel.getSelectedIndex();
      } else if (source == yearLabel) {
        selectedYear = Integer.parseInt(yearLabel.getText());
      }
      showMonth(selectedYear, selectedMonth, selectedDayIndex + 1);
    }
  }
}
