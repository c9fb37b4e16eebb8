/*
 * Holds one user's profile: name, password flag, birth date, height, weight, gender, condition,
 * calorie and fat goals, activity factor, and a list of PhysicalData history entries. writeObject
 * and readObject move the fixed fields through a RandomAccessFile in the same order. SaveAsText
 * writes a readable report that includes the history. The static helpers compute fractional ages
 * and compare dates by calendar day.
 */
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

public class JHeader implements Serializable {

	String username="default user";
	String passwd="";
	boolean chkpwd=false;
	int yob;
	int mob;
	int dob;
	double ht;
	double wt;
	byte gender;
	byte condition;
	int calories;
	int fat;
	java.util.Date chkdate;
	int paf;			// phyical activity factor
	java.util.LinkedList historyData;

	/**
	 * The defaults describe a person born 30 years before today; with bCreateHistory true, the
	 * history starts with one PhysicalData entry dated now, built from those same defaults.
	 */
	JHeader(boolean bCreateHistory) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.add(GregorianCalendar.YEAR, -30);
		yob = gc.get(GregorianCalendar.YEAR);
		// mob keeps Calendar's zero-based month; SaveAsText prints it one-based.
		mob = gc.get(GregorianCalendar.MONTH);
		dob = gc.get(GregorianCalendar.DATE);
		ht = 64;
		wt = 130;
		gender = 1;
		condition = 0;
		chkdate = new java.util.Date();
		calories = 2000;
		fat = 50;
		paf = 2;
		historyData = new LinkedList();
		if ( bCreateHistory ) {
			PhysicalData pd = new PhysicalData( new java.util.Date(), wt, ht, condition, calories, fat, paf );
			historyData.add(pd);
		}
	}

	/**
	 * Writes the fields in the order readObject reads them: the two strings end in CR LF and the
	 * numbers are big-endian binary. historyData is not written here. Any I/O error returns false,
	 * possibly after a partial record.
	 */
	public boolean writeObject(RandomAccessFile dout, boolean bfill ) {
		long sz;
		try {
			long sloc = dout.getFilePointer();
			dout.writeBytes(username);
			dout.writeBytes("\r\n");
			dout.writeBytes(passwd);
			dout.writeBytes("\r\n");
			dout.writeBoolean(chkpwd);
			dout.writeInt(yob);
			dout.writeInt(mob);
			dout.writeInt(dob);
			dout.writeDouble(ht);
			dout.writeDouble(wt);
			dout.writeByte(gender);
			dout.writeByte(condition);
			dout.writeInt(calories);
			dout.writeInt(fat);
			dout.writeLong(chkdate.getTime());
			dout.writeInt(paf);
			// Zero bytes pad the record to 1024 bytes from where it started; e.g. if the fields
			// took 100 bytes, 924 zeros follow. A longer record gets no padding and is not cut.
			if (bfill) {
				sz = dout.getFilePointer() - sloc;
				while (sz < 1024) {
					dout.writeByte(0);
					sz++;
				}
			}
			return true;
		} catch (Exception e) { return false; }
	}

	public static String genderString[] = {
		"Male",
		"Female",
	};

	public static String conditionString[] = {
		"NA",
		"Pregnant",
		"Lactating 1st 6 Mo.",
		"Lactating 2nd 6 Mo.",
	};

	public boolean SaveAsText(RandomAccessFile txtout) {

		int i;
		String sp="                                                       ";
		String sv;

		sv = "User Information";

		try {

			// Centers the heading in 75 columns: the 16-character title gets (75-16)/2+1 = 30
			// leading spaces.
			if ( sv.length() < 75 )
				txtout.writeBytes(sp.substring(0, (75 - sv.length())/2 + 1 ) + sv + "\r\n");
			else
				txtout.writeBytes(sv + "\r\n");

			if (chkpwd)
				txtout.writeBytes("Check Password: Enabled\r\n");
			else
				txtout.writeBytes("Check Password: Disabled\r\n");

			sv = "User Name:" + username;
			// Each left field is padded to 40 characters so the right field lines up; e.g. "Daily
			// Calories: 2000kcal" is 24 long and gets 16 spaces, while longer text gets a tab and
			// a space instead.
			if ( sv.length() < 40 )
				sv += sp.substring(0, 40-sv.length() );
			else
				sv += "\t ";
			txtout.writeBytes(sv + "Date of Birth: " + new String((mob+1)+"/"+dob+"/"+yob) + "\r\n");

			// A negative value means metric, as in the history lines below.
			sv = "Height: " + ((ht > 0) ? ht + "in." : -ht + "cm");
			if ( sv.length() < 40 )
				sv += sp.substring(0, 40-sv.length() );
			else
				sv += "\t ";
			txtout.writeBytes(sv + "Weight: " + ((wt > 0) ? wt + "lb." : -wt + "kg") + "\r\n");

			// gender, condition and paf index the name arrays directly; an out-of-range value
			// throws, and the catch turns that into a false return after partial output.
			sv = "Gender: " + genderString[gender];
			if ( sv.length() < 40 )
				sv += sp.substring(0, 40-sv.length() );
			else
				sv += "\t ";
			txtout.writeBytes(sv + "Condition: " + conditionString[condition] + "\r\n");

			sv = "Daily Calories: "+calories+"kcal";
			if ( sv.length() < 40 )
				sv += sp.substring(0, 40-sv.length() );
			else
				sv += "\t ";
			txtout.writeBytes(sv + "Fat Goal: " + fat + "g\r\n");

			String pafs[] = {
				"Sedentary",
				"Low Active",
				"Active",
				"Very Active",
			};
			txtout.writeBytes("Physical Activity: " + pafs[paf] + "\r\n" );

			txtout.writeBytes("History Data:\r\n" );
			for ( i=0; i < historyData.size(); i++ ) {
				PhysicalData pd = (PhysicalData)historyData.get(i);
				SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
				String sht =
					(pd.ht > 0) ? pd.ht +"in. " : -pd.ht + "cm ";
				String swt =
					(pd.wt > 0) ? pd.wt +"lb. " : -pd.wt + "kg ";

				txtout.writeBytes(
					"Check date:"+fmt.format(pd.dt)+" " +
					"Height:"+sht+ "Weight:"+swt+
					"Condition:"+conditionString[pd.cd]+" " +
					"Daily Energy:"+pd.calories+"kcal. " +
					"Fat Goal:"+pd.fat+"g\r\n"+
					"Physical Activity: " + pafs[pd.paf]+"\r\n");
			}
			txtout.writeBytes("\r\n\r\n");

			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Reads in writeObject's order, with readLine consuming each CR LF, and leaves the file
	 * pointer right after paf, not past any zero padding. An activity factor outside 0 to 3 keeps
	 * the current paf. On an error, fields already read stay changed and false is returned.
	 */
	public boolean readObject(RandomAccessFile din) {
		try {
			username = din.readLine();
			passwd = din.readLine();
			chkpwd = din.readBoolean();
			yob = din.readInt();
			mob = din.readInt();
			dob = din.readInt();
			ht = din.readDouble();
			wt = din.readDouble();
			gender = din.readByte();
			condition = din.readByte();
			calories = din.readInt();
			fat = din.readInt();
			chkdate = new java.util.Date();
			chkdate.setTime( din.readLong() );
			int i = din.readInt();
			if ( 0 <= i && i <= 3 )
				paf = i;
			return true;
		} catch (Exception e) { }
		return false;
	}

	/**
	 * Age in years from field differences: born in month index 5 on day 20 and asked 30 years
	 * later in month index 2 on day 10 gives 30 - 3/12 - 10/365, about 29.72. getAge() does the
	 * same for today.
	 */
	public double getAgeOfDay(GregorianCalendar cdd) {
		double age = (cdd.get(GregorianCalendar.YEAR)-yob) +
			(cdd.get(GregorianCalendar.MONTH)-mob)/12. +
			(cdd.get(GregorianCalendar.DATE)-dob)/365.;
		return age;
	}

	public double getAge() {
		GregorianCalendar cdr = new GregorianCalendar();
		double age = (cdr.get(GregorianCalendar.YEAR)-yob) +
			(cdr.get(GregorianCalendar.MONTH)-mob)/12. +
			(cdr.get(GregorianCalendar.DATE)-dob)/365.;
		return age;
	}

	public static double getAge( Date dob ) {
		GregorianCalendar cdr = new GregorianCalendar();
		GregorianCalendar cdb = new GregorianCalendar();
		cdb.setTime( dob );
		double age = (cdr.get(GregorianCalendar.YEAR)-cdb.get(GregorianCalendar.YEAR)) +
			(cdr.get(GregorianCalendar.MONTH)-cdb.get(GregorianCalendar.MONTH))/12. +
			(cdr.get(GregorianCalendar.DATE)-cdb.get(GregorianCalendar.DATE))/365.;
		return age;
	}
	public static int compareDate(Date d1, Date d2 ) {
		GregorianCalendar gc1 = new GregorianCalendar();
		gc1.setTime( d1 );
		GregorianCalendar gc2 = new GregorianCalendar();
		gc2.setTime( d2 );
		return compareDate( gc1, gc2 );
	}
	/**
	 * Compares year, then month, then day of month, so two times within the same day return 0.
	 */
	public static int compareDate(GregorianCalendar d1, GregorianCalendar d2 ) {
		if ( d1.get(GregorianCalendar.YEAR) > d2.get(GregorianCalendar.YEAR) )
			return 1;
		if ( d1.get(GregorianCalendar.YEAR) < d2.get(GregorianCalendar.YEAR) )
			return -1;
		if ( d1.get(GregorianCalendar.MONTH) > d2.get(GregorianCalendar.MONTH) )
			return 1;
		if ( d1.get(GregorianCalendar.MONTH) < d2.get(GregorianCalendar.MONTH) )
			return -1;
		if ( d1.get(GregorianCalendar.DATE) > d2.get(GregorianCalendar.DATE) )
			return 1;
		if ( d1.get(GregorianCalendar.DATE) < d2.get(GregorianCalendar.DATE) )
			return -1;
		return 0;
	}
}
