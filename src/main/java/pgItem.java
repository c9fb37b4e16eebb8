/*
 * Stores a 6-byte name and a long file position, read and written in a RandomAccessFile as one
 * 14-byte record.
 */
import java.io.RandomAccessFile;

class pgItem {
	byte[] pgName;
	long loc;
	/**
	 * Copies the first 6 bytes of mn; an array shorter than 6 makes arraycopy throw.
	 */
	pgItem(byte mn[], long pos) {
		pgName = new byte[6];
		System.arraycopy(mn,0,pgName,0,6);
		loc = pos;
	}
	pgItem() {
		pgName = new byte[6];
	}
	void writeObject(RandomAccessFile rf) throws Exception {
		rf.write(pgName);
		rf.writeLong(loc);
	}
	void readObject(RandomAccessFile rf) throws Exception {
		rf.read(pgName);
		loc = rf.readLong();
	}
};
