/*
 * Checks the main frame's desktop and menus: switching, cascading, tiling and closing internal
 * frames, exiting, the help browser, the print dialog for help, the About box, the one-time
 * nutrient tip and the refused download. Each test first calls Ui.start, which reuses the one
 * running program and closes every window but the main frame. It then queues menu or toolbar
 * clicks and polls their results on the event thread. The static field f carries the frame to the
 * helpers openThree and selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

public class MainWindowTest {
  /**
   * Set by each test through Ui.start and read by openThree and selected.
   */
  static NDCalendarFrame f;

  /** The calendar, the food database and the planner, opened from the toolbar. */
  static JInternalFrame[] openThree() throws Exception {
    f = Ui.start();
    Ui.edt(f::initOpenDietCalendar);
    Ui.tool("Food Database");
    Ui.tool("Meal Planner");
    // Toolbar clicks are queued with invokeLater, so the two new frames appear later and are
    // polled for rather than read at once.
    Ui.until(() -> f.desktop.getAllFrames().length == 3);
    return Ui.get(f.desktop::getAllFrames);
  }

  static JInternalFrame selected() throws Exception {
    return Ui.get(f.desktop::getSelectedFrame);
  }

  @Test
  public void windowMenuBringsForwardCascadesAndTilesAndFileCloseClosesTheActiveOne() throws Exception {
    JInternalFrame[] fr = openThree();
    JInternalFrame last = fr[2];
    // Without this check, Window > Next could pass while doing nothing.
    assertNotEquals(last, selected());
    Ui.menu("Window", "Next");
    // Menu clicks are queued too, so pending events are drained before the selection is read.
    Ui.idle();
    assertEquals(last, selected());

    Ui.menu("Window", "Cascade");
    Ui.idle();
    // Frames are read again after cascading. Each must be four fifths of the desktop's width (an
    // 800-wide desktop gives 800*4/5 = 640) and lie further right than the frame before it in this
    // array.
    fr = Ui.get(f.desktop::getAllFrames);
    Rectangle d = Ui.get(f.desktop::getBounds);
    for (int i = 0; i < 3; i++) {
      Rectangle b = Ui.get(fr[i]::getBounds);
      assertEquals(d.width * 4 / 5, b.width);
      if (i > 0) assertTrue(b.x > Ui.get(fr[i - 1]::getBounds).x);
    }

    Ui.menu("Window", "Tile");
    Ui.idle();
    // Checks all three pairs (0-1, 0-2, 1-2) for overlap.
    for (int i = 0; i < 3; i++)
      for (int j = i + 1; j < 3; j++)
        assertFalse(Ui.get(fr[i]::getBounds).intersects(Ui.get(fr[j]::getBounds)));

    // Taken before File > Close so the closed frame can be checked to be this one.
    JInternalFrame active = selected();
    Ui.menu("File", "Close");
    Ui.idle();
    assertEquals(2, (int) Ui.get(() -> f.desktop.getAllFrames().length));
    assertFalse(java.util.List.of(Ui.get(f.desktop::getAllFrames)).contains(active));
  }

  @Test
  public void exitEndsTheProgram() throws Exception {
    Ui.start();
    // The result is the exit code, a space, then all output, so "0 " means exit code 0 and no
    // message box printed. Unlike secondStartIsRefused, this run uses exit-registry.txt.
    assertEquals("0 ", StartTest.launch("exit-registry.txt", "File", "Exit"));
  }

  /** Notes whether the pane that a page is set in is still editable, which the page's loading can't bear. */
  public static class Kit extends javax.swing.text.html.HTMLEditorKit {
    /**
     * Static, so the test can read it after the pane that installed the kit is gone.
     */
    static boolean editable;

    /**
     * Records editability at the moment a pane takes this kit, which is before it loads the page.
     */
    public void install(JEditorPane c) {
      editable = c.isEditable();
      super.install(c);
    }
  }

  @Test
  public void helpTopicsShowsTheContentsWhoseLinksOpenAPageAndBackReturns() throws Exception {
    f = Ui.start();
    // Registered globally so any pane made for text/html uses Kit. The finally block below
    // restores the stock kit so later tests are unaffected even if the wait times out.
    JEditorPane.registerEditorKitForContentType("text/html", Kit.class.getName(), Kit.class.getClassLoader());
    try {
      Ui.menu("Help", "Help Topics");
      Ui.until(() -> Ui.find0(f.desktop, HtmlPane.class) != null);
    } finally {
      JEditorPane.registerEditorKitForContentType("text/html", "javax.swing.text.html.HTMLEditorKit");
    }
    assertFalse(Kit.editable);
    HtmlPane hp = Ui.get(() -> Ui.find0(f.desktop, HtmlPane.class));
    JEditorPane html = hp.html;
    assertTrue(Ui.get(html::getPage).getPath().endsWith("HelpFile/toc.html"));
    assertTrue(Ui.get(html::getText).contains("Food Database"));
    follow(html, "fooddatabase.html");
    // setPage can load asynchronously, so the new path is polled.
    Ui.until(() -> html.getPage().getPath().endsWith("HelpFile/fooddatabase.html"));
    follow(html, "BACK");
    Ui.until(() -> html.getPage().getPath().endsWith("HelpFile/toc.html"));

    Ui.tool("Diet Calendar");
    // The Diet Calendar button opens a file chooser, and cancelling it opens nothing.
    Ui.press("Open/New Diet Calendar File", "Cancel");
    Ui.edt(f::initOpenDietCalendar);
    Ui.tool("Help Topics");
    Ui.idle();
    // With a calendar open, Help Topics must reuse the one help frame and select it instead of
    // adding a second.
    assertEquals(1, Ui.findAll(f.desktop, HtmlPane.class).size());
    assertEquals(hp, Ui.get(() -> f.desktop.getSelectedFrame().getContentPane()));
  }

  /** Activates the link with this href on the shown help page, as a click on it does. */
  static void follow(JEditorPane html, String href) throws Exception {
    // Run on the event thread, like a real click, with the href resolved against the shown page.
    Ui.edt(() -> html.fireHyperlinkUpdate(new HyperlinkEvent(html, HyperlinkEvent.EventType.ACTIVATED, urlOf(html, href))));
  }

  static java.net.URL urlOf(JEditorPane html, String href) {
    try {
      // Relative resolution: "fooddatabase.html" against .../HelpFile/toc.html gives
      // .../HelpFile/fooddatabase.html. "BACK" gives .../HelpFile/BACK.
      return new java.net.URL(html.getPage(), href);
    } catch (java.net.MalformedURLException e) {
      // Unchecked, so urlOf can be called inside the Runnable in follow.
      throw new RuntimeException(e);
    }
  }

  @Test
  public void printWithTheHelpWindowActiveOffersTheShownPage() throws Exception {
    f = Ui.start();
    Ui.menu("Help", "Help Topics");
    Ui.until(() -> Ui.find0(f.desktop, HtmlPane.class) != null);
    Ui.menu("File", "Print...");
    java.awt.Window w = Ui.window("Print - Help Topics");
    // The dialog names the shown page by its absolute path.
    assertTrue(Ui.find(w, javax.swing.JLabel.class, "HTML File: " + Ui.file("HelpFile/toc.html").getPath()) != null);
    Ui.press("Print - Help Topics", "Cancel");
    Ui.gone(w);
  }

  @Test
  public void aboutShowsItsTextAndOkClosesIt() throws Exception {
    Ui.start();
    Ui.menu("Help", "About...");
    java.awt.Window ab = Ui.window("About LifeStyle Organizer");
    assertTrue(Ui.get(() -> Ui.find0(ab, javax.swing.JTextArea.class).getText()).startsWith("Deluxe Version 1.1"));
    // The spaces are part of the button's text, which find matches exactly.
    Ui.press("About LifeStyle Organizer", "   OK   ");
    Ui.gone(ab);
  }

  @Test
  public void nutrientTipShowsOnceAndIsRememberedAfterARestart() throws Exception {
    f = Ui.start();
    java.io.File reg = Ui.file("registry.txt");
    // Deletes every registry line holding a tab, "Values" and a tab, so the tip counts as never
    // shown. (?m) lets ^ match at each line start.
    if (reg.exists()) Files.writeString(reg.toPath(), Files.readString(reg.toPath()).replaceAll("(?m)^.*\\tValues\\t.*\\n", ""));
    JTipsDialog.activeTip = null;
    NDCalendar.tipsShown = null;
    Ui.edt(f::initOpenDietCalendar);
    Ui.menu("View", "Nutrition Analysis");
    java.awt.Window tip = Ui.window("Hints");
    // The tip's label must be taller than three times the button font size, so its text wraps over
    // several lines.
    assertTrue(Ui.get(() -> Ui.find0(tip, MultiLineLabel.class).getPreferredSize().height) > 3 * Ui.get(() -> Ui.find0(tip, javax.swing.JButton.class).getFont().getSize()));
    Ui.press("Hints", "Close");
    Ui.gone(tip);
    assertTrue(Files.readString(reg.toPath()).contains("\tValues\t 9\n"));

    JTipsDialog.activeTip = null;
    NDCalendar.tipsShown = null;
    // The registry is kept, so only the written line can stop the tip from showing again.
    Ui.closeAll();
    Ui.edt(f::initOpenDietCalendar);
    Ui.menu("View", "Nutrition Analysis");
    Ui.idle();
    assertFalse(Ui.get(() -> JTipsDialog.activeTip != null && JTipsDialog.activeTip.isShowing()));
  }

  @Test
  public void downloadIsRefusedWithoutAValidatedLicence() throws Exception {
    Ui.start();
    Ui.menu("File", "Download From Web...");
    // answer returns the option pane's message and closes the dialog with OK.
    assertEquals("This feature only available to user with validated license.", Ui.answer("Message", "OK"));
  }
}
