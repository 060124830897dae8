package com.dornenor.ui.util;

import com.dornenor.audit.utilities.acc.images.ImageBuilder;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class contains utility methods that are sometimes used by multiple
 * portions of the CBP UI code base.
 * 
 */
public class UIUtil {

    private static final String ELLIPSIS = "..."; //$NON-NLS-1$

    /**
     * Sets icon images on the shell.
     * 
     * @param shell
     *            be set
     * @param imagePaths
     *            to be set
     */
    public static void setShellIcons(final Shell shell, final String[] imagePaths) {
        final List<Image> largeIconList = new ArrayList<Image>();
        for (String path : imagePaths) {
            final Image icon = ImageBuilder.getImage(path);
            largeIconList.add(icon);
        }
        shell.setImages(largeIconList.toArray(new Image[largeIconList.size()]));
    }

    /**
     * Creates a GridLayout with the given margins. A spacing of -1 keeps the
     * layout's default spacing.
     * 
     * @param numColumns
     * @param makeColumnsEqualWidth
     * @param marginWidth
     * @param marginHeight
     * @param horizontalSpacing
     * @param verticalSpacing
     * @return the new GridLayout
     */
    public static GridLayout createGridLayout(final int numColumns, final boolean makeColumnsEqualWidth,
            final int marginWidth, final int marginHeight, final int horizontalSpacing, final int verticalSpacing) {
        final GridLayout layout = new GridLayout(numColumns, makeColumnsEqualWidth);

        layout.marginWidth = marginWidth;
        layout.marginHeight = marginHeight;

        if (horizontalSpacing != -1) {
            layout.horizontalSpacing = horizontalSpacing;
        }
        if (verticalSpacing != -1) {
            layout.verticalSpacing = verticalSpacing;
        }

        return layout;
    }

    /**
     * Creates a GridLayout with no margins. A spacing of -1 keeps the layout's
     * default spacing.
     * 
     * @param numColumns
     * @param makeColumnsEqualWidth
     * @param horizontalSpacing
     * @param verticalSpacing
     * @return the new GridLayout
     */
    public static GridLayout createNoMarginGridLayout(final int numColumns, final boolean makeColumnsEqualWidth,
            final int horizontalSpacing, final int verticalSpacing) {
        final GridLayout layout = new GridLayout(numColumns, makeColumnsEqualWidth);

        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginTop = 0;
        layout.marginBottom = 0;
        layout.marginLeft = 0;
        layout.marginRight = 0;

        if (horizontalSpacing != -1) {
            layout.horizontalSpacing = horizontalSpacing;
        }
        if (verticalSpacing != -1) {
            layout.verticalSpacing = verticalSpacing;
        }

        return layout;
    }

    /**
     * Sets the correct size for button that is a part of a dialog.
     * 
     * @param button
     *            to correctly set the size on the dialog
     * @return GridData the size you are going to set.
     */
    public static GridData setDialogButtonSize(final Button button) {
        final PixelConverter converter = new PixelConverter(button);
        final GridData buttonGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        buttonGridData.widthHint = Math.max(converter.convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH),
                button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
        return buttonGridData;
    }

    /**
     * Gets the bold font for the incoming control.
     * 
     * @param control
     * @return the font for the incoming control
     */
    public static Font getBoldFont(final Control control) {
        return UIUtil.getBoldFont(control.getClass().getName(), control.getFont());
    }

    public static Font getLargerFont(final String id, final Font font, final int heightIncrease, final int style) {
        final FontRegistry fontRegistry = JFaceResources.getFontRegistry();
        final String fontRegId = id + '_' + heightIncrease + '_' + style;

        if (fontRegistry.hasValueFor(fontRegId)) {
            return fontRegistry.get(fontRegId);
        }

        FontData fontData = font.getFontData()[0];
        final FontData largerFontData = new FontData(fontData.getName(), fontData.getHeight() + heightIncrease, style);
        fontRegistry.put(fontRegId, new FontData[] { largerFontData });

        return fontRegistry.get(fontRegId);
    }

    /**
     * Looks up the bold font based on the incoming id in the JFace font
     * registry. If not found, registers the input font under that id first.
     * 
     * @param id
     * @param font
     * @return the bold font supporting the input id
     */
    public static Font getBoldFont(final String id, final Font font) {

        final FontRegistry fontRegistry = JFaceResources.getFontRegistry();

        if (fontRegistry.hasValueFor(id)) {
            return fontRegistry.getBold(id);
        }

        fontRegistry.put(id, font.getFontData());
        return fontRegistry.getBold(id);
    }

