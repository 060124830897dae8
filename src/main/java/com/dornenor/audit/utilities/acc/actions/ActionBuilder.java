package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.AppContext;
import com.dornenor.ui.util.MessageCatalog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;

/* Factory class for Actions for the main Application Window.  To add a new action to those displayed in the
 * Main Window, add a constant key identifying that action and then:
 *
 *  1. Add the Action to the map of actions in the method createActions, keying it with the new constant key string.
 *  2. Add the menu item to the appropriate menu when building the Menu in method buildMenus.
 *  3. Optionally, add the action to the Toolbar in the method buildToolBar.
 *
 * Note that it is possible to assign an accelerator key in the action construction
 * (see AdvancedQueryBuilderDialogAction for example).
 */
public class ActionBuilder
{
    private ActionBuilder() { }

    // These are the static keys used to identify actions.  Add any new Actions if required.
    public static final String QUERY_BUILDER_ACTION = "QueryBuilder"; //$NON-NLS-1$
    public static final String ADVANCED_QUERY_BUILDER_ACTION = "AdvancedQueryBuilder"; //$NON-NLS-1$
    public static final String USER_ADMIN_ACTION = "UserAdmin"; //$NON-NLS-1$
    public static final String EXPORT_ACTION = "Export"; //$NON-NLS-1$
    public static final String SEARCH_ACTION = "Search"; //$NON-NLS-1$
    public static final String IMPORT_SCHEMA_ACTION = "ImportSchema"; //$NON-NLS-1$
    public static final String LOGIN_ACTION = "Login"; //$NON-NLS-1$
    public static final String PREFERENCES_ACTION = "Preferences"; //$NON-NLS-1$
    public static final String ADD_SERVER_ACTION = "AddServer"; //$NON-NLS-1$
    public static final String REMOVE_SERVER_ACTION = "RemoveServer"; //$NON-NLS-1$
    public static final String PROPERTIES_ACTION = "Properties"; //$NON-NLS-1$
    public static final String EXIT_ACTION = "Exit"; //$NON-NLS-1$
    public static final String VIEW_STATUS_LOG_ACTION = "ViewStatusLog"; //$NON-NLS-1$
    public static final String CHANGE_USER_PWD_ACTION = "ChangeUserPwd"; //$NON-NLS-1$
    public static final String SERVER_PROPS_ACTION = "ServerProps"; //$NON-NLS-1$
    public static final String SERVER_SETTING_ACTION = "ServerSettings"; //$NON-NLS-1$
    public static final String ARCHIVE_MANAGER_ACTION = "ArchiveManager"; //$NON-NLS-1$
    public static final String ALERTS_MANAGER_ACTION = "AlertsManager"; //$NON-NLS-1$
    public static final String DELETE_ACTION = "Delete"; //$NON-NLS-1$
    public static final String REFRESH_ACTION = "Refresh"; //$NON-NLS-1$
    public static final String UPDATE_CURRENT_VIEW_ACTION = "UpdateCurrentView"; //$NON-NLS-1$

    private static Map<String, Action> actionMap = new HashMap<String, Action>();

    /**
     * Creates the Actions.
     */
    public static void createActions()
    {
        // NB: add any new created Actions to the Menu in the method buildMenus, and, optionally, to the
        // Toolbar in the method buildToolBar.
        actionMap.put(QUERY_BUILDER_ACTION, new QueryBuilderDialogAction());
        actionMap.put(ADVANCED_QUERY_BUILDER_ACTION, new AdvancedQueryBuilderDialogAction());
        actionMap.put(USER_ADMIN_ACTION, new UserAdminDialogAction());
        actionMap.put(EXPORT_ACTION, new ExportAction());
        actionMap.put(SEARCH_ACTION, new SearchAction());
        actionMap.put(IMPORT_SCHEMA_ACTION, new ImportSchemaAction());
        actionMap.put(LOGIN_ACTION, new LoginLogoutAction());
        actionMap.put(PREFERENCES_ACTION, new UserPreferencesDialogAction());
        actionMap.put(ADD_SERVER_ACTION, new AddServerAction());
        actionMap.put(REMOVE_SERVER_ACTION, new RemoveServerAction());
        actionMap.put(PROPERTIES_ACTION, new PropertiesAction());
        actionMap.put(EXIT_ACTION, new ExitAction());
        actionMap.put(VIEW_STATUS_LOG_ACTION, new ViewStatusLogAction());
        actionMap.put(CHANGE_USER_PWD_ACTION, new ChangeUserPasswordAction());
        actionMap.put(SERVER_PROPS_ACTION, new ServerPropertiesAction());
        actionMap.put(SERVER_SETTING_ACTION, new ServerSettingsAction());
        actionMap.put(ARCHIVE_MANAGER_ACTION, new ArchiveManagerDialogAction());
        actionMap.put(ALERTS_MANAGER_ACTION, new AlertsManagerDialogAction());
        actionMap.put(DELETE_ACTION, new DeleteAction());
        actionMap.put(REFRESH_ACTION, new RefreshAction());
        actionMap.put(UPDATE_CURRENT_VIEW_ACTION, new UpdateCurrentViewAction());
    }
    
