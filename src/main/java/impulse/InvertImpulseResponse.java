/*
 * Negates each sample of an impulse response channel, giving a phase-inverted copy; the base
 * process applies this to each selected channel.
 */
package impulse;

import de.Torratix.carma.core.Core;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/** This class inverts the phase (or amplitude) of the impulse response
 */

public class InvertImpulseResponse extends ImpulsePlugin
{
/**
 * Static factor that filter applies; -1 flips the sign of every sample.
 */
private static double multiplier = -1.0;
	
	public InvertImpulseResponse()
	{
		// The base no-argument constructor still calls createPanel, but with no title border or
		// font set.
		super();
	}
	
	public InvertImpulseResponse(Core core)
	{
		super(core, "Invert Impulse Response");
	}

	public InvertImpulseResponse(double[][] data, int index)
	{
		this.data = data;
		this.index = index;
	}
	
	
		
	@Override
	public double[] filter(double[] data)
	{
		if(data == null)
			return null;
	
		// A new array is returned, so the input channel keeps its values; an empty input gives an
		// empty result.
		double[] result = new double[data.length];
		
		for(int i=0; i<data.length; i++)
			result[i] = data[i] * multiplier;
		
		return result;
	}


	@Override
	public void createPanel()
	{
		panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(border);
		
		JLabel label = new JLabel();
		label.setFont(font);
		label.setText("Invert/Flip impulse response");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 20, 5, 20);
		panel.add(label, gbc);
		
	}

	@Override
	public JMenuItem createMenuItem(Font f)
	{
		this.initMenuItem("Invert Impulse Response", 'i', f);
		
		return menuItem;
	}
}
