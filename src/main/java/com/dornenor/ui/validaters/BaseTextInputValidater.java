package com.dornenor.ui.validaters;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Class to support validation of Text field changes using 
 * ITextValidater objects and ITextVetoer objects to control 
 * what text changes are accepted.
 * If there are no ITextVetoer objects specified for a text field then
 * any text input to that field is allowed.
 * In the case there are ITextValidaters specified for the field
 * then all of the ITextValidaters must be valid for 
 * any text input to the field to be determined valid.
 * 
 *
 */
public class BaseTextInputValidater implements ITextInputValidater, VerifyListener, ModifyListener {

	private List<InputChangeListener> listeners = new ArrayList<InputChangeListener>();
	
	private List<ITextVetoer> vetoers = new ArrayList<ITextVetoer>();
	
	private List<ITextValidater> validaters = new ArrayList<ITextValidater>();

	private boolean valid = false;
	
	private String invalidReason;
	
	private boolean noTrimTextOnValidation = false;
	
	protected Text tx;
	
	public BaseTextInputValidater() {
		this(false);
	}
	
	public BaseTextInputValidater(boolean valid) {
		this(null, valid);
	}
	
	public BaseTextInputValidater(Text tx) {
		this(tx, false);
	}
	
	public BaseTextInputValidater(Text tx, boolean valid) {
		this.valid = valid;
		setTextField(tx);
	}
	
	public void setNoTrimTextOnValidation(boolean noTrimTextOnValidation) {
		this.noTrimTextOnValidation = noTrimTextOnValidation;
	}
	
	@Override
	public void setTextField(Text tx) {
		// Detaching from the old field first keeps one validater from listening to two fields.
		// Disposed widgets are skipped.
		if (this.tx != null && !this.tx.isDisposed()) {
			this.tx.removeVerifyListener(this);
			this.tx.removeModifyListener(this);
		}
		
		this.tx = tx;
		
		if (tx != null && !tx.isDisposed()) {
			tx.addVerifyListener(this);
			tx.addModifyListener(this);	
		}
	}
	
	public void removeAll() {
		// Listeners stay registered.
		vetoers.clear();
		validaters.clear();
	}
	
	/**
	 * Add an ITextVetoer object to the registered ITextVetoer
	 * objects for the text field to be validated.
	 * Vetoing of a text input will prevent any subsequent ITextVetoer
	 * objects from being examined for that input.
	 * @param tv An ITextVetoer object 
	 */
	public void addVetoer(ITextVetoer tv) {
		vetoers.add(tv);
	}
	
	/**
	 * Remove an ITextVetoer object from the registered ITextVetoer objects
	 * for the text field to be validated
	 * @param tv An ITextVetoer object
	 */
	public void removeVetoer(ITextVetoer tv) {
		vetoers.remove(tv);
	}
	
	/**
	 * Add an ITextValidater object to the registered ITextValidater objects
	 * for the text field to be validated.
	 * The registered ITextValidater objects are checked in the order they
	 * were added. Once the text has been found to be invalid by one of them
	 * then no more ITextValidater objects will be checked for that value,
	 * and the reason for that value being determined invalid will be the
	 * reason supplied by that ITextValidater.
	 * @param tv An ITextValidater object
	 */
	public void addValidater(ITextValidater tv) {
		validaters.add(tv);
	}
	
	/**
	 * Remove an ITextValidater object from the registered ITextValidater objects
	 * for the text field to be validated
	 * @param tv An ITextValidater object
	 */
	public void removeValidater(ITextValidater tv) {
		validaters.remove(tv);
	}
	
	@Override
	public Text getTextField() {
		return tx;
	}
	
	@Override
	public String checkTextValid(String testText) {
		if (validaters.size() == 0) {
			return null;
		}
		
		// Unlike validate, this leaves the valid and invalidReason fields untouched.
		String invalidReason = null;
		for (ITextValidater tv : validaters) {
			boolean valid = tv.isValid(testText);
			
			if (!valid) {
				invalidReason = tv.getInvalidReason();
				break;
			}
		}
		
		return invalidReason;
	}
	
	@Override
	public String getInvalidReason() {
		return invalidReason;
	}
	
	@Override
	public boolean isValid() {
		return valid;
	}
	
