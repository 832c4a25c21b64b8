/*
 * Opens a page chosen by a push or smart-jump intent, both on first launch and when a new intent
 * reaches the running activity. A "receive push" action is honoured only if its type is GotoPage,
 * while a "smart jump" action always goes to gotoPage. The page number is parsed from the
 * payload's apptitle and matched against GotoPageName values; an unmatched number opens nothing.
 * When the activity was created by such an intent and it asked for push_back_home, finish launches
 * HomeActivity.
 */
package com.solbebex.user_Nb4D15.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.fragment.CommonWebviewFragment;
import com.solbebex.user_Nb4D15.fragment.OfflineFragment;
import com.solbebex.user_Nb4D15.fragment.PlayListFragment;
import com.solbebex.user_Nb4D15.fragment.SettingFragment;
import com.solbebex.user_Nb4D15.model.PushInfo;
import com.solbebex.user_Nb4D15.push.GotoPageName;
import com.solbebex.user_Nb4D15.push.PushType;
import com.solbebex.user_Nb4D15.utils.NumberUtils;
import com.solbebex.user_Nb4D15.utils.StringUtils;

public class GotoPageFragmentActivity extends ArbitraryFragmentActivity {

	/**
	 * Set only when the intent is handled from onCreate, never from onNewIntent.
	 */
	private boolean launchedFromIntent = false;

	private boolean pushBackHome = false;

	private void handleIntent(Intent intent, boolean bNewIntent) {
		// Overwritten on every intent, so the latest intent decides whether finish returns to
		// home.
		pushBackHome = intent.getBooleanExtra("push_back_home",
				false);
		if (StringUtils.isEqual("action_receive_push",
				intent.getAction())) {
			PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("push_info");
            handlePushInfo(pushInfo, bNewIntent);
		} else if (StringUtils.isEqual("action_smart_jump",
				intent.getAction())) {
			PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("push_info");
			gotoPage(pushInfo, bNewIntent);
		}
	}

	private void handlePushInfo(PushInfo pushInfo, boolean bNewIntent) {
		String type = pushInfo.getType();

		if (!TextUtils.isEmpty(type)
				&& StringUtils.isEqual(type,
						PushType.GotoPage.getValue())) {
			gotoPage(pushInfo, bNewIntent);
		}
	}

    private void gotoPage(PushInfo pushInfo, boolean bNewIntent) {
        // The page number arrives as text in apptitle and is converted to an int before matching.
        int gotoPageNum = NumberUtils.toInt(pushInfo.getParam()
                .getApptitle());
        GotoPageName targetPage = null;
        for (GotoPageName gotoPageName : GotoPageName
                .values()) {
            if (gotoPageName.getValue() == gotoPageNum) {
                targetPage = gotoPageName;
                break;
            }
        }
        Bundle bundle = new Bundle();
        // This flag is set before the unknown-page check, so a first-launch intent marks the
        // launch even when no page opens.
        if (!bNewIntent) {
            launchedFromIntent = true;
        }
        // Unknown page numbers are ignored
        if (targetPage == null) {
            return;
        }
        switch (targetPage) {
            case Setting:
                // The settings page is not opened again if it is already the last fragment opened;
                // the other pages are always opened.
                if (!StringUtils.isEqual(
                        fragmentClassName,
                        SettingFragment.class
                                .getName())) {
                    openFragment(
                            new SettingFragment(),
                            null);
                }

                break;
            case Playlist:
                openFragment(
                        new PlayListFragment(),
                        null);
                break;
            case OffLine:
                openFragment(
                        new OfflineFragment(),
                        null);
                break;
            case EmbedUrl:
                // The web page gets the URL from appmsg, shows a share button, and has
                // "resume_reload" set to true.
                bundle.putString(
                        "web_url",
                        pushInfo.getParam().getAppmsg());
                bundle.putBoolean(
                        "show_share_button",
                        true);
                bundle.putBoolean("resume_reload", true);
                openFragment(
                        new CommonWebviewFragment(),
                        bundle);
                break;
            default:
                break;
        }
    }

	@Override
	public void finish() {
		super.finish();
		if (pushBackHome && launchedFromIntent) {
			HomeActivity.start(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so any fragment named in the extras is opened first and a
		// matched page is opened after it.
		handleIntent(getIntent(), false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent, true);

	}

}
