/*
 * Edits a table cell holding a JFoodItem through a pop-up FoodDialog instead of an in-place
 * editor. The cell is still drawn by the inherited renderer. When the table asks whether to select
 * the cell, the dialog is shown, prefilled from the item that getTableCellEditorComponent stored.
 * The dialog's OK and Cancel listeners fire editingStopped or editingCanceled to the registered
 * listeners. After a stop the table reads the dialog's fi as the new value. One dialog is created
 * on first use and reused afterwards.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

class FoodPickTableCellEditor extends FoodPickTableCellRenderer implements TableCellEditor
{
	private FoodDialog fdDialog;
	private EventListenerList listenerList = new EventListenerList();
	/**
	 * One event, with this editor as its source, is shared by every notification.
	 */
	private ChangeEvent event = new ChangeEvent(this);
	private JFoodItem fiv;
	public synchronized Component getTableCellEditorComponent(JTable table,
		Object value, boolean isSelected, int row, int column) {

		// Kept so that shouldSelectCell can prefill the dialog with this item.
		fiv = (JFoodItem)value;
		return getTableCellRendererComponent(
			table, value, isSelected, true, row, column);
	}
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}
	public synchronized boolean shouldSelectCell(EventObject anEvent) {
		// The dialog is built once; the listeners link OK to stopping the edit and Cancel to
		// cancelling it.
		if (fdDialog == null) {
			fdDialog = new FoodDialog(null,"Select Food",true);			
			fdDialog.okActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					fireEditingStopped();
				}
			};
			fdDialog.cancelActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					fireEditingCanceled();
				}
			};
		}
		// Remove is enabled only for an item with a non-empty name, and disabled for a blank or
		// null cell.
		fdDialog.buttonRemove.setEnabled(false);
		if (fiv != null) {
			fdDialog.clear();
			if (fiv.name!=null && fiv.name.length()>0) {
				fdDialog.startWithFoodItem(fiv);
				if (fiv.name.length()>0)
					fdDialog.buttonRemove.setEnabled(true);
			}
		} else {
			fdDialog.clear();
		}
		fdDialog.setLocationRelativeTo(NDCalendarFrame.mainFrame);
		fdDialog.setVisible(true);

		return true;
	}
	public void cancelCellEditing() {
		fireEditingCanceled();
	}
	/**
	 * Always accepts, and tells the table, which then takes the value.
	 */
	public boolean stopCellEditing() {
		fireEditingStopped();
		return true;
	}
	public Object getCellEditorValue() {
		// Called after editingStopped; it hands back whatever item the dialog currently holds.
		return fdDialog.fi;
	}
	public void addCellEditorListener(CellEditorListener l) {
		listenerList.add(CellEditorListener.class, l);
	}
	public void removeCellEditorListener(CellEditorListener l) {
		listenerList.remove(CellEditorListener.class, l);
	}
	/**
	 * The listener list stores class and listener pairs, so it steps back two at a time and the
	 * listener sits at i+1.
	 */
	protected void fireEditingStopped() {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
			((CellEditorListener)listeners[i+1]).editingStopped(event);
		}
	}
	protected void fireEditingCanceled() {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) {
			((CellEditorListener)listeners[i+1]).editingCanceled(event);
		}
	}
}
