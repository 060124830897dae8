/*
 * Keeps a static registry of SWT images for the UI, keyed by string names. loadImages first maps
 * each name to an ImageDescriptor for a file stored beside this class, and the getImage methods
 * turn a descriptor into an Image only on first request and cache it under the same name. Banner
 * and overlay images are built from already-registered icons and cached under composite keys, so
 * the one image map holds plain, banner and overlay images alike. loadImages must run before any
 * name-based lookup, or lookups return null, and disposeImages releases every image the cache has
 * built.
 */
package com.dornenor.audit.utilities.acc.images;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Builds AMCC UI images via ImageDescriptor.  Image names are mapped to
 * image files located relative to this class.
 *
 */
public class ImageBuilder {
		
	/**
	 * Filled only by loadImageDescriptor; holds recipes for images, not images, so registering
	 * names creates no SWT resources.
	 */
	private static Map<String,ImageDescriptor> imageDescMap = new HashMap<String,ImageDescriptor>();
	/**
	 * Cache of created images, filled lazily by the getImage methods and getBannerImage. Besides
	 * the plain names it holds keys such as "banner:LoginBanner" and "Table.LockOverlay", so one
	 * name never maps to two live images.
	 */
	private static Map<String,Image> imageMap = new HashMap<String,Image>();
	
	/**
	 * Prefixed to the icon name so a banner composed from an icon is cached apart from the plain
	 * icon; for example icon "LoginBanner" yields key "banner:LoginBanner".
	 */
	private static final String BANNER_NAME_PREFIX = "banner:";
	///////////////////////////
	// ImageBuilder Constants//
	///////////////////////////
	
	//
	// Basic App property images //
	// ************************* //
	public static final String AMCC_APP_ICON_16 = "AppIcon16";
	/**
	 * Each size is a separate name, so each builds its own Image even where sizes are requested
	 * together.
	 */
	public static final String AMCC_APP_ICON_24 = "AppIcon24";
	public static final String AMCC_APP_ICON_32 = "AppIcon32";
	public static final String AMCC_APP_ICON_48 = "AppIcon48";
	public static final String AMCC_APP_ICON_64 = "AppIcon64";
	
	//
	// Query Builder icons //
	// ******************* //
	public static final String QUERY_BUILDER_ICON_16 = "QueryBuilderIcon16";
	public static final String QUERY_BUILDER_ICON_24 = "QueryBuilderIcon24";
	public static final String QUERY_BUILDER_ICON_32 = "QueryBuilderIcon32";
	public static final String QUERY_BUILDER_ICON_48 = "QueryBuilderIcon48";
	public static final String QUERY_BUILDER_ICON_64 = "QueryBuilderIcon64";
	
	//
	// Advanced Query Builder icons //
	// **************************** //
	public static final String ADV_QUERY_BUILDER_ICON_16 = "AdvQueryBuilderIcon16";
	public static final String ADV_QUERY_BUILDER_ICON_24 = "AdvQueryBuilderIcon24";
	public static final String ADV_QUERY_BUILDER_ICON_32 = "AdvQueryBuilderIcon32";
	public static final String ADV_QUERY_BUILDER_ICON_48 = "AdvQueryBuilderIcon48";
	public static final String ADV_QUERY_BUILDER_ICON_64 = "AdvQueryBuilderIcon64";
	
	//
	// Standard Window images/icons shared by many widgets //
	// *************************************************** //
	public static final String DEFAULT_FOLDER = "DefaultFolder";
	public static final String DEFAULT_FILE = "DefaultFile";
	/**
	 * The *_BANNER names are loaded from 75x66 files, which matches the canvas size getBannerImage
	 * draws on.
	 */
	public static final String LOGIN_BANNER = "LoginBanner";
	public static final String CHANGE_PWD_BANNER = "ChangePwdBanner";
	public static final String USER_MANAGE_ACTION = "UserManageAction";
	public static final String USER_MANAGE_BANNER = "UserManageBanner";
	public static final String EXPORT_TABLE_ACTION = "ExportTableAction";
	public static final String EXPORT_TABLE_BANNER = "ExportTableBanner";
	public static final String FILTER_ACTION = "FilterAction";
	public static final String FILTER_BANNER = "FilterBanner";
	public static final String SEARCH_RECORDS_ACTION = "SearchRecordsAction";
	public static final String SEARCH_RECORDS_BANNER = "SearchRecordsBanner";
	public static final String COLUMN_SELECTION_ACTION = "ColumnSelectionAction";
	
