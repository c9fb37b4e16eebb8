import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program once, as NDCalendar.main does, on a fresh copy of app/ in the test's working
 * folder, and drives its windows on the event thread.
 */
class Ui {
  static NDCalendarFrame frame;
  /** The calendar that NDCalendar.main opened. */
  static DcfPane started;

  static synchronized NDCalendarFrame start() throws Exception {
    if (frame == null) {
      Path app = Path.of("").toAbsolutePath();
      try (Stream<Path> old = Files.list(app)) {
        for (Path p : (Iterable<Path>) old::iterator) delete(p);
      }
      Path src = Path.of(System.getProperty("basedir"), "app");
      try (Stream<Path> all = Files.walk(src)) {
        for (Path p : (Iterable<Path>) all::iterator)
          if (!p.equals(src)) Files.copy(p, app.resolve(src.relativize(p).toString()));
      }
      NDCalendar.main(new String[] {app.toString()});
      frame = NDCalendarFrame.mainFrame;
      started = get(frame::findDcfPane);
    }
    closeAll();
    return frame;
  }

  static void delete(Path p) throws IOException {
    try (Stream<Path> all = Files.walk(p)) {
      for (Path q : (Iterable<Path>) all.sorted(Comparator.reverseOrder())::iterator) Files.delete(q);
    }
  }

  static File file(String name) {
    return new File(name).getAbsoluteFile();
  }

