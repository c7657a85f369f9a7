package resourceids;

/**
 * INDEX_FIRST and INDEX_SECOND are positions in ATTR_IDS and must change with its order.
 */
public final class StyleableIds {

    /**
     * Index of the first attribute in ATTR_IDS.
     */
    public static final int INDEX_FIRST = 0;

    /**
     * Index of the second attribute in ATTR_IDS.
     */
    public static final int INDEX_SECOND = 1;

    /**
     * The attribute ids of the styleable.
     */
    public static final int[] ATTR_IDS = {
            2130968615,
            2130968834
    };
}
