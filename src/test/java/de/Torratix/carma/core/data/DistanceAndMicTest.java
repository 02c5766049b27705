/*
 * Checks distance normalisation on a bare Measurement, and loading, interpolating and applying a
 * microphone correction file through a MainFrame's core.
 */
package de.Torratix.carma.core.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.Torratix.carma.core.Core;
import de.Torratix.carma.gui.frame.MainFrame;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DistanceAndMicTest {

	@Test
	void farStereoSpeakersNearestAt100() {
		Measurement m = new Measurement(); // Stereo, 48000 Hz
		// Every slot starts unmeasured, so only slots 0 and 2 take part.
		for( int i = 0; i < 8; i++ )
			m.setDelay( Integer.MIN_VALUE, i );
		m.setDelay( 2400, 0 ); // 17 m
		m.setDelay( 1680, 2 ); // 11.9 m
		// The nearest measured slot becomes 100 and the farther one 610, while unmeasured slots
		// keep Integer.MIN_VALUE.
		int[] d = m.getNormalizedDelays( new int[8] );
		assertEquals( 610, d[0] );
		assertEquals( 100, d[2] );
		assertEquals( Integer.MIN_VALUE, d[1] );
		assertEquals( Integer.MIN_VALUE, d[7] );
	}

	@Test
	void micFileInterpolatedOverLogFrequency( @TempDir Path dir ) throws Exception {
		Core core = new MainFrame().getCore();
		Path file = dir.resolve( "mic.txt" );
		Files.writeString( file, "Freq dB\n40 -3\n400\t1\n4000, 5\n" );
		core.getSettings().setValue( "MIC_FILE", file.toString() );
		MicCorrection mic = new MicCorrection( core );
		assertTrue( mic.isLoaded() );
		double[] c = mic.getCorrections();
		// Worked: log10(2.5) ≈ 0.398, so band 3 is −3 + 1.59 ≈ −1.41 dB and band 8 is 1 + 1.59 ≈
		// 2.59 dB, while bands 0 and 1 hold the first point and band 29 the last.
		double t = Math.log10( 2.5 ); // 100 Hz between 40 and 400, 1000 Hz between 400 and 4000
		assertArrayEquals( new double[] { -3, -3, -3 + 4 * t, 1 + 4 * t, 5 },
				new double[] { c[0], c[1], c[3], c[8], c[29] }, 1e-9 );
		core.getSettings().setValue( "SAMPLE_RATE", "32000" ); // bands above 16 kHz lie past the last bin
		// The correction is subtracted from zero input, so the last bin reads −5.
		assertEquals( -5, mic.applyCorrection( new double[1024], false )[1023], 1e-9 );

		// One point is fewer than the two a correction needs.
		Files.writeString( file, "Freq dB\n40 -3\n" );
		assertFalse( new MicCorrection( core ).isLoaded() );
	}
}
