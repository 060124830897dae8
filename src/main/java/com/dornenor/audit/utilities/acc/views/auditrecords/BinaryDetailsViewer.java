package com.dornenor.audit.utilities.acc.views.auditrecords;

import com.dornenor.audit.utilities.acc.AMControlCenter;
import com.dornenor.audit.utilities.acc.actions.CopyCellAction;
import com.dornenor.audit.utilities.acc.help.HelpProvider;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.audit.utilities.acc.views.AMColumnLabelProvider;
import com.dornenor.audit.utilities.acc.views.ViewToolBar;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * {@link Composite} that houses a table used to show detail information for
 * Audit Records that record binary data.
 * 
 */
public class BinaryDetailsViewer extends Composite {
  private static final char UNDISPLAYABLE_BYTE_CHAR = (char) 254;
  private static final String[] DATA_COLUMN_NAMES = AMUtil.strToStrArray(MessageCatalog
      .getMsg("AuditRecordViewBinaryDataColumn.Names"));
  private static final String[] BEFORE_AFTER_COLUMN_NAMES = AMUtil.strToStrArray(MessageCatalog
      .getMsg("AuditRecordViewBinaryBeforeAfterColumn.Names"));
  private static final int[] COLUMN_WIDTHS = { 70, 500, 500 };

  private static String viewHelpContextId = "recordsDetailsBinaryView";

  private ViewToolBar viewerBar;
  private TableViewer tableViewer;
  private Table table;
  private Display display;
  private Font cellFont;
  private Font boldCellFont;
  private Font italicCellFont;

  private boolean beforeAfterMode = true;
  private CellLabelProvider[] labelProviders;
  private BinaryDetailsEntry[] elements = new BinaryDetailsEntry[0];
  private TableCellSelectionTracker cellTracker;

    private MenuManager menuMgr;

  /**
   * Constructor. Builds the UI components of the details table. A menu is
   * defined that allows the values in selected cells to be copied to the
   * clipboard.
   * 
   * @param parent
   *          the SWT parent control for this view
   */
  public BinaryDetailsViewer(Composite parent) {
    super(parent, SWT.BORDER);
    display = parent.getDisplay();
    // create some fonts to display normal, bold and italic data
    cellFont = JFaceResources.getFont(JFaceResources.TEXT_FONT);
    // The registry text font is only used for its family name. The three fonts created below are
    // fixed at 10 points and must be disposed by whoever owns them, unlike the registry font.
    final FontData cellFontData = cellFont.getFontData()[0];
    cellFont = new Font(display, new FontData(cellFontData.getName(), 10, SWT.NONE));
    boldCellFont = new Font(display, new FontData(cellFontData.getName(), 10, SWT.BOLD));
    italicCellFont = new Font(display, new FontData(cellFontData.getName(), 10, SWT.ITALIC));
    setLayout(UIUtil.createGridLayout(1, false, 5, 5, 0, 2));

    BinaryDetailsViewer.this.viewerBar = new ViewToolBar(this);
    BinaryDetailsViewer.this.viewerBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    BinaryDetailsViewer.this.viewerBar.setHeadingText(MessageCatalog.getMsg("AuditRecordViewDetailsHeading.Text"));

    tableViewer = new TableViewer(BinaryDetailsViewer.this, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL
        | SWT.V_SCROLL);
    table = tableViewer.getTable();
    table.setLayoutData(new GridData(GridData.FILL_BOTH));
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
    tableViewer.setContentProvider(new ContentProvider());

    createColumns(BEFORE_AFTER_COLUMN_NAMES);

    cellTracker = new TableCellSelectionTracker(table);

    setMenu();

    this.addHelpListener(new HelpListener() {
      @Override
      public void helpRequested(HelpEvent event) {
        final HelpProvider helpProvider = AMControlCenter.getHelpProvider();
        // Help is shown only when the provider reports content for this view's context id.
        if (helpProvider.isHelpAvailable(viewHelpContextId)) {
          helpProvider.showHelp(viewHelpContextId);
        }
      }
    });
  }

