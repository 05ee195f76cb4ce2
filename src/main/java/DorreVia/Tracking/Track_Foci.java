/*
 * ImageJ plugin entry that clears the log, closes any open ROI manager, runs foci detection,
 * passes its result to tracking, and logs the finish time.
 */
package DorreVia.Tracking;

import ij.IJ;
import ij.plugin.PlugIn;
import ij.plugin.frame.RoiManager;

import java.util.Calendar;

public class Track_Foci implements PlugIn{
	public void run(String arg)
	{
		IJ.log("\\Clear");
		if (RoiManager.getInstance2() != null) 
		{
			 RoiManager rmgr = RoiManager.getInstance2();
		   	 rmgr.close();

		} 
		data Data = focidetection0517.run();
		FociTrackingNew.trackmyFoci(Data);
		Calendar cur = Calendar.getInstance();
		IJ.log("Finished at "+cur.getTime());
		IJ.freeMemory();
	}
}
