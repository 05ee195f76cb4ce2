/*
 * Draws a 3D polyline through consecutive voxel points into a stack, with each segment at value
 * 255 and thickness 3. run demonstrates it with a fixed five-point path in a new 256³ stack.
 */
package DorreVia.Tracking;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.PlugIn;

public class Lines3D implements PlugIn
{
	public void run(String arg)
	{
		ImagePlus imp= IJ.createImage("Untitled", "8-bit black", 256, 256,256);
		imp.show();
		IJ.log("Creating lines");
		imp.show();
		int[] x = {0,100,50,200,15};
		int[] y = {0,15,200,34,70};
		int[] z = {0,50,100,150,200};
		
		Lines3D lijnen = new Lines3D();
		
		lijnen.Lines3D(imp,x,y,z);
		

	}//run
		
	
	public ImagePlus Lines3D(ImagePlus impres, int[] xvox,int[] yvox, int[] zvox)
	{
		
		int col =255;
		int rad = 3;
		

		
		// Point i-1 is joined to point i, so n points give n-1 segments, and fewer than two draw
		// nothing.
		for (int i=1; i<xvox.length; i++)
		{
			Adapted_Line3D_ line = new Adapted_Line3D_();
			impres = line.makeLine(impres,xvox[i-1],yvox[i-1],zvox[i-1],xvox[i],yvox[i],zvox[i],col,rad);	
		}
		return  impres;
	}
	
	
	
}
