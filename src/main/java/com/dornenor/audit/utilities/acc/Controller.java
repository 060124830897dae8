/*
 * Keeps the application's per-server state in one shared instance and routes events between the
 * server tree, the main tabbed view and the background task executors. Every per-server map is
 * keyed by the server name, so an interface, window manager, executor and the two audit tree
 * models belong to a server only through that string. init must run before most methods, because
 * it sets the view fields and creates the monitor watcher. For a server, setAMSystemInterface must
 * run before its window manager or interface is used. Tree selection, tree expansion and tab
 * events update the shared AppContext and call contextChanged, which shows or hides the views
 * depending on whether the current server has a logged-in user.
 */
package com.dornenor.audit.utilities.acc;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.Server;
import com.dornenor.audit.utilities.acc.actions.ActionBuilder;
import com.dornenor.audit.utilities.acc.actions.FacetSelectionListener;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderDialog;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.BtrieveFilesFacetRoot;
import com.dornenor.audit.utilities.acc.model.IServerMember;
import com.dornenor.audit.utilities.acc.model.ServerArchiveFile;
import com.dornenor.audit.utilities.acc.model.ServerBaseFile;
import com.dornenor.audit.utilities.acc.model.TablesFacetRoot;
import com.dornenor.audit.utilities.acc.model.facets.Facet;
import com.dornenor.audit.utilities.acc.model.facets.FacetRoot;
import com.dornenor.audit.utilities.acc.util.MonitorWatcher;
import com.dornenor.audit.utilities.acc.util.statusop.FacetOperationTask;
import com.dornenor.audit.utilities.acc.util.statusop.OperationStatusMonitor;
import com.dornenor.audit.utilities.acc.util.statusop.StatusOperationExecutor;
import com.dornenor.audit.utilities.acc.views.IMessageHandler;
import com.dornenor.audit.utilities.acc.views.MainView;
import com.dornenor.audit.utilities.acc.views.TabbedView;
import com.dornenor.audit.utilities.acc.views.TabbedViewContribution;
import com.dornenor.audit.utilities.acc.views.auditrecords.AuditRecordsView;
import com.dornenor.audit.utilities.acc.views.server.ServersView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.window.WindowManager;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;

public class Controller {

	/**
	 * Created eagerly; the private constructor only creates the context and empty maps, so the
	 * view-dependent fields stay null until init runs.
	 */
	public static final Controller INSTANCE = new Controller();
	
	private ApplicationWindow appWindow;
	private MainView mainView;
	private ServersView serversView;
	/**
	 * Last element selected in the server tree, set by ServerSelectionListener; it may be any tree
	 * node, not only a server.
	 */
	private Object currentServerTreeSelection;
	private FacetRoot serverTreeRoot;

	/**
	 * Created in init and given each server in setAMSystemInterface; a server is removed from it
	 * on logout, and the whole watcher is cancelled on application close.
	 */
	private MonitorWatcher monitorWatcher;
	
	/**
	 * Both listener lists are guarded by synchronizing on the list itself, and the add methods
	 * skip duplicates, so each listener is notified once per event.
	 */
	private List<ApplicationClosingListener> closingListeners = new ArrayList<ApplicationClosingListener>();
	private List<FacetSelectionListener> facetSelectionListeners = new ArrayList<FacetSelectionListener>();

	private AppContext context;
	/**
	 * Holds the open system interface for each server name; an entry exists from
	 * setAMSystemInterface until closeAMSystemInterface.
	 */
	private Map<String,AMSystemInterface> amInterfaceMap;

	/**
	 * Tree models are cached per server name and created lazily by the two getters; logout does
	 * not remove them, so a later login to the same server reuses the same models.
	 */
	private Map<String,FacetRoot> serverTableAuditConfigMap;
	private Map<String,FacetRoot> serverBtrieveAuditConfigMap;

	/**
	 * A new WindowManager is put here each time setAMSystemInterface runs for a server; it lets
	 * the controller find and close that server's dialogs.
	 */
	private Map<String,WindowManager> serverToWindowManagerMap;
	/**
	 * An executor is created on a server's first task, and it is removed and stopped on logout.
	 */
	private Map<String,StatusOperationExecutor> serverToExecutorMap;
	
