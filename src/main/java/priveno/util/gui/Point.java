package priveno.util.gui;

// one cell of the 9x7 field grid
public class Point {

	public int x;
	public int y;

	/**
	 * x is the column, 0 to 8, and y the row, 0 to 6; both can be changed in place.
	 */
	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
