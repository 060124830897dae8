package com.dornenor.audit.utilities.acc.views.auditfiles;

import com.dornenor.audit.utilities.acc.actions.SelectedFacetDeleteAction;
import com.dornenor.audit.utilities.acc.model.AuditGroup;
import com.dornenor.audit.utilities.acc.model.Schema;
import com.dornenor.audit.utilities.acc.model.facets.Facet;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Composite;

/**
 * This class represents the tree view of the table audit groups.
 */
public class TablesTreeView extends AuditFilesTreeView {

    /**
     * Constructor for the TablesTreeView.
     * 
     * @param parent the parent composite
     */
    public TablesTreeView(Composite parent) {
        super(parent, "auditConfigTablesView");
    }

    /** {@inheritDoc} */
    protected void addActionsForFacet(Facet facet, MenuManager menuMgr) {
        if (facet instanceof Schema) {
            createMenuForSchema((Schema) facet, menuMgr);
        } else if (facet instanceof AuditGroup) {
            createMenuForGroup((AuditGroup) facet, menuMgr);
        } 
    }
    
    /**
     * Create the context menu for the specified schema.
     *
     * @param schema The schema
     * @param menuMgr The menu manager
     */
    private void createMenuForSchema(
            Schema schema, MenuManager menuMgr) {
        menuMgr.add(new NewTableGroupAction(schema));
        menuMgr.add(new SelectedFacetDeleteAction(schema));
        menuMgr.add(new Separator());
        menuMgr.add(new SchemaPropertyAction(schema));
    }

    /**
     * Create the context menu for the specified audit group.
     *
     * @param auditGroup The audit group
     * @param menuMgr The menu manager
     */
    private void createMenuForGroup(
            AuditGroup auditGroup, MenuManager menuMgr) {
        // edit group action
        menuMgr.add(new EditTableGroupAction(auditGroup));
        menuMgr.add(new SelectedFacetDeleteAction(auditGroup));
    }
    

}