	//
	// Alert images //
	// ************ //
	public static final String ALERT = "Alert";
	public static final String MANAGE_ALERT_BANNER = "ManageAlertsBanner";
	public static final String NEW_ALERT_BANNER = "NewAlertBanner";
	
	//
	// Main toolbar images //
	// ******************* //
	// Query
	public static final String QUERY_BUILDER_ACTION = "QueryBuilderAction";
	public static final String ADVANCED_QUERY_BUILDER_ACTION = "AdvancedQueryBuilderAction";
	
	//
	// Query Builder images //
	// ******************** //
	public static final String SAVE_QUERY_BANNER = "SaveQueryBanner";
	
	//
	// Archive Manager //
	// *************** //
	public static final String ARCHIVE_MANAGER_ACTION = "ArchiveManagerAction";
	public static final String ARCHIVE_MANAGER_BANNER = "ArchiveManagerBanner";
	
	//
	// Import Schema //
	// ************* //
	public static final String IMPORT_SCHEMA_ACTION = "ImportSchemaAction";
	public static final String IMPORT_SCHEMA_BANNER = "ImportSchemaBanner";
	
	//
	// Audit Group Dialog //
	// ****************** //
	public static final String NEW_AUDIT_GROUP_BANNER = "NewAuditGroupBanner";
	public static final String EDIT_AUDIT_GROUP_BANNER = "EditAuditGroupBanner";
	
	//
	// Add Server Dialog
	// ***************** //
	public static final String ADD_SERVER_BANNER = "AddServerBanner";

	//
	// All Icons //
	// ********* //
	//-- Standard
	public static final String UPDATE_CURRENT_VIEW_ACTION = "UpdateCurrentViewAction";
	public static final String REFRESH_ACTION = "RefreshAction";
	public static final String REMOVE_ACTION = "RemoveAction";
	public static final String ADD_ACTION = "AddAction";
	public static final String TOGGLE_CHECKED = "ToggleChecked";
	public static final String TOGGLE_UNCHECKED = "ToggleUnchecked";
	
	//-- Status Log View
	public static final String STATUS_LOG_VIEW_TAB = "StatusLogViewTab";
	public static final String AUDIT_RECORDS_VIEW_TAB = "AuditRecordViewTab";
	public static final String AUDIT_TABLES_VIEW_TAB = "AuditTablesViewTab";
	public static final String AUDIT_FILES_VIEW_TAB = "AuditFilesViewTab";
	
	//-- Decorator
	public static final String LOCK_OVERLAY = "LockOverlay";
	/**
	 * Overlay names are meant as the overlayName argument of getOverlayedImage rather than for
	 * standalone display.
	 */
	public static final String ERROR_OVERLAY = "ErrorOverlay";
	public static final String WARNING_OVERLAY = "WarningOverlay";
	public static final String PINNED_OVERLAY = "PinnedOverlay";
	public static final String RUNNING_OVERLAY = "RunningOverlay";
	public static final String COMPRESSED_OVERLAY = "CompressedOverlay";
	
	//-- Object
	public static final String TABLE = "Table";
	/**
	 * getImageForObject finds an image only when an object's simple class name equals one of these
	 * strings exactly, for example an instance of a class named Table maps to TABLE.
	 */
	public static final String AMSERVER = "AMServer";
	public static final String SERVER_CURRENT_VIEW_FILE = "ServerCurrentViewFile";
	public static final String SERVER_ARCHIVE_FILE = "ServerArchiveFile";
	public static final String ARCHIVE_FILE_SET = "ArchiveFileSet";
	public static final String AUDIT_GROUP = "AuditGroup";
	public static final String SCHEMA = "Schema";
	public static final String BTRIEVE_FILE = "BtrieveFile";
	public static final String SAVED_QUERY_SET = "SavedQuerySet";
	public static final String SAVED_QUERY = "SavedQuery";
	public static final String COMPRESSED_SERVER_ARCHIVE_FILE = "CompressedServerArchiveFile";
	public static final String DOC = "Doc";
	
	
	///////////////////////////////
	// END ImageBuilder Constants//
	///////////////////////////////
	
	private ImageBuilder() {
		// to prevent undesired instantiation
	}
	
