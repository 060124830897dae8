package com.dornenor.audit.utilities.acc.dialogs.query.comps;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.CompInfo;
import com.dornenor.audit.systemaccess.DatFldRecord;
import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.systemaccess.TableInfo;
import com.dornenor.audit.systemaccess.table.TableDefRecord;
import com.dornenor.audit.utilities.acc.dialogs.query.DataTypeQuerySupport;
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

/**
 * Concrete TreeViewer instance that displays products/components/tables/data fields
 */
public class DataFieldsTreeViewer extends TreeViewer {
	//index values for the query clauses
	private static final int PRODUCT_QUERY_IDX = 1;
	private static final int COMP_QUERY_IDX = 2;
	private static final int TABLE_QUERY_IDX = 3;

	private static final String OPEN_PAREN = MessageCatalog.getMsg("OpenParen"); //$NON-NLS-1$
	private static final String CLOSE_PAREN = MessageCatalog.getMsg("CloseParen"); //$NON-NLS-1$
	private static final String BACKSLASH = MessageCatalog.getMsg("Backslash"); //$NON-NLS-1$
	
	private AMSystemInterface sysInf;

	private ProductRecordNode[] treeModel;

	/**
	 * creates the viewer
	 * @param parent
	 * @param sysInf
	 */
	public DataFieldsTreeViewer(Composite parent, AMSystemInterface sysInf) {
		super(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

		this.sysInf = sysInf;

		setContentProvider(new ContentProvider());
		setLabelProvider(new LabelProvider());

		populate();
	}

	/**
	 * determines whether the given tree element is a data field node
	 * @param object
	 * @return true if it is a data field node
	 */
	public boolean isDataFieldSelected(Object object) {
		return object instanceof DataFieldRecordNode;
	}

	/**
	 * gets the DatFldRecord in the node
	 * @param object
	 * @return the DatFldRecord
	 */
	public DatFldRecord getDataFieldRecord(Object object) {
		return (DatFldRecord)((DataFieldRecordNode)object).model;
	}

	/**
	 * gets the DatFldRecord in the selected node, or null if nothing is selected
	 * @return the DatFldRecord
	 */
	public DatFldRecord getSelectedDataFieldRecord() {
		IStructuredSelection ss = (IStructuredSelection)getSelection();
		
		if(ss.isEmpty()) return null;
		else return (DatFldRecord)((DataFieldRecordNode)ss.getFirstElement()).model;
	}

	/**
	 * gets the query components for the selected node; we don't allow multiple selections so there is only
	 * ever one chunk of code generated
	 * @return
	 */
	public String getQueryContribution() {
		StringBuilder sb = new StringBuilder();

		IStructuredSelection ss = (IStructuredSelection)getSelection();
		DataFieldRecordNode fldNode = (DataFieldRecordNode)ss.getFirstElement();

		TableInfoNode tiNode = (TableInfoNode)fldNode.getParent();
		CompInfoNode ciNode = (CompInfoNode)tiNode.getParent();
		ProductRecordNode prNode = (ProductRecordNode)ciNode.getParent();
		
		sb.append(createClause(PRODUCT_QUERY_IDX, new Node[]{prNode}));
		sb.append(" and "); //$NON-NLS-1$
		sb.append(createClause(COMP_QUERY_IDX, new Node[]{ciNode}));
		sb.append(" and "); //$NON-NLS-1$
		sb.append(createClause(TABLE_QUERY_IDX, new Node[]{tiNode}));

		return sb.toString();
	}

	/**
	 * gets the selected term, which is the backslashed string representation of the nodes in the selection
	 * @return logical term
	 */
	public String getSelectedTermValue() {
		List<Node> nodes = new ArrayList<Node>();
		
		IStructuredSelection ss = (IStructuredSelection)getSelection();
		Node node = (Node)ss.getFirstElement();
		nodes.add(node);
		while(node.getParent() != null) {
			node = node.getParent();
			nodes.add(0, node);
		}

		StringBuilder sb = new StringBuilder();
		for(int i=0; i<nodes.size(); i++) {
			sb.append(nodes.get(i).getName());
			if(i < (nodes.size()-1)) sb.append(BACKSLASH);
		}
		
		return sb.toString();
	}

	/*
	 * creates one of the query clauses
	 */
	private String createClause(int idx, Node[] nodes) {
		if(nodes.length == 0) return ""; //$NON-NLS-1$
		
		StringBuilder sb = new StringBuilder("( idx "+idx+" values [ "); //$NON-NLS-1$ //$NON-NLS-2$
		for(int i=0; i<nodes.length; i++) {
			sb.append(QueryUtil.buildProductQuery(nodes[i].getKeyValues()));
			if(i < (nodes.length-1)) sb.append(" , "); //$NON-NLS-1$
		}
		sb.append(" ] )"); //$NON-NLS-1$
		return sb.toString();
	}

	/*
	 * populates the viewer; the product nodes are built now and the input is set
	 * later on the UI thread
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

	/*
	 * creates the model for products; the rest are built on demand
	 */
	private ProductRecordNode[] createModel() {
		List<ProductRecordNode> recs = new ArrayList<ProductRecordNode>();
		try {
			//add each product -- except product 10001 -- to the list
			for(ProductInfo rec : sysInf.getProductInfoList()) {
				if(rec.getId() != 10001) {
					recs.add(new ProductRecordNode(rec));
				}
			}
		}
		catch (AMException ex) {
			MessageDialogs.showErrorDialogAndLog(ex);
		}

		return recs.toArray(new ProductRecordNode[recs.size()]);
	}
	
	/*
	 * gets the children of the node
	 */
	private Node[] getChildNodes(ProductRecordNode node) {
		ProductInfo model = (ProductInfo)node.model;

		try {
			//add comp info list as children; if the comp doesn't have user-defined tables,
			//don't add it to the tree model
			List<CompInfo> infos = sysInf.getCompInfoListForProduct(model);
			for(int i=0; i<infos.size(); i++) {
				CompInfo info = infos.get(i);
				
				if(doesApply(info.getProdId(), info.getName())) {
					CompInfoNode node2 = new CompInfoNode(info);
					node2.keyValues = new Object[]{info.getId(), info.getVersionKey()};
					node.addChild(node2);
				}
			}
		}
		catch (AMException ex) {
			MessageDialogs.showErrorDialogAndLog(ex);
		}

		return node.getChildren();
	}

	/*
	 * determines whether the given product and component name is the one containing user-defined tables
	 */
	private boolean doesApply(int prodId, String compName) {
		if(prodId != 10001) return compName.equals("<User Tables>"); //$NON-NLS-1$
		else return true;
	}
	
	/*
	 * build child nodes for a component
	 */
	private Node[] getChildNodes(CompInfoNode node) {
		CompInfo model = (CompInfo)node.model;
		
		//for this component, get the table infos; then if it's for the system tables, add only those tables, if the
		//comp is for the user tables, then add only those tables, and if it's for generic zen files, then add all of
		//them; get the table def record so that we can get the tab def id and tab version number that make
		//the unique key
		try {
			List<TableInfo> infos = sysInf.getTableInfoListForProduct(model.getProdId(), model.getProdVerKey());
			
			if(model.isSystemTableComp()) {
				for(TableInfo info : infos) {
					if(info.isSystemTable()) {
						TableInfoNode node2 = new TableInfoNode(info);
						TableDefRecord tdr = sysInf.getTableDefRecordForTable(info);
						node2.keyValues = new Object[]{info.getId(), tdr.getTabVersionKey(), tdr.getTabDefId()};
						node.addChild(node2);
					}
				}
			}
			else if(model.isUserTableComp()) {
				for(TableInfo info : infos) {
					if(info.isTableBased() && !info.isSystemTable()) {
						TableInfoNode node2 = new TableInfoNode(info);
						node2.keyValues = new Object[]{info.getId(), info.getVersionKey(), info.getTableDefId()};
						node.addChild(node2);
					}
				}
			}
			else if(model.isGenericZenFilesComp()) {
				for(TableInfo info : infos) {
					TableInfoNode node2 = new TableInfoNode(info);
					node2.keyValues = new Object[]{info.getId(), info.getVersionKey(), info.getTableDefId()};
					node.addChild(node2);
				}
			}
		}
		catch (AMException ex) {
			MessageDialogs.showErrorDialogAndLog(ex);
		}
		
		return node.getChildren();
	}

	/*
	 * gets children for the data fields
	 */
	private Node[] getChildNodes(TableInfoNode node) {
		TableInfo model = (TableInfo)node.model;

		try {
			for(DatFldRecord rec : sysInf.getDatFldRecordsForTab(model.getId(), model.getVersionKey())) {
				if(DataTypeQuerySupport.isTypeSupportInQuerys(rec)) {
					node.addChild(new DataFieldRecordNode(rec));
				}
			}
		}
		catch (AMException ex) {
			MessageDialogs.showErrorDialogAndLog(ex);
		}

		return node.getChildren();
	}

	/*
	 * provides the labels for each row of the tree
	 */
	class LabelProvider extends ColumnLabelProvider {
		@Override
		public Image getImage(Object element) {
			//no images in the tree
			return null;
		}

		@Override
		public String getText(Object element) {
			if(element == null) return ""; //$NON-NLS-1$
			else return ((Node)element).getName();
		}
	}
	
	/*
	 * content provider for the viewer
	 */
	class ContentProvider implements ITreeContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			return treeModel;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if(parentElement instanceof ProductRecordNode) {
				return getChildNodes((ProductRecordNode)parentElement);
			}
			else if(parentElement instanceof CompInfoNode) {
				return getChildNodes((CompInfoNode)parentElement);
			}
			else if(parentElement instanceof TableInfoNode) {
				return getChildNodes((TableInfoNode)parentElement);
			}
			else {
				return new Object[]{};
			}
		}

