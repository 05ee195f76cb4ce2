// Stand-in for the 3D ImageJ Suite's Object3DVoxels: the voxels of one label; its convex object
// is computed with quickhull3d.
package mcib3d.geom;

import ij.ImageStack;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.List;

import mcib3d.image3d.ImageHandler;

import com.github.quickhull3d.Point3d;
import com.github.quickhull3d.QuickHull3D;

public class Object3DVoxels extends Object3D {

	Object3DVoxels(List<int[]> voxels) {
		this.voxels = voxels;
	}

	/** The voxels of img that hold value. */
	public Object3DVoxels(ImageHandler img, int value) {
		voxels = new ArrayList<int[]>();
		ImageStack stack = img.getImageStack();
		for (int z = 0; z < img.sizeZ; z++) {
			ImageProcessor ip = stack.getProcessor(z + 1);
			for (int i = 0; i < img.sizeX * img.sizeY; i++)
				if (ip.get(i) == value)
					voxels.add(new int[] {i % img.sizeX, i / img.sizeX, z});
		}
	}

	/** The object filled to its convex hull; points too flat for a hull keep their own voxels. */
	public Object3D getConvexObject() {
		double[] coords = new double[voxels.size() * 3];
		int[] min = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
		int[] max = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
		for (int n = 0; n < voxels.size(); n++)
			for (int c = 0; c < 3; c++) {
				coords[3 * n + c] = voxels.get(n)[c];
				min[c] = Math.min(min[c], voxels.get(n)[c]);
				max[c] = Math.max(max[c], voxels.get(n)[c]);
			}
		QuickHull3D hull = new QuickHull3D();
		try {
			hull.build(coords);
		} catch (IllegalArgumentException flat) {
			return this;
		}
		hull.triangulate();
		Point3d[] p = hull.getVertices();
		int[][] faces = hull.getFaces();
		// Outward normal and offset of each face: a point is inside when n.x <= d for all.
		double[][] planes = new double[faces.length][4];
		for (int f = 0; f < faces.length; f++) {
			Point3d a = p[faces[f][0]], b = p[faces[f][1]], c = p[faces[f][2]];
			double ux = b.x - a.x, uy = b.y - a.y, uz = b.z - a.z;
			double vx = c.x - a.x, vy = c.y - a.y, vz = c.z - a.z;
			double nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
			double tol = 1e-6 * Math.sqrt(nx * nx + ny * ny + nz * nz);
			planes[f] = new double[] {nx, ny, nz, nx * a.x + ny * a.y + nz * a.z + tol};
		}
		List<int[]> filled = new ArrayList<int[]>();
		for (int z = min[2]; z <= max[2]; z++)
			for (int y = min[1]; y <= max[1]; y++)
				for (int x = min[0]; x <= max[0]; x++) {
					boolean inside = true;
					for (int f = 0; f < planes.length && inside; f++)
						inside = planes[f][0] * x + planes[f][1] * y + planes[f][2] * z <= planes[f][3];
					if (inside)
						filled.add(new int[] {x, y, z});
				}
		return new Object3DVoxels(filled);
	}
}
