/*
 * Callback with three methods: two parameterless map calls and changeTab taking an integer ID.
 */
package com.quadetix.museum.listener;

public interface ActivityFragmentListener {
    void mapShow();
    void mapHidden();
    void changeTab(int id);
}
