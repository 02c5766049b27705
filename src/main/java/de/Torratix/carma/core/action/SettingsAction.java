package de.Torratix.carma.core.action;

import de.Torratix.carma.core.Core;

/**
 * Opens the settings page named by a key; "EQ_SETTINGS" is the filter settings page.
 */
public class SettingsAction {

	public SettingsAction( Core core, String which ) {
		if( "EQ_SETTINGS".equals( which ) )
			core.showSettings( 2 );
	}
}
