/*
 * Handles the post-detail request for one post id on behalf of a FeedDetailFragment. A successful
 * response is checked against the requested id before anything else. The post then gets the
 * playing audio and the known distance, is stored in the fragment and the FeedStore, and its
 * author's name becomes the action bar title. An error shows its message and, when the page has
 * nothing left to show, closes the detail page. When a post is playing, the error path opens that
 * post's detail instead.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.text.TextUtils;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.api.AbstractStreamingApiCallbacks;
import com.solbebex.user_Nb4D15.api.ApiHttpClient;
import com.solbebex.user_Nb4D15.api.ApiResponse;
import com.solbebex.user_Nb4D15.api.HttpResponseCode;
import com.solbebex.user_Nb4D15.audio.PlayListController;
import com.solbebex.user_Nb4D15.model.FeedInfo;
import com.solbebex.user_Nb4D15.model.PostDetailInfo;
import com.solbebex.user_Nb4D15.model.PostInfo;
import com.solbebex.user_Nb4D15.service.ActionBarService;
import com.solbebex.user_Nb4D15.service.FeedStore;
import com.solbebex.user_Nb4D15.utils.Toaster;

class FeedDetailApiCallbacks extends AbstractStreamingApiCallbacks {
    final FeedDetailFragment fragment;

    /**
     * The id this request was made for; responses for any other post are ignored.
     */
    private String postId;
    @Override
    protected void onError(ApiResponse error) {
        super.onError(error);
        if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
            if (ApiHttpClient.getInstance(AppContext.getContext()).isOnline()
                    || !fragment.downloadFailed) {
                Toaster.show(AppContext.getContext(),
                        error.getErrorMessage());
            }

            // Leave the detail page when there is nothing to show
            if ((fragment.getFeedInfo() == null
                    || error.getStatus() == HttpResponseCode.NOT_FOUND) && fragment.getActivity() != null) {
                fragment.dismissPage();

                if (fragment.postPlaying) {
                    PlayListController.getInstance()
                            .showCurrentPostDetail(fragment.getActivity());
                } else {
                    fragment.getActivity().finish();
                }
            }
        }
    }

    protected void onPostDetailReceived(PostDetailInfo postDetailInfo) {
        if (postDetailInfo != null) {
            PostInfo info = postDetailInfo.getPost();
            // Comparing with postId drops a late response for a different post, for example after
            // the fragment switched posts.
            if (TextUtils.equals(postId, info.getId())) {
                // The fresh post has no playback state, so the player's current audio is copied in
                // to keep the playing item consistent.
                if (fragment.isPostPlaying(info)) {
                    info.setAudio(fragment.playerController.getCurrPlayInfo().getAudioInfo());
                }
                if (fragment.getPost() != null) {
                    // The distance comes from the post already shown; -1 means none is known, and
                    // the new post keeps its own value.
                    int distance =
                            fragment.getPostDistance(
                                    fragment.getPost());
                    if (distance != -1) {
                        info.setDistance(distance);
                    }
                }
                // No feed info yet means the page was opened by post id alone. A post-type
                // FeedInfo is built from the post's author, time and id, stored, and the view is
                // fully refreshed; otherwise only the post is replaced and the existing feed info
                // is re-stored.
                if (fragment.feedInfo == null) {
                    fragment.feedInfo = new FeedInfo();
                    fragment.feedInfo.setType(FeedInfo.FeedType.FeedTypePost
                            .getValue());
                    fragment.feedInfo.setAuthor(info.getAuthor());
                    fragment.feedInfo.setCreateTime(info.getCreateTime());
                    fragment.feedInfo.setId(info.getId());


                    // setPost must come before refreshView, which draws from the fragment's post.
                    fragment.setPost(info);

                    FeedStore.getStore(AppContext.getContext()).addFeed(fragment.feedInfo);
                    fragment.feedId = info.getId();
                    fragment.refreshView(true);
                } else {
                    fragment.setPost(info);

                    FeedStore.getStore(AppContext.getContext()).addFeed(fragment.feedInfo);
                }

                // The title reads fragment.getPost(), which was just set to info in both branches.
                ActionBarService.from(fragment.getActivity()).setTitle(
                        fragment.getPost().getAuthor().getName());
            }
        }
    }

    @Override
    protected void onSuccess(Object data) {
        onPostDetailReceived((PostDetailInfo)data);
    }

    public FeedDetailApiCallbacks(FeedDetailFragment fragment,
                                  String postId){
        this.fragment = fragment;
        this.postId = postId;
    }
}
