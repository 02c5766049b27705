/*
 * These tests drive the Impulse menu plug-ins end to end through one shared MainFrame and its
 * Core. Each GUI test first loads a known signal into channels 0 and 2 with load. It then calls
 * run, which registers a dialog handler, clicks the menu item, sets the dialog's controls and
 * presses a button. Afterwards it compares the channels with values computed here. The filter
 * tests read the magnitude response of a filtered unit impulse at three frequencies, and the last
 * test checks IirDesign and IirFilter directly without the GUI.
 */
package impulse;

import static org.junit.jupiter.api.Assertions.*;

import de.Torratix.carma.Dialogs;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.util.IirDesign;
import de.Torratix.carma.core.util.IirFilter;
import de.Torratix.carma.gui.frame.MainFrame;

import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.*;

import org.junit.jupiter.api.*;

/** The Impulse menu's plug-ins, run from the menu through their dialog. */
class ImpulsePluginsTest {

	/**
	 * Both are static and shared by every test, so channel contents carry over between tests,
	 * which is why each test calls load first.
	 */
	static MainFrame frame;
	static Core core;

	@BeforeAll
	static void open() {
		frame = new MainFrame();
		core = frame.getCore();
	}

	@AfterAll
	static void close() throws Exception {
		// Cancel still leaves the spinners' values in the plug-ins' shared fields: back to the defaults.
		run( "Move", x -> spin( x, 0, 0 ), "Cancel" );
		run( "Filter", x -> { spin( x, 0, 2 ); spin( x, 2, 200 ); spin( x, 3, 2000 ); }, "Cancel" );
		frame.dispose();
	}

	/** Puts d into channels 0 and 2 (others null), selects channel 0, returns a copy of d. */
	static double[] load( double[] d ) {
		// Only slots 0 and 2 are filled, so tests can check that channel 1 stays null and that a
		// current-channel operation leaves channel 2 alone.
		double[][] ir = new double[8][];
		ir[0] = d;
		// A separate array, so changing channel 0 in place cannot show up in channel 2.
		ir[2] = d.clone();
		core.getImpulse().setIr( ir );
		core.selectChannel( 0 );
		// The returned copy is the expected reference and is untouched by anything the plug-in
		// does to the loaded arrays.
		return d.clone();
	}

	static double[] noise( int n ) {
		double[] d = new double[n];
		// Repeatable pseudo-noise from sin(i²+1), for example d[0] = sin 1 ≈ 0.841 and d[1] = sin
		// 2 ≈ 0.909.
		for( int i = 0; i < n; i++ ) d[i] = Math.sin( i * i + 1.0 );
		return d;
	}

	static double[] ir( int ch ) {
		return core.getImpulse().getIr( ch );
	}

	/** Sets a Double, as the IIR plug-in does, on int spinners too. */
	static void spin( JDialog d, int i, double v ) {
		Dialogs.all( d, JSpinner.class ).get( i ).setValue( v );
	}

	static double[] shifted( double[] d, int n ) {
		double[] r = new double[d.length];
		// Element i moves to (i+n) mod length, and adding length keeps the index non-negative for
		// negative n: with length 64 and n = -5, i = 0 lands at 59.
		for( int i = 0; i < d.length; i++ ) r[(i + n + d.length) % d.length] = d[i];
		return r;
	}

	/** Clicks the Impulse menu item starting with name; its dialog gets set, then button. */
	static void run( String name, Consumer<JDialog> set, String button ) throws Exception {
		JMenuBar bar = frame.getJMenuBar();
		for( int m = 0; m < bar.getMenuCount(); m++ )
			for( int i = 0; bar.getMenu( m ).getText().equals( "Impulse" ) && i < bar.getMenu( m ).getItemCount(); i++ ) {
				JMenuItem item = bar.getMenu( m ).getItem( i );
				if( item.getText().startsWith( name ) ) {
					// The handler is registered before the click that opens the dialog, and
					// finally presses the button even if set throws, so the dialog still closes.
					Dialogs.answer( d -> { try { set.accept( d ); } finally { Dialogs.press( d, button ); } } );
					SwingUtilities.invokeAndWait( item::doClick );
					return;
				}
			}
		// Reached only when no Impulse item's text starts with name.
		fail( name );
	}

	/** |H| of h at 50 Hz, 1 kHz and 20 kHz (fs 48 kHz) matches pass ('1' > 0.85) or stop ('0' < 0.05). */
	static void check( double[] h, String pass ) {
		double[] f = { 50, 1000, 20000 };
		for( int k = 0; k < 3; k++ ) {
			// The sums form the DTFT of h at w = 2πf/48000, which gives about 0.131 rad per sample
			// at 1 kHz.
			double re = 0, im = 0, w = 2 * Math.PI * f[k] / 48000;
			for( int n = 0; n < h.length; n++ ) { re += h[n] * Math.cos( w * n ); im += h[n] * Math.sin( w * n ); }
			double m = Math.hypot( re, im );
			// A magnitude between 0.05 and 0.85 fails either way.
			assertTrue( pass.charAt( k ) == '1' ? m > 0.85 : m < 0.05, pass + " at " + f[k] + ": " + m );
		}
	}

