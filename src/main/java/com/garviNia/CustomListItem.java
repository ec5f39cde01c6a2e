package com.garviNia;

/**
 * List item holding a title and additional text
 *
 */
class CustomListItem {
    public String text;
    public String additional;

    /**
     * The title is stored in text.
     */
    public CustomListItem(String title, String additional) {
        text = title;
        this.additional = additional;
    }
}
