package impulse;

import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.plugin.CarmaPlugin;

import java.util.ArrayList;

/** This class creates all plugins of this library and holds them in a list.*/

public class PluginRegistry
{
	ArrayList<CarmaPlugin> plugins;
	private Core core;
	
	/**
	 * plugins stays null with this constructor, so getPlugins() returns null.
	 */
	public PluginRegistry()
	{}
	
	public PluginRegistry(Core core)
	{
		this.core = core;
		
		// Each plugin constructor builds its panel right away; the list keeps this insertion
		// order.
		plugins = new ArrayList<CarmaPlugin>();
		plugins.add(new InvertImpulseResponse(core));
		plugins.add(new ReverseImpulseResponse(core));
		plugins.add(new MoveImpulseResponse(core));
		plugins.add(new AmplifyImpulseResponse(core));
		plugins.add(new IirFilterImpulseResponse(core));
	}

	public ArrayList<CarmaPlugin> getPlugins()
	{
		return plugins;
	}

}
