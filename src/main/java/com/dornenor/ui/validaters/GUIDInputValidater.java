package com.dornenor.ui.validaters;

import java.util.regex.Pattern;

import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.validaters.validate.AbstractTextValidater;

/**
 * Accepts a GUID in the form XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX (hex digits).
 */
public class GUIDInputValidater extends AbstractTextValidater {

	private static final Pattern GUID = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}"); //$NON-NLS-1$

	@Override
	public boolean isValid(String txt) {
		// Null is refused without matching. matches() needs the whole text to fit, so surrounding
		// spaces or braces make the GUID invalid.
		boolean result = txt != null && GUID.matcher(txt).matches();
		setInvalidReason(result ? null : MessageCatalog.getMsg("Validater.InvalidGUIDMsg")); //$NON-NLS-1$
		return result;
	}

}
