package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.ui.util.UIUtil;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Encapsulates a list of strings that can optionally be sorted.
 */
public class StringListViewer extends Composite
{
    private Table table;
    private boolean sort;

    public StringListViewer(Composite parent, boolean multiSelect, boolean sort)
    {
        super(parent,SWT.NONE);
        this.sort=sort;
        this.setLayout(UIUtil.createGridLayout(1, false, 0, 0, 0, 0));
        int style = SWT.NONE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
        if (multiSelect)
            style|=SWT.MULTI;
        table = new Table(this,style);
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
    }
    
    /**
     * @return all of the items contained in this viewer.
     */
    public String[] getItems()
    {
        return tableItemsToStrItems(table.getItems());
    }

    /**
     * @return the number of items contained in this viewer.
     */
    public int getItemCount()
    {
        return table.getItemCount();
    }

    /**
     * Removes all of the items in this viewer.
     */
    public void clear()
    {
        table.removeAll();
    }

    /**
     * Removes the current selection.
     */
    public void removeSelectedItem()
    {
        int idx = table.getSelectionIndex();
        if(idx != -1)
            table.remove(idx);
    }
    
    /**
     * Sets the items of this viewer. Removes any existing items.
     * 
     * @param items
     *            items to set in this viewer.
     */
    public void setItems(List<String> items)
    {
        setItems(items.toArray(new String[items.size()]));
    }

    /**
     * Sets the items of this viewer. Removes any existing items.
     * 
     * @param items
     *            items to set in this viewer.
     */
    public void setItems(String[] items)
    {
        table.removeAll();
        if(sort)
            Arrays.sort(items);
        for (String item : items)
        {
            new TableItem(table, SWT.NONE).setText(item);
        }
    }

    /**
     * Adds the items that are not already contained in this viewer.
     * 
     * @param items
     *            items that should be added.
     */
    public void addItems(String[] items)
    {
        for(String item : items)
        {
            if (!containsItem(item))
                new TableItem(table,SWT.NONE).setText(item);
        }
        if(sort)
            setItems(getItems());
    }
    
    /**
     * @return the currently selected items.
     */
    public String[] getSelectedItems()
    {
        return tableItemsToStrItems(table.getSelection());
    }
    
    /**
     * @return the index of the currently selected item. -1 if nothing is selected.
     */
    public int getSelectedIndex()
    {
        return table.getSelectionIndex();
    }
    
    public void addSelectionListener(SelectionListener sl)
    {
        table.addSelectionListener(sl);
    }
    
    /**
     * Adds item to the viewer. Does nothing if the item already exists.
     */
    public void addItem(String item)
    {
        if (containsItem(item))
            return;
        new TableItem(table,SWT.NONE).setText(item);
        if(sort)
            setItems(getItems());
    }

    /**
     * @return true if any item equals the item and false otherwise.
     */
    private boolean containsItem(String item)
    {
        for (String elem : getItems())
        {
            if (item.equals(elem))
                return true;
        }
        return false;
    }
    
    private String[] tableItemsToStrItems(TableItem[] tableItems)
    {
        String [] items = new String[tableItems.length];
        for (int i=0;i<items.length;i++)
        {
            items[i] = tableItems[i].getText();
        }
        return items;
    }
}
