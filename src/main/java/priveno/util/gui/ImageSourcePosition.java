package priveno.util.gui;

// a rectangle on a texture region in texels, relative to the region's origin
public class ImageSourcePosition {

	public int x;
	public int y;
	public int w;
	public int h;

	/**
	 * The fields are public, so any holder can move or resize the rectangle in place.
	 */
	public ImageSourcePosition(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
