package com.jaltalor.platform.ui.login;

import androidx.fragment.app.Fragment;

/**
 * The activity holding the login pages; a page asks it to switch to another login method.
 */
public interface LoginHost {
    /**
     * addToBackStack decides whether Back returns to the current login page.
     */
    void replaceFragment(Fragment fragment, boolean addToBackStack);
}
