/*
 * A one-column Swing table model that lists food names. Its rows are an int array of food pointers
 * that FoodDBAPI returns for a database and group, or for a search key within that group. Names
 * and entries are looked up through FoodDBAPI on each request, using the current dbName with the
 * row's pointer. Every method that replaces or reorders the array fires a data-change event,
 * except reloadData for an unknown database.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class FoodNameTableModel extends AbstractTableModel 
{
	/**
	 * One food pointer per row, in display order; it is only meaningful together with dbName.
	 */
	private int[] fdPts;
	/**
	 * The same flag answers isCellEditable for every cell; the database constructor leaves it
	 * false.
	 */
	private boolean bEditable;
	/**
	 * While true, getSelectedFdIndex returns the row number itself instead of a pointer.
	 */
	private boolean bUserDefined=false;
	private int dbName;
	private String skey;
	private String groupName;
	private java.util.ArrayList fdnames;
	
	/**
	 * Takes the pointer array as given; dbName stays 0, and groupName and skey stay null.
	 */
	FoodNameTableModel(int[] pts, boolean editable)
	{
		fdPts = pts;
		bEditable=editable;
	}
	FoodNameTableModel(int db, String gn, String key)
	{
		setDBName(db,gn,key);
	}
	public boolean isUSDA()
	{
		return dbName==FoodDBAPI.USDA_DB;
	}
	public String getGroupName()
	{
		return groupName;
	}
	public String getKey()
	{
		return skey;
	}
	public void sortBy(String nid,boolean ascending)
	{
		// A copy is sorted, since the rows may be the database's own name-ordered list.
		fdPts = fdPts.clone();
		FoodDBAPI.sortBy(dbName,fdPts,nid,ascending);
		fireTableDataChanged();
	}
	public void reverseOrder()
	{
		// Swaps the ends inward in place, for example length 5 swaps rows 0 and 4, then 1 and 3,
		// then stops at i=2.
		for (int i=0;i<fdPts.length;i++) {
			int k1 = i;
			int k2 = fdPts.length-1-i;
			if (k1>=k2)
				break;
			int m = fdPts[k1];
			fdPts[k1]=fdPts[k2];
			fdPts[k2]=m;
		}
		fireTableDataChanged();
	}
	public void setDBName(int db, String gn, String key)
	{
		skey = key;
		groupName = gn;
		this.dbName=db;
		bUserDefined=false;
		// only the four databases can be listed
		if (dbName==FoodDBAPI.BOTH_DB || dbName==FoodDBAPI.USDA_DB 
			|| dbName==FoodDBAPI.USER_DB || dbName==FoodDBAPI.FAVORITE_DB)
			fdPts = FoodDBAPI.getNDFoodPointers(dbName,gn);
		else {
			fdPts = new int[0];
		}
		fireTableDataChanged();
	}
	public int getDBName()
	{
		return dbName;
	}
	public void setKey(String key)
	{
		// A null or empty key leaves the current rows untouched; the search is confined to the
		// current database and group.
		if (key==null || key.length()==0) return;
		skey = new String(key);
		fdPts = FoodDBAPI.searchNDFoodPointers(dbName,groupName,skey);
		fireTableDataChanged();
	}
	public int getSelectedByString(String s)
	{
		return getIndexOfString(s);
	}
	public int getSelectedFdIndex(int i)
	{
		// Otherwise the row is mapped to the database pointer that FoodDBAPI calls expect.
		if (bUserDefined) return i;
		return fdPts[i];
	}
	public void reloadData()
	{
		if (dbName==FoodDBAPI.BOTH_DB || dbName==FoodDBAPI.USDA_DB 
			|| dbName==FoodDBAPI.USER_DB || dbName==FoodDBAPI.FAVORITE_DB)
			fdPts = FoodDBAPI.getNDFoodPointers(dbName,groupName);
		else {
			fdPts = new int[0];
			return;
		}
		fireTableDataChanged();
	}
	/**
	 * Binary search over rows bi to ei (exclusive) assumed sorted by lower-case name; with no
	 * exact match it returns the nearby position it stopped at, not -1.
	 */
	private int getIndexOfString(String s, int bi, int ei)
	{
		// Trace over rows 0..4 (ei=5): i=2; if s sorts after row 2's name, the search goes on with
		// (2,5), and it ends when one row remains.
		if (bi==ei-1) return bi;
		int i=(bi+ei)/2;
		// Reached only for an empty range.
		if (bi>=ei) return i;
		String ns = FoodDBAPI.getFoodName(dbName,fdPts[i]).toLowerCase();
		int nc = s.compareTo(ns);
		if (nc==0) {
			return i;
		} else if (nc<0)
			return getIndexOfString(s,bi,i);
		else
			return getIndexOfString(s,i,ei);
	}
	public int getIndexOfString(String s)
	{
		if (fdPts == null || fdPts.length == 0) {
			return -1;
		}
		// The key is lower-cased to match the lower-cased names it is compared against.
		return getIndexOfString(s.toLowerCase(),0,fdPts.length);
	}
	public int getRowCount()
	{
		return fdPts.length;
	}
	public int getColumnCount()
	{
		return 1;
	}
	public String getColumnName(int columnIndex)
	{
		return "Food Name";
	}
	public Class getColumnClass(int columnIndex)
	{
		return super.getColumnClass(columnIndex);
	}
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return bEditable;
	}
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Rows past the end render blank instead of throwing.
		if (rowIndex >= fdPts.length) return "";
		return FoodDBAPI.getFoodName(dbName,fdPts[rowIndex]);
	}
	public boolean SaveAsText(RandomAccessFile ff)
	{
		try {
			for (int i=0; i<fdPts.length; i++) {
				// writeBytes keeps only the low byte of each char; on an exception the lines
				// already written stay in the file and false is returned.
				ff.writeBytes(FoodDBAPI.getFoodName(dbName,fdPts[i])+"\r\n");
			}
			return true;
		} catch(Exception ex) {
			return false;
		}
	}
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{

	}
	public boolean isUserFoodEntry(int rowIndex, int columnIndex)
	{
		// In the favorites list, a food counts as user-entered when its name maps to the user
		// database.
		if (dbName==FoodDBAPI.FAVORITE_DB) {
			// A favorite holds no database of its own, so its name is resolved to one through
			// getFoodDB.
			String fn = FoodDBAPI.getFoodName(dbName,fdPts[rowIndex]);
			if (FoodDBAPI.getFoodDB(fn)==FoodDBAPI.USER_DB)
				return true;
			return false;
		}
		return FoodDBAPI.isUserFoodEntry(fdPts[rowIndex], dbName);
	}
	public JFoodEntry getFoodEntryAt(int rowIndex, int columnIndex)
	{
		if (dbName==FoodDBAPI.FAVORITE_DB) {
			String fn = FoodDBAPI.getFoodName(dbName,fdPts[rowIndex]);
			// Favorites are loaded by name, other databases by pointer and database.
			return FoodDBAPI.loadFoodEntry(fn);
		}
		return FoodDBAPI.loadFoodEntry(null,fdPts[rowIndex],dbName);
	}
}
