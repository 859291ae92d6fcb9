// Stand-in for Material Dialogs' DialogAction, in the API this app calls.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE
}
