/*
 * End-to-end tests of the diet calendar that start the main window and drive it through menus,
 * toolbar, mouse and key events and its dialogs by way of the Ui helper. They check both what the
 * panes show and what the calendar file holds afterwards. The static helpers package the usual
 * steps: open a file, show User Setup, move to a day, create an event in a time slot, and select
 * and edit events. With these helpers each test reads as a user session. Several tests first write
 * events into a calendar file with JEventFile, so the program finds them when it opens the file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import org.junit.Test;

public class DietCalendarTest {
  /**
   * Frame of the last start; open sets it, and the tests read it for findDcfPane and
   * initOpenDietCalendar.
   */
  static NDCalendarFrame f;

  /** Opens (or creates) the calendar file name in a fresh calendar window, from the toolbar. */
  static DcfPane open(String name) throws Exception {
    f = Ui.start();
    File dcf = Ui.file(name);
    Ui.tool("Diet Calendar");
    Ui.choose("Open/New Diet Calendar File", dcf);
    // The pane exists only after the chooser's answer has been handled, so it is awaited before it
    // is read.
    Ui.until(() -> f.findDcfPane() != null);
    return Ui.get(f::findDcfPane);
  }

  static ConfigPanel setup(DcfPane dp) throws Exception {
    Ui.menu("View", "User Setup");
    Ui.idle();
    // The cast holds because the menu choice just before makes User Setup the shown right pane.
    return (ConfigPanel) Ui.get(() -> dp.innerPane.getRightComponent());
  }

  /** Fills and saves User Setup. */
  static void saveSetup(DcfPane dp, String name, String weight) throws Exception {
    ConfigPanel cp = setup(dp);
    Ui.edt(() -> {
      cp.username.setText(name);
      cp.wt.setText(weight);
    });
    Ui.click(Ui.find(cp, AbstractButton.class, "Save"));
    Ui.idle();
  }

  /** Picks food at weight in the open Add Food dialog, adds it and closes the dialog. */
  static void pick(String food, String weight) throws Exception {
    FoodSelDialog add = Ui.window(FoodSelDialog.class, "Add Food");
    Ui.edt(() -> {
      Ui.select(add.fnTable, food);
      add.wt.getEditor().setItem(weight);
    });
    Ui.click(Ui.find(add, AbstractButton.class, "Add"));
    Ui.click(Ui.find(add, AbstractButton.class, "Close"));
    // Callers go on with the event dialog, so the Add Food dialog must be gone first.
    Ui.gone(add);
  }

  /** Adds food at weight with the Add button of the event dialog. */
  static void addFood(Window dlg, String food, String weight) throws Exception {
    Ui.click(Ui.find(dlg, AbstractButton.class, "Add"));
    pick(food, weight);
  }

  /** Shows the Daily Schedule of the given day of the shown month, by clicking it in the calendar. */
  static planPanel day(DcfPane dp, int day) throws Exception {
    Ui.menu("View", "Daily Schedule");
    // The day is found by its number as label text, and the press lands 3 pixels inside that
    // label.
    Ui.mouse(Ui.find(dp.jc, DayLabel.class, String.valueOf(day)), java.awt.event.MouseEvent.MOUSE_PRESSED, 3, 3, 1, false);
    Ui.idle();
    return dp.ep.lp;
  }

  /** Clicks the planner's time slot at hour:00 and fills Create New Event with one food. */
  static void slot(planPanel lp, int hour, String food, String weight) throws Exception {
    // The y position follows two rows of 18 pixels per hour after a 1-pixel top, plus 5 pixels
    // into the row; for 8:00 that is 1 + 8 * 2 * 18 + 5 = 294, and the slot test checks that the
    // event starts at 8:00.
    Ui.mouse(lp, java.awt.event.MouseEvent.MOUSE_CLICKED, 100, 1 + hour * 2 * 18 + 5, 1, false);
    Window dlg = Ui.window("Create New Event");
    addFood(dlg, food, weight);
    Ui.click(Ui.find(dlg, AbstractButton.class, "OK"));
    Ui.gone(dlg);
  }

  /** The events saved in the calendar file for the month of date. */
  static java.util.List<JDietEvent> saved(DcfPane dp, java.util.GregorianCalendar date) throws Exception {
    // A month with no saved events gives null here, which is turned into an empty list.
    java.util.LinkedList l = dp.evtFile.readMonthEvents(null, JEventFile.makeMonthName(date), null);
    return l == null ? java.util.List.of() : new java.util.ArrayList<JDietEvent>(l);
  }

  /** A saved-ready diet event at tm with 100 g of food. */
  static JDietEvent event(java.util.GregorianCalendar tm, String food, boolean alert) {
    // Type 1 and a 30-minute duration match what a time-slot click creates, as the slot test
    // checks.
    JDietEvent e = new JDietEvent(1, tm, 30);
    e.category = "Lunch";
    e.note = "";
    e.location = "Home";
    e.alert = alert;
    e.fdList = new JFoodItem[] {new JFoodItem(true, food, "100.0g")};
    return e;
  }

  static java.util.GregorianCalendar date(int y, int m, int d) {
    // Months are 1-based here and 0-based in GregorianCalendar, so date(2025, 3, 1) is March 1.
    return new java.util.GregorianCalendar(y, m - 1, d);
  }

  /** Moves the calendar to month/year by the month and year buttons and clicks day. */
  static planPanel go(DcfPane dp, int year, int month, int day) throws Exception {
    java.util.GregorianCalendar now = new java.util.GregorianCalendar();
    // Month steps are counted from today's month, where the calendar opens; going from June 2024
    // (MONTH 5) to March 2025 gives (2025 - 2024) * 12 + 3 - 1 - 5 = 9 forward clicks.
    int steps = (year - now.get(java.util.Calendar.YEAR)) * 12 + month - 1 - now.get(java.util.Calendar.MONTH);
    for (int i = 0; i < Math.abs(steps); i++)
      Ui.click((AbstractButton) Ui.get(() -> dp.jc.getComponent(steps > 0 ? 2 : 0)));
    return day(dp, day);
  }

  /** Clicks on the index-th event shown in the planner (a single or double click). */
  static void clickEvent(planPanel lp, int index, int clicks) throws Exception {
    // The bounds are read through Ui.get, and the click lands 5 pixels inside the event.
    java.awt.Rectangle r = Ui.get(() -> ((EventItemComponent) lp.allEvts.get(index)).getBounds());
    Ui.mouse(lp, java.awt.event.MouseEvent.MOUSE_CLICKED, r.x + 5, r.y + 5, clicks, false);
    Ui.idle();
  }

  /** Opens the index-th event of the planner by a click and a double click, and saves a new note. */
  static void editNote(planPanel lp, int index, String note) throws Exception {
    // The single click brings up the event list, and the double click there opens the Edit Event
    // dialog.
    clickEvent(lp, index, 1);
    clickEvent(lp, index, 2);
    FoodSelection dlg = Ui.window(FoodSelection.class, "Edit Event");
    Ui.edt(() -> dlg.txtNote.setText(note));
    Ui.click(dlg.OkButton);
    Ui.gone(dlg);
    Ui.idle();
  }

  /** Adds events at 8:00 and 9:00 on 03/10/2025 and selects both in the event list. */
  static planPanel twoEvents(DcfPane dp) throws Exception {
    planPanel lp = go(dp, 2025, 3, 10);
    slot(lp, 8, "Bananas, raw", "118g");
    slot(lp, 9, "Carrots, raw", "61g");
    // Select All acts on the event list, which this first click brings up.
    clickEvent(lp, 0, 1);
    Ui.menu("Event", "Select", "All");
    return lp;
  }

  /** Picks day of the shown month with the date button in window w. */
  static void pickDate(java.awt.Container w, int day) throws Exception {
    Ui.click(Ui.find(w, calendarDownButton.class, null));
    DatePickWindow dpw = Ui.window(DatePickWindow.class, null);
    Ui.mouse(Ui.find(dpw, DayLabel.class, String.valueOf(day)), java.awt.event.MouseEvent.MOUSE_PRESSED, 3, 3, 1, false);
    Ui.gone(dpw);
  }

  @Test
  public void openCreatesNewFileOnUserSetupRemembersAndReopensIt() throws Exception {
    f = Ui.start();
    Ui.menu("File", "Open Diet Calendar...");
    Ui.choose("Open/New Diet Calendar File", Ui.file("HelpFile"));
    // A directory is refused with this message, and the chooser is then answered again with a real
    // file name.
    assertEquals("Can not open a directory as Diet Calendar File", Ui.answer("Open File Error", "OK"));
    Ui.choose("Open/New Diet Calendar File", Ui.file("open.dcf"));
    Ui.until(() -> f.findDcfPane() != null);
    DcfPane dp = Ui.get(f::findDcfPane);
    assertTrue(Ui.file("open.dcf").exists());
    // A new calendar file opens on User Setup.
    assertEquals(DcfPane.CONFIGPANE, (int) Ui.get(dp::getRightPaneType));
    // The registry records the last file as a tab-separated entry, and initOpenDietCalendar
    // reopens it after all windows are closed.
    assertTrue(Files.readString(Ui.file("registry.txt").toPath()).contains("LastDataFile\t" + Ui.file("open.dcf")));
    Ui.closeAll();
    Ui.edt(f::initOpenDietCalendar);
    // With no user name saved, the title names the file and the default user.
    assertEquals("Diet Calendar - " + Ui.file("open.dcf") + " (default user)", Ui.get(() -> f.findDcfPane().title));
  }

  @Test
  public void userSetupPicksDatesAndEnergyChecksAndSavesRestoresAndRemovesHistory() throws Exception {
    Ui.start();
    JEventFile ef = new JEventFile(Ui.file("setup.dcf").getPath());
    JHeader old = new JHeader(false);
    // A single history record is written before opening, so the table starts with one row that can
    // later be removed.
    old.historyData.add(new PhysicalData(new java.util.Date(0), 120, 60, (byte) 0, 1800, 50, 1));
    ef.writeHeader(null, old, true);
    DcfPane dp = open("setup.dcf");
    ConfigPanel cp = setup(dp);
    assertEquals(1, (int) Ui.get(cp.historydata::getRowCount));

    Ui.click(Ui.find(cp, calendarDownButton.class, null));
    DatePickWindow dpw = Ui.window(DatePickWindow.class, null);
    // Index 0 of the picker's first combo box is the month January, as the expected 01/15/1996
    // shows.
    Ui.edt(() -> Ui.find0(dpw, javax.swing.JComboBox.class).setSelectedIndex(0));
    Ui.mouse(Ui.find(dpw, DayLabel.class, "15"), java.awt.event.MouseEvent.MOUSE_PRESSED, 3, 3, 1, false);
    Ui.gone(dpw);
    assertEquals("01/15/1996", Ui.get(cp.dob::getText));

    Ui.click(Ui.find(cp, caloryDownButton.class, null));
    CaloryPickWindow cpw = Ui.window(CaloryPickWindow.class, null);
    // A click in the calorie window chooses a value and closes it, and the calorie field then
    // holds more than 1000.
    Ui.mouse(cpw.cpptb, java.awt.event.MouseEvent.MOUSE_CLICKED, 5, 5, 1, false);
    Ui.gone(cpw);
    int cal = Integer.parseInt(Ui.get(cp.calBox::getText).replaceAll("\\D", ""));
    assertTrue(cal > 1000);
    // Fat intake follows the calories in whole grams, with integer division; for 2000 kcal it is
    // 25 * 2000 / 884 = 56 g.
    assertEquals(25 * cal / 884 + " g", Ui.get(cp.fatIntake::getText));

    Ui.edt(() -> cp.wt.setText(""));
    Ui.click(Ui.find(cp, AbstractButton.class, "Save"));
    // An empty weight is rejected with a message, and nothing is saved.
    assertEquals("Weight error", Ui.answer("User Setup", "OK"));

    Ui.mouse(cp.historydata, java.awt.event.MouseEvent.MOUSE_PRESSED, 5, 5, 1, false);
    // A left press and release select the first history row before the pop-up menu is opened on
    // it.
    Ui.mouse(cp.historydata, java.awt.event.MouseEvent.MOUSE_RELEASED, 5, 5, 1, false);
    // On this platform the right button's press is the pop-up trigger.
    Ui.mouse(cp.historydata, java.awt.event.MouseEvent.MOUSE_PRESSED, 5, 5, 1, true);
    Ui.idle();
    assertTrue(Ui.get(cp.popup::isVisible));
    Ui.click(Ui.find(cp.popup, AbstractButton.class, "Remove Selected Data"));
    Ui.idle();
    assertEquals(0, (int) Ui.get(cp.historydata::getRowCount));

    // With the old record removed, saving adds one history record dated today, as the checks below
    // show.
    saveSetup(dp, "Ann", "150");
    JHeader hd = new JHeader(false);
    assertTrue(ef.readHeader(null, hd));
    assertEquals("Ann", hd.username);
    assertEquals(1996, hd.yob);
    // The month of birth is stored 0-based, so January is 0.
    assertEquals(0, hd.mob);
    assertEquals(15, hd.dob);
    assertEquals(150.0, hd.wt, 0);
    assertEquals(cal, hd.calories);
    assertEquals(1, hd.historyData.size());
    assertEquals(0, JHeader.compareDate(((PhysicalData) hd.historyData.get(0)).dt, new java.util.Date()));

    Ui.edt(() -> {
      cp.username.setText("Bob");
      cp.htBox.setSelectedIndex(1);
      cp.wtBox.setSelectedIndex(1);
    });
    Ui.click(Ui.find(cp, AbstractButton.class, "Restore"));
    Ui.idle();
    assertEquals("Ann", Ui.get(cp.username::getText));
    // Restore brings back the saved name, while the unit boxes keep the choice made just before.
    assertEquals("inch lb", Ui.get(() -> cp.htBox.getText() + " " + cp.wtBox.getText()));

    // each number bar steps its own number, whatever the other one did
    java.util.List<VScrollField> bars = Ui.findAll(cp, VScrollField.class);
    Ui.edt(() -> bars.get(0).setValue(bars.get(0).getValue() - 1));
    int fat = Integer.parseInt(Ui.get(cp.fatIntake::getText).replaceAll("\\D", ""));
    Ui.edt(() -> bars.get(1).setValue(bars.get(1).getValue() - 1));
    assertEquals(fat + 1 + " g", Ui.get(cp.fatIntake::getText));
  }

  /** Types pw into the Check Password dialog and presses OK; returns the dialog. */
  static CheckPassword password(String pw) throws Exception {
    // The dialog is found by its title, and OK is pressed after typing.
    CheckPassword po = Ui.window(CheckPassword.class, "Check Password");
    Ui.edt(() -> po.pwf.setText(pw));
    Ui.click(po.ok_button);
    Ui.idle();
    return po;
  }

  @Test
  public void passwordIsAskedWhenTheFileIsOpenedAtTheNextStartOrFromTheFileMenu() throws Exception {
    DcfPane dp = open("pw.dcf");
    ConfigPanel cp = setup(dp);
    Ui.edt(() -> {
      cp.pwf.setText("secret");
      // The retyped password differs in one letter, so the first Save must fail with a password
      // error.
      cp.rtpwf.setText("secreT");
      cp.chkpasswd.setSelected(true);
    });
    Ui.click(Ui.find(cp, AbstractButton.class, "Save"));
    assertEquals("Password error", Ui.answer("User Setup", "OK"));
    Ui.edt(() -> cp.rtpwf.setText("secret"));
    Ui.click(Ui.find(cp, AbstractButton.class, "Save"));
    Ui.idle();

    Ui.closeAll();
    // Opening is started without waiting for it to finish, so the test can answer the Check
    // Password dialog it brings up.
    Ui.later(f::initOpenDietCalendar);
    CheckPassword po = password("wrong");
    // A wrong password leaves the dialog showing for another try.
    assertTrue(Ui.get(po::isShowing));
    Ui.click(po.cancel_button);
    Ui.gone(po);
    Ui.idle();
    // Cancelling the password leaves no calendar window open.
    assertNull(Ui.get(f::findDcfPane));

    Ui.later(f::initOpenDietCalendar);
    Ui.gone(password("secret"));
    Ui.until(() -> f.findDcfPane() != null);
    assertEquals(Ui.file("pw.dcf").getPath(), Ui.get(() -> f.findDcfPane().evtFile.defaultFileName));

    // A second window on a file without a password, to check that opening pw.dcf from its File
    // menu asks for the password too.
    DcfPane other = open("nopw.dcf");
    Ui.menu("File", "Open Diet Calendar...");
    Ui.choose("Open/New Diet Calendar File", Ui.file("pw.dcf"));
    CheckPassword po3 = password("wrong");
    assertTrue(Ui.get(po3::isShowing));
    Ui.click(po3.cancel_button);
    Ui.gone(po3);
    Ui.idle();
    // A cancelled password keeps the window on its old file.
    assertEquals(Ui.file("nopw.dcf").getPath(), Ui.get(() -> other.evtFile.defaultFileName));
    Ui.menu("File", "Open Diet Calendar...");
    Ui.choose("Open/New Diet Calendar File", Ui.file("pw.dcf"));
    Ui.gone(password("secret"));
    // The right password switches the same window's file to pw.dcf.
    Ui.until(() -> Ui.file("pw.dcf").getPath().equals(other.evtFile.defaultFileName));
  }

  @Test
  public void calendarMovesByDayClickKeysButtonsAndMenuAndMarksDaysWithEvents() throws Exception {
    Ui.start();
    JEventFile ef = new JEventFile(Ui.file("move.dcf").getPath());
    // The saved event falls on March 9, so day 9 is underlined in green and day 10, which has no
    // event, is not.
    ef.addEvent(event(date(2025, 3, 9), "Bananas, raw", false));
    DcfPane dp = open("move.dcf");
    planPanel lp = go(dp, 2025, 3, 20);
    java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("MM/dd/yyyy");
    assertEquals("03/20/2025", fmt.format(lp.currentDate.getTime()));
    assertEquals(DayLabel.GREENUNDERLINE, (int) Ui.get(Ui.find(dp.jc, DayLabel.class, "9")::getUnderlined));
    assertEquals(DayLabel.NOUNDERLINE, (int) Ui.get(Ui.find(dp.jc, DayLabel.class, "10")::getUnderlined));
    DayLabel d20 = Ui.find(dp.jc, DayLabel.class, "20");
    // The down-arrow key moves one week, from the 20th to the 27th.
    Ui.later(() -> d20.dispatchEvent(new java.awt.event.KeyEvent(d20, java.awt.event.KeyEvent.KEY_PRESSED,
        0, 0, java.awt.event.KeyEvent.VK_DOWN, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
    Ui.idle();
    assertEquals("03/27/2025", fmt.format(lp.currentDate.getTime()));
    // Component 5 of the calendar steps one year forward, from 03/27/2025 to 03/27/2026.
    Ui.click((AbstractButton) Ui.get(() -> dp.jc.getComponent(5)));
    Ui.idle();
    assertEquals("03/27/2026", fmt.format(lp.currentDate.getTime()));
    Ui.menu("View", "Calendar", "Next Day");
    Ui.idle();
    Ui.menu("View", "Calendar", "Previous Month");
    Ui.idle();
    Ui.menu("View", "Calendar", "Previous Year");
    Ui.idle();
    // Next Day gives 03/28/2026, Previous Month 02/28/2026, and Previous Year 02/28/2025.
    assertEquals("02/28/2025", fmt.format(lp.currentDate.getTime()));
  }

  @Test
  public void viewOptionsAndViewMenuSwitchTheRightPane() throws Exception {
    DcfPane dp = open("view.dcf");
    // The calendar pane's own buttons switch the right pane just as the View menu does below.
    Ui.click(Ui.find(dp.jc, AbstractButton.class, "Daily Schedule"));
    Ui.idle();
    assertEquals(DcfPane.EVENTPANE, (int) Ui.get(dp::getRightPaneType));
    Ui.click(Ui.find(dp.jc, AbstractButton.class, "Nutritive Analysis"));
    Ui.idle();
    assertEquals(DcfPane.NUTRITIONPANE, (int) Ui.get(dp::getRightPaneType));
    Ui.click(Ui.find(dp.jc, AbstractButton.class, "User Setup"));
    Ui.idle();
    assertEquals(DcfPane.CONFIGPANE, (int) Ui.get(dp::getRightPaneType));
    Ui.menu("View", "Nutrition Analysis");
    Ui.idle();
    assertEquals(DcfPane.NUTRITIONPANE, (int) Ui.get(dp::getRightPaneType));
    Ui.menu("View", "Daily Schedule");
    Ui.idle();
    assertEquals(DcfPane.EVENTPANE, (int) Ui.get(dp::getRightPaneType));
    Ui.menu("View", "User Setup");
    Ui.idle();
    assertEquals(DcfPane.CONFIGPANE, (int) Ui.get(dp::getRightPaneType));
  }

  @Test
  public void clickOnATimeSlotCreatesAndSavesADietEventButNotOneWithoutFood() throws Exception {
    DcfPane dp = open("slot.dcf");
    planPanel lp = go(dp, 2025, 3, 10);
    Ui.mouse(lp, java.awt.event.MouseEvent.MOUSE_CLICKED, 100, 1 + 8 * 2 * 18 + 5, 1, false);
    FoodSelection dlg = Ui.window(FoodSelection.class, "Create New Event");
    // OK with no food in the list does not close the dialog or create an event.
    Ui.click(dlg.OkButton);
    Ui.idle();
    assertTrue(Ui.get(dlg::isShowing));
    Ui.edt(() -> {
      dlg.txtNote.setText("first");
      dlg.location.getEditor().setItem("Park");
    });
    addFood(dlg, "Bananas, raw", "118g");
    // The weight is kept as typed, space included, as the check on "61 g" shows.
    addFood(dlg, "Carrots, raw", "61 g");
    Ui.click(dlg.OkButton);
    Ui.gone(dlg);
    Ui.idle();
    java.util.List<JDietEvent> evts = saved(dp, date(2025, 3, 1));
    assertEquals(1, evts.size());
    JDietEvent e = evts.get(0);
    assertEquals(1, e.type);
    // Month 2 is March; the event starts at 8:00 on the clicked day.
    assertEquals(new java.util.GregorianCalendar(2025, 2, 10, 8, 0).getTime(), e.tm.getTime());
    assertEquals(30, e.duration);
    assertEquals("Park", e.location);
    assertEquals("first", e.note);
    assertEquals("Bananas, raw", e.fdList[0].name);
    assertEquals("61 g", e.fdList[1].weight);
    assertEquals(1, (int) Ui.get(() -> lp.allEvts.size()));
  }

  @Test
  public void eventCreateFromTheMenuTakesTheDateFromTheDateButton() throws Exception {
    DcfPane dp = open("create.dcf");
    go(dp, 2025, 3, 10);
    Ui.menu("Event", "Create");
    FoodSelection dlg = Ui.window(FoodSelection.class, "Create New Event");
    assertTrue(dlg.isModal());
    // Day 12 is picked in the month the date button opens on; the check expects the current year
    // there.
    pickDate(dlg, 12);
    assertTrue(Ui.get(dlg.txtDate::getText).endsWith("/12/" + new java.util.GregorianCalendar().get(java.util.Calendar.YEAR)));
    Ui.edt(() -> {
      // The typed date overrides the pick, so the event goes to April.
      dlg.txtDate.setText("04/12/2025");
      dlg.txtTime.setText("07:00 AM");
      dlg.checkboxAlert.setSelected(false);
    });
    addFood(dlg, "Egg, whole, raw, fresh", "50g");
    Ui.click(dlg.OkButton);
    Ui.gone(dlg);
    Ui.idle();
    assertEquals(1, saved(dp, date(2025, 4, 1)).size());
    // After OK, the calendar moves to the event's date.
    assertEquals("04/12/2025", new java.text.SimpleDateFormat("MM/dd/yyyy").format(Ui.get(() -> dp.ep.lp.currentDate.getTime())));
    assertEquals(1, (int) Ui.get(() -> dp.ep.lp.allEvts.size()));
  }

  @Test
  public void clickOnAnEventShowsTheListAndSelectAllAndNoneMarkThem() throws Exception {
    DcfPane dp = open("list.dcf");
    planPanel lp = go(dp, 2025, 3, 10);
    slot(lp, 8, "Bananas, raw", "118g");
    slot(lp, 12, "Carrots, raw", "61g");
    assertTrue(Ui.get(() -> lp.planerview));
    // Clicking an event switches the planner from the time-slot view to the event list.
    clickEvent(lp, 0, 1);
    assertFalse(Ui.get(() -> lp.planerview));
    Ui.menu("Event", "Select", "All");
    Ui.idle();
    assertTrue(Ui.get(() -> ((EventItemComponent) lp.allEvts.get(0)).isSelected() && ((EventItemComponent) lp.allEvts.get(1)).isSelected()));
    Ui.menu("Event", "Select", "None");
    Ui.idle();
    assertFalse(Ui.get(() -> ((EventItemComponent) lp.allEvts.get(0)).isSelected() || ((EventItemComponent) lp.allEvts.get(1)).isSelected()));
  }

  @Test
  public void modifiedEventIsSavedAndANewDateMovesItToThatMonth() throws Exception {
    DcfPane dp = open("modify.dcf");
    planPanel lp = go(dp, 2025, 3, 10);
    slot(lp, 8, "Bananas, raw", "118g");
    editNote(lp, 0, "changed");
    assertEquals("changed", saved(dp, date(2025, 3, 1)).get(0).note);

    Ui.menu("Event", "Select", "All");
    // Modify with a new date moves the event from the March month to the April month of the file,
    // and the planner follows it to the 2nd.
    Ui.menu("Event", "Modify");
    FoodSelection dlg2 = Ui.window(FoodSelection.class, "Edit Event");
    Ui.edt(() -> dlg2.txtDate.setText("04/02/2025"));
    Ui.click(dlg2.OkButton);
    Ui.gone(dlg2);
    Ui.idle();
    assertEquals(0, saved(dp, date(2025, 3, 1)).size());
    assertEquals("changed", saved(dp, date(2025, 4, 1)).get(0).note);
    assertEquals(2, (int) Ui.get(() -> lp.currentDate.get(java.util.Calendar.DAY_OF_MONTH)));
  }

  @Test
  public void deleteRemovesTheSelectedEventsAfterOneConfirmation() throws Exception {
    DcfPane dp = open("delete.dcf");
    planPanel lp = twoEvents(dp);
    Ui.menu("Event", "Delete");
    // One confirmation deletes both selected events.
    assertEquals("Are you sure to delete all selected events?", Ui.answer("Event Deletion", "Yes"));
    Ui.idle();
    assertEquals(0, saved(dp, date(2025, 3, 1)).size());
    assertEquals(0, (int) Ui.get(() -> lp.allEvts.size()));
  }

  @Test
  public void pastedCopiesKeepTheirTimeOnTheNewDayAndChangeOneByOne() throws Exception {
    DcfPane dp = open("paste.dcf");
    planPanel lp = twoEvents(dp);
    Ui.menu("Event", "Copy");
    day(dp, 11);
    // Pasting the two copied events on the 11th gives four events in March, each copy keeping its
    // time of day.
    Ui.menu("Event", "Paste");
    Ui.idle();
    java.util.List<JDietEvent> evts = saved(dp, date(2025, 3, 1));
    assertEquals(4, evts.size());
    assertEquals(new java.util.GregorianCalendar(2025, 2, 11, 9, 0).getTime(), evts.get(3).tm.getTime());

    // The planner now shows the 11th, so index 1 is the 9:00 copy and index 0, deleted below, is
    // the 8:00 copy.
    editNote(lp, 1, "copy");
    Ui.menu("Event", "Select", "None");
    clickEvent(lp, 0, 1);
    Ui.menu("Event", "Delete");
    Ui.answer("Event Deletion", "Yes");
    Ui.idle();
    evts = saved(dp, date(2025, 3, 1));
    assertEquals(3, evts.size());
    assertEquals(new java.util.GregorianCalendar(2025, 2, 11, 9, 0).getTime(), evts.get(2).tm.getTime());
    assertEquals("copy", evts.get(2).note);
    // The copies are separate events: the edited note and the deletion leave the originals on the
    // 10th as they were.
    assertEquals("", evts.get(1).note);
  }

  @Test
  public void alertedEventStartingSoonIsRemindedAndItsAlertSwitchedOffInItsFile() throws Exception {
    open("other.dcf");
    // Another file is opened and closed first, so that the reminder's change can be checked to
    // reach remind.dcf only.
    Ui.closeAll();
    java.util.GregorianCalendar soon = new java.util.GregorianCalendar();
    soon.add(java.util.Calendar.MINUTE, 5);
    soon.set(java.util.Calendar.SECOND, 0);
    soon.set(java.util.Calendar.MILLISECOND, 0);
    new JEventFile(Ui.file("remind.dcf").getPath()).addEvent(event(soon, "Bananas, raw", true));
    DcfPane dp = open("remind.dcf");
    java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("hh:mm a");
    // The reminder shows start and end in hh:mm a format and then the category and location; a
    // 10:05 AM start gives "10:05 AM - 10:35 AM\nLunch @Home".
    assertEquals(fmt.format(soon.getTime()) + " - " + fmt.format(new java.util.Date(soon.getTimeInMillis() + 30 * 60000)) + "\nLunch @Home",
        Ui.answer("Reminder", "OK"));
    Ui.idle();
    // Once reminded, the event's alert is saved as off in its own file, while other.dcf stays
    // empty.
    assertFalse(saved(dp, soon).get(0).alert);
    assertEquals(0, Ui.file("other.dcf").length());
  }

  @Test
  public void theReminderSkipsAnEditedEventWithoutAlertAndFollowsOneMovedToAnotherDay() throws Exception {
    Ui.start();
    java.util.GregorianCalendar t = new java.util.GregorianCalendar();
    t.add(java.util.Calendar.MINUTE, 30);
    // This event, 30 minutes ahead, has no alert; the alerted one comes 10 minutes later and is
    // the one the reminder must pick.
    JDietEvent quiet = event(t, "Bananas, raw", false);
    java.util.GregorianCalendar t2 = (java.util.GregorianCalendar) t.clone();
    t2.add(java.util.Calendar.MINUTE, 10);
    JDietEvent alerted = event(t2, "Carrots, raw", true);
    JEventFile ef = new JEventFile(Ui.file("remind2.dcf").getPath());
    ef.addEvent(quiet);
    ef.addEvent(alerted);
    DcfPane dp = open("remind2.dcf");
    planPanel lp = go(dp, t.get(java.util.Calendar.YEAR), t.get(java.util.Calendar.MONTH) + 1, t.get(java.util.Calendar.DAY_OF_MONTH));
    assertEquals(alerted.evtID, planPanel.nextRemindEvt.evtID);
    editNote(lp, 0, "quiet");
    // Editing the event without an alert does not make it the next reminder.
    assertEquals(alerted.evtID, planPanel.nextRemindEvt.evtID);

    clickEvent(lp, 1, 1);
    clickEvent(lp, 1, 2);
    FoodSelection dlg = Ui.window(FoodSelection.class, "Edit Event");
    t2.add(java.util.Calendar.DAY_OF_MONTH, 1);
    Ui.edt(() -> dlg.txtDate.setText(new java.text.SimpleDateFormat("MM/dd/yyyy").format(t2.getTime())));
    Ui.click(dlg.OkButton);
    Ui.gone(dlg);
    Ui.idle();
    // Moving the alerted event to the next day makes the reminder follow it to that day.
    assertEquals(t2.get(java.util.Calendar.DAY_OF_YEAR), planPanel.nextRemindEvt.tm.get(java.util.Calendar.DAY_OF_YEAR));
  }

  @Test
  public void loadPutsTheFoodsOfAMenuFileIntoTheEventFoodList() throws Exception {
    DcfPane dp = open("load.dcf");
    File menu = Ui.file("Menu/breakfast.txt");
    planPanel lp = go(dp, 2025, 3, 10);
    Ui.mouse(lp, java.awt.event.MouseEvent.MOUSE_CLICKED, 100, 1 + 8 * 2 * 18 + 5, 1, false);
    FoodSelection dlg = Ui.window(FoodSelection.class, "Create New Event");
    Ui.click(Ui.find(dlg, AbstractButton.class, "Load"));
    javax.swing.JFileChooser jfc = Ui.find(Ui.window("Load Meal Menu"), javax.swing.JFileChooser.class, null);
    // The Load chooser starts in the Menu folder.
    assertEquals(Ui.file("Menu").getCanonicalFile(), Ui.get(jfc::getCurrentDirectory).getCanonicalFile());
    Ui.choose("Load Meal Menu", menu);
    Ui.idle();
    JFoodItem[] fl = Ui.get(() -> dlg.fdTable.getFoodItems());
    assertEquals(2, fl.length);
    // The menu file's second line is the egg at 100.0g.
    assertEquals("Egg, whole, raw, fresh", fl[1].name);
    assertEquals("100.0g", fl[1].weight);
    Ui.click(dlg.CancelButton);
  }

  /** The Calories row of the nutrition analysis. */
  static String calories(NutritionPanel np) throws Exception {
    // Row 0 is Calories; column 1 holds its text and column 2 its RDAChartData.
    return Ui.get(() -> (String) np.ntm.getValueAt(0, 1));
  }

  @Test
  public void nutritionAnalysisAveragesTheDaysWithFoodOverEachPeriod() throws Exception {
    Ui.start();
    JEventFile ef = new JEventFile(Ui.file("nutri.dcf").getPath());
    // Two days each hold 100 g of apples, January 31 and February 1, so every period below should
    // average 52 kcal per day with food.
    ef.addEvent(event(new java.util.GregorianCalendar(2025, 0, 31, 12, 0), "Apples, raw, with skin", false));
    ef.addEvent(event(new java.util.GregorianCalendar(2025, 1, 1, 12, 0), "Apples, raw, with skin", false));
    DcfPane dp = open("nutri.dcf");
    go(dp, 2025, 2, 1);
    Ui.menu("View", "Nutrition Analysis");
    Ui.idle();
    NutritionPanel np = (NutritionPanel) Ui.get(() -> dp.innerPane.getRightComponent());
    // The February view counts only February 1, since it is the only February day with food.
    assertEquals("52 kcal", calories(np));
    assertTrue(Ui.get(() -> ((RDAChartData) np.ntm.getValueAt(0, 2)).val) > 0);
    Ui.click(np.dietWeek);
    Ui.idle();
    assertEquals("52 kcal", calories(np));
    Ui.click(np.dietPeriod);
    Ui.idle();
    java.util.List<javax.swing.JTextField> dates = Ui.findAll(np, javax.swing.JTextField.class);
    Ui.edt(() -> {
      dates.get(0).setText("01/01/2025");
      dates.get(1).setText("02/01/2025");
    });
    // The date field's parent is searched, so the button beside the start date is the one found.
    pickDate(Ui.get(() -> dates.get(0).getParent()), 31);
    assertEquals("01/31/2025", Ui.get(dates.get(0)::getText));
    Ui.click(Ui.find(np, AbstractButton.class, "Refresh"));
    Ui.idle();
    assertEquals("Nutritive Analysis From 01/31/2025 To 02/01/2025", Ui.get(np::getTitle));
    // The period from January 31 to February 1 averages (52 + 52) / 2 = 52 kcal.
    assertEquals("52 kcal", calories(np));
  }

  @Test
  public void printPreviewShowsThePagesOfTheShownPartAndATallEventOnAPageOfItsOwn() throws Exception {
    Ui.start();
    JDietEvent tall = event(new java.util.GregorianCalendar(2025, 2, 10, 9, 0), "Carrots, raw", false);
    // Sixty copies of one food item make the event too tall to share a page with the 8:00 event.
    tall.fdList = java.util.Collections.nCopies(60, tall.fdList[0]).toArray(new JFoodItem[0]);
    new JEventFile(Ui.file("print.dcf").getPath()).addEvent(tall);
    DcfPane dp = open("print.dcf");
    planPanel lp = go(dp, 2025, 3, 10);
    slot(lp, 8, "Bananas, raw", "118g");
    Ui.menu("File", "Print...");
    Ui.press("Print - Diet Calendar", "Preview...");
    Window pv = Ui.window("Print Preview");
    PrintPreviewCanvas canvas = Ui.find(pv, PrintPreviewCanvas.class, null);
    int ink = Ui.inked(canvas);
    assertTrue(ink > 100);
    Ui.press("Print Preview", "Next");
    Ui.idle();
    int ink2 = Ui.inked(canvas);
    // The second page is drawn and differs from the first.
    assertTrue(ink2 > 100 && ink2 != ink);
    Ui.press("Print Preview", "Next");
    Ui.idle();
    // Next on the last page leaves the canvas as it was, since flipPage keeps the page within the
    // book.
    assertEquals(ink2, Ui.inked(canvas));
    Ui.press("Print Preview", "Close");
    Ui.gone(pv);
    Ui.press("Print - Diet Calendar", "Cancel");
  }

  @Test
  public void saveAsTextWritesTheShownPart() throws Exception {
    DcfPane dp = open("text.dcf");
    ConfigPanel cp = setup(dp);
    Ui.click(Ui.find(cp, calendarDownButton.class, null));
    DatePickWindow dpw = Ui.window(DatePickWindow.class, null);
    Ui.edt(() -> Ui.find0(dpw, javax.swing.JComboBox.class).setSelectedIndex(0));
    Ui.mouse(Ui.find(dpw, DayLabel.class, "15"), java.awt.event.MouseEvent.MOUSE_PRESSED, 3, 3, 1, false);
    Ui.gone(dpw);
    Ui.edt(() -> {
      cp.htBox.setSelectedIndex(1);
      cp.wtBox.setSelectedIndex(1);
    });
    saveSetup(dp, "Ann", "70");
    setup(dp);
    File txt = Ui.file("text.txt");
    // The file is filled first so that the check below shows it was emptied before writing.
    Files.writeString(txt.toPath(), "x".repeat(5000));
    String setup = Ui.saveAsText("Save As Text File - Diet Calendar", txt);
    // The setup text gives the birth date as M/d/yyyy, without leading zeros.
    assertTrue(setup, setup.contains("User Name:Ann") && setup.contains("Date of Birth: 1/15/1996\r\n"));
    assertTrue(setup, setup.contains("Height: 64.0cm") && setup.contains("Weight: 70.0kg\r\n"));
    assertTrue(setup, setup.contains("History Data:\r\nCheck date:"));
    assertFalse(setup.contains("x"));

    planPanel lp = go(dp, 2025, 3, 10);
    slot(lp, 8, "Bananas, raw", "118g");
    String day = Ui.saveAsText("Save As Text File - Diet Calendar", txt);
    // The day's text is the pane title, then one line per event, then each food indented four
    // spaces, all ending in CRLF.
    assertEquals("Daily Schedule 03/10/2025\r\n03/10/2025 08:00 AM - 03/10/2025 08:30 AM Food@Home\r\n    Bananas, raw; 118g\r\n", day);
    // Saving the day as text leaves the event at 8:00.
    assertEquals(8, (int) Ui.get(() -> ((EventItemComponent) lp.allEvts.get(0)).itemEvt.tm.get(java.util.Calendar.HOUR_OF_DAY)));

    Ui.menu("View", "Nutrition Analysis");
    Ui.idle();
    String na = Ui.saveAsText("Save As Text File - Diet Calendar", txt);
    // 118 g of bananas gives 105.02 kcal, that is 89 kcal per 100 g times 1.18.
    assertTrue(na, na.contains("Nutritive Analysis 03/10/2025\r\n") && na.contains("Calories") && na.contains("Calories                           105.02 kcal"));
  }
}
