/*
 * Lays out feeds two to a row in a grid. groupIntoRows splits a flat feed list into rows of at
 * most two, and createView builds a row with two square image slots sized from the screen width.
 * bindView then fills slot i from item i of one row. Each slot shows the post's small image plus
 * either its like count and audio length, when the post has no distance, or its formatted distance
 * and the author's avatar. formatDistance and rowCount are the helpers for those labels and for
 * row counts.
 */
package com.solbebex.user_Nb4D15.adapter.row;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.fragment.BaseListFragment;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.PostInfo;
import com.solbebex.user_Nb4D15.model.UserInfo;
import com.solbebex.user_Nb4D15.utils.CollectionUtils;
import com.solbebex.user_Nb4D15.utils.Utils;
import com.solbebex.user_Nb4D15.utils.ViewUtils;
import com.solbebex.user_Nb4D15.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

/*
 * 每行有2个项 
 */
public class GridFeedRowAdapter
{

    public GridFeedRowAdapter()
    {
    }

    public static View createView(ViewGroup viewGroup)
    {
        // The holder arrays use index 0 for the left slot and 1 for the right, matching the order
        // of items within a row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_grid, null);
        GridViewHolder holder = new GridViewHolder(); //每行有两项，这是一个容器
        holder.separatorViews[0] = view.findViewById(R.id.grid_spliter_left);
        holder.separatorViews[1] = view.findViewById(R.id.grid_spliter_right);
        holder.separatorViews[0].setVisibility(View.INVISIBLE);
        holder.separatorViews[1].setVisibility(View.INVISIBLE);
        // Each image's width is the screen width minus three margins, halved; e.g. a 1080 px
        // screen with a 24 px margin gives (1080 - 72) / 2 = 504 px.
        float gridSpacing = viewGroup.getContext().getResources().getDimensionPixelSize(R.dimen.layout_margin) * 3F;
        int screenWidth = ViewUtils.getScreenWidth(viewGroup.getContext()); 
        int imageWidth = (int)(screenWidth - gridSpacing) / 2; //算出图片的长宽
        holder.imageViews[0] = (MyImageView)view.findViewById(R.id.grid_image_left);  //图像容器
        holder.imageViews[1] = (MyImageView)view.findViewById(R.id.grid_image_right);
        holder.imageContainers[0] = (FrameLayout)view.findViewById(R.id.grid_container_left);
        holder.imageContainers[1] = (FrameLayout)view.findViewById(R.id.grid_container_right);
        // Both images and their containers are forced square at that width, and requestLayout
        // applies the changed params.
        holder.imageViews[0].getLayoutParams().height = imageWidth; //高度等于宽度
        holder.imageViews[0].getLayoutParams().width = imageWidth;
        holder.imageContainers[0].getLayoutParams().height = imageWidth; //方形的左图像容器
        holder.imageContainers[0].getLayoutParams().width = imageWidth;
        holder.imageViews[1].getLayoutParams().height = imageWidth;
        holder.imageViews[1].getLayoutParams().width = imageWidth;
        holder.imageContainers[1].getLayoutParams().height = imageWidth;
        holder.imageContainers[1].getLayoutParams().width = imageWidth;
        holder.imageViews[0].requestLayout();
        holder.imageViews[1].requestLayout();
        holder.imageContainers[0].requestLayout();
        holder.imageContainers[1].requestLayout();
        holder.countViews[0] = (TextView)view.findViewById(R.id.grid_feed_count_left);
        holder.countViews[1] = (TextView)view.findViewById(R.id.grid_feed_count_right);
        holder.durationViews[0] = (TextView)view.findViewById(R.id.grid_feed_duration_left);
        holder.durationViews[1] = (TextView)view.findViewById(R.id.grid_feed_duration_right);
        holder.avatarViews[0] = (MyImageView)view.findViewById(R.id.grid_feed_avatar_left);
        holder.avatarViews[1] = (MyImageView)view.findViewById(R.id.grid_feed_avatar_right);
        holder.footerViews[0] = (LinearLayout)view.findViewById(R.id.feed_footer_left);
        holder.footerViews[1] = (LinearLayout)view.findViewById(R.id.feed_footer_right);
        view.setTag(holder);
        return view;
    }

    /**
     * Distances below 500 fall into coarse buckets, and 500 to 999 print as metres, e.g. 750 gives
     * 750m; negative values land in the first bucket.
     */
    public static String formatDistance(int distance)
    {
        String dist = null;
        if(distance < 100)
        {
            dist = "<100m";
        } else
        if(distance < 200)
        {
            dist = "<200m";
        } else
        if(distance < 500)
        {
            dist = "<500m";
        } else
        if(distance < 1000)
        {
            dist = (new StringBuilder()).append(distance).append("m").toString();
        } else
        if(distance >= 1000)
        {
            // For 1000 or more the last three digits are split off: the kilometres are all digits
            // before them and the decimals their first two, truncated rather than rounded. For
            // example, 12345 gives index 1, "12" and "34", so 12.34km, and 1999 gives 1.99km.
            StringBuffer buffer = new StringBuffer();
            buffer.append("");
            buffer.append(distance);
            int index = buffer.length() - 4;
            String kilometres = buffer.substring(0, index + 1);
            String decimals = buffer.substring(index + 1, index + 3);
            dist = (new StringBuilder()).append(kilometres).append(".").append(decimals).append("km").toString();
        }
        return dist;
    }

