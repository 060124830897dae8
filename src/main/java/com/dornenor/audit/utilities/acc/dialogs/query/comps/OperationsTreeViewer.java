/*
 * Presents auditable operations as a two-level JFace tree of groups and leaf operations, and turns
 * the user's selection into display text and query text. The constructor builds the model; a
 * runnable queued on the UI thread then sets it as input and preselects the Btrieve operations
 * group and the Btrieve errors group. Before either text method reads the model, markSelected
 * copies the viewer selection into the selected flags of every group and operation. Wholly
 * selected groups are then matched by context alone, while partly selected groups are matched by
 * individual operation codes. The nested content and label providers and the selection walks all
 * read the same treeModel array.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.comps;

import com.dornenor.audit.systemaccess.util.BtrieveErrorCodes;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryUtil;
import com.dornenor.audit.utilities.acc.model.AuditOp;
import com.dornenor.ui.util.MessageCatalog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class OperationsTreeViewer extends TreeViewer {

    // the text for the contexts in the Query

    private static final int AM_INTERNAL_DBMS_ID = 1;
    private static final int AM_MESSAGE_DBMS_ID = 2;
    private static final int PERVASIVE_SQLID = 3;

    private static final String AM_INTERNAL_ROOT = 
        MessageCatalog.getMsg("QueryOpGroupAmInternal.Name"); //$NON-NLS-1$
    private static final String AM_MESSAGE_DEBUG_ROOT =
        MessageCatalog.getMsg("QueryOpGroupAmDebugMessage.Name"); //$NON-NLS-1$
    private static final String AM_MESSAGE_ENGINE_ROOT =
        MessageCatalog.getMsg("QueryOpGroupAmEngineMessage.Name"); //$NON-NLS-1$
    private static final String AM_MESSAGE_ROOT = MessageCatalog.getMsg("QueryOpGroupAmMessage.Name"); //$NON-NLS-1$
    private static final String DORNENOR_ZEN_ROOT = MessageCatalog.getMsg("QueryOpGroupZenSql.Name"); //$NON-NLS-1$
    private static final String DORNENOR_ERRORS_ROOT = MessageCatalog.getMsg("QueryOpGroupZenError.Name"); //$NON-NLS-1$
    private static final String AM_START_OP = MessageCatalog.getMsg("QueryOpAmStart.Name"); //$NON-NLS-1$
    private static final String AM_STOP_OP = MessageCatalog.getMsg("QueryOpAmStop.Name"); //$NON-NLS-1$
    private static final String REQUEST_OP = MessageCatalog.getMsg("QueryOpRequest.Name"); //$NON-NLS-1$
    private static final String REPLY_OP = MessageCatalog.getMsg("QueryOpReply.Name"); //$NON-NLS-1$
    private static final String ERROR = MessageCatalog.getMsg("QueryOpError.Label"); //$NON-NLS-1$
    private static final String PERIOD = MessageCatalog.getMsg("Period.Separtor"); //$NON-NLS-1$
    
    
    
    
    // the keys for the contexts in the Query
    private static final String AM_INTERNAL_CONTEXT_KEY = "AM INTERNAL"; //$NON-NLS-1$
    private static final String AM_MESSAGE_DEBUG_CONTEXT_KEY = "AM DEBUG MESSAGE"; //$NON-NLS-1$
    private static final String AM_MESSAGE_ENGINE_CONTEXT_KEY = "AM ENGINE MESSAGE"; //$NON-NLS-1$
    private static final String AM_MESSAGE_CONTEXT_KEY = "AM MESSAGE"; //$NON-NLS-1$
    private static final String DORNENOR_ZEN_CONTEXT_KEY = "BTRIEVE"; //$NON-NLS-1$
    private static final String DORNENOR_ERRORS_CONTEXT_KEY = "ERRORS"; //$NON-NLS-1$
    
    /**
     * Leaves of the Btrieve operations group, in this display order; each leaf takes its code from
     * AuditOp.getOpCode().
     */
    private static final AuditOp[] BTRIEVE_AUDTI_OPS = {
            AuditOp.INSERT, 
            AuditOp.DELETE, 
            AuditOp.TRANS_BEGIN,
            AuditOp.TRANS_END,
            AuditOp.ABORT_TRANS,
            AuditOp.RESET,
            AuditOp.LOGIN,
            AuditOp.MODITY_BEFORE,
            AuditOp.MODITY_AFTER, 
            AuditOp.LOGOUT, 
            AuditOp.READ
        };
    
    /**
     * Root groups in display order; assigned once by populate and read by the content provider and
     * by every selection walk.
     */
    private OperationGroup[] treeModel;
    /**
     * Groups preselected when the tree first shows; createModel adds the Btrieve operations group
     * and the Btrieve errors group.
     */
    private List<OperationGroup> defaultOpGroups = new ArrayList<OperationGroup>();
    

    /**
     * OperationSelectionManager is given this viewer and the model's parent/child links, then
     * populate fills the tree asynchronously, so the tree is still empty when the constructor
     * returns.
     */
    public OperationsTreeViewer(Composite parent) {
        super(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        setContentProvider(new ContentProvider());
        setLabelProvider(new LabelProvider());
        new OperationSelectionManager(this);
        populate();
        
    }
    
    /**
     * Names of wholly selected groups come first, then each partly selected group's chosen
     * operations in group\operation form, all separated by ", ".
     */
    public String getSelectedTermValue(){
        // mark the selected for easier understanding
        markSelected();
        StringBuilder fullVal = new StringBuilder();
        fullVal.append(getAllSelectedValue());
        List<OperationGroup> onlyGroups = getOnlyOpsSelectedGroup();
        for (OperationGroup group : onlyGroups) {
            String groupVal = getGroupsOperationValue(group);
            // A separator is only needed when something already precedes this group, whether
            // whole-group names or an earlier partial group.
            if (fullVal.length() > 0) {
                fullVal.append(", "); //$NON-NLS-1$
            }
            fullVal.append(groupVal);
        }
        return fullVal.toString();
    }
    
    /**
     * Builds the clause by OR-ing one "idx 10" list covering all wholly selected groups with one
     * "idx 4" list per partly selected group. Example: the Btrieve group selected as a node plus
     * only the request leaf under the AM message group gives ( idx 10 values [ A ] or idx 4 values
     * [ B ] ), where A is buildOperationQuery(3, "BTRIEVE", -1) and B is buildOperationQuery(2,
     * "AM MESSAGE", 0).
     */
    public String getQueryContribution() {
        // mark the selected for easier understanding
        markSelected();
        StringBuilder fullClause = new StringBuilder();
        fullClause.append(getAllSelectedClause());
        List<OperationGroup> onlyGroups = getOnlyOpsSelectedGroup();
        for (OperationGroup group : onlyGroups) {
            String groupClause = getGroupsOperationClause(group);
            if (fullClause.length() > 0) {
                fullClause.append(" or "); //$NON-NLS-1$
            }
            fullClause.append(groupClause);
        }
        // Parentheses wrap only a non-empty clause, so an empty result stays an empty string
        // instead of becoming "(  )".
        if (fullClause.length() > 0){
            fullClause.insert(0, "( "); //$NON-NLS-1$
            fullClause.append(" )"); //$NON-NLS-1$
        }
        
        return fullClause.toString();
    }
    
    /**
     * The defaults are applied by the runnable that populate queues, so an empty selection set
     * before that runnable has run is replaced by the defaults afterwards.
     */
    public void clearDefaultSelections() {
        StructuredSelection sel = new StructuredSelection(Collections.emptyList());
        setSelection(sel);
    }
    
    private String getAllSelectedValue(){
        // groups selected as a whole or with all children selected
        List<OperationGroup> allSelected = getAllSelectedGroups();
        if (allSelected.size() == 0){
            return ""; //$NON-NLS-1$
        }
        StringBuilder fullValue = new StringBuilder();
        // Names are joined with ", " only between entries, leaving no trailing separator.
        for (int i = 0; i < allSelected.size(); i++){
            OperationGroup group = allSelected.get(i);
            fullValue.append(group.name);
            if (i < allSelected.size() - 1){
                fullValue.append(", "); //$NON-NLS-1$
            }
        }
        return fullValue.toString();
    }

    /**
     * All wholly selected groups share one "idx 10" list; each entry passes -1 rather than an
     * operation code, so it is built from the group's dbms id and context key alone.
     */
    private String getAllSelectedClause(){
        List<OperationGroup> allSelected = getAllSelectedGroups();
        if (allSelected.size() == 0){
            return ""; //$NON-NLS-1$
        }
        StringBuilder fullClause = new StringBuilder();
        // create the clause
        fullClause.append("idx 10 values [ "); //$NON-NLS-1$
        for (int i = 0; i < allSelected.size(); i++){
            OperationGroup group = allSelected.get(i);
            String opClause = QueryUtil.buildOperationQuery(group.dbmsId, group.contextKey, -1);
            fullClause.append(opClause);
            if (i < allSelected.size() - 1){
                fullClause.append(" , "); //$NON-NLS-1$
            }
        }
        fullClause.append(" ]"); //$NON-NLS-1$
        return fullClause.toString();
    }
    
    /**
     * Error leaves are written with the error label and their numeric code rather than their long
     * label, e.g. a selected error code 3 gives the errors group name, a backslash, the error
     * label, a space and 3; other leaves give the group name, a backslash and the leaf name.
     */
    private String getGroupsOperationValue(OperationGroup group) {
        List<Operation> ops = group.getSelectedChildren();
        StringBuilder fullVal = new StringBuilder();
        for (int x = 0; x < ops.size(); x++) {
            
            Operation op = ops.get(x);
            // special case for errors
            if (op.getParent().name.equalsIgnoreCase(DORNENOR_ERRORS_ROOT)){
                fullVal.append(op.getParent().name 
                        + "\\" + ERROR + " " + op.getOpCode()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else{
                fullVal.append(op.getParent().name + "\\" + op.getName());                 //$NON-NLS-1$
            }
            if (x < ops.size() - 1) {
                fullVal.append(", "); //$NON-NLS-1$
            }
        }
        return fullVal.toString();
    }
    
    /**
     * Each chosen operation becomes one entry built from the group's dbms id, the group's context
     * key and the operation's own code, all inside a single "idx 4" list for this group.
     */
    private  String getGroupsOperationClause(OperationGroup group) {
        List<Operation> ops = group.getSelectedChildren();
        StringBuilder fullClause = new StringBuilder();
        fullClause.append("idx 4 values [ "); //$NON-NLS-1$
        for (int x = 0; x < ops.size(); x++) {
            Operation op = ops.get(x);
            fullClause.append(
                    QueryUtil.buildOperationQuery(group.dbmsId, group.contextKey, op.opCode));
            if (x < ops.size() - 1) {
                fullClause.append(" , "); //$NON-NLS-1$
            }
        }
        fullClause.append(" ]"); //$NON-NLS-1$
        return fullClause.toString();
    }
    
    // get the groups that have only selected leaf ops selected
    private List<OperationGroup> getOnlyOpsSelectedGroup() {
        List<OperationGroup> onlyGroups = new ArrayList<OperationGroup>();
        for (OperationGroup group : treeModel) {
            // A group qualifies when some but not all of its leaves are selected; a group with
            // every leaf selected is collected by getAllSelectedGroups instead.
            if (!group.allChildrenSelected() 
                    && group.getSelectedChildren().size() > 0) {
                onlyGroups.add(group);
            }
        }
        return onlyGroups;
    }
    
    /**
     * Collects groups selected as a node or with every leaf selected. Because allChildrenSelected
     * compares counts, a group with no leaves counts as fully selected, as the errors group would
     * if BtrieveErrorCodes returned no codes.
     */
    private List<OperationGroup> getAllSelectedGroups() {
        List<OperationGroup> onlyGroups = new ArrayList<OperationGroup>();
        for (OperationGroup group : treeModel) {
            if (group.isSelected() || group.allChildrenSelected()) {
                onlyGroups.add(group);
            }
        }
        return onlyGroups;
    }
    
    
    /**
     * Flags persist on the model objects between calls, so stale ones from an earlier call must be
     * cleared before the current selection is applied. Any selected element that is not an
     * OperationGroup is cast to Operation, which holds because the content provider only yields
     * these two types.
     */
    private void markSelected(){
        // reset all flags, then mark what is selected in the tree
        for (OperationGroup og : treeModel){
            og.selected = false;
            og.setAllChildrenSelection(false);
        }
        List<?> selected = ((IStructuredSelection)getSelection()).toList();
        for (Object obj : selected){
            if (obj instanceof OperationGroup){
                ((OperationGroup)obj).selected = true;
            }
            else{
                ((Operation)obj).selected = true;
            }
        }
    }
        

    /**
     * treeModel is assigned synchronously, so the text methods can walk it even before the tree
     * shows; setting the input and the default selection is queued with asyncExec and runs later
     * on the UI thread.
     */
    private void populate() {
        final List<OperationGroup> groups = createModel();
        treeModel = groups.toArray(new OperationGroup[groups.size()]);
        getTree().getDisplay().asyncExec(new Runnable() {
            
            @Override
            public void run() {
                setInput(treeModel);
                selectDefaults();
            }
        });
    }

    /**
     * Passing true as reveal makes the viewer scroll the preselected groups into view.
     */
    private void selectDefaults() {
        super.setSelection(new StructuredSelection(defaultOpGroups),
                true);
    }
    
    /**
     * Builds the six root groups in display order and records the two Btrieve groups in
     * defaultOpGroups; each AM group has two leaves with the fixed codes 0 and 1.
     */
    private List<OperationGroup> createModel() {
                
        List<OperationGroup> groups = new ArrayList<OperationGroup>();
        
        OperationGroup zenSqlGroup = new OperationGroup(DORNENOR_ZEN_ROOT, PERVASIVE_SQLID, DORNENOR_ZEN_CONTEXT_KEY);        
        for (AuditOp op : BTRIEVE_AUDTI_OPS){
            zenSqlGroup.addOperation(new Operation(op, op.getOpCode()));
        }
        groups.add(zenSqlGroup);
        defaultOpGroups.add(zenSqlGroup);
        
      
        OperationGroup zenErrorGroup = new OperationGroup(DORNENOR_ERRORS_ROOT, PERVASIVE_SQLID, DORNENOR_ERRORS_CONTEXT_KEY);   
               
        int[] zenSqlErrors = BtrieveErrorCodes.INSTANCE.getErrorCodes();
        
        for (int x = 0 ; x < zenSqlErrors.length; x++){
            int zenErrorCode = zenSqlErrors [x];
            NumberFormat ni = NumberFormat.getIntegerInstance();
            // Each error leaf's label is the code formatted with the default locale's integer
            // format, then the PERIOD text, a space and the error message; its op code is the raw
            // error number.
            String errorText = ni.format(zenErrorCode) 
                    + PERIOD + " " + BtrieveErrorCodes.INSTANCE.getMessage(zenErrorCode);    //$NON-NLS-1$
            zenErrorGroup.addOperation(new Operation(errorText, zenErrorCode));
        }
        groups.add(zenErrorGroup);
        
        defaultOpGroups.add(zenErrorGroup);
        
        
        OperationGroup amInternalGroup = new OperationGroup(AM_INTERNAL_ROOT, AM_INTERNAL_DBMS_ID, AM_INTERNAL_CONTEXT_KEY);
        amInternalGroup.addOperation(new Operation(AM_START_OP, 0));
        amInternalGroup.addOperation(new Operation(AM_STOP_OP, 1));
        groups.add(amInternalGroup);
        
        OperationGroup amDebugMessageGroup = new OperationGroup(AM_MESSAGE_DEBUG_ROOT, AM_MESSAGE_DBMS_ID, AM_MESSAGE_DEBUG_CONTEXT_KEY);
        amDebugMessageGroup.addOperation(new Operation(REQUEST_OP, 0));
        amDebugMessageGroup.addOperation(new Operation(REPLY_OP, 1));
        groups.add(amDebugMessageGroup);
    
        // The three AM message groups reuse the same request/reply labels and codes; only the
        // context key tells them apart in the query.
        OperationGroup amEngineMessageGroup = new OperationGroup(AM_MESSAGE_ENGINE_ROOT, AM_MESSAGE_DBMS_ID, AM_MESSAGE_ENGINE_CONTEXT_KEY);
        amEngineMessageGroup.addOperation(new Operation(REQUEST_OP, 0));
        amEngineMessageGroup.addOperation(new Operation(REPLY_OP, 1));
        groups.add(amEngineMessageGroup);
    
        OperationGroup amMessageGroup = new OperationGroup(AM_MESSAGE_ROOT, AM_MESSAGE_DBMS_ID, AM_MESSAGE_CONTEXT_KEY);
        amMessageGroup.addOperation(new Operation(REQUEST_OP, 0));
        amMessageGroup.addOperation(new Operation(REPLY_OP, 1));
        groups.add(amMessageGroup);
    
        return groups;
    
    }

    /**
     * Internal model object (Node)
     *
     */
    class OperationGroup {
        
        private String name; 
        private int dbmsId;
        private String contextKey;
        private List<Operation> children = new ArrayList<Operation>();
        /**
         * Set to true by markSelected only when the group node itself is in the viewer selection,
         * and reset to false at the start of every markSelected call.
         */
        private boolean selected = false;

        /**
         * aContext is stored as the group's dbms id.
         */
        public OperationGroup(String aName, int aContext, String aContextKey) {
            name = aName; 
            dbmsId = aContext; 
            contextKey = aContextKey;
        }
        
        /**
         * The back-link lets a leaf report its group's dbms id and context key and lets the
         * selection manager find its parent.
         */
        public void addOperation(Operation op) {
            op.parent = this;
            children.add(op);            
        }
        
        /**
         * True when every leaf is selected, and also when the group has no leaves, since both
         * counts are then zero.
         */
        public boolean allChildrenSelected(){
            return getSelectedChildren().size() == children.size();
        }
        
        /**
         * Returns a new list on each call, in the order the leaves were added.
         */
        public List<Operation> getSelectedChildren() {
            List<Operation> selectedChildren = new ArrayList<Operation>();
            for (Operation op : children) {
                if (op.isSelected()) {
                    selectedChildren.add(op);
                }
            }
            return selectedChildren;
        }
        
        public void setAllChildrenSelection(boolean selection) {
            for (Operation op : children) {
                op.selected = selection;
            }
        }
        
        public boolean isSelected() {
            return selected;
        }

        @Override
        public String toString() {
            return "OperationGroup [name=" + name + "]"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        
    }
    
    /**
     * Internal model object (Leaf)
     *
     */
    class Operation {
        
        private Object op;
        private String name;
        private int opCode;
        private OperationGroup parent;
        private boolean selected = false;
        
        /**
         * name is fixed here from op.toString(), so op must not be null; for error leaves op is
         * the formatted code-and-message string.
         */
        public Operation(Object op, int opCode){
            this.op = op;
            this.opCode = opCode;
            name = op.toString();
        }

        public Object getOp() {
            return op;
        }

        public String getName() {
            return name;
        }

        /**
         * Reads through parent, which stays null until the leaf is passed to
         * OperationGroup.addOperation.
         */
        public String getContextKey() {
            return parent.contextKey;
        }

        public int getDbmsId() {
            return parent.dbmsId;
        }

        public int getOpCode() {
            return opCode;
        }

        public OperationGroup getParent() {
            return parent;
        }
        
        public boolean isSelected() {
            return selected;
        }

        @Override
        public String toString() {
            return "Operation [op=" + op + ", name=" + name + ", opCode=" + opCode + ", parent=" + parent + ", selected=" + selected + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        }
        
    }
    
    /**
     * Content Provider
     *
     */
    class ContentProvider implements ITreeContentProvider {

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IContentProvider#dispose()
         */
        @Override
        public void dispose() {
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
         */
        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
         */
        @Override
        public Object[] getElements(Object inputElement) {
            // Ignores the input element and returns treeModel, so the roots always match the model
            // the selection walks use.
            return treeModel;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
         */
        @Override
        public Object[] getChildren(Object parentElement) {
            if (parentElement instanceof OperationGroup) {
                OperationGroup parent = (OperationGroup)parentElement;
                // Returns a new array of the group's leaves; leaves themselves have no children.
                return parent.children.toArray(new Operation[parent.children.size()]);
            }
            return new Object[0];
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
         */
        @Override
        public Object getParent(Object element) {
            if (element instanceof Operation) {
                return ((Operation)element).parent;
            }
            return null;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
         */
        @Override
        public boolean hasChildren(Object element) {
            return element instanceof OperationGroup;
        }
        
    }
    
    /**
     * Label Provider
     *
     */
    class LabelProvider extends ColumnLabelProvider {
        
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ColumnLabelProvider#getImage(java.lang.Object)
         */
        @Override
        public Image getImage(Object element) {
            //TODO: create icons for this
            return null;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
         */
        @Override
        public String getText(Object element) {
            if(element == null) {
                return ""; //$NON-NLS-1$
            }
            else if (element instanceof OperationGroup) {
                return ((OperationGroup)element).name;
            }
            else if (element instanceof Operation) {
                // Gives the same text as Operation.getName, because name was taken from
                // op.toString() at construction.
                return ((Operation)element).op.toString();
            }
            else{
                return element.toString();
            }
        }
    }
    
    /**
     * Supplies TreeSelectionManager with the model's links: groups have no parent and leaves have
     * no children.
     */
    class OperationSelectionManager extends TreeSelectionManager {

        OperationSelectionManager(TreeViewer t) {
            super(t);
        }
        @Override
        protected Object getParent(Object child) {
            if (child instanceof OperationGroup) {
                return null;
            }
            return ((Operation)child).getParent();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected List<Operation> getChildren(Object parent) {
            if (parent instanceof OperationGroup) {
                // Returns the group's own children list rather than a copy, so changes made
                // through it alter the model.
                return ((OperationGroup)parent).children;
            }
            return null;
        }
     }
}
