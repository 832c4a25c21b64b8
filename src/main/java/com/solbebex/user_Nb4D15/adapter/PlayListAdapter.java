/*
 * Backs a list view of the play queue held by PlayListController. The adapter reads that
 * controller's list, falls back to the player's current item when the list is empty, and re-reads
 * the list on every notifyDataSetChanged. getView inflates a row once and stores a
 * PlayListViewHolder in its tag. bindView then fills the row and marks the controller's current
 * position with a playing or paused icon. Tapping a row calls the controller's showPostDetail for
 * that position and finishes the hosting activity.
 */
package com.solbebex.user_Nb4D15.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.fragment.PlayListFragment;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.PlayAudioInfo;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.utils.CollectionUtils;
import com.solbebex.user_Nb4D15.utils.Utils;
import com.solbebex.user_Nb4D15.widget.EmojiTextView;
import com.solbebex.user_Nb4D15.widget.MyImageView;

import java.util.List;

public class PlayListAdapter extends AbstractAdapter
{
    PlayListFragment fragment;

    /**
     * Seeds an empty queue with the player's current item, so a track that is playing still shows
     * as one row; if nothing is playing, the list stays empty.
     */
    public PlayListAdapter(Context context, PlayListFragment fragment)
    {
        this.context = context;
        this.fragment = fragment;
        list = PlayListController.getInstance().getPlayList();
        if(list.isEmpty())
        {
            PlayAudioInfo playAudioInfo = MediaPlayerController.fromContext(context).getCurrPlayInfo();
            if(playAudioInfo != null)
            {
                list.add(playAudioInfo);
            }
        }
    }

    @Override
    public void clear()
    {
        list.clear();
    }

    @Override
    public void addItems(List items)
    {
        if(!CollectionUtils.isEmpty(items))
        {
            list.addAll(items);
        }
    }

    /**
     * Returns null instead of throwing for a position at or past the end, e.g. position 3 on a
     * 3-item list.
     */
    public PlayAudioInfo getPlayInfo(int position)
    {
        return position < list.size() ? (PlayAudioInfo)list.get(position) : null;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getPlayInfo(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Inflates a row without a parent and keeps its child views in a PlayListViewHolder set as the
     * view's tag, which getView reads back for every later bind.
     */
    private View createItemView(final int position)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_nearby_1, null);
        PlayListViewHolder playListViewHolder = new PlayListViewHolder(this);
        playListViewHolder.coverView = ((MyImageView)view.findViewById(R.id.play_list_header));
        playListViewHolder.nameView = ((EmojiTextView)view.findViewById(R.id.play_list_name));
        playListViewHolder.captionView = ((EmojiTextView)view.findViewById(R.id.play_list_caption));
        playListViewHolder.durationView = ((TextView)view.findViewById(R.id.play_list_duration));
        playListViewHolder.playingIcon = ((ImageView)view.findViewById(R.id.play_list_anim));
        view.setTag(playListViewHolder);
        return view;
    }

    private void bindView(PlayAudioInfo playAudioInfo, final int position, PlayListViewHolder holder, View view)
    {
        holder.coverView.setUrl(playAudioInfo.getImageMini());
        holder.nameView.setText(playAudioInfo.getUserName());
        holder.captionView.setText(playAudioInfo.getCaption());
        // Caption visibility is set in both branches, so a recycled row never keeps the previous
        // item's caption state; an empty or null caption hides the line.
        if(TextUtils.isEmpty(playAudioInfo.getCaption()))
        {
            holder.captionView.setVisibility(View.GONE);
        } else
        {
            holder.captionView.setVisibility(View.VISIBLE);
        }
        holder.durationView.setText(Utils.formatDuration(playAudioInfo.getAudioInfo().getLength()));
        // Only the row at the controller's current position can show an icon, and the player's
        // active audio decides its state when its id matches this row's audio.
        AudioInfo audioInfo = MediaPlayerController.fromContext(AppContext.getContext()).getActiveAudioInfo();
        final int currentPosition = PlayListController.getInstance().getCurrentPosition();
        if(currentPosition == position)
        {
            if(audioInfo != null && audioInfo.getId().equals(playAudioInfo.getAudioInfo().getId()))
            {
                // play states: 1 and 2 animate, 3 shows the paused icon
                if(audioInfo.getPlayState() != 2 && audioInfo.getPlayState() != 1)
                {
                    if(audioInfo.getPlayState() == 3)
                    {
                        holder.playingIcon.setVisibility(View.VISIBLE);
                        holder.playingIcon.setImageResource(R.drawable.player_play_pause_anim);
                    } else
                    {
                        holder.playingIcon.setVisibility(View.GONE);
                    }
                } else
                {
                    holder.playingIcon.setVisibility(View.VISIBLE);
                    AnimationDrawable animationDrawable = (AnimationDrawable)AppContext.getContext().getResources().getDrawable(R.drawable.player_play_anim);
                    holder.playingIcon.setImageDrawable(animationDrawable);
                    animationDrawable.start();
                }
            } else
            if(PlayListController.getInstance().getPlayInfo(currentPosition) != null && PlayListController.getInstance().getPlayInfo(currentPosition).getAudioInfo().getPlayState() == 3)
            {
                holder.playingIcon.setVisibility(View.VISIBLE);
                holder.playingIcon.setImageResource(R.drawable.player_play_pause_anim);
            } else
            {
                holder.playingIcon.setVisibility(View.GONE);
            }
        } else
        {
            holder.playingIcon.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled row opens the post for its current
        // position, not the one it was created for.
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PlayListController.getInstance().showPostDetail(fragment.getActivity(), position);
                fragment.getActivity().finish();
            }
        });
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Re-reads the controller's list before notifying, so queue changes made elsewhere reach
        // the view even if getPlayList hands back a different list object.
        list = PlayListController.getInstance().getPlayList();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Rows are built only when the ListView offers no view to recycle; both paths are then
        // bound the same way.
        if(convertView == null)
        {
            convertView = createItemView(position);
        }
        PlayListViewHolder holder = (PlayListViewHolder)convertView.getTag();
        bindView(getPlayInfo(position), position, holder, convertView);
        return convertView;
    }
}
