/*
 * Yes handler for the remove-favourite dialog. It keeps the row position from when the dialog was
 * built and has the fragment remove that wishlist item with a toast.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;

class RemoveFavouriteDialogListener implements DialogInterface.OnClickListener {
    private final ProfilePageFragment fragment;
    private final int position;

    RemoveFavouriteDialogListener(ProfilePageFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.fragment.toggleFavourite(position,false);

    }
}
