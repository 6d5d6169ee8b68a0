// Stand-in for Material Components' BottomNavigationView: a FrameLayout whose menu is inflated from app:menu.
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

public class BottomNavigationView extends FrameLayout {

    private final Menu menu;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In this stub the items live in a PopupMenu's menu and are never drawn, unlike Material
        // Components' BottomNavigationView, which shows them.
        menu = new PopupMenu(context, this).getMenu();
        int menuRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "menu", 0);
        new MenuInflater(context).inflate(menuRes, menu);
    }

    public Menu getMenu() {
        return menu;
    }
}
