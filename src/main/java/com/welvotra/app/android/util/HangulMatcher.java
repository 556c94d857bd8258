/*
 * Tests whether a search term occurs as a contiguous run in a string. A compatibility jamo in the
 * term also matches any Hangul syllable that begins with that consonant. The scan is naive and, on
 * a mismatch, restarts one position after where the partial match began.
 */
package com.welvotra.app.android.util;

public class HangulMatcher {

	private static final char[] jamoTable = {'\u3131', '\u3132', '\u3134', '\u3137', '\u3138', '\u3139', '\u3141',
			'\u3142', '\u3143', '\u3145', '\u3146', '\u3147', '\u3148', '\u3149', '\u314a', '\u314b', '\u314c', '\u314d',
			'\u314e'};


	public static boolean matchesChosung(String fullString, String term) {
		if (fullString == null || term == null || term.length() > fullString.length() )
			return false;

		int i = 0, j = 0;
		// the term is sought at each start in turn; an empty term is found at once
		while (i < fullString.length() && j < term.length()) {
			// A syllable is compared by its initial consonant only when the term character is in
			// the table; in every other case the characters must be equal.
			if ( isHangulSyllable(fullString.charAt(i)) && isInJamoTable(term.charAt(j))) {
				if (term.charAt(j) == toChosungJamo(fullString.charAt(i))) {
					i++; j++;
				} else if (j > 0){
					// The restart moves i back to one past the start of the partial match; for
					// example, i=5 and j=3 give i=3.
					i = i - j + 1; j = 0;
				} else {
					i++;
				}
			} else {
				if (term.charAt(j) == fullString.charAt(i)) {
					i++; j++;
				} else if (j > 0) {
					i = i - j + 1; j = 0;
				} else {
					i++;
				}
			}

			if (!(i < fullString.length() && j < term.length()))
				break;
		}

		return j == term.length();
	}

	private static boolean isHangulSyllable(char jamo) {
		return jamo >= 0xac00 && jamo <= 0xd7a3;
	}

	private static boolean isInJamoTable(char jamo) {
		boolean b = false;
		for (char c : jamoTable) {
			if (jamo == c) {
				b = true;
				break;
			}
		}
		return b;
	}

	private static char toChosungJamo(char c) {
		// Unicode lays syllables out in runs of 588 (21 vowels times 28 finals) per initial
		// consonant, so a syllable at offset 1176 from 0xAC00 maps to jamoTable[2].
		return isHangulSyllable(c) ? jamoTable[(c - 0xac00) / 588] : c;
	}

}
