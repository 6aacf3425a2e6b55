package com.brilezo.gallegoFalcon.PDL;

import com.brilezo.gallegoFalcon.PDLNormalES.R;

/**
 * Attribute ids of the custom views, declared in res/values/attrs.xml.
 */
public final class Styleables {

    /**
     * Switch: 0 the width sets both sides (boolean), 1 the first state's drawable, 2 the second
     * state's drawable.
     */
    public static final int[] Switch = R.styleable.Switch;
}
