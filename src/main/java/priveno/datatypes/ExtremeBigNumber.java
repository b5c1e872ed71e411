/*
 * Represents large numbers as a mantissa value times 10 to the power decimals, keeping the
 * mantissa near nine digits so arithmetic on two numbers stays inside a long. Each arithmetic
 * method aligns or combines the exponents, works on the mantissas, then calls updateValues to
 * renormalize. toString shortens the pair and adds a thousands-group suffix from
 * ExtremeBigNumberName or getAbstractName, chosen by the static displayMode. save and load write
 * and read the pair as "value,decimals".
 */
package priveno.datatypes;

import java.text.NumberFormat;

public class ExtremeBigNumber extends Value
{
	public static final int MODE_NORMAL = 0;
	public static final int MODE_ABSTRACT = 1;
	public static final int MODE_MATHEMATICALLY = 2;
	
	/**
	 * Normalization range: updateValues keeps value at most maxValue and, while decimals is
	 * positive, at least minValue.
	 */
	private final long maxValue = 1000000000;
	private final long minValue = 1000000;
	/**
	 * Exponent gap at which add and subtract treat the smaller number as negligible.
	 */
	private final long maxValueDecimals = 9;
	
	/**
	 * Both display settings are static, so they apply to every instance; displayMode starts at 0,
	 * MODE_NORMAL.
	 */
	public static String decimalPoint = ".";
	private static int displayMode;
	
	private static char[] chars = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	
	/**
	 * The number equals value * 10^decimals.
	 */
	private long value = 0, decimals = 0;
	
	public ExtremeBigNumber()
	{
		value = 0;
		decimals = 0;
	}
	
	public ExtremeBigNumber(long number)
	{
		value = number;
		decimals = 0;
	}
	
	public ExtremeBigNumber(long value, long decimals)
	{
		this.value = value;
		this.decimals = decimals;
	}
	
	public static void setDecimalPoint(String point)
	{
		decimalPoint = point;
	}
	public static void setDisplayMode(int mode)
	{
		displayMode = mode;
	}
	
	public void add(ExtremeBigNumber add)
	{
		// If this exponent exceeds the addend's by 9 or more, the addend is dropped; in the
		// reverse case this number becomes the addend.
		if (decimals - add.decimals >= maxValueDecimals)
			;
		else if (add.decimals - decimals >= maxValueDecimals)
		{
			value = add.value;
			decimals = add.decimals;
			
			updateValues();
		}
		else
		{
			long addValue = add.value;
			long deltaDecimals = decimals - add.decimals;
			
			if (deltaDecimals == 0)
				value = value + addValue;
			else if (deltaDecimals > 0)
			{
				for (int i=0; i<deltaDecimals; i++)
					addValue = addValue / 10;
				value = value + addValue;
			}
			else
			{
				long ownValue = value;
				for (int i=0; i<-deltaDecimals; i++)
					ownValue = ownValue / 10;
				value = ownValue + addValue;
				decimals = add.decimals;
			}
			updateValues();
		}
	}
	
	/**
	 * Returns true when the subtraction was applied or the subtrahend is negligible, and false
	 * when the subtrahend is larger, leaving the value unchanged.
	 */
	public boolean subtract(ExtremeBigNumber subtract)
	{
		if (decimals - subtract.decimals >= maxValueDecimals)
			return true;
		
		if (subtract.decimals - decimals >= maxValueDecimals)
			return false;
		
		if (value == subtract.value && decimals == subtract.decimals)
		{
			reset();
			return true;
		}
		
		boolean result = false;
		long subtractValue = subtract.value;
		long deltaDecimals = decimals - subtract.decimals;
		
		if (deltaDecimals == 0)
		{
			if (value >= subtractValue)
			{
				value = value - subtractValue;
				result = true;
			}
		}
		else if (deltaDecimals > 0)
		{
			for (int i=0; i<deltaDecimals; i++)
				subtractValue = subtractValue / 10;
			
			if (value >= subtractValue)
			{
				value = value - subtractValue;
				result = true;
			}
		}
		else if (deltaDecimals < 0)
		{
			// The subtrahend has the larger exponent, so its mantissa is scaled up into this
			// number's units.
			for (int i=0; i<-deltaDecimals; i++)
				subtractValue = subtractValue * 10;
			
			if (value >= subtractValue)
			{
				value = value - subtractValue;
				result = true;
			}
		}
		
		updateValues();
		
		return result;
	}
	