	private Controller() {
		context = new AppContext();
		amInterfaceMap =  new HashMap<String,AMSystemInterface>();
		serverTableAuditConfigMap =  new HashMap<String,FacetRoot>();
		serverBtrieveAuditConfigMap =  new HashMap<String,FacetRoot>();
		serverToWindowManagerMap =  new HashMap<String, WindowManager>();
		serverToExecutorMap = new HashMap<String,StatusOperationExecutor>();
	}
	
	/**
	 * The selection and expansion listeners are attached before setInput and selectFirstServer, so
	 * the initial selection can already update the current server.
	 */
	public void init(ApplicationWindow appWindow, MainView mainView) {
		this.appWindow = appWindow;
		this.mainView = mainView;
		serversView = this.mainView.getServersView();
		serversView.addSelectionListener(new ServerSelectionListener());
		serversView.addTreeViewerListener(new ServerTreeListener());
		serverTreeRoot = createServerViewContent();
		serversView.setInput(serverTreeRoot);
		serversView.selectFirstServer();

		mainView.addMainTabbedViewListener(new MainTabSelectionListener());
		
		// Initialise the monitor watcher
		monitorWatcher = new MonitorWatcher();
		// serversView receives the watcher's property changes, so monitor status updates reach the
		// tree.
		monitorWatcher.addPropertyChangeListener(serversView);
	}

	public void reloadSavedQueries() {
		reloadSavedQueries( context.getCurrentServer() );
	}

	/**
	 * A failed reload is swallowed; the saved query set is then left however clearAndReload left
	 * it.
	 */
	public void reloadSavedQueries(AMServer server) {
		try {
			server.getSavedQuerySet().clearAndReload();
		}
		catch (AMException e) {
			// Ignored
		}
	}

	public void executeTask(FacetOperationTask task) {
		executeTask(context.getCurrentServer(), task);
	}
	
	/**
	 * Lazily creates one executor per server name; later tasks for the same server go to that
	 * executor, while each other server gets its own.
	 */
	public void executeTask(AMServer server, FacetOperationTask task) {
		StatusOperationExecutor executor = serverToExecutorMap.get(server.getName());
		if (executor==null) {
			executor = new StatusOperationExecutor(server.getName());
			serverToExecutorMap.put(server.getName(), executor);
		}
		executor.executeTask(task);
	}
	
	/**
	 * A server that never ran a task has no executor, so this method and the next return false
	 * instead of failing.
	 */
	public boolean areOperationsQueued(AMServer server) {
		StatusOperationExecutor executor = serverToExecutorMap.get(server.getName());
		return (executor!=null) ? executor.areTasksQueued() : false;
	}
	
	public boolean areOperationsWaiting(AMServer server) {
		StatusOperationExecutor executor = serverToExecutorMap.get(server.getName());
		return (executor!=null) ? executor.areTasksWaiting() : false;
	}
	
	/**
	 * Checks each executor and stops at the first one with queued tasks; with no executors at all
	 * it returns false.
	 */
	public boolean areOperationsQueued() {
		for (StatusOperationExecutor executor : serverToExecutorMap.values()) {
			if (executor.areTasksQueued()) {
				return true;
			}
		}
		return false;
	}

	public void refreshServerObject(Object object) {
		serversView.refresh(object);
	}
	
	public void addServer(Server server) {
		serversView.addServer(server);
	}
	
	/**
	 * When the context has a current user, the server is logged out first, so its interface, tabs
	 * and executor are released before its node leaves the tree.
	 */
	public void removeServer(AMServer server) {
		if (context.getCurrentUser()!=null) {
			logoutServer(server);
		}
		serversView.removeServer(server.getName());
	}

	/**
	 * Registers a newly opened interface, gives the server a fresh window manager and starts
	 * watching its monitor; monitorWatcher exists only after init.
	 */
	public void setAMSystemInterface(AMServer server, AMSystemInterface amsi) {
		amInterfaceMap.put(server.getName(), amsi);
		serverToWindowManagerMap.put(server.getName(), new WindowManager());
		monitorWatcher.addServer(server);
	}
	
