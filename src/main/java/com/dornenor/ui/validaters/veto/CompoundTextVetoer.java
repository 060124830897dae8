package com.dornenor.ui.validaters.veto;

import com.dornenor.ui.validaters.ITextVetoer;

import java.util.ArrayList;
import java.util.List;

/**
 * A compound text vetoer contains a list of vetoers. The vetoers are checked in the order
 * in which they are added. The compound vetoer stops at the first vetoer that vetoes. When
 * the compound vetoer is queried for the veto reason it returns the reason for the
 * vetoer that had last performed the veto.
 * 
 */
public class CompoundTextVetoer extends AbstractTextVetoer {

	private List<ITextVetoer> vetoers;

	/**
	 * Creates an empty compound vetoer.
	 */
	public CompoundTextVetoer() {
		vetoers = new ArrayList<ITextVetoer>();
	}

	/**
	 * Creates a compound vetoer with a list of text vetoers to check in order.
	 * 
	 * @param vetoers
	 *            the list of text vetoers for this component to check.
	 */
	public CompoundTextVetoer(List<ITextVetoer> vetoers) {
		this.vetoers = vetoers;
	}

	/**
	 * Creates a compound vetoer with a list of text vetoers to check in order.
	 * 
	 * @param vetoers
	 *            the list of text vetoers for this component to check.
	 */
	public CompoundTextVetoer(ITextVetoer[] vetoers) {
		this.vetoers = new ArrayList<ITextVetoer>(vetoers.length);
		for (int i = 0; i < vetoers.length; i++) {
			this.vetoers.add(vetoers[i]);
		}
	}

	public void addVetoer(ITextVetoer vetoer) {
		vetoers.add(vetoer);
	}

	/**
	 * Checks the list of given vetoers to see if the request should be denied. The
	 * checking stops at the first vetoer that vetoes the request.
	 * 
	 * @return true if the request should be denied, false otherwise.
	 */
	public boolean vetoInsert(String oldText, String newText, String insertText,
			int start, int end) {
		boolean illegal = false;
		String reason = null;
		for (int i = 0; i < vetoers.size(); i++) {
			ITextVetoer vetoer = vetoers.get(i);
			illegal = vetoer.vetoInsert(oldText, newText, insertText, start, end);
			if (illegal) {
				reason = vetoer.getVetoReason();
				break;
			}
		}
		setVetoReason(reason);
		return illegal;
	}
}
