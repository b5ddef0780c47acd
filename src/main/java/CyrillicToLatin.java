/**
 * Converts a string char by char using each char's low byte. Six bytes become fixed two-letter
 * pairs. Other bytes with a non-zero entry in the shared table become that entry, and the rest are
 * copied unchanged. The table starts empty, so putAsciiTable must run first for single-letter
 * replacements to happen.
 */
class CyrillicToLatin {

  /**
   * Indexed by the unsigned low byte, 0 to 255; a zero entry means no replacement.
   */
  static char[] table = new char[256];

  public static void putAsciiTable() {

    table['0'] = 'a';
    table['1'] = 'b';
    table['2'] = 'v';
    table['3'] = 'g';
    table['4'] = 'd';

    table['7'] = 'z';
    table['8'] = 'i';
    table['9'] = 'i';
    table['L'] = 'i';
    table[4] = 'i';

    table[';'] = 'l';
    table['<'] = 'm';
    table[':'] = 'k';

    table['?'] = 'p';
    table['E'] = 'h';
    table['>'] = 'o';
    table['v'] = 'v';


    table['F'] = 'u';
    table['C'] = 'u';
    table['@'] = 'r';
    table['M'] = 'e';
    table['B'] = 't';
    table['='] = 'n';
    table['A'] = 's';

    table['6'] = 'j';
    table['5'] = 'e';
    table['D'] = 'f';

  }

  final static int MAX_DOUBLECHAR = 36;

  /**
  * Cyrillic to Latin
  */
  
  public static String getLatin(String str) {
		// Each two-letter output writes one extra char, so the output is at most twice the input.
		char[] b = new char[str.length()*2];
		int len = 0;
		for(int i = 0; i < str.length(); i++) {
			// Only the low 8 bits survive this cast, and a switch case wins over any table entry
			// for the same byte.
			byte c = (byte)str.charAt(i);
			// The char is copied first, and it stays where the table has no letter for it.
			b[len]=str.charAt(i);
			switch(c) {
				case 'F':
  				  	b[len] = 't';
					b[len+1] = 's';
					// With the increment at the loop's end this advances two slots, so "GH" gives
					// "chsh" as len goes 0, 2, 4.
					len++;
					break;
				case 'G':
  				  b[len]='c';
				  b[len+1]='h';
                                  len++;
				  break;

				case 'H':
                    b[len]='s';
				    b[len+1]='h';
                                    len++;
				    break;

				case 'O':
                    b[len]='y';
				    b[len+1]='a';
                                    len++;
					break;

				case 'Q':
                    b[len]='y';
				    b[len+1]='o';
                                    len++;
					break;

				case 'N':
                    b[len]='y';
				    b[len+1]='u';
				    len++;
					break;

				default:
				  if (table[c & 0xFF] != 0) b[len] = table[c & 0xFF];

			}
			len++;
		}
   
        return new String(b, 0, len);
	}

}
