package com.dornenor.audit.utilities.acc.views.server;

import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.ArchiveFileSet;
import com.dornenor.audit.utilities.acc.model.IServerMember;
import com.dornenor.audit.utilities.acc.model.SavedQuerySet;
import com.dornenor.audit.utilities.acc.model.facets.FacetRoot;
import com.dornenor.audit.utilities.acc.model.facets.FacetSet;
import com.dornenor.audit.utilities.acc.model.facets.IFacet;
import com.dornenor.audit.utilities.acc.model.facets.IFacetChangeEvent;
import com.dornenor.audit.utilities.acc.model.facets.IFacetSet;
import com.dornenor.audit.utilities.acc.util.ACCTaskExecutor;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Display;

public class ServerAsyncContentProvider extends ServerContentProvider {

	private final static int WAIT_MS = 2000;
	private Display display;
	private Map<PlaceHolder,Object> getMap = new ConcurrentHashMap<PlaceHolder,Object>();
	private Map<PlaceHolder,Object> hasMap = new ConcurrentHashMap<PlaceHolder,Object>();
	
	public ServerAsyncContentProvider(Display display) {
		this.display = display;
	}
	
	@Override
	public Object getParent(Object element) {
		if (element instanceof PlaceHolder)
			return ((PlaceHolder)element).getElement();
		else if (element instanceof IFacet)
			return ((IFacet)element).getParent();
		else
			return null;
	}
	
	@Override
	/*
	 * Returns children of the tree node represented by element, in an async fashion.
	 * 
	 * @param element The element for which children are desired. Note that the
	 * element MUST be an IFacetSet. 
	 */
	public Object[] getChildren(Object element) {
				
		/*
		 * If the child node is a PlaceHolder, we have an error
		 */
		if (element instanceof PlaceHolder)
			return new Object[0];
			
		/*
		 * If the element isn't a facet set it must be a custom object which 
		 * has been added to the tree for custom purposes. If so, don't return 
		 * any children.
		 */
		if (!(element instanceof IFacetSet))
			return new Object[0];
		
		if (element instanceof IServerMember) {
			Controller.INSTANCE.getContext().setCurrentServer(((IServerMember)element).getServer());
		}
		
		/*
		 * If the element is a server, do not return any children if its not logged
		 * in.
		 */
		if (element instanceof AMServer && !isLoggedIn((AMServer)element))
			return new Object[0];
		
		PlaceHolder placeHolder = PlaceHolder.findPlaceHolder(getMap, element);
		if (placeHolder != null)
			return (Object[])placeHolder.getValue();
		
		/*
		 * Create a new PlaceHolder, whose value is initially an empty array,
		 * and execute the getChildren operation asynchronously.
		 */
		placeHolder = new PlaceHolder(viewer,element,getMap,new Object[0]);
		getMap.put(placeHolder,element);
		AsyncTask gcRunnable = new AsyncGetChildren(display,element,placeHolder);
		ACCTaskExecutor.INSTANCE.execute(gcRunnable);		
		
		/*
		 * Wait for the getChildren operation to complete. If it doesn't in a 
		 * predefined amount of time, return a PlaceHolder.
		 */		
		synchronized (gcRunnable) {
			try {
				if (!gcRunnable.hasCompleted())
					gcRunnable.wait(WAIT_MS);
			} catch (InterruptedException ex) {}
			if (!gcRunnable.hasCompleted()) {
				gcRunnable.setHasPlaceHolder(true);
				return new Object[] {placeHolder};
			}
		}
		
		/*
		 * getChildren completed. If there was a problem, show and log the
		 * error. Then drop the place holder and return the result.
		 */
		Exception ex = gcRunnable.getException();
		if (ex != null) {
			MessageDialogs.showErrorDialogAndLog(ex);			
		}
				
		getMap.remove(placeHolder);
		return (Object[])gcRunnable.getResult();
	}

	@Override
	public boolean hasChildren(Object element) {
		
		/*
		 * An archive file node always has children. Ditto for a 
		 * saved queries node.
		 */
		if (element instanceof ArchiveFileSet || element instanceof SavedQuerySet)
			return true;
		
		/*
		 * If the child node is a PlaceHolder, we have an error. Also, if the 
		 * element isn't a facet set it must be a custom object which has been 
		 * added to the tree for custom purposes. If either, return false.
		 */		
		if (element instanceof PlaceHolder || !(element instanceof IFacetSet))
			return false;
		
		PlaceHolder placeHolder = PlaceHolder.findPlaceHolder(hasMap, element);
		if (placeHolder != null)
			return ((Boolean)placeHolder.getValue()).booleanValue();

		placeHolder = PlaceHolder.findPlaceHolder(getMap, element);
		if (placeHolder != null)
			return ((Object[])placeHolder.getValue()).length > 0;
		
		/*
		 * Create a new PlaceHolder, whose value is initially 'true,' and 
		 * execute the hasChildren operation asynchronously.
		 */
		placeHolder = new PlaceHolder(viewer,element,hasMap,Boolean.TRUE);
		hasMap.put(placeHolder,element);
		AsyncTask hcRunnable = new AsyncHasChildren(display,element,placeHolder);
		ACCTaskExecutor.INSTANCE.execute(hcRunnable);
		
		/*
		 * Wait for the hasChildren operation to complete. If it doesn't in a
		 * predefined amount of time, return 'true'.
		 */		
		synchronized (hcRunnable) {
			try {
				if (!hcRunnable.hasCompleted())
					hcRunnable.wait(WAIT_MS);
			} catch (InterruptedException ex) {}
			if (!hcRunnable.hasCompleted()) {
				hcRunnable.setHasPlaceHolder(true);
				return true;
			}
		}
		
		/*
		 * hasChildren completed. Return the result. 
		 */
		hasMap.remove(placeHolder);
		return ((Boolean)hcRunnable.getResult()).booleanValue();
	}

