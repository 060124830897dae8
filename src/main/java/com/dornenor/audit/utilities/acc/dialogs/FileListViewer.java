package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.systemaccess.table.TableRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.altevio.core.os.NetworkPath;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * This widget holds a list of files 
 * Users of this widget can add/remove files to this widget
 * Files in the list will be shown in an ascending order if sort flag is set to true
 *
 */
public class FileListViewer extends Composite
{
  private boolean sort;
  private Table table;
  private boolean showFullPath;
  private Map<String, String> fileToTableNameMap;
  private boolean showUNCPath;

  public FileListViewer(Composite parent, boolean multiple, boolean sort, boolean showFullPath, boolean showUNCPath)
  {
    this(parent, multiple, sort, showFullPath, showUNCPath, null);
  }

  public FileListViewer(Composite parent, boolean multiple, boolean sort, List<TableRecord> tables)
  {
    this(parent, multiple, sort, false, false, tables);
  }
  
  public FileListViewer(Composite parent, boolean multiple, boolean sort, boolean showFullPath, boolean showUNCPath, List<TableRecord> tables)
  {
    super(parent, SWT.NONE);
    this.sort = sort;
    this.showFullPath = showFullPath;
    this.showUNCPath = showUNCPath;
    if (tables != null)
    {
      createFileToTableMap(tables);
    }
    setLayout(UIUtil.createGridLayout(1, false, 0, 0, 0, 0));
    int style = SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
    
    if (multiple)
    {
      style |= SWT.MULTI;
    }
    table = new Table(this, style);
    table.setLayoutData(new GridData(GridData.FILL_BOTH));
  }

  /**
   * @return all of the items in the list
   */
  public File[] getItems()
  {
    return tableItemsToFileItems(table.getItems());
  }

  public int getItemCount()
  {
    return table.getItemCount();
  }

  /**
   * Show a loading text in the list
   */
  public void showLoading()
  {
    new TableItem(table, SWT.NONE).setText(MessageCatalog.getMsg("OperationLoading.Text"));
  }
  
  public void clearLoading()
  {
    table.remove(0);
  }

  /**
   * remove all of the items 
   */
  public void clear()
  {
    table.removeAll();
  }

  /**
   * Remove the current selected item 
   */
  public void removeSelectedItem()
  {
    int selectedIdx = table.getSelectionIndex();
    if (selectedIdx != -1)
    {
      table.remove(selectedIdx);
    }
  }

  /**
   * remove the given items 
   * @param items items to be removed
   */
  public void removeItems(File[] items)
  {
    for (File item : items)
    {
      int idx = getIndexOfFile(item);
      if (idx != -1)
      {
        table.remove(idx);
      }
    }
  }

  /**
   * replace all items in the list with the given items 
   */
  public void setFilePaths(List<String> files)
  {
    List<File> newFiles = new ArrayList<File>(files.size());
    for(String s : files) newFiles.add(new File(s));
    setFiles(newFiles);
  }
 
  public void setFiles(List<File> files)
  {
    setFiles(files.toArray(new File[files.size()]));
  }

  public void setFiles(File[] files)
  {
    if (files == null) return;
    
    table.removeAll();
    if (sort)
    {
      Arrays.sort(files);
    }
    
    for (File f : files)
    {
      TableItem item = new TableItem(table, SWT.NONE);
      item.setText(getTextForFile(f));
      item.setData(f);
    }
  }

  /**
   * Add the given files to the list 
   * @param files files to be added
   */
  public void addFiles(File[] files) {
    for (File f : files) {
      if (!containsItem(f)) {
        TableItem item = new TableItem(table, SWT.NONE);
        item.setText(getTextForFile(f));
        item.setData(f);
      }
    }
    if (sort) {
      setFiles(getItems());
    }
  }

  public File[] getSelectedFiles()
  {
    return tableItemsToFileItems(table.getSelection());
  }

  public int getSelectedIndex()
  {
    return table.getSelectionIndex();
  }
  
  public void addSelectionListener(SelectionListener listener)
  {
    table.addSelectionListener(listener);
  }
  
  public void addFile(String absolutePath)
  {
    addFile(new File(absolutePath));
  }

  public void addFile(File file)
  {
    if (containsItem(file)) return;
    
    TableItem item = new TableItem(table, SWT.NONE);
    item.setText(getTextForFile(file));
    item.setData(file);
    if (sort)
    {
      setFiles(getItems());
    }
  }

  /**
   * Get the index of the given file in the table list, or -1 if it is not there
   */
  private int getIndexOfFile(File file)
  {
    int itemCount = table.getItemCount();
    for (int i = 0; i < itemCount; i++)
    {
      File f = (File) table.getItem(i).getData();
      if (file.equals(f)) return i;
    }
    return -1;
  }
  
  private void createFileToTableMap(List<TableRecord> tables)
  {
    fileToTableNameMap = new HashMap<String, String>();
    for (TableRecord rec : tables)
    {
        fileToTableNameMap.put(rec.getLocation().toLowerCase(), rec.getDesc());
    }
  }

  private File[] tableItemsToFileItems(TableItem[] items)
  {
    File[] files = new File[items.length];
    for (int i = 0; i < items.length; i++)
    {
      files[i] = (File) items[i].getData();
    }
    return files;
  }

  private boolean containsItem(File file)
  {
    File[] currFiles = getItems();
    for (File f : currFiles)
    {
      if (file.equals(f)) return true;
    }
    return false;
  }

  private String getTextForFile(File file)
  {
    if (fileToTableNameMap != null)
    {
      // Look up the table description by the file name
      String tableDesc = fileToTableNameMap.get((file.getName().toLowerCase()));
      if (tableDesc != null)
      {
        return tableDesc;
      }
    }

    // Use the file name if we're told explicitly that we shouldn't show the
    // full path, or if we were unable to find a table desc for this file
    String tabName = showFullPath ? getFullPath(file) : file.getName();
    return tabName.toLowerCase();
  }
  
  private String getFullPath(File file)
  {
    AMServer server = Controller.INSTANCE.getContext().getCurrentServer();
    String filePath = file.getAbsolutePath();
    if (showUNCPath)
    {
      String uncPath = new NetworkPath(filePath).getUNCPath();
      if (AMUtil.extractServerName(uncPath).equalsIgnoreCase(server.getName()))
      {
        filePath = uncPath;
      }
    }
    return filePath;
  }
}
