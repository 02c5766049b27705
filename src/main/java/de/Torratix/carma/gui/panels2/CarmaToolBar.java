/*
 * Lays out the main toolbar from left to right: navigation buttons, one toggle per channel, the
 * mode box, settings buttons, and then the display toggles and buttons. No listeners are attached
 * here; every control is exposed through a getter so that a controller can bind it. The static add
 * helper is shared with the OPW toolbar, so buttons on both bars get the same text, tooltip, font,
 * margins and focus behaviour.
 */
package de.Torratix.carma.gui.panels2;

import de.Torratix.carma.CarmaDefaults;
import de.Torratix.carma.CarmaProps;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The main window's toolbar. CarmaToolBarController binds its controls.
 */
public class CarmaToolBar extends JToolBar {

	private JButton loadTracesButton, backButton, nextButton, copyChannelButton, finalEqButton;
	private JButton measurementSettingsButton, acousticSettingsButton, filterSettingsButton;
	private JButton resetDbButton, autoScaleButton;
	private JToggleButton traceVisibleButton, calibrationButton;
	/**
	 * Channel toggles are indexed by channel number and labelled from CarmaChannelNames at the
	 * same index, so that array needs at least CarmaChannels entries.
	 */
	private JToggleButton[] channelButtons = new JToggleButton[CarmaProps.CarmaChannels];
	/**
	 * In a ButtonGroup at most one channel toggle is selected; selecting one clears the previous
	 * one.
	 */
	private ButtonGroup channelGroup = new ButtonGroup();
	/**
	 * The mode box lists MODE_TYPES; ModeDialog changes the mode by setting this box's selection.
	 */
	private JComboBox<String> modeComboBox = new JComboBox<String>( CarmaProps.MODE_TYPES );

	public CarmaToolBar() {
		setFloatable( false );
		loadTracesButton = add( this, new JButton(), "Load", "Load traces" );
		backButton       = add( this, new JButton(), "<", "Previous channel" );
		nextButton       = add( this, new JButton(), ">", "Next channel" );
		addSeparator();
		for( int i = 0; i < channelButtons.length; i++ ) {
			channelButtons[i] = add( this, new JToggleButton(), CarmaProps.CarmaChannelNames[i], "Channel " + CarmaProps.CarmaChannelNames[i] );
			channelGroup.add( channelButtons[i] );
		}
		// Channel 0 starts selected, so the group has a selected channel from the moment the bar
		// is built.
		channelButtons[0].setSelected( true );
		addSeparator();
		modeComboBox.setFont( CarmaDefaults.buttonFont );
		// Capping the maximum size at the preferred size stops the toolbar's layout from
		// stretching the box across the spare width.
		modeComboBox.setMaximumSize( modeComboBox.getPreferredSize() );
		add( modeComboBox );
		addSeparator();
		copyChannelButton         = add( this, new JButton(), "Copy", "Copy channel" );
		finalEqButton             = add( this, new JButton(), "Final EQ", "Show the final EQ" );
		measurementSettingsButton = add( this, new JButton(), "Meas.", "Measurement settings" );
		acousticSettingsButton    = add( this, new JButton(), "Room", "Room acoustics" );
		filterSettingsButton      = add( this, new JButton(), "Filter", "Filter settings" );
		addSeparator();
		traceVisibleButton = add( this, new JToggleButton(), "Trace", "Show the overplots" );
		// The trace toggle starts on, matching overplots being shown at startup.
		traceVisibleButton.setSelected( true );
		resetDbButton      = add( this, new JButton(), "Reset dB", "Reset the dB axis" );
		autoScaleButton    = add( this, new JButton(), "Auto", "Auto scale" );
		calibrationButton  = add( this, new JToggleButton(), "Cal", "Mouse calibration" );
	}

	/** Adds a small button with its text and tooltip to the bar. */
	static <T extends AbstractButton> T add( JToolBar bar, T button, String text, String tip ) {
		button.setText( text );
		button.setToolTipText( tip );
		button.setFont( CarmaDefaults.buttonFont );
		// Small insets keep the many text buttons compact enough to fit on one bar.
		button.setMargin( new Insets( 2, 4, 2, 4 ) );
		// Non-focusable buttons do not take keyboard focus when clicked.
		button.setFocusable( false );
		// The button is appended to the end of the bar, so the call order sets its position.
		bar.add( button );
		return button;
	}

	public JButton getLoadTracesButton() { return loadTracesButton; }
	public JButton getBackButton() { return backButton; }
	public JButton getNextButton() { return nextButton; }
	public JButton getCopyChannelButton() { return copyChannelButton; }
	public JButton getFinalEqButton() { return finalEqButton; }
	public JButton getMeasurementSettingsButton() { return measurementSettingsButton; }
	public JButton getAcousticSettingsButton() { return acousticSettingsButton; }
	public JButton getFilterSettingsButton() { return filterSettingsButton; }
	public JButton getResetDbButton() { return resetDbButton; }
	public JButton getAutoScaleButton() { return autoScaleButton; }
	public JToggleButton getTraceVisibleButton() { return traceVisibleButton; }
	public JToggleButton getCalibrationButton() { return calibrationButton; }
	public JToggleButton[] getChannelButtons() { return channelButtons; }
	public ButtonGroup getChannelGroup() { return channelGroup; }
	public JComboBox<String> getModeComboBox() { return modeComboBox; }
}
