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
		return getMinAboveValue(-1, true);
	}

	/** The smallest voxel value above v. */
	public double getMinAboveValue(double v) {
		return getMinAboveValue(v, false);
	}

	private double getMinAboveValue(double v, boolean max) {
		double res = max ? 0 : Double.MAX_VALUE;
		for (int z = 1; z <= sizeZ; z++) {
			ImageProcessor ip = getImageStack().getProcessor(z);
			for (int i = 0; i < sizeX * sizeY; i++) {
				int val = ip.get(i);
				if (max ? val > res : val > v && val < res)
					res = val;
			}
		}
		return res;
	}
}
