/*
 * Builds a two-column SWT composite with a note label on the left, which can be left blank, and
 * the given text on the right as multi-line, read-only content.
 */
package com.dornenor.audit.utilities.acc.util;

import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NoteComp extends Composite {
	public NoteComp(Composite parent, String noteText) {
		// Shows the catalog "Note.Label" text by default.
		this(parent, noteText, true);
	}
	
	public NoteComp(Composite parent, String noteText, boolean addNote) {
		super(parent, SWT.NONE);
		
		GridLayout gl = new GridLayout(2, false);
		gl.marginLeft = 0;
		gl.marginTop = 0;
		gl.marginBottom = 10;
		gl.verticalSpacing = 10;
		setLayout(gl);
		
		Label icon = new Label(this, SWT.NONE);
		// The label is created even when addNote is false, so the text still lands in the second
		// grid column.
		if (addNote) {
			icon.setText(MessageCatalog.getMsg("Note.Label"));
		}
		GridData gd = new GridData();
		gd.grabExcessVerticalSpace = true;
		gd.verticalAlignment = SWT.TOP;
		icon.setLayoutData(gd);
		
		Text text = new Text(this, SWT.MULTI | SWT.READ_ONLY);
		text.setText(noteText);
		// Gives the read-only text the label's background so both columns share one color.
		text.setBackground(icon.getBackground());
		gd = new GridData(GridData.FILL_HORIZONTAL);
		text.setLayoutData(gd);
	}
}
