/*
 * Shows a nutrient table for one day, or averaged over a range of days, and can also write it as
 * text or print it. The constructor builds a title label and a table backed by NutriTableModel,
 * then loads the given day through displayNutrientsData. Outside print mode it also adds radio
 * buttons, date fields and a Refresh button. actionPerformed turns a report choice into a
 * begin/end date pair and passes it to displayNutrientsData. That method reads month events from
 * evtFile, totals nutrient values and RDAs per day, and hands the daily averages to the table
 * model.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 *  Nutritive analysis pane with a selectable report period.
 */
public class NutritionPanel extends JPanel implements ActionListener, Printable {

    /**
     * Title label: displayNutrientsData and setSelectedDate rewrite its text, getTitle returns it
     * and SaveAsText writes it.
     */
    private JLabel txt1;
    private JButton dataButton;
    private NDCalendarFrame mFrame;
    private DecimalFormat df = new DecimalFormat();
    private Number n;
    /**
     * Source of the header and of the month event lists that displayNutrientsData reads; it must
     * be set before any data is loaded.
     */
    public JEventFile evtFile;

    /**
     * Anchor date: the week, month, year and one-day ranges built in actionPerformed all end on
     * this day.
     */
    private GregorianCalendar  currentDate;

    private JPanel nutriPane;
    NutriTableModel ntm;
    /**
     * Fixed at construction; in print mode the period controls are never created.
     */
    boolean isPrint=false;
    private ButtonGroup group;
    public JRadioButton dietDay;
    public JRadioButton dietWeek;
    public JRadioButton dietMonth;
    public JRadioButton dietYear;
    public JRadioButton dietPeriod;

    private JTextField bdTxt;
    private JTextField edTxt;
    private calendarDownButton  cdn1;
    private calendarDownButton  cdn2;
    private JButton refreshButton;
    /**
     * Begin and end of the range chosen in actionPerformed; both are reset from currentDate on
     * every action.
     */
    public GregorianCalendar db;
    public GregorianCalendar de;

    /**
     * Copies of the range last passed to displayNutrientsData, inclusive at both ends.
     */
    public GregorianCalendar startingDate;
    public GregorianCalendar endingDate;


