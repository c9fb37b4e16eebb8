import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class FoodDBAPI {
    public static final String favoriteDB = "My Favorite Food";
    public static final String foodDBs = "USDA SR + USER DATA";
    /**
     * Database codes passed as 'db' or 'dbname' throughout: FAVORITE_DB selects the favorites
     * list, whose pointers are positions in that list. USER_DB uses raw user indexes. USDA_DB uses
     * SR indexes. BOTH_DB mixes SR indexes with user indexes raised by id_offset.
     */
    public static final int FAVORITE_DB = -1;  
    public static final int USER_DB = 0;
    public static final int USDA_DB = 1;
    public static final int BOTH_DB = 2;
    /**
     * In merged (BOTH_DB) pointer arrays, any value at or above this belongs to user data and is
     * turned back into a user index by subtracting it; a value below it is an SR index.
     */
    public static final int id_offset = 100000;
    public static String favoriteFile = "favorites.txt";
    public static String mealFile="meals.txt";
    private static ArrayList dtypes = null;  // dtypes, groups, mealnames hold meal/food names
    /**
     * Parallel to dtypes: entry n is the position in 'groups' where the groups of diet type n
     * start, so a type's group count is the next start minus this one.
     */
    private static ArrayList idx_dtypes = null;
    private static ArrayList groups = null;
    /**
     * Parallel to groups: entry n is the position in 'mealnames' where group n's meals begin.
     */
    private static ArrayList idx_groups = null;
    private static ArrayList mealnames = null;
    /**
     * Parallel to mealnames: entry n is the position in 'allfoods' where meal n's food items
     * begin.
     */
    private static ArrayList idx_mealnames = null;
    /**
     * Flat list of JFoodItem objects for every meal, in file order.
     */
    private static ArrayList allfoods = null;
    /**
     * Cached favorite food names, null until loadAllFavorites runs; add/remove keep it in
     * case-insensitive name order.
     */
    private static ArrayList favoriteFoods = null;
    /**
     * Changes the caller's array in place and returns that same array; values already at or above
     * id_offset are left alone, so applying it twice does no harm.
     */
    static int[] do_offset(int[] fpts) {
        // add offset to all user data items
        for(int i=0;i<fpts.length;i++) {
            if (fpts[i]<id_offset) fpts[i]=id_offset+fpts[i];
        }
        return(fpts);
    }
    public static int[] getNDFoodPointers(int db, String gn) {
        // return all food entries (in two databases) for "gn" folder,
        // merged by name; user data items carry 'id_offset'
        if (db==USER_DB) return(UserData.getNDFoodPointers(gn));
        // Single-database requests return that database's own pointers; USER_DB results carry no
        // offset.
        if (db==USDA_DB) return(Sr15FdDes.getNDFoodPointers(gn));
        // For favorites the result is just 0..n-1, positions in favoriteFoods, whatever 'gn' is.
        if (db==FAVORITE_DB) return(FoodDBAPI.getFavoriteFoods());
        int[] fpts1=UserData.getNDFoodPointers(gn);
        int[] fpts2=Sr15FdDes.getNDFoodPointers(gn);
        // An empty USDA side returns the user list with offsets added, so BOTH_DB callers can
        // always split pointers on id_offset.
        if (fpts1.length==0) return(fpts2);
        if (fpts2.length==0) return(FoodDBAPI.do_offset(fpts1));  // add offset again
        int fpts[]=new int[fpts1.length+fpts2.length];
        int i=0,j=0,k=0;
        // Two-way merge by case-insensitive name, which yields a sorted result only if each source
        // list is already name-sorted; on equal names the user item comes first (<=0).
        for(String s1=UserData.getFoodName(fpts1[i]),s2=Sr15FdDes.getSr15FoodName(fpts2[j]);k<fpts.length;k++) {
            if(s1.compareToIgnoreCase(s2)<=0) {
                fpts[k]=id_offset+fpts1[i];
                // A break leaves k at the slot just filled, which is why the tail loop below
                // starts with k++.
                if (++i>=fpts1.length) break;
                s1=UserData.getFoodName(fpts1[i]);
            }
            else {
                fpts[k]=fpts2[j];
                if (++j>=fpts2.length) break;
                s2=Sr15FdDes.getSr15FoodName(fpts2[j]);
            }
        }
        // for all other entries that are not filled
        for(k++;k<fpts.length; ) fpts[k++]=(i<fpts1.length)?(id_offset+fpts1[i++]):((j<fpts2.length)?fpts2[j++]:0);
        return(fpts);
    }
    public static int[] searchNDFoodPointers(int db, String gn, String key) {
        // Same as getNDFoodPointers but filtered by 'key'; there is no favorites branch, so every
        // db other than USER_DB and USDA_DB gets the merged result.
        if (db==USER_DB) return(UserData.searchNDFoodPointers(gn,key));
        if (db==USDA_DB) return(Sr15FdDes.searchNDFoodPointers(gn,key));
        int[] fpts1=UserData.searchNDFoodPointers(gn,key);
        int[] fpts2=Sr15FdDes.searchNDFoodPointers(gn,key);
        if (fpts1.length==0) return(fpts2);
        if (fpts2.length==0) return(FoodDBAPI.do_offset(fpts1));  // add offset again
        int fpts[]=new int[fpts1.length+fpts2.length];
        int i=0,j=0,k=0;
        for(String s1=UserData.getFoodName(fpts1[i]),s2=Sr15FdDes.getSr15FoodName(fpts2[j]);k<fpts.length;k++) {
            if(s1.compareToIgnoreCase(s2)<=0) {
                fpts[k]=id_offset+fpts1[i];
                if (++i>=fpts1.length) break;
                s1=UserData.getFoodName(fpts1[i]);
            }
            else {
                fpts[k]=fpts2[j];
                if (++j>=fpts2.length) break;
                s2=Sr15FdDes.getSr15FoodName(fpts2[j]);
            }
        }
        // for all other entries that are not filled
        for(k++;k<fpts.length; ) fpts[k++]=(i<fpts1.length)?(id_offset+fpts1[i++]):((j<fpts2.length)?fpts2[j++]:0);
        return(fpts);
    }
    public static boolean sortBy(int dbname, int[] fdPts, String nid, boolean ascending) {
        // function sort food pointers (made from function='getNDFoodPointers') for 'dbname'
        // according to nutrition parameter 'nid' and direction (ascending or not)
        int[] fiPts,orderPts;
        double[] nvs;
        // Favorite pointers are list positions, so each name is mapped to an SR index or to a user
        // index plus id_offset. The sort itself only needs nutrient values.
        if (dbname==FoodDBAPI.FAVORITE_DB) {
            // convert favorite food points to regular food points
            fiPts=new int[fdPts.length];
            for(int i=0;i<fdPts.length;i++) {
                String fn=FoodDBAPI.getFoodName(dbname,fdPts[i]);
                if ((fiPts[i]=Sr15FdDes.getSr15FoodItemIndex(fn))==-1) {
                    fiPts[i]=UserData.getFoodNameIndex(fn);
                    // A name found in neither database aborts with false before fdPts has been
                    // touched.
                    if (fiPts[i]==-1) return(false);
                    fiPts[i]+=id_offset;
                }
            }
        }
        else fiPts=fdPts;
        // The nutrient column index is looked up once per database, since the two tables may
        // number nutrients differently.
        int sr15_nidx=Sr15FdData.getNIDIndex(nid);
        int usr_nidx=UserFoodData.getNIDIndex(nid);
        nvs=new double[fiPts.length];
        orderPts=new int[fiPts.length];
        for(int i=0;i<nvs.length;i++) {
            // For USER_DB the pointers carry no offset, so they go straight to UserFoodData.
            if (dbname==USER_DB) nvs[i]=UserFoodData.getNutrientValue(usr_nidx,fiPts[i]);
            else {
                if (fiPts[i]>=id_offset) nvs[i]=UserFoodData.getNutrientValue(usr_nidx,fiPts[i]-id_offset);
                else nvs[i]=Sr15FdData.getNutrientValue(sr15_nidx,fiPts[i]);
            }
            // orderPts starts as the identity permutation of positions; only it is sorted, and nvs
            // stays indexed by the original position.
            orderPts[i]=i;
        }
        for(int i=0;i<orderPts.length;i++) {
            for(int j=0;j<orderPts.length-1-i;j++) {
                // Bubble sort that swaps only on strict inequality, so foods with equal values
                // keep their incoming order.
                if ((ascending&&nvs[orderPts[j]]>nvs[orderPts[j+1]])||(!ascending&&nvs[orderPts[j]]<nvs[orderPts[j+1]])) {
                    int k=orderPts[j];
                    orderPts[j]=orderPts[j+1];
                    orderPts[j+1]=k;
                }
            }
        }
        // now set orderPts to fdPts
        for(int i=0;i<orderPts.length;i++) orderPts[i]=fdPts[orderPts[i]];
        // Copying back reorders the array the caller passed in, which is how the sorted result is
        // returned.
        for(int i=0;i<fdPts.length;i++) fdPts[i]=orderPts[i];
        return(true);
    }
    public static String getFoodName(int db, int index) {
        if (db==FAVORITE_DB) {
            // Needs favoriteFoods to be loaded already, as getFavoriteFoods does; the index is a
            // list position.
            return (String)favoriteFoods.get(index);
        }
        // The offset check comes before the db check so BOTH_DB pointers to user foods are
        // resolved correctly.
        if (index>=id_offset) return(UserData.getFoodName(index-id_offset));
        if (db==USDA_DB||db==BOTH_DB) return(Sr15FdDes.getSr15FoodName(index));
        return(UserData.getFoodName(index));
    }
    public static String getGroupName(int db, int index) {
        if (index>=id_offset) return(UserData.getGroupName(index-id_offset));
        if (db==USDA_DB||db==BOTH_DB) return(Sr15FdDes.getGroupName(index));
        return(UserData.getGroupName(index));
    }
    public static boolean changeGroup(String gnBefore, String newgn) {
        // rename a group in user folder
        return(UserData.changeGroup(gnBefore, newgn));
    }
    public static boolean createGroup(String newgn) {
        // The UserData call's result is treated as success only when it returns null.
        return(UserData.createFolder(newgn)==null);
    }
    public static boolean deleteGroup(String gn) {
        return(UserData.deleteFolder(gn)==null);
    }
    public static boolean deleteFoodEntries(int[] dels) {
        // Removes the offset in the caller's array itself, so after this call it holds raw user
        // indexes.
        for(int i=0;i<dels.length;i++) if (dels[i]>=id_offset) dels[i]-=id_offset;
        return(UserData.deleteEntries(dels));
    }
    public static int getFoodDB(String fn) {
        // SR is checked first, so a name present in both databases reports USDA_DB; FAVORITE_DB
        // here only means the name was found in neither.
        if (Sr15FdDes.getSr15FoodItem(fn)!=null) return(USDA_DB);
        if (UserData.getGroupName(fn)!=null) return(USER_DB);
        return(FAVORITE_DB);
    }
    public static String[] getFdWtItems(String fn) {
        int idx=Sr15FdDes.getSr15FoodItemIndex(fn);
        // A non-negative SR index means the name is a USDA food; otherwise the user food file is
        // loaded by name and group.
        if (idx>=0) return(Sr15FdDes.getSr15FdWtItems(idx));
        JFoodEntry fent=UserData.loadFoodFile(null,fn,UserData.getGroupName(fn));
        if (fent==null) {
            System.out.println("FoodDBAPI.getFdWtItems(): fent empty");
            return(new String[0]);
        }
        return(getFdWtItems(fent));
    }
    public static String[] getFdWtItems(int db,int idex) {
        // SR weights are used for USDA_DB, or for BOTH_DB when the pointer has no offset; every
        // other case is a user food.
        if ((db==USDA_DB)||(db==BOTH_DB&&idex<id_offset)) return(Sr15FdDes.getSr15FdWtItems(idex));
        if (idex>=id_offset) idex-=id_offset;
        JFoodEntry fent=UserData.loadFoodFile(null,UserData.getFoodName(idex),UserData.getGroupName(idex));
        if (fent==null) {
            System.out.println("FoodDBAPI.getFdWtItems(): fent empty");
            return(new String[0]);
        }
        return(getFdWtItems(fent));
    }
    public static String[] getFdWtItems(JFoodEntry fent) {
        boolean found=false;
        // First pass: are there any measure names that are not blank? Names of spaces alone do not
        // count.
        for(int i=0;i<fent.measureName.size();i++) {
            String mn=(String)fent.measureName.get(i);
            mn=mn.trim();
            if (mn.length()>0) {
                found=true;
                break;
            }
        }
        if (fent.measureName.size()>0&&!found) System.out.println("Empty list created!");
        String ws[];
        // With no usable measure there is one choice: 100 g for database foods, whose nutrients
        // are per 100 g, or the entry's own serving size otherwise.
        if (!found||fent.measureName.size()==0) {
            // create a single level weight list
            ws=new String[1];
            if (fent.bFromDB) ws[0]="100.0g";
            else ws[0]=fent.svrSize;
            return(ws);
        }
        // Sized for every measure plus the extra 100 g slot; j counts only the non-blank names
        // filled in.
        String[] ws2=new String[1+fent.measureName.size()];
        int j=0;
        for(int i=0;i<fent.measureName.size();i++) {
            String mn=(String)fent.measureName.get(i);
            mn=mn.trim();
            if (mn.length()>0) {
                String sn=mn;
                // wtAmount is read at the same index as measureName, so it must have at least as
                // many entries. Example: measure "cup" with weight "240g" gives "1 serving (each
                // serving=cup, 240g)".
                if (((String)fent.wtAmount.get(i)).length()>0) sn=sn+", "+(String)fent.wtAmount.get(i);
                ws2[j++]="1 serving (each serving="+sn+")";
            }
        }
        // Only database foods get "100.0g" added after the serving choices.
        if (fent.bFromDB) ws=new String[j+1];
        else ws=new String[j];
        for(int i=0;i<j;i++) ws[i]=ws2[i];
        if (fent.bFromDB) ws[j]="100.0g";
        return(ws);
    }
    public static double getSizeEquivalent(String sz) {
        if (sz==null||sz.length()==0) return(0.0);
        int i=0;
        // Stops at the first character that is not a space, dot or digit, so i marks where the
        // number part ends.
        for(;i<sz.length();i++) {
            if (!(sz.charAt(i)==' '||sz.charAt(i)=='.'||(sz.charAt(i)>='0'&&sz.charAt(i)<='9'))) break;
        }
        // Returns 0 when the string begins with a unit or is all number, since both mean there is
        // no number followed by a unit. Example: "1.5 cup" ends the scan at i=4 and parses "1.5 "
        // to 1.5; "250" gives 0.
        if (i==0||i==sz.length()) return(0.0);
        String vs=sz.substring(0,i);
        try {
            // A run such as "2..5" fails to parse and falls through to 0.
            return(Double.parseDouble(vs));
        }
        catch (Exception e) {}
        return(0.0);
    }
    public static String getSizeDescription(String sz) {
        if (sz==null||sz.length()==0) return(null);
        int i=0;
        for(;i<sz.length();i++) {
            if (!(sz.charAt(i)==' '||sz.charAt(i)=='.'||(sz.charAt(i)>='0'&&sz.charAt(i)<='9'))) break;
        }
        // Same scan as getSizeEquivalent, returning the unit text after the number. Example: "1.5
        // cup" gives "cup"; "cup" or "250" gives null.
        if (i==0||i==sz.length()) return(null);
        return(sz.substring(i));
    }
    public static double getGramEquivalent(String wtStr) {
        return(UserFoodData.getGramEquivalent(wtStr));
    }
    public static ArrayList getGroupList() {
        // this is to return an array list of all user groups plus an array of all
        // usda SR folders.
        Object[] userfolders=UserData.getFoodGroups();
        LinkedList usdagroups=Sr15Group.getAllGroups();
        ArrayList combinedGroups=new ArrayList(userfolders.length+usdagroups.size());
        // USDA groups form the base list; user folders are then inserted so that the whole list
        // stays in case-insensitive order.
        combinedGroups.addAll(usdagroups);
        // insert all folder items into arrayed group list
        for(int i=0,j=0;i<userfolders.length;i++) {
            // find a place to insert foldername to combine array
            while(j<combinedGroups.size()&&((String)userfolders[i]).compareToIgnoreCase((String)combinedGroups.get(j))>0) j++;
            // A user folder whose name matches a USDA group apart from case is skipped. Example:
            // USDA [Beverages, Fruits] and user [Drinks, fruits] give [Beverages, Drinks, Fruits].
            if (j<combinedGroups.size()&&((String)userfolders[i]).compareToIgnoreCase((String)combinedGroups.get(j))==0) continue;   // already existed
            combinedGroups.add(j,userfolders[i]);
        }
        return(combinedGroups);
    }
    public static Object[] getAllGroups() { 
         // combine two group lists from different databases
         return(getGroupList().toArray());
    }
    public static int getFoodCount(String gn) {
        // return food count in a group (in all databases)
        return(Sr15FdDes.getFoodCount(gn)+UserData.getFoodCount(gn));
    }
    public static boolean addNutrients(JFoodItem fi, HashMap n_value) {
        // add all nutrition in food item 'fi' into HashMap 'n_value'
        // retrieve gram equavalent of fooditem first
        double ge=getGramEquivalent(fi.weight);
        // A weight that converts to 0 grams is treated as unusable and adds nothing.
        if (ge==0) return(false);
        // then use DB nutrition
        HashMap numap;
        double base;
        if (fi.bFromDB==false) {   // user-created food, we may have amounts or not
            JFoodEntry fent=UserData.loadFoodFile(null,fi.name,UserData.getGroupName(fi.name));
            if (fent==null) return(false);
            numap=fent._nutrients;
            // User nutrient amounts are per serving, so the serving size in grams is the scaling
            // base.
            base=getGramEquivalent(fent.svrSize);
        }
        else {  // for USDA food, we assume nutrition is based on 100g food
            // Uses the in-memory SR table when its data loaded, and otherwise reads the nutrients
            // from file.
            if (Sr15FdData.bOkData) numap=Sr15FdData.getNutrients(fi.name);
            else numap=Sr15FdDes.getNutrientsFromFile(fi.name);
            if (numap==null) return(false);
            base=100;
        }
        if (base==0) return(false);
        double factor=0;
        // Scales per-base amounts to the item's weight. Example: 150 g of a USDA food with 20
        // protein per 100 g gives factor 1.5, adding 30.
        factor=ge/base;
        if (factor<0) return(false);
        Set ks=numap.keySet();
        Object[] keys=ks.toArray();
        // now add into n_value
        for(int i=0;i<keys.length;i++) {
            // Adds into any total already present, so one map can be used to sum nutrients across
            // several items.
            Double nv=(Double)n_value.get(keys[i]);
            Double dv=(Double)numap.get(keys[i]);
            try {
                if (nv==null) nv=new Double(dv.doubleValue()*factor);
                else nv=new Double(nv.doubleValue()+factor*dv.doubleValue());
            }
            catch (Exception ex) { return(false); }
            // Double wraps are immutable, so the new total must be put back into the map.
            n_value.put(keys[i],nv);
        }
        return(true);
    }
    public static JFoodEntry loadFoodEntry(String fn) {
        // this function is a simple version of the function below
        // search for food in database and then load it
        int idex;
        // Decides the database by name first; names not in SR are looked up as user foods by name
        // index.
        int db=FoodDBAPI.getFoodDB(fn);
        if (db==USDA_DB) {
            idex=Sr15FdDes.getSr15FoodItemIndex(fn);
            if (idex==-1) return(null);
            return(loadFoodEntry(null,idex,db));
        }
        idex=UserData.getFoodNameIndex(fn);
        if (idex==-1) return(null);
        return(loadFoodEntry(null,idex,db));
    }
    public static boolean isUserFoodEntry(int idex, int db) {
        // this function return true if the food index is of a user food
        // 'db' is database code (user or usda)
        if (db==USER_DB) return(true);
        if (idex>=id_offset) return(true);
        return(false);
    }
    public static JFoodEntry loadFoodEntry(JFoodEntry fent, int idex, int dbName) {
        // USER_DB indexes carry no offset; in other databases an offset index marks a user food
        // and anything else is an SR index.
        if (dbName==USER_DB) return(UserData.loadFoodFile(fent,idex));
        if (idex>=id_offset) return(UserData.loadFoodFile(fent,idex-id_offset));
        return(Sr15FdData.loadFoodEntry(fent, Sr15FdDes.getSr15FoodName(idex),Sr15FdDes.getGroupName(idex)));
    }
    public static JFoodEntry loadFoodEntry(JFoodEntry fent, String fn, String fg, boolean fromUSDA) {
        // wrapper function for loading a food instead of map to database calls
        // 'fromUSDA' when 'true' means from USDA
        if (!fromUSDA) return(UserData.loadFoodFile(fent, fn, fg));
        // USDA foods are loaded by name and group rather than by index.
        return(Sr15FdData.loadFoodEntry(fent, fn, fg));
    }
    // fetch hierachy meals/foods
    public static int getNumberOfDietTypes() { loadAllMeals(); return(dtypes.size()); }
    /**
     * Unlike the counting calls, this and the other lookups below do not load anything, so
     * loadAllMeals must have run first or the lists are null.
     */
    public static Object getDietType(int idx_diet) { return(dtypes.get(idx_diet)); }
    public static ArrayList getAllDietTypes() { loadAllMeals(); return(dtypes); }
    public static int getNumberOfGroups(int diettypes) {
        Integer gidx=(Integer)idx_dtypes.get(diettypes);
        // The last diet type has no next start index, so its groups run to the end of 'groups'.
        if (diettypes>=dtypes.size()-1) return(groups.size()-gidx.intValue());
        Integer gide=(Integer)idx_dtypes.get(diettypes+1);
        return(gide.intValue()-gidx.intValue());
    }
    public static Object getDietGroup(int diettype, int group_idx) {
        Integer startpos=(Integer)idx_dtypes.get(diettype);
        return(groups.get(startpos.intValue()+group_idx));
    }
    public static int getNumberOfMeals(int diettype, int group_idx) {
        Integer pos0=(Integer)idx_dtypes.get(diettype);
        // Group indexes are relative to their diet type, so the absolute position is the type's
        // start plus group_idx; meals and foods are located the same way one level down.
        int gpos0=pos0.intValue()+group_idx;
        Integer pos1=(Integer)idx_groups.get(gpos0);
        // The last group overall runs to the end of 'mealnames'; otherwise the count is the next
        // group's start minus this one's.
        if (gpos0>=idx_groups.size()-1) return(mealnames.size()-pos1.intValue());
        Integer pos2=(Integer)idx_groups.get(gpos0+1);
        return(pos2.intValue()-pos1.intValue());
    }
    public static Object getDietMeal(int diettype, int group_idx, int meal_idx) {
        Integer pos0=(Integer)idx_dtypes.get(diettype);
        int gpos0=pos0.intValue()+group_idx;
        Integer pos1=(Integer)idx_groups.get(gpos0);
        return(mealnames.get(pos1.intValue()+meal_idx));
    }
    public static int getNumberOfFoods(int diettype, int group_idx, int meal_idx) {
        Integer pos0=(Integer)idx_dtypes.get(diettype);
        int gpos0=pos0.intValue()+group_idx;
        Integer pos1=(Integer)idx_groups.get(gpos0);
        int mpos1=pos1.intValue()+meal_idx;
        Integer pos2=(Integer)idx_mealnames.get(mpos1);
        int mpos2=pos2.intValue();
        // The last meal overall runs to the end of 'allfoods'.
        if (mpos1>=idx_mealnames.size()-1) return(allfoods.size()-mpos2);
        Integer pos3=(Integer)idx_mealnames.get(mpos1+1);
        return(pos3.intValue()-mpos2);
    }
    public static Object getDietFood(int diettype, int group_idx, int meal_idx, int food_idx) {
        Integer pos0=(Integer)idx_dtypes.get(diettype);
        int gpos0=pos0.intValue()+group_idx;
        Integer pos1=(Integer)idx_groups.get(gpos0);
        Integer pos2=(Integer)idx_mealnames.get(pos1.intValue()+meal_idx);
        return(allfoods.get(pos2.intValue()+food_idx));
    }
    public static void loadAllMeals() {
        // Loading happens once: the lists are created before the file is checked, so a missing
        // file leaves them empty for good.
        if (mealnames!=null) return;  // already loaded!
        mealnames=new ArrayList(); dtypes=new ArrayList(); groups=new ArrayList(); allfoods=new ArrayList();
        idx_dtypes=new ArrayList(); idx_groups=new ArrayList(); idx_mealnames=new ArrayList();
        String fn,sLine;
        String syspath=NDCalendar.getSystemPath();
        fn=syspath+"User Data/"+mealFile;
        File fp=new File(fn);
        if ((!fp.exists())||(fp.isDirectory())) return;
        try {
            RandomAccessFile ff=new RandomAccessFile(fp.getPath(),"r");
            if (ff==null) return; 
            try (ff) {
            while(true) {
                sLine=ff.readLine();
                // Blank lines are skipped; only end of file (null) stops the loop.
                if (sLine==null||sLine.length()<=0) {
                    if (sLine==null) break;
                    continue;
                }
                // Prefixes are tested longest first, since a "$$$" line also starts with "$$" and
                // "$". Example: "$$$Low fat", "$$Breakfast", "$Meal A", "oats^1 cup" yields type
                // 0, group 0, meal 0 and food 0, each start index being 0.
                if (sLine.startsWith("$$$")) {dtypes.add(new String(sLine.substring(3))); idx_dtypes.add(new Integer(groups.size())); continue; }
                if (sLine.startsWith("$$")) { groups.add(new String(sLine.substring(2))); idx_groups.add(new Integer(mealnames.size())); continue; }
                if (sLine.startsWith("$")) { mealnames.add(new String(sLine.substring(1))); idx_mealnames.add(new Integer(allfoods.size())); continue; }
                int wloc=sLine.indexOf('^');
                JFoodItem fi;
                // A food line is "name^weight"; the '^' may not be first or last, or the whole
                // line becomes the name with a weight of "1 Serving".
                if (wloc>0&&wloc<sLine.length()-1) fi= new JFoodItem(false, new String(sLine.substring(0,wloc)), new String(sLine.substring(wloc+1)));
                else fi=new JFoodItem(false, new String(sLine), "1 Serving");
                // Marks the item as a database food only when the name is an SR food, which sets
                // how addNutrients scales it.
                fi.bFromDB=(getFoodDB(fi.name)==USDA_DB);
                allfoods.add(fi);
            }
            } // the file is closed on every way out
        } catch (Exception e) { }
    }
    public static ArrayList loadAllFavorites() {
        // favorite food list is loaded and returned
        // favorite food entries are food names
        if (favoriteFoods!=null) return(favoriteFoods);
        favoriteFoods=new ArrayList();
        String fn,sLine;
        String syspath=NDCalendar.getSystemPath();
        fn=syspath+"User Data/"+favoriteFile;
        File fp=new File(fn);
        if ((!fp.exists())||(fp.isDirectory())) return(favoriteFoods);
        try {
            RandomAccessFile ff=new RandomAccessFile(fp.getPath(),"r");
            if (ff==null) return(favoriteFoods); 
            while(true) {
                sLine=ff.readLine();
                if (sLine==null||sLine.length()<=0) {
                    if (sLine==null) break;
                    continue;
                }
                else favoriteFoods.add(sLine);
            }
            ff.close();
        } catch (Exception e) { }
        return(favoriteFoods);
    }
    public static int[] getFavoriteFoods() {
        loadAllFavorites();   // for lazy load
        int fl[]=new int[favoriteFoods.size()];
        for(int i=0;i<fl.length;i++) fl[i]=i;  // which is index of item
        return(fl);
    }
    public static boolean removeFavorite(int idex) {
        loadAllFavorites();
        // Removal only changes the in-memory list; saveAllFavorites must be called to keep it.
        if (idex<favoriteFoods.size()) { favoriteFoods.remove(idex); return(true); }
        return(false);
    }
    public static boolean removeFavorite(String fn) {
        // remove favorite from list
        if (fn==null||fn.length()==0) return(false);  // not removed because it is empty
        loadAllFavorites();
        int i=0;
        for(i=0;i<FoodDBAPI.favoriteFoods.size();i++) {
            String name=(String)FoodDBAPI.favoriteFoods.get(i);
            int cmp=name.compareToIgnoreCase(fn);
            if (cmp==0) {
                FoodDBAPI.favoriteFoods.remove(i);
                return(true);
            }
            // The list is in name order, so the search stops at the first larger name. Unlike
            // addFavorite, this does not save.
            if (cmp>0) break;
        }
        return(false);
    }
    public static boolean addFavorite(String fn) {
        // add favorite into list so it can be saved
        if (fn==null||fn.length()==0) return(false);  // not added because it is empty
        loadAllFavorites();
        int i=0;
        for(i=0;i<FoodDBAPI.favoriteFoods.size();i++) {
            String name=(String)FoodDBAPI.favoriteFoods.get(i);
            int cmp=name.compareToIgnoreCase(fn);
            if (cmp==0) return(false);  // not added due to duplicate
            // The loop exits at the first name that sorts after fn, which is the insertion point
            // that keeps the list ordered.
            if (cmp>0) break;
        }
        FoodDBAPI.favoriteFoods.add(i,fn);
        FoodDBAPI.saveAllFavorites();
        return(true);
    }
    public static void saveAllFavorites() {
        // Never loaded means nothing was changed, so the file is left as it is.
        if (favoriteFoods==null) return;  // not loaded
        File fp;
        RandomAccessFile ff;
        String fn;
        String syspath=NDCalendar.getSystemPath();
        fn=syspath+"User Data/"+favoriteFile;
        try {
            fp=new File(fn);
            if (fp.isDirectory()) return;
            if (!fp.exists()) fp.createNewFile();
            ff=new RandomAccessFile(fp,"rw");
            if (ff==null) return;
            Iterator iter=favoriteFoods.iterator();
            while(iter.hasNext()) {
                String sLine=(String)iter.next();
                if (sLine==null||sLine.length()<=0) continue;
                else ff.writeBytes(sLine+"\r\n");
            }
            // The file is overwritten from the start, so cutting it at the write position removes
            // old lines left over from a longer list.
            ff.setLength(ff.getFilePointer());
            ff.close();
        } catch(Exception e) { }
    }
} // class ends