  /**
   * Sets the mode used to display the binary data in the table. If the mode is
   * true, the details table will show Before and After columns which will
   * present the before or after binary data for the selected facet of an Audit
   * Record. If mode is false the details table will show the binary details for
   * an Audit Record that doesn't contain Before or After details, such as a
   * Create record for example.
   * 
   * If the mode is changed from the current setting, the method will attempt to
   * update the details viewer.
   * 
   * @param mode
   *          boolean that determines the column configuration of the viewer. If
   *          true Before and After columns appear, otherwise a single details
   *          column exists.
   */
  public void setBeforeAfterMode(final boolean mode) {
    // Returning early avoids rebuilding the columns when the mode is already set.
    if (beforeAfterMode == mode) {
      return;
    }
    beforeAfterMode = mode;

    // change the columns based on the mode setting
    final int colCount = table.getColumnCount();
    // Columns are disposed from the last index down so the remaining indices stay valid while the
    // table shrinks.
    for (int i = colCount - 1; i >= 0; i--) {
      table.getColumn(i).dispose();
    }
    // createColumns replaces labelProviders, so the old providers are no longer referenced after a
    // mode switch.
    createColumns(beforeAfterMode ? BEFORE_AFTER_COLUMN_NAMES : DATA_COLUMN_NAMES);

    table.setRedraw(true);
  }

  /**
   * Sets the details table viewer's input, which provides the details data to
   * the viewer. The column configuration is switched to Before/After columns
   * if the details data presented by the input object identifies a
   * before/after type of operation, otherwise to the data columns.
   * 
   * @param input
   *          a {@link BinaryDetails} used to provide details data to the viewer
   *          for display
   */
  public void setTableInput(final Object input) {
    // The mode is set before the input so the columns match the new data when the viewer fetches
    // it. The input must be a BinaryDetails; a null input fails at isModifyRecord.
    setBeforeAfterMode(((BinaryDetails) input).isModifyRecord());
    tableViewer.setInput(input);
  }

  /**
   * Returns a String representation of the value in the last cell the user
   * selected. A cell is selected if the user presses the mouse down event on
   * the cell. The copy is success if and only if the user has previously
   * selected a cell and there is text in that cell.
   * 
   * @return String representation of the data in that cell, or an empty string
   *         if there is no cell data
   */
  public String getTextForSelectedCell() {
    String textValue = "";
    // The empty check covers the case where no input or a null input left elements as an empty
    // array.
    if (elements.length != 0 && cellTracker.isCellSelected()) {
      final int columnIndex = cellTracker.getSelectedColumn();
      final int rowIndex = cellTracker.getSelectedRow();
      final BinaryDetailsEntry detailsEntry = elements[rowIndex];
      // This switch mirrors ColIndexLabelProvider.getText, so copied text matches what is shown
      // and the two must be kept in step.
      switch (columnIndex) {
      case 0:
        // An offset of -1 marks an entry with no offset: the offset cell is blank and the data is
        // rendered as characters instead of hex.
        if (detailsEntry.getOffset() == -1) {
          return "";
        }
        // offset column
        textValue = Integer.toHexString(detailsEntry.getOffset());
        if (textValue.length() < 8) {
          textValue = padToLen(textValue, 8, '0', true);
        }
        break;
      case 1:
        textValue = binaryToString(detailsEntry.getBefore(), detailsEntry.getOffset() != -1 ? 16 : -1);
        break;
      case 2:
        // Entries without after data leave the after cell empty.
        if (detailsEntry.getAfter() != null) {
          textValue = binaryToString(detailsEntry.getAfter(), detailsEntry.getOffset() != -1 ? 16 : -1);
        }
        break;
      default:
        break;
      }

    }
    return textValue;
  }

