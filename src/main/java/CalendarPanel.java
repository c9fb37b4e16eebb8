/*
 * Builds a fixed-layout month calendar with month and year steppers, a ticking clock and three
 * radio buttons that swap the right side of a split pane between a schedule panel, a nutrition
 * panel and a user-setup panel. The selected date lives in the shared GregorianCalendar cdar:
 * showMonth lays out the day labels and then calls selectDay, which pushes cdar to the listener
 * and, if visible, the nutrition panel. Arrow buttons and arrow keys go through calendarSelect or
 * dayKeyPressed, which rebuild the month only when the month changes. setSplitPane must be called
 * before setCalendarListener or any pane switch, since those read parentPane.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class CalendarPanel extends JComponent implements ActionListener, DateSelectableComponent {
  private int H_SPACING;
  private int V_SPACING;
  private int COLS;
  private int ROWS;
  private int B_H;          // Button dimensions.
  private int B_V;
  private int H_ORIGIN;          // Position of first button.
  private int V_ORIGIN;
  private int V_ORIGIN1;
  public final static int SIZE_OF_DAYS = 31;

  /**
   * One label per possible day number, created once; index i shows day i+1, and showMonth decides
   * which are positioned and visible.
   */
  private DayLabel[] daylabels;
  /**
   * Zero-based index of the highlighted day label, or -1 before the first selection.
   */
  private int selectedDayIndex = -1;
  private GregorianCalendar cdar;
  /**
   * Number of days in the displayed month, set by showMonth; labels at this index and above are
   * hidden.
   */
  private int lastdayofthemonth;
  private int selectedMonth;
  private int selectedYear;

  private JButton yearUp;
  private JButton yearDown;
  private JButton monthUp;
  private JButton monthDown;
  private JLabel  yearLabel;
  private JLabel  monthLabel;
  private JLabel CurrentTimeLabel;
  private Timer cdarTimer;
  private EventPanel calendarListener;

  private ButtonGroup group;
  private JRadioButton dietPane, nutritionPane, configPane;

  private JSplitPane parentPane;

  private EventPanel dtPane;
  private ConfigPanel cfgPane;
  private NutritionPanel ntPane;
  private JPanel optionPanel;
  private JFrame mFrame;

  public CalendarPanel(JFrame fr) {
    // Null layout: every child is placed with absolute setBounds coordinates, so positions here,
    // in showMonth and in paint must agree.
    setLayout(null);
    mFrame = fr;
    Icon leftArrow = NDCalendarFrame.leftImage;
    Icon rightArrow = NDCalendarFrame.rightImage;
    Border bd = new EtchedBorder();

    monthDown = new JButton(leftArrow);
    monthDown.setBorder(bd);
    monthDown.setBounds(4, 5, 16, 21);
    add(monthDown);
    monthDown.addActionListener(this);

    monthLabel = new JLabel(" ");
    monthLabel.setBounds(20, 5, 68, 21);
    monthLabel.setHorizontalAlignment(JLabel.CENTER);
    monthLabel.setBackground(new Color(228, 248, 228));
    monthLabel.setOpaque(true);
    add(monthLabel);

    monthUp = new JButton(rightArrow);
    monthUp.setBorder(bd);
    monthUp.setBounds(89, 5, 16, 21);
    add(monthUp);
    monthUp.addActionListener(this);

    yearDown = new JButton(leftArrow);
    yearDown.setBounds(109, 5, 16, 21);
    yearDown.setBorder(bd);
    add(yearDown);
    yearDown.addActionListener(this);

    yearLabel = new JLabel(" ");
    yearLabel.setBounds(125, 5, 37, 21);
    yearLabel.setHorizontalAlignment(JLabel.CENTER);
    yearLabel.setBackground(new Color(228, 248, 228));
    yearLabel.setOpaque(true);
    add(yearLabel);

    yearUp = new JButton(rightArrow);
    yearUp.setBorder(bd);
    yearUp.setBounds(162, 5, 16, 21);
    add(yearUp);
    yearUp.addActionListener(this);

    daylabels = new DayLabel[SIZE_OF_DAYS];

    // Weekday headers sit in row 1 (y = 36); day rows start at row 2 in showMonth, so the two
    // grids share the 25 by 21 cell size.
    int row = 1;
    String[] wkDays = {"S", "M", "T", "W", "T", "F", "S"};
    for (int i = 0; i < 7; i++) {
      int col = i % 7;
      JLabel sl = new JLabel(wkDays[i]);
      sl.setBackground(Color.gray);
      sl.setForeground(Color.black);
      sl.setHorizontalAlignment(JLabel.CENTER);
      sl.setBounds(4 + col * 25, 15 + row * 21, 25, 21);
      sl.setOpaque(true);
      add(sl);
    }

    // Labels start hidden; showMonth positions and reveals only the days that the month has.
    for(int i=0; i<SIZE_OF_DAYS;i++) {
      String s = Integer.toString(i+1);
      daylabels[i] = new DayLabel(i+1, s,this);
      daylabels[i].setHorizontalAlignment(JLabel.CENTER);
      daylabels[i].setBackground(new Color(228, 248, 228));
      daylabels[i].setOpaque(true);
      add(daylabels[i]);
      daylabels[i].setVisible(false);
    }

    Date dt = new Date();
    CurrentTimeLabel = new JLabel(dt.toString());
    CurrentTimeLabel.setHorizontalAlignment(JLabel.CENTER);
    CurrentTimeLabel.setBounds(4,193,175,21);
    CurrentTimeLabel.setVisible(true);
    add(CurrentTimeLabel);

    viewOptionPanel();

    // Tab from any day label jumps to the first view option, and from the last option back to the
    // month stepper, closing the focus loop.
    for (int i = 0; i < SIZE_OF_DAYS; i++) {
      daylabels[i].setRequestFocusEnabled(true);
      daylabels[i].setNextFocusableComponent(dietPane);
    }
    configPane.setNextFocusableComponent(monthDown);

    setMinimumSize(new Dimension(184, 261));
    setPreferredSize(new Dimension(184, 261));
    setMaximumSize(new Dimension(184, 261));

    setBorder(new EtchedBorder());

    // Starts on today's date; at this point calendarListener is still null, so showMonth's
    // selectDay does not touch parentPane.
    cdar = new GregorianCalendar();

    showMonth(cdar.get(Calendar.YEAR), cdar.get(Calendar.MONTH), cdar.get(Calendar.DATE));

    // Every 2000 ms this refreshes the clock text and asks the listener for due reminders. Once
    // the calendar's window is closed, the timer stops, so that a closed calendar no longer
    // handles the reminders of the open one.
    cdarTimer = new Timer(2000,new ActionListener() {
        public void actionPerformed(ActionEvent event)  {
          JInternalFrame jif = (JInternalFrame)SwingUtilities.getAncestorOfClass(JInternalFrame.class, CalendarPanel.this);
          if(jif != null && jif.isClosed()) {
            cdarTimer.stop();
            return;
          }
          Date dt = new Date();
          CurrentTimeLabel.setText(dt.toString());
          // The static flag is true only while remindEvent runs, so a tick arriving during a
          // still-running call skips the check; being static, it is shared by every CalendarPanel.
          if(!waitingforresponse) {
            waitingforresponse = true;
            if(calendarListener != null)
              calendarListener.remindEvent();
            waitingforresponse = false;
          }
        }
      });

    cdarTimer.start();
  }

  static boolean waitingforresponse = false;
  /**
   * Action codes for calendarSelect.
   */
  public static final int NEXTDAY = 0;
  public static final int NEXTMONTH = 1;
  public static final int NEXTYEAR = 2;
  public static final int PREVDAY = 3;
  public static final int PREVMONTH = 4;
  public static final int PREVYEAR = 5;

  private void viewOptionPanel() {
    group = new ButtonGroup();
    optionPanel = new JPanel(new GridBagLayout());
    // Shared constraints object; only gridy is bumped between buttons, stacking the three options
    // in one left-aligned column with 2 px below each.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0);
    Border etchedB = BorderFactory.createEtchedBorder(Color.gray, Color.white);
    Border optionBorder = BorderFactory.createTitledBorder(etchedB, "View Options",
                                                           TitledBorder.CENTER, TitledBorder.TOP);
    optionPanel.setBorder(optionBorder);
    dietPane = new JRadioButton("Daily Schedule");
    dietPane.setMnemonic('d');
    group.add(dietPane);
    dietPane.setSelected(true);
    dietPane.setForeground(CurrentTimeLabel.getForeground());
    dietPane.setActionCommand("Diet");
    dietPane.addActionListener(this);
    optionPanel.add(dietPane, gbc);

    gbc.gridy++;
    nutritionPane = new JRadioButton("Nutritive Analysis");
    nutritionPane.setMnemonic('n');
    group.add(nutritionPane);
    nutritionPane.setForeground(CurrentTimeLabel.getForeground());
    nutritionPane.setActionCommand("Nutrition");
    nutritionPane.addActionListener(this);
    optionPanel.add(nutritionPane, gbc);

    gbc.gridy++;
    configPane = new JRadioButton("User Setup");
    configPane.setMnemonic('u');
    group.add(configPane);
    configPane.setForeground(CurrentTimeLabel.getForeground());
    configPane.setActionCommand("Setting");
    configPane.addActionListener(this);
    optionPanel.add(configPane, gbc);

    optionPanel.setBounds(4, 233, 178, 110);
    add(optionPanel);
  }

  /**
   * Paints the backdrop before the children: a pale green area behind the day grid and white over
   * dark gray line pairs at y 30/31, 188/189 and 215/216 that give etched separators above the
   * grid and around the clock line; super.paint then draws the children on top.
   */
  public void paint(Graphics g) {
    g.setColor(optionPanel.getBackground());
    g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
    g.setColor(new Color(228, 248, 228));
    g.fillRoundRect(4, 36, 175, 147, 2, 2);
    g.setColor(Color.white);
    g.drawLine(4, 189, 179, 189);
    g.drawLine(4, 31, 179, 31);
    g.drawLine(4, 216, 179, 216);
    g.setColor(Color.darkGray);
    g.drawLine(4, 188, 179, 188);
    g.drawLine(4, 30, 179, 30);
    g.drawLine(4, 215, 179, 215);
    super.paint(g);
  }

  /**
   * month is zero-based as in Calendar (0 = January). If day exceeds the month's length it is
   * clamped, so day 31 in a 30-day month selects day 30.
   */
  public void showMonth(int year, int month, int day) {
    String strM[] = new String [] {"January", "February", "March",
                                   "April", "May", "June", "July", "August",
                                   "September", "October", "November",
                                   "December"};
    int row, col;
    cdar.set(Calendar.YEAR, year);
    cdar.set(Calendar.MONTH, month);
    cdar.set(Calendar.DATE, 1);
    // Leading blank cells before day 1: DAY_OF_WEEK is 1 for Sunday, so a month starting on
    // Wednesday (4) gets indent 3.
    int indent = cdar.get(Calendar.DAY_OF_WEEK)-1;
    for(int i = 0; i < daylabels.length; i++) {
      // Cell position of day i+1 counted from the grid start; with indent 3, day 1 (i = 0) lands
      // in row 2, column 3, at x = 79, y = 57, and day 5 (i = 4) wraps to row 3, column 0.
      row = i + indent;
      row = 2 + row / 7;
      col = (i + indent) % 7;
      daylabels[i].setBounds(4 + col * 25, 15 + row * 21, 25, 21);
      daylabels[i].setVisible(true);
      // Steps cdar one day ahead; once it leaves the month, label i was the last day and the loop
      // ends, so lastdayofthemonth holds the month's length (28 to 31).
      cdar.add(Calendar.DATE, 1);
      lastdayofthemonth = i+1;
      if(cdar.get(Calendar.MONTH) != month) {
        break;
      }
    }
    for(int i = lastdayofthemonth; i < SIZE_OF_DAYS; i++)
      daylabels[i].setVisible(false);

    selectedYear = year;
    selectedMonth = month;
    yearLabel.setText(Integer.toString(year));
    monthLabel.setText(strM[month-0]);
    // The loop left cdar on the first day of the next month, so year and month are reset before
    // selectDay sets the date.
    cdar.set(Calendar.YEAR, year);
    cdar.set(Calendar.MONTH, month);
    if(day > lastdayofthemonth)
      selectDay(lastdayofthemonth, true);
    else
      selectDay(day, true);
  }

  /**
   * Expects at least SIZE_OF_DAYS entries, one per day label; only labels whose underline value
   * changed are repainted.
   */
  public void updateDayEventStatus(int[] dayEventStaus) {
    for(int i=0; i<SIZE_OF_DAYS; i++) {
      if(daylabels[i].underline != dayEventStaus[i]) {
        daylabels[i].underline = dayEventStaus[i];
        daylabels[i].repaint();
      }
    }
  }

  /**
   * Selecting moves the highlight, makes cdar the chosen date, notifies the listener and the
   * nutrition panel if it is the pane on screen, and focuses the label. Deselecting only clears
   * the highlight when day is the one currently selected. day must be 1 to 31.
   */
  public void selectDay(int day, boolean bSelected) {
    if(bSelected) {
      if(selectedDayIndex >= 0)
        daylabels[selectedDayIndex].select(false);
      selectedDayIndex = day-1;
      daylabels[selectedDayIndex].select(true);
      cdar.set(Calendar.DATE, day);

      if(calendarListener != null) {
        calendarListener.setSelectedDate(cdar, false);
        // parentPane is read only once a listener exists, which setCalendarListener allows only
        // after setSplitPane.
        Component rp = parentPane.getRightComponent();
        if(ntPane != null && rp instanceof NutritionPanel) {
          ntPane.setSelectedDate(cdar, false);
        }
      }
      daylabels[selectedDayIndex].grabFocus();
    }
    else {
      if(selectedDayIndex >= 0 && selectedDayIndex == day-1)
        daylabels[selectedDayIndex].select(bSelected);
    }
  }

  /**
   * Arrow keys move cdar, which holds the selected date, by a week or a day; other keys are
   * ignored. Moving off the month rebuilds it, e.g. right arrow on January 31 calls showMonth for
   * February with day 1.
   */
  public void dayKeyPressed(int day, KeyEvent e) {
    int nextday = -1;
    if(e.getKeyCode() == KeyEvent.VK_UP)
      cdar.add(Calendar.DATE, -7);
    else if(e.getKeyCode() == KeyEvent.VK_DOWN)
      cdar.add(Calendar.DATE, 7);
    else if(e.getKeyCode() == KeyEvent.VK_LEFT)
      cdar.add(Calendar.DATE, -1);
    else if(e.getKeyCode() == KeyEvent.VK_RIGHT)
      cdar.add(Calendar.DATE, 1);
    else return;
    if(cdar.get(Calendar.MONTH) != selectedMonth)
      showMonth(cdar.get(Calendar.YEAR), cdar.get(Calendar.MONTH), cdar.get(Calendar.DATE));
    else
      selectDay(cdar.get(Calendar.DATE), true);
  }

  /**
   * Also points Tab from the last view option into the panel now on the right side.
   */
  public void setSplitPane(JSplitPane innerPane) {
    parentPane = innerPane;
    configPane.setNextFocusableComponent(parentPane.getRightComponent());
  }

  public void selectConfigPane() {
    configPane.setSelected(true);
  }

  /**
   * The ConfigPanel is created on first use with the schedule's event file; later switches reuse
   * it and refresh its event file and date. Needs setCalendarListener first, since dtPane supplies
   * the event file.
   */
  public void showConfigPane() {
    Component rp = parentPane.getRightComponent();
    Component rc = null;
    if (!(rp instanceof ConfigPanel)) {
      if(cfgPane == null) {
        cfgPane = new ConfigPanel(dtPane.lp.dietevtFile, false);
        parentPane.setRightComponent(cfgPane);
      }
      else {
        parentPane.setRightComponent(cfgPane);
          cfgPane.setEventFile(dtPane.lp.dietevtFile);
          cfgPane.setSelectedDate(cdar, false);
      }
    }
    else {
      cfgPane.setSelectedDate(cdar, false);
    }
    // Tab order is re-pointed after every switch because the right component has changed.
    cfgPane.username.grabFocus();
    configPane.setNextFocusableComponent(parentPane.getRightComponent());
  }

  public void selectDietPane() {
    dietPane.setSelected(true);
  }

  /**
   * The schedule panel is the one given to setCalendarListener, so it always exists here once a
   * listener has been set.
   */
  public void showDietPane() {
    Component rp = parentPane.getRightComponent();
    Component rc = null;
    if (!(rp instanceof EventPanel)) {
      parentPane.setRightComponent(dtPane);
    }
    dtPane.lp.setPlannerPane();
    dtPane.lp.grabFocus();
    configPane.setNextFocusableComponent(parentPane.getRightComponent());
  }

  public void selectNutritionPane() {
    nutritionPane.setSelected(true);
  }

  /**
   * Same lazy pattern as showConfigPane: the NutritionPanel is built on first use from cdar and
   * the listener's event file, then reused with both refreshed.
   */
  public void showNutritionPane() {
    Component rp = parentPane.getRightComponent();
    Component rc = null;
    if (!(rp instanceof NutritionPanel)) {
      if(ntPane == null) {
        ntPane = new NutritionPanel(mFrame, cdar, calendarListener.lp.dietevtFile, false);
        parentPane.setRightComponent(ntPane);
      }
      else {
        parentPane.setRightComponent(ntPane);
        ntPane.setEventFile(calendarListener.lp.dietevtFile);
        ntPane.setSelectedDate(cdar, false);
      }
    }
    else {
      ntPane.setSelectedDate(cdar, false);
    }
    ntPane.dietDay.grabFocus();
    configPane.setNextFocusableComponent(parentPane.getRightComponent());
    JTipsDialog.showTipDialog("9");
  }

  /**
   * Month steps wrap the year, e.g. December (11) plus one becomes January (0) of the next year;
   * years never go below 1. The current day number is carried over and clamped by showMonth, so
   * March 31 minus one month selects the last day of February. Day steps move cdar directly and
   * return early.
   */
  public void calendarSelect(int action) {
    if(action == NEXTMONTH || action == PREVMONTH) {
      if(action == NEXTMONTH) selectedMonth++;
      else selectedMonth--;
      if(selectedMonth < 0) {
        selectedMonth = 11;
        selectedYear--;
        if(selectedYear < 1)
          selectedYear = 1;
      }
      else if(selectedMonth > 11) {
        selectedMonth = 0;
        selectedYear++;
      }
    }
    else if(action == NEXTYEAR || action == PREVYEAR) {
      if(action == NEXTYEAR) selectedYear++;
      else selectedYear--;
      if(selectedYear < 1)
        selectedYear = 1;
    }
    else if(action == NEXTDAY || action == PREVDAY) {
      if(action == NEXTDAY) cdar.add(Calendar.DATE, 1);
      else if(action == PREVDAY) cdar.add(Calendar.DATE, -1);
      if(cdar.get(Calendar.MONTH) != selectedMonth)
        showMonth(cdar.get(Calendar.YEAR), cdar.get(Calendar.MONTH), cdar.get(Calendar.DATE));
      else
        selectDay(cdar.get(Calendar.DATE), true);
      return;
    }
    showMonth(selectedYear, selectedMonth, selectedDayIndex+1);
  }

  /**
   * Radio buttons do nothing until setSplitPane has supplied the pane to switch; stepper buttons
   * route through calendarSelect.
   */
  public void actionPerformed(ActionEvent evt) {
    String selectedPane;
    Object source = evt.getSource();
    if(source==dietPane ||
       source==nutritionPane ||
       source==configPane) {
      if(parentPane == null) return;
      selectedPane = group.getSelection().getActionCommand();
      if (source==dietPane) {
        showDietPane();
      }
      else if (source==configPane) {
        showConfigPane();
      }
      else if(source==nutritionPane) {
        showNutritionPane();
      }
    }
    else if (source==monthUp) {
      calendarSelect(NEXTMONTH);
    }
    else if (source==monthDown) {
      calendarSelect(PREVMONTH);
    }
    else if (source==yearUp) {
      calendarSelect(NEXTYEAR);
    }
    else if (source==yearDown) {
      calendarSelect(PREVYEAR);
    }
  }

  /**
   * Only refocuses a day that is visible in the displayed month.
   */
  public void regainFocus() {
    if(selectedDayIndex >= 0 && selectedDayIndex < lastdayofthemonth)
      daylabels[selectedDayIndex].grabFocus();
  }

  /**
   * The two flags name the panel that reported the change, so that panel is skipped while the
   * others get the new file.
   */
  public void setEventFile(JEventFile evtfile, boolean bFromEventPanel, boolean bFromUserSetup) {
    if(!bFromEventPanel && dtPane != null) dtPane.lp.setEventFile(evtfile);
    if(ntPane != null) ntPane.setEventFile(evtfile);
    if(!bFromUserSetup && cfgPane != null) cfgPane.setEventFile(evtfile);
  }

  /**
   * Wires the schedule panel both ways and shows it on the right side with its option selected.
   * parentPane must already be set, since it is read without a null check.
   */
  public void setCalendarListener(EventPanel lp) {
    calendarListener = lp;
    dtPane = lp;
    if(lp != null) {
      lp.lp.setCalendarPanel(this);
      lp.setSelectedDate(cdar, false);
    }

    Component rp = parentPane.getRightComponent();
    if(!(rp instanceof EventPanel)) {
      parentPane.setRightComponent(dtPane);
      dietPane.setSelected(true);
    }
  }
}
