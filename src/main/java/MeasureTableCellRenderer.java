/*
 * Renders a measure cell whose value is either a "name^weight" string or the edit dialog returned
 * by the editor. Column 0 shows the serving name and every other column shows the weight. The
 * editor subclass reuses these helpers to split the value.
 */
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class MeasureTableCellRenderer extends DefaultTableCellRenderer implements TableCellRenderer
{
    MeasureTableCellRenderer()
    {
        setToolTipText("Click to edit");
    }
    
    /**
     * "1 cup^240" has its caret at 5, so the name is "1 cup"; other value types give null, which
     * the default renderer shows as empty text.
     */
    public String getFoodServingDescription(Object value)
    {
	String ws,s;
	if(value instanceof measureEditDialog)
	    return ((measureEditDialog)value).mn;
	else if(value instanceof String)
	{ // break down this string into its parts: <Measure Name>^<Weight>
	    ws = (String) value;
	    s = "";
	    if(ws != null && ws.length() > 0)
	    {
		int i = ws.indexOf('^'); // break name from weight
		// A caret in the first or last position, as in "^240" or "cup^", or no caret at all,
		// leaves both parts empty.
		if(i > 0 && i < ws.length() - 1)
		    s = ws.substring(0, i);
	    }
	    return s;
	}
	return null;
    }

    public String getWeightString(Object value)
    {
	String ws,s;
	if(value instanceof measureEditDialog)
	    return ((measureEditDialog)value).wt;
	else if(value instanceof String)
	{ // break down this string into its parts: <Measure Name>^<Weight>
	    ws = (String) value;
	    s = "";
	    if(ws != null && ws.length() > 0)
	    {
		int i = ws.indexOf('^'); // break name from weight
		// For "1 cup^240" the weight part is "240".
		if(i > 0 && i < ws.length() - 1)
		    s = ws.substring(i+1);
	    }
	    return s;
	}
	return null;
    }


    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
	if(column == 0)
	    return super.getTableCellRendererComponent(table, getFoodServingDescription(value), isSelected, hasFocus, row, column);
	else
	    return super.getTableCellRendererComponent(table, getWeightString(value), isSelected, hasFocus, row, column);
    }
}
