/*
 * Shows a three-level tree of products, their components and the components' tables, all read from
 * AMSystemInterface, and turns the user's multi-selection into a query fragment and a matching
 * display string. Products are loaded once at construction. Components and tables are loaded by
 * the content provider only when their parent is expanded. Both public output methods first call
 * markSelected to copy the viewer selection into the Node flags, then walk the levels. A node
 * whose flag is set, or whose loaded children all count as selected, becomes one term; otherwise
 * its selected descendants are reported individually. TablesSelectionManager keeps the viewer
 * selection consistent between parents and children.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.comps;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.CompInfo;
import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.systemaccess.TableInfo;
import com.dornenor.audit.systemaccess.table.TableDefRecord;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryUtil;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class TablesTreeViewer extends TreeViewer {
	/**
	 * Index values written into the "( idx N values [ ... ] )" clauses, one for each tree level:
	 * products 1, components 2, tables 3.
	 */
	private static final int PRODUCT_QUERY_IDX = 1;
	private static final int COMP_QUERY_IDX = 2;
	private static final int TABLE_QUERY_IDX = 3;

	private static final String OPEN_PAREN = MessageCatalog.getMsg("OpenParen");
	private static final String CLOSE_PAREN = MessageCatalog.getMsg("CloseParen");
	private static final String BACKSLASH = MessageCatalog.getMsg("Backslash");
	private static final String AMPERSAND = MessageCatalog.getMsg("Ampersand");
	private static final String ASTERISK = MessageCatalog.getMsg("Asterisk");
	/**
	 * Placed between the names of several nodes of the same level in the display string.
	 */
	private static final String VALUE_SEP = MessageCatalog.getMsg("QueryTablesCompValueSeparator.Text");

	private AMSystemInterface sysInf;
	/**
	 * Root product nodes, set by populate during construction and read by the content provider and
	 * both output methods; the array is empty if the product list failed to load.
	 */
	private ProductRecordNode[] treeModel;

	public TablesTreeViewer(Composite parent, AMSystemInterface sysInf) {
		super(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		this.sysInf = sysInf;
		setContentProvider(new ContentProvider());
		setLabelProvider(new LabelProvider());

		// The selection manager registers its own tree and mouse listeners on this viewer in its
		// constructor, so no reference to it needs to be kept.
		new TablesSelectionManager(this);
		// Runs after both providers are set, because populate's deferred setInput needs them.
		populate();
	}

	/**
	 * Example: product A fully selected, and product B with component C fully selected plus
	 * component D with only table T selected, gives "( idx 1 values [ qA ] ) or ( ( idx 1 values [
	 * qB ] ) and ( idx 2 values [ qC ] ) or ( idx 1 values [ qB ] ) and ( idx 2 values [ qD ] )
	 * and ( idx 3 values [ qT ] ) )". Here qX is QueryUtil.buildProductQuery of X's key values. An
	 * empty selection gives "".
	 */
	public String getQueryContribution() {
		markSelected();
		List<Node> fully = new ArrayList<Node>();
		List<Node> partial = new ArrayList<Node>();

		for (ProductRecordNode element : treeModel) {
			if (isSelected(element))
				fully.add(element);
			else
				partial.add(element);
		}

		StringBuilder builder = new StringBuilder();

		// createClause returns "" for an empty list, so the length check below keeps a leading "
		// or " out when no product is fully selected.
		builder.append(createClause(PRODUCT_QUERY_IDX, fully));

		for (int i = 0; i < partial.size(); i++) {
			String val = getAllSelectedCompClause(partial.get(i));
			if (!val.isEmpty()) {
				if (builder.length() > 0)
					builder.append(" or ");
				builder.append("( " + val + " )");
			}
		}

		return builder.toString();
	}

	/**
	 * Same traversal as getQueryContribution, but it builds readable text: fully selected products
	 * by name separated by ", ", then each partly selected product's component and table names.
	 */
	public String getSelectedTermValue() {
		markSelected();
		List<Node> fully = new ArrayList<Node>();
		List<Node> partial = new ArrayList<Node>();

		for (ProductRecordNode element : treeModel) {
			if (isSelected(element))
				fully.add(element);
			else
				partial.add(element);
		}

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < fully.size(); i++) {
			builder.append(fully.get(i).getName());
			if (i < fully.size() - 1)
				builder.append(", ");
		}

		for (int i = 0; i < partial.size(); i++) {
			String val = getAllSelectedCompValue(partial.get(i));
			if (!val.isEmpty()) {
				if (builder.length() > 0)
					builder.append(", ");
				builder.append(val);
			}
		}

		return builder.toString();
	}

	/**
	 * Called with a product that is not fully selected. All of its fully selected components share
	 * a single product-and-component clause. Each remaining component adds its own table clause
	 * after " or ", and components with no selected table give "" and are skipped.
	 */
	private String getAllSelectedCompClause(Node model) {
		StringBuilder builder = new StringBuilder();
		List<Node> fully = new ArrayList<Node>();
		List<Node> partial = new ArrayList<Node>();
		getSelectedChildren(model, fully, partial);

		if (fully.size() > 0) {
			builder.append(createClause(PRODUCT_QUERY_IDX, new Node[] { model }));
			builder.append(" and ");
			builder.append(createClause(COMP_QUERY_IDX, fully));
		}

		for (int i = 0; i < partial.size(); i++) {
			String val = getSelectedTableCompClause(partial.get(i));
			if (!val.isEmpty()) {
				if (builder.length() > 0)
					builder.append(" or ");
				builder.append(val);
			}

		}

		return builder.toString();
	}

	/**
	 * Called with a component; its parent is the product. Tables cannot have children, so only the
	 * fully selected list is needed and null is passed for the partial one.
	 */
	private String getSelectedTableCompClause(Node model) {
		StringBuilder builder = new StringBuilder();
		List<Node> fully = new ArrayList<Node>();
		getSelectedChildren(model, fully, null);

		if (fully.size() > 0) {
			builder.append(createClause(PRODUCT_QUERY_IDX, new Node[] { model.getParent() }));
			builder.append(" and ");
			builder.append(createClause(COMP_QUERY_IDX, new Node[] { model }));
			builder.append(" and ");
			builder.append(createClause(TABLE_QUERY_IDX, fully));
		}

		return builder.toString();
	}

	private String createClause(int idx, List<Node> models) {
		return createClause(idx, models.toArray(new Node[models.size()]));
	}

	/**
	 * Key values come from Node.keyValues: id and version key for products and components, and id,
	 * version key and table definition id for tables.
	 */
	private String createClause(int idx, Node[] models) {
		if (models.length == 0)
			return "";

		StringBuilder builder = new StringBuilder("( idx " + idx + " values [ ");

		for (int i = 0; i < models.length; i++) {
			builder.append(QueryUtil.buildProductQuery(models[i].getKeyValues()));
			if (i < models.length - 1)
				builder.append(" , ");
		}

		builder.append(" ] )");

		return builder.toString();
	}

	/**
	 * Display counterpart of getAllSelectedCompClause. AMPERSAND joins the product to its fully
	 * selected components, and ASTERISK separates the parts contributed by each component.
	 */
	private String getAllSelectedCompValue(Node model) {
		StringBuilder builder = new StringBuilder();
		List<Node> fully = new ArrayList<Node>();
		List<Node> partial = new ArrayList<Node>();
		getSelectedChildren(model, fully, partial);

		if (fully.size() > 0) {
			builder.append(createTermValue(PRODUCT_QUERY_IDX, new Node[] { model }));
			builder.append(AMPERSAND + " ");
			builder.append(createTermValue(COMP_QUERY_IDX, fully));
		}

		for (int i = 0; i < partial.size(); i++) {
			String val = getSelectedTableCompValue(partial.get(i));
			if (!val.isEmpty()) {
				if (builder.length() > 0)
					builder.append(ASTERISK + " ");
				builder.append(val);
			}

		}

		return builder.toString();
	}

	/**
	 * Builds product name, BACKSLASH, component name, BACKSLASH, then the selected table names
	 * joined by VALUE_SEP; it gives "" when no table is selected.
	 */
	private String getSelectedTableCompValue(Node model) {
		StringBuilder builder = new StringBuilder();
		List<Node> fully = new ArrayList<Node>();
		getSelectedChildren(model, fully, null);

		if (fully.size() > 0) {
			builder.append(createTermValue(PRODUCT_QUERY_IDX, new Node[] { model.getParent() }));
			builder.append(BACKSLASH);
			builder.append(createTermValue(COMP_QUERY_IDX, new Node[] { model }));
			builder.append(BACKSLASH);
			builder.append(createTermValue(TABLE_QUERY_IDX, fully));
		}

		return builder.toString();
	}

	/**
	 * Each child goes into exactly one list; passing null for partial collects only the fully
	 * selected children.
	 */
	private void getSelectedChildren(Node model, List<Node> fully, List<Node> partial) {
		Node[] children = model.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (isSelected(children[i]))
				fully.add(children[i]);
			else if (partial != null)
				partial.add(children[i]);
		}
	}

	private String createTermValue(int idx, List<Node> models) {
		return createTermValue(idx, models.toArray(new Node[models.size()]));
	}

	/**
	 * An empty array gives "", which the callers' isEmpty and length checks rely on.
	 */
	private String createTermValue(int idx, Node[] models) {
		if (models.length == 0)
			return "";

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < models.length; i++) {
			builder.append(models[i].getName());
			if (i < models.length - 1)
				builder.append(VALUE_SEP);
		}

		return builder.toString();
	}

	/**
	 * The model is built synchronously on the constructing thread; only setInput is posted to a
	 * later turn of the UI event loop.
	 */
	private void populate() {
		treeModel = createModel();
		getTree().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				setInput(treeModel);
			}
		});
	}

	/**
	 * Applied recursively: a table counts only by its own flag, because supportsChildren is false
	 * for tables. A product or component counts if its flag is set, or if it has at least one
	 * loaded child and all of them count. A node that was never expanded has no loaded children,
	 * so only its own flag decides.
	 */
	private boolean isSelected(Node model) {
		if (model.isSelected())
			return true;

		if (!model.supportsChildren())
			return false;
		if (!model.hasChildren())
			return false;

		Node[] children = model.getChildren();

		for (Node element : children) {
			if (!isSelected(element))
				return false;
		}

		return true;
	}

	/**
	 * Clears the flags on products, their components and those components' tables, then flags each
	 * node in the current viewer selection; this keeps the flags matching the selection at the
	 * moment of the call.
	 */
	private void markSelected() {
		for (ProductRecordNode model : treeModel) {
			model.setSelected(false);
			model.setAllChildrenSelected(false);

			Node[] children = model.getChildren();
			for (Node element : children) {
				element.setAllChildrenSelected(false);
			}
		}

		// The elements are cast to Node because the content provider hands the viewer only Node
		// objects.
		List<Node> selList = ((IStructuredSelection) getSelection()).toList();

		for (Node node : selList) {
			node.setSelected(true);
		}
	}

	/**
	 * If the product list cannot be read, the error is shown and an empty array is returned, so
	 * the tree has no roots.
	 */
	private ProductRecordNode[] createModel() {
		List<ProductRecordNode> list = new ArrayList<ProductRecordNode>();
		try {
			List<ProductInfo> material = sysInf.getProductInfoList();
			for (ProductInfo element : material) {
				list.add(new ProductRecordNode(element));
			}
		}
		catch (AMException err) {
			MessageDialogs.showErrorDialogAndLog(err);
		}
		return list.toArray(new ProductRecordNode[list.size()]);
	}

	/**
	 * Adds the product's components that pass doesApply, each keyed by component id and version
	 * key. It returns all of the product's children as an array copy.
	 */
	private Node[] getChildNodes(ProductRecordNode parentNode) {
		ProductInfo productInfo = (ProductInfo) parentNode.model;
		try {
			List<CompInfo> compInfoList = sysInf.getCompInfoListForProduct(productInfo);

			for (int i = 0; i < compInfoList.size(); i++) {
				CompInfo info = compInfoList.get(i);
				if (!doesApply(info.getProdId(), info.getName()))
					continue;
				CompInfoNode infoNode = new CompInfoNode(info);
				infoNode.keyValues = new Object[] { info.getId(), info.getVersionKey() };
				parentNode.addChild(infoNode);
			}

		}
		catch (AMException err) {
			MessageDialogs.showErrorDialogAndLog(err);
		}

		return parentNode.getChildren();
	}

	// product 10001 shows all components, others only the user tables
	private boolean doesApply(int prodId, String compName) {
		// The comparison is an exact, case-sensitive equals; a null compName would throw a
		// NullPointerException here, except for product 10001.
		if (prodId != 10001)
			return compName.equals("<User Tables>");
		return true;
	}

	/**
	 * Loads the tables of the component's product and version. A system-table component keeps only
	 * system tables, a user-table component keeps table-based non-system tables, and a generic
	 * files component keeps every table. Any other kind of component adds none, and the checks are
	 * made in that order.
	 */
	private Node[] getChildNodes(CompInfoNode parentNode) {
		CompInfo compInfo = (CompInfo) parentNode.model;

		try {
			List<TableInfo> tables = sysInf.getTableInfoListForProduct(compInfo.getProdId(), compInfo.getProdVerKey());

			if (compInfo.isSystemTableComp()) {
				for (TableInfo info : tables) {
					if (!info.isSystemTable())
						continue;
					TableInfoNode node = new TableInfoNode(info);
					// Only system tables need this extra lookup, because their version key and
					// definition id come from the TableDefRecord rather than from TableInfo.
					TableDefRecord record = sysInf.getTableDefRecordForTable(info);
					node.keyValues = new Object[] { info.getId(), record.getTabVersionKey(), record.getTabDefId() };
					parentNode.addChild(node);
				}
			}
			else if (compInfo.isUserTableComp()) {
				for (TableInfo info : tables) {
					if (info.isTableBased() && !info.isSystemTable()) {// only get
																		// table-based
																		// tables
						TableInfoNode node = new TableInfoNode(info);
						node.keyValues = new Object[] { info.getId(), info.getVersionKey(), info.getTableDefId() };
						parentNode.addChild(node);
					}
				}
			}
			else if (compInfo.isGenericZenFilesComp()) {
				for (TableInfo info : tables) {
					TableInfoNode node = new TableInfoNode(info);
					node.keyValues = new Object[] { info.getId(), info.getVersionKey(), info.getTableDefId() };
					parentNode.addChild(node);
				}
			}
		}
		catch (AMException err) {
			MessageDialogs.showErrorDialogAndLog(err);
		}

		return parentNode.getChildren();
	}

	class TablesSelectionManager extends TreeSelectionManager {
		TablesSelectionManager(TreeViewer viewer) {
			super(viewer);
		}

		@Override
		protected Object getParent(Object node) {
			return ((Node) node).getParent();
		}

		@Override
		protected List<Node> getChildren(Object node) {
			// Returns the node's live internal list rather than a copy, so the manager sees
			// exactly the children loaded so far.
			return ((Node) node).children;
		}
	}

	/**
	 * Wraps one systemaccess object and links it to its parent and its loaded children. The
	 * selected flag is written by markSelected and read by isSelected, and keyValues is passed to
	 * QueryUtil when clauses are built.
	 */
	public abstract class Node {
		protected Object model;
		protected Node parent;
		private List<Node> children = new ArrayList<Node>();
		private boolean selected = false;
		protected Object[] keyValues;

		abstract public String getName();

		Node(Object model) {
			this.model = model;
		}

		Object[] getKeyValues() {
			return keyValues;
		}

		void setParent(Node parent) {
			this.parent = parent;
		}

		Node getParent() {
			return parent;
		}

		boolean hasChildren() {
			return children.size() > 0;
		}

		/**
		 * Returns a fresh array, so callers cannot change the child list through it.
		 */
		Node[] getChildren() {
			return children.toArray(new Node[children.size()]);
		}

		/**
		 * Sets the back link that the content provider, the selection manager and the
		 * component-to-product lookups all use.
		 */
		void addChild(Node child) {
			children.add(child);
			child.setParent(this);
		}

		void setSelected(boolean selected) {
			this.selected = selected;
		}

		boolean supportsChildren() {
			return true;
		}

		boolean isSelected() {
			return selected;
		}

		/**
		 * Affects only direct children, not deeper levels.
		 */
		void setAllChildrenSelected(boolean selected) {
			for (Node child : children) {
				child.setSelected(selected);
			}
		}
	}

	class ContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			// Ignores the input object and always returns the current treeModel.
			return treeModel;
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof ProductRecordNode)
				return getChildNodes((ProductRecordNode) parentElement);
			else if (parentElement instanceof CompInfoNode)
				return getChildNodes((CompInfoNode) parentElement);

			// Table nodes, or any other element, get no children.
			return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			return ((Node) element).getParent();
		}

		@Override
		public boolean hasChildren(Object element) {
			// Products and components report children before any are loaded, so they show an
			// expander, and the first expansion triggers getChildren to load them.
			return ((Node) element).supportsChildren();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}

	class LabelProvider extends ColumnLabelProvider {
		@Override
		public Image getImage(Object model) {
			return null;
		}

		@Override
		public String getText(Object model) {
			if (model == null)
				return "";

			return ((Node) model).getName();
		}
	}

	// product nodes
	private class ProductRecordNode extends Node {
		ProductRecordNode(ProductInfo model) {
			super(model);
			keyValues = new Object[] { model.getId(), model.getVersionKey() };
		}

		@Override
		public String getName() {
			// Example: a product named Sales with version key 2 displays as "Sales (2)", using the
			// catalog's parenthesis strings.
			return ((ProductInfo) model).getName() + " " + OPEN_PAREN + getVersion() + CLOSE_PAREN;
		}

		String getVersion() {
			return ((ProductInfo) model).getVersionKey();
		}

		@Override
		public String toString() {
			return "ProductRecordNode [getName()=" + getName() + "]";
		}

	}

	// component nodes
	private class CompInfoNode extends Node {
		CompInfoNode(CompInfo model) {
			super(model);
		}

		@Override
		public String getName() {
			return ((CompInfo) model).getName();
		}

		@Override
		public String toString() {
			return "CompInfoNode [getName()=" + getName() + "]";
		}
	}

	// table nodes
	private class TableInfoNode extends Node {
		TableInfoNode(TableInfo model) {
			super(model);
		}

		@Override
		boolean supportsChildren() {
			return false;
		}

		@Override
		public String getName() {
			TableInfo tableInfo = (TableInfo) model;
			// Table-based tables are labelled by description, all others by location.
			return tableInfo.isTableBased() ? tableInfo.getDesc() : tableInfo.getLocation();
		}

		@Override
		public String toString() {
			return "TableInfodNode [getName()=" + getName() + "]";
		}
	}

}
