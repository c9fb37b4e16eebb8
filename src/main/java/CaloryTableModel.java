/*
 * Presents the strings from nutrients.getCaloryStrings as a read-only five-column table. Each
 * string holds five fields separated by '^', and getValueAt slices out the field for the requested
 * column.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

class CaloryTableModel extends AbstractTableModel {
   ArrayList ar;
   CaloryTableModel(byte gender, byte condition, double age, double ht, double wt, int paf) {
      // Height and weight are truncated to whole numbers before the lookup.
      ar = nutrients.getCaloryStrings(age, gender, condition, (int)ht, (int)wt, paf);
   };

   public int getRowCount() { return ar.size(); }
   public int getColumnCount() { return 5; }

   public String getColumnName(int columnIndex) {
      if (columnIndex == 0) return "Target Weight";
      if (columnIndex == 1) return "Daily Energy";
      if (columnIndex == 2) return "Gender";
      if (columnIndex == 3) return "Age group";
      return "Height";
   }

   public Class getColumnClass(int columnIndex) {
      return String.class;
   }

   public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }

   /**
    * Finds each field's start just past the preceding '^'. For "60 kg^1800^F^19-30^165", idx[1] is
    * 6 and idx[2] is 11, so column 1 returns substring(6, 10), which is "1800"; the last column
    * runs to the end of the string.
    */
   public Object getValueAt(int rowIndex, int columnIndex) {
      String sVal = (String)ar.get(rowIndex);
      int[] idx = new int[5]; //columns
      idx[0] = 0;
      idx[1] = 1 + sVal.indexOf('^');
      idx[2] = idx[1] + 1 + sVal.substring(idx[1]).indexOf('^');
      idx[3] = idx[2] + 1 + sVal.substring(idx[2]).indexOf('^');
      idx[4] = idx[3] + 1 + sVal.substring(idx[3]).indexOf('^');

      if(columnIndex == 4) return sVal.substring(idx[4]);
      return sVal.substring(idx[columnIndex], idx[columnIndex+1]-1);
   }

   public void setValueAt(Object aValue, int rowIndex, int columnIndex) { return; }
}