    /**
     * Gets the italic font for the incoming control. If it does not already
     * exist, it will create it and populate the Font Registry.
     * 
     * @param control
     * @return the italic version of the incoming Font.
     */
    public static Font getItalicFont(final Control control) {

        final FontRegistry fontRegistry = JFaceResources.getFontRegistry();
        final String controlName = control.getClass().getName();

        if (fontRegistry.hasValueFor(controlName)) {
            return fontRegistry.getItalic(controlName);
        }

        fontRegistry.put(controlName, control.getFont().getFontData());
        return fontRegistry.getItalic(controlName);
    }

    /**
     * Gets the bold and italic font for the incoming control.
     * 
     * @param control
     * @return the bold and italic font version of the control font
     */
    public static Font getBoldItalicFont(final Control control) {
        final FontRegistry fontRegistry = JFaceResources.getFontRegistry();
        final String controlName = control.getClass().getName();
        final String boldItalicName = controlName + "_BOLD"; //$NON-NLS-1$

        if (fontRegistry.hasValueFor(boldItalicName)) {
            return fontRegistry.getItalic(boldItalicName);
        }

        if (fontRegistry.hasValueFor(controlName)) {
            fontRegistry.put(boldItalicName, fontRegistry.getBold(controlName).getFontData());
            return fontRegistry.getItalic(boldItalicName);
        }

        fontRegistry.put(controlName, control.getFont().getFontData());
        fontRegistry.put(boldItalicName, fontRegistry.getBold(controlName).getFontData());

        return fontRegistry.getItalic(boldItalicName);
    }

    /**
     * Will truncate the String being calculated and append ellipsis ("...") if
     * the String will not fit inside the Label object for this particular width
     * desired.
     * 
     * @param label
     *            that will be used to size the String
     * @param stringToCheck
     *            for the ellipsis being put into play
     * @param maximumStringWidth
     *            of the String's new size after truncation
     * @return the truncated String with ellipsis, or null if the String
     *         already fits.
     */
    public static String applyEllipsisIfNeeded(final Label label, final String stringToCheck,
            final int maximumStringWidth) {

        int stringWidth = getControlSizeForStr(label, stringToCheck).x;

        // We are not over the maximum width. Use current format.
        if (stringWidth <= maximumStringWidth) {
            return null; // no changes
        }

        // We really need to apply the ellipsis since we are over the
        // maximum width.
        final int MAX_ELLIPSIS_WIDTH = maximumStringWidth - (getControlSizeForStr(label, ELLIPSIS).x);

        final StringBuilder ellipsisAppender = new StringBuilder(stringToCheck);

        while (stringWidth > MAX_ELLIPSIS_WIDTH && ellipsisAppender.length() > 0) {
            // Is the string still too long? Truncate and check again
            ellipsisAppender.deleteCharAt(ellipsisAppender.length() - 1);
            stringWidth = getControlSizeForStr(label, ellipsisAppender.toString()).x;
        }

        ellipsisAppender.append(ELLIPSIS);
        return ellipsisAppender.toString();
    }

    /**
     * Based on the input control, returns a Point of type x and y that can be
     * assessed as the text size of the incoming String.
     * 
     * @param control
     *            that will be measuring the String size based on the GC
     * @param value
     *            that will be measured against the TextExtent of that
     *            particular control.
     * @return Point with the text size.
     */
    public static Point getControlSizeForStr(final Control control, final String value) {
        final GC gc = new GC(control);

        final Point size = gc.textExtent(value);

        gc.dispose();

        return size;
    }

    /**
     * @param parent
     * @param labelText
     * @param numberOfChars
     */
    public static Text createLabeledText(final Composite parent, final String labelText, final int numberOfChars) {
        return createLabeledText(parent, SWT.NONE, labelText, numberOfChars, numberOfChars, false /*
                                                                                                 * setFocusHandler
                                                                                                 */);
    }

