/*
 * Presents a list of PhysicalData records as a read-only six-column Swing table, one row per
 * record. addRow either replaces the record that compares equal or appends and re-sorts, so the
 * list stays in natural order. Every change fires a full data-changed event so attached tables
 * repaint. getValueAt turns each field into display text, using a value's sign to pick its unit.
 */
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

class PhysicalStatusModel extends AbstractTableModel
{
  LinkedList rdata;

  PhysicalStatusModel()
  {
    super();
    rdata = new LinkedList();
  }

  /**
   * Keeps the given list itself rather than a copy, so changes made through this model show in the
   * caller's list; every element must be a PhysicalData for the cast in getValueAt.
   */
  PhysicalStatusModel( LinkedList rows )
  {
    super();
    rdata = rows;
  }

  public LinkedList getHistoryData()
  {
    return rdata;
  }

  public boolean addRow( PhysicalData rd )
  {
    boolean br = false;
    // Linear scan: the first existing row whose compareTo gives 0 is overwritten in place, so rows
    // that are equal by that ordering never pile up.
    for( int i=0; i<rdata.size(); i++ )
    {
      if( rd.compareTo( rdata.get(i) ) == 0 )
      {
        rdata.set( i, rd );
        br = true;
        break;
      }
    }
    if( !br )
    {
      rdata.add( rd );
      // Sorting only after an append keeps the list ordered, while a replaced row keeps its slot.
      Collections.sort( rdata );
    }
    fireTableDataChanged();
    return true;
  }





  @Override
  public int getColumnCount()
  {
    return 6;
  }




  @Override
  public int getRowCount()
  {
    return rdata.size();
  }


  public void remove( int idx )
  {
    rdata.remove( idx );
    fireTableDataChanged();
  }


  public void removeAll()
  {
    rdata.clear();
    fireTableDataChanged();
  }


  @Override
  public String getColumnName( int columnIndex )
  {
    if( columnIndex == 0 ) return "Log Date";
    if( columnIndex == 1 ) return "Weight";
    if( columnIndex == 2 ) return "Height";
    if( columnIndex == 3 ) return "Condition";
    if( columnIndex == 4 ) return "Daily Energy";

    return "Fat Goal";
  }




  @Override
  public Class getColumnClass( int columnIndex )
  {
    return( String.class );
  }




  @Override
  public boolean isCellEditable( int rowIndex, int columnIndex )
  {
    return false;
  }




  @Override
  public Object getValueAt( int rowIndex, int columnIndex )
  {
    PhysicalData rd = (PhysicalData)rdata.get(rowIndex);

    NumberFormat nf = NumberFormat.getNumberInstance();

    // With a null date, column 0 matches none of the branches and falls through to the empty
    // string at the end.
    if( columnIndex == 0 && rd.dt != null)
    {
      SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
      return fmt.format(rd.dt);
    }
    if( columnIndex == 1 )
    {
      // A positive weight is in pounds; zero or a negative value is kilograms stored negated, so
      // -70 shows as "70 kg".
      if( rd.wt > 0 )
        return nf.format(rd.wt)+" lb.";
      else
        return nf.format(-rd.wt)+" kg";
    }
    if( columnIndex == 2 )
    {
      if( rd.ht > 0 )
        return nf.format(rd.ht)+" in.";
      return nf.format(-rd.ht)+" cm";
    }
    if( columnIndex == 3 )
    {
      // Out-of-range condition codes are clamped to the last or first label instead of throwing.
      if( rd.cd >= JHeader.conditionString.length )
        return JHeader.conditionString[ JHeader.conditionString.length - 1 ];

      if( rd.cd <= 0 )
        return JHeader.conditionString[0];

      return JHeader.conditionString[ rd.cd ];
    }

    if( columnIndex == 4 )
    {
      return rd.calories+" kcal";
    }

    if( columnIndex == 5 )
    {
      return rd.fat+" g";
    }

    return "";
  }




  @Override
  public void setValueAt( Object aValue, int rowIndex, int columnIndex )
  {

  }
    }