	/**
	 * Registers every name with its file; calling it again just replaces descriptors in
	 * imageDescMap and leaves images already cached in imageMap untouched.
	 */
	public static void loadImages() {
		//
		// Base Properties //
		// *************** //
		loadImageDescriptor(AMCC_APP_ICON_16, "AM14-AppIcon_16x16.png");
		loadImageDescriptor(AMCC_APP_ICON_24, "AM14-AppIcon_24x24.png");
		loadImageDescriptor(AMCC_APP_ICON_32, "AM14-AppIcon_32x32.png");
		loadImageDescriptor(AMCC_APP_ICON_48, "AM14-AppIcon_48x48.png");
		loadImageDescriptor(AMCC_APP_ICON_64, "AM14-AppIcon_64x64.png");
		
		loadImageDescriptor(QUERY_BUILDER_ICON_16, "QueryBuilder_16x16.png");
		loadImageDescriptor(QUERY_BUILDER_ICON_24, "QueryBuilder_24x24.png");
		loadImageDescriptor(QUERY_BUILDER_ICON_32, "QueryBuilder_32x32.png");
		loadImageDescriptor(QUERY_BUILDER_ICON_48, "QueryBuilder_48x48.png");
		loadImageDescriptor(QUERY_BUILDER_ICON_64, "QueryBuilder_64x64.png");
		
		loadImageDescriptor(ADV_QUERY_BUILDER_ICON_16, "AdvQuery_16x16.png");
		loadImageDescriptor(ADV_QUERY_BUILDER_ICON_24, "AdvQuery_24x24.png");
		loadImageDescriptor(ADV_QUERY_BUILDER_ICON_32, "AdvQuery_32x32.png");
		loadImageDescriptor(ADV_QUERY_BUILDER_ICON_48, "AdvQuery_48x48.png");
		loadImageDescriptor(ADV_QUERY_BUILDER_ICON_64, "AdvQuery_64x64.png");
		
		loadImageDescriptor(COLUMN_SELECTION_ACTION, "TableColumnSelection_16x16.png");
		
		loadImageDescriptor(DEFAULT_FOLDER, "default_folder.gif");
		loadImageDescriptor(DEFAULT_FILE, "file.gif");
		
		loadImageDescriptor(LOGIN_BANNER, "Login_75x66.png");
		loadImageDescriptor(CHANGE_PWD_BANNER, "ChangePassword_75x66.png");
		loadImageDescriptor(USER_MANAGE_ACTION,"ManageUsers_16x16.png");
		loadImageDescriptor(USER_MANAGE_BANNER,"ManageUsers_75x66.png");
		loadImageDescriptor(EXPORT_TABLE_ACTION,"ExportAuditRecords_16x16.png");
		loadImageDescriptor(EXPORT_TABLE_BANNER,"ExportAuditRecords_75x66.png");
		loadImageDescriptor(SEARCH_RECORDS_ACTION,"SearchAuditRecords_16x16.png");
		loadImageDescriptor(SEARCH_RECORDS_BANNER,"SearchTable_75x66.png");
		loadImageDescriptor(FILTER_ACTION, "LogFilter_16x16.png");
		loadImageDescriptor(FILTER_BANNER, "FilterLog_75x66.png");
		
		loadImageDescriptor(ARCHIVE_MANAGER_ACTION, "ArchiveManager_16x16.png");
		loadImageDescriptor(ARCHIVE_MANAGER_BANNER, "ManageArchives_75x66.png");
		
		loadImageDescriptor(IMPORT_SCHEMA_ACTION, "ImportSchema_16x16.png");
		loadImageDescriptor(IMPORT_SCHEMA_BANNER, "ImportSchema_75x66.png");
		
		loadImageDescriptor(NEW_AUDIT_GROUP_BANNER, "AuditGroupNew_75x66.png");
		loadImageDescriptor(EDIT_AUDIT_GROUP_BANNER, "AuditGroupEdit_75x66.png");
		
		loadImageDescriptor(ALERT, "Alert_16x16.png");
		loadImageDescriptor(MANAGE_ALERT_BANNER, "ManageAlerts_75x66.png");
		loadImageDescriptor(NEW_ALERT_BANNER, "NewAlert_75x66.png");
		
		// Shares its file with QUERY_BUILDER_ICON_16, but under a different name, so a second
		// Image is created from the same file.
		loadImageDescriptor(QUERY_BUILDER_ACTION, "QueryBuilder_16x16.png");
		loadImageDescriptor(ADVANCED_QUERY_BUILDER_ACTION, "AdvQuery_16x16.png");
		loadImageDescriptor(SAVE_QUERY_BANNER, "SaveQuery_75x66.png");
		
		loadImageDescriptor(ADD_SERVER_BANNER, "AMserver_75x66.gif");
		
		loadImageDescriptor(TOGGLE_CHECKED, "checked.gif");
		loadImageDescriptor(TOGGLE_UNCHECKED, "unchecked.gif");
		
		//
		// All Icons //
		// ********* //
		//-- Standard Icons
		loadImageDescriptor(UPDATE_CURRENT_VIEW_ACTION, "UpdateViewFile_16x16.png");
		loadImageDescriptor(REFRESH_ACTION, "refresh.gif");
		loadImageDescriptor(REMOVE_ACTION, "remove.gif");
		loadImageDescriptor(ADD_ACTION, "add.gif");
				
		//-- Status Log View Icons
		loadImageDescriptor(STATUS_LOG_VIEW_TAB, "StatusLog_16x16.png");
		loadImageDescriptor(AUDIT_RECORDS_VIEW_TAB, "AuditRecords_16x16.png");
		loadImageDescriptor(AUDIT_TABLES_VIEW_TAB, "SQLtable_16x16.png");
		loadImageDescriptor(AUDIT_FILES_VIEW_TAB, "BtrieveFile_16x16.png");
				
		//-- Decorator Icons (overlays)
		loadImageDescriptor(LOCK_OVERLAY, "overlays/lock_ovr.gif");
		// Paths with a subdirectory resolve relative to this class's package, the same as the
		// plain file names.
		loadImageDescriptor(ERROR_OVERLAY, "overlays/error_ovr.gif");
		loadImageDescriptor(WARNING_OVERLAY, "overlays/warning_ovr.gif");
		loadImageDescriptor(PINNED_OVERLAY, "overlays/pinned_ovr.gif");
		loadImageDescriptor(RUNNING_OVERLAY, "overlays/running_ovr.gif");
		loadImageDescriptor(COMPRESSED_OVERLAY, "overlays/warning_ovr.gif");
		
		//-- Object Icons
		loadImageDescriptor(AMSERVER, "AMserver_16x16.png");
		loadImageDescriptor(SERVER_CURRENT_VIEW_FILE, "ViewFile_16x16.png");
		loadImageDescriptor(SERVER_ARCHIVE_FILE, "ArchiveFile_16x16.png");
		loadImageDescriptor(ARCHIVE_FILE_SET, "ArchiveFiles_16x16.png");
		loadImageDescriptor(AUDIT_GROUP, "AuditGroup_16x16.png");
		loadImageDescriptor(SCHEMA, "DatabaseSchema_16x16.png");
		loadImageDescriptor(BTRIEVE_FILE, "BtrieveFile_16x16.png");
		// Uses the same file as AUDIT_TABLES_VIEW_TAB; the two names still cache separate Image
		// objects.
		loadImageDescriptor(TABLE, "SQLtable_16x16.png");
		loadImageDescriptor(SAVED_QUERY_SET, "SavedQueries_16x16.png");
		loadImageDescriptor(SAVED_QUERY, "SavedQuery_16x16.png");
		loadImageDescriptor(COMPRESSED_SERVER_ARCHIVE_FILE, "ArchiveFileCompressed_16x16.png");
		loadImageDescriptor(DOC, "doc.gif");
		
	}
	
