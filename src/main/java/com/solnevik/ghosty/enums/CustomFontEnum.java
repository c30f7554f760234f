/*
 * Gives four font constants the fixed integer codes 1 to 4, which getValue exposes and from turns
 * back into a constant.
 */
package com.solnevik.ghosty.enums;

public enum CustomFontEnum {

    ROBOTO_BOLD(1),

    ROBOTO_MEDIUM(2),

    ROBOTO_REGULAR(3),

    ROBOTO_LIGHT(4);


    private final int type;

    CustomFontEnum(int type) {
        this.type = type;
    }

    public final int getValue() {
        return type;
    }

    /**
     * Scans values() for a matching code, so 4 gives ROBOTO_LIGHT, while an unknown code such as 0
     * or 9 falls back to ROBOTO_REGULAR.
     */
    private static CustomFontEnum from(int value) {
        for (CustomFontEnum type : values()) {
            if (type.type == value)
                return type;
        }
        return ROBOTO_REGULAR;
    }
}
