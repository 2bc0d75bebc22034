package com.bradeto.mapapi.data;

import com.bradeto.mapapi.render.AnchoredDrawable;

/**
 * A theme's named map icon, drawn centred on the icon positions of the level geometry.
 */
public class MIcon extends AnchoredDrawable {
    MIcon(String imageName, float width, float height) {
        super(imageName, width / 2, height / 2);
    }
}
