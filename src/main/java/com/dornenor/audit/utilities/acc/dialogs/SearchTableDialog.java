/*
 * Runs a find-next search over an SWT table through an ExtTableCursor that the dialog creates for
 * that table. Each input widget pushes its setting into the cursor as soon as it changes, and the
 * Find Next button asks the cursor for the next match and shows the row and column in the title
 * area message. Search strings are kept per view id in a static map shared by all instances:
 * close() saves the combo's history with the current text first, and createButtonsForButtonBar
 * restores it. That restore reads searchCombo, so it depends on JFace building the dialog area
 * before the button bar.
 */
package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.audit.utilities.acc.views.ExtTableCursor;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SearchTableDialog extends TitleAreaDialogExt
{
    /**
     * Loaded once at class load. The listeners rely on these indexes: direction 0 resets to the
     * top, 1 goes forward and any other goes backward; position 0 searches from the cell's
     * beginning; match 0 is case and any other is match-all; grid area 0 and 2 have fixed
     * meanings, and any other uses the current column.
     */
    private static final String[] DIRECTION_OPTIONS = AMUtil.strToStrArray(MessageCatalog.getMsg("SearchTableDialogDirections.Names"));
    private static final String[] POSITION_OPTIONS = AMUtil.strToStrArray(MessageCatalog.getMsg("SearchTableDialogPositions.Names"));
    private static final String[] MATCH_OPTIONS = AMUtil.strToStrArray(MessageCatalog.getMsg("SearchTableDialogMatches.Names"));
    private static final String[] GRID_AREA_OPTIONS = AMUtil.strToStrArray(MessageCatalog.getMsg("SearchTableDialogGridOptions.Names"));
    
    /** Button id of the "find next" button. */
    private static final int FIND_NEXT_ID = 901;
    
    /**
     * Keyed by view id, so each view keeps its own history; entries live as long as the class does
     * and outlast each dialog.
     */
    private static Map<String, String []> viewSearchStringMap = new HashMap<String, String []>();
        
    private Table table;
    private ExtTableCursor cursor;
    
    private Button nextBtn;
    private Combo searchCombo;
    private Combo directionCombo;
    private Combo positionCombo;
    /**
     * Sized from the option arrays so the listeners can tell which option fired by comparing the
     * widget with a fixed index.
     */
    private Button [] matchToggleBtns = new Button[MATCH_OPTIONS.length];
    private Button [] gridAreaRadioBtns = new Button[GRID_AREA_OPTIONS.length];
    private Combo columnCombo;
    private String viewId;
    
    public SearchTableDialog(Shell parentShell, Table table, String viewId)
    {
        super(parentShell, "searchTableDialog");
        this.table = table;
        this.viewId = viewId;
        // Created per dialog and disposed in close().
        this.cursor = new ExtTableCursor(table);
    }

    @Override
    public boolean close()
    {
        cursor.dispose();
        // Must run before super.close(), which disposes the widgets that buildSearchStrs reads.
        viewSearchStringMap.put(viewId, buildSearchStrs());
        return super.close();
    }

    /**
     * Example: items " a" and "b" with text "b " become "a" and "b" after trimming, then "b" is
     * moved to the front, giving "b", "a". Blank text leaves the trimmed order unchanged.
     */
    private String[] buildSearchStrs()
    {
        String currentStr = searchCombo.getText().trim();
        String [] origItems = searchCombo.getItems();
        List<String> updatedItems = new ArrayList<String>();
        //Copy the string in the combo and trim the white space
        for(String origItem : origItems)
        {
            updatedItems.add(origItem.trim());
        }
        //Move the text currently in the search combo to the beginning
        if(!currentStr.isEmpty())
        {
            // remove(Object) drops only the first equal entry. If the text was never added,
            // nothing is removed and it is still inserted, so typed but unsearched text is saved
            // too.
            updatedItems.remove(currentStr);
            updatedItems.add(0, currentStr);
        }
        return updatedItems.toArray(new String[updatedItems.size()]);
    }
    
    @Override
    protected Control createDialogArea(Composite parent)
    {
        setTitle(MessageCatalog.getMsg("SearchTableDialog.Area.Title"));
        setMessage(MessageCatalog.getMsg("SearchTableDialog.Area.Msg"));
        
        Composite area = (Composite) super.createDialogArea(parent);
        setTitleImage(ImageBuilder.getBannerImage("SearchRecordsBanner"));

        Composite dialogComp = new Composite(area,SWT.NONE);
        // Two columns: the search input spans both, and the two option groups sit side by side
        // below it.
        GridLayout fullPageLayout = UIUtil.createGridLayout(2,false,0,0, 8, 15);
        fullPageLayout.marginHeight = 15;
        fullPageLayout.marginWidth = 15;
        fullPageLayout.verticalSpacing = 10;
        fullPageLayout.horizontalSpacing = 10;
        dialogComp.setLayout(fullPageLayout);
        dialogComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        createSearchInputComp(dialogComp);
        createOptionsGroup(dialogComp);
        createGridAreaGroup(dialogComp);
        
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        GridLayout parentLayout = (GridLayout) parent.getLayout();
        // Dialog.createButton adds one column per button. Starting at 1, the two buttons make
        // three columns, and the filling spacer pushes Find Next left and Close right.
        parentLayout.numColumns = 1;
        parentLayout.makeColumnsEqualWidth = false;
        parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        nextBtn = createButton(parent, FIND_NEXT_ID, MessageCatalog.getMsg("SearchTableDialogFindNextBtn.Label"), false);
        // Stays disabled until the search combo holds non-blank text; the combo's listeners enable
        // it.
        nextBtn.setEnabled(false);
        Label spacer = new Label(parent,SWT.NONE);
        spacer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Uses OK_ID, so pressing Close goes through okPressed to close(), which saves the
        // history.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
        nextBtn.addSelectionListener(new NextSelectionListener());
        String [] viewStr = viewSearchStringMap.get(viewId);
        // Restores this view's history. Item 0 is the most recent search because buildSearchStrs
        // moves it to the front.
        if(viewStr != null && viewStr.length > 0)
        {
            searchCombo.setItems(viewStr);
            searchCombo.select(0);
        }
        // Makes Enter run Find Next instead of closing the dialog.
        this.getShell().setDefaultButton(nextBtn);
    }
    
    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(MessageCatalog.getMsg("SearchTableDialog.Title"));
        newShell.setImage(ImageBuilder.getImage("AppIcon16"));
    }
    
    /**
     * Compares untrimmed text, so entries that differ only in surrounding spaces are both added;
     * buildSearchStrs trims them when saving.
     */
    private void addToSearchCombo(String searchStr)
    {
        int numItems = searchCombo.getItemCount();
        for(int i = 0; i < numItems; i++)
        {
            String item = searchCombo.getItem(i);
            if(item.equals(searchStr))
                return;
        }
        searchCombo.add(searchStr);
    }
    
    private void createSearchInputComp(Composite parentComp)
    {
        Composite inputComp = new Composite(parentComp,SWT.NONE);
        inputComp.setLayout(UIUtil.createNoMarginGridLayout(2, false, 5, 5));
        GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        layoutData.horizontalSpan = 2;
        inputComp.setLayoutData(layoutData);
        
        // Editable, with no items until createButtonsForButtonBar restores the history.
        searchCombo = createLabeledCombo(inputComp, MessageCatalog.getMsg("SearchTableDialogSearchForCombo.Label"), new String[]{}, false);
        searchCombo.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                String text = searchCombo.getText();
                // Blank or whitespace-only text disables Find Next. Otherwise the trimmed text
                // goes to the cursor on every edit, so the cursor always holds the latest string.
                if(text == null || text.trim().isEmpty())
                {
                    nextBtn.setEnabled(false);
                }
                else
                {
                    nextBtn.setEnabled(true);
                    cursor.setSearchString(text.trim());
                }
            }
        });
        
        searchCombo.setFocus();
        
        searchCombo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Handles a pick from the dropdown list, which may not be reported as a text edit.
                if(searchCombo.getText() != null)
                {
                    nextBtn.setEnabled(true);
                    cursor.setSearchString(searchCombo.getText().trim());
                }
            }
        });
    }
    
    private void createOptionsGroup(Composite parentComp)
    {
        Group optionsGroup = new Group(parentComp,SWT.NONE);
        optionsGroup.setText(MessageCatalog.getMsg("SearchTableDialogSearchOptionHeading.Label"));
        optionsGroup.setLayout(UIUtil.createGridLayout(2, false, 7, 7, 10, 3));
        optionsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // Read-only, and createLabeledCombo preselects item 0, so direction starts at index 0
        // without firing this listener.
        directionCombo = createLabeledCombo(optionsGroup, MessageCatalog.getMsg("SearchTableDialogSearchOptionDirectionCombo.Label"), DIRECTION_OPTIONS, true);
        positionCombo = createLabeledCombo(optionsGroup, MessageCatalog.getMsg("SearchTableDialogSearchOptionPositionCombo.Label"), POSITION_OPTIONS, true); 
        
        MatchToggleSelectionListener selectionListener = new MatchToggleSelectionListener();
        for(int i = 0; i < MATCH_OPTIONS.length; i++)
        {
            // Fills the first grid column so each checkbox lines up under the combos in the second
            // column.
            Label spacer = new Label(optionsGroup, SWT.NONE);
            matchToggleBtns[i] = new Button(optionsGroup,SWT.CHECK);
            matchToggleBtns[i].setText(MATCH_OPTIONS[i]);
            if(i == 0)
            {
                GridData layoutData = new GridData();
                // Only the first checkbox gets the indent, which separates the checkbox block from
                // the combos above.
                layoutData.verticalIndent = 8;
                matchToggleBtns[i].setLayoutData(layoutData);
            }
            matchToggleBtns[i].addSelectionListener(selectionListener);
        }
        
        directionCombo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Index 0 resets to the top without setting a direction; indexes 1 and 2 set
                // forward and backward.
                int dirSelIdx = directionCombo.getSelectionIndex();
                if(dirSelIdx == 0)
                {
                    cursor.setFromTop();
                }
                else if(dirSelIdx == 1)
                {
                    cursor.setForward(true);
                }
                else
                {
                    cursor.setForward(false);
                }
            }
        });
        
        positionCombo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                int posSelIdx = positionCombo.getSelectionIndex();
                // Only index 0 passes true; any other position passes false.
                cursor.setSearchCellFromBeginning((posSelIdx == 0));
            }
        });
    }
    
    private void createGridAreaGroup(Composite parentComp)
    {
        Group optionsGroup = new Group(parentComp,SWT.NONE);
        optionsGroup.setText(MessageCatalog.getMsg("SearchTableDialogGridAreaHeading.Label"));
        optionsGroup.setLayout(UIUtil.createGridLayout(1, false, 7, 7, 10, 3));
        optionsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        GridAreaSelectionListener selListener = new GridAreaSelectionListener();
        for(int i = 0; i < GRID_AREA_OPTIONS.length; i++)
        {
            gridAreaRadioBtns[i] = new Button(optionsGroup,SWT.RADIO);
            gridAreaRadioBtns[i].setText(GRID_AREA_OPTIONS[i]);
            gridAreaRadioBtns[i].addSelectionListener(selListener);
        }
        
        // setSelection does not fire a selection event, so this sets the initial radio without
        // telling the cursor anything.
        gridAreaRadioBtns[0].setSelection(true);
        
        columnCombo = new Combo(optionsGroup, SWT.READ_ONLY);
        GridData layoutData = new GridData();
        layoutData.horizontalIndent = 15;
        columnCombo.setLayoutData(layoutData);
        // Column headers are added in table order, so a selection index here equals the column
        // index the cursor receives.
        TableColumn [] columns = table.getColumns();
        for(TableColumn column: columns)
        {
            columnCombo.add(column.getText());
        }
        // Disabled until the third radio is chosen.
        columnCombo.setEnabled(false);
        columnCombo.select(0);
        
        ColumnSelectionListener colListener = new ColumnSelectionListener();
        columnCombo.addSelectionListener(colListener);
    }
    
    private Combo createLabeledCombo(Composite parentComp, String labelTxt, String [] comboItems, boolean readOnly)
    {
        Label label = new Label(parentComp, SWT.NONE);
        label.setText(labelTxt);
        GridData layoutData = new GridData();
        layoutData.horizontalIndent = 10;
        label.setLayoutData(layoutData);
        // Read-only combos only accept their listed items; the search combo is editable so users
        // can type.
        int style = readOnly ? SWT.READ_ONLY : SWT.NONE; 
        Combo combo = new Combo(parentComp, style);
        for(String item : comboItems)
            combo.add(item);
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Preselects the first item when there is one, which sets the initial direction and
        // position.
        if(comboItems.length > 0)
            combo.select(0);
        return combo;
    }

    //////////////////////////////////////////////////////////////////////////////
    //// Listeners for search Options
    //////////////////////////////////////////////////////////////////////////////
    
    class MatchToggleSelectionListener extends SelectionAdapter
    {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
            Button btn = (Button) e.widget;
            // Only the match checkboxes use this listener; index 0 toggles match case and any
            // other toggles match-all.
            if(btn == matchToggleBtns[0])
            {
                cursor.setMatchCase(btn.getSelection());
            }
            else
            {
                cursor.setMatchAll(btn.getSelection());
            }
        }
    }
    
    class GridAreaSelectionListener extends SelectionAdapter
    {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
            Button btn = (Button) e.widget;
            // SWT sends a selection event to the radio being deselected as well as the one being
            // selected; this return ignores the deselected one.
            if(!btn.getSelection())
                return;
            
            if(btn == gridAreaRadioBtns[2])
            {
                columnCombo.setEnabled(true);
                cursor.setSearchColumnIndex(columnCombo.getSelectionIndex());
            }
            else
            {
                columnCombo.setEnabled(false);
                if(btn == gridAreaRadioBtns[0])
                {
                    // The first radio passes -1 instead of a column index.
                    cursor.setSearchColumnIndex(-1);
                }
                else
                {
                    // Records the cursor's column when the radio is chosen; later cursor moves do
                    // not change it.
                    cursor.setSearchColumnIndex(cursor.getCurrentColumn());
                }
            }
        }
    }
    
    class ColumnSelectionListener extends SelectionAdapter
    {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
           // Only reachable while the third radio is selected, because the combo is disabled
           // otherwise.
           cursor.setSearchColumnIndex(columnCombo.getSelectionIndex());
        }
    }
    
    class NextSelectionListener extends SelectionAdapter
    {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
            // Records the string in the history before searching, whether or not a match is found.
            addToSearchCombo(searchCombo.getText());
            //If this is the first search, reset direction to forward
            if(directionCombo.getSelectionIndex() == 0)
            {
                cursor.setFromTop();
                directionCombo.select(1);
            }
            if(!cursor.findNext())
            {
                setMessage(MessageCatalog.getMsg("SearchTableDialogSearchNoMatch.Msg"), IMessageProvider.INFORMATION);
            }
            else
            {
                // The cursor's row and column are zero-based and are shown one-based: a match at
                // row 4, column 0 is reported as row 5, column 1.
                String msg = MessageCatalog.getMsg("SearchDlg.Record.FoundMsg", new Object[]{Integer.valueOf(cursor.getCurrentRow() + 1),
                        Integer.valueOf(cursor.getCurrentColumn() + 1)});
                setMessage(msg, IMessageProvider.INFORMATION);
            }
        }
    }
}
