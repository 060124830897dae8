package com.dornenor.audit.utilities.acc.dialogs.alerts;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.TriggerRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.util.ToastNotification;
import com.dornenor.audit.utilities.acc.views.AMColumnLabelProvider;
import com.dornenor.audit.utilities.acc.views.IMessageHandler;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Main element in The Manage Trigger Alerts Dialog :
 * An alert message is generated when a resultant record of a query matches to a row in the Alert table - 
 * Each trigger has : id, name, description,  enabled flag and query id
 * This class views and interacts with those 5 attributes 
 */
public class AlertsTableViewer extends TableViewer {
	
	/** Column names */
	private static String[] COLUMN_NAMES = AMUtil.strToStrArray(MessageCatalog.getMsg("ManageAlertsDialog.Column.Names"));
	static {
		// First column shows the alert image and has no heading
		COLUMN_NAMES = AMUtil.prependStrToArray("", COLUMN_NAMES);
	}
	
	/** Column alignments */
	private static final int[] COLUMN_ALIGNMENTS = new int[] { SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.CENTER, SWT.LEFT };

	/** Column widths */
	private static final int[] COLUMN_WIDTHS = new int[] {20, 50, 175, 350, 80, 150 };
	/**
	 * This index counts the image column at 0, so it is one more than the item's position in the
	 * message-catalog name list. The cell has no text and is drawn by PaintActionIconHandler.
	 */
	private static final int ENABLED_COLUMN = 4;
	
	/** Enabled / Disabled images */
	private static final Image CHECKED = ImageBuilder.getImage("ToggleChecked");
	private static final Image UNCHECKED = ImageBuilder.getImage("ToggleUnchecked");
	
	private static Image ALERT_IMAGE = ImageBuilder.getImage("Alert");
	
	/** Handle messages */
	private IMessageHandler messageHandler;	

	/** Triggers */
	private TriggerRecord[] elements = new TriggerRecord[] {};
	private Table table;
	private CellLabelProvider[] providers;
	
	/** Editing support handlers */
	private AlertTextEditingSupport nameEditingSupport;
	private AlertTextEditingSupport descEditingSupport;

	private boolean requiresRestart;
	
	/**
	 * Creates and initializes ({@link #createColumns() columns} and {@link #setContentProvider(IContentProvider) 
	 * content provider}) the TableViewer. Adds a listeners for checkbox selection.
	 * 
	 * @param parent 					widget's parent
	 * @param messageHandler 			message handler
	 */
	AlertsTableViewer(Composite parent, IMessageHandler messageHandler) {
		// SWT.MULTI allows several rows to be selected, but edits and updates act only on the
		// first selected element.
		super(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL| SWT.BORDER | SWT.FULL_SELECTION);
		this.messageHandler = messageHandler;

		// Table related
		table = getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		createColumns();
		setContentProvider(new ContentProvider());
	}
	
	/**
	 * Whether to restart service/tray or not
	 * @return true - need to restart
	 */
	boolean getRequiresRestart() {
		return requiresRestart;
	}

	/**
	 * Returns the entire trigger data structure 
	 * @return the triggers
	 */
	TriggerRecord[] getTriggers() {
		return elements;
	}
	
	/**
	 * A single value has changed - update the trigger in the DB
	 * @param restartRequired Whether trigger will be affected and will require a restart
	 */
	private void updateTrigger(boolean restartRequired) {
		updateTrigger((TriggerRecord) ((IStructuredSelection)getSelection()).getFirstElement(), restartRequired);
	}

	/**
	 * A single value has changed - update the given trigger in the DB
	 * @param trigger The trigger to update
	 * @param restartRequired Whether trigger will be affected and will require a restart
	 */
	private void updateTrigger(TriggerRecord trigger, boolean restartRequired) {
		// The toast is shown before the update, and closed on failure so it does not stay up
		// behind the error dialog.
		ToastNotification notification = ToastNotification.showToast(
				MessageCatalog.getMsg("ManageAlertsDialogAlertUpdated.Toast"), table.getShell(), 1000);
		try {
			Controller.INSTANCE.getAMSystemInterface().updateTrigger(trigger);
			// The flag only ever goes from false to true. Once any update has requested a restart,
			// it stays set for the life of this viewer.
			if (restartRequired) {
				requiresRestart = true;
			}
		} catch (AMException e1) {
			notification.close();
			MessageDialogs.showErrorDialog(e1);
		}
	}
		
