/*
 * Application-wide constants: title strings and a 980 by 735 window size, the same black
 * background and Arial fonts as CarmaDefaults, numeric filter codes, the eight-channel layout with
 * its equalizer start values, buffer sizes and the label lists for settings choices. MODE_CHANNELS
 * maps each MODE_TYPES label to channel indices, so MODE_TYPES, MODE_CHANNELS and
 * CarmaChannelNames must be edited together. Several lists differ from CarmaDefaults: WINDOW_TYPES
 * adds "Cosine", FFT_TYPES reaches 524288 and SFFT_TYPES spans 64 to 32768.
 */
package de.Torratix.carma;

import java.awt.Color;
import java.awt.Font;

public class CarmaProps {

	public static final String APP_NAME  = "Acme Sound CARMA V3.0 - (TLDK)";
	public static final String APP_NAME2 = "CARMA V3.0";
	public static final int    APP_WIDTH  = 980;
	public static final int    APP_HEIGTH = 735;

	public static final Color  BgColor           = new Color( 0, 0, 0 );
	public static final Font   FONT_SMALL        = new Font( "ARIAL", Font.PLAIN, 9 );
	public static final Font   FONT_BUTTON       = new Font( "ARIAL", Font.PLAIN, 10 );
	public static final Font   FONT_BUTTONBOLD   = new Font( "ARIAL", Font.BOLD,  10 );
	public static final Font   FONT_DEFAULT      = new Font( "ARIAL", Font.PLAIN, 11 );
	public static final Font   FONT_BOLD         = new Font( "ARIAL", Font.BOLD,  11 );
	public static final Font   FONT_BIG          = new Font( "ARIAL", Font.BOLD,  13 );


	/**
	 * Filter codes are doubles from 0.0 to 6.0 in the order MPE, HiShelve, LowShelve, LowPass1,
	 * HiPass1, LowPass2, HiPass2; this order is not the order of EQ_TYPES, where index 3 is the
	 * second-order low-pass, so a code cannot be used directly as an EQ_TYPES index.
	 */
	public static final double MPE         = 0.0;
	public static final double HiShelve    = 1.0;
	public static final double LowShelve   = 2.0;
	public static final double LowPass1    = 3.0;
	public static final double HiPass1     = 4.0;
	public static final double LowPass2    = 5.0;
	public static final double HiPass2     = 6.0;

	// CARMA version
	public static final double CARMA_VERSION = 3.0;


	// Number of Audio Channels
	public static final int CarmaChannels      = 8;
	public static final String[] CarmaChannelNames  = { "L", "C", "R", "RS", "RB", "LB", "LS", "SUB"  };

	/**
	 * Five equals the longest row of CarmaEqStartFrequency; the four surround rows hold only
	 * three.
	 */
	public static final int      CarmaEqPoints     = 5;
	/**
	 * Indexed like CarmaChannelNames: 2 for L, C, R and SUB, 1 for RS, RB, LB and LS.
	 */
	public static final int [  ] CarmaEqStartPoints    = {   2,     2,     2,     1,      1,     1,      1,     2   };
	public static final double[] CarmaEqStartQuality   = { 2.0,   2.0,   2.0,   2.0,    2.0,   2.0,    2.0,  6.0   };
	/**
	 * Rows follow CarmaChannelNames order and are ragged (five or three values), so loops must use
	 * the row length rather than CarmaEqPoints.
	 */
	public static final double[][] CarmaEqStartFrequency = { 
      { 50,  196,  686, 2980, 9862  },                // L
      { 50,  196,  686, 2980, 9862  },                // C
      { 50,  196,  686, 2980, 9862  },                // R
      {102, 1004, 9862              },                // RS
      {102, 1004, 9862              },                // RB
      {102, 1004, 9862              },                // LB
      {102, 1004, 9862              },                // LS
      { 25,   34,   50,   70,  102  },                // SUB
	};    


	public static final int SYSTEM_OFFSET       =   3000;       
	/**
	 * 68536 is FFTSIZE_MAX plus SYSTEM_OFFSET: 65536 + 3000.
	 */
	public static final int DATA_SIZE           =  68536;
	public static final int FFTSIZE_MAX         = 65536;
	public static final float SINGLE_SOUND_LENGTH = 196608.0f; // 16384* 12.0f;

	public static final int CarmaOverplots    = 4;

	public static final String[] WINDOW_TYPES = {"Blackman-Harris", "Hanning","Hamming","Blackman", "Cosine", "Rectange"};
	public static final String[] IR_TYPES = { "Impulse Response (lin)","Impulse Response (log)","Step Response","Energy Time Curve" };
	/**
	 * Sizes are powers of two as text, from 2^11 (2048) to 2^19 (524288).
	 */
	public static final String[] FFT_TYPES = { "2048", "4096", "8192", "16384", "32768", "65536", "131072", "262144", "524288" };
	/**
	 * Labels are powers of two from 2^6 (64) to 2^15 (32768).
	 */
	public static final String[] SFFT_TYPES = { "64", "128", "256", "512", "1024", "2048", "4096", "8192", "16384", "32768"};
	public static final String[] SMOOTHING_TYPES = { "1", "1/2","1/3","1/6","1/12","1/24", "none" };
	/**
	 * Row i of MODE_CHANNELS gives the channels of label i; e.g. "5.1 (DTS)" at index 4 maps to
	 * {0, 1, 2, 3, 6, 7}, which is L, C, R, RS, LS and SUB.
	 */
	public static final String[] MODE_TYPES = {"Stereo", "Left Channel", "Right Channel", "Sub (PCM)", "5.1 (DTS)", "7.1 (Dolby PL IIx)", "Sub (DTS)" };
	/**
	 * The channels of each MODE_TYPES entry, row by row, as indices into CarmaChannelNames.
	 */
	public static final int[][] MODE_CHANNELS = { {0, 2}, {0}, {2}, {0, 2, 7}, {0, 1, 2, 3, 6, 7}, {0, 1, 2, 3, 4, 5, 6, 7}, {0, 2, 7} };
	public static final String[] EQ_TYPES = {"Peak-Filter", "High-Shelve", "Low-Shelve", "Low-Pass (2nd Order)", "High-Pass (2nd Order)", "Low-Pass (1st Order)", "High-Pass (1st Order)"};

	/**
	 * Five names and five colors, paired by index.
	 */
	public static final String[] defaultOvpNames = {"Overplot 1", "Overplot 2", "Overplot 3", "Overplot 4", "Overplot 5"};
	public static final Color[]  defaultOvpColors = {  new Color( 0, 175, 175 ),  new Color( 255, 0, 204),  
                                                      new Color( 150, 86,238), new Color(  25,105,105), new Color( 210, 60,106) };

	/**
	 * Thirty ascending values from 20 to 20000, the same list as CarmaDefaults.micFreqPoints.
	 */
	public static final int [] MIC_FREQ_POINTS = {20,40,63,100,160,315,500,800,1000,1250,1600,2000,
		2500,3150,4000,5000,6300,8000,10000,10600,11200,11800,12500,
		13200,14000,15000,16500,18000, 19000, 20000};

	public static final int MAX_RECENT_FILES = 7;
}
