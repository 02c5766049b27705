package de.Torratix.carma.core.util;

import uk.me.berndporr.iirj.Biquad;
import uk.me.berndporr.iirj.Butterworth;
import uk.me.berndporr.iirj.Cascade;
import uk.me.berndporr.iirj.ChebyshevI;

/**
 * An IIR filter designed with iirj: Butterworth (prototype 0) or Chebyshev I (1), low-pass at
 * fHigh (responseType 0), band-pass fLow..fHigh (1) or high-pass at fLow (2).
 */
public class IirDesign {

	private Cascade cascade;

	/** A band-pass order is rounded up to even; ripple (dB) is used by Chebyshev only. */
	public IirDesign( int prototype, int responseType, double ripple, int order, int fs, double fLow, double fHigh ) {
		if( prototype == 0 ) {
			Butterworth b = new Butterworth();
			if( responseType == 0 )
				b.lowPass( order, fs, fHigh );
			else if( responseType == 1 )
				b.bandPass( (order + 1) / 2, fs, (fLow + fHigh) / 2, fHigh - fLow );
			else
				b.highPass( order, fs, fLow );
			cascade = b;
		} else {
			ChebyshevI c = new ChebyshevI();
			if( responseType == 0 )
				c.lowPass( order, fs, fHigh, ripple );
			else if( responseType == 1 )
				c.bandPass( (order + 1) / 2, fs, (fLow + fHigh) / 2, fHigh - fLow, ripple );
			else
				c.highPass( order, fs, fLow, ripple );
			cascade = c;
		}
	}

	/** The cascade's biquads, one row {b0, b1, b2, a0, a1, a2} each. */
	public double[][] getCoefficients() {
		double[][] rows = new double[cascade.getNumBiquads()][];
		for( int i = 0; i < rows.length; i++ ) {
			Biquad q = cascade.getBiquad( i );
			rows[i] = new double[] { q.getB0(), q.getB1(), q.getB2(), q.getA0(), q.getA1(), q.getA2() };
		}
		return rows;
	}
}
