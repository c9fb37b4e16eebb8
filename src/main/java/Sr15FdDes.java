/*
 * Loads the food description file into one byte array on a low-priority background thread and
 * answers food lookups from it. InitNDFd_Des reads the record count from the first line, then
 * walks the records and keeps three offsets for each one in a Sr15FoodItem: record start, name
 * start and weight-list start. The public lookups call waitLoad before reading those arrays, so
 * the constructor must have started the load first. Group pointer lists are built lazily and
 * cached per group, and searchNDFoodPointers filters such a list in place by keyword and then
 * restores it. Nutrient values are read from a separate file by skipping to the byte offset stored
 * in the food's record.
 */
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class Sr15FdDes implements Runnable
{
    public static int[] SortFoodBy(String field, int[] pts, boolean ascending)
    {
        return Sr15FdData.SortFoodBy(field, pts, ascending);
    }

    private static class inFdDes implements Comparable
    {
        String fdDes;
        int nutri_loc;
        String wtDes;

        inFdDes(String ds, int loc, String wt)
        {
            fdDes = ds;
            nutri_loc = loc;
            wtDes = wt;
        }

        /**
         * Orders by the text from the 16th character on, ignoring case; a description shorter than
         * 15 characters makes substring throw.
         */
        public int compareTo(Object other)
        {
            inFdDes b = (inFdDes) other;
            String s1 = fdDes.substring(15);
            String s2 = b.fdDes.substring(15);
            return s1.compareToIgnoreCase(s2);
        }
    }

    public static final String strSr15 = "USDA SR";

    private static Sr15FdData FdNutrientsData = null;

    /**
     * Record count from the file's first line; it sizes AllSr15FoodDes.
     */
    private static int nInitialSize = 0;

    private static final int nDesStartLoc = 16;

    private static ArrayList FdDesData = null;
    private static HashMap grpFdDesData = null;
    private static String currentGrpName = null;
    private static ArrayList currentFdList = null;
    /**
     * The whole description file. Every offset in a Sr15FoodItem indexes into this array.
     */
    private static byte[] NDFd_DesData = null;
    /**
     * One entry per record in file order. A position in this array is the food index used by the
     * other methods.
     */
    private static Sr15FoodItem[] AllSr15FoodDes = null;

    /**
     * Returns false if the path is unknown or the file can't be read, leaving the arrays null.
     * Each record is expected to end with "\r\n", because recPos skips two bytes past the '\r'.
     */
    private static boolean InitNDFd_Des()
    {
        RandomAccessFile NDFd_Des;
        int fileSize = 0;
        int bytesRead = 0;
        String fn;
        int pos;

        try
        {
            String syspath = NDCalendar.getSystemPath();
            if (syspath == null)
                return false;
            fn = syspath + "USDA Data/NDFD_DES.txt";
            NDFd_Des = new RandomAccessFile(fn, "r");
            // The file is read with a single read call, and bytesRead, not fileSize, bounds the
            // record loop below.
            fileSize = (int) NDFd_Des.length();
            NDFd_DesData = new byte[fileSize];
            bytesRead = NDFd_Des.read(NDFd_DesData);
            NDFd_Des.close();
            pos = 0;
        }
        catch (Exception ex)
        {
            return false;
        }
        // first line holds the number of food records
        while (NDFd_DesData[pos] != '\r' && NDFd_DesData[pos] != '\n')
        {
            pos++;
        }
        String strItemNo = new String(NDFd_DesData, 0, pos);
        nInitialSize = Integer.parseInt(strItemNo);
        // Accepts either "\r\n" or a lone '\n' after the count.
        if (NDFd_DesData[pos] == '\r')
            pos++;
        if (NDFd_DesData[pos] == '\n')
            pos++;

        AllSr15FoodDes = new Sr15FoodItem[nInitialSize];

        int nameStart = 0;
        int nutriStart = 0;
        int wtStart = 0;
        int recPos = pos;
        int itemIdx = 0;

        while (recPos < bytesRead)
        {
            nameStart = recPos;
            // The search for the first '^' starts 11 bytes into the record. Example: a record at 0
            // with digits at 11..14 and '^' at 15 gives fnloc 16; with the name at 16..21 and '^'
            // at 22, wtloc is 23.
            nutriStart = nameStart + 11;
            while (NDFd_DesData[nutriStart] != '^')
            {
                nutriStart++;
            }
            nutriStart++;
            wtStart = nutriStart;
            while (NDFd_DesData[wtStart] != '^' && NDFd_DesData[wtStart] != '\r')
            {
                wtStart++;
            }
            // When there is no weight list, wtloc is set one past the '\r', at the '\n'. The name
            // length wtloc - fnloc - 1 then still ends at the '\r', and the weight readers see
            // '\n' and report no weights.
            if (NDFd_DesData[wtStart] == '\r')
            {
                recPos = wtStart + 2;
                wtStart++;
            }
            else
            {
                wtStart++;
                recPos = wtStart;
                while (NDFd_DesData[recPos] != '\r')
                {
                    recPos++;
                }
                recPos += 2;
            }
            AllSr15FoodDes[itemIdx++] = new Sr15FoodItem(nameStart, nutriStart, wtStart);
        }
        return true;
    }

    /**
     * Cache of food-index lists: slot 0 holds all foods, and slot 1 + group order holds one group.
     * Each list is built on first request.
     */
    private static int[][] grpPointers = null;

    /**
     * A null group name means all foods. An unknown name gives an empty array. The returned array
     * is the cached one, so changes a caller makes to it persist.
     */
    public static int[] getNDFoodPointers(String gn)
    {
        waitLoad();
        if (grpPointers == null)
        {
            grpPointers = new int[Sr15Group.NumberOfGroups() + 1][];
        }
        int j;
        if (gn == null)
        {
            j = 0;
            if (grpPointers[0] == null)
            {
                grpPointers[0] = new int[AllSr15FoodDes.length];
                for (int i = 0; i < AllSr15FoodDes.length; i++)
                {
                    grpPointers[0][i] = i;
                }
            }
        }
        else
        {
            int k = 0;
            String gid = Sr15Group.getGroupID(gn);
            if (gid == null)
                return new int[0];

            j = 1 + Sr15Group.getGroupOrder(gid);
            if (grpPointers[j] == null)
            {
                // Sized from the group's count in the group file, and filled with every record
                // whose 4 group-id bytes at loc+6..loc+9 equal gid.
                grpPointers[j] = new int[Sr15Group.getGroupSize(gid)];
                for (int i = 0; i < AllSr15FoodDes.length; i++)
                {
                    if ((char) NDFd_DesData[AllSr15FoodDes[i].loc + 6] == gid.charAt(0)
                            && (char) NDFd_DesData[AllSr15FoodDes[i].loc + 7] == gid.charAt(1)
                            && (char) NDFd_DesData[AllSr15FoodDes[i].loc + 8] == gid.charAt(2)
                            && (char) NDFd_DesData[AllSr15FoodDes[i].loc + 9] == gid.charAt(3))
                    {
                        grpPointers[j][k++] = i;
                    }
                }
            }
        }
        return grpPointers[j];
    }

    /**
     * Reads counts from the group file, not from the loaded records, so it does not wait for the
     * load.
     */
    public static int getFoodCount(String gn)
    {
        if (gn == null)
        {
            return Sr15Group.getTotalFoodCount();
        }

        return Sr15Group.getGroupSize(Sr15Group.getGroupID(gn));
    }

    public static String getGroupName(int fdIndex)
    {
        waitLoad();
        // The 4 bytes at loc+6 are the record's group id.
        String gid = new String(NDFd_DesData, AllSr15FoodDes[fdIndex].loc + 6, 4);
        return Sr15Group.getGroupName(gid);
    }

    public static Sr15FoodItem getSr15FoodItem(int i)
    {
        waitLoad();
        return AllSr15FoodDes[i];
    }

    public static String getSr15FoodName(int i)
    {
        waitLoad();
        int nameStart = AllSr15FoodDes[i].fnloc;
        int wtStart = AllSr15FoodDes[i].wtloc;
        // One less, so the '^' before the weights is dropped. Example: fnloc 16 and wtloc 23 give
        // length 6.
        int len = wtStart - nameStart - 1;
        return new String(NDFd_DesData, nameStart, len);
    }

    public static int getSr15NutriLocation(Sr15FoodItem fi)
    {
        // The digits run from loc+11 up to the '^' before the name. With loc 0 and fnloc 16 that
        // is 16 - 0 - 12 = 4 digits, at 11..14.
        String str_nutr_loc = new String(NDFd_DesData, fi.loc + 11, fi.fnloc - fi.loc - 12);
        return Integer.parseInt(str_nutr_loc);
    }

    public static String getSr15FoodID(Sr15FoodItem fi)
    {
        // The first 5 bytes of a record are the food id that getNutrientsFromFile matches against
        // the nutrient file.
        return new String(NDFd_DesData, fi.loc, 5);
    }

    /**
     * Case-insensitive exact match that compares only names of the key's length. At the first
     * differing character, if the key's character is lower, it returns -1 at once without looking
     * at later records.
     */
    public static int getSr15FoodItemIndex(String foodname)
    {
        waitLoad();
        int hit = -1;
        int nameStart;
        int wtStart;
        char[] upfn = foodname.toUpperCase().toCharArray();
        for (int i = 0; i < AllSr15FoodDes.length; i++)
        {
            nameStart = AllSr15FoodDes[i].fnloc;
            wtStart = AllSr15FoodDes[i].wtloc;
            int len = wtStart - nameStart - 1;
            if (foodname.length() == len)
            {
                int j = 0;
                while (j < len && upfn[j] == Character.toUpperCase((char) NDFd_DesData[nameStart]))
                {
                    j++;
                    nameStart++;
                }
                if (j == len)
                {
                    return i;
                }
                if (upfn[j] < Character.toUpperCase((char) NDFd_DesData[nameStart]))
                {
                    return hit;
                }
            }
        }
        return hit;
    }

    /**
     * Linear, case-insensitive exact match on the full name, returning the first hit or null.
     */
    public static Sr15FoodItem getSr15FoodItem(String foodname)
    {
        waitLoad();
        Sr15FoodItem hit = null;
        int nameStart;
        int wtStart;
        char[] upfn = foodname.toUpperCase().toCharArray();
        for (int i = 0; i < AllSr15FoodDes.length; i++)
        {
            nameStart = AllSr15FoodDes[i].fnloc;
            wtStart = AllSr15FoodDes[i].wtloc;
            int len = wtStart - nameStart - 1;
            if (foodname.length() == len)
            {
                int j = 0;
                while (j < len && upfn[j] == Character.toUpperCase((char) NDFd_DesData[nameStart]))
                {
                    j++;
                    nameStart++;
                }
                if (j == len)
                {
                    hit = AllSr15FoodDes[i];
                    return hit;
                }
            }
        }
        return hit;
    }

    public static int getSr15NutriLocation(String foodname)
    {
        waitLoad();
        int nutrient_loc = -1;
        int nameStart;
        int wtStart;
        char[] upfn = foodname.toUpperCase().toCharArray();
        for (int i = 0; i < AllSr15FoodDes.length; i++)
        {
            nameStart = AllSr15FoodDes[i].fnloc;
            wtStart = AllSr15FoodDes[i].wtloc;
            int len = wtStart - nameStart - 1;
            if (foodname.length() == len)
            {
                int j = 0;
                while (j < len && upfn[j] == Character.toUpperCase((char) NDFd_DesData[nameStart]))
                {
                    j++;
                    nameStart++;
                }
                if (j == len)
                {
                    // Same digit span as in getSr15NutriLocation(Sr15FoodItem).
                    String str_nutr_loc = new String(NDFd_DesData, AllSr15FoodDes[i].loc + 11, AllSr15FoodDes[i].fnloc - AllSr15FoodDes[i].loc - 12);
                    return Integer.parseInt(str_nutr_loc);
                }
            }
        }
        return nutrient_loc;
    }

    /**
     * Appends each weight entry of the named food to fentr as a measure name and amount. An
     * unknown name or an empty weight list adds nothing.
     */
    public static void getSr15FdWtItems(JFoodEntry fentr, String foodName)
    {
        Sr15FoodItem fi = getSr15FoodItem(foodName);
        if (fi == null)
            return;
        int n;
        int wl = fi.wtloc;
        int i = wl;
        if (NDFd_DesData[i] != '\r' && NDFd_DesData[i] != '\n')
        {
            n = 1;
            // Counts '^' separators up to the line end, so n is the number of entries.
            while (NDFd_DesData[i] != '\r' && NDFd_DesData[i] != '\n')
            {
                if (NDFd_DesData[i] == '^')
                    n++;
                i++;
            }
            int endloc = i;
            String[] wtStr = new String[n];
            // The loop runs through endloc so the final entry, ended by '\r' or '\n', is emitted
            // too.
            for (i = wl; i <= endloc; i++)
            {
                if (NDFd_DesData[i] == '^' || NDFd_DesData[i] == '\r' || NDFd_DesData[i] == '\n')
                {
                    String sk = new String(NDFd_DesData, wl, i - wl);
                    int left = sk.indexOf('(');
                    // Each entry is the amount, then the measure in parentheses. Example: "5(1
                    // cup)" adds measure "1 cup" and amount "5".
                    fentr.measureName.add(sk.substring(left + 1, sk.length() - 1));
                    fentr.wtAmount.add(sk.substring(0, left));
                    wl = i + 1;
                }
            }
        }
    }

    /**
     * Returns one display string per weight entry, or null when the food has none.
     */
    public static String[] getSr15FdWtItems(int ind)
    {
        waitLoad();
        int n;
        int wl = AllSr15FoodDes[ind].wtloc;
        int i = wl;
        if (NDFd_DesData[i] != '\r' && NDFd_DesData[i] != '\n')
        {
            n = 1;
            while (NDFd_DesData[i] != '\r' && NDFd_DesData[i] != '\n')
            {
                if (NDFd_DesData[i] == '^')
                    n++;
                i++;
            }
            int endloc = i;
            String[] wtStr = new String[n];
            int k = 0;
            for (i = wl; i <= endloc; i++)
            {
                if (NDFd_DesData[i] == '^' || NDFd_DesData[i] == '\r' || NDFd_DesData[i] == '\n')
                {
                    String sk = new String(NDFd_DesData, wl, i - wl);
                    int left = sk.indexOf('(');
                    String ks = sk.substring(left + 1, sk.length() - 1) + ", " + sk.substring(0, left);
                    // Example: the entry "240(1 cup)" becomes "1 serving (each serving=1 cup,
                    // 240)", a shape that UserFoodData.getGramEquivalent parses.
                    wtStr[k++] = "1 serving (each serving=" + ks + ")";
                    wl = i + 1;
                }
            }
            return wtStr;
        }
        return null;
    }

    /**
     * Looks for key[kstart..kend) as a whole word, ignoring case, in the name of len bytes at fl.
     * It returns the position just after the match's first character, or -1 when there is no
     * match. A key longer than the name, or an empty key, gives -1.
     */
    private static int indexOf(char[] key, int kstart, int kend, int fl, int len)
    {
        if (len >= kend - kstart && kend - kstart != 0)
        {
            int cl = fl;
            int ce = fl + len;
            // Starts as a space, so a match may begin at the name's first character.
            char fc = ' ';
            char lastc;
            char tc;
            scan:
            while (true)
            {
                // the whole name has been scanned
                if (cl >= ce)
                    return -1;
                lastc = fc;
                fc = Character.toUpperCase((char) NDFd_DesData[cl++]);
                // a candidate must start a word
                if (fc == key[kstart] && (lastc < 'A' || lastc > 'Z'))
                {
                    int j = cl;
                    for (int k = 1; k < kend - kstart; k++)
                    {
                        fc = tc = Character.toUpperCase((char) NDFd_DesData[j++]);
                        // a trailing 'Y' in the key also matches 'I'
                        if (tc != key[kstart + k] && (tc != 'I' || key[kstart + k] != 'Y' || k != kend - kstart - 1))
                        {
                            // Skips one more byte past the current one before rescanning.
                            cl++;
                            continue scan;
                        }
                    }
                    // The match is followed by a letter, so it is accepted only if those letters
                    // are a plural ending. Otherwise the scan moves on.
                    if (j < NDFd_DesData.length
                            && Character.toUpperCase((char) NDFd_DesData[j]) >= 'A'
                            && Character.toUpperCase((char) NDFd_DesData[j]) <= 'Z')
                    {
                        // allow the plural endings "S" and "ES" after the matched word
                        if (j < NDFd_DesData.length - 1
                                && Character.toUpperCase((char) NDFd_DesData[j]) == 'S'
                                && (Character.toUpperCase((char) NDFd_DesData[j + 1]) < 'A'
                                      || Character.toUpperCase((char) NDFd_DesData[j + 1]) > 'Z'))
                        {
                            return cl;
                        }
                        if (j < NDFd_DesData.length - 2
                                && Character.toUpperCase((char) NDFd_DesData[j]) == 'E'
                                && Character.toUpperCase((char) NDFd_DesData[j + 1]) == 'S'
                                && (Character.toUpperCase((char) NDFd_DesData[j + 2]) < 'A'
                                      || Character.toUpperCase((char) NDFd_DesData[j + 2]) > 'Z'))
                        {
                            return cl;
                        }
                        cl++;
                        continue;
                    }
                    return cl;
                }
            }
        }
        return -1;
    }

    /**
     * The key holds '+'-separated terms, and a food is kept only if its name matches every term. A
     * null key returns the full pointer list and an empty key returns null.
     */
    public static int[] searchNDFoodPointers(String gn, String key)
    {
        char kc;
        int i, j;
        if (key != null && key.length() == 0)
            return null;
        int[] gps = getNDFoodPointers(gn);
        if (key == null)
            return gps;
        int n = gps.length;
        String kup = key.toUpperCase();
        char[] kcs = kup.toCharArray();
        int kstart = 0;
        int kend = 0;
        while (true)
        {
            // Leading spaces and '+' are skipped; spaces inside a term stay part of it.
            while (kstart < kcs.length
                    && ((kc = kcs[kstart]) == ' ' || kc == '+'))
            {
                kstart++;
            }
            kend = kstart + 1;
            while (kend < kcs.length
                    && ((kc = kcs[kend]) != '+'))
            {
                kend++;
            }
            if (kstart >= kcs.length)
                break;
            for (i = 0; i < gps.length; i++)
            {
                // Entries already rejected by an earlier term are negative and are not tested
                // again.
                if (gps[i] >= 0)
                {
                    int nameStart = AllSr15FoodDes[gps[i]].fnloc;
                    int wtStart = AllSr15FoodDes[gps[i]].wtloc;
                    int len = wtStart - nameStart - 1;
                    int startpos = indexOf(kcs, kstart, kend, nameStart, len);
                    if (startpos == -1)
                    {
                        // mark non-matching entries as negative, restored below
                        n--;
                        // Subtracting length + 3 makes any index from 0 to length - 1 negative, so
                        // it can be told apart and added back.
                        gps[i] -= AllSr15FoodDes.length + 3;
                    }
                }
            }
            kstart = kend;
            if (kend >= kcs.length)
                break;
        }
        int[] sel = new int[n];
        j = 0;
        // Restores the shared cached list from getNDFoodPointers while collecting the survivors.
        // Without this, later calls would see rejected foods as negative.
        for (i = 0; i < gps.length; i++)
        {
            if (gps[i] < 0)
                gps[i] += AllSr15FoodDes.length + 3;
            else
                sel[j++] = gps[i];
        }
        return sel;
    }

    public static HashMap getNutrientsFromFile(int idx)
    {
        return getNutrientsFromFile(getSr15FoodName(idx));
    }

    private static String nutri_data_file;

    /**
     * One-entry cache: the last food name asked for and its nutrient map.
     */
    private static String lastfn;
    private static HashMap lastnu;

    /**
     * Maps nutrient id to value for the named food, keeping only values above 0. It returns null
     * for an unknown food, an unknown path or any read or parse error, and the cache is left
     * unchanged in that case.
     */
    public static HashMap getNutrientsFromFile(String fn)
    {
        if (lastfn != null && fn != null && lastfn.compareToIgnoreCase(fn) == 0)
            return lastnu;
        Sr15FoodItem sr15fi = getSr15FoodItem(fn);
        if (sr15fi == null)
            return null;
        int nutrient_loc = getSr15NutriLocation(sr15fi);
        String target_fid = getSr15FoodID(sr15fi);
        FileInputStream fdData;
        DataInput nutriIn;
        String strLine;
        String Fid;
        String Nid;
        int i;

        HashMap nu = new HashMap(117);
        try
        {
            if (nutri_data_file == null)
            {
                String syspath = NDCalendar.getSystemPath();
                if (syspath == null)
                    return null;
                nutri_data_file = syspath + "USDA Data/NUT_DATA.TXT";
            }
            fdData = new FileInputStream(nutri_data_file);
            try (fdData) {
            nutriIn = new DataInputStream(fdData);
            // The food's stored location is used as a byte offset into the nutrient file, so the
            // read starts at that food's first line.
            nutriIn.skipBytes(nutrient_loc);
            strLine = nutriIn.readLine();
            while (strLine != null)
            {
                // Characters 1..5 hold the food id, and reading stops at the first line of another
                // food.
                Fid = strLine.substring(1, 6);
                if (Fid.compareTo(target_fid) != 0)
                    break;
                // Characters 9..11 hold the nutrient id, and the value runs from index 14 to the
                // next '^'.
                Nid = strLine.substring(9, 12);
                i = 14;
                while (strLine.charAt(i) != '^')
                {
                    i++;
                }
                String strVal = strLine.substring(14, i);
                double fdVal = Double.parseDouble(strVal);
                if (fdVal > 0)
                {
                    Double nv = Double.valueOf(fdVal);
                    nu.put(Nid, nv);
                }
                strLine = nutriIn.readLine();
            }
            } // the file is closed on every way out
        }
        catch (Exception ex)
        {
            return null;
        }
        // The cache is updated only after the whole read succeeded.
        lastfn = new String(fn);
        lastnu = nu;
        return nu;
    }

    /**
     * Set by the constructor; null until then, in which case waitLoad returns at once.
     */
    private static Thread loadThread = null;

    /**
     * Lets the background load finish before a lookup reads what it fills.
     */
    private static void waitLoad()
    {
        try
        {
            if (loadThread != null)
                loadThread.join();
        }
        catch (InterruptedException ex)
        {
        }
    }

    /**
     * Loads on a low-priority background thread, which the static lookups wait for.
     */
    Sr15FdDes()
    {
        loadThread = new Thread(this);
        loadThread.setPriority(Thread.MIN_PRIORITY);
        loadThread.start();
    }

    public void run()
    {
        // The boolean result is dropped; on failure the arrays stay null.
        InitNDFd_Des();
    }
}