  /**
   * Sets a {@link Menu} in the table viewer. The menu is initially built with
   * no menu items. As the user interacts with the table, and cells are
   * selected, the before menu-is-shown event handler installed as part of the
   * {@link MenuManager} that manages the menu, will add the {@link CopyCellAction}
   * to the menu if appropriate.
   */
  private void setMenu() {
    if (table != null) {
        final Menu contextMenu = getMenuManager().createContextMenu(table);
        table.setMenu(contextMenu);
    }
  }

    private MenuManager getMenuManager() {
        // The manager is created once and reused by later calls.
        if (menuMgr == null) {
            menuMgr = new MenuManager();
            // Items are cleared every time the menu opens, so the copy action is rebuilt for the
            // cell selected at that moment.
            menuMgr.setRemoveAllWhenShown(true);
            menuMgr.addMenuListener(new IMenuListener() {
                @Override
                public void menuAboutToShow(IMenuManager manager) {
                    final String textValue = getTextForSelectedCell();
                    // No copy action is offered when the selected cell holds no text.
                    if (!textValue.isEmpty()) {
                        manager.add(new CopyCellAction(display, textValue));
                    }
                }
            });
        }
        return menuMgr;
    }

  /**
   * Creates the columns in the table, the column names are taken from the
   * String[] argument.
   * 
   * @param columnNames
   *          String[] of column names
   */
  private void createColumns(final String[] columnNames) {
    labelProviders = new CellLabelProvider[columnNames.length];
    for (int i = 0; i < columnNames.length; i++) {
      // COLUMN_WIDTHS is indexed by position, so a name list with more than three entries would
      // run past its end.
      final TableViewerColumn column = createTableViewerColumn(columnNames[i], SWT.LEFT, COLUMN_WIDTHS[i]);
      column.getColumn().setData(i);
      labelProviders[i] = new ColIndexLabelProvider(i);
      column.setLabelProvider(labelProviders[i]);
    }
  }

  /**
   * Creates a new {@link TableViewerColumn} with the given properties and
   * returns it.
   * 
   * @param title
   *          the column heading
   * @param alignment
   *          SWT Constant for column alignment
   * @param width
   *          the column width
   * @return {@link TableViewerColumn} the new column
   */
  private TableViewerColumn createTableViewerColumn(final String title, final int alignment, final int width) {
    final TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
    final TableColumn column = viewerColumn.getColumn();
    column.setText(title);
    column.setResizable(true);
    column.setMoveable(false);
    column.setAlignment(alignment);
    column.setWidth(width);

    return viewerColumn;
  }

  /**
   * Utility method used to pad the input String, str, to the length
   * specified by len using the char, padChar, as the padding character.
   * 
   * @param str
   *          the String to be padded
   * @param len
   *          the length of the target String
   * @param padChar
   *          the character used to pad the right or left ends of the str String
   * @param leftPad
   *          if true pads the str String on its left with characters. If false,
   *          pads the right end of str.
   * @return String the input String, str, padded to the length indicated by
   *         len, or the str String if its length is more than or equal to the
   *         target len length.
   */
  private String padToLen(final String str, final int len, final char padChar, final boolean leftPad) {
    final StringBuilder padStr = new StringBuilder();
    // When str is already len or longer, padLen is zero or negative, the loop does not run and str
    // comes back unchanged.
    final int padLen = len - str.length();
    for (int i = 0; i < padLen; i++) {
      padStr.append(padChar);
    }
    if (leftPad) {
      padStr.append(str);
    }
    else {
      padStr.insert(0, str);
    }
    return padStr.toString();
  }

