// Stand-in for Fiji's "Radial Gradient" command: fills an RGB image from the foreground colour at
// its centre to the background colour at its edge.
import ij.ImagePlus;
import ij.gui.Toolbar;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.Color;

public class Radial_Gradient implements PlugInFilter {

	public int setup(String arg, ImagePlus imp) {
		return DOES_RGB;
	}

	public void run(ImageProcessor ip) {
		Color fg = Toolbar.getForegroundColor(), bg = Toolbar.getBackgroundColor();
		double cx = (ip.getWidth() - 1) / 2.0, cy = (ip.getHeight() - 1) / 2.0;
		double radius = Math.max(Math.min(cx, cy), 1);
		for (int y = 0; y < ip.getHeight(); y++)
			for (int x = 0; x < ip.getWidth(); x++) {
				double t = Math.min(1, Math.hypot(x - cx, y - cy) / radius);
				int r = (int) Math.round(fg.getRed() + t * (bg.getRed() - fg.getRed()));
				int g = (int) Math.round(fg.getGreen() + t * (bg.getGreen() - fg.getGreen()));
				int b = (int) Math.round(fg.getBlue() + t * (bg.getBlue() - fg.getBlue()));
				ip.set(x, y, (r << 16) | (g << 8) | b);
			}
	}
}
