/*
 * Dialog fragment that shows an error header and body taken from its arguments under ERROR_HEADER
 * and ERROR_BODY. newInstance makes a dialog with no title. The caller must then attach arguments,
 * because onCreate reads them without a null check. onCreateView inflates the layout, binds the
 * three views, fills in the text and makes the ok view dismiss the dialog.
 */
package com.seldabex.dealshield.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.seldabex.dealshield.R;

public class ErrorDialog extends DialogFragment {

    public static final String ERROR_HEADER = "ERROR_HEADER";
    public static final String ERROR_BODY = "ERROR_BODY";

    @InjectView(R.id.error_header)
    TextView mErrorHeader;

    @InjectView(R.id.error_message)
    TextView mErrorMessage;

    @InjectView(R.id.ok)
    TextView mOk;

    String header;
    String body;

    /**
     * Creates a new error dialog without a title.
     */
    public static ErrorDialog newInstance() {
        ErrorDialog frag = new ErrorDialog();
        // A theme of 0 keeps the default dialog theme for this style.
        frag.setStyle( DialogFragment.STYLE_NO_TITLE, 0);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // A missing key yields null, and setText then shows empty text.
        header = bundle.getString(ERROR_HEADER);
        body = bundle.getString(ERROR_BODY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_error,container);

        // Must run before the three views are used below, as they stay null until bound.
        ButterKnife.inject(this, view);

        mErrorHeader.setText(header);
        mErrorMessage.setText(body);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDialog().dismiss();
            }
        });

        return view;
    }
}
