/*
 * Keeps diary events in one binary file split into monthly pages. A long at offset 0 gives where
 * the index lies, the header follows, then the pages back to back, then the index: a count and,
 * per page, a six-byte month name and start offset. Add, delete and replace each read a whole
 * month, change it and write it back through writeMonthEvents. The page named 999999 holds the
 * header's history data instead of events.
 */
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedList;

public class JEventFile {
	/**
	 * Page name of the history data; months from makeMonthName run 01 to 12, so no real month can
	 * yield 999999.
	 */
	byte[] historydatamn = { '9', '9', '9', '9', '9', '9' };
	String defaultFileName;

	JEventFile(String fn) {
		defaultFileName = fn;
	}

	public void setFileName(String fn) {
		defaultFileName = fn;
	}

	/**
	 * Returns the objects of one page. It returns null when the file is empty or unreadable, the
	 * header fails to read, or the month is not in the index. A page that breaks off midway gives
	 * what was read before the failure. When hd is given, the header is read into it on the way.
	 */
	public LinkedList readMonthEvents(String ns, byte[] monthName, JHeader hd) {
		String fn = (ns == null) ? defaultFileName : ns;
		if (fn == null || fn.length() == 0)
			return null;
		RandomAccessFile rf = null;
		LinkedList allEvts = null;
		boolean bHistoryData = (monthName[0] == historydatamn[0] && monthName[1] == historydatamn[1] && monthName[2] == historydatamn[2] && monthName[3] == historydatamn[3] && monthName[4] == historydatamn[4] && monthName[5] == historydatamn[5]);
		try {
			long indexPos;
			try {
				rf = new RandomAccessFile(fn, "r");

				if (rf.length() > 0)
					indexPos = rf.readLong();
				else {
					System.out.println("data not exist");
					rf.close();
					return null;
				}
			} catch (Exception e) {
				System.out.println("Corrupted event data file");
				if (rf != null)
					rf.close();
				return null;
			}
			if (hd != null) {
				boolean bHdRet = hd.readObject(rf);
				if (bHdRet == false) {
					rf.close();
					return null;
				}
			}
			try {
				rf.seek(indexPos);
			} catch (Exception e) {
				rf.close();
				System.out.println("Corrupted event data file");
				return null;
			}
			byte[] ms = new byte[6];
			long pgPos1 = -1, pgPos2 = indexPos;
			try {
				int pSize = rf.readInt();
				while (pSize > 0 && rf.getFilePointer() < rf.length()) {
					pSize--;
					rf.readFully(ms);
					long pos = rf.readLong();
					if (monthName[0] == ms[0] && monthName[1] == ms[1] && monthName[2] == ms[2] && monthName[3] == ms[3] && monthName[4] == ms[4] && monthName[5] == ms[5]) {
						pgPos1 = pos;
						break;
					}
				}
				// Taking the next index entry as the end works because writeMonthEvents keeps the
				// index in the same order as the pages lie in the file.
				if (pgPos1 != -1) {
					// the month's data ends where the next page starts
					if (pSize > 0) {
						try {
							rf.readFully(ms);
							pgPos2 = rf.readLong();
						} catch (Exception e) {
							System.out.println("corrupted index map");
							pgPos2 = indexPos;
						}
					}
					pgPos2 = Math.min(pgPos2, indexPos);

					allEvts = new LinkedList();
					try {
						rf.seek(pgPos1);
						while (rf.getFilePointer() < pgPos2) {
							if (bHistoryData) {
								PhysicalData pd = new PhysicalData();
								pd.readObject(rf);
								allEvts.add(pd);
							} else {
								JDietEvent evt;
								evt = JDietEvent.readObject(rf);
								allEvts.add(evt);
							}
						}
					} catch (Exception e) {
						System.out.println("corrupted event object");
					}

				}
			} catch (IOException e) {
				System.out.println("Corrupted event data file");
				allEvts = null;
			}
			if (rf != null)
				rf.close();
			return allEvts;
		} catch (Exception e) {
			System.out.println("Event data file operation error");
			return null;
		}
	}

	/**
	 * Loads the header and its history page together; on any failure, including a missing history
	 * page, returns false and empties hd.historyData.
	 */
	public boolean readHeader(String ns, JHeader hd) {
		LinkedList historydata = readMonthEvents(ns, historydatamn, hd);
		if (historydata != null) {
			hd.historyData = historydata;
			return true;
		}
		hd.historyData.clear();
		return false;
	}

