class Translation {
	Translation(String wd, String tr, String raw) {
		word = wd;
		translation = tr;
		bytes = raw;
		type = getType();
	}

	Translation(String s, int p, int o, String raw) {
		word = s;
		pos = p;
		offset = o;
		// "empty" contains no marker, so this constructor always gets type 2.
		translation = "empty";
		bytes = raw;
		type = getType();
	}

	/**
	 * Markers are checked in this order, and one counts only if it starts before index
	 * word.length()+10. "adv." contains "v.", so it is checked before "v.".
	 */
	public int getType(){
		 if(translation.indexOf("n.")>=0 && translation.indexOf("n.")<word.length()+10) return 0;
		 else if(translation.indexOf("adv.")>=0 && translation.indexOf("adv.")<word.length()+10) return 3;
		 else if(translation.indexOf("v.")>=0 && translation.indexOf("v.")<word.length()+10) return 1;
		 else if(translation.indexOf("adj.")>=0 && translation.indexOf("adj.")<word.length()+10) return 4;
		 else return 2;
    }

	String bytes;
	String word;
	String translation;
	int pos;
	int offset;
	int type;
}