	@Override
	public void facetChanged(final IFacetChangeEvent event) 	{
		
		/*
		 * If we're already on this processing (main) thread, update the UI
		 * directly...
		 */
		if (Display.getCurrent() != null) {
			super.facetChanged(event);
		}

		/*
		 * Else, spawn an update via the applicable view's display
		 */
		else {
			display.asyncExec(new Runnable() {
				public void run() {
					ServerAsyncContentProvider.super.facetChanged(event);
				}
			});
		}
		
	}
	
	/**
	 * Removes a place holder from the tree (when an error occurs)
	 * 
	 * @param parent The parent facet set from which the place holder is to be removed
	 * @param placeHolder The placeholder to be removed
	 */
	private void removePlaceHolder(FacetSet parent, PlaceHolder placeHolder) {
		FacetRoot facetRoot = (FacetRoot) parent.getFacetRoot();
		try {
			parent.removeFacet(placeHolder);
		} catch (Exception ignore) {}
		facetRoot.fireFacetChangeEvent(placeHolder, this, IFacetChangeEvent.POST_REMOVE_FROM_PARENT);		
	}
	
	/**
	 * The superclass for asynchronous operations.
	 * 
	 */
	abstract class AsyncTask implements Runnable {
		protected boolean hasPlaceHolder = false;
		protected Object result;
		protected AtomicBoolean completed = new AtomicBoolean();
		protected Exception ex;
		
		void setHasPlaceHolder(boolean hasPlaceHolder) {
			this.hasPlaceHolder = hasPlaceHolder;
		}
		
		Object getResult() {
			return result;
		}
		
		boolean hasCompleted() {
			return completed.get();
		}
		
		Exception getException() {
			return ex;
		}
	}
	
	/**
	 * This class implements asynchronous behavior for the getChildren method.
	 * 
	 */
	class AsyncGetChildren extends AsyncTask {

		private Display display;
		private Object element;
		private PlaceHolder holder;
		
		AsyncGetChildren(Display display, Object element, PlaceHolder holder) {
			this.display = display;
			this.element = element;
			this.holder = holder;
		}
		
		public void run() {
			
			Object[] items = null;
			
			try {
				FacetRoot.enableFacetChangeEvent(false);
				IFacetSet parent = (IFacetSet)element;			
				List<Object> list = new LinkedList<Object>();
				Iterator<IFacet> iter = parent.getIterator();
				while (iter.hasNext())
					list.add(iter.next());
				items = list.toArray();
		    } catch (Exception e) {
		    	ex = e;
		    	items = new Object[0];
		    } finally {
		    	FacetRoot.enableFacetChangeEvent(true);
		    	
		    	result = items;
		    	completed.set(true);
		    	synchronized (this) {
		    		this.notify();
		    	}			
				
			    if (hasPlaceHolder) {
			    	if (ex != null) {
			    		getMap.remove(holder);
			    		removePlaceHolder((FacetSet)element,holder);
			    		MessageDialogs.showErrorDialogAndLog(null,MessageCatalog.getMsg("Message.ErrorLoading.Msg",((IFacet)element).getName()),ex);		    		
			    	} else
			    		display.asyncExec(new UpdateResult(holder,items));	
			    }
		    }    	
		}		
	}
	
	/**
	 * This class implements asynchronous behavior for the hasChildren method.
	 * 
	 */
	class AsyncHasChildren extends AsyncTask {

		private Display display;
		private Object element;
		private PlaceHolder holder;
		
		AsyncHasChildren(Display display, Object element, PlaceHolder holder) {
			this.display = display;
			this.element = element;
			this.holder = holder;
		}
				
		public Object getElement() {
			return element;
		}
		
		public void run() {
			Boolean bool = Boolean.FALSE;
			try {
				FacetRoot.enableFacetChangeEvent(false);
				bool = new Boolean(true);
		    } catch (Exception ex) {
		    	bool = false;
		    } finally {
		    	FacetRoot.enableFacetChangeEvent(true);
		    	
		    	result = bool;
		    	completed.set(true);
		    	
		    	synchronized (this) {
		    		this.notify();
		    	}	
			    
			    if (hasPlaceHolder)
					display.asyncExec(new UpdateResult(holder,bool));	
		    }
		}		
	}
	
	/**
	 * This class implements the updating of the PlaceHolder. The run method
	 * of the class runs on the UI thread when the asyncExec method of the
	 * Display is called.
	 * 
	 */
	class UpdateResult implements Runnable {
		
		private PlaceHolder holder;
		private Object value;
		
		UpdateResult(PlaceHolder holder, Object value) {
			this.holder = holder;
			this.value = value;
		}
		
		public void run() {
			
			/*
			 * Store the actual value, which refreshes the element in the viewer.
			 */
			holder.setValue(value);
		}		
	}
}
