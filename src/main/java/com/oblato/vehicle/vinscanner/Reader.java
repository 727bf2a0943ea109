package com.oblato.vehicle.vinscanner;

/**
 * The general interface for every Reader. A Reader is an object that maps
 * an image to a String. There should be no deviation from this interface.
 */
public interface Reader {

    /**
     * Locates and decodes a barcode in some format within an image. This method also accepts
     * hints, usually for improving locating and decoding the barcode.
     *
     * @param image image of barcode to decode
     * @param hints passed as a {@link Hints} object, containing optional hints
     * to assist decoding
     * @return the decoder's result
     */
    Result decode(BinaryBitmap image, Hints hints);
    
    /**
     * @return the name of this reader
     */
    String getName();
    
    
    /**
     * Returns the hint keys this reader declares.
     */
    public String[] getHintKeys();
    
    /**
     * Overload of decode that also takes a rotation for the image.
     */
    public Result decode(BinaryBitmap image, int rotation, Hints hints);

	/**
	 * Lets each reader choose the Binarizer that is built from the luminance source, given the
	 * same hints.
	 */
	public Binarizer getBinarizerFor(LuminanceSource source, Hints hints);


    /**
     * Resets any internal state the implementation has after a decode, to prepare it
     * for reuse.
     */
    void reset();

}
