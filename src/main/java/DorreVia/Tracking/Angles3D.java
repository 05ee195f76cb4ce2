/*
 * Renders a 36×36 histogram of angles as a 3D solid in a 256³ stack centred at (128,128,128).
 * Index i is treated as azimuth and j as elevation, each in 10° bins. For every bin, a closed path
 * from the centre through four corners at the bin edges is drawn, with the bin's count as radius.
 * The "3D Convex Hull" command turns that path into a wedge, which is added into the accumulating
 * stack imp. The loop depends on ImageJ's current-image state: each newly shown window is the one
 * the next command or IJ.getImage() acts on.
 */
package DorreVia.Tracking;

import ij.IJ;
import ij.ImagePlus;
import ij.plugin.ImageCalculator;

public class Angles3D {
	
	static ImagePlus imp, tmp;
	
	public ImagePlus makePlot(int[][] counter) {
		imp = IJ.createImage("Stack", "8-bit black", 256, 256, 256);
		imp.show();
		
		// 36 bins of 10 degrees each
		for(double i=0; i<36; i++) {
			IJ.log(Integer.toString((int) i)+ "/36");
			for (double j=0; j<36; j++) {
				tmp = IJ.createImage("Angle", "8-bit black", 256, 256, 256);
				tmp.show();
				tmp.getWindow().setVisible(false);
				int[] x = new int[6];
				int[] y = new int[6];
				int[] z = new int[6];
				// The corner at (i-0.5, j-0.5) in spherical form is a = cos·cos·r, b = sin·cos·r
				// and c = sin(elevation)·r. For i=0, j=0 and count 100, both angles are -5°,
				// giving a=99, b=-8 and c=-8, because the int cast truncates toward zero.
				int a = (int) (Math.cos(Math.PI/18*(i-0.5)) * (Math.cos(Math.PI/18*(j-0.5))* counter[(int) i][(int) j]));
				int b = (int) (Math.sin(Math.PI/18*(i-0.5)) * (Math.cos(Math.PI/18*(j-0.5))* counter[(int) i][(int) j]));
				int c = (int) (Math.sin(Math.PI/18*(j-0.5)) *  counter[(int) i][(int) j]);
				int d = (int) (Math.cos(Math.PI/18*(i+0.5)) * (Math.cos(Math.PI/18*(j+0.5))* counter[(int) i][(int) j]));
				int e = (int) (Math.sin(Math.PI/18*(i+0.5)) * (Math.cos(Math.PI/18*(j+0.5))* counter[(int) i][(int) j]));
				int f = (int) (Math.sin(Math.PI/18*(j+0.5)) *  counter[(int) i][(int) j]);
				// The other two corners: (i+0.5, j-0.5) and (i-0.5, j+0.5).
				int g = (int) (Math.cos(Math.PI/18*(i+0.5)) * (Math.cos(Math.PI/18*(j-0.5))* counter[(int) i][(int) j]));
				int h = (int) (Math.sin(Math.PI/18*(i+0.5)) * (Math.cos(Math.PI/18*(j-0.5))* counter[(int) i][(int) j]));
				int k = (int) (Math.cos(Math.PI/18*(i-0.5)) * (Math.cos(Math.PI/18*(j+0.5))* counter[(int) i][(int) j]));
				int l = (int) (Math.sin(Math.PI/18*(i-0.5)) * (Math.cos(Math.PI/18*(j+0.5))* counter[(int) i][(int) j]));
				// Sine terms go to x and cosine terms to y. The path is centre, four corners,
				// centre; z uses c for the j-0.5 corners and f for the j+0.5 ones. A count above
				// 127 puts corners outside the 0–255 stack.
				x[0] = 128;
				x[1] = 128+b;
				x[2] = 128+h;
				x[3] = 128+e;
				x[4] = 128+l;
				x[5] = 128;
				y[0] = 128;
				y[1] = 128+a;
				y[2] = 128+g;
				y[3] = 128+d;
				y[4] = 128+k;
				y[5] = 128;
				z[0] = 128;
				z[1] = 128+c;
				z[2] = 128+c;
				z[3] = 128+f;
				z[4] = 128+f;
				z[5] = 128;
			
				Lines3D lijnen = new Lines3D();
				lijnen.Lines3D(tmp, x, y, z);
				
				// convex3D
				IJ.run("3D Convex Hull");

				// This picks up the hull window the command just opened.
				ImagePlus convex = IJ.getImage();
				convex.show();
				
				// Images added to imp
				ImageCalculator add = new ImageCalculator();
				// "Add stack create" makes a new summed stack, and showing it makes it the current
				// image read on the next line.
				add.run("Add stack create", imp, convex).show();
				ImagePlus tmp2 = IJ.getImage();
				tmp.close();
				convex.close();
				// The sum is copied into imp so imp keeps accumulating across bins before the
				// temporary windows are closed.
				imp.setImage(tmp2);
				tmp2.close();
			}
		}

		imp.hide();
		imp.show();
		
		return imp;
	}
}
