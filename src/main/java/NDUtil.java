/*
 * Builds a binary nutrient file from per-food nutrient maps. GetNID collects, in table order, each
 * nutrient ID that starts with a digit. GenerateSr15FoodData writes those IDs as a text header and
 * then, for each of 6220 foods, one double per ID in the same order.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;

class NDUtil{
	/**
	 * Two passes over nutrients.nid: the first counts IDs whose first character is a digit, and
	 * the second fills an array of exactly that size; IDs starting with '?' or a letter are left
	 * out.
	 */
	public static String[] GetNID() {
		int ncount = 0;
		for (int i=0; i < nutrients.NUMBER_OF_NUTRIENTS; i++) {
			if (nutrients.nid[i][0].charAt(0) >= '0' && nutrients.nid[i][0].charAt(0) <= '9')
				ncount++;
		}

		String nid[] = new String [ncount];
		ncount = 0;
		for (int i=0; i < nutrients.NUMBER_OF_NUTRIENTS; i++) {
			if (nutrients.nid[i][0].charAt(0) >= '0' && nutrients.nid[i][0].charAt(0) <= '9')
				nid[ncount++] = nutrients.nid[i][0];
		}
		return nid;
	}

	public static void GenerateSr15FoodData() {
		try {
			File fp = new File("d:\\food\\sr15val.dat");

			RandomAccessFile ff = new RandomAccessFile(fp.getPath(), "rw");

			if(ff != null)
				System.out.println("file open ");

			String hd = "6220";
			String nids = "";
			String [] nid = NDUtil.GetNID();
			for (int i=0; i< nid.length ; i++) {
				nids = (i==0) ? nid[i] : nids + "^" + nid[i];
			}
			// With IDs 203, 204 and 205 the header is "6220^3^203^204^205" followed by CRLF.
			hd = hd + "^" + nid.length + "^" + nids + "\r\n";
			ff.writeBytes(hd);

			int ncount = nid.length;
			// Each food record is ncount doubles of 8 bytes, so with 3 IDs the records are 24
			// bytes each and follow the header back to back; the loop count must match the 6220 in
			// the header.
			for (int i = 0; i< 6220; i++) {
				System.gc();
				HashMap nvs = Sr15FdDes.getNutrientsFromFile(i);

				for (int j = 0; j < ncount; j++) {
					// The 6X3 and 6X6 entries have no single source value; each is the sum of the
					// listed IDs, with any missing one counted as 0.
					if (nid[j] == "6X3") {
						double val = 0;
						Double dv;
						if ((dv = (Double) nvs.get("621")) != null)
							val += dv;
						if ((dv = (Double) nvs.get("629")) != null)
							val += dv;
						if ((dv = (Double) nvs.get("631")) != null)
							val += dv;
						if ((dv = (Double) nvs.get("851")) != null)
							val += dv;
						if (val != 0)
							System.out.println(i+":Omega-3=" + val);
						ff.writeDouble(val);
					}
					else if (nid[j] == "6X6") {
						double val = 0;
						Double dv;
						if ((dv = (Double) nvs.get("672")) != null)
							val += dv;
						if ((dv = (Double) nvs.get("675")) != null)
							val += dv;
						if ((dv = (Double) nvs.get("685")) != null)
							val += dv;
						if (val != 0)
							System.out.println(i+":Omega-6=" + val);
						ff.writeDouble(val);
					}
					else {
						// An ID missing from the food's map is written as 0.0, so every record
						// keeps the same length.
						Double dv = (Double) nvs.get(nid[j]);
						if (dv != null)
							ff.writeDouble(dv);
						else
							ff.writeDouble(0.0);
					}
				}
			}
			ff.close();
		}
		catch(Exception e) {
			// Any failure ends generation and only prints this message.
			System.out.println("exception return");
		}
	}
}
