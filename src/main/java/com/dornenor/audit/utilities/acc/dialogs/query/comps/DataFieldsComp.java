package com.dornenor.audit.utilities.acc.dialogs.query.comps;

import com.dornenor.audit.systemaccess.DatFldRecord;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderModel;
import com.dornenor.audit.utilities.acc.dialogs.query.TitledAllPanel;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * The data fields comp. This contains the tree widget that may be checked by the user to select all the data fields
 * that are going to have the Query applied to.
 */
public class DataFieldsComp extends TitledAllPanel {

    private DataFieldsTreeViewer dataFieldsViewer;

    /**
     * Creates a new <code>DataFieldsComp</code>.
     * 
     * @param parent
     *            <code>Composite</code> that is the parent of this comp.
     * @param title
     *            The title for the panel.
     * @param allSelected
     *            Indicates whether the top-level 'All' option should be selected or not.
     * @param data
     *            The data for the dialog.
     */
    public DataFieldsComp(Composite parent, String title, boolean allSelected, QueryBuilderModel data) {
        super(parent, title, allSelected, data);
    }

    public DataFieldsTreeViewer getViewer() {
        return dataFieldsViewer;
    }

    @Override
    protected void createContent(Composite parent) {
        QueryBuilderModel queryModel = (QueryBuilderModel) data;
        dataFieldsViewer = new DataFieldsTreeViewer(parent, queryModel.getSysInf());
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.widthHint = 250;
        gd.heightHint = 150;
        dataFieldsViewer.getTree().setLayoutData(gd);
    }

    public boolean isDataFieldSelected(Object element) {
        return dataFieldsViewer.isDataFieldSelected(element);
    }

    public DatFldRecord getDataFieldRecord(Object element) {
        return dataFieldsViewer.getDataFieldRecord(element);
    }

    public DatFldRecord getSelectedDataFieldRecord() {
        return dataFieldsViewer.getSelectedDataFieldRecord();

    }

    public String getQueryContribution() {
        return dataFieldsViewer.getQueryContribution();
    }
}
