/*
 * Renders the nutrient-name column: each call wraps the cell's String in a NutrientDefinition to
 * show the name and look up its tooltip.
 */
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class NutrientDefRenderer extends JLabel implements TableCellRenderer {
    NutrientDefinition sVal;
    int col;
    int row;

    /**
     * Custom renderer for the Table.
     **/
    public Component getTableCellRendererComponent(JTable table,
              Object value,
              boolean isSelected,
              boolean hasFocus,
              int rowIndex,int colIndex) {
        // The value must be a String, as column 0 of NutriTableModel supplies.
        sVal = new NutrientDefinition((String)value);
        col = colIndex;
        row = rowIndex;
        String tx = sVal.getToolTips();
        // A tooltip of one character or less, including the empty lookup result, clears the
        // tooltip so no empty popup appears.
        if(tx != null && tx.length() > 1)
        	setToolTipText(sVal.getToolTips());
        else
        	setToolTipText(null);
        setText(sVal.val);
        setHorizontalAlignment(LEFT);
        return this;
    }
}
