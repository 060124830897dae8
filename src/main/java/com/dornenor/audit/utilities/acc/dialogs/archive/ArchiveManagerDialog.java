/*
 * Shows the current server's archive files in two tabbed tables, uncompressed and compressed, and
 * lets the user compress, decompress, delete, select all or clear the selection on the visible
 * tab. The file lists are loaded from the server's ArchiveFileSet in a deferred runnable, split by
 * each file's isCompressed flag, and kept as backing lists that both tables are fed from. Compress
 * and decompress run as background tasks whose completion callback moves the file between the two
 * lists, while facet-change events only refresh single rows. Every selection change, tab switch
 * and finished operation ends in setActionsButtons, which derives button states from the visible
 * tab. Shell bounds are saved on close and restored when the dialog opens.
 */
package com.dornenor.audit.utilities.acc.dialogs.archive;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.ArchiveFile;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.TitleAreaDialogExt;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.model.ArchiveFileSet;
import com.dornenor.audit.utilities.acc.model.ServerArchiveFile;
import com.dornenor.audit.utilities.acc.model.facets.FacetSet;
import com.dornenor.audit.utilities.acc.model.facets.IFacetChangeEvent;
import com.dornenor.audit.utilities.acc.model.facets.IFacetChangeListener;
import com.dornenor.audit.utilities.acc.model.facets.IFacetRoot;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.util.statusop.CompressOperationTask;
import com.dornenor.audit.utilities.acc.util.statusop.FacetOperationTask;
import com.dornenor.audit.utilities.acc.util.statusop.OperationCompletedListener;
import com.dornenor.audit.utilities.acc.util.statusop.StatusOperationTask;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Registers itself both on the archive facet root and on every compress task it starts, so the
 * tables follow changes made outside the dialog as well as its own operations.
 */
public class ArchiveManagerDialog extends TitleAreaDialogExt implements IFacetChangeListener, OperationCompletedListener {

    /**
     * Preference key for the shell rectangle, written in close() and read back in
     * initializeBounds().
     */
    private static final String ARCHIVES_DIALOG_BOUNDS_KEY = "archives.dialog.bounds";

    private Button compressBtn;
    private Button decompressBtn;
    private Button deleteBtn;
    private Button selectAllBtn;
    private Button clearAllBtn;
    private CTabFolder folder;
    private CTabItem uncompressedTab;
    private CTabItem compressedTab;
    private ArchiveTableViewer uncompressedTableViewer;
    private ArchiveTableViewer compressedTableViewer;
    /**
     * Null until the deferred load in createDialogArea runs; afterwards changed in place by
     * operationCompleted and handleDelete and then set again as viewer input.
     */
    private List<ServerArchiveFile> uncompressedFileList;
    private List<ServerArchiveFile> compressedFileList;
    /**
     * Set by the deferred load; the listener added to it is removed again in okPressed and in the
     * shell-closed handler.
     */
    private IFacetRoot archiveRoot;

    /**
     * Read once when the dialog is built and shared by every compress and decompress task it
     * starts.
     */
    private AMSystemInterface sysInf = Controller.INSTANCE.getAMSystemInterface();

