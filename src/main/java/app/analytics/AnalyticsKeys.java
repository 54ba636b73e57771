/*
 * Holds the constant names for analytics events, payload keys, language labels and integer view
 * type codes. The class has no state and no methods. The RestrictTo annotation limits its use to
 * the same library group.
 */
package app.analytics;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AnalyticsKeys {

    public static final String EMPTY_VALUE = "";
    public static final String SEARCH_EVENT = "SEARCH";
    public static final String TAG_KEY = "tag";

    /**
     * Each event value equals its constant name without the EVENT_ prefix.
     */
    public static final String EVENT_VIEW_CONTENT = "VIEW_CONTENT";
    public static final String EVENT_ADD_TO_CART = "ADD_TO_CART";
    public static final String EVENT_ADD_TO_WISHLIST = "ADD_TO_WISHLIST";
    public static final String EVENT_ADD_PAYMENT_INFO = "ADD_PAYMENT_INFO";
    public static final String EVENT_INITIATE_CHECKOUT = "INITIATE_CHECKOUT";
    public static final String EVENT_PURCHASE = "PURCHASE";
    public static final String EVENT_LEAD = "LEAD";
    public static final String EVENT_COMPLETE_REGISTRATION = "COMPLETE_REGISTRATION";

    /**
     * These keys are uppercase, but ICON_BITMAP's value is lowercase and differs from its constant
     * name, so each value must be copied exactly.
     */
    public static final String BUTTON_TEXT_KEY = "BUTTON_TEXT";
    public static final String BUTTON_ID_KEY = "BUTTON_ID";
    public static final String PAGE_TITLE_KEY = "PAGE_TITLE";
    public static final String RESOLVED_DOCUMENT_LINK_KEY = "RESOLVED_DOCUMENT_LINK";
    public static final String ICON_BITMAP = "icon_image";

    /**
     * View description keys are lowercase. Some join words with no separator (classname,
     * screenname) and others use underscores, so none can be derived from the constant name.
     */
    public static final String CLASS_NAME_KEY = "classname";
    public static final String CLASS_TYPE_BITMASK_KEY = "classtypebitmask";
    public static final String TEXT_KEY = "text";
    public static final String DESCRIPTION_KEY = "description";
    public static final String DIMENSION_KEY = "dimension";
    public static final String IS_USER_INPUT_KEY = "is_user_input";
    public static final String SCREEN_NAME_KEY = "screenname";
    public static final String VIEW_KEY = "view";

    /**
     * Language values are the uppercase English names of the languages.
     */
    public static final String LANG_ENGLISH = "ENGLISH";
    public static final String LANG_GERMAN = "GERMAN";
    public static final String LANG_SPANISH = "SPANISH";
    public static final String LANG_JAPANESE = "JAPANESE";

    /**
     * The codes are distinct but not consecutive: 3, 4, 7 and 8 are skipped. Code cannot treat
     * them as a dense index range, and a new type needs a value not already listed.
     */
    public static final int VIEW_TYPE_NONE = 0x00;
    public static final int VIEW_TYPE_TEXT = 0x01;
    public static final int VIEW_TYPE_BUTTON = 0x02;
    public static final int VIEW_TYPE_IMAGE = 0x05;
    public static final int VIEW_TYPE_LIST = 0x06;
    public static final int VIEW_TYPE_SCROLL = 0x09;
    public static final int VIEW_TYPE_INPUT = 0x0A;
    public static final int VIEW_TYPE_CHECKBOX = 0x0B;
    public static final int VIEW_TYPE_SWITCH = 0x0C;
    public static final int VIEW_TYPE_PROGRESS = 0x0D;
    public static final int VIEW_TYPE_WEB = 0x0E;
    public static final int VIEW_TYPE_VIDEO = 0x0F;
    public static final int VIEW_TYPE_MAP = 0x10;

    /**
     * The scroll offset keys (scrollx, scrolly) and inputtype use no separator, while the style
     * and interaction keys use underscores.
     */
    public static final String CHILD_VIEWS_KEY = "childviews";
    public static final String HINT_KEY = "hint";
    public static final String TOP_KEY = "top";
    public static final String LEFT_KEY = "left";
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";
    public static final String SCROLL_X_KEY = "scrollx";
    public static final String SCROLL_Y_KEY = "scrolly";
    public static final String VISIBILITY_KEY = "visibility";
    public static final String FONT_SIZE_KEY = "font_size";
    public static final String IS_BOLD_KEY = "is_bold";
    public static final String IS_ITALIC_KEY = "is_italic";
    public static final String TEXT_STYLE_KEY = "text_style";
    public static final String INPUT_TYPE_KEY = "inputtype";
    public static final String IS_INTERACTED_KEY = "is_interacted";
}
