/*
 * Shows offline audio downloads as rows, each with a left content container and a right delete
 * footer. addOfflineItems appends items and records each audio id's index in itemPositions.
 * fillRow inflates a row once and then binds it on every call. Binding draws the row from the
 * item's download state and caches its view holder by audio id. The download callback, installed
 * by registerCallback, uses itemPositions to update the list model and the holder cache to redraw
 * rows in place. clear resets the list, the position map, the sequence counter and the holder
 * cache together.
 */
package com.solbebex.user_Nb4D15.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.audio.AudioOfflineDownTask;
import com.solbebex.user_Nb4D15.audio.AudioOfflineDownTask.DownLoadCallBack;
import com.solbebex.user_Nb4D15.audio.AudioProgressStore;
import com.solbebex.user_Nb4D15.audio.MySqlLiteDataBase;
import com.solbebex.user_Nb4D15.fragment.FeedDetailFragment;
import com.solbebex.user_Nb4D15.fragment.OfflineFragment;
import com.solbebex.user_Nb4D15.model.AudioInfo;
import com.solbebex.user_Nb4D15.model.AudioOfflineInfo;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.FeedInfo.FeedType;
import com.solbebex.user_Nb4D15.service.FeedStore;
import com.solbebex.user_Nb4D15.service.MediaPlayerController;
import com.solbebex.user_Nb4D15.utils.CollectionUtils;
import com.solbebex.user_Nb4D15.utils.FragmentUtils;
import com.solbebex.user_Nb4D15.utils.Utils;
import com.solbebex.user_Nb4D15.widget.EmojiTextView;
import com.solbebex.user_Nb4D15.widget.MyImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineListAdapter extends BaseHorizontalScrollViewAdapter {

    String TAG = "OfflineListAdapter";
    /**
     * Cap for viewHolderCache: the removeEldestEntry override evicts the oldest holder once a
     * seventh distinct id is inserted, so progress updates only reach the six most recently bound
     * rows.
     */
    static int MAX_CACHE_SIZE = 6;
    /**
     * Created on the thread that builds the adapter. Used only to post animation starts, which
     * pause() cancels.
     */
    private Handler handler = new Handler();
    /**
     * Receives download events from AudioOfflineDownTask once registerCallback installs it. Each
     * method looks up the row index in itemPositions, checks bounds and id equality, and only then
     * writes into the list model.
     */
    private DownLoadCallBack downloadCallBack = new DownLoadCallBack() {

        @Override
        public void onDownloadComplete(AudioOfflineInfo audio) {
            // The state copied from audio is overwritten by the final setState(3), so a completed
            // row always ends in the layout state 3 selects in updateViewHolder.
            // notifyDataSetChanged then rebinds the visible rows.
            if (itemPositions.containsKey(audio.getId())) {
                int position = (Integer) itemPositions.get(audio.getId());
                if (position >= 0 && position < list.size()) {
                    AudioOfflineInfo info = ((OfflineItem) list.get(position)).audioInfo;
                    // A row without audio info ends the callback here, before the list refresh
                    // below.
                    if (info == null) {
                        return;
                    }
                    if (info.getId() == audio.getId()) {
                        info.setState(audio.getState());
                        info.setFileSize(audio.getFileSize());
                        info.setDownloadedSize(audio.getDownloadedSize());
                        info.setState(3);
                    }
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public void onProgress(AudioOfflineInfo audio, int progress, int duration) {
            // Progress redraws only the cached holder, without a rebind, so an evicted holder gets
            // no visual update. At 100 the row switches to the date and length display used for
            // state 3.
            OfflineViewHolder viewHolder = (OfflineViewHolder) viewHolderCache.get(audio.getId());
            if (viewHolder != null) {
                if (progress == 100) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.durationView.setText(dateFormat.format(audio.getTime()) + " / "
                            + Utils.formatTime(
                            (int) audio.getAudioInfo().getLength()));
                    viewHolder.statusView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setProgress(progress);
                    viewHolder.durationView.setText(getStatusText(audio, duration));
                }
            }

            // The model is also updated so that the next bind shows the same sizes and state as
            // the direct redraw above.
            if (itemPositions.containsKey(audio.getId())) {
                int position = (Integer) itemPositions.get(audio.getId());
                if (position >= 0 && position < list.size()) {
                    AudioOfflineInfo info = ((OfflineItem) list.get(position)).audioInfo;
                    if (info != null && info.getId() == audio.getId()) {
                        info.setFileSize(audio.getFileSize());
                        info.setDownloadedSize(audio.getDownloadedSize());
                        info.setState(audio.getState());
                    }
                }
            }
        }

        @Override
        public void onDownloadStart(AudioOfflineInfo audio) {
            // Marks the matching model entry -1, which updateViewHolder draws as an active
            // download with a progress bar.
            if (itemPositions.containsKey(audio.getId())) {
                int position = (Integer) itemPositions.get(audio.getId());
                if (position >= 0 && position < list.size()) {
                    AudioOfflineInfo info = ((OfflineItem) list.get(position)).audioInfo;
                    if (info == null) {
                        return;
                    }
                    if (audio.getId() == info.getId()) {
                        ((OfflineItem) list.get(position)).audioInfo.setState(-1);
                    }
                }
            }

            OfflineViewHolder viewHolder = (OfflineViewHolder) viewHolderCache.get(audio.getId());
            // The cached holder is redrawn only while the owning fragment is resumed.
            if (viewHolder != null && fragment != null && fragment.isResumed()) {
                updateViewHolder(viewHolder, audio);
            }
        }
    };
    /**
     * Indexed by the number of times formatSize divided by 1024.
     */
    private String[] sizeUnits = {
            "B", "KB", "MB", "GB", "TB", "PB"
    };
    /**
     * Formats the audio time shown for state 3 rows and for rows that reach progress 100.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Status button handler. The button's tag is the row position set in bindView. Example: a row
     * in state -1 or 0 is paused through the task. A row in any other state is set to 0 and
     * persisted. In both cases startDownloads is then called and the list rebinds.
     */
    private View.OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.offline_audio_status_img:
                    // A status view that was never bound has no position tag, so the click is
                    // ignored.
                    if (v.getTag() == null) {
                        break;
                    }
                    int position = (Integer) v.getTag();
                    AudioOfflineInfo audio = ((OfflineItem) list.get(position)).audioInfo;
                    if (audio != null) {
                        if (audio.getState() == -1 || audio.getState() == 0) {
                            AudioOfflineDownTask.getInstance(context).pauseTask(audio);
                        } else {
                            audio.setState(0);
                            MySqlLiteDataBase.getInstance(context).updateOfflineInfo(audio);
                        }
                        AudioOfflineDownTask.getInstance(context).startDownloads();
                        notifyDataSetChanged();
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Maps audio id to index in list. addOfflineItems stores list.size() before adding, so each value is
     * that item's index until clear() empties both.
     */
    ConcurrentHashMap itemPositions = new ConcurrentHashMap();
    /**
     * Audio id to view holder, kept in insertion order; cacheViewHolder re-inserts on each bind to
     * move an id to the newest end.
     */
    LinkedHashMap viewHolderCache;
    public int nextSequence = 0;
    private DecimalFormat sizeFormat;
    /**
     * When true, every bound row shows its delete container.
     */
    private boolean editMode = false;
    OfflineFragment fragment;

    /**
     * The list and the size-capped holder cache are created here. The base class's context field
     * is set so that inflation and task lookups can use it.
     */
    public OfflineListAdapter(Context context, OfflineFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        list = new ArrayList();
        // Keeps only the most recently bound view holders.
        viewHolderCache = new LinkedHashMap() {
            @Override
            protected boolean removeEldestEntry(java.util.Map.Entry eldest) {
                return size() > MAX_CACHE_SIZE;
            }
        };
        // Sizes always show two decimals, for example 1536 bytes becomes "1.50KB".
        sizeFormat = new DecimalFormat();
        sizeFormat.setMinimumFractionDigits(2);
        sizeFormat.setMaximumFractionDigits(2);
    }

    /**
     * inflate with a non-null parent attaches the layout to the parent and returns the parent. The
     * holder therefore becomes the tag of the left container, where bindView reads it.
     */
    private View newView(int position, ViewGroup parent) {
        View result;
        OfflineViewHolder viewHolder = new OfflineViewHolder(this);
        result = LayoutInflater.from(context).inflate(R.layout.offline_audio_item_group_layout, parent);
        viewHolder.imageView = (MyImageView) result.findViewById(R.id.offline_audio_fm_img);
        viewHolder.durationView = (TextView) result.findViewById(R.id.offline_audio_durartion);
        viewHolder.statusView = (ImageView) result.findViewById(R.id.offline_audio_status_img);
        viewHolder.titleView = (EmojiTextView) result.findViewById(R.id.offline_audio_fm_title);
        viewHolder.progressBar = (ProgressBar) result.findViewById(R.id.offline_audio_progressbar);
        viewHolder.timeFlagView = (ImageView) result.findViewById(R.id.time_flag_view);
        viewHolder.sizeView = (TextView) result.findViewById(R.id.offline_audio_size);
        viewHolder.container = result.findViewById(R.id.offline_audio_delete_container);
        result.setTag(viewHolder);
        return result;
    }

    /**
     * Divides by 1024 while the value is above 1024. Example: 3145728 becomes 3072, then 3, giving
     * "3.00MB". Exactly 1024 stays "1024.00B".
     */
    private String formatSize(double size) {
        int index = 0;
        while (size > 1024) {
            index += 1;
            size = size / 1024.0;
        }
        return sizeFormat.format(size) + this.sizeUnits[index];
    }

    /**
     * Before drawing, the item's downloaded size is refreshed from the download task. The
     * listeners capture this call's position, and they are replaced each time the row is rebound.
     */
    private void bindView(View convertView, ViewGroup leftContainer, final int position) {
        final OfflineViewHolder holder = (OfflineViewHolder) leftContainer.getTag();
        final AudioOfflineInfo info = ((OfflineItem) list.get(position)).audioInfo;
        info.setDownloadedSize(AudioOfflineDownTask.getInstance(
                AppContext.getContext()).getDownloadProgress(info));
        leftContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap while a row is open only closes it. Otherwise the feed is loaded from the
                // offline database into FeedStore if it is not already there, and then the detail
                // fragment opens with the item's sequence as its position.
                if (isOpen()) {
                    closeOpened();
                } else {
                    if (FeedStore.getStore(AppContext.getContext()).findFeed(info.getPostId()) == null) {
                        FeedInfo feedInfo = MySqlLiteDataBase.getInstance(context).readOfflineFeed(info.getPostId());
                        if (feedInfo != null) {
                            FeedStore.getStore(AppContext.getContext()).addFeed(feedInfo);
                        }
                    }
                    Bundle b = new Bundle();
                    b.putString("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_ID", info.getPostId());
                    b.putString("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_FEED_TYPE", FeedType.FeedTypePost.getValue());
                    b.putInt("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_from", 1);
                    b.putInt("com.solbebex.user_Nb4D15.fragment.ARGUMENTS_KEY_EXTRA_position", ((OfflineItem) list.get(position)).sequence);
                    FragmentUtils.startPostFragment(context, new FeedDetailFragment(), b);
                }
            }
        });
        // A long press opens this row's footer through the base class and consumes the event.
        leftContainer.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                setOpenPosition(position);
                return true;
            }
        });
        // audioId is the cache key, and the position tag is what itemClickListener reads to find
        // the list item.
        holder.audioId = info.getId();
        holder.statusView.setTag(position);
        holder.statusView.setOnClickListener(this.itemClickListener);
        updateViewHolder(holder, info);
        cacheViewHolder(holder);
        holder.container.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
        // Deletes the download through the task, closes the open row and has the fragment reload
        // from the top, which refills the list.
        holder.container.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AudioOfflineInfo audio = ((OfflineItem) getAdapterItem(position)).audioInfo;
                if (audio != null) {
                    AudioOfflineDownTask.getInstance(context).deleteOfflineAudio(audio);
                    resetOpen();
                    fragment.scrollToTopAndReload();
                }
            }
        });
    }

    /**
     * Removing before putting moves an existing id to the newest end, so eviction drops the least
     * recently bound holder.
     */
    private void cacheViewHolder(OfflineViewHolder viewHolder) {
        synchronized (viewHolderCache) {
            viewHolderCache.remove(viewHolder.audioId);
            viewHolderCache.put(viewHolder.audioId, viewHolder);
        }
    }

    /**
     * Chooses the row layout from the download state: 2, -1, 3 or 0. Any other state changes only
     * the title, image and time flag.
     */
    private void updateViewHolder(OfflineViewHolder holder, final AudioOfflineInfo info) {
        holder.titleView.setText(info.getName());
        holder.progressBar.setMax(100);
        if (info.getPost_image() != null) {
            holder.imageView.setUrl(info.getPost_image());
        }
        long lastPlayTime = AudioProgressStore.getInstance().getSavedPosition(info.getAudioInfo().getId());
        // Saved positions within 500 ms of the end count as finished. Example: a length of 60
        // gives 59500. A saved 59600 hides the flag, 30000 shows the normal flag, 0 shows the stop
        // flag, and a negative value hides it.
        long audioTime = info.getAudioInfo().getLength() * 1000 - 500;

        if ((lastPlayTime < 0) || (lastPlayTime >= audioTime)) {
            holder.timeFlagView.setVisibility(View.GONE);
        } else {
            if ((lastPlayTime > 0) && (lastPlayTime < audioTime)) {
                holder.timeFlagView.setVisibility(View.VISIBLE);
                holder.timeFlagView.setImageResource(R.drawable.time_flag_normal);
            } else if (lastPlayTime == 0) {
                holder.timeFlagView.setVisibility(View.VISIBLE);
                holder.timeFlagView.setImageResource(R.drawable.time_flag_stop);
            }
        }

        if (info.getState() == 2) {
            holder.statusView.setImageResource(R.drawable.btn_download);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.timeFlagView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.durationView.setText(R.string.offline_list_delete_status);
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.sizeView.setText(info.getCaption());
        } else if (info.getState() == -1) {
            holder.progressBar.setVisibility(View.VISIBLE);
            int percent = 0;
            if (info.getFileSize() > 0) {
                percent = (int) (info.getDownloadedSize() / (info.getFileSize() * 1.0f) * 100);
            }
            holder.progressBar.setProgress(percent);
            holder.durationView.setText(getStatusText(info, 0));
            holder.statusView.setImageResource(R.drawable.btn_pause_disabled);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.timeFlagView.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
        } else if (info.getState() == 3) {
            holder.sizeView.setVisibility(View.VISIBLE);
            holder.sizeView.setText(info.getCaption());
            holder.progressBar.setVisibility(View.GONE);
            holder.durationView.setText(dateFormat.format(info.getTime()) + " / " + Utils.formatTime(
                    (int) info.getAudioInfo().getLength()));
            holder.statusView.setVisibility(View.INVISIBLE);
            AudioInfo audioInfo = MediaPlayerController.fromContext(AppContext.getContext()).getActiveAudioInfo();
            if (audioInfo != null && audioInfo.getId().equals(info.getAudioInfo().getId())) {
                if (audioInfo.getPlayState() == 2) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setOnClickListener(null);
                    final AnimationDrawable drawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.anim_chat_voice_play);
                    holder.statusView.setImageDrawable(drawable);
                    // The animation start is posted rather than run inline, so it runs on a later
                    // turn of the handler's loop. pause() drops it if it has not run yet.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            drawable.start();
                        }
                    });
                    holder.timeFlagView.setVisibility(View.GONE);
                } else if (audioInfo.getPlayState() == 3) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setOnClickListener(null);
                    holder.statusView.setImageResource(R.drawable.btn_play);
                    holder.timeFlagView.setVisibility(View.GONE);
                }
            }

        } else if (info.getState() == 0) {
            holder.durationView.setText(R.string.offline_list_pause_status);
            holder.statusView.setImageResource(R.drawable.btn_pause_disabled);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.timeFlagView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            int percent = 0;
            if (info.getFileSize() > 0) {
                percent = (int) (info.getDownloadedSize() / (info.getFileSize() * 1.0f) * 100);
            }
            if (percent > 0 && percent < 100) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(percent);
                holder.sizeView.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.sizeView.setText(info.getCaption());
            }
        }
    }

    /**
     * The delete layout is attached to the right container, and the inflated result, which is the
     * container itself, is stored as its tag for setFooterClickListener.
     */
    private void createFooterView(int position, ViewGroup parent) {
        View delete = LayoutInflater.from(context).inflate(
                R.layout.offline_audio_delete_item_layout, parent);
        parent.setTag(delete);
    }

    /**
     * Rebinds the footer click to the current position on every fill, because containers are
     * reused across positions.
     */
    private void setFooterClickListener(final int position, ViewGroup parent) {
        View delete = (View) parent.getTag();
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                AudioOfflineInfo audio = ((OfflineItem) getAdapterItem(position)).audioInfo;
                if (audio != null) {
                    AudioOfflineDownTask.getInstance(context).deleteOfflineAudio(audio);
                    resetOpen();
                    fragment.scrollToTopAndReload();
                }
            }
        });
    }

    /**
     * Takes milliseconds and formats whole seconds. Values below 1 give an empty string.
     */
    private String formatDuration(int duration) {
        if (duration < 1) {
            return "";
        }
        return Utils.formatTime(duration / 1000);
    }

    @Override
    public View fillRow(int position, View convertView, ViewGroup leftContainer, ViewGroup rightContainer) {
        OfflineItem item = getAdapterItem(position);
        if (convertView == null) {
            switch (item.viewType) {
                case 0:
                    // The row views are inflated into the containers themselves.
                    newView(position, leftContainer);
                    createFooterView(position, rightContainer);
                    break;

                default:
                    break;
            }
        }
        switch (item.viewType) {
            case 0:
                this.bindView(convertView, leftContainer, position);
                setFooterClickListener(position, rightContainer);
                break;

            default:
                break;
        }
        return convertView;
    }

    /**
     * The second format, which includes a duration, is used only for a positive duration. An
     * unknown file size is shown as "-".
     */
    protected CharSequence getStatusText(AudioOfflineInfo audio, int duration) {
        if (duration > 0) {
            return String.format(AppContext.getContext().getString(R.string.offline_list_downloading_format2),
                    formatSize(audio.getDownloadedSize()),
                    audio.getFileSize() > 0 ? formatSize(audio.getFileSize()) : "-",
                    formatDuration(duration));
        } else {
            return String.format(AppContext.getContext().getString(R.string.offline_list_downloading_format1),
                    formatSize(audio.getDownloadedSize()),
                    audio.getFileSize() > 0 ? formatSize(audio.getFileSize()) : "-");
        }
    }

    @Override
    public void clear() {
        list.clear();
        // The position map, sequence counter and holder cache are reset together with the list, so
        // callbacks for earlier rows find no match.
        itemPositions.clear();
        nextSequence = 0;
        viewHolderCache.clear();
    }

    @Deprecated
    @Override
    public void addItems(List src) {
    }

    public void limitCount(int start, int limit) {
        limit = Math.min(limit, getCount());
    }

    /**
     * Each item is added as type 0, and its id maps to its index. A repeated id points to its
     * latest index.
     */
    public void addOfflineItems(List src) {
        if (!CollectionUtils.isEmpty(src)) {
            for (AudioOfflineInfo info : (List<AudioOfflineInfo>) src) {
                itemPositions.put(info.getId(), list.size());
                OfflineItem item = new OfflineItem(this, info, 0);
                list.add(item);
            }
        }
    }

    /**
     * Positions past the end return null instead of throwing.
     */
    public OfflineItem getAdapterItem(int position) {
        return position < list.size() ? (OfflineItem) list.get(position) : null;
    }

    public void registerCallback() {
        // Installs this adapter's callback on the shared task instance. unregisterCallback clears
        // it by passing null.
        AudioOfflineDownTask.getInstance(context).setDownLoadCallBack(downloadCallBack);
    }

    public void unregisterCallback() {
        AudioOfflineDownTask.getInstance(context).setDownLoadCallBack(null);
    }

    /**
     * Called when the screen pauses: drops pending row work and closes an opened row.
     */
    public void pause() {
        // A null token removes every pending post on this handler, including queued animation
        // starts.
        handler.removeCallbacksAndMessages(null);
        closeOpened();
    }

    /**
     * Rebinding shows the delete container on each row, and row interaction is disabled through
     * the base class until exitEditMode.
     */
    public void enterEditMode() {
        editMode = true;
        notifyDataSetChanged();
        this.setEnable(false);
    }

    public void exitEditMode() {
        editMode = false;
        notifyDataSetChanged();
        this.setEnable(true);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return getAdapterItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable across clear and reload.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Items from addOfflineItems are always type 0. Values must stay below getViewTypeCount().
        return getAdapterItem(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Declares two types, but every item added here has type 0.
        return 2;
    }
}