    /**
     * mainFrame must be an NDCalendarFrame, or the cast below throws ClassCastException.
     */
    public NutritionPanel(JFrame mainFrame, GregorianCalendar dt, JEventFile file, boolean bPrint)
    {
        super();
        isPrint=bPrint;
        evtFile=file;
        mFrame=(NDCalendarFrame)mainFrame;
        currentDate = dt;
        this.setLayout(new GridBagLayout());
        // Default constraints: one cell at the origin, anchored west, no fill, 4-pixel vertical
        // and 8-pixel horizontal insets.
        GridBagConstraints gbc = new GridBagConstraints
        (0,0, 1, 1, 0, 0, GridBagConstraints.WEST,
         GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0, 0);

        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");

        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 100.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        this.txt1 = new JLabel("Nutritive Analysis "+fmt.format
                               (dt.getTime()), JLabel.CENTER);
        this.add(txt1, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        // In print mode the table row gets no vertical weight, so the filler added later takes the
        // spare height; otherwise the table grows in both directions with the panel.
        if(isPrint)
        {
            gbc.weightx = 100.0;
            gbc.weighty = 0;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
        }else
        {
            gbc.weightx = 100.0;
            gbc.weighty = 100;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.BOTH;
        }
        gbc.insets = new Insets(0, 8, 4, 8);
        this.nutriPane = setNutriPane();
        this.add(nutriPane, gbc);

        // The first load shows only the starting day; it needs evtFile, because
        // displayNutrientsData reads the header from it.
        this.displayNutrientsData(currentDate, currentDate);

        // Listeners are attached after initDietPeriod has created the buttons they listen to.
        if(!isPrint)
        {
            gbc.gridy++;
            gbc.weighty = 0;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(0, 8, 4, 8);
            this.add(this.initDietPeriod(), gbc);
            dietDay.addActionListener(this);
            dietWeek.addActionListener(this);
            dietMonth.addActionListener(this);
            dietYear.addActionListener(this);
            dietPeriod.addActionListener(this);
            refreshButton.addActionListener(this);
        }else
        {
            // Print layout: a transparent filler with full vertical weight pushes the title and
            // table to the top of the page.
            gbc.gridy++;
            gbc.weighty = 100;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.VERTICAL;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(0, 0, 0, 0);
            this.setOpaque(false);
            this.setBackground(java.awt.Color.white);
            JPanel filler = new JPanel();
            filler.setOpaque(false);
            this.add(filler, gbc);
            Font ft1 = txt1.getFont();
            // The title is enlarged by 4 points and made bold, so a 12-point font becomes 16-point
            // bold.
            Font ft2 = ft1.deriveFont((float)(ft1.getSize()+4));
            Font ft3 = ft2.deriveFont(Font.BOLD);
            txt1.setFont(ft3);
        }
    }

    public String getTitle()
    {
        return txt1.getText();
    }

    /**
     * Centres the title in a 75-column line by padding it with spaces, then asks the table model
     * to write its rows. A 35-character title gets (75-35)/2+1 = 21 leading spaces. Returns false
     * if the model's write fails or any exception is thrown; lines end with CR LF.
     */
    public boolean SaveAsText(RandomAccessFile ff)
    {
        String sp = new String("                                        ");
        try {
            if(txt1.getText().length()<75)
                    ff.writeBytes(sp.substring(0, (75-txt1.getText().length())/2+1)+txt1.getText()+"\r\n");
            else
                ff.writeBytes(txt1.getText()+"\r\n");
            
            if(!ntm.SaveAsText(ff))
            {
                return false;
            }
            ff.writeBytes("\r\n\r\n");
        }catch(Exception ex)
        {
            return false;
        }
        return true;
    }

    /**
     * Builds the report-type box. One Day starts selected, and the date fields and calendar
     * buttons stay disabled until Period is chosen. Both fields start with the current clock date,
     * not currentDate.
     */
    private JPanel initDietPeriod()
    {
        JPanel panel2 = new JPanel(new GridBagLayout());

        de = new GregorianCalendar();
        new GregorianCalendar();

        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");

       Border etchedB = BorderFactory.createEtchedBorder(Color.gray, Color.white);
       Border optionBorder = BorderFactory.createTitledBorder(etchedB, "Nutrition Report Type", TitledBorder.LEFT, TitledBorder.TOP );
       GridBagConstraints gbc = new GridBagConstraints
       (0,0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 4, 4, 0), 0, 0);
       gbc.gridwidth = GridBagConstraints.REMAINDER;

       group = new ButtonGroup();
       Box bx1 = Box.createHorizontalBox();
       dietDay = new JRadioButton("One Day", true);
       group.add(dietDay);
       bx1.add(dietDay);
       dietWeek = new JRadioButton("One Week Average");
       group.add(dietWeek);
       bx1.add(dietWeek);
       dietMonth = new JRadioButton("One Month Average");
       group.add(dietMonth);
       bx1.add(dietMonth);
       dietYear = new JRadioButton("One Year Average");
       group.add(dietYear);
       bx1.add(dietYear);
       panel2.add(bx1, gbc);


       gbc.gridy++;
       gbc.gridwidth = 1;
       gbc.weightx = 0;

       dietPeriod = new JRadioButton("Period Average From");
       group.add(dietPeriod);
       panel2.add(dietPeriod, gbc);

       gbc.gridx++;
       gbc.insets = new Insets(0, 0, 4, 4);
       Box bx2 = Box.createHorizontalBox();

       de = new GregorianCalendar();

       // The text fields take the radio button's heights with a fixed width of 68 pixels, so the
       // row keeps one height.
       Dimension sz = dietPeriod.getPreferredSize();
       sz.width = 68;
       Dimension sz1 = dietPeriod.getMinimumSize();
       sz1.width = 68;
       Dimension sz2 = dietPeriod.getMaximumSize();
       sz2.width = 68;

       bdTxt = new JTextField(fmt.format(de.getTime()));
       bdTxt.setPreferredSize(sz);
       bdTxt.setMinimumSize(sz1);
       bdTxt.setMaximumSize(sz2);

       bx2.add(bdTxt);
       
       // Each calendar button is given the text field it serves and the main frame.
       cdn1 = new calendarDownButton(bdTxt, NDCalendarFrame.mainFrame, false);
       // The calendar buttons are 21 pixels wide and as tall as the field's minimum height.
       Dimension szbt = new Dimension(21, bdTxt.getMinimumSize().height);
       cdn1.setPreferredSize(szbt);
       cdn1.setMaximumSize(szbt);
       cdn1.setMinimumSize(szbt);
       bx2.add(cdn1);

       JLabel fl = new JLabel(" To ");
       Dimension szfl = fl.getMinimumSize();
       Dimension szfl1 = fl.getPreferredSize();
       Dimension szfl2 = fl.getMaximumSize();
       // The " To " label takes the field heights so it lines up with the two date fields.
       szfl.height = sz1.height;
       szfl1.height = sz.height;
       szfl2.height = sz2.height;
       fl.setMinimumSize(szfl);
       fl.setPreferredSize(szfl1);
       fl.setMaximumSize(szfl2);
       bx2.add(fl);

       edTxt = new JTextField(fmt.format(de.getTime()));
       edTxt.setPreferredSize(sz);
       edTxt.setMinimumSize(sz1);
       edTxt.setMaximumSize(sz2);
       bx2.add(edTxt);

       // Disabled until the Period radio button is chosen; actionPerformed enables them.
       edTxt.setEnabled(false);
       bdTxt.setEnabled(false);

       cdn2 = new calendarDownButton(edTxt, NDCalendarFrame.mainFrame, false);
       szbt = new Dimension(21, edTxt.getMinimumSize().height);
       cdn2.setPreferredSize(szbt);
       cdn2.setMaximumSize(szbt);
       cdn2.setMinimumSize(szbt);
       bx2.add(cdn2);

       cdn1.setEnabled(false);
       cdn2.setEnabled(false);

       panel2.add(bx2, gbc);

       refreshButton = new JButton("Refresh");
       gbc.gridx++;
       gbc.fill = GridBagConstraints.NONE;
       gbc.insets = new Insets(0, 24, 4, 4);
       gbc.weightx = 100;
       panel2.add(refreshButton, gbc);

       panel2.setBorder(optionBorder);

      return(panel2);
   }


