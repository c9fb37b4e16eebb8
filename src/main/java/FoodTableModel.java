/*
 * Holds a meal's foods as an ordered list of JFoodItem, one row per item, with named foods packed
 * at the front and blank-named rows after them, so the food count is the index of the first blank
 * row. In fill mode blank rows pad the list to at least ten, and setValueAt adds spare blanks at
 * the end as foods arrive. Every column returns the same whole item, and setValueAt is the single
 * write path: it removes, replaces or fills rows, scrolls the pane given by setViewportJS and sets
 * the dirty flag.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

/**
 * Table model holding a list of JFoodItem.
 */

class FoodTableModel extends AbstractTableModel{

    /**
     * Row storage; fd.size() is the row count, blanks included.
     */
    ArrayList fd;

    boolean isDataChanged = false;

    boolean bShowHeader  =true;
    JScrollPane viewportJS;

    boolean bfill ;
    int minRow ; 

    FoodTableModel(JFoodItem[] fis, boolean showHeader, boolean fill) {
      super();

      // Initial capacity is at least 10, matching the padded row count.
      int size = fis == null ? 10 : Math.max(10, fis.length);
      fd = new ArrayList(size);
      int i = 0;

      while (fis != null && i < fis.length) {
         fd.add( fis[i] );
         i ++;
      }
      bfill = fill;
      if (bfill) {
         fd.add (new JFoodItem(true, "", ""));
         fd.add (new JFoodItem(true, "", ""));

         // Pads with blanks to at least ten rows, never fewer than two blanks. Example: 3 foods
         // give j=5 and five more blanks, 10 rows; 12 foods get just the two, 14 rows.
         int j = i + 2;
         while (j++ < 10) 
              fd.add (new JFoodItem(true, "", ""));   
      }

      bShowHeader = showHeader;
  }

  public void setFoodList(JFoodItem[] foods) {
      fd.clear();
      int i=0;
      while (foods != null && i < foods.length) {
          fd.add( foods[i] );
          i++;
      }  
      if (bfill) {
          fd.add (new JFoodItem(true, "", ""));
          fd.add (new JFoodItem(true, "", ""));
          int j = i + 2;
          while (j++ < 10) 
              fd.add (new JFoodItem(true, "", ""));   
      }
      // The dirty flag is left untouched here.
      fireTableDataChanged();
  }

  /**
   * Leaves ten blank rows whether or not fill mode is on.
   */
  public void removeAll() {
      fd.clear();
      for (int i=0; i<10; i++) 
         fd.add (new JFoodItem(true, "", ""));
      fireTableDataChanged();
  }


  public boolean isDataChanged() 
  {    return isDataChanged;   }

  public void setViewportJS(JScrollPane scrollPane) {
      viewportJS =scrollPane;
  }       

  public void resetDataChanged(boolean reset) {  
      isDataChanged = reset; 
  }       

  public Object getValueAt(int r, int c) {
     // Out-of-range rows and columns past the second give null, which FoodTable relies on when
     // nothing is selected.
     if (r<0 || r>=fd.size() || c>=2)
          return null;
     return (JFoodItem)fd.get(r);
  }

  public boolean isCellEditable(int r, int c) {
      if (!bShowHeader)
           return false;
      else
           return true;
  }


  public void setValueAt(Object aValue, int r, int c) {
     if (r==-1 || c==-1) 
          return;

     JFoodItem fi = (JFoodItem)fd.get(r) ;
     JFoodItem fivalue = (JFoodItem)aValue;
     // An equal item leaves the table unchanged and not dirty.
     if ( fi.compareTo(fivalue) == 0)
         return;
     
     // Writing null or an empty name deletes row r, so the list shrinks by one and later rows move
     // up.
     if (fivalue == null || fivalue.name == null ||  fivalue.name.length() == 0) {
          fd.remove(r);
     }
     else { 
        // A food written into a blank row goes to the first blank row instead, keeping foods
        // contiguous; the search stops because row r itself is blank.
        if (fi==null || fi.name == null || fi.name.length() == 0 ) {
           int row = 0;
           while ( fd.get(row) !=null && ((JFoodItem)fd.get(row)).name !=null && ((JFoodItem)fd.get(row)).name.length() > 0 ) 
                row++;
           fd.set(row, fivalue);

           // Filling the second-to-last row appends another blank so two stay at the end. Example:
           // 10 rows with 8 foods put the new food at row 8 and grow the list to 11 rows.
           if (row == fd.size()-2) 
              fd.add( new JFoodItem(true, "", "") );
       
           JScrollBar bar =  viewportJS.getVerticalScrollBar();
           int m = fd.size();
           // j approximates pixels per row, and the bar scrolls to three rows above the new one.
           // Example: maximum 1100, 11 rows and row 8 give j=100 and value 500.
           int j= bar.getMaximum()/m;
        
           row = row>=3? row-3 : 0 ;
           int k = row * j ;
           bar.setValue(k);    
        }// end if 
        else
            fd.set(r, fivalue);
     } // else

     fireTableDataChanged();
     isDataChanged = true;
  }

  /**
   * Returns the named foods before the first blank or null row, in order.
   */
  public JFoodItem[] getFoodItems() {
    // find the last cell
    int row = 0;
    while ( row < fd.size() && fd.get(row) !=null && ((JFoodItem)fd.get(row)).name !=null && ((JFoodItem)fd.get(row)).name.length() > 0 ) 
                row++;

     JFoodItem[] fis = new JFoodItem[row];
     for (row=0; row<fis.length; row++) {
           fis[row] = (JFoodItem)fd.get(row);
     }

     return fis;
  }

  public int getFoodItemCount() 
  {
    // find the last cell
    int row = 0;
    while ( row < fd.size() && fd.get(row) !=null && ((JFoodItem)fd.get(row)).name !=null && ((JFoodItem)fd.get(row)).name.length() > 0 ) 
                row++;

    return row;
  }

  public void addFood(JFoodItem fi) {
       // Writes into the first blank row, so setValueAt takes its fill-and-scroll branch.
       setValueAt (fi, getFoodItemCount(), 0);
  }


  public int getRowCount() 
  { 
      return fd.size();
  }

  public int getColumnCount() 
  { return 2; }

  public String getColumnName(int c) {
      if (!bShowHeader) 
          return "";
      if (c == 0) 
          return new String("Food Name");
      else 
          return new String("Weight");
  }

  public Class getColumnClass(int c) { 
      // Every column reports JFoodItem so FoodTable's class-keyed renderer and editor cover all
      // cells.
      return JFoodItem.class; 
  }


  /**
   * Writes one line per named food as indent, name, "; ", weight and CRLF, stopping at the first
   * blank row; returns false on the first write failure, with earlier lines already written.
   */
  public boolean SaveAsText(RandomAccessFile ff, String indent) {
      int row = 0;
      while (row < fd.size() && fd.get(row) !=null && ((JFoodItem)fd.get(row)).name !=null && ((JFoodItem)fd.get(row)).name.length() > 0 ) {
          JFoodItem fr = (JFoodItem)fd.get(row);
          try {      
                ff.writeBytes( indent + fr.name + "; " +  fr.weight + "\r\n" );
          } catch (Exception ex) { 
            return false;    
          }
          row++;
       }
       return true;
    }

}