	/**
	 * Maps an object to an image by its runtime class. A null obj throws NullPointerException at
	 * getClass().
	 */
	public static Image getImageForObject(Object obj) {
		String objClass = obj.getClass().getName();
		int lastIndexDot = objClass.lastIndexOf(".");
		// Keeps only the text after the last dot, so "com.x.Table" becomes "Table". A nested class
		// keeps its "Outer$Inner" form, since only dots are split on. Returns null when no
		// descriptor has that name.
		String imageName = objClass.substring(lastIndexDot+1);
		return getImage(imageName);
	}

	public static ImageDescriptor getImageDescriptor(String imageName) {
		// Returns the registered descriptor without creating or caching an Image; null for an
		// unregistered name.
		return imageDescMap.get(imageName);
	}
	
	/**
	 * Composes a 75x66 banner from the JFace dialog title background with the named icon drawn
	 * over its top-left corner, and caches the result. iconName must be registered, since getImage
	 * returns null otherwise and that null is handed to drawImage.
	 */
	public static Image getBannerImage(String iconName) {
		Image i;
		String bannerName = BANNER_NAME_PREFIX + iconName;
		i = imageMap.get(bannerName);
		if (i != null)
			return i;		// already created image
		
		// The image is the background for a "banner"-style graphic
		Image bannerBackgroundImage = JFaceResources.getImage("dialog_title_banner_image");
		Image iconImage = getImage(iconName);
		
		// Create a new image to serve as the canvas for background and icon overlays
		Image canvas = new Image(Display.getDefault(), 75, 66);
		// Draw both the background and the icon over top of it
		GC gc = new GC(canvas);
		gc.drawImage(bannerBackgroundImage, 0, 0);
		// Drawn second so the icon sits above the background; both are placed at 0,0 with no
		// scaling.
		gc.drawImage(iconImage, 0, 0);
		// The graphics context holds its own native resource and must be released once drawing
		// ends; the canvas stays valid afterwards.
		gc.dispose();
		// Pop this new background into the map registry...
		imageMap.put(bannerName, canvas);		
		return canvas;
	}
	
