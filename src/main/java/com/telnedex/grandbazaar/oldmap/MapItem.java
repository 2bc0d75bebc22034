package com.telnedex.grandbazaar.oldmap;

/**
 * An item drawn over the old image map. CustomImageView only keeps a list of them.
 */
public class MapItem {
}