    /* 把一个列表分成行列，每行有两项 */
    public static List groupIntoRows(List feedInfoList)
    {
        List list;
        // A new row starts at every even index, and the previous row is added first; e.g. 5 feeds
        // give rows [0,1], [2,3], [4], with the last row added after the loop. Empty input gives
        // null rather than an empty list.
        if(!CollectionUtils.isEmpty(feedInfoList))
        {
            // The list is sized to rowCount, which is the same ceil(n / 2) count of rows the loop
            // builds.
            list = new ArrayList(rowCount(feedInfoList.size()));
            List row = null;
            int i = 0;
            do
            {
                if(i >= feedInfoList.size())
                {
                    break;
                }
                if(row == null || i % 2 == 0)
                {
                    if(row != null)
                    {
                        list.add(row);
                    }
                    row = new ArrayList(2);
                }
                row.add(feedInfoList.get(i));
                i++;
            } while(true);
            list.add(row);
        } else
        {
            list = null;
        }
        return list;
    }

    public static void bindView(int position, BaseListFragment fragment, View view, final List feedInfoList)
    {

     view.getContext();
     if(!CollectionUtils.isEmpty(feedInfoList)){
     
         // feedInfoList is a single row from groupIntoRows, so i is 0 or 1 and picks the slot.
         // Both separators are reset first, so on a recycled row only slots with a post become
         // visible.
         GridViewHolder holder = (GridViewHolder)view.getTag(); //每行一个容器 容器里面有两格
         if(holder != null){
             holder.separatorViews[0].setVisibility(View.INVISIBLE);
             holder.separatorViews[1].setVisibility(View.INVISIBLE);
            for(int i = 0; i < feedInfoList.size(); i++){
                final PostInfo post = ((FeedInfo)feedInfoList.get(i)).getPost();
                if(post != null){
                    String imageMini = post.getImageSmall();
                    int distance = post.getDistance();
                    holder.separatorViews[i].setVisibility(View.VISIBLE);
                    holder.separatorViews[i].setOnClickListener(new android.view.View.OnClickListener() { 
                            @Override
                            public void onClick(View v)
                            {
                            }
                        });
                    // A non-empty small image shows the image, count, duration and avatar and
                    // hides the container and footer; the distance test below then hides what does
                    // not apply.
                    if(!TextUtils.isEmpty(imageMini))
                    {
                        holder.imageViews[i].setVisibility(View.VISIBLE);
                        holder.imageViews[i].setUrl(imageMini);
                        holder.imageContainers[i].setVisibility(View.GONE);
                        holder.footerViews[i].setVisibility(View.GONE);
                        holder.countViews[i].setVisibility(View.VISIBLE);
                        holder.durationViews[i].setVisibility(View.VISIBLE); //音频总时长显示
                        holder.avatarViews[i].setVisibility(View.VISIBLE); //头像显示    
                    }
                    if(distance < 0) //无距离时显示喜欢数和时长
                    {
                        holder.countViews[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.grid_like, 0, 0, 0);
                        holder.countViews[i].setText((new StringBuilder()).append("").append(post.getLikesCount()).toString());
                        // The duration appears only when the post has audio of positive length.
                        if(post.getAudio() != null && post.getAudio().getLength() > 0L)
                        {
                            holder.durationViews[i].setText(Utils.formatDuration(post.getAudio().getLength()));
                            holder.durationViews[i].setVisibility(View.VISIBLE);
                        } else
                        {
                            holder.durationViews[i].setVisibility(View.GONE);
                        }
                        holder.avatarViews[i].setVisibility(View.GONE);
                    } else //distance >=0
                    {
                        // With a distance, the count line shows the location icon and
                        // formatDistance text, e.g. 150 gives "<200m"; the avatar shows only when
                        // the author has a non-empty mid-size avatar URL.
                        holder.countViews[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.grid_location, 0, 0, 0);
                        holder.countViews[i].setText(formatDistance(distance));
                        holder.durationViews[i].setVisibility(View.GONE);
                        UserInfo author = post.getAuthor();
                        String avatar = null;
                        if(author != null)
                        {
                            avatar = author.getAvatarMid();
                        }
                        if(!TextUtils.isEmpty(avatar))
                        {
                            holder.avatarViews[i].setVisibility(View.VISIBLE);
                            holder.avatarViews[i].setUrl(avatar);
                        } else
                        {
                            holder.avatarViews[i].setVisibility(View.GONE);
                        }
                    }
                }
            }
         }
     }
     
     
   }
 
  

    /**
     * Rounds up so an odd trailing feed still gets a row, e.g. 5 feeds give 3 rows and 4 give 2.
     */
    protected static int rowCount(int feedCount)
    {
        return (int)Math.ceil((double)feedCount / 2D);
    }
}
