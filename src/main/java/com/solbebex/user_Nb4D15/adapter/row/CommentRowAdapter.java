/*
 * Builds and fills comment rows for a FeedDetailFragment in two static steps. createView inflates
 * cell_comment and stores a CommentViewHolder in the view's tag, and bindView reads that holder
 * back and fills it from one CommentInfo. A comment without a type shows only the author's name
 * with a progress bar. Typed comments show their text in full, or for audio a single-line name and
 * a play button bound to the shared MediaPlayerController state. The fragment supplies the at-map
 * that picks the icon and the listener that plays audio.
 */
package com.solbebex.user_Nb4D15.adapter.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.fragment.FeedDetailFragment;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.CommentInfo;
import com.solbebex.user_Nb4D15.model.CommentInfo.CommentType;
import com.solbebex.user_Nb4D15.model.UserInfo;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.utils.StringUtils;
import com.solbebex.user_Nb4D15.utils.Utils;
import com.solbebex.user_Nb4D15.widget.CommentFeedAudioPlayerButton;
import com.solbebex.user_Nb4D15.widget.MyImageView;

import java.util.Iterator;
import java.util.List;

public class CommentRowAdapter
{
    public CommentRowAdapter()
    {
    }

    /**
     * Inflates without a parent, and the holder caches all eight child views once, so bindView
     * never searches the hierarchy.
     */
    public static View createView(ViewGroup viewGroup)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_comment, null);
        CommentViewHolder holder = new CommentViewHolder();
        holder.progressBar = (ProgressBar)view.findViewById(R.id.progress);
        holder.avatarView = (MyImageView)view.findViewById(R.id.comment_avatar);
        holder.contentView = (TextView)view.findViewById(R.id.comment_content);
        holder.audioButton = (CommentFeedAudioPlayerButton)view.findViewById(R.id.comment_audio_play);
        holder.container = (LinearLayout)view.findViewById(R.id.comment_container);
        holder.timeView = (TextView)view.findViewById(R.id.comment_time);
        holder.atView = (TextView)view.findViewById(R.id.comment_at);
        holder.iconView = (ImageView)view.findViewById(R.id.comment_color);
        view.setTag(holder);
        return view;
    }

    public static void bindView(int position, final FeedDetailFragment fragment, View view, CommentInfo commentInfo)
    {
        // The view must come from createView, because the holder is read from its tag.
        CommentViewHolder holder = (CommentViewHolder)view.getTag();
        Context context = view.getContext();
        UserInfo userInfo = commentInfo.getAuthor();
        String avatarUrl = commentInfo.getAuthor().getAvatarMid();
        if(!TextUtils.isEmpty(avatarUrl))
        {
            holder.avatarView.load(avatarUrl, false);
        }
        String userName = userInfo.getName();
        String userId = userInfo.getId();
        StringBuffer buffer = new StringBuffer();
        // The buffer starts as the author's name plus a full-width colon; text comments append the
        // comment to it, while audio and untyped comments show it alone.
        buffer.append(userName).append("：");
        String type = commentInfo.getType();
        // No type: only the name and separator are shown, with the progress bar visible and the
        // audio button, at-line and container hidden; none of the later steps run.
        if(TextUtils.isEmpty(type))
        {
            holder.contentView.setText(buffer);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.audioButton.setVisibility(View.GONE);
            holder.atView.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
        } else
        {
            holder.progressBar.setVisibility(View.GONE);
            holder.audioButton.setVisibility(View.VISIBLE);
            holder.atView.setVisibility(View.VISIBLE);
            holder.container.setVisibility(View.VISIBLE);
            // the shown time is at most one second before now
            long now = System.currentTimeMillis() - 1000L;
            long time;
            if(commentInfo.getCommentTime() > now)
            {
                time = now;
            } else
            {
                time = commentInfo.getCommentTime();
            }
            List list = commentInfo.getAtList();
            // Each tagged user's name is appended with a trailing separator, and the text is then
            // cut at the last one, e.g. prefix + "A, B, " becomes prefix + "A, B".
            if(list != null && list.size() != 0)
            {
                StringBuffer atText = new StringBuffer(AppContext.getContext().getResources().getString(R.string.timeline_at));
                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    UserInfo user = (UserInfo) iter.next();
                    atText.append(user.getName()).append(", ");
                }
                holder.atView.setText(atText.substring(0, atText.lastIndexOf(", ")));
                holder.atView.setVisibility(View.VISIBLE);
            } else
            {
                holder.atView.setVisibility(View.GONE);
            }
            holder.container.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                }
            });
            int iconResource;
            // The icon reflects whether the comment's author is in the fragment's at-map, which is
            // keyed by user id.
            if(fragment.getAtMap().containsKey(userId))
            {
                iconResource = R.drawable.comment_at_choose_color;
            } else
            {
                iconResource = R.drawable.comment_at_no_choose_color;
            }
            holder.iconView.setImageResource(iconResource);
            if(StringUtils.isEqual(type, CommentType.CommentTypeTEXT.getValue()))
            {
                // Text comments undo the single-line and end-ellipsis settings an audio comment
                // may have left on a recycled row, so long text wraps.
                holder.contentView.setEllipsize(null);
                holder.contentView.setSingleLine(false);
                holder.audioButton.setVisibility(View.GONE);
                StringBuffer text = buffer.append(commentInfo.getComment());
                holder.contentView.setText(text);
            }
            else if(StringUtils.isEqual(type, CommentType.CommentTypeAUDIO.getValue()))
            {
                // Audio comments shorten the name line to a single line ending in an ellipsis.
                holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
                holder.contentView.setSingleLine(true);
                holder.contentView.setText(buffer);
                holder.audioButton.setVisibility(View.VISIBLE);
                final AudioInfo audio = commentInfo.getAudio();
                if(audio != null)
                {
                    // For the active audio the player's info is bound so the button follows its
                    // live state; any other audio is bound stopped.
                    if(MediaPlayerController.fromContext(AppContext.getContext()).isActiveAudio(audio.getId()))
                    {
                        holder.audioButton.bind(MediaPlayerController.fromContext(AppContext.getContext()).getActiveAudioInfo());
                    } else
                    {
                        audio.setPlayState(AudioInfo.PLAY_STATE_STOPED);
                        holder.audioButton.bind(audio);
                    }
                    // The background is picked by clip length: up to 30 gives the first, up to 60
                    // the second, anything longer the third; e.g. 45 gives bg_comment_voice_2.
                    if(audio.getLength() <= 30L)
                    {
                        holder.audioButton.setBackgroundResource(R.drawable.bg_comment_voice_1);
                    } else
                    if(audio.getLength() <= 60L)
                    {
                        holder.audioButton.setBackgroundResource(R.drawable.bg_comment_voice_2);
                    } else
                    {
                        holder.audioButton.setBackgroundResource(R.drawable.bg_comment_voice_3);
                    }
                    // Playing is left to the fragment's listener, which receives this comment's
                    // audio, null and false; the button itself only reflects state through bind.
                    holder.audioButton.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            if(fragment != null)
                            {
                                fragment.getAudioPlayClickListener().onAudioPlayClick(audio, null, false);
                            }
                        }
                    });
                }
            }
            // The time is formatted from the clamped value, then the time and icon views are
            // hidden, so neither shows in any typed comment.
            holder.timeView.setText(Utils.formatTime(time, context)); 
            holder.iconView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
        }
    }
}