	private void createColumns() {

		// Create the label providers
		providers = new CellLabelProvider[COLUMN_NAMES.length];
		
		// Create the table column viewer and label provider 
		TableViewerColumn[] columns = new TableViewerColumn[COLUMN_NAMES.length];
		for (int i = 0; i < providers.length; i++) {
			columns[i] = this.createTableViewerColumn(i);
			// Each column keeps its creation index as data, which stays the same if the column is
			// later moved.
			columns[i].getColumn().setData(i);
			providers[i] = new ColIndexLabelProvider(i);
			columns[i].setLabelProvider(providers[i]);
		}
		
		// Set up editing support for Name and Description columns 
		nameEditingSupport = new AlertNameEditingSupport(this);
		// One cell editor per editing support gets the listener, attached once here, rather than
		// each time editing starts.
		CellEditor editor = nameEditingSupport.getCellEditor(null);		
		editor.addListener(new CellEditorListener(nameEditingSupport));
		// Indexes 2 and 3 are the name and description columns, matching getText cases 2 and 3.
		columns[2].setEditingSupport(nameEditingSupport);		
		descEditingSupport = new AlertDescEditingSupport(this);
		editor = descEditingSupport.getCellEditor(null);		
		editor.addListener(new CellEditorListener(descEditingSupport));
		columns[3].setEditingSupport(descEditingSupport);
		
		// Paint and apply changes to the "Enabled" column;
		PaintActionIconHandler paintHandler = new PaintActionIconHandler();
		table.addListener(SWT.MeasureItem, paintHandler);
		table.addListener(SWT.PaintItem, paintHandler);
		table.addListener(SWT.MouseDown, new ActionSelectionHandler());
	}
	
	private TableViewerColumn createTableViewerColumn(int i) {
		TableViewerColumn tableViewerColumn = new TableViewerColumn(this, SWT.NONE);
		TableColumn tableColumn = tableViewerColumn.getColumn();
		// COLUMN_ALIGNMENTS and COLUMN_WIDTHS are indexed by the same i, so both need as many
		// entries as COLUMN_NAMES after the empty name is prepended.
		tableColumn.setText(COLUMN_NAMES[i]);
		tableColumn.setAlignment(COLUMN_ALIGNMENTS[i]);
		tableColumn.setWidth(COLUMN_WIDTHS[i]);
		// The image column is fixed: it can be neither resized nor moved.
		tableColumn.setResizable(i != 0);
		tableColumn.setMoveable(i != 0);
		return tableViewerColumn;
	}
	
	/**
	 * Returns true if event's location is within the {@link #ENABLED_COLUMN}
	 * 
	 * @param event
	 *            event
	 * @return true if event's location is within the {@link #ENABLED_COLUMN}
	 */
	private boolean isEnabledColumn(Event event) {
		Point point = new Point(event.x, event.y);
		TableItem item = table.getItem(point);
		// A point below the last row has no item.
		if (item == null) {
			return false;
		}
		// Bounds are looked up by the column's creation index, not by its current display
		// position.
		Rectangle rect = item.getBounds(ENABLED_COLUMN);
		return rect.contains(point);
	}	
	
	/**
	 * Returns element corresponding to event's location
	 * 
	 * @param event
	 *            event
	 * @return element corresponding to event's location
	 */
	private TriggerRecord getTrigger(Event event) {
		// Precondition: the event lies over a row. This only works while the table's row order
		// matches the order of the elements array.
		Point point = new Point(event.x, event.y);
		TableItem item = table.getItem(point);
		int idx = table.indexOf(item);
		return elements[idx];
	}

	private class ColIndexLabelProvider extends AMColumnLabelProvider {
		public ColIndexLabelProvider(int index) {
			super(index);
		}
		@Override
		public Image getImage(Object element) {			
			if (column == 0) {
				return ALERT_IMAGE;
			}
			return null;
		}

