/*
 * Supplies the welcome tab: getControl builds a scrolled form managed by a new FormToolkit and
 * fills it with the common-tasks block followed by the documentation block, and getToolBar returns
 * a new ViewToolBar on each call.
 */
package com.dornenor.audit.utilities.acc.views.welcome;

import com.dornenor.audit.utilities.acc.views.TabbedViewContribution;
import com.dornenor.audit.utilities.acc.views.ViewToolBar;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class WelcomeView extends TabbedViewContribution {
	
	public final static String ID = "WelcomeID";
	
	public WelcomeView () {
		super(ID, MessageCatalog.getMsg("Welcome.Label"), null, null, true);
	}

    @Override
    public Control getControl(Composite parent) {
    	
        FormToolkit fToolkit = new FormToolkit(parent.getDisplay());

        ScrolledForm form = fToolkit.createScrolledForm(parent);
        // With vertical expansion off, the form keeps its content's height instead of stretching
        // to fill the parent.
        form.setExpandVertical(false);
        ManagedForm managedForm = new ManagedForm(fToolkit, form);
        managedForm.setContainer(parent);
        form.setText(MessageCatalog.getMsg("Welcome.Title"));
        
		// The blocks add their content to the form in call order, so common tasks come before
		// documentation.
		new CommonTasksBlock().createContent(managedForm);
        new DocsHelpBlock().createContent(managedForm);
		
		return form;
	}
    
	@Override
	public ViewToolBar getToolBar(Composite parent) {
		return new ViewToolBar(parent);
	}
}
