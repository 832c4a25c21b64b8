/*
 * Builds the feedback screen from the fragment_feedback layout and wires its send button so that
 * each click with text starts a new FeedBackRequest. The request runs on this fragment's loader
 * manager, and its callbacks are handed this fragment. The action bar gets a standard bar whose
 * title comes from string resources.
 */
package com.solbebex.user_Nb4D15.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solbebex.user_Nb4D15.AppContext;
import com.solbebex.user_Nb4D15.R;
import com.solbebex.user_Nb4D15.api.request.FeedBackRequest;

/**
 * The feedback form: a text field and a send button that posts the text (an empty text is not
 * sent). FeedBackApiCallbacks disables the button while the request runs.
 */
public class FeedBackFragment extends BaseFragment {
    EditText contentText;
    View sendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        contentText = (EditText) view.findViewById(R.id.feedback_content);
        sendButton = view.findViewById(R.id.feedback_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so whatever is typed when the button is pressed
                // is what gets sent.
                String text = contentText.getText().toString();
                // TextUtils.isEmpty checks only for null or zero length, so text made of spaces
                // alone still passes and is sent.
                if (!TextUtils.isEmpty(text)) {
                    // Each click builds a new request and a new callbacks object holding this
                    // fragment, so two quick clicks before the button is disabled start two
                    // requests.
                    new FeedBackRequest(getActivity(), getLoaderManager(),
                            new FeedBackApiCallbacks(FeedBackFragment.this)).sendFeedback(text);
                }
            }
        });
        return view;
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new StandardActionBar() {
            @Override
            public String getTitle() {
                // The title is looked up each time getTitle is called, through the application
                // context rather than the fragment's activity.
                return AppContext.getContext().getResources().getString(R.string.feedback_title);
            }
        };
    }
}
