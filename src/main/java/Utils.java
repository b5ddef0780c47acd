import javax.microedition.lcdui.Font;

class Utils {
	static public char unicode(byte c) {
		// A negative byte reads the slot at its magnitude, so -81 reads slot 81.
		if (c<0) return unicodeTable[-1*c];
		else return (char)c;
	}

	static char[] unicodeTable = new char[255];
	
	public static void putUniCodeTable() {
                       char[] unicodecs = {'à', 'á', 'â', 'ã', 'ä', 'å', '¸', 'ç', 'æ', 'è', 'é', 'ê', 'ë', 'ì',
                        'í', 'î', 'º', 'ï', 'ð', 'ñ', 'ò', 'ó', '¿', 'ô', 'õ', 'ö', '÷', 'ø', 'ù', 'ü', 'ú', 'û',
                        'ý', 'þ', 'ÿ','À', 'Á', 'Â', 'Ã', 'Ä', 'Å', '¨', 'Ç', 'Ð', 'È', 'É', 'Ê', 'Ë', 'Ì', 'Í',
                        'Î', 'ª', 'Ï','Æ', 'Ñ', 'Ò', 'Ó', '¯', 'Ô', 'Õ', 'Ö', '×', 'Û', 'Ù', 'Ú', 'Ý', 'Þ', 'ß','\u00d8', 'Ü' };
		for(int i = 0; i<70; i++){
			byte c = (byte)unicodecs[i];
			char r;
			if (c<0){
				if(c==-81) r='V';
				else if(c==-70) r='\u0454';
				else if(c==-65) r='v';
				else if(c==-88) r='\u0401';
				else if(c==-72) r='\u0451';
				else if(c==-86) r='\u0404';
				else r=(char)(0x0400|((c&0x7F)-48));
			}
			else r=(char)c;
			
			unicodeTable[-1*c] = r;
		}
	}
	
	/**
	 * tabs[0] is the next free slot; tabs[1..] hold break indices into s. The appended space makes
	 * the last word measurable. If a line overshoots maxW by more than 5, it breaks at the
	 * previous space; a single word wider than that keeps a line of its own.
	 */
	public static int[] getBox(String s, int maxW, Font f) {
		int[] tabs = new int[256];
		tabs[0] = 1;
		int pos = 0;
		String ds = s + " ";
		int curW;
		int spaceI;
		int begin=0;
		int charB = 0;
		
		while (true) {
			spaceI = ds.indexOf(' ', pos);
			if (spaceI==-1) break;
			curW = f.stringWidth(ds.substring(begin, spaceI));
			if (curW >= maxW) {
				tabs[tabs[0]] = spaceI;
				if (curW-maxW > 5 && charB > begin) {
					tabs[tabs[0]] = charB;
					spaceI = charB;
				}
				begin = spaceI;
				tabs[0]++;
			}
			pos = spaceI + 1;
			charB = spaceI;
		}
		
		return tabs;
	}
}
