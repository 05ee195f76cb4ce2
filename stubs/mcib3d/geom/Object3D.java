// Stand-in for the 3D ImageJ Suite's Object3D: a 3D object made of voxels.
package mcib3d.geom;

import java.util.List;

public abstract class Object3D {
	/** The object's voxels as {x, y, z}. */
	List<int[]> voxels;

	public int getVolumePixels() {
		return voxels.size();
	}

	public abstract Object3D getConvexObject();

	public void draw(ObjectCreator3D creator, int value) {
		for (int[] v : voxels)
			creator.stack.setVoxel(v[0], v[1], v[2], value);
	}
}
