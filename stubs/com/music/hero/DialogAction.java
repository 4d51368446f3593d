package com.music.hero;

/**
 * Stand-in for the dialog library's button names (the served library needs the old support
 * library): the buttons of a DialogBuilderHost.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