    /**
     * Creates a Label and a Text with an assigned style, label text, maximum
     * number of characters, the number of characters shown on the GUI and
     * optional focus handler support.
     * 
     * @param parent
     *            working within a Composite container that supports the label
     *            and text space for the number of characters requested.
     * @param stylesToAdd
     *            optional styles added to the Text.
     * @param labelText
     *            the text shown in the label.
     * @param maxNumberOfChars
     *            maximum entry allowed by the field.
     * @param numberOfChars
     *            the number of characters being filled out on the interface
     *            display, or -1 to fill horizontally
     * @param setFocusHandler
     *            set to true if you want the entire field to be highlighted when
     *            the control derives focus
     * @return the Text Object just created.
     */
    public static Text createLabeledText(final Composite parent, final int stylesToAdd, final String labelText,
            final int maxNumberOfChars, final int numberOfChars, final boolean setFocusHandler) {

        // If the parent Grid Layout is a 1 column layout, do not indent.
        final int parentColumnCount = ((GridLayout) parent.getLayout()).numColumns;
        final boolean widgetWithinWidget = parentColumnCount == 1;

        // Label:
        final Label whsclRefLbl = new Label(parent, SWT.NONE);
        whsclRefLbl.setText(labelText);

        GridData whsclRefLblGrid = new GridData();
        if (!widgetWithinWidget) {
            whsclRefLblGrid.horizontalIndent = 10;
        }
        whsclRefLbl.setLayoutData(whsclRefLblGrid);

        // Text:
        final Text tf = new Text(parent, stylesToAdd | SWT.SINGLE | SWT.BORDER);
        tf.setTextLimit(maxNumberOfChars);

        GridData tfGridData = new GridData();
        if (numberOfChars == -1) {
            // Fill it
            tfGridData = new GridData(GridData.FILL_HORIZONTAL);
        }

        tfGridData.widthHint = getControlWidthForNumChars(tf, numberOfChars);
        tf.setLayoutData(tfGridData);
        // Add a listener if requested. If the requester does not want this,
        // do not do it.
        if (setFocusHandler) {
            // Selects the whole text asynchronously, after focus handling
            // has completed.
            tf.addFocusListener(new FocusAdapter() {

                @Override
                public void focusGained(final FocusEvent event) {
                    if (tf.getText().trim().length() > 0) {
                        tf.getDisplay().asyncExec(new Runnable() {

                            @Override
                            public void run() {
                                tf.selectAll();
                            }
                        });
                    }
                }
            });
        }
        return tf;
    }

    /**
     * @param currentFont
     *            the font in which to increase its size
     * @param increment
     *            the amount which the FontData's height will be increased by
     * @return FontData derived from the given currentFont with the FontData's
     *         height property increased by increment.
     */
    public static FontData createIncrSizeFontData(Font currentFont, int increment) {
        FontData fontData = currentFont.getFontData()[0];
        fontData.setHeight(fontData.getHeight() + increment);
        return fontData;
    }

    /**
     * @param currentFont
     *            the font in which to increase its size
     * @param increment
     *            the amount which the FontData's height will be increased by
     * @return bold Font derived from the given currentFont with the FontData's
     *         height property increased by increment.
     */

    public static Font createLargerFont(Font currentFont, int increment) {
        FontData fontData = currentFont.getFontData()[0];
        Font font = new Font(Display.getCurrent(), new FontData(fontData.getName(), fontData.getHeight() + increment,
                SWT.BOLD));
        return font;
    }

    /**
     * @param control
     * @param value
     * @return text width for given value
     */
    public static int getControlWidthForStr(final Control control, final String value) {
        final GC gc = new GC(control);

        final Point size = gc.textExtent(value);

        gc.dispose();

        return size.x;
    }

    /**
     * Returns the width hint for a Control that would display the specified
     * number of average chars. This value will be the supplied lengthInChars
     * multiplied by the average character width of the control's font (*not*
     * the default SWT font).
     * 
     * @param control
     * @param lengthInChars
     * @return width hint for a Control that would display the specified number
     *         of average chars
     */
    public static int getControlWidthForNumChars(final Control control, final int lengthInChars) {
        int charWidth = getAverageCharWidthForText(control);
        return control.computeSize(charWidth * lengthInChars, SWT.DEFAULT).x;
    }

    /**
     * Sets the enabled state for all controls of the incoming Composite.
     * 
     * @param enabled
     * @param parent
     */
    public static void setEnabledAll(boolean enabled, Composite parent) {
        setEnabledAll(enabled, parent, new ArrayList<Control>());
    }

    /**
     * Sets the enabled state for all controls of the incoming Composite with
     * the exclusion of the listed controls.
     * 
     * @param enabled
     * @param parent
     * @param toExclude
     */
    public static void setEnabledAll(boolean enabled, Composite parent, List<Control> toExclude) {
        for (Control c : parent.getChildren()) {
            if (toExclude.contains(c)) {
                continue;
            }
            c.setEnabled(enabled);
            if (c instanceof Composite) {
                setEnabledAll(enabled, (Composite) c, toExclude);
            }
        }
    }