	static double[] impulse() {
		// A unit impulse, so the filtered result is the filter's impulse response.
		double[] h = new double[8192];
		h[0] = 1;
		return h;
	}

	@Test
	void invertFlipsAllChannelsOrTheCurrentOne() throws Exception {
		double[] d = load( noise( 64 ) ), n = Arrays.stream( d ).map( v -> -v ).toArray();
		run( "Invert", x -> Dialogs.press( x, "All channels" ), "OK" );
		assertArrayEquals( n, ir( 0 ) );
		assertArrayEquals( n, ir( 2 ) );
		assertNull( ir( 1 ) );
		// With no button pressed, only the selected channel 0 is inverted back, and channel 2
		// stays negated.
		run( "Invert", x -> {}, "OK" );
		assertArrayEquals( d, ir( 0 ) );
		assertArrayEquals( n, ir( 2 ) );
	}

	@Test
	void amplifyAppliesTheGainShown() throws Exception {
		double[] d = load( noise( 64 ) );
		Object[] shown = new Object[1];
		run( "Amplify", x -> shown[0] = Dialogs.all( x, JSpinner.class ).get( 0 ).getValue(), "OK" );
		// The default is 6 dB, so the amplitude factor is 10^(6/20) = 10^0.3 ≈ 1.995.
		assertEquals( 6.0, shown[0] );
		assertArrayEquals( Arrays.stream( d ).map( v -> v * Math.pow( 10, 0.3 ) ).toArray(), ir( 0 ), 1e-12 );
	}

	@Test
	void moveShiftsCircularlyByExactlyN() throws Exception {
		double[] d = load( noise( 64 ) );
		run( "Move", x -> spin( x, 0, 5 ), "OK" );
		assertArrayEquals( shifted( d, 5 ), ir( 0 ) );
		load( d.clone() );
		run( "Move", x -> spin( x, 0, -5 ), "OK" );
		assertArrayEquals( shifted( d, -5 ), ir( 0 ) );
		// Cancel leaves the data as the previous run left it.
		run( "Move", x -> {}, "Cancel" );
		assertArrayEquals( shifted( d, -5 ), ir( 0 ) );
	}

	@Test
	void reverseReversesThenShiftsBy3020() throws Exception {
		double[] d = load( noise( 4096 ) ), r = new double[4096];
		run( "Reverse", x -> {}, "OK" );
		// r is d reversed, and the plug-in's output must equal r shifted circularly by -3020.
		for( int i = 0; i < 4096; i++ ) r[i] = d[4095 - i];
		assertArrayEquals( shifted( r, -3020 ), ir( 0 ) );
	}

	@Test
	void iirFilterKeepsTheChosenBand() throws Exception {
		// Each pass string lists 50 Hz, 1 kHz and 20 kHz in order, so band-pass "010" passes only
		// 1 kHz.
		String[] types = { "LP", "BP", "HP" }, pass = { "110", "010", "011" };
		for( int t = 0; t < 3; t++ ) {
			String type = types[t];
			load( impulse() );
			run( "Filter", x -> { Dialogs.press( x, type ); spin( x, 0, 4 ); spin( x, 2, 500 ); spin( x, 3, 2000 ); }, "OK" );
			check( ir( 0 ), pass[t] );
		}
		load( impulse() );
		// Only the buttons are pressed here, so the spinners keep the values the loop set last.
		run( "Filter", x -> { Dialogs.press( x, "Chebyshew" ); Dialogs.press( x, "LP" ); }, "OK" );
		check( ir( 0 ), "110" );
	}

	@Test
	void bandPassNeedsFMinBelowFMax() throws Exception {
		double[] d = load( noise( 64 ) );
		String[] msg = new String[1];
		run( "Filter", x -> {
			Dialogs.press( x, "BP" );
			spin( x, 2, 2000 );
			spin( x, 3, 2000 );
			// This is registered inside the filter dialog's handler so that it catches the message
			// dialog raised once OK is pressed with f(min) equal to f(max).
			Dialogs.answer( e -> { msg[0] = Dialogs.all( e, JLabel.class ).get( 0 ).getText(); Dialogs.press( e, "OK" ); } );
		}, "OK" );
		assertEquals( "<html>Please set f(min) &lt; f(max)", msg[0] );
		// The rejected request must leave the channel data unchanged.
		assertArrayEquals( d, ir( 0 ) );
	}

	@Test
	void iirDesignResponseTypes() {
		String[] pass = { "110", "010", "011" };
		for( int p = 0; p < 2; p++ )
			for( int t = 0; t < 3; t++ ) {
				// p takes the values 0 and 1 and t runs over 0 to 2, and pass[t] gives the
				// expected band for each.
				double[][] rows = new IirDesign( p, t, 1, 3, 48000, 500, 2000 ).getCoefficients();
				check( new IirFilter( rows ).filter( impulse() ), pass[t] );
				if( t == 1 ) assertEquals( 2, rows.length ); // order 3 band-pass becomes 4
			}
	}
}
