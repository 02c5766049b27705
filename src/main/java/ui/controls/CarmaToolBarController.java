/*
 * Wires the CarmaToolBar controls to Core: plain buttons call Core methods, the three settings
 * buttons open settings pages 0, 1 and 2, all channel toggles share one GroupListener, and
 * toggle-button and combo-box item events are turned into boolean flags for Core. Listeners are
 * attached once from the constructor. The menu's calibration item reaches this class indirectly by
 * clicking the calibration button, so the item listener here handles both routes.
 */
package ui.controls;

import de.Torratix.carma.core.Core;
import de.Torratix.carma.gui.panels2.CarmaToolBar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.JToggleButton;

public class CarmaToolBarController extends BaseController {

	private CarmaToolBar    toolBar;
	public GroupListener 	groupListener;


	public CarmaToolBarController( CarmaToolBar toolBar, Core core ) {
		super( core );

		this.core  = core;
		this.toolBar = toolBar;        

		// Must exist before initListeners, which adds this one instance to every channel button.
		groupListener = new GroupListener();

		initListeners();
	}   


	@Override
	public void initListeners() {

		toolBar.getBackButton().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				core.stepBack();
			}
		} );

		toolBar.getNextButton().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				core.stepForward();
			}
		} );

		// Buttons:  Copy Channel
		toolBar.getCopyChannelButton().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				core.copyChannel();
			}
		} );

		// Buttons:  Final Eq
		toolBar.getFinalEqButton().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				core.showFinalEq();
			}
		} );

		// Buttons:  Measurement settings
		toolBar.getMeasurementSettingsButton().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				// Settings pages are chosen by index: 0 measurement, 1 room acoustics (below), 2
				// filter settings.
				core.showSettings( 0 );
			}
		} );

		// Buttons:  room acoustics
		toolBar.getAcousticSettingsButton().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				core.showSettings( 1 );
			}
		} );

		// Buttons:  Filter settings
		toolBar.getFilterSettingsButton().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				core.showSettings( 2 );
			}
		} );

		// Buttons:  load traces
		toolBar.getLoadTracesButton().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				core.loadTraces();
			}
		} );



		/////////////////////////////////////
		//  Channel buttons
		/////////////////////////////////////
		JToggleButton [] buttons = toolBar.getChannelButtons();
		for( int i=0; i<buttons.length; i++ ) {
			buttons[i].addActionListener( groupListener );
		}


		/////////////////////////////////////
		//  Buttons:  Trace visible
		/////////////////////////////////////        
		toolBar.getTraceVisibleButton().addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// By the time the action fires, isSelected already reflects the click, so the new
				// visibility goes straight to Core.
				JToggleButton button = (JToggleButton)e.getSource();

				core.setTraceVisible( button.isSelected() );
			}
		} );


		/////////////////////////////////////
		//  Buttons + Menuitems: Reset dB
		/////////////////////////////////////
		toolBar.getResetDbButton().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				// Resets the display's scale axis directly, without going through Core.
				core.getDisplay().getScaleAxis().reset();
			}
		} );

		toolBar.getAutoScaleButton().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				core.getDisplay().autoScale();
			}
		} );


		/////////////////////////////////////
		//  Mouse Calibration
		/////////////////////////////////////
		toolBar.getCalibrationButton().addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent ie ) {
				// SELECTED gives true and DESELECTED gives false, whether the change came from a
				// user click or from doClick in the menu.
				boolean is_on_calibration = false;
				if( ie.getStateChange() ==  ItemEvent.SELECTED )
					is_on_calibration = true;

				core.setMouseCalibration( is_on_calibration );
			}
		} );


		/////////////////////////////////////
		//  ComboBox:   Stereo / Sub / 5.1 / 7.1
		/////////////////////////////////////
		toolBar.getModeComboBox().addItemListener( new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A combo-box selection change fires two item events, DESELECTED for the item left
				// and SELECTED for the item chosen, so each change calls setSubMode twice: first
				// false, then true.
				boolean is_sub = false;
				if( e.getStateChange() ==  ItemEvent.SELECTED )
					is_sub= true;

				core.setSubMode( is_sub );
			}
		} );
	}

	/**
	 * Finds the selected channel by walking the toolbar's button group in its stored order and
	 * counting; e.g. if the third button is selected, i is 2 when it is reached and
	 * selectChannel(2) runs. The index equals the channel only if the buttons were added to the
	 * group in channel order; a button group keeps at most one selected, so at most one call is
	 * made.
	 */
	class GroupListener implements ActionListener 
	{  
		public void actionPerformed( ActionEvent ae ) {    
			int  i = 0;
			Enumeration e = toolBar.getChannelGroup().getElements();
			while( e.hasMoreElements() ) {
				JToggleButton b = (JToggleButton)e.nextElement();
				if( b.isSelected() )  core.selectChannel( i );
				i++;
			}      
		}
	}
}
