package com.oblato.vehicle.vinscanner;

/**
 * This class attempts to take a <code>LuminanceSource</code> and hit a {@link BarcodeRow} for a single row, so that 1D readers can scan the row.
 */
public abstract class Binarizer {

    /**
     * Null until a source is passed to the constructor or to setLuminanceSource. Subclasses read
     * it through getLuminanceSource.
     */
    private LuminanceSource source;

    /**
     * Instantiates a new <code>Binarizer</code>
     */
    public Binarizer() {
    }

    /**
     * Instantiates a new <code>Binarizer</code> based on the provided <code>LuminanceSource</code>
     *
     * @param source The <code>LuminanceSource</code> from which the image data will be pulled
     */
    public Binarizer(LuminanceSource source) {
        this.source = source;
    }


    /**
     * Gets the <code>LuminanceSource</code> class, providing access to the underlying base grayscale version of the image
     *
     * @return The luminance source for the current image
     */
    public LuminanceSource getLuminanceSource() {
        return source;
    }

    /**
     * Sets the <code>LuminanceSource</code> to use for binarizing this image
     *
     * @param source The luminance source to digest
     */
    public void setLuminanceSource(LuminanceSource source) {
        // Replaces the source in place, so one binarizer can be reused for every new image. Every
        // caller holding this instance then sees the new source.
        this.source = source;
    }


    /**
     * Converts a 1-bit based row of data from an image to a BarcodeRow
     *
     * @param y   the row of pixels in this image to bind (starting with 0 for the top-most row)
     * @param row The buffer to use for this row, or null. Using a buffer is encouraged to improve speed.
     * @return The coalesced BarcodeRow we copied image data into
     */
    public abstract BarcodeRow getBlackRow(int y, BarcodeRow row);

}
