package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * An action to copy a cell
 *
 */
public class CopyCellAction extends Action
{
    private Display display;
    private String text;
    
    /**
     * Constructs an Action to copy a cell
     * @param display the Display
     * @param text The text
     */
    public CopyCellAction(Display display, String text)
    {
        super(MessageCatalog.getMsg("Copy")); //$NON-NLS-1$
        this.display = display;
        this.text = text;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run()
    {
        Clipboard cb = new Clipboard(display);
        TextTransfer textTransfer = TextTransfer.getInstance();
        cb.setContents(new String[]{text},new Transfer[]{textTransfer});
        cb.dispose();
    }
}
