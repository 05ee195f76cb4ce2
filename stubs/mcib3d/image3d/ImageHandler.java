// Stand-in for the 3D ImageJ Suite's ImageHandler: a 3D image over an ImageJ stack, with the
// members this project calls.
package mcib3d.image3d;

import ij.ImagePlus;
import ij.ImageStack;
import ij.measure.Calibration;

public class ImageHandler {
	public int sizeX, sizeY, sizeZ;
	protected ImagePlus img;

	protected ImageHandler(ImageStack stack) {
		img = new ImagePlus("", stack);
		sizeX = stack.getWidth();
		sizeY = stack.getHeight();
		sizeZ = stack.getSize();
	}

	public ImageStack getImageStack() {
		return img.getStack();
	}

	public void setScale(double xy, double z, String unit) {
		Calibration cal = img.getCalibration();
		cal.pixelWidth = cal.pixelHeight = xy;
		cal.pixelDepth = z;
		cal.setUnit(unit);
	}

	public void setCalibration(Calibration cal) {
		img.setCalibration(cal);
	}

	public ImagePlus getImagePlus() {
		return img;
	}
}