		public String getText(Object element) {
			// Columns 0 and 4 get empty text, because they show only an image or a painted toggle.
			String text = "";
			TriggerRecord trigger = (TriggerRecord) element;
			switch (column) {
			case 1:
				text = Integer.toString(trigger.getId());
				break;
			case 2:
				text = trigger.getName();
				break;
			case 3:
				text = trigger.getDesc();
				break;
			case 5:
				text = trigger.getActionName();
				break;
			}
			return text;
		}
	}

	/**
	 * ContentProvider shows the TriggerRecord model.
	 */
	private class ContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object inputElement) {
			return elements;
		}

		public void dispose() {
		}

		/**
		 * Sets the triggers inputs when the model changes
		 * @param viewer
		 * @param oldInput
		 * @param newInput
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// A null input keeps the previous triggers. Any other input must be a List of
			// TriggerRecord. The rows become a new array, but the records themselves are shared
			// with the list.
			if (newInput == null) {
				return;
			}
			List<TriggerRecord> triggers = (List<TriggerRecord>) newInput;
			elements = triggers.toArray(new TriggerRecord[triggers.size()]);
			return;
		}
	}
	
	/**
	 * CellEditorListener handles direct editing of the Name and Description cells.
	 * When a change occurs, the (Trigger) object is saved to the table store.
	 */
	private class CellEditorListener implements ICellEditorListener {

		private AlertTextEditingSupport editingSupport;
		
		public CellEditorListener(AlertTextEditingSupport editingSupport) {
			this.editingSupport = editingSupport;
		}
		
		public void applyEditorValue() {

			TriggerRecord trigger = (TriggerRecord) ((IStructuredSelection)getSelection()).getFirstElement();
			String newValue = editingSupport.getValue();
			// A null value clears the error message and saves nothing.
			if (newValue == null) {
				messageHandler.showErrorMessage(null);
				return;
			}
			// Get original value from the trigger record
			String origName = ""; 
			if (editingSupport == nameEditingSupport) {
				origName = trigger.getName(); 
			} else {	// Desc
				origName = trigger.getDesc(); 
			}
			
			// No change - no need to update the DB
			if (newValue.trim().equals(origName)) { 
				return;
			}
			// Change - update the DB 
			getTable().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					updateTrigger(false);
				}
			});
		}

		public void cancelEditor() {
		}

		public void editorValueChanged(boolean oldValidState, boolean newValidState) {
			// Shows the editor's own error text while the value is invalid, and clears it once it
			// becomes valid.
			if (!newValidState) {
				messageHandler.showErrorMessage(editingSupport.getCellEditor(null).getErrorMessage());
			}
			else {
				messageHandler.showErrorMessage(null);				
			}
		}
	}
	
	// Paint and apply changes to the "Enabled" column;
	private class PaintActionIconHandler implements Listener {
		/**
		 * {@inheritDoc}
		 */
		public void handleEvent(Event event) {
			if (!isEnabledColumn(event)) {
				return;
			}
			Image icon = getTrigger(event).isEnabled()?CHECKED:UNCHECKED;
			switch (event.type) {
			case SWT.MeasureItem:
				// Rows are made at least 16 pixels high so the toggle image fits.
				event.height = Math.max(event.height, 16);
				break;
			case SWT.PaintItem:
				Rectangle bnds = icon.getBounds();
				int w = table.getColumn(ENABLED_COLUMN).getWidth();
				// Centers the icon in the column. For example, an 80-wide column and a 16-wide
				// icon give l = event.x + 32. The vertical offset is clamped at 0 so a taller icon
				// starts at the top of the row.
				int l = event.x + (w - bnds.width) / 2;
				int h = Math.max(0, (event.height - bnds.height) / 2);
				event.gc.drawImage(icon, l, event.y + h);
				break;
			}
		}
	}
	
	// Apply changes to the "Enabled" column
	private class ActionSelectionHandler implements Listener {
		/**
		 * {@inheritDoc}
		 */
		public void handleEvent(Event event) {
			if (!isEnabledColumn(event)) {
				return;
			}
            TriggerRecord trigger = getTrigger(event);
            // The record is flipped and its row repainted first, then saved with the restart flag
            // set.
            trigger.setEnabled(!trigger.isEnabled());
            refresh(trigger);
            updateTrigger(trigger, true);
		}
	}
}
