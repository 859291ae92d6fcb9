// Stand-in for Material Dialogs' Theme, in the API this app calls.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT, DARK
}
