import java.io.BufferedReader;
import java.io.FileReader;

public class JFoodFile {

	private static JFood allfoods[];
	private static int rowCount = 6220;

	JFoodFile( String fn ) throws java.io.IOException {
		try {
			BufferedReader din = new BufferedReader( new FileReader(fn) );
			allfoods = new JFood[ rowCount ];
			String s;
			int i;
			for ( i=0; i < rowCount ; i++ ) {
				try {
					s = din.readLine();
				} catch (Exception e) { break; }
				if ( s == null ) break;
				allfoods[ i ] = new JFood();
				allfoods[ i ].data = s;
			}
			din.close();
			// rowCount is static and is cut to the number of lines read, so a later instance reads
			// at most that many lines.
			rowCount = i;
		} catch (java.io.IOException e) {
			// A missing or unreadable file leaves no foods of an earlier one, and the caller is told.
			allfoods = null;
			throw e;
		}
	}

	public JFood[] getAllFoods() {
		return allfoods;
	}

	public int getRowCount() { return rowCount; }
}
