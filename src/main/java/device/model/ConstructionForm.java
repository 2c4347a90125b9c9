/*
 * Builds the set of construction forms of a lock from three flag bytes, a length and a half width.
 * parseConstructionForms first adds the forms that depend on size, then passes each byte with its
 * own three forms to checkForms and merges the matches. The result is an EnumSet. The flag values
 * 1, 2 and 4 are reused, so a bit means a different form depending on which byte it is in.
 */
package device.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

/**
 * Construction form of the lock
 */
public enum ConstructionForm {
    FIRE_RESISTANT(1, "FR"),
    EMERGENCY_EXIT(2, "EE"),
    DOUBLE_KNOB(4, "DK"),
    WITHOUT_INNER_KNOB(1, "OI"),
    SWISS_PROFILE(2, "CH"),
    WATER_RESISTANT(4, "WR"),
    VDS(1, "VdS BZ+"),
    INTERNAL_MECHANICS(2, "IM"),
    PRIVACY_PROTECTION(4, "PP"),
    GLASS(0, "GL"),
    HALF_CYLINDER(0, "HZ"),
    SMALL_LENGTH(0, "KL");

    public final int flag;
    /**
     * Short label for the form, separate from Enum.name(), which still returns the constant's
     * identifier.
     */
    public final String name;

    ConstructionForm(int flag, String name) {
        this.flag = flag;
        this.name = name;
    }

    /**
     * A form is kept only when every bit of its flag is set in bits. For example, 0x06 tested
     * against DOUBLE_KNOB(4), EMERGENCY_EXIT(2) and FIRE_RESISTANT(1) gives DOUBLE_KNOB and
     * EMERGENCY_EXIT.
     */
    private static List<ConstructionForm> checkForms(byte bits, ConstructionForm... forms){
        List<ConstructionForm> constructionForms = new ArrayList<>();
        ConstructionForm form;
        for (ConstructionForm form1 : forms) {
            form = form1;
            if ((bits & form.flag) == form.flag) {
                constructionForms.add(form);
            }
        }
        return constructionForms;
    }

    private static <T extends Enum<T>> EnumSet<T> convertToEnumSet(
        Collection<T> collection,
        Class<T> clazz) {
        // EnumSet.copyOf needs a non-empty plain collection to learn the element type, so an empty
        // list falls back to noneOf(clazz).
        if (!collection.isEmpty()) {
            return EnumSet.copyOf(collection);
        }
        return EnumSet.noneOf(clazz);
    }

    /**
     * bytes needs at least three elements. For example, length 27 with half_width 0 adds
     * SMALL_LENGTH and HALF_CYLINDER, while half_width 15 would add GLASS instead of
     * HALF_CYLINDER. The forms with flag 0 are set only by these size rules.
     */
    public static EnumSet<ConstructionForm> parseConstructionForms(byte[] bytes, int length, int half_width) {
        final List<ConstructionForm> list = new ArrayList<>();
        if (length == 27) {
            list.add(ConstructionForm.SMALL_LENGTH);
        }
        if (half_width == 0
            && length > 0) {
            list.add(ConstructionForm.HALF_CYLINDER);
        }
        if (half_width >= 10
            && half_width <= 27) {
            list.add(ConstructionForm.GLASS);
        }
        list.addAll(checkForms(bytes[0], ConstructionForm.DOUBLE_KNOB, ConstructionForm.EMERGENCY_EXIT, ConstructionForm.FIRE_RESISTANT));
        list.addAll(checkForms(bytes[1], ConstructionForm.WITHOUT_INNER_KNOB, ConstructionForm.SWISS_PROFILE, ConstructionForm.WATER_RESISTANT));
        list.addAll(checkForms(bytes[2], ConstructionForm.INTERNAL_MECHANICS, ConstructionForm.PRIVACY_PROTECTION, ConstructionForm.VDS));
        return convertToEnumSet(list, ConstructionForm.class);
    }
}