		@Override
		public Object getParent(Object element) {
			return ((Node)element).getParent();
		}

		@Override
		public boolean hasChildren(Object element) {
			return ((Node)element).supportsChildren();
		}
	}

	/**
	 * data model for the DatFldRecord data
	 */
	private class DataFieldRecordNode extends Node {
		DataFieldRecordNode(DatFldRecord dfr) {
			super(dfr);
		}

		@Override
		boolean supportsChildren() {
			return false;
		}

		@Override
		public String getName() {
			return ((DatFldRecord)model).getDatFldName();
		}
	}
	
	/**
	 * data model for the TableInfo data
	 */
	private class TableInfoNode extends Node {
		TableInfoNode(TableInfo ti) {
			super(ti);
		}

		@Override
		boolean supportsChildren() {
			return true;
		}

		@Override
		public String getName() {
			TableInfo model = (TableInfo)this.model;
			if(model.isTableBased()) return model.getDesc();
			else return model.getLocation();
		}

		@Override
		public String toString() {
			return "TableInfoNode [getName()=" + getName() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * data model for the CompInfo data
	 */
	private class CompInfoNode extends Node {
		CompInfoNode(CompInfo ci) {
			super(ci);
		}

		@Override
		public String getName() {
			return ((CompInfo)model).getName();
		}

		@Override
		public String toString() {
			return "CompInfoNode [getName()=" + getName() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * data model for the ProductRecord data
	 */
	private class ProductRecordNode extends Node {
		ProductRecordNode(ProductInfo pr) {
			super(pr);
			keyValues = new Object[]{pr.getId(), pr.getVersionKey()};
		}

		@Override
		public String getName() {
			return ((ProductInfo)model).getName()+" "+OPEN_PAREN+getVersion()+CLOSE_PAREN; //$NON-NLS-1$
		}

		/*
		 * gets the product version string
		 */
		String getVersion() {
			return ((ProductInfo)model).getVersionKey(); 
		}

		@Override
		public String toString() {
			return "ProductRecordNode [getName()=" + getName() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * generic model class
	 */	
	public abstract class Node {
		protected Object model;
		protected Node parent;
		private List<Node> children = new ArrayList<Node>();
		private boolean selected = false;

		protected Object[] keyValues;

		public abstract String getName();

		/**
		 * constructor
		 * @param model
		 */
		Node(Object model) {
			this.model = model;
		}

		/*
		 * gets the key values that uniquely id this node
		 */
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
		
		Node[] getChildren() {
			return children.toArray(new Node[children.size()]);
		}
		
		void addChild(Node node) {
			children.add(node);
			node.setParent(this);
		}

		void setSelected(boolean flag) {
			selected = flag;
		}
		
		boolean supportsChildren() {
			return true;
		}

		boolean isSelected() {
			return selected;
		}

		void setAllChildrenSelected(boolean flag) {
			for(Node node : children) {
				node.setSelected(flag);
			}
		}
	}
}
