package impulse;

import de.Torratix.carma.CarmaDefaults;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.plugin.CarmaPlugin;
import de.Torratix.carma.gui.dialog.PluginDialog;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/** Base class of the impulse response plugins.

		The filter(double[] d) method should be overridden.

		The function createPanel() should also be overriden if
		the plugin requires configurable parameters.
*/


public class ImpulsePlugin implements ActionListener, CarmaPlugin
{
	protected double[][] data;
	protected int index;
	
	protected JPanel panel;
	protected Font font;
	protected CompoundBorder border;
	
	protected String errorMessage;
	
	/**
	 * Static, so one setAllChannels call affects every plugin, not only this one.
	 */
	protected static boolean allChannels = false;
	
	protected int pluginId;
	protected JMenuItem menuItem;
	
	protected Core core;

	/**
	 * Every constructor calls the overridable createPanel. The subclass version runs before the
	 * subclass's own field initializers and constructor body.
	 */
	public ImpulsePlugin()
	{	
		createPanel();
	}
	
	public ImpulsePlugin(Core core)
	{
		this.core = core;
		createPanel();
	}
	
	public ImpulsePlugin(Core core, String name)
	{
		this.core = core;
		font = CarmaDefaults.buttonFont;
        
        EmptyBorder emptyBorder = new EmptyBorder(10,10,0,10);
        TitledBorder titledBorder = new TitledBorder(name);
		titledBorder.setTitleFont(font);
		border = new CompoundBorder(emptyBorder, titledBorder);
		
		createPanel();
	}
	
	public ImpulsePlugin(String name)
	{
		font = CarmaDefaults.buttonFont;
        
        EmptyBorder emptyBorder = new EmptyBorder(10,10,0,10);
        TitledBorder titledBorder = new TitledBorder(name);
		titledBorder.setTitleFont(font);
		border = new CompoundBorder(emptyBorder, titledBorder);
		
		createPanel();
	}

	/** Sets the internal data reference to an impulse.
			@param  d  The data reference needs to be passed as it appears in
			the Carma array (array of channels each point to a data array)
	*/	
	public void setData(double[][] d)
	{
		data = d;
	}
	
	/** Returns the internal data reference to an impulse. */	
	public double[][] getData()
	{
		return data;
	}
	
	/** Clears the internal data reference to an impulse. */	
	public void clearData()
	{
		data = null;
	}

	/** Sets the index of the internal data reference.
			@param i This points to the correct channel given the setData() reference
			and whether of not we're processing all channels*/	
	public void setIndex(int i)
	{
		index = i;
	}
	
	/** Sets the static flag to process all channels */	
	public void setAllChannels(boolean t)
	{
		allChannels = t;
	}
	
	/** Default process function which simply calls the filtering functions. */	
	public void process()
	{
		// Each channel in data is replaced by the array filter returns. data must be set first,
		// and when not processing all channels, index must name a valid channel.
		if(allChannels)
		{
			for(int c=0; c<data.length; c++)
				data[c] = this.filter(data[c]);
		}
		else
			data[index] = this.filter(data[index]);
	}
	
	/**
	 * Returns null, so a subclass overriding neither this nor process() would set the processed
	 * channels to null.
	 */
	public double[] filter(double[] d)
	{return null;}

	/** Default menu item without an action; subclasses override this */
	public JMenuItem createMenuItem(Font font)
	{
		// Unlike initMenuItem, this attaches no action listener, so choosing this item does
		// nothing.
		menuItem = new JMenuItem("Name", KeyEvent.VK_N);
		menuItem.setFont(font);
		
		return menuItem;
	}

	/** Returns the JPanel used to configure the plugins' parameters */
	public JPanel getPanel()
	{
		return panel;
	}
		
	/** If some user input is required in the popup menu, then override this */
	public void createPanel()
	{
		panel = new JPanel();	
	}
	
	protected void initMenuItem(String s, char shortcut, Font f)
	{
		menuItem = new JMenuItem(s, shortcut);
		menuItem.setFont(f);
		menuItem.addActionListener(this);
	}
	
	/** Returns whether or not the parameters are acceptable */
	public boolean isValid()
	{
		return true;
	}
	
	/** Implementation of ActionListener, this brings up the ImpulsePlugin
		Plugin Dialog */
	public void actionPerformed(ActionEvent e)
	{
		// pluginId is overwritten with the current sample rate before the dialog opens;
		// IirFilterImpulseResponse passes it to IirDesign.
		pluginId = core.getImpulse().getSampleRate();
		
		new PluginDialog(core, this);
		// After the dialog returns, the impulse is marked modified and the display refreshed, with
		// no check of what the dialog did.
		core.setModified(true);
		core.getDisplay().refresh();
		core.updateAll();
	}
	
	/** Return any error message which may have occured within the 
		ImpulsePlugin interface */
	public String getErrorMessage()
	{
		return errorMessage;
	}

}
