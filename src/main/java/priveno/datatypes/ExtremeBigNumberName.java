/*
 * Turns a thousands-group index into a short suffix: the last two digits pick from names and the
 * hundreds digit adds a prefix from hundredsNames. Both tables are static, filled on the first
 * getName call and then shared. ExtremeBigNumber.toString passes exponent/3 - 1, so 10^6 maps to
 * index 1, M, and indexes of 1000 or more give ###.
 */
package priveno.datatypes;

public class ExtremeBigNumberName
{
	private static String[] names;
	private static String[] hundredsNames;
	
	/**
	 * Built lazily on first getName call; names covers indexes 0 to 99, hundredsNames adds the hundreds
	 * prefix.
	 */
	private static void setup()
	{
		// Exactly 100 entries, so index % 100 always lands in the table.
		names = new String[100];
		
		names[0] = "t";
		names[1] = "M";
		names[2] = "B";
		names[3] = "T";
		names[4] = "Q";
		names[5] = "q";
		names[6] = "S";
		names[7] = "s";
		names[8] = "O";
		names[9] = "N";
		names[10] = "D";
		names[11] = "UD";
		names[12] = "DD";
		names[13] = "TD";
		names[14] = "QD";
		names[15] = "qD";
		names[16] = "SD";
		names[17] = "sD";
		names[18] = "OD";
		names[19] = "ND";
		names[20] = "V";
		names[21] = "UV";
		names[22] = "DV";
		names[23] = "TV";
		names[24] = "QV";
		names[25] = "qV";
		names[26] = "SV";
		names[27] = "sV";
		names[28] = "OV";
		names[29] = "NV";
		names[30] = "TR";
		names[31] = "UTR";
		names[32] = "DTR";
		names[33] = "TTR";
		names[34] = "QTR";
		names[35] = "qTR";
		names[36] = "STR";
		names[37] = "sTR";
		names[38] = "OTR";
		names[39] = "NTR";
		names[40] = "QU";
		names[41] = "UQU";
		names[42] = "DQU";
		names[43] = "TQU";
		names[44] = "QQU";
		names[45] = "qQU";
		names[46] = "SQU";
		names[47] = "sQU";
		names[48] = "OQU";
		names[49] = "NQU";
		names[50] = "qu";
		names[51] = "Uqu";
		names[52] = "Dqu";
		names[53] = "Tqu";
		names[54] = "Qqu";
		names[55] = "qqu";
		names[56] = "Squ";
		names[57] = "squ";
		names[58] = "Oqu";
		names[59] = "Nqu";
		names[60] = "SE";
		names[61] = "USE";
		names[62] = "DSE";
		names[63] = "TSE";
		names[64] = "QSE";
		names[65] = "qSE";
		names[66] = "SSE";
		names[67] = "sSE";
		names[68] = "OSE";
		names[69] = "NSE";
		names[70] = "SP";
		names[71] = "USP";
		names[72] = "DSP";
		names[73] = "TSP";
		names[74] = "QSP";
		names[75] = "qSP";
		names[76] = "SSP";
		names[77] = "sSP";
		names[78] = "OSP";
		names[79] = "NSP";
		names[80] = "OC";
		names[81] = "UOC";
		names[82] = "DOC";
		names[83] = "TOC";
		names[84] = "QOC";
		names[85] = "qOC";
		names[86] = "SOC";
		names[87] = "sOC";
		names[88] = "OOC";
		names[89] = "NOC";
		names[90] = "NO";
		names[91] = "UNO";
		names[92] = "DNO";
		names[93] = "TNO";
		names[94] = "QNO";
		names[95] = "qNO";
		names[96] = "SNO";
		names[97] = "sNO";
		names[98] = "ONO";
		names[99] = "NNO";
		
		hundredsNames = new String[10];
		
		// Empty, so indexes below 100 get no prefix.
		hundredsNames[0] = "";
		hundredsNames[1] = "C";
		hundredsNames[2] = "DC";
		hundredsNames[3] = "TC";
		hundredsNames[4] = "QC";
		hundredsNames[5] = "qC";
		hundredsNames[6] = "SC";
		hundredsNames[7] = "sC";
		hundredsNames[8] = "OC";
		hundredsNames[9] = "NC";
	}
	
	public static String getName(int index)
	{
		if (names == null)
			setup();
		
		if (index >= 1000)
			return "###";
		
		// For example index 123 gives hundredsNames[1] + names[23], "CTV".
		return hundredsNames[index / 100] + names[index % 100];
	}
}
