// Stand-in for the 3D ImageJ Suite's ObjectCreator3D: draws objects into a 3D stack.
package mcib3d.geom;

import ij.ImageStack;
import mcib3d.image3d.ImageHandler;
import mcib3d.image3d.ImageInt;

public class ObjectCreator3D {
	ImageStack stack;
	double resXY = 1, resZ = 1;
	String unit = "pix";

	/** A new, empty 16-bit stack. */
	public ObjectCreator3D(int w, int h, int d) {
		this(ImageStack.create(w, h, d, 16));
	}

	/** Draws into the given stack itself. */
	public ObjectCreator3D(ImageStack stack) {
		this.stack = stack;
	}

	public void setResolution(double resXY, double resZ, String unit) {
		this.resXY = resXY;
		this.resZ = resZ;
		this.unit = unit;
	}

	public ImageHandler getImageHandler() {
		ImageHandler handler = ImageInt.wrap(stack);
		handler.setScale(resXY, resZ, unit);
		return handler;
	}

	/** Sets every voxel whose centre lies within thickness/2 of the segment to val. */
	public void createLine(int x1, int y1, int z1, int x2, int y2, int z2, float val, int thickness) {
		double r = thickness / 2.0;
		double dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
		double len2 = dx * dx + dy * dy + dz * dz;
		for (int z = (int) Math.floor(Math.min(z1, z2) - r); z <= Math.max(z1, z2) + r; z++)
			for (int y = (int) Math.floor(Math.min(y1, y2) - r); y <= Math.max(y1, y2) + r; y++)
				for (int x = (int) Math.floor(Math.min(x1, x2) - r); x <= Math.max(x1, x2) + r; x++) {
					double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy + (z - z1) * dz) / len2));
					double ex = x1 + t * dx - x, ey = y1 + t * dy - y, ez = z1 + t * dz - z;
					if (ex * ex + ey * ey + ez * ez <= r * r)
						stack.setVoxel(x, y, z, val);
				}
	}
}
