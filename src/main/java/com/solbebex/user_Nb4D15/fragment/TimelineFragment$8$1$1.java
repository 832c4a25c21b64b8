package com.solbebex.user_Nb4D15.fragment;

import android.content.DialogInterface;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.Preferences;

/**
 * Sort-order dialog handler. Only choice 0 acts.
 */
class TimelineFragment$8$1$1
        implements android.content.DialogInterface.OnClickListener
{

    final TimelineFragment$8$1 parent;

    @Override
    public void onClick(DialogInterface dialoginterface, int which)
    {
        switch(which)
        {
        case 0:
            // Clear the list, flip the sort order and reload.
            parent.configurer.fragment.getAdapter3().clear();
            parent.configurer.fragment.getAdapter3().notifyDataSetChanged();
            parent.configurer.fragment.listView.setEmptyViewVisible(true);
            // The flipped order is saved so that onCreate restores it. The list was cleared first,
            // so items in the old order do not show while reloading.
            parent.configurer.fragment.ascending = !parent.configurer.fragment.ascending;
            Preferences.getInstance(AppContext.getContext()).setTimelineSolf(parent.configurer.fragment.ascending);
            parent.configurer.fragment.constructAndPerformRequest2(true, parent.configurer.fragment.ascending);
            break;
        default:
            break;
        }
    }

    TimelineFragment$8$1$1(TimelineFragment$8$1 parent)
    {
        this.parent = parent;
    }
}
