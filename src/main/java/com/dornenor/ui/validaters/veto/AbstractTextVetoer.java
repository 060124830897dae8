package com.dornenor.ui.validaters.veto;

import com.dornenor.ui.validaters.ITextVetoer;

import org.eclipse.swt.widgets.Text;

/**
 * Abstract vetoer implementation that standardizes the veto reason handling. This class
 * handles the getting and setting of the veto reason string. A concrete implementation
 * should call {@link #setVetoReason(String)} in the implementation of
 * {@link #vetoInsert(String, String, String, int, int)}.
 * 
 */
public abstract class AbstractTextVetoer implements ITextVetoer {
	private Text textField;
	private String vetoReason;

	public void setTextField(Text textField) {
		this.textField = textField;
	}

	public Text getTextField() {
		return textField;
	}

	/**
	 * Returns the reason why the insert has been vetoed if the insert has been vetoed.
	 * 
	 * @return the reason why the insert has been vetoed if the insert has been vetoed,
	 *         otherwise null.
	 */
	public String getVetoReason() {
		return vetoReason;
	}

	/**
	 * Sets the reason why the insert has been vetoed. If there is no veto reason then
	 * pass in null.
	 * 
	 * @param vetoReason
	 */
	public void setVetoReason(String vetoReason) {
		this.vetoReason = vetoReason;

	}

}