	public void checkMonitorStatus() {
		monitorWatcher.checkStatusNow( context.getCurrentServer() );
	}

	public void checkMonitorStatus(AMServer server) {
		monitorWatcher.checkStatusNow(server);
	}

	public AMSystemInterface getAMSystemInterface() {
		return getAMSystemInterface( context.getCurrentServer() );
	}

	public AMSystemInterface getAMSystemInterface(AMServer server) {
		return getAMSystemInterface( server.getName() );
	}

	public AMSystemInterface getAMSystemInterface(String serverName) {
		return amInterfaceMap.get(serverName);
	}

	public boolean connectedUserHasAdminRights() {
		return context.currentUserHasAdminRights();
	}

	/**
	 * The cache key is the name reported by the current server's interface, so that interface must
	 * be open; the first call for a server creates and caches a new BtrieveFilesFacetRoot.
	 */
	public FacetRoot getBtrieveFilesTreeModel() {
		String serverName = getAMSystemInterface().getServerName();
		FacetRoot facetRoot = serverBtrieveAuditConfigMap.get(serverName);
		if (facetRoot != null)
			return facetRoot;
		facetRoot = new BtrieveFilesFacetRoot();
		serverBtrieveAuditConfigMap.put(serverName, facetRoot);
		return facetRoot;
	}

	/**
	 * Same lookup as the Btrieve model, but it caches a TablesFacetRoot in the table map.
	 */
	public FacetRoot getAuditTablesTreeModel() {
		String serverName = getAMSystemInterface().getServerName();
		FacetRoot facetRoot = serverTableAuditConfigMap.get(serverName);
		if (facetRoot != null)
			return facetRoot;
		facetRoot = new TablesFacetRoot();
		serverTableAuditConfigMap.put(serverName, facetRoot);
		return facetRoot;
	}

	/**
	 * Closes the interface, then the server's windows, and drops the interface entry last; the
	 * window manager entry is kept.
	 */
	public void closeAMSystemInterface(AMServer server) {
		AMSystemInterface amsi = getAMSystemInterface(server);
		amsi.close();
		closeWindows(server.getName());
		amInterfaceMap.remove(server.getName());
	}

	/**
	 * Scans the server's managed windows for a query builder in the given mode. Example: with only
	 * a mode 1 dialog open, asking for mode 2 returns null.
	 */
	public QueryBuilderDialog getQueryBuilderDialog(AMServer server, int mode) {
		for (Window window : serverToWindowManagerMap.get(server.getName()).getWindows()) {
			if ((window instanceof QueryBuilderDialog) && ((QueryBuilderDialog)window).getMode() == mode) {
				return (QueryBuilderDialog) window;
			}	
		}
		return null;
	}
	
	/**
	 * Windows are registered under the current server, which must already have had
	 * setAMSystemInterface called so its manager exists.
	 */
	public void addToWindowManager(Window window) {
		String name = context.getCurrentServer().getName();
		serverToWindowManagerMap.get(name).add(window);
	}

	private void closeAllWindows() {
		for (String serverName : serverToWindowManagerMap.keySet()) {
			closeWindows(serverName);
		}
	}
	
	/**
	 * Closes every window that the server's manager tracks; the manager entry must exist.
	 */
	private void closeWindows(String serverName) {
		for (Window window : serverToWindowManagerMap.get(serverName).getWindows()) {
			window.close();
		}
	}
	
	public void addMainTabbedViewSelectionListener(SelectionListener listener) {
		mainView.addMainTabbedViewListener(listener);
	}
	
	public void addMainViewTab(TabbedViewContribution contrib) {
		addMainViewTab(contrib, context.getCurrentServer());
	}

	/**
	 * Adds the tab under the server's name, records it as the selected tab, then refreshes actions
	 * and views through contextChanged.
	 */
	public void addMainViewTab(TabbedViewContribution contrib, AMServer server) {
		mainView.addTab(contrib, server.getName());
		context.setSelectedMainTabContrib(contrib);
		contextChanged();
	}

	public TabbedViewContribution getTabView(String id) {
		return getTabView(id, context.getCurrentServer());
	}

	public TabbedViewContribution getTabView(String id, AMServer server) {
		return mainView.getTabContribForServer(id, server.getName());
	}

