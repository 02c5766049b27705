package de.Torratix.carma.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The program's settings, kept as a properties file in the user's home folder.
 */
public class Settings {

	private static final String[][] DEFAULTS = {
		{ "SAMPLE_RATE", "48000" },
		{ "FFT_SIZE", "16384" },
		{ "WINDOW", "Hanning" },
		{ "SMOOTHING", "1/6" },
		{ "MIC_FILE", "" },
		{ "AUTOLOAD_MIC_FILE", "false" },
	};

	private Properties properties = new Properties();
	private File file;

	public Settings() {
		file = new File( new File( System.getProperty( "user.home" ), ".carma" ), "carma.properties" );
		restoreDefaults();
		if( file.isFile() ) {
			try( InputStream in = new FileInputStream( file ) ) {
				properties.load( in );
			}
			catch( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	public String getValue( String key ) {
		return properties.getProperty( key, "" );
	}

	public void setValue( String key, String value ) {
		properties.setProperty( key, value );
	}

	public int getSampleRate() {
		return Integer.parseInt( getValue( "SAMPLE_RATE" ) );
	}

	/** Writes the settings file; a failure is only printed. */
	public void save() {
		file.getParentFile().mkdirs();
		try( OutputStream out = new FileOutputStream( file ) ) {
			properties.store( out, "Settings" );
		}
		catch( IOException e ) {
			e.printStackTrace();
		}
	}

	public void restoreDefaults() {
		properties.clear();
		for( String[] entry : DEFAULTS )
			properties.setProperty( entry[0], entry[1] );
	}
}
