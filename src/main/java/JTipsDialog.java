/*
 * Shows a non-modal hint dialog with a question-mark icon, multi-line tip text and a Close button,
 * driven by the static showTipDialog. That method checks the tip ID and skips tips NDCalendar
 * records as already shown. Otherwise it builds the dialog into the shared activeTip, fills in the
 * text from the tips table and records the tip as shown. It then centers the dialog over
 * NDCalendarFrame.mainFrame and shows it; Close disposes it.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class JTipsDialog extends JDialog implements ActionListener {

	/**
	 * Set by the constructor to the dialog it builds; showTipDialog builds a new dialog only while
	 * this is null.
	 */
	static JTipsDialog activeTip;
	private JButton okB;
	private MultiLineLabel txtTips;
	private JLabel showOption;
	private JPanel cp = new JPanel( new GridBagLayout() );
	private String tips_id;

	private JTipsDialog(Frame f, String title, boolean bModal) {
		super(f, title, bModal);

		// The tip text sits in column 1 with weight 100 both ways and fills its cell, so it takes
		// any extra room; the icon added next sits in column 0 with no weight, anchored west.
		GridBagConstraints gbc = new GridBagConstraints(1,0,1,1,100,100,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(12,0,8,12), 0,0);
		txtTips = new MultiLineLabel();
		cp.add( txtTips, gbc );

		gbc.gridx = 0;
		gbc.insets = new Insets(12,12,8,12);
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		JLabel qm = new JLabel(NDCalendarFrame.qmarkImage);
		cp.add( qm, gbc );

		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(4,12,8,12);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridy++;
		// Zero is GridBagConstraints.REMAINDER, so from here components span to the end of the
		// row; the Close button lands alone on row 2, centered under both columns.
		gbc.gridwidth = 0;
		showOption = new JLabel("Show me these hints", NDCalendarFrame.yesImage, SwingConstants.LEFT );

		okB = new JButton("Close");
		okB.addActionListener(this);
		gbc.gridy++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(10,12,12,12);
		cp.add( okB, gbc );

		getContentPane().add(cp);
		activeTip = this;
	}

    public void actionPerformed( ActionEvent e ) {
		if ( e.getSource() == okB )
			dispose();
	}

	/**
	 * Each ID keys one row of tips; showTipDialog matches them by string content with compareTo,
	 * not by reference.
	 */
	public static final String
		IDD_OPEN_MEALPLANNER = "0",
		IDD_OPEN_DIETCALENDAR = "1",
		IDD_OPEN_DATABASE = "2",
		IDD_OPEN_HELPTOPICS = "3",
		IDD_OPEN_WEBHELP = "4",
		IDD_CREATE_RECIPE = "5",
		IDD_SAVE_DIET = "6",
		IDD_NUTRITION_ANALYSIS = "7",
		IDD_DOWNLOAD = "8",
		IDD_NUTRIENT_TIPS = "9";

	/**
	 * Rows are an ID followed by its text and are not in ID order: the nutrient tip, ID 9, is row
	 * 0, so the scan for it stops at the first row.
	 */
	private static final String tips[][] = {
		{ IDD_NUTRIENT_TIPS,
	"Please try this feature:\n"+
	"  In any nutrition chart, point the mouse on any\n"+
	"  nutrient name, a brief information will display\n"+
	"  about the pointed nutrient." },
		{ IDD_OPEN_MEALPLANNER,
	"Do you know that you can open Meal Planner to:\n"+
	"1. Calculate your food nutrition.\n"+
	"2. Load archived meal plans.\n"+
	"3. Schedule your meal plan in your diet calendar file." },
		{ IDD_OPEN_DIETCALENDAR,
	"Do you know that you can open a different diet calendar\n"+
	"file for each individual:\n"+
	"1. Store physical profile and history.\n"+
	"2. Save diet records or plans.\n"+
	"3. Estimate nutrition intake."},
		{ IDD_OPEN_DATABASE,
	"Do you know that you can open Food Database to:\n"+
	"1. View food nutrition data.\n"+
	"2. Select nutrition rich food.\n"+
	"3. Create new food entry of your own recipe"},
		{ IDD_OPEN_HELPTOPICS,
	"Do you know that you can open Help Topics to:\n"+
	"1. Know what this program can do for you.\n"+
	"2. Get necessary help.\n"+
	"3. Become an expert of this program."},
		{ IDD_OPEN_WEBHELP,
	"Do you know that you can get online help from our website:\n"+
	"http://www.nutrition-helper.example" },
		{ IDD_CREATE_RECIPE,
	"Do you know that you can create new food entry by\n"+
	"click on Food menu, then select Create Food Entry menu item" },
		{ IDD_SAVE_DIET,
	"Do you know that you can save your meal plan by:\n"+
	"1. Save As Text File -- and later load it\n"+
	"2. Schedule in your diet calendar file as your diet history" },
		{ IDD_NUTRITION_ANALYSIS,
	"Do you know that you can analyze your nutrition intake:\n"+
	"1. Click Nutrition Analysis in your diet calendar\n"+
	"2. Choose One Day, One Week, ..., \n"+
	"3. Set specific period and click Refresh button" },
		{ IDD_DOWNLOAD,
	"Do you know that you can download more recipes and meal plans from our website:\n"+
	"1. Click File menu, then\n"+
	"2. Click Download From Web..." },
	};

	public static void showTipDialog( String IDD ) {
		// Only IDD_NUTRIENT_TIPS goes further; any other ID returns here without a dialog, even
		// though the table has text for it.
		if ( IDD_NUTRIENT_TIPS.compareTo(IDD) != 0 )
			return;
		// A tip NDCalendar already records as shown is not shown again; setTipsShown below records
		// it before the dialog appears.
		if ( NDCalendar.isTipsShown(IDD) )
			return;

		if ( activeTip == null ) {
			activeTip = new JTipsDialog(NDCalendarFrame.mainFrame,
				"Hints", false );
			if ( activeTip == null )
				return;
			// Linear search for the row whose first entry equals IDD; i reaches tips.length when
			// none matches.
			int i=0;
			for (i=0; i<tips.length; i++) {
				if ( tips[i][0].compareTo(IDD) != 0 )
					continue;
				break;
			}
			if ( i >= tips.length )
				return;
			activeTip.txtTips.setLabel(tips[i][1]);
			activeTip.tips_id = IDD;
			NDCalendar.setTipsShown(IDD);
			// The dialog is sized from the panel's preferred size plus its title bar and borders.
			activeTip.pack();

			// Placement comes after pack because centering relative to the frame uses the dialog's
			// packed size.
			activeTip.setLocationRelativeTo(NDCalendarFrame.mainFrame);
			activeTip.doLayout();
			activeTip.setVisible(true);
		}
	}
}
