package com.dornenor.audit.utilities.acc.dialogs.query.comps;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderModel;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Process panel of the query builder, listing the process names of the init file.
 * 
 *
 */
public class ProcessComp extends AbstractBaseButtonComp {
    
    private static final int PROCESS_IDX = 13;
    
    /**
     * Create the panel using the defaults.
     * 
     * @param parent parent Composite
     * @param modelData Object that includes the info to build the panel  
     */
    public ProcessComp(Composite parent, QueryBuilderModel modelData) {
        this(parent, MessageCatalog.getMsg("QueryProcessComp.Title"), true, modelData); //$NON-NLS-1$
    }
    
    /**
     * Create the panel specifying a title, the allOption and model for the data.
     *  
     * @param parent the Composite parent 
     * @param name the title of the panel
     * @param requireLabelColumn flag passed on to the base panel
     * @param modelData Object that contains the data
     */
    public ProcessComp(Composite parent, String name, boolean requireLabelColumn, QueryBuilderModel modelData) {
        super(parent, name, requireLabelColumn, modelData, PROCESS_IDX);

    }
 
    /**
     * {@inheritDoc}
     */
    @Override
    protected List<String> getNames() throws AMException {
        QueryBuilderModel qm = (QueryBuilderModel) data;
        return qm.getSysInf().getProcessNamesInFile(qm.getInitFile());
    }
}
