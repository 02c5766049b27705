/*
 * Builds a Sub (PCM) measurement in code, with L in slot 0 and SUB in slot 7, opens the OPW window
 * from the menu, and drives its buttons and spinners by their text and order. Each test reads the
 * calculator's complex sum bins and turns them into dB, checking cancellation, level, the Zero
 * button and export to the overplots.
 */
package de.Torratix.carma.gui.frame;

import static org.junit.jupiter.api.Assertions.*;

import de.Torratix.carma.Dialogs;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.data.Overplot;
import de.Torratix.carma.core.util.Complex;

import java.awt.Frame;
import java.util.List;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

/** The OPW window as the program opens it: L and SUB summed across the crossover. */
class OpwFrameTest {

	Core core;
	OpwFrame opw;

	/** L and SUB (times subSign) as equal impulses at sample 100, summed at 375 Hz (an exact bin at 48 kHz). */
	void open( double subSign ) {
		MainFrame frame = new MainFrame();
		core = frame.getCore();
		core.getImpulse().setMeasurementType( "Sub (PCM)" );
		double[][] ir = new double[8][];
		ir[0] = new double[1000];
		ir[7] = new double[1000];
		ir[0][100] = 1;
		ir[7][100] = subSign;
		core.getImpulse().setIr( ir );
		core.getImpulse().setDelay( 100, 0 );
		core.getImpulse().setDelay( 100, 7 );
		frame.getCarmaMenuBar().getOpwItem().doClick();
		// The last OpwFrame in the frame list is the one kept as opw.
		for( Frame f : Frame.getFrames() )
			if( f instanceof OpwFrame ) opw = (OpwFrame)f;
		// L and SUB are toggled on by their buttons, and the first spinner sets the summing
		// frequency.
		Dialogs.press( opw.getContentPane(), "L" );
		Dialogs.press( opw.getContentPane(), "SUB" );
		Dialogs.all( opw.getContentPane(), JSpinner.class ).get( 0 ).setValue( 375 );
		Dialogs.press( opw.getContentPane(), "Calculate" );
	}

	double db( int k ) {
		return 20 * Math.log10( opw.getCalculator().getSum()[k].getMagnitude() );
	}

	int crossoverBin() {
		// The sum holds n/2 + 1 bins, so n = 2·(length − 1); for n = 16384 at 48 kHz,
		// 375·16384/48000 = 128 exactly.
		int n = 2 * (opw.getCalculator().getSum().length - 1);
		return (int)Math.round( 375.0 * n / core.getImpulse().getSampleRate() );
	}

	@Test
	void equalImpulsesNotchAtCrossoverAndInvertedSubGivesPlus3dB() {
		open( 1 );
		// Equal impulses cancel at the crossover to below −60 dB, while with the sub inverted they
		// add to 10·log10(2) ≈ 3.01 dB.
		assertTrue( db( crossoverBin() ) < -60, "notch: " + db( crossoverBin() ) );
		open( -1 );
		assertEquals( 3.01, db( crossoverBin() ), 0.05 );
		// A second Calculate leaves the calculator without a sum.
		Dialogs.press( opw.getContentPane(), "Calculate" );
		assertNull( opw.getCalculator().getSum() );
	}

	@Test
	void aSubAloneWhosePeakComesLateReadsItsWholeLevel() {
		open( 1 );
		double[] sub = core.getImpulse().getIr( 7 );
		// A 200-sample half-sine peaks at sample 200, which becomes the sub's delay; level is its
		// plain sum, about 2·200/π/100 ≈ 1.273 or +2.1 dB, the bin 1 value expected when the whole
		// pulse is kept.
		double level = 0;
		for( int n = 0; n < 200; n++ )
			level += sub[100 + n] = Math.sin( Math.PI * n / 200 ) / 100;
		core.getImpulse().setDelay( 200, 7 );
		// Pressing L again deselects it, leaving SUB alone in the sum.
		Dialogs.press( opw.getContentPane(), "L" );
		assertEquals( 20 * Math.log10( level ), db( 1 ), 0.01 );
	}

	@Test
	void zeroBringsBackTheSumAfterDelayAndGainChanged() {
		open( -1 );
		int k = crossoverBin();
		double before = db( k );
		List<JSpinner> sub = Dialogs.all( opw.getFilterPanel(), JSpinner.class );
		// The filter panel's first spinner sets the sub's delay and the second its gain, and
		// together they must move the crossover bin by more than 1 dB.
		sub.get( 0 ).setValue( 64 );
		sub.get( 1 ).setValue( 6.0 );
		assertNotEquals( before, db( k ), 1 );
		// Zero must restore the sum at that bin to within 1e-9.
		Dialogs.press( opw.getContentPane(), "Zero" );
		assertEquals( before, db( k ), 1e-9 );
	}

	@Test
	void exportFillsTheFirstInactiveOverplot() {
		open( 1 );
		// Overplot 0 is made active first, so the export must skip it, fill overplot 1 with the
		// sum array itself and an FFT size of 2·(length − 1), and leave overplot 2 inactive.
		core.getOverplots().getOverplot( 0 ).setFrequencyData( Complex.newArray( 2 ), 48000, 2 );
		Dialogs.press( opw.getContentPane(), "Export" );
		Overplot ovp = core.getOverplots().getOverplot( 1 );
		assertTrue( ovp.isActive() && ovp.isVisible() );
		assertSame( opw.getCalculator().getSum(), ovp.getOvpFreqData( 0 ) );
		assertEquals( 2 * (ovp.getOvpFreqData( 0 ).length - 1), ovp.getOvpFftSize() );
		assertFalse( core.getOverplots().getOverplot( 2 ).isActive() );
	}
}
