package DorreVia.Tracking;

/**
 * The pixel grid of one frame: alist[i][j] holds the focus whose position floors to (i,j).
 */
public class TimePoint {
	FociObject[][] alist;

	public TimePoint(int w, int h){
		// Indexed [x][y], so w must exceed every floored x and h every floored y.
		alist = new FociObject[w][h];
	}
}
