/*
 * Stores a long only in encoded form, divisor times the value plus an offset, both redrawn at
 * random on each set, alongside a plain copy in value0. value() decodes it and, the first time the
 * result disagrees with the copy, sets the static cheatingDetected flag and records this id for
 * getCheatedValueID.
 */
package priveno.datatypes;

import java.util.Random;

public class SafeValue extends Value
{
	private static String cheatedValueID;
	private static boolean cheatingDetected;
	private static Random random = new Random();

	private long value0 = 0, value = 0,
			divisor = 1, plusValue = 0;

	public SafeValue()
	{
		set(0);
	}
	public SafeValue(long value)
	{
		set(value);
	}
	public SafeValue(String id)
	{
		setId(id);
		set(0);
	}
	public SafeValue(String id, long value)
	{
		setId(id);
		set(value);
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public static String getCheatedValueID()
	{
		return cheatedValueID;
	}

	public synchronized void set(long valueNew)
	{
		divisor = random.nextInt(100) + 2;
		plusValue = random.nextInt(1000) + 40;

		value = divisor * valueNew + plusValue;
		value0 = valueNew;
	}

	public synchronized void add(long deltaValue)
	{
		long valueOld = value();

		set(valueOld + deltaValue);
	}

	public synchronized long value()
	{
		if ((value - plusValue) / divisor != value0 && cheatingDetected == false)
		{
			cheatingDetected = true;
			cheatedValueID = id;
		}
		return (value - plusValue) / divisor;
	}

	public void reset()
	{
		set(0);
	}

	@Override
	public String toString()
	{
		return "" + value();
	}
}
