/*
 * Composite that stacks a title label above a content composite in a single-column grid. Callers
 * add their own widgets to the composite returned by getContentComposite, never directly to the
 * panel, so they appear below the title.
 */
package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Composite with a text label at the top.
 */
public class TitledPanel extends Composite
{
    private Composite contentComposite;
    
    public TitledPanel(Composite parent, String title)
    {
        this(parent, SWT.NONE, title);
    }

    /**
     * The style argument applies only to the inner content composite; the outer panel always uses
     * SWT.NONE.
     */
    public TitledPanel(Composite parent, int contentCompositeStyle, String title)
    {
        super(parent,SWT.NONE);
        this.setLayout(UIUtil.createGridLayout(1, false, 0, 5, 0, 0));
        this.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        Label titleLabel = new Label(this,SWT.NONE);
        titleLabel.setText(title);
        
        contentComposite = new Composite(this,contentCompositeStyle);
        contentComposite.setLayout(UIUtil.createGridLayout(1, false, 0, 0, 0, 0));
        // FILL_BOTH lets the content take any space left below the title as the panel grows.
        contentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    /**
     * Children added here are laid out by its one-column grid.
     */
    public Composite getContentComposite()
    {
        return contentComposite;
    }
}
