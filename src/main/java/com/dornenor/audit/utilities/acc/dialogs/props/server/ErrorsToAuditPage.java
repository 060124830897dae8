package com.dornenor.audit.utilities.acc.dialogs.props.server;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.util.BtrieveErrorCodes;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage;
import com.dornenor.audit.utilities.acc.dialogs.TitledPanel;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Property page (UI) for the errors-to-log config key.
 */
public class ErrorsToAuditPage extends AbstractBasePropertyPage
{
	/**
	 * Array of error codes that will be pre-selected when user clicks on "Restore Defaults" button.
	 */
	private static final int[] DEFAULT_ERROR_CODES =
		{ 2, 18, 19, 30, 32, 46, 51, 54, 85, 120, 132, 161, 170, 171 };

	private ScrolledComposite scrolledComp;
	private Composite contentComp;
	private int[] errorCodes;
	private Button[] chkButtons;
	private Map<Integer, Button> errorToButtonMap = new HashMap<Integer, Button>();
	private String lastSavedErrorCodes;

	/**
	 * Constructor.
	 * 
	 * @see com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage
	 *
	 * @param modelHelper Used to obtain input AMServer and ConfigRecord values.
	 */
	public ErrorsToAuditPage(ServerPropModelHelper modelHelper)
	{
		super(modelHelper, 
			  MessageCatalog.getMsg("ServerPropsErrorPage.Title"), 
			  MessageCatalog.getMsg("ServerPropsErrorPageDesc.Text"), 
			  false, // no need for performApply 
			  "serverPropsErrorsAuditPage");
	}

	/**
	 * Save changes to persistent store if Errors selected changed.
	 * 
	 * @return True on successful save or no changes made.
	 */
	public boolean performOk()
	{
		if(!contentCreated) return true;

		String errorCodes = buildErrorCodeList();
		if(!errorCodes.equals(lastSavedErrorCodes))
		{
			// update permanent storage.
			try
			{
				Controller.INSTANCE.getAMSystemInterface().updateConfigValue(
					ConfigKey.ERRORS_TO_LOG.getSection(),
					ConfigKey.ERRORS_TO_LOG.getName(),
					errorCodes);
				
				lastSavedErrorCodes = errorCodes;
				((ServerPropModelHelper)getModel()).setRequiresRestart();
			}
			catch (AMException e)
			{
				MessageDialogs.showErrorDialogAndLog(e);
				return false;
			}
		}

		return true;
	}

	/**
	 * Called when "Restore Default" button clicked.
	 * 
	 * @return True on successful save or no changes made.
	 */
	protected boolean restoreDefaults()
	{
		toggleAllButtons(false);
		for(int i=0; i < DEFAULT_ERROR_CODES.length; i++)
		{
			int select = DEFAULT_ERROR_CODES[i];
			Button button = errorToButtonMap.get(select);
			if(button != null) button.setSelection(true);
		}

		return performOk();
	}

