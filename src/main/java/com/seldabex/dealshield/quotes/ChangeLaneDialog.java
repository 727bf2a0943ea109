/*
 * Asks for a lane number and hands it to the target fragment. The ok label and the keyboard's
 * submit actions both call sendResult, which rejects blank input with a field error, or else
 * dismisses the dialog and calls the target's onActivityResult with the text; cancel only
 * dismisses. A target fragment must be set before the dialog is shown.
 */
package com.seldabex.dealshield.quotes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.seldabex.dealshield.R;

public class ChangeLaneDialog extends DialogFragment
{
    @InjectView(R.id.lane_number) EditText mLaneNumber;
    @InjectView(R.id.cancel) TextView mCancel;
    @InjectView(R.id.ok) TextView mOk;

    /**
     * Create a new lane dialog without a title.
     */
    public static ChangeLaneDialog newInstance() {
        ChangeLaneDialog frag = new ChangeLaneDialog();

        // Theme 0 keeps the default dialog theme.
        frag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        return frag;
    }    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        
        View view = inflater.inflate(R.layout.dialog_change_lane, container);
        ButterKnife.inject(this, view);
        
        mOk.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                sendResult();
            }
        });
        
        mLaneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The soft keyboard's actions come without a KeyEvent; only IME_NULL needs one.
                if (event != null || actionId != EditorInfo.IME_NULL) {
                    // Done, next, enter, an IME_NULL key-down and the change-lane action id all
                    // submit, and other actions are left unhandled; the outer guard means
                    // event.getAction() is only read when an event exists.
                    if ( actionId == EditorInfo.IME_ACTION_DONE 
                      || actionId == KeyEvent.KEYCODE_ENTER
                      || (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN)
                      || actionId == EditorInfo.IME_ACTION_NEXT
                      || actionId == R.id.action_change )
                    {
                        sendResult();
                        handled = true;
                    }
                }
                return handled;
            }
        });
        
        mCancel.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                getDialog().dismiss();
            }
        });
        
        // Clearing and then requesting focus puts the focus on the lane field when the dialog
        // opens.
        mLaneNumber.clearFocus();
        mLaneNumber.requestFocusFromTouch();
        
        return view;
    }


    private void sendResult() {
        // Only the emptiness check trims; the text is sent as typed, and onActivityResult parses
        // it.
        if (mLaneNumber.getText().toString().trim().equalsIgnoreCase(""))
                mLaneNumber.setError(getResources().getString(R.string.change_lane_error));
        else
        {
            Intent intent = new Intent();
            intent.putExtra("new_lane", mLaneNumber.getText().toString());

            // The dialog is dismissed before the target is called, so it is already gone when the
            // target shows its toast or reloads.
            getDialog().dismiss();

            // Result code 1 is passed along, but the target's onActivityResult reads only the
            // new_lane extra.
            getTargetFragment().onActivityResult(getTargetRequestCode(), 1, intent);
        }
    }     
}
