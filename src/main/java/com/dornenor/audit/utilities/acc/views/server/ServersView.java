package com.dornenor.audit.utilities.acc.views.server;

import com.dornenor.audit.systemaccess.Server;
import com.dornenor.audit.systemaccess.User;
import com.dornenor.audit.utilities.acc.AMControlCenter;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.actions.ActionBuilder;
import com.dornenor.audit.utilities.acc.actions.ArchiveAction;
import com.dornenor.audit.utilities.acc.actions.ArchiveAndCompressAction;
import com.dornenor.audit.utilities.acc.actions.CompressArchivedFileAction;
import com.dornenor.audit.utilities.acc.actions.ExecuteLastQueryAction;
import com.dornenor.audit.utilities.acc.actions.ExecuteSavedQueryAction;
import com.dornenor.audit.utilities.acc.actions.MonitorAction;
import com.dornenor.audit.utilities.acc.actions.QueryBuilderDialogAction;
import com.dornenor.audit.utilities.acc.actions.QueryFileAction;
import com.dornenor.audit.utilities.acc.actions.QueryMultipleFilesAction;
import com.dornenor.audit.utilities.acc.actions.RenameQueryAction;
import com.dornenor.audit.utilities.acc.help.HelpProvider;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.ArchiveFileSet;
import com.dornenor.audit.utilities.acc.model.SavedQuery;
import com.dornenor.audit.utilities.acc.model.SavedQuerySet;
import com.dornenor.audit.utilities.acc.model.ServerArchiveFile;
import com.dornenor.audit.utilities.acc.model.ServerBaseFile;
import com.dornenor.audit.utilities.acc.model.ServerCurrentViewFile;
import com.dornenor.audit.utilities.acc.model.facets.FacetLabelProvider;
import com.dornenor.audit.utilities.acc.model.facets.FacetRoot;
import com.dornenor.audit.utilities.acc.model.facets.FacetSet;
import com.dornenor.audit.utilities.acc.model.facets.IFacet;
import com.dornenor.audit.utilities.acc.util.ToastNotification;
import com.dornenor.audit.utilities.acc.views.TreeViewerSpacer;
import com.dornenor.audit.utilities.acc.views.ViewToolBar;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;

/**
 * Displays the list of servers and saved queries in a tree view.
 */
public class ServersView extends Composite implements IDoubleClickListener, IPropertyChangeListener {

	private ViewToolBar viewerBar;
	private TreeViewer treeViewer;
	private Tree tree;
	private MenuManager menuMgr;
	private FacetRoot input;

	public ServersView(Composite parent) {
		super(parent, SWT.BORDER);
		setLayout(UIUtil.createGridLayout(1, false, 5, 4, -1, 2));
		
		viewerBar = new ViewToolBar(this);
		viewerBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		TreeViewerSpacer spacer = new TreeViewerSpacer(this,6);
		treeViewer = new TreeViewer(spacer, SWT.H_SCROLL | SWT.V_SCROLL);
		treeViewer.addDoubleClickListener(this);
		tree = treeViewer.getTree();
		tree.setLayoutData(new GridData(GridData.FILL_BOTH));
		treeViewer.setContentProvider(new ServerAsyncContentProvider(parent.getDisplay()));
		treeViewer.setLabelProvider(new ServerLabelProvider());
		
		viewerBar.setHeadingText(MessageCatalog.getMsg("ServersViewHeading.Text"));
		viewerBar.addAction(ActionBuilder.getAction("Delete"));
		viewerBar.addAction(ActionBuilder.getAction("Refresh"));
		
		ColumnViewerToolTipSupport.enableFor(treeViewer);
		setMenu();
		
		addHelpListener(new HelpListener(){
			public void helpRequested(HelpEvent e) {
				HelpProvider helpProvider = AMControlCenter.getHelpProvider();
				if(helpProvider.isHelpAvailable("serversView")) {
					helpProvider.showHelp("serversView");
				}	
			}
		});
	}
	
	/**
	 * Add a server to the tree view server list.
	 */
	public void addServer(Server server) {
		input.insert(new AMServer(server));
		refresh();
	}
	
	/**
	 * Remove a server from the tree view server list.
	 */
	public void removeServer(String serverName) {
		IFacet fac = input.getItem(serverName);
		input.removeFacet(fac);
		refresh();
	}

