package de.Torratix.carma.core.util;

/** Helpers for impulse responses. */
public class ImpulseTools {

	/** Returns data moved circularly by n samples (positive = later) as a new array. */
	public double[] shift( double[] data, int n ) {
		double[] result = new double[data.length];
		for( int i = 0; i < data.length; i++ )
			result[Math.floorMod( i + n, data.length )] = data[i];
		return result;
	}
}
