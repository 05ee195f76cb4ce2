/*
 * Replaces each labelled object in a 3D label stack with its convex hull, drawn with the same
 * label value into a new stack. run(String) takes the current image and shows the result, and
 * run(ip, imp) does the work. It reads the calibration only to set the output resolution, then
 * hulls every label from the smallest non-zero value up to the maximum. Labels with no voxels are
 * skipped.
 */
package DorreVia.Tracking;

import ij.IJ;
import ij.ImagePlus;
import ij.measure.Calibration;
import ij.plugin.PlugIn;
import ij.process.ImageProcessor;

import mcib3d.geom.Object3D;
import mcib3d.geom.Object3DVoxels;
import mcib3d.geom.ObjectCreator3D;
import mcib3d.image3d.ImageHandler;
import mcib3d.image3d.ImageInt;

public class Adapted_Convex_Hull3D implements PlugIn {

	ImagePlus imp;
	float rad;

	/**
	 * The "3D Convex Hull" command: hulls the current image and shows the result.
	 */
	public void run(String arg){
		imp = IJ.getImage();
		run(imp.getProcessor(), imp).show();
	}

	public ImagePlus run(ImageProcessor ip, ImagePlus imp){

		Object3DVoxels vox;

		String unit ;
		double pw = 1;
		double pd = 1;
		// image calibration
		Calibration cal = imp.getCalibration();
		if (cal != null && cal.scaled()) {
			pw = cal.pixelWidth;
			pd = cal.pixelDepth;
			unit = cal.getUnits();			
		} else {
			unit = "pix";			
		}
		ImageInt img = ImageInt.wrap(imp.getStack());
		// Voxels are read in pixel units, so hulls are computed on the voxel grid; the real pixel
		// width and depth reach only the object creator.
		img.setScale(1, 1, "pix");

		ObjectCreator3D objCreator = new ObjectCreator3D(img.sizeX, img.sizeY, img.sizeZ);
		objCreator.setResolution(pw, pd, unit);

		int max = (int)img.getMax();
		// The smallest value above 0 starts the loop, so background 0 is never hulled. For labels
		// 3 and 5, the loop runs 3, 4, 5, and label 4 is skipped because it has no voxels.
		int nb = (int)img.getMinAboveValue(0);

		for (int i=nb; i<=max; i++) {
			IJ.showStatus("Trying obj "+i);
			vox = new Object3DVoxels(img, i); // image dependence
			int volpix = vox.getVolumePixels();
			if(volpix>0)
			{
				Object3D ob = vox.getConvexObject();
				// Drawing with value i keeps each hull's label, so later labels overwrite earlier
				// ones where hulls overlap.
				ob.draw(objCreator, i);
			}
		}

		ImageHandler imh = objCreator.getImageHandler();
		if (cal != null) 
			imh.setCalibration(cal);
		ImagePlus imres = imh.getImagePlus();

		imres.setCalibration(cal);
		imres.setSlice(imres.getStackSize()/2);
		// A display range of 0 to max keeps every label visible.
		imres.setDisplayRange(0, max);
		imres.setTitle("convex_Hull");
		
		

		return imres;
	
	}





} // class
