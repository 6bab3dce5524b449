/*
 * Stand-in for XPopup's PopupInfo (com.lxj.xpopup.core), which no registry serves: the options
 * XPopup.Builder sets on a popup, with the library's defaults.
 */
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean isDarkTheme = false;
    public boolean isDestroyOnDismiss = false;
    public boolean isMoveUpToKeyboard = true;
    public boolean enableDrag = true;
}
