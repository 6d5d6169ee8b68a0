/*
 * A MenuInflater subclass that ends every inflate call by passing the resource id and the filled
 * menu to ALInternal's localizeMenu.
 */
package com.sydalio.android;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;

final class WrappingMenuInflater extends MenuInflater {
    // Inflates through the wrapped inflater when one is given, then localizes the menu.
    MenuInflater delegate = null;

    public WrappingMenuInflater(Context context, MenuInflater wrapped) {
        super(context);
        this.delegate = wrapped;
    }

    public WrappingMenuInflater(Context context) {
        super(context);
    }


    @Override
    public void inflate(int menuRes, Menu root) {
        if (this.delegate != null) {
            this.delegate.inflate(menuRes, root);
        } else {
            super.inflate(menuRes, root);
        }
        // This runs after both branches, so the items it localizes already exist in root.
        ALInternal.getInstance().localizeMenu(menuRes, root, true);
    }
}
