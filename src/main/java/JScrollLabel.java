/*
 * Acts as a compact combo box: a button that shows one item with an arrow icon, where each mouse
 * click steps to the next item and wraps to the first. setSelectedIndex updates the text and
 * notifies action listeners, and setModel replaces the items.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class JScrollLabel extends JButton {
	int selectIndex = 0;
	Object sitems[];

	JScrollLabel(Object items[]) {
		super();
		sitems = items;

		Icon downArrow = NDCalendarFrame.downImage;
		setIcon( downArrow );

		if ( sitems != null && sitems.length > 0 )
			setText(sitems[0].toString());

		// The myadapter field initializer runs before this constructor body, so the listener
		// already exists here.
		addMouseListener(myadapter);

		setHorizontalTextPosition(SwingConstants.RIGHT);
		setHorizontalAlignment(SwingConstants.LEFT);
		Border border = BorderFactory.createLineBorder(Color.gray);
		setBorder(border);
		setBackground(Color.lightGray);
		setOpaque(true);
		setFocusPainted( false );
	}
	/**
	 * Each size comes from a new throwaway JComboBox over the same items, so the label measures
	 * like a combo box holding them.
	 */
	public Dimension getMinimumSize() {
		JComboBox cmb = new JComboBox(sitems);
		return cmb.getMinimumSize();
	}
	public Dimension getMaximumSize() {
		JComboBox cmb = new JComboBox(sitems);
		return cmb.getMaximumSize();
	}
	public Dimension getPreferredSize() {
		JComboBox cmb = new JComboBox(sitems);
		return cmb.getPreferredSize();
	}
	public boolean isFocusTraversable() { return false; }

	JScrollLabel(Object items[], Icon icon) {
		super( icon );
		sitems = items;

		if ( sitems != null && sitems.length > 0 )
			setText(sitems[0].toString());

		addMouseListener(myadapter);

		setHorizontalTextPosition(SwingConstants.RIGHT);
		setHorizontalAlignment(SwingConstants.LEFT);
		Border border = BorderFactory.createLineBorder(Color.gray);
		setBorder(border);
		setBackground(Color.lightGray);
		setOpaque(true);
		setFocusPainted( false );
	}
	public int getSelectedIndex() { return selectIndex; }
	/**
	 * An accepted index changes the text and fires an ActionEvent with command "select", whether
	 * the call comes from a click or from code.
	 */
	public void setSelectedIndex(int isel) {
		if ( sitems != null && isel < sitems.length ) {
			selectIndex = isel;
			setText(sitems[isel].toString());
			fireActionPerformed(new ActionEvent(this,
				ActionEvent.ACTION_PERFORMED, "select"));
		}
	}
	/**
	 * Only the item array is replaced; the shown text and selectIndex stay as they are until the
	 * next selection.
	 */
	public void setModel( ComboBoxModel cmd ) {
		if ( cmd == null )
			return;
		int size = cmd.getSize();
		sitems = new Object[size];
		for (int i=0; i < size; i++) {
			sitems[i] = cmd.getElementAt(i);
		}
	}

	// each click advances to the next item, wrapping around at the end
	MouseAdapter myadapter = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			if ( sitems == null ) return;
			selectIndex++;
			if ( selectIndex >= sitems.length )
				selectIndex = 0;
			setSelectedIndex( selectIndex );
		}
	};
}
