/*
 * An empty shared parent for the app's support-library fragments, with no behaviour of its own.
 */
package com.wellaren.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
