/**
 * Reads fields out of one '^'-separated text record held in data, stripping '~' marks around a
 * field; an empty field or one past the end gives null. Field 1 is the name, and getWeight(1) or
 * (2) joins fields 33 and 34, or 35 and 36, as "a g (b)".
 */
public class JFood {
	public String data;
	public String getName() {
		return getColumnString(1);
	}
	public String getWeight(int c) {
		if(c==2 || c==1) {
			String str1 = getColumnString(33+(c-1)*2);
			String str2 = getColumnString(34+(c-1)*2);		
			if(str1!=null && str2!=null) {
				return new String(str1).concat(" g ").concat("(").concat(str2).concat(")");
			}
		}
		return null;
	}
	String getColumnString(int c) {
		int i=-1,j=0, startpos=0, endpos=-1;
		char separator='^';
		char delimiter='~';
		while(i<c && j<data.length()) {
			i++;
			startpos=j;
			while(j<data.length() && data.charAt(j)!=separator && data.charAt(j)!='\n' && data.charAt(j)!='\r') j++;
			endpos = j-1;
			j++;
		}
		if(i>=c && startpos<=endpos) {
			if(data.charAt(startpos)==delimiter) {
				// "~~" is an empty field.
				return (endpos > startpos+1) ? data.substring(startpos+1,endpos) : null;
			} else {
				return data.substring(startpos,endpos+1);
			}
		} else {
			return null;
		}
	}
}
