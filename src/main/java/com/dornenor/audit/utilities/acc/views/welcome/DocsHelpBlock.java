/*
 * Builds the documentation section of the welcome page as the master part of a MasterDetailsBlock.
 * registerPages and createToolBarActions are empty, so the block has no detail pages and no
 * toolbar actions. createMasterPart runs preCreateMasterPart to create the section and its
 * two-column grid composite, adds four image hyperlinks, and then runs postCreateMasterPart to
 * attach and expand the section. Each link opens a fixed help topic through the application's help
 * provider when clicked.
 */
package com.dornenor.audit.utilities.acc.views.welcome;

import com.dornenor.audit.utilities.acc.AMControlCenter;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;

public class DocsHelpBlock extends MasterDetailsBlock  {
	
    protected FormToolkit fkit;
    protected Composite client;
    protected GridLayout layout;
    protected Section section;
	
	@Override
	protected void registerPages(DetailsPart detailsPart) {
		
	}

	@Override
	protected void createToolBarActions(IManagedForm managedForm) {
		
	}
	
	/**
	 * Must run before any links are created, since the links use `fkit` as factory and `client` as
	 * parent.
	 */
	protected void preCreateMasterPart(IManagedForm managedForm, Composite parent) {
		
        fkit = managedForm.getToolkit();
        section = fkit.createSection(parent, ExpandableComposite.TITLE_BAR);
        section.setTitleBarBorderColor(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        section.setTitleBarBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        section.setText(MessageCatalog.getMsg("WelcomeDocs.Title"));
        section.marginWidth = 10;
        section.marginHeight = 5;
                
        // Create the client
        client = fkit.createComposite(section, SWT.WRAP);
        layout = new GridLayout();
        // With two columns, the four links form two rows of two in creation order.
        layout.numColumns = 2;
        layout.marginWidth = 35;
        layout.marginHeight = 4;
        client.setLayout(layout);
        client.setSize(100, 100);
		
		
	}
	protected void postCreateMasterPart() {
		section.setClient(client);
		section.setExpanded(true);
		// SWT's SashForm.setWeights needs one entry per control in the sash, so this single weight
		// relies on the sash holding one control at this point.
		sashForm.setWeights(new int[] {50});
	}
	@Override
	protected void createMasterPart(IManagedForm managedForm, Composite parent) {

		this.preCreateMasterPart(managedForm, parent);
		
		// One image, loaded once through BaseBlock's static helper, is shared by all four links.
		Image image = BaseBlock.loadImage("Doc");
		
		ImageHyperlink imgLink = this.fkit.createImageHyperlink(client, SWT.NONE);
		imgLink.setText(MessageCatalog.getMsg("WelcomeDocs.GetStarted"));
		imgLink.setImage(image);
		imgLink.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				// The topic is shown without the availability check that StatusLogViewer performs
				// before showing help.
				AMControlCenter.getHelpProvider().showHelp("gettingStarted");
			}		
		});
		
		// The variable is reused for each new link; every link keeps its own listener.
		imgLink = this.fkit.createImageHyperlink(client, SWT.NONE);
		imgLink.setText(MessageCatalog.getMsg("WelcomeDocs.UsingAMCC"));
		imgLink.setImage(image);
		imgLink.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				AMControlCenter.getHelpProvider().showHelp("usingAMCC");
			}		
		});
		
		imgLink = this.fkit.createImageHyperlink(client, SWT.NONE);
		imgLink.setText(MessageCatalog.getMsg("WelcomeDocs.QueryRecs"));
		imgLink.setImage(image);
		imgLink.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				AMControlCenter.getHelpProvider().showHelp("queryAuditRecords");
			}		
		});
		
		imgLink = this.fkit.createImageHyperlink(client, SWT.NONE);
		imgLink.setText(MessageCatalog.getMsg("WelcomeDocs.Admin"));
		imgLink.setImage(image);
		imgLink.addHyperlinkListener(new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent e) {
				AMControlCenter.getHelpProvider().showHelp("adminAuditMaster");
			}		
		});
		
		this.postCreateMasterPart();
	}
}
