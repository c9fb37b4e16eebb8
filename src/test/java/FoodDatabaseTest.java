/*
 * GUI tests drive the Food Database window of a running NDCalendarFrame through the Ui helper
 * class, then check the group tree, the food list, the macronutrient table and the files written
 * under User Data. Each test calls open() before any helper that reads the pane, since open()
 * stores the frame in f and find() reads its desktop. Helpers read Swing state inside Ui.get and
 * change it inside Ui.edt, then call Ui.idle before a caller looks at the result. createFruitMix
 * builds a user food through the Create Food Entry dialog and serves several tests as their own
 * user data.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class FoodDatabaseTest {
  /**
   * Shared frame; each open() replaces it, and find() and tests that look up other panes on its
   * desktop read the latest one.
   */
  static NDCalendarFrame f;

  /** Opens the Food Database window from the File menu. */
  static FoodDBPane open() throws Exception {
    f = Ui.start();
    Ui.menu("File", "Open Food Database");
    // The pane may appear after the menu action returns, so the test waits on find() before
    // fetching the pane.
    Ui.until(() -> find() != null);
    return Ui.get(FoodDatabaseTest::find);
  }

  /** The open Food Database pane, or null; called on the event thread. */
  static FoodDBPane find() {
    // Takes the first internal frame whose content pane is a FoodDBPane; gives null when no such
    // frame exists.
    for (javax.swing.JInternalFrame jif : f.desktop.getAllFrames())
      if (jif.getContentPane() instanceof FoodDBPane) return (FoodDBPane) jif.getContentPane();
    return null;
  }

  /** Clicks the tree node at this path of names below the hidden root. */
  static void group(FoodDBPane db, String... names) throws Exception {
    Ui.edt(() -> {
      // Each name descends one level from the root. A name that matches no child leaves n in
      // place, so group(db, "USDA SR", "Nope") selects "USDA SR" itself.
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) db.groupTree.getModel().getRoot();
      for (String name : names)
        for (int i = 0; i < n.getChildCount(); i++)
          if (name.equals(((DefaultMutableTreeNode) n.getChildAt(i)).getUserObject())) {
            n = (DefaultMutableTreeNode) n.getChildAt(i);
            // Stops at the first matching child, so a repeated name resolves to the earliest one.
            break;
          }
      db.groupTree.setSelectionPath(new TreePath(n.getPath()));
    });
    // Lets the list reload that the new selection triggers finish before the caller reads foods().
    Ui.idle();
  }

  static List<String> foods(FoodDBPane db) throws Exception {
    return Ui.get(() -> {
      List<String> l = new ArrayList<>();
      // Column 0 of every row in display order, so the list also shows the current sort and search
      // results.
      for (int r = 0; r < db.fdnames.getRowCount(); r++) l.add((String) db.fdnames.getValueAt(r, 0));
      return l;
    });
  }

  /** Clicks the food in the list. */
  static void food(FoodDBPane db, String name) throws Exception {
    // The row is found by exact name, so the caller must pass the name as listed.
    int row = foods(db).indexOf(name);
    java.awt.Rectangle r = Ui.get(() -> db.fdnames.getCellRect(row, 0, true));
    // A press and a release five pixels inside the cell make a single click on it rather than on
    // its border.
    Ui.mouse(db.fdnames, MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + 5, 1, false);
    Ui.mouse(db.fdnames, MouseEvent.MOUSE_RELEASED, r.x + 5, r.y + 5, 1, false);
    Ui.idle();
  }

  /** Clicks the popup item of the button with this text (Add To... or Sort By...). */
  static void popup(FoodDBPane db, String button, javax.swing.JPopupMenu menu, String item) throws Exception {
    // The button is looked up by its text and clicked first to show the popup, whose items are
    // then searched in menu, not in the pane.
    Ui.click(Ui.find(db, AbstractButton.class, button));
    Ui.idle();
    Ui.click(Ui.find(menu, AbstractButton.class, item));
    Ui.idle();
  }

  /** Types name into the tree's in-place editor and presses Enter. */
  static void editGroup(FoodDBPane db, String name) throws Exception {
    // The menu command starts editing; the editor's text field can only be found once the tree is
    // editing.
    Ui.until(db.groupTree::isEditing);
    // A null text takes the first JTextField inside the tree, which is the in-place editor.
    JTextField ed = Ui.find(db.groupTree, JTextField.class, null);
    Ui.edt(() -> ed.setText(name));
    // Posted without waiting, so a modal message raised by the commit can still be answered by the
    // caller afterwards, as refused() does.
    Ui.later(ed::postActionEvent);
  }

  /** Commits name from Food > item > Food Group and answers the refusal; gives its message. */
  static String refused(FoodDBPane db, String item, String name, String title) throws Exception {
    Ui.menu("Food", item, "Food Group");
    editGroup(db, name);
    // The title picks the message dialog; the returned text is the refusal the test checks.
    String message = Ui.answer(title, "OK");
    Ui.idle();
    return message;
  }

  static List<String> userGroups(FoodDBPane db) throws Exception {
    return Ui.get(() -> {
      List<String> l = new ArrayList<>();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) db.groupTree.getModel().getRoot();
      // Index 3 is the USER DATA node, as the first test's order of top nodes shows; its children
      // come back in tree order, which the tests expect to be alphabetical.
      javax.swing.tree.TreeNode u = root.getChildAt(3);
      for (int i = 0; i < u.getChildCount(); i++) l.add((String) ((DefaultMutableTreeNode) u.getChildAt(i)).getUserObject());
      return l;
    });
  }

  /** Clicks a cell of a table of a dialog, which opens its editing dialog. */
  static void cell(javax.swing.JTable t, int row, int col) throws Exception {
    java.awt.Rectangle r = Ui.get(() -> t.getCellRect(row, col, true));
    // Only a press is sent, three pixels inside the cell; that is enough to open the cell's
    // editing dialog.
    Ui.mouse(t, MouseEvent.MOUSE_PRESSED, r.x + 3, r.y + 3, 1, false);
  }

  /** Picks food at weight in the open Select Food dialog of an ingredient cell. */
  static void ingredient(String food, String weight) throws Exception {
    FoodDialog fd = Ui.window(FoodDialog.class, "Select Food");
    Ui.edt(() -> {
      // Both the food row and the weight text are set in one event-thread task before the dialog
      // is confirmed.
      Ui.select(fd.fnTable, food);
      fd.wt.getEditor().setItem(weight);
    });
    Ui.click(fd.button1);
    // Waits until the dialog closes, so the next cell click does not land while it is still up.
    Ui.gone(fd);
  }

  static String calories(FoodDBPane db) throws Exception {
    // Row 0, column 1 is the calories text with its unit, such as "89 kcal".
    return Ui.get(() -> (String) db.ntm_macronutrients.getValueAt(0, 1));
  }

  static double caloriesRDA(FoodDBPane db) throws Exception {
    // Column 2 holds an RDAChartData whose val is the calories over the reference, e.g. 89 / 2000
    // for the default user.
    return Ui.get(() -> ((RDAChartData) db.ntm_macronutrients.getValueAt(0, 2)).val);
  }

  @Test
  public void browseShowsGroupsFoodsAndNutrientsOfTheChosenAmountForTheCalendarUser() throws Exception {
    FoodDBPane db = open();
    List<String> top = Ui.get(() -> {
      List<String> l = new ArrayList<>();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) db.groupTree.getModel().getRoot();
      for (int i = 0; i < root.getChildCount(); i++) l.add((String) ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject());
      // The count of USDA SR's children is appended so one assertion checks the names and the
      // count.
      l.add(String.valueOf(root.getChildAt(2).getChildCount()));
      return l;
    });
    assertEquals(List.of("My Favorite Food", "USDA SR + USER DATA", "USDA SR", "USER DATA", "3"), top);
    group(db, "USDA SR", "Fruits and Fruit Juices");
    assertEquals(List.of("Apples, raw, with skin", "Bananas, raw", "Oranges, raw, navel"), foods(db));
    food(db, "Bananas, raw");
    assertEquals("1 serving (each serving=1 medium, 118g)", Ui.get(db::getSelAmount));
    // 89 kcal per 100 g times 118 g is 105.02 kcal for one medium banana.
    assertEquals("105.02 kcal", calories(db));
    // Lowering the spinner value by one raises the amount from 1 to 1.1 serving, and 105.02 × 1.1
    // = 115.522 kcal.
    Ui.edt(() -> db.amtSC.setValue(db.amtSC.getValue() - 1));
    assertEquals("1.1 serving (each serving=1 medium, 118g)", Ui.get(db::getSelAmount));
    assertEquals("115.522 kcal", calories(db));
    Ui.edt(() -> db.selAmount.setSelectedItem("100.0g"));
    // At 100.0g the value is the per-100 g figure, 89 kcal.
    assertEquals("89 kcal", calories(db));
    assertEquals(89 / 2000.0, caloriesRDA(db), 1e-9);

    JHeader hd = new JHeader(false);
    hd.calories = 1000;
    hd.yob += 20; // a child of 10
    // Writes a calendar file whose user has a 1000 kcal reference, so a pane opened after this
    // calendar gives 89 / 1000.
    new JEventFile(Ui.file("user.dcf").getPath()).writeHeader(null, hd, true);
    // All windows are closed so the pane opened next is built for the calendar's user, not the
    // default one.
    Ui.closeAll();
    Ui.tool("Diet Calendar");
    Ui.choose("Open/New Diet Calendar File", Ui.file("user.dcf"));
    Ui.until(() -> f.findDcfPane() != null);
    Ui.tool("Food Database");
    Ui.until(() -> find() != null);
    FoodDBPane db2 = Ui.get(FoodDatabaseTest::find);
    group(db2, "USDA SR", "Fruits and Fruit Juices");
    food(db2, "Bananas, raw");
    Ui.edt(() -> db2.selAmount.setSelectedItem("100.0g"));
    assertEquals(89 / 1000.0, caloriesRDA(db2), 1e-9);
    // the reference of the child's zinc, which the sample foods lack
    assertEquals(8, new nutrients(hd).nutrientRDA(nutrients.Zinc_FIELD), 0);
  }

  @Test
  public void typingAFoodNameFindsItUpToTheLastOneAlsoWhenChangingAPlannedFood() throws Exception {
    FoodDBPane db = open();
    Ui.edt(() -> {
      javax.swing.JInternalFrame jif = (javax.swing.JInternalFrame) javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JInternalFrame.class, db);
      // The system property H can replace the default height of 400, which changes how far the
      // list can scroll.
      jif.setSize(700, Integer.getInteger("H", 400));
      jif.validate();
    });
    Ui.idle();
    // The typed text is lowercase while the listed name is capitalized; the scroll check below
    // depends on the match being found anyway.
    Ui.edt(() -> db.selFn.setText("oranges, raw, navel"));
    Ui.idle();
    // the list scrolls so that the row above the match is the top one, as far as it can scroll
    assertEquals(Ui.get(() -> Math.min(db.fdnames.getCellRect(6, 0, true).y, db.fdnames.getHeight() - db.fdnames.getVisibleRect().height)),
        Ui.get(() -> db.fdnames.getVisibleRect().y));

    Ui.menu("File", "Open Meal Planner");
    Ui.until(() -> Ui.find0(f.desktop, planPane.class) != null);
    planPane pp = Ui.get(() -> Ui.find0(f.desktop, planPane.class));
    // Adds a 140g orange so the planner has one row to select and change.
    MealPlannerTest.add(pp, "Oranges, raw, navel", "140g");
    Ui.edt(() -> pp.fdTable.setRowSelectionInterval(0, 0));
    Ui.click(pp.changeButton);
    FoodSelDialog dlg = Ui.window(FoodSelDialog.class, "Modify Food Selection");
    // The Modify Food Selection dialog opens with the planned food already selected in its list.
    assertEquals("Oranges, raw, navel", Ui.get(() -> dlg.fnTable.getValueAt(dlg.fnTable.getSelectedRow(), 0)));
    Ui.click(dlg.button2);
  }

  @Test
  public void searchKeepsTheFoodsHoldingEveryWordWithinTheNode() throws Exception {
    FoodDBPane db = open();
    // Words joined by + must all appear, so only the apple, not every raw food, is kept.
    Ui.edt(() -> db.selFn.setText("apple+raw"));
    Ui.click(Ui.find(db, AbstractButton.class, "Search"));
    Ui.idle();
    assertEquals(List.of("Apples, raw, with skin"), foods(db));
    group(db, "USDA SR", "Vegetables and Vegetable Products");
    Ui.edt(() -> db.selFn.setText("raw"));
    Ui.click(Ui.find(db, AbstractButton.class, "Search"));
    Ui.idle();
    // The search runs within the selected node, so only the two raw vegetables of that group
    // remain.
    assertEquals(List.of("Broccoli, raw", "Carrots, raw"), foods(db));
    Ui.edt(() -> db.selFn.setText(""));
    Ui.click(Ui.find(db, AbstractButton.class, "Search"));
    Ui.idle();
    // An empty search leaves the node's list as it was.
    assertEquals(List.of("Broccoli, raw", "Carrots, raw"), foods(db));

    // a word ending the name: plural, one letter, or the key's start before other letters
    for (String name : List.of("Fruit cups", "Mix AB", "Mix B")) {
      createFruitMix(name, "Words");
      Ui.idle();
    }
    group(db, "USER DATA", "Words");
    for (String[] key : new String[][] {{"b", "[Mix B]"}, {"ac", "[]"}, {"cup", "[Fruit cups]"}, {"a", "[]"}}) {
      Ui.edt(() -> db.selFn.setText(key[0]));
      Ui.click(Ui.find(db, AbstractButton.class, "Search"));
      Ui.idle();
      // key[0] is the assertion message, so a failure names the search text that broke.
      assertEquals(key[0], key[1], foods(db).toString());
    }
  }

  @Test
  public void sortByANutrientListsHighestFirstThenLowestFirstWithUserFoodsPer100g() throws Exception {
    FoodDBPane db = open();
    group(db, "USDA SR");
    popup(db, "Sort By...", db.sortbyPopup, "Calories");
    // The first Calories sort puts the highest value first: butter at the top, broccoli last of
    // the eight USDA foods.
    assertEquals("Butter, salted", foods(db).get(0));
    assertEquals("Broccoli, raw", foods(db).get(7));
    // Choosing the same nutrient again reverses the order, lowest first.
    popup(db, "Sort By...", db.sortbyPopup, "Calories");
    assertEquals("Broccoli, raw", foods(db).get(0));
    group(db, "USDA SR + USER DATA");
    group(db, "USDA SR");
    // Leaving the node and coming back drops the sort, so the list starts again with apples.
    assertEquals("Apples, raw, with skin", foods(db).get(0));

    // 99.83 kcal a serving of 150 g is 66.55 kcal per 100 g, between Bananas (89) and Apples (52).
    createFruitMix("Fruit salad");
    Ui.idle();
    group(db, "USDA SR + USER DATA");
    popup(db, "Sort By...", db.sortbyPopup, "Calories");
    List<String> l = foods(db);
    assertTrue(l.toString(), l.indexOf("Bananas, raw") < l.indexOf("Fruit salad") && l.indexOf("Fruit salad") < l.indexOf("Apples, raw, with skin"));
  }

  @Test
  public void favouritesAreAddedSavedAndRemoved() throws Exception {
    FoodDBPane db = open();
    File fav = Ui.file("User Data/favorites.txt");
    food(db, "Carrots, raw");
    popup(db, "Add To...", db.addtoPopup, "My Favorite Food");
    food(db, "Bananas, raw");
    popup(db, "Add To...", db.addtoPopup, "My Favorite Food");
    // The favourites file keeps names sorted with CRLF line ends: bananas come before carrots
    // although added later.
    assertEquals("Bananas, raw\r\nCarrots, raw\r\n", Files.readString(fav.toPath()));
    group(db, "My Favorite Food");
    assertEquals(List.of("Bananas, raw", "Carrots, raw"), foods(db));
    food(db, "Carrots, raw");
    // Deleting inside My Favorite Food removes the entry from both the list and the file.
    Ui.menu("Food", "Delete", "Food Entry");
    Ui.idle();
    assertEquals(List.of("Bananas, raw"), foods(db));
    assertEquals("Bananas, raw\r\n", Files.readString(fav.toPath()));
  }

  @Test
  public void addToMealPlannerOpensThePlannerWithTheFood() throws Exception {
    FoodDBPane db = open();
    food(db, "Egg, whole, raw, fresh");
    popup(db, "Add To...", db.addtoPopup, "Meal Planner");
    // popup() already waited for idle, so the planner is looked up without a further wait.
    planPane pp = Ui.get(() -> Ui.find0(f.desktop, planPane.class));
    JFoodItem[] fl = Ui.get(() -> pp.fdTM.getFoodItems());
    assertEquals(1, fl.length);
    assertEquals("Egg, whole, raw, fresh", fl[0].name);
    // The planned weight is the food's first serving description, as the pane shows it.
    assertEquals("1 serving (each serving=1 large, 50g)", fl[0].weight);
  }

  @Test
  public void userFoodGroupsAreCreatedRenamedAndDeletedAsFolders() throws Exception {
    List<Throwable> thrown = new ArrayList<>();
    // Only exceptions on the event thread are recorded, because they would not fail the test
    // thread; the list is checked once the refusals are done.
    Thread.setDefaultUncaughtExceptionHandler((t, x) -> {
      if (java.awt.EventQueue.isDispatchThread()) thrown.add(x);
    });
    FoodDBPane db = open();
    Ui.menu("Food", "Create", "Food Group");
    editGroup(db, "Snacks");
    Ui.idle();
    Ui.menu("Food", "Create", "Food Group");
    editGroup(db, "Drinks");
    Ui.idle();
    // Drinks comes before Snacks although created later, as the group list is sorted.
    assertEquals(List.of("Drinks", "Snacks"), userGroups(db));
    assertTrue(Ui.file("User Data/Snacks").isDirectory() && Ui.file("User Data/Drinks").isDirectory());

    group(db, "USER DATA", "Drinks");
    Ui.menu("Food", "Edit", "Food Group");
    editGroup(db, "Tea");
    Ui.idle();
    assertEquals(List.of("Snacks", "Tea"), userGroups(db));
    // Renaming moves the folder: Tea exists and Drinks is gone.
    assertTrue(Ui.file("User Data/Tea").isDirectory() && !Ui.file("User Data/Drinks").exists());

    group(db, "USER DATA", "Tea");
    // "snacks" clashes with "Snacks" although the case differs, so the rename is refused with a
    // message naming the existing group.
    assertEquals("Snacks: Group already exists!", refused(db, "Edit", "snacks", "Rename Food Group"));
    assertEquals(List.of("Snacks", "Tea"), userGroups(db));
    // Create refuses the same clash, and its message also comes under the Rename Food Group title.
    assertEquals("Snacks: Group already exists!", refused(db, "Create", "snacks", "Rename Food Group"));
    assertEquals(List.of("Snacks", "Tea"), userGroups(db));

    // names that sort last are checked too
    assertEquals("zz/a: group creation failed. Avoid \\ or / in group name!", refused(db, "Create", "zz/a", "New Food Group"));
    assertEquals(List.of("Snacks", "Tea"), userGroups(db));
    group(db, "USER DATA", "Snacks");
    assertEquals("Snacks==>zz/b: change failed. Avoid \\ or / in group name!", refused(db, "Edit", "zz/b", "Rename Food Group"));
    assertEquals(List.of("Snacks", "Tea"), userGroups(db));
    // The refused slash names leave no folder behind.
    assertFalse(Ui.file("User Data/zz").exists());
    // The handler is reset before the assertion, so a failure here does not leave it set.
    Thread.setDefaultUncaughtExceptionHandler(null);
    assertEquals(List.of(), thrown);

    group(db, "USER DATA", "Tea");
    Ui.menu("Food", "Delete", "Food Group");
    // Deleting needs a Yes in the confirmation, after which both the node and the folder are gone.
    Ui.answer("Remove Food Group", "Yes");
    Ui.idle();
    assertEquals(List.of("Snacks"), userGroups(db));
    assertFalse(Ui.file("User Data/Tea").exists());
  }

  /** Creates the user food "Fruit mix" in group Snacks, from two fruits, as the Create Food Entry dialog does. */
  static void createFruitMix(String name) throws Exception {
    createFruitMix(name, "Snacks");
  }

  static void createFruitMix(String name, String group) throws Exception {
    // Callers choose the group; a group name that cannot be a folder keeps the dialog open, as one
    // test relies on.
    Ui.menu("Food", "Create", "Food Entry");
    FoodEntryDialog dlg = Ui.window(FoodEntryDialog.class, "Create New Food Entry");
    FoodEntryDialog.FoodEntry fe = dlg.foodEntry;
    Ui.edt(() -> {
      fe.fnText.setText(name);
      fe.fgc.getEditor().setItem(group);
      fe.txtDesc.setText("Slice and mix.");
    });
    cell(fe.ingTable, 0, 0);
    // Ingredient rows 0 and 1 each open a Select Food dialog that ingredient() fills and confirms.
    ingredient("Apples, raw, with skin", "182g");
    cell(fe.ingTable, 1, 0);
    ingredient("Bananas, raw", "118g");
    cell(fe.measureT, 0, 0);
    measureEditDialog me = Ui.window(measureEditDialog.class, "Edit Food Serving Data");
    Ui.edt(() -> {
      me.svrDesc.setText("1 cup");
      me.wtDesc.setText("150");
    });
    Ui.click(me.button1);
    // A weight without g or oz is refused first; the test answers the message and retypes it as
    // "150 g".
    assertEquals("Weight description should be in g or oz, e.g. 5.5 g, 2.0 oz", Ui.answer("Incorrect Data", "OK"));
    Ui.edt(() -> me.wtDesc.setText("150 g"));
    Ui.click(me.button1);
    Ui.gone(me);
    Ui.mouse(fe.yieldText, MouseEvent.MOUSE_CLICKED, 3, 3, 1, false);
    Ui.edt(() -> fe.svrsc.setValue(997));
    Ui.edt(() -> fe.ssCB.setSelectedIndex(0));
    Ui.click(fe.countCheck);
    Ui.idle();
    // The dialog is confirmed without waiting for it to close, since a refusal may follow that the
    // caller must answer.
    Ui.click(dlg.button1);
  }

  @Test
  public void createdUserFoodIsSavedToItsGroupFolderAndListedWithItsNutrients() throws Exception {
    FoodDBPane db = open();
    // The name of a USDA food is refused, and the dialog stays open for a new name.
    createFruitMix("Bananas, raw");
    assertEquals("The food entry:\nBananas, raw\nalready exists, cannot override.", Ui.answer("Create Food Entry", "OK"));
    FoodEntryDialog dlg = Ui.window(FoodEntryDialog.class, "Create New Food Entry");
    Ui.edt(() -> dlg.foodEntry.fnText.setText("Fruit mix"));
    Ui.click(dlg.button1);
    Ui.gone(dlg);
    String file = Files.readString(Ui.file("User Data/Snacks/Fruit mix").toPath());
    // a group that can't be a folder keeps the dialog open
    Files.writeString(Ui.file("User Data/Plain").toPath(), "");
    createFruitMix("Fruit lost", "Plain");
    FoodEntryDialog lost = Ui.window(FoodEntryDialog.class, "Create New Food Entry");
    Ui.click(lost.button2);
    Ui.gone(lost);
    assertEquals(FoodDBAPI.FAVORITE_DB, FoodDBAPI.getFoodDB("Fruit lost"));
    // 182 g of apple at 52 kcal/100 g plus 118 g of banana at 89 kcal/100 g make 199.66 kcal; over
    // a yield of 2 servings that is 99.83 kcal each.
    assertTrue(file, file.startsWith("$begin$nutrients\r\nsize^1 serving(each serving=1 cup, 150 g)\r\n208^99.83"));
    assertTrue(file, file.contains("$begin$ingredients\r\n1^Apples, raw, with skin^182g\r\n1^Bananas, raw^118g\r\n$end$"));
    // The yield of 2.0 servings equals the 300 g of ingredients over the 150 g serving.
    assertTrue(file, file.contains("$begin$procedure\r\nSlice and mix.\r\n$end$\r\n$yield$^2.0 serving\r\n$begin$measurements\r\n1 cup^150 g\r\n$end$\r\n$count$\r\n"));
    group(db, "USER DATA", "Snacks");
    assertTrue(foods(db).contains("Fruit mix"));
    food(db, "Fruit mix");
    assertEquals("1 serving (each serving=1 cup, 150 g)", Ui.get(db::getSelAmount));
    assertTrue(calories(db), calories(db).startsWith("99.83"));
  }

  @Test
  public void editedUserFoodIsSavedAndMovedWithANewNameAndGroup() throws Exception {
    FoodDBPane db = open();
    createFruitMix("Fruit cup");
    Ui.idle();
    group(db, "USER DATA", "Snacks");
    food(db, "Fruit cup");
    Ui.menu("Food", "Edit", "Food Entry");
    FoodEntryDialog dlg = Ui.window(FoodEntryDialog.class, "Edit Food Entry");
    FoodEntryDialog.FoodEntry fe = dlg.foodEntry;
    // The edit check box and aRDA are clicked before the values are changed; the saved file then
    // carries the $edit$ and $useRDA$ markers.
    Ui.click(fe.editCheck);
    Ui.click(fe.aRDA);
    Ui.idle();
    Ui.edt(() -> {
      fe.fnText.setText("Fruit bowl");
      fe.fgc.getEditor().setItem("Desserts");
      fe.nutriTableModel.setValueAt(120.0, 0, 1);
      fe.nutriTableModel.setValueAt(50.0, 1, 3);
    });
    Ui.click(dlg.button1);
    Ui.gone(dlg);
    // Saving under a new name and group removes the old file and writes one in the new group's
    // folder.
    assertFalse(Ui.file("User Data/Snacks/Fruit cup").exists());
    String file = Files.readString(Ui.file("User Data/Desserts/Fruit bowl").toPath());
    assertTrue(file, file.contains("208^120.0\r\n204^25.0\r\n") && file.contains("$edit$$useRDA$"));
    group(db, "USER DATA", "Desserts");
    assertEquals(List.of("Fruit bowl"), foods(db));
  }

  @Test
  public void viewShowsAUsdaOrAUserFoodReadOnly() throws Exception {
    FoodDBPane db = open();
    group(db, "USDA SR", "Fruits and Fruit Juices");
    food(db, "Bananas, raw");
    Ui.menu("Food", "View Food Entry");
    FoodEntryDialog dlg = Ui.window(FoodEntryDialog.class, "View Food Entry");
    FoodEntryDialog.FoodEntry fe = dlg.foodEntry;
    assertFalse(Ui.get(fe.fnText::isEditable));
    assertEquals("Bananas, raw", Ui.get(fe.fnText::getText));
    assertEquals("1 medium^118g", Ui.get(() -> fe.measureTM.getValueAt(0, 0)));
    assertEquals(89.0, Ui.get(() -> fe.nutriTableModel.getValueAt(0, 1)));
    // A viewed food's nutrient table is disabled, so its values cannot be edited.
    assertFalse(Ui.get(fe.nutriTable::isEnabled));
    Ui.press("View Food Entry", "Close");
    Ui.gone(dlg);

    createFruitMix("Fruit plate");
    Ui.idle();
    group(db, "USER DATA", "Snacks");
    java.awt.Rectangle r = Ui.get(() -> db.fdnames.getCellRect(0, 0, true));
    Ui.mouse(db.fdnames, MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + 5, 1, false);
    // A press followed by a double click on the first user food opens it for viewing without the
    // Food menu.
    Ui.mouse(db.fdnames, MouseEvent.MOUSE_CLICKED, r.x + 5, r.y + 5, 2, false);
    FoodEntryDialog view = Ui.window(FoodEntryDialog.class, "View Food Entry");
    assertEquals("Bananas, raw", Ui.get(() -> ((JFoodItem) view.foodEntry.ingTableModel.getValueAt(1, 0)).name));
    // The food list reloaded from its file gives each line of the preparation its line break.
    assertEquals("Slice and mix.", Ui.get(view.foodEntry.txtDesc::getText).trim());
    Ui.press("View Food Entry", "Close");
    Ui.gone(view);
    // Saving as text after viewing writes the selected user food with its serving, ingredients and
    // process.
    String text = Ui.saveAsText("Save As Text File - Food Database", Ui.file("viewed.txt"));
    assertTrue(text, text.contains("      1 cup; 150 g\r\nIngredient List:\r\n      Apples, raw, with skin; 182g\r\n"
        + "      Bananas, raw; 118g\r\nProcess: Slice and mix.") && text.contains("Nutrition Values: ("));
  }

  @Test
  public void deleteRemovesAUserFoodFileButNeverAUsdaFood() throws Exception {
    FoodDBPane db = open();
    createFruitMix("Fruit bits");
    Ui.idle();
    food(db, "Bananas, raw");
    // The Delete Food Entry item is disabled while a USDA food is selected.
    assertFalse(Ui.get(Ui.menu("Food", "Delete", "Food Entry")::isEnabled));
    group(db, "USER DATA", "Snacks");
    food(db, "Fruit bits");
    Ui.menu("Food", "Delete", "Food Entry");
    // The confirmation asks before the user food's file is removed.
    assertTrue(Ui.answer("Remove Food Entry", "Yes").contains("Do you really want to remove the food entry:"));
    Ui.idle();
    assertFalse(Ui.file("User Data/Snacks/Fruit bits").exists());
    assertFalse(foods(db).contains("Fruit bits"));
  }

  @Test
  public void printPreviewsTheSelectedFoodAndAsksForOneWhenNoneIs() throws Exception {
    FoodDBPane db = open();
    Ui.menu("File", "Print...");
    // With no food selected, Print only asks the user to select one first.
    assertEquals("Please select an entry in Food Name list,\nthen do Print again.", Ui.answer("Print - Food Database Entry", "OK"));
    food(db, "Cheese, cheddar");
    Ui.menu("File", "Print...");
    Ui.press("Print - Food Database Entry", "Preview...");
    java.awt.Window pv = Ui.window("Print Preview");
    // More than 100 inked pixels on the preview canvas show the food was drawn.
    assertTrue(Ui.inked(Ui.find(pv, PrintPreviewCanvas.class, null)) > 100);
    Ui.press("Print Preview", "Close");
    Ui.gone(pv);
    Ui.press("Print - Food Database Entry", "Cancel");
  }

  @Test
  public void saveAsTextWritesTheSelectedFoodWithItsNutritionValues() throws Exception {
    FoodDBPane db = open();
    food(db, "Bananas, raw");
    String text = Ui.saveAsText("Save As Text File - Food Database", Ui.file("banana.txt"));
    assertTrue(text, text.startsWith("Food Group: Fruits and Fruit Juices\r\nFood Name:  Bananas, raw\r\n"
        + "Measurement and Amount:\r\n      1 medium; 118g\r\nNutrition Values: ("));
    // Each nutrient line pads its name to a fixed column before the value and unit.
    assertTrue(text, text.contains("\r\nCalories                            89.0 kcal\r\n"));
    assertTrue(text, text.endsWith("Sodium, Na                          1.0 mg\r\n"));
  }
}
