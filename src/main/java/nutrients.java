/*
 * Holds a fixed table of nutrient ids, units, names and descriptions, and computes reference daily
 * amounts that eaten totals are measured against. The first NUMBER_OF_NUTRIENTS rows of nid line
 * up with the *_FIELD constants, so one field index selects both a slot in the amount array and
 * the id string used as the key in the HashMaps passed between methods. Totals arrive as id-keyed
 * maps: addDayValues sums one day's map into a running map, mapToarray copies n_value into amount,
 * and countFatCalories and dailyAverage then adjust that array in place. nutrientRDA picks a
 * reference value from age, gender and condition, sending fields up to MACRONUTIRENT_FIELD to
 * macronutrientRDA, which takes calorie and fat targets from the JHeader. calculateDayRDAs turns
 * one day's amounts into ratios of those references, and getCaloryStrings and getRDACaloryString
 * build caret-separated text rows of calorie estimates.
 */
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * An instance pairs one amount array with one JHeader; the static table and static methods need
 * neither and can be used without creating an instance.
 */
public class nutrients
{
/**
 * Bounds every loop in this class, so only rows 0 to 38 of nid are ever read by them; rows after
 * index 38 are reachable only by direct indexing from outside.
 */
public final static int NUMBER_OF_NUTRIENTS = 39;
/**
 * Matches the number of amino acid rows that follow the first 39 rows of nid, from Alanine through
 * Hydroxyproline.
 */
public final static int NUMBER_OF_AMINOACIDS = 19;
/**
 * Equals the id of the Molybdenum row at index 33; the ids that start with X sit at rows 21, 26,
 * 28, 29 and 33, and X05 is the last of them in table order.
 */
public final static String LASTID_DEF_NUTRIENT = "X05";
/**
 * Each row holds id, unit, display name and description in that order; column 0 is the key used in
 * every HashMap here. Many rows carry "0" in the description slot. The calories-from-fat row has
 * "???" as its id, and that string is the key under which calculateDayRDAs stores the fat calories
 * it computes.
 */
public static String[][] nid = {   // nutrient ID, unit, name, description
{"208","kcal","Calories","The energy stored in food is measured in terms of calories.\n" + 
"A gram of fat contains approximately 9 calories. \n" +
"A gram of carbohydrate or protein contains approximately 4 calories.\n" +
"The 'calorie' measure used commonly to discuss the energy content of\n" +
"food is actually a kilocalorie (kcal); this is the amount of\n" +
"energy required to raise one kilogram of water (about 2.2 pounds) one\n" +
"degree Centigrade."},
{"204","g","Total Fat", "All kind of fat in the food" },
{"606","g","Saturated Fat","Saturated fat plus trans-fat intake\n"+
                      "should not exceed 10 percent of total calories each day\n" +
					  "for healthy people. Saturated fat should be less than 7%\n" +
                      "of total calories for people with coronary heart disease,\n" +
                      "diabetes or high LDL cholesterol."},
{"645","g","Monounsaturated Fat","Monounsaturated Fat tends to lower LDL cholesterol \n"+
                                  "(the bad cholesterol)."},
{"646","g","Polyunsaturated Fat", " Polyunsaturated Fat includes 'good' fat such as omega-3,6,9"},
{"605","g","Trans-saturated Fat", " 'Bad' Fat " },
{"???","kcal", "Calories from fat", "The percentage of calories from fat (other than \n" +
                                 "carbohydrates and protein)"},
{"601","mg","Cholesterol", "Cholesterol is a waxy, fat-like substance that's\n" +
                       "made in the body by the liver and serves many\n" +
                       "vital functions.\n" + 
                       "Low-density lipoprotein (or LDL) cholesterol is a bad\n" +
                       "type of cholesterol that is most likely to clog blood\n" +
                       "vessels, increasing your risk for heart disease.\n" +
                       "High-density lipoprotein (or HDL) cholesterol is a good\n" +
                       "type of cholesterol. HDL cholesterol helps clear the LDL\n" +
                       "cholesterol out of the blood and reduces your risk for heart\n" +
                       "disease."},
{"203","g","Protein", "Proteins are complex organic compounds. The basic structure of\n"+
                      "protein is a chain of amino acids that contain carbon, hydrogen, oxygen,\n"+
                      "and nitrogen. The presence of nitrogen differentiates protein from\n"+
                      "carbohydrate and fat.\n"+
                      "Protein is the main component of muscles, organs, and glands. Every living\n"+
                      "cell and all body fluids, except bile and urine, contain protein. The cells\n"+
                      "of muscles, tendons, and ligaments are maintained with protein. Children and\n"+
                      "adolescents require protein for growth and development.\n"+
                      "Plant proteins can be combined to include all of the essential amino acids\n"+
                      "and form a complete protein. Examples of combined, complete plant proteins\n"+
                      "are rice and beans, milk and wheat cereal, and corn and beans."},
{"205","g","Carbohydrate","The primary function of carbohydrates is to provide energy\n"+
                      "for the body, especially the brain and the nervous system. \n"+
                      "The body breaks down starches and sugars into a substance\n"+
                      "called glucose, which is used for energy by the body.\n"+
                      "It is recommended that somewhere between 40 to 60% of our total\n"+
                      "calories come from carbohydrates, preferably from complex carbohydrate\n"+
                      "(starches) and naturally occurring sugars rather than processed or \n"+
                      "refined sugars.\n"},
{"269","g","Sugars","Sucrose is the sugar that is commonly called sugar, often\n" +
			        "with negative connotations. Sucrose is the dominant sugar in most\n" +
      		        "of our sweeteners, and it appears in refined form as white table \n" +
                    "sugar. Brown sugars and molasses are cruder sugar products which\n" +
                    "contain the same sucrose in the presence of many other substances\n" +
                    "not yet removed. Sugar can affect the blood sugar level quickly. Complex\n" +
                    "carbohydrate is prefered since it contains fiber and other nutrients."},
{"291","g","Fiber", "Dietary fiber provides a feeling of fullness and adds\n"+
              "bulk in the diet. This assists digestion and elimination.\n"+
              "Including fiber in your daily diet helps prevent many problems\n"+
              "and brings many benefits. It may be helpful in controlling weight\n"+
              "by making you feel full sooner. It helps prevent constipation. It\n"+
              "may be helpful in the prevention or treatment of diverticulosis, \n"+
              "diabetes, and heart disease (ask your health care provider or registered\n"+
              "dietician about recommendations for these conditions)."},
{"255","g", "Water","0"},
{"320","mcg_RAE","Vitamin A, RAE", "Vitamin A plays an important role in vision, bone growth, \n"+
                   "reproduction, cell division and cell differentiation, which\n"+
                   "is the process by which a cell decides what it is going to become.\n"+
                   "It helps maintain the surface linings of the eyes and the respiratory,\n"+
                   "urinary, and intestinal tracts. When those linings break down, \n"+
                   "bacteria can enter the body and cause infection. Vitamin A also\n"+
                   "helps maintain the integrity of skin and mucous membranes that function\n"+
                   "as a barrier to bacteria and viruses.\n"+
                   "Vitamin A helps regulate the immune system (2, 5, 13). The immune system\n"+
                   "helps prevent or fight off infections by making white blood cells that\n"+
                   "destroy harmful bacteria and viruses. Vitamin A may help lymphocytes, a type\n"+
                   "of white blood cell that fights infections, function more effectively.\n"+
                   "Some carotenoids, in addition to serving as a source of vitamin A, have been\n"+
                   "shown to function as antioxidants in laboratory tests. However, this role has\n"+
                   "not been consistently demonstrated in humans (1). Antioxidants protect cells\n"+
                   "from free radicals, which are potentially damaging by-products of oxygen\n"+
                   "metabolism that may contribute to the development of some chronic diseases.\n"},
{"404","mg","Thiamin", "Thiamin also called Vitamin B-1. The importance of thiamin in the\n"+
                   "normal functioning of the nervous system is in part due to its role\n"+
                   "in the synthesis of acetylcholine, a neurotransmitter which can affect\n"+
                   "many functions including mood and memory. A thiamin deficiency results\n"+
                   "in the disease beriberi. Thiamin deficiency is rare in the US, except\n"+
                   "with chronic alcoholism. Alcohol impairs the absorption and storage of\n"+
                   "thiamin. Thiamin deficiency is associated with some of the symptoms of\n"+
                   "alcoholism such as mental confusion, visual disturbances and staggering gait.\n"+
                   "Beriberi can affect the cardiovascular system and the nervous system. \n"+
                   "Additional deficiency symptoms include fatigue, anorexia, insomnia, \n"+
                   "muscle aches and pains, depression, heart and digestive system problems.\n"},
{"405","mg","Riboflavin", "Riboflavin also called Vitamin B-2, a water-soluble vitamin in the\n"+
                      "B-complex group. Riboflavin (vitamin B2) works with the other B vitamins.\n"+
                      "It is important for body growth and red blood cell production and helps\n"+
                      "in releasing energy from carbohydrates.\n"+
                      "Lean meats, eggs, legumes, nuts, green leafy vegetables, dairy products,\n"+
                      "and milk provide riboflavin in the diet. Breads and cereals are often \n"+
                      "fortified with riboflavin. Because riboflavin is destroyed by exposure\n"+
                      "to light, foods with riboflavin should not be stored in glass containers\n"+
                      "that are exposed to light."},
{"406","mg","Niacin", "Niacin also known as vitamin B3, a water-soluble vitamin necessary for\n"+
                 "many aspects of health, growth, and reproduction. It is part of the \n"+
                 "vitamin B complex. Niacin assists in the functioning of the digestive\n"+ 
                 "system, skin, and nerves. It is also important for the conversion of\n"+
                 "food to energy. Niacin is found in dairy products, poultry, fish, lean\n"+
                 "meats, nuts, and eggs. Legumes and enriched breads and cereals also\n"+
                 "supply some niacin."},
{"417","mcg","Folate, total", "Folate and folic acid are forms of a water-soluble B vitamin. \n"+
                       "Folate occurs naturally in food. Folic acid is the synthetic form of\n"+
                       "this vitamin that is found in supplements and fortified foods.\n"+
                       "Folate is necessary for the production and maintenance of new cells.\n"+
                       "This is especially important during periods of rapid cell division\n"+
                       "and growth such as infancy and pregnancy. Folate is needed to make DNA\n"+
                       "and RNA, the building blocks of cells. It also helps prevent changes to\n"+
                       "DNA that may lead to cancer. Both adults and children need folate to make\n"+
                       "normal red blood cells and prevent anemia.\n"+
                       "Leafy greens such as spinach and turnip greens, dry beans and peas, \n"+
                       "fortified cereals and grain products, and some fruits and vegetables are\n"+
                       "rich food sources of folate. Some breakfast cereals (ready-to-eat and \n"+
                       "others) are fortified with 25 percent or 100 percent of the Daily Value (DV)\n"+
                       "for folic acid. FDA published regulations requiring the addition of folic \n"+
                       "acid to enriched breads, cereals, flours, corn meals, pastas, rice, and\n"+
                       "other grain products. This ruling was specifically targeted to reduce the\n"+
                       "risk of neural tube birth defects in newborns."},
{"410","mg","Pantothenic acid", "Pantothenic acid, or vitamin B5, is very plentiful in many of the\n"+
                            "foods we eat, and is found in all living things. In fact, scientists derived\n"+
                            "its name from the Greek root -panthos-, which means everywhere.\n"+
                            "Most grains, vegetables, and meats contain pantothenic acid, as well as\n"+
                            "liver, yeast, salmon, eggs, and dairy products.  In addition to being\n"+
                            "involved in the Krebs cycle of energy production, Vitamin B5 is involved\n"+
                            "in the production of red blood cells and adrenal hormones. The body converts\n"+
                            "it to a catalyst called coenzyme A. This catalyst is very critical to energy\n"+
                            "production in the body. Vitamin B5 works with the other B vitamins to help in\n"+
                            "the ATP making process. It is ATP that accelerates the cells in the body,\n"+
                            "giving them the energy to run on. According to studies, vitamin B5 may reduce\n"+
                            "cholesterol levels and lower triglycerides in the body, additionally. \n"+ 
                            "Abnormalities in cells caused by diabetes have also been found to occur less\n"+
                            "frequently when vitamin B5 is supplemented. Experiments have also show that it\n"+
                            "could help with Rheumatoid arthritis."},
{"415","mg","Vitamin B-6","Vitamin B6 performs a wide variety of functions in your body and is essential\n"+
                     "for your good health. For example, vitamin B6 is needed for more than 100\n"+
                     "enzymes involved in protein metabolism. It is also essential for red blood\n"+
                     "cell metabolism. The nervous and immune systems need vitamin B6 to function\n"+
                     "efficiently, and it is also needed for the conversion of tryptophan (an amino\n"+
                     "acid) to niacin (a vitamin). Vitamin B6 also helps maintain your blood glucose\n"+
                     "(sugar) within a normal range. When caloric intake is low your body needs \n"+
                     "vitamin B6 to help convert stored carbohydrate or other nutrients to glucose\n"+
                     "to maintain normal blood sugar levels."},
{"418","mcg","Vitamin B-12","Vitamin B12, also called cobalamin, is important to good health. It helps\n"+
                        "maintain healthy nerve cells and red blood cells, and is also needed to make\n"+
                        "DNA, the genetic material in all cells. Vitamin B12 is bound to the\n"+
                        "protein in food. Hydrochloric acid in the stomach releases B12 from protein\n"+
                        "during digestion. Once released, B12 combines with a substance called intrinsic\n"+
                        "factor (IF) before it is absorbed into the bloodstream. Vitamin B12 is naturally\n"+ 
                        "found in animal foods including fish, milk and milk products, eggs, meat, and \n"+
                        "poultry. Fortified breakfast cereals are an excellent source of vitamin B12 and a\n"+
                        "particularly valuable source for vegetarians."},
{"X01","mcg","Biotin","0"},
{"401","mg","Vitamin C, total ascorbic acid", "Vitamin C is required for the synthesis of collagen, an \n"+
                        "important structural component of blood vessels, tendons, ligaments, and bone.\n"+
                        "Vitamin C also plays an important role in the synthesis of the neurotransmitter,\n"+
                        "norepinephrine. Neurotransmitters are critical to brain function and are known to\n"+
                        "affect mood. In addition, vitamin C is required for the synthesis of carnitine, a\n"+
                        "small molecule that is essential for the transport of fat to cellular organelles \n"+
                        "called mitochondria, for conversion to energy.  Recent research also suggests\n"+
                        "that vitamin C is involved in the metabolism of cholesterol to bile acids, which may\n"+
                        "have implications for blood cholesterol levels and the incidence of gallstones.\n"+
                        "Vitamin C is also a highly effective antioxidant. Even in small amounts vitamin C can\n"+
                        "protect indispensable molecules in the body, such as proteins, lipids (fats), \n"+
                        "carbohydrates, and nucleic acids (DNA and RNA) from damage by free radicals and reactive\n"+
                        "oxygen species that can be generated during normal metabolism as well as through \n"+
                        "exposure to toxins and pollutants (e.g. smoking). Vitamin C may also be able to \n"+
                        "regenerate other antioxidants such as vitamin E ."},
{"324","IU","Vitamin D","Vitamin D, calciferol, is a fat-soluble vitamin. It is found in food, but also\n"+
                  "can be made in your body after exposure to ultraviolet rays from the sun. \n"+
                  "The major biologic function of vitamin D is to maintain normal blood levels of\n"+
                  "calcium and phosphorus. Vitamin D aids in the absorption of calcium, helping to\n"+
                  "form and maintain strong bones. It promotes bone mineralization in concert with\n"+
                  "a number of other vitamins, minerals, and hormones. Without vitamin D, bones can\n"+
                  "become thin, brittle, soft, or misshapen. Vitamin D prevents rickets in children\n"+
                  "and osteomalacia in adults, which are skeletal diseases that result in defects that\n"+
                  "weaken bones."},
{"394","mg_ATE","Vitamin E", "vitamin E is an antioxidant, which acts to protect your cells against the\n"+
                        "effects of free radicals, which are potentially damaging by-products from\n"+
                        "the metabolism of body. Free radicals can cause cell damage that may contribute\n"+
                        "to the development of cardiovascular disease and cancer. Studies are underway to\n"+
                        "determine whether vitamin E might help prevent or delay the development of\n"+
                        "those chronic diseases "},
{"301","mg","Calcium, Ca","Calcium is the most common mineral in the human body. About 99% of the calcium in \n"+
                    "the body is found in bones and teeth, while the other 1% is found in the blood and\n"+
                    "soft tissue. The physiological functions of calcium are so vital to survival that \n"+
                    "the body will demineralize bone to maintain normal blood calcium levels when calcium\n"+
                    "intake is inadequate. Thus, adequate dietary calcium is a critical factor in maintaining\n"+
                    "a healthy skeleton.\n"+
                    "Calcium is a major structural element in bones and teeth.\n"+
                    "Calcium plays a role in mediating the constriction and relaxation of blood vessels\n"+
                    "(vasoconstriction and vasodilation), nerve impulse transmission, muscle contraction, \n"+
                    "and the secretion of hormones, such as insulin).\n"+
                    "Calcium is necessary to stabilize or allow for optimal activity of a number of\n"+ 
                    "proteins and enzymes.\n"+
                    "Calcium concentrations in the blood and fluid that surrounds cells are tightly\n"+
                    "controlled in order to preserve normal physiological functioning."},
{"X02","mcg","Chromium","0"},
{"312","mg","Copper, Cu","Copper is an essential trace element for humans and animals. \n"+
                   "It is a critical functional component of a number of essential enzymes.\n"+
                   "It is related to: energy production, connective tissue formation,\n"+
                   "iron metabolism, central nervous system, melanin formation, and\n"+
                   "antioxidant functions."},
{"X03","mg","Fluoride","0"},
{"X04","mcg","Iodine","0"},
{"303","mg","Iron, Fe","Iron is an essential mineral and an important component of proteins\n"+
                  "involved in oxygen transport and metabolism. Almost two-thirds\n"+
                  "of the iron in your body is found in hemoglobin, the protein in red\n"+
                  "blood cells that carries oxygen to body tissues. Smaller amounts\n"+
                  "of iron are found in myoglobin, a protein that helps supply oxygen to\n"+
                  "muscle, and in enzymes that assist biochemical reactions in cells. About\n"+
                  "15 percent of iron of your body is stored for future needs and mobilized\n"+
                  "when dietary intake is inadequate. The remainder is in your body\u0092s tissues\n"+
                  "as part of proteins that help your body function. Adult men and post-menopausal\n"+
                  "women lose very little iron except through bleeding. Women with heavy monthly\n"+
                  "periods can lose a significant amount of iron. Your body usually maintains \n"+
                  "normal iron status by controlling the amount of iron absorbed from food."},
{"304","mg","Magnesium, Mg","Magnesium is a mineral needed by every cell of your body. About half of\n"+
                      "magnesium stores are found inside cells of body tissues and organs, and half\n"+
                      "are combined with calcium and phosphorus in bone. Only 1 percent of the \n"+
                      "magnesium in your body is found in blood. Your body works very hard to keep\n"+
                      "blood levels of magnesium constant. Magnesium is needed for more than 300\n"+
                      "biochemical reactions in the body. It helps maintain normal muscle and nerve\n"+
                      "function, keeps heart rhythm steady, and bones strong. It is also involved in\n"+
                      "energy metabolism and protein synthesis."},
{"315","mg","Manganese, Mn","Manganese is an antioxidant nutrient:\n"+ 
                       "It is very important in the blood breakdown of amino acids and the production of\n"+
                       "energy; necessary for the metabolism of Vitamin B-1 & Vitamin E; \n"+
                       "It activates various enzymes which are important for proper digestion & utilization\n"+
                       "of foods;\n"+
                       "It is a catalyst in the breakdown of fats & cholesterol; helps nourish the nerves\n"+
                       "and brain; necessary for normal skeletal development; maintains sex hormone production.\n"+
                       "Defiency may result in paralysis, convulsions, dizziness, ataxia, loss of hearing,\n"+
                       "digestive problems, blindness and deafness in infants."},
{"X05","mcg","Molybdenum","0"},
{"305","mg","Phosphorus, P","Phosphorus is an essential mineral that is required by every cell in the body for\n"+
                      "normal function. Phosphorus is a major structural component of bone in the form \n"+
                      "of a calcium phosphate salt called hydroxyapatite. Phospholipids\n"+
                      "are major structural components of cell membranes. All energy production and storage\n"+
                      "are dependent on phosphorylated compounds. Nucleic acids (DNA and RNA), responsible\n"+
                      "for the storage and transmission of genetic information, are long chains of \n"+
                      "phosphate-containing molecules. A number of enzymes, hormones, and cell signaling\n"+
                      "molecules depend on phosphorylation for their activation.  Phosphorus also helps to\n"+
                      "maintain normal acid-base balance (pH) in its role as one of the body's most important\n"+
                      "buffers. The phosphorus-containing molecule (2,3-DPG) binds to hemoglobin in red blood\n"+
                      "cells and affects oxygen delivery to the tissues of the body."},
{"306","mg","Potassium, K","Potassium is an essential dietary mineral that is also known as an\n" +
                     "electrolyte. It is very important for many body functions: blood, heart,\n"+
                     "kidneys, muscles, nerves, and skin. Rapid growth, and nerve tranquilization.\n"+
                     "An abnormally low plasma potassium concentration is referred to as hypokalemia.\n"+
                     "Hypokalemia is most commonly a result of excessive loss of potassium, e.g., from\n"+
                     "prolonged vomiting, the use of some diuretics, some forms of kidney disease,\n"+
                     "or disturbances of metabolism. The symptoms of hypokalemia are related to\n"+
                     "alterations in membrane potential and cellular metabolism. They include fatigue,\n"+
                     "muscle weakness and cramps, and intestinal paralysis, which may lead to bloating,\n"+
                     "constipation, and abdominal pain. Severe hypokalemia may result in muscular paralysis\n"+
                     "or abnormal heart rhythms (cardiac arrhythmias) that can be fatal."},
{"317","mcg","Selenium, Se","Selenium is an essential trace mineral in the human body. This nutrient\n"+
                      "is an important part of antioxidant enzymes that protect cells against the\n"+
                      "effects of free radicals that are produced during normal oxygen metabolism.\n"+
                      "The body has developed defenses such as antioxidants to control levels of free\n"+
                      "radicals because they can damage cells and contribute to the development of some\n"+
                      "chronic diseases. Selenium is also essential for normal functioning of the immune\n"+
                      "system and thyroid gland."},
{"307","mg","Sodium, Na","Salt. Sodium plays a major role in the maintenance of blood volume and blood\n"+
                    "pressure. It is also needed for nerve transmission and muscle contraction.\n"+
                    "However, as valuable as sodium is, the body needs very little. The National\n"+
                    "Academy of Sciences indicates that the safe and adequate level for adults is\n"+
                    "approximately 1100-3300 mg of sodium daily. Many people consume two to three\n"+
                    "times this amount."},
{"309","mg","Zinc, Zn","Zinc is an essential mineral that is found in almost every cell.\n"+
                  "It stimulates the activity of approximately 100 enzymes, which are substances\n"+
                  "that promote biochemical reactions in your body. Zinc supports a healthy\n"+
                  "immune system, is needed for wound healing, helps maintain your sense of taste\n"+
                  "and smell, and is needed for DNA synthesis. Zinc also supports normal growth\n"+
                  "and development during pregnancy, childhood, and adolescence."},
{"513","g","Alanine","0"}, 
{"511","g","Arginine","0"}, 
{"514","g","Aspartic acid","0"},
{"507","g","Cystine","0"},
{"515","g","Glutamic acid","0"},
{"516","g","Glycine","0"},
{"512","g","Histidine","0"},
{"503","g","Isoleucine","0"},
{"504","g","Leucine","0"},
{"505","g","Lysine","0"},
{"506","g","Methionine","0"},
{"508","g","Phenylalanine","0"},
{"517","g","Proline","0"},
{"518","g","Serine","0"},
{"502","g","Threonine","0"},
{"501","g","Tryptophan","0"},
{"509","g","Tyrosine","0"},
{"510","g","Valine","0"},
{"521","g","Hydroxyproline","0"},
{"432","mcg","Folate, food","0"},
{"435","mcg_DFE","Folate, DFE","0"},
{"318","IU","Vitamin A, IU","0"},
{"431","mcg","Folic acid","0"},
{"268","kj","Energy","0"},
{"319","mcg","Retinol","0"},
{"207","g","Ash","0"},
{"209","g","Starch","0"},
{"210","g","Sucrose","0"},
{"211","g","Glucose (dextrose)","0"},
{"212","g","Fructose","0"},
{"213","g","Lactose","0"},
{"214","g","Maltose","0"},
{"221","g","Alcohol, ethyl","0"},
{"262","mg","Caffeine","0"},
{"263","mg","Theobromine","0"},
{"287","g","Galactose","0"},
{"323","mg","Tocopherol, alpha","0"},
{"341","mg","Tocopherol, beta","0"},
{"342","mg","Tocopherol, gamma","0"},
{"343","mg","Tocopherol, delta","0"},
{"607","g","4:0","0"},
{"608","g","6:0","0"},
{"609","g","8:0","0"},
{"610","g","10:0","0"},
{"611","g","12:0","0"},
{"612","g","14:0","0"},
{"613","g","16:0","0"},
{"614","g","18:0","0"},
{"615","g","20:0","0"},
{"617","g","18:1 undifferentiated","0"},
{"618","g","18:2 undifferentiated","0"},
{"619","g","18:3 undifferentiated","0"},
{"620","g","20:4 undifferentiated","0"},
{"621","g","22:6 n-3","0"},
{"624","g","22:0","0"},
{"625","g","14:1","0"},
{"626","g","16:1 undifferentiated","0"},
{"627","g","18:4","0"},
{"628","g","20:1","0"},
{"629","g","20:5 n-3","0"},
{"630","g","22:1 undifferentiated","0"},
{"631","g","22:5 n-3","0"},
{"636","mg","Phytosterols","0"},
{"638","mg","Stigmasterol","0"},
{"639","mg","Campesterol","0"},
{"641","mg","Beta-sitosterol","0"},
{"652","g","15:0","0"},
{"653","g","17:0","0"},
{"654","g","24:0","0"},
{"662","g","16:1 t","0"},
{"663","g","18:1 t","0"},
{"666","g","18:2 i","0"},
{"671","g","24:1 c","0"},
{"672","g","20:2 n-6 c,c","0"},
{"673","g","16:1 c","0"},
{"674","g","18:1 c","0"},
{"675","g","18:2 n-6 c,c","0"},
{"685","g","18:3 n-6 c,c,c","0"},
{"687","g","17:1","0"},
{"689","g","20:3 undifferentiated","0"},
{"693","g","Fatty acids, total trans-monoenoic","0"},
{"696","g","13:0","0"},
{"697","g","15:1","0"},
{"851","g","18:3 n-3 c,c,c","0"}
};	

/**
 * One value per field constant, sized to NUMBER_OF_NUTRIENTS by both constructors and filled by
 * mapToarray; the index of each slot is the matching *_FIELD value.
 */
private double[] amount;
/**
 * Header whose calories, fat, gender, condition, birth date and history the RDA methods read; it
 * must be non-null before nutrientRDA(int) or calculateDayRDAs is called, which both constructors
 * ensure unless a null header is passed in.
 */
private JHeader hd;

/**
 * The field constants double as row indexes into nid and as indexes into amount, so their values
 * must stay in the same order as the first 39 table rows; moving a row without renumbering here
 * pairs ids with the wrong reference values.
 */
public final static int CALORIES_FIELD = 0;
public final static int TOTALFAT_FIELD = 1;
public final static int SATFAT_FIELD = 2;
public final static int MONOFAT_FIELD = 3;
public final static int POLYFAT_FIELD = 4;
public final static int TRANSFAT_FIELD = 5;
/**
 * This slot is computed from total fat rather than looked up, by countFatCalories for the array
 * and by calculateDayRDAs for maps.
 */
public final static int FATCALORIES_FIELD = 6;

public final static int CHOLESTEROL_FIELD = 7;

public final static int PROTEIN_FIELD = 8;

public final static int CARBONHYDRATE_FIELD = 9;
public final static int SUGAR_FIELD = 10;
public final static int FIBER_FIELD = 11;
public final static int WATER_FIELD = 12;
/**
 * Boundary used by nutrientRDA: every field up to and including water (0 to 12), and also any
 * negative field number, is handed to macronutrientRDA.
 */
public final static int MACRONUTIRENT_FIELD = WATER_FIELD;

/**
 * Vitamins occupy indexes 13 to 24.
 */
public final static int VITAMINA_FIELD = 13;
public final static int Thiamine_FIELD = 14;  //B1
public final static int Riboflavin_FIELD = 15;  //B2
public final static int Niacin_FIELD = 16;  //B3
public final static int Folate_FIELD = 17;  //B9
public final static int Pantacid_FIELD = 18;  //B5
public final static int VITAMINB6_FIELD = 19;
public final static int VITAMINB12_FIELD = 20;
public final static int Biotin_FIELD = 21;  //B7
public final static int VITAMINC_FIELD = 22;
public final static int VITAMIND_FIELD = 23;
public final static int VITAMINE_FIELD = 24;
/**
 * Last vitamin index, so the vitamin block is VITAMINA_FIELD through this value inclusive.
 */
public final static int VITAMIN_FIELD = VITAMINE_FIELD;

/**
 * Minerals occupy indexes 25 to 38.
 */
public final static int Calcium_FIELD = 25;
public final static int Chromium_FIELD = 26;
public final static int Copper_FIELD = 27;
public final static int Flouride_FIELD = 28;
public final static int Iodine_FIELD = 29;  //I
public final static int Iron_FIELD = 30;  //Fe
public final static int Magnesium_FIELD = 31;  //Mg
public final static int Manganese_FIELD = 32;   //Mn
public final static int Molybdenum_FIELD = 33;   //Mo
public final static int Phosphorus_FIELD = 34;   //P
public final static int Potassium_FIELD = 35;   //K
public final static int Selenium_FIELD = 36;   //Se
public final static int SODIUM_FIELD = 37;  //Na
public final static int Zinc_FIELD = 38;   //Zn
/**
 * Last mineral index, which is also NUMBER_OF_NUTRIENTS - 1, the final slot of amount.
 */
public final static int MINERAL_FIELD = Zinc_FIELD;

private DecimalFormat df = new DecimalFormat(); 
private Number n;

/**
 * Reads the array filled by mapToarray; a field outside 0 to 38 makes the array access throw
 * ArrayIndexOutOfBoundsException.
 */
public double getValue(int field)
{
 return amount[field];
}

/**
 * Builds a list of caret-separated rows: first the table reference row for this person, then for
 * adults with a usable weight five estimated calorie rows at rising weights. Height is in inches
 * when positive and centimetres when negative; weight is encoded with an offset (see below). paf
 * selects an activity multiplier and must be 0 to 3.
 */
public static ArrayList getCaloryStrings(double age, int hdgender, int hdcondition, int ht, int wt, int paf)
{
int calHt=0;
int calWt=0;
int nAge=0;
// Activity multipliers indexed by paf; a paf outside 0 to 3 throws ArrayIndexOutOfBoundsException
// on the first estimate.
double pafv_female[]={1.0, 1.12, 1.27, 1.45};
double pafv_male[]={1.0, 1.11, 1.25, 1.48};
int i;
String sHt;
String sWt;
String sGender;
ArrayList ar = new ArrayList();
 
 // The reference row has four caret fields, so appending "^ND" gives it five like the estimate
 // rows, with ND in first and last place.
 ar.add(getRDACaloryString(age, hdgender, hdcondition) + "^ND");
 
  // Under 19 only the reference row is returned.
  if (age >= 19) 
  {
    // A wt between -20 and 20 inclusive is treated as no weight and also yields only the reference
    // row. Negative wt means kilograms with 10 added back, so -80 becomes calWt -70 (70 kg);
    // positive wt means pounds with 20 subtracted, so 170 becomes 150 lb.
    if(wt<-20 || wt>20)
    {
      // negative height is in cm, positive in inches
      if(ht<0)
        calHt=-ht;
      else
        calHt=(int)(ht*2.54);

      // negative weight is in kg, positive in lb.
      if(wt<0)
        calWt=wt+10;
      else
        calWt=wt-20;

      // One estimate per row; each row gets its own slot, though only the current one is read
      // within each pass.
      double cVal[]= new double[5];
      // Five passes, each at a weight one step higher than the last.
      for(i=0; i<5; i++)
      {
       int kgwt;
       // kgwt is truncated to whole kilograms: 130 lb gives (int)(130 * 0.4536) = 58.
       if(calWt<0)
         kgwt=-calWt;
       else
         kgwt=(int)(calWt*0.4536);

       // Here gender 1 selects the female formula and every other value the male one.
       if(hdgender==1)
       {
         // Worked example, woman aged 30, 65 in. (calHt 165), wt 150 so calWt 130 lb and kgwt 58,
         // paf 0: 726*calHt/100 uses int arithmetic, 119790/100 = 1197, so 354 - 207.3 +
         // 1.0*(542.88 + 1197) = 1886.58, printed as 1886 kcal.
         cVal[i]=354- 6.91 * age + pafv_female[paf]*(9.36*kgwt+726*calHt/100);
         sGender="Female";
       }  
       else
       {
         // Worked example, man aged 30, wt -80 so 70 kg, ht -175 so 175 cm, paf 0: 662 - 285.9 +
         // 1.0*(1113.7 + 944.3) = 2434.1, printed as 2434 kcal. Here 539.6 is a double, so the
         // height term keeps its fraction.
         cVal[i]=662-9.53* age + pafv_male[paf]*(15.91*kgwt+539.6*calHt/100);
         sGender="Male";
       }

       // Condition applies only on the female path; condition 1 adds 400 kcal.
       if(hdgender==1 && hdcondition==1)
       {
        sGender+="(pregnant)";
        cVal[i]+=400;
       }
       else if(hdgender==1 && hdcondition>1)
       {
        sGender+="(lactating)";
        // Condition 2 adds 330 kcal and any condition above 2 adds 400.
        cVal[i]+=hdcondition==2 ? 330 : 400;
       }

       // The height label shows the value as entered, not the converted centimetres.
       if(ht>=0)
         sHt=ht+" in.";
       else
         sHt=-ht+" cm";

       // The weight label shows the offset-corrected weight, so wt 170 prints as 150 lb.
       if(calWt > 0)
         sWt=calWt+" lb.";
       else
         sWt=-calWt+" kg";

       // Age is truncated, so 30.9 prints as 30 yr. old.
       nAge=(int)age;
       // Row format is weight^kcal^gender^age^height, for example 130 lb.^1886 kcal^Female^30 yr.
       // old^65 in.
       ar.add(sWt+"^"+(int)(cVal[i])+" kcal^"+sGender+"^"+nAge+" yr. old"+"^"+sHt);
       // Kilogram weights step by 5 (70, 75, ... 90 kg) and pound weights by 10 (130, 140, ... 170
       // lb); negative calWt grows more negative so its kilogram value rises.
       if(calWt<0) calWt-=5;
       else calWt+=10;
      }
    }
  }
  // The list holds one row when the adult branch is skipped and six otherwise.
  return ar;
}

/**
 * Looks up a fixed calorie figure by age band, gender and condition and returns it as
 * ND^kcal^group^age band.
 */
public static String getRDACaloryString(double age, int hdgender, int hdcondition)
{
int val=0;
String aS="";

 // Each upper bound is inclusive where <= is used, so age exactly 0.5 falls in the first band and
 // exactly 1.0 in the second.
 if(age <= 0.5)
  return("ND^650 kcal^Any^0-6 mo.");
 if(age <= 1.0) 
  return("ND^850 kcal^Any^7-12 mo.");
 if(age < 4)
  return("ND^1300 kcal^Any^1-3 yr.");
 if(age < 7)
  return("ND^1800 kcal^Any^4-6 yr.");
 // Gender is consulted only past age 10; children up to 10 get the same row for any gender.
 if(age <= 10)
   return("ND^2000 kcal^Any^7-10 yr.");
  
 // Here only gender 0 is male and every other value takes the female path, unlike
 // getCaloryStrings, where only 1 is female.
 if(hdgender==0) //Male
 {
  if(age < 15)
   return("ND^2500 kcal^Male^11-14 yr.");
  if(age < 19)
   return("ND^3000 kcal^Male^15-18 yr.");
  if(age <= 50)
   return("ND^2900 kcal^Male^19-50 yr.");
  return("ND^2300 kcal^Male^51+ yr.");
 }

 // Every female age band up to 50 yields 2200 and 51+ yields 1900; the bands differ only in their
 // label.
 val=0;
 aS="";
 if(age <= 14) 
 {
  val=2200; 
  aS="11-14 yr."; 
 }  
 else if(age <= 18)
 {
  val=2200;
  aS="15-18 yr.";
 }
 else if(age<=50) 
 {
  val=2200;
  aS="19-50 yr.";
 } 
 else
 {
  val=1900;
  aS="51+ yr.";
 }
 // Condition 1 adds 300 kcal, so a pregnant woman aged 25 gets 2500 kcal.
 if(hdcondition==1) //pregnant
 { 
  val+=300;
  return("ND^"+val+" kcal^"+"Female(pregnant)^"+aS);
 }
 // Any condition above 1 adds 500 kcal, so a lactating woman aged 25 gets 2700 kcal.
 if(hdcondition > 1) //lactating
 {
  val+=500;
  return("ND^"+val+" kcal^"+"Female(lactating)^"+aS);
 }
  return("ND^"+val+" kcal^"+"Female^"+aS);
 }

/**
 * Reference values for fields 0 to 12. Calorie and fat targets come from the header rather than
 * from age tables, and fields with no reference return 0, which calculateDayRDAs treats as no
 * ratio.
 */
private double macronutrientRDA(int field, double age, int hdgender, int hdcondition)
{
 // calculateDayRDAs handles fields 0 to 6 itself, so these header values are reached only through
 // the public nutrientRDA.
 if(field==CALORIES_FIELD) return hd.calories;
 if(field==TOTALFAT_FIELD) return hd.fat;
  // The four fat sub-types have no reference value; 0 keeps them out of the ratio map.
  if(field==SATFAT_FIELD) return 0.0;
  if(field==MONOFAT_FIELD) return 0.0;
  if(field==POLYFAT_FIELD) return 0.0;
  if(field==TRANSFAT_FIELD) return 0.0;
  // Returns the same fat target as total fat.
  if(field==FATCALORIES_FIELD) return hd.fat;
  // Depends only on gender: 325 for gender 0, 200 for every other value, regardless of age or
  // condition.
  if(field==CHOLESTEROL_FIELD)
  {
    if(hdgender==0) return 325.0;
                    else return 200.0;
  }

  // Up to age 1 returns 0, so infants get no fiber ratio.
  if(field==FIBER_FIELD)
  {
    if(age<=1.0) return 0.0;
    else if(age<=3.0) return 19.0;
    else if(age <= 8) return 25.0;
    else  //age > 8 
         if(hdgender==0) 
         {
            if(age <= 13) return 31.0;
            else if(age<=50) return 38.0;
                        else return 30.0;
         }
         else
         {  
          // Condition is tested before age, so a pregnant woman of any age over 8 gets 28 and a
          // lactating one 29.
          if(hdcondition==1) return 28.0;
         else if(hdcondition>=2) return 29.0;
                      else
                          if(age<=18) return 26.0;
                     else if(age<=50) return 25.0;
                                 else return 21.0; 
         }
  } 
 // Gender is never consulted; past age 1 condition alone decides between 175, 210 and 130.
 if(field==CARBONHYDRATE_FIELD)
 {
 if(age <= 0.5) return 60.0;
 else if(age <= 1.0) return 95.0;
 else 
  if(hdcondition==1) return 175.0;
 else if(hdcondition>=2) return 210.0;
 else return 130.0;
 } 
 // Condition is tested first, so condition 1 or more returns 71 at any age, even for an infant.
 if(field==PROTEIN_FIELD)
 {
  if(hdcondition>=1) return 71.0;
   else if(age <= 0.5) return 9.1;
         else if(age <= 1.0) return 13.5;
              else if(age <= 3.0) return 13.0;
               else if(age <= 8.0) return 19.0;
               else if(age <= 13.0) return 34.0;
                else
                 if(hdgender==0) 
                 {
                   // Boys 14 to 18 get 52 and men 56, while girls and women over 13 get 46.
                   if(age<=18.0) return 52.0;   
                   else return 56.0;
                 } 
                 else return 46.0;
  }
 // Sugar and water have no branch and fall through to 0, as do negative field numbers.
 return 0.0;
}

/**
 * Derives the age in years from the header birth date and the current date, then delegates to the
 * four-argument form with the header gender and condition.
 */
public double nutrientRDA(int field)
{
 GregorianCalendar cdr = new GregorianCalendar();
 // The year difference plus month difference over 12 plus day difference over 365; month and day
 // differences can be negative and pull the age down, so 30 years apart with the month two short
 // of hd.mob gives 29.83.
 double age=cdr.get(Calendar.YEAR)-hd.yob+
            (cdr.get(Calendar.MONTH)-hd.mob)/12.0+
			(cdr.get(Calendar.DAY_OF_MONTH)-hd.dob)/365.0;
 return nutrientRDA(field, age, hd.gender, hd.condition); 
}

/**
 * Dispatches on field; every non-macronutrient field has its own age table. Chromium, Fluoride,
 * Molybdenum and any field above 38 have no branch and return 0.
 */
public double nutrientRDA(int field, double age, int hdgender, int hdcondition)
{
 if(field <= MACRONUTIRENT_FIELD)
  return macronutrientRDA(field, age, hdgender, hdcondition);

 // Fixed at 2400 mg for every age, gender and condition.
 if(field==SODIUM_FIELD) return 2400.0; //mg 
 // Infants get 400 then 500 while ages 1 to 3 drop to 300; gender matters only from age 9.
 if(field==VITAMINA_FIELD) 
 {
  if(age <= 0.5) return 400;  //mcg RAE
  else if(age <= 1.0) return 500;
  else if(age <= 3.0) return 300;
  else if(age <= 8.0) return 400;
  else  //9+ years
   if(hdgender==0)
   {
    if(age <= 13) return 600;
    // Men over 13 get 900.
    return 900; //men
   }
   else //women
     if(hdcondition==1) //preg woman
    {
     // Condition 1 gives 750 up to 18 and 770 above.
     if(age <= 18.0) return 750;
           return 770;
    }
    else if(hdcondition > 1) //lact woman
    {
     // Condition above 1 gives 1200 up to 18 and 1300 above.
     if(age <= 18.0) return 1200;
           return 1300;
    }
    else //not prega, not lact
    {
     if(age <= 13) return 600;
     return 700;
    }
 }
 // Men 14 to 50 get 1.3 and over 50 get 1.7; for women condition overrides age.
 if(field==VITAMINB6_FIELD)
 { 
  if(age <= 0.5) return 0.1;
  else if(age <= 1.0) return 0.3;
  else if(age <= 3.0) return 0.5;
  else if(age <= 8.0) return 0.6;
  else if(age <= 13.0) return 1.0;
  else  //14+ years
   if(hdgender==0)
   {
   if(age <= 50) return 1.3;
   return 1.7; //men
   }
   else
     if(hdcondition==1) return 1.9;
         else if(hdcondition>=2) return 2.0;
              else //not prega, not lact
              {
               // Women with no condition: 1.2 up to 18, 1.3 up to 50, 1.5 above.
               if(age <= 18.0) return 1.2;
               if(age <= 50) return 1.3;
               return 1.5;
              }
 }
 // Gender is never consulted; past age 13 condition alone selects 2.6, 2.8 or 2.4.
 if(field==VITAMINB12_FIELD)
 {  
  if(age <= 0.5) return 0.4;
  else if(age <= 1.0) return 0.5;
  else if(age <= 3.0) return 0.9;
  else if(age <= 8.0) return 1.2;
  else if(age <= 13.0) return 1.8;
  else
   if(hdcondition==1) return 2.6;
        else if(hdcondition>=2) return 2.8;
        return 2.4;
 }

 // Children 1 to 3 get 15, below the infant figures of 40 and 50.
 if(field==VITAMINC_FIELD) 
 {
  if(age <= 0.5) return 40;
  else if(age <= 1.0) return 50;
  else if(age <= 3.0) return 15;
  else if(age <= 8.0) return 25;
  else if(age <= 13.0) return 45;
  else
   if(hdgender==0) 
   {
    if(age<=18) return 75;
    return 90;
   }
   else
     if(hdcondition==1)
     {
      // Condition 1 gives 80 up to 18 and 85 above.
      if(age<=18) return 80;
      return 85;
     }
     else if(hdcondition>=2)
     {
      // Condition 2 or more gives 115 up to 18 and 120 above.
      if(age<=18) return 115;
      return 120;
     }
     else //not preg, not lacting
     {
      if(age<=18) return 65;
      return 75;      
     }
 } 
 // Condition is tested first, so condition 1 or more returns 200 at any age; otherwise the value
 // rises to 400 over 50 and 600 over 70.
 if(field==VITAMIND_FIELD)
 { 
 if(hdcondition>=1) //preg or lact
   return 200.0;
 else
 {
  if(age > 70.0) return 600.0;
  else if(age > 50.0) return 400.0;
  else return 200.0;
 }
 }
 // Condition is tested before age: 15 for condition 1 and 19 for 2 or more; otherwise it follows
 // the age table.
 if(field==VITAMINE_FIELD) 
 {
  if(hdcondition==1) return 15;
  else if(hdcondition>=2) return 19;
//lactating women
  else 
  {
   if(age <= 0.5) return 4.0;  
   else if(age <= 1.0) return 5.0;
   else if(age <= 3.0) return 6.0;
   else if(age <= 8.0) return 7.0;  //age 4 to 8 yr.
   else if(age <= 13) return 11.0;  //age 9-13
   else return 15.0;  //tage 14+
  }
 }
 // Past age 13, gender 0 gets 1.2; condition 1 and conditions 2 and up both return 1.4.
 if(field==Thiamine_FIELD) //B1
 { 
  if(age <= 0.5) return 0.2;
  else if(age <= 1.0) return 0.3;
  else if(age <= 3.0) return 0.5;
  else if(age <= 8.0) return 0.6;
  else if(age <= 13.0) return 0.9;
  else //14+ years
  {
  if(hdgender==0) return 1.2; //men
     else
      if(hdcondition==1) return 1.4;
            else if(hdcondition>=2) return 1.4;
                 else //non preg, nor lact
                 {
                  if(age <= 18.0) return 1.0; 
                           else return 1.1;
                 }
  }
 }
 // Same age bands as thiamin; past 13 gender 0 gets 1.3, condition 1 gets 1.4 and 2 or more 1.6.
 if(field==Riboflavin_FIELD) //B2
 {
  if(age <= 0.5) return 0.3;
  else if(age <= 1.0) return 0.4;
  else if(age <= 3.0) return 0.5;
  else if(age <= 8.0) return 0.6;
  else if(age <= 13.0) return 0.9;
  else //14+ years
  {
  if(hdgender==0) return 1.3; //men
     else
      if(hdcondition==1) return 1.4;
            else if(hdcondition>=2) return 1.6;
                 else //non preg, nor lact
                 {
                  if(age <= 18.0) return 1.0; 
                           else return 1.1;
                 }
  }
 }
 // Past 13 gender 0 gets 16; otherwise 18 for condition 1, 17 for 2 or more, 14 with none.
 if(field==Niacin_FIELD) //B3
 {
  if(age <= 0.5) return 2.0;
  else if(age <= 1.0) return 4.0;
  else if(age <= 3.0) return 6.0;
  else if(age <= 8.0) return 8.0;
  else if(age <= 13.0) return 12.0;
  else //14+ years
     if(hdgender==0) return 16.0; //men
     else
      if(hdcondition==1) return 18.0;
            else if(hdcondition>=2) return 17.0;
               else return 14.0; //non preg, nor lact
 }
 // Gender is never consulted; past 13 only condition matters.
 if(field==Folate_FIELD) //B9,  f.Folic acid
 {
  if(age <= 0.5) return 65.0;
  else if(age <= 1.0) return 80.0;
  else if(age <= 3.0) return 150.0;
  else if(age <= 8.0) return 200.0;
  else if(age <= 13.0) return 300.0;
  else //14+ years
   if(hdcondition==1) return 600.0; //preg women
          else 
            if(hdcondition>=2) return 500.0;//lact women
            else return 400.0;//non pored, nor lact
 }
 // Same layout as folate: past 13 only condition picks 6, 7 or 5.
 if(field==Pantacid_FIELD) //B5
 {
  if(age <= 0.5) return 1.7;
  else if(age <= 1.0) return 1.8;
  else if(age <= 3.0) return 2.0;
  else if(age <= 8.0) return 3.0;
  else if(age <= 13.0) return 4.0;
  else //14+ years
   if(hdcondition==1) return 6.0; //preg women
          else 
            if(hdcondition>=2) return 7.0;//lact women
            else return 5.0;//non pored, nor lact
 }

 // Up to 18 everyone gets 1300; past 18 gender 0 gets 1000 up to 50 and 1200 above.
 if(field==Calcium_FIELD) 
 { 
  if(age <= 0.5) return 210;
  else if(age <= 1.0) return 270;
  else if(age <= 3.0) return 500;
  else if(age <= 8.0) return 800;
  else if(age <= 18) return 1300;
  else //age > 18 
   if(hdgender==0) 
   { 
     if(age<=50) return 1000;  //men
     return 1200;  //men
   }
   else //women
    if(hdcondition>=1) //lact or preg 
    {
       // Age is already above 18 on this path, so any woman with condition 1 or more receives
       // 1000.
       if(age<=18) return 1300;
       return 1000;
    }
   else
   {
    // Women with no condition follow the men's figures: 1000 up to 50, 1200 above.
    if(age<=50) return 1000;
    return 1200;
   }
 }
 // Past 13 gender 0 gets 410 up to 18, 400 up to 30, 420 above.
 if(field==Magnesium_FIELD) 
 { 
  if(age <= 0.5) return 30;
  else if(age <= 1.0) return 75;
  else if(age <= 3.0) return 80;
  else if(age <= 8.0) return 130;
  else if(age <= 13.0) return 240;
  else //age > 13
  {
   if(hdgender==0) //men
   {
    if(age <= 18.0) return 410;
    else if(age <= 30) return 400;
    else return 420;
   }
   else //women
   {
    if(hdcondition==1) //preg women
    {
     // Condition 1 adds 40 over the non-pregnant figures in each age band.
     if(age<=18) return 400;
     else  if(age<=30) return 350;
     else return 360;
    }
    else if(hdcondition>=2)//lact women
    {
     if(age<=18) return 360;
     else if(age<=30) return 310;
     else return 320;
    }
    else //non-pregn, non-lact women
    {
     // Lactating women get the same figures as women with no condition.
     if(age<=18) return 360;
     if(age<=30) return 310;
     return 320;
    }
   }//women, v.end
  }
 }

 // Depends only on age; ages 9 to 18 get 1250 and adults 700.
 if(field==Phosphorus_FIELD) 
 { 
  if(age <= 0.5) return 100;
  else if(age <= 1.0) return 275;
  else if(age <= 3.0) return 460;
  else if(age <= 8.0) return 500;
  else if(age <= 18) return 1250;
  else return 700;
 }

 // Infants jump from .27 to 11 at the 0.5 boundary; gender matters only over 13.
 if(field==Iron_FIELD) 
 { 
  if(age <= 0.5) return .27;
  else if(age <= 1.0) return 11.0;
  else if(age <= 3.0) return 7.0;
  else if(age <= 13.0) return 8.0;
  else //age > 13
   if(hdgender==0) //men
    if(age <= 18.0) return 11.0;
        else return 8.0;
  else //women
    if(hdcondition==1) return 27.0; //pregnant women
       else
        if(hdcondition>=2) //lactating women
        {
         // Condition 2 or more gives 10 up to 18 and 9 above.
         if(age <= 18) return 10.0;
                  else return 9.0;
        }
    else //non pregnant, non lactating woman
     if(age <= 18.0) return 15.0;
      else 
       if(age <= 50.0) return 18.0;
           else return 8.0;
 }

// No 0.5 to 1 band, so any age above 0.5 up to 3 returns 3.
if(field==Zinc_FIELD) 
 { 
  if(age <= 0.5) return 2;
  else if(age <= 3) return 3;
  else if(age <= 8) return 5;
  else if(age <= 13.0) return 8;
  else
  { 
   // Past 13 gender 0 gets 11 regardless of age.
   if(hdgender==0) return 11; //men
   else
    if(hdcondition==1) //pregnant women
    {
     if(age<=18) return 12;
            else return 11;
    }
    else //lactating women
     if(hdcondition>=2)
     {
       // Condition 2 or more gives 13 up to 18 and 12 above.
       if(age<=18) return 13;
           return 12;
     }
     else // non pregnant, non lactating women
     {
       if(age<=18) return 9;
           else return 8;
     }
  }
 }

if(field==Selenium_FIELD) 
{
 // Ages above 0.5 up to 3 get 20 in two bands; past 13 only condition matters.
 if(age <= 0.5) return 15;
 else if(age <= 1.0) return 20;
 else if(age <= 3.0) return 20;
 else if(age <= 8.0) return 30;
 else if(age <= 13.0) return 40;
 else            //age > 13
  if(hdcondition==1) return 60; //pregnant
   else if(hdcondition>=2) return 70; //lactat
    else return 55; // non pregnant, non lactat
}
//Cupper field
if(field==Copper_FIELD) 
{
  // Past 13 gender is never consulted; condition picks 1.0 or 1.3, otherwise .89 up to 18 and .9
  // above.
  if(age <= 0.5) return .2;
  else if(age <= 1.0) return .22;
  else if(age <= 3.0) return .34;
  else if(age <= 8) return .44;
  else if(age <= 13) return .7;
  else  //age > 13 
   if(hdcondition==1) return 1.0;
   else if(hdcondition>=2) return 1.3;
    else
     if(age <= 18) return .89;
        else return .9;
}

//Iodine field
if(field==Iodine_FIELD) 
{
// Past 13 condition picks 220 for 1 or 290 above 1, and 150 otherwise.
if(age <= 0.5) return 110;
else if(age <= 1.0) return 130;
else if(age <= 3.0) return 90;
else if(age <= 8.0) return 90;
else if(age <= 13.0) return 120;
else //age > 13
 if(hdcondition==1) return 220; //pregnant women
  else if(hdcondition>1) return 290; //lactating
       else return 150;
}

if(field==Biotin_FIELD) 
{
 // Bands end at 1 and 4; both branches after age 4 return 300, so condition does not change the
 // value.
 if(age<=1) return(50);
 else if(age<=4) return(150);
 else
 {
  if(hdcondition>0) return 300;
      else return 300;
 } 
}

// Fixed at 3500 for every age, gender and condition.
if(field==Potassium_FIELD) 
{
 return (3500);
}

if(field==Manganese_FIELD) 
{
if(age<=0.5) return(0.003);
else if(age<=1.0) return(.6);
else if(age<=3.0) return(1.2);
else if(age<=8.0) return(1.5);
//age >= 9.0
 if(hdgender==0) //men
 {
  if(age<=13.0) return(1.9);
  else if(age<=18.0) return(2.2);
  else return(2.3);
 } 
 else //women
   if(hdcondition==1) return(2.0);
   else if(hdcondition>1) return(2.6);
   else
   {
     if(age<=18) return(1.6);
     else return(1.8);
   } 
}
// Reached by fields without a branch, giving 0 and so no ratio in calculateDayRDAs.
return 0.0;
}

/**
 * Replaces the header reference, not a copy, so later changes to hdr are seen by nutrientRDA and
 * calculateDayRDAs.
 */
public void setHeader(JHeader hdr)
{
  hd=hdr;
}

/**
 * Adds each of the first 39 nutrients from day_values into all_values, keyed by nid id; both maps
 * must hold Double values, or the casts throw ClassCastException.
 */
public static void addDayValues(HashMap all_values, HashMap day_values)
{
 int i;
 Double dv;
 Double dv0;

 for(i=0; i<NUMBER_OF_NUTRIENTS; i++)
 {
  // A nutrient absent from the day map leaves the running total untouched, so ids never seen stay
  // absent rather than 0.
  dv=(Double)day_values.get(nid[i][0]);
  if(dv!=null)
  {
   // The first sighting of an id copies the day value; later days add to it, so 5.0 then 3.0 gives
   // 8.0.
   dv0=(Double)all_values.get(nid[i][0]);
   if(dv0!=null)
    dv0=new Double(dv0.doubleValue()+dv.doubleValue());
   else
    dv0=new Double(dv.doubleValue());
   // Writes back a new Double each time, since Double cannot be changed in place.
   all_values.put(nid[i][0], dv0);
  }
 }
}

/**
 * Turns one day's amounts in nValues into ratios in rdaValues, keyed by nid id: amount over
 * reference, except the fat-calorie entry, which holds the share of calories from fat. nValues is
 * also written to, gaining the computed fat calories.
 */
public void calculateDayRDAs(HashMap nValues, HashMap rdaValues, GregorianCalendar d)
{
 int i;
 Double dv;
 double day_age;
 double day_RDA;
 int day_calories;
 int day_fat;
 int day_condition;
 PhysicalData data = null;
 Double fatcalories = new Double(0);
 Double totalcalori = new Double(0);

 // Picks the history entry that applies to day d, which supplies calorie and fat targets and
 // condition in place of the header's current values.
 for(i=0; i<hd.historyData.size(); i++)
 {
  data = (PhysicalData)hd.historyData.get(i);
  // Stops at the first entry for which compareDate returns zero or more; if none does, data is
  // left at the last entry, so data is null only when the history list is empty.
  if (JHeader.compareDate(d.getTime(), data.dt) >= 0) {
    break;
  }
 }
  
 // Age on day d comes from the header, not from the current date as in nutrientRDA(int).
 day_age = hd.getAgeOfDay(d);
 // With no history these fall back to the header's current calories, fat and condition.
 day_calories = data == null ? hd.calories : data.calories;
 day_fat = data == null ? hd.fat : data.fat;
 day_condition = data == null ? hd.condition : data.cd;
 // Reset so a fat-calorie share is never built from an earlier value.
 fatcalories = new Double(0);

 // Total fat (1) must come before fat calories (6) in this loop, since step 1 stores the fat
 // calories that step 6 reads back.
 for(i=0; i<NUMBER_OF_NUTRIENTS; i++)
 {
  day_RDA = 0;
  // A nutrient absent from nValues keeps day_RDA at 0 and gets no ratio.
  dv = (Double)nValues.get(nid[i][0]);
  if(dv!=null)
  {
     // Fields 0 to 6 are handled here instead of through nutrientRDA; fields 2 to 5 keep day_RDA 0
     // and so get no entry.
     if(i>=CALORIES_FIELD && i<=FATCALORIES_FIELD)
     {
	  if (i == CALORIES_FIELD) day_RDA = day_calories;
  	  else if (i == TOTALFAT_FIELD)
       {
        day_RDA = day_fat;
		// Grams of fat times 8.84 give the kcal value put under the "???" id, replacing any value
		// the caller stored there; 20 g gives 176.8.
		fatcalories = new Double(dv.doubleValue()*8.84);
        nValues.put(nid[FATCALORIES_FIELD][0], fatcalories);
       }
      else if (i == FATCALORIES_FIELD)
	   {
        totalcalori = (Double)nValues.get(nid[CALORIES_FIELD][0]);
		// The share is fat calories over the calorie total in nValues: 176.8 against 1768 gives
		// 0.1.
		if (totalcalori>0) day_RDA = fatcalories/totalcalori;
       }
      else day_RDA = 0;
     }
     else
      day_RDA = nutrientRDA(i,
                            day_age,
                            hd.gender,
                            day_condition
                           );
  }
 
  // The fat-calorie entry stores the share itself, not amount over reference, and is written even
  // when day_RDA is 0, so a missing entry yields 0.0.
  if(i == FATCALORIES_FIELD) //fat_cal  -> %
   rdaValues.put(nid[i][0], new Double(day_RDA));
  else
  {
   // day_RDA stays 0 whenever dv is null, so this test also keeps dv from being dereferenced when
   // absent; a man aged 30 with 45 mg of vitamin C gets 45/90 = 0.5.
   if(day_RDA != 0)
    rdaValues.put(nid[i][0], new Double(dv.doubleValue()/day_RDA));	  
  }
 }
}

/**
 * Starts with a new header built with false, so nutrientRDA and calculateDayRDAs have a non-null
 * header until setHeader replaces it.
 */
nutrients()
{
 amount = new double[NUMBER_OF_NUTRIENTS];
 hd = new JHeader(false);
}

/**
 * Keeps the given header by reference; a null argument leaves hd null for later calls.
 */
nutrients(JHeader userinfo)
{
 amount = new double[NUMBER_OF_NUTRIENTS];
 hd = userinfo;
}

/**
 * Caller-filled map from nid id to Double amount, the source that mapToarray copies into amount;
 * the capacity is three times the nutrient count.
 */
public HashMap n_value = new HashMap(NUMBER_OF_NUTRIENTS*3);

/**
 * Only when calories are above 0 does this set the fat-calorie slot to 8.84 times total fat; 10 g
 * gives 88.4. It must run after mapToarray, which would otherwise overwrite this slot with the
 * "???" value from n_value, or 0.
 */
public void countFatCalories()
{
 if(amount[CALORIES_FIELD]>0)
  amount[FATCALORIES_FIELD]=8.84*amount[TOTALFAT_FIELD];
}

/**
 * Copies the first 39 ids from n_value into amount in field order, overwriting every slot.
 */
public void mapToarray()
{
 int i;
 Double nd;

 for(i=0; i<NUMBER_OF_NUTRIENTS; i++)
 {
   nd = (Double)n_value.get(nid[i][0]);
   // A missing id becomes 0 rather than leaving an older value in place.
   amount[i] = nd==null ? 0 : nd.doubleValue();
 }
}

/**
 * Divides every slot by the day count to turn totals into per-day averages; run it once, after
 * mapToarray, since a second call divides again.
 */
public void dailyAverage(int dayCounter)
{
 for(int i=0; i<NUMBER_OF_NUTRIENTS; i++) 
 {
  // A day count of 0 or less leaves the totals unchanged instead of dividing by zero or flipping
  // signs.
  if(dayCounter>0)
   amount[i]=amount[i]/dayCounter;
 }
}
}
