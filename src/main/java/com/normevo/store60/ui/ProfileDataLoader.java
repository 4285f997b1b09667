/*
 * Keeps a final fragment reference and defines no behaviour of its own.
 */
package com.normevo.store60.ui;

/**
 * Created by ProfilePageFragment and kept in a field; it holds only the fragment.
 */
class ProfileDataLoader {
    final ProfilePageFragment fragment;

    ProfileDataLoader(ProfilePageFragment fragment) {
        this.fragment = fragment;
    }
}
