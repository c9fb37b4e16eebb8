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
    Ui.closeAll();
    Ui.edt(() -> f.initOpenDietCalendar());
    List<String> menus = Ui.get(() -> {
      List<String> l = new ArrayList<>();
      JMenuBar mb = f.getJMenuBar();
      for (int i = 0; i < mb.getMenuCount(); i++) l.add(mb.getMenu(i).getText());
      return l;
    });
    assertEquals(List.of("File", "Food", "Event", "View", "Window", "Help"), menus);
    assertEquals(4, (int) Ui.get(() -> f.tools.getComponentCount() - 3));
    assertTrue(Ui.get(f::isShowing));
    DcfPane dp = Ui.get(() -> f.findDcfPane());
    assertTrue(Ui.get(() -> dp.title).startsWith("Diet Calendar - untitled.dcf"));
    assertEquals(DcfPane.CONFIGPANE, (int) Ui.get(dp::getRightPaneType));
  }

  @Test
  public void secondStartIsRefused() throws Exception {
    Ui.start();
    String java = new File(System.getProperty("java.home"), "bin/java").getPath();
    Process p = new ProcessBuilder(java, "--add-exports", "java.base/sun.net.ftp=ALL-UNNAMED",
        "-Djava.library.path=" + System.getProperty("java.library.path"),
        "-cp", System.getProperty("java.class.path"), "SecondStart", Ui.file("").getPath())
        .redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(255, p.waitFor());
    assertTrue(out, out.contains("LifeStyle Organizer is already running, can not start another instance."));
  }
}
