/*
 * createView inflates row_post_item and stores a ViewHolder of its views in the row's tag.
 * bindView reads that holder back and fills it from the FeedInfo's post, then wires the play
 * button and the whole row to listeners that the BaseListFragment supplies. bindView never calls
 * findViewById, so a reused row costs no view lookups.
 */
package com.solbebex.user_Nb4D15.adapter.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.audio.OfflineIconController;
import com.solbebex.user_Nb4D15.fragment.BaseListFragment;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.PostInfo;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.utils.Utils;
import com.solbebex.user_Nb4D15.widget.AudioPlayerButton;
import com.solbebex.user_Nb4D15.widget.MyImageView;

/**
 * Static helpers that build and fill a timeline row of a post feed; bindView needs a view made by
 * createView.
 */
public class TimelinePostRowAdapter
{
    /**
     * Filled once per inflated row. bindView casts the tag to this type, so a view whose tag holds
     * anything else makes bindView throw a ClassCastException.
     */
    static class ViewHolder
    {
        MyImageView avatarView;
        TextView nameView;
        TextView timeView;
        MyImageView imageView;
        TextView captionView;
        TextView durationView;
        TextView countView;
        TextView likeCountView;
        TextView commentCountView;
        AudioPlayerButton playButton;
        RelativeLayout offlineLayout;
        ImageView offlineIcon;
        TextView offlineText;
    }

    public static View createView(ViewGroup viewGroup)
    {
        // Passing attachToRoot false applies the parent's layout params without adding the row to
        // the parent; the caller's list adds it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_post_item, viewGroup, false);
        ViewHolder holder = new ViewHolder();
        holder.avatarView = (MyImageView)view.findViewById(R.id.avatar);
        holder.nameView = (TextView)view.findViewById(R.id.name);
        holder.timeView = (TextView)view.findViewById(R.id.date);
        holder.imageView = (MyImageView)view.findViewById(R.id.post_image);
        holder.captionView = (TextView)view.findViewById(R.id.caption);
        holder.durationView = (TextView)view.findViewById(R.id.duration);
        holder.countView = (TextView)view.findViewById(R.id.play_count);
        holder.likeCountView = (TextView)view.findViewById(R.id.like_count);
        holder.commentCountView = (TextView)view.findViewById(R.id.comment_count);
        holder.playButton = (AudioPlayerButton)view.findViewById(R.id.play_button);
        holder.offlineLayout = (RelativeLayout)view.findViewById(R.id.download_button);
        holder.offlineIcon = (ImageView)view.findViewById(R.id.iv_download);
        holder.offlineText = (TextView)view.findViewById(R.id.tv_download);
        // The tag is the only route by which bindView reaches these views. Without it bindView
        // gets a null holder and fails on its first field.
        view.setTag(holder);
        return view;
    }

    public static void bindView(View view, Context context, final BaseListFragment fragment, final int position, final FeedInfo feed)
    {
        ViewHolder holder = (ViewHolder)view.getTag();
        final PostInfo post = feed.getPost();
        // With no author, neither the name nor the avatar is set by this call.
        if(post.getAuthor() != null)
        {
            holder.nameView.setText(post.getAuthor().getName());
            // The avatar is loaded only when there is a non-empty mid-size URL; otherwise the
            // avatar view is not touched.
            if(!TextUtils.isEmpty(post.getAuthor().getAvatarMid()))
            {
                holder.avatarView.load(post.getAuthor().getAvatarMid(), false);
            }
        }
        holder.timeView.setText(Utils.formatTime(post.getCreateTime(), context));
        holder.imageView.load(post.getImageMid(), false);
        holder.captionView.setText(post.getCaption());
        // The post must carry audio, because the duration, the player check and the play click all
        // read post.getAudio().
        holder.durationView.setText(Utils.formatDuration(post.getAudio().getLength()));
        holder.countView.setText(String.format(context.getString(R.string.post_feed_item_play_count), post.getPlayedCount()));
        // For 3 likes this gives "3 " followed by the like_text string.
        holder.likeCountView.setText(post.getLikesCount() + " " + context.getString(R.string.like_text));
        holder.commentCountView.setText(String.format(context.getString(R.string.post_feed_item_comment_count), post.getCommentCount()));
        // The player's audio shows its live state; any other audio shows its own.
        MediaPlayerController controller = MediaPlayerController.fromContext(AppContext.getContext());
        holder.playButton.updateAudioInfo(controller.isActiveAudio(post.getAudio().getId())
                ? controller.getActiveAudioInfo() : post.getAudio());
        // The listeners are set again on every bind, so a reused row acts on the post and position
        // it shows now, not on earlier ones.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getAudioPlayClickListener().onAudioPlayClick(post.getAudio(), post, false);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getFeedLinkClickListener().onFeedLinkClick(feed, position, 0, false);
            }
        });
        // The three offline views and the feed go to OfflineIconController, which sets how the
        // offline control looks.
        OfflineIconController.getInstance().showOfflineIcon(context, holder.offlineLayout, holder.offlineIcon, holder.offlineText, feed);
    }
}
