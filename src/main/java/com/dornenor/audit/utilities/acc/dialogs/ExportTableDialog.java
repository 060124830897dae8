/*
 * Lets the user export the rows of an SWT table to a delimited text file. The user chooses a path
 * (typed or browsed), a comma or tab separator, and whether to write a header row. A validator on
 * the path field feeds validationEventOccurred, which shows or clears the error and enables OK
 * only while the path is valid. On OK, doExport writes every column of every row, wrapping values
 * of the configured columns in single quotes. An IOException shows an error dialog and leaves this
 * dialog open.
 */
package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.util.ToastNotification;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.InputChangeListener;
import com.dornenor.ui.validaters.ValidationEvent;
import com.dornenor.ui.validaters.VetoEvent;
import com.dornenor.ui.validaters.validate.NotNullTextValidater;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ExportTableDialog extends TitleAreaDialogExt implements InputChangeListener
{
  /**
   * Indexed by the combo's selection index, so the order must match the entries added in
   * createFormatGroup: index 0 is comma, index 1 is tab.
   */
  private static final String[] DELIMITERS = { ",", "\t" };
  private String title;
  private Table table;
  private Text filepathTF;
  private Button okButton;
  private Combo delimitCombo;
  private Button columNamesCKB;
  private BaseTextInputValidater filepathValidater;
  /**
   * Holds column header texts whose values get quoted; it stays empty when the constructor without
   * quoteColumNames is used, so nothing is quoted.
   */
  private List<String> quoteColumNameTextList=Collections.emptyList();

  public ExportTableDialog(Shell parentShell, Table table, String title, String[] quoteColumNames)
  {
    super(parentShell, "exportTableDialog");
    this.title = title;
    this.table = table;
    // Arrays.asList wraps the given array rather than copying it, and a null array fails here.
    this.quoteColumNameTextList=Arrays.asList(quoteColumNames);
  }
  
  public ExportTableDialog(Shell parentShell, Table table, String title)
  {
    super(parentShell, "exportTableDialog");
    this.title = title;
    this.table = table;
  }
  
  @Override
  protected Control createDialogArea(Composite parent)
  {
    setTitle(MessageCatalog.getMsg("ExportDialog.Area.Title"));
    setMessage(MessageCatalog.getMsg("ExportDialog.Msg"));
    Composite dialogArea = (Composite)super.createDialogArea(parent);
    setTitleImage(ImageBuilder.getBannerImage("ExportTableBanner"));
    
    Composite dlgContainer = new Composite(dialogArea, SWT.NONE);
    GridLayout gridLayout = UIUtil.createGridLayout(1, false, 0, 0, 8, 15);
    gridLayout.marginHeight = 15;
    gridLayout.marginWidth = 15;
    gridLayout.verticalSpacing = 10;
    gridLayout.horizontalSpacing = 10;
    dlgContainer.setLayout(gridLayout);
    dlgContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    createFileBrowswrComp(dlgContainer);
    
    createFormatGroup(dlgContainer);
    
    // The validator is created only after createFileBrowswrComp has built filepathTF, since it
    // attaches to that field; registering this dialog routes its results to
    // validationEventOccurred.
    this.filepathValidater = new BaseTextInputValidater(this.filepathTF);
    this.filepathValidater.addValidater(new NotNullTextValidater());
    this.filepathValidater.addTextChangedListener(this);
    return dialogArea;
  }
  
  public void vetoEventOccurred(VetoEvent VetoEvent) {}
  
  public void validationEventOccurred(ValidationEvent event)
  {
    // An invalid path shows the validator's reason in the title area; a valid one clears it before
    // OK is re-evaluated.
    if (!event.getValidState()) {
      setErrorMessage(event.getInvalidReason());
    } else {
      setErrorMessage(null);
    }
    checkComplete();
  }
  
  private void checkComplete()
  {
    // The OK button tracks the validator, so it turns on and off as the path field changes.
    this.okButton.setEnabled(this.filepathValidater.isValid());
  }
  
  protected void createButtonsForButtonBar(Composite parent)
  {
    super.createButtonsForButtonBar(parent);
    // Button id 0 is the JFace OK button; it starts disabled so an export can't begin before a
    // valid path is entered.
    this.okButton = getButton(0);
    this.okButton.setEnabled(false);
  }
  
  protected void configureShell(Shell newShell)
  {
    super.configureShell(newShell);
    newShell.setText(this.title);
    newShell.setImage(ImageBuilder.getImage("AppIcon16"));
  }
  
  /**
   * super.okPressed closes the dialog, so it runs only after doExport finishes; on an IOException
   * the dialog stays open and the user can pick another path.
   */
  protected void okPressed()
  {
    try
    {
      doExport();
      super.okPressed();
    }
    catch (IOException e)
    {
      MessageDialogs.showErrorDialogAndLog(e);
    }
  }
  
  private void createFileBrowswrComp(Composite parent)
  {
    Composite fileBrowserComp = new Composite(parent, SWT.NONE);
    fileBrowserComp.setLayout(UIUtil.createNoMarginGridLayout(3, false, 5, 0));
    GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
    fileBrowserComp.setLayoutData(layoutData);
    
    Label fileLabel = new Label(fileBrowserComp, SWT.NONE);
    fileLabel.setText(MessageCatalog.getMsg("ExportDialog.File.ExportTo.Label"));
    
    this.filepathTF = new Text(fileBrowserComp, SWT.BORDER);
    this.filepathTF.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    Button browserBtn = new Button(fileBrowserComp, SWT.PUSH);
    browserBtn.setLayoutData(UIUtil.setDialogButtonSize(browserBtn));
    browserBtn.setText(MessageCatalog.getMsg("ExportDialog.File.BrowseBtn.Label"));
    browserBtn.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        String filepathStr = ExportTableDialog.this.getFilePath();
        // FileDialog.open returns null when the user cancels, so the typed path is kept in that
        // case.
        if (filepathStr != null) {
          ExportTableDialog.this.filepathTF.setText(filepathStr);
        }
      }
    });
  }
  
  private String getFilePath()
  {
    FileDialog dialog = new FileDialog(getShell(), 8192);
    dialog.setText(MessageCatalog.getMsg("ExportDialog.File.Choose.Msg"));
    // The browse dialog starts in the user's home directory.
    dialog.setFilterPath(System.getProperty("user.home"));
    return dialog.open();
  }
  
  private void createFormatGroup(Composite parent)
  {
    Group outputGroup = new Group(parent, SWT.NONE);
    outputGroup.setText(MessageCatalog.getMsg("ExportDialog.Output.Label"));
    outputGroup.setLayout(UIUtil.createGridLayout(3, false, 7, 7, 10, 3));
    outputGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
    
    Label label = new Label(outputGroup, SWT.NONE);
    label.setText(MessageCatalog.getMsg("ExportDialog.Output.FieldSep.Label"));
    GridData gd = new GridData();
    gd.horizontalIndent = 10;
    label.setLayoutData(gd);
    this.delimitCombo = new Combo(outputGroup, SWT.READ_ONLY);
    this.delimitCombo.add(MessageCatalog.getMsg("ExportDialog.Output.Comma.Sep.Label"));
    this.delimitCombo.add(MessageCatalog.getMsg("ExportDialog.Output.Tab.Sep.Label"));
    // Comma is selected by default, and a read-only combo can't be typed into, so doExport always
    // gets a valid index into DELIMITERS.
    this.delimitCombo.select(0);
    
    this.columNamesCKB = new Button(outputGroup, SWT.CHECK);
    this.columNamesCKB.setText(MessageCatalog.getMsg("ExportDialog.Output.Column.Names.Label"));
    // The header row is included by default.
    this.columNamesCKB.setSelection(true);
    gd = new GridData();
    gd.horizontalIndent = 30;
    this.columNamesCKB.setLayoutData(gd);
  }
  
  private void doExport()
    throws IOException
  {
    String filepath = this.filepathTF.getText().trim();
    // The toast stays visible while the file is written and is closed in the finally block,
    // whether the export succeeds or fails.
    ToastNotification toast = ToastNotification.showToast(MessageCatalog.getMsg("ExportDialog.Export.To.Toast", 
      new Object[] { filepath }), getShell(), 50);
    BufferedWriter output = null;
    try
    {
      output = new BufferedWriter(new FileWriter(filepath));
      String delimiter = DELIMITERS[this.delimitCombo.getSelectionIndex()];
      int colCount = this.table.getColumnCount();
      
      // Header texts are collected even when the header row is off, because the quoting check
      // below looks columns up by these names.
      List<String> lstColumnNames = new ArrayList<String>();
      for (int i = 0; i < colCount; i++) {
        lstColumnNames.add(this.table.getColumn(i).getText());
      }
      if (this.columNamesCKB.getSelection())
      {
        for (int i = 0; i < colCount; i++)
        {
          output.write(lstColumnNames.get(i));
          // The delimiter goes between fields, not after the last one; columns a, b, c with comma
          // give "a,b,c".
          if (i < colCount - 1) {
            output.write(delimiter);
          }
        }
        // Writing an empty line just ends the header row with the platform line separator.
        writeLine(output, "");
      }
      for (TableItem item : this.table.getItems())
      {
        for (int i = 0; i < colCount; i++)
        {
          String columText=item.getText(i);
                    
          // Values of the configured columns are wrapped in single quotes
          if(this.quoteColumNameTextList.contains(lstColumnNames.get(i))){
              columText="'"+item.getText(i)+"'";
          }
          output.write(columText);
          if (i < colCount - 1) {
            output.write(delimiter);
          }
        }
        writeLine(output, "");
      }
    }
    finally
    {
      // Closing flushes the buffered text to disk; output stays null if the FileWriter constructor
      // failed, so there is nothing to close then.
      if (output != null) {
        output.close();
      }
      toast.close();
    }
  }
  
  /**
   * Writes the text, then ends the line with BufferedWriter.newLine, which uses the platform line
   * separator.
   */
  private void writeLine(BufferedWriter output, String line)
    throws IOException
  {
    output.write(line);
    output.newLine();
  }
}