    /**
     * Notifies all Context Changed classes that the context has changed
     * @param context the new context
     */
    public static void contextChanged(AppContext context)
    {
        for (Action action : actionMap.values())
        {
            if (ContextChanged.class.isAssignableFrom(action.getClass()))
            {
                ((ContextChanged)action).contextChanged(context);
            }
        }
    }

    /**
     * Creates and returns the menus representing the main menu
     * @return the menu
     */
    public static MenuManager buildMenus()
    {
        
        MenuManager mainMenu = new MenuManager();

        // Add File menu
        MenuManager fileMenu = new MenuManager(MessageCatalog.getMsg("FileMenu.Label")); //$NON-NLS-1$

        // Add menu items
        fileMenu.add(getAction(QUERY_BUILDER_ACTION));
        fileMenu.add(getAction(ADVANCED_QUERY_BUILDER_ACTION));
        fileMenu.add(new Separator());
        fileMenu.add(getAction(EXIT_ACTION));

        // add menu
        mainMenu.add(fileMenu);

        // Add Tools Menu
        MenuManager toolsMenu = new MenuManager(MessageCatalog.getMsg("ToolsMenu.Label")); //$NON-NLS-1$

        // Add menu items
        toolsMenu.add(getAction(SEARCH_ACTION));
        toolsMenu.add(getAction(EXPORT_ACTION));
        toolsMenu.add(getAction(IMPORT_SCHEMA_ACTION));
        toolsMenu.add(new Separator());
        toolsMenu.add(getAction(ARCHIVE_MANAGER_ACTION));

        // add menu
        mainMenu.add(toolsMenu);

        // Add View menu
        MenuManager viewMenu = new MenuManager(MessageCatalog.getMsg("ViewMenu.Label")); //$NON-NLS-1$

        // menu items
        viewMenu.add(getAction(PREFERENCES_ACTION));

        // add menu
        mainMenu.add(viewMenu);

        // Add Server menu
        MenuManager serverMenu = new MenuManager(MessageCatalog.getMsg("ServerMenu.Label")); //$NON-NLS-1$

        // menu items
        serverMenu.add(getAction(ADD_SERVER_ACTION));
        serverMenu.add(getAction(REMOVE_SERVER_ACTION));
        serverMenu.add(new Separator());
        serverMenu.add(getAction(UPDATE_CURRENT_VIEW_ACTION));
        serverMenu.add(new Separator());
        serverMenu.add(getAction(CHANGE_USER_PWD_ACTION));

        // add menu
        mainMenu.add(serverMenu);

        // Add Admin menu
        MenuManager adminMenu = new MenuManager(MessageCatalog.getMsg("AdminMenu.Label")); //$NON-NLS-1$

        // menu items
        adminMenu.add(getAction(VIEW_STATUS_LOG_ACTION));
        adminMenu.add(getAction(SERVER_SETTING_ACTION));
        adminMenu.add(new Separator());
        adminMenu.add(getAction(USER_ADMIN_ACTION));
        adminMenu.add(new Separator());
        adminMenu.add(getAction(ALERTS_MANAGER_ACTION));

        // add menu
        mainMenu.add(adminMenu);


        // Add Help menu
        MenuManager helpMenu = new MenuManager(MessageCatalog.getMsg("HelpMenu.Label")); //$NON-NLS-1$

        // menu items
        helpMenu.add(new HelpAction());
        helpMenu.add(new Separator());
        helpMenu.add(new ShowACCLogAction());
        helpMenu.add(new ClearACCLogAction());
        helpMenu.add(new Separator());
        helpMenu.add(new AboutAction());

        // add menu
        mainMenu.add(helpMenu);

        return mainMenu;
    }
    
    /**
     * Creates and returns the toolbar
     * @param style ToolBar style to build
     * @return the toolbar manager
     */
    public static IToolBarManager buildToolBar(int style)
    {
        ToolBarManager toolBar = new ToolBarManager(style);
        
        toolBar.add(getAction(QUERY_BUILDER_ACTION));
        toolBar.add(getAction(USER_ADMIN_ACTION));
        toolBar.add(getAction(EXPORT_ACTION));
        toolBar.add(getAction(IMPORT_SCHEMA_ACTION));
        toolBar.add(getAction(UPDATE_CURRENT_VIEW_ACTION));

        return toolBar;
    }
    
    /**
     * Returns the action with the given unique key
     * @param key the key
     * @return the action or null if no action exists
     */
    public static Action getAction(String key)
    {
        return actionMap.get(key);
    }

}
