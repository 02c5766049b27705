package de.Torratix.carma.gui.util;

import de.Torratix.carma.CarmaDefaults;
import de.Torratix.carma.core.Core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the microphone calibration file named by the setting MIC_FILE: lines of "frequency dB"
 * (separated by blanks, tabs or commas); other lines are skipped.
 */
public class MicFileLoader {

	private List<double[]> points = new ArrayList<double[]>();

	public MicFileLoader( Core core ) {
		File file = new File( core.getSettings().getValue( "MIC_FILE" ) );
		if( !file.isFile() )
			return;
		try {
			for( String line : Files.readAllLines( file.toPath(), StandardCharsets.ISO_8859_1 ) ) {
				String[] fields = line.trim().split( "[\\s,]+" );
				if( fields.length < 2 )
					continue;
				try {
					points.add( new double[] { Double.parseDouble( fields[0] ), Double.parseDouble( fields[1] ) } );
				}
				catch( NumberFormatException e ) {
					// not a data line, e.g. a header
				}
			}
		}
		catch( IOException e ) {
			e.printStackTrace();
		}
	}

	/** @return true when the file gave two points or more */
	public boolean isValid() {
		return points.size() >= 2;
	}

	/**
	 * @return the corrections in dB at CarmaDefaults.micFreqPoints, interpolated linearly over
	 *         log frequency between the file's points and held constant beyond its ends
	 */
	public double[] readCorrections() {
		int[] freqs = CarmaDefaults.micFreqPoints;
		double[] corrections = new double[freqs.length];
		for( int i = 0; i < freqs.length; i++ ) {
			// the file's segment around freqs[i]: the first point at or above it, and the one before
			int k = 1;
			while( k < points.size() - 1 && points.get( k )[0] < freqs[i] )
				k++;
			double[] low = points.get( k - 1 ), high = points.get( k );
			double t = Math.log( freqs[i] / low[0] ) / Math.log( high[0] / low[0] );
			t = Math.max( 0, Math.min( 1, t ) );
			corrections[i] = low[1] + t * (high[1] - low[1]);
		}
		return corrections;
	}
}
