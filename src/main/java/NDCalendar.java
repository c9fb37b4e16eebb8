/*
 * Starts the desktop program and holds its process-wide settings in static fields. main takes the
 * program folder from the first argument, builds the main frame and sets up tooltips. It exits if
 * the registry helper reports another running instance, and otherwise centres and shows the frame,
 * signals the splash window and calls the frame's initOpenDietCalendar. The path getters read the
 * registry on first use and cache the result, falling back to folders under the program folder, so
 * main must set programPath before any of them runs. Tip IDs and the last opened file are also
 * kept in the registry, and downloadUserData allows a background download only when a serial
 * number is stored.
 */
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class  NDCalendar {
	/**
	 * Program folder from the first command-line argument, ending in "/" once main has run; the
	 * food-base fallback is built from it, so it must be set before any path getter is called.
	 */
	private static String programPath;
	/**
	 * Cached on first use; a null or empty value makes the matching getter read the registry
	 * again.
	 */
	private static String userFoodBasePath;	
	private static String userMenuPath;	
	private static String lastOpenFile;	
	/**
	 * Space-separated list of tip IDs already shown; null means not loaded yet, while an empty
	 * string means loaded with none, so the registry is read at most once.
	 */
	static String tipsShown;
	public static String getSystemPath() {
		return programPath;
	}
	/**
	 * Calls getUserFoodBasePath, so it triggers that lookup too; a base path with a single slash,
	 * such as "Data/", gives an empty string because lastIndexOf returns -1.
	 */
	public static String getDataPath() {
		String usrfddbPath = getUserFoodBasePath();
		// Drops the trailing slash and then finds the one before it, giving the parent folder.
		// For example, "/app/User Data/" yields "/app/".
		int dataPathLen = usrfddbPath.substring(0,usrfddbPath.length()-1).lastIndexOf('/');
		String dataPath = usrfddbPath.substring(0, dataPathLen+1);
		return dataPath;
	}
	/**
	 * The result is cached for the rest of the run, so later registry changes are not seen; with a
	 * food base of "C:/prog/User Data/" the fallback is "C:/prog/Menu/".
	 */
	public static String getUserMenuPath() {
		if(userMenuPath == null || userMenuPath.length() == 0) {
			// A missing or empty registry value falls back to the data folder. A value that is set
			// gets a trailing slash so file names can be appended.
			Win32APIRegistryKey sk = new Win32APIRegistryKey(-2147483646, "Software\\Wellworks\\LifeStyle Organizer", false);
			userMenuPath = sk.getUserMenuPath();
			if(userMenuPath == null || userMenuPath.length() == 0) {
				String dataPath = NDCalendar.getDataPath();
				userMenuPath = dataPath + "Menu/";
			}
			else if(!userMenuPath.endsWith("/")) {
				userMenuPath += "/";
			}
		}
		
		return userMenuPath;
	}
	/**
	 * Reads the same registry key as the menu path; when the value is absent, "User Data/" under
	 * programPath is used, so programPath "C:/prog/" gives "C:/prog/User Data/", and a stored
	 * "D:/data" becomes "D:/data/".
	 */
	public static String getUserFoodBasePath() {
		if(userFoodBasePath == null || userFoodBasePath.length() == 0) {
			Win32APIRegistryKey sk = new Win32APIRegistryKey(-2147483646, "Software\\Wellworks\\LifeStyle Organizer", false);
			userFoodBasePath = sk.getUserFoodBasePath();
			if(userFoodBasePath == null || userFoodBasePath.length() == 0) {
				userFoodBasePath = programPath + "User Data/";
			}
			else if(!userFoodBasePath.endsWith("/")) {
				userFoodBasePath += "/";
			}
		}
		
		return userFoodBasePath;
	}
	/**
	 * Reads under a different registry root than the folder paths, as the first constructor
	 * argument shows; a missing value is stored as an empty string so later calls skip the
	 * registry.
	 */
	public static String getTipsShown() {
		if(tipsShown == null) {
			Win32APIRegistryKey sk = new Win32APIRegistryKey(-2147483647, "Software\\Wellworks\\LifeStyle Organizer", false);
			tipsShown = sk.getTipsShown();
			if(tipsShown == null) {
				tipsShown = new String("");
			}
		}
		return tipsShown;
	}
	/**
	 * Both branches load the list if needed, return without writing when the ID is already
	 * present, and otherwise append it after a space and write the whole list back. Starting
	 * empty, adding "A" then "B" stores " A B", and the tokenizer in isTipsShown ignores the
	 * leading space.
	 */
	public static void setTipsShown(String ID_TIP) {
		if(tipsShown == null) {
			getTipsShown();
			if(isTipsShown(ID_TIP))
				return ;
			tipsShown += " " + ID_TIP;
		}
		else {
			if(isTipsShown(ID_TIP))
				return ;
			tipsShown += " " + ID_TIP;
		}
		Win32APIRegistryKey sk = new Win32APIRegistryKey(-2147483647, "Software\\Wellworks\\LifeStyle Organizer", false);
		sk.setTipsShown(tipsShown);
	}
	/**
	 * Matches whole whitespace-separated tokens while ignoring case, so "tip1" matches "TIP1" but
	 * not "tip10".
	 */
	public static boolean isTipsShown(String ID_TIP) {
		if(tipsShown == null) {
			getTipsShown();
		}
		StringTokenizer tk = new StringTokenizer(tipsShown);
    	while(tk.hasMoreTokens()) {
    		String ids = tk.nextToken();
    		if(ids != null && ids.compareToIgnoreCase(ID_TIP) == 0) {
    			return true;
    		}
    	}

		return false;
	}
	/**
	 * Unlike the tips list, a null or empty result is not remembered as loaded, so each call asks
	 * the registry again until a name is found; the return may be null.
	 */
	public static String getLastDcfFile() {
		if(lastOpenFile == null || lastOpenFile.length() == 0) {
			Win32APIRegistryKey sk = new Win32APIRegistryKey(-2147483647, "Software\\Wellworks\\LifeStyle Organizer", false);
			lastOpenFile = sk.getLastDcfFile();
		}
		return lastOpenFile;
	}
	/**
	 * Updates the cache and the registry at once, so getLastDcfFile then returns this name without
	 * a registry read.
	 */
	public static void setLastOpenFile(String fn) {
		lastOpenFile = fn;
		Win32APIRegistryKey sk = new Win32APIRegistryKey(-2147483647, "Software\\Wellworks\\LifeStyle Organizer", true);
		sk.setLastDcfFile(lastOpenFile);
	}


	//Main method
	public static void main(String[] args) {

		// Without a path argument no data files can be located, so the process exits with -1
		// before any window is built.
		if(args == null || args.length == 0) {
			System.out.println("No path parameter");
			System.exit(-1);
		}
		else {
			programPath = args[0];
			// Only the end is checked for a quote, and then both the first and last characters are
			// removed. "\"/prog\"" becomes /prog, which then gets a trailing slash.
			if(programPath.endsWith("\"")) {
				programPath = programPath.substring(1,programPath.length()-1);
			}
			if(!programPath.endsWith("/")) {
				programPath += "/";
			}
		}

		// Always false, so the validate branch below runs and the frame keeps its own size instead
		// of being packed.
		boolean packFrame = false;

		//Set the look & feel to native L&F.
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		}
		catch(Exception e) {
			System.out.println("UIManager can not set look&feel");
			System.exit(-1);
		}

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		NDCalendarFrame frame = new NDCalendarFrame();

		//init Multi-line tooltip
		MultiLineToolTipUI.initialize();
		MultiLineToolTipUI.setDisplayAcceleratorKey(false);
		// The delay is set to 0 and then to 1000 ms, so tooltips appear after one second; a
		// dismiss delay of Integer.MAX_VALUE keeps them up while the pointer stays.
		int initialDelay = ToolTipManager.sharedInstance().getInitialDelay();
		ToolTipManager.sharedInstance().setInitialDelay(0);
		initialDelay = 1000;
		ToolTipManager.sharedInstance().setInitialDelay(initialDelay);
		int dismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
		dismissDelay = Integer.MAX_VALUE; //never dismiss
		ToolTipManager.sharedInstance().setDismissDelay(dismissDelay);

		// The instance check runs after the frame is built but before it is shown; on a match the
		// message uses the hidden frame as its parent and the process exits with -1.
		Win32APIRegistryKey sk = new Win32APIRegistryKey();
		if(sk.hasInstance("WellworksLifeStyleOrganizer")) {
			JOptionPane.showMessageDialog(frame, "LifeStyle Organizer is already running, can not start another instance.", "Starting LifeStyle Organizer", JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}

		if (packFrame) {
			frame.pack();
		}
		else {
			frame.validate();
		}

		//Center the window
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

		// The splash event and initOpenDietCalendar come only after the frame is visible.
		frame.setVisible(true);

		//close splash window
		sk.signalEvent("closeLifeStyleSplashWnd");
		
		//show open dcf file
		frame.initOpenDietCalendar();
	}

	/**
	 * Needs a non-empty serial number from the registry, otherwise it shows a message and returns
	 * false. The DownloadData object runs on a new thread started before its window is made
	 * visible, and true is returned once setVisible returns, whatever the download's outcome.
	 */
	public static boolean downloadUserData() {
		Win32APIRegistryKey sk = new Win32APIRegistryKey(-2147483646, "Software\\Wellworks\\LifeStyle Organizer", false);
		String strSN = sk.getSerialNumber();
		if(strSN == null || strSN.length() == 0) {
			JOptionPane.showMessageDialog(NDCalendarFrame.mainFrame, "This feature only available to user with validated license.");
			return false;
		}
		DownloadData dd = new DownloadData(NDCalendarFrame.mainFrame, "Download Data From WWW.DATA-SERVICE.EXAMPLE", true);
		dd.setSize(250, 100);
		dd.setLocationRelativeTo(NDCalendarFrame.mainFrame);
		Thread th = new Thread(dd);
		th.start();
		dd.setVisible(true);
		return true;
	}
}
