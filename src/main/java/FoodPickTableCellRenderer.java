/*
 * Draws a JFoodItem cell as its name in column 0 and its weight in any other column, always
 * passing false for focus, so no focus highlight is drawn.
 */
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class FoodPickTableCellRenderer extends DefaultTableCellRenderer
	implements TableCellRenderer
{
	public synchronized Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		JFoodItem fi = (JFoodItem)value;
		return super.getTableCellRendererComponent(table, (column==0)?fi.name:fi.weight,
				isSelected, false, row, column);
	}
}