	/**
	 * Refresh the tree viewer.
	 */
	public void refresh() {
		this.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!treeViewer.getTree().isDisposed()) {
					treeViewer.refresh();
				}
			}
		});
	}
	
	/**
	 * Refresh an item in the tree viewer.
	 * @param element The item to refresh.
	 */
	public void refresh(final Object element) {
		this.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!treeViewer.getTree().isDisposed()) {
					if (!treeViewer.isBusy()) {
						treeViewer.refresh(element);
					} else {
						refresh(element);
					}
				}
			}
		});
	}
	
	/**
	 * Add a listener for selections on the tree viewer.
	 * @param listener The new listener.
	 */
	public void addSelectionListener(ISelectionChangedListener listener) {
		treeViewer.addSelectionChangedListener(listener);	
	}
	
	/**
	 * Add a listener for tree viewer events.
	 * @param listener The new listener.
	 */
	public void addTreeViewerListener(ITreeViewerListener listener) {
		treeViewer.addTreeListener(listener);
	}
	
	/**
	 * Collapses the node of the current server and all of its descendants.
	 */
	public void closeCurrentServerNode() {
		treeViewer.collapseToLevel(Controller.INSTANCE.getContext().getCurrentServer(), -1);
	}

	/**
	 * Refreshes the item due to a property change.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		refresh(event.getSource());
	}

	/**
	 * Selects the first server in the list.
	 */
	public void selectFirstServer() {
		try {
			IFacet[] items = input.toArray();
			StructuredSelection sel = new StructuredSelection(items[0]);
			treeViewer.setSelection(sel);
			treeViewer.getTree().setFocus();
		} 
		catch (Exception e) {
		}
	}
	
	/**
	 * Selects a server from the servers tree.
	 * @param server The server to be selected.
	 */
	public void selectServer(AMServer server) {
		StructuredSelection sel = new StructuredSelection(server);
		treeViewer.setSelection(sel);
	}
	
	/**
	 * Set the input for the tree viewer.
	 */
	public void setInput(Object o) {
		treeViewer.setInput(o);
		input = (FacetRoot) o;
	}
	
	/**
	 * Default behavior when a tree item is double clicked upon.
	 */
	public void doubleClick(DoubleClickEvent event) {
		
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Action action = null;
		Object selectedObj = selection.getFirstElement();
		
		//dispatch appropriate action for item clicked.
		if (selectedObj instanceof ServerCurrentViewFile) {
			action = new QueryBuilderDialogAction();
		} else if (selectedObj instanceof ServerArchiveFile) {
			ServerArchiveFile serverArchiveFile = (ServerArchiveFile)selectedObj;
			if(serverArchiveFile.isCompressed()) {
				action = new CompressArchivedFileAction(serverArchiveFile, false);
			} else {
				action = new QueryBuilderDialogAction();		
			}
		}
		
		if (action != null) {
			action.run();
		}
	}
	
	/**
	 * Set the context menu.
	 */
	private void setMenu() {
		if(tree != null) {
			Menu contextMenu = getMenuManager().createContextMenu(tree);
			tree.setMenu(contextMenu);
		}
	}
	
	/**
	 * Return the context menu manager.
	 * @return The menu manager.
	 */
	private MenuManager getMenuManager() {
		if(menuMgr == null) {
			menuMgr = new MenuManager();
			menuMgr.setRemoveAllWhenShown(true);
			menuMgr.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager manager) { 
					addMenuActionsForSelection();
				}
			});		
		}
		return menuMgr;
	}
	
	/**
	 * Add the context menu actions for the current selection.
	 */
	private void addMenuActionsForSelection() {
		Object selObj = ((StructuredSelection)treeViewer.getSelection()).getFirstElement();
		if (selObj instanceof AMServer) {
			createMenuForServer((AMServer)selObj);
		} else if (selObj instanceof ServerBaseFile) {
			createMenuForViewFile((ServerBaseFile)selObj);
		} else if (selObj instanceof SavedQuery) {
			createMenuForQuery((SavedQuery)selObj);
		} else	if (selObj instanceof FacetSet) {
			menuMgr.add(ActionBuilder.getAction("Refresh"));
		}	
	}
	
	/**
	 * Add menu actions for a server tree item.
	 * @param serverObj The selected server.
	 */
	private void createMenuForServer(AMServer serverObj) {
		menuMgr.add(ActionBuilder.getAction("Login"));
		menuMgr.add(new Separator());	
		User amUser = serverObj.getAmUser();
		//add Monitor Action if admin and server is local
		if (amUser != null && amUser.hasAdminRights() && serverObj.isLocal()) {
			menuMgr.add(new MonitorAction(serverObj));
			menuMgr.add(new Separator());
		}
		menuMgr.add(ActionBuilder.getAction("ServerProps"));
	}
	
	/**
	 * Add menu actions for a server file tree item and its children.
	 * @param viewFile The server file that's selected, or the parent.
	 */
	private void createMenuForViewFile(ServerBaseFile viewFile) {
		if (viewFile.isUpdating()) {
			ToastNotification.showToast(MessageCatalog.getMsg("ServerViewActionsUnavailable.Toast"), 
					Display.getCurrent().getActiveShell(), 2000);
			return;
		} else {
			if (viewFile instanceof ServerArchiveFile == false) {
				menuMgr.add(ActionBuilder.getAction("QueryBuilder"));
				menuMgr.add(ActionBuilder.getAction("AdvancedQueryBuilder"));
				menuMgr.add(new Separator());
				menuMgr.add(new ExecuteLastQueryAction());
				menuMgr.add(new Separator());
				menuMgr.add(ActionBuilder.getAction("UpdateCurrentView"));
				menuMgr.add(new Separator());
				menuMgr.add(new ArchiveAction());
				menuMgr.add(new ArchiveAndCompressAction());			
			} 
			else {
				ServerArchiveFile archiveFile = (ServerArchiveFile)viewFile;
				if(archiveFile.isCompressed()) {
					menuMgr.add(new CompressArchivedFileAction(archiveFile, false));
				}else {
					menuMgr.add(ActionBuilder.getAction("QueryBuilder"));
					menuMgr.add(ActionBuilder.getAction("AdvancedQueryBuilder"));
					menuMgr.add(new Separator());
					menuMgr.add(new ExecuteSavedQueryAction());
					menuMgr.add(new ExecuteLastQueryAction());
					menuMgr.add(new Separator());
					menuMgr.add(new CompressArchivedFileAction(archiveFile, true));	
				}
				menuMgr.add(ActionBuilder.getAction("Delete"));			
			}
		}
		menuMgr.add(new Separator());
		menuMgr.add(ActionBuilder.getAction("Properties"));
	}
	
	/**
	 * Add menu actions for a query tree item.
	 * @param query The selected query file.
	 */
	private void createMenuForQuery(SavedQuery query) {
		menuMgr.add(new QueryFileAction());
		menuMgr.add(new QueryMultipleFilesAction());
		menuMgr.add(new Separator());
		menuMgr.add(new RenameQueryAction());
		menuMgr.add(ActionBuilder.getAction("Delete"));
	}
	
	/**
	 * Handles labels and decorations for the TreeViewer.
	 */
	class ServerLabelProvider extends FacetLabelProvider  {
		
		private Decorator decorator;

		ServerLabelProvider() {
			decorator = new Decorator();
		}

		@Override
		public String getText(Object element) {
			if (element instanceof PlaceHolder) {
				return MessageCatalog.getMsg("OperationLoading.Text"); 
			}	
			return decorator.decorateText(super.getText(element), element);
		}
		
		@Override
		public Image getImage(Object element) {
			Image image = super.getImage(element);
			if(image != null) {
				return decorator.decorateImage(image, element);
			}
			return image;
		}
		
		@Override
		public Font getFont(Object element) {
			if (element instanceof PlaceHolder) {
				return UIUtil.getItalicFont(tree);
			} 
			else if(element instanceof IFacet) {
				IFacet facet = (IFacet)element;
				if(facet.isUpdating()) {
					return UIUtil.getItalicFont(tree);
				}
			}
			return super.getFont(element);
		}
		
		@Override
		public Image getToolTipImage(Object element) {
			return null;
		}
		
		@Override
		public String getToolTipText(Object element) {
			return null;
		}
		
		@Override
		public Color getToolTipBackgroundColor(Object element) {
			return tree.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		}
	}
	
	/**
	 * Handles the label decorations for the server tree view.
	 */
	class Decorator extends LabelProvider implements ILabelDecorator {

		public Image decorateImage(Image image, Object element) {
			
			if (element instanceof ServerArchiveFile) {
				ServerArchiveFile archiveFile = (ServerArchiveFile) element;
				if(archiveFile.isCompressed()) {
					image = ImageBuilder.getImage("CompressedServerArchiveFile");			
				}
			}
			else if (element instanceof AMServer) {	
				AMServer server = (AMServer)element;
				image = getDecoratedImageForServer(server, image);
			}
			return image;
		}

		public String decorateText(String text, Object element) {
			if (element instanceof ArchiveFileSet) {
				text = getDecorationTextForArchiveSet((ArchiveFileSet) element, text);
			}
			else if (element instanceof SavedQuerySet) {
				text = getDecorationTextForSavedQuerySet((SavedQuerySet) element, text);
			}
			else if (element instanceof ServerBaseFile) {
				text = getDecorationTextForServerFile((ServerBaseFile) element, text);
			}
			else if (element instanceof AMServer) {	
				text = getDecorationTextForServer((AMServer) element, text);
			}
			return text;
		}

		/**
		 * If the server file is updating, the text will reflect that as a decoration
		 * 
		 * @param serverFile The Server file object.
		 * @param text The label text for the file object.
		 * 
		 * @return The new text.
		 */
		private String getDecorationTextForServerFile(ServerBaseFile serverFile, String text) {
			if (serverFile.isUpdating()) {	
				String updateMsg = serverFile.getUpdatingPresentationText();
				text = text + MessageCatalog.getMsg("ServersViewUpdatingDecoration.Text", 
						updateMsg);
			}		
			return text;
		}

		/**
		 * Add a decoration of the total number of queries in the query folder.
		 * 
		 * @param querySet The tree set that contains the query files.
		 * @param text The label text of the query folder.
		 * 
		 * @return The new text.
		 */
		private String getDecorationTextForSavedQuerySet(SavedQuerySet querySet, String text) {
			try {
				if (querySet.getChildenLoaded()) {
					String countMsg = MessageCatalog.getMsg("ServersViewTotalDecoration.Text", querySet.getSize());
					text = text + MessageCatalog.getMsg("ServersViewDecoration.Text", countMsg);
				}			
			} 
			catch (Exception e) {
			}		
			return text;
		}

		/**
		 * Add a decoration of the total number of archive files in the archive folder.
		 * 
		 * @param archiveSet The tree set that contains the archive files.
		 * @param text The label text of the archive set.
		 * 
		 * @return The new text.
		 */
		private String getDecorationTextForArchiveSet(ArchiveFileSet archiveSet, String text) {
			int totalArchiveFiles = archiveSet.getArchiveFileCount();
			try {
				if (archiveSet.getChildenLoaded()) {
					int nbrOfChildren = archiveSet.getSize();
					String msg = totalArchiveFiles + "";
					if (nbrOfChildren == totalArchiveFiles) {
						msg = MessageCatalog.getMsg("ServersViewTotalDecoration.Text", nbrOfChildren);
					} 
					else {
						msg = MessageCatalog.getMsg("ServersViewArchiveTotalDecoration.Text", 
								totalArchiveFiles,nbrOfChildren);
					}
					text = text + MessageCatalog.getMsg("ServersViewDecoration.Text", msg);		
				}
			} 
			catch (Exception e) {
			}		
			return text;
		}

		/**
		 * Add a decoration of the monitoring status of the server.
		 * 
		 * @param server The server.
		 * @param text The label text of the server.
		 * 
		 * @return The new text.
		 */
		private String getDecorationTextForServer(AMServer server, String text) {
			String statusKey = null;		
			int monitorStatus = server.getMonitorStatus();

			switch(monitorStatus) {
			case 2:
				statusKey = "ServersViewMonitorInvalidStatusDecoration.Text"; 
				break;
			case 4:
				statusKey = "ServersViewServicesNotRunningDecoration.Text"; 
				break;
			case 3:
				statusKey = "ServersViewMonitorDisabledDecoration.Text";
				break;
			case 0:
				statusKey = "ServersViewMonitorStoppedDecoration.Text";
				break;
			case 1:
				statusKey = "ServersViewMonitorRunningDecoration.Text";
			}

			String decorationText = null;
			if (statusKey != null) {
				decorationText = MessageCatalog.getMsg(statusKey);
			}
			else {
				return text;	
			}
			return text + MessageCatalog.getMsg("ServersViewDecoration.Text", decorationText);
		}
		
		/**
		 * Return the image with the right overlayed image.
		 * @param server The server.
		 * @param originalImage The image without an overlay.
		 * @return The new image based on the monitoring status.
		 */
		Image getDecoratedImageForServer(AMServer server, Image originalImage) {
			int monitorStatus = server.getMonitorStatus();
			Image newImage = originalImage;
			switch(monitorStatus) {
				case 3:
				case 2:
				case 4:
					newImage = ImageBuilder.getOverlayedImage(originalImage, "WarningOverlay");
					break;
				case 0:
					newImage = ImageBuilder.getOverlayedImage(originalImage, "ErrorOverlay");
					break;
				case 1:
					newImage = ImageBuilder.getOverlayedImage(originalImage, "RunningOverlay");
					break;
			}
			return newImage;		
		}
	}
}
