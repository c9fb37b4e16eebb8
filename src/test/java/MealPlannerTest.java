/*
 * Checks the Meal Planner through its buttons and the File menu. Foods are added, changed and
 * deleted while calorie totals update. A menu file is loaded, a meal is scheduled into a new
 * calendar, plan pages are previewed and printed, and a saved text file reloads unchanged. Foods
 * reach pp.fdTM either through the dialogs or directly through addFood on the event thread. The
 * helper plan(planPane) reads them back as "name; weight" lines, and calories reads row 0 of
 * ntm_macronutrients.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MealPlannerTest {
  /**
   * Set by open and used to reach the desktop and calendar panes.
   */
  static NDCalendarFrame f;

  /** Opens the Meal Planner from its toolbar button. */
  static planPane open() throws Exception {
    f = Ui.start();
    Ui.tool("Meal Planner");
    Ui.until(() -> Ui.find0(f.desktop, planPane.class) != null);
    return Ui.get(() -> Ui.find0(f.desktop, planPane.class));
  }

  static String plan(planPane pp) throws Exception {
    return Ui.get(() -> {
      StringBuilder b = new StringBuilder();
      // Same "name; weight" form as a menu file line, but ending in \n instead of \r\n.
      for (JFoodItem fi : pp.fdTM.getFoodItems()) b.append(fi.name).append("; ").append(fi.weight).append("\n");
      return b.toString();
    });
  }

  /** Adds food at weight to the plan with the Add button. */
  static void add(planPane pp, String food, String weight) throws Exception {
    // The click is queued, so this thread is free to handle the dialog it opens.
    Ui.click(pp.addButton);
    DietCalendarTest.pick(food, weight);
  }

  /** Plans bananas of the weights from..to grams. */
  static void plan(planPane pp, int from, int to) throws Exception {
    // Inclusive range: plan(pp, 1, 40) adds 40 bananas, 1g to 40g.
    for (int i = from; i <= to; i++) {
      // A new variable each pass, so the lambda can capture it.
      String g = i + "g";
      Ui.edt(() -> pp.addFood(new JFoodItem(true, "Bananas, raw", g)));
    }
  }

  static String calories(planPane pp) throws Exception {
    // Row 0, column 1 holds the calorie total as text.
    return Ui.get(() -> (String) pp.ntm_macronutrients.getValueAt(0, 1));
  }

  @Test
  public void plannedFoodsAreAddedChangedAndDeletedWithTheirNutrientTotals() throws Exception {
    planPane pp = open();
    add(pp, "Apples, raw, with skin", "100g");
    add(pp, "Bananas, raw", "100g");
    assertEquals("141 kcal", calories(pp));
    // Column 2 holds an RDAChartData whose val is the total over 2000: 141 / 2000.0 = 0.0705.
    assertEquals(141 / 2000.0, Ui.get(() -> ((RDAChartData) pp.ntm_macronutrients.getValueAt(0, 2)).val), 1e-9);

    // Selects the bananas so Change acts on them.
    Ui.edt(() -> pp.fdTable.setRowSelectionInterval(1, 1));
    Ui.click(pp.changeButton);
    FoodSelDialog dlg = Ui.window(FoodSelDialog.class, "Modify Food Selection");
    assertEquals("Bananas, raw", Ui.get(() -> dlg.fnTable.getValueAt(dlg.fnTable.getSelectedRow(), 0)));
    Ui.edt(() -> dlg.wt.getEditor().setItem("200g"));
    Ui.click(dlg.button1);
    Ui.gone(dlg);
    assertEquals("Apples, raw, with skin; 100g\nBananas, raw; 200g\n", plan(pp));
    // 230 - 141 means the extra 100g of bananas adds 89 kcal. Apples are 141 - 89 = 52 kcal per
    // 100g.
    assertEquals("230 kcal", calories(pp));

    Ui.edt(() -> pp.fdTable.setRowSelectionInterval(0, 0));
    Ui.click(pp.delButton);
    // closing the question's window keeps the food
    java.awt.Window ask = Ui.window("Remove Food");
    // Closing the window without an answer must leave the plan unchanged.
    Ui.edt(() -> ask.dispatchEvent(new java.awt.event.WindowEvent(ask, java.awt.event.WindowEvent.WINDOW_CLOSING)));
    Ui.gone(ask);
    Ui.idle();
    assertEquals("Apples, raw, with skin; 100g\nBananas, raw; 200g\n", plan(pp));
    Ui.click(pp.delButton);
    Ui.answer("Remove Food", "Yes");
    Ui.idle();
    assertEquals("Bananas, raw; 200g\n", plan(pp));
    // After deleting the apples, 2 x 89 = 178 kcal remains.
    assertEquals("178 kcal", calories(pp));
  }

  @Test
  public void loadReadsAMenuFileIntoThePlan() throws Exception {
    planPane pp = open();
    File menu = Ui.file("Menu/lunch.txt");
    // The header line and the line with no semicolon add nothing. The leading spaces before the
    // cheese are dropped, as the expected plan shows.
    Files.writeString(menu.toPath(), "Lunch\r\n    Cheese, cheddar; 28g\r\nno weight here\r\nCarrots, raw; 61g\r\n");
    Ui.click(pp.loadButton);
    javax.swing.JFileChooser jfc = Ui.find(Ui.window("Load Meal Menu"), javax.swing.JFileChooser.class, null);
    // The chooser starts in the Menu folder.
    assertEquals(Ui.file("Menu").getCanonicalFile(), Ui.get(jfc::getCurrentDirectory).getCanonicalFile());
    Ui.choose("Load Meal Menu", menu);
    Ui.idle();
    assertEquals("Cheese, cheddar; 28g\nCarrots, raw; 61g\n", plan(pp));
  }

  @Test
  public void scheduleOpensACalendarWhenNoneIsAndSavesTheMealAsAnEvent() throws Exception {
    planPane pp = open();
    add(pp, "Carrots, raw", "61g");
    Ui.click(pp.scheduleButton);
    Ui.answer("Schedule Meal", "Yes");
    // No calendar is open, so answering Yes leads to this chooser, and picking meal.dcf creates
    // it.
    Ui.choose("Open/New Diet Calendar File", Ui.file("meal.dcf"));
    FoodSelection dlg = Ui.window(FoodSelection.class, "Create New Event");
    assertEquals("Carrots, raw", Ui.get(() -> dlg.fdTable.getFoodItems()[0].name));
    Ui.edt(() -> {
      dlg.txtDate.setText("05/05/2025");
      dlg.checkboxAlert.setSelected(false);
    });
    Ui.click(dlg.OkButton);
    Ui.gone(dlg);
    Ui.idle();
    // The first food of the first saved event must keep its planned weight of 61g.
    JDietEvent e = DietCalendarTest.saved(Ui.get(f::findDcfPane), DietCalendarTest.date(2025, 5, 1)).get(0);
    assertEquals("61g", e.fdList[0].weight);
  }

  /** Notes the text and the bottom edge on the page of each label painted. */
  public static class Labels extends javax.swing.plaf.metal.MetalLabelUI {
    /**
     * Static, because the UI instances are made by UIManager. It is cleared before each page is
     * printed.
     */
    static List<String> seen = new ArrayList<>();

    /**
     * UIManager calls this static factory by reflection for each label that takes this UI.
     */
    public static javax.swing.plaf.ComponentUI createUI(javax.swing.JComponent c) {
      return new Labels();
    }

    public void paint(java.awt.Graphics g, javax.swing.JComponent c) {
      // Stores the label text, "@", and its bottom edge in image coordinates. Painting translates
      // the graphics to each child, so the translation plus the label's height is its bottom.
      seen.add(((javax.swing.JLabel) c).getText() + "@" + (int) (((java.awt.Graphics2D) g).getTransform().getTranslateY() + c.getHeight()));
      super.paint(g, c);
    }
  }

  @Test
  public void printPreviewsThePlanPagesAndAnEmptyPlanHasNone() throws Exception {
    planPane pp = open();
    Ui.menu("File", "Print...");
    Ui.press("Print - Meal Planner", "Preview...");
    // An empty plan has no pages to preview.
    assertEquals("No page to preview", Ui.answer("Message", "OK"));
    Ui.press("Print - Meal Planner", "Cancel");
    plan(pp, 1, 40);
    Ui.menu("File", "Print...");
    Ui.press("Print - Meal Planner", "Preview...");
    java.awt.Window pv = Ui.window("Print Preview");
    PrintPreviewCanvas canvas = Ui.find(pv, PrintPreviewCanvas.class, null);
    // Counts the dark pixels on the first preview page.
    int page1 = Ui.inked(canvas);
    Ui.press("Print Preview", "Next");
    Ui.idle();
    int page2 = Ui.inked(canvas);
    Ui.press("Print Preview", "Next");
    Ui.press("Print Preview", "Next");
    Ui.idle();
    // Each page must show content (over 100 dark pixels), and the two pages must differ.
    assertTrue(page1 > 100 && page2 > 100 && page1 != page2);
    Ui.press("Print Preview", "Previous");
    Ui.press("Print Preview", "Previous");
    Ui.press("Print Preview", "Previous");
    Ui.idle();
    // Three Previous presses after three Next presses must land on the first page, whether or not
    // Next stops at the last page.
    assertEquals(page1, Ui.inked(canvas));
    Ui.press("Print Preview", "Close");
    Ui.press("Print - Meal Planner", "Cancel");

    // Each food is printed once, in order, and whole within the page.
    plan(pp, 41, 120);
    java.awt.print.PageFormat pf = java.awt.print.PrinterJob.getPrinterJob().defaultPage();
    List<String> rows = new ArrayList<>();
    Ui.edt(() -> {
      // Set before getPrintPages so the labels that take their UI now are Labels. The class key
      // lets UIManager find the class.
      javax.swing.UIManager.put("LabelUI", Labels.class.getName());
      javax.swing.UIManager.put(Labels.class.getName(), Labels.class);
      try {
        for (Object page : pp.getPrintPages(pf)) {
          Labels.seen.clear();
          ((java.awt.print.Printable) page).print(new java.awt.image.BufferedImage(700, 900, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics(), pf, 0);
          for (String t : Labels.seen)
            if (t.matches("\\d+g@\\d+")) rows.add(Integer.parseInt(t.split("@")[1]) <= pf.getImageableY() + pf.getImageableHeight() ? t.split("@")[0] : "clipped");
        }
      } catch (java.awt.print.PrinterException e) {
        throw new RuntimeException(e);
      } finally {
        // Removes the override so later labels get the look and feel's own UI.
        javax.swing.UIManager.put("LabelUI", null);
      }
    });
    List<String> all = new ArrayList<>();
    for (int i = 1; i <= 120; i++) all.add(i + "g");
    // Exactly 1g to 120g in order means no food is missing, repeated or clipped across the pages.
    assertEquals(all, rows);
  }

  @Test
  public void saveAsTextWritesTheMenuThatLoadReadsBack() throws Exception {
    planPane pp = open();
    Ui.edt(() -> {
      // A weight with commas and parentheses tests that save and load keep it whole.
      pp.addFood(new JFoodItem(true, "Egg, whole, raw, fresh", "1 serving (each serving=1 large, 50g)"));
      pp.addFood(new JFoodItem(true, "Oranges, raw, navel", "140g"));
    });
    String text = Ui.saveAsText("Save As Text File - Meal Planner", Ui.file("plan.txt"));
    assertEquals("Egg, whole, raw, fresh; 1 serving (each serving=1 large, 50g)\r\nOranges, raw, navel; 140g\r\n", text);
    String before = plan(pp);
    // A fresh planner is opened, so the reloaded plan comes only from the file.
    Ui.closeAll();
    planPane pp2 = open();
    Ui.click(pp2.loadButton);
    Ui.choose("Load Meal Menu", Ui.file("plan.txt"));
    Ui.idle();
    assertEquals(before, plan(pp2));
  }
}
