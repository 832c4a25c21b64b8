/*
 * A BaseFragment that returns null for its action bar configuration.
 */
package com.solbebex.user_Nb4D15.fragment;

public class AudioPlayFragment extends BaseFragment {
	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return null;
	}
}
