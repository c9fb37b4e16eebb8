/*
 * Main application window: it builds the menu bar, the toolbar and a desktop pane whose internal
 * frames hold a DcfPane, FoodDBPane, planPane or HtmlPane as content pane. Every menu item and
 * toolbar button reports to actionPerformed, which dispatches on the event source. menuSelected
 * enables or disables items each time the File, Food, Event or View menu opens, based on the
 * content-pane type of the selected internal frame. Most operations find their target by scanning
 * desktop.getAllFrames() for a content pane of the wanted type, and the meal planner, food
 * database and help windows are reused rather than opened a second time. The constructor sets the
 * static mainFrame and the shared global data objects, which static helpers such as
 * selectDietCalendarFile use afterwards, while evtBasket carries copied events from a Copy to a
 * later Paste.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;

/**
 * The frame registers itself as the action listener of every item and button and as the menu
 * listener of four menus, so one instance handles all of its own UI events.
 */
public class NDCalendarFrame extends JFrame implements ActionListener,
                                                      VetoableChangeListener,
                                                      MenuListener {
    /**
     * Set to the newest instance at the end of the constructor; static methods pass it as the
     * dialog parent, and panes are constructed with it, so it is null until a frame has been
     * built.
     */
    public static NDCalendarFrame mainFrame = null;
    JMenuBar menuBar = new JMenuBar();
    JMenu  fileMenu;
    JMenu  foodMenu;
    JMenu  editFood;
    JMenu  deleteFood;
    JMenu  editMenu;
    JMenu  selectMenu;
    MenuListener  dietevent_ml;
    JMenu  windowMenu;
    JMenu  viewMenu;
    JMenu  helpMenu;
    JDesktopPane desktop;
    String lastClosedFile = null;
    String strTitle = "Lifestyle Organizer";
    JToolBar tools = new JToolBar();
    /**
     * Instance-level nutrient table, recreated together with the static globals in
     * initializeMembers.
     */
    nutrients globalNutrients;
    /**
     * These shared data objects are static but assigned in initializeMembers, so each new frame
     * replaces the objects seen by every other class that reads them.
     */
    static public JHeader globalHeader;
    static public Sr15FdDes globalSr15FdDes;
    static public Sr15Group globalSr15Grp;
    static public UserData globalUserData;
    static public UserFoodData globalUserFdData;
    static public Sr15FdData globalSr15FdData;

    /**
     * Loaded by initializeMembers through getImageIcon, so any of these is null when its image
     * resource cannot be found.
     */
    static public ImageIcon dcfIcon;
    static public ImageIcon helpIcon;
    static public ImageIcon planIcon;
    static public ImageIcon fddbIcon;

    static public ImageIcon logoIcon;

    static public ImageIcon alertImage;
    static public ImageIcon yesImage;
    static public ImageIcon leftImage;
    static public ImageIcon rightImage;
    static public ImageIcon downImage;
    static public ImageIcon fastleftImage;
    static public ImageIcon documentImage;
    static public ImageIcon openImage;
    static public ImageIcon qmarkImage;

    /**
     * Event list produced by the Copy action and handed back unchanged to PasteEvents; it persists
     * across panes, so events copied from one calendar can be pasted while another is selected,
     * and Paste stays disabled while it is null or empty.
     */
    private  ArrayList evtBasket;
    private JMenuItem openItem;
    private JButton   dcfButton;
    private JMenuItem foodItem;
    private JMenuItem downloadMenu;
    private JButton   fddbButton;
    private JMenuItem planItem;
    private JButton   planButton;
    private JMenuItem closeItem;
    private JButton   helpButton;
    private JMenuItem exitItem;
    private JMenuItem settingMenu;
    private JMenuItem deMenu;
    private JMenuItem naMenu;
    private JMenuItem helpToc;
    private JMenuItem helpAbout;
    JMenu  calMenu;
    JMenuItem nextDayMenu;
    JMenuItem prevDayMenu;
    JMenuItem nextMonMenu;
    JMenuItem prevMonMenu;
    JMenuItem nextYearMenu;
    JMenuItem prevYearMenu;
    JMenuItem logMenu;
    JMenuItem dieteventItem;
    JMenuItem foodfolderItem;
    JMenuItem foodentryItem;
    JMenuItem viewfoodentry;
    JMenuItem editfoodentryItem;
    JMenuItem deletefoodItem;
    JMenuItem deletefolderItem;
    JMenuItem editfolderItem;
    JMenuItem savetotextItem;
    JMenuItem printItem;
    JMenuItem delbulkItem;
    JMenuItem findItem;
    JMenuItem modifyItem;
    JMenuItem delItem;
    JMenuItem copyItem;
    JMenuItem pasteItem;
    JMenuItem selallItem;
    JMenuItem selnoneItem;
    private JMenuItem nextItem;
    private JMenuItem cascadeItem;
    private JMenuItem tileItem;
    private JMenuItem dragOutlineItem;
    int nextFrameX = 0;
    int nextFrameY = 0;
    /**
     * Loads an image from the classpath relative to fc and wraps it in an ImageIcon, returning
     * null instead of throwing when the resource is missing, the toolkit returns no image, or
     * anything else fails.
     */
    public static ImageIcon getImageIcon(Class fc, String ifn) {
        try {
            // getResource resolves a relative name like "images/clock.gif" against the package of
            // fc, so the images folder must sit beside the class.
            URL url = fc.getResource(ifn);

            if(url != null) {
                Image img =
                        Toolkit.getDefaultToolkit().getImage(
                        url);

                if(img != null)
                    return new ImageIcon(img);
            }

            return null;
        } catch(Exception ex) {
            return null;
        }
    }
    /**
     * Loads every icon and creates fresh instances of all shared data objects; the constructor
     * calls it first because the menu, toolbar and window icon below read these fields.
     */
    private void initializeMembers() {
        alertImage = getImageIcon(NDCalendarFrame.class,
                                      "images/clock.gif");
        yesImage = getImageIcon(NDCalendarFrame.class,
                                      "images/yes.gif");
        leftImage = getImageIcon(NDCalendarFrame.class,
                                      "images/leftArrowActive.gif");
        rightImage = getImageIcon(NDCalendarFrame.class,
                                      "images/rightArrowActive.gif");
        downImage = getImageIcon(NDCalendarFrame.class,
                                      "images/down.gif");
        fastleftImage = getImageIcon(NDCalendarFrame.class,
                                      "images/FastLeftArrow.gif");
        documentImage = getImageIcon(NDCalendarFrame.class,
                                      "images/document.gif");
        openImage = getImageIcon(NDCalendarFrame.class,
                                      "images/openFile.gif");
        dcfIcon = getImageIcon(NDCalendarFrame.class,
                                      "images/dietcal.gif");
        helpIcon = getImageIcon(NDCalendarFrame.class,
                                      "images/help.gif");
        planIcon = getImageIcon(NDCalendarFrame.class,
                                    "images/planmeal.gif");
        fddbIcon = getImageIcon(NDCalendarFrame.class,
                                    "images/fddb.gif");
        logoIcon = getImageIcon(NDCalendarFrame.class,
                                    "images/logo.gif");
        qmarkImage = getImageIcon(NDCalendarFrame.class,
                                    "images/qmark.gif");
        // The static globals are overwritten here, so constructing a second frame replaces the
        // data every other class reads through these fields.
        globalHeader = new JHeader(false);
        globalSr15FdDes = new Sr15FdDes();
        globalSr15Grp = new Sr15Group();
        globalUserData = new UserData();
        globalUserFdData = new UserFoodData();
        globalSr15FdData = new Sr15FdData();
        globalNutrients = new nutrients();
        // Replaces the toolbar made by the field initializer; the buttons are added to this new
        // instance later in the constructor.
        tools = new JToolBar();
    }
    /**
     * Builds menus, toolbar and desktop in that order and registers this as mainFrame; the
     * finished window is not made visible here.
     */
    public NDCalendarFrame() {
        initializeMembers();
        setTitle(strTitle);
        setSize(720, 600);
        // Closing the main window ends the whole process without asking any open pane to save.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        // setIconImage dereferences logoIcon, so the logo resource must load for construction to
        // finish.
        setIconImage(logoIcon.getImage());
        fileMenu = new JMenu( "File");
        // Each top-level menu is made 15 pixels wider than its preferred width; the same
        // adjustment repeats for Food, Event, View and Window.
        Dimension sz = fileMenu.getPreferredSize();
        sz.width += 15;
        fileMenu.setPreferredSize(sz);
        fileMenu.setMnemonic('F');
        // Inserted explicitly at index 0 so File stays first however the later menus are added.
        menuBar.add( fileMenu, 0);

        openItem =
                    new JMenuItem("Open Diet Calendar...");
        openItem.addActionListener(this);
        fileMenu.add(openItem);

        // Registering the menu listener makes menuSelected refresh Close, Save As Text and Print
        // every time File opens.
        fileMenu.addMenuListener(this);

        planItem =
                    new JMenuItem("Open Meal Planner");
        planItem.addActionListener(this);
        fileMenu.add(planItem);

        foodItem =
                    new JMenuItem("Open Food Database");
        foodItem.addActionListener(this);
        fileMenu.add(foodItem);

        fileMenu.addSeparator();

        downloadMenu = new JMenuItem("Download From Web...");
        downloadMenu.addActionListener(this);
        fileMenu.add(downloadMenu);

        fileMenu.addSeparator();

        savetotextItem =
                    new JMenuItem("Save As Text...");
        savetotextItem.addActionListener(this);
        fileMenu.add(savetotextItem);

        printItem = new JMenuItem("Print...");
        printItem.addActionListener(this);
        fileMenu.add(printItem);

        fileMenu.addSeparator();

        closeItem =
                    new JMenuItem("Close");
        closeItem.addActionListener(this);
        fileMenu.add(closeItem);

        fileMenu.addSeparator();

        // Exit uses the two-argument JMenuItem constructor, whose int is a mnemonic key code,
        // unlike the other items.
        exitItem = new JMenuItem("Exit", 120);
        exitItem.addActionListener(this);
        fileMenu.add(exitItem);
        foodMenu = new JMenu("Food");
        sz = foodMenu.getPreferredSize();
        sz.width += 15;
        foodMenu.setPreferredSize(sz);
        foodMenu.setMnemonic('O');
        menuBar.add(foodMenu);
        // Food entries, groups and View Food Entry are enabled or disabled by menuSelected based
        // on the selected FoodDBPane.
        foodMenu.addMenuListener(this);

        // "Food Entry" under Create has no enabling rule in menuSelected, so it stays enabled even
        // when no food database window is open.
        JMenu  newFood = new JMenu("Create");

        foodentryItem = new JMenuItem("Food Entry");
        foodentryItem.addActionListener(this);
        newFood.add(foodentryItem);

        foodfolderItem = new JMenuItem("Food Group");
        foodfolderItem.addActionListener(this);
        newFood.add(foodfolderItem);

        foodMenu.add(newFood);

        editFood = new JMenu("Edit");
        editfoodentryItem = new JMenuItem("Food Entry");
        editfoodentryItem.addActionListener(this);

        editfolderItem = new JMenuItem("Food Group");
        editfolderItem.addActionListener(this);

        editFood.add(editfoodentryItem);
        editFood.add(editfolderItem);
        foodMenu.add(editFood);

        deleteFood = new JMenu("Delete");

        deletefoodItem = new JMenuItem("Food Entry");
        // Alt+Delete deletes a food entry and Ctrl+Delete (below) a food group, keeping plain
        // Delete free for the event Delete item.
        deletefoodItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
                                         InputEvent.ALT_MASK));
        deletefoodItem.addActionListener(this);

        deletefolderItem = new JMenuItem("Food Group");
        deletefolderItem.addActionListener(this);

        deletefolderItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
                                         InputEvent.CTRL_MASK));
        deleteFood.add(deletefoodItem);
        deleteFood.add(deletefolderItem);

        foodMenu.add(deleteFood);

        viewfoodentry = new JMenuItem("View Food Entry");
        viewfoodentry.addActionListener(this);
        foodMenu.add(viewfoodentry);

        // The menu labelled "Event" is kept in editMenu; menuSelected compares against this field,
        // so renaming it must keep both in step.
        editMenu = new JMenu("Event");
        sz = editMenu.getPreferredSize();
        sz.width += 15 ;
        editMenu.setPreferredSize(sz);
        editMenu.setMnemonic('E') ;
        menuBar.add(editMenu);

        dieteventItem =
                    new JMenuItem("Create");
        dieteventItem.addActionListener(this);
        editMenu.add(dieteventItem);

        modifyItem =
                    new JMenuItem("Modify");
        modifyItem.addActionListener(this);
        editMenu.add(modifyItem);

        delItem =
                    new JMenuItem("Delete");
        editMenu.add(delItem);
        // Plain Delete with no modifier maps to deleting the selected calendar events.
        delItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        delItem.addActionListener(this);

        // The Select submenu is nested inside the Event menu, and its All and None items are
        // enabled separately from the submenu itself.
        selectMenu = new JMenu("Select");
        selallItem = new JMenuItem("All");
        selectMenu.add(selallItem);
        selallItem.addActionListener(this);
        selnoneItem = new JMenuItem("None");
        selectMenu.add(selnoneItem);
        selnoneItem.addActionListener(this);
        editMenu.add(selectMenu);
        editMenu.addMenuListener(this);

        copyItem = new JMenuItem("Copy");
        copyItem.addActionListener(this);
        // Ctrl+C and Ctrl+V copy and paste events through evtBasket, not through the system
        // clipboard.
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                                         InputEvent.CTRL_MASK));
        editMenu.add(copyItem);
        pasteItem = new JMenuItem("Paste");
        pasteItem.addActionListener(this);
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
                                         InputEvent.CTRL_MASK));
        editMenu.add(pasteItem);
        viewMenu = new JMenu("View");
        sz = viewMenu.getPreferredSize();
        sz.width += 15 ;
        viewMenu.setPreferredSize(sz);
        viewMenu.setMnemonic('V');

        // The six navigation items all route to the same actionPerformed branch, which calls
        // calendarSelect on the first DcfPane found.
        calMenu = new JMenu("Calendar");

        nextDayMenu = new JMenuItem("Next Day");
        prevDayMenu = new JMenuItem("Previous Day");
        nextMonMenu = new JMenuItem("Next Month");
        prevMonMenu = new JMenuItem("Previous Month");
        nextYearMenu = new JMenuItem("Next Year");
        prevYearMenu = new JMenuItem("Previous Year");

        calMenu.add(nextDayMenu);
        calMenu.add(prevDayMenu);
        calMenu.add(nextMonMenu);
        calMenu.add(prevMonMenu);
        calMenu.add(nextYearMenu);
        calMenu.add(prevYearMenu);

        nextDayMenu.addActionListener(this);
        prevDayMenu.addActionListener(this);
        nextMonMenu.addActionListener(this);
        prevMonMenu.addActionListener(this);
        nextYearMenu.addActionListener(this);
        prevYearMenu.addActionListener(this);

        viewMenu.add(calMenu);

        deMenu =
                    new JMenuItem("Daily Schedule");
        deMenu.addActionListener(this);
        viewMenu.add(deMenu);
        naMenu =
                    new JMenuItem("Nutrition Analysis");
        naMenu.addActionListener(this);
        viewMenu.add(naMenu);
        settingMenu =
                    new JMenuItem("User Setup");
        settingMenu.addActionListener(this);
        viewMenu.add(settingMenu);

        menuBar.add(viewMenu);
        // View gets its listener only after it is added to the bar; its items need a selected
        // DcfPane to be enabled.
        viewMenu.addMenuListener(this);

        // The Window menu has no menu listener, so Next, Cascade and Tile stay enabled and simply
        // do nothing useful when the desktop is empty.
        windowMenu = new JMenu("Window");
        sz = windowMenu.getPreferredSize();
        sz.width += 15 ;
        windowMenu.setPreferredSize(sz);
        windowMenu.setMnemonic('W');
        menuBar.add(windowMenu);

       nextItem =
                    new JMenuItem("Next");
        nextItem.addActionListener(this);
        windowMenu.add(nextItem);

        cascadeItem =
                    new JMenuItem("Cascade");
        cascadeItem.addActionListener(this);
        windowMenu.add(cascadeItem);

        tileItem =
                    new JMenuItem("Tile");
        tileItem.addActionListener(this);
        windowMenu.add(tileItem);

        // The Help menu keeps its preferred width and is always enabled.
        helpMenu = new JMenu("Help");
        helpMenu.setMnemonic('H');
        menuBar.add(helpMenu);

        helpToc = new JMenuItem("Help Topics");
        helpToc.addActionListener(this);

        helpAbout = new JMenuItem("About...");
        helpAbout.addActionListener(this);

        helpMenu.add(helpToc);
        helpMenu.add(helpAbout);

        setJMenuBar(menuBar);

        // Each toolbar button duplicates a File or Help menu item; actionPerformed treats both
        // sources identically.
        dcfButton = new JToolButton("Diet Calendar", dcfIcon);
        dcfButton.addActionListener(this);

        fddbButton = new JToolButton("Food Database", fddbIcon);
        fddbButton.addActionListener(this);

        planButton = new JToolButton("Meal Planner", planIcon);
        planButton.addActionListener(this);

        helpButton = new JToolButton("Help Topics", helpIcon);
        helpButton.addActionListener(this);

        tools.add( dcfButton);
        // 2x2 separators leave a small fixed gap between toolbar buttons.
        tools.addSeparator(new Dimension( 2, 2));

        tools.add(fddbButton);
        tools.addSeparator( new Dimension( 2, 2));

        tools.add( planButton);
        tools.addSeparator( new Dimension( 2, 2));

        tools.add( helpButton);

        // mainFrame is assigned before the desktop exists, but nothing in the remaining
        // constructor lines reads it.
        mainFrame = this;
        desktop = new JDesktopPane();
        // The outline drag mode makes dragged internal frames show only an outline until they are
        // released.
        desktop.putClientProperty("JDesktopPane.dragMode", "outline");

        getContentPane().add(tools, BorderLayout.NORTH);
        getContentPane().add(desktop, BorderLayout.CENTER);
    }
    /**
     * Recomputes enabled states just before a menu is shown, so they always reflect the currently
     * selected internal frame rather than being tracked on every selection change.
     */
    public void menuSelected(MenuEvent e) {
        JInternalFrame[] frames = desktop.getAllFrames();
        // j becomes the index of the first selected frame, or stays -1 when no frame is selected.
        int j = -1;

        for(int i = 0; i < frames.length; i++) {
            if(frames[i].isSelected()) {
                j = i;
                break;
            }
        }
        // File items that act on a window are enabled whenever any frame exists, even if none is
        // selected.
        if(e.getSource() == fileMenu) {
            if(frames.length == 0) {
                closeItem.setEnabled(false);
                savetotextItem.setEnabled(false);
                printItem.setEnabled(false);
            } else {
                closeItem.setEnabled(true);
                savetotextItem.setEnabled(true);
                printItem.setEnabled(true);
            }
        } else if(e.getSource() == editMenu) {
            // True when no frame is selected or the selected one does not hold a DcfPane; the j >=
            // 0 test guards the array access.
            if(j == -1 || j >= 0 &&
               !(frames[j].getContentPane() instanceof DcfPane)) {
                dieteventItem.setEnabled(false);
                modifyItem.setEnabled(false);
                delItem.setEnabled(false);
                selectMenu.setEnabled(false);
                copyItem.setEnabled(false);
                pasteItem.setEnabled(false);
            } else {
                DcfPane dcfp = (DcfPane)
                                           frames[j].getContentPane();
                // Create stays enabled for any selected calendar even when its right pane is not
                // the event pane.
                dieteventItem.setEnabled(true);

                // Every item below needs the event pane shown, because actionPerformed ignores
                // event commands for other right-pane types.
                boolean isEventVisible = dcfp.getRightPaneType() == DcfPane.EVENTPANE;

                modifyItem.setEnabled(isEventVisible &&
                                      dcfp.ep.lp.
                                      hasEventSelected());
                delItem.setEnabled(isEventVisible &&
                                   dcfp.ep.lp.hasEventSelected());
                selectMenu.setEnabled(isEventVisible &&
                                      dcfp.ep.lp.hasEvents());
                selallItem.setEnabled(isEventVisible &&
                                      dcfp.ep.lp.hasEvents());
                selnoneItem.setEnabled(isEventVisible && dcfp.ep.lp.hasEventSelected());
                copyItem.setEnabled(isEventVisible && dcfp.ep.lp.hasEventSelected());
                // Paste additionally needs a non-empty evtBasket from an earlier Copy.
                pasteItem.setEnabled(isEventVisible && evtBasket != null && evtBasket.size() > 0);
            }
        } else if(e.getSource() == viewMenu) {
            // The View items need a DcfPane selected; they act through findDcfPane, which takes
            // the first DcfPane in the desktop.
            if(j == -1 || j >= 0 &&
               !(frames[j].getContentPane() instanceof DcfPane)) {
                calMenu.setEnabled(false);
                deMenu.setEnabled(false);
                naMenu.setEnabled(false);
                settingMenu.setEnabled(false);
            } else {
                calMenu.setEnabled(true);
                deMenu.setEnabled(true);
                naMenu.setEnabled(true);
                settingMenu.setEnabled(true);
            }
        } else if(e.getSource() == foodMenu) {
            // Food menu items need a FoodDBPane selected; otherwise the submenus are disabled as a
            // whole.
            if(j == -1 || j >= 0 &&
               !(frames[j].getContentPane() instanceof FoodDBPane)) {
                foodfolderItem.setEnabled(false);
                editFood.setEnabled(false);
                deleteFood.setEnabled(false);
                viewfoodentry.setEnabled(false);
            } else {
                FoodDBPane fdbp = (FoodDBPane)
                                              frames[j].getContentPane();
                foodfolderItem.setEnabled(true);
                editFood.setEnabled(true);
                // Edit items depend on a user-created entry or folder being selected in the food
                // database tree.
                editfoodentryItem.setEnabled(fdbp.
                                             hasUserEntrySelected());
                editfolderItem.setEnabled(fdbp.
                                          hasUserFolderSelected());
                deleteFood.setEnabled(true);
                // Deleting an entry is allowed for a selected user entry, or for any selected
                // entry when the table model's getDBName() returns -1.
                deletefoodItem.setEnabled(fdbp.
                                          hasUserEntrySelected() || fdbp.hasEntrySelected() && fdbp.fnTableModel.getDBName() == -1);
                deletefolderItem.setEnabled(fdbp.
                                            hasUserFolderSelected());
                viewfoodentry.setEnabled(fdbp.hasEntrySelected());
            }
        }
    }
    /**
     * Deselect and cancel need no work because states are recomputed on every menuSelected.
     */
    public void menuDeselected(MenuEvent e) {}
    public void menuCanceled(MenuEvent e) {}
    /**
     * Passes both name pairs unchanged to every open FoodDBPane so each refreshes its own view.
     */
    public void refreshChildWindow(String oldfn, String oldgn, String fn,
                                    String gn) {
        JInternalFrame[] frames = desktop.getAllFrames();
        Container ct;

        for(int i = 0; i < frames.length; i++) {
            ct = frames[i].getContentPane();

            if(ct instanceof FoodDBPane) {
                FoodDBPane fddbp = (FoodDBPane) ct;
                fddbp.refreshView(oldfn, oldgn, fn, gn);
            }
        }
    }
    /**
     * Disposes and removes only the selected internal frame; when none is selected nothing
     * happens.
     */
    public void closeWindow() {
        JInternalFrame[] jf = desktop.getAllFrames();

        for(int i = 0; i < jf.length; i++) {
            if(jf[i].isSelected()) {
                jf[i].dispose();
                desktop.remove(jf[i]);
                return;
            }
        }
    }
    /**
     * Lays frames out diagonally, each 4/5 of the desktop size, stepping by an equal share of the
     * remaining fifth.
     */
    public void cascadeWindows() {
        int x_frameDistance = 0 ;
        int y_frameDistance = 0 ;
        JInternalFrame[] frames = desktop.getAllFrames();

        // The early return also prevents division by zero in the step computation below.
        if(frames.length == 0) {
            return;
        }

        int x = 0;
        int y = 0;
        // Example: desktop 1000x800 with 4 frames gives frames 800x640 and steps of 1000/5/4 = 50
        // and 800/5/4 = 40, so origins are (0,0), (50,40), (100,80), (150,120).
        int width = desktop.getWidth() * 4 / 5;
        x_frameDistance = desktop.getWidth() / 5 / frames.length;
        int height = desktop.getHeight() * 4 / 5;
        y_frameDistance = desktop.getHeight() / 5 / frames.length;

        for(int i = 0; i < frames.length; i++) {
            // Iconified frames are restored first so they take part in the layout; if restoring
            // fails the frame stays an icon and is skipped below.
            if(frames[i].isIcon()) {
                try {
                    frames[i].setIcon(false);
                } catch(Exception e) {}
            }

            if(!frames[i].isIcon()) {
                try {
                    // Un-maximizing is needed because reshape on a maximized frame would be
                    // overridden by its maximized bounds.
                    frames[i].setMaximum(false);
                    frames[i].reshape(x, y, width, height);

                    x += x_frameDistance;
                    y += y_frameDistance;

                    // An origin that would push the frame past the right or bottom edge wraps back
                    // to 0 on that axis only.
                    if(x + width > desktop.getWidth()) {
                        x = 0;
                    }

                    if(y + height > desktop.getHeight()) {
                            y = 0;
                    }
                }
                catch(PropertyVetoException e) {}
            }
        }
    }
    /**
     * Restores iconified frames, then places all non-iconified frames in a column-major grid
     * filling the desktop.
     */
    public void tileWindows() {
        JInternalFrame[] frames = desktop.getAllFrames();

        // count frames that aren't iconized
        int frameCount = 0;

        for(int i = 0; i < frames.length; i++) {
            if(frames[i].isIcon()) {
                try {
                    frames[i].setIcon(false);
                } catch(Exception e) {}
            }

            if(!frames[i].isIcon()) {
                frameCount++;
            }
        }

        if(frameCount <= 0) {
            return;
        }

        // get the number of rows and columns in the grid
        int rows = (int) Math.sqrt(frameCount);
        // rows is at least 1 here because frameCount is positive, so the division is defined.
        int cols = (frameCount / rows);
        int extra = frameCount % rows;   // number of columns with an extra row

        // define the size for each window
        int width = desktop.getWidth() / cols;
        // Width is fixed for all columns, while height is recomputed when the grid gains a row.
        int height = desktop.getHeight() / rows;

        int r = 0;
        int c = 0;

        for(int i = 0; i < frames.length; i++) {
            if(!frames[i].isIcon()) {
                try {
                    frames[i].setMaximum(false);
                    // Frames fill down a column first; r counts the row within the current column.
                    frames[i].reshape(c * width, r * height, width, height);
                    r++;

                    if(r == rows) {
                        r = 0;
                        c++;

                        // Once cols - extra columns have been filled, every later column gets one
                        // more row so the leftover frames fit.
                        if(c == cols - extra) {

                            // start adding an extra row
                            rows++;
                            height = desktop.getHeight() / rows;
                        }
                    }
                } catch (PropertyVetoException e) {}
            }
        }
    }
    /**
     * Restores and brings to the front the last frame in the getAllFrames array; with only one
     * frame it does nothing.
     */
    public void selectNextWindow() {
        JInternalFrame[] frames = desktop.getAllFrames();

        if(frames.length == 0) {
            return;
        }

        try {
            int next = frames.length-1;
            if(next == 0) return;

            if(frames[next].isIcon()) {
                frames[next].setIcon(false);
            }
            // A vetoed restore or selection aborts the remaining steps for this call.
            frames[next].setSelected(true);
            frames[next].toFront();
        } catch(PropertyVetoException e) {}
    }
    /**
     * Throws nothing, so no property change is ever vetoed by this listener.
     */
    public void vetoableChange(PropertyChangeEvent event)
            throws PropertyVetoException {  }
    /**
     * Returns the remembered calendar path from NDCalendar, creating an empty file there if it
     * does not exist yet; returns null if nothing is remembered, the path is a directory, or
     * creation fails.
     */
    static public String getLastOpenFile() {
        String dcffn = NDCalendar.getLastDcfFile();

        if(dcffn == null) {
            return null;
        }

        File aFile = new File(dcffn);

        if(aFile.isDirectory()) {
            return null;
        }

        if(aFile.exists() == false) {
            boolean cr = false;

            try {
                // Creation failure, whether by returning false or by throwing, is folded into cr
                // staying false.
                cr = aFile.createNewFile();
            } catch(Exception e) {}

            if(cr == false) {
                return null;
            }
        }

        return dcffn;
    }
    /**
     * Wraps a panel in a resizable, closable, maximizable and iconifiable internal frame, adds it
     * to the desktop, sizes it almost to the full desktop, selects it and shows it.
     */
    public JInternalFrame createInternalWindow(String title, Icon ic, Container cpanel){
        JInternalFrame iframe = new JInternalFrame(title, true,
                                                   true, true, true);
        iframe.setContentPane(cpanel);

        if(ic!=null) {
            iframe.setFrameIcon(ic);
        }

        // The frame is added before reshape so its bounds are taken relative to the desktop.
        desktop.add(iframe);

        int width = desktop.getWidth() ;
        int height = desktop.getHeight() ;
        // The frame is 5 pixels smaller than the desktop in each direction, but never below 10x10,
        // which covers a desktop not yet laid out with zero size.
        iframe.reshape(0,0,
                 Math.max(10, width-5), Math.max(height-5,10));

        // setSplit is called after reshape, once the panel's frame has its final size; other panel
        // types need no such step.
        if(cpanel instanceof FoodDBPane) {
            ((FoodDBPane) cpanel).setSplit();
        } else if(cpanel instanceof planPane) {
            ((planPane) cpanel).setSplit();
        }

        // A vetoed selection is ignored; the window is still shown.
        try {
            iframe.setSelected(true);
        } catch (PropertyVetoException e) {
        }

        iframe.setVisible(true);

        // Focus is requested only after setVisible, because a hidden component cannot take the
        // keyboard focus.
        if(cpanel instanceof DcfPane) {
            DcfPane dp = (DcfPane) cpanel;
            dp.setFocus();
        }

        return iframe;
    }
    /**
     * Returns the first DcfPane on the desktop after selecting its frame; a frame whose selection
     * throws is skipped, and null means no selectable calendar exists.
     */
    public DcfPane findDcfPane() {
        JInternalFrame[] frames = desktop.getAllFrames();
        Container ct;

        for(int i = 0; i < frames.length; i++) {
            ct = frames[i].getContentPane();

            if(ct instanceof DcfPane) {
                try {
                    frames[i].setSelected(true);
                } catch(Exception ex) {
                    continue;
                }

                return (DcfPane) ct;
            }
        }

        return null;
    }
    /**
     * Reads the header of the first DcfPane's event file into a fresh JHeader; with no calendar
     * window or no event file, the default JHeader(false) is returned unchanged.
     */
    public JHeader getCurrentUserInfo() {
        JHeader hd = new JHeader(false);
        JInternalFrame[] frames = desktop.getAllFrames();
        Container ct ;

        for(int i = 0; i<frames.length; i++){
          ct = frames[i].getContentPane();
          if(ct instanceof DcfPane) {
              DcfPane dcfp = (DcfPane) ct;
              if( dcfp != null && dcfp.evtFile != null )
                 dcfp.evtFile.readHeader(null, hd);
              break;
          }
      }
      return hd;
    }
    /**
     * Opens the remembered calendar at startup; dcffn may be null, and any exception from building
     * the pane is swallowed and reported as false.
     */
    public boolean initOpenDietCalendar() {
        String dcffn = getLastOpenFile();

        try {
          DcfPane dcfpanel = new DcfPane(mainFrame, dcffn, true);
          createInternalWindow(dcfpanel.title, dcfIcon, dcfpanel);
          return true;
        } catch(Exception e) {  }

        return false;
    }
    /**
     * Shows an open or save chooser for .dcf files and returns the chosen path, creating the file
     * if needed; returns null only when the user cancels.
     */
    public static String selectDietCalendarFile(boolean bOpen, String dcf) {
        JFileChooser jfc = new JFileChooser();
        if (bOpen)
          jfc.setDialogTitle("Open/New Diet Calendar File");
        else
          jfc.setDialogTitle("Save To Diet Calendar File");

        File fo = null;

        // Without a starting file the suggestion is the first free name in the chooser's
        // directory: untitled.dcf, then untitled1.dcf, untitled2.dcf and so on.
        if(dcf == null) {
            File cur_dir = jfc.getCurrentDirectory();
            String fs = "untitled.dcf";
            int nub = 0;

            while(true) {
                fo = new File(cur_dir, fs);

                if(!fo.exists()) {
                    break;
                }

                nub++;
                fs = "untitled"+nub+".dcf";
            }
        } else {
            fo = new File(dcf);
            String path = fo.getPath();
            // The chooser is pointed at the given file's own path before setSelectedFile below
            // sets the suggested file.
            jfc.setCurrentDirectory(new File(path));
        }

        // Local filter showing directories, so the user can navigate, and files whose name ends in
        // .dcf in any letter case.
        class DietCalendarFileFilter extends FileFilter {
            DietCalendarFileFilter() {
            }
            public boolean accept(File f) {
                return f.getName().toLowerCase().endsWith(".dcf") ||
                       f.isDirectory();
            }
            public String getDescription() {
                return "Diet Calendar Files(*.DCF, *.dcf)";
            }
        }

        jfc.setFileFilter(new DietCalendarFileFilter());
        jfc.setSelectedFile(fo);

        // The dialog reopens after each error, so the loop exits only by cancel or by returning a
        // valid, existing file path.
        while(true) {
            int res;
            if (bOpen)
                res = jfc.showOpenDialog(mainFrame);  // Open
            else
                res = jfc.showSaveDialog(mainFrame);  // Save

            if(res != JFileChooser.APPROVE_OPTION) {
                return null;
            }

            File fn = jfc.getSelectedFile();

            // A directory selection is rejected with a message and the dialog shown again.
            if(fn.isDirectory()) {
                JOptionPane.showMessageDialog(mainFrame,
                                              "Can not open a directory as Diet Calendar File",
                                              "Open File Error",
                                              JOptionPane.ERROR_MESSAGE);
                continue;
            }

            // A missing file is created empty in both modes, so Open can start a new calendar;
            // failure to create reshows the dialog.
            if(fn.exists()==false) {
                boolean cr = false;

                try {
                    cr = fn.createNewFile();
                } catch(Exception e) {
                    cr = false;
                }

                if(cr == false) {
                    JOptionPane.showMessageDialog(mainFrame,
                                                  "Can not create Diet Calendar File: "+fn.getPath(),
                                                  "Open File Error",
                                                  JOptionPane.ERROR_MESSAGE);
                    continue;
                }
            } else if (!bOpen) {
                    // In save mode an existing file is refused, so saving only ever targets a
                    // newly created file.
                    JOptionPane.showMessageDialog(mainFrame,
                                                  "Overwritting existing Diet Calendar File not allowed: "+fn.getPath(),
                                                  "Save To File Error",
                                                  JOptionPane.ERROR_MESSAGE);
                    continue;
            }

            return fn.getPath();
        }
    }
    /**
     * Adds food items as an event in the first calendar window, offering to open a calendar first
     * when none exists; declining or cancelling the file dialog drops the items.
     */
    public void addFoodListToSchedule(JFoodItem[] fl) {
        DcfPane pp = null;
        pp = findDcfPane();
        if(pp == null) {
           int nrt = JOptionPane.showOptionDialog(this,
                     "Do you want to open a Diet Calendar File to store the meal schedule?",
                         "Schedule Meal",
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE,
                                    null,
                                    null,
                                    null);
           if(nrt != JOptionPane.YES_OPTION)
              return;
           if(!openDietCalendarFile())
              return;
           pp = findDcfPane();
        }
        // pp can still be null if the newly opened calendar window could not be selected.
        if(pp != null){
           // The event pane is made the calendar's listener before the items are added.
           pp.jc.setCalendarListener(pp.ep);
           pp.ep.lp.addFoodEvent(fl);
        }
    }

    /**
     * Adds one food item to the first meal planner, restoring and selecting its frame, or creates
     * a planner window when none exists.
     */
    public void addtomealPlanner(JFoodItem fi) {
        planPane pp = null;
        JInternalFrame[] frames = desktop.getAllFrames();
        Container ct ;

        for(int i = 0; i<frames.length; i++){
            ct = frames[i].getContentPane();
            if(ct instanceof planPane) {
                pp = (planPane) ct;

                try {
                    if(frames[i].isIcon()) {
                        frames[i].setIcon(false);
                    }
                    frames[i].setSelected(true);
                } catch(Exception e) {}
                break;
            }
        }
        if(pp == null) {
          // The new planner is shown through createInternalWindow before the item is added.
          pp = new planPane(null);
          createInternalWindow( "Meal Planner", planIcon, pp);
      }
      pp.addFood(fi);
    }

    /**
     * Switches only the first DcfPane to file fn and updates its frame title from the pane's new
     * title; the two flags pass through unchanged.
     */
    public void setDcfFile(String fn, boolean bFromEventPanel, boolean bFromUserSetup) {
        JInternalFrame[] frames = desktop.getAllFrames();
        Container ct ;

        for(int i = 0; i<frames.length; i++){
          ct = frames[i].getContentPane();
          if(ct instanceof DcfPane) {
              DcfPane dcfpanel = (DcfPane) ct;
              dcfpanel.setEventFile(fn, bFromEventPanel, bFromUserSetup);
              try {
                  frames[i].setTitle(dcfpanel.title);
              } catch(Exception e) {}
              return;
          }
        }
    }
    /**
     * Restores and selects the first calendar frame; returns 1 if it was already selected, 0 if it
     * was not, and -1 if there is none or restoring or selecting threw.
     */
    public int setDcfSelected() {
        JInternalFrame[] frames = desktop.getAllFrames();
        Container ct ;

        for(int i = 0; i<frames.length; i++){
            ct = frames[i].getContentPane();
            if(ct instanceof DcfPane) {
                try {
                  int rt = 0;

                  if(frames[i].isSelected()) {
                        rt = 1;
                  }

                  if(frames[i].isIcon()) {
                        frames[i].setIcon(false);
                  }

                  frames[i].setSelected(true);
                  return rt;
                } catch(Exception e) {}
            }
        }
        return -1;
    }
    /**
     * Refreshes nutrients in the first meal planner only; with no planner open it does nothing.
     */
    public void refreshMealPlanner() {
        JInternalFrame[] frames = desktop.getAllFrames();

        for(int i = 0; i<frames.length; i++){
          Container ct = frames[i].getContentPane();

          if(ct instanceof planPane) {
              planPane pPanel = (planPane) ct;
              pPanel.refreshNutrients();
              return;
          }
        }
    }
    /**
     * Brings the first existing meal planner forward, or creates one if none exists, so at most
     * one is created through this path.
     */
    public void openMealPlanner() {
        JInternalFrame[] frames = desktop.getAllFrames();

        for(int i = 0; i<frames.length; i++){
            Container ct = frames[i].getContentPane();
            if(ct instanceof planPane) {
                try {
                    if(frames[i].isIcon()) {
                        frames[i].setIcon(false);
                    }
                    frames[i].setSelected(true);
                } catch(Exception e) {}

                return;
            }
        }

        planPane pPanel = new planPane(null);
        createInternalWindow( "Meal Planner", planIcon, pPanel);
    }
    /**
     * Updates nutrients in the first food database window; nothing happens when none is open.
     */
    public void refreshFoodDatabase() {
        JInternalFrame[] frames = desktop.getAllFrames();

        for(int i = 0; i<frames.length; i++){
            Container ct = frames[i].getContentPane();
            if(ct instanceof FoodDBPane) {
                FoodDBPane fdPanel = (FoodDBPane) ct;
                fdPanel.updateNutrients();
                return;
            }
        }
    }
    /**
     * Reuses an open food database window when one exists, otherwise builds a new one and reports
     * a construction failure in a dialog.
     */
    public void openFoodDatabase() {
        FoodDBPane foodDBpanel = null;

        JInternalFrame[] frames = desktop.getAllFrames();

        for(int i = 0; i<frames.length; i++){
            Container ct = frames[i].getContentPane();
            if(ct instanceof FoodDBPane) {
                try {
                    if(frames[i].isIcon())
                        frames[i].setIcon(false);
                    frames[i].setSelected(true);
                } catch(Exception e) {}

                foodDBpanel = (FoodDBPane) ct;
                return;
            }
        }

        // Construction is wrapped because FoodDBPane may throw while loading data; on failure no
        // frame is added.
        try{
            foodDBpanel = new FoodDBPane( mainFrame,
                                           "Food Database") ;
        } catch(Exception ex) {
            JOptionPane.showMessageDialog(this,
                                          "Failure: Creating Food DB Window");
            return;
        }
        createInternalWindow(foodDBpanel.sTitle, fddbIcon, foodDBpanel);
    }
    /**
     * Shows the single help window, creating it the first time.
     */
    public void openHelpWindow() {
        JInternalFrame[] frames = desktop.getAllFrames();

        for(int i = 0; i<frames.length; i++){
            Container ct = frames[i].getContentPane();
            if(ct instanceof HtmlPane) {
                try {
                    if(frames[i].isIcon())
                        frames[i].setIcon(false);
                    frames[i].setSelected(true);
                } catch(Exception e) {}

                return;
            }
        }

        HtmlPane helpPane = new HtmlPane();
        createInternalWindow("Help Topics", helpIcon, helpPane);
    }
    /**
     * Sends the print request to the selected frame's panel, dispatching on its type; other panel
     * types print nothing.
     */
    public void PrintDocument() {
        JInternalFrame[] frames = desktop.getAllFrames();
        int i = 0;

        if(frames.length == 0) return;

        // After the loop i is the selected frame's index, or frames.length when none is selected.
        for(i=0; i<frames.length; i++) {
          if(frames[i].isSelected())
            break;
        }
        // When no frame is selected, indexing frames[i] throws and the catch absorbs it, so the
        // bounds check below returns.
        try {
            if(frames[i].isIcon())
               frames[i].setIcon(false);
        } catch(Exception e) {}

        if(i >= frames.length)
          return;

        if(frames[i].getContentPane() instanceof DcfPane){
            DcfPane dp = (DcfPane)frames[i].getContentPane();
            dp.PrintDocument();
        } else if (frames[i].getContentPane() instanceof planPane){
            planPane pP = (planPane)frames[i].getContentPane();
            pP.PrintDocument();
        } else if (frames[i].getContentPane() instanceof FoodDBPane){
            FoodDBPane pP = (FoodDBPane)frames[i].getContentPane();
            pP.PrintDocument();
        } else if (frames[i].getContentPane() instanceof HtmlPane){
            HtmlPane pP = (HtmlPane)frames[i].getContentPane();
            pP.PrintDocument();
        }
    }
    /**
     * Same selection logic as PrintDocument, but only DcfPane, FoodDBPane and planPane are saved;
     * a selected help window does nothing.
     */
    public void SaveAsText() {
        JInternalFrame[] frames = desktop.getAllFrames();
        int i = 0;

        if(frames.length == 0) return;

        for(i=0; i<frames.length; i++) {
          if(frames[i].isSelected())
            break;
        }
        try {
            if(frames[i].isIcon())
               frames[i].setIcon(false);
        } catch(Exception e) {}

        if(i >= frames.length)
          return;

        if(frames[i].getContentPane() instanceof DcfPane){
            DcfPane dp = (DcfPane)frames[i].getContentPane();
            dp.SaveAsText();
        } else if (frames[i].getContentPane() instanceof FoodDBPane){
            FoodDBPane dp = (FoodDBPane)frames[i].getContentPane();
            dp.SaveAsText();
        } else if (frames[i].getContentPane() instanceof planPane){
            planPane pP = (planPane)frames[i].getContentPane();
            pP.SaveAsText();
        }
    }
    /**
     * Opens a calendar file, reusing the existing calendar window; a calendar window that exists
     * but was not selected is simply brought forward without asking for a file.
     */
    public boolean openDietCalendarFile() {

        int iDcf = setDcfSelected();

        // 0 from setDcfSelected means a calendar frame existed unselected and has just been
        // selected, so the request is satisfied.
        if(iDcf == 0)
            return true;

        String fn = NDCalendarFrame.getLastOpenFile();

        // The remembered path, which getLastOpenFile may have just created, seeds the chooser;
        // cancel returns false with no change.
        fn = selectDietCalendarFile( true, fn);
        if(fn == null)
            return false;

        // With no calendar window a new pane is built; a constructor exception makes the whole
        // call return false.
        if(iDcf == -1) {
            try {
              DcfPane dcfpanel = new DcfPane(mainFrame, fn, true);
              createInternalWindow(dcfpanel.title, dcfIcon, dcfpanel);
            } catch(Exception e) {
              return false;
            }
        } else {
            // With the calendar already selected, the chosen file's header is read first so
            // passwordGiven can reject it before the open pane is switched.
            JHeader hd = new JHeader(false);
            new JEventFile(fn).readHeader(null, hd);
            if (!DcfPane.passwordGiven(hd, fn, this))
                return false;
            setDcfFile(fn, false, false);
        }

        // Only after a successful switch is the path remembered and the planner and food database
        // recomputed against the new calendar.
        NDCalendar.setLastOpenFile(fn);
        refreshMealPlanner();
        refreshFoodDatabase();
        return true;
    }
    /**
     * Same follow-up as a successful open: switch the first calendar pane, remember the path, and
     * refresh the dependent windows.
     */
    public void refreshSavedDcfFile(String fn, boolean bFromEventPanel, boolean bFromUserSetup) {
      setDcfFile(fn, bFromEventPanel, bFromUserSetup);
      NDCalendar.setLastOpenFile(fn);
      refreshMealPlanner();
      refreshFoodDatabase();
    }
    /**
     * Dispatches by comparing the event source with each stored item or button; each source
     * matches at most one branch.
     */
    public void actionPerformed(ActionEvent evt)
    {
      Object source = evt.getSource();
      if (source == openItem || source == dcfButton){
          openDietCalendarFile();
      } else if(source == planItem || source == planButton) {
          openMealPlanner();
      } else if(source == foodItem || source == fddbButton) {
          openFoodDatabase();
      } else if(source == helpToc || source == helpButton) {
          openHelpWindow();
      } else if(source == savetotextItem) {
          SaveAsText();
      } else if(source == printItem) {
          PrintDocument();
      } else if(source == nextDayMenu || source == prevDayMenu ||
                source == nextMonMenu || source == prevMonMenu ||
                source == nextYearMenu || source == prevYearMenu ){
          // Calendar navigation acts on the first DcfPane found, which findDcfPane also selects,
          // not necessarily the frame selected before.
          DcfPane dp = findDcfPane();
          if(dp == null) return;
          if(source == nextDayMenu)
             dp.jc.calendarSelect(CalendarPanel.NEXTDAY);
          else if(source == prevDayMenu)
             dp.jc.calendarSelect(CalendarPanel.PREVDAY);
          else if(source == nextMonMenu)
             dp.jc.calendarSelect(CalendarPanel.NEXTMONTH);
          else if(source == prevMonMenu)
             dp.jc.calendarSelect(CalendarPanel.PREVMONTH);
          else if(source == nextYearMenu)
             dp.jc.calendarSelect(CalendarPanel.NEXTYEAR);
          else if(source == prevYearMenu)
             dp.jc.calendarSelect(CalendarPanel.PREVYEAR);
      } else if(source == settingMenu || source == deMenu || source == naMenu || source == logMenu){
          // These items only switch the calendar's right pane.
          DcfPane dp = findDcfPane();
          if(dp == null) return;
          if(source == settingMenu)
             dp.setRightPane(DcfPane.CONFIGPANE);
          else if(source == deMenu)
             dp.setRightPane(DcfPane.EVENTPANE);
          else if(source == naMenu)
             dp.setRightPane(DcfPane.NUTRITIONPANE);
      } else if(source == foodentryItem) {
          // The new-entry dialog does not depend on any open window.
          FoodEntryDialog pt = new FoodEntryDialog(this, "Create New Food Entry", false, null,
                                  null, false, false);
          getSize();
          pt.setLocationRelativeTo(this);
          pt.setVisible(true);
      } else if(source == foodfolderItem || source == deletefoodItem ||
              source == deletefolderItem || source == editfolderItem ||
              source == editfoodentryItem || source == viewfoodentry) {
          // Food commands act only on the selected frame, and only if it holds a FoodDBPane; the
          // loop stops at the first selected frame regardless.
          JInternalFrame[] frames = desktop.getAllFrames();

          for(int i = 0; i<frames.length; i++){
              if(frames[i].isSelected()) {

                  Container ct = frames[i].getContentPane();
                  if(ct instanceof FoodDBPane) {
                      FoodDBPane dbp = (FoodDBPane) ct;
                      if(source == foodfolderItem) {
                          dbp.addNewNode();
                      } else if(source == deletefoodItem) {
                          dbp.deletefoodItem();
                      } else if(source == deletefolderItem) {
                          dbp.deleteNode();
                      } else if(source == editfolderItem) {
                          dbp.editNode();
                      } else if(source == editfoodentryItem) {
                          dbp.editFoodEntry();
                      } else if(source == viewfoodentry) {
                          dbp.viewFoodEntry();
                      }
                  }
                  break;
              }
          }
      } else if(source == dieteventItem) {
          // Create switches the calendar to its event pane before adding an empty event, so it
          // works from any right pane.
          DcfPane dp = findDcfPane();
          if(dp == null) return;
          dp.setRightPane(DcfPane.EVENTPANE);
          dp.ep.lp.addFoodEvent(null);
      } else if(source == delItem || source == modifyItem || source == selallItem || source == selnoneItem
                || source == copyItem || source == pasteItem) {
        // Event editing commands run only when the selected frame is a calendar showing its event
        // pane; otherwise they are silently ignored.
        JInternalFrame[] frames = desktop.getAllFrames();
        for(int i = 0; i<frames.length; i++){
          if(frames[i].isSelected()) {
            Container ct = frames[i].getContentPane();
            if(ct instanceof DcfPane) {
                DcfPane dp = (DcfPane) ct;
                if(dp.getRightPaneType() == DcfPane.EVENTPANE) {
                    if(source == delItem){
                        dp.ep.lp.delSelectedEvents() ;
                    } else if(source == dieteventItem) {
                        dp.ep.lp.addFoodEvent(null);
                    } else if(source == modifyItem) {
                        dp.ep.lp.editSelectedEvent();
                    } else if(source == selallItem) {
                        dp.ep.lp.SelectAll();
                    } else if(source == selnoneItem) {
                        dp.ep.lp.SelectNone();
                    } else if (source == copyItem) {
                        // Copy replaces the basket with the list returned by the event pane; Paste
                        // below hands the same list to the selected calendar.
                        evtBasket = dp.ep.lp.CopyEvents();
                    } else if (source == pasteItem) {
                        dp.ep.lp.PasteEvents(evtBasket);
                    }
                }
            }
            break;
          }
        }
      } else if(source == exitItem) {
        // Exit ends the process directly, like closing the window, without asking panes to save.
        System.exit(0);
      } else if(source == nextItem) {
        selectNextWindow();
      } else if(source ==cascadeItem) {
        cascadeWindows();
      } else if(source == tileItem) {
        tileWindows();
      } else if(source == closeItem ) {
          closeWindow();
      } else if(source == downloadMenu) {
          // Downloading is handled entirely by NDCalendar.
          NDCalendar.downloadUserData();
      } else if(source == helpAbout) {
          // The About box is modal and centred on the main window.
          JAboutBox ab = new JAboutBox(this, "About LifeStyle Organizer", true);
          ab.setSize(ab.getPreferredSize());
          ab.setLocationRelativeTo(this);
          ab.setVisible(true);
      }
    }
}
