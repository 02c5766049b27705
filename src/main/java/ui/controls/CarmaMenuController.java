/*
 * Connects every CarmaMenuBar item to an action: most forward to a Core method, some build a
 * dialog or frame from core, and a few reach into MainFrame, its toolbar or the display. Listeners
 * are attached once, from the constructor, so the menu bar must already hold its items when this
 * controller is built. Several items call the same Core methods as the toolbar buttons in
 * CarmaToolBarController, and the calibration item clicks the toolbar button itself so both stay
 * in the same state.
 */
package ui.controls;

import de.Torratix.HelpLoader;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.action.SettingsAction;
import de.Torratix.carma.gui.dialog.AboutDialog;
import de.Torratix.carma.gui.dialog.AcousticDialog;
import de.Torratix.carma.gui.dialog.EqInfoDialog;
import de.Torratix.carma.gui.dialog.InfoDialog;
import de.Torratix.carma.gui.dialog.ModeDialog;
import de.Torratix.carma.gui.dialog.PreferencesDialog;
import de.Torratix.carma.gui.frame.OpwFrame;
import de.Torratix.carma.gui.panels2.CarmaMenuBar;

import edu.stanford.ejalbert.BrowserLauncher;
import edu.stanford.ejalbert.exception.BrowserLaunchingInitializingException;
import edu.stanford.ejalbert.exception.UnsupportedOperatingSystemException;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CarmaMenuController extends BaseController {

	private CarmaMenuBar menuBar;

	public CarmaMenuController( CarmaMenuBar menuBar, Core core ) {
		super( core );

		this.core = core;
		this.menuBar = menuBar;

		// Runs only after menuBar is stored, because every listener below reads its item from
		// menuBar.
		initListeners();
	}


	@Override
	public void initListeners() {

		// File >
		menuBar.getBackItem().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				core.stepBack();
			}
		} );

		menuBar.getNextItem().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				core.stepForward();
			}
		} );

		menuBar.getCopyChannelItem().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				core.copyChannel();
			}
		} );

		menuBar.getSaveAsItem().addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				core.saveAs();
			}
		} );

		// Calculate Menu
		menuBar.getMpeItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						// Filter items pass the plain integers 1 to 5 to addFilter: 1 here, then 2
						// high shelf, 3 low shelf, 4 low pass and 5 high pass.
						core.addFilter( 1 );
					}
				}
		);

		// Filter Settings
		menuBar.getFilterSettingsItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						// A new SettingsAction is built on every click with the "EQ_SETTINGS" key;
						// no reference to it is kept here.
						new SettingsAction( core, "EQ_SETTINGS" );
					}
				}
		);

		menuBar.getHiShelveItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						core.addFilter( 2 );
					}
				}
		);

		menuBar.getLowShelveItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						core.addFilter( 3 );
					}
				}
		);

		menuBar.getLowPassItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						core.addFilter( 4 );
					}
				}
		);

		menuBar.getHiPassItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						core.addFilter( 5 );
					}
				}
		);

		menuBar.getFrequencyItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						// The frequency item passes 1 to optimize and the quality item below
						// passes 2.
						core.optimize( 1 );
					}
				}
		);

		menuBar.getQualityItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						core.optimize( 2 );
					}
				}
		);

		// Frequenzgänge berechnen...
		menuBar.getCalculateResponsesItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						core.calculateFrequencyResponses();
					}
				}
		);

		menuBar.getResetEqItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						core.resetEq();
					}
				}
		);

		menuBar.getOverviewItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						core.getMainFrame().showOverview();
					}
				}
		);

		menuBar.getOpwItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						// A new OpwFrame is constructed on each click; this controller keeps no
						// reference to it.
						new OpwFrame( core );
					}
				}
		);

		menuBar.getAutoScaleItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						core.getDisplay().autoScale();
					}
				}
		);


		// OPTIONS >
		menuBar.getModeItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						new ModeDialog( core );
					}
				}
		);

		menuBar.getPreferencesItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						new PreferencesDialog( core );
						// applyPreferences runs as soon as the PreferencesDialog constructor
						// returns, so these two lines must stay in this order.
						core.applyPreferences();
					}
				}
		);

		menuBar.getRestoreDefaultsItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						core.restoreDefaults();
					}
				}
		);

		// HELP >
		menuBar.getEqInfoItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						new EqInfoDialog( core );
					}
				}
		);

		menuBar.getCalibrationItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						// doClick toggles the toolbar's calibration button and fires its item
						// listener in CarmaToolBarController, so mouse calibration is switched
						// there and the button's shown state matches the menu action.
						core.getMainFrame().getToolBar().getCalibrationButton().doClick();
					}
				}
		);

		menuBar.getAcousticItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						new AcousticDialog( core );
					}
				}
		);

		menuBar.getHelpItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent event ) {
						String title   = "Acme Sound CARMA V3.0 - Help";
						// The main frame's current screen position is handed to HelpLoader as its
						// offset.
						Point  offset  = core.getMainFrame().getLocation();
						new HelpLoader( title, offset );
					}
				}
		);


		menuBar.getWebsiteItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent event ) {
						try {
							// If the launcher cannot start or the system is not supported, the
							// stack trace is printed and nothing is shown to the user.
							BrowserLauncher launcher = new BrowserLauncher();
							launcher.openURLinBrowser( "http://www.acme-sound.example" );
						}
						catch( BrowserLaunchingInitializingException e ) {
							e.printStackTrace();
						} catch( UnsupportedOperatingSystemException e ) {
							e.printStackTrace();
						}
					}
				}
		);


		menuBar.getInfoItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent event ) {
						new InfoDialog( core );
					}
				}
		);

		menuBar.getLoadTracesItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent event ) {
						core.loadTraces();
					}
				}
		);


		menuBar.getAboutItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent event ) {
						new AboutDialog( core );
					}
				}
		);


		// Exit
		menuBar.getExitItem().addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent event ) {
						// Exit is left entirely to Core; the menu does no cleanup of its own.
						core.exit();
					}
				}
		);

	}
}