	public void selectTabView(String id) {
		selectTabView(id, context.getCurrentServer());
	}

	public void selectTabView(String id, AMServer server) {
		mainView.selectTab(id, server.getName());
	}

	/**
	 * The watcher stops polling first, then the user is cleared so contextChanged will hide the
	 * views. The executor is removed from the map before it is stopped, so any new task for this
	 * server creates a fresh executor.
	 */
	public void logoutServer(AMServer server) {
		monitorWatcher.removeServer(server);	// Remove the server from the monitor watcher
		
		server.setAmUser(null);
		closeMainViewTabs(server.getName());
		closeAMSystemInterface(server);
		
		StatusOperationExecutor executor = serverToExecutorMap.get(server.getName());
		if (executor!=null) {
			serverToExecutorMap.remove(server.getName());
			executor.stop();
		}
		contextChanged(); 
	}
	
	/**
	 * Returns null when the current server has no audit records tab, or when that tab is not an
	 * AuditRecordsView.
	 */
	public String[] getQueryViewFilenames() {
		TabbedViewContribution tvc = mainView.getTabContribForServer("AUDIT_RECORDS_ID", context.getCurrentServer().getName());
		if (tvc==null) {
			return null;
		}
		if (tvc instanceof AuditRecordsView) {
			AuditRecordsView queryView = (AuditRecordsView) tvc;
			return queryView.getQueryFilenames();
		}
		return null;
	}
	
	/**
	 * Reports whether the audit records query includes a file named "amview"; a null list counts
	 * as not queried. Example: {"audit1","amview"} returns true.
	 */
	public boolean isCurrentViewQueried() {
		String[] filenames = getQueryViewFilenames();
		if (filenames==null) {
			return false;
		}
		for (String filename : filenames) {
			if (filename.equals("amview")) {
				return true;
			}
		}
		return false;
	}
	
	public void closeMainViewTabs(String serverName) {
		mainView.closeServerTabs(serverName);
	}

	public IMessageHandler getStatusLineMessageHandler() {
		return mainView.getMessageHandler();
	}

	/**
	 * Any exception from the window's run, including failure or interruption inside the runnable,
	 * is swallowed, so callers get no signal that it failed.
	 */
	public void statusLineRunWithProgress(boolean fork, boolean cancelable, IRunnableWithProgress runnable) {
		try {
			appWindow.run(fork, cancelable, runnable);
		} 
		catch (Exception e) { /* Do Nothing */ }
	}
	
	public AppContext getContext() {
		return context;
	}

	/**
	 * Stops monitoring and every executor, notifies the closing listeners, then closes all windows
	 * and finally every open interface, so listeners run while the interfaces are still open.
	 */
	public void applicationClosing() {
		monitorWatcher.cancel();

		OperationStatusMonitor.INSTANCE.cancel();
		for (StatusOperationExecutor executor : serverToExecutorMap.values()) {
			executor.stop();
		}
		OperationStatusMonitor.INSTANCE.cancel();

		fireApplicationClosing();
		
		closeAllWindows();
		for (AMSystemInterface amsi : amInterfaceMap.values()) {
			amsi.close();
		}
	}

	public Object getCurrentServerTreeSelection() {
		return currentServerTreeSelection;
	}
	
	public ServerBaseFile getLastSelectedFile() {
		return context.getLastSelectedFile();
	}

	/**
	 * The argument is not inspected; deleting any archive file clears the last selected file.
	 */
	public void archivedFileDeleted(ServerArchiveFile archFile) {
		// Reset the last selected file
		context.setLastSelectedFile( null );
	}
	
	public void addFacetSelectionListener(FacetSelectionListener listener) {
		synchronized (facetSelectionListeners) {
			if (!facetSelectionListeners.contains(listener)) {
				facetSelectionListeners.add(listener);
			}
		}
	}
	
	public void removeFacetSelectionListener(FacetSelectionListener listener) {
		synchronized (facetSelectionListeners) {
			facetSelectionListeners.remove(listener);
		}
	}
	
	public void addAppicationClosingListener(ApplicationClosingListener listener) {
		synchronized (closingListeners) {
			if (!closingListeners.contains(listener)) {
				closingListeners.add(listener);
			}
		}
	}