  /**
   * Converts the binary data passed as a byte array into a suitable
   * representation for display.
   * 
   * @param bytes
   *          byte[] containing the binary data to be converted
   * @param radix
   *          -1 if the caller needs the binary converted to characters suitable
   *          for display in a single cell value. 2 if the caller needs the
   *          binary converted to its binary representation, 8, 16, etc,... for
   *          corresponding number base.
   * @return String containing the binary data converted into one
   *         of the target representations (character or numeric)
   */
  private String binaryToString(byte[] bytes, int radix) {
    StringBuilder valBuilder = new StringBuilder();
    StringBuilder charBuilder = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      String byteStr = null;
      if (radix != -1) {
        // Masking with 0xFF gives the unsigned value, so byte -1 becomes "ff" rather than "-1".
        byteStr = Integer.toString(bytes[i] & 0xFF, radix);
      }
      else {
        byteStr = String.valueOf((char) bytes[i]);
      }
      // Single-digit values are zero-padded to two characters, e.g. 5 becomes "05", so every byte
      // occupies the same width.
      if (radix != -1 && byteStr.length() < 2) {
        byteStr = padToLen(byteStr, 2, '0', true);
      }
      valBuilder.append(byteStr);
      // i is always below bytes.length here, so every byte, including the last, is followed by a
      // space.
      if (i < bytes.length) {
        valBuilder.append(" ");
      }

      // Bytes are signed, so values 0x80 to 0xFF are negative and also get the placeholder, as do
      // control bytes below 32.
      charBuilder.append(bytes[i] >= 32 ? (char) bytes[i] : UNDISPLAYABLE_BYTE_CHAR);
    }
    // Each numeric byte takes three characters ("05 "), so a short row gets three spaces per
    // missing byte to keep the bracketed character column aligned with full 16-byte rows.
    if (bytes.length < 16) {
      for (int i = 0; i < 16 - bytes.length; i++) {
        valBuilder.append("   ");
        charBuilder.append(" ");
      }
    }
    valBuilder.append("  [");
    valBuilder.append(charBuilder);
    valBuilder.append("]");
    return valBuilder.toString();
  }

  private class ColIndexLabelProvider extends AMColumnLabelProvider {
    public ColIndexLabelProvider(int col) {
      super(col);
    }
    @Override
    public String getText(Object element) {
      String textValue = "";
      final BinaryDetailsEntry detailsEntry = (BinaryDetailsEntry) element;
      switch (column) {
      case 0:
        if (detailsEntry.getOffset() == -1) {
          return "";
        }
        // offset column
        textValue = Integer.toHexString(detailsEntry.getOffset());
        if (textValue.length() < 8) {
          textValue = padToLen(textValue, 8, '0', true);
        }
        break;
      case 1:
        textValue = binaryToString(detailsEntry.getBefore(), detailsEntry.getOffset() != -1 ? 16 : -1);
        break;
      case 2:
        if (detailsEntry.getAfter() != null) {
          textValue = binaryToString(detailsEntry.getAfter(), detailsEntry.getOffset() != -1 ? 16 : -1);
        }
        break;
      default:
        break;
      }
      return textValue;
    }

    @Override
    public Font getFont(Object element) {
      // The offset column is always italic. Data cells are bold for entries without an offset.
      if (column == 0) {
        return italicCellFont;
      }
      return ((BinaryDetailsEntry) element).getOffset() != -1 ? cellFont : boldCellFont;
    }

    @Override
    public Color getBackground(Object element) {
      return null; // use default color for background
    }

    @Override
    public Color getForeground(Object element) {
      // Entries reporting a change are drawn in red.
      if (((BinaryDetailsEntry) element).changed()) {
        return display.getSystemColor(SWT.COLOR_RED);
      }
      return null; // use default color for foreground
    }
  }

  /**
   * Class used to provide details data to the details table viewer
   * 
   */
  private class ContentProvider implements IStructuredContentProvider {
    @Override
    public Object[] getElements(Object newElements) {
      // The argument is ignored. JFace calls inputChanged before it asks for elements, so the
      // field already holds the current entries.
      return elements;
    }

    @Override
    public void dispose() {
      // do nothing to dispose
    }

    @Override
    public void inputChanged(Viewer v, Object oldElements, Object newElements) {
      // A null input is turned into an empty array so getElements and getTextForSelectedCell never
      // see null elements.
      final BinaryDetails dtls = (BinaryDetails) newElements;
      if (dtls == null) {
        elements = new BinaryDetailsEntry[0];
        return;
      }
      elements = dtls.getEntries();
    }
  }
}
