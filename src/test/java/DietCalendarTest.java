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
  static NDCalendarFrame f;

  /** Opens (or creates) the calendar file name in a fresh calendar window, from the toolbar. */
  static DcfPane open(String name) throws Exception {
    f = Ui.start();
    File dcf = Ui.file(name);
    Ui.tool("Diet Calendar");
    Ui.choose("Open/New Diet Calendar File", dcf);
    for (int i = 0; i < 100 && Ui.get(f::findDcfPane) == null; i++) Thread.sleep(100);
    return Ui.get(f::findDcfPane);
  }

  static ConfigPanel setup(DcfPane dp) throws Exception {
    Ui.menu("View", "User Setup");
    Ui.idle();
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

  @Test
  public void openCreatesNewFileOnUserSetupRemembersAndReopensIt() throws Exception {
    f = Ui.start();
    Ui.menu("File", "Open Diet Calendar...");
    Ui.choose("Open/New Diet Calendar File", Ui.file("HelpFile"));
    assertEquals("Can not open a directory as Diet Calendar File", Ui.answer("Open File Error", "OK"));
    Ui.choose("Open/New Diet Calendar File", Ui.file("open.dcf"));
    for (int i = 0; i < 100 && Ui.get(f::findDcfPane) == null; i++) Thread.sleep(100);
    DcfPane dp = Ui.get(f::findDcfPane);
    assertTrue(Ui.file("open.dcf").exists());
    assertEquals(DcfPane.CONFIGPANE, (int) Ui.get(dp::getRightPaneType));
    assertTrue(Files.readString(Ui.file("registry.txt").toPath()).contains("LastDataFile\t" + Ui.file("open.dcf")));
    Ui.closeAll();
    Ui.edt(f::initOpenDietCalendar);
    assertEquals("Diet Calendar - " + Ui.file("open.dcf") + " (default user)", Ui.get(() -> f.findDcfPane().title));
  }

  @Test
  public void userSetupPicksDatesAndEnergyChecksAndSavesRestoresAndRemovesHistory() throws Exception {
    Ui.start();
    JEventFile ef = new JEventFile(Ui.file("setup.dcf").getPath());
    JHeader old = new JHeader(false);
    old.historyData.add(new PhysicalData(new java.util.Date(0), 120, 60, (byte) 0, 1800, 50, 1));
    ef.writeHeader(null, old, true);
    DcfPane dp = open("setup.dcf");
    ConfigPanel cp = setup(dp);
    assertEquals(1, (int) Ui.get(cp.historydata::getRowCount));

    Ui.click(Ui.find(cp, calendarDownButton.class, null));
    DatePickWindow dpw = Ui.window(DatePickWindow.class, null);
    Ui.edt(() -> Ui.find0(dpw, javax.swing.JComboBox.class).setSelectedIndex(0));
    Ui.mouse(Ui.find(dpw, DayLabel.class, "15"), java.awt.event.MouseEvent.MOUSE_PRESSED, 3, 3, 1, false);
    Ui.gone(dpw);
    assertEquals("01/15/1996", Ui.get(cp.dob::getText));

    Ui.click(Ui.find(cp, caloryDownButton.class, null));
    CaloryPickWindow cpw = Ui.window(CaloryPickWindow.class, null);
    Ui.mouse(cpw.cpptb, java.awt.event.MouseEvent.MOUSE_CLICKED, 5, 5, 1, false);
    Ui.gone(cpw);
    int cal = Integer.parseInt(Ui.get(cp.calBox::getText).replaceAll("\\D", ""));
    assertTrue(cal > 1000);
    assertEquals(25 * cal / 884 + " g", Ui.get(cp.fatIntake::getText));

    Ui.edt(() -> cp.wt.setText(""));
    Ui.click(Ui.find(cp, AbstractButton.class, "Save"));
    assertEquals("Weight error", Ui.answer("User Setup", "OK"));

    Ui.mouse(cp.historydata, java.awt.event.MouseEvent.MOUSE_PRESSED, 5, 5, 1, false);
    Ui.mouse(cp.historydata, java.awt.event.MouseEvent.MOUSE_RELEASED, 5, 5, 1, true);
    Ui.idle();
    Ui.click(Ui.find(cp.popup, AbstractButton.class, "Remove Selected Data"));
    Ui.idle();
    assertEquals(0, (int) Ui.get(cp.historydata::getRowCount));

    saveSetup(dp, "Ann", "150");
    JHeader hd = new JHeader(false);
    assertTrue(ef.readHeader(null, hd));
    assertEquals("Ann", hd.username);
    assertEquals(1996, hd.yob);
    assertEquals(0, hd.mob);
    assertEquals(15, hd.dob);
    assertEquals(150.0, hd.wt, 0);
    assertEquals(cal, hd.calories);
    assertEquals(1, hd.historyData.size());
    assertEquals(0, JHeader.compareDate(((PhysicalData) hd.historyData.get(0)).dt, new java.util.Date()));

    Ui.edt(() -> cp.username.setText("Bob"));
    Ui.click(Ui.find(cp, AbstractButton.class, "Restore"));
    Ui.idle();
    assertEquals("Ann", Ui.get(cp.username::getText));
  }
}
