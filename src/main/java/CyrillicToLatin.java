class CyrillicToLatin {

  static char[] table = new char[256];

  public static void putAsciiTable() {

    table[(byte)'0'] = 'a';
    table[(byte)'1'] = 'b';
    table[(byte)'2'] = 'v';
    table[(byte)'3'] = 'g';
    table[(byte)'4'] = 'd';

    table[(byte)'7'] = 'z';
    table[(byte)'8'] = 'i';
    table[(byte)'9'] = 'i';
    table[(byte)'L'] = 'i';
    table[4] = 'i';

    table[(byte)';'] = 'l';
    table[(byte)'<'] = 'm';
    table[(byte)':'] = 'k';

    table[(byte)'?'] = 'p';
    table[(byte)'E'] = 'h';
    table[(byte)'>'] = 'o';
    table[(byte)'v'] = 'v';


    table[(byte)'F'] = 'u';
    table[(byte)'C'] = 'u';
    table[(byte)'@'] = 'r';
    table[(byte)'M'] = 'e';
    table[(byte)'B'] = 't';
    table[(byte)'='] = 'n';
    table[(byte)'A'] = 's';

    table[(byte)'6'] = 'j';
    table[(byte)'5'] = 'e';
    table[(byte)'5'] = 'e';
    table[(byte)'D'] = 'f';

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
			// Only the low byte of each char is the key, so chars that differ only above that byte
			// map the same.
			byte c = (byte)str.charAt(i);
			// The char is copied first, and it stays where the table has no letter for it.
			b[len]=str.charAt(i);
			switch(c) {
				case (byte)'F':
  				  	b[len] = 't';
					b[len+1] = 's';
					// This covers the second output letter; the len++ after the switch covers the
					// first.
					len++;
					break;
				case (byte)'G':
  				  b[len]='c';
				  b[len+1]='h';
                                  len++;
				  break;

				case (byte)'H':
                    b[len]='s';
				    b[len+1]='h';
                                    len++;
				    break;

				case (byte)'O':
                    b[len]='y';
				    b[len+1]='a';
                                    len++;
					break;

				case (byte)'Q':
                    b[len]='y';
				    b[len+1]='o';
                                    len++;
					break;

				case (byte)'N':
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