		/**
		 * Add some custom buttons to the dialog.
		 */
		protected void contributeButtons(Composite parent)
		{
			final int BUTTON_WIDTH = convertHorizontalDLUsToPixels(61);

			// Add the buttons to the button bar.
			((GridLayout) parent.getLayout()).numColumns += 3;
			parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			Button selectAllBtn = createContribButton(parent, MessageCatalog.getMsg("SelectAllBtn.Label"), BUTTON_WIDTH);
			Button deselAllBtn = createContribButton(parent, MessageCatalog.getMsg("ClearAllBtn.Label"), BUTTON_WIDTH);

			// Add an empty label to keep the Help button from moving from the far right.
			new Label(parent, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			// Select / clear all check buttons.
			selectAllBtn.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					toggleAllButtons(true);
				}
			});
			deselAllBtn.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					toggleAllButtons(false);
				}
			});
		}

		//////////////////////////////////////////////////
		// Private methods.
		//////////////////////////////////////////////////
		/**
		 * Helper method to create a custom button.
		 * <p>
		 * The default button width is determined by {@code DLG_BTN_LABEL_MIN_WIDTH} chars, this
		 * will override that with the passed in value.
		 * 
		 * @param parent Parent Composite.
		 * @param label Button label.
		 * @param minBtnWidth Minimum button width.
		 * 
		 * @return Button instance.
		 */
		private Button createContribButton(Composite parent, String label, int minBtnWidth)
		{
			Button button = new Button(parent, SWT.PUSH);
			button.setText(label);
			Dialog.applyDialogFont(button);
			// Override the buttonBar version that uses the DLG_BTN_LABEL_MIN_WIDTH value to set default width.
			GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			data.widthHint = Math.max(minBtnWidth, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
			button.setLayoutData(data);

			return button;
		}

	/*
	 * Format is: "161 171"
	 */
	private String buildErrorCodeList()
	{
		StringBuilder sb = new StringBuilder();
		for(int i=0; i < chkButtons.length; i++)
		{
			if(chkButtons[i].getSelection())
			{
				sb.append(errorCodes[i]).append(" ");
			}
		}

		return sb.toString().trim();
	}
	
	/**
	 * Implementation of method defined by AbstractBasePropertyPage.
	 * 
	 * @see com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage
	 */
	public void createPageContents(Composite parent)
	{
		final String pageTitle = MessageCatalog.getMsg("ServerPropsErrorPageListHeading.Text");
		TitledPanel tp = new TitledPanel(parent, SWT.BORDER, pageTitle);

		Composite content = tp.getContentComposite();
		scrolledComp = new ScrolledComposite(content, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		contentComp = new Composite(scrolledComp, SWT.NULL);
		contentComp.setLayout(UIUtil.createGridLayout(1, false, 6, 6, 3, 3));
		contentComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		scrolledComp.setContent(contentComp);
		scrolledComp.setExpandHorizontal(true);
		scrolledComp.setExpandVertical(true);
		scrolledComp.addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent e)
			{
				scrolledComp.setMinSize(contentComp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		});

		populate();
	}

	/*
	 *  Populate with data.
	 */
	private void populate()
	{
		// Delay creation of buttons until the UI thread gets to it.
		contentComp.getDisplay().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				errorCodes = BtrieveErrorCodes.INSTANCE.getErrorCodes();
				chkButtons = new Button[errorCodes.length];
				for(int i=0; i < errorCodes.length; i++)
				{
					Button chkButton = new Button(contentComp, SWT.CHECK);
					int errCode = errorCodes[i];
					chkButton.setText(""+errCode+": "+BtrieveErrorCodes.INSTANCE.getMessage(errCode));
					chkButtons[i] = chkButton;
					errorToButtonMap.put(errCode, chkButton);
				}
				// Need to inform page that size has changed so scrolling works.
				Point minSize = contentComp.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				scrolledComp.setMinSize(minSize);
				scrolledComp.getParent().layout(true, true);
				
				try
				{
					lastSavedErrorCodes = Controller.INSTANCE.getAMSystemInterface().getConfigKeyValue(
							ConfigKey.ERRORS_TO_LOG.getSection(),
							ConfigKey.ERRORS_TO_LOG.getName());
					
					selectErrorCodes(lastSavedErrorCodes);
				}
				catch (AMException e)
				{
					MessageDialogs.showErrorDialogAndLog(e);
				}
			}
		});
	}
	
	private void toggleAllButtons(boolean isSelected)
	{
		for(int i=0; i < chkButtons.length; i++)
		{
			chkButtons[i].setSelection(isSelected);
		}
	}
	
	private void selectErrorCodes(String errorIds)
	{
		if(errorIds.isEmpty()) return;
		
		String[] codeArray = errorIds.split(" ");
		for(String code : codeArray)
		{
			int errorId = Integer.parseInt(code);
			Button button = errorToButtonMap.get(errorId);
			if(button != null) button.setSelection(true);
		}
	}
	
}
