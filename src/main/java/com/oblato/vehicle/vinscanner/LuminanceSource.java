package com.oblato.vehicle.vinscanner;

/**
 * The grey levels of an image: the Y (luma) plane of a YUV camera frame, cropped to a rectangle.
 */
public class LuminanceSource {

	private final byte[] yuv;
	private final int dataWidth;
	private final int left;
	private final int top;
	private final int width;
	private final int height;

	public LuminanceSource(byte[] yuv, int dataWidth, int dataHeight, int left, int top, int width, int height) {
		this.yuv = yuv;
		this.dataWidth = dataWidth;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Copies row y of the cropped image into row (allocated when null or too small).
	 * The bytes are unsigned grey levels (read them with & 0xff).
	 */
	public byte[] getRow(int y, byte[] row) {
		if(row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(yuv, (top + y) * dataWidth + left, row, 0, width);
		return row;
	}
}
