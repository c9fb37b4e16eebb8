/*
 * Builds a titled, etched panel of four activity-level radio buttons stacked one per row. They
 * share a ButtonGroup, so picking one clears the others. None is selected at first, and the panel
 * attaches no listeners, so its owner reads the choice from the buttons.
 */
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class JPhysicalActivityFactor extends JPanel {
	ButtonGroup pagroup;
	JRadioButton sed = new JRadioButton("Sedentary");
	JRadioButton lowactive = new JRadioButton("Low Active");
	JRadioButton active = new JRadioButton("Active");
	JRadioButton veryactive = new JRadioButton("Very Active");

	JPhysicalActivityFactor() {
		pagroup = new ButtonGroup();
		pagroup.add(sed);
		pagroup.add(lowactive);
		pagroup.add(active);
		pagroup.add(veryactive);

		setLayout(new GridBagLayout() );
		GridBagConstraints gbc1 = new GridBagConstraints(0,0,1,1,100,0,GridBagConstraints.WEST,
			GridBagConstraints.HORIZONTAL, new Insets(0,0,2,0), 0,0);

		Border etchedB = BorderFactory.createEtchedBorder(Color.gray, Color.white);
		Border optionBorder = BorderFactory.createTitledBorder( etchedB,
				"Physical Activity Factor", TitledBorder.CENTER, TitledBorder.TOP);
		setBorder( optionBorder );

		// Rows follow the same order as the activity names in JHeader.SaveAsText, Sedentary
		// through Very Active.
		add( sed, gbc1 ); gbc1.gridy++;
		add( lowactive, gbc1 ); gbc1.gridy++;
		add( active, gbc1 ); gbc1.gridy++;
		add( veryactive, gbc1 ); 
	}
}
