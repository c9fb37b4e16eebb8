/*
 * Holds one diary entry: a food event with its item list, a journal note, or a general event. It
 * moves the entry to and from a RandomAccessFile as a binary record whose layout depends on its
 * type, or out to readable text lines. Each event carries a numeric ID from newID, which
 * eventClone renews. compareTo orders events by start time so a month's list can be sorted.
 */
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class JDietEvent implements Comparable, Serializable {
	public final static int DIETFOOD = 1;
	public final static int JOURNALTEXT = 2;
	public final static int GENERAL = 3;

	public long evtID;
	public int type;
	/**
	 * Start of the event; duration is in minutes and is added to this to get the end time in
	 * SaveAsText.
	 */
	public GregorianCalendar tm;
	public int duration;
	public boolean alert = true;
	String category;
	String note;
	String location;
	/**
	 * fdList is stored only for DIETFOOD, and journaltext only for GENERAL and JOURNALTEXT.
	 */
	JFoodItem[] fdList;
	String journaltext;

	/**
	 * Returns a clone of this instance
	 * 
	 * @return a copy of this event with a new event ID
	 */
	public JDietEvent eventClone() {
		// The default constructor already takes an ID from newID; it is replaced below, so one
		// copy uses up two IDs.
		JDietEvent evt = new JDietEvent();
		evt.type = this.type;
		// Cloned so that shifting the copy's time leaves the original's calendar where it was.
		evt.tm = (GregorianCalendar) this.tm.clone();
		evt.duration = this.duration;
		evt.alert = this.alert;
		evt.category = (this.category == null) ? null : new String(this.category);
		evt.note = (this.note == null) ? null : new String(this.note);
		evt.location = (this.location == null) ? null : new String(this.location);
		if (this.fdList == null) {
			evt.fdList = null;
		} else {
			evt.fdList = new JFoodItem[this.fdList.length];
			for (int i = 0; i < this.fdList.length; i++)
				evt.fdList[i] = this.fdList[i].itemClone();
		}
		evt.journaltext = (this.journaltext == null) ? null : new String(this.journaltext);
		evt.evtID = newID();
		return evt;
	}

	private static long lastID;

	/**
	 * The clock in milliseconds, or one more than the last ID given when the clock has not moved
	 * on, so that events copied or made together keep distinct IDs.
	 */
	static synchronized long newID() {
		lastID = Math.max(System.currentTimeMillis(), lastID + 1);
		return lastID;
	}

	/**
	 * Writes the ID, type and start instant in milliseconds, then the fields of that type.
	 * DIETFOOD and GENERAL write duration, alert and three newline-terminated strings, followed by
	 * the food items or a length-prefixed journal text; JOURNALTEXT writes only that text.
	 * readObject must read the same fields in the same order.
	 */
	public static boolean writeObject(JDietEvent evt, RandomAccessFile dout) throws Exception {
		dout.writeLong(evt.evtID);
		dout.writeInt(evt.type);
		dout.writeLong(evt.tm.getTime().getTime());
		if (evt.type == JDietEvent.DIETFOOD) {
			dout.writeInt(evt.duration);
			dout.writeBoolean(evt.alert);
			// writeBytes keeps only the low byte of each char, and the byte 10 after each string
			// is the end mark readLine looks for when reading back.
			dout.writeBytes(evt.category);
			dout.writeByte(10);
			dout.writeBytes(evt.note);
			dout.writeByte(10);
			dout.writeBytes(evt.location);
			dout.writeByte(10);
			dout.writeInt(evt.fdList.length);
			for (int i = 0; i < evt.fdList.length; i++) {
				JFoodItem.writeObject(evt.fdList[i], dout);
			}
		} else if (evt.type == JDietEvent.GENERAL) {
			dout.writeInt(evt.duration);
			dout.writeBoolean(evt.alert);
			dout.writeBytes(evt.category);
			dout.writeByte(10);
			dout.writeBytes(evt.note);
			dout.writeByte(10);
			dout.writeBytes(evt.location);
			dout.writeByte(10);
			// Since writeBytes emits one byte per char, length() equals the number of bytes that
			// follow.
			dout.writeInt(evt.journaltext.length());
			dout.writeBytes(evt.journaltext);
		} else if (evt.type == JDietEvent.JOURNALTEXT) {
			dout.writeInt(evt.journaltext.length());
			dout.writeBytes(evt.journaltext);
		}
		return true;
	}

	/**
	 * Writes "start - end category@location", then any note, journal text or alert after
	 * semicolons, then one indented "name; weight" line per food item. The end is computed on a
	 * clone so tm is not moved: a start of 07:30 AM with duration 15 prints 07:30 AM - 07:45 AM.
	 * Any write failure gives false.
	 */
	public static boolean SaveAsText(JDietEvent evt, RandomAccessFile dout) {
		GregorianCalendar evttm = (GregorianCalendar) evt.tm.clone();
		SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
		try {
			dout.writeBytes(fmt.format(evttm.getTime()).concat(" - "));
			evttm.add(GregorianCalendar.MINUTE, evt.duration);
			dout.writeBytes(fmt.format(evttm.getTime()) + " " + evt.category + "@" + evt.location);
			if (evt.note != null && evt.note.length() > 0)
				dout.writeBytes("; ".concat(evt.note));
			if (evt.type == JDietEvent.GENERAL && evt.journaltext != null && evt.journaltext.length() > 0)
				dout.writeBytes("; ".concat(evt.journaltext));
			if (evt.alert)
				dout.writeBytes("; alert");
			dout.writeBytes("\r\n");
			if (evt.type == JDietEvent.DIETFOOD && evt.fdList != null && evt.fdList.length > 0)
				for (int i = 0; i < evt.fdList.length; i++) {
					dout.writeBytes("    " + evt.fdList[i].name + "; " + evt.fdList[i].weight + "\r\n");
				}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * Returns null instead of throwing when any read fails, including reaching the end of the
	 * file.
	 */
	public static JDietEvent readObject(RandomAccessFile din) {
		JDietEvent evt = new JDietEvent();
		try {
			evt.evtID = din.readLong();
			evt.type = din.readInt();
			evt.tm = new GregorianCalendar();
			evt.tm.setTime(new Date(din.readLong()));
			if (evt.type == JDietEvent.DIETFOOD) {
				evt.duration = din.readInt();
				evt.alert = din.readBoolean();
				evt.category = din.readLine();
				evt.note = din.readLine();
				evt.location = din.readLine();
				int size = din.readInt();
				evt.fdList = new JFoodItem[size];
				for (int i = 0; i < size; i++) {
					evt.fdList[i] = JFoodItem.readObject(din);
				}
			} else if (evt.type == JDietEvent.GENERAL) {
				evt.duration = din.readInt();
				evt.alert = din.readBoolean();
				evt.category = din.readLine();
				evt.note = din.readLine();
				evt.location = din.readLine();
				int size = din.readInt();
				byte[] buf = new byte[size];
				din.readFully(buf);
				evt.journaltext = new String(buf);
			} else if (evt.type == JDietEvent.JOURNALTEXT) {
				int size = din.readInt();
				byte[] buf = new byte[size];
				din.readFully(buf);
				evt.journaltext = new String(buf);
			}
			return evt;
		} catch (Exception e) {
			return null;
		}
	}

	public void setFoodList(JFoodItem[] fl) {
		fdList = fl;
	}

	public JFoodItem[] getFoodList() {
		return fdList;
	}

	public void setCategory(String strCat) {
		category = strCat;
	}

	public String getCategory() {
		return category;
	}

	public void setNote(String strNote) {
		note = strNote;
	}

	public String getNote() {
		return note;
	}

	public void setLocation(String strLocation) {
		location = strLocation;
	}

	public String getLocation() {
		return location;
	}

	public void setJournalText(String s) {
		journaltext = s;
	}

	public String getJournalText() {
		return journaltext;
	}

	/**
	 * The event type is always JOURNALTEXT here; tp is not read.
	 */
	public JDietEvent(int tp, GregorianCalendar dt, String s) {
		super();
		tm = dt;
		journaltext = s;
		type = JOURNALTEXT;
		evtID = newID();
	}

	public JDietEvent(int tp, GregorianCalendar dt, int dur) {
		super();
		tm = dt;
		duration = dur;
		type = tp;
		evtID = newID();
	}

	public JDietEvent() {
		this(DIETFOOD, new GregorianCalendar(), 15);
	}

	/**
	 * True when both calendars fall on the same year, month and day of month, each read in its own
	 * calendar's time zone; the time of day is ignored.
	 */
	public boolean compareDate(JDietEvent other) {
		return (tm.get(tm.YEAR) == other.tm.get(other.tm.YEAR) && tm.get(tm.MONTH) == other.tm.get(other.tm.MONTH) && tm.get(tm.DATE) == other.tm.get(other.tm.DATE));
	}

	public boolean compareDate(GregorianCalendar other) {
		return (tm.get(tm.YEAR) == other.get(other.YEAR) && tm.get(tm.MONTH) == other.get(other.MONTH) && tm.get(tm.DATE) == other.get(other.DATE));
	}

	/**
	 * Orders by start instant, which is what Collections.sort in JEventFile relies on; an argument
	 * that is not a JDietEvent throws ClassCastException.
	 */
	public int compareTo(Object o) {
		if (!(o instanceof JDietEvent))
			throw new ClassCastException("can not compare to an instance of JDietEvent");
		return ((Comparable) (tm.getTime())).compareTo(((JDietEvent) o).tm.getTime());
	}
}
