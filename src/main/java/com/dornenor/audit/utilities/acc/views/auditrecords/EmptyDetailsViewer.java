package com.dornenor.audit.utilities.acc.views.auditrecords;

import com.dornenor.audit.utilities.acc.views.ViewToolBar;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A {@link Composite} intended to be used as the details viewer component of the parent View
 * when there are no details to present in the table viewer. The viewer composite is filled
 * with the system white color and a single label describing the lack of details.
 * 
 */
public class EmptyDetailsViewer extends Composite {
    /**
     * Creates a new EmptyDetailsViewer to be used as the viewer component for the parent view
     * when no details are being displayed.
     * 
     * @param parent the parent {@link Composite} for the <code>EmptyDetailsViewer</code>
     */
    public EmptyDetailsViewer(final Composite parent) {
        super(parent, SWT.BORDER);
        setLayout(UIUtil.createGridLayout(1, false, 5, 5, 0, 2));

        final ViewToolBar viewerBar = new ViewToolBar(EmptyDetailsViewer.this);

        viewerBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        viewerBar.setHeadingText(MessageCatalog.getMsg("AuditRecordViewDetailsHeading.Text"));

        final Color whiteColor = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
        
        
        final Composite viewerComposite = new Composite(this, SWT.BORDER);
        viewerComposite.setLayout(UIUtil.createGridLayout(1, false, 5, 5, 2, 2));
        viewerComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        viewerComposite.setBackground(whiteColor);
        
        final Label noDataLabel = new Label(viewerComposite, SWT.NONE);
        noDataLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
        noDataLabel.setText(MessageCatalog.getMsg("AuditRecordViewNoDetails.Msg"));
        noDataLabel.setBackground(whiteColor);
    }
}