    public ArchiveManagerDialog(Shell shell) {
        super(shell, "archiveManagerDialog");
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        setTitle(MessageCatalog.getMsg("ManageArchivesDialog.Area.Title"));
        setMessage(MessageCatalog.getMsg("ManageArchivesDialog.Msg"));
        final Composite area = (Composite) super.createDialogArea(parent);
        setTitleImage(ImageBuilder.getBannerImage("ArchiveManagerBanner"));

        final Composite c = new Composite(area, SWT.NONE);
        // The margins and spacings passed here are overwritten by the four assignments that
        // follow.
        GridLayout layout = UIUtil.createGridLayout(1, false, 0, 0, 8, 15);
        layout.marginHeight = 15;
        layout.marginWidth = 15;
        layout.verticalSpacing = 10;
        layout.horizontalSpacing = 10;
        c.setLayout(layout);
        c.setLayoutData(new GridData(GridData.FILL_BOTH));

        folder = new CTabFolder(c, SWT.BORDER | SWT.FLAT);
        folder.setSimple(false);
        GridData gd = new GridData(GridData.FILL_BOTH);
        // Preferred height of the tab area; the dialog stays resizable, so this only sets the
        // starting size.
        gd.heightHint = 400;
        folder.setLayoutData(gd);

        uncompressedTab = new CTabItem(folder, SWT.NONE);
        uncompressedTab.setText(MessageCatalog.getMsg("ManageArchivesDialogUncompressTab.Label"));
        uncompressedTab.setImage(ImageBuilder.getImage("ServerArchiveFile"));
        // The viewer is built directly on the folder because a CTabItem's control must be a child
        // of its folder.
        uncompressedTableViewer = new ArchiveTableViewer(folder);
        uncompressedTab.setControl(uncompressedTableViewer.getTable());

        compressedTab = new CTabItem(folder, SWT.NONE);
        compressedTab.setText(MessageCatalog.getMsg("ManageArchivesDialogCompressTab.Label"));
        compressedTab.setImage(ImageBuilder.getImage("CompressedServerArchiveFile"));
        compressedTableViewer = new ArchiveTableViewer(folder);
        compressedTab.setControl(compressedTableViewer.getTable());

        Display display = parent.getDisplay();
        // Runs after createDialogArea has returned, by which point JFace has also built the button
        // bar, so setActionsButtons below can enable buttons that do not exist yet at this point.
        display.asyncExec(new Runnable() {
            public void run() {
                // Both lists are split from the same ArchiveFileSet, so every file lands in
                // exactly one of them according to its isCompressed flag.
                ArchiveFileSet afs = Controller.INSTANCE.getContext().getCurrentServer().getArchivedFiles();
                uncompressedFileList = getFileList(afs, false);
                compressedFileList = getFileList(afs, true);
                uncompressedTableViewer.setInput(uncompressedFileList);
                compressedTableViewer.setInput(compressedFileList);
                archiveRoot = afs.getFacetRoot();
                // From here on facetChanged refreshes single rows when files change.
                archiveRoot.addFacetChangeListener(null, ArchiveManagerDialog.this);
                setActionsButtons();
            }
        });

        folder.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // A tab switch can happen before the deferred load has filled the lists, and the
                // counts in setActionsButtons would then iterate a null list.
                if (uncompressedFileList != null) {
                    setActionsButtons();
                }
            }});
        
        // Each selection change recomputes the buttons, because their states depend on how many
        // non-updating rows are selected.
        uncompressedTableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
            public void selectionChanged(SelectionChangedEvent event){
                setActionsButtons();
            }});

        compressedTableViewer.addSelectionChangedListener(new ISelectionChangedListener(){
            public void selectionChanged(SelectionChangedEvent event){
                setActionsButtons();
            }});

        return area;
    }


    /**
     * Failed tasks are ignored, leaving the file in its list and still marked as updating. On
     * success a file whose isCompressed flag reads true is removed from the compressed list and
     * appended to the uncompressed one, and the reverse otherwise. Clearing the updating flag lets
     * the file count as available again in getAvailableCount and getSelectionCount.
     */
    public void operationCompleted(StatusOperationTask sot) {
        if (!sot.getSuccess()) return;
        // The cast requires every task reaching this listener to be a FacetOperationTask whose
        // facet is a ServerArchiveFile.
        ServerArchiveFile saf = (ServerArchiveFile) ((FacetOperationTask) sot).getFacet();
        if (saf.isCompressed()) {
            compressedFileList.remove(saf);
            uncompressedFileList.add(saf);
        } else {
            uncompressedFileList.remove(saf);
            compressedFileList.add(saf);
        }
        saf.setUpdating(false, null);
        // The task can finish after the dialog has closed, so the viewers are fed again only while
        // the table is undisposed.
        if (!uncompressedTableViewer.getTable().isDisposed()) {
            uncompressedTableViewer.setInput(uncompressedFileList);
            compressedTableViewer.setInput(compressedFileList);
            setActionsButtons();
        }
    }

    public void facetChanged(IFacetChangeEvent e) {
        // Only events of type 1 about archive files are handled; the row is refreshed in the
        // viewer chosen by the file's current compression flag.
        if (e.getType() == 1 && e.getFacet() instanceof ServerArchiveFile) {
            ServerArchiveFile saf = (ServerArchiveFile) e.getFacet();
            (saf.isCompressed() ? compressedTableViewer : uncompressedTableViewer).refresh(saf);
        }
    }
    

    @Override
    protected boolean isResizable() {
        return true;
    }


    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // remove inherited alignment
        GridLayout layout = (GridLayout) parent.getLayout();
        // JFace's createButton adds one column per button it creates, so the six buttons plus this
        // starting column give a single row whose extra column holds the filler label.
        layout.numColumns = 1;
        layout.makeColumnsEqualWidth = false;
        parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // create user buttons
        createButton(parent, 801, MessageCatalog.getMsg("ManageArchivesDialog.CompressBtn.Label"), false);
        compressBtn = getButton(801);
        // Every action button starts disabled and is first enabled by setActionsButtons once the
        // deferred load has run.
        compressBtn.setEnabled(false);
        compressBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                handleCompress();
            }});
        
        createButton(parent, 802, MessageCatalog.getMsg("ManageArchivesDialog.DecompressBtn.Label"), false);
        decompressBtn = getButton(802);
        decompressBtn.setEnabled(false);
        decompressBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                handleDecompress();
            }});

        createButton(parent, 803, MessageCatalog.getMsg("ManageArchivesDialog.DeleteBtn.Label"), false);
        deleteBtn = getButton(803);
        deleteBtn.setEnabled(false);
        deleteBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                handleDelete();
            }});

        createButton(parent, 804, MessageCatalog.getMsg("SelectAllBtn.Label"), false);
        selectAllBtn = getButton(804);
        selectAllBtn.setEnabled(false);
        ((GridData) selectAllBtn.getLayoutData()).horizontalIndent = 30;
        selectAllBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                handleSelectAll();
            }});

        createButton(parent, 805, MessageCatalog.getMsg("ClearAllBtn.Label"), false);
        clearAllBtn = getButton(805);
        clearAllBtn.setEnabled(false);
        clearAllBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                handleClearAll();
            }});

        // pad out the line before the Close button
        Label label = new Label(parent, SWT.NONE);
        // The filler grabs the spare width, pushing the Close button to the right end of the row.
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // add the Close button.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
    }

    
    @Override
    protected void okPressed() {
    	// Detaches the dialog from the facet root before the dialog closes.
    	archiveRoot.removeFacetChangeListener(this);
    	super.okPressed();
    }
    
    @Override
    protected void initializeBounds() {
        // A saved rectangle wins over the size JFace would compute; with none saved the default
        // layout size is used.
        Rectangle shellBounds = AMPreferenceStore.INSTANCE.getRectangle(ARCHIVES_DIALOG_BOUNDS_KEY);
        if (shellBounds != null) {
            getShell().setBounds(shellBounds);
        } else {
            super.initializeBounds();
        }
    }

    @Override
    public boolean close() {
        // Stored before super.close() disposes the shell, since the bounds can no longer be read
        // after that.
        AMPreferenceStore.INSTANCE.setValue(ARCHIVES_DIALOG_BOUNDS_KEY, getShell().getBounds());
        return super.close();
    }


    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // The server name is filled into the catalog message, so the title names the server whose
        // archives are shown.
        newShell.setText(MessageCatalog.getMsg("ManageArchivesDialog.Title", Controller.INSTANCE.getContext().getCurrentServer().getName()));
        newShell.setImage(ImageBuilder.getImage("AppIcon16"));
        
        newShell.addShellListener(new ShellAdapter() {
            @Override
            public void shellClosed(ShellEvent e) {
                // Covers closing through the window frame, where okPressed is not called.
                archiveRoot.removeFacetChangeListener(ArchiveManagerDialog.this);
            }});
    }

    /**
     * Any exception while reading the set ends the loop quietly, so the result holds whatever was
     * collected before it and may be empty.
     */
    private List<ServerArchiveFile> getFileList(ArchiveFileSet afs, boolean isCompressed) {
        List<ServerArchiveFile> fileList = new ArrayList<ServerArchiveFile>();
        try {
            for (ServerArchiveFile saf : afs.getServerArchiveFiles()) {
                if (saf.isCompressed() == isCompressed) {
                    fileList.add(saf);
                }
            }
        }catch (Exception ignored) {}
        return fileList;
    }

    private void handleCompress(){
        for(ServerArchiveFile saf : getSelectedFiles()){
            // Files with a task already running are skipped so no second task is started on them.
            if (saf.isUpdating()) continue;
            CompressOperationTask compressOp = new CompressOperationTask(sysInf, saf, true);
            compressOp.addOperationCompletedListener(this);
            Controller.INSTANCE.executeTask(compressOp);
        }
        // The new tasks mark their files as updating, so the counts used here can drop and buttons
        // may turn off.
        setActionsButtons();
    }

    private void handleDecompress(){
        for(ServerArchiveFile saf : getSelectedFiles()){
            if (saf.isUpdating()) continue;
            CompressOperationTask decompressOp = new CompressOperationTask(sysInf, saf, false);
            decompressOp.addOperationCompletedListener(this);
            Controller.INSTANCE.executeTask(decompressOp);
        }
        setActionsButtons();
    }

    private void handleDelete(){
        // This local shadows the field and is fetched fresh from the controller for each delete.
        AMSystemInterface sysInf = Controller.INSTANCE.getAMSystemInterface();
        ArchiveTableViewer atv = getCurrentViewer();
        
        List<ServerArchiveFile> files = getSelectedFiles();
        // An AMException ends the loop: files deleted before it stay removed from the table and
        // the list, the rest remain, and the set is still reloaded below.
        try{
            for(ServerArchiveFile saf : files){
                if (saf.isUpdating()) continue;
                sysInf.deleteArchiveFile((ArchiveFile) saf.getSystemFile());
                atv.remove(saf);
                // The list is picked by the visible tab, matching the viewer taken from
                // getCurrentViewer above.
                if (folder.getSelection() == uncompressedTab) {
                    uncompressedFileList.remove(saf);
                }else {
                    compressedFileList.remove(saf);
                }
            }
        }catch (AMException e){
            MessageDialogs.showErrorDialog(e);
        }
        // The archive set is reloaded through the parent of the first selected file.
        refreshArchiveSet(files.get(0));
        setActionsButtons();
    }

    /**
     * Reload failures are printed and not rethrown, so the delete handler always goes on to update
     * the buttons.
     */
    private void refreshArchiveSet(ServerArchiveFile refresh) {
        try {
            FacetSet afs = (FacetSet) refresh.getParent();
            afs.clearAndReload();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows with a task running are left out, matching the counts setActionsButtons uses; with 5
     * rows of which 1 is updating, 4 get selected.
     */
    private void handleSelectAll(){
        ArchiveTableViewer atv = getCurrentViewer();
        ServerArchiveFile[] elements = atv.getElements();
        List<ServerArchiveFile> selElems = new ArrayList<ServerArchiveFile>();
        for (ServerArchiveFile e : elements) {
            if (!e.isUpdating()) {
                selElems.add(e);
            }
        }
        atv.setSelection(new StructuredSelection(selElems));
    }
    
    private ArchiveTableViewer getCurrentViewer(){
        return folder.getSelection() == uncompressedTab ? uncompressedTableViewer : compressedTableViewer;
    }

    private void handleClearAll(){
        ArchiveTableViewer atv = (folder.getSelection() == uncompressedTab ? uncompressedTableViewer : compressedTableViewer);
        atv.setSelection(new StructuredSelection());
    }

    /**
     * Returns the raw selection, updating rows included; the compress, decompress and delete
     * handlers skip those rows themselves.
     */
    @SuppressWarnings("unchecked")
    private List<ServerArchiveFile> getSelectedFiles(){
        ArchiveTableViewer atv = (folder.getSelection() == uncompressedTab ? uncompressedTableViewer : compressedTableViewer);
        return ((IStructuredSelection) atv.getSelection()).toList();
    }
    
    /**
     * Counts are taken on the visible tab only. Example: 5 files with 1 updating and 2 others
     * selected give 4 available and 2 selected, so Delete and Clear All are on, Select All is on
     * because 4 differs from 2, and Compress is on if the uncompressed tab is showing. With all 4
     * selected, Select All turns off; with 0 available every button turns off.
     */
    private void setActionsButtons(){
        // set buttons status
        if (getAvailableCount() == 0){
            deleteBtn.setEnabled(false);
            clearAllBtn.setEnabled(false);
            selectAllBtn.setEnabled(false);
            compressBtn.setEnabled(false);
            decompressBtn.setEnabled(false);
        }else{
            int selected = getSelectionCount();
            int availableCount = getAvailableCount();
            if (selected > 0){
                deleteBtn.setEnabled(true);
                clearAllBtn.setEnabled(true);
                selectAllBtn.setEnabled(getAvailableCount() != selected);
            }else{
                deleteBtn.setEnabled(false);
                clearAllBtn.setEnabled(false);
                selectAllBtn.setEnabled(availableCount > 0);
            }
            // Only the action matching the visible tab can be enabled, so Compress never acts on
            // already compressed files and Decompress never acts on uncompressed ones.
            if (isUncompressedSelected()){
                decompressBtn.setEnabled(false);
                compressBtn.setEnabled(selected > 0);
            }else{
                compressBtn.setEnabled(false);
                decompressBtn.setEnabled(selected > 0);
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    private int getSelectionCount() {
        ArchiveTableViewer atv = (folder.getSelection() == uncompressedTab ? uncompressedTableViewer : compressedTableViewer);
        List<ServerArchiveFile> selected = ((IStructuredSelection) atv.getSelection()).toList(); 
        int selectedCount = 0;
        for (ServerArchiveFile f : selected) {
            if (!f.isUpdating()) selectedCount++;
        }
        return selectedCount;
    }

    /**
     * Counts from the backing list rather than the viewer, so it follows the lists kept by
     * operationCompleted and handleDelete.
     */
    private int getAvailableCount() {
        List<ServerArchiveFile> list = folder.getSelection() == uncompressedTab ? uncompressedFileList : compressedFileList;
        int availableCount = 0;
        for (ServerArchiveFile f : list) {
            if (!f.isUpdating()) availableCount++;
        }
        return availableCount;
    }

    private boolean isUncompressedSelected(){
        return folder.getSelection() == uncompressedTab;
    }
}
