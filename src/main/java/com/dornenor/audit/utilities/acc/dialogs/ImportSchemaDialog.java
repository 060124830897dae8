/*
 * Shows a resizable dialog where the user picks a database from a list, fills in name,
 * description, version and master password, and imports the database as a schema through the
 * system interface. After the dialog area is built, the database names load through
 * ACCTaskExecutor. The UI thread waits up to 1.5 seconds for them and shows a loading toast if
 * they have not arrived, and the names reach the list viewer through an asyncExec runnable.
 * Validators on the name, description and version fields call back into the dialog, which
 * recomputes whether the Import button is enabled. Import is refused when a product with the
 * selected database's name and the entered version already exists, and the dialog closes only
 * after a successful import. Shell bounds are saved to the preference store on close and restored
 * on the next open.
 */
package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.DatabaseInfo;
import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.ACCTaskExecutor;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.util.NoteComp;
import com.dornenor.audit.utilities.acc.util.ToastNotification;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.InputChangeListener;
import com.dornenor.ui.validaters.ValidationEvent;
import com.dornenor.ui.validaters.VetoEvent;
import com.dornenor.ui.validaters.validate.NotNullTextValidater;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ImportSchemaDialog extends TitleAreaDialogExt implements InputChangeListener
{
    /**
     * Preference key shared by close, which writes the shell bounds, and initializeBounds, which
     * reads them back.
     */
    private static final String  SCHEMA_DIALOG_BOUNDS_KEY = "schema.dialog.bounds";

    private Button               okButton;
    private StringListViewer     dbViewer;
    private Text                 nameTF;
    private Text                 descTF;
    private Text                 versionTF;
    private Text                 masterPwdTF;

    private BaseTextInputValidater nameValidater;
    private BaseTextInputValidater descValidater;
    private BaseTextInputValidater versionValidater;

    /**
     * Set on the UI thread by populate only when loading outlasts the wait, and closed by the
     * task's finishing runnable if it was set.
     */
    private ToastNotification    loadNamesToast;

    /**
     * Constructor.
     * 
     * @param shell
     *            The parent shell.
     */
    public ImportSchemaDialog(Shell shell)
    {
        super(shell, "importSchemaDialog");
    }

    @Override
    protected void okPressed()
    {
        try
        {
            // A false result (product already exists) or an AMException keeps the dialog open so
            // the user can change the input and retry.
            if (doImport())
            {
                super.okPressed();
            }
        }
        catch (AMException e)
        {
            MessageDialogs.showErrorDialogAndLog(e);
        }
    }

    @Override
    public void vetoEventOccurred(VetoEvent vetoEvent)
    {
        // We don't care about VETO Events
    }

    @Override
    public void validationEventOccurred(ValidationEvent validationEvent)
    {
        // The title-area message shows only the latest event's state, while checkComplete still
        // consults all three validators, so the button reflects every field.
        if (!validationEvent.getValidState())
        {
            setErrorMessage(validationEvent.getInvalidReason());
        }
        else
        {
            setErrorMessage(null);
        }

        checkComplete();
    }

    /**
     * Checks if all the fields on the dialog are valid or not. The
     * "Import" button is enabled or disabled depending on the result.
     */
    protected void checkComplete()
    {
        // Import needs a selected database (-1 means none) and non-empty name, description and
        // version; the master password has no validator, so an empty one is accepted.
        if (dbViewer.getSelectedIndex() == -1)
        {
            okButton.setEnabled(false);
        }
        else if (nameValidater.isValid() &&
                 descValidater.isValid() &&
                 versionValidater.isValid())
        {
            okButton.setEnabled(true);
        }
        else
        {
            okButton.setEnabled(false);
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        super.createButtonsForButtonBar(parent);
        // getButton returns the OK button only after the superclass has created it, so it is
        // captured here; it starts disabled until checkComplete enables it.
        okButton = getButton(OK);
        okButton.setText(MessageCatalog.getMsg("ImportSchemaDialog.ImportBtn.Label"));
        okButton.setEnabled(false);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        setTitle(MessageCatalog.getMsg("ImportSchemaDialog.Area.Title"));
        setMessage(MessageCatalog.getMsg("ImportSchemaDialog.Msg"));
        setTitleImage(ImageBuilder.getBannerImage("ImportSchemaBanner"));

        // Overall dialog composite. 
        Composite compDialogArea = (Composite)super.createDialogArea(parent);

        // Composite with controls (e.g. Labels and TextFields etc.)
        Composite compFields = new Composite(compDialogArea, SWT.NONE);
        GridLayout layout = UIUtil.createGridLayout(1, false, 0, 0, 8, 15);
        layout.marginHeight = 15;
        layout.marginWidth = 15;
        layout.verticalSpacing = 10;
        layout.horizontalSpacing = 10;

        compFields.setLayout(layout);
        compFields.setLayoutData(new GridData(GridData.FILL_BOTH));

        dbViewer = new StringListViewer(compFields, false, true);
        GridData layoutData = new GridData(GridData.FILL_BOTH);
        // Gives the database list an initial height of 200 pixels; FILL_BOTH lets it grow when the
        // dialog is resized.
        layoutData.heightHint = 200;
        dbViewer.setLayoutData(layoutData);

        Composite compLabeledTextFields = new Composite(compFields, SWT.NONE);
        compLabeledTextFields.setLayout(UIUtil.createNoMarginGridLayout(2, false, 5, 8));
        compLabeledTextFields.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        nameTF = createLabeledText(compLabeledTextFields, MessageCatalog.getMsg("ImportSchemaDialog.Name.Text.Label"));
        descTF = createLabeledText(compLabeledTextFields, MessageCatalog.getMsg("ImportSchemaDialog.Desc.Text.Label"));
        versionTF = createLabeledText(compLabeledTextFields, MessageCatalog.getMsg("ImportSchemaDialog.Version.Text.Label"));
        masterPwdTF = createLabeledText(compLabeledTextFields, MessageCatalog.getMsg("ImportSchemaDialog.Master.Text.Label"));
        masterPwdTF.setEchoChar('*');

        // Validators
        nameValidater = new BaseTextInputValidater(nameTF);
        // Each validator rejects empty text and reports changes to this dialog through
        // validationEventOccurred.
        nameValidater.addValidater(new NotNullTextValidater());
        nameValidater.addTextChangedListener(this);

        descValidater = new BaseTextInputValidater(descTF);
        descValidater.addValidater(new NotNullTextValidater());
        descValidater.addTextChangedListener(this);

        versionValidater = new BaseTextInputValidater(versionTF);
        versionValidater.addValidater(new NotNullTextValidater());
        versionValidater.addTextChangedListener(this);

        // Add a note comp to explain what Master password is for.
        NoteComp note = new NoteComp(compFields, MessageCatalog.getMsg("ImportSchemaDialog.Master.Note.Msg"));
        GridData gd = new GridData();
        gd.horizontalIndent = 15;
        gd.verticalIndent = 15;
        note.setLayoutData(gd);

        // populate only queues work with asyncExec, so the selection listener below is attached
        // before any names arrive.
        populate();
        
        dbViewer.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Prefills the name field with the chosen database name, which the user can still
                // edit before importing.
                nameTF.setText(dbViewer.getSelectedItems()[0]);
                checkComplete();
            }
        });

        return compDialogArea;

    }

    private Text createLabeledText(Composite parent, String label)
    {
        (new Label(parent, SWT.NONE)).setText(label);
        Text textField = new Text(parent, SWT.BORDER | SWT.SINGLE);
        textField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        return textField;
    }

    @Override
    protected void initializeBounds()
    {
        // Restore the dialog size if the user had it set previously.
        Rectangle bounds = AMPreferenceStore.INSTANCE.getRectangle(SCHEMA_DIALOG_BOUNDS_KEY);
        // Null until the dialog has been closed once and its bounds stored; the default size is
        // used then.
        if (bounds != null)
        {
            getShell().setBounds(bounds);
        }
        // else we use the default size for the dialog.
        else
        {
            super.initializeBounds();
        }
    }

    @Override
    public boolean close()
    {
        // Save the dialog bounds away.
        AMPreferenceStore.INSTANCE.setValue(SCHEMA_DIALOG_BOUNDS_KEY, getShell().getBounds());

        return super.close();
    }

    @Override
    protected boolean isResizable()
    {
        return true;
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(MessageCatalog.getMsg("ImportSchemaDialog.Title"));
        newShell.setImage(ImageBuilder.getImage("AppIcon16"));
    }

    private void populate()
    {
        // Runs on the UI thread after createDialogArea returns, submits the loading task, then
        // blocks the UI thread for at most 1500 ms on the task's monitor.
        dbViewer.getDisplay().asyncExec(new Runnable()
        {
            @Override
            public void run()
            {
                LoadDBNamesTask task = new LoadDBNamesTask(dbViewer.getDisplay());

                ACCTaskExecutor.INSTANCE.execute(task);

                // The completion check and the wait sit under the same monitor that the task holds
                // for notifyAll, so the wake-up cannot fall between the check and the wait; if the
                // task already finished, the wait is skipped.
                synchronized (task)
                {
                    try
                    {
                        if (!task.hasCompleted())
                        {
                            // Wait up to 1.5 seconds to see if we have a
                            // response from the load-database-names request. ...
                            task.wait(1500);
                        }
                    }
                    catch (InterruptedException e)
                    {
                    }
                }

                // Reached after a timeout or interrupt. The toast lasts 5 seconds (5 * 1000 ms)
                // unless doAsyncFinish closes it sooner; that runnable is queued on this same UI
                // thread and runs after this one returns, so loadNamesToast is already assigned by
                // then.
                if (!task.hasCompleted())
                {
                    // ... else let the user know that we are waiting for a
                    // response.
                    loadNamesToast =
                    ToastNotification.showToast(
                      MessageCatalog.getMsg("ImportSchemaDialog.Loading.Dbs.Toast"),
                      getShell(), 5 * 1000);
                }
            }
        });
    }

    private boolean doImport() throws AMException
    {
        // The Import button is enabled only while a database is selected, so element 0 is the
        // chosen database.
        String selectedElement = dbViewer.getSelectedItems()[0];
        String version = versionTF.getText().trim();

        // The comparison ignores case: with an existing product named "Sales" whose version key is
        // "2", selecting database "sales" and typing "2" shows the error and returns false.
        if (checkProductExists(selectedElement, version))
        {
            MessageDialogs.showErrorDialog(MessageCatalog
              .getMsg("ImportSchemaDialog.ErrorDialog.Title"), MessageCatalog
              .getMsg("ImportSchemaDialog.ErrorDialog.Msg", selectedElement, version));
            return false;
        }

        // The 3-second toast is closed in finally whether the import returns or throws; an
        // AMException then propagates to okPressed.
        ToastNotification toast = 
        ToastNotification.showToast(
          MessageCatalog.getMsg("ImportSchemaDialog.Importing.Toast"),
          getShell(), 3 * 1000);

        try
        {
            // Arguments are passed in this order: selected database, master password, name,
            // description, version, each trimmed.
            Controller.INSTANCE.getAMSystemInterface().importSchema(
              selectedElement,
              masterPwdTF.getText().trim(),
              nameTF.getText().trim(),
              descTF.getText().trim(),
              version);
        }
        finally
        {
            toast.closeToast();
        }

        return true;
    }

    private boolean checkProductExists(String productName, String version)
      throws AMException
    {
        // Fetches the product list anew on each call and returns at the first case-insensitive
        // match of both name and version key.
        for (ProductInfo pInfo : Controller.INSTANCE.getAMSystemInterface().getProductInfoList())
        {
            if (pInfo.getName().equalsIgnoreCase(productName) &&
                pInfo.getVersionKey().equalsIgnoreCase(version))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects database names through ACCTaskExecutor, marks itself complete, queues the viewer
     * update on the display thread, then wakes the waiter in populate.
     */
    class LoadDBNamesTask implements Runnable
    {
        private Display display;

        /**
         * Atomic so the flag written by the loading thread is seen by the UI thread in populate.
         */
        private AtomicBoolean completed = new AtomicBoolean();

        /**
         * Filled only in run and handed to the viewer by the runnable queued after filling ends.
         */
        private List<String> dbNames = new ArrayList<String>();

        LoadDBNamesTask(Display display)
        {
            this.display = display;
        }

        public boolean hasCompleted()
        {
            return completed.get();
        }

        @Override
        public void run()
        {
            try
            {
                for (DatabaseInfo db : Controller.INSTANCE.getAMSystemInterface().getDatabases())
                {
                    dbNames.add(db.getName());
                }
            }
            catch (AMException e)
            {
                // After a failure, completion is still marked in finally, and the viewer receives
                // whatever names were collected before the error.
                MessageDialogs.showErrorDialogAndLog(e);
            }
            finally
            {
                completed.set(true);

                doAsyncFinish();
            }

            // notifyAll needs the task's monitor; it ends populate's timed wait early.
            synchronized (this)
            {
                this.notifyAll();
            }
        }

        private void doAsyncFinish()
        {
            display.asyncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    // Null when the names arrived within the 1.5-second wait and no toast was
                    // shown.
                    if (loadNamesToast != null)
                    {
                        loadNamesToast.close();
                    }

                    // Runs on the display thread because SWT widgets may be changed only from that
                    // thread.
                    dbViewer.setItems(dbNames);
                }
            });
        }
    }
}