	public void multiply(long multiplyValue)
	{
		value = value * multiplyValue;
		updateValues();
	}
	
	public void multiply(ExtremeBigNumber multiply)
	{
		// Exponents add and mantissas multiply; two normalized mantissas of at most 10^9 give a
		// product that fits in a long.
		decimals = decimals + multiply.decimals;
		value = value * multiply.value;
		updateValues();
	}
	
	public void pow(long exponent)
	{
		if (exponent == 1)
			return;
		
		if (exponent == 0)
		{
			value = 1;
			decimals = 0;
		}
		
		if (value == 10)
		{
			decimals = decimals + exponent - 1;
		}
		else
		{
			decimals = decimals * exponent;
			
			// Works in log10 and moves any part above 10^8 into decimals, e.g. value 2000000
			// squared gives 12.6, deltaDecimals 4, value about 4.0e8 and decimals raised by 4.
			double exponent10 = exponent * Math.log10(value);
			int deltaDecimals = (int)exponent10 - 8;
			
			if (deltaDecimals > 0)
			{
				exponent10 = exponent10 - deltaDecimals;
				decimals = decimals + deltaDecimals;
			}
			
			value = Math.round(Math.pow(10, exponent10));
		}
		
		updateValues();
	}
	
	public void divide(ExtremeBigNumber divisor)
	{
		decimals = decimals - divisor.decimals;
		
		if (decimals < 0)
		{
			decimals = 0;
			value = 0;
		}
		else
		{
			// Scaling by 10^9 before integer division keeps nine digits, and decimals drops by 9
			// to match; e.g. 6000000 at decimals 3 over 2000000 gives 3e9 at decimals -6, which
			// updateValues turns into 3000 at decimals 0.
			value = (value * 1000000000) / divisor.value;
			
			decimals = decimals - 9;
		}
		
		updateValues();
	}
	
	public void divide(long divisor)
	{
		// Division by 10 or 100 only lowers the exponent when it is large enough; other divisors
		// use the 10^9 scaling of divide(ExtremeBigNumber).
		if (divisor == 10 && decimals > 0)
			decimals = decimals - 1;
		else if (divisor == 100 && decimals > 1)
			decimals = decimals - 2;
		else
		{
			value = (value * 1000000000) / divisor;		
			
			decimals = decimals - 9;
			
			updateValues();
		}
	}
	
	@Override
	public String toString()
	{
		String result = "";

		// Prints the raw pair, e.g. 5*10^3.
		if (displayMode == MODE_MATHEMATICALLY)
			return value + "*10^" + decimals;
		
		// Keeps four digits and counts the dropped ones in indexPlus; index is raised to the next
		// multiple of 3 above it, and indexPoint counts kept digits after the point. For 1234567
		// at decimals 0: 1234, index 3 becomes 6, indexPoint 3, giving 1.234 and suffix index 1,
		// M.
		if (value >= 1000000)
		{
			int indexPlus = 0;
			String number = "" + value;
			
			if (number.length() > 4)
			{
				indexPlus = number.length() - 4;
				number = number.substring(0, 4);
			}
			
			int index = (int)decimals + indexPlus;
			
			int indexPoint = 0;
			while (index % 3 != 0 || indexPoint == 0)
			{
				index ++;
				indexPoint ++;
			}
			
			number = number.substring(0, 4 - indexPoint) + decimalPoint + number.substring(4 - indexPoint, 4);
			
			// Trailing zeros and then a bare point are trimmed, so 1000000 prints as 1 M.
			while (number.contains(decimalPoint) && number.length() >= 2 && number.substring(number.length() - 1, number.length()).equals("0"))
				number = number.substring(0, number.length() - 1);
			if (number.substring(number.length() - 1, number.length()).equals(decimalPoint))
				number = number.substring(0, number.length() - 1);
			
			if (displayMode == MODE_ABSTRACT)
				result = number + " " + getAbstractName(index / 3 - 1);
			else
				result = number + " " + ExtremeBigNumberName.getName(index / 3 - 1);
		}
		else
			result = NumberFormat.getInstance().format(value);
		
		return result;
	}
	
