package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.utilities.acc.dialogs.TimeComp;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryUtil;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Input component for a time of day.
 */
public class TimeInputComp extends TermValueInputComp {
	
	private TimeComp timeComp;

	@Override
	public String getTitle() {
		return MessageCatalog.getMsg("QueryAdvTime.Title");
	}

	@Override
	public Composite createContent(Composite parent) {
		//  Create the panel for holding the time comp.
		Composite panel = new Composite(parent, SWT.NULL);
		panel.setLayout(UIUtil.createGridLayout(1, false, 10, 10, 5, 5));
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.CENTER;
		panel.setLayoutData(gd);
		
		Label title = new Label(panel, SWT.NULL);
		title.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		title.setAlignment(SWT.CENTER);
		title.setText(MessageCatalog.getMsg("QueryAdvTimeComp.Title"));
		title.setFont(UIUtil.getBoldFont(title));
		
		timeComp = new TimeComp(panel, SWT.LONG, null);
		timeComp.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		
		parent.getDisplay().asyncExec(new Runnable() {
			public void run() {
				fireCompletedChanged(true);
			}
		});

		return panel;
	}

	@Override
	public String getQueryContrib() {
		Date time = (Date) getValue();
		TermOp op = term.getOp();
		return QueryUtil.buildTimeQuery(time, op != null ? op : TermOp.EQUAL);
	}

	@Override
	public Object getValue() {
		return timeComp.getTime();
	}
}
