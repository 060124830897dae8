package com.dornenor.audit.utilities.acc.util;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * ToastNotification is a small pop up window showing a message which
 * <ul>
 *  <li>hides itself after a timeout (default 7 sec),</li>
 *  <li>closes on mouse down,</li>
 *  <li>closes on Escape.</li>
 * </ul>
 * Toasts opened without a parent shell are stacked vertically at the
 * bottom right of the primary monitor.
 */
public class ToastNotification extends Window {
	/** Default timeout in milliseconds. */
	private static final int DEFAULT_TIMEOUT_MS = 7000; // 7s
	private String[] toasts;
	
	private Display display;
	
	private boolean closed;

	/** initialized to default. */
	private int timeoutMillis = DEFAULT_TIMEOUT_MS;

	private Label text;
	
	private boolean useDefaultLocation= false;
	
	private Point location;
	
	/**
	 * -1 means no open stacked toast, so the next one is placed at the bottom corner.
	 */
	private static int newY= -1;
	
	private static ToastNotification last;

	
	/**
	 * Opens a toast without parent shell above the last opened one.
	 * @param toastMessage <code>String</code>
	 */
	public static void showToast (final String toastMessage) {
		// run on the UI thread when called from elsewhere
		if (Display.getCurrent() == null) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					createAndOpenToast(toastMessage);
				}
			});
		}
		else {
			createAndOpenToast(toastMessage);
		}
	}


	
	/**
	 * Directly returns the toast to an external dispatcher, so that it can 
	 * handle position and vertical stacking based on current reference etc. 
	 * @param toastMessage <code>String</code>
	 * @param shell <code>Shell</code> from where this was called
	 * @param toastTimeoutMillis <code>int</code>
	 * @return ToastNotification instance
	 */
	public static ToastNotification showToast (final String toastMessage, final Shell shell, final int toastTimeoutMillis) {
		final ToastNotification toast= new ToastNotification (shell, toastMessage, toastTimeoutMillis);
		// True hands placement to the JFace default, ignoring the bottom-right stacking.
		toast.useDefaultLocation = true;
		toast.open();
		return toast;
	}

	
	/**
	 * Directly returns the toast to an external dispatcher, so that it can 
	 * handle position and vertical stacking based on current reference etc. 
	 * @param toastMessage <code>String</code>
	 * @param shell <code>Shell</code> from where this was called
	 * @param location <code>Point</code>
	 * @param toastTimeoutMillis <code>int</code>
	 * @return ToastNotification instance
	 */
	public static ToastNotification showToast (final String toastMessage, final Shell shell, final Point location, final int toastTimeoutMillis) {
		final ToastNotification toast= new ToastNotification (shell, toastMessage, toastTimeoutMillis);
		toast.useDefaultLocation = false;
		toast.location = location;
		toast.open();
		return toast;
	}

	
	/**
	 * Stacking only applies to toasts opened without a parent shell; the previous toast's top edge
	 * becomes the bottom reference for the next one.
	 */
	private static void createAndOpenToast(final String toastMessage) {
		if (last != null) {
			Rectangle b= last.getShell().getBounds();
			newY= b.y;
		}
		last = new ToastNotification (toastMessage);
		last.open();
		raiseToTop(last.getShell());
	}
	
	
	private static void raiseToTop (Shell shell) {
		// JFace clears the shell once the window is closed, so after a mouse dismiss this receives
		// null and does nothing.
		if (shell == null) {
			return;
		}
		shell.setVisible(true);
		shell.forceActive();
	}

	
	/**
	 * ToastNotification constructor.
	 * @param shell <code>Shell</code>
	 * @param toastMessage <code>String</code>
	 * @param toastTimeoutMillis <code>int</code>
	 */
	public ToastNotification (Shell shell, String toastMessage, int toastTimeoutMillis) {
		this (shell, new String[] { toastMessage }, toastTimeoutMillis);
	}
	

	/**
	 * ToastNotification constructor.
	 * @param shell <code>Shell</code>
	 * @param toastMessages <code>String[]</code>
	 * @param toastTimeoutMillis <code>int</code>
	 */
	public ToastNotification (Shell shell, String[] toastMessages, int toastTimeoutMillis) {
		super (shell);
		toasts = toastMessages;
		timeoutMillis = toastTimeoutMillis;
	}
	
	
	/**
	 * Sets the toast.
	 * @param toastIndex <code>int</code>
	 */
	public void setToast (int toastIndex) {
		// The index must lie within the array given to the constructor.
		this.setToast (toasts[toastIndex]);
	}

	
	/**
	 * Sets the toast.
	 * @param toastMessage <code>String</code>
	 */
	public void setToast (String toastMessage) {
		// The label exists only after open(), so calling this earlier fails.
		text.setText(toastMessage);
		text.getParent().layout(true, true);
	}

	/**
	 * Creates a toast without parent shell using the default timeout. 
	 * @param toastMessage <code>String</code>
	 */
	public ToastNotification (String toastMessage) {
		// The cast selects the Window(Shell) constructor; a bare null would be ambiguous with the
		// IShellProvider overload.
		super ((Shell)null);
		toasts = new String[] { toastMessage };
	}


	/**
	 * Returns the shell style bits.
	 * @return the shell style bits
	 */
	@Override
	protected int getShellStyle() {
		return SWT.NO_TRIM;
	}
	

	/**
	 * Create the layout
	 * @param parent <code>Composite</code>
	 */
	@Override
	protected Control createContents (Composite parent) {
		display = parent.getDisplay();
		final Color white = display.getSystemColor (SWT.COLOR_WHITE);
		final MouseDismissListener mouseDismiss = new MouseDismissListener();
		final Composite cmp = new Composite (parent, SWT.BORDER);
		cmp.setBackground (white);
		final GridLayout cmpLayout = new GridLayout (1, false);
		cmpLayout.marginTop = 7;
		cmpLayout.marginRight = 7;
		cmpLayout.marginBottom = 7;
		cmpLayout.marginLeft = 7;
		cmp.setLayout (cmpLayout);
		cmp.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
		cmp.addMouseListener (mouseDismiss);

		text = new Label (cmp, SWT.NONE);
		final GridData textData = new GridData (GridData.FILL_HORIZONTAL);
		// The width hint fixes the label to the widest message, e.g. widths 80, 120 and 95 give
		// 120, so later setToast calls do not resize it.
		if (toasts.length > 0) {
			textData.widthHint = getWidthForMaxToast (text);
		}
		text.setLayoutData (textData);
		text.setBackground (white);
		// This restores the first message after the width scan; an empty array fails here, so at
		// least one message is required.
		text.setText(toasts[0]);
		text.addMouseListener (mouseDismiss);
		cmp.addKeyListener (new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				if (e.keyCode == SWT.ESC) {
					closeToast();
				}
			}
		});
		// The timeout starts when the contents are built during open(), not at construction.
		display.timerExec (timeoutMillis, new TimeoutTask());
		return text;
	}
	

	/**
	 * Closes this toast.
	 * @return always <code>true</code>
	 */
	@Override
	public boolean close() {
		closeToast();
		return true;
	}
	
	
	/**
	 * Handle Mouse Dismiss.
	 */
	class MouseDismissListener extends MouseAdapter {
		@Override
		public void mouseDown(final MouseEvent mouseEvent) {
			closeToast();
			raiseToTop (ToastNotification.this.getShell());
		}
	}
	

	/**
	 * Close this window and all its controls.
	 */
	public synchronized void closeToast() {
		// The timer, mouse down, Escape and close() all end here, so the flag makes any later call
		// a no-op, including a timer firing after a manual close.
		if (closed) {
			return;
		}
		closed = true;
		// This calls Window.close directly, not the override below, so there is no recursion.
		super.close();
		// Closing any toast resets the shared stacking state, so the next parentless toast starts
		// again at the bottom corner.
		last= null;
		newY= -1;
	}

	
	/**
	 * Returns the initial location to use for the window. Subclasses may
	 * override to provide custom placement.
	 * 
	 * @return the initial location to use
	 */
	@Override
	protected Point getInitialLocation (Point initialSize) {
		if (useDefaultLocation()) {
			return super.getInitialLocation (initialSize);
		}
		if (location != null) {
			return location;
		}
		Rectangle b= getShell().getDisplay().getPrimaryMonitor().getClientArea();
		Point p2= new Point(b.width - initialSize.x - 5, b.height - initialSize.y -5);
		// With a 1920x1080 client area and a 300x50 toast, the first toast sits at (1615, 1025);
		// with newY 1025 the next one goes to y 970, leaving a 5 px gap.
		if (newY >= 0) {
			p2.y= newY - initialSize.y - 5;
		}		
		return p2;
	}
	
	/**
	 * Returns true if super.getInitialLocation should be used to configure the initial position.
	 *
	 * @return <code>true</code> if the default initial location should be used, <code>false</code> if the
	 *         given location or the bottom right of the primary monitor should be used instead
	 */
	protected boolean useDefaultLocation() {
		return useDefaultLocation;
	}
	
	
	
	/**
	 * Returns the initial size of the window
	 * 
	 * @return initial size
	 */
	@Override
	protected Point getInitialSize() {
		return super.getInitialSize();
	}

		
	/**
	 * Closes the toast when the timeout has elapsed.
	 */
	class TimeoutTask implements Runnable {
		@Override
		public void run() {
			closeToast();
		}
	}

	
	/**
	 * Computes the width of the longest toast text, so that the label
	 * keeps its size when the text is updated later.
	 * @param label <code>Label</code>
	 * @return int
	 */
	private int getWidthForMaxToast (final Label label) {
		label.setText (toasts[0]);
		int x = label.computeSize (SWT.DEFAULT, SWT.DEFAULT, true).x;
		for (int i = 1; i < toasts.length; i++) {
			label.setText (toasts[i]);
			final int w = label.computeSize (SWT.DEFAULT, SWT.DEFAULT, true).x;
			if (w > x) {
				x = w;
			}
		}
		return x;
	}

}
