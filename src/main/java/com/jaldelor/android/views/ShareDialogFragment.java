/*
 * Dialog fragment for sharing, made through newInstance. onCreate makes it cancelable and
 * titleless in the ProgressDialog style. onCreateView inflates share_dialog_progress, finds the
 * four image buttons and gives each its own click listener holding this fragment. Each listener
 * then drives the rest itself, either posting a ShareEvent and dismissing or just dismissing.
 */
package com.jaldelor.android.views;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldelor.android.R;
import com.jaldelor.android.callbacks.ChannelCallback;

/**
 * Share dialog with three share channels and a close button. Each channel posts a ShareEvent on
 * the EventBus and dismisses the dialog.
 */
public final class ShareDialogFragment extends DialogFragment {

    private ImageView wechatButton;
    private ImageView momentsButton;
    private ImageView weiboButton;
    private ImageView closeButton;

    public ChannelCallback shareHelper;

    public static ShareDialogFragment newInstance() {
        return new ShareDialogFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, which is why it happens in
        // onCreate rather than in onCreateView.
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, R.style.ProgressDialog);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setCancelable(true);
        // The dialog already exists when onCreateView runs, so touch-outside cancelling can be
        // enabled here; setCancelable above covers the back key.
        getDialog().setCanceledOnTouchOutside(true);
        // attachToRoot is false because the fragment itself places the returned view in the
        // dialog.
        View dialogView = inflater.inflate(R.layout.share_dialog_progress, container, false);
        wechatButton = (ImageView) dialogView.findViewById(R.id.wechat_button);
        // Each listener gets this fragment so it can dismiss the dialog after it handles its
        // click.
        wechatButton.setOnClickListener(new ShareWechatClickListener(this));

        momentsButton = (ImageView) dialogView.findViewById(R.id.moments_button);
        momentsButton.setOnClickListener(new ShareMomentsClickListener(this));

        weiboButton = (ImageView) dialogView.findViewById(R.id.weibo_button);
        weiboButton.setOnClickListener(new ShareWeiboClickListener(this));

        closeButton = (ImageView) dialogView.findViewById(R.id.close_share_button);
        closeButton.setOnClickListener(new ShareCloseClickListener(this));

        return dialogView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