  /** Closes every window but the main frame and every internal frame. */
  static void closeAll() throws Exception {
    edt(() -> {
      for (Window w : Window.getWindows())
        if (w != frame && w.isShowing()) w.dispose();
      for (JInternalFrame f : frame.desktop.getAllFrames()) {
        f.dispose();
        frame.desktop.remove(f);
      }
    });
  }

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  static <T> T get(Callable<T> c) throws Exception {
    AtomicReference<T> result = new AtomicReference<>();
    edt(() -> {
      try {
        result.set(c.call());
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    return result.get();
  }

  /** Runs an action that may open a modal dialog, without waiting for it. */
  static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  static void click(AbstractButton b) {
    later(b::doClick);
  }

  /** The showing dialog or frame with this title, waited for up to ten seconds. */
  static Window window(String title) throws Exception {
    return window(Window.class, title);
  }

  /** The showing window of this class (with this title, unless null), waited for up to ten seconds. */
  static <T extends Window> T window(Class<T> cls, String title) throws Exception {
    for (int i = 0; i < 100; i++) {
      T found = get(() -> {
        for (Window w : Window.getWindows()) {
          String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
          if (w.isShowing() && cls.isInstance(w) && (title == null || title.equals(t))) return cls.cast(w);
        }
        return null;
      });
      if (found != null) return found;
      Thread.sleep(100);
    }
    throw new AssertionError("no window " + cls.getSimpleName() + " " + title);
  }

  /** Waits up to ten seconds for the condition, checked on the event thread. */
  static void until(Callable<Boolean> c) throws Exception {
    for (int i = 0; i < 100 && !get(c); i++) Thread.sleep(100);
    if (!get(c)) throw new AssertionError("timed out");
  }

  static void gone(Window w) throws Exception {
    for (int i = 0; i < 100 && get(w::isShowing); i++) Thread.sleep(100);
    if (get(w::isShowing)) throw new AssertionError("still open: " + w);
  }

  /** The first component of this class whose text (button, label or field) is text, or any if null. */
  static <T extends Component> T find(Container c, Class<T> cls, String text) throws Exception {
    T found = get(() -> search(c, cls, text));
    if (found == null) throw new AssertionError("no " + cls.getSimpleName() + " " + text);
    return found;
  }

  private static <T extends Component> T search(Component c, Class<T> cls, String text) {
    if (cls.isInstance(c) && (text == null || text.equals(textOf(c)))) return cls.cast(c);
    if (c instanceof Container)
      for (Component k : ((Container) c).getComponents()) {
        T t = search(k, cls, text);
        if (t != null) return t;
      }
    return null;
  }

  static <T extends Component> T find0(Container c, Class<T> cls) {
    return search(c, cls, null);
  }

  /** Every component of this class under c, in order. */
  static <T extends Component> java.util.List<T> findAll(Container c, Class<T> cls) throws Exception {
    return get(() -> {
      java.util.List<T> l = new java.util.ArrayList<>();
      collect(c, cls, l);
      return l;
    });
  }

  private static <T extends Component> void collect(Component c, Class<T> cls, java.util.List<T> l) {
    if (cls.isInstance(c)) l.add(cls.cast(c));
    if (c instanceof Container)
      for (Component k : ((Container) c).getComponents()) collect(k, cls, l);
  }

  /** Paints c into an image and counts its dark pixels. */
  static int inked(Component c) throws Exception {
    return get(() -> {
      java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(c.getWidth(), c.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
      java.awt.Graphics2D g = img.createGraphics();
      g.setColor(java.awt.Color.white);
      g.fillRect(0, 0, c.getWidth(), c.getHeight());
      c.paint(g);
      g.dispose();
      int n = 0;
      for (int x = 0; x < img.getWidth(); x++)
        for (int y = 0; y < img.getHeight(); y++)
          if ((img.getRGB(x, y) & 0xff) < 128) n++;
      return n;
    });
  }

  /** Saves through the Save As Text dialog with this title into file, and returns what was written. */
  static String saveAsText(String title, File file) throws Exception {
    menu("File", "Save As Text...");
    Window w = window(title);
    press(title, "Save...");
    choose("Save As Text File", file);
    gone(w);
    return Files.readString(file.toPath());
  }

  static String textOf(Component c) {
    if (c instanceof AbstractButton) return ((AbstractButton) c).getText();
    if (c instanceof javax.swing.JLabel) return ((javax.swing.JLabel) c).getText();
    if (c instanceof javax.swing.text.JTextComponent) return ((javax.swing.text.JTextComponent) c).getText();
    return null;
  }

  /** Clicks the button with this text in the dialog or frame with this title. */
  static void press(String title, String button) throws Exception {
    click(find(window(title), AbstractButton.class, button));
  }

  /** The message of the option pane in the dialog with this title, which is then closed with button. */
  static String answer(String title, String button) throws Exception {
    Window w = window(title);
    String msg = String.valueOf(find(w, JOptionPane.class, null).getMessage());
    click(find(w, AbstractButton.class, button));
    gone(w);
    return msg;
  }

  /** Picks a file in the file chooser dialog with this title. */
  static void choose(String title, File f) throws Exception {
    JFileChooser jfc = find(window(title), JFileChooser.class, null);
    later(() -> {
      jfc.setSelectedFile(f);
      jfc.approveSelection();
    });
  }

  /**
   * Opens the menu bar's menu path[0] as a user does (which sets what is enabled) and clicks the
   * item at the end of the path, when it is enabled. Returns the item.
   */
  static javax.swing.JMenuItem menu(String... path) throws Exception {
    javax.swing.JMenuItem item = get(() -> {
      javax.swing.JMenuBar mb = frame.getJMenuBar();
      javax.swing.JMenu m = null;
      for (int i = 0; i < mb.getMenuCount(); i++)
        if (mb.getMenu(i).getText().equals(path[0])) m = mb.getMenu(i);
      m.setSelected(true);
      m.setSelected(false);
      javax.swing.JMenuItem it = m;
      for (int k = 1; k < path.length; k++) {
        javax.swing.JMenu sub = (javax.swing.JMenu) it;
        for (int i = 0; i < sub.getItemCount(); i++)
          if (sub.getItem(i) != null && sub.getItem(i).getText().equals(path[k])) it = sub.getItem(i);
      }
      return it;
    });
    if (get(item::isEnabled)) click(item);
    return item;
  }

  /** The toolbar button with this text. */
  static void tool(String text) throws Exception {
    click(find(frame.tools, AbstractButton.class, text));
  }

  /** Sends a mouse event of this id to c at (x, y), with the given click count and popup trigger. */
  static void mouse(Component c, int id, int x, int y, int clicks, boolean popup) {
    later(() -> c.dispatchEvent(new java.awt.event.MouseEvent(c, id, System.currentTimeMillis(),
        popup ? java.awt.event.InputEvent.BUTTON3_DOWN_MASK : java.awt.event.InputEvent.BUTTON1_DOWN_MASK,
        x, y, clicks, popup, popup ? java.awt.event.MouseEvent.BUTTON3 : java.awt.event.MouseEvent.BUTTON1)));
  }

  /** Selects the row of table t whose first column is value; called on the event thread. */
  static void select(javax.swing.JTable t, Object value) {
    for (int r = 0; r < t.getRowCount(); r++)
      if (value.equals(t.getValueAt(r, 0))) t.setRowSelectionInterval(r, r);
  }

  /** Lets the event thread finish what is queued. */
  static void idle() throws Exception {
    for (int i = 0; i < 3; i++) edt(() -> {});
  }
}