	@Override
	public void addTextChangedListener(InputChangeListener listener) {
		synchronized (listeners) {
			// The same listener is not added twice, so it gets each event once.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}
	
	@Override
	public void removeTextChangedListener(InputChangeListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Verify event listener to cause the ITextVetoer objects registered for 
	 * changes to the text field supplied to get given the opportunity to
	 * disallow the change.
	 */
	@Override
	public void verifyText(VerifyEvent e) {
		// If an end index is greater that a start index, the 
		// start index is zero and the end index is the text length
		// then an input replacing all text
		// occurred and so these are things are being done to make
		// that situation appear like a selected paste occurring
		boolean replaceAll = e.start < e.end && e.start == 0 && e.end == tx.getText().length();
		// Clearing the whole field is always allowed: the vetoers are not asked, and a non-veto
		// event is still sent.
		if (replaceAll && e.text.length() == 0) {
			fireVetoEvent(false, null);
			return;
		}
				
		int numV = vetoers.size();
		boolean vetoed = false;
		String vetoReason = null;
		String orgTxt = tx.getText();
		// Vetoers get the text as it would be after the change, since the widget has not applied
		// it yet.
		String chgTxt = replaceAll ? e.text : buildFullText(orgTxt, e.text, e.start, e.end);
		for (int i = 0; i < numV; i++) {
			ITextVetoer tv = vetoers.get(i);
			// The first vetoer to return true cancels the edit and supplies the reason. Later
			// vetoers are not asked.
			if (tv.vetoInsert(tx.getText(), chgTxt, e.text, e.start, e.end)) {
				e.doit = false;
				vetoReason = tv.getVetoReason();
				vetoed = true;
				break;
			}
		}
		// A veto event is sent for every checked edit, vetoed or not, so listeners can clear an
		// earlier veto message.
		fireVetoEvent(vetoed, vetoReason);
	}
	
	/**
	 * Modification event listener to cause validation of the text of interest
	 * to get checked against the ITextValidater objects for the field for 
	 * validity. 
	 */
	@Override
	public void modifyText(ModifyEvent e) {
		validate();
	}
	
	protected void validate() {
		// With no validaters, no event is sent and isValid keeps its last value, which starts as
		// the constructor's value.
		if (validaters.size() == 0) {
			return;
		}
		
		String checkTxt = tx.getText();
		// Surrounding whitespace is ignored by default. checkTextValid does not trim.
		if (!noTrimTextOnValidation) {
			checkTxt = checkTxt.trim();
		}
		
		invalidReason = null;
		// The fields are updated here, so isValid and getInvalidReason give the first failing
		// validater's result. They give true and null if all pass.
		for (ITextValidater tv : validaters) {
			valid = tv.isValid(checkTxt);
			
			if (!valid) {
				invalidReason = tv.getInvalidReason();
				break;
			}
		}
		
		fireValidationEvent(valid, invalidReason);
	}

	protected void fireValidationEvent(boolean valid, String invalidReason) {
		ValidationEvent event = new ValidationEvent(this, valid, invalidReason);
		// Listeners are called while the lock is held.
		synchronized (listeners) {
			for (InputChangeListener listener : listeners) {
				listener.validationEventOccurred(event);
			}
		}
	}
	
	protected void fireVetoEvent(boolean vetoed, String vetoReason) {
		VetoEvent event = new VetoEvent(this, vetoed, vetoReason);
		synchronized (listeners) {
			for (InputChangeListener listener : listeners) {
				listener.vetoEventOccurred(event);
			}
		}
	}
	
	/*
	 * Building text from input models the effect the input would have on 
	 * the full text altered if it were to occur but not actually rely on 
	 * there being such an immediate change, allowing other listeners to 
	 * occur before the text would actually be changed. 
	 */
	private String buildFullText(String fullTxt, String propText, int start, int end) {
		// Removes the replaced range [start, end) and inserts the new text at start. For "abcd"
		// with start 1, end 3 and "XY", this gives "a" + "d" = "ad", then "aXYd".
		String beforeTxt = fullTxt.substring(0, start);
		String afterTxt = fullTxt.substring(end, fullTxt.length());
		String remTxt = beforeTxt + afterTxt;
		StringBuilder chg = new StringBuilder(remTxt);
		for (int i = start, n=0; i < start + propText.length(); i++, n++) {
			chg.insert(i, propText.charAt(n));
		}
		String s = chg.toString();
		return s;
	}
	
}
