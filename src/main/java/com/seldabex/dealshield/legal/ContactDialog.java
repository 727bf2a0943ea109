package com.seldabex.dealshield.legal;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.seldabex.dealshield.R;

/**
 * Shows the contact details of the layout, linked for dialing, mailing and maps. OK dismisses it.
 */
public class ContactDialog extends DialogFragment {

    @InjectView(R.id.ok)
    TextView mOk;

    /**
     * Creates a new contact dialog without a title.
     */
    public static ContactDialog newInstance() {
        ContactDialog frag = new ContactDialog();
        frag.setStyle( DialogFragment.STYLE_NO_TITLE, 0);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_contact,container);

        ButterKnife.inject(this, view);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDialog().dismiss();
            }
        });

        return view;
    }
}