	/**
	 * Gets a new image that is a composition of the given image and overlay
	 * @param baseImage
	 * @param overlayName
	 * @return the composed image
	 */
	public static Image getOverlayedImage(Image baseImage, String overlayName) {
		// Builds an overlaid version of baseImage and caches it under the base image's registry
		// name joined to overlayName with a dot, so repeated requests for the same pair return one
		// image.
		ImageDescriptor overlayImageDescriptor = getImageDescriptor(overlayName);
		// Found by a reverse scan of imageMap, so baseImage should itself come from this class's
		// cache to yield a meaningful key.
		String fullImageName = getNameforImage(baseImage);
		// The descriptor sits in slot 1 of the overlay array, which DecorationOverlayIcon reads as
		// the top-right quadrant (IDecoration.TOP_RIGHT). A new DecorationOverlayIcon is built on
		// every call but only turned into an Image on a cache miss.
		return getImage(
				fullImageName + "." +overlayName,
				new DecorationOverlayIcon(baseImage, new ImageDescriptor[] { null, overlayImageDescriptor }));
	}
		
	//
	// Image methods //
	// ************* //
	
	public static Image getImage(String imageName, ImageDescriptor imageDesc) {
		// Caches by the caller's name, not by descriptor: once a name is cached, any later
		// imageDesc passed with it is ignored.
		Image img = imageMap.get(imageName);
		if (img == null) {
			// Runs only on a miss, so imageDesc may be anything on a hit but must be non-null the
			// first time a name is requested.
			img = imageDesc.createImage();
			imageMap.put(imageName, img);
		}
		
		return imageMap.get(imageName);
	}
	
	public static Image getImage(String imageName) {
		Image img = imageMap.get(imageName);
		// Creates an image only for names registered by loadImages; an unknown name returns null
		// and caches nothing, so a later registration can still succeed.
		if ((img == null) && (imageDescMap.get(imageName) != null)) {
			img = imageDescMap.get(imageName).createImage();
			imageMap.put(imageName, img);
		}
		return img;
	}
	
	//
	// Misc Methods //
	// ************ //
	
	public static void disposeImages(){
		// Disposes each cached image, including composed banners and overlays; the map entries
		// themselves are kept.
		for (Image img : imageMap.values()) {
			img.dispose();
		}
	}
	
	/**
	 * creates an ImageDescriptor from a file
	 * @param imageName respective label GUI identifier for this image
	 * @param imageFileName image file name (image file must be accessible from ImageBuilder class location)
	 */
	private static void loadImageDescriptor(String imageName, String imageFileName) {
		// createFromFile resolves the file relative to ImageBuilder's package and defers reading
		// it until an image is created, so a missing file is not detected at this point.
		imageDescMap.put(imageName, ImageDescriptor.createFromFile(ImageBuilder.class, imageFileName));
	}
	
	private static String getNameforImage(Image image) {
		// A linear scan comparing by equals; with one entry per created image this returns the key
		// under which baseImage was cached.
		for (Map.Entry<String, Image> e : imageMap.entrySet()) {
			if (e.getValue().equals(image)) return e.getKey();
		}
		return "";
	}

}
