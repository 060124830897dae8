package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.utilities.acc.util.ToastNotification;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.ITextInputValidater;
import com.dornenor.ui.validaters.InputChangeListener;
import com.dornenor.ui.validaters.ValidationEvent;
import com.dornenor.ui.validaters.VetoEvent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Base PreferencePageExt for all property pages. 
 *
 */
public abstract class AbstractBasePropertyPage extends PreferencePageExt implements MouseTrackListener, 
																					InputChangeListener {

	// The default help test.
	private static final String HELP_DEFAULT = MessageCatalog.getMsg("PropsDefaultHelp.Text");
	
	// Key used for mouse-over help.
	private static final String HELP_KEY = "helptext";
	
	private Object model;
	private boolean supportsMouseOverHelp;
	private Text mouseOverHelpTxt;
	
	// List of page validaters
	private List<ITextInputValidater> validaters = new ArrayList<ITextInputValidater>();

	// Flag indicating if UI contents have been created for the page.
	protected boolean contentCreated = false;
	
	protected abstract void createPageContents(Composite parent);
	
	/**
	 * Shared page instance initializer constructor.
	 * 
	 * @param model the "model" for the page to work on.
	 * @param pgTitle the page title.
	 * @param pgDescription the page's description.
	 * @param supportsMouseOverHelp flag indicating if mouse over help is supported or not.
	 * @param helpID optional help ID passed on to the base page.
	 */
	public AbstractBasePropertyPage(Object model, String pgTitle, String pgDescription, boolean supportsMouseOverHelp, String helpID) {
		super(pgTitle, helpID);
		
		setDescription(pgDescription);
		
		this.model = model;
		this.supportsMouseOverHelp = supportsMouseOverHelp;
	}	
	
	public boolean performOk() {
		return true;
	}

	/**
	 * Clients will call this method to add a validater to this page.
	 * @param validater the validater to add.
	 */
	public void addValidater(ITextInputValidater validater) {
		validaters.add(validater);
		validater.addTextChangedListener(this);	// Must listen for changes
	}
	
	protected void performApply() {
		getApplyButton().setEnabled(false);
		ToastNotification toast = ToastNotification.showToast(MessageCatalog.getMsg("PropsApplyingChanges.Toast"), getShell(), 3000);
		boolean applied = applyChanges();
		toast.closeToast();
		getApplyButton().setEnabled(true);
		if (applied) {
			ToastNotification.showToast(MessageCatalog.getMsg("PropsAppliedChanges.Toast"), getShell(), 1000);
		}
	}

	protected void performDefaults() {
		getDefaultsButton().setEnabled(false);
		ToastNotification toast = ToastNotification.showToast(MessageCatalog.getMsg("PropsRestoringDefaults.Toast"), getShell(), 3000);
		boolean defaultsRestored = restoreDefaults();
		toast.closeToast();
		getDefaultsButton().setEnabled(true);
		if (defaultsRestored) {
			ToastNotification.showToast(MessageCatalog.getMsg("PropsRestoredDefaults.Toast"), getShell(), 1000);
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			pageShowing();
		}
	}
	
	public void vetoEventOccurred(VetoEvent vEvent) {
		// Show the veto reason as the page's error message
		setErrorMessage(vEvent.getVetoReason());
	}

	// The page is only valid if the latest event is valid and every registered validater agrees.
	public void validationEventOccurred(ValidationEvent event) {
		// The valid state of this event represents the most recent event. So start
		// there...
		if (!event.getValidState()) {
			setErrorMessage(event.getInvalidReason());
			setValid(false);
			
			// Set the error message immediately if invalid...
			return;
		}
	
		// Clear the error state.
		setErrorMessage(null);
		
		// Now, default state of everything is NOT valid until everyone else gets a chance to weigh
		// in on things...
		for (ITextInputValidater validater : this.validaters) {
			if (!validater.isValid())  {
				setValid(false);
				
				// One validater failing... good enough
				return;
			}
		}

		// Valid since reached this point...
		setValid(true);
	}
	
	/**
	 * Builds the page area; subclasses supply their contents via createPageContents.
	 */
	@Override
	public Control createContents(Composite parent) {		
		
		Composite contentParent = new Composite(parent, SWT.NONE);
		contentParent.setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 20));
        GridLayout layout = (GridLayout) contentParent.getLayout();
		layout.marginTop = 15;
		contentParent.setLayoutData(new GridData(GridData.FILL_BOTH));

		createPageContents(contentParent);
		
		if (supportsMouseOverHelp) {
			mouseOverHelpTxt = new Text(contentParent, SWT.WRAP | SWT.READ_ONLY);
			GridData gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_END);
			gd.verticalIndent = 0;
			Point prefSize = mouseOverHelpTxt.computeSize(200,SWT.DEFAULT);
			gd.heightHint = 150;
			gd.widthHint = prefSize.x;
			mouseOverHelpTxt.setLayoutData(gd);		
			mouseOverHelpTxt.setBackground(contentParent.getBackground());
			mouseOverHelpTxt.setText(HELP_DEFAULT);	
		}
		
		if (!supportsDefaults()) {
			// Can hide the defaults button
			hideDefaultsButton(parent.getDisplay());
		}

		contentCreated = true;
		return contentParent;		
	}
	
	private void hideDefaultsButton(Display display) {
		// The defaults button hasn't been created yet, so hide it later
		display.asyncExec(new Runnable() {
			public void run() {
				if (getDefaultsButton() != null) {
			        getDefaultsButton().setVisible(false);		
				}
			}
		});
	}
	
	protected boolean supportsDefaults() {
		return true;
	}
	
	/**
	 * Subclasses can override this... (see performOk as default implementation).
	 * @return <code>true</code> if applying changes were successful. <code>false</code> 
	 * if case of any problems.
	 */
	protected boolean applyChanges() {
		return performOk();
	}
	
	/**
	 * Subclasses can override this... (default impl simply returns <code>true</code>).
	 * @return <code>true</code> if restoring defaults were successful. <code>false</code> 
	 * if case of any problems.
	 */
	protected boolean restoreDefaults() {
		return true;
	}
	
	/**
	 * Subclasses can overrride this if they want.
	 */
	protected void pageShowing() {	
	}

	protected Object getModel() {
		return model;
	}
	
	/**
	 * Calling this on the parent panel will recurse through ALL child comps.
	 * @param ctrl
	 * @param text
	 */
	protected void registerHelpText(Control ctrl, String text) {
		// Assert ourself to be the mouse tracker listener
				
		if (ctrl instanceof Composite) {
			Composite parentComp = (Composite) ctrl;
			parentComp.setData(HELP_KEY, text);
			parentComp.addMouseTrackListener(this);
			for (Control child : parentComp.getChildren()) {
				if (child instanceof Composite) {
					registerHelpText((Composite)child, text);
				}
				
				child.setData(HELP_KEY, text);
				child.addMouseTrackListener(this);				
			}
		} else {
			ctrl.setData(HELP_KEY, text);
			ctrl.addMouseTrackListener(this);				
		}
	}
	
	/**
	 * Utility method to create name=value text stat comp at end of input parent
	 * comp.
	 * 
	 * @param parent
	 * @param tfName
	 * @param propKeyText
	 * @return <code>Text</code> comp created
	 */
	protected Text createNVTextComp(Composite parent, String tfName, String propKeyText) {
		return createNVTextComp(parent, tfName, propKeyText, -1);
	}

	/**
	 * Utility method to create name=value text stat comp at end of input parent
	 * comp.
	 * 
	 * @param parent
	 * @param tfName
	 * @param propKeyText
	 * @param fixedCharLen
	 *            if <code>-1</code>, then do not apply fixed char sizing.
	 * @return <code>Text</code> comp created
	 */
	protected Text createNVTextComp(Composite parent, String tfName, String propKeyText, int fixedCharLen) {
        Label lbl = new Label(parent, SWT.NONE);
        lbl.setText(tfName+":");
		Text valText = new Text(parent, SWT.BORDER);
		GridData gd = null;

		if (fixedCharLen != -1) {
			gd = new GridData();
			gd.widthHint = UIUtil.getControlWidthForNumChars(valText, fixedCharLen);
			valText.setTextLimit(fixedCharLen);
		} else {
			gd = new GridData(GridData.FILL_HORIZONTAL);
		}

		valText.setLayoutData(gd);

		if (propKeyText != null) {
			// Help text
			lbl.setData(HELP_KEY, propKeyText);
			lbl.addMouseTrackListener(this);
			valText.setData(HELP_KEY, propKeyText);
			valText.addMouseTrackListener(this);
		}
		
		return valText;
	}
	
	@Override
	public void mouseEnter(MouseEvent e) {
		if (e.getSource() instanceof Control) {
			Control ctrl = (Control) e.getSource();
			String txt = (String) ctrl.getData(HELP_KEY);
			if (txt != null && supportsMouseOverHelp) {
				mouseOverHelpTxt.setText(txt);
			}
		}
	}

	@Override
	public void mouseExit(MouseEvent e) {
		if (supportsMouseOverHelp) {
			mouseOverHelpTxt.setText(HELP_DEFAULT);
		}
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}	
}
