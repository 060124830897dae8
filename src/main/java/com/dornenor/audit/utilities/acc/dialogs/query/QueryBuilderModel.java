/*
 * Holds the state shared by the query dialog and its pages: the server, user and system interface
 * taken from the application context at construction, the file the dialog was opened for, the
 * files chosen on the file page, and the query text to execute. setSelectedFiles is
 * package-private, so only classes in this package can replace the selection.
 */
package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.BaseFile;
import com.dornenor.audit.systemaccess.User;
import com.dornenor.audit.utilities.acc.AppContext;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.ServerBaseFile;

import java.util.List;

public class  QueryBuilderModel {

    private QueryBuilderDialog dialog;
    private AMSystemInterface sysInf;
    private AMServer server;
    private User user;

    private BaseFile initFile;
    /**
     * Null until setSelectedFiles is called.
     */
    private List<BaseFile> selectedFiles;

    private String query;

    /**
     * Server and user are read once from the context, and the system interface is fetched for that
     * server; later changes to the context's current server or user do not reach this model.
     */
    public QueryBuilderModel(QueryBuilderDialog dialog, AppContext context, ServerBaseFile file) {
        this.dialog = dialog;
        server = context.getCurrentServer();
        user = context.getCurrentUser();
        sysInf = Controller.INSTANCE.getAMSystemInterface(server);
        initFile = file.getSystemFile();
    }

    public QueryBuilderDialog getDialog() {
        return dialog;
    }

    public AMServer getServer() {
        return server;
    }

    public User getUser() {
        return user;
    }

    public AMSystemInterface getSysInf() {
        return sysInf;
    }

    public BaseFile getInitFile() {
        return initFile;
    }

    void setSelectedFiles(List<BaseFile> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    public List<BaseFile> getSelectedFiles() {
        return selectedFiles;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
