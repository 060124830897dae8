/*
 * Shows server archive files in a multi-select table with five moveable columns. The constructor
 * builds the columns and installs a content provider. Setting a List as input makes the provider
 * copy it into the elements array, which both the provider and getElements return. Each column has
 * its own label provider that picks its text by column index. The name column adds an updating
 * notice through a decorator, and elements that are facets and are updating are drawn in italics.
 */
package com.dornenor.audit.utilities.acc.dialogs.archive;

import com.dornenor.audit.utilities.acc.model.ServerArchiveFile;
import com.dornenor.audit.utilities.acc.model.facets.IFacet;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.audit.utilities.acc.views.AMColumnLabelProvider;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.List;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class ArchiveTableViewer extends TableViewer {

    /**
     * Titles come from one catalog message split into an array. Its length sets how many columns
     * are built, so the alignment and width arrays need at least that many entries or
     * createColumns fails with an index error.
     */
    private static final String[] COLUMN_NAMES = AMUtil.strToStrArray(MessageCatalog.getMsg("ManageArchivesDialog.Column.Names"));
    private static final int[] COLUMN_ALIGNMENT = new int[] {SWT.LEFT, SWT.CENTER, SWT.CENTER, SWT.RIGHT, SWT.RIGHT};
    private static final int[] COLUMN_WIDTHS = new int[] {200, 120, 120, 100, 100};

    private Table table;
    private CellLabelProvider[] labelProviders;

    /**
     * Starts empty, so getElements and the content provider return a zero-length array until input
     * is set.
     */
    private ServerArchiveFile[] elements = new ServerArchiveFile[0];
    
    ArchiveTableViewer(Composite parent) {
        super(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        this.table = getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        
        createColumns();
        setContentProvider(new ContentProvider());
    }

    ServerArchiveFile[] getElements(){
        return elements;
    }
    
    private void createColumns() {
        labelProviders = new CellLabelProvider[COLUMN_NAMES.length];
        for (int i = 0; i < labelProviders.length; i++) {
            TableViewerColumn vc = createTableViewerColumn(COLUMN_NAMES[i], COLUMN_ALIGNMENT[i], COLUMN_WIDTHS[i]);
            // Stores the index on the SWT column itself, so the column can still be identified
            // after the user drags it to another position.
            vc.getColumn().setData(i);
            labelProviders[i] = new ColIndexLabelProvider(i);
            vc.setLabelProvider(labelProviders[i]);
        }
    }

    private TableViewerColumn createTableViewerColumn(String title, int alignment, int width) {
        TableViewerColumn vc = new TableViewerColumn(this, SWT.NONE);
        vc.getColumn().setText(title);
        // Only a positive width allows resizing, so a width of 0 or -1 gives a fixed column; all
        // widths here are positive.
        vc.getColumn().setResizable(width>0);
        vc.getColumn().setMoveable(true);
        vc.getColumn().setAlignment(alignment);
        // A width of -1 keeps the column's default width instead of setting one.
        if (width != -1) {
            vc.getColumn().setWidth(width);
        }
        return vc;
    }

    private class ColIndexLabelProvider extends AMColumnLabelProvider {

        private Decorator decorator;

        public ColIndexLabelProvider(int column) {
            super(column);
            decorator = new Decorator();
        }

        @Override
        public String getText(Object element) {
            String text = "";
            ServerArchiveFile archiveFile = (ServerArchiveFile) element;
            // The column index follows the order of COLUMN_NAMES. Any index above 4 falls through
            // and shows an empty string.
            switch (column) {
            case 0:
                String fileName = archiveFile.getName();
                text = decorator.decorateText(fileName, element);
                break;
            case 1:
                text = archiveFile.getFirstRecord();
                break;
            case 2:
                text = archiveFile.getLastRecord();
                break;
            case 3:
                text = Integer.toString(archiveFile.getNumRecords());
                break;
            case 4:
                // Compressed archives show their size only when it is positive, otherwise the
                // catalog's unavailable text; for example, size 0 shows that text. Uncompressed
                // archives show their original size.
                if (archiveFile.isCompressed()) {
                    text = archiveFile.getSize() > 0 ? Long.toString(archiveFile.getSize()) : MessageCatalog.getMsg("Unavailable");
                } else {
                    text = Long.toString(archiveFile.getOrigSize());
                }
                break;
            }
            return text;
        }

        @Override
        public Font getFont(Object element) {
            // Any element that is not an IFacet, or that is not updating, gets the inherited font.
            if (element instanceof IFacet && ((IFacet) element).isUpdating()) {
                return UIUtil.getItalicFont(ArchiveTableViewer.this.getTable());
            }
            return super.getFont(element);
        }
    }
    
    class Decorator extends LabelProvider implements ILabelDecorator {
        
        Decorator() {
        }

        public Image decorateImage(final Image image, final Object element) {
            return image;
        }

        public String decorateText(final String text, final Object node) {
            String decoratedText = text;
            // The node must be a ServerArchiveFile, or this cast throws ClassCastException.
            ServerArchiveFile af = ((ServerArchiveFile) node);
            if (af.isUpdating()) {
                String updateText = af.getUpdatingPresentationText();
                // Appends the catalog's updating suffix, filled in with the file's presentation
                // text, after the plain name.
                decoratedText += MessageCatalog.getMsg("ServersViewUpdatingDecoration.Text", updateText);
            }
            return decoratedText;
        }
    }

    private class ContentProvider implements IStructuredContentProvider {
        public Object[] getElements(Object inputElement) {
            return elements;
        }

        public void dispose() {
        }

        @SuppressWarnings("unchecked")
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            // A null input keeps the previous elements instead of clearing the table.
            if (newInput == null) return;
            List<ServerArchiveFile> elemList = (List<ServerArchiveFile>) newInput;
            // Copies the list into a new array, so later changes to the list are not shown until
            // input is set again.
            elements = elemList.toArray(new ServerArchiveFile[elemList.size()]);
        }
    }
}
