/*
 * Empty fragment that inherits all its behaviour from BaseFragment.
 */
package com.talteto.android.fragment;

import com.velrono.android.activity.base.BaseFragment;

public class BoudouFragment extends BaseFragment {

}
