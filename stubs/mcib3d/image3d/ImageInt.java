// Stand-in for the 3D ImageJ Suite's ImageInt: an integer (8- or 16-bit) 3D image.
package mcib3d.image3d;

import ij.ImageStack;
import ij.process.ImageProcessor;

public class ImageInt extends ImageHandler {

	protected ImageInt(ImageStack stack) {
		super(stack);
	}

	public static ImageInt wrap(ImageStack stack) {
		return new ImageInt(stack);
	}

	public double getMax() {
		double max = 0;
		for (int z = 1; z <= sizeZ; z++) {
			ImageProcessor ip = getImageStack().getProcessor(z);
			for (int i = 0; i < sizeX * sizeY; i++)
				max = Math.max(max, ip.get(i));
		}
		return max;
	}

	/** The smallest voxel value above v. */
	public double getMinAboveValue(double v) {
		double min = Double.MAX_VALUE;
		for (int z = 1; z <= sizeZ; z++) {
			ImageProcessor ip = getImageStack().getProcessor(z);
			for (int i = 0; i < sizeX * sizeY; i++)
				if (ip.get(i) > v)
					min = Math.min(min, ip.get(i));
		}
		return min;
	}
}
