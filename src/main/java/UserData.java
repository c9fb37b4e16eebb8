/*
 * Keeps an in-memory catalogue of user-defined foods stored on disk. Each subfolder of the user
 * food base folder is a group, and each plain file inside it is one food entry, written in a text
 * format of marker lines and '^'-separated fields. The constructor starts a low-priority thread
 * that scans the folders, builds a name-sorted index and parses every file into a cache keyed by
 * food name alone. Many lookups first join that thread for up to a minute. Callers address foods
 * by positions in the sorted index, and every call to buildfg renumbers those positions, so
 * positions taken before a create, delete or group removal must not be reused.
 */
import java.io.File;
import java.io.FileFilter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class UserData implements Runnable {

	/**
	 * Group folder names; position i here matches position i in foodNames and the gni field of
	 * index entries, so removing a group shifts the positions of later groups.
	 */
	static ArrayList groupNames;
	/**
	 * One ArrayList of file names per group, in the same order as groupNames.
	 */
	static ArrayList foodNames;

	public static String strUserData = "USER DATA";

	/**
	 * fgComp entries for every food, sorted case-insensitively by food name; the public integer
	 * indexes and pointers are positions in this list.
	 */
	static ArrayList fgids;

	/**
	 * Points at one food by its position within a group and the group's position, and resolves the
	 * name through foodNames on each use, so it goes stale once a name is removed from the group
	 * list before buildfg runs.
	 */
	static class fgComp implements Comparable {

		public int fni;
		public int gni;

		fgComp(int fnidex, int gnidex) {
			fni = fnidex;
			gni = gnidex;
		}

		/**
		 * Compares against the other object's toString, so a sorted fgids can be binary-searched
		 * with a plain String key as well as another fgComp; case is ignored, so "apple" sorts
		 * before "Bagel".
		 */
		public int compareTo(Object oc) {
			String fn1 = (String) ((ArrayList) foodNames.get(gni)).get(fni);
			String fn2 = oc.toString();
			return (fn1.compareToIgnoreCase(fn2));
		}

		public String toString() {
			return (String) ((ArrayList) foodNames.get(gni)).get(fni);
		}
	}

	/**
	 * Linear, case-insensitive lookup that returns the first matching position, or -1.
	 */
	public static int getStringIndex(ArrayList sl, String str) {
		for (int i = 0; i < sl.size(); i++) {
			if (str.compareToIgnoreCase((String) sl.get(i)) == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes the file and cache entry first, then drops the name from its group list and rebuilds
	 * the index; an unknown group or name leaves the lists untouched, but deleteEntry has already
	 * run.
	 */
	public static void deleteFoodEntry(String gn, String fn) {
		deleteEntry(gn, fn);

		int gni = getStringIndex(groupNames, gn);
		if (gni == -1) {
			return;
		}

		ArrayList fdNamesOfgn = (ArrayList) foodNames.get(gni);
		int fni = getStringIndex(fdNamesOfgn, fn);
		if (fni == -1) {
			return;
		}
		fdNamesOfgn.remove(fni);
		buildfg();

	}

	public static boolean deleteEntries(int[] dels) {
		try {
			if (bOkData == false && loadThread.isAlive()) {
				loadThread.join(60000);
			}
		} catch (Exception e) {
		}

		// Names are collected before anything is removed, because removing a name from a group
		// list shifts the fni of later names in that group, and resolving the remaining positions
		// after that would reach the wrong food.
		ArrayList delFns = new ArrayList();

		for (int i = 0; i < dels.length; i++) {
			fgComp fg = (fgComp) fgids.get(dels[i]);
			String gn = (String) groupNames.get(fg.gni);

			ArrayList fns = (ArrayList) UserData.foodNames.get(fg.gni);
			String fn = (String) fns.get(fg.fni);

			deleteEntry(gn, fn);
			delFns.add(fn);
		}

		// The second pass removes by name rather than by fni, which stays correct as names shift;
		// gni is unaffected because no group is removed.
		for (int i = 0; i < dels.length; i++) {
			fgComp fg = (fgComp) fgids.get(dels[i]);

			ArrayList fns = (ArrayList) UserData.foodNames.get(fg.gni);
			removeStringFromArrayList(fns, (String) delFns.get(i));
		}

		// Renumbers all positions, so dels and any other saved indexes are stale afterwards.
		buildfg();
		return true;
	}

	public static String getGroupName(int idex) {
		try {
			if (bOkData == false && loadThread.isAlive()) {
				loadThread.join(60000);
			}
		} catch (Exception e) {
		}
		fgComp fg = (fgComp) fgids.get(idex);
		return (String) groupNames.get(fg.gni);
	}

	public static void removeStringFromArrayList(ArrayList al, String str) {
		for (int i = 0; i < al.size(); i++) {
			if (str.compareToIgnoreCase((String) al.get(i)) == 0) {
				al.remove(i);
				break;
			}
		}
	}

	public static String getGroupName(String fn) {
		try {
			if (bOkData == false && loadThread.isAlive()) {
				loadThread.join(60000);
			}
		} catch (Exception e) {
		}
		// Works because fgids is sorted by name and fgComp compares against a String; a negative
		// result means no food has that name, which gives null.
		int iloc = Collections.binarySearch(fgids, fn);
		if (iloc < 0 || iloc == fgids.size())
		{
			return null;
		}
		fgComp fg = (fgComp) fgids.get(iloc);
		return (String) groupNames.get(fg.gni);
	}

	/**
	 * The cache entry is dropped even when the file deletion fails; the return value is
	 * File.delete's result.
	 */
	private static boolean deleteEntry(String gn, String fn) {
		fdentries.remove(fn);

		String fdn = NDCalendar.getUserFoodBasePath()
				+ gn + "/" + fn;
		File fp = new File(fdn);
		return fp.delete();
	}

	private static Thread loadThread = null;
	private static HashMap fdentries = null;
	private static boolean bOkData = false;	// set once the background load has finished
	
	/**
	 * loadThread and all the data are static, so every instance shares them.
	 */
	UserData() {
		loadThread = new Thread(this);
		loadThread.setPriority(Thread.MIN_PRIORITY);
		loadThread.start();
	}

	/**
	 * bOkData stays false while this runs, so loadFoodFile parses each file from disk instead of
	 * reading the map being filled; entries whose file cannot be opened or read are left out of
	 * the map.
	 */
	public void run() {
		Init_UserData();
		int fdCount = fgids.size();
		fdentries = new HashMap();
		for (int i = 0; i < fdCount; i++) {
			JFoodEntry fent = new JFoodEntry();
			if (loadFoodFile(fent, i) != null) {
				fdentries.put(fent.fn, fent);
			}
		}
		bOkData = true;
	}

	/**
	 * Returns false only if the wait is interrupted; a wait that times out after 60 seconds still
	 * returns true.
	 */
	public static boolean waitLoadFinish() {
		try {
			if (bOkData == false && loadThread.isAlive()) {
				loadThread.join(60000);
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * Unlike getStringIndex, this check is case-sensitive.
	 */
	public static boolean isGroupExist(String gn) {
		return (groupNames.contains(gn));
	}

	/**
	 * Renames the folder on disk first and updates the name only if that succeeds; foodNames and
	 * fgids need no rebuild because the group keeps its position.
	 */
	public static boolean changeGroup(String gnBefore, String newgn) {
		int id = getStringIndex(groupNames, gnBefore);
		if (id == -1) {
			return false;
		}

		try {
			String fdo = NDCalendar.getUserFoodBasePath()
					+ gnBefore;

			String fdn = NDCalendar.getUserFoodBasePath()
					+ newgn;

			File fpn = new File(fdn);
			File fpo = new File(fdo);

			if (fpo.renameTo(fpn) == false) {
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
		groupNames.set(id, newgn);
		return true;
	}

	public static Object[] getFoodGroups() {
		// Sorts a copy so that groupNames keeps the order foodNames and gni rely on; String
		// natural order is case-sensitive.
		ArrayList gl = (ArrayList) groupNames.clone();
		Collections.sort(gl);
		return gl.toArray();
	}

	/**
	 * The first pass only sizes the list, and null group lists count as empty. For example, groups
	 * [Fruit, Bread] with foods [[Pear, apple], [Bagel]] sort into apple (fni 1, gni 0), Bagel (0,
	 * 1) and Pear (0, 0), at positions 0, 1 and 2.
	 */
	public static void buildfg() {
		int size = 0;
		int i;
		for (i = 0; i < groupNames.size(); i++) {
			ArrayList grpFns = (ArrayList) foodNames.get(i);
			if (grpFns != null) {
				size += grpFns.size();
			}
		}
		fgids = new ArrayList(size + 10);
		int k = 0;

		for (i = 0; i < groupNames.size(); i++) {
			ArrayList grpFns = (ArrayList) foodNames.get(i);
			int n = (grpFns == null) ? 0 : grpFns.size();
			for (int j = 0; j < n; j++) {
				fgids.add(k++, new fgComp(j, i));
			}
		}

		Collections.sort(fgids);

	}

	public static int getFoodNameIndex(String fn) {
		try {
			if (bOkData == false && loadThread.isAlive()) {
				loadThread.join(60000);
			}
		} catch (Exception e) {
		}

		// Linear scan in sorted order that returns the first case-insensitive match.
		for (int i = 0; i < fgids.size(); i++) {
			fgComp fg = (fgComp) fgids.get(i);
			ArrayList fns = (ArrayList) foodNames.get(fg.gni);
			if (fn.compareToIgnoreCase((String) fns.get(fg.fni)) == 0) {
				return i;
			}
		}
		return -1;
	}

	public static String getFoodName(int idex) {
		try {
			if (bOkData == false && loadThread.isAlive()) {
				loadThread.join(60000);
			}
		} catch (Exception e) {
		}

		fgComp fg = ((fgComp) fgids.get(idex));
		ArrayList fns = (ArrayList) foodNames.get(fg.gni);
		return (String) fns.get(fg.fni);
	}

	/**
	 * Does not wait for the background load; with a null group it counts every food.
	 */
	public static int getFoodCount(String gn) {
		if (gn == null) {
			return fgids.size();
		}
		int gi = getStringIndex(groupNames, gn);
		if (gi == -1) {
			return 0;
		}
		ArrayList grpFns = (ArrayList) foodNames.get(gi);
		return grpFns.size();
	}

	public static int[] getNDFoodPointers(String gn) {
		try {
			if (bOkData == false && loadThread.isAlive()) {
				loadThread.join(60000);
			}
		} catch (Exception e) {
		}

		int fpts[];
		// A null group gives every position from 0 to n-1.
		if (gn == null) {
			fpts = new int[fgids.size()];
			for (int i = 0; i < fpts.length; i++) {
				fpts[i] = i;
			}
		} else {
			int gi = getStringIndex(groupNames, gn);
			if (gi == -1) {
				return (new int[0]);
			}
			ArrayList grpFns = (ArrayList) foodNames.get(gi);
			fpts = new int[grpFns.size()];

			// Scanning fgids in order yields this group's positions in name order; the array is
			// sized from the group list, so the two agree only while fgids is current.
			for (int i = 0, j = 0; i < fgids.size() && j < fpts.length; i++) {
				if (((fgComp) fgids.get(i)).gni == gi) {
					fpts[j++] = i;
				}
			}
		}
		return fpts;
	}

	/**
	 * Expects fn and key already upper-cased and key non-empty. A match must start where the
	 * preceding character is not A-Z, that is, at a word start. A final Y in the key also matches
	 * I, and after the key the word may only end or go on with S or ES. For example, BERRY matches
	 * "BERRIES, RAW" (I, then ES before a comma), while APPLE fails on "PINEAPPLE" because its A
	 * follows E. Callers only test the result for -1.
	 */
	private static int indexOf(String fn, String key) {
		if (fn.length() < key.length()) {
			return -1;
		}
		// fc starts as a space so that a match may begin at position 0.
		char fc = ' ';
		int cl = 0;
		int kstart = 0;
		int ce = key.length();
		ce = fn.length();

		scan:
		for (;;) {
			// the whole name has been scanned
			if (cl >= ce) {
				return -1;
			}
			char lastc = fc;
			fc = fn.charAt(cl++);
			if (fc != key.charAt(0)
					|| (lastc >= 'A' && lastc <= 'Z')) {
				continue;
			}
			int j = cl;
			for (int k = 1; k < key.length(); k++) {
				// the rest of the key runs past the end of the name
				if (j >= fn.length()) {
					return -1;
				}
				char tc = fn.charAt(j++);
				tc = Character.toUpperCase(tc);
				fc = tc;
				if (tc == key.charAt(k)
						|| (tc == 'I' && key.charAt(k) == 'Y' && k == key.length() - 1)) {
					continue;
				}

				// mismatch: resume the scan after the current start position
				cl++;
				continue scan;
			}

			// After the key, the end of the name or a non-letter accepts the match, and a letter
			// accepts only a trailing S or ES; otherwise the scan goes on, so APPLE does not match
			// "APPLESAUCE".
			if (j < fn.length()) {
				if (fn.charAt(j) >= 'A' && fn.charAt(j) <= 'Z') {
					if (fn.charAt(j) == 'S' && (j == fn.length() - 1
							|| fn.charAt(j + 1) < 'A' || fn.charAt(j + 1) > 'Z')) {
						break;
					}
					if (j < fn.length() - 1 && fn.charAt(j) == 'E'
							&& fn.charAt(j + 1) == 'S' && (j == fn.length() - 2
							|| fn.charAt(j + 2) < 'A' || fn.charAt(j + 2) > 'Z')) {
						break;
					}

					cl++;
					continue;
				}
			}
			break;
		}
		return cl;
	}

	/**
	 * Returns null for an empty key and every pointer of the group for a null key. Otherwise the
	 * key is upper-cased and split on spaces, '+' and ','; a food is kept only if every token
	 * matches a word of its name through indexOf, so "apple, raw" needs both APPLE and RAW.
	 */
	public static int[] searchNDFoodPointers(String gn, String key) {
		try {
			if (bOkData == false && loadThread.isAlive()) {
				loadThread.join(60000);
			}
		} catch (Exception e) {
		}

		if (key != null && key.length() == 0) {
			return null;
		}

		int gps[] = getNDFoodPointers(gn);
		if (key == null) {
			return gps;
		}

		int n = gps.length;
		String kup = key.toUpperCase();
		char kcs[] = kup.toCharArray();

		String fn;
		int kstart = 0, kend = 0;

		for (; kstart < kcs.length;) {
			while (kstart < kcs.length && (kcs[kstart] == ' '
					|| kcs[kstart] == '+' || kcs[kstart] == ',')) {
				kstart++;
			}

			for (kend = kstart + 1; kend < kcs.length && kcs[kend] != '+'
					&& kcs[kend] != ' ' && kcs[kend] != ',';) {
				kend++;
			}

			// A key with only separators left ends the loop.
			if (kstart >= kcs.length) {
				break;
			}
			int startpos = -1;

			for (int i = 0; i < gps.length; i++) {
				// Entries already rejected by an earlier token are skipped.
				if (gps[i] < 0) {
					continue;
				}

				fgComp fg = (fgComp) fgids.get(gps[i]);
				ArrayList fns = (ArrayList) foodNames.get(fg.gni);
				fn = (String) fns.get(fg.fni);

				fn = fn.toUpperCase();

				startpos = indexOf(fn, kup.substring(kstart, kend));
				if (startpos == -1) {
					n--;
					// A rejected pointer is marked by subtracting fgids.size()+3, which makes even
					// position 0 negative while keeping the value recoverable; n counts the
					// survivors. With 10 foods, 4 becomes -9.
					gps[i] -= fgids.size() + 3;
				}

			}
			kstart = kend;
			if (kend >= kcs.length) {
				break;
			}
		}

		// sel collects the survivors in order while the marks in gps are undone, so -9 plus 13
		// gives 4 again.
		int sel[] = new int[n];
		int j = 0;
		for (int i = 0; i < gps.length; i++) {
			if (gps[i] < 0) {
				gps[i] += fgids.size() + 3;
			} else {
				sel[j++] = gps[i];
			}
		}
		return sel;
	}

	/**
	 * Init_UserData uses this to list group folders; as inner classes, both filters need a
	 * UserData instance.
	 */
	class DirectoryFilter implements FileFilter {

		public boolean accept(File pathname) {
			return pathname.isDirectory();
		}
	}

	class NotDirectoryFilter implements FileFilter {

		public boolean accept(File pathname) {
			return pathname.isDirectory() == false ? true : false;
		}
	}

	/**
	 * Returns the cached entry for the food at that position, or null if the wait is interrupted
	 * or the food has no cache entry.
	 */
	public static JFoodEntry loadFoodEntry(int index) {
		try {
			if (bOkData == false
					&& loadThread != null
					&& loadThread.isAlive()) {
				loadThread.join(60000);
			}
		} catch (Exception ex) {
			return null;
		}

		fgComp fg = ((fgComp) fgids.get(index));
		ArrayList fns = (ArrayList) foodNames.get(fg.gni);
		String fn = (String) fns.get(fg.fni);

		return (JFoodEntry) fdentries.get(fn);
	}

	public static JFoodEntry loadFoodFile(JFoodEntry fent, int index) {
		fgComp fg = ((fgComp) fgids.get(index));
		ArrayList fns = (ArrayList) foodNames.get(fg.gni);
		String fn = (String) fns.get(fg.fni);
		String gn = (String) groupNames.get(fg.gni);
		return loadFoodFile(fent, fn, gn);
	}

	/**
	 * Fills fent_in, or a new entry when it is null. Returns null if the file cannot be opened or
	 * reading throws. After the background load, a cached entry with the same name supplies the
	 * fields, and its lists and map are shared with the returned entry, not copied.
	 */
	public static JFoodEntry loadFoodFile(JFoodEntry fent_in, String fn, String gn) {
		JFoodEntry fent = (fent_in == null) ? new JFoodEntry() : fent_in;
		// we will load the content of the entry first

		fent.fn = fn;
		fent.gn = gn;

		if (bOkData) { // if the database of food has been loaded.
			JFoodEntry fent1 = (JFoodEntry) fdentries.get(fn);
			if (fent1 != null) {
				fent.bFromDB = fent1.bFromDB;
				fent.measureName = fent1.measureName;
				fent.wtAmount = fent1.wtAmount;
				fent.bEdit = fent1.bEdit;
				fent.bCount = fent1.bCount;
				fent.ingList = fent1.ingList;
				fent.txtDesc = fent1.txtDesc;
				// The two trims strip the "\r\n" that parsing adds after the last procedure line.
				if (fent.txtDesc.endsWith("\n") || fent.txtDesc.endsWith("\r")) {
					fent.txtDesc = fent.txtDesc.substring(0, fent.txtDesc.length() - 1);
				}
				if (fent.txtDesc.endsWith("\n") || fent.txtDesc.endsWith("\r")) {
					fent.txtDesc = fent.txtDesc.substring(0, fent.txtDesc.length() - 1);
				}
				fent.yieldText = fent1.yieldText;
				fent.svrSize = fent1.svrSize;
				fent._nutrients = fent1._nutrients;
				fent.estimate_From_PRDA = fent1.estimate_From_PRDA;
				return fent;
			}
		}

		RandomAccessFile rf;
		rf = openFoodFile(fn, gn);
		if (rf == null) {
			return null;
		}

		try {
			// Sections open with a $begin$ line and close with $end$, while yield and flags are
			// single lines; other lines are ignored. After each section loop, sLine holds the
			// $end$ line, and the read at the bottom moves past it.
			String sLine = rf.readLine();

			while (sLine != null) {
				if (sLine.startsWith("$begin$nutrients")) {
					sLine = rf.readLine();
					// Without a size^ line the whole section is skipped; continue re-tests the
					// $end$ line, which matches no branch.
					if (sLine == null || sLine.startsWith("size^") == false) {
						for (; sLine != null; sLine = rf.readLine()) {
							if (sLine.startsWith("$end$")) {
								break;
							}
						}
						continue;
					}

					fent.svrSize = new String(sLine.substring(5));
					sLine = rf.readLine();
					fent._nutrients.clear();
					int i;
					for (; sLine != null; sLine = rf.readLine()) {
						if (sLine.startsWith("$end$")) {
							break;
						}
						// A line with no '^', or with '^' at position 0, ends the entries, and the
						// next loop skips to $end$; values that do not parse as a Double are
						// dropped.
						i = sLine.indexOf('^');
						if (i <= 0) {
							break;
						}
						String id = sLine.substring(0, i);
						try {
							Double dv = new Double(sLine.substring(i + 1));
							fent._nutrients.put(id, dv);
						} catch (Exception e) {
						}
					}
					for (; sLine != null; sLine = rf.readLine()) {
						if (sLine.startsWith("$end$")) {
							break;
						}
					}
				} else if (sLine.startsWith("$begin$ingredients")) {
					sLine = rf.readLine();
					fent.ingList.clear();
					JFoodItem fi;
					int i;

					for (; sLine != null; sLine = rf.readLine()) {
						if (sLine.startsWith("$end$")) {
							break;
						}
						fi = new JFoodItem(true, null, null);
						// "0^name^weight" marks an item not from the database, while "1^" keeps
						// the constructor's flag; any other prefix or a missing second '^' ends
						// the list.
						if (sLine.startsWith("0^")) {
							fi.bFromDB = false;
						} else if (!sLine.startsWith("1^")) {
							break;
						}
						i = sLine.indexOf('^', 2);
						if (i == -1) {
							break;
						}
						fi.name = sLine.substring(2, i);
						fi.weight = sLine.substring(i + 1);
						fent.ingList.add(fi);
					}

					for (; sLine != null; sLine = rf.readLine()) {
						if (sLine.startsWith("$end$")) {
							break;
						}
					}
				} else if (sLine.startsWith("$begin$procedure")) {
					sLine = rf.readLine();
					fent.txtDesc = "";
					for (; sLine != null; sLine = rf.readLine()) {
						if (sLine.startsWith("$end$")) {
							break;
						}
						fent.txtDesc += sLine + "\r\n";
					}
				} else if (sLine.startsWith("$yield$^")) {
					fent.yieldText = sLine.substring(8);
				} else if (sLine.startsWith("$begin$measurements")) {
					sLine = rf.readLine();
					int i;
					int j = 0;
					fent.measureName.clear();
					fent.wtAmount.clear();
					for (; sLine != null; sLine = rf.readLine()) {
						if (sLine.startsWith("$end$")) {
							break;
						}
						i = sLine.indexOf('^');
						if (i == -1) {
							break;
						}
						// measureName and wtAmount are parallel lists that grow together.
						fent.measureName.add(j, new String(sLine.substring(0, i)));
						fent.wtAmount.add(j, new String(sLine.substring(i + 1)));

						j++;
					}
					for (; sLine != null; sLine = rf.readLine()) {
						if (sLine.startsWith("$end$")) {
							break;
						}
					}
				} else if (sLine.startsWith("$edit$")
						|| sLine.startsWith("$count$")
						|| sLine.startsWith("$useRDA$")) {

					// One line may carry several flags, since saveFoodEntryToFile writes them
					// joined, as in "$edit$$useRDA$"; here flags are only ever set, never cleared.
					if (sLine.indexOf("$edit$") >= 0) {
						fent.bEdit = true;
					}
					if (sLine.indexOf("$count$") >= 0) {
						fent.bCount = true;
					}
					if (sLine.indexOf("$useRDA$") >= 0) {
						fent.estimate_From_PRDA = true;
					}

				}
				sLine = rf.readLine();
			}
			rf.close();
			return fent;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes the format that loadFoodFile reads, and caches the entry under its name only when
	 * every write succeeded.
	 */
	public static boolean saveFoodEntryToFile(JFoodEntry fent) {
		try {
			RandomAccessFile rf = createFoodFile(fent.fn, fent.gn);
			// When no file can be opened, nothing is saved.
			if (rf == null) {
				return false;
			}

			String nid;
			Double amt;
			int i;
			boolean bAny = true;
			// Only the first 58 ids in nutrients.nid are saved; missing or zero amounts are
			// skipped, and the section is written only if some amount is non-zero.
			for (i = 0; i < 58; i++) {
				nid = nutrients.nid[i][0];
				amt = (Double) fent._nutrients.get(nid);
				if (amt == null || amt.doubleValue() == 0) {
					continue;
				}

				if (bAny) {
					rf.writeBytes("$begin$nutrients" + "\r\n");
					rf.writeBytes("size" + "^" + fent.svrSize + "\r\n");
					bAny = false;
				}

				rf.writeBytes(nid + "^");
				rf.writeBytes(amt.toString() + "\r\n");
			}
			if (bAny == false) {
				rf.writeBytes("$end$" + "\r\n");
			}

			bAny = true;
			for (i = 0; i < fent.ingList.size(); i++) {
				JFoodItem fi = (JFoodItem) fent.ingList.get(i);
				if (fi == null || fi.name == null) {
					continue;
				}
				// Trims ingredient names in place on the entry and skips blank ones.
				fi.name = fi.name.trim();
				if (fi.name.length() <= 0) {
					continue;
				}
				if (bAny) {
					rf.writeBytes("$begin$ingredients" + "\r\n");
					bAny = false;
				}
				if (fi.bFromDB) {
					rf.writeBytes("1" + "^");
				} else {
					rf.writeBytes("0" + "^");
				}
				rf.writeBytes(fi.name + "^" + fi.weight + "\r\n");
			}

			if (bAny == false) {
				rf.writeBytes("$end$" + "\r\n");
			}

			if (fent.txtDesc != null && fent.txtDesc.length() > 0) {
				rf.writeBytes("$begin$procedure" + "\r\n");
				rf.writeBytes(fent.txtDesc);
				// Makes sure $end$ starts on its own line.
				if (fent.txtDesc.endsWith("\n") == false) {
					rf.writeBytes("\r\n");
				}
				rf.writeBytes("$end$" + "\r\n");
			}

			// The yield line is written on every save.
			rf.writeBytes("$yield$" + "^" + fent.yieldText + "\r\n");

			bAny = true;
			for (i = 0; i < fent.measureName.size(); i++) {
				String mn = (String) fent.measureName.get(i);
				String wt = (String) fent.wtAmount.get(i);
				if (mn == null) {
					continue;
				}
				mn = mn.trim();
				if (mn == null || mn.length() <= 0) {
					continue;
				}
				if (bAny) {
					rf.writeBytes("$begin$measurements" + "\r\n");
					bAny = false;
				}
				rf.writeBytes(mn + "^" + wt + "\r\n");
			}

			if (bAny == false) {
				rf.writeBytes("$end$" + "\r\n");
			}

			String checked = "";
			if (fent.bEdit) {
				checked = "$edit$";
			}
			if (fent.bCount) {
				checked += "$count$";
			}
			if (fent.estimate_From_PRDA) {
				checked += "$useRDA$";
			}

			if (checked.length() > 0) {
				rf.writeBytes(checked + "\r\n");
			}

			// The file is opened for update without truncation, so this cuts off leftover bytes
			// when the new content is shorter than the old.
			rf.setLength(rf.getFilePointer());
			rf.close();

		} catch (Exception ex) {
			return false;
		}
		fdentries.put(fent.fn, fent);
		return true;
	}

	/**
	 * Runs once: a non-null groupNames makes later calls return true at once. Creates the base
	 * folder if it is missing, turns each subfolder into a group and each plain file in it into a
	 * food name, then sorts the index; nested folders are ignored.
	 */
	public boolean Init_UserData() {
		if (groupNames != null) {
			return true;
		}

		groupNames = new ArrayList();
		fgids = new ArrayList();
		foodNames = new ArrayList();

		try {
			String fdn = NDCalendar.getUserFoodBasePath();
			File fldp = new File(fdn);
			if (fldp.exists() == false) {
				boolean bc = fldp.mkdir();
				if (bc == false) {
					return false;
				}
			}

			if (fldp.isDirectory() == false) {
				return false;
			}
			int j = 0;

			File dl[] = fldp.listFiles(new DirectoryFilter());

			groupNames = new ArrayList(dl.length + 5);
			foodNames = new ArrayList(dl.length + 5);
			for (int i = 0; i < dl.length; i++) {
				groupNames.add(i, new String(dl[i].getName()));

				File fL[] = dl[i].listFiles(new NotDirectoryFilter());
				ArrayList fnL = new ArrayList(fL.length + 5);
				for (j = 0; j < fL.length; j++) {
					String fudname = fL[j].getName();
					fnL.add(j, (fudname));
				}
				foodNames.add(i, fnL);
			}
			buildfg();

		} catch (Exception e) {
			return false;

		}
		return true;
	}

	/**
	 * Returns null on success and also when gn names no group, otherwise a message; only groups
	 * with no foods are removed.
	 */
	public static String deleteFolder(String gn) {
		if (gn == null || gn.length() == 0) {
			return null;
		}
		int i = 0;
		for (; i < groupNames.size(); i++) {
			if (gn.compareToIgnoreCase((String) groupNames.get(i)) == 0) {
				break;
			}
		}
		if (i == groupNames.size()) {
			return null;
		}

		ArrayList fns = (ArrayList) foodNames.get(i);
		if (fns != null && fns.size() > 0) {
			return "unable to delete non-empty food group";
		}

		String sRes = null;
		try {
			String fdn = NDCalendar.getUserFoodBasePath()
					+ gn;
			File fp = new File(fdn);
			if (fp.isDirectory() == false) {
				sRes = "not a food group";
			} else if (fp.delete() == false) {
				sRes = "deletion failed";
			}
		} catch (Exception e) {
		}
		if (sRes == null) {
			groupNames.remove(i);
			foodNames.remove(i);
			// Removing a group shifts the gni of every later group, so the index must be rebuilt.
			buildfg();
		}
		return sRes;
	}

	/**
	 * Returns null on success, otherwise a message; no rebuild is needed because the new group has
	 * no foods.
	 */
	public static String createFolder(String flder) {
		try {
			String fdn = NDCalendar.getUserFoodBasePath()
					+ flder;
			File fp = new File(fdn);
			if (fp.isDirectory()) {
				return "The folder:" + flder + " already exists";
			} else if (fp.exists()) {
				return "The " + flder + " is an existing file";
			}

			boolean bc = fp.mkdir();
			if (bc == false) {
				return "The folder " + flder + " can not be created";
			}
			groupNames.add(flder);
			foodNames.add(new ArrayList());
		} catch (Exception e) {
			return "Exception:" + e.toString();
		}
		return null;
	}

	/**
	 * Opens read-only, and returns null when the file is missing, is a directory or cannot be
	 * opened.
	 */
	public static RandomAccessFile openFoodFile(String fn, String flder) {
		RandomAccessFile ff;
		try {
			String fdn = NDCalendar.getUserFoodBasePath()
					+ flder;
			File fp = new File(fdn + "/" + fn);
			if (fp.exists() && fp.isDirectory() == false) {
				ff = new RandomAccessFile(fp.getPath(), "r");
				return ff;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Creates the group folder and the file when they are missing, registers a new file in the
	 * lists (adding the group if it is unknown, matched case-insensitively) and rebuilds the
	 * index; an existing file is opened as it is, without truncation.
	 */
	public static RandomAccessFile createFoodFile(String fn, String flder) {
		RandomAccessFile ff;

		try {
			String fdn = NDCalendar.getUserFoodBasePath()
					+ flder;
			File fldp = new File(fdn);
			if (fldp.isDirectory() == false) {
				if (fldp.exists()) {
					return null;
				}
				boolean bc = fldp.mkdir();
				if (bc == false) {
					return null;
				}
			}

			File fp = new File(fdn + "/" + fn);
			if (fp.isDirectory()) {
				return null;
			}

			if (fp.exists() == false) {
				boolean bc = fp.createNewFile();
				if (bc == false) {
					return null;
				}

				int i = getStringIndex(groupNames, flder);
				if (i == -1) {
					groupNames.add(flder);
					ArrayList fns = new ArrayList();
					fns.add(fp.getName());
					foodNames.add(fns);
				} else {
					ArrayList fns = (ArrayList) foodNames.get(i);
					fns.add(fp.getName());
				}

				buildfg();
			}
			ff = new RandomAccessFile(fp.getPath(), "rw");
			return ff;
		} catch (Exception e) {
		}
		return null;
	}

}
