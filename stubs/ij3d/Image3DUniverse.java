// Stand-in for the 3D Viewer's Image3DUniverse (a renderer, not rebuilt here): no universe is
// ever open, so the list of universes stays empty.
package ij3d;

import java.util.ArrayList;
import java.util.List;

public class Image3DUniverse {
	public static List<Image3DUniverse> universes = new ArrayList<Image3DUniverse>();
}
