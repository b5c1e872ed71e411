package priveno.game;

import priveno.util.gui.Point;

// the barrel paths of the field types; each matches the path painted in drawable/fields/field<type>.png
class FieldTypes {

	// the corners of each path on the 9x7 grid, from the spawn cell to the last cell
	private static final int[] WAY_A = {0, 1, 7, 1, 7, 3, 1, 3, 1, 5, 8, 5};
	// straight through the middle row, for a type this client does not know
	private static final int[] WAY_DEFAULT = {0, 3, 8, 3};

	/**
	 * Returns every cell of the path in walking order; way[0] is the spawn cell and each step
	 * moves one cell on one axis.
	 */
	static Point[] generateWay(String fieldType) {
		// Only "A" has its own path; any other type, null included, gets WAY_DEFAULT.
		int[] corners = "A".equals(fieldType) ? WAY_A : WAY_DEFAULT;

		// One cell for the spawn plus each leg's length: WAY_DEFAULT gives 1 + 8 = 9 cells, WAY_A
		// 1 + 7 + 2 + 6 + 2 + 7 = 25.
		int length = 1;
		for (int i = 2; i < corners.length; i += 2) {
			length += Math.abs(corners[i] - corners[i - 2]) + Math.abs(corners[i + 1] - corners[i - 1]);
		}

		Point[] way = new Point[length];
		int x = corners[0];
		int y = corners[1];
		int n = 0;
		way[n++] = new Point(x, y);
		for (int i = 2; i < corners.length; i += 2) {
			// Each leg must change only x or only y; a diagonal leg would step both at once and
			// leave nulls at the end of way.
			while (x != corners[i] || y != corners[i + 1]) {
				x += Integer.signum(corners[i] - x);
				y += Integer.signum(corners[i + 1] - y);
				way[n++] = new Point(x, y);
			}
		}
		return way;
	}
}
