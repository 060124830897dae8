/*
 * Rejects text that exactly matches an entry in a set of forbidden strings, optionally ignoring
 * case. It can first apply the inherited non-empty check. Entries are lowercased on insertion when
 * caseInsensitive is set, which the constructors assign before adding entries.
 */
package com.dornenor.ui.validaters.validate;

import com.dornenor.ui.util.MessageCatalog;

import java.util.HashSet;
import java.util.Set;

public class InvalidListTextValidater extends NotNullTextValidater {

	private Set<String> invalidSet = new HashSet<String>();
	private boolean caseInsensitive;
	private String lastText;
	private boolean validate;
	
	public InvalidListTextValidater(boolean caseInsensitive, boolean validate) {
		this.validate = validate;
		this.caseInsensitive = caseInsensitive;
	}
	
	public InvalidListTextValidater(String[] invalidEntries, boolean caseInsensitive, boolean validate) {
		this.validate = validate;
		this.caseInsensitive = caseInsensitive;
		for (int n = 0; n < invalidEntries.length; n++) {
			addInvalidStr(invalidEntries[n]);
		}
	}
	
	public void addInvalidStr(String invalidStr) {
		invalidSet.add(caseInsensitive ? invalidStr.toLowerCase() : invalidStr);
	}
	
	@Override
	public boolean isValid(String txt) {
		// With validate set, null or empty text fails here, and the reason is the not-null message
		// set by super.
		if (validate && !super.isValid(txt)) {
			return false;
		}
		
		String checkTxt = txt;
		if (caseInsensitive) {
			checkTxt = txt.toLowerCase();
		}
		
		// With "Admin" added case-insensitively, "ADMIN" becomes "admin" and is rejected.
		boolean result = !invalidSet.contains(checkTxt);
		lastText = txt;
		setInvalidReason(result ? null : MessageCatalog.getMsg("Validater.InvalidListMsg", lastText));
		return result;
	}
}
