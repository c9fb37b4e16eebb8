/*
 * A list model of food pointers for database db and group gn, read from FoodDBAPI. A null key
 * lists the whole group, an empty key gives an empty list, and any other key runs a search. Each
 * getElementAt call fetches the name again.
 */
import javax.swing.DefaultListModel;
import javax.swing.ListModel;

class fnListModel extends DefaultListModel implements ListModel
{
     private int dbid;
     private int fdPts[];
     
    public fnListModel(int db, String gn, String key)
    {
        dbid = db;

        if(key == null)
            fdPts = FoodDBAPI.getNDFoodPointers(db, gn);
        else
        if(key.length() == 0)
            fdPts = new int[0];
        else 
            fdPts = FoodDBAPI.searchNDFoodPointers(db, gn, key);
    }
 
    public Object getElementAt(int index) 
    {
        if(index < fdPts.length)
            return FoodDBAPI.getFoodName(dbid, fdPts[index]);
        else
            return null;
    }    
    
    public int getIndexOfString(String s)
    {
        // do binary search
        return getIndexOfString(s.toLowerCase(),0, fdPts.length-1);        
    }    

    /**
     * A binary search on lowercase names that returns the index just before s when there is no
     * exact match. With apple, bean, corn, date, egg, "cat" goes (0,4) mid 2, then (0,2) mid 1,
     * then (1,2) and returns 1.
     */
    private int getIndexOfString(String s, int bi, int ei)
    {
        if( bi == ei-1)
            return bi;
            
        int i = (bi + ei )/2;  
        if(bi >= ei )
            return i;
        
        // do binary search
        String ns =  FoodDBAPI.getFoodName(dbid, fdPts[i]).toLowerCase();
        int nc = s.compareTo(ns);
        if( nc == 0)
            return i;
        else if( nc < 0)
            return getIndexOfString(s, bi, i );
        else 
            return getIndexOfString(s, i, ei ); 
    }    
    
    /**
     * Maps a list row to its food pointer in the database.
     */
    public int getSelectedFdIndex(int i)
    {
        return fdPts[i];
    }
    
    public int getSize() 
    { return fdPts.length; }
}
