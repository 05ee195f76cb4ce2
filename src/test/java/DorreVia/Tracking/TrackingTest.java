package DorreVia.Tracking;

import static org.junit.Assert.*;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.Line;
import ij.gui.OvalRoi;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.io.OpenDialog;
import ij.plugin.LutLoader;
import ij.plugin.frame.RoiManager;
import ij.process.ImageProcessor;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The commands run as ImageJ registers them from plugins.config in the plugins folder that the
 * build lays out (plugins.dir is set by the build).
 */
public class TrackingTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass public static void startImageJ() {
		// Starts ImageJ once, embedded, so that IJ.run finds the registered commands.
		if (IJ.getInstance() == null)
			new ImageJ(ImageJ.EMBEDDED);
	}

	@After public void closeImages() {
		// getIDList gives null when no image is open.
		for (int id : WindowManager.getIDList() == null ? new int[0] : WindowManager.getIDList()) {
			ImagePlus imp = WindowManager.getImage(id);
			// Clearing changes lets the close go ahead without a save prompt.
			imp.changes = false;
			imp.close();
		}
	}

	String dir() {
		return tmp.getRoot().getPath() + File.separator;
	}

	List<String> lines(String file) throws Exception {
		return Files.readAllLines(new File(dir(), file).toPath());
	}

	static double[] row(String line) {
		String[] cells = line.trim().split(",");
		double[] v = new double[cells.length];
		for (int i = 0; i < cells.length; i++)
			v[i] = cells[i].isEmpty() ? Double.NaN : Double.parseDouble(cells[i]);
		return v;
	}

	@Test public void trackFociDetectsAndTracksMovingSpots() throws Exception {
		// Three spots of radius 4, stepping (3,0), (0,4) and (3,4) pixels a frame.
		int[][] start = {{20, 20}, {60, 20}, {20, 60}}, step = {{3, 0}, {0, 4}, {3, 4}};
		ImagePlus imp = IJ.createImage("spots", "8-bit black", 128, 128, 8);
		for (int f = 0; f < 8; f++)
			for (int s = 0; s < 3; s++) {
				ImageProcessor ip = imp.getStack().getProcessor(f + 1);
				ip.setColor(255);
				// fillOval takes the top-left corner, hence the -4 with a 9-pixel box around each
				// centre.
				ip.fillOval(start[s][0] + f * step[s][0] - 4, start[s][1] + f * step[s][1] - 4, 9, 9);
			}
		imp.show();
		IJ.run("Track Foci", "threshold=Default smallest=4 track=5 gap=2 correction=1 minimum=3 convex=5 colour=Fire output=[" + dir() + "]");

		List<String> loc = lines("Locations.csv");
		// The track rows follow a header and end at the first empty line, so its index minus 1
		// counts them.
		assertEquals("three tracks", 3, loc.indexOf("") - 1);
		List<String> steps = lines("Steps.csv"), msd = lines("MSD.csv");
		for (int t = 0; t < 3; t++) {
			double[] st = row(steps.get(t + 1));
			// Step (3,4) has length 5, so its MSD at lag 1 is 25.
			double len = Math.hypot(step[t][0], step[t][1]);
			for (int j = 1; j < 8; j++)
				assertEquals(len, st[j], 1e-6);
			assertEquals(len * len, row(msd.get(t + 1))[1], 1e-6);
		}
		for (String f : new String[] {"TrackHeatMap.tif", "SpeedMap.tif", "DirectionMap.tif", "Direction_Histogram.tif",
				"Weighted_Direction_Histogram.tif", "Binned_Direction_Histogram.tif", "Binned_Weighted_Direction_Histogram.tif",
				"TrackSet.zip", "RoiTracks.zip", "Angles.csv", "CHL.csv", "CHA.csv"})
			assertTrue(f, new File(dir(), f).isFile());
	}

	@Test public void chTracksMeasuresHullsOfPolylines() throws Exception {
		// Five points around a 20 x 10 rectangle: with 4 time frames one window, the rectangle.
		RoiManager rm = RoiManager.getRoiManager();
		rm.reset();
		rm.addRoi(new PolygonRoi(new int[] {10, 30, 30, 10, 10}, new int[] {10, 10, 20, 20, 10}, 5, Roi.POLYLINE));
		OpenDialog.setDefaultDirectory(dir());
		IJ.run("CH tracks", "time=4");
		rm.close();
		// The hull of the rectangle: its length is the diagonal, sqrt(500), about 22.36, and its
		// area is 20 * 10.
		assertEquals(Math.hypot(20, 10), row(lines("CHL.csv").get(1))[1], 1e-6);
		assertEquals(200, row(lines("CHA.csv").get(1))[1], 1e-6);
	}

	@Test public void lines3DDrawsItsSegments() {
		IJ.run("Lines3D");
		ImageStack st = IJ.getImage().getStack();
		// On the segments (0,0,0)-(100,15,50)-(50,200,100): its ends and a point a fifth along.
		assertEquals(255, st.getVoxel(0, 0, 0), 0);
		// A fifth of (100,15,50) is (20,3,10).
		assertEquals(255, st.getVoxel(20, 3, 10), 0);
		assertEquals(255, st.getVoxel(100, 15, 50), 0);
		// A fifth of the way from (100,15,50) to (50,200,100): (100-10, 15+37, 50+10).
		assertEquals(255, st.getVoxel(90, 52, 60), 0);
		// Five voxels off the first segment in z.
		assertEquals(0, st.getVoxel(20, 3, 15), 0);
		// Past every segment's x range, which ends at 100.
		assertEquals(0, st.getVoxel(128, 128, 128), 0);
	}

	@Test public void convexHull3DFillsEachLabel() {
		// Label 1: the corners of the tetrahedron x+y+z <= 28 with x,y,z >= 4; label 2: one voxel.
		ImagePlus imp = IJ.createImage("labels", "8-bit black", 32, 32, 32);
		ImageStack st = imp.getStack();
		for (int[] p : new int[][] {{4, 4, 4}, {20, 4, 4}, {4, 20, 4}, {4, 4, 20}})
			st.setVoxel(p[0], p[1], p[2], 1);
		st.setVoxel(28, 28, 28, 2);
		imp.show();
		IJ.run("3D Convex Hull");
		ImageStack hull = IJ.getImage().getStack();
		assertEquals("convex_Hull", IJ.getImage().getTitle());
		int inside = 0;
		for (int z = 0; z < 32; z++)
			for (int y = 0; y < 32; y++)
				for (int x = 0; x < 32; x++) {
					// Voxels are checked against the exact tetrahedron, so the fill must include
					// the voxels on its faces.
					boolean in = x >= 4 && y >= 4 && z >= 4 && x + y + z <= 28;
					if (in) inside++;
					assertEquals(x + "," + y + "," + z, in ? 1 : x == 28 && y == 28 && z == 28 ? 2 : 0, hull.getVoxel(x, y, z), 0);
				}
		// Keeps an empty hull from passing: the tetrahedron holds well over 100 voxels.
		assertTrue(inside > 100);
	}

	@Test public void angles3DPlotsAWedgeForItsBin() {
		// Bin (9,0): azimuth 85 to 95 degrees, elevation -5 to 5, drawn along +x from the centre.
		int[][] counter = new int[36][36];
		counter[9][0] = 80;
		ImageStack st = new Angles3D().makePlot(counter).getStack();
		// Points 60 and 75 along +x from the centre at 128 must be painted.
		assertTrue(st.getVoxel(128 + 60, 128, 128) > 0);
		assertTrue(st.getVoxel(128 + 75, 128, 128) > 0);
		for (int z = 0; z < 256; z++)
			for (int y = 0; y < 256; y++)
				for (int x = 0; x < 256; x++)
					if (st.getVoxel(x, y, z) > 0)
						assertTrue(x + "," + y + "," + z, x >= 126 && Math.abs(y - 128) <= 10 && Math.abs(z - 128) <= 10);
	}

	@Test public void trackmyFociLinksFociAndPlotsTracks() throws Exception {
		// x then y of each track in frames 1 to 6, 0 where it is missing. The first three step 2
		// in x side by side, and one is missing in frame 4. In frame 2, (81,20) is nearer to
		// (80,20) than its successor (84,20), listed first, so it takes that one's place and the
		// successor goes on alone. (83,83) has two foci in one search ring: it joins the nearer
		// (86,83), not (80,80) met first. The last track is missing in frame 2. The last focus,
		// (12,100) in frame 6, is large enough for three foci and has two in its search ring, so
		// both the track at x 14 and the one at x 10 go on to it.
		float[][] tracks = {{22, 24, 26, 28, 30, 32}, {20, 20, 20, 20, 20, 20}, {22, 24, 26, 28, 30, 32}, {24, 24, 24, 24, 24, 24},
				{22, 24, 26, 0, 30, 32}, {60, 60, 60, 0, 60, 60}, {0, 84, 88, 92, 96, 100}, {0, 20, 20, 20, 20, 20},
				{80, 81, 81, 81, 81, 81}, {20, 20, 22, 24, 26, 28}, {86, 83, 85, 87, 89, 91}, {83, 83, 83, 83, 83, 83},
				{100, 0, 102, 104, 106, 108}, {50, 0, 50, 50, 50, 50}, {80}, {80},
				{14, 14, 14, 14, 14}, {100, 100, 100, 100, 100}, {10, 10, 10, 10, 10, 12}, {100, 100, 100, 100, 100, 100}};
		data Data = new data();
		// 51 is the number of nonzero x entries in tracks.
		Data.x = new double[51];
		Data.y = new double[51];
		Data.frame = new double[51];
		Data.area = new double[51];
		Data.rois = new Roi[51];
		int n = 0;
		// Foci are listed frame by frame, as detection lists them, so the last one, n-1, is
		// (12,100) in frame 6.
		for (int f = 1; f <= 6; f++)
			for (int t = 0; t < tracks.length; t += 2)
				if (f <= tracks[t].length && tracks[t][f - 1] != 0) {
					Data.x[n] = tracks[t][f - 1];
					Data.y[n] = tracks[t + 1][f - 1];
					Data.frame[n] = f;
					Data.area[n] = 3;
					Data.rois[n] = new OvalRoi(Data.x[n] - 1, Data.y[n] - 1, 2, 2);
					Data.rois[n++].setPosition(f);
				}
		// Area 10 against 3 is the size that the comment above calls large enough for three foci.
		Data.area[n - 1] = 10;
		Data.imp = IJ.createImage("foci", "8-bit black", 128, 128, 6);
		Data.directory = dir();
		Data.trackRange = 5;
		Data.gapRange = 2;
		Data.GapCor = 1;
		Data.MinTrack = 3;
		Data.ConvexL = 3;
		Data.ColorSet = "Fire";
		FociTrackingNew.trackmyFoci(Data);

		List<String> loc = lines("Locations.csv");
		// Ten tracks are listed; the lone (80,80) focus is shorter than MinTrack, which leaves
		// nine.
		assertEquals(9, loc.indexOf("") - 1);
		Set<String> found = new HashSet<String>();
		for (int t = 1; t <= 9; t++)
			found.add(loc.get(t).trim() + " / " + loc.get(t + 12).trim());
		// The track at x 14 ends at (12,100) too.
		tracks[16] = new float[] {14, 14, 14, 14, 14, 12};
		// Track x 14 then has y 100 in all six frames, including the shared end.
		tracks[17] = tracks[19];
		for (int t = 0; t < tracks.length; t += 2)
			if (t != 14)
				assertTrue(found.toString(), found.contains(Arrays.toString(tracks[t]).replaceAll("[\\[\\]]", "")
						+ " / " + Arrays.toString(tracks[t + 1]).replaceAll("[\\[\\]]", "")));
		double[] st = row(lines("Steps.csv").get(3));
		for (int f = 1; f < 6; f++)
			assertEquals(f == 3 || f == 4 ? 0 : 2, st[f], 1e-6);
		// The track missing in frame 4 goes on from its total before the gap: 2+2, then 2 more.
		assertEquals(6, row(lines("TotalDistance.csv").get(3))[5], 1e-6);
		// A row per kept track, as in Locations: row 1 has travelled 10 and ends 10 from its start.
		assertEquals(10, row(lines("EuclidianDistance.csv").get(1))[5], 1e-6);
		// A straight track that travels 10 and ends 10 away has tortuosity 1.
		assertEquals(1, row(lines("Tortuosity.csv").get(1))[5], 1e-6);
		// One overlay polyline per kept track.
		assertEquals(9, Data.imp.getOverlay().size());
		// With no track longer than MinTrack, the run ends with a message.
		Data.MinTrack = 6;
		FociTrackingNew.trackmyFoci(Data);
		assertTrue(IJ.getLog().contains("No track has more than 6 positions."));
	}

	@Test public void trackPlotDrawsTracksInPixels() {
		// At 0.5 units a pixel: object 1 over frames 1 to 3, object 2 in frame 2 only.
		ObjectArray OA = new ObjectArray(3);
		OAindices OAi = new OAindices(3);
		for (int f = 0; f < 3; f++) {
			OA.set(f, 1, new FociObject(f + 1, 10 + 5 * f, 20, f + 1));
			OAi.set(f, 1, f + 1);
		}
		OA.set(1, 2, new FociObject(4, 40, 40, 2));
		OAi.set(1, 2, 4);
		// Pads every column to column 1's length, 3.
		OAi.resize(1);
		ImagePlus imp = IJ.createImage("foci", "8-bit black", 128, 128, 3);
		imp.getCalibration().pixelWidth = imp.getCalibration().pixelHeight = 0.5;
		PlotDataJoost.plot(OAi, OA, "Fire", imp);
		Overlay overlay = imp.getOverlay();
		// Object 2 has a single position, so only object 1 is drawn.
		assertEquals(1, overlay.size());
		PolygonRoi track = (PolygonRoi) overlay.get(0);
		assertEquals(Roi.POLYLINE, track.getType());
		// x 10, 15 and 20 at 0.5 units a pixel become 20, 30 and 40.
		assertArrayEquals(new float[] {20, 30, 40}, track.getFloatPolygon().xpoints, 1e-4f);
		assertArrayEquals(new float[] {40, 40, 40}, track.getFloatPolygon().ypoints, 1e-4f);
		// The columns have length 3, so there are 3 tracks and track 1 takes entry 1*255/2 = 127.
		assertEquals(LutLoader.getLut("Fire").getRGB(127), track.getStrokeColor().getRGB());
	}

	@Test public void speedHeatMapPaintsSegmentsInPixels() {
		// At 0.5 units a pixel: a track from (124,40) to (64,41) to (4,41) pixels, steps at about
		// -179 and 180 degrees, a mean focus radius of 3 pixels, and ImageJ's line width 1. The
		// other track, at y 100, is missing its second point.
		float[][] XM = {{62, 32, 2, 0}, {10, 0, 30, 50}}, YM = {{20, 20.5f, 20.5f, 0}, {50, 0, 50, 50}};
		ImagePlus imp = IJ.createImage("foci", "8-bit black", 128, 128, 3);
		imp.getCalibration().pixelWidth = imp.getCalibration().pixelHeight = 0.5;
		Line.setWidth(1);
		new SpeedHeatMap().run(XM, YM, imp, 1.5, dir(), 2);
		// run must leave XM in calibrated units, without scaling it in place.
		assertEquals(62, XM[0][0], 0);
		ImageProcessor density = IJ.openImage(dir() + "TrackHeatMap.tif").getProcessor();
		// (100,40) lies on the first segment, in pixels.
		assertEquals(1, density.get(100, 40));
		assertEquals(1, density.get(20, 41));
		assertEquals(0, density.get(100, 60));
		assertEquals(0, density.get(20, 30));
		RoiManager tracks = new RoiManager(true);
		tracks.runCommand("Open", dir() + "TrackSet.zip");
		for (Roi track : tracks.getRoisAsArray())
			assertEquals(3, track.getPolygon().npoints);
		// Both steps in the last direction bin: the histogram is twice its peak count plus one wide.
		assertEquals(5, IJ.openImage(dir() + "Direction_Histogram.tif").getWidth());
	}
}
