/*
 * Edits a measure cell through a modal dialog instead of an in-cell component.
 * getTableCellEditorComponent stores the cell's name, weight and table, and must run before
 * shouldSelectCell, which uses them to fill and show the dialog. The dialog is built once, owned
 * by the nearest enclosing JDialog or Frame. Its OK and cancel listeners notify the registered
 * CellEditorListeners. getCellEditorValue then hands the dialog itself back as the new cell value,
 * which the renderer reads through its mn and wt fields.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

class MeasureTableCellEditor extends MeasureTableCellRenderer implements TableCellEditor
{

    private measureEditDialog meDialog;
    private EventListenerList listenerList = new EventListenerList();
    private ChangeEvent event = new ChangeEvent(this);
    private String mn;
    private String wt;
    private JTable measuret;
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
	// mn and wt are kept here for shouldSelectCell to load into the dialog.
	mn = super.getFoodServingDescription(value);
	wt = super.getWeightString(value);
	measuret = table;
	// hasFocus is passed as true, so the editing cell draws like a focused rendered cell.
	return getTableCellRendererComponent(table, value, isSelected, true, row, column);
    }
    
    public boolean isCellEditable(EventObject anEvent)
    {
        return true;
    }
    
    public boolean shouldSelectCell(EventObject anEvent)
    {
	// The dialog and its listeners are created on first use and reused for later edits.
	if(meDialog == null)
	{
	    Container cp = this.getParent();
	    while (cp != null && !(cp instanceof Frame) && !(cp instanceof JDialog))
	    {
		cp = cp.getParent();
	    }
	    if(cp != null && (cp instanceof JDialog))
	    {
		meDialog = new measureEditDialog((JDialog)cp, "Edit Food Serving Data", true);
	    } 
	    else if (cp != null && (cp instanceof Frame))
	    {
		meDialog = new measureEditDialog((Frame)cp, "Edit Food Serving Data", true);
	    }
	    else
	    {
		// With no enclosing frame or dialog, the application's main frame owns the dialog.
		meDialog = new measureEditDialog(NDCalendarFrame.mainFrame, "Edit Food Serving Data", true);
	    }
	    meDialog.okActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent event)
		{
		    fireEditingStopped();
		}
	    };

	    meDialog.cancelActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent event)
		{
		    fireEditingCanceled();
		}
	    };

	}
	// Remove is enabled only when the cell already has a non-empty serving description.
	meDialog.buttonRemove.setEnabled(false);
	if(mn != null) 
	{
	    meDialog.svrDesc.setText(mn);
	    if(wt != null)
		meDialog.wtDesc.setText(wt);
	    if(mn.length() > 0)
		meDialog.buttonRemove.setEnabled(true);
	}
	meDialog.setLocationRelativeTo(meDialog.getParent());	
	meDialog.toFront();
	// The dialog is modal, so show blocks until OK or cancel hides it, and the listeners have
	// fired before focus returns to the table.
	meDialog.show();
	measuret.grabFocus();
        return true;
    }
    
    
    
    public void cancelCellEditing()
    {
        fireEditingCanceled();
    }
    
    public boolean stopCellEditing()
    {
        // Ending an edit is always accepted, and the table is told so it takes the value.
        fireEditingStopped();
        return true;
    }
    
    public Object getCellEditorValue()
    {
        // The dialog object itself is the edited value; the renderer's methods accept it in place
        // of a "name^weight" string.
        return meDialog;
    }    
    
    public void addCellEditorListener(CellEditorListener l)
    {
        listenerList.add(CellEditorListener.class, l);
    }
    
    public void removeCellEditorListener(CellEditorListener l)
    {
        listenerList.remove(CellEditorListener.class, l);
    }
    
    protected void fireEditingStopped()
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) 
	{
            ((CellEditorListener)listeners[i+1]).editingStopped(event);
        }
    }
    
    protected void fireEditingCanceled()
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) 
	{
            ((CellEditorListener)listeners[i+1]).editingCanceled(event);
        }
    }
}
