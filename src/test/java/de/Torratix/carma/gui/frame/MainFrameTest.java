/*
 * Starts the program's window and checks its wiring: each menu item and toolbar button has exactly
 * one listener, so an action runs once per click, and the menus, channel buttons and mode box
 * match the Stereo start. The second test clicks the website item with a stub browser on the PATH
 * and reads back the address that the stub received.
 */
package de.Torratix.carma.gui.frame;

import static org.junit.jupiter.api.Assertions.*;

import de.Torratix.carma.CarmaProps;
import de.Torratix.carma.Dialogs;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/** The start: the main window with its bound menus and toolbar. */
class MainFrameTest {

	@Test
	void startOpensTheWindowWithBoundMenusAndToolbar() {
		MainFrame frame = new MainFrame();
		assertTrue( frame.isShowing() );
		assertEquals( CarmaProps.APP_NAME, frame.getTitle() );
		String[] menus = new String[frame.getJMenuBar().getMenuCount()];
		for( int i = 0; i < menus.length; i++ ) {
			JMenu menu = frame.getJMenuBar().getMenu( i );
			menus[i] = menu.getText();
			// Items in submenus are found too, because Dialogs.all walks each popup menu depth
			// first.
			for( JMenuItem item : Dialogs.all( menu.getPopupMenu(), JMenuItem.class ) )
				assertEquals( 1, item.getActionListeners().length, item.getText() );
		}
		assertEquals( Arrays.asList( "File", "Calculate", "Impulse", "Options", "Help" ), Arrays.asList( menus ) );
		assertEquals( 5, frame.getJMenuBar().getMenu( 2 ).getItemCount() );
		// Some buttons are bound by an item listener instead of an action listener, so the two
		// counts are added.
		for( Component c : frame.getToolBar().getComponents() )
			if( c instanceof AbstractButton )
				assertEquals( 1, ((AbstractButton)c).getActionListeners().length + ((AbstractButton)c).getItemListeners().length, ((AbstractButton)c).getText() );
		assertEquals( 8, frame.getToolBar().getChannelGroup().getButtonCount() );
		assertFalse( frame.getToolBar().getChannelButtons()[1].isEnabled() );    // C is not in Stereo
		// A fresh JComboBox's own item listeners are the baseline, so exactly one listener comes
		// from the program.
		assertEquals( new JComboBox<String>().getItemListeners().length + 1, frame.getToolBar().getModeComboBox().getItemListeners().length );
		frame.dispose();
	}

	@Test
	void websiteHandsTheAddressToABrowserOnThePath() throws Exception {
		// Surefire puts src/test/browser/firefox on the PATH; it writes its arguments to BROWSER_ARGS.
		Path args = Path.of( System.getenv( "BROWSER_ARGS" ) );
		// An args file left from an earlier run would end the wait below at once, so it is deleted
		// first.
		Files.deleteIfExists( args );
		// Selects Firefox as the launcher's preferred browser, so the stub named firefox is the
		// one that runs.
		System.setProperty( "edu.stanford.ejalbert.preferred.browser", "Firefox" );
		MainFrame frame = new MainFrame();
		frame.getCarmaMenuBar().getWebsiteItem().doClick();
		// The browser runs in another process, so the test polls for up to 100 × 100 ms = 10 s.
		for( int i = 0; i < 100 && !Files.exists( args ); i++ )
			Thread.sleep( 100 );
		assertEquals( "http://www.acme-sound.example", Files.readString( args ).trim() );
		frame.dispose();
	}
}
