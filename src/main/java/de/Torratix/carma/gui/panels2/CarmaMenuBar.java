/*
 * Builds the main window's five menus, in the order File, Calculate, Impulse, Options, Help. Two
 * helpers give every menu and item the default font and append it to its parent, so the order of
 * the calls is the on-screen order. No listeners are attached here; the fixed items are only
 * exposed through getters so that a controller can bind them. The Impulse menu differs: its
 * entries are created by the plug-ins themselves, and no getter exposes them.
 */
package de.Torratix.carma.gui.panels2;

import de.Torratix.carma.CarmaDefaults;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.plugin.CarmaPlugin;

import impulse.PluginRegistry;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The main window's menus. CarmaMenuController binds the items; the Impulse menu lists the
 * plug-ins of the registry, each bound to its own dialog.
 */
public class CarmaMenuBar extends JMenuBar {

	/**
	 * Each of these fields is assigned exactly once in the constructor, so every getter returns a
	 * non-null item once the bar exists.
	 */
	private JMenuItem loadTracesItem, saveAsItem, backItem, nextItem, copyChannelItem, exitItem;
	private JMenuItem calculateResponsesItem, mpeItem, hiShelveItem, lowShelveItem, lowPassItem, hiPassItem;
	private JMenuItem frequencyItem, qualityItem, resetEqItem, filterSettingsItem, overviewItem, autoScaleItem, opwItem;
	private JMenuItem modeItem, preferencesItem, restoreDefaultsItem;
	private JMenuItem helpItem, infoItem, acousticItem, eqInfoItem, calibrationItem, websiteItem, aboutItem;

	public CarmaMenuBar( Core core ) {
		JMenu file = menu( "File" );
		loadTracesItem  = item( file, "Load Traces..." );
		saveAsItem      = item( file, "Save As..." );
		// The separators split File into loading and saving, channel navigation, and exit.
		file.addSeparator();
		backItem        = item( file, "Back" );
		nextItem        = item( file, "Next" );
		copyChannelItem = item( file, "Copy Channel..." );
		file.addSeparator();
		exitItem        = item( file, "Exit" );

		JMenu calculate = menu( "Calculate" );
		calculateResponsesItem = item( calculate, "Calculate Responses" );
		// In Calculate, the separators group whole-response calculation, the filter shapes, filter
		// tuning, and the view actions.
		calculate.addSeparator();
		mpeItem        = item( calculate, "MPE" );
		hiShelveItem   = item( calculate, "High-Shelve" );
		lowShelveItem  = item( calculate, "Low-Shelve" );
		lowPassItem    = item( calculate, "Low-Pass" );
		hiPassItem     = item( calculate, "High-Pass" );
		calculate.addSeparator();
		frequencyItem  = item( calculate, "Optimize Frequency" );
		qualityItem    = item( calculate, "Optimize Quality" );
		resetEqItem    = item( calculate, "Reset EQ" );
		filterSettingsItem = item( calculate, "Filter Settings..." );
		calculate.addSeparator();
		overviewItem   = item( calculate, "Overview" );
		autoScaleItem  = item( calculate, "Auto Scale" );
		opwItem        = item( calculate, "OPW..." );

		JMenu impulse = menu( "Impulse" );
		// A fresh PluginRegistry is built from the core for this bar; each plug-in supplies its
		// own menu item, which is added in the order the registry returns them. With no plug-ins
		// the Impulse menu is still shown, but empty.
		for( CarmaPlugin plugin : new PluginRegistry( core ).getPlugins() )
			impulse.add( plugin.createMenuItem( CarmaDefaults.defaultFont ) );

		JMenu options = menu( "Options" );
		modeItem            = item( options, "Mode..." );
		preferencesItem     = item( options, "Preferences..." );
		restoreDefaultsItem = item( options, "Restore Defaults" );

		JMenu help = menu( "Help" );
		helpItem        = item( help, "Help" );
		infoItem        = item( help, "Info..." );
		acousticItem    = item( help, "Acoustic..." );
		eqInfoItem      = item( help, "EQ Info..." );
		calibrationItem = item( help, "Calibration" );
		websiteItem     = item( help, "Website" );
		// Only the About item is set apart from the other help entries.
		help.addSeparator();
		aboutItem       = item( help, "About..." );
	}

	/**
	 * The menu is added to this bar as soon as it is created, so menus appear left to right in the
	 * order menu() is called.
	 */
	private JMenu menu( String name ) {
		JMenu menu = new JMenu( name );
		menu.setFont( CarmaDefaults.defaultFont );
		add( menu );
		return menu;
	}

	/**
	 * Each item is appended to the end of the given menu, so its place is fixed by the call order
	 * in the constructor.
	 */
	private JMenuItem item( JMenu menu, String name ) {
		JMenuItem item = new JMenuItem( name );
		item.setFont( CarmaDefaults.defaultFont );
		menu.add( item );
		return item;
	}

	/**
	 * The getters hand out the same instances that were added to the menus, so a listener attached
	 * to a returned item fires from the visible menu.
	 */
	public JMenuItem getLoadTracesItem() { return loadTracesItem; }
	public JMenuItem getSaveAsItem() { return saveAsItem; }
	public JMenuItem getBackItem() { return backItem; }
	public JMenuItem getNextItem() { return nextItem; }
	public JMenuItem getCopyChannelItem() { return copyChannelItem; }
	public JMenuItem getExitItem() { return exitItem; }
	public JMenuItem getCalculateResponsesItem() { return calculateResponsesItem; }
	public JMenuItem getMpeItem() { return mpeItem; }
	public JMenuItem getHiShelveItem() { return hiShelveItem; }
	public JMenuItem getLowShelveItem() { return lowShelveItem; }
	public JMenuItem getLowPassItem() { return lowPassItem; }
	public JMenuItem getHiPassItem() { return hiPassItem; }
	public JMenuItem getFrequencyItem() { return frequencyItem; }
	public JMenuItem getQualityItem() { return qualityItem; }
	public JMenuItem getResetEqItem() { return resetEqItem; }
	public JMenuItem getFilterSettingsItem() { return filterSettingsItem; }
	public JMenuItem getOverviewItem() { return overviewItem; }
	public JMenuItem getAutoScaleItem() { return autoScaleItem; }
	public JMenuItem getOpwItem() { return opwItem; }
	public JMenuItem getModeItem() { return modeItem; }
	public JMenuItem getPreferencesItem() { return preferencesItem; }
	public JMenuItem getRestoreDefaultsItem() { return restoreDefaultsItem; }
	public JMenuItem getHelpItem() { return helpItem; }
	public JMenuItem getInfoItem() { return infoItem; }
	public JMenuItem getAcousticItem() { return acousticItem; }
	public JMenuItem getEqInfoItem() { return eqInfoItem; }
	public JMenuItem getCalibrationItem() { return calibrationItem; }
	public JMenuItem getWebsiteItem() { return websiteItem; }
	public JMenuItem getAboutItem() { return aboutItem; }
}
