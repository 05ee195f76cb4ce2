package DorreVia.Tracking;

/**
 * A distance between two foci; trackmyFoci only sizes an array of them.
 */
public class DistanceVector {
}
