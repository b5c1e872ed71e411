/*
 * Static constants: two sizes, two dimension counts, a placeholder name, and ImageSourcePosition
 * values built from four integers each. Arrays for emotes, levels and abilities are meant to be
 * indexed by number.
 */
package priveno.util;

import priveno.util.gui.ImageSourcePosition;

public class Constants {

	/**
	 * These two values match the last two arguments of barrel_blue.
	 */
	public static final int tex256 = 256;
	public static final int tex288 = 288;

	/**
	 * Together these give 9 * 7 = 63 positions.
	 */
	public static final int fieldH = 7;
	public static final int fieldW = 9;

	/**
	 * Same "-" text that User uses when no ID or password is stored.
	 */
	public static final String no_name = "-";

	/**
	 * Both have 128 as the last two arguments and share the same second argument, differing only
	 * by 384 in the first.
	 */
	public static final ImageSourcePosition teamIconBackground = new ImageSourcePosition(512, 512, 128, 128);
	public static final ImageSourcePosition teamIconBackgroundDark = new ImageSourcePosition(896, 512, 128, 128);

	/**
	 * The 256-unit entries sit at first and second arguments that are multiples of 256, and the
	 * 128-unit entries at multiples of 128.
	 */
	public static final ImageSourcePosition bricks = new ImageSourcePosition(512, 0, 256, 256);
	public static final ImageSourcePosition magnets = new ImageSourcePosition(256, 0, 256, 256);
	public static final ImageSourcePosition scrap = new ImageSourcePosition(0, 0, 256, 256);
	public static final ImageSourcePosition goldenscrap = new ImageSourcePosition(0, 256, 256, 256);
	public static final ImageSourcePosition adTokens = new ImageSourcePosition(1024, 1024, 256, 256);
	public static final ImageSourcePosition lightning = new ImageSourcePosition(768, 0, 256, 256);
	public static final ImageSourcePosition trophy = new ImageSourcePosition(0, 768, 256, 256);
	public static final ImageSourcePosition xp = new ImageSourcePosition(256, 256, 256, 256);
	public static final ImageSourcePosition red1 = new ImageSourcePosition(512, 256, 128, 128);
	public static final ImageSourcePosition wifi = new ImageSourcePosition(256, 768, 256, 256);
	public static final ImageSourcePosition upgrades = new ImageSourcePosition(0, 512, 256, 256);
	public static final ImageSourcePosition emoteBackground = new ImageSourcePosition(0, 1024, 256, 256);
	public static final ImageSourcePosition barrelShadow = new ImageSourcePosition(256, 1024, 256, 256);
	public static final ImageSourcePosition back_button = new ImageSourcePosition(512, 1024, 256, 256);
	public static final ImageSourcePosition question_button = new ImageSourcePosition(1024, 768, 256, 256);
	public static final ImageSourcePosition play_button = new ImageSourcePosition(0, 1280, 256, 256);
	public static final ImageSourcePosition pause_button = new ImageSourcePosition(256, 1280, 256, 256);
	public static final ImageSourcePosition leaderboard_1 = new ImageSourcePosition(768, 1024, 128, 128);
	public static final ImageSourcePosition leaderboard_2 = new ImageSourcePosition(896, 1024, 128, 128);
	public static final ImageSourcePosition leaderboard_3 = new ImageSourcePosition(768, 1152, 128, 128);
	public static final ImageSourcePosition heart = new ImageSourcePosition(768, 640, 128, 128);
	public static final ImageSourcePosition speed = new ImageSourcePosition(896, 640, 128, 128);
	public static final ImageSourcePosition cloud = new ImageSourcePosition(896, 1152, 128, 128);
	public static final ImageSourcePosition range = new ImageSourcePosition(1024, 0, 128, 128);
	public static final ImageSourcePosition attackType = new ImageSourcePosition(1152, 0, 128, 128);
	public static final ImageSourcePosition lightning2 = new ImageSourcePosition(1024, 128, 128, 128);
	public static ImageSourcePosition silverCrown = new ImageSourcePosition(1152, 640, 128, 128);
	public static ImageSourcePosition clock = new ImageSourcePosition(640, 1280, 128, 128);

