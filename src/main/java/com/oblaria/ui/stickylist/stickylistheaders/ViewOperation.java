/*
 * Holds a view together with a flag saying whether the operation on it removes it.
 */
package com.oblaria.ui.stickylist.stickylistheaders;

import android.view.View;

public class ViewOperation{
	View view;
	boolean remove;
	public ViewOperation(View view, boolean remove){  
        this.view = view;  
        this.remove = remove;  
    }
}
