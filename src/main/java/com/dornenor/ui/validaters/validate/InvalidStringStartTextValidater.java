/*
 * Rejects text that begins with any of a set of forbidden prefixes, optionally comparing in lower
 * case. Prefixes come from the constructor array or from addInvalidStr. isValid scans them and
 * records the first match it finds as the failure reason.
 */
package com.dornenor.ui.validaters.validate;

import com.dornenor.ui.util.MessageCatalog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class InvalidStringStartTextValidater extends AbstractTextValidater {

	private Set<String> invalidSet = new HashSet<String>();
	
	private boolean caseInsensitive;
	
	public InvalidStringStartTextValidater(boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}
	
	public InvalidStringStartTextValidater(String[] invalidStrings, boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
		for (int i = 0; i < invalidStrings.length; i++) {
			if (caseInsensitive) {
				addInvalidStr(invalidStrings[i].toLowerCase());
			}
			else {
				addInvalidStr(invalidStrings[i]);
			}
		}
	}
	
	public void addInvalidStr(String invalidStart) {
		invalidSet.add(caseInsensitive ? invalidStart.toLowerCase() : invalidStart);
	}
	
	@Override
	public boolean isValid(String txt) {
		boolean result = true;
		// badStart carries the matching prefix out of the loop so the message can name it.
		String badStart = "";
		if (caseInsensitive) {
			// Lowercasing the input lines it up with the lowercase prefixes that addInvalidStr
			// stored.
			txt = txt.toLowerCase();
		}
		for (Iterator<String> it = invalidSet.iterator(); it.hasNext(); ) {
			badStart = it.next();
			// Only a match at index 0 counts, so a forbidden string later in the text is allowed.
			// An empty prefix matches every text. HashSet order is unspecified, so when several
			// prefixes match, which one is reported is not fixed.
			int checkstart = txt.indexOf(badStart);
			if (checkstart == 0) {
				result = false;
				break;
			}
		}
		setInvalidReason(result ? null : MessageCatalog.getMsg("Validater.InvalidStartMsg", badStart));
		return result;
	}	
	
}
