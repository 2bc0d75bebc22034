package unnamed;

import com.galtanor.slutilities.type.FloorNr;

import java.util.Collection;
import java.util.List;

/**
 * Answers which floors the links of a path network lie on.
 */
public interface FloorLookup {
    boolean isOnFloor(LinkId linkId, FloorNr floor);

    /** The floors at the link's start and end, in that order. */
    List<FloorNr> floorsOf(LinkId linkId);

    /** The links that lie on the same single floor as the given link. */
    Collection<LinkId> linksOnSameFloor(LinkId linkId);

    boolean hasData();
}
