/*
 * Starts the program by applying the Kunststoff look and feel and tooltip styling, then building
 * MainFrame.
 */
package de.Torratix.carma;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;

import de.Torratix.carma.gui.frame.MainFrame;

import java.awt.Color;

import javax.swing.UIManager;

public class Main {

   public static void main(String[] args)  {
		
		try {
         
         UIManager.setLookAndFeel(new KunststoffLookAndFeel());
         
         UIManager.put("ToolTip.background", new Color(180,180,180));
         UIManager.put("ToolTip.font", CarmaDefaults.defaultFont);
         
		}
		catch( Exception e ) {
			// If the look and feel fails, the tooltip settings are skipped too, but MainFrame is
			// still created.
			e.printStackTrace();
		}
		
		new MainFrame();
	}
}