	/**
	 * The header always goes at offset 8, after the index-position long, which an empty file gets
	 * as 0 to mark that no pages exist yet; with updateHistory the history page is rewritten
	 * afterwards.
	 */
	public boolean writeHeader(String ns, JHeader hd, boolean updateHistory) {
		String fn = (ns == null) ? defaultFileName : ns;
		RandomAccessFile rf = null;
		boolean bWrite = false;
		try {
			rf = new RandomAccessFile(fn, "rw");

			if (rf.length() == 0) {
				rf.writeLong(0);
				bWrite = hd.writeObject(rf, true);
			} else {
				rf.readLong();
				bWrite = hd.writeObject(rf, true);
			}
			rf.close();
		} catch (Exception e) {
			return false;
		}
		if (bWrite == true && updateHistory)
			bWrite = writeMonthEvents(ns, historydatamn, hd.historyData);

		return bWrite;
	}

	/**
	 * Lays out a new file: a zero index position, 1024 zero bytes for the header, the single page
	 * at offset 1032, then the index; the real index position goes into offset 0 last.
	 */
	private boolean freshStart(RandomAccessFile rf, byte[] monthName, LinkedList allEvts) throws Exception {
		LinkedList pgMap = new LinkedList();
		rf.writeLong(0);
		// reserve room for the header
		for (int i = 0; i < 1024; i++)
			rf.writeByte(0);
		pgMap.add(new pgItem(monthName, rf.getFilePointer()));
		writeEvents(rf, allEvts);
		long indexPos = rf.getFilePointer();
		writePgMap(rf, pgMap);
		rf.seek(0);
		rf.writeLong(indexPos);
		return true;
	}

	private boolean writeEvents(RandomAccessFile rf, LinkedList allEvts) throws Exception {
		for (int i = 0; i < allEvts.size(); i++) {
			Object da = allEvts.get(i);
			if (da instanceof JDietEvent) {
				JDietEvent evt = (JDietEvent) da;
				JDietEvent.writeObject(evt, rf);
			} else if (da instanceof PhysicalData) {
				PhysicalData pd = (PhysicalData) da;
				pd.writeObject(rf);
			} else
				return false;
		}
		return true;
	}

	private boolean writePgMap(RandomAccessFile rf, LinkedList pgMap) throws Exception {
		int pSize = pgMap.size();
		rf.writeInt(pSize);
		for (int i = 0; i < pgMap.size(); i++) {
			pgItem pi = (pgItem) pgMap.get(i);
			pi.writeObject(rf);
		}
		return true;
	}

	/**
	 * Stores allEvts as the page for monthName, keeping pages contiguous and the index in file
	 * order. A new month goes where the old index began, and the last page is rewritten in place.
	 * Any other page is closed up by sliding the later pages over it and is then written after
	 * them. Returns false on any I/O failure.
	 */
	public boolean writeMonthEvents(String ns, byte[] monthName, LinkedList allEvts) {
		String fn = (ns == null) ? defaultFileName : ns;
		RandomAccessFile rf = null;
		boolean bErr = false;
		try {
			try {
				rf = new RandomAccessFile(fn, "rw");
			} catch (Exception e) {
				if (rf != null)
					rf.close();
				return false;
			}

			if (rf.length() == 0) {
				freshStart(rf, monthName, allEvts);
				rf.close();
				writeHeader(null, new JHeader(true), true);
				return true;
			}
			long indexPos = rf.readLong();
			LinkedList pgMap = new LinkedList();
			// A zero index position means only a header has been written so far, so the first page
			// starts after its reserved 1024 bytes.
			if (indexPos == 0) {
				rf.skipBytes(1024);
				pgMap.add(new pgItem(monthName, rf.getFilePointer()));
				writeEvents(rf, allEvts);
				indexPos = rf.getFilePointer();
				writePgMap(rf, pgMap);
				rf.seek(0);
				rf.writeLong(indexPos);
				rf.close();
				return true;
			}
			rf.seek(indexPos);
			byte[] pn = new byte[6];

			int pSize = rf.readInt();
			while (pSize > 0 && rf.getFilePointer() < rf.length()) {
				pSize--;
				rf.readFully(pn);
				long pos = rf.readLong();
				pgMap.add(new pgItem(pn, pos));
			}
			pgItem pi = null;
			int i;
			for (i = 0; i < pgMap.size(); i++) {
				pi = (pgItem) pgMap.get(i);
				if (pi.pgName[0] == monthName[0] && pi.pgName[1] == monthName[1] && pi.pgName[2] == monthName[2] && pi.pgName[3] == monthName[3] && pi.pgName[4] == monthName[4] && pi.pgName[5] == monthName[5])
					break;
			}
			if (i == pgMap.size()) {
				rf.seek(indexPos);
				writeEvents(rf, allEvts);
				pgMap.add(i, new pgItem(monthName, indexPos));
				indexPos = rf.getFilePointer();
				writePgMap(rf, pgMap);
				rf.seek(0);
				rf.writeLong(indexPos);
			} else {
				if (i + 1 < pgMap.size()) {
					// move the following pages down over this month, then append it at the end
					pgItem pj = (pgItem) pgMap.get(i + 1);
					// With this page at 1032, the next at 1500 and the index at 2000, the 500
					// bytes from 1500 move to 1032. Later offsets drop by a delta of 468, and this
					// month is rewritten from 1532.
					long shiftStart = pj.loc, shiftEnd = indexPos;
					byte[] buf = new byte[(int) (shiftEnd - shiftStart)];
					rf.seek(shiftStart);
					rf.read(buf);
					rf.seek(pi.loc);
					rf.write(buf);

					long delta = shiftStart - pi.loc;
					for (int j = i + 1; j < pgMap.size(); j++) {
						pj = (pgItem) pgMap.get(j);
						pj.loc -= delta;
					}
					pi = new pgItem(monthName, rf.getFilePointer());
					pgMap.remove(i);
					pgMap.add(pi);

					writeEvents(rf, allEvts);

					indexPos = rf.getFilePointer();
					writePgMap(rf, pgMap);
					rf.seek(0);
					rf.writeLong(indexPos);
				} else {
					rf.seek(pi.loc);
					writeEvents(rf, allEvts);
					indexPos = rf.getFilePointer();
					writePgMap(rf, pgMap);
					rf.seek(0);
					rf.writeLong(indexPos);
				}
			}
		} catch (Exception e) {
			bErr = true;
		}

		if (rf != null)
			try {
				rf.close();
			} catch (Exception e) {
				bErr = true;
			}
		return !bErr;
	}

