/*
 * Accepts text only when it is non-null and non-empty. Text made only of spaces still passes.
 */
package com.dornenor.ui.validaters.validate;

import com.dornenor.ui.util.MessageCatalog;

public class NotNullTextValidater extends AbstractTextValidater {

	@Override
	public boolean isValid(String txt) {
		boolean result = txt != null && txt.length() > 0;
		setInvalidReason(result ? null : MessageCatalog.getMsg("Validater.NoNullMsg"));
		return result;
	}
	
}
