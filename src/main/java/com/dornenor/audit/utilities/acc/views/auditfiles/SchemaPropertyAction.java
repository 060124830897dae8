/*
 * A JFace action that, when run, opens the schema property dialog for the product info of the
 * schema it was built with, parented to the shell that is active at that moment.
 */
package com.dornenor.audit.utilities.acc.views.auditfiles;

import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.utilities.acc.dialogs.props.schema.SchemaPropertyDialog;
import com.dornenor.audit.utilities.acc.model.Schema;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The Class SchemaPropertyAction.
 */
public class SchemaPropertyAction extends Action {

    /** The schema field. */
    private Schema schema;
    
    /**
     * Constructor.
     *
     * @param schema The schema
     */
    public SchemaPropertyAction(Schema schema) {
        // The action's label comes from the message catalog key, not a fixed string.
        super(MessageCatalog.getMsg("PropsAction.Text"));
        // The schema is first used only when the action runs, so a null schema fails at run time
        // rather than here.
        this.schema = schema;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Product info is read on each run, not at construction, so it follows the schema's
        // current state.
        ProductInfo product = schema.getProductInfo();
        Shell shell = Display.getDefault().getActiveShell();
        // show the schema property dialog
        SchemaPropertyDialog spd = new SchemaPropertyDialog(shell, product);
        spd.open();
    }
}
