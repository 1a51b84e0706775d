/*
 * Each theme choice builds one instance that fixes every colour in the constructor, so rendering
 * reads plain fields. The chip text, holiday and phone-calendar colours are the same in both
 * themes.
 */
package unnamed;

import app.selvivel.selvivel.R;

// The plan widget's colours (ARGB ints) and backgrounds (drawable ids) for the light or dark theme.
public final class WidgetColors {
    public final boolean dark;
    public final int textColor;
    public final int subTextColor;
    public final int accentColor;
    public final int chipTextColor;
    public final int sundayColor;
    public final int holidayColor;
    public final int phoneCalendarColor;
    public final int rootBackground;
    public final int cardBackground;
    /**
     * The QR and today backgrounds are one drawable each, whatever the theme.
     */
    public final int qrBackground = R.drawable.widget_qr;
    public final int todayBackground = R.drawable.widget_today;

    public WidgetColors(boolean dark) {
        this.dark = dark;
        textColor = dark ? 0xFFF0F0F0 : 0xFF1A1A1A;
        subTextColor = dark ? 0xFF9E9E9E : 0xFF757575;
        accentColor = dark ? 0xFF6EA0FF : 0xFF3D7BF7;
        chipTextColor = 0xFFFFFFFF;
        sundayColor = dark ? 0xFFFF6B6B : 0xFFE53935;
        holidayColor = 0xFFD81B60;
        phoneCalendarColor = 0xFF43A047;
        rootBackground = dark ? R.drawable.widget_bg_dark : R.drawable.widget_bg;
        cardBackground = dark ? R.drawable.widget_card_dark : R.drawable.widget_card;
    }

    /**
     * The chip background is also a single drawable, so the method ignores dark.
     */
    public int chipBackground() {
        return R.drawable.widget_chip;
    }
}
