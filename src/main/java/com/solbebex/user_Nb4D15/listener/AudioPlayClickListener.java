/*
 * A single callback taking the clicked audio item, its post and a boolean control flag.
 */
package com.solbebex.user_Nb4D15.listener;

import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.PostInfo;

public interface AudioPlayClickListener {

    public void onAudioPlayClick(AudioInfo info, PostInfo post, boolean control);
}
