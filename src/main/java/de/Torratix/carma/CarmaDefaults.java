/*
 * Shared display and equalizer start values: a black background, Arial fonts from 9 to 13 point,
 * eight channel names, per-channel equalizer start settings, and the label lists for window,
 * response, FFT, smoothing, mode and filter choices. The channel arrays are parallel: entry i of
 * eqStartPoints, eqStartQuality and eqStartFrequency belongs to channelNames[i]. No methods exist;
 * every member is a public static final value read by other classes.
 */
package de.Torratix.carma;

import java.awt.Color;
import java.awt.Font;

public class CarmaDefaults {

	public static final Color backgroundColor  = new Color( 0, 0, 0 );
	
	public static final Font smallFont         = new Font( "ARIAL", Font.PLAIN, 9 );
	public static final Font buttonFont        = new Font( "ARIAL", Font.PLAIN, 10 );
	public static final Font buttonBoldFont    = new Font( "ARIAL", Font.BOLD,  10 );
	public static final Font defaultFont       = new Font( "ARIAL", Font.PLAIN, 11 );
	public static final Font boldFont          = new Font( "ARIAL", Font.BOLD,  11 );
	public static final Font bigFont           = new Font( "ARIAL", Font.BOLD,  13 );

	/**
	 * This order fixes the channel index used by the parallel arrays below: index 0 is L, index 3
	 * is RS and index 7 is SUB.
	 */
	public static final String[] channelNames  = { "L", "C", "R", "RS", "RB", "LB", "LS", "SUB"  };
	
	/**
	 * One value per channel in channelNames order, e.g. 2 for L, C, R and SUB and 1 for the four
	 * surround channels.
	 */
	public static final int [] eqStartPoints    = {   2,     2,     2,     1,      1,     1,      1,     2   };
	
	/**
	 * Start quality per channel in the same order: 2.0 everywhere except SUB at index 7, which
	 * starts at 6.0.
	 */
	public static final double[] eqStartQuality   = { 2.0,   2.0,   2.0,   2.0,    2.0,   2.0,    2.0,  6.0   };
	
	/**
	 * Row i holds the start frequencies for channelNames[i]; rows are ragged, with five values for
	 * L, C, R and SUB but three for the surround rows, so readers must use each row's own length.
	 */
	public static final double[][] eqStartFrequency = { 
		/* L		  */	{ 50,  196,  686, 2980, 9862  },    
		/* C	      */	{ 50,  196,  686, 2980, 9862  },    
		/* R		  */	{ 50,  196,  686, 2980, 9862  },   
		/* RS		  */	{102, 1004, 9862              },
		/* RB		  */	{102, 1004, 9862              },
		/* LB		  */	{102, 1004, 9862              },
		/* LS		  */	{102, 1004, 9862              },
		/* SUB	   */	{ 25,   34,   50,   70,  102  },  
	};    
	
	public static final String[] windowTypes = {"Blackman-Harris", "Hanning","Hamming","Blackman", "Rectange"};
	public static final String[] irTypes = { "Impulse Response (lin)","Impulse Response (log)","Step Response","Energy Time Curve" };
	/**
	 * Sizes are text, each a power of two from 2048 to 65536; callers must parse the chosen label
	 * to get a number.
	 */
	public static final String[] fftTypes = { "2048", "4096", "8192", "16384", "32768", "65536" };
	public static final String[] sfftTypes = { "128", "256", "512", "1024", "2048", "4096", "8192"};
	/**
	 * Labels run from the widest fraction "1" down to "1/24" and end with "none"; they are display
	 * text, not numbers.
	 */
	public static final String[] smoothingTypes = { "1", "1/2","1/3","1/6","1/12","1/24", "none" };
	public static final String[] modeTypes = {"Stereo", "Left Channel", "Right Channel", "Sub (PCM)", "5.1 (DTS)", "7.1 (Dolby PL IIx)", "Sub (DTS)" };
	public static final String[] eqTypes = {"Peak-Filter", "High-Shelve", "Low-Shelve", "Low-Pass (2nd Order)", "High-Pass (2nd Order)", "Low-Pass (1st Order)", "High-Pass (1st Order)"};

	public static final String[] overplotNames = {"Overplot 1", "Overplot 2", "Overplot 3", "Overplot 4", "Overplot 5"};
	/**
	 * Paired by index with overplotNames, five colors for five names.
	 */
	public static final Color[]  overplotColors = {  new Color( 0, 175, 175 ),  new Color( 255, 0, 204),  
                                                      new Color( 150, 86,238), new Color(  25,105,105), new Color( 210, 60,106) };

	/**
	 * Thirty ascending values from 20 to 20000 with uneven steps, dense above 10000.
	 */
	public static final int [] micFreqPoints = {20,40,63,100,160,315,500,800,1000,1250,1600,2000,
		2500,3150,4000,5000,6300,8000,10000,10600,11200,11800,12500,
		13200,14000,15000,16500,18000, 19000, 20000};
}