	public void removeAppicationClosingListener(ApplicationClosingListener listener) {
		synchronized (closingListeners) {
			closingListeners.remove(listener);
		}
	}

	/**
	 * Refreshes action state for the new context. It then shows the views with the current
	 * server's cached audit tree models if a user is logged in, or hides them and closes the
	 * current server node if not. A current server is required.
	 */
	public void contextChanged() {
		ActionBuilder.contextChanged(context);
		if (context.getCurrentServer().getAmUser()!=null) {
			mainView.showViews();
			mainView.setAuditFilesTabbedViewModels(getBtrieveFilesTreeModel(), getAuditTablesTreeModel());
		}
		else {
			mainView.hideViews();
			serversView.closeCurrentServerNode();
		}
	}

	/**
	 * Builds the hidden tree root with one AMServer node for each server returned by
	 * AMSystemInterface.getServers, in list order.
	 */
	private FacetRoot createServerViewContent() {
		FacetRoot root = new FacetRoot("Server Root");
		
		List<Server> servers = AMSystemInterface.getServers();
		for (Server server : servers) {
			root.insert(new AMServer(server));
		}
		return root;
	}
	
	/**
	 * Holds the list lock while notifying, so another thread adding or removing a listener waits
	 * until notification finishes.
	 */
	private void fireFacetSelected(Facet selected) {
		synchronized (facetSelectionListeners) {
			for (FacetSelectionListener listener : facetSelectionListeners) {
				listener.facetSelected(selected);
			}
		}
	}
	
	private void fireApplicationClosing() {
		synchronized (closingListeners) {
			for (ApplicationClosingListener listener : closingListeners) {
				listener.applicationClosing();
			}
		}
	}

	/**
	 * Switches the current server only when the selected node belongs to a different server, so
	 * selections within one server do not call contextChanged. File nodes also become the last
	 * selected file, and every selection is passed on to the facet listeners.
	 */
	class ServerSelectionListener implements ISelectionChangedListener {
		
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			StructuredSelection selection = (StructuredSelection)event.getSelection();
			currentServerTreeSelection = selection.getFirstElement();
			
			if ( currentServerTreeSelection instanceof IServerMember ) {
				IServerMember serverMember = (IServerMember) currentServerTreeSelection;
				
				AMServer server = serverMember.getServer();
				
				if ( !server.equals(context.getCurrentServer()) ) {
					context.setCurrentServer( server );
					contextChanged();
				}
			}
			
			if (currentServerTreeSelection instanceof ServerBaseFile) {
				context.setLastSelectedFile((ServerBaseFile) currentServerTreeSelection);
			}
			
			fireFacetSelected((Facet) currentServerTreeSelection);
		}
	}
	
	/**
	 * Expanding a server node makes it the current and selected server; if nobody is logged in to
	 * it, the node is collapsed again.
	 */
	class ServerTreeListener implements ITreeViewerListener {

		@Override
		public void treeCollapsed(TreeExpansionEvent event) {
		}

		@Override
		public void treeExpanded(TreeExpansionEvent event) {
			final Object obj = event.getElement();
			if (obj instanceof AMServer) {
				final AMServer server = (AMServer) obj;
				context.setCurrentServer(server);
				serversView.selectServer(server);

				if ( server.getAmUser() == null ) {
					final AbstractTreeViewer treeViewer = event.getTreeViewer();
					
					// The collapse is posted with asyncExec so that it runs after the viewer has
					// finished the expansion, not inside the expand event.
					Display.getCurrent().asyncExec(new Runnable() {
			            public void run() {
			            	treeViewer.collapseToLevel(obj, AbstractTreeViewer.ALL_LEVELS);
			            }
					});
				}
			}
		}
	}
	
	/**
	 * Records the newly selected main tab in the context and refreshes actions and views to match
	 * it.
	 */
	class MainTabSelectionListener extends SelectionAdapter {

		@Override
		public void widgetSelected(SelectionEvent event) {
			TabbedView tv = (TabbedView) event.getSource();
			
			context.setSelectedMainTabContrib( tv.getSelectedTabContrib() );
			
			contextChanged();
		}
	}
}
