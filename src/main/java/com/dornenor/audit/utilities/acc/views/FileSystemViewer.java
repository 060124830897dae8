/*
 * Shows a tree of directories under those file system roots whose server name matches the given
 * one, using a JFace tree viewer. The content provider lists each folder's children through
 * DirFileFilter and sorts them by display name. That filter keeps only directories and drops
 * system folders, folders with a deny ACL entry, and folders whose attributes can't be read. The
 * label provider takes names and icons from Swing's FileSystemView, converts each distinct icon to
 * an SWT image once, and caches it in imageMap. Double-clicking a folder toggles its expansion.
 */
package com.dornenor.audit.utilities.acc.views;

import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.ui.util.UIUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.DosFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class FileSystemViewer extends Composite implements IDoubleClickListener {

    private TreeViewer viewer;
    private FileSystemView systemView = FileSystemView.getFileSystemView();
    /**
     * Converted SWT images keyed by their Swing icon, so that each distinct icon is converted only
     * once however many rows show it.
     */
    private Map<IconCacheKey, Image> imageMap = new HashMap<>();
    /**
     * Loaded lazily by getFallbackImageForFile the first time a folder has no usable system icon,
     * then shared by every such row.
     */
    private Image defaultFolderImage;
    private Image defaultFileImage;
    private String serverName;
    /**
     * Passed to listFiles in getChildren, so plain files never become tree elements.
     */
    private FileFilter filter = new DirFileFilter();
    private FileContentProvider contentProvider;

    public FileSystemViewer(Composite parent, int style, String serverName) {
        super(parent, style);

        this.serverName = serverName;

        setLayout(UIUtil.createGridLayout(1, false, 3, 3, 0, 0));
        setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

        viewer = new TreeViewer(this, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));

        contentProvider = new FileContentProvider();
        viewer.setContentProvider(contentProvider);
        viewer.setLabelProvider(new FileLabelProvider());
        // The input is the Object[] from getRoots, which getElements casts back to give the
        // top-level nodes.
        viewer.setInput(getRoots());
        viewer.addDoubleClickListener(this);
    }

    @Override
    public void doubleClick(DoubleClickEvent event) {
        ISelection s = event.getSelection();
        IStructuredSelection selection = (IStructuredSelection) s;
        Object eventNode = selection.getFirstElement();

        if (!contentProvider.hasChildren(eventNode)) {
            return;
        }

        if (viewer.getExpandedState(eventNode)) {
            viewer.collapseToLevel(eventNode, AbstractTreeViewer.ALL_LEVELS);
        } else {
            viewer.expandToLevel(eventNode, 1);
        }
    }

    public void addDoubleClickListener(IDoubleClickListener listener) {
        viewer.addDoubleClickListener(listener);
    }

    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        viewer.addSelectionChangedListener(listener);
    }

    public ISelection getSelection() {
        return viewer.getSelection();
    }

    public void setTreeEnabled(boolean enabled) {
        viewer.getTree().setEnabled(enabled);
    }

    /**
     * The File is used directly as a tree element, so it has to be equal to a File that the
     * content provider returned for the viewer to find it.
     */
    public void expandToDir(File dirToExpand) {
        viewer.expandToLevel(dirToExpand, 1);
        viewer.setSelection(new StructuredSelection(dirToExpand));
    }

    /**
     * Keeps the roots whose extracted server name equals serverName ignoring case, which still
     * exist, and which FileSystemView reports as file system roots. Roots failing any of the three
     * checks are left out.
     */
    private Object[] getRoots() {
        File[] roots = File.listRoots();

        List<File> list = new ArrayList<>();
        for (File f : roots) {
            if (AMUtil.extractServerName(f).equalsIgnoreCase(this.serverName)) {
                if (f.exists()) {
                    if (systemView.isFileSystemRoot(f)) {
                        list.add(f);
                    }
                }
            }
        }
        return list.toArray();
    }

    // system directories, directories with a deny ACL entry and unreadable ones are hidden
    private boolean excludeDir(File dir) {
        Path path = dir.toPath();
        try {
            if (Files.readAttributes(path, DosFileAttributes.class).isSystem()) {
                return true;
            }
            // getFileAttributeView returns null where ACLs are not supported. An empty list is
            // then iterated, and only the system flag decides.
            AclFileAttributeView aclView = Files.getFileAttributeView(path, AclFileAttributeView.class);
            for (AclEntry entry : aclView == null ? new ArrayList<AclEntry>() : aclView.getAcl()) {
                if (entry.type() == AclEntryType.DENY) {
                    return true;
                }
            }
            return false;
        } catch (IOException | SecurityException e) {
            // Any failure to read attributes or the ACL hides the directory rather than showing a
            // node that can't be listed.
            return true;
        }
    }

    class FileContentProvider implements ITreeContentProvider {
        /**
         * listFiles returns null when the directory can't be listed. That null is returned
         * unsorted; otherwise the filtered children are sorted in place.
         */
        public Object[] getChildren(Object parentElement) {
            File file = (File) parentElement;
            File[] list = file.listFiles(filter);

            if (list != null) {
                Arrays.sort(list, new FileComparator());
            }
            return list;
        }

        public Object[] getElements(Object inputElement) {
            return (Object[]) inputElement;
        }

        /**
         * A root has no parent, so getParentFile gives null for top-level nodes.
         */
        public Object getParent(Object element) {
            File file = (File) element;
            return file.getParentFile();
        }

        /**
         * Reports every directory as expandable without listing it, so a folder with no visible
         * subfolders keeps an expander until it is opened. doubleClick uses the same test.
         */
        public boolean hasChildren(Object element) {
            File file = (File) element;
            return file.isDirectory();
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

        class FileComparator implements Comparator<File> {
            public int compare(File f1, File f2) {
                // directories first
                if (f1.isDirectory() && !f2.isDirectory()) {
                    return -1;
                } else if (!f1.isDirectory() && f2.isDirectory()) {
                    return 1;
                } else {
                    // Ties between two directories or two files are broken by display name
                    // ignoring case. For example, "Windows" and "apps" compare on the letters a
                    // and w, so "apps" comes first.
                    String dispName1 = systemView.getSystemDisplayName(f1);
                    String dispName2 = systemView.getSystemDisplayName(f2);
                    return dispName1.compareToIgnoreCase(dispName2);
                }
            }
        }

    }

    class DirFileFilter implements FileFilter {
        public boolean accept(File file) {
            return file.isDirectory() && !excludeDir(file);
        }
    }

    class FileLabelProvider extends LabelProvider {

        /**
         * System icons are looked up in the cache before conversion. A null icon, or a conversion
         * that yields no image, falls back to the default folder or file image, and that fallback
         * is not cached.
         */
        public Image getImage(Object element) {
            File f = (File) element;
            Icon icon = systemView.getSystemIcon(f);

            Image image = null;
            if (icon == null) {
                // use fallback icons
                image = getFallbackImageForFile(f);
            } else {
                // first check if the image is already in the cache
                IconCacheKey cacheKey = new IconCacheKey(icon);
                // IconCacheKey compares ImageIcons by their AWT image, so separate ImageIcon
                // wrappers of one image share a cache entry.
                image = imageMap.get(cacheKey);
                if (image != null) {
                    return image;
                }

                // convert the icon to an image
                java.awt.Image awtImg = UIUtil.getAWTImageFromIcon(icon);
                image = UIUtil.convertAWTImage(viewer.getTree().getDisplay(), awtImg);

                if (image != null) {
                    // cache the new image
                    imageMap.put(cacheKey, image);
                } else {
                    image = getFallbackImageForFile(f);
                }
                if (!(icon instanceof ImageIcon)) {
                    awtImg.flush();
                }
            }
            return image;
        }

        /**
         * An empty system display name falls back to the raw path. For example, a root for which
         * FileSystemView gives "" is labelled with its path.
         */
        public String getText(Object element) {
            File f = (File) element;
            String displayName = systemView.getSystemDisplayName(f);
            if (displayName.length() > 0) {
                return displayName;
            } else {
                return f.getPath();
            }
        }

        private Image getFallbackImageForFile(File f) {
            Image image = null;
            if (f.isDirectory()) {
                if (defaultFolderImage == null) {
                    defaultFolderImage = ImageBuilder.getImage("DefaultFolder");
                }
                image = defaultFolderImage;
            } else {
                if (defaultFileImage == null) {
                    defaultFileImage = ImageBuilder.getImage("DefaultFile");
                }
                image = defaultFileImage;
            }
            return image;
        }

    }

    /**
     * Wraps an icon for use as a map key. ImageIcons compare and hash by their underlying AWT
     * Image; other icons use the icon's own equals and hashCode.
     */
    class IconCacheKey {
        private Icon icon;

        IconCacheKey(Icon icon) {
            this.icon = icon;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof IconCacheKey)) {
                return false;
            }

            IconCacheKey cacheKey = (IconCacheKey) obj;
            if (icon instanceof ImageIcon) {
                ImageIcon image1 = (ImageIcon) this.icon;
                ImageIcon image2 = (ImageIcon) cacheKey.icon;
                return (image1.getImage().equals(image2.getImage()));
            }
            return icon.equals(cacheKey.icon);
        }

        @Override
        public int hashCode() {
            if (icon instanceof ImageIcon) {
                return ((ImageIcon) icon).getImage().hashCode();
            }
            return icon.hashCode();
        }
    }
}
