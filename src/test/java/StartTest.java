/*
 * Checks the first start: the main frame's menus, its toolbar, the untitled calendar shown in the
 * config pane, and multi-line tooltips. It also checks that a second start in another JVM is
 * refused. launch builds a java command line that runs Launch on the working folder with the given
 * registry file, and returns the child's exit code and output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;

import org.junit.Test;

public class StartTest {
  @Test
  public void startShowsMainFrameWithUntitledCalendarOnUserSetup() throws Exception {
    NDCalendarFrame f = Ui.start();
    List<String> menus = Ui.get(() -> {
      List<String> l = new ArrayList<>();
      JMenuBar mb = f.getJMenuBar();
      for (int i = 0; i < mb.getMenuCount(); i++) l.add(mb.getMenu(i).getText());
      return l;
    });
    // The six menus in menu bar order.
    assertEquals(List.of("File", "Food", "Event", "View", "Window", "Help"), menus);
    assertEquals(4, Ui.findAll(f.tools, JToolButton.class).size());
    assertTrue(Ui.get(f::isShowing));
    DcfPane dp = Ui.started;
    assertTrue(Ui.get(() -> dp.title).startsWith("Diet Calendar - untitled.dcf"));
    // A new calendar shows the config pane on its right side.
    assertEquals(DcfPane.CONFIGPANE, (int) Ui.get(dp::getRightPaneType));
    javax.swing.JToolTip tip = Ui.get(() -> ((ConfigPanel) dp.innerPane.getRightComponent()).pafL.createToolTip());
    Ui.edt(() -> tip.setTipText("one\ntwo\nthree"));
    int line = Ui.get(() -> tip.getFontMetrics(tip.getFont()).getHeight());
    assertTrue(Ui.get(tip::getUI) instanceof MultiLineToolTipUI);
    // Preferred height without insets must equal three line heights, e.g. 3 x 16 = 48 for a
    // 16-pixel line.
    assertEquals(3 * line, Ui.get(() -> tip.getPreferredSize().height - tip.getInsets().top - tip.getInsets().bottom), 0);
  }

  /** Runs Launch in a new JVM with this registry file and arguments; returns its exit code and output. */
  static String launch(String registry, String... args) throws Exception {
    // The java binary of the JDK that runs the tests.
    String java = new File(System.getProperty("java.home"), "bin/java").getPath();
    // The child gets this JVM's library and class paths, so it loads the same classes. The working
    // folder is passed as Launch's first argument.
    java.util.List<String> cmd = new ArrayList<>(List.of(java, "--add-exports", "java.base/sun.net.ftp=ALL-UNNAMED",
        "-Djava.library.path=" + System.getProperty("java.library.path"),
        "-cp", System.getProperty("java.class.path"), "Launch", Ui.file("").getPath()));
    cmd.addAll(List.of(args));
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
    // The registry file is given to the child through the WINREG_FILE environment variable.
    pb.environment().put("WINREG_FILE", Ui.file(registry).getPath());
    Process p = pb.start();
    // All output is read before waitFor, so the child cannot block on a full pipe.
    String out = new String(p.getInputStream().readAllBytes());
    // The result has the form "exitcode output", e.g. "0 " for a clean exit with no output.
    return p.waitFor() + " " + out;
  }

  @Test
  public void secondStartIsRefused() throws Exception {
    // Keeps this JVM's instance running, so the child finds one already started.
    Ui.start();
    String out = launch("registry.txt");
    // Launch prints the refusal box's message, and the child exits with code 255.
    assertTrue(out, out.startsWith("255 LifeStyle Organizer is already running, can not start another instance."));
  }
}
