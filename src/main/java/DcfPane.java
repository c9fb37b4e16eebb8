/*
 * Pane for one diet calendar file: it asks for the file's password when the header requires one,
 * then shows a calendar panel beside an event panel in a split pane. The constructor reads the
 * header, aborts with an IOException if the password check fails, builds the title, and sets the
 * event panel as the calendar panel's listener. setEventFile swaps the file in place, and
 * setRightPane switches the right side through the calendar panel. Whenever readHeader returns
 * false, the configuration pane is shown.
 */
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class DcfPane extends JPanel {
  public final static int EVENTPANE = 1;
  public final static int CONFIGPANE = 2;
  public final static int NUTRITIONPANE = 3;
  public final static int UNKNOWN = 0;

  JEventFile evtFile;
  CalendarPanel jc;
  EventPanel ep;
  String title;
  NDCalendarFrame mFrame;
  JSplitPane innerPane;

  public DcfPane(NDCalendarFrame parentFrame, String fn, boolean bShow) throws IOException {
    super();
    evtFile = new JEventFile(fn);
    JHeader hd = new JHeader(false);

    boolean bNotNew = evtFile.readHeader(null,
                            hd);
    // Throwing here stops construction, so a failed or cancelled check yields no pane for this
    // file.
    if (!passwordGiven(hd, fn, this)) throw new IOException("password failed");

    if (evtFile == null || evtFile.defaultFileName == null ||
        evtFile.defaultFileName.length() == 0)
      title = "Diet Calendar - untitled.dcf (" + hd.username + ")";
    else
      title = "Diet Calendar - " + evtFile.defaultFileName + " (" + hd.username + ")";
    mFrame = parentFrame;
    jc = new CalendarPanel(mFrame);
    JPanel jp = new JPanel();
    jp.add(jc);
    ep = new EventPanel(mFrame);
    ep.lp.setEventFile(evtFile);
    innerPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jc, ep);
    int wid = (int)jc.getPreferredSize().getWidth();
    // The divider starts 4 pixels past the calendar's preferred width, so the calendar opens at
    // its natural size.
    innerPane.setDividerLocation(wid+4);
    innerPane.setDividerSize(10);
    innerPane.setContinuousLayout(false);
    innerPane.setOneTouchExpandable(true);
    jc.setSplitPane(innerPane);
    GridBagLayout gl = new GridBagLayout();
    // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER. With weights of 100 and
    // BOTH fill, the split pane fills the whole pane inside a 2-pixel inset.
    GridBagConstraints gbc = new GridBagConstraints(
        0, 0, 0, 0, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(2, 2, 2, 2), 0, 0
    );

    this.setLayout(gl);
    this.add(innerPane, gbc);

    jc.setCalendarListener(ep);
    jc.regainFocus();
    if (!bNotNew) setRightPane(CONFIGPANE);
  }
  /**
   * Asks for the password of a file whose header has the check enabled; true when it was given or
   * is not asked.
   */
  static boolean passwordGiven(JHeader hd, String fn, Component c) {
    if (!hd.chkpwd) return true;
    CheckPassword po = new CheckPassword(NDCalendarFrame.mainFrame, "Check Password", true,
                                         hd, fn);
    po.setLocationRelativeTo(c);
    po.setVisible(true);
    return po.bOK;
  }

  public void setFocus() {
    jc.regainFocus();
  }

  public int getRightPaneType() {
    Component cp = innerPane.getRightComponent();
    // A null or unrecognised right component yields UNKNOWN, since instanceof is false for null.
    if (cp instanceof EventPanel) return EVENTPANE;
    else if (cp instanceof ConfigPanel) return CONFIGPANE;
    else if (cp instanceof NutritionPanel) return NUTRITIONPANE;
    else return UNKNOWN;
  }

  /**
   * Swaps the file without recreating panels; the header is read only for the title and the
   * configuration-pane check, and no password is asked here.
   */
  public void setEventFile(String fn, boolean bFromEventPanel, boolean bFromUserSetup) {
    evtFile = new JEventFile(fn);
    JHeader hd = new JHeader(false);

    boolean bNotNew = evtFile.readHeader(null, hd);
    if (fn == null || fn.length() == 0)
      title = "Diet Calendar - untitled.dcf (" + hd.username + ")";
    else
      title = "Diet Calendar - " + fn + " (" + hd.username + ")";

    jc.setCalendarListener(ep);
    jc.setEventFile(evtFile, bFromEventPanel, bFromUserSetup);
    jc.regainFocus();
    if (!bNotNew) {
      setRightPane(CONFIGPANE);
    }
  }

  /**
   * Each known type is both selected and shown through the calendar panel; any other value changes
   * nothing.
   */
  public void setRightPane(int type) {
    if (type == EVENTPANE) {
      jc.selectDietPane();
      jc.showDietPane();
    }
    else if (type == CONFIGPANE) {
      jc.selectConfigPane();
      jc.showConfigPane();
    }
    else if (type == NUTRITIONPANE) {
      jc.selectNutritionPane();
      jc.showNutritionPane();
    }
  }

  public void PrintDocument() {
    DcfPrintDocument dsatf = new DcfPrintDocument(this, "Print - Diet Calendar", true, evtFile.defaultFileName);
    dsatf.setLocationRelativeTo(this);
    dsatf.setVisible(true);
  }

  public void SaveAsText() {
    DcfSaveAsTextFile dsatf = new DcfSaveAsTextFile(this, "Save As Text File - Diet Calendar", true, evtFile.defaultFileName);
    dsatf.setLocationRelativeTo(this);
    dsatf.setVisible(true);
  }
}
