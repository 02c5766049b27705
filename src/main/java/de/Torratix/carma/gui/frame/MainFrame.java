package de.Torratix.carma.gui.frame;

import de.Torratix.carma.CarmaProps;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.gui.panels2.CarmaMenuBar;
import de.Torratix.carma.gui.panels2.CarmaToolBar;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import ui.controls.CarmaMenuController;
import ui.controls.CarmaToolBarController;

/**
 * The main window: menu bar, toolbar and the display in the centre.
 */
public class MainFrame extends JFrame {

	private Core core;
	private CarmaToolBar toolBar;
	private CarmaMenuBar carmaMenuBar;

	public MainFrame() {
		super( CarmaProps.APP_NAME );
		// The controllers read core.getMainFrame(), so the core comes first.
		core = new Core( this );
		toolBar = new CarmaToolBar();
		carmaMenuBar = new CarmaMenuBar( core );
		setJMenuBar( carmaMenuBar );
		getContentPane().add( toolBar, BorderLayout.NORTH );
		getContentPane().add( core.getDisplay(), BorderLayout.CENTER );
		new CarmaMenuController( carmaMenuBar, core );
		new CarmaToolBarController( toolBar, core );
		// Only the starting mode's channel buttons are enabled.
		core.setSubMode( true );

		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e ) {
				core.exit();
			}
		} );
		setSize( CarmaProps.APP_WIDTH, CarmaProps.APP_HEIGTH );
		setLocationRelativeTo( null );
		setVisible( true );
	}

	/** Draws every channel of the mode until a channel is selected. */
	public void showOverview() {
		core.getDisplay().setOverview( true );
	}

	public CarmaToolBar getToolBar() {
		return toolBar;
	}

	public CarmaMenuBar getCarmaMenuBar() {
		return carmaMenuBar;
	}

	public Core getCore() {
		return core;
	}
}
