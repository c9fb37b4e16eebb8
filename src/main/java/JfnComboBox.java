import java.awt.Component;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class JfnComboBox extends JComboBox implements CaretListener
{
	fnComboBoxModel model;
    JComboBox me;
	ComboBoxEditor editor;
	JTextField txt;
	String	strLast;
	JfnComboBox(JFood[] allfds, int fdcount)
	{
	    model = new fnComboBoxModel(allfds, fdcount);
	    this.setModel(model);
		setEditable(true);
		me = this;
		editor = getEditor();
		Component cp = editor.getEditorComponent();
		if(cp instanceof JTextField)
		{
			txt = (JTextField) cp;
			// The listener is added only when the editor is a JTextField, so caretUpdate always
			// has txt.
			txt.addCaretListener(this);
		}
	}

	public void caretUpdate(CaretEvent e)
	{
		String s = txt.getText();
		if(s.length() > 0)
		{
			int i = -1;
			if(strLast == null)
				i = model.getIndexbyString(s);
			else
			{
				// Text differing from strLast only by case skips the lookup.
				if(strLast.compareToIgnoreCase(s) == 0)
				{
				}
				else
				{
					i = model.getIndexbyString(s);
				}
			}
			// On a match the item is selected and the popup opened, so the list follows what is
			// typed. That waits until the text field has taken in the typing.
			if(i != -1)
			{
				final int match = i;
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						me.setSelectedIndex(match);
						me.setPopupVisible(true);
					}
				});
			}
		}
	}
}
