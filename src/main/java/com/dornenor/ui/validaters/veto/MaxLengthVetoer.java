package com.dornenor.ui.validaters.veto;

import com.dornenor.ui.util.MessageCatalog;

import java.io.UnsupportedEncodingException;

/**
 * Vetoes text if the text length > than {@link #maxLength} bytes, or characters if
 * the length is measured in characters.
 * 
 */
public class MaxLengthVetoer extends AbstractTextVetoer {

	private int maxLength;

	private String encoding;

	private boolean maxLengthInChars;

	public MaxLengthVetoer(int maxLength) {
		this(null, maxLength, false);
	}

	/**
	 * If <code>maxLengthInChars</code> is true, MaxLengthVetoer will check that the
	 * string has a character length not greater than <code>maxLength</code>. If this is
	 * not needed, pass <code>maxLengthInChars=false</code>, in this case MaxLengthVetoer
	 * will check that the string has a number of bytes in the specified
	 * <code>encoding</code> not greater than <code>maxLength</code>.
	 * 
	 * @param encoding
	 * @param maxLength
	 * @param maxLengthInChars
	 */
	public MaxLengthVetoer(String encoding, int maxLength, boolean maxLengthInChars) {
		this.encoding = encoding;
		this.maxLength = maxLength;
		this.maxLengthInChars = maxLengthInChars;
	}

	public MaxLengthVetoer(String encoding, int maxLength) {
		this(encoding, maxLength, false);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public boolean vetoInsert(String oldText, String newText, String insertText,
			int start, int end) {
		boolean illegal = false;
		int numBytes = 0;
		if (maxLengthInChars) {
			illegal = newText.length() > maxLength;
		} else {
			if (encoding == null) {
				numBytes = newText.getBytes().length;
			} else {
				try {
					numBytes = newText.getBytes(encoding).length;
				} catch (UnsupportedEncodingException e) {
					// If specified encoding is not supported, just detect number of
					// bytes in default encoding
					numBytes = newText.getBytes().length;
				}
			}
			illegal = numBytes > maxLength;
		}
		String vetoReason = null;
		if (illegal) {
			if (maxLengthInChars) {
				// show error message in characters
				vetoReason = MessageCatalog.getMsg("Vetoer.MaxNLengthMsg", //$NON-NLS-1$
						new Integer(maxLength));
			} else {
				// show error message in bytes
				vetoReason = MessageCatalog.getMsg("Vetoer.MaxLengthMsg", //$NON-NLS-1$
						new Integer(maxLength));
			}
		}
		setVetoReason(vetoReason);
		return illegal;
	}

}