	private String getAbstractName(int index)
	{
		// After this decrement 0 to 25 give one letter, 26 to 701 two and 702 onward three, e.g.
		// index 1 gives a and index 27 gives aa.
		index--;
		
		int letterCount = chars.length;
		int i = index % letterCount;
		int j = ((index - letterCount) / letterCount) % letterCount;
		int k = ((index - letterCount * letterCount - letterCount) / (letterCount * letterCount + letterCount)) % letterCount;
		
		String s = "";
		
		if (index >= letterCount * letterCount + letterCount)
			s = s + chars[k];
		if (index >= letterCount)
			s = s + chars[j];
		s = s + chars[i];
		
		return s.trim();
	}
	
	private void updateValues()
	{
		// Order matters: zero clears the exponent and negative exponents are folded into the
		// mantissa before it is shrunk to maxValue and grown toward minValue, so decimals ends
		// non-negative.
		if (value == 0)
			decimals = 0;
		
		while (decimals < 0)
		{
			decimals = decimals + 1;
			value = value / 10;
		}
		
		while (value > maxValue)
		{
			value = value / 10;
			decimals = decimals + 1;
		}
		while (value < minValue && decimals > 0)
		{
			value = value * 10;
			decimals = decimals - 1;
		}
	}
	
	public boolean isGreaterThan(ExtremeBigNumber other)
	{
		boolean result = true;
		
		// Gaps up to 5 are compared by scaling one mantissa; wider gaps go to the larger exponent,
		// which holds for normalized mantissas spanning three orders of magnitude.
		if (decimals == other.decimals)
		{
			if (value > other.value)
				result = true;
			else
				result = false;
		}
		else if (decimals == other.decimals + 1)
		{
			if (value * 10 > other.value)
				result = true;
			else
				result = false;
		}
		else if (decimals == other.decimals - 1)
		{
			if (value / 10 > other.value)
				result = true;
			else
				result = false;
		}
		else if (decimals == other.decimals + 2)
		{
			if (value * 100 > other.value)
				result = true;
			else
				result = false;
		}
		else if (decimals == other.decimals - 2)
		{
			if (value / 100 > other.value)
				result = true;
			else
				result = false;
		}
		else if (decimals == other.decimals + 3)
		{
			if (value * 1000 > other.value)
				result = true;
			else
				result = false;
		}
		else if (decimals == other.decimals - 3)
		{
			if (value / 1000 > other.value)
				result = true;
			else
				result = false;
		}
		else if (decimals == other.decimals + 4)
		{
			if (value * 10000 > other.value)
				result = true;
			else
				result = false;
		}
		else if (decimals == other.decimals - 4)
		{
			if (value / 10000 > other.value)
				result = true;
			else
				result = false;
		}
		else if (decimals == other.decimals + 5)
		{
			if (value * 100000 > other.value)
				result = true;
			else
				result = false;
		}
		else if (decimals == other.decimals - 5)
		{
			if (value / 100000 > other.value)
				result = true;
			else
				result = false;
		}
		else if (decimals > other.decimals)
			result = true;
		else
			result = false;
		
		return result;
	}
	
	public void reset()
	{
		value = 0;
		decimals = 0;
	}

	public String save()
	{
		return value + "," + decimals;
	}

	public void load(String s)
	{
		String[] parts = s.split(",");
		value = Long.parseLong(parts[0]);
		decimals = Long.parseLong(parts[1]);
	}
	
	public void check(String s)
	{
		// Parses like load without storing, so a bad number throws NumberFormatException and a
		// missing comma ArrayIndexOutOfBoundsException, leaving this object untouched.
		String[] parts = s.split(",");
		
		Long.parseLong(parts[0]);
		Long.parseLong(parts[1]);
	}
}