	/**
	 * Holds 36 entries: 24 real ones laid out row by row as (256*(i%4), 256*(i/4), 256, 256), then
	 * 12 all-zero entries. For example, index 9 gives (256, 512).
	 */
	public static final ImageSourcePosition[] emotes = { new ImageSourcePosition(0, 0, 256, 256), new ImageSourcePosition(256, 0, 256, 256), new ImageSourcePosition(512, 0, 256, 256),
			new ImageSourcePosition(768, 0, 256, 256), new ImageSourcePosition(0, 256, 256, 256), new ImageSourcePosition(256, 256, 256, 256), new ImageSourcePosition(512, 256, 256, 256),
			new ImageSourcePosition(768, 256, 256, 256), new ImageSourcePosition(0, 512, 256, 256), new ImageSourcePosition(256, 512, 256, 256), new ImageSourcePosition(512, 512, 256, 256),
			new ImageSourcePosition(768, 512, 256, 256), new ImageSourcePosition(0, 768, 256, 256), new ImageSourcePosition(256, 768, 256, 256), new ImageSourcePosition(512, 768, 256, 256),
			new ImageSourcePosition(768, 768, 256, 256), new ImageSourcePosition(0, 1024, 256, 256), new ImageSourcePosition(256, 1024, 256, 256), new ImageSourcePosition(512, 1024, 256, 256),
			new ImageSourcePosition(768, 1024, 256, 256), new ImageSourcePosition(0, 1280, 256, 256), new ImageSourcePosition(256, 1280, 256, 256), new ImageSourcePosition(512, 1280, 256, 256),
			new ImageSourcePosition(768, 1280, 256, 256), new ImageSourcePosition(0, 0, 0, 0), new ImageSourcePosition(0, 0, 0, 0), new ImageSourcePosition(0, 0, 0, 0),
			new ImageSourcePosition(0, 0, 0, 0), new ImageSourcePosition(0, 0, 0, 0), new ImageSourcePosition(0, 0, 0, 0), new ImageSourcePosition(0, 0, 0, 0),
			new ImageSourcePosition(0, 0, 0, 0), new ImageSourcePosition(0, 0, 0, 0), new ImageSourcePosition(0, 0, 0, 0), new ImageSourcePosition(0, 0, 0, 0), new ImageSourcePosition(0, 0, 0, 0) };

	/**
	 * The top and bottom pieces have last two arguments 128 and 32 and are 32 apart in the second
	 * argument. The left and right pieces swap these to 32 and 128 and are 32 apart in the first
	 * argument.
	 */
	public static final ImageSourcePosition shadowTop = new ImageSourcePosition(0, 0, 128, 32);
	public static final ImageSourcePosition shadowBottom = new ImageSourcePosition(0, 32, 128, 32);
	public static final ImageSourcePosition shadowLeft = new ImageSourcePosition(0, 0, 32, 128);
	public static final ImageSourcePosition shadowRight = new ImageSourcePosition(32, 0, 32, 128);

	/**
	 * Holds 22 entries, where index k from 1 to 20 is (1024 + 64*((k-1)%4), 256 + 64*((k-1)/4),
	 * 64, 64). Indices 0 and 21 repeat index 1; for example, k = 6 gives (1088, 320).
	 */
	public static final ImageSourcePosition[] levels = { new ImageSourcePosition(1024, 256, 64, 64), new ImageSourcePosition(1024, 256, 64, 64), new ImageSourcePosition(1088, 256, 64, 64),
			new ImageSourcePosition(1152, 256, 64, 64), new ImageSourcePosition(1216, 256, 64, 64), new ImageSourcePosition(1024, 320, 64, 64), new ImageSourcePosition(1088, 320, 64, 64),
			new ImageSourcePosition(1152, 320, 64, 64), new ImageSourcePosition(1216, 320, 64, 64), new ImageSourcePosition(1024, 384, 64, 64), new ImageSourcePosition(1088, 384, 64, 64),
			new ImageSourcePosition(1152, 384, 64, 64), new ImageSourcePosition(1216, 384, 64, 64), new ImageSourcePosition(1024, 448, 64, 64), new ImageSourcePosition(1088, 448, 64, 64),
			new ImageSourcePosition(1152, 448, 64, 64), new ImageSourcePosition(1216, 448, 64, 64), new ImageSourcePosition(1024, 512, 64, 64), new ImageSourcePosition(1088, 512, 64, 64),
			new ImageSourcePosition(1152, 512, 64, 64), new ImageSourcePosition(1216, 512, 64, 64), new ImageSourcePosition(1024, 256, 64, 64) };

	/**
	 * Holds nine entries in a 3 by 3 layout, (256*(i%3), 256*(i/3), 256, 256); for example, index
	 * 5 gives (512, 256).
	 */
	public static final ImageSourcePosition[] ability = { new ImageSourcePosition(0, 0, 256, 256), new ImageSourcePosition(256, 0, 256, 256), new ImageSourcePosition(512, 0, 256, 256),
			new ImageSourcePosition(0, 256, 256, 256), new ImageSourcePosition(256, 256, 256, 256), new ImageSourcePosition(512, 256, 256, 256), new ImageSourcePosition(0, 512, 256, 256),
			new ImageSourcePosition(256, 512, 256, 256), new ImageSourcePosition(512, 512, 256, 256) };

	/**
	 * Unlike the square entries above, its last two arguments equal tex256 and tex288.
	 */
	public static final ImageSourcePosition barrel_blue = new ImageSourcePosition(0, 0, 256, 288);
}
