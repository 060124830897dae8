package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.ui.util.MessageCatalog;

/* Action for Archiving and then compressing the new archive */
public class ArchiveAndCompressAction extends ArchiveAction
{
    public ArchiveAndCompressAction()
    {
        super(MessageCatalog.getMsg("ArchiveAndCompressAction.Text"), true); //$NON-NLS-1$
    }
    
}
