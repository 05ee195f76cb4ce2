package DorreVia.Tracking;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;

import mcib3d.geom.ObjectCreator3D;

public class Adapted_Line3D_ {

	/**
	 * Draws the segment into the stack of impic itself and returns that same image.
	 */
	public ImagePlus makeLine(ImagePlus impic, int x1, int y1, int z1, int x2, int y2, int z2, int col, int thickness) //For drawing the line at the correct position and thickness
	{
		ImageStack st = impic.getStack(); 								//create image stack of impic

		if(st == null)
		{
			IJ.log("No Stack !");
			
		}
		else
		{
			ObjectCreator3D objCreator = new ObjectCreator3D(st);
			objCreator.createLine(x1, y1, z1, x2, y2, z2, col, thickness);
		

		}
		return impic;
	}//makeLine
	
}//class
