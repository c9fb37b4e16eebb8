/*
 * Holds a named food with a weight string and a flag set through its constructor. Items order by
 * name, then by weight. Each one is read from and written to a RandomAccessFile as a boolean
 * followed by two newline-terminated lines.
 */
import java.io.RandomAccessFile;
import java.io.Serializable;

public class JFoodItem implements Serializable {

	boolean bFromDB = true;
	String name;
	String weight;

	JFoodItem(boolean type, String nm, String wt) {
		bFromDB = type;
		name = nm;
		weight = wt;
	}

	public String toString() { return name; }

	public JFoodItem itemClone() {
		return new JFoodItem(bFromDB, new String(name), new String(weight) );
	}

	public int compareTo(JFoodItem fi) {
		if ( fi == null || fi.name == null || fi.weight == null )
			return 1;
		if ( name.compareTo(fi.name)==0 ) return weight.compareTo(fi.weight);
		return name.compareTo(fi.name);
	}

	public static JFoodItem readObject( RandomAccessFile din ) throws Exception {
		JFoodItem fi;
		fi = new JFoodItem( din.readBoolean(), din.readLine(), din.readLine() );
		return fi;
	}

	/**
	 * writeBytes keeps only the low byte of each char, and byte 10 ends each line, so readObject's
	 * readLine splits the two strings back apart.
	 */
	public static boolean writeObject( JFoodItem fi, RandomAccessFile dout ) throws Exception {
		dout.writeBoolean( fi.bFromDB );
		dout.writeBytes(fi.name);
		dout.writeByte(10);
		dout.writeBytes(fi.weight);
		dout.writeByte(10);
		return true;
	}
}