	/**
	 * Gives the year and month as six ASCII digits, year first, so a calendar in the third month
	 * yields the year's four digits followed by '0' and '3'.
	 */
	public static byte[] makeMonthName(GregorianCalendar tm) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMM");
		String smn = fmt.format(tm.getTime());
		byte[] mn = new byte[6];
		for (int i = 0; i < 6; i++)
			mn[i] = (byte) (smn.charAt(i));
		return mn;
	}

	/**
	 * Reads, appends, sorts by start time and rewrites the event's month; a month that can't be
	 * read is treated as empty and is replaced by the rewrite.
	 */
	public boolean addEvent(JDietEvent evt) {
		LinkedList allEvts = readMonthEvents(null, makeMonthName(evt.tm), null);
		if (allEvts == null)
			allEvts = new LinkedList();
		allEvts.add(evt);
		Collections.sort(allEvts);
		return writeMonthEvents(null, makeMonthName(evt.tm), allEvts);
	}

	/**
	 * Removes only the last event in the month whose ID matches, searching from the end; nothing
	 * is written if the month can't be read.
	 */
	public void deleteEvent(JDietEvent evt) {
		LinkedList allEvts = readMonthEvents(null, makeMonthName(evt.tm), null);
		if (allEvts == null)
			return;
		int ns = allEvts.size();
		for (int i = 0; i < ns; i++) {
			int j = ns - 1 - i;
			JDietEvent e = (JDietEvent) allEvts.get(j);
			if (e.evtID == evt.evtID) {
				allEvts.remove(j);
				break;
			}
		}
		writeMonthEvents(null, makeMonthName(evt.tm), allEvts);
	}

	/**
	 * When the time moves to another month, the old event leaves the old month's page and the new
	 * one joins the new month's page, so two pages are rewritten; within one month a single
	 * rewrite does both.
	 */
	public void replaceEvent(JDietEvent evtold, JDietEvent evtnew) {
		boolean sameMonth = (evtold.tm.get(evtold.tm.YEAR) == evtnew.tm.get(evtnew.tm.YEAR) && evtold.tm.get(evtold.tm.MONTH) == evtnew.tm.get(evtnew.tm.MONTH));
		LinkedList allEvts = readMonthEvents(null, makeMonthName(evtold.tm), null);
		for (int i = 0; allEvts != null && i < allEvts.size(); i++) {
			JDietEvent e = (JDietEvent) allEvts.get(i);
			if (e.evtID == evtold.evtID) {
				allEvts.remove(i);
				break;
			}
		}
		if (sameMonth) {
			if (allEvts == null)
				allEvts = new LinkedList();
			allEvts.add(evtnew);
			Collections.sort(allEvts);
		}
		if (allEvts != null)
			writeMonthEvents(null, makeMonthName(evtold.tm), allEvts);
		if (sameMonth)
			return;
		allEvts = readMonthEvents(null, makeMonthName(evtnew.tm), null);
		if (allEvts == null)
			allEvts = new LinkedList();
		allEvts.add(evtnew);
		Collections.sort(allEvts);
		writeMonthEvents(null, makeMonthName(evtnew.tm), allEvts);
	}
}
