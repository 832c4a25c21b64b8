package com.solbebex.user_Nb4D15.widget;

import android.view.View;

/**
 * Lets the pull-to-refresh wrapper reach the empty-view setter of the list it wraps.
 */
public interface EmptyViewMethodAccessor {

	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);
}
