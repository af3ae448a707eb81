// Stand-in for the circle-progress widget library, which no registry here serves: what the centre
// of the circle shows.
package at.grabner.circleprogress;

public enum TextMode {
    TEXT, PERCENT, VALUE
}