    /**
     * Returns the average char width for this control's actual font (*not* the
     * default SWT font)
     * 
     * @param control
     * @return average char width for this control's actual font.
     */
    public static int getAverageCharWidthForText(final Control control) {
        final GC gc = new GC(control);

        final Font swtFont = control.getFont();
        gc.setFont(swtFont);
        final FontMetrics fontMetrics = gc.getFontMetrics();
        final int charWidth = fontMetrics.getAverageCharWidth();

        gc.dispose();
        return charWidth;
    }

    /**
     * Gets the AWT Image for the incoming Icon.
     * 
     * @param icon
     *            the AWT Icon to return as an AWT Image.
     * @return the {@link java.awt.Image} for the {@link Icon}.
     */
    public static java.awt.Image getAWTImageFromIcon(final Icon icon) {

        if (icon instanceof ImageIcon) {
            final ImageIcon imageIcon = (ImageIcon) icon;
            return imageIcon.getImage();
        }

        // Get a BufferedImage object for the specified Icon object.
        final BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics2D = bufferedImage.createGraphics();
        icon.paintIcon(null, graphics2D, 0, 0);
        graphics2D.dispose();

        return bufferedImage;
    }

    /**
     * Converts an AWT image to an SWT image.
     * 
     * @param display
     *            the {@link Display} being used to display the image.
     * @param image
     *            the AWT {@link java.awt.Image} to be converted to SWT
     * @return the SWT {@link Image} corresponding to the AWT image, or null if
     *         the image size is unknown or the color model is not supported.
     */
    public static Image convertAWTImage(Display display, java.awt.Image image) {
        final int width = image.getWidth(null);
        final int height = image.getHeight(null);

        if (width == -1 || height == -1) {
            return null;
        }

        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics bGraphics = bufferedImage.getGraphics();
        bGraphics.drawImage(image, 0, 0, null);
        bGraphics.dispose();

        ColorModel colorModel = bufferedImage.getColorModel();

        if (colorModel instanceof DirectColorModel) {
            return convertToSWTImage(display, bufferedImage, (DirectColorModel) colorModel);
        } else if (colorModel instanceof IndexColorModel) {
            return convertToSWTImage(display, bufferedImage, (IndexColorModel) colorModel);
        } else {
            return null; // not a supported Color model.
        }
    }

    private static Image convertToSWTImage(Display display, BufferedImage bufferedImage, DirectColorModel directColorModel) {

        PaletteData paletteData = new PaletteData(directColorModel.getRedMask(), directColorModel.getGreenMask(),
                directColorModel.getBlueMask());
        WritableRaster writableRaster = bufferedImage.getRaster();
        ImageData imageData = new ImageData(bufferedImage.getWidth(), bufferedImage.getHeight(),
                directColorModel.getPixelSize(), paletteData);
        int[] pixelArray = new int[4];
        for (int y = 0; y < imageData.height; y++) {
            for (int x = 0; x < imageData.width; x++) {
                writableRaster.getPixel(x, y, pixelArray);
                int pixel = paletteData.getPixel(new RGB(pixelArray[0], pixelArray[1], pixelArray[2]));
                imageData.setPixel(x, y, pixel);
                imageData.setAlpha(x, y, pixelArray[3]);
            }
        }
        return new Image(display, imageData);
    }

    private static Image convertToSWTImage(Display display, BufferedImage bufferedImage, IndexColorModel indexColorModel) {
        ImageData imageData = new ImageData(bufferedImage.getWidth(), bufferedImage.getHeight(),
                indexColorModel.getPixelSize(), createPaletteData(indexColorModel));
        imageData.transparentPixel = indexColorModel.getTransparentPixel();

        WritableRaster writableRaster = bufferedImage.getRaster();
        int pixelArray[] = new int[1];
        for (int y = 0; y < imageData.height; y++) {
            for (int x = 0; x < imageData.width; x++) {
                writableRaster.getPixel(x, y, pixelArray);
                imageData.setPixel(x, y, pixelArray[0]);
            }
        }
        return new Image(display, imageData);
    }

    private static PaletteData createPaletteData(IndexColorModel indexColorModel) {
        int size = indexColorModel.getMapSize();
        byte[] reds = new byte[size];
        byte[] greens = new byte[size];
        byte[] blues = new byte[size];
        indexColorModel.getReds(reds);
        indexColorModel.getGreens(greens);
        indexColorModel.getBlues(blues);
        RGB[] rgbs = new RGB[size];
        for (int i = 0; i < rgbs.length; i++) {
            rgbs[i] = new RGB(reds[i] & 0xFF, greens[i] & 0xFF, blues[i] & 0xFF);
        }
        PaletteData paletteData = new PaletteData(rgbs);
        return paletteData;
    }
}