    /**
     * Builds the table inside a scroll pane. Cells of type RDAChartData and NutrientDefinition get
     * their own renderers. In print mode the scroll pane height is fixed at
     * rowCount*(rowHeight+rowMargin)-rowMargin-7; with 20 rows and a margin of 1 that is 20*17-1-7
     * = 332 pixels.
     */
    private JPanel setNutriPane()
    {

        nutriPane = new JPanel(new GridLayout());
        ntm = new NutriTableModel(NutriTableModel.COMBINED, false);
        JTable nt = new JTable(ntm);
        nt.setGridColor(Color.lightGray);
        nt.setRowHeight(16);
        nt.setRowSelectionAllowed(false);

        // Renderers are chosen by cell class.
        nt.setDefaultRenderer(RDAChartData.class, new NutriCellRenderer());
        nt.setDefaultRenderer(NutrientDefinition.class, new NutrientDefRenderer());

        JScrollPane jsnt = new JScrollPane(nt);
        nutriPane.add(jsnt);

        if(this.isPrint)
        {
            jsnt.setMinimumSize(new Dimension(50, -7-nt.getRowMargin()+nt.getRowCount()*(nt.getRowHeight()+nt.getRowMargin())));
            jsnt.setMaximumSize(new Dimension(11550, -7-nt.getRowMargin()+nt.getRowCount()*(nt.getRowHeight()+nt.getRowMargin())));
        }
        // Tab or Escape moves focus out of the table to the One Day button, which exists only
        // outside print mode.
        nt.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode()==KeyEvent.VK_TAB ||e.getKeyCode()==KeyEvent.VK_ESCAPE)
                    moveOutOfTable();
            }
        });

        return(nutriPane);
    }

    final void moveOutOfTable() {
        dietDay.grabFocus();
    }

     /**
      * Reloads the display only when a file was already set, and then resets to the one-day view;
      * the first assignment just stores the file.
      */
     public void setEventFile(JEventFile file)
    {
        if(this.evtFile!=null)
        {
            evtFile=file;
            this.setSelectedDate(this.currentDate, true);
        }else
        {
            evtFile=file;
        }
    }

    /**
     * The date is cloned, so later changes to the caller's calendar don't move the anchor. The
     * view always returns to One Day.
     */
    public void setSelectedDate(GregorianCalendar newDate, boolean force)
    {
        currentDate = (GregorianCalendar)newDate.clone();
        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
        txt1.setText("Nutritive Analysis "+fmt.format(currentDate.getTime()));
        if(!dietDay.isSelected())
            dietDay.setSelected(true);

        displayNutrientsData(currentDate, currentDate);
    }

   /**
    * Compares only year, month and day, ignoring time of day, and returns -1, 0 or 1. For example,
    * March 5 against March 12 gives -1.
    */
   public static int compareDate(GregorianCalendar d1, GregorianCalendar d2)
    {
        if(d1.get(GregorianCalendar.YEAR) > d2.get(GregorianCalendar.YEAR))
            return 1;
        else if(d1.get(GregorianCalendar.YEAR) < d2.get(GregorianCalendar.YEAR))
            return -1;
        else if(d1.get(GregorianCalendar.MONTH) > d2.get(GregorianCalendar.MONTH))
            return 1;
        else if(d1.get(GregorianCalendar.MONTH) < d2.get(GregorianCalendar.MONTH))
            return -1;
        else if(d1.get(GregorianCalendar.DAY_OF_MONTH) > d2.get(GregorianCalendar.DAY_OF_MONTH))
            return 1;
        else if(d1.get(GregorianCalendar.DAY_OF_MONTH) < d2.get(GregorianCalendar.DAY_OF_MONTH))
            return -1;
        else
            return 0;
    }

    /**
     * Every action starts db and de at currentDate, so each range is inclusive and ends on that
     * day. Week gives 7 days: from March 15 back to March 9. Month moves back one month and
     * forward one day: March 15 gives February 16 to March 15. Year does the same with one year.
     * One Day leaves db equal to de.
     */
    public void actionPerformed(ActionEvent e)
    {
        de = (GregorianCalendar)currentDate.clone();
        db = (GregorianCalendar)currentDate.clone();

        if (e.getSource() == dietDay)
        {

            bdTxt.setEnabled(false);
            edTxt.setEnabled(false);
            cdn1.setEnabled(false);
            cdn2.setEnabled(false);
        }else  if (e.getSource() == dietWeek)
        {

            bdTxt.setEnabled(false);
            edTxt.setEnabled(false);
            cdn1.setEnabled(false);
            cdn2.setEnabled(false);

            db.add(GregorianCalendar.DAY_OF_MONTH, -6);
        }else  if (e.getSource() == dietMonth)
        {

            bdTxt.setEnabled(false);
            edTxt.setEnabled(false);
            cdn1.setEnabled(false);
            cdn2.setEnabled(false);

            db.add(GregorianCalendar.MONTH, -1);
            db.add(GregorianCalendar.DAY_OF_MONTH, 1);
        }else  if (e.getSource() == dietYear)
        {

            bdTxt.setEnabled(false);
            edTxt.setEnabled(false);
            cdn1.setEnabled(false);
            cdn2.setEnabled(false);

            db.add(GregorianCalendar.YEAR, -1);
            db.add(GregorianCalendar.DAY_OF_MONTH, 1);
        }else if (e.getSource() == dietPeriod)
        {
            bdTxt.setEnabled(true);
            edTxt.setEnabled(true);
            cdn1.setEnabled(true);
            cdn2.setEnabled(true);
            return;
        }else if (e.getSource() == refreshButton)
        {
            // Refresh recomputes the range from whichever radio button is selected; with One Day
            // selected it falls through with db and de both at currentDate.
            if(dietPeriod.isSelected())
            {
                SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");

                Date bDate;
                Date eDate;
                try{
                    // If either field fails to parse as MM/dd/yyyy, the action ends and the
                    // display is left as it was.
                    bDate = fmt.parse(bdTxt.getText());
                    eDate = fmt.parse(edTxt.getText());
                }catch(Exception ex)
                {
                    return;
                }
                // The dates are ordered so db always holds the earlier one, whichever field it was
                // typed into.
                if(bDate.compareTo(eDate)>0)
                {
                    de.setTime(bDate);
                    db.setTime(eDate);
                }else
                {
                    de.setTime(eDate);
                    db.setTime(bDate);
                }
            }else if (dietWeek.isSelected())
            {
                db.add(GregorianCalendar.DAY_OF_MONTH, -6);
            }else if (dietMonth.isSelected())
            {
                db.add(GregorianCalendar.MONTH, -1);
                db.add(GregorianCalendar.DAY_OF_MONTH, 1);
            }else if (dietYear.isSelected())
            {
                db.add(GregorianCalendar.YEAR, -1);
                db.add(GregorianCalendar.DAY_OF_MONTH, 1);
            }
        }

        displayNutrientsData(db, de);
    }

    /**
     * Sums nutrient values from startingDate to endingDate inclusive, then divides by dayCounter.
     * dayCounter is the number of distinct days with at least one diet event, so days without
     * entries do not lower the average.
     */
    public void displayNutrientsData(GregorianCalendar ds, GregorianCalendar de)
    {
        byte[] monthName = null;
        int dayCounter=0;
        int fdn=0;
        // Clones keep the caller's calendars unchanged, because d is moved forward below.
        startingDate = (GregorianCalendar)ds.clone();
        endingDate = (GregorianCalendar)de.clone();
        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
        String s1 = fmt.format(startingDate.getTime());
        String s2 = fmt.format(endingDate.getTime());
        // Equal dates give a single-date title; otherwise the title shows the range.
        if(s1.compareTo(s2)==0)
            txt1.setText("Nutritive Analysis "+s1);
        else
            txt1.setText("Nutritive Analysis From "+s1+" To "+s2);
        LinkedList evts=null;
        GregorianCalendar d = (GregorianCalendar)startingDate.clone();
        GregorianCalendar d2 = (GregorianCalendar)endingDate.clone();
        // d2 is an exclusive bound one day past the end, so the month loop runs while d is on or
        // before endingDate.
        d2.add(GregorianCalendar.DAY_OF_MONTH, 1);
        // lastd starts at d2, a date no event in range can have, so the first counted diet event
        // always adds a day.
        GregorianCalendar lastd = d2;
        nutrients nu = new nutrients();

        JHeader hd = new JHeader(false);
        evtFile.readHeader(evtFile.defaultFileName, hd);
        // The header read from the default file is given to nu before it computes each day's RDAs.
        nu.setHeader(hd);

        int evtCounter =0;
        int foodCounter = 0;
        int unknownCounter=0;

        // The day maps hold one day's sums and are cleared after each day; the all maps collect
        // the totals over the range.
        HashMap day_values = new HashMap(39);
        HashMap day_RDAs = new HashMap(39);
        HashMap all_values = new HashMap(39);
        HashMap all_RDAs = new HashMap(39);

        // Each pass handles one month: it loads that month's events when needed, processes them,
        // then moves d to the first of the next month.
        while(compareDate(d, d2)<0)
        {
            byte[] newmn = JEventFile.makeMonthName(d);

            // reload the month's events whenever the month name changes
            if( monthName==null || monthName[0]!=newmn[0] || monthName[1]!=newmn[1] ||
                monthName[2]!=newmn[2] || monthName[3]!=newmn[3] ||
                monthName[4]!=newmn[4] || monthName[5]!=newmn[5])
            {
                monthName = newmn;
                evts = evtFile.readMonthEvents(null, monthName,null);
            }

            GregorianCalendar current_d = null;

            // A null event list is treated as an empty month.
            int n_size = evts==null?0:evts.size();
            for(int i=0; i<n_size; i++){
                JDietEvent evt = (JDietEvent)evts.get(i);

                d = evt.tm;
                // When the event date differs from the day being collected, that day is closed:
                // its RDAs are computed, both maps are added to the totals, and the day maps are
                // cleared.
                if(current_d!=null && compareDate(current_d, d)!=0)
                {
                    nu.calculateDayRDAs(day_values, day_RDAs, current_d);
                    nutrients.addDayValues(all_values, day_values);
                    nutrients.addDayValues(all_RDAs, day_RDAs);

                    day_values.clear();
                    day_RDAs.clear();
                    current_d = null;
                }
                // The first event after endingDate ends the scan of this month; the day still
                // being collected is closed below.
                if(compareDate(d, endingDate)>0)
                    break;

                // Events before startingDate are read but not summed.
                if(compareDate(d, startingDate)>=0)
                {
                    // Only diet events are summed. Other types are skipped and never count as
                    // days.
                    if(evt.type==JDietEvent.DIETFOOD)
                    {
                        if(current_d==null)
                            current_d = d;

                        JFoodItem fdList[] = evt.getFoodList();

                        if(fdList!=null)
                        {
                            for(int tl=0;tl<fdList.length;tl++)
                            {
                                // Each food item found in the food database adds its nutrients to
                                // the day's map.
                                if(FoodDBAPI.addNutrients(fdList[tl], day_values))
                                    foodCounter++;
                                else
                                    unknownCounter++;
                            }
                        }
                        evtCounter++;

                        // A day is counted each time a summed diet event's date differs from that
                        // of the previous summed event.
                        if(compareDate(lastd, d)!=0)
                        {
                            lastd = d;
                            dayCounter++;
                        }
                    }
                }
            }
            // Closes the last day collected in this month, since no later event triggered it.
            if(current_d!=null)
            {
                nu.calculateDayRDAs(day_values, day_RDAs, current_d);
                nutrients.addDayValues(all_values, day_values);
                nutrients.addDayValues(all_RDAs, day_RDAs);

                day_values.clear();
                day_RDAs.clear();
                current_d = null;
            }

            // Moves to the first of the next month so the next pass loads that month. For example,
            // an end on the 15th gives d2 the 16th, and the following 1st ends the loop. d may be
            // the last event's own date, which lastd also holds, so a copy is moved.
            d = (GregorianCalendar)d.clone();
            d.set(GregorianCalendar.DAY_OF_MONTH, 1);
            d.add(GregorianCalendar.MONTH, 1);
        }

        // The totals are put into nu, turned into its array form and divided by dayCounter.
        nu.n_value = all_values;
        nu.mapToarray();
        nu.dailyAverage(dayCounter);

        // The RDA totals are averaged the same way with the same day count.
        nutrients nuRDA = new nutrients();

        nuRDA.n_value = all_RDAs;
        nuRDA.mapToarray();
        nuRDA.dailyAverage(dayCounter);

        ntm.setNutrients(nu, nuRDA);
    }

    /**
     * Prints a single page: any page index above 0 returns NO_SUCH_PAGE.
     */
    public int print(Graphics pg, PageFormat pf, int pageIndex) throws PrinterException
    {
        if(pageIndex>0)
            return NO_SUCH_PAGE;

        double wd = pf.getImageableWidth();
        double ht = pf.getImageableHeight();
        // The panel is sized to the printable area and laid out again, so the GridBag layout fits
        // the page before it is drawn.
        this.setSize((int)wd, (int)ht);
        this.doLayout();
        this.repaint();

        Graphics2D g2 = (Graphics2D)pg;
        // The origin is moved to the printable area's corner, then the Swing component paints
        // itself onto the printer graphics.
        g2.translate(pf.getImageableX(), pf.getImageableY());
        this.print(g2);
        return PAGE_EXISTS;
    }
}
