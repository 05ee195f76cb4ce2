package DorreVia.Tracking;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.measure.Calibration;

import ij3d.Image3DUniverse;

import java.util.List;

import mcib3d.geom.ObjectCreator3D;

public class Adapted_Line3D_ {

	/**
	 * Draws the segment into the stack of impic itself and returns that same image; the universe
	 * and calibration values read here do not affect the drawing.
	 */
	public ImagePlus makeLine(ImagePlus impic, int x1, int y1, int z1, int x2, int y2, int z2, int col, int thickness) //For drawing the line at the correct position and thickness
	{
		ImagePlus  univim= impic;
		Image3DUniverse univ;
	
		List<Image3DUniverse> univList = Image3DUniverse.universes;
		boolean universeActive = univList.size()>0;
		if(universeActive) univ = univList.get(0);
		String unim =(univim!=null)?univim.getShortTitle():"*None*";
		Object c3;
		
		// Dereferences univim without a check, so a null impic throws here even though the title
		// line above allows null.
		ImageStack st = univim.getStack(); 								//create image stack of univim
		float rv =1;

		int w = st.getWidth(); 											// width of stack
		int h = st.getHeight(); 										// height of stack
		int d = st.getSize(); 											// depth of the stack
		Calibration cal = univim.getCalibration();
		if (cal != null && cal.scaled())
		{
			rv = (float)cal.getX(1);
			float rd = (float)cal.getZ(1);
			String units = cal.getUnits();

		} 

		if(st == null)
		{
			IJ.log("No Stack !");
			
		}
		else
		{
			ObjectCreator3D objCreator = new ObjectCreator3D(st);
			objCreator.createLine(x1, y1, z1, x2, y2, z2, col, thickness);
		

		}
		return univim;
	}//makeLine
	
}//class
