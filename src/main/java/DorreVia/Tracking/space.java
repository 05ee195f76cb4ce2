package DorreVia.Tracking;

/**
 * The size of the search grid.
 */
public class space {
	int delx;
	int dely;

	public space(int delx, int dely){
		this.delx=delx;
		this.dely=dely;
	}
}
