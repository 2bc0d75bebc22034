package unnamed;

/**
 * The kind of file a map file store holds.
 */
public enum LocationSource {
	SLNR
}
